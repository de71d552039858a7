/*
 * Stand-in for the Huafubao payment SDK (com.dallanex.huafubao, not served by any registry):
 * the listener UpPay reports its outcome to.
 */
package com.dallanex.huafubao;

public interface UpPayListener
{
	boolean onError(int errorCode, String errorMessage);

	void onResult(String orderId, String tn);
}
