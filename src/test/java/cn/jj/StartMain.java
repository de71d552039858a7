package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jj.base.JJActivity;
import cn.jj.base.JJApplication;
import cn.jj.base.util.JJUtil;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start (J1) as the host does it; its run prints what happened. */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
	@Test
	public void startsMainFromTheManifest() throws Exception {
		ActivityController<JJActivity> controller = Host.start(null);
		JJActivity main = controller.get();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();

		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("launcher activity: " + main.getClass().getName() + ", resumed: " + main.isResumed());
		System.out.println("JJUtil.sActivity: " + JJUtil.sActivity);
		System.out.println("main-loop timer posted, next run in: " + ShadowLooper.getShadowMainLooper().getNextScheduledTaskTime());
		for (Intent broadcast : broadcasts) {
			System.out.println("broadcast sent: " + broadcast.getAction());
		}
		System.out.println("calls that reached Lua: " + Cocos2dxLuaJavaBridge.calls);

		assertTrue(RuntimeEnvironment.getApplication() instanceof JJApplication);
		assertEquals("cn.jj.mobile.lobby.view.Main", main.getClass().getName());
		assertTrue(main.isResumed());
		assertSame(main, JJUtil.sActivity);
		assertNotNull(JJUtil.sHandler);
		assertEquals("pushmsg.cancelNotification", broadcasts.get(broadcasts.size() - 1).getAction());
	}
}
