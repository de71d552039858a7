/*
 * Static helper hub for the app. It holds the Context, activity and handler passed in from
 * outside. Most bridge calls pack their arguments into a Bundle and pass them to sendMsgToMain,
 * which queues a numbered message on that handler for the activity side to act on. Other helpers
 * act directly through the stored Context: launching or uninstalling packages, measuring installed
 * package sizes into a shared map that a later getter reads, reading channel values from the APK
 * and its metadata, deciding whether to start the push service, and building, saving and clearing
 * QR code images. Most helpers use the static fields without null checks, so the setters must run
 * before them.
 */
package cn.jj.base.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.widget.Toast;

import cn.jj.base.JJActivity;
import cn.jj.base.JJActivityHandler;
import cn.jj.base.JJDefine;
import cn.jj.base.R;
import cn.jj.base.duoku.DuoKuAdapter;
import cn.jj.base.log.JJLog;
import cn.jj.base.pay.TelecomSmsPayController;
import cn.jj.base.pushservice.PushService;
import cn.jj.base.web.WebUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JJUtil {
    private static final String TAG = "JJUtil";

    /**
     * Process-wide references filled by the setters below; most helpers dereference them directly,
     * so they must be set before those helpers run.
     */
    public static Context sContext = null;
    public static JJActivity sActivity = null;
    public static JJActivityHandler sHandler = null;

    public static int sFrameTick = 33;

    public static boolean sGLRenderPause = false;
    public static Integer sGLCallSignal = 0;
    public static boolean s2dxPause = false;

    public static boolean sRenderAfterTouch = true;

	/**
	 * Maps package name to formatted size text. The observer in computeInstalledGamesSize fills it
	 * asynchronously and getInstalledGameSize reads it; the concurrent map lets observer callbacks
	 * write while other threads read.
	 */
	private static Map<String, String> mInstalledGameSizeMap = new ConcurrentHashMap<String, String>();

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setActivity(JJActivity activity) {
        sActivity = activity;
    }

    public static JJActivity getActivity() {
        return sActivity;
    }

    public static void setHandler(JJActivityHandler handler) {
        JJLog.i(TAG, "setHandler IN, handler=" + handler);
        sHandler = handler;
    }

    public static JJActivityHandler getHandler() {
        JJLog.i(TAG, "getHandler IN, sHandler=" + sHandler);
        return sHandler;
    }

    /**
     * Builds a message carrying msgId and the optional data, and queues it on the stored handler
     * so the work runs on that handler's thread. With no handler set, the message is silently
     * dropped, so every wrapper built on this method does nothing until setHandler is called.
     */
    public static void sendMsgToMain(int msgId, Bundle msgData) {
        JJLog.i(TAG, "sendMsgToMain IN, sHandler=" + sHandler);
        if (sHandler != null) {
            Message msg = sHandler.obtainMessage(msgId);
            if (msgData != null) {
                msg.setData(msgData);
            }
            sHandler.sendMessage(msg);
        }
    }

    /**
     * Prefers the stored handler, otherwise posts through a new Handler bound to the main looper,
     * so unlike sendMsgToMain the runnable is never dropped for lack of a handler.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (sHandler != null) {
            sHandler.post(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Only the integer callback id travels to the handler side, which performs the release.
     */
    public static void ReleaseLuarFunction(int callback){
    	JJLog.d(TAG, "ReleaseLuarFunction callback = "+callback);
    	Bundle bundle = new Bundle();
    	bundle.putInt(JJDefine.TAG_CALLBACK, callback);
    	sendMsgToMain(JJDefine.MSG_RELEASE_LUA_FUNCTION, bundle);
    }
    /**
     * computeInstalledGamesSize calls this with an empty JSON string purely as a completion signal
     * for its callback id.
     */
    public static void RefreshByGL(int callback, String jsondata){
    	Bundle bundle = new Bundle();
    	bundle.putInt(JJDefine.TAG_CALLBACK, callback);
    	bundle.putString(JJDefine.TAG_JSONDATA, jsondata);
    	sendMsgToMain(JJDefine.MSG_REFRESH_BY_GL, bundle);
    	
    }

    public static void setFrameTick(int tick) {
        sFrameTick = tick;
    }

    /**
     * Opens the system package installer on a file URI; NEW_TASK is needed because sContext need
     * not be an activity, and EXCLUDE_FROM_RECENTS keeps the installer out of the recents list.
     */
    public static void installApk(String apkFilePath){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		sContext.startActivity(intent);
	}

	/**
	 * Starts the system uninstall prompt through a package: URI; the user confirms there, so this
	 * returns before anything is removed.
	 */
	public static void unInstallGame(String packageName) {
		Uri uri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		sContext.startActivity(intent);
    }

    /**
     * Starts the command in a new process without waiting for it or reading its output; any
     * failure is only printed.
     */
    public static void execCmd(String cmd) {
        // 执行命令
        JJLog.i(TAG, "execCmd cmd : " + cmd);

		try {
			Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * checkJJPushService runs first, so the push service may be started before the process ends.
     * When DuoKuAdapter reports its mode, exiting is left to the handler through MSG_DUOKU_LOGOUT
     * and this process keeps running.
     */
    public static void exitApp() {
        JJLog.d(TAG, "JJUtil exitApp.");
        checkJJPushService();
        //如果DK签名，交由DK处理
        if (DuoKuAdapter.getInstance().isDuoku()) {
            sendMsgToMain(JJDefine.MSG_DUOKU_LOGOUT, null);
        } else {
            System.exit(0);
        }
    }
    // state为true时先结束当前Activity再退出
    public static void exitApp(boolean state) {
        JJLog.d(TAG, "JJUtil exitApp. state = "+state);
        checkJJPushService();
        //如果DK签名，交由DK处理
        if (DuoKuAdapter.getInstance().isDuoku()) {
            sendMsgToMain(JJDefine.MSG_DUOKU_LOGOUT, null);
        } else {
        	// sActivity is finished without a null check, so it must be set whenever state is
        	// true; System.exit follows at once.
        	if(state){
        		sActivity.finish();
        	}
            System.exit(0);
        }
    }

    public static void finishMainActivity() {
        sendMsgToMain(JJDefine.MSG_FINISH_MAIN_ACTIVITY, null);
    }


    /**
     * True only when getApplicationInfo finds the package; GET_UNINSTALLED_PACKAGES also matches
     * packages uninstalled with their data kept. Null or empty names return false without a
     * lookup.
     */
    public static boolean gameExist(String packageName) {
        boolean ret = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                sContext.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                ret = true;
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
        return ret;
    }

    /**
     * A non-empty launchPath is taken as the activity class inside packageName. Otherwise the
     * package's default launch intent is looked up, which is null when the package is missing or
     * has no launcher entry.
     */
    public static void enterGame(String packageName, String launchPath, String param) {

        JJLog.d(TAG, "enterGame packageName=" + packageName + ",launchPath=" + launchPath + ", param=" + param);
        Intent intent = null;

        if (launchPath != null && !"".equals(launchPath)) {
            // 存在该地址，直接用该地址启动
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, launchPath));
        } else {
            // 得到启动的地址
            PackageManager packageManager = sContext.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(packageName);
        }

        // 未安装或无启动入口
        if (intent == null) {
            return;
        }

        // The extra is attached only when param is non-null; an empty string is still sent.
        if (param != null) {
            intent.putExtra("param", param);
        }
        // NEW_TASK lets a non-activity context start another app; a start failure is printed
        // instead of thrown.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
			sContext.startActivity(intent);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }

    // 得到MD5信息
    public static String getMD5(String s) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(s.getBytes());
            byte[] m = messagedigest.digest();
            return byteToHexString(m);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Writes two lowercase hex characters per byte, high nibble first, into a 32-character buffer
     * sized for a 16-byte MD5 digest. The & 0xf drops sign extension, so byte 0x3A gives '3' and
     * 'a', and 0xFF gives 'f' and 'f'.
     */
    private static String byteToHexString(byte[] m) {
        char ac[] = new char[16 * 2];
        int k = 0;
        for (byte byte0 : m) {
            ac[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            ac[k++] = HEX_DIGITS[byte0 & 0xf];
        }

        String s = new String(ac);
        return s;
    }

    static private final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW for it; nothing here catches the
     * platform exception thrown when no such activity exists.
     */
    public static void openSystemBrowser(String url) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        sContext.startActivity(intent);
    }

    /**
     * Shows a short toast on the stored activity and does nothing when none is set.
     */
    public static void prompt(String prompt) {
        if (sActivity != null) {
            Toast.makeText(sActivity, prompt, Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Returns false only when the package's flags mark it as installed on external storage;
	 * internal installs, unknown packages and a null package manager all return true.
	 */
	public static boolean getInstalledGameLocation(String packageName){
        boolean ret = true;

		try {
			PackageManager pm = sContext.getPackageManager();
			if (pm != null){
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
		        if (appInfo != null) {
		        	if (0 != (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE)) {
		        		ret = false;
		        	}
		        }
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ret;
	}

    /**
     * Splits the comma-separated list and asks the package manager for each package's size through
     * getPackageSizeInfo, found by reflection; results arrive later on the observer. For example,
     * "a,b,c" gives length 3, and the Lua callback fires only after the third report brings
     * completed to 3.
     */
    public static void computeInstalledGamesSize(final String packageNameList, final int luaFunctionId) {
		JJLog.d(TAG, "computeInstalledGamesSize packageNameList = " + packageNameList);
		if (packageNameList != null && !"".equals(packageNameList)){
	        // 取得包名
	        final String [] packageNames = packageNameList.split(",");
	        JJLog.d(TAG , "computeInstalledGamesSize packageNames = "+ packageNames);
	        if (packageNames != null) {
	        	final int length = packageNames.length;
		        if (length > 0){
                    // 本次计算已完成的包数
                    final AtomicInteger completed = new AtomicInteger();
                    // One observer serves every package in this call; the shared counter, not the
                    // order of callbacks, decides when all have reported.
                    IPackageStatsObserver.Stub mStatsObserver = new IPackageStatsObserver.Stub() {

                        @Override
                        public void onGetStatsCompleted(PackageStats pStats,
                                boolean succeeded) throws RemoteException {

                            // Only code and data sizes are added, so the cache size is not part of
                            // the stored total.
                            long datasize = pStats.dataSize;
                            long codesize = pStats.codeSize;

                            long totalsize = datasize + codesize;
                            JJLog.d(TAG , "onGetStatsCompleted datasize = "+ datasize +" codesize = "+codesize +" totalsize = "+totalsize);

                            String size = Formatter.formatFileSize(sContext, totalsize);

                            // Entries are keyed by the package name reported in the stats, and a
                            // later call for the same package overwrites the earlier text.
                            mInstalledGameSizeMap.put(pStats.packageName,size);

                            // The map is updated on every report, but the callback fires only when
                            // luaFunctionId is positive; succeeded is not read, so any report
                            // counts toward completion.
                            if (completed.incrementAndGet() == length && luaFunctionId > 0){
                                // 全部检测完
                                JJUtil.RefreshByGL(luaFunctionId, "");
                            }
                        }
                    };

                    for (int i = 0; i < length; i++){
                        try {
                            PackageManager pm = sContext.getPackageManager();
                            if (pm != null) {
                                final Method getPackageSizeInfo;
                                // From API 17 the method takes an extra user id. It is passed as
                                // myUid() / 100000 because Android gives each user a block of
                                // 100000 UIDs. Older versions use the two-argument form.
                                if (DeviceUtil.getSysSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    getPackageSizeInfo = pm
                                            .getClass().getDeclaredMethod(
                                                    "getPackageSizeInfo", String.class, int.class,
                                                    IPackageStatsObserver.class);
                                    getPackageSizeInfo.invoke(pm,
                                            packageNames[i], android.os.Process.myUid() / 100000, mStatsObserver);
                                } else {
                                    getPackageSizeInfo = pm
                                            .getClass().getDeclaredMethod(
                                                    "getPackageSizeInfo", String.class,
                                                    IPackageStatsObserver.class);
                                    getPackageSizeInfo.invoke(pm,
                                            packageNames[i], mStatsObserver);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

		}
    }

    /**
     * Reads the text cached by computeInstalledGamesSize; a package not yet measured, or stored as
     * empty, reports "0MB".
     */
    public static String getInstalledGameSize(String packageName) {
        String gameSize = mInstalledGameSizeMap.get(packageName);
        if (gameSize == null || "".equals(gameSize)) {
            gameSize = "0MB";
        }
        return gameSize;
    }
    
	/**
	 * The pay dialog and web activity are closed directly on the calling thread, while share
	 * teardown is only queued and runs later on the handler.
	 */
	public static void finishThirdActivity() {
        JJLog.i(TAG, "finishThirdActivity IN");
        // 中国电信边玩边刷
        TelecomSmsPayController.closeDialog();
        WebUtil.closeWebActivity();
        sendMsgToMain(JJDefine.MSG_DESTROY_SHARE, null);
	}

    private static void closeBBS() {
    }

    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) sContext.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    /**
     * True only when the screen is on and a running process whose name equals packageName has
     * foreground importance; the process name equals the package name only for an app's default
     * process.
     */
    private static boolean isTopActivity(String packageName) {
        boolean back = false;
        PowerManager powerManager = (PowerManager) sContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager.isScreenOn()) {
            ActivityManager mActivityManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = mActivityManager.getRunningAppProcesses();

            if (runningProcesses.size() != 0) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    JJLog.d(TAG, Integer.toString(processInfo.importance));
                    JJLog.d(TAG, processInfo.processName);
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && processInfo.processName.equals(packageName)) {
                        back = true;
                        break;
                    }
                }
            } else {
                back = false;
            }
        } else {
            back = false;
        }

        return back;
    }

    /**
     * Negates isTopActivity for this app's own package, so a screen-off device counts as
     * background even when the app is in front.
     */
    public static boolean isAppBackground() {
        String packageName = sContext.getApplicationInfo().packageName;
        boolean top = isTopActivity(packageName);
        JJLog.d(TAG, "isAppBackground, packageName=" + packageName + ", top=" + top);

        return !top;
    }

    /**
     * Only forwards the number to the handler under MSG_CALL; any dialing happens there.
     */
    public static void call(String phoneNumber) {
    	JJLog.i(TAG, "call phoneNumber = " + phoneNumber);
        Bundle bundle = new Bundle();
        bundle.putString(JJDefine.TAG_PARAM, phoneNumber);
        sendMsgToMain(JJDefine.MSG_CALL, bundle);
    }

    /**
     * Opens the installed APK as a zip, finds the first entry under META-INF/channel_, and returns
     * the third underscore-separated part of its name. For example, "META-INF/channel_x_123"
     * splits into "META-INF/channel", "x" and "123", giving "123". Fewer parts, no match, a null
     * context or an IO error give the empty string.
     */
    public static String getPromoterSubCid() {

        // 定义获取的参数名的前半部分
        final String fNAME = "META-INF/channel_";

        String cid = "";
        if (sContext != null) {
            ApplicationInfo appinfo = sContext.getApplicationInfo();
            if (appinfo != null) {
                String sourceDir = appinfo.sourceDir;

                ZipFile zipfile = null;
                try {
                    zipfile = new ZipFile(sourceDir);
                    Enumeration<? extends ZipEntry> entries = zipfile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        if (entry.getName().startsWith(fNAME)) {

                            // 获取转换后的字符串
                            String entryName = entry.getName();
                            String[] strList = entryName.split("_");
                            // 只取字段的第三部分,表示subcid
                            if (strList != null && strList.length > 2) {
                                cid = strList[2];
                            }

                            // The scan stops at the first matching entry even when it has too few
                            // parts, so later channel entries are never considered.
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the scan threw, so the zip is always closed once opened.
                    if (zipfile != null) {
                        try {
                            zipfile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        return cid;
    }

    /**
     * 获取推广渠道号
     */
    private static String getPromoterId() {
        String promoterId = "";
        try {
            ApplicationInfo appInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(),
                    PackageManager.GET_META_DATA);

            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    final int promoterInt = appInfo.metaData.getInt("PROMOTER_ID");
                    promoterId = String.valueOf(promoterInt);
                } else {
                    JJLog.d(TAG, "promoterId error info.metaData null");
                }
            } else {
                JJLog.d(TAG, "promoterId error info null");
            }
            JJLog.d(TAG, "promoterId = " + promoterId);
        } catch (Exception e) {
            JJLog.d(TAG, "promoterId error");
            e.printStackTrace();
        }
        return promoterId;
    }

    /**
     * Nothing is started here; the handler receives the package name and data under
     * MSG_START_PLUGIN_ACTIVITY.
     */
    public static void startAPKActivity(String name, String data) {
        JJLog.i(TAG, "startAPKActivity name : " + name + ", data : "
                + data);
        Bundle bundle = new Bundle();
        bundle.putString(JJDefine.TAG_PARAM, data);
        bundle.putString(JJDefine.TAG_PACKAGE_NAME, name);
        sendMsgToMain(JJDefine.MSG_START_PLUGIN_ACTIVITY, bundle);
    }

    /**
     * Register flag, sensor type, delay and callback id travel in one bundle; registration itself
     * happens where the handler processes the message.
     */
    public static void registerSensor(boolean a_bRegister,
                                      int a_nSensorType, int a_nSensorDelay, int callback) {
        JJLog.d(TAG, "registerSensor, a_nSensorType = " + a_nSensorType + ", callback = "+callback);
        Bundle bundle = new Bundle();
        bundle.putBoolean(JJDefine.TAG_IS_REGISTER, a_bRegister);
        bundle.putInt(JJDefine.TAG_SENSOR_TYPE, a_nSensorType);
        bundle.putInt(JJDefine.TAG_SENSOR_DELAY, a_nSensorDelay);
        bundle.putInt(JJDefine.TAG_CALLBACK, callback);
        sendMsgToMain(JJDefine.MSG_REGISTER_SENSOR, bundle);
    }

    public static void registerGPSListener(boolean a_bRegister, int callback) {
        JJLog.d(TAG, "registerGPSListener, a_bRegister = " + a_bRegister + ", callback = "+callback);
        Bundle bundle = new Bundle();
        bundle.putBoolean(JJDefine.TAG_IS_REGISTER, a_bRegister);
        bundle.putInt(JJDefine.TAG_CALLBACK, callback);
        sendMsgToMain(JJDefine.MSG_REGISTER_GPS_LISTENER, bundle);
    }

    /**
     * Only the callback id is sent; the location lookup and its reply are handled on the handler
     * side.
     */
    public static void getBaiduLocationInfo(int callback) {
        JJLog.d(TAG, "getLocationInfo, callback = "+callback);
        Bundle bundle = new Bundle();
        bundle.putInt(JJDefine.TAG_CALLBACK, callback);
        sendMsgToMain(JJDefine.MSG_GET_BAIDU_LOCATION_INFO, bundle);
    }

    /**
     * The register flag travels under TAG_SMS_IDENTIFY rather than TAG_IS_REGISTER as in the other
     * listener calls, so the receiving side must read that key.
     */
    public static void registerSMSIdentityListener(boolean a_bRegister, int callback) {
        JJLog.d(TAG, "registerSMSListener, a_bRegister = " + a_bRegister + ", callback = "+callback);
        Bundle bundle = new Bundle();
        bundle.putBoolean(JJDefine.TAG_SMS_IDENTIFY, a_bRegister);
        bundle.putInt(JJDefine.TAG_CALLBACK, callback);
        sendMsgToMain(JJDefine.MSG_GET_SMS_IDENTIFY_INFO, bundle);
    }

    /**
     * 启动推送服务
     */
    public static void checkJJPushService() {
        JJLog.i(TAG, "Service checkJJPushService In");

        if (JJUtil.checkNetWarnState()) {
            return;
        }

        boolean isServiceRunning = false;

        ActivityManager manager = (ActivityManager) sActivity
        		.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (PushService.class.getName()
                    .equals(service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }

        JJLog.i(TAG, "Service isServiceRunning--->" + isServiceRunning);

        if (!isServiceRunning) {
        	Intent i = new Intent(sActivity, PushService.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sActivity.startService(i);
        }
    }

	public static void setRenderAfterTouch(boolean flag){
		sRenderAfterTouch = flag;
	}

    /**
     * 具体推广渠道需要显示
     *
     * @return true 不启动服务
     */
    public static boolean checkNetWarnState() {
        boolean state = false;
        if (checkWarnPromoters()) { // 指定推广渠道
            SharedPreferences settings = sContext.getSharedPreferences(
                    "Cocos2dxPrefsFile", Context.MODE_PRIVATE);
            if (settings != null) {
                state = settings.getBoolean("show_promoter_warn", true);
                JJLog.i(TAG, "checkNetWarnState iswarn=" + state);
            }
        }
        return state;
    }

    /**
     * True when the promoter id falls in 40001 to 40011 or 42000 to 42999, both ends inclusive.
     * For example, 40005 sets condition1, 42999 sets condition2, and 41000 sets neither; an empty
     * id stays 0 and matches neither.
     */
    private static boolean checkWarnPromoters() {
        String tmp = getPromoterId();
        int promoter = 0;
        boolean condition1 = false;
        boolean condition2 = false;
        if (!"".equals(tmp)) {
            promoter = Integer.valueOf(tmp);
        }
        if (40001 <= promoter && promoter <= 40011) {
            condition1 = true;
        }
        if (42000 <= promoter && promoter <= 42999) {
            condition2 = true;
        }
        JJLog.i(TAG, "checkWarnPromoters promoter=" + promoter + " condition1="
                + condition1 + " condition2=" + condition2);
        return condition1 || condition2;
    }

    /**
     * Half the side of the square logo window, overwritten with size / 10 at the start of every
     * createQRCodeWithLogo call; 50 matches the default size of 500.
     */
    private static int IMAGE_HALFWIDTH = 50;
    /**
     * Encodes text into a size by size QR matrix using UTF-8 and error-correction level H, whose
     * redundancy lets the code still scan with a logo over its centre. The logo is scaled into the
     * centre window, and other pixels become opaque black or white from the matrix. Only
     * WriterException is caught, returning null.
     */
    public static Bitmap createQRCodeWithLogo(String text, int size,
            Bitmap mBitmap) {
        Bitmap bitmap = null;
        try {
            IMAGE_HALFWIDTH = size / 10;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            BitMatrix bitMatrix = new QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, size, size, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // With size 500, halfW and halfH are 250 and IMAGE_HALFWIDTH is 50, so the logo window
            // covers x and y strictly between 200 and 300.
            int halfW = width / 2;
            int halfH = height / 2;

            Matrix m = new Matrix();
            // The scale factors fit the logo into a square of side 2 * IMAGE_HALFWIDTH; a 200 by
            // 200 logo at size 500 scales by 100 / 200 = 0.5 both ways.
            float sx = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getHeight();
            m.setScale(sx, sy);// 设置缩放信息

            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                    mBitmap.getHeight(), m, false);

            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // 中间区域绘制logo
                    if (x > halfW - IMAGE_HALFWIDTH
                            && x < halfW + IMAGE_HALFWIDTH
                            && y > halfH - IMAGE_HALFWIDTH
                            && y < halfH + IMAGE_HALFWIDTH) {

                        // The window is shifted into logo coordinates, so x = 201 reads logo
                        // column 201 - 250 + 50 = 1, and likewise for y.
                        pixels[y * width + x] = mBitmap.getPixel(x - halfW
                                + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
                    } else {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * size + x] = 0xff000000;
                        } else {
                            pixels[y * size + x] = 0xffffffff;
                        }
                    }
                }
            }

            // ARGB_8888 keeps the full opaque colours written into the pixel array.
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Uses a 500-pixel square, which makes the logo window 100 pixels wide.
     */
    public static Bitmap createQRCodeWithLogo(String text, Bitmap mBitmap) {

        return createQRCodeWithLogo(text, 500, mBitmap);

    }

    /**
     * Writes bmp only if no file exists at path yet, creating parent folders first; an existing
     * file returns false untouched. Any capture format containing jpg or jpeg, in any case,
     * selects JPEG, otherwise PNG; quality 80 is ignored for PNG. A failed compress closes the
     * stream and deletes the partial file.
     */
    @SuppressLint("DefaultLocale")
	private static boolean saveImage(String path, String captureFormat, Bitmap bmp) throws IOException{
        boolean bResult = false;
        File file = new File(path);
        if (!file.exists()) {
			File folder = file.getParentFile();
			if(!folder.exists()){
				folder.mkdirs();
			}
			file.createNewFile();
            FileOutputStream fos = new FileOutputStream(path);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
			if( captureFormat.toLowerCase().contains("jpg")
					|| captureFormat.toLowerCase().contains("jpeg") ){
				compressFormat = Bitmap.CompressFormat.JPEG;
			}
			boolean compressed = bmp.compress(compressFormat, 80, fos);
			if(compressed){
				fos.flush();
				fos.close();
			}else{
				fos.close();
				if(file.exists()){// 错误的文件需要删除
					file.delete();
				}

			}
			bResult = compressed;
        }else{
            bResult = false;
        }
        return bResult;
	}

	/**
	 * A missing path counts as success; otherwise it dispatches to deleteFile or the recursive
	 * deleteDirectory.
	 */
	public static boolean deleteCache(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
	}

	/**
	 * Because of short-circuiting, delete runs only after isFile and exists pass; each outcome is
	 * also printed to standard output.
	 */
	public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists() && file.delete()) {
            System.out.println("删除单个文件" + fileName + "成功！");
            return true;
        } else {
            System.out.println("删除单个文件" + fileName + "失败！");
            return false;
        }
    }

    /**
     * Works depth-first. Children are removed first, recursing into subfolders, and the first
     * failure stops the walk and returns false with the remaining entries left in place. The
     * folder itself is deleted only once emptied, since a non-empty directory cannot be removed.
     */
    public static boolean deleteDirectory(String dir) {
        // Appending the separator only normalises the text; the File still resolves to the same
        // directory.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            System.out.println("删除目录失败" + dir + "目录不存在！");
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else { // 删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }

        if (!flag) {
            System.out.println("删除目录失败");
            return false;
        }

        // 删除当前目录
        if (dirFile.delete()) {
            System.out.println("删除目录" + dir + "成功！");

            return true;
        } else {
            System.out.println("删除目录" + dir + "失败！");
            return false;
        }
    }

    //得到二维码路径
	public static String getQRCodeImage(String content, int logoType){
		JJLog.i(TAG, "getQRCodeImage : "+content + "  logoType :" + logoType);
        String qrCodePath = "";

        int resId = 0;
        if (logoType == 1){
        	resId = R.drawable.gc_share_weixinfriend;
        } else {
        	resId = R.drawable.gc_share_weixinfriend;
        }

		Bitmap qrCodeBitmap = createQRCodeWithLogo(content, BitmapFactory.decodeResource(sContext.getResources(), resId));
		if (qrCodeBitmap == null) {// 内容无法生成二维码
			return qrCodePath;
		}
		// Clearing first leaves only the new image in the folder, so a path returned by an earlier
		// call stops existing. deleteCache removes the folder itself, and saveImage recreates it
		// through mkdirs.
		String dirpath = DeviceUtil.getExternalStoragePath();

		// 先删除缓存
		JJUtil.deleteCache(dirpath + "/jj/images/");

		// The millisecond timestamp gives each image a new file name, which matters because
		// saveImage refuses to overwrite an existing file.
		long time = System.currentTimeMillis();
        String filePath = dirpath + "/jj/images/" + time + ".png";
        //二维码分享,保存成png
        boolean result;
		try {
			result = saveImage(filePath, "png", qrCodeBitmap);
			if (result){
				qrCodePath = dirpath + "/jj/images/" + time + ".png";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return qrCodePath;
	}
}
