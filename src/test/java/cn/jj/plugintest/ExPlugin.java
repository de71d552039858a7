package cn.jj.plugintest;

/** A plugin class of the Ex framework: handleJJPlugin calls its static method with a callback proxy. */
public class ExPlugin {
	/**
	 * The event tag is "tag" plus msgType: 5 gives "tag5".
	 */
	public static String handle(int msgType, String msg, HostCallback callback) {
		callback.onEvent("tag" + msgType, msg);
		return "handled " + msg;
	}

	public static String handle(int msgType, String msg) {
		return "handled " + msg;
	}
}
