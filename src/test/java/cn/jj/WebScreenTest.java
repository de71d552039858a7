package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import cn.jj.base.AndroidInterface;
import cn.jj.base.R;
import cn.jj.base.picture.PhotoActivity;
import cn.jj.base.picture.PhotoAlbumActivity;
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
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** J23 web screen and J24 photo picking, started as the Lua game starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebScreenTest {
	/**
	 * showWebActivity only records the start on the application; the WebActivity is built here
	 * from that intent with its full lifecycle.
	 */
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
		// The object the page reaches under JS_INTERFACE_NAME; calling it directly acts as the
		// page's scripts would.
		return (JavaScriptInterface) shadowOf(webView(web)).getJavascriptInterface(WebActivity.JS_INTERFACE_NAME);
	}

	@Test
	public void opensOnTheUrlAndTitleAndTalksToLua() throws Exception {
		WebActivity web = openWeb("{\"goURL\":\"http://127.0.0.1/page\",\"title\":\"活动\",\"timeStamp\":\"17\","
				+ "\"md5TimeStr\":\"ab\"}", 161);
		// timeStamp and md5TimeStr from the JSON are appended to goURL as query parameters, in
		// that order.
		assertEquals("http://127.0.0.1/page?timeStamp=17&md5TimeStr=ab", shadowOf(webView(web)).getLastLoadedUrl());
		assertEquals("活动", ((Button) web.findViewById(R.id.web_activity_mid_btn)).getText().toString());
		assertEquals(web, WebUtil.sWebActivity);
		Button right = (Button) web.findViewById(R.id.web_activity_right_btn);
		// The right button stays hidden until the page asks for it with show_right_button.
		assertEquals(View.GONE, right.getVisibility());

		// a link to another site opens in the system browser, away from the page's android interface
		WebViewClient client = shadowOf(webView(web)).getWebViewClient();
		// Same host as the page: false lets the WebView load it itself.
		assertFalse(client.shouldOverrideUrlLoading(webView(web), link("http://127.0.0.1/rules")));
		// True means the client took the link; the browser intent is then the next started
		// activity.
		assertTrue(client.shouldOverrideUrlLoading(webView(web), link("http://outside.example/ad")));
		assertEquals("http://outside.example/ad",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		js(web).and_gotopage(3, "x");
		js(web).show_right_button(1);
		Host.idle();
		// and_gotopage reaches Lua as what 3, with the page as arg1 and the string as param.
		assertEquals("{\"what\":3,\"arg1\":3,\"arg2\":0,\"param\":\"x\"}", Host.lua(161));
		assertEquals(View.VISIBLE, right.getVisibility());
		js(web).gotoLobby("{}");
		Host.idle();
		// gotoLobby reaches Lua as what 4, with arg1 1015 and its argument as param.
		assertEquals("{\"what\":4,\"arg1\":1015,\"arg2\":0,\"param\":\"{}\"}", Host.lua(161));

		// Lua calls on the engine's GL thread; the page is loaded on the UI thread
		onGlThread(() -> AndroidInterface.resetTimeStamp("18", "cd"));
		// The reload has only been posted, so the old URL is still the last one loaded until the
		// UI thread runs.
		assertEquals("http://127.0.0.1/page?timeStamp=17&md5TimeStr=ab", shadowOf(webView(web)).getLastLoadedUrl());
		Host.idle();
		assertEquals("http://127.0.0.1/page?timeStamp=18&md5TimeStr=cd", shadowOf(webView(web)).getLastLoadedUrl());
		onGlThread(() -> AndroidInterface.getCookieAndTodo("t", 1, "http://127.0.0.1/todo", 5, "a=1"));
		assertEquals("http://127.0.0.1/page?timeStamp=18&md5TimeStr=cd", shadowOf(webView(web)).getLastLoadedUrl());
		Host.idle();
		assertEquals("http://127.0.0.1/todo?a=1", shadowOf(webView(web)).getLastLoadedUrl());

		AndroidInterface.closeWebActivity();
		assertTrue(web.isFinishing());
	}

	/** A link the user follows in the page. */
	private static WebResourceRequest link(final String url) {
		// A main-frame GET with a gesture and no redirect, so only the URL decides whether the
		// link is overridden.
		return new WebResourceRequest() {
			public Uri getUrl() {
				return Uri.parse(url);
			}

			public boolean isForMainFrame() {
				return true;
			}

			public boolean isRedirect() {
				return false;
			}

			public boolean hasGesture() {
				return true;
			}

			public String getMethod() {
				return "GET";
			}

			public Map<String, String> getRequestHeaders() {
				return Collections.emptyMap();
			}
		};
	}

	/**
	 * Runs call off the main looper and joins it, so its posts are queued before the asserts run.
	 */
	private static void onGlThread(Runnable call) throws InterruptedException {
		Thread gl = new Thread(call);
		gl.start();
		gl.join();
	}

	@Test
	public void invalidJsonOpensNothing() throws Exception {
		Host.startMain();
		AndroidInterface.showWebActivity("{not json", 161);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static File image(File dir, String name, int color) throws Exception {
		// The 40 by 30 size here is what the decoded picks are checked against.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** A picture of the given colour in the media store, in the album named bucket. */
	private static void addPicture(File dir, String name, int id, String bucket, int color) throws Exception {
		File file = image(dir, name, color);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media._ID, id);
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		row.put(MediaStore.Images.Media.SIZE, file.length());
		// String.valueOf turns a null bucket into the id "null", while the display name stays
		// null.
		row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(bucket).toLowerCase());
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
		row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		RowsProvider.rows.add(row);
	}

	/** A web screen whose page opened the album picker: a red picture in Camera, a blue one in secondAlbum. */
	private static WebActivity openPicker(int callback, String secondAlbum) throws Exception {
		// Registered under MediaStore's authority, so the picker's queries read RowsProvider's
		// rows.
		Robolectric.setupContentProvider(RowsProvider.class, MediaStore.AUTHORITY);
		WebActivity web = openWeb("{\"goURL\":\"http://127.0.0.1/upload\"}", callback);
		addPicture(web.getCacheDir(), "p1.png", 1, "Camera", Color.RED);
		addPicture(web.getCacheDir(), "p2.png", 2, secondAlbum, Color.BLUE);
		// The pictures are added before the page opens the library, so the picker's query finds
		// them.
		js(web).openPhotoLib(2, false, 0);
		Host.idle();
		return web;
	}

	/** The photo grid of intent, once its pictures are shown; the first count of them picked. */
	private static PhotoActivity pick(Intent intent, int shown, int count) throws Exception {
		PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		final GridView grid = (GridView) photos.findViewById(R.id.photo_gridview);
		// The grid fills in the background; wait until it shows the expected count.
		Host.waitFor(() -> grid.getAdapter().getCount() == shown);
		// Clicking a cell's check image picks it; the first count cells are picked, in grid order.
		for (int i = 0; i < count; i++) {
			((PhotoGridItem) grid.getAdapter().getView(i, null, grid)).getChkImg().performClick();
		}
		return photos;
	}

	@Test
	public void picksFromTheAlbumComeBackAsBase64Images() throws Exception {
		WebActivity web = openPicker(171, "Camera");
		// a picture with no dot in its name, in a folder with one, is shown too
		File dotted = new File(web.getCacheDir(), "shots.d");
		dotted.mkdirs();
		addPicture(dotted, "p3", 3, "Camera", Color.GREEN);
		// and a picture with no album name, as at the storage's root
		addPicture(web.getCacheDir(), "p4.png", 4, null, Color.BLACK);
		Intent album = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(PhotoActivity.class.getName(), album.getComponent().getClassName());
		PhotoActivity photos = pick(album, 3, 2);
		GridView grid = (GridView) photos.findViewById(R.id.photo_gridview);
		// The tag is the file name, "_thumb" and the position: p3 in cell 2 gives "p3_thumb2".
		assertEquals("p3_thumb2", ((PhotoGridItem) grid.getAdapter().getView(2, null, grid)).getImageView().getTag());
		photos.findViewById(R.id.btnsend).performClick();
		assertTrue(photos.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());

		// The screen gets RESULT_OK with no data and loads JS_PIC_SELECTED, so the page fetches
		// the picks.
		shadowOf(web).receiveResult(album, Activity.RESULT_OK, null);
		assertEquals(WebActivity.JS_PIC_SELECTED, shadowOf(webView(web)).getLastLoadedUrl());
		JSONArray pics = new JSONArray(js(web).getPicDataStr());
		assertEquals(2, pics.length());
		// Each pick is the Base64 of the whole 40 by 30 picture, not of its thumbnail.
		byte[] jpeg = Base64.decode(pics.getString(0), Base64.DEFAULT);
		Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(40, decoded.getWidth());
		assertEquals(30, decoded.getHeight());
		// The picks are handed over once; a second call gives an empty array.
		assertEquals(0, new JSONArray(js(web).getPicDataStr()).length());
	}

	@Test
	public void picksInAnotherAlbumReachThePage() throws Exception {
		WebActivity web = openPicker(172, "Shots");
		// The request code is kept: the final result must arrive under it.
		ShadowActivity.IntentForResult recent = shadowOf(web).getNextStartedActivityForResult();
		PhotoActivity photos = pick(recent.intent, 1, 0);
		photos.findViewById(R.id.iv_return).performClick();
		assertTrue(photos.isFinishing());

		Intent list = shadowOf(photos).getNextStartedActivity();
		// With FORWARD_RESULT set, the album list answers the web screen's request in place of the
		// grid.
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, list.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		PhotoAlbumActivity albums = Robolectric.buildActivity(PhotoAlbumActivity.class, list).setup().get();
		final ListView names = (ListView) albums.findViewById(R.id.album_gridview);
		Host.waitFor(() -> names.getAdapter() != null);
		// Position 1 must be the Shots album, since the check at the end wants the blue picture.
		names.performItemClick(null, 1, 1);
		Intent shots = shadowOf(albums).getNextStartedActivityForResult().intent;
		PhotoActivity shotsPhotos = pick(shots, 1, 1);
		shotsPhotos.findViewById(R.id.btnsend).performClick();
		shadowOf(albums).receiveResult(shots, shadowOf(shotsPhotos).getResultCode(), null);
		assertTrue(albums.isFinishing());

		// the album list was started with the pick's result forwarded: its result is the web screen's
		shadowOf(web).callOnActivityResult(recent.requestCode, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
		assertEquals(WebActivity.JS_PIC_SELECTED, shadowOf(webView(web)).getLastLoadedUrl());
		JSONArray pics = new JSONArray(js(web).getPicDataStr());
		assertEquals(1, pics.length());
		byte[] jpeg = Base64.decode(pics.getString(0), Base64.DEFAULT);
		int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(0, 0);
		// Compression can shift the colour, so the channels are checked with margins, not for
		// exact blue.
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
	}

	@Test
	public void galleryAndCameraPicturesAreCroppedThenHandedToThePage() throws Exception {
		WebActivity web = openWeb("{\"goURL\":\"http://127.0.0.1/head\"}", 181);
		js(web).getphoto();
		Host.idle();
		Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked URI is passed unchanged as the crop intent's data.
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
		// The test writes the picture the camera would have saved at EXTRA_OUTPUT.
		image(photo.getParentFile(), photo.getName(), Color.GREEN);

		shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop asks for an output 300 pixels wide.
		assertEquals(300, crop.getIntExtra("outputX", 0));
		shadowOf(web).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(WebActivity.JS_PIC_SELECTED, shadowOf(webView(web)).getLastLoadedUrl());
		assertEquals(1, new JSONArray(js(web).getPicDataStr()).length());
		// The camera file is deleted once its picture has been handed to the page.
		assertTrue(!photo.exists());
	}

	@Test
	public void cookieFlowLoadsTheSsoUrlWithTheCookiesSet() throws Exception {
		// Port 0 lets the system choose a free port; base reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cookie", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// rev "0" with data2 holding the cookies; JJSSO must end up in the cookie for the
				// sso URL.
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
			// Cookie state on AndroidInterface is static, so it is reset both before and after the
			// test.
			AndroidInterface.resetCookie(false);
			AndroidInterface.startLoginWebAndLoadWeb(base + "/cookie", base + "/sso");
			// The cookie fetch runs on other threads; wait until the sso URL has been loaded.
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
