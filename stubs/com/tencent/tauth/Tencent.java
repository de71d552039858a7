/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth). Sign-in is not rebuilt: login answers that
 * the user cancelled, on the main looper, and no session is kept.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent
{
	public static Tencent createInstance(String appId, Context context)
	{
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onCancel();
			}
		});
		return 0;
	}

	public void logout(Context context)
	{
	}

	/** The QQ app's answer comes back as an activity result; without QQ there is none to read. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener)
	{
		return false;
	}
}
