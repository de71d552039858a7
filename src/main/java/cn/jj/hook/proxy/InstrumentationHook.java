/*
 * Replaces the ActivityThread's mInstrumentation with a PluginInstrumentation through reflection
 * via ActivityThreadCompat and FieldUtils. It writes the wrapper only when the current value is
 * not already a PluginInstrumentation, so installing twice leaves a single wrapper instead of
 * nesting them.
 */
package cn.jj.hook.proxy;

import android.app.Instrumentation;
import android.content.Context;
import android.util.Log;

import cn.jj.hook.BaseHook;
import cn.jj.hook.compat.ActivityThreadCompat;
import cn.jj.hook.handle.BaseHookHandle;
import cn.jj.hook.handle.PluginInstrumentation;
import cn.jj.hook.utils.FieldUtils;

import java.lang.reflect.Field;

public class InstrumentationHook extends BaseHook {
	private static final String TAG = "InstrumentationHook";
	public InstrumentationHook(Context hostContext){
		super(hostContext);
	}
	@Override
	protected void onInstall(ClassLoader classLoader) throws Throwable {
		Log.i(TAG, "onInstall In");
		
		Class<?> ownerClass = PluginInstrumentation.class;
		
		Object activityThread = ActivityThreadCompat.currentActivityThread();//get ActivityThread
		//修改 mInstrumentationField
		Field mInstrumentationField = FieldUtils.getField(ActivityThreadCompat.activityThreadClass(), "mInstrumentation");
		Instrumentation mInstrumentation = (Instrumentation)FieldUtils.readField(mInstrumentationField, activityThread);
		if(!ownerClass.isInstance(mInstrumentation)){
			// The current instance is passed as the target, so the wrapper keeps a reference to
			// the object it replaces.
			PluginInstrumentation injectInstrumentation = new PluginInstrumentation(mHostContext, mInstrumentation);
			FieldUtils.writeField(mInstrumentationField, activityThread, injectInstrumentation);
		}else{
			Log.i(TAG, "Instrumentation has been installed");
		}
	}
	
	@Override
	protected BaseHookHandle createHookHandle() {
		// This hook creates no handle.
		return null;
	}

}
