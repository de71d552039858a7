package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.jj.base.JJActivity;
import cn.jj.base.JJActivityManager;
import cn.jj.base.JJApplication;
import cn.jj.base.util.JJUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start (J1) as the host does it, and its run prints what happened; activity tracking (J41). */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
	@Test
	public void startsMainFromTheManifest() throws Exception {
		ActivityController<JJActivity> controller = Host.start(null);
		JJActivity main = controller.get();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();

		// The prints record the run; only the assertions below must hold.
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
		// Only the last broadcast is checked; earlier ones are not fixed.
		assertEquals("pushmsg.cancelNotification", broadcasts.get(broadcasts.size() - 1).getAction());
	}

	@Test
	public void lifecycleCallbacksTrackTheCurrentActivityAndAppLife() throws Exception {
		// The singleton outlives each test, so its activity count is reset to 0 before the run.
		Field count = JJActivityManager.class.getDeclaredField("activityNum");
		count.setAccessible(true);
		count.set(JJActivityManager.getInstance(), 0);
		final List<Integer> life = new ArrayList<Integer>();
		JJActivityManager.AppLifeListener listener = new JJActivityManager.AppLifeListener() {
			@Override
			public void onLifeChanged(int id) {
				life.add(id);
			}
		};
		JJActivityManager.getInstance().registerAppLifeListener(listener);
		try {
			ActivityController<JJActivity> controller = Host.start(null);
			assertSame(controller.get(), JJActivityManager.getInstance().getCurrentActivity());
			// Pause then stop gives one PAUSE, and start then resume one RESUME. Stop and start
			// add no entry.
			controller.pause().stop();
			controller.start().resume();
			assertEquals(Arrays.asList(JJActivityManager.RESUME, JJActivityManager.PAUSE, JJActivityManager.RESUME), life);
		} finally {
			// Removed so the listener records no later test's activities.
			JJActivityManager.getInstance().unRegisterAppLifeListener(listener);
		}
	}
}
