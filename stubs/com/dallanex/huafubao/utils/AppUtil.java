/*
 * Stand-in for the Huafubao payment SDK's utilities (com.dallanex.huafubao.utils, not served by any
 * registry): network checks, the order checks UpPay makes, file digests and the error log.
 */
package com.dallanex.huafubao.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AppUtil
{
	/** Network types answered by getNetWorkType. */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_2G = 1;
	public static final int NETWORK_3G = 2;
	public static final int NETWORK_4G = 3;
	public static final int NETWORK_WIFI = 4;

	public static boolean checkNetwork(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** Offers the system's network settings. */
	public static void setNetworkMethod(final Context context)
	{
		new AlertDialog.Builder(context).setTitle("网络设置提示").setMessage("网络连接不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	public static int getNetWorkType(Context context)
	{
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected())
		{
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return NETWORK_WIFI;
		}
		switch (info.getSubtype())
		{
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_NR:
				return NETWORK_4G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return NETWORK_3G;
			default:
				return NETWORK_2G;
		}
	}

	private static NetworkInfo activeNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static String getString(JSONObject json, String key)
	{
		return json.optString(key, "");
	}

	public static String getFileMD5String(File file) throws IOException
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try
			{
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1)
				{
					digest.update(buffer, 0, count);
				}
			}
			finally
			{
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest())
			{
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new IOException(e);
		}
	}

	public static void writeErrorlog(Context context, Throwable ex, String fileName, String filePath)
	{
		try
		{
			PrintWriter writer = new PrintWriter(new FileWriter(new File(filePath, fileName), true));
			ex.printStackTrace(writer);
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void dismiss(Context context, Dialog dialog)
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	/** The merchant's private data is optional, and must not break the key=value message. */
	public static boolean checkMerpriv(String merpriv)
	{
		return merpriv == null || (merpriv.indexOf('&') < 0 && merpriv.indexOf('=') < 0);
	}

	/** True when time is a real date of that pattern. */
	public static boolean validTime(String time, String pattern)
	{
		if (time == null || time.length() < pattern.length())
		{
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try
		{
			format.parse(time.substring(0, pattern.length()));
			return true;
		}
		catch (ParseException e)
		{
			return false;
		}
	}
}
