/*
 * Gathers facts about the device, the app package, storage and memory, and drives a few device
 * controls: orientation, keep-screen-on, brightness, vibration and battery updates. All of it is
 * static methods that read the context and activity held in JJUtil's static fields. Many getters
 * catch exceptions and fall back to an empty string, zero or a default, so callers get a value
 * rather than an exception. Orientation, keep-screen-on and battery registration requests are
 * posted as messages through JJUtil.sendMsgToMain instead of being applied here.
 * registerBatteryReceiver(int) stores a Lua callback id, registerBatteryReceiver() installs the
 * receiver that fills the two battery fields and sends JSON to that id, and
 * unRegisterBatteryReceiver() undoes both.
 */
package cn.jj.base.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.xiaomi.XiaoMiAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.Random;

public class DeviceUtil {
	private static final String TAG = "DeviceUtil";

	/**
	 * Starts at 90 until BatteryReceiver first sees a nonzero scale; after that it holds
	 * level*100/scale, truncated, e.g. level 45 of scale 50 gives 90.
	 */
	private static int m_nBatteryPercent = 90;
	/**
	 * Last BatteryManager.EXTRA_STATUS value received, 0 until the first broadcast.
	 */
	private static int m_nBatteryState;
	
	public static String getScreenSize() {
		// Built as width then height in pixels from the context's display metrics, e.g. 1080 and
		// 1920 give "1080x1920".
		int W = JJUtil.sContext.getResources().getDisplayMetrics().widthPixels;
		int H = JJUtil.sContext.getResources().getDisplayMetrics().heightPixels;
		return W + "x" + H;
	}
	
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getDeviceProduct() {
		return android.os.Build.PRODUCT;
	}
	
