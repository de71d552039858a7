/*
 * Runs a PayEco payment through its plugin activity and reports the result as toasts. doPay
 * registers a fresh broadcast receiver, then starts the plugin with the request JSON and the
 * broadcast action it should reply on. The receiver reads the reply's respCode and Status, shows a
 * message and unregisters itself. The receiver and activity are static, so getInstance must be
 * called before any other method, and at most one receiver is registered at a time.
 */
package cn.jj.base.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import cn.jj.base.JJActivity;
import cn.jj.base.log.JJLog;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class YiLianPayController {
	
	private static final String TAG = "YiLianPayController";

	private static YiLianPayController m_self = null;
	
	private static BroadcastReceiver payecoPayBroadcastReceiver;
	
	private static JJActivity m_Activity;
	
	// 定义一个广播名称，接收易联异步通知请注意加入下面的action
	private static final String BROADCAST_PAY_END = "cn.jj.yilian.pay";	
	
	private YiLianPayController(JJActivity a_Activity) {
		m_Activity = a_Activity;
	}

	public static YiLianPayController getInstance(JJActivity a_Activity) {
		if (m_self == null) {
			m_self = new YiLianPayController(a_Activity);
		}
		return m_self;
	}
	
	public void doPay(String params, String otherparams) {
		if(params == null) {
			JJLog.e(TAG, "下单失败！");
		} else {
			// Drops any receiver left from an earlier order, so the null check below always passes
			// and each order gets exactly one new receiver.
			unRegisterPayecoPayBroadcastReceiver();
			
			if (payecoPayBroadcastReceiver == null) {
				initPayecoPayBroadcastReceiver();
				registerPayecoPayBroadcastReceiver();
			}
			
			JJLog.i(TAG, "响应数据：" + params + " otherparams:" + otherparams);
			JSONObject json;
			try {
				json = new JSONObject(params);
				JSONObject otherdata = new JSONObject(otherparams);
				
				// 请求易联支付插件
				String upPayReqString = json.toString();
				JJLog.i(TAG,"请求易联支付插件，参数：" + upPayReqString);
				Intent intent = new Intent(m_Activity, PayecoPluginLoadingActivity.class);
				intent.putExtra("upPay.Req", upPayReqString);
				// The plugin reports its result as a broadcast with this action, which the
				// receiver registered above listens for.
				intent.putExtra("Broadcast", BROADCAST_PAY_END);
				// Orientation 2 in the extra data switches the plugin to landscape; any other or
				// missing value leaves the default.
				if(otherdata.has("orientation") && otherdata.getInt("orientation") == 2){
					 intent.putExtra("orientation_mode", "land"); 
				}
				intent.putExtra("Environment", "01");
				// 启动易联支付插件
				m_Activity.startActivity(intent); 
				
			} catch (JSONException e) {
				JJLog.i(TAG,"请求易联支付插件，参数：" + "error");
				e.printStackTrace();
				unRegisterPayecoPayBroadcastReceiver();// 插件没有启动，不会有支付结果广播
			}
		}
	}
	
	/**
	 * 注册广播接收
	 */
	private static void registerPayecoPayBroadcastReceiver() {
		JJLog.i(TAG,"registerPayecoPayBroadcastReceiver");
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_PAY_END);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 the registration takes an export flag; RECEIVER_NOT_EXPORTED limits delivery
		// to broadcasts from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			m_Activity.registerReceiver(payecoPayBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			m_Activity.registerReceiver(payecoPayBroadcastReceiver, filter);
		}
	}
	
	/**
	 * 解注册广播接收
	 */
	public static void unRegisterPayecoPayBroadcastReceiver() {
		JJLog.i(TAG,"unRegisterPayecoPayBroadcastReceiver");
		// The null check makes repeated calls harmless; clearing the field lets doPay register a
		// new receiver next time.
		if (payecoPayBroadcastReceiver != null) {
			m_Activity.unregisterReceiver(payecoPayBroadcastReceiver);
			payecoPayBroadcastReceiver = null;
			JJLog.i(TAG,"unRegisterPayecoPayBroadcastReceiver ok");
		}
	}
	
	/**
	 * 初始化广播接收器
	 */
	private static void initPayecoPayBroadcastReceiver() {
		payecoPayBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// Each handled outcome below ends by unregistering, so a receiver serves one
				// reply.
				if (BROADCAST_PAY_END.equals(action)) {
					Bundle bundle = intent.getExtras();
					String result = bundle.getString("upPay.Rsp");
					JJLog.i(TAG, "接收到广播内容：" + result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// W101：用户未完成支付即退出插件
						if (json.has("respCode")) {
							String respCode = json.getString("respCode");
							if("W101".equals(respCode)){
								JJLog.i(TAG,"W101订单未支付，用户主动退出插件!");
								unRegisterPayecoPayBroadcastReceiver();
								return;
							}
							else if(!"0000".equals(respCode)){
								String respDesc = json.getString("respDesc");
								JJLog.i(TAG,"非0000，订单支付响应异常! respCode=" + respCode + " 错误消息:" + respDesc);
								Toast.makeText(m_Activity, "交易状态:" + respDesc, Toast.LENGTH_LONG).show();
								unRegisterPayecoPayBroadcastReceiver();
								return;
							}
						}
						
						// 向用户展示订单状态
						if (json.has("Status")){
							// Codes 01 to 12 map to Chinese status labels; an unknown code leaves
							// status empty and the toast shows only the prefix.
							String status = "";
							if("01".equals(json.getString("Status")))
								status = "未支付";
							if("02".equals(json.getString("Status")))
								status = "已支付";
							if("03".equals(json.getString("Status")))
								status = "已退款(全额撤销/冲正)";
							if("04".equals(json.getString("Status")))
								status = "已过期";
							if("05".equals(json.getString("Status")))
								status = "已作废";
							if("06".equals(json.getString("Status")))
								status = "支付中";
							if("07".equals(json.getString("Status")))
								status = "退款中";
							if("08".equals(json.getString("Status")))
								status = "已被商户撤销";
							if("09".equals(json.getString("Status")))
								status = "已被持卡人撤销";
							if("10".equals(json.getString("Status")))
								status = "调账-支付成功";
							if("11".equals(json.getString("Status")))
								status = "调账-退款成功";
							if("12".equals(json.getString("Status")))
								status = "已退货";
							Toast.makeText(m_Activity, "交易状态:" + status, Toast.LENGTH_LONG).show();
						}						
						
					} catch (JSONException e) {
						// A malformed reply is only logged, then falls through to the unregister
						// below.
						e.printStackTrace();
					}

					unRegisterPayecoPayBroadcastReceiver();
				} else {
					JJLog.e(TAG,"接收到广播，但与注册的名称不一致[" + action + "]");
					unRegisterPayecoPayBroadcastReceiver();
				}
			}
		};
	}
}
