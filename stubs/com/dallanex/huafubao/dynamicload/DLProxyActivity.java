/*
 * Stand-in for the Huafubao SDK's plugin host activity (com.dallanex.huafubao.dynamicload): keeps
 * the listener the payment plugin reports to.
 */
package com.dallanex.huafubao.dynamicload;

import com.dallanex.huafubao.UpPayListener;

public class DLProxyActivity
{
	static UpPayListener sUpPayListener;

	public static void setUpPayListener(UpPayListener listener)
	{
		sUpPayListener = listener;
	}
}
