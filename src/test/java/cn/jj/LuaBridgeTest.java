package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jj.base.AndroidInterface;
import cn.jj.base.util.JJUtil;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: answers reach Lua through handler message 5 and the GL thread; message 7 releases; the main loop. */
@RunWith(RobolectricTestRunner.class)
public class LuaBridgeTest {
	@Test
	public void refreshAndReleaseReachLua() throws Exception {
		Host.startMain();
		// Function id 0 is dropped by both calls, so only id 12 is called and released.
		JJUtil.RefreshByGL(12, "{\"a\":1}");
		JJUtil.RefreshByGL(0, "{\"nobody\":1}");
		JJUtil.ReleaseLuarFunction(12);
		JJUtil.ReleaseLuarFunction(0);
		// Refresh and release go through the main looper. Nothing reaches the bridge before it
		// runs.
		Host.idle();
		assertEquals(1, Cocos2dxLuaJavaBridge.calls.size());
		assertEquals("{\"a\":1}", Host.lua(12));
		assertEquals(1, Cocos2dxLuaJavaBridge.released.size());
		assertEquals(12, (int) Cocos2dxLuaJavaBridge.released.get(0));
	}

	@Test
	public void mainLoopCallsLuaOnlyWhileRenderPaused() throws Exception {
		Host.startMain();
		// The main-loop callback reaches Lua only while sGLRenderPause is true, and it passes "0".
		AndroidInterface.setLuaMainLoopCB(21);
		JJUtil.sGLRenderPause = false;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertNull(Host.lua(21));
		JJUtil.sGLRenderPause = true;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		// sGLRenderPause is static, so it is put back for later tests.
		JJUtil.sGLRenderPause = false;
		AndroidInterface.setLuaMainLoopCB(-1);
		assertEquals("0", Host.lua(21));
		// 700 ms of paused rendering must give at least two calls.
		assertTrue(Cocos2dxLuaJavaBridge.calls.size() >= 2);
	}
}