	public static String getSysVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/*******************************************************************************
	* 函数名称： getSysSDKVersion() 
	* 功能描述： 获取手机SDK版本号
	* 参数说明：无
	* 返回值:  SDK版本号(int)
	********************************************************************************/
	public static int getSysSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static String getMacAddress() {		
		String macAddr = null;
		try {
			WifiManager wifi = (WifiManager) JJUtil.sContext.getSystemService(Context.WIFI_SERVICE);  
			WifiInfo info = wifi.getConnectionInfo();
			macAddr = info.getMacAddress();
			// A MAC string of any length other than 17 (six two-digit hex pairs plus five colons)
			// is replaced by a random one, so in that case the result does not identify the device
			// and differs between calls.
			if(macAddr == null || macAddr.length() != 17) {
				Random r = new Random();
                long l = r.nextLong();
               // Long.toHexString drops leading zeros, giving up to 16 hex digits; the loop takes
               // the first 12 as six colon-separated pairs, e.g. "1a2b3c4d5e6f7788" becomes
               // "1a:2b:3c:4d:5e:6f".
               String str = Long.toHexString(l);
               StringBuffer sb = new StringBuffer();
                for(int i = 0; i < 6; i ++) {
               	if( i > 0)
               		sb.append(":");
               	sb.append(str.subSequence(i * 2, i * 2 + 2));
                }
                macAddr = sb.toString();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Uppercased on return, so "1a:2b:..." becomes "1A:2B:..."; if the service lookup threw
		// before any value was set, an empty string is returned.
		return macAddr == null ? "" : macAddr.toUpperCase();
	}
		
	/*******************************************************************************
	* 函数名称：getRealMacAddress() 
	* 功能描述： 获取手机真实mac地址
	* 参数说明：无
	* 返回值:mac地址
	********************************************************************************/
	public static String getRealMacAddress() {		
		String macAddr = null;
		try {
			WifiManager wifi = (WifiManager) JJUtil.sContext.getSystemService(Context.WIFI_SERVICE);  
			WifiInfo info = wifi.getConnectionInfo();
			// Whatever the Wi-Fi info reports is returned uppercased, with no length check or
			// random substitute; an exception leaves it null and yields an empty string.
			macAddr = info.getMacAddress();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return macAddr == null ? "" : macAddr.toUpperCase();
	}

	/*******************************************************************************
	* 函数名称：getIMEI() 
	* 功能描述： 获取手机IMEI
	* 参数说明：无
	* 返回值:IMEI
	********************************************************************************/
	public static String getIMEI() {
		// The value comes from getSerial, not from the telephony service, so it is the system
		// serial number or the Android ID.
		String IMEI = getSerial();
		JJLog.i(TAG, "getIMEI = getSerial=" + IMEI);
		// A missing, empty or "0" serial is replaced by 15 hex digits of a random long, so in that
		// case the result changes between calls.
		if(IMEI == null || IMEI.length() == 0 || "0".equals(IMEI)) {
			Random r = new Random();
			long l = r.nextLong();
			IMEI = Long.toHexString(l).substring(0, 15);
		}
		JJLog.i(TAG, "getIMEI=" + IMEI);
		return IMEI == null ? "" : IMEI.toUpperCase();
	}
	
	
	/*******************************************************************************
	* 函数名称：getSerial() 
	* 功能描述： 获取手机序列号
	* 参数说明：无 
	* 返回值:序列号
	********************************************************************************/
	public static String getSerial() {
		String serial = null;

		try {
			// ro.serialno is read through reflection on the hidden android.os.SystemProperties
			// class; any reflection failure is logged and leaves serial null.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			// get is a static method, so the receiver passed to invoke is ignored and only the
			// property key matters.
			serial = (String) get.invoke(c, "ro.serialno");
			JJLog.i(TAG, "getSerial,serialno =" + serial);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An empty or missing serial falls back to Settings.Secure.ANDROID_ID; the result can
		// still be null if that lookup returns null.
		if (serial == null || "".equals(serial)) {
			serial = Settings.Secure.getString(JJUtil.sContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			JJLog.i(TAG, "getSerial,ANDROID_ID =" + serial);
		}
		
		return serial;
	}
	
	/*******************************************************************************
	* 函数名称：getRealIMEI() 
	* 功能描述： 获取手机真实IMEI
	* 参数说明：无
	* 返回值:IMEI
	********************************************************************************/
	public static String getRealIMEI() {
		// Same source as getIMEI but without the random fallback: an empty or "0" serial is
		// returned as is, and null becomes "".
		String IMEI = getSerial();
		return IMEI == null ? "" : IMEI.toUpperCase();
	}
	
	/*******************************************************************************
	* 函数名称：getIMSI() 
	* 功能描述： 获取手机IMSI，用于判断手机号和提供资费信息
	* 参数说明：无
	* 返回值:IMSI
	********************************************************************************/
	public static String getIMSI() {
		String IMSI = null;
		
		boolean check = false;
		// When JJPermissionManager.checkPermission reports READ_PHONE_STATE as not available for
		// the current activity, an empty string is returned without querying the telephony
		// service.
		check = JJPermissionManager.checkPermission(JJUtil.sActivity,
				Manifest.permission.READ_PHONE_STATE, "读取手机状态信息", false);
		if (!check) {
			return "";
		}
		
		try {
			TelephonyManager tm = (TelephonyManager) JJUtil.sContext.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null) {
				IMSI = tm.getSubscriberId();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// A null service or a thrown exception leaves IMSI null, which is returned as an empty
		// string.
		return IMSI == null ? "" : IMSI;
	}
	
	/*******************************************************************************
	* 函数名称：getICCID() 
	* 功能描述： 获取手机ICCID，卡的唯一识别号码
	* 参数说明：无
	* 返回值:ICCID
	********************************************************************************/
	public static String getICCID() {
		String ICCID = null;
		try {
			// Any exception from the service, including a denied permission, is caught; a null or
			// failed read yields an empty string.
			TelephonyManager tm = (TelephonyManager) JJUtil.sContext.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null) {
				ICCID = tm.getSimSerialNumber();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ICCID == null ? "" : ICCID;
	}
	
	/*******************************************************************************
	* 函数名称：getProcessor() 
	* 功能描述： 获取手机处理器型号
	* 参数说明：无
	* 返回值:处理器型号
	********************************************************************************/
	public static String getProcessor() {
		String PROCESSOR = null;
		FileInputStream fis = null;
		InputStreamReader ir = null;
		LineNumberReader input = null;
		try {
			// /proc/cpuinfo is read line by line, and the loop stops at the first line containing
			// "Processor" or "model name".
			fis = new FileInputStream(new File("/proc/cpuinfo"));
			ir = new InputStreamReader(fis);
			input = new LineNumberReader(ir);
			String str;
			
			while ((str = input.readLine()) != null){
        // The match is case-sensitive, so the lowercase "processor : 0" lines that number the
        // cores are passed over.
        if (str.indexOf("Processor") > -1){
        	// The value is everything after the first colon, trimmed, e.g. "model name\t: ARMv7
        	// Processor rev 1" gives "ARMv7 Processor rev 1" through either branch.
        	String strCPU = str.substring(str.indexOf(":") + 1, str.length());
        	PROCESSOR = strCPU.trim();
        	break;
        } else if (str.indexOf("model name") > -1) {
        	String strCPU = str.substring(str.indexOf(":") + 1, str.length());
        	PROCESSOR = strCPU.trim();
        	break;
        }
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			// The readers are closed outermost first, in the finally block, so this runs whether
			// or not a line matched.
			try {
				input.close();
				ir.close();
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		// No matching line, or a read error, returns an empty string.
		return PROCESSOR == null ? "" : PROCESSOR;
	}	
	
	/*******************************************************************************
	* 函数名称： getExternalStoragePath()
	* 功能描述：获取SDCARD路径,如果SDCARD不存在，则返回FilesDir路径
	* 参数说明：无
	* 返回值:路径名称
	********************************************************************************/
	public static String getExternalStoragePath(){
		String path = null;
		try{
			// Mounted external storage gives its root path, and any other state gives the app's
			// private files directory; an exception here returns null rather than an empty string.
			boolean sdCardExist = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
			if(sdCardExist){
				path =Environment.getExternalStorageDirectory().getAbsolutePath();
			}else{
				path = JJUtil.sContext.getFilesDir().getAbsolutePath();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return path;
	}
	
	/*******************************************************************************
	* 函数名称： getExternalStorageDirectory()
	* 功能描述：获取SDCARD路径
	* 参数说明：无
	* 返回值:路径名称(String)
	********************************************************************************/
	public static String getExternalStorageDirectory() {
		File sdDir = null;
		try {
			boolean sdCardExist = Environment.getExternalStorageState()   
					.equals(android.os.Environment.MEDIA_MOUNTED);   
			// Unlike getExternalStoragePath there is no fallback: unmounted storage or an
			// exception gives an empty string.
			if(sdCardExist)   
			{                               
				sdDir = android.os.Environment.getExternalStorageDirectory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}   
		return sdDir == null ? "" : sdDir.toString();
	}

	/*******************************************************************************
	* 函数名称： getClientVersion() 
	* 功能描述： 获取客户端版本号
	* 参数说明：无
	* 返回值:版本号(int)
	********************************************************************************/
	public static int getClientVersion(){
		// Returns the integer versionCode of this app's own package, or 0 if the package manager
		// cannot find it.
		int clientVersion = 0;
		try{
			PackageManager pm = JJUtil.sContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(JJUtil.sContext.getPackageName(), 0);
			clientVersion = pi.versionCode;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return clientVersion;	
	}
	
	/*******************************************************************************
	 * 函数名称： getVersionName()
	 * 功能描述： 获取客户端版本号字符串
	 * 参数说明：无
	 * 返回值:版本号(String)
	 ********************************************************************************/
	public static String getVersionName() {
		String versionName;
		try{
			PackageManager pm = JJUtil.sContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(JJUtil.sContext.getPackageName(), 0);
			versionName = pi.versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			// The default version string is used only when this app's own package cannot be found.
			versionName = "1.00.00";
		}
		return versionName;
	}

	/*******************************************************************************
	* 函数名称： getPackageVersion(String packageName) 
	* 功能描述： 获取应用包版本号
	* 参数说明：packageName 应用包名
	* 返回值:版本号
	********************************************************************************/
	public static int getPackageVersion(String packageName){
		// A package that is not installed yields 0.
		int version = 0;
		try{
			PackageManager pm = JJUtil.sContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			version = pi.versionCode;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return version;	
	}
	
	/*******************************************************************************
	* 函数名称： getPackageName() 
	* 功能描述： 获取客户端包名
	* 参数说明：无
	* 返回值:包名称
	********************************************************************************/
	public static String getPackageName(){
		return JJUtil.sContext.getPackageName();	
	}
	
	/*******************************************************************************
	* 函数名称： getApkBuildTime()
	* 功能描述： 返回APK构建时间
	* 参数说明：无
	* 返回值:APK构建时间
	********************************************************************************/
	public static String getApkBuildTime(){
		StringBuffer buffer = new StringBuffer("");
		String compiletime = "";
		try {
			// Reads the text of the bundled asset compiletime.lua; if the asset cannot be opened,
			// an empty string is returned at once.
			AssetManager am = JJUtil.sContext.getAssets();
			InputStream is = null;
			int tempchar;
			try {
				is = am.open("compiletime.lua");
			} catch (IOException e1) {
				return compiletime;
			}
			InputStreamReader ir = new InputStreamReader(is);
			// Characters are read one at a time with the default charset, and every '\r' is
			// dropped, so "a\r\nb" comes back as "a\nb".
			while((tempchar = ir.read()) != -1 ){
				if( (char)tempchar != '\r'){
					buffer.append( (char)tempchar );
				}
			}
			ir.close();
			compiletime = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return compiletime;
	}	
	
	/*******************************************************************************
	* 函数名称： requestLandScape() 
	* 功能描述： 设置横屏
	* 参数说明：无
	* 返回值:无
	********************************************************************************/
	public static void requestLandScape() {
		// The adapter's updateOrientation is called only when the requested orientation is
		// currently portrait, but the landscape request message is posted on every call.
		if (isPortrait()) {
			XiaoMiAdapter.getInstance().updateOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		JJUtil.sendMsgToMain(JJDefine.MSG_REQUEST_LANDSCAPE,null);
	}
	
	/*******************************************************************************
	* 函数名称： requestPortrait()
	* 功能描述： 设置竖屏
	* 参数说明：无
	* 返回值:无
	********************************************************************************/
	public static void requestPortrait() {
		// The adapter hears of portrait only when the current request is not portrait, while the
		// portrait message is posted on every call.
		if (!isPortrait()) {
			XiaoMiAdapter.getInstance().updateOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		JJUtil.sendMsgToMain(JJDefine.MSG_REQUEST_PORTRAIT,null);
	}
	
	/*******************************************************************************
	* 函数名称：isPortrait() 
	* 功能描述：是否为竖屏
	* 参数说明：无
	* 返回值:
	********************************************************************************/
	public static boolean isPortrait() {
		boolean bRet = false;
		// Only the activity's requested orientation is checked, not the current display. PORTRAIT
		// and REVERSE_PORTRAIT count as portrait; SENSOR_PORTRAIT, UNSPECIFIED, any other value
		// and a null activity all give false.
		if (JJUtil.sActivity != null) {
			int orientation = JJUtil.sActivity.getRequestedOrientation();
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
				bRet = true;
			} else {
				bRet = false;
			}
			JJLog.i(TAG, "isPortrait, JJUtil.sActivity.getRequestedOrientation() is "
					+ orientation);
		}
		return bRet;
	}
	
	/*******************************************************************************
	* 函数名称：requestSensorLandScape()
	* 功能描述：设置自适应重力感应横竖屏
	* 参数说明：无
	* 返回值:无
	********************************************************************************/
	public static void requestSensorLandScape() {
		// The sensor-landscape message is posted only when the requested orientation is portrait;
		// otherwise the call does nothing.
		if(isPortrait()) {
			JJUtil.sendMsgToMain(JJDefine.MSG_REQUEST_SENSOR_LANDSCAPE,null);
		}
	}
	
	/*******************************************************************************
	* 函数名称： keepScreenOn(boolean flag)
	* 功能描述： 开启和关闭解锁黑屏
	* 参数说明：flag:true,保持屏幕常亮  flase:关闭保持屏幕常亮
	* 返回值:无
	**
	********************************************************************************/
	public static void keepScreenOn(boolean flag) {
		// The flag travels in a Bundle under JJDefine.TAG_KEEPSCREENON_FLAG, so the window change
		// happens wherever MSG_REQUEST_KEEPSCREENON is handled, not here.
		Bundle bundle = new Bundle();
		bundle.putBoolean(JJDefine.TAG_KEEPSCREENON_FLAG, flag);
		JJUtil.sendMsgToMain(JJDefine.MSG_REQUEST_KEEPSCREENON, bundle);
	}
	
	/*******************************************************************************
	* 函数名称： getStorageSize() 
	* 功能描述： 获取手机和SD卡容量
	* 参数说明：无
	* 返回值:无
	********************************************************************************/
	public static String getStorageSize() {  
		  
        // Builds a JSON object string. Mounted external storage adds its free and total bytes as
        // SDsize and originalSDsize, then the data partition adds phonesize and originalphonesize.
        // Each byte count is block size times a block count, e.g. 4096-byte blocks with 1000000
        // available give SDsize 4096000000.
        String state = Environment.getExternalStorageState();  
        long blockSize ;   
        long blockCount ;  
        long availCount ;  
        String value = null;
        if(Environment.MEDIA_MOUNTED.equals(state)) {  
            File sdcardDir = Environment.getExternalStorageDirectory();  
            StatFs sf = new StatFs(sdcardDir.getPath());  
            // The int results of these StatFs getters are widened into long variables, so the
            // products below are computed in 64 bits.
            blockSize = sf.getBlockSize();  
            blockCount = sf.getBlockCount();  
            availCount = sf.getAvailableBlocks();                 
            JJLog.d("", "block大小:"+ blockSize+",block数目:"+ blockCount+",总大小:"+blockSize*blockCount/1024+"KB");  
            JJLog.d("", "可用的block数目：:"+ availCount+",剩余空间:"+ availCount*blockSize/1024+"KB");  
            // The object is left open here; the data-partition keys and the closing brace are
            // appended below.
            value = "{\"SDsize\":" + availCount*blockSize + ",\"originalSDsize\":" + blockSize*blockCount;
        }
  
        // The data partition is measured whether or not external storage is mounted.
        File root = Environment.getDataDirectory();  
        StatFs sf = new StatFs(root.getPath());  
        blockSize = sf.getBlockSize();  
        blockCount = sf.getBlockCount();  
        availCount = sf.getAvailableBlocks();  
        JJLog.d("", "block大小:"+ blockSize+",block数目:"+ blockCount+",总大小:"+blockSize*blockCount/1024+"KB");  
        JJLog.d("", "可用的block数目：:"+ availCount+",可用大小:"+ availCount*blockSize/1024+"KB");  
        // When external storage was not mounted, value is still null, so a fresh object holding
        // only the phone keys is started.
        if(null != value){
        	value += ",\"phonesize\":" + availCount*blockSize + ",\"originalphonesize\":" + blockSize*blockCount + "}";
        }else{
        	value = "{\"phonesize\":" + availCount*blockSize + ",\"originalphonesize\":" + blockSize*blockCount + "}";
        }
        JJLog.d("", value);
        return value;
	}
	
	/**
	 * Lua callback id that BatteryReceiver sends its JSON to; unRegisterBatteryReceiver releases
	 * it and resets it to 0.
	 */
	private static int batteryForLuaCallBack_ = 0;
	public static void registerBatteryReceiver(int batteryForLuaCallBack){
		// BatteryReceiver reads this field on every broadcast, so it is set before the
		// registration message is posted.
		batteryForLuaCallBack_ = batteryForLuaCallBack;
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_TAG, "battery");
		// Registration itself is requested by a MSG_REGISTER_RECEIVER message tagged "battery".
		JJUtil.sendMsgToMain(JJDefine.MSG_REGISTER_RECEIVER,bundle);
	}
	
	private static BatteryReceiver batteryReceiver = null;
	public  static void registerBatteryReceiver(){
		// The receiver is kept in the field so unRegisterBatteryReceiver can unregister it later.
		batteryReceiver = new BatteryReceiver();
		// 注册电池信息接收器
			IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

			// Besides ACTION_BATTERY_CHANGED, the low, okay and power-connected broadcasts also
			// reach onReceive. Their extras may lack level and scale, and getInt then returns 0.
			batteryFilter.addAction(Intent.ACTION_BATTERY_LOW); // 电池电量低
			batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY); // 电池由低电量恢复

			batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);

			JJUtil.sContext.registerReceiver(batteryReceiver, batteryFilter);
	}
	
	public static void unRegisterBatteryReceiver() {
		if(batteryReceiver != null)
		{
			// Unregistering only while a receiver is held avoids the IllegalArgumentException
			// thrown for a receiver that is not registered; the Lua callback is released either
			// way.
			JJUtil.sContext.unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		JJUtil.ReleaseLuarFunction(batteryForLuaCallBack_);
		batteryForLuaCallBack_ = 0;
	}
	
	private static class BatteryReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if(null != extras)
				{
					int batteryLevel = extras.getInt(BatteryManager.EXTRA_LEVEL);
					int batteryScale = extras.getInt(BatteryManager.EXTRA_SCALE);
					// A zero scale, as in broadcasts without battery extras, keeps the previous
					// percentage instead of dividing by zero; e.g. level 37 of scale 100 gives 37,
					// and level 3 of scale 4 gives 75.
					if (batteryScale != 0) {
						// 已除去%
						m_nBatteryPercent = batteryLevel * 100 / batteryScale;
					}
					// 取得电池状态
					int state = extras.getInt(BatteryManager.EXTRA_STATUS);
					// The status is stored even when the scale was zero. Both values then go to
					// the Lua callback as JSON such as {"batterypercent":75,"batterystate":2}.
					m_nBatteryState = state;
					JJUtil.RefreshByGL(batteryForLuaCallBack_,
							"{\"batterypercent\":" + m_nBatteryPercent + ",\"batterystate\":" + m_nBatteryState + "}");
				}
			}
		}
		
	}
	
	/*******************************************************************************
	* 函数名称： getMaxMemory() 
	* 功能描述： 获取可用最大内存空间
	* 参数说明：无
	* 返回值:内存大小
	********************************************************************************/
	public static String getMaxMemory(){
		Runtime runtime = Runtime.getRuntime();
		JJLog.i(TAG, "getMaxMemory=" + runtime.maxMemory());
		// The runtime's maximum heap size in bytes, as a decimal string.
		return String.valueOf(runtime.maxMemory());
	}
	
	/*******************************************************************************
	* 函数名称： getAvailableMemory() 
	* 功能描述： 获取瞬间可用内存空间
	* 参数说明：无
	* 返回值:内存大小
	********************************************************************************/
	public static float getAvailableMemory(){
		JJLog.i(TAG, "getAvailableMemory IN");
		ActivityManager am = (ActivityManager)JJUtil.sContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	  am.getMemoryInfo(mi);
	  JJLog.i(TAG, "getAvailableMemory=" + Formatter.formatFileSize(JJUtil.sContext,mi.availMem));
		// Available system memory in bytes from ActivityManager.MemoryInfo, returned as a float.
		return mi.availMem;
	}

	/*******************************************************************************
	 * 功能描述： 震动
	 * @param sPattern
	 * 参数说明：sPattern 震动模式，以逗号分隔的毫秒数
	 * @param repeat
	 *         重复参数
	 ********************************************************************************/
	public static void vibrate(String sPattern, int repeat) {
		JJLog.i(TAG, "vibrate, pattern = " + sPattern + ", repeat = " + repeat);
		Vibrator vibrator = (Vibrator) JJUtil.sContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// The pattern is comma-separated milliseconds alternating off and on, e.g.
			// "0,200,100,200" waits 0, vibrates 200, pauses 100, vibrates 200. repeat is the index
			// to loop from, or -1 for no repeat. A non-numeric entry, including one with spaces,
			// throws NumberFormatException.
			String[] sArrPattern = sPattern.split(",");
			long[] lArrPattern = new long[sArrPattern.length];
			int nIndex = 0;
			for (; nIndex < sArrPattern.length; ++nIndex) {
				lArrPattern[nIndex] = Long.valueOf(sArrPattern[nIndex]);
			}
			vibrator.vibrate(lArrPattern, repeat);
		}
	}

	/*******************************************************************************
	 * 功能描述： 停止震动
	 ********************************************************************************/
	public static void cancelVibrate() {
		Vibrator vibrator = (Vibrator) JJUtil.sContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	/*******************************************************************************
     * 获得屏幕亮度值
     * 范围为0至255
     */  
    public static int getLightness() {  
        // Returns -1 when the brightness setting cannot be read; otherwise it returns the stored
        // system value.
        int lightness = android.provider.Settings.System.getInt(JJUtil.sContext.getContentResolver(),android.provider.Settings.System.SCREEN_BRIGHTNESS,-1);  
        return lightness;          
    }  
      
    /*******************************************************************************
     * 设置亮度
     * @param value
     */  
    public static void setLightness(int value) { 
    	try {
    		// Writes the system-wide brightness first, then this window's own brightness; a
    		// failure at either step shows a toast instead of throwing.
    		android.provider.Settings.System.putInt(JJUtil.sContext.getContentResolver(), 
        			android.provider.Settings.System.SCREEN_BRIGHTNESS, value);  
            WindowManager.LayoutParams lp = JJUtil.sActivity.getWindow().getAttributes();  
            // Window brightness is a fraction from 0 to 1, and values of 0 or below are raised to
            // 1 first, e.g. 128 gives about 0.502 and 0 gives about 0.004.
            lp.screenBrightness = (value <= 0 ? 1 : value) / 255f;  
            JJUtil.sActivity.getWindow().setAttributes(lp);  
        } catch (Exception localException) {
        	Toast.makeText(JJUtil.sContext, "无法改变亮度", Toast.LENGTH_SHORT).show();
        }
    }  
    
	/*******************************************************************************
     * 判断是否开启了自动亮度调节
     */
    public static boolean isAutoBrightness() {  
    	boolean automaticBrightness = false;  
    	ContentResolver contentResolver = JJUtil.sContext.getContentResolver();
        try {
        	// getInt without a default throws SettingNotFoundException when the mode is absent;
        	// that shows a toast and returns false.
        	automaticBrightness = android.provider.Settings.System.getInt(contentResolver,  
                                          android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception localException) {
        	Toast.makeText(JJUtil.sContext, "无法获取亮度", Toast.LENGTH_SHORT).show();
        }
        return  automaticBrightness;   
    }
    
    /*******************************************************************************
    * 关闭亮度自动调节
    ********************************************************************************/
    public static void stopAutoBrightness() {  
        // This write is not wrapped in try, so a refused settings write reaches the caller as an
        // exception.
        android.provider.Settings.System.putInt(JJUtil.sContext.getContentResolver(),  
                                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,  
                                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);  
    }  
   
   /*******************************************************************************
    * 从手动调节模式切换到自动调节模式
    ********************************************************************************/ 
    public static void startAutoBrightness() {  
    	android.provider.Settings.System.putInt(JJUtil.sContext.getContentResolver(), 
    			android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,  
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    //获取DCIM目录路径，不存在时返回空串
    public static String getDcimPath(){
    	File sdDir = null;
			// Returns the public DCIM directory only if it already exists; the directory is not
			// created here.
			sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (sdDir != null && sdDir.exists()) {
				return sdDir.getAbsolutePath();
			} else {
				return "";
			}  	
    }
    
    public static void updateDcimFile(String file) {
		if (JJUtil.sContext == null || file == null) {
			return;
		}
		try {
			File ft = new File(file);
			String fName = ft.getName();
			// The title is the name before its first dot, e.g. "img.v1.jpg" gives "img"; a name
			// without a dot is used whole.
			int pos = fName.indexOf(".");
			String title = pos < 0 ? fName : fName.substring(0, pos);
			ContentValues newValues = new ContentValues(6);

			newValues.put(MediaStore.Images.Media.TITLE, title);
			newValues.put(MediaStore.Images.Media.DISPLAY_NAME, fName);
			newValues.put(MediaStore.MediaColumns.DATA, ft.getPath());
			// DATE_MODIFIED is stored in seconds, hence the division of the millisecond clock by
			// 1000.
			newValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System
					.currentTimeMillis() / 1000);
			newValues.put(MediaStore.MediaColumns.SIZE, ft.length());
			// The MIME type is set to JPEG regardless of the file's extension.
			newValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
			ContentResolver resolver = JJUtil.sContext.getContentResolver();
			// Inserts a new MediaStore images row pointing at the file path; any failure is
			// ignored without logging.
			resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
		} catch (Exception e) {
		}
	}
    
    
   //获取客户端的名称
    public static String getApplicationName() {
         String strGameName  = null;
         PackageManager packageManager = null;
         packageManager = JJUtil.sContext.getPackageManager();
         String pkg = JJUtil.sContext.getPackageName();
         if (packageManager != null && pkg != null) {
              PackageInfo pkgInfo = null;
              try {
                    pkgInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
              } catch (PackageManager.NameNotFoundException e) {
                         e.printStackTrace();
             }
              if (pkgInfo != null) {
                   strGameName = packageManager.getApplicationLabel(pkgInfo.
                            applicationInfo).toString();
              }
        }
         // If the package lookup failed or gave no label, a fixed default name is returned.
         if (strGameName == null) {
              strGameName = "JJ 比赛";
        }
         return strGameName;
   }
}
