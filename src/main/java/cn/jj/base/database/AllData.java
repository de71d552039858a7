/*
 * Holds one key/value pair as two public strings and collects string and integer constants for the
 * database package.
 */
package cn.jj.base.database;

import java.util.LinkedHashMap;

public class AllData {
	public AllData(String a_Key, String a_Value) {
		key = a_Key;
		value = a_Value;
	}
	
	/**
	 * Builds a new LinkedHashMap on each call with "key" inserted before "value", so iterating the
	 * map always yields them in that order.
	 */
	public LinkedHashMap<String, String> toMap() {
		LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
		ret.put("key", key);
		ret.put("value", value);
		return ret;
	}
	
	public static final String IMEI = "imei";
	public static final String MAC = "mac";
	public static final String SPECCODE = "speccode";
	public static final String SPECCODE_PREFIX = "JJ002_AndroidTv";

	public static final String LOCALDATA = "localdata";
	public static final int LOCALDATACOUNT = 3;
	
	
	public static final String LOGINDATA = "logindata";
	public static final String LAST_LOGIN = "jj_lastLoginName";
	public static final String LAST_TIMESTAMP = "jj_lasttimestamp";
	public static final String TIMESTAMP = "jj_timestamp";

	public static final String COUNT = "count";
	public static final String ENCODE = "encode";
	/**
	 * These four login-type codes and the three jj_ strings above hold the same values as the
	 * matching constants in LoginData.
	 */
	public static final int LOGIN_TYPE_NONE = 1;
	public static final int LOGIN_TYPE_JJ = 2;
	public static final int LOGIN_TYPE_NOREG = 3;
	public static final int LOGIN_TYPE_RANDOM_PWD = 4;

	public static final int DATACOUNT = 2;

	public String key;
	public String value;
}
