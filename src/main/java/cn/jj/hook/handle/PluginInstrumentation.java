/*
 * Instrumentation subclass that InstrumentationHook places into the ActivityThread in place of the
 * original. Its lifecycle overrides only defer to the base class. newActivity checks whether the
 * class name starts with a registered plugin package and, if it does, swaps in that package's
 * ClassLoader from JJHookManager before the base class instantiates the activity.
 */
package cn.jj.hook.handle;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jj.hook.JJHookManager;

public class PluginInstrumentation extends Instrumentation {
	
	private static final String TAG = "PluginInstrumentation";
	
	/**
	 * This holds the Instrumentation that was displaced; the shown overrides use the inherited
	 * implementations rather than forwarding to it.
	 */
	protected Instrumentation mTarget = null;
	private final Context mHostContext;
	
	public PluginInstrumentation(Context hostContext, Instrumentation target){
		this.mHostContext = hostContext;
		this.mTarget = target;
	}
	
	@Override
	public void callActivityOnCreate(Activity activity, Bundle icicle) {
		super.callActivityOnCreate(activity, icicle);
	}
	
	@Override
	public void callActivityOnDestroy(Activity activity) {
		super.callActivityOnDestroy(activity);
	}
	
	@Override
	public void callApplicationOnCreate(Application app) {
		super.callApplicationOnCreate(app);
	}
	@Override
	public void callActivityOnNewIntent(Activity activity, Intent intent) {
		super.callActivityOnNewIntent(activity, intent);
	}
	
	@Override
	public Activity newActivity(ClassLoader cl, String className, Intent intent)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		String registeredPackage = JJHookManager.getInstance().getRegisteredPackage(className);
		Log.i(TAG, "newActivity, className : " + className + ", registered packageName : " + registeredPackage);
		// activities of a registered plugin package are loaded by that plugin's class loader
		if(registeredPackage != null){
			cl = JJHookManager.getClassLoader(registeredPackage);
		}
		// When no registered prefix matches, cl is still the loader the framework passed in.
		return super.newActivity(cl, className, intent);
	}
}
