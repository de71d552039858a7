package cn.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import cn.jj.base.AndroidInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J10: local data and login history, through CommonProvider and SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
	@Before
	public void start() throws Exception {
		// With this preference set before start, local data such as imei and mac is available
		// without the all-permission request.
		RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
				.putBoolean("app_get_all_permission_state", true).commit();
		Host.startMain();
	}

	@Test
	public void localDataAndLoginHistory() throws Exception {
		String imei = AndroidInterface.GetLocalData("imei");
		assertFalse(imei.isEmpty());
		// speccode is the fixed prefix followed by the imei.
		assertEquals("JJ002_AndroidTv" + imei, AndroidInterface.GetLocalData("speccode"));
		assertFalse(AndroidInterface.GetLocalData("mac").isEmpty());

		AndroidInterface.saveLoginData("alice", "pw1", 100);
		AndroidInterface.saveLoginData("bob", "pw2", 101);
		JSONObject history = new JSONObject(AndroidInterface.getLoginData(false));
		assertEquals(2, history.getInt("count"));
		JSONArray list = history.getJSONArray("logindata");
		// The history is newest first: bob was saved last and comes at index 0.
		assertEquals("bob", list.getJSONObject(0).getString("name"));
		assertEquals("pw1", list.getJSONObject(1).getString("password"));
		// Each save also stores the last login name and the timestamp, the timestamp as a string.
		assertEquals("bob", AndroidInterface.GetLocalData("jj_lastLoginName"));
		assertEquals("101", AndroidInterface.GetLocalData("jj_timestamp"));

		AndroidInterface.saveLoginDataToAllData("[\"alice\"]", "2", 200);
		JSONObject all = new JSONObject(AndroidInterface.getLoginDataFromAllData());
		// All three values come back verbatim as strings.
		assertEquals("[\"alice\"]", all.getString("logindata"));
		assertEquals("2", all.getString("lastlogintype"));
		assertEquals("200", all.getString("jj_timestamp"));
	}

	@Test
	public void resavedNameIsUpdatedNotDuplicated() throws Exception {
		AndroidInterface.saveLoginData("alice", "old", 100);
		// Saving a name again replaces its password instead of adding a row.
		AndroidInterface.saveLoginData("alice", "new", 101);
		JSONObject history = new JSONObject(AndroidInterface.getLoginData(false));
		assertEquals(1, history.getInt("count"));
		assertEquals("new", history.getJSONArray("logindata").getJSONObject(0).getString("password"));
	}

	@Test
	public void lastLoginAndDelete() throws Exception {
		AndroidInterface.saveLoginData("alice", "pw1", 100);
		AndroidInterface.saveLoginData("bob", "pw2", 101);
		// getLoginData(true) returns only the last login.
		JSONObject last = new JSONObject(AndroidInterface.getLoginData(true));
		assertEquals(1, last.getInt("count"));
		assertEquals("bob", last.getJSONArray("logindata").getJSONObject(0).getString("name"));

		// Deleting the last login clears jj_lastLoginName and stores the new timestamp. alice's
		// entry remains.
		AndroidInterface.deleteLoginData("bob", 102);
		assertEquals("", AndroidInterface.GetLocalData("jj_lastLoginName"));
		assertEquals("102", AndroidInterface.GetLocalData("jj_timestamp"));
		assertEquals(0, new JSONObject(AndroidInterface.getLoginData(true)).getInt("count"));
		assertEquals(1, new JSONObject(AndroidInterface.getLoginData(false)).getInt("count"));

		AndroidInterface.deleteLoginData("alice", 103);
		assertEquals(0, new JSONObject(AndroidInterface.getLoginData(false)).getInt("count"));
	}

	@Test
	public void olderAllDataWriteIsIgnoredAndUnsavedKeysAreEmpty() throws Exception {
		// Before any save, both the all-data record and an unsaved key answer "".
		assertEquals("", AndroidInterface.getLoginDataFromAllData());
		assertEquals("", AndroidInterface.GetLocalData("never_saved"));
		AndroidInterface.saveLoginDataToAllData("new", "2", 200);
		// A timestamp of 150, older than the stored 200, is ignored and overwrites nothing.
		AndroidInterface.saveLoginDataToAllData("old", "3", 150);
		assertEquals("new", new JSONObject(AndroidInterface.getLoginDataFromAllData()).getString("logindata"));
	}
}
