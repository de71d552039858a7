package cn.jj.base.huawei;

import android.os.Bundle;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

public class HuaweiUtil {

	private final static String TAG	= "HuaweiUtil";

	public static void HWLogin(int callback) {
		JJLog.d(TAG, "HWLogin");

		Bundle af = new Bundle();
		af.putInt("callback", callback);
		JJUtil.sendMsgToMain(32, af);
	}

	public static void HWLogout(int callback) {
		JJLog.d(TAG, "HWLogout");

		Bundle af = new Bundle();
		af.putInt("callback", callback);
		JJUtil.sendMsgToMain(33, af);
	}

	public static void HWPay(int callback, String param) {
		JJLog.d(TAG, "HWPay, params=" + param);

		Bundle af = new Bundle();
		af.putInt("callback", callback);
		af.putString("param", param);
		JJUtil.sendMsgToMain(34, af);
	}
}
