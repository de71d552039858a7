/*
 * Stand-in for the Huafubao SDK's plugin intent (com.dallanex.huafubao.dynamicload.internal):
 * names a plugin package and its activity.
 */
package com.dallanex.huafubao.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent
{
	public DLIntent(String pluginPackage, String pluginClass)
	{
		setClassName(pluginPackage, pluginClass);
	}
}
