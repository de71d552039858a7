/*
 * Backs dynamic proxies of plugin-library interfaces and turns each proxied call into a Lua
 * callback. PluginManagerEx shares one instance between its crash-listener proxy and
 * handleJJPlugin. invoke reads the first two arguments as strings, wraps them with the method name
 * in JSON and posts them to the stored Lua handle through ModuleManager.
 */
package cn.jj.plugin;

import android.util.Log;

import cn.jj.module.ModuleManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginHandler implements InvocationHandler {

	private static final String TAG = "PluginHandler";

	/**
	 * Lua function handle; 0 means no script is registered, and calls are then only logged.
	 */
	private int mLuaCallback = 0;
	
	public PluginHandler() {
		
	}
	
	public PluginHandler(int luaCallback) {
		
		mLuaCallback = luaCallback;
	}
	
	public void setLuaCallback(int luaCallback) {
		
		mLuaCallback = luaCallback;
	}
	
	public int getLuaCallback() {
		return mLuaCallback;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();
		if (args == null) {
			
			Log.e(TAG, "invoke, args is null, method name : " + method.getName());
			return null;
		}
		
		int length = args.length;
		if (length < 2) {
			Log.e(TAG, "invoke, args length is " + length + ", method name : " + method.getName());
			return null;
		}
		
		// Calls with fewer than two arguments return early; the first two are cast to String, so
		// other types throw ClassCastException out of invoke.
		String tag = (String) args[0];
		String paramStr = (String) args[1];
		
		Log.i(TAG, "PluginHandler invoke callback, method name : " + methodName + 
				", mLuaCallback : " + mLuaCallback +", tag : " + tag + ", params : " + paramStr);
		
		// Example: method onSendLog with tag t and params p posts
		// {"method_name":"onSendLog","tag":"t","params":"p"}.
		if (mLuaCallback != 0) {
			JSONObject paramObj = new JSONObject(); 
			try {
				paramObj.put("method_name", methodName);
				paramObj.put("tag", tag);
				paramObj.put("params", paramStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			ModuleManager.getInstance().postCB(mLuaCallback, paramObj.toString());
		}
		
		// Nothing is returned to the plugin; the only output is the posted callback.
		return null;
	}

}
