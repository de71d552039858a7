/*
 * Stand-in for the Huafubao SDK's plugin loader (com.dallanex.huafubao.dynamicload.internal):
 * reads a plugin apk's package info and starts its activity.
 */
package com.dallanex.huafubao.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dallanex.huafubao.dynamicload.utils.DLUtils;

import java.util.HashMap;
import java.util.Map;

public class DLPluginManager
{
	public static final int START_RESULT_SUCCESS = 0;
	public static final int START_RESULT_NO_PKG = 1;

	private static DLPluginManager sInstance;
	private final Context mContext;
	private final Map<String, PackageInfo> mPackages = new HashMap<String, PackageInfo>();

	private DLPluginManager(Context context)
	{
		mContext = context.getApplicationContext();
	}

	public static synchronized DLPluginManager getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new DLPluginManager(context);
		}
		return sInstance;
	}

	public PackageInfo loadApk(String path)
	{
		PackageInfo info = DLUtils.getPackageInfo(mContext, path);
		if (info != null)
		{
			mPackages.put(info.packageName, info);
		}
		return info;
	}

	public int startPluginActivity(Context context, DLIntent intent)
	{
		if (intent.getComponent() == null || !mPackages.containsKey(intent.getComponent().getPackageName()))
		{
			return START_RESULT_NO_PKG;
		}
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return START_RESULT_SUCCESS;
	}
}
