/*
 * Uploads a profile head image and then confirms it with a second request, all over one shared
 * HttpClient. postimg sends the raw file bytes to an upload endpoint with the caller's cookie,
 * then issues a GET to a save endpoint carrying the same cookie and reads a "rev" field from the
 * JSON reply. Every request obtains its client from getHttpClient, which builds the static client
 * once under the class lock, and every response body is drained and closed by getStreamBytes.
 * Form-encoded POST helpers and a file append logger sit alongside these.
 */
package cn.jj.base.web;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class Httptool {

	/**
	 * Created on the first getHttpClient call and reused by every later request; a non-null value
	 * assigned from outside is used as-is.
	 */
	public static HttpClient client;
	/**
	 * Connect timeout in milliseconds, read only when the client is first built, so changing it
	 * afterwards has no effect.
	 */
	private static int timeoutConnection = 5000;
	private static int timeoutSocket = 8000;

	/**
	 * Only imgArray[0] is uploaded, and an empty array throws ArrayIndexOutOfBoundsException. The
	 * upload reply is discarded; success depends only on the save call's reply.
	 */
	public static boolean postimg(String userid, String[] imgArray,
			String cookies, long fileitem_countent_length) throws Exception { // 上传照片
		boolean isOk = false;
		final String URL_HEAD_IMG = "http://post.portal.example/upload_head_flash.php?act=upload&from=mobile&countent_length=";
		final String URL_HEAD_FLASH = "http://post.portal.example/upload_head_flash.php?act=saveHead&from=mobile";
		// The length is appended in decimal, e.g. 2048 gives a URL ending in
		// "countent_length=2048".
		String upload = URL_HEAD_IMG + fileitem_countent_length;
		String flashurl = URL_HEAD_FLASH;
		upload(upload, imgArray[0], cookies); // 图片上传到服务器
		List<BasicNameValuePair> cookiesArray = new ArrayList<BasicNameValuePair>();
		// The cookie travels as a header pair; getURL skips it when cookies is null or empty.
		cookiesArray.add(new BasicNameValuePair("Cookie", cookies));
		String result = getURL(flashurl, null, cookiesArray);
		if (null != result) {
			JSONObject json = new JSONObject(result);
			// Without "rev" the whole body is compared to "1". A body that is not JSON makes the
			// constructor throw JSONException out of this method.
			if (json.has("rev")) {
				result = json.getString("rev");
			}
		}
		if ("1".equals(result)) {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Sends the whole file as the request body and decodes the reply as GB2312.
	 */
	public static String upload(String URL, String filepath, String cookies)
			throws Exception {
		String result = "";
		HttpClient httpClient = getHttpClient();
		HttpPost httppost = new HttpPost(URL);
		httppost.setHeader("Cookie", cookies);
		File file = new File(filepath);
		FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
		httppost.setEntity(reqEntity);
		reqEntity.setContentType("binary/octet-stream");
		HttpResponse response = httpClient.execute(httppost);
		InputStream inputstream = response.getEntity().getContent();
		byte[] data = getStreamBytes(inputstream);
		result = new String(data, "GB2312");
		return result;
	}

	/**
	 * Appends each non-null value after trimming it and removing every space, and skips empty
	 * values. Nothing is URL-encoded. For example, pairs (a," x y ") and (b,"") give URL +
	 * "?a=xy&", keeping the trailing "&". A non-empty list whose values are all empty still
	 * appends "?".
	 */
	private static String getURL(String URL,
			List<BasicNameValuePair> parameter,
			List<BasicNameValuePair> headers) throws Exception {
		HttpClient httpClient = getHttpClient();
		String params = "?";
		if (parameter != null && parameter.size() > 0) {
			for (BasicNameValuePair b : parameter) {
				if (b.getValue() != null) {
					String param = b.getValue().trim();
					param = param.replace(" ", "");
					if (!"".equals(param)) {
						params += b.getName() + "=" + param + "&";
					}
				}
			}
			URL += params;
		}
		// Headers whose value is null or empty are not added.
		HttpGet httpGet = new HttpGet(URL);
		if (headers != null && headers.size() > 0) {
			for (BasicNameValuePair b : headers) {
				if (b.getValue() != null) {
					if (!"".equals(b.getValue())) {
						httpGet.addHeader(b.getName(), b.getValue());
					}
				}
			}
		}
		HttpResponse response = httpClient.execute(httpGet);
		InputStream inputstream = response.getEntity().getContent();
		byte[] data = getStreamBytes(inputstream);
		// Decoded with the platform default charset, unlike upload, which uses GB2312.
		String result = new String(data);
		inputstream.close();
		return result;
	}

	/**
	 * Reads in 1 KB chunks until end of stream, then closes the input, so the caller's stream is
	 * consumed.
	 */
	private static byte[] getStreamBytes(InputStream inputStream)
			throws Exception {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			bao.write(buffer, 0, len);
		}
		byte[] result = bao.toByteArray();
		inputStream.close();
		bao.close();
		return result;
	}

	/**
	 * Sends a GET through getURL with no parameters and no headers.
	 */
	private static String postURL(String URL) throws Exception {
		return getURL(URL, null, null);
	}

	private static String postURL(String URL, List<BasicNameValuePair> parameter)
			throws Exception {
		return postURL(URL, parameter, null);
	}

	/**
	 * Header filtering matches getURL. A null parameter list sends no body; a non-null list, even
	 * an empty one, is sent as a UTF-8 form body.
	 */
	private static String postURL(String URL,
			List<BasicNameValuePair> parameter,
			List<BasicNameValuePair> headers) throws Exception {
		HttpClient httpClient = getHttpClient();
		HttpPost post = new HttpPost(URL);
		if (headers != null && headers.size() > 0) {
			for (BasicNameValuePair b : headers) {
				if (b.getValue() != null) {
					if (!"".equals(b.getValue())) {
						post.addHeader(b.getName(), b.getValue());
					}
				}
			}
		}
		if (parameter != null) {
			post.setEntity(new UrlEncodedFormEntity(parameter, "utf-8"));
		}
		HttpResponse response = httpClient.execute(post);
		InputStream inputstream = response.getEntity().getContent();
		byte[] data = getStreamBytes(inputstream);
		String result = new String(data);
		inputstream.close();
		return result;
	}

	/**
	 * Synchronized so that concurrent first callers build only one client. The settings are: 1 s
	 * wait for a pooled connection, 5 s connect, 8 s read, HTTP/1.1 with expect-continue, stale
	 * checking off and TCP no-delay. ThreadSafeClientConnManager lets the single client serve
	 * several threads.
	 */
	private static synchronized HttpClient getHttpClient() {
		if (null == client) {
			HttpParams httpParams = new BasicHttpParams();
			ConnManagerParams.setTimeout(httpParams, 1000);
			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			HttpProtocolParams.setUseExpectContinue(httpParams, true);
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
			// Redirects are not followed, so a 3xx response reaches the caller as-is.
			HttpClientParams.setRedirecting(httpParams, false);
			String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
			HttpProtocolParams.setUserAgent(httpParams, userAgent);
			HttpConnectionParams.setTcpNoDelay(httpParams, true);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ClientConnectionManager manager = new ThreadSafeClientConnManager(
					httpParams, schemeRegistry);
			client = new DefaultHttpClient(manager, httpParams);
		}
		return client;
	}

	/**
	 * Appends a newline followed by the string, creating the file first if needed. Synchronized so
	 * that concurrent entries do not interleave.
	 */
	private static synchronized void writelog(String str) throws IOException {
		File f = new File("mnt/sdcard/test.txt");
		if (!f.exists()) {
			f.createNewFile();
		}
		BufferedWriter os = new BufferedWriter(new FileWriter(f, true));
		os.newLine();
		os.write(str);
		os.close();
	}

}
