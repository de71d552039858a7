/*
 * Reflection-based counterpart of PluginManager: it reaches plugin.jj.JJPluginManager through a
 * class loader chosen at runtime, either the app's own or a PluginFrameLoader over an updated
 * pluginlib.apk, whichever reports the higher library version. init picks the loader, wraps the
 * shared PluginHandler in a proxy of the library's crash-listener interface, obtains the manager
 * and hands it the loader. The other methods then work through mLoader, mManagerClazz and
 * mManager. Library classes are loaded by name from that loader only.
 */
package cn.jj.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.jj.base.JJDefine;
import cn.jj.module.ModuleManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PluginManagerEx {
	
	private static final String TAG = "PluginManagerEx";
	
	// 版本号
	public static final int JJPLUGIN_VERSION_EX = 3;

	// 插件间传递数据
	private static final String BUNDLE_DATA_KEY = "bundle_data_key";
	
	/**
	 * The JJPluginManager instance held as Object; null until init succeeds, which getPluginEntity
	 * checks.
	 */
	private static Object mManager = null;
	
	private static ClassLoader mLoader = null;
	
	private static Class<?> mManagerClazz = null;
	
	private static Context mContext = null;
	
	/**
	 * One handler shared by the crash-listener proxy and handleJJPlugin; whichever of init or
	 * initPluginHandler runs first creates it, and the other reuses it.
	 */
	private static PluginHandler sPluginHandler = null;
	
	// 是否支持
	public static boolean support()
	{
		// Reads mContext, so a call before init passes a null context.
		return ModuleManager.getInstance().supportHook(mContext);
	}
	
	// 初始化
	public static void init(Context context)
	{
		try
		{
			
			mContext = context;
			// Shares the context with PluginManager, whose file and version helpers read it.
			PluginManager.setContext(context); 
			
			mLoader = getJJPluginLoader();
			
			Class<?> listenerClazz = mLoader.loadClass("plugin.jj.internal.JJPluginCrashListener");
			
			if (sPluginHandler == null)
			{
				sPluginHandler = new PluginHandler();
			}
			// Every call the library makes on its crash listener lands in PluginHandler.invoke,
			// which forwards to Lua once a callback handle is set.
			Object listenerProxy = Proxy.newProxyInstance(mLoader, new Class[]{listenerClazz}, sPluginHandler);
			
			mManagerClazz = mLoader.loadClass("plugin.jj.JJPluginManager");
			
		    Method method  = mManagerClazz.getMethod("getInstance", new Class[]{Context.class, listenerClazz, boolean.class});
		    // getInstance and setFrameLoader are static, so the class object passed as receiver is
		    // ignored.
		    mManager = method.invoke(mManagerClazz, context, listenerProxy, true);
		    
		    Method loaderMethod  = mManagerClazz.getMethod("setFrameLoader", new Class[]{ClassLoader.class});
		    loaderMethod.invoke(mManagerClazz, mLoader);
		    
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void initPluginHandler(int luaCallback) {
		
		Log.i(TAG, "initPluginHandler In, luaCallback : " + luaCallback + ", sPluginHandler : " + sPluginHandler);
		
		if (sPluginHandler == null) {
			sPluginHandler = new PluginHandler();
		}
		// Works before or after init: the same handler object is already inside the crash-listener
		// proxy, so a handle set later still takes effect.
		sPluginHandler.setLuaCallback(luaCallback);
	}
	
	public static void setLuaListener(String packageName, int callback)
	{
		Object entity = getPluginEntity(packageName);
		if (entity != null)
		{
			try
			{
				// The entity class comes from the same loader as the manager, so setLuaHandle
				// resolves against the matching class.
				Class<?> entityClazz = mLoader.loadClass("plugin.jj.JJPluginEntity"); 
				Method listenerMethod  = entityClazz.getMethod("setLuaHandle", new Class[]{int.class});
				listenerMethod.invoke(entity, callback);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	// 通过消息在主游戏中启动插件
	public static void startJJPluginToMain(String packageName, String pluginName, String data)
	{
		// Packs the names and data into a Message for ModuleManager instead of starting the plugin
		// here.
		Message msg = new Message();
		msg.what = JJDefine.MSG_START_JJPLUGIN;
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_PACKAGE_NAME, packageName);
		bundle.putString(JJDefine.TAG_PLUGIN_NAME, pluginName);
		bundle.putString(JJDefine.TAG_PLUGIN_DATA, data);
		msg.setData(bundle);
		ModuleManager.getInstance().sendMessage(msg);
	}
	
	public static Object getPluginEntity(String packageName)
	{
		Object entity = null; 
		try
		{
			// Returns null before init has succeeded or when the reflective call fails.
			if (mManager != null && mManagerClazz != null)
			{
			    Method method  = mManagerClazz.getMethod("getPluginEntity", new Class[]{String.class});
			    entity = method.invoke(mManager, packageName);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return entity;
	}
	
	public static ClassLoader getJJPluginLoader()
	{
		ClassLoader loader = null;
		
		// The first loader chosen is cached in mLoader by init or handleJJPlugin and returned on
		// every later call.
		if (mLoader != null)
		{
			loader = mLoader;
		}
		else
		{
			try
			{

				String className = "plugin.jj.JJPluginManager";
				
				// 以默认依赖库版本为准
				int localVersion = 0;
				ClassLoader localLoader = mContext.getClassLoader();
				Class<?> localClazz = localLoader.loadClass(className);
			    Method method  = localClazz.getMethod("getLibVersion");
			    localVersion = (Integer)method.invoke(localClazz);
				
				// 获取更新目录下的依赖库
				int updateVersion = 0;
				String updateLoaderPath = getUpdateLoaderPath();
				File updateLib = new File(updateLoaderPath);
				// A missing update library leaves updateVersion at 0, so the app's own library is
				// used.
				if (updateLib.exists())
				{
					
					// 创建ClassLoader
					String dexOutputDir = mContext.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath();
					loader = new PluginFrameLoader(
							updateLoaderPath, 
							dexOutputDir, 
							null, 
							mContext.getClassLoader());  
					
					Class<?> updateClazz = loader.loadClass(className);
				    Method loadMethod  = updateClazz.getMethod("getLibVersion");
				    // getLibVersion is static, so the receiver passed is ignored and the value
				    // comes from the updated library's class.
				    updateVersion = (Integer)loadMethod.invoke(localClazz);
				}
				
				Log.i(TAG, "getJJPluginLoader localVersion : " + localVersion + ", updateVersion : " + updateVersion);
				
				// 优先使用更新目录版本
				if (updateVersion > localVersion)
				{
					// 如果更新目录版本更新，使用更新目录依赖库
					// 目录版本已经加载
				}
				else
				{
					// Only a strictly newer update keeps the PluginFrameLoader: local 4 with
					// update 5 uses it, while update 4 falls back here and drops the new loader.
					loader = localLoader;
				}
				
			}
			catch(Exception e)
			{
				// Any failure, including a missing local class, falls back to the app's loader.
				e.printStackTrace();
				// 更新目录的依赖库不可用时，使用默认依赖库
				loader = mContext.getClassLoader();
			}
		}
		
		return loader;
	}
	
	// 插件消息处理
	public static String handleJJPlugin(String className, String interfaceName, String methodName, int msgType, String msg) 
	{
		// Lets handleJJPlugin work without init; sPluginHandler may still be null then.
		if (mLoader == null)
		{
			mLoader = getJJPluginLoader();
		}

		return ModuleManager.getInstance().handleMessage(mLoader, sPluginHandler, className, interfaceName, methodName, msgType, msg);
	}
	
	public static void performStartPlugin(String packageName, String pluginName, final String pluginData)
	{
		Log.i(TAG, "performStartPlugin In, packageName : " + packageName + ", pluginName : " + pluginName + ", data : " + pluginData);
	
		try
		{
			// Needs init to have set mLoader, mManagerClazz and mManager; otherwise the exception
			// is printed and nothing starts.
			Class<?> intentClazz = mLoader.loadClass("plugin.jj.component.JJPluginIntent");
		    Constructor<?> constructor  = intentClazz.getConstructor(new Class[]{ String.class, String.class });
		    Object intent = constructor.newInstance(packageName, pluginName);
		    
			// 传递数据
		    Method dataMethod  = intentClazz.getMethod("putExtra", new Class[]{ String.class, String.class });
		    dataMethod.invoke(intent, BUNDLE_DATA_KEY, pluginData);
		    
			// 启动插件
		    Method startMethod  = mManagerClazz.getMethod("startPluginActivity", new Class[]{ Context.class, intentClazz });
		    startMethod.invoke(mManager, mContext, intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// 更新目录的依赖库路径
	private static String getUpdateLoaderPath() {
		// Creates the directory as a side effect; the returned file may not exist, which
		// getJJPluginLoader checks.
		String dirStr = mContext.getFilesDir().toString() + "/update/module/sdk/res/plugin/";
		File file = new File(dirStr);
		if (!file.exists()) {
			file.mkdirs();
		}

		String loaderPath = dirStr + "pluginlib.apk";
		Log.i(TAG, "getUpdateLoaderPath libPath : " + loaderPath);
		return loaderPath;
	}
}
