/*
 * Static bridge between Lua script and the plugin.jj library, linked directly at compile time.
 * init creates the shared JJPluginManager with a crash listener that sends plugin crash reports to
 * the crash server; most other methods use that manager and the stored context directly, so init
 * (or setContext for the file helpers) must run first. Copying and asynchronous loading run on new
 * threads, and results reach Lua on the Cocos2d-x GL thread through integer Lua function handles,
 * which needs the context to be a Cocos2dxActivity.
 */
package cn.jj.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jj.base.log.CrashHandler;
import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.permission.JJPermissionResponseInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;

import plugin.jj.JJPluginCBInterface;
import plugin.jj.JJPluginEntity;
import plugin.jj.JJPluginManager;
import plugin.jj.component.JJPluginIntent;
import plugin.jj.internal.JJPluginCrashListener;

public class PluginManager {
	
	private static final String TAG = "PluginManager";
	
	// 版本号
	public static final int JJPLUGIN_VERSION = 2;
	
	// 插件启动的消息号
	private static final int PLUGIN_START_MSG = 1001;
	
	// 插件间传递数据
	private static final String BUNDLE_DATA_KEY = "bundle_data_key";
	
	/**
	 * Set only by init; stays null if getInstance throws, and then getJJPluginVersion and
	 * callStaticMethod return their defaults.
	 */
	private static JJPluginManager mManager = null;
	
	/**
	 * Set by init or by setContext from PluginManagerEx.init; cast to Cocos2dxActivity for
	 * GL-thread callbacks and to Activity in checkPermission.
	 */
	private static Context mContext = null;
	
	// 获取版本号
	public static int getVersion() {
		// Returns 3 when PluginManagerEx.support() is true, otherwise 2, the same values as the
		// two JJPLUGIN_VERSION constants.
		int version = 2;
		if (PluginManagerEx.support()) {
			version = 3;
		}
		return version;
	}
	
	public static int getJJPluginVersion() {
		int version = 0;
		// 0 signals that init has not produced a manager; otherwise the version comes from the
		// statically linked library class.
		if (mManager != null) {
			version = JJPluginManager.getLibVersion();
		}
		return version;
	}
	
	// 是否支持apkplug
	public static boolean supportApkplug()
	{
		return ApkplugController.SUPPORT ;
	}
	
    public static void setContext(Context context) {
    	mContext = context;
    }

	/**
	 * 初始化
	 * @param context
	 */
	public static void init(Context context) {

		try {
		
			mContext = context;
			// Both plugin log reports and plugin exceptions go to CrashHandler, using whatever
			// mContext holds when the callback fires.
			mManager = JJPluginManager.getInstance(context, new JJPluginCrashListener() {
				
				@Override
				public void onSendLog(String packageName, String content) {
					JJLog.e(TAG, "onSendLog In, log : " + content);
					
					// 发送消息给崩溃服务器
					CrashHandler.sendCrashReportsToServer(mContext, content) ;
				}
				
				@Override
				public void onThrowable(Exception e) {
					JJLog.e(TAG, "plugin occur exception, sendCrashReportsToServer");
					String content = CrashHandler.getInstance().getCrashInfo(mContext, e) ; 
					
					// 发送消息给崩溃服务器
					CrashHandler.sendCrashReportsToServer(mContext, content) ;
				}
			});
			
		} catch (Exception e) {
			// The failure is only printed; mManager keeps its old value, null on a first call.
			e.printStackTrace();
		}
		
	}
	
