/*
 * Exposes Java methods to page JavaScript in a WebView. Most calls turn into a Message for the
 * handler, with what set to SET_PAGE or USER_EVENT, an arg1 code the handler dispatches on, and
 * the payload in arg2, obj or a Bundle. Posting to the handler moves the work off the JavaScript
 * bridge thread. A few methods act directly: startweb launches WebActivity, two getters return
 * bundled script assets, setimage and getimage share WebUtil.headimg, and getPicDataStr drains the
 * album selection. camera and getphoto route through openCamera and openPhotoLib and also set the
 * AlbumManager head-image flag.
 */
package cn.jj.base.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.picture.ImConstant;
import cn.jj.base.util.AlbumManager;
import cn.jj.base.util.MediaUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JavaScriptInterface {
	/**
	 * SET_PAGE carries the page number in arg1 and an optional string in obj.
	 */
	public static final int SET_PAGE = 3;
	public static final int USER_EVENT = 4;
	/**
	 * Equal to USER_EVENT (4), so a handler switching on what cannot tell the two apart.
	 */
	public static final int HTML5_SENDPOST = 4;

	Activity context;
	Handler handler;

	public JavaScriptInterface(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@JavascriptInterface
	public void camera() {
		// Opens the camera with crop size 300 and no original image.
		openCamera(300, false);
		AlbumManager.getInstance().setChangeHeadImg(true);
	}

	@JavascriptInterface
	public void and_gotopage(int page) {
		Message m = new Message();
		m.what = SET_PAGE;
		m.arg1 = page;
		handler.sendMessage(m);
	}

	@JavascriptInterface
	public void refresh() {
	};

	@JavascriptInterface
	public void show_right_button(int code) {
		Message m = new Message();
		m.what = USER_EVENT;
		m.arg1 = 1001;
		m.arg2 = code;
		handler.sendMessage(m);
	};

	@JavascriptInterface
	public void setimage(int type) {
		// Stores a new random value in [0,1) that getimage returns until the next call.
		WebUtil.headimg = Math.random();
		Message m = new Message();
		m.what = USER_EVENT;
		m.arg1 = 1000;
		m.arg2 = type;
		handler.sendMessage(m);
	};

	@JavascriptInterface
	public double getimage() {
		return WebUtil.headimg;
	}

	@JavascriptInterface
	public void and_gotopage(int page, String para) {
		Message m = new Message();
		m.what = SET_PAGE;
		m.arg1 = page;
		m.obj = para;
		handler.sendMessage(m);
	}

	@JavascriptInterface
	public void startweb(String appid, String title) {
		Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("newActivity", true);
		bundle.putString(JJDefine.TAG_URL, appid);
		bundle.putString(JJDefine.TAG_TITLE, title);
		intent.putExtra("user", bundle);
		context.startActivity(intent);
	};

	@JavascriptInterface
	public void call(String telnumber) {
		Message m = new Message();
		m.what = USER_EVENT;
		m.arg1 = 1004;
		m.obj = telnumber;
		handler.sendMessage(m);
	}

	@JavascriptInterface
	public String getJQueryObj() {
		String js = "";
		AssetManager assetManager = context.getAssets();
		InputStream is;
		try {
			is = assetManager.open("module/game/res/js/jquery.js");
			js = inputStream2String(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return js;
	}

	@JavascriptInterface
	public String getIsScroll() {
		String js = "";
		AssetManager assetManager = context.getAssets();
		InputStream is;
		try {
			is = assetManager.open("module/game/res/js/isScroll.js");
			js = inputStream2String(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return js;
	}

	// 打开相册
	@JavascriptInterface
	public void getphoto() {
		// Allows one picture, not the original, with crop size 300.
		openPhotoLib(1, false, 300);
		AlbumManager.getInstance().setChangeHeadImg(true);
	}

	/**
	 * Closes the input in finally, even if a read fails, and decodes with the platform default
	 * charset.
	 */
	public String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		try {
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString();
	}

	@JavascriptInterface
	public void onLoginFail() {
		JJLog.d("js", "onLoginFail");
		Message m = new Message();
		m.what = USER_EVENT;
		m.arg1 = 1005;
		handler.sendMessage(m);
	}

	@JavascriptInterface
	public void sendpost(int cmt, int pid, int tid, String attachments) {
	};

	@JavascriptInterface
	public void setUserName(boolean haslog, String username) {
		JJLog.d("js", "sendpost setUserName = " + haslog + " name = " + username);
		if (haslog) {
			Message m = new Message();
			m.what = USER_EVENT;
			m.arg1 = 1007;
			if (haslog) {
				m.arg2 = 1;
			} else {
				m.arg2 = 0;
			}
			m.obj = username;
			handler.sendMessage(m);
		}
	}

	@JavascriptInterface
	public void share_android(int userId, String wareName) {
		JJLog.d("js", "share_android userid = " + userId + " warename = "
				+ wareName);
		Message m = new Message();
		m.what = USER_EVENT;
		m.arg1 = 1012;
		m.arg2 = userId;
		// Wraps wareName in quotes inside a fixed share sentence that goes in obj.
		String des = "我获得了\"" + wareName
				+ "\"，不要太羡慕，我在这等你来！#Portal比赛http://www.portal.example";
		m.obj = des;
		handler.sendMessage(m);
	};

	@JavascriptInterface
	public void share_json(int userId, String jsonPara) {
		JJLog.d("js", "share_json userid = " + userId + " parajson = "
				+ jsonPara);
		Message m = new Message();
		m.what = USER_EVENT;
		m.arg1 = 1013;
		m.arg2 = userId;
		m.obj = jsonPara;
		handler.sendMessage(m);
	}

	@JavascriptInterface
	public void gotoRegister() {
		JJLog.d("js", "gotoRegister");
		Message m = new Message();
		m.what = USER_EVENT;
		m.arg1 = 1009;
		handler.sendMessage(m);
	}

	@JavascriptInterface
	public void gotoLobby(String jsonPara) {
		JJLog.d("js", "gotoLobby paramJson=" + jsonPara);
		Message m = new Message();
		m.what = USER_EVENT;
		m.arg1 = 1015;
		m.obj = jsonPara;
		handler.sendMessage(m);
	}

	@JavascriptInterface
	public String getPicDataStr() {
		JJLog.d("js", "getPicDataStr");
		// Clearing after serializing means each selection is returned once; a second call sees the
		// emptied list.
		String picJsonStr = MediaUtil.getSelectedPics(ImConstant.AibumMapList);
		ImConstant.AibumMapList.clear();
		return picJsonStr;
	}

	@JavascriptInterface
	public void openPhotoLib(int count, boolean isSource, int size) {
		// 打开手机相册
		JJLog.i("js", "maxCount:" + count + " isOriginal: " + isSource
				+ " needCut:" + size);
		Message m = new Message();
		m.what = USER_EVENT;
		m.arg1 = 1016;
		Bundle bundle = new Bundle();
		bundle.putInt("maxCount", count);
		bundle.putBoolean("isOriginal", isSource);
		bundle.putInt("needCut", size);
		m.setData(bundle);
		handler.sendMessage(m);
	}

	@JavascriptInterface
	public void openCamera(int size, boolean isSource) {
		// 打开相机
		JJLog.i("js", "needCut : " + size + "isOriginal : " + isSource);
		Message m = new Message();
		m.what = USER_EVENT;
		m.arg1 = 1017;
		Bundle bundle = new Bundle();
		bundle.putInt("needCut", size);
		bundle.putBoolean("isOriginal", isSource);
		m.setData(bundle);
		handler.sendMessage(m);
	}

}
