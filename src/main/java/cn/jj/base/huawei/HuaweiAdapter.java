/*
 * A lazily created singleton with lifecycle, login, logout and pay entry points. init has an empty
 * body and each other method only writes a debug log line with its arguments.
 */
package cn.jj.base.huawei;

import android.content.Context;

import cn.jj.base.JJActivity;
import cn.jj.base.log.JJLog;

public class HuaweiAdapter {

	private static final String TAG = "HuaweiAdapter";
	private static HuaweiAdapter instance = null;

	public static HuaweiAdapter getInstance() {
		if(instance == null) {
			instance = new HuaweiAdapter();
		}

		return instance;
	}

	/// 初始化sdk
	public void init(Context context, JJActivity act) {
	}

	public void onResume() {
		JJLog.d(TAG, "onResume");
	}

	public void onPause() {
		JJLog.d(TAG, "onPause");
	}

	public void onDestroy() {
		JJLog.d(TAG, "onDestroy");
	}

	// 华为登录
	public void login(JJActivity act, int callback) {
		JJLog.d(TAG, "login, activity=" + act + ", callback=" + callback);
	}

	public void logout(JJActivity act, int callback) {
		JJLog.d(TAG, "logout, activity=" + act + ", callback=" + callback);
	}

	public void pay(JJActivity act, int callback, String params) {
		JJLog.d(TAG, "pay, activity=" + act + ", callback=" + callback + ", params=" + params);
	}
}
