package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import cn.jj.base.AndroidInterface;
import cn.jj.base.log.CrashHandler;
import cn.jj.base.log.JJLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: crash stacks go to the registered Lua report function; JJLog's file switch. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	/**
	 * The Lua report id and JJLog's file state are static, so they are put back here; otherwise a
	 * later test would report to function 31 or keep writing to the log file.
	 */
	@After
	public void reset() {
		AndroidInterface.registerLuaLogReport(0);
		JJLog.close();
	}

	@Test
	public void rootCauseStackReachesLuaReportFunction() throws Exception {
		Host.startMain();
		AndroidInterface.registerLuaLogReport(31);
		Application app = RuntimeEnvironment.getApplication();
		Exception ex = new RuntimeException("wrapper", new IllegalStateException("the root cause"));
		// getCrashInfo reports the innermost cause. The text starts with the cause's class and
		// message, and the wrapper's message appears nowhere.
		String log = CrashHandler.getInstance().getCrashInfo(app, ex);
		CrashHandler.sendCrashReportsToServer(app, log);
		// The report reaches Lua through the main looper, so nothing is recorded for 31 until the
		// looper runs.
		Host.idle();
		assertEquals(log, Host.lua(31));
		assertTrue(log.startsWith("java.lang.IllegalStateException: the root cause"));
		assertFalse(log.contains("wrapper"));
	}

	@Test
	public void stackOverflowKeepsOnlyTheLast2048Characters() throws Exception {
		Host.startMain();
		StackOverflowError error = null;
		try {
			// There is no base case, so this recurses until the stack overflows and leaves a trace
			// thousands of frames deep.
			recurse(0);
		} catch (StackOverflowError e) {
			error = e;
		}
		String log = CrashHandler.getInstance().getCrashInfo(RuntimeEnvironment.getApplication(), error);
		// Only the last 2048 characters of the trace are kept. The first line, which names the
		// error, is cut off, and only recurse frames remain.
		assertEquals(2048, log.length());
		assertTrue(log.contains("recurse"));
		assertFalse(log.contains("StackOverflowError"));
	}

	private static int recurse(int depth) {
		return recurse(depth + 1) + 1;
	}

	@Test
	public void jjLogWritesToFileWhenConfigFileExists() throws Exception {
		Host.startMain();
		// Writing the log file needs the storage permission. Without it no file is written.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File root = Environment.getExternalStorageDirectory();
		root.mkdirs();
		// JJLog writes to a file only if JJLogConfig.txt is in the storage root when init runs, so
		// the file is made first.
		new File(root, "JJLogConfig.txt").createNewFile();
		JJLog.init();
		JJLog.i("CrashReportTest", "written to the log file");
		Calendar c = Calendar.getInstance();
		// The log file is named by month and day, two digits each, and Calendar.MONTH counts from
		// 0. MONTH 2 and day 5 give jjlog_android_0305.log.
		File log = new File(root, String.format("jjlog_android_%02d%02d.log", c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH)));
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("written to the log file"));
	}
}
