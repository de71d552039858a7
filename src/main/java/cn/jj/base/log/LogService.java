/*
 * Copies this process's logcat output into a timestamped file in an "upload" folder for as long as
 * the service runs. onStartCommand picks the folder from the saveLogType extra and starts one
 * logcat child process. A background thread copies its output to the file until the stream ends,
 * which happens when onDestroy destroys the process. mLogcat is the shared state: while it is
 * non-null a capture is running, so repeated start commands don't spawn a second logcat.
 */
package cn.jj.base.log;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 日志服务：把本进程的logcat日志保存到反馈上传目录(upload)，stopService时结束抓取
 */
public class LogService extends Service {
	private static final String TAG = "LogService";

	private java.lang.Process mLogcat = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra leaves 0, which selects external storage.
		int saveLogType = 0;
		if (intent != null) {
			saveLogType = intent.getIntExtra("saveLogType", 0);
		}
		if (mLogcat == null) {
			startCapture(getUploadDir(saveLogType));
		}
		return START_NOT_STICKY;
	}

	// saveLogType 1：应用私有目录，其他：外部存储，与FeedbackUtil.zipUploadDir的isTest一致
	private File getUploadDir(int saveLogType) {
		String path = getFilesDir().getAbsolutePath();
		// Any value but 1, the default 0 included, replaces the private files path with external
		// storage.
		if (saveLogType != 1) {
			path = Environment.getExternalStorageDirectory().toString();
		}
		File dir = new File(path + File.separator + "upload");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private void startCapture(File dir) {
		final File logFile = new File(dir, "logcat_" + System.currentTimeMillis() + ".log");
		try {
			// --pid limits the output to this process, and "-v time" prefixes each line with its
			// timestamp.
			mLogcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time", "--pid=" + Process.myPid() });
		} catch (IOException e) {
			JJLog.e(TAG, "startCapture error : " + e.getMessage());
			return;
		}
		final InputStream in = mLogcat.getInputStream();
		new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStream out = null;
				try {
					out = new FileOutputStream(logFile);
					byte[] buf = new byte[4096];
					int len;
					// read returns -1 once logcat's output closes, as after onDestroy destroys the
					// process; a read error lands in the catch and also ends the capture.
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} catch (IOException e) {
					JJLog.i(TAG, "capture end : " + e.getMessage());
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		if (mLogcat != null) {
			mLogcat.destroy();
			// Clearing the field lets a later start command begin a new capture in a new file.
			mLogcat = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
