/*
 * Base for hooks that keeps the host Context given by subclasses and requires an install step and
 * a hook-handle factory.
 */
package cn.jj.hook;

import android.content.Context;

import cn.jj.hook.handle.BaseHookHandle;

public abstract class BaseHook {
	protected Context mHostContext = null;
	
	protected BaseHook(Context hostContext){
		this.mHostContext = hostContext;
	}
	
	protected abstract void onInstall(ClassLoader classLoader)throws Throwable;
	
	protected abstract BaseHookHandle createHookHandle();
}
