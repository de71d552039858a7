/*
 * Starts a WeChat Pay request from an order string. doPay splits the string on "&" into appid,
 * noncestr, package, partnerid, prepayid, sign and timestamp, builds a PayReq from them and sends
 * it through an IWXAPI registered under that app id. Everything is static, so getInstance must run
 * first to set the activity that createWXAPI uses.
 */
package cn.jj.base.pay;

import cn.jj.base.JJActivity;
import cn.jj.base.log.JJLog;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*
 * 微信支付
 */
public class WeiXinPayController {
	private static final String TAG = "WeiXinPayController";

	private static JJActivity m_Activity = null;
	private static IWXAPI api;

	private static WeiXinPayController m_self = null;
	
	/**
	 * Kept across calls: an order string without appid reuses the previous value.
	 */
	public static String APP_ID = "";
	public static int payForLuaCallBack_ = 0;

	private WeiXinPayController(JJActivity a_Activity) {
		m_Activity = a_Activity;
	}

	public static WeiXinPayController getInstance(JJActivity a_Activity) {
		if (m_self == null) {
			m_self = new WeiXinPayController(a_Activity);
		}
		return m_self;
	}

	public static void doPay(final String paramEncoding, int callback) {

		String noncestr = "";
		String packageValue = "";
		String partnerid = "";
		String prepayid = "";
		String sign = "";
		String timestamp = "";

		if(paramEncoding != null){
			// 解析支付订单参数
			String[] arrParam = paramEncoding.split("&");
			for(String p : arrParam){
				int valueStart = p.indexOf("=") + 1;
				// The value is everything after the first "=", so "package=a=b" yields "a=b".
				String value = p.substring(valueStart);
				if(p.startsWith("appid")){
					APP_ID = value;
				}else if(p.startsWith("noncestr")){
					noncestr = value;
				}else if(p.startsWith("package")){
					packageValue = value;
				}else if(p.startsWith("partnerid")){
					partnerid = value;
				}else if(p.startsWith("prepayid")){
					prepayid = value;
				}else if(p.startsWith("sign")){
					sign = value;
				}else if(p.startsWith("timestamp")){
					timestamp = value;
				}
			}
		}
		JJLog.i(TAG,"doCharge IN,APP_ID = "+APP_ID+",noncestr = "+noncestr +",packageValue = "
		+packageValue+",partnerid = "+partnerid+",sign = "+sign+",timestamp = "+timestamp);
		// Only stored here in a public static field; doPay does not read it.
		payForLuaCallBack_ = callback;
		
		// A new IWXAPI replaces the previous one on each call.
		api = WXAPIFactory.createWXAPI(m_Activity, APP_ID);
		if(api != null){
			api.registerApp(APP_ID);
			PayReq req = new PayReq();
			req.appId = APP_ID;
			req.partnerId = partnerid;
			req.prepayId = prepayid;
			req.nonceStr = noncestr;
			req.timeStamp = timestamp;
			req.packageValue = packageValue;
			req.sign = sign;
			
			api.sendReq(req);
		}		
	}
}
