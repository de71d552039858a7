/*
 * Runs an Alipay payment for an order string and toasts the outcome. One instance is kept, and
 * each getInstance call rebinds the static activity, so doPay uses whichever activity asked last.
 * doPay calls the blocking PayTask on a new thread, then parses resultStatus out of the result and
 * shows the matching text on the UI thread.
 */
package cn.jj.base.pay;

import android.widget.Toast;

import cn.jj.base.JJActivity;
import cn.jj.base.log.JJLog;

import com.alipay.sdk.app.PayTask;

public class AliPaySDKController {
	private static final String TAG = "AliPaySDKController";

	private static JJActivity m_Activity = null;
	private static AliPaySDKController m_self = null;

	private AliPaySDKController(JJActivity a_Activity) {
		m_Activity = a_Activity;
	}

	public static AliPaySDKController getInstance(JJActivity a_Activity) {
		if (m_self == null) {
			m_self = new AliPaySDKController(a_Activity);
		}
		m_Activity = a_Activity;
		return m_self;
	}

	public void doPay(final String orderInfo) {
		JJLog.i(TAG, "doPay IN");
		// 支付接口会阻塞，在子线程中调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask task = new PayTask(m_Activity);
				final String result = task.pay(orderInfo, true);
				JJLog.i(TAG, "doPay result = " + result);
				m_Activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(m_Activity, getResultText(getResultStatus(result)), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	// 结果格式：resultStatus={9000};memo={...};result={...}
	private static String getResultStatus(String result) {
		if (result != null) {
			for (String item : result.split(";")) {
				if (item.startsWith("resultStatus=")) {
					// For "resultStatus={9000}" this strips the prefix and both braces, leaving
					// "9000".
					return item.substring("resultStatus=".length()).replace("{", "").replace("}", "");
				}
			}
		}
		// A null result, or one without a resultStatus item, gives an empty status, which maps to
		// the failure text.
		return "";
	}

	private static String getResultText(String resultStatus) {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		}
		return "支付失败";
	}
}
