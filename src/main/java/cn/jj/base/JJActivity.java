/*
 * Hosts the Cocos2d-x game engine and ties the running game to the rest of the app's Java side. On
 * creation it builds the message handler and publishes both itself and that handler through
 * JJUtil. It then sets up sharing, login and channel adapters, and runs the content-data setup and
 * push-service check only when runtime permissions are settled. Lifecycle events, activity
 * results, payment-SDK callbacks and permission results are forwarded to the matching singletons.
 * On destroy it clears the shared references only if they still point at this instance.
 */
package cn.jj.base;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jj.base.duoku.DuoKuAdapter;
import cn.jj.base.huawei.HuaweiAdapter;
import cn.jj.base.lianyun.JJLianYunUtil;
import cn.jj.base.log.JJLog;
import cn.jj.base.pay.HuafubaoPayController;
import cn.jj.base.pay.TelecomSmsPayController;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.permission.JJPermissionRequestInterface;
import cn.jj.base.provider.ContentProviderManager;
import cn.jj.base.pushservice.PushService;
import cn.jj.base.share.ShareBridge;
import cn.jj.base.util.JJUtil;
import cn.jj.base.xiaomi.XiaoMiAdapter;
import cn.jj.module.ModuleManager;
import cn.jj.tencent.TencentManager;
import cn.jj.tencent.WXManager;

import com.dallanex.huafubao.UpPayListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class JJActivity extends Cocos2dxActivity implements UpPayListener
{
	private static final String TAG = "JJActivity";
	/**
	 * Created in onCreate on the main thread, so every message posted to it through JJUtil is
	 * handled on the UI thread.
	 */
	private JJActivityHandler mHandler = null;
	/**
	 * Public and settable through setRequestPermissionsResultCallback; nothing in this class reads
	 * it.
	 */
	public JJPermissionRequestInterface permissionRequestCallback;

	static 
	{
        // Runs once when the class is first loaded, before any instance's onCreate, so the native
        // engine code is present when the Cocos2d-x base class starts.
        System.loadLibrary("game");
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)// 创建
	{
		JJLog.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		
		mHandler = new JJActivityHandler(this);
		JJUtil.setActivity(this);
		JJUtil.setHandler(mHandler);
		// Makes the hardware volume keys change the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Below API 23 permissions are granted at install. Otherwise this runs only once the
		// stored flag is true; for example, on API 30 with the key absent the default false skips
		// it.
		if (Build.VERSION.SDK_INT < 23 || Cocos2dxHelper.getBoolForKey("app_get_all_permission_state", false))
        {
			JJLog.i(TAG, "init database");
			ContentProviderManager.setContext(this);
			ContentProviderManager.getInstance().initContentData();
        }
		ShareBridge.setContext(this);
		WXManager.getInstance().registerWXAPI(this);
		HuaweiAdapter.getInstance().init(getApplication(), this);
		XiaoMiAdapter.getInstance().init(getApplication());	
		// Same permission condition as above, so the push-service check is also skipped until
		// permissions are confirmed.
		if (Build.VERSION.SDK_INT < 23 || Cocos2dxHelper.getBoolForKey("app_get_all_permission_state", false))
        {
			JJLog.i(TAG, "checkservice");
			JJUtil.checkJJPushService();
        }		
		DuoKuAdapter.getInstance().init(this);
		JJLianYunUtil.checkLauncherMode(this, getIntent());
	}

	@Override
	protected void onResume()// 运行
	{
		JJLog.i(TAG, "onResume");
		ModuleManager.getInstance().register(this);
		HuaweiAdapter.getInstance().onResume();
		super.onResume();
		// Sends the cancel broadcast on every resume, including the first one after onCreate.
		sendCancelNotificationMsg(this);
	}

	@Override
	protected void onPause()// 暂停
	{
		JJLog.i(TAG, "onPause");
		TelecomSmsPayController.closeDialog();
		HuaweiAdapter.getInstance().onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy()// 结束
	{
		JJLog.i(TAG, "onDestroy");
		// Clears the global only if it still refers to this instance, so a newer JJActivity that
		// already replaced it is not dropped.
		if (JJUtil.getActivity() == this)
		{
			JJUtil.setActivity(null);
		}
		if (JJUtil.getHandler() == mHandler)
		{
			JJUtil.setHandler(null);
		}
		
		HuaweiAdapter.getInstance().onDestroy();
		DuoKuAdapter.getInstance().destory(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Passes the result to the Tencent manager before the base class sees it.
		TencentManager.getInstance().onResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Does not call super, so the back key only logs and never finishes the activity.
	 */
	public void onBackPressed()
	{
		Log.i(TAG, "onBackPressed");
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		JJLog.i(TAG, "onUserLeaveHint");
		super.onUserLeaveHint();
	}
	
	public JJActivityHandler getHandler()
	{
		return mHandler;
	}
	
	private void sendCancelNotificationMsg(Context context)
	{
		// 广播发送方代码
		Intent intent_action = new Intent();
		intent_action.setAction(PushService.ACTION_CANCEL_NOTIFICATION);
		context.sendBroadcast(intent_action);
	}
	
	private void sendDisplayNotificationMsg(Context context)
	{
		// 广播发送方代码
		Intent intent_action = new Intent();
		intent_action.setAction("pushmsg.displayNotification");
		context.sendBroadcast(intent_action);
	}
	
	@Override
	public boolean onError(int errorCode, String errorMessage) 
	{
		// Both UpPayListener callbacks go to the controller singleton; its boolean is returned
		// unchanged.
		return HuafubaoPayController.getInstance(this).onError(errorCode,
				errorMessage);
	}

	@Override
	public void onResult(String orderId, String tn) 
	{
		HuafubaoPayController.getInstance(this).onResult(orderId, tn);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		JJLog.i(TAG,"onRequestPermissionsResult requestCode=" + requestCode);
		// The base class runs first, then the permission manager matches the request code against
		// its pending requests.
		JJPermissionManager.doByPermissionRequestResult(requestCode, permissions, grantResults);
	}

	public void setRequestPermissionsResultCallback(JJPermissionRequestInterface rspcall)
	{
		permissionRequestCallback = rspcall;
	}
}
