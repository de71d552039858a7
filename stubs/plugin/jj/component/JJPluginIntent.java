/*
 * Stand-in for the JJ plugin library (plugin.jj): names a plugin's activity and carries its data.
 */
package plugin.jj.component;

import android.os.Bundle;

public class JJPluginIntent
{
	private final String mPackageName;
	private final String mPluginName;
	private final Bundle mExtras = new Bundle();

	public JJPluginIntent(String packageName, String pluginName)
	{
		mPackageName = packageName;
		mPluginName = pluginName;
	}

	public void putExtra(String key, String value)
	{
		mExtras.putString(key, value);
	}

	public String getPackageName()
	{
		return mPackageName;
	}

	public String getPluginName()
	{
		return mPluginName;
	}

	public Bundle getExtras()
	{
		return mExtras;
	}
}
