/*
 * Process-wide singleton that ties the host app to its plugin modules. init stores the application
 * Context and installs the Instrumentation hook when the support_hook preference is set. register
 * stores the activity and sets up either PluginManagerEx, registering its loader under
 * "plugin.jj", or plain PluginManager. register needs init to have run first, because
 * registerPluginModule passes mAppContext to supportHook.
 */
package cn.jj.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import cn.jj.base.JJActivity;
import cn.jj.base.log.CrashHandler;
import cn.jj.hook.JJHookManager;
import cn.jj.plugin.PluginManager;
import cn.jj.plugin.PluginManagerEx;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ModuleManager {
	private static String TAG = "ModuleManager";
	private static String SUPPORT_HOOK_KEY = "support_hook";
	
	private static volatile ModuleManager sInstance = null;
	
	private Context mAppContext = null;
	private JJActivity mActivity = null;
	
	/**
	 * This becomes non-null after the first supportHook call, so only that first call reads
	 * SharedPreferences; mSupportHook's initial true is then replaced by the stored value, which
	 * is false when the key is absent.
	 */
	private String mCheckHookFlag = null;
	private boolean mSupportHook = true;
	
	private ModuleManager() {}
	
	public static ModuleManager getInstance() {
		if (sInstance == null) {
			synchronized (ModuleManager.class) {
				if (sInstance == null) {
					sInstance = new ModuleManager();
				}
			}
		}
		return sInstance;
	}
	
	public void init(Context context) {
		Log.i(TAG, "init in.");
		mAppContext = context;
		if(supportHook(context)) {
			installHook(mAppContext);
		}
	}
	
	public void register(JJActivity activity) {
		Log.i(TAG, "[register in]");
		mActivity = activity;
		registerPluginModule();
	}
	
	public void postCB(final int cb, final String params){
		// A cb of 0 means there is no Lua callback, and without a registered activity there is no
		// GL thread to post to, so both cases log and return.
		if(mActivity == null || cb == 0){
			Log.e(TAG, "postGL, mActivity is " + mActivity + ", lua cb is " + cb);
			return;
		}
		mActivity.runOnGLThread(new Runnable(){
        	@Override
        	public void run(){
        		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cb, params);
        	}
        });
	}
	
	/**
	 * Returns "error" for a null loader or for any exception while loading or invoking, "" when
	 * the method returns null, and otherwise the method's String result.
	 */
	public String handleMessage(ClassLoader classLoader, InvocationHandler handler, String className, String interfaceName
			, String methodName, int callType, String params){
		if(classLoader == null){
			return "error";
		}
		String result = null;
		try{
			Class<?> compatClass = classLoader.loadClass(className);
			Class<?> callbackCls = null;
			Object callback = null;
			if(interfaceName != null && !"".equals(interfaceName)){
				callbackCls = classLoader.loadClass(interfaceName);
				if(handler != null){
					// With an interface but no handler, callback stays null and is still passed as
					// the third argument.
					callback = Proxy.newProxyInstance(classLoader, new Class<?>[]{callbackCls}, handler);
				}
			}
			if(callbackCls == null){
				// 没有回调接口的方法
				Method method = compatClass.getMethod(methodName, int.class, String.class);
				// The class object is passed as the receiver, so the target must be a static
				// method taking (int, String) that returns a String; any other case throws and
				// ends in the catch, which returns "error".
				result = (String)method.invoke(compatClass, callType, params);
			}else{
				Method method = compatClass.getMethod(methodName, int.class, String.class, callbackCls);
				result = (String)method.invoke(compatClass, callType, params, callback);
			}
		}catch(Exception e){
			e.printStackTrace();
			return "error";
		}
		return result == null ? "" : result;
	}
	
	public void sendMessage(Message msg){
		if(mActivity != null){
			mActivity.getHandler().sendMessage(msg);
		}else{
			Log.e(TAG, "sendMessage, mActivity is null");
		}
	}
	
	public boolean supportHook(Context context) {
		if (mCheckHookFlag == null) {
			SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
			mSupportHook = settings.getBoolean(SUPPORT_HOOK_KEY, false);
			mCheckHookFlag = "support";
		}

		Log.i(TAG, "supportHook : " + mSupportHook);
		return mSupportHook;
	}
	
	private void installHook(Context context) {
		try{
			JJHookManager.getInstance().installHook(context, context.getClassLoader());
		} catch (Throwable t) {	
			t.printStackTrace();
			String errorInfo = CrashHandler.getInstance().getCrashInfo(context, t);
			CrashHandler.sendCrashReportsToServer(context, errorInfo);
		}
	}
	
	private void registerPluginModule() {
		if (supportHook(mAppContext)) {
			PluginManagerEx.init(mActivity);
			ClassLoader classLoader = PluginManagerEx.getJJPluginLoader();
			JJHookManager.getInstance();
			// With this registration, any activity class name starting with "plugin.jj" is
			// instantiated through this loader in PluginInstrumentation.newActivity.
			JJHookManager.registerClassLoader("plugin.jj", classLoader);
		} else {
			PluginManager.init(mActivity);
		}
	}
}
