/*
 * Static helpers that pack a Xiaomi login, logout or pay request into a Bundle and hand it to
 * JJUtil.sendMsgToMain under a per-action message code. The Bundle holds the callback id, plus the
 * params string for pay, so whatever handles those codes does the actual work.
 */
package cn.jj.base.xiaomi;

import android.os.Bundle;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

public class XiaomiUtil {

	private static final String TAG = "XiaomiUtil";

	public static void XiaoMiLogin(int callBack) {
		JJLog.d(TAG, "XiaoMiLogin");
		Bundle data = new Bundle();
		data.putInt(JJDefine.TAG_CALLBACK, callBack);
		JJUtil.sendMsgToMain(JJDefine.MSG_XIAOMI_LOGIN, data);
	}

	public static void XiaoMiLogout(int callBack) {
		JJLog.d(TAG, "XiaoMiLogout");
		Bundle data = new Bundle();
		data.putInt(JJDefine.TAG_CALLBACK, callBack);
		JJUtil.sendMsgToMain(JJDefine.MSG_XIAOMI_LOGOUT, data);
	}

	public static void XiaoMiPay(int callBack, String params) {
		JJLog.d(TAG, "XiaoMiPay");
		Bundle data = new Bundle();
		data.putInt(JJDefine.TAG_CALLBACK, callBack);
		data.putString(JJDefine.TAG_PARAM, params);
		JJUtil.sendMsgToMain(JJDefine.MSG_XIAOMI_PAY, data);
	}
}
