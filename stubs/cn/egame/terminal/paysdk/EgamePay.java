/*
 * Stand-in for the Egame (China Telecom) payment SDK (cn.egame.terminal.paysdk). Billing is not
 * rebuilt: every payment answers cancelled, on the main looper.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class EgamePay
{
	public static final String PAY_PARAMS_KEY_TOOLS_PRICE = "toolsPrice";
	public static final String PAY_PARAMS_KEY_CP_PARAMS = "cpParams";
	public static final String PAY_PARAMS_KEY_PRIORITY = "priorityPayType";


	public static void init(Activity activity)
	{
	}

	public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.payCancel(params);
			}
		});
	}
}
