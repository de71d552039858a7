/*
 * Stand-in for the Huafubao SDK's bundled Volley (com.dallanex.huafubao.volley): a failed request.
 */
package com.dallanex.huafubao.volley;

public class VolleyError extends Exception
{
	public VolleyError(String message)
	{
		super(message);
	}
}
