package cn.jj.base.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 比赛提醒闹钟：到时后唤醒设备并启动MatchAlarmActivity
 */
public class MatchAlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "MatchAlarmReceiver";

	/**
	 * A wake lock lasts at most one minute (60 * 1000 ms). The lock is released when a later alarm
	 * arrives, and the timeout releases it if none does.
	 */
	private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;
	private static PowerManager.WakeLock sWakeLock = null;
	// 已设置的闹钟编号存在本地，进程重启后仍能取消
	private static final String PREFS_ALARM = "match_alarm";
	private static final String KEY_ALARM_INDEXES = "alarm_indexes";

	@Override
	public void onReceive(Context context, Intent intent) {
		JJLog.i(TAG, "onReceive IN");
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Drop the lock from an earlier ring first. Otherwise overwriting the static field would
		// lose the only reference to a still-held lock.
		releaseLock();
		sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "JJ:MatchAlarm");
		// 迟到的闹钟不会释放，超时后自动释放
		sWakeLock.acquire(WAKE_LOCK_TIMEOUT);

		Intent alarmIntent = new Intent(context, MatchAlarmActivity.class);
		// Every extra set in setAlarmClock is copied, so the activity gets the names, configTime,
		// launchTime and type.
		alarmIntent.putExtras(intent);
		// The context is a receiver, not an activity, so starting an activity needs a new task.
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmIntent);
	}

	public static void releaseLock() {
		if (sWakeLock != null) {
			if (sWakeLock.isHeld()) {
				sWakeLock.release();
			}
			sWakeLock = null;
		}
	}

	/**
	 * @param launchAppTime 提醒时间，自1970年起的秒数
	 * @param configTime 提前提醒的分钟数
	 */
	public static void setAlarmClock(String gameName, String matchName, int type, int configTime, int launchAppTime, int alarmIndex) {
		setAlarmClock(gameName, matchName, type, configTime, (long) launchAppTime, alarmIndex);
	}

	/**
	 * A non-numeric time is only logged. No alarm is scheduled and no index is stored.
	 */
	public static void setAlarmClock(String gameName, String matchName, int type, int configTime, String launchAppTime, int alarmIndex) {
		try {
			setAlarmClock(gameName, matchName, type, configTime, Long.parseLong(launchAppTime), alarmIndex);
		} catch (NumberFormatException e) {
			JJLog.e(TAG, "setAlarmClock, bad launchAppTime : " + launchAppTime);
		}
	}

	private static void setAlarmClock(String gameName, String matchName, int type, int configTime, long launchAppTime, int alarmIndex) {
		Context context = JJUtil.sContext;
		// Without an application context nothing is scheduled or recorded.
		if (context == null) {
			return;
		}
		// AlarmManager takes milliseconds. For example, 3600 s becomes 3600000 ms.
		long launchTime = launchAppTime * 1000;
		JJLog.i(TAG, "setAlarmClock, index=" + alarmIndex + ", launchTime=" + launchTime);
		Intent intent = new Intent(context, MatchAlarmReceiver.class);
		intent.putExtra("titleName", gameName);
		intent.putExtra("matchName", matchName);
		intent.putExtra("configTime", configTime);
		intent.putExtra("launchTime", launchTime);
		intent.putExtra("type", type);
		// alarmIndex is the request code. Reusing an index replaces that alarm's extras, while
		// different indexes give separate alarms.
		PendingIntent pi = PendingIntent.getBroadcast(context, alarmIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, launchTime, pi);
		SharedPreferences prefs = context.getSharedPreferences(PREFS_ALARM, Context.MODE_PRIVATE);
		// Copy before adding, because the set returned by getStringSet must not be modified in
		// place.
		Set<String> indexes = new HashSet<String>(prefs.getStringSet(KEY_ALARM_INDEXES, new HashSet<String>()));
		indexes.add(String.valueOf(alarmIndex));
		prefs.edit().putStringSet(KEY_ALARM_INDEXES, indexes).apply();
	}

	public static void cancelAlarmClock(Context context) {
		if (context == null) {
			return;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(PREFS_ALARM, Context.MODE_PRIVATE);
		for (String index : prefs.getStringSet(KEY_ALARM_INDEXES, new HashSet<String>())) {
			Intent intent = new Intent(context, MatchAlarmReceiver.class);
			// The intent matches the scheduled one by component and request code, and extras are
			// ignored. Indexes are only ever stored through String.valueOf(int).
			PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(index), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(pi);
			pi.cancel();
		}
		prefs.edit().remove(KEY_ALARM_INDEXES).apply();
	}
}
