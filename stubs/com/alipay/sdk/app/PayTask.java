/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app, not served by any registry). Billing is not
 * rebuilt: pay() blocks as the real call does and answers that the user cancelled (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
	public PayTask(Activity activity)
	{
	}

	public String pay(String orderInfo, boolean isShowPayLoading)
	{
		return "resultStatus={6001};memo={};result={}";
	}
}
