/*
 * Stand-in for the Huafubao SDK's bundled Volley (com.dallanex.huafubao.volley.toolbox): a request
 * whose answer is a String.
 */
package com.dallanex.huafubao.volley.toolbox;

import com.dallanex.huafubao.volley.DefaultRetryPolicy;
import com.dallanex.huafubao.volley.Response;
import com.dallanex.huafubao.volley.VolleyError;

public class StringRequest
{
	private final int mMethod;
	private final String mUrl;
	private final Response.Listener<String> mListener;
	private final Response.ErrorListener mErrorListener;
	private DefaultRetryPolicy mRetryPolicy;

	public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		mMethod = method;
		mUrl = url;
		mListener = listener;
		mErrorListener = errorListener;
	}

	public byte[] getBody()
	{
		return null;
	}

	public String getUrl()
	{
		return mUrl;
	}

	public void setRetryPolicy(DefaultRetryPolicy retryPolicy)
	{
		mRetryPolicy = retryPolicy;
	}

	/**
	 * The listener is called without a null check, unlike Volley's Request.deliverError, which
	 * skips a null listener.
	 */
	public void deliverError(VolleyError error)
	{
		mErrorListener.onErrorResponse(error);
	}
}
