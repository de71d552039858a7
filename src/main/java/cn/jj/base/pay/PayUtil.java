package cn.jj.base.pay;

import android.os.Bundle;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

public class PayUtil {

	private static final String TAG = "PayUtil";

	public static void downloadAlipay() {
		JJUtil.sendMsgToMain(14, null);
	}

	public static void payAlipay(String param) {
		Bundle bundle = new Bundle();
		bundle.putString("param", param);
		JJUtil.sendMsgToMain(15, bundle);
	}

	public static void payDallaNexEBank(String param) {
		Bundle bundle = new Bundle();
		bundle.putString("param", param);
		JJUtil.sendMsgToMain(16, bundle);
	}

	public static void payDallaNexSms(String param) {
		Bundle bundle = new Bundle();
		bundle.putString("param", param);
		JJUtil.sendMsgToMain(17, bundle);
	}

	public static void payTelecomSms(String param, int money, int amount) {
		Bundle bundle = new Bundle();
		bundle.putString("param", param);
		bundle.putInt("money", money);
		bundle.putInt("amount", amount);
		JJUtil.sendMsgToMain(18, bundle);
	}

	public static void payWoVacSms(String appId, String cpId, String prmCode,
			String param, String syncurl, String orderid, String gamename,
			int userid) {
		Bundle bundle = new Bundle();
		bundle.putString("appId", appId);
		bundle.putString("cppId", cpId);
		bundle.putString("prmCode", prmCode);
		bundle.putString("param", param);
		bundle.putString("url", syncurl);
		bundle.putString("orderid", orderid);
		bundle.putString("gamename", gamename);
		bundle.putInt("userid", userid);
		JJUtil.sendMsgToMain(19, bundle);
	}

	public static void initG10086Sdk(int callback) {
		JJLog.i(TAG, "initG10086Sdk");
		Bundle bundle = new Bundle();
		bundle.putInt("callback", callback);
		JJUtil.sendMsgToMain(22, bundle);
	}

	public static void initEgame() {
		JJUtil.sendMsgToMain(51, null);
	}

	public static void callEgame(String param, int payType, int amount) {
		Bundle bundle = new Bundle();
		bundle.putString("param", param);
		bundle.putInt("payType", payType);
		bundle.putInt("amount", amount);
		JJUtil.sendMsgToMain(20, bundle);
	}

	public static void callG10086Sms(String param) {
		JJLog.i(TAG, "payG10086Sms");
		Bundle bundle = new Bundle();
		bundle.putString("param", param);
		JJUtil.sendMsgToMain(21, bundle);
	}

	public static int get10086SdkStatus() {
		return CmccPayController.getLoginState();
	}

	public static boolean get10086IsMusicEnabled() {
		return CmccPayController.isMusicEnabled();
	}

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
		bundle.putString("param", param);
		bundle.putString("jsondata", otherparam);
		JJUtil.sendMsgToMain(49, bundle);
	}

	public static void yiLianLogout() {
		JJUtil.sendMsgToMain(50, null);
	}

}
