package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import cn.jj.base.AndroidInterface;
import cn.jj.base.JJActivity;
import cn.jj.base.pushservice.PushService;
import cn.jj.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21 permissions, J22 launch data and result. */
@RunWith(RobolectricTestRunner.class)
public class PermissionLaunchTest {
	@Test
	public void askPermissionRoutesGrantAndDenialToLua() throws Exception {
		JJActivity main = Host.startMain();
		assertFalse(AndroidInterface.checkPermission(Manifest.permission.CAMERA));
		// When a permission is not held, askPermission returns false. Lua gets its answer only
		// when the result comes back.
		assertFalse(AndroidInterface.askPermission(Manifest.permission.CAMERA, 111));
		assertEquals(null, Host.lua(111));
		Host.answerPermissions(main, false);
		assertEquals("{\"grant\":\"false\"}", Host.lua(111));

		AndroidInterface.askPermission(Manifest.permission.CAMERA, 113);
		Host.answerPermissions(main, true);
		assertEquals("{\"grant\":\"true\"}", Host.lua(113));
		assertTrue(AndroidInterface.checkPermission(Manifest.permission.CAMERA));
		// Once the permission is granted, askPermission answers true at once.
		assertTrue(AndroidInterface.askPermission(Manifest.permission.CAMERA, 114));
	}

	@Test
	public void anAskWhileAnotherIsOpenIsCancelledAndAnswersFalse() throws Exception {
		Host.startMain();
		// A second request while one is open is answered false and grants nothing. The first
		// request gets no answer.
		AndroidInterface.askPermission(Manifest.permission.CAMERA, 115);
		AndroidInterface.askPermission(Manifest.permission.READ_CONTACTS, 116);
		Host.idle();
		assertEquals(null, Host.lua(115));
		assertEquals("{\"grant\":\"false\"}", Host.lua(116));
		assertFalse(AndroidInterface.checkPermission(Manifest.permission.READ_CONTACTS));
	}

	@Test
	public void askAllPermissionInitialisesContentDataAndPushService() throws Exception {
		JJActivity main = Host.startMain();
		// askAllPermission returns false while the request is open. After the grant, Lua gets "",
		// local data is filled and PushService is started.
		assertFalse(AndroidInterface.askAllPermission(121));
		Host.answerPermissions(main, true);
		assertEquals("", Host.lua(121));
		assertFalse(AndroidInterface.GetLocalData("imei").isEmpty());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void pluginCheckPermissionAnswersLua() throws Exception {
		JJActivity main = Host.startMain();
		// The plugin check answers Lua with a bare "true" rather than JSON.
		assertFalse(PluginManager.checkPermission(Manifest.permission.READ_CONTACTS, 1, 131));
		Host.answerPermissions(main, true);
		assertEquals("true", Host.lua(131));
	}

	@Test
	public void launchDataAndResult() throws Exception {
		Intent extras = new Intent();
		// The login_param extra becomes the launch data. The action comes from the launcher
		// intent, which is MAIN.
		extras.putExtra("login_param", "{\"sso\":\"token\"}");
		JJActivity main = Host.start(extras).get();
		assertEquals("{\"sso\":\"token\"}", AndroidInterface.getLaunchData());
		assertEquals(Intent.ACTION_MAIN, AndroidInterface.getLaunchAction());
		// After the reset calls, both values answer "".
		AndroidInterface.resetLaunchData();
		AndroidInterface.resetLaunchAction();
		assertEquals("", AndroidInterface.getLaunchData());
		assertEquals("", AndroidInterface.getLaunchAction());

		// setResult is posted. Once the looper runs, it sets the code and the "param" extra and
		// finishes the activity.
		AndroidInterface.setResult(Activity.RESULT_FIRST_USER, "done");
		Host.idle();
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(main).getResultCode());
		assertEquals("done", shadowOf(main).getResultIntent().getStringExtra("param"));
	}
}
