/*
 * Stand-in for ShareSDK's OnekeyShare panel (cn.sharesdk.onekeyshare, not served by any registry).
 * The panel is a plain list dialog of the platforms, unless one platform is set. The chosen
 * platform's params go through the customize callback, then are handed to that platform's app with
 * an ACTION_SEND intent; the listener hears complete, error (that app is not installed) or cancel
 * (panel dismissed).
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare
{
	public static final String[] PLATFORMS = { "Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo" };

	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private String mPlatform;
	private ShareContentCustomizeCallback mCustomizeCallback;
	private PlatformActionListener mListener;
	private AlertDialog mPanel;

	public void setTitle(String title)
	{
		mParams.setTitle(title);
	}

	public void setText(String text)
	{
		mParams.setText(text);
	}

	public void setTitleUrl(String titleUrl)
	{
		mParams.setTitleUrl(titleUrl);
	}

	public void setUrl(String url)
	{
		mParams.setUrl(url);
	}

	public void setImagePath(String imagePath)
	{
		mParams.setImagePath(imagePath);
	}

	public void setPlatform(String platform)
	{
		mPlatform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback)
	{
		mCustomizeCallback = callback;
	}

	public void setCallback(PlatformActionListener listener)
	{
		mListener = listener;
	}

	public void show(final Context context)
	{
		if (mPlatform != null)
		{
			share(context, new Platform(mPlatform));
			return;
		}
		mPanel = new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mPanel = null;
				share(context, new Platform(PLATFORMS[which]));
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				mPanel = null;
				if (mListener != null)
				{
					mListener.onCancel(null, Platform.ACTION_SHARE);
				}
			}
		}).create();
		mPanel.show();
	}

	/** Closes the panel if it is open, as a user backing out of it does. */
	public void finish()
	{
		if (mPanel != null)
		{
			mPanel.cancel();
		}
	}

	private void share(Context context, Platform platform)
	{
		if (mCustomizeCallback != null)
		{
			mCustomizeCallback.onShare(platform, mParams);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(appPackage(platform.getName()));
		intent.putExtra(Intent.EXTRA_TITLE, mParams.getTitle());
		intent.putExtra(Intent.EXTRA_SUBJECT, mParams.getTitle());
		String text = mParams.getText() == null ? "" : mParams.getText();
		String url = mParams.getUrl() != null ? mParams.getUrl() : mParams.getTitleUrl();
		intent.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
		if (mParams.getImagePath() != null && new File(mParams.getImagePath()).exists())
		{
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mParams.getImagePath())));
		}
		else
		{
			intent.setType("text/plain");
		}
		if (!(context instanceof android.app.Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
		{
			if (mListener != null)
			{
				mListener.onError(platform, Platform.ACTION_SHARE,
						new IllegalStateException(platform.getName() + " app is not installed"));
			}
			return;
		}
		context.startActivity(intent);
		if (mListener != null)
		{
			mListener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	private static String appPackage(String platform)
	{
		if ("Wechat".equals(platform) || "WechatMoments".equals(platform))
		{
			return "com.tencent.mm";
		}
		if ("QQ".equals(platform) || "QZone".equals(platform))
		{
			return "com.tencent.mobileqq";
		}
		return "com.sina.weibo";
	}
}
