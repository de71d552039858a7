/*
 * Stand-in for the JJ plugin library (plugin.jj): hears failures inside plugins.
 */
package plugin.jj.internal;

public interface JJPluginCrashListener
{
	void onSendLog(String packageName, String content);

	void onThrowable(Exception e);
}
