/*
 * Holds static state and entry points that coordinate WebActivity instances. showWebActivity turns
 * a JSON string into Bundle extras plus several static settings and starts WebActivity in a new
 * task. getCookieForWebView fetches a cookie reply on a worker thread, stores its data2, sets
 * sGetCookie, and asks sWebActivity to sync and load. Reload, timestamp and close calls are
 * forwarded to sNewWebActivity in preference to sWebActivity. The static fields are read and
 * written both by the worker thread and by callers, with no locking.
 */
package cn.jj.base.web;

import android.content.Intent;
import android.os.Bundle;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.AlbumManager;
import cn.jj.base.util.JJUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WebUtil {
	private final static String TAG = "WebUtil";
	// 表示传递参数给加载游戏的webActivity
	public static WebActivity sWebActivity = null;
	
	// 表示传递参数给跳转其他界面的webActivity
	public static WebActivity sNewWebActivity = null;
	/**
	 * Set to true only when a cookie reply contains data2. resetCookie can set it to either value.
	 */
	public static boolean sGetCookie = false;
	public static String sData2 = null;
	public static String sAppId = null;
	public static String sSSOURL = null;
	// 存放resDir的路径
	public static String resDir = null;
	// 回调的值
	public static int webViewCallBack = 0;
	//登录方式；
	public static int loginMode = 0;
	//promoteid
	public static int promoteid = 0;
	//游戏屏幕方向
	public static int orientation = 1;
	//游戏是否分享
	public static boolean isShare = true;
	/**
	 * Written by JavaScriptInterface.setimage and read by getimage.
	 */
	public static double headimg = 0.0;
	public static String userid = null;
	//scale;
	public static long scale = 0;

	/**
	 * Malformed JSON or a field of the wrong type throws; the exception is caught and logged, and
	 * no activity starts. resdir, loginmode, orientation, isshare, scale and promoteid go into
	 * static fields rather than the Bundle, so they persist, and absent keys keep their earlier
	 * values. For example, {"appId":7,"title":"A"} with callback 2 gives a Bundle with the appId
	 * 7, the title "A", callback 2 and newActivity false, leaving the statics unchanged.
	 */
	@SuppressWarnings("unused")
	public static void showWebActivity(String infoStr, int callback) {
		JJLog.d(TAG, "showWebActivity params = " + infoStr + " callback = "
				+ callback);
		try {
			JSONObject json = new JSONObject(infoStr);
			Intent intent = new Intent(JJUtil.sActivity, WebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt(JJDefine.TAG_CALLBACK, callback);
			bundle.putBoolean("newActivity", false);
			if (json != null) {
				if (json.has("tag")) {
					String tag = json.getString("tag");
					bundle.putString(JJDefine.TAG_TAG, tag);
				}
				if (json.has("goURL")) {
					String coustomViewURL = json.getString("goURL");
					bundle.putString(JJDefine.TAG_CUSTOMVIEW_URL, coustomViewURL);
				}
				if (json.has("appId")) {
					int appId = json.getInt("appId");
					bundle.putInt(JJDefine.TAG_APPID, appId);
				}
				if (json.has("title")) {
					String title = json.getString("title");
					bundle.putString(JJDefine.TAG_TITLE, title);
				}
				if (json.has("ssourl")) {
					String ssourl = json.getString("ssourl");
					bundle.putString(JJDefine.TAG_SSOURL, ssourl);
				}
				if (json.has("sso")) {
					boolean sso = json.getBoolean("sso");
					bundle.putBoolean("needSSO", sso);
				}
				if (json.has("softlayer")) {
					boolean softlayer = json.getBoolean("softlayer");
					bundle.putBoolean("softlayer", softlayer);
				}
				if (json.has("resdir")) {
					String resdir = json.getString("resdir");
					resDir = resdir;
				}
				if (json.has("loginmode")){
					loginMode = json.getInt("loginmode");
				}
				if (json.has("orientation")){
					orientation = json.getInt("orientation");
				}
				if (json.has("isshare")){
					isShare = json.getBoolean("isshare");
				}
				if (json.has("scale")){
					scale = json.getLong("scale");
				}
				if (json.has("promoteid")){
					promoteid = json.getInt("promoteid");
				}
				if (json.has("hideBack")) {
					boolean hideBack = json.getBoolean("hideBack");
					bundle.putBoolean("hideBack", hideBack);
				}
				if (json.has("timeStamp")) {
					bundle.putString("timeStamp", json.getString("timeStamp"));
				}
				if (json.has("md5TimeStr")) {
					bundle.putString("md5TimeStr", json.getString("md5TimeStr"));
				}
				intent.putExtra("user", bundle);
				// A new task is requested so the start works from JJUtil.sContext whether or not
				// it is an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				JJUtil.sContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			JJLog.d(TAG, "showWebActivity Err: " + e.getMessage());
		}
	}

	// 自己Activity主动关闭功能
	public static void closeWebActivity() {
		if (null != sNewWebActivity) {
			sNewWebActivity.closeActivity();
		}
		if (null != sWebActivity) {
			sWebActivity.closeActivity();
		}
		//clear previous Activity stack when exit web
        AlbumManager.getInstance().clearActivityStack();
	}

	public static void startLoginWebAndLoadWeb(final String getCookieUrl,
			final String ssoUrl) {
		JJLog.d(TAG, "startLoginWebAndLoadWeb getCookieUrl = " + getCookieUrl
				+ " sWebActivity = " + sWebActivity + " ssourl = " + ssoUrl);
		// When sWebActivity is null the request is dropped after logging.
		if (null != sWebActivity) {
			sWebActivity.startLoginWebAndLoadWeb(getCookieUrl, ssoUrl);
		}
	}

	/**
	 * The posted runnable only spawns a thread, so the network call runs off the handler's thread;
	 * if JJUtil.sHandler is null, nothing runs. Each call creates its own DefaultHttpClient, so
	 * Httptool's timeouts and no-redirect setting do not apply here.
	 */
	public static void getCookieForWebView(final String url) {
		JJLog.d(TAG, "getCookieForWebView");
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Thread t = new Thread() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						try {
							DefaultHttpClient httpclient = new DefaultHttpClient();
							HttpGet httpget = new HttpGet(url);
							HttpResponse response;
							response = httpclient.execute(httpget);
							JJLog.d(TAG,
									"getCookieForWebView cookie status: "
											+ response.getStatusLine()
													.getStatusCode());
							String str = EntityUtils.toString(response
									.getEntity());
							JJLog.d(TAG, "getCookieForWebView cookie result received");
							JSONObject json = new JSONObject(str);
							if (json.has("rev")) {
								String a = json.getString("rev");
								JJLog.d(TAG,
										"getCookieForWebView cookie result rev = "
												+ a + " m_nAppId = " + sAppId);
							}
							// data2 is kept as its re-serialized JSON text. When data2 is absent,
							// sGetCookie keeps its previous value.
							if (json.has("data2")) {
								JSONObject arr = json.getJSONObject("data2");
								sData2 = arr.toString();
								sGetCookie = true;
							}
							JJLog.d(TAG, "getCookieForWebView data2 present = " + (sData2 != null));

							// sGetCookie may still be true from an earlier call, so a reply
							// without data2 can still trigger a sync.
							if (sWebActivity != null && sGetCookie) {
								sWebActivity.syncCookieAndLoadurl();
							}

						} catch (Exception e) {
							e.printStackTrace();
							JJLog.d(TAG, "getCookieForWebView Err: "
									+ e.getMessage());
						}

					}
				};
				t.start();
			}
		};
		if (JJUtil.sHandler != null) {
			JJUtil.sHandler.post(runnable);
		}
	}

	public static boolean isGetCookie() {
		return sGetCookie;
	}

	/**
	 * Clears the cookie data, app id and SSO URL, and sets the flag to the given value.
	 */
	public static void resetCookie(boolean flage) {
		sGetCookie = flage;
		sData2 = null;
		sAppId = null;
		sSSOURL = null;
	}

	public static void getCookieAndTodo(String tag, int refreshBackBtn,
			String todo, int appId, String param) {
		JJLog.d(TAG, "getCookieAndTodo");
		// sNewWebActivity takes priority; only one activity is reloaded.
		if (null != sNewWebActivity) {
			sNewWebActivity.reLoadWeb(tag, refreshBackBtn, todo, appId, param);
		} else if (null != sWebActivity) {
			sWebActivity.reLoadWeb(tag, refreshBackBtn, todo, appId, param);
		}
	}

	public static void resetTimeStamp(String timeStamp, String md5TimeStr) {
		JJLog.d(TAG, "resetTimeStamp timestamp = " + timeStamp
				+ " md5TimeStr = " + md5TimeStr);
		// Uses the same priority as getCookieAndTodo.
		if (null != sNewWebActivity) {
			sNewWebActivity.resetTimeStamp(timeStamp, md5TimeStr);
		} else if (null != sWebActivity) {
			sWebActivity.resetTimeStamp(timeStamp, md5TimeStr);
		}
	}

}
