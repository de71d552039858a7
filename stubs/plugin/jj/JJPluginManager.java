/*
 * Stand-in for the JJ plugin library (plugin.jj, not in this repository nor served by any registry).
 * A small working replacement: a plugin is a file whose package name the host PackageManager reads;
 * it is loaded with a class loader over that file (a URLClassLoader here, where a device uses a
 * DexClassLoader), static methods of its classes can be called, its activities started, and a
 * plugin tells its host through notifyHost. Failures inside a plugin go to the crash listener.
 */
package plugin.jj;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import plugin.jj.component.JJPluginIntent;
import plugin.jj.internal.JJPluginCrashListener;

public class JJPluginManager
{
	private static final int LIB_VERSION = 1;
	private static JJPluginManager sInstance = null;
	private static ClassLoader sFrameLoader = null;

	private final Context mContext;
	private final JJPluginCrashListener mCrashListener;
	private final Map<String, JJPluginEntity> mEntities = new HashMap<String, JJPluginEntity>();

	private JJPluginManager(Context context, JJPluginCrashListener listener)
	{
		mContext = context;
		mCrashListener = listener;
	}

	public static synchronized JJPluginManager getInstance(Context context, JJPluginCrashListener listener)
	{
		return getInstance(context, listener, false);
	}

	public static synchronized JJPluginManager getInstance(Context context, JJPluginCrashListener listener, boolean hook)
	{
		if (sInstance == null)
		{
			sInstance = new JJPluginManager(context, listener);
		}
		return sInstance;
	}

	public static void setFrameLoader(ClassLoader loader)
	{
		sFrameLoader = loader;
	}

	public static int getLibVersion()
	{
		return LIB_VERSION;
	}

	/** Called by a plugin's code: hands param to the callback its host gave at load. */
	public static void notifyHost(String packageName, String param)
	{
		JJPluginEntity entity = sInstance == null ? null : sInstance.getPluginEntity(packageName);
		if (entity != null && entity.callback != null)
		{
			entity.callback.notifyHost(packageName, param);
		}
	}

	public JJPluginEntity loadPlugin(String path, JJPluginCBInterface callback, int luaHandle)
	{
		File file = new File(path);
		if (!file.isFile())
		{
			return null;
		}
		PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(path, 0);
		if (info == null || info.packageName == null)
		{
			return null;
		}
		try
		{
			ClassLoader parent = sFrameLoader != null ? sFrameLoader : mContext.getClassLoader();
			ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, parent);
			JJPluginEntity entity = new JJPluginEntity(info.packageName, loader, callback, luaHandle);
			synchronized (mEntities)
			{
				mEntities.put(info.packageName, entity);
			}
			return entity;
		}
		catch (Exception e)
		{
			mCrashListener.onThrowable(e);
			return null;
		}
	}

	public JJPluginEntity getPluginEntity(String packageName)
	{
		synchronized (mEntities)
		{
			return mEntities.get(packageName);
		}
	}

	public boolean unloadPlugin(String path, String packageName)
	{
		synchronized (mEntities)
		{
			return mEntities.remove(packageName) != null;
		}
	}

	public void startPluginActivity(Context context, JJPluginIntent pluginIntent)
	{
		Intent intent = new Intent();
		intent.setClassName(pluginIntent.getPackageName(), pluginIntent.getPluginName());
		intent.putExtras(pluginIntent.getExtras());
		if (!(context instanceof android.app.Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try
		{
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			mCrashListener.onThrowable(e);
		}
	}

	public String callStaticMethod(String packageName, String className, String methodName, String param)
	{
		JJPluginEntity entity = getPluginEntity(packageName);
		if (entity == null)
		{
			return null;
		}
		try
		{
			Class<?> clazz = entity.classLoader.loadClass(className);
			Object result;
			if (param == null)
			{
				Method method = clazz.getMethod(methodName);
				result = method.invoke(null);
			}
			else
			{
				Method method = clazz.getMethod(methodName, String.class);
				result = method.invoke(null, param);
			}
			return result == null ? null : result.toString();
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			mCrashListener.onThrowable(cause instanceof Exception ? (Exception) cause : e);
		}
		catch (Exception e)
		{
			mCrashListener.onThrowable(e);
		}
		return null;
	}
}
