/*
 * Stand-in for the Huafubao SDK's bundled Volley (com.dallanex.huafubao.volley.toolbox).
 */
package com.dallanex.huafubao.volley.toolbox;

import android.content.Context;

import com.dallanex.huafubao.volley.RequestQueue;

public class Volley
{
	public static RequestQueue newRequestQueue(Context context)
	{
		return new RequestQueue();
	}
}
