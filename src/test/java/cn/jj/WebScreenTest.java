package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import cn.jj.base.AndroidInterface;
import cn.jj.base.R;
import cn.jj.base.picture.PhotoActivity;
import cn.jj.base.picture.PhotoGridItem;
import cn.jj.base.web.JavaScriptInterface;
import cn.jj.base.web.WebActivity;
import cn.jj.base.web.WebUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J23 web screen and J24 photo picking, started as the Lua game starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebScreenTest {
	private static WebActivity openWeb(String json, int callback) throws Exception {
		Host.startMain();
		AndroidInterface.showWebActivity(json, callback);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	private static WebView webView(WebActivity web) {
		return (WebView) web.findViewById(R.id.web_activity_view);
	}

	private static JavaScriptInterface js(WebActivity web) {
		return (JavaScriptInterface) shadowOf(webView(web)).getJavascriptInterface(WebActivity.JS_INTERFACE_NAME);
	}

	@Test
	public void opensOnTheUrlAndTitleAndTalksToLua() throws Exception {
		WebActivity web = openWeb("{\"goURL\":\"http://127.0.0.1/page\",\"title\":\"活动\",\"timeStamp\":\"17\","
				+ "\"md5TimeStr\":\"ab\"}", 161);
		assertEquals("http://127.0.0.1/page?timeStamp=17&md5TimeStr=ab", shadowOf(webView(web)).getLastLoadedUrl());
		assertEquals("活动", ((Button) web.findViewById(R.id.web_activity_mid_btn)).getText().toString());
		assertEquals(web, WebUtil.sWebActivity);
		Button right = (Button) web.findViewById(R.id.web_activity_right_btn);
		assertEquals(View.GONE, right.getVisibility());

		js(web).and_gotopage(3, "x");
		js(web).show_right_button(1);
		Host.idle();
		assertEquals("{\"what\":3,\"arg1\":3,\"arg2\":0,\"param\":\"x\"}", Host.lua(161));
		assertEquals(View.VISIBLE, right.getVisibility());
		js(web).gotoLobby("{}");
		Host.idle();
		assertEquals("{\"what\":4,\"arg1\":1015,\"arg2\":0,\"param\":\"{}\"}", Host.lua(161));

		AndroidInterface.resetTimeStamp("18", "cd");
		assertEquals("http://127.0.0.1/page?timeStamp=18&md5TimeStr=cd", shadowOf(webView(web)).getLastLoadedUrl());
		AndroidInterface.getCookieAndTodo("t", 1, "http://127.0.0.1/todo", 5, "a=1");
		assertEquals("http://127.0.0.1/todo?a=1", shadowOf(webView(web)).getLastLoadedUrl());

		AndroidInterface.closeWebActivity();
		assertTrue(web.isFinishing());
	}

	@Test
	public void invalidJsonOpensNothing() throws Exception {
		Host.startMain();
		AndroidInterface.showWebActivity("{not json", 161);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static File image(File dir, String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void picksFromTheAlbumComeBackAsBase64Images() throws Exception {
		Robolectric.setupContentProvider(RowsProvider.class, MediaStore.AUTHORITY);
		WebActivity web = openWeb("{\"goURL\":\"http://127.0.0.1/upload\"}", 171);
		File dir = web.getCacheDir();
		int id = 1;
		for (int color : new int[] { Color.RED, Color.BLUE }) {
			File file = image(dir, "p" + id + ".png", color);
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media._ID, id++);
			row.put(MediaStore.Images.Media.DATA, file.getPath());
			row.put(MediaStore.Images.Media.SIZE, file.length());
			row.put(MediaStore.Images.Media.BUCKET_ID, "camera");
			row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
			row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
			RowsProvider.rows.add(row);
		}

		js(web).openPhotoLib(2, false, 0);
		Host.idle();
		Intent album = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(PhotoActivity.class.getName(), album.getComponent().getClassName());
		final PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, album).setup().get();
		final GridView grid = (GridView) photos.findViewById(R.id.photo_gridview);
		Host.waitFor(() -> grid.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			((PhotoGridItem) grid.getAdapter().getView(i, null, grid)).getChkImg().performClick();
		}
		photos.findViewById(R.id.btnsend).performClick();
		assertTrue(photos.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());

		shadowOf(web).receiveResult(album, Activity.RESULT_OK, null);
		assertEquals(WebActivity.JS_PIC_SELECTED, shadowOf(webView(web)).getLastLoadedUrl());
		JSONArray pics = new JSONArray(js(web).getPicDataStr());
		assertEquals(2, pics.length());
		byte[] jpeg = Base64.decode(pics.getString(0), Base64.DEFAULT);
		Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(40, decoded.getWidth());
		assertEquals(30, decoded.getHeight());
		assertEquals(0, new JSONArray(js(web).getPicDataStr()).length());
	}

	@Test
	public void galleryAndCameraPicturesAreCroppedThenHandedToThePage() throws Exception {
		WebActivity web = openWeb("{\"goURL\":\"http://127.0.0.1/head\"}", 181);
		js(web).getphoto();
		Host.idle();
		Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
		Intent pickCrop = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", pickCrop.getAction());
		assertEquals(android.net.Uri.parse("content://media/1"), pickCrop.getData());

		js(web).camera();
		Host.idle();
		Intent camera = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(WebActivity.image2);
		assertEquals(photo.getPath(), ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		image(photo.getParentFile(), photo.getName(), Color.GREEN);

		shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(300, crop.getIntExtra("outputX", 0));
		shadowOf(web).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(WebActivity.JS_PIC_SELECTED, shadowOf(webView(web)).getLastLoadedUrl());
		assertEquals(1, new JSONArray(js(web).getPicDataStr()).length());
		assertTrue(!photo.exists());
	}

	@Test
	public void cookieFlowLoadsTheSsoUrlWithTheCookiesSet() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cookie", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = "{\"rev\":\"0\",\"data2\":{\"JJSSO\":\"t0ken\"}}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			final String base = "http://127.0.0.1:" + server.getAddress().getPort();
			final WebActivity web = openWeb("{\"goURL\":\"" + base + "/page\"}", 191);
			AndroidInterface.resetCookie(false);
			AndroidInterface.startLoginWebAndLoadWeb(base + "/cookie", base + "/sso");
			Host.waitFor(() -> (base + "/sso").equals(shadowOf(webView(web)).getLastLoadedUrl()));
			assertTrue(AndroidInterface.isGetCookie());
			String cookie = CookieManager.getInstance().getCookie(base + "/sso");
			assertNotNull(cookie);
			assertTrue(cookie.contains("JJSSO=t0ken"));
		} finally {
			server.stop(0);
			AndroidInterface.resetCookie(false);
		}
	}
}
