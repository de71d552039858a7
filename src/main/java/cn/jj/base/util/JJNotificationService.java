/*
 * Watches notifications posted on the device and removes those from packages whose name starts
 * with cn.jj unless they carry JJNotificationManager.NOTIFICATION_TAG, so only the notification
 * posted by that manager stays visible. On Lollipop and later it removes by key; before that it
 * uses the package, tag and id form.
 */
package cn.jj.base.util;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class JJNotificationService extends NotificationListenerService {

    private final static String TAG = "JJNotificationService";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        String packageName = sbn.getPackageName();
        Log.i(TAG, "onNotificationPosted In, packageName : " + packageName);
        // The prefix test covers every package beginning with cn.jj, not just this app.
        if (null != packageName && packageName.startsWith("cn.jj")) {
            String tag = sbn.getTag();
            Log.i(TAG, "onNotificationPosted tag is " + tag);
            // A null tag never equals the constant, so untagged notifications from these packages
            // are removed too.
            if (!JJNotificationManager.NOTIFICATION_TAG.equals(tag)) {
                removeNotification(sbn);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG, "onNotificationRemoved In");
    }

    private void removeNotification(StatusBarNotification sbn) {
        Log.i(TAG, "removeNotification In");
        // Key-based cancel exists only from Lollipop on, so older systems fall back to package,
        // tag and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String key = sbn.getKey();
            cancelNotification(key);
        } else {
            String pkg = sbn.getPackageName();
            String tag = sbn.getTag();
            int id = sbn.getId();
            cancelNotification(pkg, tag, id);
        }
    }
}
