/*
 * Handles WeChat login. registerWXAPI creates and registers the API object from the WX_APP_ID
 * meta-data, and sendAuth asks WeChat for user-info authorization. The reply, fed through
 * handleIntent to an IWXAPIEventHandler, comes back in onResp and goes to Lua as JSON with
 * errCode, code and state. While mApi is null, before registerWXAPI, each method that uses it
 * either does nothing or reports failure. getMetaData is also used by TencentManager to read its
 * app id.
 */
package cn.jj.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jj.base.log.JJLog;
import cn.jj.base.tencent.TencentUtil;
import cn.jj.base.util.JJUtil;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录：注册微信API，发送授权请求，把授权结果交给Lua
 */
public class WXManager {
	private static final String TAG = "WXManager";
	/** 应用meta-data中微信AppId的名字 */
	public static final String META_APP_ID = "WX_APP_ID";
	private static final String AUTH_STATE = "jj_wx_login";

	private static WXManager mInstance = null;
	/**
	 * This becomes true after the first registerWXAPI, whatever registerApp returned, and is never
	 * reset, not even by unRegisterWXAPI.
	 */
	private static boolean mInit = false;
	private IWXAPI mApi = null;

	public static synchronized WXManager getInstance() {
		if (mInstance == null) {
			mInstance = new WXManager();
		}
		return mInstance;
	}

	public static boolean isInit() {
		return mInit;
	}

	/** 应用meta-data中name的值，没有时为"" */
	static String getMetaData(Context context, String name) {
		String value = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.containsKey(name)) {
				// String.valueOf also copes with meta-data that isn't a string, such as a numeric
				// value, which Android stores as a number.
				value = String.valueOf(info.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	public void registerWXAPI(Activity activity) {
		String appId = getMetaData(activity, META_APP_ID);
		// The third argument asks the SDK to check the app's signature.
		mApi = WXAPIFactory.createWXAPI(activity, appId, true);
		boolean registered = mApi.registerApp(appId);
		JJLog.i(TAG, "registerWXAPI appId=" + appId + ", registered=" + registered);
		// This is set whatever registered says; that result is only logged.
		mInit = true;
	}

	public void unRegisterWXAPI() {
		if (mApi != null) {
			mApi.unregisterApp();
		}
	}

	public boolean isWXInstalled() {
		return mApi != null && mApi.isWXAppInstalled();
	}

	public boolean isWXPaySupported() {
		// Compares the API level that WeChat supports with the SDK's pay threshold, and gives
		// false when no API is registered.
		return mApi != null && mApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}

	public void sendAuth() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state in the auth response, and it is passed on to Lua as "state".
		req.state = AUTH_STATE;
		// A null API or a rejected sendReq is reported at once with ERR_SENT_FAILED and empty code
		// and state, so Lua hears of the failure without waiting for WeChat.
		if (mApi == null || !mApi.sendReq(req)) {
			JJLog.i(TAG, "sendAuth failed");
			toLua(BaseResp.ErrCode.ERR_SENT_FAILED, "", "");
		}
	}

	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (mApi != null) {
			mApi.handleIntent(intent, handler);
		}
	}

	public void onReq(BaseReq req) {
		JJLog.i(TAG, "onReq type=" + req.getType());
	}

	public void onResp(BaseResp resp) {
		JJLog.i(TAG, "onResp errCode=" + resp.errCode);
		// Only auth responses reach Lua; other response types are only logged.
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp auth = (SendAuth.Resp) resp;
			toLua(auth.errCode, auth.code, auth.state);
		}
	}

	private void toLua(int errCode, String code, String state) {
		JSONObject json = new JSONObject();
		try {
			json.put("errCode", errCode);
			// A null code or state becomes an empty string, so the JSON always carries all three
			// keys.
			json.put("code", code == null ? "" : code);
			json.put("state", state == null ? "" : state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JJUtil.RefreshByGL(TencentUtil.wxLoginForLuaCallBack_, json.toString());
	}
}
