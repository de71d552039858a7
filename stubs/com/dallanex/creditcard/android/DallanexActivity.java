/*
 * Stand-in for the DallaNex e-bank payment SDK's activity (com.dallanex.creditcard.android, not
 * served by any registry). Billing is not rebuilt: it answers unpaid, finishing with RESULT_CANCELED.
 */
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.os.Bundle;

public class DallanexActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
