/*
 * Stand-in for the Huafubao SDK's bundled Volley (com.dallanex.huafubao.volley): a request's
 * timeout and retries.
 */
package com.dallanex.huafubao.volley;

public class DefaultRetryPolicy
{
	final int timeoutMs;
	final int maxRetries;
	final float backoffMultiplier;

	public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier)
	{
		this.timeoutMs = timeoutMs;
		this.maxRetries = maxRetries;
		this.backoffMultiplier = backoffMultiplier;
	}
}
