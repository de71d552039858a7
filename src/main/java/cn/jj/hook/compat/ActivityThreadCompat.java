/*
 * Gets the android.app.ActivityThread class and its current instance through reflection, caching
 * the Class object after the first lookup.
 */
package cn.jj.hook.compat;

import java.lang.reflect.Method;

public class ActivityThreadCompat {

	private static Class<?> sClass = null;

	public static synchronized Class<?> activityThreadClass() throws ClassNotFoundException {
		if (sClass == null) {
			sClass = Class.forName("android.app.ActivityThread");
		}
		return sClass;
	}

	public static Object currentActivityThread() throws Exception {
		Method method = activityThreadClass().getMethod("currentActivityThread");
		method.setAccessible(true);
		// The method is static, so it is invoked with a null receiver.
		return method.invoke(null);
	}
}
