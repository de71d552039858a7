package cn.jj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.jj.base.JJActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Starts the program as the Android host does: JJApplication, then the manifest's launcher activity. */
public final class Host {
	private Host() {
	}

	/** Singletons that keep the activity of an earlier test: a new start makes them anew. */
	private static final String[] SINGLETONS = { "cn.jj.base.pay.YiLianPayController", "cn.jj.base.pay.DallaNexController",
			"cn.jj.base.pay.HuafubaoPayController", "cn.jj.base.pay.TelecomSmsPayController",
			"cn.jj.base.pay.WeiXinPayController", "cn.jj.base.pay.AliPaySDKController", "cn.jj.base.pay.EgamePayController",
			"cn.jj.base.util.JJSensorMannager", "cn.jj.base.util.JJSmsManager", "cn.jj.base.location.JJLocationManager",
			"cn.jj.base.provider.ContentProviderManager", "cn.jj.tencent.WXManager", "cn.jj.tencent.TencentManager",
			"plugin.jj.JJPluginManager" };

	/**
	 * Only static, non-final fields whose type is the class itself are cleared, so the next
	 * getInstance builds a new one. Every listed name must exist, or Class.forName fails the
	 * start.
	 */
	private static void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> cls = Class.forName(name);
			for (Field field : cls.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& field.getType() == cls) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** The launcher activity, found in the manifest, taken through onCreate, onStart and onResume. */
	@SuppressWarnings("unchecked")
	public static ActivityController<JJActivity> start(Intent extras) throws Exception {
		resetSingletons();
		// The bridge's lists are static. Clearing them makes lua() see only calls made after this
		// start.
		Cocos2dxLuaJavaBridge.calls.clear();
		Cocos2dxLuaJavaBridge.released.clear();
		// The launcher activity is the one the manifest declares, and extras are merged into its
		// launch intent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (extras != null) {
			launch.putExtras(extras);
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// The cast goes through Object because buildActivity is typed by the class found at run
		// time.
		ActivityController<JJActivity> controller = (ActivityController<JJActivity>) (Object) Robolectric.buildActivity(cls, launch);
		// setup takes the activity through create, start, post-create, resume and becoming
		// visible.
		controller.setup();
		return controller;
	}

	public static JJActivity startMain() throws Exception {
		return start(null).get();
	}

	/** Runs what was posted to the main looper (the engine stand-in's "GL thread" too). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, while background threads work; fails after 4 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// 200 rounds of 20 ms come to about 4 s.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		// The condition is checked once more, so a wait that runs out fails here.
		assertTrue(done.call());
	}

	/**
	 * Answers the activity's last permission request as the system does, through its result dispatch, granting
	 * or denying all of it; the request is then no longer open.
	 */
	public static void answerPermissions(Activity activity, boolean grant) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Every requested permission gets the same answer.
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		// A grant is also recorded on the application, so later permission checks see it. A denial
		// leaves existing grants unchanged.
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		}
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		// This result key is the one the activity dispatches to its permission-result handling.
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
				Activity.RESULT_OK, answer);
		idle();
	}

	/** The last value Lua function id got, or null. */
	public static String lua(int functionId) {
		String value = null;
		// The list is read while holding the bridge class lock, so a writer that takes the same
		// lock can't change it mid-loop.
		synchronized (Cocos2dxLuaJavaBridge.class) {
			// Every call is scanned, so the latest value for the id wins.
			for (Cocos2dxLuaJavaBridge.LuaCall call : Cocos2dxLuaJavaBridge.calls) {
				if (call.functionId == functionId) {
					value = call.value;
				}
			}
		}
		return value;
	}
}
