package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.widget.Button;
import android.widget.TextView;

import cn.jj.base.AndroidInterface;
import cn.jj.base.JJActivity;
import cn.jj.base.R;
import cn.jj.base.alarm.MatchAlarmActivity;
import cn.jj.base.alarm.MatchAlarmReceiver;
import cn.jj.base.pushservice.PushService;
import cn.jj.base.util.JJNotificationManager;
import cn.jj.base.util.JJNotificationService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.Collection;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;

/** J11 match alarm, J12 notifications, J13 app and game management. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void matchAlarmRingsAndLaunchesTheApp() throws Exception {
		Host.startMain();
		// setAlarmClock takes seconds. For example, now = 1000 s gives 4600 s, and the trigger is
		// 4600000 ms.
		long inOneHour = System.currentTimeMillis() / 1000 + 3600;
		// 3 is the alarm index, which becomes the PendingIntent request code.
		AndroidInterface.setAlarmClock("斗地主", "周赛", 1, 5, String.valueOf(inOneHour), 3);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(inOneHour * 1000, alarm.getTriggerAtMs());

		// The broadcast saved with the alarm carries the extras. It is handed straight to
		// onReceive instead of waiting for delivery.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		new MatchAlarmReceiver().onReceive(app(), broadcast);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(MatchAlarmActivity.class.getName(), started.getComponent().getClassName());

		// the alarm rings while the screen is off: the keyguard is lifted while the alarm is shown
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		ActivityController<MatchAlarmActivity> ringing = Robolectric.buildActivity(MatchAlarmActivity.class, started).setup();
		MatchAlarmActivity alarmActivity = ringing.get();
		KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
		ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(keyguard.newKeyguardLock("test"));
		assertFalse(lock.isEnabled());
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		TextView content = (TextView) dialog.findViewById(R.id.match_alarm_dialog_content);
		// A configTime of 5 is shown as the 5-minute lead in the dialog.
		assertTrue(content.getText().toString().contains("斗地主【周赛】还有5分钟"));
		Button launch = (Button) dialog.findViewById(R.id.match_alarm_dialog_right_button);
		assertEquals("启动客户端", launch.getText().toString());
		launch.performClick();
		Intent app = shadowOf(alarmActivity).getNextStartedActivity();
		assertEquals("cn.jj.mobile.lobby.view.Main", app.getComponent().getClassName());
		assertTrue(alarmActivity.isFinishing());
		ringing.destroy();
		// Destroying the alarm activity enables the keyguard again.
		assertTrue(lock.isEnabled());

		// the process is killed and started again before the game cancels its alarms
		for (Field field : MatchAlarmReceiver.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && Collection.class.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				((Collection<?>) field.get(null)).clear();
			}
		}
		Host.startMain();
		AndroidInterface.cancelAlarmClock();
		// The alarm with index 3 is gone after the restart.
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void lateAlarmIsSkippedAndCancelCloses() throws Exception {
		Host.startMain();
		Intent late = new Intent(app(), MatchAlarmActivity.class);
		late.putExtra("titleName", "斗地主");
		late.putExtra("configTime", 5);
		// With a 5-minute lead, a launch time 6 minutes in the past is skipped.
		late.putExtra("launchTime", System.currentTimeMillis() - 6 * 60 * 1000);
		MatchAlarmActivity skipped = Robolectric.buildActivity(MatchAlarmActivity.class, late).create().get();
		assertTrue(skipped.isFinishing());

		// At 4 minutes in the past the same alarm still rings.
		late.putExtra("launchTime", System.currentTimeMillis() - 4 * 60 * 1000);
		MatchAlarmActivity ringing = Robolectric.buildActivity(MatchAlarmActivity.class, late).create().get();
		assertFalse(ringing.isFinishing());
		Button cancel = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.match_alarm_dialog_left_button);
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		assertTrue(ringing.isFinishing());
	}

	@Test
	public void notificationsArePostedAndCancelled() throws Exception {
		Host.startMain();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		AndroidInterface.setNotification(1, "比赛开始", "快来");
		Notification n = shadowOf(nm).getNotification(JJNotificationManager.NOTIFICATION_TAG, R.drawable.common_jj_logo);
		assertEquals("比赛开始", shadowOf(n).getContentTitle().toString());
		AndroidInterface.cancelNotification();
		// cancelNotification removes every posted notification.
		assertEquals(0, shadowOf(nm).size());

		AndroidInterface.setNotification(4, "后台", "提醒");
		PushService push = Robolectric.buildService(PushService.class).create().get();
		// PushService clears notifications when it receives this broadcast.
		app().sendBroadcast(new Intent("pushmsg.cancelNotification"));
		// Let the main looper deliver the broadcast before checking.
		Host.idle();
		assertEquals(0, shadowOf(nm).size());
		push.onDestroy();
	}

	@Test
	public void notificationServiceRemovesOtherJJNotificationsOnly() throws Exception {
		Host.startMain();
		JJNotificationService service = Robolectric.buildService(JJNotificationService.class).create().get();
		Notification n = new Notification();
		StatusBarNotification other = new StatusBarNotification("cn.jj.other", "cn.jj.other", 1, "other_tag", 0, 0, 0, n,
				android.os.Process.myUserHandle(), 0);
		StatusBarNotification own = new StatusBarNotification("cn.jj", "cn.jj", 2, JJNotificationManager.NOTIFICATION_TAG,
				0, 0, 0, n, android.os.Process.myUserHandle(), 0);
		shadowOf(service).addActiveNotification(other);
		shadowOf(service).addActiveNotification(own);
		service.onNotificationPosted(other);
		service.onNotificationPosted(own);
		// Only the notification with the own tag stays active.
		assertEquals(1, service.getActiveNotifications().length);
		assertEquals(JJNotificationManager.NOTIFICATION_TAG, service.getActiveNotifications()[0].getTag());
	}

	@Test
	public void appAndGameManagement() throws Exception {
		JJActivity main = Host.startMain();
		AndroidInterface.installApk("/sdcard/game.apk");
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		AndroidInterface.unInstallGame("cn.jj.game");
		Intent uninstall = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:cn.jj.game"), uninstall.getData());

		AndroidInterface.enterGame("cn.jj.game", "cn.jj.game.Start", "p=1");
		Intent game = shadowOf(app()).getNextStartedActivity();
		assertEquals("cn.jj.game.Start", game.getComponent().getClassName());
		assertEquals("p=1", game.getStringExtra("param"));
		// An empty activity name for the own package opens the lobby. A package that is not
		// installed starts nothing.
		AndroidInterface.enterGame("cn.jj", "", null);
		assertEquals("cn.jj.mobile.lobby.view.Main", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		AndroidInterface.enterGame("cn.jj.notinstalled", null, null);
		assertNull(shadowOf(app()).getNextStartedActivity());

		assertTrue(AndroidInterface.gameExist("cn.jj"));
		assertFalse(AndroidInterface.gameExist("cn.jj.notinstalled"));

		AndroidInterface.openSystemBrowser("http://127.0.0.1/x");
		assertEquals(Uri.parse("http://127.0.0.1/x"), shadowOf(app()).getNextStartedActivity().getData());

		// This only has to run without throwing.
		AndroidInterface.computeInstalledGamesSize("cn.jj", 61);

		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("cn.jj", 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// The list holds this same object, so changing importance below changes the result.
		shadowOf(am).setProcesses(Collections.singletonList(process));
		assertFalse(AndroidInterface.isAppBackground());
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		assertTrue(AndroidInterface.isAppBackground());

		AndroidInterface.finishMainActivity();
		Host.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void promoterSubCidComesFromTheChannelEntry() throws Exception {
		Host.startMain();
		File apk = new File(app().getCacheDir(), "channel.apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.closeEntry();
		// The test expects 778, the trailing part of this entry name, as the sub cid.
		zip.putNextEntry(new ZipEntry("META-INF/channel_10001_778"));
		zip.closeEntry();
		zip.close();
		// Point the app at the fake APK so the channel entry is read from it.
		app().getApplicationInfo().sourceDir = apk.getPath();
		assertEquals("778", AndroidInterface.getPromoterSubCid());
	}

	@Test
	public void callAsksForThePermissionThenCalls() throws Exception {
		JJActivity main = Host.startMain();
		AndroidInterface.call("10086");
		Host.idle();
		org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
		// The permission request is an activity start. Answering grants it, and the call intent
		// follows.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
		Host.answerPermissions(main, true);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:10086"), call.getData());
	}

	@SuppressWarnings("removal")
	@Test
	public void exitAppFinishesTheActivityBeforeExiting() throws Exception {
		JJActivity main = Host.startMain();
		SecurityManager before = System.getSecurityManager();
		// System.exit becomes an exception so the test JVM survives. All other permission checks
		// pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			AndroidInterface.exitApp(true);
			fail("System.exit was not reached");
		} catch (SecurityException e) {
			// The exit status is 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The activity was finished before exit was reached.
		assertTrue(main.isFinishing());
	}
}
