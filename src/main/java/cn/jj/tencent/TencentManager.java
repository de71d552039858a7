/*
 * Drives QQ login through the Tencent SDK and forwards each outcome to Lua as a JSON string.
 * initTencent stores the activity and creates the SDK object once, using the QQ_APP_ID meta-data;
 * login and logout do nothing until that has happened. One listener serves both login and
 * onResult, which passes an activity result back into the SDK so that it reaches the listener.
 */
package cn.jj.tencent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.jj.base.log.JJLog;
import cn.jj.base.tencent.TencentUtil;
import cn.jj.base.util.JJUtil;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录：通过QQ互联SDK登录，把结果交给Lua
 */
public class TencentManager {
	private static final String TAG = "TencentManager";
	/** 应用meta-data中QQ AppId的名字 */
	public static final String META_APP_ID = "QQ_APP_ID";
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private static TencentManager mInstance = null;
	private Tencent mTencent = null;
	private Activity mActivity = null;

	private IUiListener mListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			// On success, the SDK's response object is passed on as its string form, unchanged.
			toLua(String.valueOf(response));
		}

		@Override
		public void onError(UiError error) {
			JSONObject json = new JSONObject();
			try {
				json.put("errCode", error.errorCode);
				json.put("errMsg", error.errorMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			toLua(json.toString());
		}

		@Override
		public void onCancel() {
			// Cancellation is reported as errCode -2, with no message.
			toLua("{\"errCode\":-2}");
		}
	};

	public static synchronized TencentManager getInstance() {
		if (mInstance == null) {
			mInstance = new TencentManager();
		}
		return mInstance;
	}

	public void initTencent(Activity activity) {
		mActivity = activity;
		if (mTencent == null) {
			// The object is created only on the first call. Later calls only replace the activity,
			// and a missing app id reaches the SDK as "".
			mTencent = Tencent.createInstance(WXManager.getMetaData(activity, META_APP_ID), activity.getApplicationContext());
		}
	}

	public void login() {
		if (mTencent != null) {
			mTencent.login(mActivity, "all", mListener);
		}
	}

	public void logout() {
		if (mTencent != null) {
			mTencent.logout(mActivity);
		}
	}

	public boolean isQQInstalled() {
		try {
			// getPackageInfo throws NameNotFoundException when QQ is not installed, which maps to
			// false.
			JJUtil.sContext.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void onResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
	}

	private void toLua(String json) {
		JJLog.i(TAG, "login result : " + json);
		// Success, error and cancel all go to the same Lua callback id in TencentUtil.
		JJUtil.RefreshByGL(TencentUtil.qqLoginForLuaCallBack_, json);
	}
}
