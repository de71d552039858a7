/*
 * Tells registered listeners when the app as a whole moves between foreground and background, and
 * remembers the most recently resumed Activity. It counts started activities that have not yet
 * stopped. The first start sends RESUME and the last stop sends PAUSE. The counting and
 * notifications happen only inside the callbacks object from newActivityLifecycleCallbacks, so
 * nothing fires until that object receives platform lifecycle events. A single lazily created
 * instance holds the counter, the listener list and the current-activity reference.
 * registerLuaListener turns a numeric callback id into a listener that forwards each change as
 * JSON through JJUtil.RefreshByGL.
 */
package cn.jj.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity 管理器类
 */
public class JJActivityManager {
    private static JJActivityManager mInstance = null;
    /**
     * Started-but-not-stopped activity count; only its 0→1 and 1→0 transitions produce
     * notifications.
     */
    private int activityNum = 0;
    public static final int PAUSE = 0;
    public static final int RESUME = 1;

    /**
     * Listeners are notified in registration order; adding the same listener twice makes it
     * receive every event twice.
     */
    private List<AppLifeListener> appLifeListeners = new ArrayList<AppLifeListener>();
    /**
     * 保存当前的Activity的弱引用
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    /**
     * 获取当前Activity（最后一个 resumed 的）
     */
    public Activity getCurrentActivity() {
        Activity currentActivity = null;
        // Null before the first setCurrentActivity call, and the weak reference can also yield
        // null once the Activity has been collected.
        if (sCurrentActivityWeakRef != null) {
            currentActivity = sCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    /**
     * 设置当前Activity（最后一个 resumed 的）
     */
    public void setCurrentActivity(Activity activity) {
        // A weak reference lets a finished Activity be garbage collected even though this
        // singleton still points at it.
        sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
    }

    public static JJActivityManager getInstance() {
        // Created on first call; every later call returns the same instance and its shared counter
        // and list.
        if (mInstance == null)
            mInstance = new JJActivityManager();

        return mInstance;
    }

    private JJActivityManager(){

    }

    /**
     * Each call adds a new wrapper listener, which is kept only in the list because it is not
     * returned to the caller.
     */
    public void registerLuaListener(final int cb) {
        AppLifeListener installListener = new JJActivityManager.AppLifeListener() {
            @Override
            public void onLifeChanged(int id) {
                try {
                    JSONObject json = new JSONObject();
                    // The state becomes a payload such as {"id":0} for PAUSE or {"id":1} for
                    // RESUME, delivered to callback cb.
                    json.put("id", id);
                    String jsonStr = json.toString();
                    JJUtil.RefreshByGL(cb, jsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        registerAppLifeListener(installListener);
    }

    public void registerAppLifeListener(AppLifeListener listener) {
        appLifeListeners.add(listener);
    }

    public void unRegisterAppLifeListener(AppLifeListener listener) {
        // Removes the first equal entry only; a listener added twice needs two calls.
        appLifeListeners.remove(listener);
    }

    public Application.ActivityLifecycleCallbacks newActivityLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: the first start at count 0 sends RESUME and the count becomes 1. A
                // second activity opened from it starts before the first one stops, so the count
                // goes 1→2→1 and no PAUSE or RESUME is sent.
                if (activityNum == 0) {
                    for (AppLifeListener listener : appLifeListeners) {
                        JJLog.i("registerAppLifeListener", "RESUME");
                        listener.onLifeChanged(RESUME);
                    }
                }
                activityNum++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                JJLog.i("registerAppLifeListener", "onActivityResumed");
                // The reference is replaced on every resume and is never cleared on pause or
                // destroy, so it can still point at a stopped Activity.
                JJActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                JJLog.i("registerAppLifeListener", "onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is decremented before the check, so only the stop that brings it to 0
                // sends PAUSE.
                activityNum--;
                if (activityNum == 0) {
                    JJLog.i("registerAppLifeListener", "PAUSE");
                    for (AppLifeListener listener : appLifeListeners) {
                        listener.onLifeChanged(PAUSE);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        };
    }

    /**
     * id receives RESUME (1) or PAUSE (0) from the lifecycle callbacks.
     */
    public interface AppLifeListener {
        public void onLifeChanged(int id);
    }
}
