/*
 * Wraps the Egame pay SDK: init hands the current activity to EgamePay.init, and doPay sends the
 * price, the cp parameter and the priority to EgamePay.pay. The listener toasts success, failure
 * with the SDK's error code, or cancellation. Like the Alipay controller, it keeps one instance
 * whose static activity is replaced on every getInstance call.
 */
package cn.jj.base.pay;

import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.jj.base.JJActivity;
import cn.jj.base.log.JJLog;

import java.util.HashMap;
import java.util.Map;

public class EgamePayController {
	private static final String TAG = "EgamePayController";

	private static JJActivity m_Activity = null;
	private static EgamePayController m_self = null;

	private EgamePayController(JJActivity a_Activity) {
		m_Activity = a_Activity;
	}

	public static EgamePayController getInstance(JJActivity a_Activity) {
		if (m_self == null) {
			m_self = new EgamePayController(a_Activity);
		}
		// This runs even when the instance already exists, so init and doPay use the activity
		// passed in most recently.
		m_Activity = a_Activity;
		return m_self;
	}

	public void init() {
		JJLog.i(TAG, "init IN");
		EgamePay.init(m_Activity);
	}

	public void doPay(int payType, int amount, String param) {
		JJLog.i(TAG, "doPay IN, payType=" + payType + ", amount=" + amount);
		Map<String, String> params = new HashMap<String, String>();
		// amount and payType go out as decimal strings, so an amount of 600 is sent as "600",
		// while param is passed unchanged.
		params.put(EgamePay.PAY_PARAMS_KEY_TOOLS_PRICE, String.valueOf(amount));
		params.put(EgamePay.PAY_PARAMS_KEY_CP_PARAMS, param);
		params.put(EgamePay.PAY_PARAMS_KEY_PRIORITY, String.valueOf(payType));
		EgamePay.pay(m_Activity, params, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {
				Toast.makeText(m_Activity, "支付成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void payFailed(Map<String, String> params, int errorCode) {
				// The SDK's error code is appended as is, for example "支付失败：-1".
				Toast.makeText(m_Activity, "支付失败：" + errorCode, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void payCancel(Map<String, String> params) {
				Toast.makeText(m_Activity, "支付已取消", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
