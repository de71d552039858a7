/*
 * Turns a share request from Lua into a OnekeyShare panel and reports the outcome back through a
 * Lua callback id. share parses the JSON into the public static SHARE_* fields, picks a
 * content-customize callback by type, then fills in and shows the panel. The listener builds a
 * result JSON and passes it with the callback id to JJUtil.RefreshByGL. setContext supplies both
 * the context given to show and the app label used when no title is sent. The panel in progress
 * stays in sShare, so directFinish and stopSDK can close it.
 */
package cn.jj.base.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.onekeyshare.ShareContentCustomizeDiploma;
import cn.sharesdk.onekeyshare.ShareContentCustomizeExchangePrize;
import cn.sharesdk.onekeyshare.ShareContentCustomizeSetting;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享：Lua传入的JSON含 title, description, url, imagePath, type(1 奖状, 2 兑奖, 其他 设置),
 * 单平台分享时还有 platform；分享结果以 {"platform":…,"result":"complete"|"error"|"cancel"} 回调Lua
 */
public class ShareBridge {
	private static final String TAG = "ShareBridge";

	public static final int TYPE_DIPLOMA = 1;
	public static final int TYPE_EXCHANGE_PRIZE = 2;

	/**
	 * Every share call overwrites these, so they hold the latest request's values, any of which
	 * may be null.
	 */
	public static String SHARE_TITLE = null;
	public static String SHARE_APP_NAME = null;
	public static String SHARE_DESCRIPTION = null;
	public static String SHARE_URL = null;
	public static String SHARE_IMAGE_PATH = null;

	/**
	 * The link used when a request's JSON has no url; it stays null until setShareGameUrl is
	 * called.
	 */
	private static String sShareGameUrl = null;
	private static Context sContext = null;
	private static OnekeyShare sShare = null;

	public static void setContext(Context context) {
		sContext = context;
		ApplicationInfo info = context.getApplicationInfo();
		SHARE_APP_NAME = context.getPackageManager().getApplicationLabel(info).toString();
	}

	public static void setShareGameUrl(String url) {
		sShareGameUrl = url;
	}

	public static void startShowShare(String json, int callback) {
		share(json, callback, false);
	}

	public static void startSingleShare(String json, int callback) {
		share(json, callback, true);
	}

	private static void share(String jsonStr, final int callback, boolean single) {
		JJLog.i(TAG, "share IN, json = " + jsonStr + ", single = " + single);
		try {
			JSONObject json = new JSONObject(jsonStr);
			SHARE_TITLE = json.optString("title", null);
			SHARE_DESCRIPTION = json.optString("description", null);
			SHARE_URL = json.optString("url", sShareGameUrl);
			SHARE_IMAGE_PATH = json.optString("imagePath", null);

			ShareContentCustomizeCallback customize;
			// optInt gives 0 for a missing type, so such requests get the settings customizer, as
			// does any value other than 1 or 2.
			switch (json.optInt("type")) {
			case TYPE_DIPLOMA:
				customize = new ShareContentCustomizeDiploma();
				break;
			case TYPE_EXCHANGE_PRIZE:
				customize = new ShareContentCustomizeExchangePrize();
				break;
			default:
				customize = new ShareContentCustomizeSetting();
				break;
			}

			OnekeyShare oks = new OnekeyShare();
			// The app label read in setContext stands in for a missing title.
			oks.setTitle(SHARE_TITLE != null ? SHARE_TITLE : SHARE_APP_NAME);
			oks.setText(SHARE_DESCRIPTION);
			oks.setTitleUrl(SHARE_URL);
			oks.setUrl(SHARE_URL);
			oks.setImagePath(SHARE_IMAGE_PATH);
			oks.setShareContentCustomizeCallback(customize);
			if (single) {
				// getString throws JSONException when platform is missing; the catch below only
				// logs it, so no panel appears and Lua gets no callback.
				oks.setPlatform(json.getString("platform"));
			}
			oks.setCallback(new PlatformActionListener() {
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					toLua(callback, platform, "complete");
				}

				@Override
				public void onError(Platform platform, int action, Throwable t) {
					JJLog.e(TAG, "share error : " + t.getMessage());
					toLua(callback, platform, "error");
				}

				@Override
				public void onCancel(Platform platform, int action) {
					toLua(callback, platform, "cancel");
				}
			});
			// Kept so that directFinish can close the panel until a result arrives and toLua
			// clears it.
			sShare = oks;
			oks.show(sContext);
		} catch (JSONException e) {
			JJLog.e(TAG, "share, bad json : " + e.getMessage());
		}
	}

	private static void toLua(int callback, Platform platform, String result) {
		sShare = null;
		JSONObject json = new JSONObject();
		try {
			// A null platform is reported with an empty name, giving for example
			// {"platform":"","result":"error"}.
			json.put("platform", platform == null ? "" : platform.getName());
			json.put("result", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JJUtil.RefreshByGL(callback, json.toString());
	}

	public static void directFinish() {
		if (sShare != null) {
			sShare.finish();
		}
	}

	public static void stopSDK() {
		directFinish();
		// Clears the reference, which directFinish by itself leaves set.
		sShare = null;
	}
}
