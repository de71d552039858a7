/*
 * Tells whether a given fully qualified class name appears in a fixed list of names held in the
 * class itself, without loading or looking up any class. classExist logs each call and scans the
 * list in order with equals, so a match must be exact, including case.
 */
package cn.jj.base.util;

import android.util.Log;

/**
 * Holds only static members and is used without creating an instance.
 */
public class JJFunctionUtil {
	/***
	 * 
	 * 已知类名列表
	 * 
	 */
	private static final String[] m_class = { "cn.jj.base.AliPayController", "cn.jj.base.CommonProgressDialog",
			"cn.jj.base.CrashHandler", "cn.jj.base.database.DatabaseHelper", "cn.jj.base.database.LocalData",
			"cn.jj.base.database.LoginData", "cn.jj.base.DynamicImageManager", "cn.jj.base.ScriptInterface",
			"cn.jj.base.JJActivity", "cn.jj.base.JJApplication", "cn.jj.base.JJFunctionUtil",
			"cn.jj.base.JJNotificationManager", "cn.jj.base.JJUtil", "cn.jj.base.JJXMLUtil",
			"cn.jj.base.MatchAlarmActivity", "cn.jj.base.MatchAlarmReceiver", "cn.jj.base.provider.CommonProvider",
			"cn.jj.base.provider.ContentProviderManager", "cn.jj.base.provider.Provider", "cn.jj.base.R",
			"cn.jj.base.RankBridge", "cn.jj.base.RoarBridge", "cn.jj.base.ShareBridge", "cn.jj.base.StringSize",
			"cn.jj.base.TelecomSmsPayController", "cn.jj.base.DallaNexController", "cn.jj.base.WebActivity",
			"cn.jj.base.WoVacPayController", "cn.jj.base.AndroidInterface", "cn.jj.hall.wxapi.WXEntryActivity",
			"cn.jj.mobile.lobby.view.Main", "cn.jj.wxapi.WXEntryActivity", "cn.jj.plugin.PluginManager",
			"cn.jj.plugin.ApkplugController", "cn.sharesdk.onekeyshare.CustomerLogo",
			"cn.sharesdk.onekeyshare.EditPage", "cn.sharesdk.onekeyshare.FollowList",
			"cn.sharesdk.onekeyshare.OnekeyShare", "cn.sharesdk.onekeyshare.OneKeyShareCallback",
			"cn.sharesdk.onekeyshare.PicViewer", "cn.sharesdk.onekeyshare.PlatformGridView",
			"cn.sharesdk.onekeyshare.ShareContentCustomizeCallback",
			"cn.sharesdk.onekeyshare.ShareContentCustomizeDiploma",
			"cn.sharesdk.onekeyshare.ShareContentCustomizeExchangePrize",
			"cn.sharesdk.onekeyshare.ShareContentCustomizeSetting", "cn.sharesdk.onekeyshare.ShareCore",
			"cn.sharesdk.wxapi.WXEntryActivity", "org.cocos2dx.lib.Cocos2dxAccelerometer",
			"org.cocos2dx.lib.Cocos2dxActivity", "org.cocos2dx.lib.Cocos2dxBaseInputConnection",
			"org.cocos2dx.lib.Cocos2dxBitmap", "org.cocos2dx.lib.Cocos2dxEditBoxDialog",
			"org.cocos2dx.lib.Cocos2dxEditText", "org.cocos2dx.lib.Cocos2dxETCLoader",
			"org.cocos2dx.lib.Cocos2dxExtra", "org.cocos2dx.lib.Cocos2dxGLSurfaceView",
			"org.cocos2dx.lib.Cocos2dxHandler", "org.cocos2dx.lib.Cocos2dxHelper", "org.cocos2dx.lib.Cocos2dxImeInfo",
			"org.cocos2dx.lib.Cocos2dxLocalStorage", "org.cocos2dx.lib.Cocos2dxLuBridge",
			"org.cocos2dx.lib.Cocos2dxMusic", "org.cocos2dx.lib.Cocos2dxRenderer", "org.cocos2dx.lib.Cocos2dxSound",
			"org.cocos2dx.lib.Cocos2dxTextInputWraper", "org.cocos2dx.lib.Cocos2dxTextWatcher",
			"org.cocos2dx.lib.Cocos2dxTypefaces" };

	/***
	 * 
	 * 判断className是否在已知类名列表中
	 * 
	 * @param className
	 * @return
	 */
	public static boolean classExist(String className) {
		// Writes one info log line on every call, whether or not the name is found.
		Log.i("JJFunctionUtil", "classExist IN");
		int count = m_class.length;
		// A linear scan over a few dozen entries. No entry in the list is null, so a null
		// className makes equals return false and is never matched.
		for (int i = 0; i < count; i++) {
			// Returns on the first exact match, so a name listed twice gives the same answer as a
			// name listed once.
			if (m_class[i].equals(className))
				return true;
		}
		// Any name that is not in the list returns false, even if that class exists on the
		// classpath.
		return false;
	}
}
