/*
 * While the service runs, it listens for the cancel-notification action and then calls
 * JJNotificationManager.cancelNotification. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it lives exactly as long as the service. START_STICKY asks the
 * system to recreate the service after it is killed, and recreation registers the receiver again.
 */
package cn.jj.base.pushservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJNotificationManager;

/**
 * 推送服务：运行期间监听 pushmsg.cancelNotification 广播并取消本应用的通知
 */
public class PushService extends Service {
	private static final String TAG = "PushService";
	public static final String ACTION_CANCEL_NOTIFICATION = "pushmsg.cancelNotification";

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			JJLog.i(TAG, "onReceive " + intent.getAction());
			if (ACTION_CANCEL_NOTIFICATION.equals(intent.getAction())) {
				JJNotificationManager.cancelNotification();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(ACTION_CANCEL_NOTIFICATION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Android 13 added this flag for context-registered receivers; RECEIVER_EXPORTED lets
			// this action reach the receiver from other apps' broadcasts.
			registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// There is no per-start work, because onCreate has already registered the receiver.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
