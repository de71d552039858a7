/*
 * Singleton that holds an activity and exposes a static login state and music flag through
 * getters. Nothing in the class assigns either field after initialization, so the getters return
 * G10086_LOGIN_STATE_NONE and false.
 */
package cn.jj.base.pay;

import cn.jj.base.JJActivity;
import cn.jj.base.log.JJLog;

public class CmccPayController {
	private final static String TAG = "CmccPayController";

	public static final int G10086_LOGIN_STATE_WAIT = 0;
	public static final int G10086_LOGIN_STATE_FAILED = 1;
	public static final int G10086_LOGIN_STATE_SUCCESS = 2;
	public static final int G10086_LOGIN_STATE_NONE = -1;

	private static int m_LoginState = G10086_LOGIN_STATE_NONE;

	private static CmccPayController m_self = null;

	private JJActivity m_Activity;

	private CmccPayController(JJActivity a_Activity) {
		m_Activity = a_Activity;
	}

	/**
	 * The first activity passed is kept; activities passed in later calls are ignored.
	 */
	public static CmccPayController getInstance(JJActivity a_Activity) {
		if (m_self == null) {
			m_self = new CmccPayController(a_Activity);
		}

		return m_self;
	}

	private static boolean m_isMusicEnabled = false;

	public static int getLoginState() {
		return m_LoginState;
	}

	public static boolean isMusicEnabled() {
		return m_isMusicEnabled;
	}

	public void initG10086Sdk(int callback) {
	}

	/**
	 * Returns the text after the last "=", e.g. "a=1&cp=xyz" gives "xyz". For "a=", split drops
	 * the trailing empty piece, so it gives "a". Null or empty input gives "".
	 */
	private String getCpParamFromParam(String param) {
		String cpParam = "";
		if (param != null && !"".equals(param)) {
			String[] strArr = param.split("=");
			cpParam = strArr[strArr.length - 1];
		}
		JJLog.i(TAG, "getCpParamFromParam in,cpParam=" + cpParam);
		return cpParam;
	}

	/**
	 * Returns the text between the first "=" and the first "&", e.g. "idx=3&cp=9" gives "3";
	 * without an "&" the substring call throws.
	 */
	private String getBillingIndexFromParam(String param) {
		String billingIndex = "";
		if (param != null && !"".equals(param)) {
			billingIndex = param.substring(param.indexOf("=") + 1,
					param.indexOf("&"));
		}
		JJLog.i(TAG, "getBillingIndexFromParam in,billingIndex="
				+ billingIndex);
		return billingIndex;
	}

	public void doPay(String param) {
	}
}
