package cn.jj.plugintest;

/** The callback interface a plugin class of the Ex framework calls back through. */
public interface HostCallback {
	/**
	 * ExPlugin passes its tag and the message text unchanged as params.
	 */
	void onEvent(String tag, String params);
}
