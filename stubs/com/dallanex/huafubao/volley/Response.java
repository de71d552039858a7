/*
 * Stand-in for the Huafubao SDK's bundled Volley (com.dallanex.huafubao.volley): the listeners of a
 * request.
 */
package com.dallanex.huafubao.volley;

public class Response
{
	public interface Listener<T>
	{
		void onResponse(T response);
	}

	public interface ErrorListener
	{
		void onErrorResponse(VolleyError error);
	}
}
