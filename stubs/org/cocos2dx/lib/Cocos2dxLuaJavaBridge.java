/*
 * Stand-in for the Cocos2d-x Lua bridge (org.cocos2dx.lib): there is no Lua VM here, so each call
 * that would reach Lua is kept in order, as (function id, value), and logged.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge
{
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	/** One call that reached Lua. */
	public static class LuaCall
	{
		public final int functionId;
		public final String value;

		LuaCall(int functionId, String value)
		{
			this.functionId = functionId;
			this.value = value;
		}

		@Override
		public String toString()
		{
			return functionId + ": " + value;
		}
	}

	public static final List<LuaCall> calls = new ArrayList<LuaCall>();
	public static final List<Integer> released = new ArrayList<Integer>();

	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value)
	{
		Log.i(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
		calls.add(new LuaCall(luaFunctionId, value));
		// Always 0 in this stub: no Lua function runs, so no result of one comes back.
		return 0;
	}

	public static synchronized int releaseLuaFunction(int luaFunctionId)
	{
		Log.i(TAG, "releaseLuaFunction " + luaFunctionId);
		released.add(luaFunctionId);
		return 0;
	}
}
