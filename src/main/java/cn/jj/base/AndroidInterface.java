/*
 * Exposes a flat set of public static entry points that each forward their arguments, unchanged or
 * with a simple conversion, to a helper class covering device info, networking, contacts,
 * third-party login and payment, web views, alarms, stored login data, sharing, plugins and
 * permissions. The class declares no fields. Its only direct writes to shared state are the three
 * CrashHandler static fields set by the log registration methods and the value handed to
 * JJApplication. Integer parameters named as callbacks or handles are passed along as plain ints,
 * so whatever they refer to is resolved by the receiving helper. A few methods read
 * JJUtil.sContext or JJUtil.sActivity at call time, so their behaviour depends on what those
 * static fields hold at that moment.
 */
package cn.jj.base;

import cn.jj.base.alarm.MatchAlarmReceiver;
import cn.jj.base.huawei.HuaweiUtil;
import cn.jj.base.lianyun.JJLianYunUtil;
import cn.jj.base.log.CrashHandler;
import cn.jj.base.pay.CmccPayController;
import cn.jj.base.pay.PayUtil;
import cn.jj.base.pay.WoVacPayController;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.provider.ContentProviderManager;
import cn.jj.base.share.ShareBridge;
import cn.jj.base.tencent.TencentUtil;
import cn.jj.base.util.ContactUtil;
import cn.jj.base.util.DeviceUtil;
import cn.jj.base.util.JJFunctionUtil;
import cn.jj.base.util.JJNotificationManager;
import cn.jj.base.util.JJUtil;
import cn.jj.base.util.NetworkUtil;
import cn.jj.base.util.StringSize;
import cn.jj.base.web.WebUtil;
import cn.jj.base.xiaomi.XiaomiUtil;
import cn.jj.plugin.PluginManager;
import cn.jj.plugin.PluginManagerEx;

/**
 * Every member is static, and no instance state exists, so callers never need to construct this
 * class; each method is a single delegating call whose result, if any, is returned as is.
 */
public class AndroidInterface {
	
	public static int getVersion(){
		// A fixed value that does not depend on the device, the installed package or the plugin
		// framework. Those values come from getClientVersion, getVersionName and
		// getPluginFrameVersion instead. Any change here is visible to every caller that checks
		// this interface version.
		return 3;
	}
	
	public static void setLuaMainLoopCB(int cb) {
		// The callback id is stored through JJApplication rather than here, so the value set last
		// replaces any earlier one.
		JJApplication.setLuaMainLoopCB(cb);
	}
	
	//log
	public static void registerLuaLogReport(int func) {
		// Assigns the CrashHandler public static field directly, with no validation. A second call
		// overwrites the first, and 0 or a negative id is stored like any other value.
		CrashHandler.m_LuaLogReportFunc = func;
	}
	
	public static void registerLuaLogReportPackageId(int packageId) {
		// Stored in CrashHandler.m_nGameId even though the parameter is named for a package id.
		// Only the last value set is kept.
		CrashHandler.m_nGameId = packageId;
	}
	
	public static void registerLuaLogReportNickname(String nickname) {
		// A null nickname is stored as null; no check is made here.
		CrashHandler.m_strNickname = nickname;
	}
	// device
	public static String getScreenSize() {
		return DeviceUtil.getScreenSize();
	}

	public static String getDeviceModel() {
		return DeviceUtil.getDeviceModel();
	}

	public static String getDeviceProduct() {
		return DeviceUtil.getDeviceProduct();
	}

	public static String getSysVersion() {
		return DeviceUtil.getSysVersion();
	}

	public static int getSysSDKVersion() {
		return DeviceUtil.getSysSDKVersion();
	}

	public static String getMacAddress(){
		return DeviceUtil.getMacAddress();
	}

	public static String getRealMacAddress(){
		return DeviceUtil.getRealMacAddress();
	}
	
	public static String getIMEI(){
		return DeviceUtil.getIMEI();
	}

	public static String getRealIMEI(){
		return DeviceUtil.getRealIMEI();
	}
	
	public static String getIMSI(){
		return DeviceUtil.getIMSI();
	}

	public static String getICCID() {
		return DeviceUtil.getICCID();
	}

	public static String getProcessor() {
		return DeviceUtil.getProcessor();
	}
	
	public static String getExternalStoragePath(){
		return DeviceUtil.getExternalStoragePath();
	}

	public static String getExternalStorageDirectory(){
		return DeviceUtil.getExternalStorageDirectory();
	}
	
