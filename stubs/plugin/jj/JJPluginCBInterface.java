/*
 * Stand-in for the JJ plugin library (plugin.jj, not in this repository nor served by any registry):
 * the callback a host gives when it loads a plugin.
 */
package plugin.jj;

public interface JJPluginCBInterface
{
	void onComplete(String packageName, String result);

	void notifyHost(String packageName, String param);
}
