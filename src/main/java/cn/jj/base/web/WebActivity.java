package cn.jj.base.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.jj.base.R;
import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.picture.ImConstant;
import cn.jj.base.picture.PhotoItem;
import cn.jj.base.util.AlbumManager;
import cn.jj.base.util.JJUtil;
import cn.jj.base.util.MediaUtil;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页界面：显示游戏的网页，网页通过JavaScriptInterface(名为"android")与客户端交互
 */
public class WebActivity extends Activity {
	private static final String TAG = "WebActivity";

	/** 网页中JavaScriptInterface的名字 */
	public static final String JS_INTERFACE_NAME = "android";
	/** 选图完成后通知网页调用的js函数，网页再通过getPicDataStr()取图片 */
	public static final String JS_PIC_SELECTED = "javascript:onPicSelected()";

	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_CROP = 3;

	// 拍照或裁剪的图片路径
	public static String image2 = null;

	private WebView webView;
	private Button leftBtn;
	private Button midBtn;
	private Button rightBtn;
	private TextView errorView;

	private boolean newActivity = false;
	private String url = null;
	private String timeStamp = null;
	private String md5TimeStr = null;

	/**
	 * The handler is created while the activity is constructed on the main thread, so messages
	 * from JavaScriptInterface are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only these USER_EVENT codes are handled locally. Every other message falls through
			// to toLua.
			if (msg.what == JavaScriptInterface.USER_EVENT) {
				switch (msg.arg1) {
				case 1016:
					MediaUtil.openGallery(WebActivity.this, REQUEST_GALLERY, msg.getData());
					return;
				case 1017:
					MediaUtil.openCamera(WebActivity.this, REQUEST_CAMERA, Uri.fromFile(newImageFile()), msg.getData());
					return;
				case 1004:
					JJUtil.call((String) msg.obj);
					return;
				case 1001:
					// A nonzero arg2 shows the right button, and zero hides it.
					rightBtn.setVisibility(msg.arg2 != 0 ? View.VISIBLE : View.GONE);
					return;
				default:
					break;
				}
			}
			toLua(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value 2 selects the _land layout and the _land id of each view.
		boolean land = WebUtil.orientation == 2;
		setContentView(land ? R.layout.web_activity_land : R.layout.web_activity);
		webView = (WebView) findViewById(land ? R.id.web_activity_view_land : R.id.web_activity_view);
		leftBtn = (Button) findViewById(land ? R.id.web_activity_left_btn_land : R.id.web_activity_left_btn);
		midBtn = (Button) findViewById(land ? R.id.web_activity_mid_btn_land : R.id.web_activity_mid_btn);
		rightBtn = (Button) findViewById(land ? R.id.web_activity_right_btn_land : R.id.web_activity_right_btn);
		errorView = (TextView) findViewById(land ? R.id.web_view_error_textview_land : R.id.web_view_error_textview);

		// Popped again in onDestroy.
		AlbumManager.getInstance().pushActivity(this);

		// Without a "user" bundle, every value takes its default. That gives the non-new branch, a
		// null url, and no page load.
		Bundle bundle = getIntent().getBundleExtra("user");
		if (bundle == null) {
			bundle = new Bundle();
		}
		newActivity = bundle.getBoolean("newActivity");
		if (newActivity) {
			// Each mode registers in its own static slot, so one activity of each kind can exist
			// at the same time.
			WebUtil.sNewWebActivity = this;
			url = bundle.getString(JJDefine.TAG_URL);
		} else {
			WebUtil.sWebActivity = this;
			WebUtil.webViewCallBack = bundle.getInt(JJDefine.TAG_CALLBACK);
			url = bundle.getString(JJDefine.TAG_CUSTOMVIEW_URL);
		}
		timeStamp = bundle.getString("timeStamp");
		md5TimeStr = bundle.getString("md5TimeStr");

		midBtn.setText(bundle.getString(JJDefine.TAG_TITLE, ""));
		leftBtn.setVisibility(bundle.getBoolean("hideBack") ? View.GONE : View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					closeActivity();
				}
			}
		});
		// The button stays hidden until the page sends event 1001 with a nonzero arg2.
		rightBtn.setVisibility(View.GONE);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toLua(JavaScriptInterface.USER_EVENT, 1001, 0, null);
			}
		});
		errorView.setVisibility(View.GONE);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptInterface(this, handler), JS_INTERFACE_NAME);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
				errorView.setVisibility(View.GONE);
			}

			/** 链接去了别的网站时用系统浏览器打开：JavaScriptInterface只留给客户端打开的网站 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// A null current URL becomes the text "null", which has no host, so the host
				// comparison below fails.
				String host = Uri.parse(String.valueOf(view.getUrl())).getHost();
				// Redirects, subframes and links to the same host stay inside the WebView.
				if (request.isRedirect() || !request.isForMainFrame() || TextUtils.equals(host, request.getUrl().getHost())) {
					return false;
				}
				JJUtil.openSystemBrowser(request.getUrl().toString());
				return true;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Only a failed main page shows the error text. Failed subresources are ignored.
				if (request.isForMainFrame()) {
					errorView.setVisibility(View.VISIBLE);
				}
			}
		});

		String ssoURL = bundle.getString(JJDefine.TAG_SSOURL);
		// With SSO and a cookie already available, the SSO URL is loaded instead of the page. The
		// return skips loadPage.
		if (bundle.getBoolean("needSSO") && ssoURL != null) {
			WebUtil.sSSOURL = ssoURL;
			if (WebUtil.isGetCookie()) {
				syncCookieAndLoadurl();
				return;
			}
		}
		loadPage();
	}

	private void loadPage() {
		if (url == null) {
			return;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		if (timeStamp != null) {
			builder.appendQueryParameter("timeStamp", timeStamp);
		}
		if (md5TimeStr != null) {
			builder.appendQueryParameter("md5TimeStr", md5TimeStr);
		}
		webView.loadUrl(builder.build().toString());
	}

	private void toLua(int what, int arg1, int arg2, Object param) {
		JSONObject json = new JSONObject();
		try {
			json.put("what", what);
			json.put("arg1", arg1);
			json.put("arg2", arg2);
			// A null param is sent as "". The Lua side receives {"what","arg1","arg2","param"}.
			json.put("param", param == null ? "" : param.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JJUtil.RefreshByGL(WebUtil.webViewCallBack, json.toString());
	}

	private File newImageFile() {
		// Use the external cache if it exists, otherwise the internal cache.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File file = new File(dir, "image2_" + System.currentTimeMillis() + ".jpg");
		// Stored statically so onActivityResult can find the camera output. The time in the name
		// keeps each file distinct.
		image2 = file.getAbsolutePath();
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JJLog.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		// Cancelled picks send nothing to the page.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			// A picture from the gallery always goes to cropping, written into a new file.
			MediaUtil.openCameraCrop(this, newImageFile().getAbsolutePath(), data.getData(), REQUEST_CROP);
			return;
		}
		// A camera shot is cropped in place only when needCut > 0.
		if (requestCode == REQUEST_CAMERA && AlbumManager.needCut > 0) {
			MediaUtil.openCameraCrop(this, image2, Uri.fromFile(new File(image2)), REQUEST_CROP);
			return;
		}
		if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_CROP) {
			// The map holds only the latest picture under "image2". Its size is the file length in
			// bytes, as text.
			ImConstant.AibumMapList.clear();
			File file = new File(image2);
			ImConstant.AibumMapList.put("image2", new PhotoItem(0, image2, String.valueOf(file.length())));
		}
		// Every OK result not sent on to cropping ends here and notifies the page.
		webView.loadUrl(JS_PIC_SELECTED);
	}

	public void closeActivity() {
		finish();
	}

	public void startLoginWebAndLoadWeb(String cookieUrl, String ssoUrl) {
		WebUtil.sSSOURL = ssoUrl;
		WebUtil.getCookieForWebView(cookieUrl);
	}

	/**
	 * 把WebUtil.sData2中的cookie写入SSO地址的域名，再在界面线程加载SSO地址
	 */
	public void syncCookieAndLoadurl() {
		final String ssoUrl = WebUtil.sSSOURL;
		if (ssoUrl == null) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (WebUtil.sData2 != null) {
			try {
				JSONObject cookies = new JSONObject(WebUtil.sData2);
				Uri sso = Uri.parse(ssoUrl);
				String host = sso.getScheme() + "://" + sso.getHost();
				Iterator<String> keys = cookies.keys();
				while (keys.hasNext()) {
					String name = keys.next();
					cookieManager.setCookie(host, name + "=" + cookies.getString(name));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This method may be called off the UI thread, but loadUrl must run on it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(ssoUrl);
			}
		});
	}

