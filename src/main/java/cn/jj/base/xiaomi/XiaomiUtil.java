package cn.jj.base.xiaomi;

import android.os.Bundle;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

public class XiaomiUtil {

	private static final String TAG = "XiaomiUtil";

	public static void XiaoMiLogin(int callBack) {
		JJLog.d(TAG, "XiaoMiLogin");
		Bundle data = new Bundle();
		data.putInt("callback", callBack);
		JJUtil.sendMsgToMain(38, data);
	}

	public static void XiaoMiLogout(int callBack) {
		JJLog.d(TAG, "XiaoMiLogout");
		Bundle data = new Bundle();
		data.putInt("callback", callBack);
		JJUtil.sendMsgToMain(39, data);
	}

	public static void XiaoMiPay(int callBack, String params) {
		JJLog.d(TAG, "XiaoMiPay");
		Bundle data = new Bundle();
		data.putInt("callback", callBack);
		data.putString("param", params);
		JJUtil.sendMsgToMain(40, data);
	}
}