	public static int getClientVersion(){
		return DeviceUtil.getClientVersion();
	}

	public static String getVersionName(){
		return DeviceUtil.getVersionName();
	}

	public static int getPackageVersion(String packageName){
		return DeviceUtil.getPackageVersion(packageName);
	}

	public static String getPackageName(){
		return DeviceUtil.getPackageName();
	}
	
	public static String getApkBuildTime(){
		return DeviceUtil.getApkBuildTime();
	}
	
	public static void requestLandScape(){
		DeviceUtil.requestLandScape();
	}

	public static void requestPortrait(){
		DeviceUtil.requestPortrait();
	}

	public static boolean isPortrait(){
		return DeviceUtil.isPortrait();
	}
	
	public static void requestSensorLandScape(){
		DeviceUtil.requestSensorLandScape();
	}
	
	public static void keepScreenOn(boolean flag){
		DeviceUtil.keepScreenOn(flag);
	}
	
	public static String getStorageSize(){
		return DeviceUtil.getStorageSize();
	}
	
	public static void registerBatteryReceiver(int batteryForLuaCallBack){
		// The int is handed to DeviceUtil as the battery callback. The matching
		// unRegisterBatteryReceiver takes no argument, so it cannot single out one registration by
		// id.
		DeviceUtil.registerBatteryReceiver(batteryForLuaCallBack);
	}

	public static void unRegisterBatteryReceiver(){
		DeviceUtil.unRegisterBatteryReceiver();
	}
	
	public static String getMaxMemory(){
		return DeviceUtil.getMaxMemory();
	}
	
	public static float getAvailableMemory(){
		return DeviceUtil.getAvailableMemory();
	}
	
	public static void vibrate(String sPattern, int repeat){
		// The pattern arrives as a String and is parsed, if at all, inside DeviceUtil. The repeat
		// value is forwarded untouched.
		DeviceUtil.vibrate(sPattern, repeat);
	}
	
	public static void cancelVibrate(){
		DeviceUtil.cancelVibrate();
	}
	
	public static int getLightness(){
		return DeviceUtil.getLightness();
	}
	
	public static void setLightness(int value){
		DeviceUtil.setLightness(value);
	}
	
	public static boolean isAutoBrightness(){
		return DeviceUtil.isAutoBrightness();
	}
	
	public static void stopAutoBrightness(){
		DeviceUtil.stopAutoBrightness();
	}
	
	public static void startAutoBrightness(){
		DeviceUtil.startAutoBrightness();
	}
	
	public static String getDcimPath(){
	    return DeviceUtil.getDcimPath();
	}
	
	public static void updateDcimFile(String file){
	    DeviceUtil.updateDcimFile(file);
	}
	
	//network
	public static void callNetworkSetting() {
		NetworkUtil.callNetworkSetting();
	}
	
	public static int getNetworkType() {
		return NetworkUtil.getNetworkType();
	}

	public static String getConnectTypeName() {
		return NetworkUtil.getConnectTypeName();
	}

	public static String getOperator() {
		return NetworkUtil.getOperator();
	}

	public static void registerConnectivity(int connectForLuaCallback) {
		// Paired with unRegisterConnectivity below, which takes no id and so cannot target one
		// registration among several.
		NetworkUtil.registerConnectivity(connectForLuaCallback);
	}

	public static void unRegisterConnectivity() {
		NetworkUtil.unRegisterConnectivity();
	}
	
	public static String getWifiNetworkInfo(){
		return NetworkUtil.getWifiNetworkInfo();
		
	}
	public static String getLocalIPAddress(){
		return NetworkUtil.getLocalIPAddress();
	}
	
	//contact
	public static String getPhoneNum() {
		// Contact lookups return Strings built by ContactUtil. The ById variants forward the int
		// contact id without range checks.
		return ContactUtil.getPhoneNum();
	}
	public static String getPhoneContacts() {
		return ContactUtil.getPhoneContacts();
	}
	public static String getPhoneContactsById(int a_nContactId) {
		return ContactUtil.getPhoneContactsById(a_nContactId);
	}
	public static String getSIMContacts() {
		return ContactUtil.getSIMContacts();
	}
	public static String getSIMContactsById(int a_nContactId) {
		return ContactUtil.getSIMContactsById(a_nContactId);
	}

