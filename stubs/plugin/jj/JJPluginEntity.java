/*
 * Stand-in for the JJ plugin library (plugin.jj): one loaded plugin, its class loader and the
 * callback and Lua handle its host gave at load.
 */
package plugin.jj;

public class JJPluginEntity
{
	final String packageName;
	final ClassLoader classLoader;
	final JJPluginCBInterface callback;
	private int mLuaHandle;

	JJPluginEntity(String packageName, ClassLoader classLoader, JJPluginCBInterface callback, int luaHandle)
	{
		this.packageName = packageName;
		this.classLoader = classLoader;
		this.callback = callback;
		mLuaHandle = luaHandle;
	}

	public int getLuaHandle()
	{
		return mLuaHandle;
	}

	public void setLuaHandle(int luaHandle)
	{
		mLuaHandle = luaHandle;
	}
}
