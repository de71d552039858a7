package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import cn.jj.base.AndroidInterface;
import cn.jj.base.JJActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** J14 sensors, J15 GPS, J16 Baidu location, J17 SMS code listener. */
@RunWith(RobolectricTestRunner.class)
public class SensorLocationSmsTest {
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// A new Location has time 0, so a current time is set.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void sensorEventsReachLua() throws Exception {
		JJActivity main = Host.startMain();
		SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer must be added before registerSensor, or the manager has none to
		// register for.
		shadowOf(sm).addSensor(accelerometer);
		AndroidInterface.registerSensor(true, Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME, 71);
		Host.idle();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 1.5f, 2f, 9.8f }).setTimestamp(5).build());
		Host.idle();
		// Timestamp and sensor type arrive as strings. The values arrive as numbers, compared
		// within 1e-6 since they pass through float.
		JSONObject json = new JSONObject(Host.lua(71));
		assertEquals(1.5, json.getJSONArray("values").getDouble(0), 1e-6);
		assertEquals("5", json.getString("timestamp"));
		assertEquals(String.valueOf(Sensor.TYPE_ACCELEROMETER), json.getJSONObject("sensor").getString("type"));

		AndroidInterface.registerSensor(false, Sensor.TYPE_ACCELEROMETER, 0, 0);
		Host.idle();
		// Unregistering with enable false must leave no listener at all.
		assertTrue(shadowOf(sm).getListeners().isEmpty());
	}

	@Test
	public void gpsLocationReachesLua() throws Exception {
		Host.startMain();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AndroidInterface.registerGPSListener(true, 81);
		Host.idle();
		shadowOf(lm).simulateLocation(location(39.9, 116.4));
		Host.idle();
		JSONObject json = new JSONObject(Host.lua(81));
		// Coordinates arrive as strings; the double 39.9 prints as "39.9".
		assertEquals("39.9", json.getString("latitude"));
		assertEquals("116.4", json.getString("longitude"));
		assertEquals("gps", json.getString("provider"));
		AndroidInterface.registerGPSListener(false, 0);
		Host.idle();
	}

	@Test
	public void gpsNeedsThePermission() throws Exception {
		Host.startMain();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// With the permission denied, a location fix must produce no Lua answer.
		AndroidInterface.registerGPSListener(true, 82);
		Host.idle();
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location(1, 2));
		Host.idle();
		assertNull(Host.lua(82));
		// the game stops listening though it never was registered
		AndroidInterface.registerGPSListener(false, 0);
		Host.idle();
	}

	@Test
	public void baiduLocationAsksPermissionThenAnswersLua() throws Exception {
		JJActivity main = Host.startMain();
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(location(31.2, 121.5));
		AndroidInterface.getBaiduLocationInfo(91);
		Host.idle();
		// Location permission is requested first; the fix reaches Lua only once it is granted. The
		// test expects errorCode 61 alongside it.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
				shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		Host.answerPermissions(main, true);
		Host.idle();
		JSONObject json = new JSONObject(Host.lua(91));
		assertEquals("31.2", json.getString("latitude"));
		assertEquals("121.5", json.getString("longitude"));
		assertEquals("wgs84", json.getString("coorType"));
		assertEquals(61, json.getInt("errorCode"));
	}

	@Test
	public void newSmsReachesLua() throws Exception {
		JJActivity main = Host.startMain();
		Robolectric.setupContentProvider(RowsProvider.class, "sms");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
		AndroidInterface.registerSMSIdentityListener(true, 101);
		Host.idle();
		ContentValues sms = new ContentValues();
		// address and person come back as number and name in the Lua JSON.
		sms.put("address", "10690000");
		sms.put("person", "JJ");
		sms.put("body", "验证码 1234");
		sms.put("date", System.currentTimeMillis());
		main.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		Host.waitFor(() -> Host.lua(101) != null);
		JSONObject json = new JSONObject(Host.lua(101));
		assertEquals("10690000", json.getString("number"));
		assertEquals("JJ", json.getString("name"));
		assertEquals("验证码 1234", json.getString("body"));
		// Every cursor the listener opened must be closed by the time the answer arrives.
		for (Cursor cursor : RowsProvider.cursors) {
			assertTrue(cursor.isClosed());
		}
		AndroidInterface.registerSMSIdentityListener(false, 0);
		Host.idle();
	}
}