	//Huawei
	public static void HWLogin(int callback){
		// The callback int and, for payment, the params string go to HuaweiUtil unchanged. The
		// Xiaomi and Tencent groups below follow the same pattern.
		HuaweiUtil.HWLogin(callback);
	}

	public static void HWLogout(int callback){
		HuaweiUtil.HWLogout(callback);
	}

	public static void HWPay(int callback, String params){
		HuaweiUtil.HWPay(callback, params);
	}

	//PayUtil
	public static void payYiLian(String params, String otherparams){
		// Both Yilian calls live in PayUtil, as do the Alipay, DallaNex, telecom and WoVac payment
		// entry points further down.
		PayUtil.payYiLian(params, otherparams);
	}
	
	public static void yiLianLogout(){
		PayUtil.yiLianLogout();
	}
	
	//WXHelper
	public static void sendWXAuthReq(int forLuaCallBack){
		TencentUtil.sendWXAuthReq(forLuaCallBack);
	}
	public static void logoutWXAPI(){
		TencentUtil.logoutWXAPI();
	}
	public static boolean isWXInstalled(){
		return TencentUtil.isWXInstalled();
	}
	public static boolean isWXPaySupported(){
		return TencentUtil.isWXPaySupported();
	}
	public static void WeiXinPay(int callback, String params){
		TencentUtil.WeiXinPay(callback, params);
	}
	
	//QQHelper
	public static void sendQQAuthReq(int forLuaCallBack){
		TencentUtil.sendQQAuthReq(forLuaCallBack);
	}
	
	public static void logoutQQ() {
		TencentUtil.logoutQQ();
	}
	
	public static boolean isQQInstalled() {
		return TencentUtil.isQQInstalled();
	}
	
	
	//XiaomiUtil
	public static void XiaoMiLogin(int callback){
		XiaomiUtil.XiaoMiLogin(callback);
	}

	public static void XiaoMiLogout(int callback){
		XiaomiUtil.XiaoMiLogout(callback);
	}

	public static void XiaoMiPay(int callback, String params){
		XiaomiUtil.XiaoMiPay(callback, params);
	}
	
	
	//WebUtil
	public static void showWebActivity(String params, int callback){
		// The argument order flips here: params comes first and callback second, the reverse of
		// the login and pay methods above.
		WebUtil.showWebActivity(params, callback);
	}	
	public static void closeWebActivity(){
		WebUtil.closeWebActivity();
	}
	public static void startLoginWebAndLoadWeb(String getCookieUrl, String ssourl){
		WebUtil.startLoginWebAndLoadWeb(getCookieUrl, ssourl);
	}
	public static void getCookieForWebView(String getCookieURL){
		WebUtil.getCookieForWebView(getCookieURL);
	}
	public static boolean isGetCookie(){
		return WebUtil.isGetCookie();
	}
	public static void resetCookie(boolean state){
		WebUtil.resetCookie(state);
	}
	
	//start Match
	public static void setAlarmClock(String gameName, String matchName,int type, int configTime,int launchAppTime, int alarmIndex) {
		// The two setAlarmClock overloads differ only in the type of launchAppTime, int here and
		// String in the next one. Java picks between them at compile time by the static type of
		// that argument.
		MatchAlarmReceiver.setAlarmClock(gameName, matchName, type, configTime, launchAppTime, alarmIndex);
	}
	public static void setAlarmClock(String gameName, String matchName,int type, int configTime, String launchAppTime, int alarmIndex) {
		MatchAlarmReceiver.setAlarmClock(gameName, matchName, type, configTime, launchAppTime, alarmIndex);
	}
	public static void cancelAlarmClock(){
		// Supplies JJUtil.sContext, read at the moment of the call, because the caller passes no
		// context of its own.
		MatchAlarmReceiver.cancelAlarmClock(JJUtil.sContext);
	}
	
