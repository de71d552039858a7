/*
 * Static logger controlled by two flags. DEBUG_ON writes to logcat under JJLog's own TAG, prefixed
 * with the thread id and the caller's tag. DEBUG_MODE_FILE appends timestamped lines to a per-day
 * file on external storage. Both flags start off. init turns them on when a marker file exists,
 * and start and close set both together. On API 23 and above, writeToFile turns file logging off
 * when storage write permission is missing.
 */
package cn.jj.base.log;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.jj.base.util.JJUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

public class JJLog {
	/**
	 * Log标识
	 */
	private static final String TAG = "JJLog";
	
	// 日志开关
	private static boolean DEBUG_ON = false;
	private static boolean DEBUG_MODE_FILE = false;

	/**
	 * 在应用程序中调用该方法初始化日志
	 */
	public static void init() {
		try {
			// 从手机SDCARD目录下查找标识文件
			// 如果存在,那么我们在写日志时同时写到LOG文件里面
			String filePath = Environment.getExternalStorageDirectory()
					.toString() + "/JJLogConfig.txt";
			Log.i(TAG, "filePath=" + filePath);
			
			File f = new File(filePath);
			// Only the file's presence matters; its contents are never read.
			if (f.exists()) {
				//那么我们开启所有的日志输出
				DEBUG_ON = true;
				DEBUG_MODE_FILE = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开日志输出及写文件
	 * @param saveLogType 日志保存类型
	 */
	public static void start(int saveLogType) {
		// saveLogType does not affect which flags are set.
		DEBUG_ON = true;
		DEBUG_MODE_FILE = true;
	}

	/**
	 * 关闭日志输出及写文件
	 */
	public static void close() {
		DEBUG_ON = false;
		DEBUG_MODE_FILE = false;
	}

	/**
	 * A null tag or message drops the entry for both outputs; d and e follow the same rule and
	 * line shape, differing only in the log level and the bracketed level word.
	 */
	public static void i(String tag, String msg) {
		if (null == tag || null == msg) {
			return;
		}
		if (JJLog.DEBUG_ON) {
			Log.i(TAG, "[" + Thread.currentThread().getId() + "]" + tag + "\t"
					+ msg);
		}
		if (JJLog.DEBUG_MODE_FILE) {
			// File lines put the caller tag first, then the thread id and level, e.g.
			// "Tag\t[12][INFO]msg".
			writeToFile(tag + "\t[" + Thread.currentThread().getId() + "][INFO]"
					+ msg + "\n");
		}
	}

	public static void d(String tag, String msg) {
		if (null == tag || null == msg) {
			return;
		}
		if (JJLog.DEBUG_ON) {
			Log.d(TAG, "[" + Thread.currentThread().getId() + "]" + tag + "\t"
					+ msg);
		}
		if (JJLog.DEBUG_MODE_FILE) {
			writeToFile(tag + "\t[" + Thread.currentThread().getId()
					+ "][DEBUG]" + msg + "\n");
		}
	}

	public static void e(String tag, String msg) {
		if (null == tag || null == msg) {
			return;
		}
		if (JJLog.DEBUG_ON) {
			Log.e(TAG, "[" + Thread.currentThread().getId() + "]" + tag + "\t"
					+ msg);	}
		if (JJLog.DEBUG_MODE_FILE) {
			writeToFile(tag + "\t[" + Thread.currentThread().getId()
					+ "][ERROR]" + msg + "\n");
		}
	}

	/**
	 * 将日志追加写入SDCARD下当天的日志文件
	 * 
	 * @param text
	 */
	private static void writeToFile(String text) {
		try {
			//大于6.0的先判断权限问题
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Reads JJUtil.sContext, which must be set before the first file write on API 23
				// and above.
				boolean check = ContextCompat.checkSelfPermission(JJUtil.sContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
						//如果检测到无权限的，立即关闭
						if (!check) {
							//没有权限，直接关闭
							DEBUG_MODE_FILE = false;
							// Once denied, file logging stays off until start or init turns it
							// back on.
							return;
						}
			}
			
			long nStartTime = System.currentTimeMillis();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(nStartTime);
			// One file per calendar day, e.g. March 5 gives jjlog_android_0305.log; the same date
			// in another year reuses that file.
			String filePath = Environment.getExternalStorageDirectory()
					.toString() + "/" + String.format("jjlog_android_%02d%02d.log", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			
			File f = new File(filePath);
			if (!f.canWrite()) {
				f.createNewFile();
			}
			
			// The second argument opens the file in append mode, so each call adds to the day's
			// file.
			FileWriter w = new FileWriter(filePath, true);
			try {
				c.setTimeInMillis(System.currentTimeMillis());
				w.write(c.get(Calendar.MONTH) + 1 + "-" + c.get(Calendar.DAY_OF_MONTH)
						+ " " + c.get(Calendar.HOUR_OF_DAY) + "."
						+ c.get(Calendar.MINUTE) + "." + c.get(Calendar.SECOND)
						+ "." + c.get(Calendar.MILLISECOND) + "    " + text);

				w.flush();
			} finally {
				w.close();
			}
		} catch (Exception e) {
			// Write failures are printed and swallowed, so a logging call never throws.
			e.printStackTrace();
		}
	}

	public static void traceMemory() {
		final Runtime rt = Runtime.getRuntime();
		final long totalMem = rt.totalMemory();
		final long freeMem = rt.freeMemory();
		final long usedMem = totalMem - freeMem;
		
		//右移20位换算成MB，乘以10再除以10，保留一位小数
		final String memory = "" + (float) (usedMem * 10L >> 20) / 10
				+ " of " + (float) (totalMem * 10L >> 20) / 10 + " MB, "
				+ "Max: " + (float) (rt.maxMemory() * 10L >> 20) / 10 + " MB";
		
		// Goes through i, so it produces output only when a flag is on. The value is tenths of MB
		// truncated: 52,428,800 bytes × 10 >> 20 = 500, and 500 / 10 gives 50.0.
		i(TAG, "traceMemory | " + memory);
	}
}
