/*
 * Placeholder for a payment channel: isSupportWoPay always returns false, init and doPay do
 * nothing, and getInstance keeps whichever context it first receives.
 */
package cn.jj.base.pay;

import android.content.Context;

public class WoVacPayController {
	private static final String TAG = "WoVacPayController";

	private Context m_Context;
	public static String gameName = "";
	
	private static WoVacPayController m_self = null;

	private WoVacPayController(Context a_Context) {		
		m_Context = a_Context;
	}

	public void init() {
	}
	
	public static WoVacPayController getInstance(Context a_Context) {
		if (m_self == null) {
			m_self = new WoVacPayController(a_Context);
		}
		return m_self;
	}

	public static boolean isSupportWoPay() {
		// Fixed false regardless of device or context.
		return false;
	}
	
	public void doPay(String param, String syncurl, String orderid, int userid) {
	}
}
