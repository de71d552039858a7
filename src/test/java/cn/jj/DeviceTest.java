package cn.jj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.WindowManager;

import cn.jj.base.AndroidInterface;
import cn.jj.base.JJActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J4 to J9: device info, orientation, battery, vibration, network, contacts. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void deviceInfoComesFromTheHost() throws Exception {
		Host.startMain();
		int width = app().getResources().getDisplayMetrics().widthPixels;
		int height = app().getResources().getDisplayMetrics().heightPixels;
		assertEquals(width + "x" + height, AndroidInterface.getScreenSize());
		assertEquals(android.os.Build.MODEL, AndroidInterface.getDeviceModel());
		// This is the SDK level the Robolectric runtime emulates. It changes if the tests run at
		// another level.
		assertEquals(35, AndroidInterface.getSysSDKVersion());
		// The package name, version code and version name all come from the test build's manifest.
		assertEquals("cn.jj", AndroidInterface.getPackageName());
		assertEquals(1, AndroidInterface.getClientVersion());
		assertEquals("1.0", AndroidInterface.getVersionName());
		JSONObject storage = new JSONObject(AndroidInterface.getStorageSize());
		assertTrue(storage.has("phonesize") && storage.has("originalphonesize"));
		// The maximum memory is given as a decimal string of bytes, exactly as Runtime reports it.
		assertEquals(String.valueOf(Runtime.getRuntime().maxMemory()), AndroidInterface.getMaxMemory());

		AndroidInterface.setLightness(120);
		assertEquals(120, AndroidInterface.getLightness());
		// Each brightness change is written and then read back at once, so the setting must take
		// effect without the looper running.
		AndroidInterface.startAutoBrightness();
		assertTrue(AndroidInterface.isAutoBrightness());
		AndroidInterface.stopAutoBrightness();
		assertFalse(AndroidInterface.isAutoBrightness());

		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		assertEquals(dcim.getAbsolutePath(), AndroidInterface.getDcimPath());
		// RowsProvider is registered under the media authority, so the row that updateDcimFile
		// adds can be queried back.
		Robolectric.setupContentProvider(RowsProvider.class, MediaStore.AUTHORITY);
		File photo = new File(dcim, "shot.jpg");
		// The photo file must exist before it is announced to the media store.
		photo.createNewFile();
		AndroidInterface.updateDcimFile(photo.getPath());
		Cursor cursor = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("shot.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
		cursor.close();
	}

	@Test
	public void orientationAndKeepScreenOnChangeTheWindow() throws Exception {
		JJActivity main = Host.startMain();
		AndroidInterface.requestPortrait();
		// Orientation requests are posted to the main looper. Nothing changes until it runs.
		Host.idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertTrue(AndroidInterface.isPortrait());
		AndroidInterface.requestSensorLandScape();
		Host.idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
		// Two requests are queued before one idle, and the later request decides the orientation.
		AndroidInterface.requestSensorLandScape();
		AndroidInterface.requestLandScape();
		Host.idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		assertFalse(AndroidInterface.isPortrait());
		// After these requests the window must carry the fullscreen flag.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		AndroidInterface.keepScreenOn(true);
		Host.idle();
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		AndroidInterface.keepScreenOn(false);
		Host.idle();
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void batteryBroadcastReachesLuaUntilUnregistered() throws Exception {
		Host.startMain();
		// Registering is posted too, so the looper runs before the broadcast; a broadcast sent
		// earlier would be missed.
		AndroidInterface.registerBatteryReceiver(41);
		Host.idle();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// Level 30 of scale 60 gives batterypercent 50. The charging status is reported as
		// batterystate 2, the value of BATTERY_STATUS_CHARGING.
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 30);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 60);
		battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		app().sendBroadcast(battery);
		Host.idle();
		assertEquals("{\"batterypercent\":50,\"batterystate\":2}", Host.lua(41));

		// Unregistering releases Lua function 41. A broadcast sent afterwards must add no bridge
		// call.
		AndroidInterface.unRegisterBatteryReceiver();
		Host.idle();
		assertTrue(org.cocos2dx.lib.Cocos2dxLuaJavaBridge.released.contains(41));
		int calls = org.cocos2dx.lib.Cocos2dxLuaJavaBridge.calls.size();
		app().sendBroadcast(battery);
		Host.idle();
		assertEquals(calls, org.cocos2dx.lib.Cocos2dxLuaJavaBridge.calls.size());
	}

	@Test
	public void vibratorGetsTheParsedPattern() throws Exception {
		Host.startMain();
		// The pattern is comma-separated milliseconds, and 1 goes to the Vibrator as the repeat
		// index.
		AndroidInterface.vibrate("0,100,50,200", 1);
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 0, 100, 50, 200 }, shadowOf(vibrator).getPattern());
		assertEquals(1, shadowOf(vibrator).getRepeat());
		assertTrue(shadowOf(vibrator).isVibrating());
		AndroidInterface.cancelVibrate();
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void networkInfoAndConnectivityMonitor() throws Exception {
		Host.startMain();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// getNetworkType answers 1 for active Wi-Fi. The monitor below uses other codes: 0 for
		// Wi-Fi and 1 for mobile.
		assertEquals(1, AndroidInterface.getNetworkType());
		assertEquals("WIFI", AndroidInterface.getConnectTypeName());
		// "unknow", spelled as the code spells it, is the answer when no operator is known.
		assertEquals("unknow", AndroidInterface.getOperator());
		android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
		// DhcpInfo keeps the address low byte first. 0x0100007f is read as bytes 7f 00 00 01,
		// which gives 127.0.0.1.
		dhcp.ipAddress = 0x0100007f;
		shadowOf((android.net.wifi.WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		assertEquals("127.0.0.1", new JSONObject(AndroidInterface.getWifiNetworkInfo()).getString("ipAddress"));
		AndroidInterface.callNetworkSetting();
		// callNetworkSetting opens the general settings screen, not a network-specific one.
		assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		AndroidInterface.registerConnectivity(51);
		Host.idle();
		NetworkInfo mobileUp = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo wifiDown = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// The active network is still the connected Wi-Fi. The report of connecttype 1 therefore
		// follows the per-type states, not the active one.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiDown);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileUp);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		// With no signal reading, each report carries a strength of 0 under a key named for its
		// network type.
		assertEquals("{\"connecttype\":1,\"gsmstrength\":0}", Host.lua(51));

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		assertEquals("{\"connecttype\":0,\"WIFIstrength\":0}", Host.lua(51));
		AndroidInterface.unRegisterConnectivity();
		Host.idle();
		assertTrue(org.cocos2dx.lib.Cocos2dxLuaJavaBridge.released.contains(51));
	}

	/** A phone row of the test's contacts provider. */
	private static void contact(String name, String number, long contactId, String type) {
		ContentValues row = new ContentValues();
		row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		row.put(ContactsContract.CommonDataKinds.Photo.PHOTO_ID, 0L);
		// Rows that share a contact id are one contact, so the two Alice rows with id 7 give a
		// single entry.
		row.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId);
		row.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
		RowsProvider.rows.add(row);
	}

	@Test
	public void contactsOnlyWithPermission() throws Exception {
		Host.startMain();
		// Both the contacts authority and the "icc" SIM authority point at test providers.
		Robolectric.setupContentProvider(RowsProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(SimProvider.class, "icc");
		contact("Alice", "13800000001", 7, "2");
		contact("Alice", "13800000002", 7, "1");
		contact("Bob", "13900000003", 9, "2");
		// Without READ_CONTACTS, the list answers "{}" and the single lookup answers "".
		assertEquals("{}", AndroidInterface.getPhoneContacts());
		assertEquals("", AndroidInterface.getPhoneContactsById(7));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		JSONObject contacts = new JSONObject(AndroidInterface.getPhoneContacts());
		// Three rows give two contacts, because Alice's two numbers merge under contact id 7.
		assertEquals(2, contacts.length());
		JSONObject alice = new JSONObject(AndroidInterface.getPhoneContactsById(7));
		assertEquals("Alice", alice.getString("contact_name"));
		JSONObject sim = new JSONObject(AndroidInterface.getSIMContacts());
		assertEquals(1, sim.length());
		JSONObject carol = new JSONObject(AndroidInterface.getSIMContactsById(3));
		assertEquals("Carol", carol.getString("contact_name"));
		assertEquals("13700000004", carol.getJSONObject("contact_phone_num").getString(""));
	}

	/** The SIM card's contacts, in its own columns, whatever the projection asked. */
	public static class SimProvider extends RowsProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The columns here are SIM columns, not contact columns. The _id of 3 is the id that
			// getSIMContactsById looks up.
			MatrixCursor cursor = new MatrixCursor(new String[] { "name", "number", "emails", "_id" });
			cursor.addRow(new Object[] { "Carol", "13700000004", null, 3 });
			return cursor;
		}
	}
}
