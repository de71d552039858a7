/*
 * Static entry points for the apkplug path: start stores the context and calls init, and every
 * other method has an empty body, so calls that reach this class have no effect.
 */
package cn.jj.plugin;

import android.content.Context;

public class ApkplugController {
	
	public static final String TAG = "ApkplugController";
	
	/**
	 * PluginManager checks this flag before each forward, and with false none of those calls get
	 * here.
	 */
	public static final boolean SUPPORT = false;
	
	private static Context mContext = null;
	
	// 是否监听异常
	public static final boolean LISTEN_EXCEPTION = true;

	public static void start(Context context) {
		mContext = context;
		init();
	}
	
	public static void init() {
	}
	
	public static void loadApkPlug(String jar, int callback) {
	}
	
	public static void startBundle(int bundleId) {
	}
	
	public static void stopBundle(int bundleId) {
	}
	
	public static void callApkPlugMethod(String param) {
	}
	
	public static void registerOsgiService(String clazz, String name, int callback) {
	}
	
	public static void updateApkPlug(String jar) {
	}
	
	public static void startApkPlug(String packageName, String name) {
	}
}