	public static String  GetLocalData(String key){
		// The name is capitalised, unlike its neighbours, and callers must use it exactly so. Each
		// call fetches the ContentProviderManager instance through getInstance().
		return ContentProviderManager.getInstance().queryLocalData(key);
	}
	public static void saveLoginData(String name,String password,int timestamp){
		// The int timestamp is turned into text with String.valueOf before storage. For example,
		// 1700 becomes "1700" and -5 becomes "-5", with no padding or formatting added.
		ContentProviderManager.getInstance().saveLoginData(name, password, String.valueOf(timestamp));
	}
	public static void deleteLoginData(String name,int timestamp){
		// Uses the same String.valueOf conversion as saveLoginData, so a record saved with
		// timestamp 1700 is matched here by the text "1700".
		ContentProviderManager.getInstance().deleteLoginData(name, String.valueOf(timestamp));
	}
	public static void saveLoginDataToAllData(String logindata,String lastlogintype,int timestamp){
		ContentProviderManager.getInstance().saveLoginDataToAllData(logindata, lastlogintype, String.valueOf(timestamp));
	}
	public static String getLoginData(boolean islast){
		// islast is forwarded untouched, and ContentProviderManager decides what it selects from
		// the login history.
		return ContentProviderManager.getInstance().getLoginHistory(islast);
	}
	public static String getLoginDataFromAllData(){
		return ContentProviderManager.getInstance().getLoginHistoryFromTableAllData();
	}
	public static void finishThirdActivity(){
		JJUtil.finishThirdActivity();
	}
	public static void installApk(String path){
		JJUtil.installApk(path);
	}
	
	public static void unInstallGame(String packageName){
		JJUtil.unInstallGame(packageName);
	}
	
	public static void execCmd(String cmd){
		JJUtil.execCmd(cmd);
	}
	
	public static void exitApp(){
		JJUtil.exitApp();
	}
	
	public static void exitApp(boolean state){
		// Overload of the no-argument exitApp above. The boolean goes to JJUtil.exitApp(boolean),
		// and the two versions may behave differently there.
		JJUtil.exitApp(state);
	}

	public static void finishMainActivity(){
		JJUtil.finishMainActivity();
	}
	public static boolean gameExist(String packageName){
		return JJUtil.gameExist(packageName);
	}
	public static void enterGame(String packageName,String launchPath,String param){
		JJUtil.enterGame(packageName, launchPath, param);
	}
	public static void openSystemBrowser(String url){
		JJUtil.openSystemBrowser(url);
	}
	public static void getCookieAndTodo(String tag, int refreshBackBtn, String todo, int appId, String param) {
		// Grouped among the JJUtil calls, but this one forwards to WebUtil. All five arguments are
		// passed in the same order.
		WebUtil.getCookieAndTodo(tag, refreshBackBtn, todo, appId, param);
	}
	
	public static boolean getInstalledGameLocation(String packageName){
	    return JJUtil.getInstalledGameLocation(packageName);
	}
	
    public static void computeInstalledGamesSize(String packageNameList, int luaFunctionId){
        JJUtil.computeInstalledGamesSize(packageNameList, luaFunctionId);
    }
    
    public static String getInstalledGameSize(String packageName){
        return JJUtil.getInstalledGameSize(packageName);
    }
	
	public static void setNotification(int type,String title, String content){
		JJNotificationManager.notification(type, title, content);
	}
	
	public static void cancelNotification(){
		JJNotificationManager.cancelNotification();
	}
	public static boolean isAppBackground(){
	    return JJUtil.isAppBackground();
	}
	
	   
	public static String getPromoterSubCid(){
	    return JJUtil.getPromoterSubCid();
	}
	
    public static void startAPKActivity(String name, String data){
        JJUtil.startAPKActivity(name, data);
    }
	
	public static void registerSensor(boolean a_bRegister, int a_nSensorType, int a_nSensorDelay, int callback){
	    JJUtil.registerSensor(a_bRegister, a_nSensorType, a_nSensorDelay, callback);
	}
	
    public static void registerGPSListener(boolean a_bRegister, int callback){
        JJUtil.registerGPSListener(a_bRegister, callback);
    }
    
    public static void getBaiduLocationInfo(int callback){
        JJUtil.getBaiduLocationInfo(callback);
    }
	
    public static void registerSMSIdentityListener(boolean a_bRegister, int callback){
        JJUtil.registerSMSIdentityListener(a_bRegister, callback);
    }
    
    public static void setRenderAfterTouch(boolean flag){
        JJUtil.setRenderAfterTouch(flag);
    }
    
    public static void setFrameTick(int tick){
        JJUtil.setFrameTick(tick);
    }
    
    public static String getQRCodeImage(String content, int logoTag){
        return JJUtil.getQRCodeImage(content, logoTag);
    }
    
    public static boolean classExist(String className) {
    	return JJFunctionUtil.classExist(className);
    }
    
    public static String getStringConstrainedSize(String pString, String pFontName, int pFontSize, 
    		int maxW, int maxH) {
    	// Font name, font size and the maximum width and height are forwarded untouched. The
    	// measuring is done entirely by StringSize.
    	return StringSize.getStringConstrainedSize(pString, pFontName, pFontSize, maxW, maxH);
    }
    
