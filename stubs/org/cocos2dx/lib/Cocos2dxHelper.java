/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the engine keeps its settings
 * in the SharedPreferences file "Cocos2dxPrefsFile", which this reads.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxHelper
{
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static Activity sActivity = null;

	public static void init(Activity activity)
	{
		sActivity = activity;
	}

	public static boolean getBoolForKey(String key, boolean defaultValue)
	{
		if (sActivity == null)
		{
			return defaultValue;
		}
		return sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}
}
