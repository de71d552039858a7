/*
 * Static helpers that put a callback handle into a Bundle and pass it to JJUtil.sendMsgToMain
 * under the login, logout or pay message code.
 */
package cn.jj.base.huawei;

import android.os.Bundle;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

public class HuaweiUtil {

	private final static String TAG	= "HuaweiUtil";

	public static void HWLogin(int callback) {
		JJLog.d(TAG, "HWLogin");

		Bundle bundle = new Bundle();
		bundle.putInt(JJDefine.TAG_CALLBACK, callback);
		JJUtil.sendMsgToMain(JJDefine.MSG_HW_LOGIN, bundle);
	}

	public static void HWLogout(int callback) {
		JJLog.d(TAG, "HWLogout");

		Bundle bundle = new Bundle();
		bundle.putInt(JJDefine.TAG_CALLBACK, callback);
		JJUtil.sendMsgToMain(JJDefine.MSG_HW_LOGOUT, bundle);
	}

	/**
	 * The pay bundle also carries param under TAG_PARAM, so a receiver of MSG_HW_PAY finds both
	 * the callback and the parameter string.
	 */
	public static void HWPay(int callback, String param) {
		JJLog.d(TAG, "HWPay, params=" + param);

		Bundle bundle = new Bundle();
		bundle.putInt(JJDefine.TAG_CALLBACK, callback);
		bundle.putString(JJDefine.TAG_PARAM, param);
		JJUtil.sendMsgToMain(JJDefine.MSG_HW_PAY, bundle);
	}
}
