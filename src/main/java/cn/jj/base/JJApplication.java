/*
 * Sets up process-wide services when the app starts: a crash handler, logging, the shared context,
 * activity lifecycle tracking, channel and payment SDKs, the plugin framework and the module
 * manager. It also starts a 300 ms repeating timer on the main looper. While Lua has registered a
 * main-loop callback id, GL rendering is flagged paused and JJUtil holds an activity, each tick
 * queues a call to that Lua function on the GL thread.
 */
package cn.jj.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.jj.base.duoku.DuoKuAdapter;
import cn.jj.base.log.CrashHandler;
import cn.jj.base.log.JJLog;
import cn.jj.base.pay.PayUtil;
import cn.jj.base.pay.WoVacPayController;
import cn.jj.base.util.JJUtil;
import cn.jj.hook.JJHookManager;
import cn.jj.module.ModuleManager;
import cn.jj.plugin.ApkplugController;

import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class JJApplication extends Application
{
	private final static String TAG = "JJApplication";
	/**
	 * A value of -1 means no callback; setLuaMainLoopCB replaces it, and the timer reads it every
	 * tick.
	 */
	private static int mLuaFunctionId = -1;

	/**
	 * Created during Application construction on the main thread, so timer ticks run on the main
	 * looper.
	 */
	private Handler timer = new Handler();

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Installed before the rest of onCreate, so a failure in later setup is already caught by
		// it.
		listenCrash();
		JJLog.init();

		JJUtil.setContext(this);
		// Registered here so the lifecycle callbacks see every activity the app starts.
		registerActivityLifecycleCallbacks(JJActivityManager.getInstance().newActivityLifecycleCallbacks());

		DuoKuAdapter.getInstance().create(this);
		WoVacPayController.getInstance(this).init();
		ApkplugController.start(this);
		startTimer();
		ModuleManager.getInstance().init(this);
	}

	public static void setLuaMainLoopCB(int luaFunctionID)
	{
		mLuaFunctionId = luaFunctionID;
	}

	private void listenCrash() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	private void loadG10086Lib()
	{
		boolean isLoaded = PayUtil.isG10086LibLoaded();
		JJLog.i(TAG, "loadG10086Lib in,isLoaded=" + isLoaded);
		if(!isLoaded){
			try {
				// Throwable also catches UnsatisfiedLinkError. On failure the flag stays false, so
				// the SDK-init message is ignored.
				System.loadLibrary("megjb");
				PayUtil.setG10086LibLoaded(true);
            } catch (Throwable e) {
            	JJLog.i(TAG, "loadG10086Lib erro:"+e.getMessage());
            }
		}
	}
	
	/**
	 * Returns the name of the process whose pid matches, or null if no running process matches.
	 */
	private String getAppName(int pID)
	{
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<RunningAppProcessInfo> i = l.iterator();
        while (i.hasNext())
        {
            RunningAppProcessInfo info = i.next();
            try
            {
                if (info.pid == pID)
                {
                    processName = info.processName;
                    return processName;
                }
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
        }
        return processName;
    }
	
	private void startTimer()
	{
		//移除已有回调，300毫秒后执行updateTimeElasped
		timer.removeCallbacks(updateTimeElasped);  
		timer.postDelayed(updateTimeElasped, 300); 
	}

	private Runnable updateTimeElasped = new Runnable()
	{

		@Override
		public void run()
		{
			//每300毫秒执行一次
			timer.postDelayed(updateTimeElasped, 300);
			// Example: id 5, rendering paused and an activity set, so Lua function 5 is called
			// with "0" about every 300 ms until one condition fails.
			if(mLuaFunctionId!=-1&&JJUtil.sGLRenderPause&&JJUtil.sActivity!=null)
			{
					JJUtil.sActivity.runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							JJLog.i(TAG, "Run Call by MainThread");
							// Holds the lock on sGLCallSignal during the call, so it never
							// overlaps other code that synchronizes on the same object.
							synchronized (JJUtil.sGLCallSignal)
							{
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunctionId, "0");
							}
						}
					});
			}

		}
	};


	private void installHook(Context context)
	{
		try
		{
			// Throwable is caught, so no hook failure can escape from this method.
			JJHookManager.getInstance().installHook(context, context.getClassLoader());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
}