    public static void call(final String phoneNumber) {
        // The final modifier only stops the parameter being reassigned inside this method; it has
        // no effect on the caller.
        JJUtil.call(phoneNumber);
    }
    
  //==支付宝
	public static void downloadAlipay() {
		PayUtil.downloadAlipay();
	}
	
	public static void payAlipay(String param){
		PayUtil.payAlipay(param);
	}

	//=====DallaNex
	public static void payDallaNexEBank(String param){
		PayUtil.payDallaNexEBank(param);
	}
	
	       
	public static void payDallaNexSms(String param){
		PayUtil.payDallaNexSms(param);
	}
	
	//=====电信
	public static void payTelecomSms(String param, int money, int amount) {
		PayUtil.payTelecomSms(param, money, amount);
	}
	
	//=====联通
	public static void payWoVacSms(String appId, String cpId, String prmCode,
			final String param, final String syncurl, final String orderid,
			final String gamename, int userid) {
		// All eight arguments pass through in declaration order. The final modifiers have no
		// effect beyond this method.
		PayUtil.payWoVacSms(appId, cpId, prmCode, param, syncurl,
				orderid, gamename, userid);
	}
	public static void initG10086Sdk(final int callback) {
		PayUtil.initG10086Sdk(callback);
	}
	public static void initEgame() {
		PayUtil.initEgame();
	}

	public static void callEgame(String param, int payType, int amount) {
		PayUtil.callEgame(param, payType, amount);
	}

	public static void callG10086Sms(String param) {
		PayUtil.callG10086Sms(param);
	}
	
	public static int get10086SdkStatus() {
		// Unlike initG10086Sdk and callG10086Sms, which go through PayUtil, this status query and
		// the two below it read CmccPayController and WoVacPayController directly.
		return CmccPayController.getLoginState();
	}

	public static boolean get10086IsMusicEnabled() {
		return CmccPayController.isMusicEnabled();
	}
	
	public static boolean isSupportWoPay() {
		return WoVacPayController.isSupportWoPay();
	}
	
	//share
	public static void startShowShare(String a_strJson, int luaCallbackFunction) {
    	// The JSON string and callback int go to ShareBridge unchanged. Any parsing of the JSON
    	// happens there.
    	ShareBridge.startShowShare(a_strJson,  luaCallbackFunction);
    }
		
	public static void startSingleShare(String a_strJson, int luaCallbackFunction) {
    	ShareBridge.startSingleShare(a_strJson,  luaCallbackFunction);
    }
		
	public static void setShareGameUrl(String url) {
    	ShareBridge.setShareGameUrl(url);
    }
	
	public static void directFinish(){
	    ShareBridge.directFinish();
	}
    
    public static void stopSDK() {
    	ShareBridge.stopSDK();
    }
    
  //====== PluginManager 
  	public static int getPluginFrameVersion() {		
  		// Returns PluginManager.getVersion(), the framework version. getJJPluginVersion below is a
  		// separate value from a separate method.
  		return PluginManager.getVersion();
  	}
  	
  	public static int getJJPluginVersion() {
  		 return PluginManager.getJJPluginVersion();
  	}
  	
  	@Deprecated
  	public static void copyAssetPlugin(final String pluginName, final int luaHandle) {
  		PluginManager.copyAssetPlugin(pluginName, luaHandle);
  	}
  	
  	@Deprecated
  	public static boolean copyPlugin(String pluginName, String srcPath) {
  		return PluginManager.copyPlugin(pluginName, srcPath);
  	}
  	
  	@Deprecated
  	public static boolean loadJJPlugin(String path,int luaHandle) {
  		return PluginManager.loadJJPlugin(path,luaHandle);
  	}
  	
  	
  	public static boolean unloadJJPlugin(String packageName, String pluginName) {
  		return PluginManager.unloadJJPlugin(packageName, pluginName);
  	}
  	
  	@Deprecated
  	public static void loadJJPluginAsync(String path, int luaHandle, int resultCB) {
  		PluginManager.loadJJPluginAsync(path, luaHandle, resultCB);
  	}
  	
  	@Deprecated
  	public static void startPlugin(String packageName, String pluginName, String path, int luaHandle, String data) {
  		PluginManager.startPlugin(packageName, pluginName, path, luaHandle, data);
  	}
  	
