/*
 * Stand-in for the Huafubao SDK's resource class (com.cp.plugin.sdk.R): the one drawable UpPay
 * uses, with the id it has in cn.jj.base.R.
 */
package com.cp.plugin.sdk;

public final class R
{
	public static final class drawable
	{
		public static final int hfb_application = 0x7f02004d;
	}
}
