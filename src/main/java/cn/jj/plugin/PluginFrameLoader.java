/*
 * A DexClassLoader that splits class loading by name: classes under the plugin.jj prefix are
 * defined from its own dex path, and every other class is delegated to the parent loader it was
 * built with.
 */
package cn.jj.plugin;

import android.util.Log;

import dalvik.system.DexClassLoader;

/**
 * 功能:从指定路径加载插件库的ClassLoader，plugin.jj开头的类由本加载器加载
 */
public class PluginFrameLoader extends DexClassLoader {
	private static final String TAG = "PluginFrameLoader";
	
	private ClassLoader mParent = null;
	
	public PluginFrameLoader(String dexPath, String optimizedDirectory,
			String libraryPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory, libraryPath, parent);
		
		mParent = parent;
	}

	@Override
	protected Class<?> findClass(String className)
			throws ClassNotFoundException {

		Class<?> clazz = null;

		clazz = super.findClass(className);

		return clazz;
	}

	
	@Override
	protected Class<?> loadClass(String className, boolean resolve)
			throws ClassNotFoundException {
		Class<?> clazz = null;
		
		try {
			// 单独通过PluginFrameLoader加载plugin.jj开头的
			if (className != null && className.startsWith("plugin.jj")) {
				// findClass searches only this loader's own dex, so a plugin.jj class missing from
				// the library fails here instead of falling back to the parent.
				clazz = findClass(className);
			} else {
				clazz = mParent.loadClass(className);
			}
		} catch (Exception e) {
			// A failure from either branch is logged and rethrown as ClassNotFoundException with
			// the original as cause, so callers see one exception type.
			Log.e(TAG, "loadClass In, className : " + className);
			e.printStackTrace();
			throw new ClassNotFoundException(className, e);
		}

		return clazz;
	}
}
