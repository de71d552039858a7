/*
 * Stand-in for the Huafubao SDK's plugin utilities (com.dallanex.huafubao.dynamicload.utils).
 */
package com.dallanex.huafubao.dynamicload.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class DLUtils
{
	public static PackageInfo getPackageInfo(Context context, String apkPath)
	{
		if (apkPath == null || !new File(apkPath).isFile())
		{
			return null;
		}
		return context.getPackageManager().getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
	}
}
