/*
 * Sells coins by SMS after the user confirms. doPay shows a dialog with the coin amount and price,
 * replacing any dialog still open. Its confirm button calls confirmPay, which splits the order
 * string into a destination number and message body, asks for the SEND_SMS permission and sends
 * the text if it is granted. The dialog lives in a static field so closeDialog can dismiss it
 * without an instance.
 */
package cn.jj.base.pay;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.SmsManager;
import android.text.Html;

import cn.jj.base.JJActivity;
import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.permission.JJPermissionResponseInterface;
import cn.jj.base.util.JJUtil;

import java.util.List;

public class TelecomSmsPayController {
	private static final String TAG = "TelecomSmsPayControllers";

	private JJActivity m_Activity;
	private static TelecomSmsPayController m_self = null;
	private static AlertDialog m_dialog = null;

	private TelecomSmsPayController(JJActivity a_Activity) {
		m_Activity = a_Activity;
	}

	public static TelecomSmsPayController getInstance(JJActivity a_Activity) {
		if (m_self == null) {
			m_self = new TelecomSmsPayController(a_Activity);
		}
		return m_self;
	}
	
	public void doPay(final String param, int money, int amount) {
		
		// Only one prompt at a time: an open dialog is dismissed and cleared before a new one is
		// built.
		if (m_dialog != null && m_dialog.isShowing()) {
			closeDialog();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);

		String prompt = "您将通过短信方式购买JJ比赛提供的<font color=\"#FFA500\">" + amount + "金币</font>，即将消费<font color=\"#FFA500\">"
				+ money + "元</font>人民币，不含通信费用，点击确定后可购买，取消则不扣费。" + "<br>客服电话010-55500000";
		
		builder.setTitle("提示");
		builder.setMessage(Html.fromHtml(prompt));
		builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmPay(param);
			}
		});
		
		// Cancel sends nothing; the dialog just closes.
		builder.setNeutralButton("取消", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cleanOrder();
			}
		});
		
		m_dialog = builder.show();
	}

	public void confirmPay(String param) {

		String phone_number_temp = "";
		String sms_content_temp = "";
		// Expects "LongCode=<number>&Cmd=<body>": "LongCode=123&Cmd=XY" gives number "123" and
		// body "XY"; without exactly one "&Cmd=" both stay empty.
		String temp[] = param.split("&Cmd=");
		if (temp.length == 2) {
			phone_number_temp = temp[0].replace("LongCode=", "");
			sms_content_temp = temp[1];
		}
		
		JJLog.i(TAG, "doCharge, phone_number = " + phone_number_temp + ",sms_content = " + sms_content_temp);
	
		// Final copies let the permission callback capture the parsed values.
		final String phone_number = phone_number_temp;
	    final String sms_content = sms_content_temp;
		
		
		String permission = Manifest.permission.SEND_SMS;
		try {
			JJPermissionManager.askPermission(m_Activity, permission,
					new JJPermissionResponseInterface() {
						@Override
						public void doByPermissionCheck(boolean grant) {													
							if (grant) {												
								SmsManager smsManager = SmsManager.getDefault();
						

						        if (smsManager != null && sms_content != null)
						        {						        	
						        	// 超过单条短信长度时拆分发送
						        	if(sms_content.length() > 70) {
						        		// divideMessage splits a long text into parts that each
						        		// fit one SMS, and each part goes to the same number.
						        		List<String> contents = smsManager.divideMessage(sms_content);
						        		if(contents != null)
						        		{
						        			for(String sms : contents)
						        			{
						        				if(sms != null)
						        					smsManager.sendTextMessage(phone_number, null, sms, null, null);
						        			}
						        		}
						        	} else {
						        		smsManager.sendTextMessage(phone_number, null, sms_content, null,
												null);	
						        	}
						        	
						        	

						        }					        
						        					    

							} else
								System.out.println("not grant");
						}
					});
		} catch (Exception e) {
			JJLog.i(TAG, "Exception permission.SEND_SMS");
		}
		// Shown after askPermission returns in every path, including a denied permission or a
		// caught exception.
		JJUtil.prompt("发送完成");
	}

	private void cleanOrder() {

	}

	/**
	 * Static so it can be called without an instance; it does nothing when no dialog exists.
	 */
	public static void closeDialog() {
		if (m_dialog != null) {
			JJLog.i(TAG, "closeDialog");
			m_dialog.dismiss();
			m_dialog = null;
		}
	}
}
