/*
 * Reflectively reaches the ActivityThread's mH Handler and reads that Handler's mCallback field.
 * The value read is discarded and nothing is written, so installing this hook changes no state.
 */
package cn.jj.hook.proxy;

import android.content.Context;
import android.os.Handler;

import cn.jj.hook.BaseHook;
import cn.jj.hook.compat.ActivityThreadCompat;
import cn.jj.hook.handle.BaseHookHandle;
import cn.jj.hook.utils.FieldUtils;

import java.lang.reflect.Field;

public class PluginCallbackHook extends BaseHook {

	/**
	 * The constructor is protected, so instances can only come from this package or from
	 * subclasses.
	 */
	protected PluginCallbackHook(Context hostContext) {
		super(hostContext);
	}

	@Override
	protected void onInstall(ClassLoader classLoader) throws Throwable {
		Object activityThread = ActivityThreadCompat.currentActivityThread();
		Field mHFields = FieldUtils.getField(ActivityThreadCompat.activityThreadClass(), "mH");
		Handler mH = (Handler)FieldUtils.readField(mHFields, activityThread);
		Field mCallbackField = FieldUtils.getField(Handler.class, "mCallback");
		FieldUtils.readField(mCallbackField, mH);
	}

	@Override
	protected BaseHookHandle createHookHandle() {
		return null;
	}
	
}