	public static boolean copyPlugin(String packageName, String pluginPath) {
		boolean ret = false;
		try {
			// Destination is <files dir>/plugin/<packageName>/<packageName>.apk; an existing file
			// there is overwritten.
			String dirPath = mContext.getFilesDir().getAbsolutePath() + "/plugin/" + packageName;
			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			
			String newPath = dirPath + "/" + packageName + ".apk";
			InputStream is = null;
			// A path starting with asset is read from the APK assets after dropping everything up
			// to its first slash, e.g. assets/plugin/a.apk opens plugin/a.apk; any other path is
			// opened as a file.
			if (pluginPath.startsWith("asset")) {
				int index = pluginPath.indexOf("/");
				String relativeName = pluginPath.substring(index + 1); 
				is = mContext.getAssets().open(relativeName);
			} else {
				is = new FileInputStream(pluginPath); 
			}
			FileOutputStream fos = new FileOutputStream(newPath);
			
			byte[] buffer = new byte[1024];
			int count = 0;
			// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
			while ( (count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			is.close();
			fos.close();
			// true only after the whole stream is written and both streams are closed; any
			// exception, such as a missing asset, leaves false.
			ret = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * pluginData is a JSON array of package names. The copy runs on a new thread and this method
	 * returns at once; a non-zero callback is called with an empty string on the GL thread only
	 * after every package has been copied.
	 */
	public static void copyAssetPlugin(final String pluginData, final int callback) {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONArray jsonArray = new JSONArray(pluginData); 
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						String packageName = (String) jsonArray.get(i);
						String dirPath = mContext.getFilesDir().getAbsolutePath() + "/plugin/" + packageName;
						File dirFile = new File(dirPath);
						if (!dirFile.exists()) {
							dirFile.mkdirs();
						}
						 
						// Each entry listed directly under assets plugin/<packageName>/ is copied
						// to the same name in the package's files directory, e.g. assets
						// plugin/p/a.apk to <files dir>/plugin/p/a.apk.
						String[] relativeNames = mContext.getAssets().list("plugin/" + packageName); 
						int nameCount = relativeNames.length; 
						for (int j = 0; j < nameCount; j++) {
							final String pluginPath = dirPath + "/" + relativeNames[j];
							
							final File file = new File(pluginPath);
							String relativeName = "plugin/" + packageName + "/" + relativeNames[j];
							InputStream is = mContext.getAssets().open(relativeName);
							
							JJLog.i(TAG, "relativeName : " + relativeName + ", pluginPath : " + pluginPath);
							
							FileOutputStream fos = new FileOutputStream(pluginPath);
							byte[] buffer = new byte[1024];
							int count = 0;
							while ( (count = is.read(buffer)) > 0) {
								fos.write(buffer, 0, count);
							}
							is.close();
							fos.close();
						}
					}
				
					 ((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								// Notify the event complete to custom's script.
								if (callback != 0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "");
								}
							}
					});
				} catch (Exception e) {
					// An exception in any package stops the remaining copies, and no Lua callback
					// is sent.
					e.printStackTrace();
				}
			}
		});
		
		thread.start();
	}
	
	public static boolean loadJJPlugin(String pluginPath) {
		// Loads without a Lua handle, passing 0.
		return loadJJPlugin(pluginPath, 0);
	}
	
	public static boolean loadJJPlugin(String pluginPath, int callback) {
		// notifyHost looks the entity up again on every call and uses its current Lua handle, so a
		// handle changed later by setLuaListener is the one notified; a zero handle or an unknown
		// package drops the message.
		JJPluginCBInterface cb = new JJPluginCBInterface() {
			
			@Override
			public void onComplete(String packageName, String result) {
				
			}
			
			@Override
			public void notifyHost(String packageName, final String param) {
				JJLog.i(TAG, "loadPlugin notifyHost callback IN packageName : " + packageName);
				JJPluginEntity entity = mManager.getPluginEntity(packageName);
				if (entity != null) {
					int callback = entity.getLuaHandle();
					
					final int cbCopy = callback;
					if (cbCopy != 0) {
						 ((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									// Notify the event complete to custom's script.
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cbCopy, param);
								}
						});
					}
				} else {
					JJLog.i(TAG, "notifyHost callback entity is null, packageName : " + packageName);
				}
			} 
		};
		
		// Runs on the caller's thread; callback is handed to the library along with the path, and
		// the result is true only when an entity comes back.
		JJPluginEntity entity = mManager.loadPlugin(pluginPath, cb, callback);
		
		boolean success = entity != null;
		return success;
	}
	
	public static boolean unloadJJPlugin(String pluginPath, String packageName) {
		boolean success = mManager.unloadPlugin(pluginPath, packageName);
		
		JJLog.i(TAG, "unloadJJPlugin success : " + success);
		return success;
	}

	/**
	 * Same load as loadJJPlugin but on a new thread: handle takes the place of loadJJPlugin's
	 * callback argument, while a non-zero callback receives "true" or "false" on the GL thread
	 * once loading ends.
	 */
	public static void loadJJPluginAsync(String pluginPath, int handle, int callback) {
		JJPluginCBInterface cb = new JJPluginCBInterface() {
			
			@Override
			public void onComplete(String packageName, String result) {
				
			}
			
			@Override
			public void notifyHost(String packageName, final String param) {
				JJLog.i(TAG, "loadPlugin notifyHost callback IN packageName : " + packageName);
				JJPluginEntity entity = mManager.getPluginEntity(packageName);
				if (entity != null) {
					int callback = entity.getLuaHandle();
					
					final int cbCopy = callback;
					if (cbCopy != 0) {
						 ((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									// Notify the event complete to custom's script.
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cbCopy, param);
								}
						});
					}
				} else {
					JJLog.i(TAG, "notifyHost callback entity is null, packageName : " + packageName);
				}
			} 
		};
		
		// Final copies so the anonymous Runnable can capture them.
		final String path = pluginPath;
		final JJPluginCBInterface mCb = cb;
		final int mHandle = handle;
		final int resultCB = callback;
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				JJPluginEntity entity = mManager.loadPlugin(path, mCb, mHandle);
				String success = entity != null ? "true" : "false";
				
				JJLog.i(TAG, "loadJJPluginAsync, load success : " + success + ", path : " + path);
				
				if (resultCB != 0) {

					final String successCopy = success;

					((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							// Notify the event complete to custom's script.
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(resultCB, successCopy);
						}
				     });
				}
			}
		});
		
		thread.start();
	}
	
	public static void setLuaListener(String packageName, int callback) {
		
		// Only affects plugins already loaded; for an unknown package the call is logged and
		// ignored.
		JJPluginEntity entity = mManager.getPluginEntity(packageName);
		if (entity != null) {
			entity.setLuaHandle(callback);
		} else {
			JJLog.i(TAG, "setLuaListener entity is null, packageName : " + packageName);
		}
	}
	
	public static void startPlugin(String packageName, String pluginName, String pluginPath) {
		// Defaults: callback 0 and no plugin data.
		startPlugin(packageName, pluginName, pluginPath, 0);
	}
	
	public static void startPlugin(String packageName, String pluginName, String pluginPath, int callback) {
		
		startPlugin(packageName, pluginName, pluginPath, callback, null);
	}
	
	/**
	 * Builds an intent naming the plugin's package and component, attaches pluginData, possibly
	 * null, under BUNDLE_DATA_KEY, and asks the manager to start the plugin activity from
	 * mContext; pluginPath appears only in the log.
	 */
	public static void startPlugin(String packageName, String pluginName, String pluginPath, int callback, final String pluginData) {
		
		JJLog.i(TAG, "Java startPlugin IN, packageName : " + packageName + ", pluginName : " + pluginName + ", path : " + pluginPath + ", data : " + pluginData);
	
		JJPluginIntent intent = new JJPluginIntent(packageName, pluginName);
		
		// 传递数据
		intent.putExtra(BUNDLE_DATA_KEY, pluginData);
		
		mManager.startPluginActivity(mContext, intent);
	}
	
	public static String callStaticMethod(String packageName, String className, String methodName) {
		String result = "" ;
		// Returns an empty string without calling anything when no manager exists; this overload
		// passes a null parameter.
		if (mManager != null) {
			result = mManager.callStaticMethod(packageName, className, methodName, null) ;
		}
		return result;
	}
	
	public static String callStaticMethod(String packageName, String className, String methodName, String param) {
		String result = "" ;
		if (mManager != null) {
			result = mManager.callStaticMethod(packageName, className, methodName, param) ;
		}
		return result;
	}
	
	/**
	 * Reads versionCode from the archive without installing it; 0 means the file is missing or
	 * could not be parsed as a package.
	 */
	public static int getPluginVersion(String pluginPath) {
		int version = 0;
		File file = new File(pluginPath);
		if (file.exists()) {
			PackageManager pm = mContext.getPackageManager();
	        PackageInfo pi = pm.getPackageArchiveInfo(pluginPath, PackageManager.GET_ACTIVITIES);
	        if (pi != null) {
				version = pi.versionCode;
			}
		} else {
			JJLog.i(TAG, "getPluginVersion, plugin not exist, pluginPath : " + pluginPath);
		}
		
		return version;
	}
	
	public static String getPluginPackageName(String pluginPath) {
		// Empty string when the file is missing or cannot be parsed, like the 0 from
		// getPluginVersion.
		String packageName = "" ;
		File file = new File(pluginPath);
		if (file.exists()) {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(pluginPath, PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				ApplicationInfo appInfo = pi.applicationInfo;
				packageName = appInfo.packageName;
			}
		}
		
		return packageName;
	}
	
	/**
	 * Returns what askPermission reports at once, or false with no context; the final answer
	 * arrives later through realCallback as "true" or "false" on the GL thread.
	 */
	public static boolean checkPermission(String permission, int tag, final int realCallback) {
		boolean complete = false;
		Activity context = (Activity) mContext;
		if (context == null) {
			complete = false;
		} else {
			// 检查权限
			complete = JJPermissionManager.askPermission(context, permission, new JJPermissionResponseInterface() {

				@Override
				public void doByPermissionCheck(final boolean realSuccess) {
					if (realCallback != 0) {
						 ((Cocos2dxActivity)mContext).runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									// Notify the event complete to custom's script.
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(realCallback, "" + realSuccess);
								}
						});
					}
					
				}

			});
		}
		
		return complete;
	}
	
	// 启动插件
	public static void startApkPlug(String packageName, String name) {
		// The apkplug methods below all follow one pattern: forward to ApkplugController only when
		// SUPPORT is true, which as declared it is not, so each call does nothing.
		if (ApkplugController.SUPPORT)
		{
			ApkplugController.startApkPlug(packageName, name);
		}
	}	
	
	// lua调用
    public static void loadApkPlug(String jar, int callback) {
    	if (ApkplugController.SUPPORT)
		{
    		ApkplugController.loadApkPlug(jar, callback);
		}
	}
    
    public static void startBundle(int bundleId) {
    	if (ApkplugController.SUPPORT)
		{
    		ApkplugController.startBundle(bundleId);
		}
	}
    
    public static void stopBundle(int bundleId) {
    	if (ApkplugController.SUPPORT)
		{
    		ApkplugController.stopBundle(bundleId);
		}
	}
    
    public static void callApkPlugMethod(String param) {
    	if (ApkplugController.SUPPORT)
		{
    		ApkplugController.callApkPlugMethod(param);
		}
	}
    
    public static void registerOsgiService(String clazz, String name, int callback) {
    	if (ApkplugController.SUPPORT)
		{
    		ApkplugController.registerOsgiService(clazz, name, callback);
		}
	}
    
    public static void updateApkPlug(String jar) {
    	if (ApkplugController.SUPPORT)
		{
    		ApkplugController.updateApkPlug(jar);
		}
	}
    
}
