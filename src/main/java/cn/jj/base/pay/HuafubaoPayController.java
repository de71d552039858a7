/*
 * Parses an &-separated key=value string into the lowercase-keyed map that UpPay.payRequest
 * receives. It then turns UpPay result and error callbacks into a prompt or a dialog. m_Activity
 * is static, set by the first getInstance call, and used by doPay and onError.
 */
package cn.jj.base.pay;

import android.app.AlertDialog;

import cn.jj.base.JJActivity;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

import com.dallanex.huafubao.UpPay;

import java.util.HashMap;
import java.util.Map;

public class HuafubaoPayController {
	private final static String TAG = "HuafubaoPayController";

	private static HuafubaoPayController m_self = null;

	private static JJActivity m_Activity = null;

	private HuafubaoPayController(JJActivity a_Activity) {
		m_Activity = a_Activity;
	}

	public static HuafubaoPayController getInstance(JJActivity a_Activity) {
		if (m_self == null) {
			m_self = new HuafubaoPayController(a_Activity);
		}

		return m_self;
	}

	public void doPay(String paramEncoding) {
		// A new UpPay is created and initialized on every payment; init runs before payRequest.
		UpPay huafubao = new UpPay(m_Activity, m_Activity);

		huafubao.init(m_Activity);

		// APP侧传入字符串格式：
		// MerId=xxx&goodsId=xxx&GoodsName=xxx&orderId=xxx&orderDate=yyyyMMddHHmmss&amount=1&merPriv=xxx&expand=xxx&goodsInf=xxx&networkType=0
		String merId = "";
		String goodsId = "";
		String goodsName = "";
		String orderId = "";
		String orderDate = "";
		String amount = "";
		String merPriv = "";
		String expand = "";
		String goodsInf = "";
		String channelId = "";
		String appId = "";
		String networkType = "";
		// Null input sends every field as an empty string.
		if (paramEncoding != null) {
			String[] arrParam = paramEncoding.split("&");

			for (String p : arrParam) {
				// A piece with no "=" yields the whole piece as its value (indexOf gives -1, plus
				// 1 is 0).
				int valueStart = p.indexOf("=") + 1;
				String value = p.substring(valueStart);

				// Keys match by prefix, so "amountX=5" also sets amount. A repeated key overwrites
				// the earlier value, and "MerId=7&amount=1" sets merid "7" and amount "1".
				if (p.startsWith("MerId")) {
					merId = value;
				} else if (p.startsWith("goodsId")) {
					goodsId = value;
				} else if (p.startsWith("GoodsName")) {
					goodsName = value;
				} else if (p.startsWith("orderId")) {
					orderId = value;
				} else if (p.startsWith("orderDate")) {
					orderDate = value;
				} else if (p.startsWith("amount")) {
					amount = value;
				} else if (p.startsWith("merPriv")) {
					merPriv = value;
				} else if (p.startsWith("expand")) {
					expand = value;
				} else if (p.startsWith("goodsInf")) {
					goodsInf = value;
				} else if (p.startsWith("networkType")) {
					networkType = value;
				}
			}
		}

		JJLog.i(TAG, "doCharge IN"
				+ ",merId = " + merId 
				+ ",goodsId = " + goodsId 
				+ ",goodsName = " + goodsName 
				+ ",orderId = " + orderId 
				+ ",orderDate = " + orderDate 
				+ ",amount = " + amount
				+ ",merPriv = " + merPriv 
				+ ",expand = " + expand
				+ ",goodsInf = " + goodsInf 
				+ ",networkType = " + networkType);

		Map<String, String> map = new HashMap<String, String>();
		map.put("merid", merId);
		map.put("goodsid", goodsId);
		map.put("goodsname", goodsName);
		map.put("orderid", orderId);
		map.put("orderdate", orderDate);
		map.put("amount", amount);
		map.put("merpriv", merPriv);
		map.put("expand", expand);
		map.put("goodsinfo", goodsInf);
		// channelId and appId are never filled from the input, so both are sent as empty strings.
		map.put("channelid", channelId);
		map.put("appid", appId);
		map.put("networktype", networkType);

		huafubao.payRequest(map, true, m_Activity);
	}

	/**
	 * 成功返回0，失败返回1，未知返回2
	 * 
	 * @param result
	 * @param orderId
	 */
	public void onResult(String result, String orderId) {
		String info = "";
		// Any other result leaves info empty, so the prompt shows only the order id.
		if ("0".equals(result)) {
			info = "支付成功，订单号=";
		} else if ("1".equals(result)) {
			info = "支付失败，订单号=";
		} else if ("2".equals(result)) {
			info = "支付结果未知，订单号=";

		}
		JJUtil.prompt(info + orderId);
	}

	public boolean onError(int code, String msg) {
		JJLog.i(TAG, "onError " + msg);
		boolean flag = false;

		// Only ERROR_NO_AMOUNT and ERROR_NO_NETWORK set flag, which shows the dialog and returns
		// true; every other code, including unknown ones, returns false.
		switch (code) {
		case UpPay.ERROR_NO_MERID:
			flag = false;
			break;
		case UpPay.ERROR_NO_GOODSID:
			flag = false;
			break;
		case UpPay.ERROR_NO_MERDATE:
			flag = false;
			break;
		case UpPay.ERROR_NO_AMOUNT:
			flag = true;
			break;
		case UpPay.ERROR_NO_INSTALL:
			flag = false;
			break;
		case UpPay.ERROR_NO_NETWORK:
			flag = true;
			break;
		default:
			break;
		}

		// 需要借助系统显示对话框的
		if (flag) {
			AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
			builder.setTitle("商户提示");
			builder.setMessage(msg);
			// Null listeners mean both buttons only dismiss the dialog.
			builder.setPositiveButton("确定", null);
			builder.setNeutralButton("取消", null);
			builder.show();
		}

		return flag;
	}
}
