package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;

import cn.jj.base.JJActivity;
import cn.jj.base.feedback.FeedbackUtil;
import cn.jj.base.log.JJLog;
import cn.jj.base.log.LogService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J25: the feedback functions the Lua game starts. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	/**
	 * JJLog's file writing is static state and would carry over into the next test.
	 */
	@After
	public void reset() {
		JJLog.close();
	}

	@Test
	public void floatRecordViewOpensOnTheEngineFrameAndCloses() throws Exception {
		JJActivity main = Host.startMain();
		FrameLayout content = (FrameLayout) main.findViewById(android.R.id.content);
		// funcType 1 with status 0 adds the float view over the content frame, taking it from 1
		// child to 2, and tells Lua 141 type 0.
		FeedbackUtil.startFeedbackFunction("{\"funcType\":1,\"status\":0}", 141);
		Host.idle();
		assertEquals("{\"type\":0}", Host.lua(141));
		assertEquals(2, content.getChildCount());
		assertTrue(FeedbackUtil.isFloatViewOpen());
		// Status 1 removes the view. Callback 0 means no Lua answer is expected.
		FeedbackUtil.startFeedbackFunction("{\"funcType\":1,\"status\":1}", 0);
		Host.idle();
		assertEquals(1, content.getChildCount());
		assertFalse(FeedbackUtil.isFloatViewOpen());
	}

	@Test
	public void logStateStartsAndStopsLogServiceAndJJLog() throws Exception {
		Host.startMain();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Calendar c = Calendar.getInstance();
		File log = new File(Environment.getExternalStorageDirectory(), String.format("jjlog_android_%02d%02d.log",
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		Environment.getExternalStorageDirectory().mkdirs();

		// With funcType 2, logCatState 1 starts LogService with saveLogType in its intent, and
		// javaLogState 1 switches JJLog's file writing on without any config file.
		FeedbackUtil.startFeedbackFunction("{\"funcType\":2,\"saveLogType\":1,\"logCatState\":1,\"javaLogState\":1}", 0);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LogService.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("saveLogType", 0));
		JJLog.i("FeedbackTest", "java log on");
		// The write happens at once, with no looper run, so the file has grown by the next line.
		assertTrue(log.length() > 0);

		// A state of 0 stops the service and the file writing, so later logging leaves the file
		// length unchanged.
		FeedbackUtil.startFeedbackFunction("{\"funcType\":2,\"logCatState\":0,\"javaLogState\":0}", 0);
		assertEquals(LogService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		long length = log.length();
		JJLog.i("FeedbackTest", "java log off");
		assertEquals(length, log.length());
	}

	@Test
	public void uploadFolderIsZippedThenLuaIsTold() throws Exception {
		JJActivity main = Host.startMain();
		// The upload folder in the files directory is zipped to upload.zip, with entry paths
		// relative to that folder.
		File upload = new File(main.getFilesDir(), "upload/logs");
		upload.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(upload, "a.log"));
		out.write("feedback".getBytes("UTF-8"));
		out.close();
		FeedbackUtil.startFeedbackFunction("{\"funcType\":3,\"isTest\":1}", 151);
		Host.idle();
		// Lua hears type 1 only after the zip is written.
		assertEquals("{\"type\":1}", Host.lua(151));
		ZipFile zip = new ZipFile(new File(main.getFilesDir(), "upload.zip"));
		List<String> names = new ArrayList<String>();
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			names.add(e.nextElement().getName());
		}
		assertTrue(names.contains("logs/a.log"));
		// The 8 bytes are the length of "feedback".
		assertEquals(8, zip.getEntry("logs/a.log").getSize());
		zip.close();
	}
}