	/** Lua在GL线程调用：按钮和WebView在界面线程里操作 */
	public void reLoadWeb(String tag, final int refreshBackBtn, final String todo, int appId, final String param) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (refreshBackBtn != 0) {
					leftBtn.setVisibility(View.VISIBLE);
				}
				if (todo == null) {
					return;
				}
				String loadUrl = todo;
				if (param != null && param.length() > 0) {
					// For example, "a.html" with "x=1" gives "a.html?x=1", and "a.html?y=2" gives
					// "a.html?y=2&x=1".
					loadUrl = todo + (todo.contains("?") ? "&" : "?") + param;
				}
				webView.loadUrl(loadUrl);
			}
		});
	}

	public void resetTimeStamp(String timeStamp, String md5TimeStr) {
		// The fields are written on the caller's thread and read later by loadPage on the UI
		// thread.
		this.timeStamp = timeStamp;
		this.md5TimeStr = md5TimeStr;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadPage();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clear a static slot only if it still points here, so a newer activity's registration is
		// kept.
		if (WebUtil.sWebActivity == this) {
			WebUtil.sWebActivity = null;
		}
		if (WebUtil.sNewWebActivity == this) {
			WebUtil.sNewWebActivity = null;
		}
		AlbumManager.getInstance().popActivity(this);
		// The WebView is destroyed before super.onDestroy.
		webView.destroy();
		super.onDestroy();
	}
}
