package cn.jj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jj.base.AndroidInterface;
import cn.jj.base.JJActivity;
import cn.jj.module.ModuleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J38 JJ plugins on the plugin.jj stand-in; J39 the Ex framework and the hook. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
	/**
	 * hello() checks a plain return value. ping() calls back into the host through
	 * plugin.jj.JJPluginManager, so the source compiles only against target/classes.
	 */
	private static final String PLUGIN_SOURCE = "package demo;\n"
			+ "public class Plugin {\n"
			+ "  public static String hello(String who) { return \"hello \" + who; }\n"
			+ "  public static String ping() { plugin.jj.JJPluginManager.notifyHost(\"cn.jj\", \"pong\"); return \"sent\"; }\n"
			+ "}\n";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A plugin apk: the build's resource apk (package cn.jj, version 1) with one compiled class added. */
	private static File buildPlugin() throws Exception {
		// Each call gets its own temp directory, so no two builds share a class or apk file.
		File work = Files.createTempDirectory("plugin").toFile();
		File src = new File(work, "demo/Plugin.java");
		src.getParentFile().mkdirs();
		Files.write(src.toPath(), PLUGIN_SOURCE.getBytes("UTF-8"));
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// ToolProvider returns null on a JRE, so this needs a JDK. Exit code 0 means success; any
		// other code fails the test here instead of surfacing later as a missing class.
		assertEquals(0, javac.run(null, null, null, "-cp", "target/classes", "-d", work.getPath(), src.getPath()));
		File apk = new File(work, "demo.apk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
		// Needs the build's target/resources.ap_; its manifest supplies the version 1 and package
		// cn.jj that the test checks.
		ZipFile base = new ZipFile("target/resources.ap_");
		for (Enumeration<? extends ZipEntry> e = base.entries(); e.hasMoreElements();) {
			ZipEntry entry = e.nextElement();
			// A fresh entry with only the name lets ZipOutputStream work out size and CRC itself.
			// The source entry's compressed size need not match the re-deflated bytes.
			out.putNextEntry(new ZipEntry(entry.getName()));
			InputStream in = base.getInputStream(entry);
			out.write(in.readAllBytes());
			in.close();
			out.closeEntry();
		}
		base.close();
		out.putNextEntry(new ZipEntry("demo/Plugin.class"));
		out.write(Files.readAllBytes(new File(work, "demo/Plugin.class").toPath()));
		out.closeEntry();
		// Closing writes the central directory; before that the apk cannot be opened as a zip.
		out.close();
		return apk;
	}

	@Test
	public void pluginIsLoadedCalledNotifiesLuaAndIsUnloaded() throws Exception {
		Host.startMain();
		// The frame version is 2 without the Ex framework; runExFramework expects 3.
		assertEquals(2, AndroidInterface.getPluginFrameVersion());
		String path = buildPlugin().getPath();
		assertEquals(1, AndroidInterface.getPluginVersion(path));
		assertEquals("cn.jj", AndroidInterface.getPluginPackageName(path));
		// A missing file answers 0 and an empty name, not an exception.
		assertEquals(0, AndroidInterface.getPluginVersion("/no/such.apk"));
		assertEquals("", AndroidInterface.getPluginPackageName("/no/such.apk"));

		// 301 is the id under which the plugin's notifyHost text reaches Lua.
		assertFalse(AndroidInterface.loadJJPlugin("/no/such.apk", 301));
		assertTrue(AndroidInterface.loadJJPlugin(path, 301));
		assertEquals("hello JJ", AndroidInterface.callPluginStaticMethod("cn.jj", "demo.Plugin", "hello", "JJ"));
		assertEquals("sent", AndroidInterface.callPluginStaticMethod("cn.jj", "demo.Plugin", "ping"));
		Host.idle();
		assertEquals("pong", Host.lua(301));

		// Once the plugin is unloaded, the same call answers null instead of throwing.
		assertTrue(AndroidInterface.unloadJJPlugin(path, "cn.jj"));
		assertNull(AndroidInterface.callPluginStaticMethod("cn.jj", "demo.Plugin", "hello", "JJ"));

		// The async load reports under the second id as the string "true" or "false".
		AndroidInterface.loadJJPluginAsync(path, 302, 303);
		Host.waitFor(() -> Host.lua(303) != null);
		assertEquals("true", Host.lua(303));
		AndroidInterface.loadJJPluginAsync("/no/such.apk", 0, 304);
		Host.waitFor(() -> Host.lua(304) != null);
		assertEquals("false", Host.lua(304));
	}

	@Test
	public void pluginActivityStartsWithItsData() throws Exception {
		JJActivity main = Host.startMain();
		// The last argument reaches the activity unchanged as the "bundle_data_key" extra.
		AndroidInterface.startPlugin("cn.jj.game", "cn.jj.game.PluginActivity", "/plugin.apk", 0, "{\"room\":1}");
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals("cn.jj.game.PluginActivity", started.getComponent().getClassName());
		assertEquals("{\"room\":1}", started.getStringExtra("bundle_data_key"));
	}

	@Test
	public void pluginsAreCopiedFromFilesAndAssets() throws Exception {
		JJActivity main = Host.startMain();
		File src = new File(main.getCacheDir(), "p.apk");
		Files.write(src.toPath(), new byte[] { 1, 2, 3 });
		assertTrue(AndroidInterface.copyPlugin("cn.jj.p1", src.getPath()));
		assertArrayEquals(new byte[] { 1, 2, 3 },
				Files.readAllBytes(new File(main.getFilesDir(), "plugin/cn.jj.p1/cn.jj.p1.apk").toPath()));
		// A source starting with "asset/" is read from the assets. Either way the copy lands at
		// files/plugin/<name>/<name>.apk.
		assertTrue(AndroidInterface.copyPlugin("cn.jj.p2", "asset/plugin/demo/demo.txt"));
		assertEquals("JJ demo plugin asset\n", new String(Files.readAllBytes(
				new File(main.getFilesDir(), "plugin/cn.jj.p2/cn.jj.p2.apk").toPath()), "UTF-8"));
		// a missing source leaves the earlier copy as it was
		assertFalse(AndroidInterface.copyPlugin("cn.jj.p1", "/no/such.apk"));
		assertArrayEquals(new byte[] { 1, 2, 3 },
				Files.readAllBytes(new File(main.getFilesDir(), "plugin/cn.jj.p1/cn.jj.p1.apk").toPath()));

		// Takes a JSON array of asset folder names. An empty Lua answer is the success case, and
		// each folder lands under files/plugin.
		AndroidInterface.copyAssetPlugin("[\"demo\"]", 311);
		Host.waitFor(() -> Host.lua(311) != null);
		assertEquals("", Host.lua(311));
		assertTrue(new File(main.getFilesDir(), "plugin/demo/demo.txt").isFile());
	}

	@After
	public void forgetHookPref() throws Exception {
		app().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().clear().commit();
		// The singleton is cleared and initialised again, so later tests get a ModuleManager built
		// without support_hook.
		Field instance = ModuleManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		ModuleManager.getInstance().init(app());
	}

	@Test
	public void hookFrameworkRunsPluginClassesAndCallsBackToLua() throws Exception {
		// The flag must be set and the singleton cleared before onCreate, so the application start
		// reads the flag and installs the hook.
		app().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("support_hook", true).commit();
		Field instance = ModuleManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		app().onCreate();
		// The hook replaces ActivityThread's private mInstrumentation; reading that field back is
		// how the test sees it.
		Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
		Field instrumentation = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
		instrumentation.setAccessible(true);
		android.app.Instrumentation hooked = (android.app.Instrumentation) instrumentation.get(thread);
		assertEquals("cn.jj.hook.handle.PluginInstrumentation", hooked.getClass().getName());
		// Looked up before the try so the finally can always put back the wrapped original.
		// Otherwise later tests would create activities through the hook.
		Field target = hooked.getClass().getDeclaredField("mTarget");
		try {
			final java.util.List<String> asked = new java.util.ArrayList<String>();
			// A class of package cn.jj.plugintest must be asked of this registered loader, not of
			// the loader passed to newActivity.
			cn.jj.hook.JJHookManager.registerClassLoader("cn.jj.plugintest", new ClassLoader(app().getClassLoader()) {
				@Override
				protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					asked.add(name);
					return super.loadClass(name, resolve);
				}
			});
			android.app.Activity created = hooked.newActivity(app().getClassLoader(), "cn.jj.plugintest.PluginActivity", new Intent());
			assertEquals("cn.jj.plugintest.PluginActivity", created.getClass().getName());
			// Exactly one request, for exactly that class.
			assertEquals(Collections.singletonList("cn.jj.plugintest.PluginActivity"), asked);
			// Runs inside the try, while the hook is still installed.
			runExFramework();
		} finally {
			target.setAccessible(true);
			instrumentation.set(thread, target.get(hooked));
		}
	}

	private void runExFramework() throws Exception {
		// a broken update of the plugin library: the bundled one is used
		File update = new File(app().getFilesDir(), "update/module/sdk/res/plugin/pluginlib.apk");
		update.getParentFile().mkdirs();
		Files.write(update.toPath(), new byte[] { 'P', 'K', 0 });
		JJActivity main = Host.startMain();
		// Version 3 means the Ex framework is on. plugin.jj resolves to the app's own loader
		// because the broken update was not used.
		assertEquals(3, AndroidInterface.getPluginFrameVersion());
		assertEquals(main.getClassLoader(), cn.jj.hook.JJHookManager.getClassLoader("plugin.jj"));

		// 321 receives what the plugin sends back through HostCallback, as JSON with method_name,
		// tag and params. The tag "tag7" follows from the 7 passed below.
		AndroidInterface.initPluginHandler(321);
		String result = AndroidInterface.handleJJPlugin("cn.jj.plugintest.ExPlugin", "cn.jj.plugintest.HostCallback",
				"handle", 7, "hi");
		assertEquals("handled hi", result);
		Host.idle();
		assertEquals("{\"method_name\":\"onEvent\",\"tag\":\"tag7\",\"params\":\"hi\"}", Host.lua(321));
		// without a callback interface the method without a callback is called
		assertEquals("handled bye", AndroidInterface.handleJJPlugin("cn.jj.plugintest.ExPlugin", "", "handle", 8, "bye"));

		AndroidInterface.startJJPluginToMain("cn.jj.game", "cn.jj.game.PluginActivity", "d1");
		Host.idle();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals("cn.jj.game.PluginActivity", started.getComponent().getClassName());
		assertEquals("d1", started.getStringExtra("bundle_data_key"));
	}
}
