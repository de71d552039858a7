/*
 * Holds two groups of shared constants: integer message codes and string keys. The integer codes
 * are all distinct but leave gaps (8 to 10, 13, 23 to 30 and 43 are unused), and some are declared
 * out of numeric order. A new code therefore has to be checked against every existing value, not
 * only the last one declared. For the string keys, the value is the literal key that is stored and
 * looked up, so its exact spelling and case must match on both sides, whatever the constant's name
 * suggests.
 */
package cn.jj.base;

public class JJDefine {
	// Handler Msg id
	public static final int MSG_REQUEST_KEEPSCREENON = 1;
	public static final int MSG_REQUEST_SENSOR_LANDSCAPE = 2;
	public static final int MSG_REQUEST_LANDSCAPE = 3;
	public static final int MSG_REQUEST_PORTRAIT = 4;
	public static final int MSG_REFRESH_BY_GL = 5;
	public static final int MSG_REGISTER_RECEIVER = 6;
	public static final int MSG_RELEASE_LUA_FUNCTION = 7;

	/**
	 * Numbering jumps to 12 here; 11 is taken by MSG_START_ROAR_ACTIVITY, which is declared near
	 * the end of the list.
	 */
	public static final int MSG_DESTROY_ROAR_ACTIVITY = 12;
	public static final int MSG_DOWNLOAD_ALIPAY = 14;
	public static final int MSG_PAY_ALIPAY = 15;
	public static final int MSG_PAY_DALLANEX_EBANK = 16;
	public static final int MSG_PAY_DALLANEX_SMS = 17;
	public static final int MSG_PAY_TELECOM_SMS = 18;
	public static final int MSG_PAY_WOVAC_SMS = 19;
	public static final int MSG_PAY_EGAME = 20;
	public static final int MSG_PAY_G10086_SMS = 21;
	public static final int MSG_PAY_G10086_SDK_INIT = 22;

	//msg for Hw game
	public static final int MSG_HW_LOGIN = 32;
	public static final int MSG_HW_LOGOUT = 33;
	public static final int MSG_HW_PAY = 34;
	public static final int MSG_WEIXIN_PAY = 35; 
	public static final int MSG_WX_SEND_AUTH = 36;
	
	//QQ api...
	public static final int MSG_QQ_SEND_AUTH = 37;
	
	//Msg for Xiaomi
	public static final int MSG_XIAOMI_LOGIN = 38;
	public static final int MSG_XIAOMI_LOGOUT = 39;
	public static final int MSG_XIAOMI_PAY = 40;

	//Msg id for duoku
	public static final int MSG_DUOKU_LOGOUT = 41;
	public static final int MSG_START_PLUGIN_ACTIVITY = 42;
	/**
	 * Value 31 sits just below the Hw block that starts at 32, so numeric order does not follow
	 * declaration order here.
	 */
	public static final int MSG_CALL = 31;
	/**
	 * Value 43 is left unused between MSG_START_PLUGIN_ACTIVITY (42) and this code.
	 */
	public static final int MSG_REGISTER_SENSOR = 44;
	public static final int MSG_REGISTER_GPS_LISTENER = 45;
	public static final int MSG_GET_BAIDU_LOCATION_INFO = 46;
	public static final int MSG_GET_SMS_IDENTIFY_INFO = 47;
	public static final int MSG_DESTROY_SHARE = 48;
	public static final int MSG_YILIAN_PAY = 49;
	public static final int MSG_YILIAN_LOGOUT = 50;
	public static final int MSG_PAY_EGAME_INIT = 51;
	public static final int MSG_SET_RESULT = 52;
	public static final int MSG_EXIT_APP = 53; 
	/**
	 * Declared out of order; its value 11 sits just below MSG_DESTROY_ROAR_ACTIVITY (12).
	 */
	public static final int MSG_START_ROAR_ACTIVITY = 11;
	public static final int MSG_START_JJPLUGIN = 54; 
	public static final int MSG_FINISH_MAIN_ACTIVITY = 55; 
	
	
	/**
	 * Each key's string value, not the constant's name, is the text that is stored and looked up.
	 */
	public static final String TAG_PARAM = "param";
	public static final String TAG_TAG = "tag";
	public static final String TAG_JSONDATA = "jsondata";
	public static final String TAG_PACKAGE_NAME = "packagename";
	public static final String TAG_GAMENAME = "gamename";
	public static final String TAG_PAYTYPE = "payType";
	public static final String TAG_PLUGIN_NAME = "pluginname";
	public static final String TAG_PLUGIN_DATA = "plugindata";
	// Params for JJ game payment
	public static final String TAG_USERID = "userid";
	public static final String TAG_STATE = "state";
	public static final String TAG_MONEY = "money";
	public static final String TAG_ORDERID = "orderid";
	public static final String TAG_AMOUNT = "amount";
	public static final String TAG_APPID = "appId";
	public static final String TAG_SSOURL = "ssoURL";
	/**
	 * The key text is exactly "coustomViewURL", and any reader of this parameter must use that
	 * same string.
	 */
	public static final String TAG_CUSTOMVIEW_URL = "coustomViewURL";
	public static final String TAG_CALLBACK = "callback";
	public static final String TAG_MARGIN_LEFT = "marginLeft";
	public static final String TAG_MARGIN_TOP = "marginTop";
	public static final String TAG_WIDTH = "width";
	public static final String TAG_HEIGHT = "height";
	public static final String TAG_ISACTIVITY = "isactivity";
	public static final String TAG_PRMCODE = "prmCode";
	/**
	 * The key text is "cppId", which differs from the constant's name.
	 */
	public static final String TAG_CPID = "cppId";

	/**
	 * The key text is exactly "keepSceenOn" as written, and lookups must use the same string.
	 */
	public static final String TAG_KEEPSCREENON_FLAG = "keepSceenOn";
	public static final String TAG_SENSOR_TYPE = "sensorType";
	public static final String TAG_SENSOR_DELAY = "sensorDelay";
	public static final String TAG_SMS_IDENTIFY = "smsIdentity";
	/**
	 * This has the same value as TAG_CALLBACK, so both constants address one key and cannot hold
	 * separate values in the same map.
	 */
	public static final String TAG_CALL_BACK = "callback";
	public static final String TAG_URL = "url";
	public static final String TAG_IS_REGISTER = "isRegister";
	public static final String TAG_RESULT_CODE = "resultCode";
	public static final String TAG_TITLE = "title";
	public static final String TAG_TODO = "todo";
	

}
