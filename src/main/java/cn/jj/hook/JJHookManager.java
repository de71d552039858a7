/*
 * Double-checked singleton that installs hooks and keeps a process-wide static map from
 * package-name prefix to ClassLoader. installHook runs a hook's onInstall and logs failures
 * instead of rethrowing them. registerClassLoader fills the map, and getRegisteredPackage finds
 * the registered prefix that a class name starts with, which is how PluginInstrumentation picks a
 * loader.
 */
package cn.jj.hook;

import android.content.Context;
import android.util.Log;

import cn.jj.hook.proxy.InstrumentationHook;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class JJHookManager {
	private static final String TAG = "JJHookManager";
	private static JJHookManager mInstance = null;
	private static ConcurrentHashMap<String, ClassLoader> sLoaderMap =
			new ConcurrentHashMap<String, ClassLoader>();
	
	public static JJHookManager getInstance(){
		if(mInstance == null){
			synchronized(JJHookManager.class){
				if(mInstance == null){
					mInstance = new JJHookManager();
				}
			}
		}
		return mInstance;
	}
	
	private JJHookManager(){
		
	}
	
	public void installHook(BaseHook hook, ClassLoader classLoader){
		try{
			hook.onInstall(classLoader);
		}catch(Throwable t){
			t.printStackTrace();
			Log.e(TAG, "installHook error : " + hook);
		}
	}
	
	public final void installHook(Context hostContext, ClassLoader classLoader)throws Throwable{
		installHook(new InstrumentationHook(hostContext), classLoader);
	}
	
	public static void registerClassLoader(String packageName, ClassLoader classLoader){
		Log.i(TAG, "registerClassLoader, packageName : " + packageName + ", ClassLoader : " + classLoader);
		// A null loader is skipped because ConcurrentHashMap rejects null values; registering the
		// same package again replaces the earlier loader.
		if(classLoader != null){
			sLoaderMap.put(packageName, classLoader);
		}
	}
	public static ClassLoader getClassLoader(String packageName){
		return sLoaderMap.get(packageName);
	}
	
	public String getRegisteredPackage(String target){
		if(target != null && !"".equals(target)){
			for(Iterator<String> it = sLoaderMap.keySet().iterator(); it.hasNext();){
				String packageName = it.next();
				// This is a plain prefix match in map iteration order: with "plugin.jj"
				// registered, "plugin.jj.game.MainActivity" yields "plugin.jj". If several
				// registered prefixes match, which one is returned is not fixed.
				if(target.startsWith(packageName)){
					return packageName;
				}
			}
		}
		return null;
	}
}
