/*
 * Stand-in for the Huafubao SDK's bundled Volley (com.dallanex.huafubao.volley). The payment server
 * that UpPay names can't be had here, so each request added is answered with a VolleyError on the
 * main looper, as an unreachable server would be.
 */
package com.dallanex.huafubao.volley;

import android.os.Handler;
import android.os.Looper;

import com.dallanex.huafubao.volley.toolbox.StringRequest;

public class RequestQueue
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public StringRequest add(final StringRequest request)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				request.deliverError(new VolleyError("payment server unreachable: " + request.getUrl()));
			}
		});
		return request;
	}
}
