/*
 * Holds a name/password pair as public fields and turns it into an ordered map with name first. It
 * also declares login-type codes and jj_ key strings equal to those in AllData.
 */
package cn.jj.base.database;

import java.util.LinkedHashMap;

public class LoginData {
	public LoginData(String a_Name, String a_Password) {
		name = a_Name;
		password = a_Password;
	}

	/**
	 * The map keys match the name and password columns of the logindatas table created by
	 * DatabaseHelper.
	 */
	public LinkedHashMap<String, String> toMap() {
		LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
		ret.put("name", name);
		ret.put("password", password);
		return ret;
	}

	public String name;
	public String password;

	private static final String TAG 					= "LoginData";

	// 如果请设置其他值，
	// 不要修改原来的值
	public static final int LOGIN_TYPE_NONE			= 1;
	public static final int LOGIN_TYPE_JJ			= 2;
	public static final int LOGIN_TYPE_NOREG		= 3;
	public static final int LOGIN_TYPE_RANDOM_PWD	= 4;

	public static final String LAST_LOGIN	= "jj_lastLoginName";
	public static final String LAST_TIMESTAMP	= "jj_lasttimestamp";
	public static final String TIMESTAMP	= "jj_timestamp";
	
}
