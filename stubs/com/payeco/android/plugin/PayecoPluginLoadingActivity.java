/*
 * Stand-in for the Payeco (YiLian) payment plugin's entry activity (com.payeco.android.plugin, not
 * served by any registry). Billing is not rebuilt: it answers unpaid at once, as a user leaving the
 * plugin does, by broadcasting an "upPay.Rsp" with respCode W101 to the action in its "Broadcast"
 * extra, then finishes.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPluginLoadingActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String action = getIntent().getStringExtra("Broadcast");
		if (action != null)
		{
			JSONObject rsp = new JSONObject();
			try
			{
				rsp.put("respCode", "W101");
				rsp.put("respDesc", "用户未完成支付");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			Intent result = new Intent(action);
			result.addCategory(Intent.CATEGORY_DEFAULT);
			result.setPackage(getPackageName());
			result.putExtra("upPay.Rsp", rsp.toString());
			sendBroadcast(result);
		}
		finish();
	}
}
