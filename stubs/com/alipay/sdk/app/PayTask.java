/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app, not served by any registry). Billing is not
 * rebuilt: pay() blocks as the real call does and answers that the user cancelled (resultStatus 6001).
 * A test may set another answer with setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
	private static String sResultStatus = "6001";

	public PayTask(Activity activity)
	{
	}

	/** For tests only: the resultStatus the next pay() answers. */
	public static void setResultStatus(String resultStatus)
	{
		sResultStatus = resultStatus;
	}

	public String pay(String orderInfo, boolean isShowPayLoading)
	{
		return "resultStatus={" + sResultStatus + "};memo={};result={}";
	}
}