  	/**
  	 * This overload passes null as the param argument, so PluginManager.callStaticMethod receives
  	 * the same four-argument call as the overload below but with no parameter.
  	 */
  	@Deprecated
  	public static String callPluginStaticMethod(String packageName, String className, String method) {
  		return PluginManager.callStaticMethod(packageName, className, method, null);
  	}
  	
  	@Deprecated
  	public static String callPluginStaticMethod(String packageName, String className, String method, String param) {
  		// The same call as the overload above, except that the caller's param string is passed on
  		// in place of null.
  		return PluginManager.callStaticMethod(packageName, className, method, param);
  	}

	public static int getPluginVersion(String pluginPath) {
		return PluginManager.getPluginVersion(pluginPath);
	}

	public static String getPluginPackageName(String pluginPath) {
		return PluginManager.getPluginPackageName(pluginPath);
	}
	
	//====== PluginManagerEx
  	
  	public static void startJJPluginToMain(final String packageName,final String pluginName, final String data) {
  		// Routes through PluginManagerEx, not PluginManager. initPluginHandler and handleJJPlugin
  		// below also use that class.
  		PluginManagerEx.startJJPluginToMain(packageName,pluginName,data);
  	}

  	public static void initPluginHandler(int cb) {
  		PluginManagerEx.initPluginHandler(cb);
  	}
  	
  	public static String handleJJPlugin(String className, String interfaceName, String methodName, int msgType, String msg) {
		return PluginManagerEx.handleJJPlugin(className, interfaceName, methodName, msgType, msg);
	}
  	
  	
  	//permission
  	
    public static boolean checkPermission(String permission, int requestCode, int callback) {   
        // This three-argument checkPermission is handled by PluginManager. The one-argument
        // overload further down uses JJPermissionManager instead, so the two can give different
        // answers for the same permission.
        return PluginManager.checkPermission(permission, requestCode, callback);
    }
    
    
    //apk plug
	public static void startApkPlug(final String packageName, final String data) {
		// The apk plug methods all forward to PluginManager. The id, strings and callback ints
		// pass through without checks.
		PluginManager.startApkPlug(packageName, data);
	}
	public static void startBundle(final int id) {
		PluginManager.startBundle(id);
	}
	public static void registerOsgiService(final String name,final String value,final int luaFunc) {
		PluginManager.registerOsgiService(name, value, luaFunc);
	}
	
	public static void updateApkPlug(String path) {
		PluginManager.updateApkPlug(path);
	}
	
	public static void loadApkPlug(String path,int luaFunc){
		PluginManager.loadApkPlug(path,luaFunc);
	}
	public static void callApkPlugMethod(String json){
		PluginManager.callApkPlugMethod(json);
	}
	
	public static boolean supportApkplug(){
		return PluginManager.supportApkplug();
	}
	
	//lianyun
	public static void setResult(int resultCode,String params ){
		// The launch data and launch action are each read and reset by a separate pair of calls
		// into JJLianYunUtil.
		JJLianYunUtil.setResult(resultCode,params);
	}
	public static String getLaunchData(){
		return JJLianYunUtil.getLaunchData();
	}
	public static void resetLaunchData(){
		JJLianYunUtil.resetLaunchData();
	}
	public static String getLaunchAction(){
		return JJLianYunUtil.getLaunchAction();
	}
	public static void resetLaunchAction(){
		JJLianYunUtil.resetLaunchAction();
	}
	  
	public static boolean checkPermission(String permissionName) {   
       // Passes JJUtil.sActivity as read at call time, null for the third argument and false for
       // the flag, so callers cannot set either of those.
       return JJPermissionManager.checkPermission(JJUtil.sActivity, permissionName, null, false);
    }
	public static boolean askPermission(String permissionName, int luaCB) {   
	       // Also reads JJUtil.sActivity at call time. askAllPermission below takes no activity
	       // argument at all.
	       return JJPermissionManager.askPermission(JJUtil.sActivity, permissionName, luaCB);
	}
	public static boolean askAllPermission(int luaCB) {   
	       return JJPermissionManager.askAllPermission(luaCB);
	}
	
	public static void resetTimeStamp(String timestamp,String md5TimeStr) {   
	       // Both strings go to WebUtil untouched. This class does not compute or check md5TimeStr
	       // against timestamp.
	       WebUtil.resetTimeStamp(timestamp,md5TimeStr);
	}

}
