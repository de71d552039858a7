/*
 * Installs a process-wide handler for uncaught exceptions. On a crash it shows a Toast, builds a
 * stack trace from the innermost cause and reports it, then sleeps three seconds and kills the
 * process. init must run before any crash so that the handler is installed and holds a Context. If
 * m_LuaLogReportFunc is nonzero and an activity exists, the report goes to that Lua function on
 * the GL thread. Otherwise it is sent as a form POST from a worker thread. The static game id and
 * nickname are read when the report is built, so they must be set before a crash.
 */
package cn.jj.base.log;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.util.DeviceUtil;
import cn.jj.base.util.JJUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 负责全局异常捕获，上报，并通知服务器
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * 全局的Log TAG
	 */
	private static final String TAG = "CrashHandler";

	/**
	 * 单例入口
	 */
	private static CrashHandler m_Instance = null;

	/**
	 * 用来上报收集到的所有Exception的Lua函数ID
	 */
	public static int m_LuaLogReportFunc = 0;
	
	/**
	 * 当前的GameId
	 */
	public static int m_nGameId = 0;
	
	/**
	 * 当前用户的昵称
	 */
	public static String m_strNickname = "";

	/**
	 * 系统默认的UncaughtException处理类
	 */
	private Thread.UncaughtExceptionHandler m_DefaultHandler = null;

	/**
	 * 程序的Context对象
	 */
	private Context m_Context = null;

	/**
	 * 是否开启异常处理的捕获
	 */
	private boolean m_bHandler = true;

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static CrashHandler getInstance() {
		// Created on the first call; every later call returns that same object.
		if (m_Instance == null) {
			m_Instance = new CrashHandler();
		}
		return m_Instance;
	}
	
	/**
	 * 异常处理逻辑类的入口
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// 允许捕获的情况下，使用我们自己的，普通情况下使用系统默认的
		if (m_bHandler && !handleException(ex) && m_DefaultHandler != null) {
			// Reached only when handleException returns false with a saved default handler, but
			// every return in handleException is true, so a handled crash always goes to the else
			// branch.
			m_DefaultHandler.uncaughtException(thread, ex);
		} else {
			// A second crash during handling finds m_bHandler false, skips handleException by
			// short-circuit, and goes straight to the sleep and kill.
			ex.printStackTrace();
			
			try {
				//休眠3秒，让提示有足够的时间显示
				Thread.sleep(3000);
			} catch (Exception e) {
				JJLog.e(TAG, "Error : " + e);
			}
			
			// The three-second sleep before this gives the Toast thread and the POST thread time
			// to run; nothing in either is awaited.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * 初始化CrashHandler，在这里初始化好重要的数据，包括如Context之类
	 */
	public void init(Context ctx) {
		// Used by the Toast, the TelephonyManager lookup and the package lookup; a crash before
		// init would pass null to them.
		m_Context = ctx;
		// The previous handler is saved before replacing it. If init runs twice, the second call
		// saves this handler itself as m_DefaultHandler.
		m_DefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 自定义错误处理 如果有自己的一些特别需求，可以在这里进行添加；可以进行错误的上报，记录，等等
	 */
	private boolean handleException(Throwable ex) {
		
		// A null exception or disabled handling returns true without reporting, so the caller
		// still kills the process.
		if (ex == null || !m_bHandler) {
			return true;
		}
		
		//暂时关闭异常捕获，一次异常进来后，在处理完毕之前，暂不捕获其它异常
		//否则可能会造成递归，然后内存爆掉
		m_bHandler = false;
		
		//增加一个可读性好的Toast
		final String msg = ex.getLocalizedMessage();
		// A Toast needs a thread with a Looper, so a fresh thread prepares one rather than relying
		// on the crashing thread.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					Toast.makeText(m_Context, "程序出错，即将退出:" + msg,
							Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					JJLog.e(TAG, "run in, Toast.makeText ERROR!!!");
				}
				// loop() blocks for the rest of the process life; this keeps the thread alive so
				// the Toast can be shown until the kill.
				Looper.loop();
			}
		}.start();

		//获取错误堆栈信息
		String log = getCrashInfo(m_Context, ex);
		//记录一下当前的调用信息，以及用户信息，写入服务器
		sendCrashReportsToServer(m_Context, log);
		
		// Always true, so uncaughtException never hands off to the saved default handler after
		// this runs.
		return true;
	}

	/**
	 * 将崩溃的信息提交到服务器
	 * 
	 * @param context
	 * @param log
	 */
	public static void sendCrashReportsToServer(Context context, final String log) {
		JJLog.d(TAG, "sendCrashReportsToServer, m_LuaLogReportFunc=" + m_LuaLogReportFunc);
		JJLog.d(TAG, "sendCrashReportsToServer, log=" + log);
		
		// The Lua path passes the raw log only; the device, version and errsign fields built below
		// are sent only on the HTTP path.
		if (m_LuaLogReportFunc != 0 && JJUtil.sActivity != null) {
			// 让游戏层将日志上报服务器
			JJUtil.sActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					JJLog.d(TAG, "Run sendCrashReportsToServer by MainThread");
					// 上报日志
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							m_LuaLogReportFunc, log);
				}
			});
		} else {
			// 如果游戏层函数不存在，就直接将日志上报和系统独立出来
			final HttpPost httpRequest = new HttpPost(
					"https://stats.example/API/client_coredump.php");
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 先发送imei
			boolean check = JJPermissionManager.checkPermission(JJUtil.sActivity, Manifest.permission.READ_PHONE_STATE, "读取手机状态信息", false);
			if (check) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
				if (tm != null) {
					params.add(new BasicNameValuePair("imei", tm.getDeviceId()));
				} else {
					params.add(new BasicNameValuePair("imei", "JJJJJJJJJJJJJJ"));
				}
			} else {
				params.add(new BasicNameValuePair("imei", "JJJJ000000JJJJ"));
			}

			// 再发送机型
			params.add(new BasicNameValuePair("model", Build.MODEL));
			// 再发送版本
			params.add(new BasicNameValuePair("sys_ver", Build.VERSION.RELEASE));
			// 再发送打包时间
			params.add(new BasicNameValuePair("compiletime", DeviceUtil.getApkBuildTime()));
			//再发送平台信息
			params.add(new BasicNameValuePair("platform", "android"));
			//再发送游戏ID
			params.add(new BasicNameValuePair("gameid", String.valueOf(m_nGameId)));
			//当前版本号
			try {
				// versionCode of this package; any lookup failure sends "Not Found" instead of
				// aborting the report.
				PackageInfo info  = context.getPackageManager().getPackageInfo(context.getPackageName(), 0) ;
				params.add(new BasicNameValuePair("app_ver", String.valueOf(info.versionCode)));
			} catch (Exception e) {
				params.add(new BasicNameValuePair("app_ver", "Not Found"));
			}
			
			// nickname
			params.add(new BasicNameValuePair("nickname", m_strNickname));
			
			// 发送错误信息
			params.add(new BasicNameValuePair("log", log));
			
			// 错误类型
			params.add(new BasicNameValuePair("errtype", "Java Error"));
			
			//错误唯一标识
			try {
				//寻找错误调用标识
				int index = log.indexOf("at ");
				// errsign is the text before the second "at ". For
				// "java.lang.NullPointerException\n\tat a.B.c(B.java:5)\n\tat a.D.e(D.java:9)" it
				// is the exception line plus its first frame. A trace with a single frame sends no
				// errsign. A match at index 0 counts as not found, and "at " inside the message
				// text also matches.
				if (index > 0) {
					//找到了第一个"at",然后往后偏移3个，再寻找下一个at
					index = log.indexOf("at ", index + 3);
					if (index > 0) {
						//第二个 "at" 之前的字符串，就是标识
						String sign = log.substring(0, index);
						JJLog.i(TAG, "sign=" + sign);
						params.add(new BasicNameValuePair("errsign", sign));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//错误唯一标识END
			
			// 界面线程不能联网：在子线程上报，崩溃处理会等待3秒再退出
			new Thread() {
				@Override
				public void run() {
					try {
						// Encoding and network failures are only logged, with no retry. The
						// request must finish within the three-second sleep before the process is
						// killed.
						httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
						HttpResponse httpResponse = new DefaultHttpClient()
								.execute(httpRequest);
						JJLog.i(TAG, "Post result=" + httpResponse.getStatusLine().getStatusCode());
					} catch (Exception e) {
						JJLog.e(TAG, "Post Failed!!!");
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 获取错误堆栈信息
	 * 
	 * @param context
	 * @param ex
	 * @return 返回错误堆栈信息
	 */
	public String getCrashInfo(Context context, Throwable ex) {
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);

		Throwable cause = ex.getCause();
		if (cause == null) {
			ex.printStackTrace(printWriter);
		} else {
			/**
			 * 异常可能被层层包装成新的异常，
			 * 所以要找到最内层的根异常
			 */
			Throwable lastCause = cause;

			// Walks to the deepest cause and prints only its trace. For RuntimeException wrapping
			// IOException wrapping NullPointerException, only the NullPointerException trace is
			// kept.
			while (cause != null) {
				//循环持续获取内层异常
				cause = cause.getCause();
				//如果内层异常不为NULL，那么lastCause前移
				if (cause != null) {
					lastCause = cause;
				}
			}
			//输出lastCause的堆栈
			lastCause.printStackTrace(printWriter);
		}
		String result = info.toString();
		JJLog.e("Exception Stack", result);
		// Closing after toString is safe because the text has already been copied into result.
		printWriter.close();

		//StackOverflowError的堆栈过长，有用的信息在最后
		if (result.indexOf("StackOverflowError") > 0 && result.length() > 2048) {
			//只保留最后2048个字符
			result = result.substring(result.length() - 2048);
		}
		// The trace is cut only when it contains StackOverflowError past index 0 and is longer
		// than 2048 characters. A 10000-character trace keeps substring(7952), its last 2048
		// characters.
		return result;
	}
}
