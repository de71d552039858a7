/*
 * Static entry points that pack their arguments into a Bundle under JJDefine keys and post a
 * JJDefine message to the main thread through JJUtil.sendMsgToMain; the payment work happens
 * wherever those messages are handled. The class also forwards CmccPayController's state getters
 * and keeps a flag set by setG10086LibLoaded.
 */
package cn.jj.base.pay;

import android.os.Bundle;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

public class PayUtil {

	private static final String TAG = "PayUtil";

	public static void downloadAlipay() {
		// No arguments, so the Bundle is null; the other no-argument senders here also pass null.
		JJUtil.sendMsgToMain(JJDefine.MSG_DOWNLOAD_ALIPAY, null);
	}

	public static void payAlipay(String param) {
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_PARAM, param);
		JJUtil.sendMsgToMain(JJDefine.MSG_PAY_ALIPAY, bundle);
	}

	public static void payDallaNexEBank(String param) {
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_PARAM, param);
		JJUtil.sendMsgToMain(JJDefine.MSG_PAY_DALLANEX_EBANK, bundle);
	}

	public static void payDallaNexSms(String param) {
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_PARAM, param);
		JJUtil.sendMsgToMain(JJDefine.MSG_PAY_DALLANEX_SMS, bundle);
	}

	/**
	 * money and amount are stored as two separate ints under different keys.
	 */
	public static void payTelecomSms(String param, int money, int amount) {
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_PARAM, param);
		bundle.putInt(JJDefine.TAG_MONEY, money);
		bundle.putInt(JJDefine.TAG_AMOUNT, amount);
		JJUtil.sendMsgToMain(JJDefine.MSG_PAY_TELECOM_SMS, bundle);
	}

	public static void payWoVacSms(String appId, String cpId, String prmCode,
			String param, String syncurl, String orderid, String gamename,
			int userid) {
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_APPID, appId);
		bundle.putString(JJDefine.TAG_CPID, cpId);
		bundle.putString(JJDefine.TAG_PRMCODE, prmCode);
		bundle.putString(JJDefine.TAG_PARAM, param);
		bundle.putString(JJDefine.TAG_URL, syncurl);
		bundle.putString(JJDefine.TAG_ORDERID, orderid);
		bundle.putString(JJDefine.TAG_GAMENAME, gamename);
		// userid is sent as an int, unlike the other fields, which are strings.
		bundle.putInt(JJDefine.TAG_USERID, userid);
		JJUtil.sendMsgToMain(JJDefine.MSG_PAY_WOVAC_SMS, bundle);
	}

	public static void initG10086Sdk(int callback) {
		JJLog.i(TAG, "initG10086Sdk");
		Bundle bundle = new Bundle();
		bundle.putInt(JJDefine.TAG_CALLBACK, callback);
		JJUtil.sendMsgToMain(JJDefine.MSG_PAY_G10086_SDK_INIT, bundle);
	}

	public static void initEgame() {
		JJUtil.sendMsgToMain(JJDefine.MSG_PAY_EGAME_INIT, null);
	}

	public static void callEgame(String param, int payType, int amount) {
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_PARAM, param);
		bundle.putInt(JJDefine.TAG_PAYTYPE, payType);
		bundle.putInt(JJDefine.TAG_AMOUNT, amount);
		JJUtil.sendMsgToMain(JJDefine.MSG_PAY_EGAME, bundle);
	}

	public static void callG10086Sms(String param) {
		JJLog.i(TAG, "payG10086Sms");
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_PARAM, param);
		JJUtil.sendMsgToMain(JJDefine.MSG_PAY_G10086_SMS, bundle);
	}

	/**
	 * Returns the static state from CmccPayController, one of its G10086_LOGIN_STATE_ values.
	 */
	public static int get10086SdkStatus() {
		return CmccPayController.getLoginState();
	}

	public static boolean get10086IsMusicEnabled() {
		return CmccPayController.isMusicEnabled();
	}

	/**
	 * Starts false and changes only through setG10086LibLoaded.
	 */
	private static boolean m_bIsG10086LibLoaded = false;

	public static void setG10086LibLoaded(boolean isG10086LibLoaded) {
		m_bIsG10086LibLoaded = isG10086LibLoaded;
	}

	public static boolean isG10086LibLoaded() {
		return m_bIsG10086LibLoaded;
	}
	
	//YiLian
	public static void payYiLian(String param, String otherparam) {
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_PARAM, param);
		bundle.putString(JJDefine.TAG_JSONDATA, otherparam);
		JJUtil.sendMsgToMain(JJDefine.MSG_YILIAN_PAY, bundle);
	}

	public static void yiLianLogout() {
		JJUtil.sendMsgToMain(JJDefine.MSG_YILIAN_LOGOUT, null);
	}

}
