/*
 * Stand-in for the Egame (China Telecom) payment SDK (cn.egame.terminal.paysdk, not served by any
 * registry): the outcome of a payment.
 */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener
{
	void paySuccess(Map<String, String> params);

	void payFailed(Map<String, String> params, int errorCode);

	void payCancel(Map<String, String> params);
}
