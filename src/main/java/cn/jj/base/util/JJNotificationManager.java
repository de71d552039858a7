/*
 * Posts, cancels and opens settings for one app notification, using the shared context in
 * JJUtil.sContext. notification and cancelNotification return early when that context is null.
 * notification wraps the app's own launch intent in a PendingIntent and posts it under a fixed tag
 * and id, so each new post replaces the one on screen, and cancelNotification removes it with the
 * same pair. JJNotificationService checks for the same tag to keep these notifications while it
 * removes other ones from cn.jj packages.
 */
package cn.jj.base.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import cn.jj.base.R;

/**
 * 创建通知的管理类
 */
public class JJNotificationManager {
    /**
     * Type codes passed to notification; the only one that changes its behaviour is
     * NOTIFICATION_TYPE_SHOW_WHEN_HOME_KEY, which skips the default sound, vibration and lights.
     */
    public static final int NOTIFICATION_TYPE_START_CLIENT = 1; // 游戏启动之后的通知
    public static final int NOTIFICATION_TYPE_BEGIN_HANDLE = 2;
    public static final int NOTIFICATION_TYPE_YOUR_TURN = 3;
    public static final int NOTIFICATION_TYPE_SHOW_WHEN_HOME_KEY = 4; // 不带声音、震动等默认效果的通知
    public static final int NOTIFICATION_TYPE_GAME_OVER = 5; // 游戏结束时的通知
    public static final int NOTIFICATION_TYPE_PUSH = 6;// 推送
    public static final int NOTIFICATION_TYPE_TWO_MINUTE_REMIND = 7;// 两分钟提醒

    /**
     * Shared by every post and cancel here and matched in JJNotificationService to tell these
     * notifications apart from others of the app.
     */
    public static final String NOTIFICATION_TAG = "jj_notification_tag";

    public static void notification(int type, String title, String content) {
        Context context = JJUtil.sContext;
        if (null == context) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        Intent intent = null;
        if (null != packageManager && null != packageName
                && !packageName.equals("")) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and the check below then posts nothing.
            intent = packageManager.getLaunchIntentForPackage(packageName);
        }
        if (null == intent) {
            return;
        }
        // Tapping the notification brings back the app's launch activity and clears activities
        // above it, instead of stacking another copy on the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 and flags 0 let repeated calls get back a matching existing PendingIntent
        // rather than a distinct one each time.
        PendingIntent pt = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        if (null != builder) {
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setContentIntent(pt);
            builder.setSmallIcon(R.drawable.common_jj_logo);
            builder.setWhen(System.currentTimeMillis());
            if (type != NOTIFICATION_TYPE_SHOW_WHEN_HOME_KEY) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            }

            Notification n = builder.build();
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (nm != null && n != null) {
                // The drawable id doubles as the notification id, so with the fixed tag a new
                // notification replaces the visible one instead of adding a second.
                nm.notify(NOTIFICATION_TAG, R.drawable.common_jj_logo, n);
            }
        }
    }

    public static void cancelNotification() {
        Context context = JJUtil.sContext;
        if (null == context) {
            return;
        }
        try {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag and id must equal the pair used in notification, or nothing is cancelled.
            nm.cancel(NOTIFICATION_TAG, R.drawable.common_jj_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startNotificationSetting() {
        Context context = JJUtil.sContext;
        Intent intent = new Intent(
                Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Opens the system screen where notification-listener access is granted, which
        // JJNotificationService needs before it receives any callbacks.
        context.startActivity(intent);
    }
}
