/*
 * Launches the DallaNex card-payment activity: doPay parses a query-style string into a trade
 * number and pay type, and startSdkToPay puts both in an intent started for a result from the held
 * activity.
 */
package cn.jj.base.pay;

import android.content.Intent;

import cn.jj.base.JJActivity;
import cn.jj.base.log.JJLog;

import com.dallanex.creditcard.android.DallanexActivity;

public class DallaNexController {
	private static final String TAG = "DallaNexController";

	private JJActivity m_Activity;
	private static DallaNexController m_self = null;

	private DallaNexController(JJActivity a_Activity) {
		m_Activity = a_Activity;
	}

	/**
	 * Only the first call's activity is kept; later arguments are ignored.
	 */
	public static DallaNexController getInstance(JJActivity a_Activity) {
		if (m_self == null) {
			m_self = new DallaNexController(a_Activity);
		}
		return m_self;
	}

	public void doPay(String param) {
		String tradeNo = "";
		// 支付类型
		int payType = 9;
		if (param != null) {
			String[] arrParam = param.split("&");
			for (String p : arrParam) {
				// For "tradeNo=A1&payType=3" this yields tradeNo "A1" and payType 3; a non-numeric
				// payType makes Integer.valueOf throw.
				int valueStart = p.indexOf("=") + 1;
				String value = p.substring(valueStart);
				if (p.startsWith("tradeNo")) {
					tradeNo = value;
				} else if (p.startsWith("payType")) {
					payType = Integer.valueOf(value);
				}
			}
		}
		JJLog.i(TAG, "doPay, tradeNo=" + tradeNo + ", payType=" + payType);
		startSdkToPay(tradeNo, payType, 888);
	}
	
	/*
	 * 启动支付控件
	 * @param tradNo 交易流水号
	 * @param payType 支付类型
	 * @param requestCode requestCode
	 */
	public void startSdkToPay(String tradNo, int payType, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("tradeNo", tradNo);
		intent.putExtra("payType", payType);
		intent.setClass(m_Activity, DallanexActivity.class);
		// The outcome returns to the activity's onActivityResult under the given request code,
		// which is 888 when called from doPay.
		m_Activity.startActivityForResult(intent, requestCode);
	}
}
