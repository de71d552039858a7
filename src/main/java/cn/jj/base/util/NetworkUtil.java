/*
 * Reports the current connection, such as its type, mobile generation, operator, Wi-Fi address
 * details and a local IPv4 address, and can watch for changes. Once registered, three listeners
 * share static state: connectType, the last Wi-Fi and mobile signal values, and a callback handle.
 * They send JSON such as {"connecttype":1,"gsmstrength":12} to that handle through
 * JJUtil.RefreshByGL. registerConnectivity(int) stores the handle and posts a register message,
 * the no-argument registerConnectivity creates the listeners, and unRegisterConnectivity removes
 * them and releases the handle. Every method needs JJUtil.sContext to be set first.
 */
package cn.jj.base.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.permission.JJPermissionManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {

	private static final String TAG = "NetworkUtil";
	
	private static final String OPERATOR_UNKNOWN = "unknow";
	private static final String OPERATOR_CMCC = "CMCC";
	private static final String OPERATOR_UNICOM = "Unicom";
	private static final String OPERATOR_TELCOM = "Telcom";

	private static final String NETTYPE_WIFI = "WIFI";
	private static final String NETTYPE_2G = "2G";
	private static final String NETTYPE_3G = "3G";
	private static final String NETTYPE_4G = "4G";
	private static final String NETTYPE_UNKNOWN = "unknow";

	/**
	 * Results of getNetworkType; only NET_TYPE_WIFI is compared elsewhere in this class.
	 */
	private static final int NET_TYPE_NONE = 0;
	private static final int NET_TYPE_WIFI = 1;
	private static final int NET_TYPE_NET = 2;
	private static final int NET_TYPE_WAP = 3;

	private static MyPhoneStateListener phoneStateListener = null;
	private static WifiStatReceiver wifiReceiver = null;
	private static TelephonyManager telManager = null;

	/**
	 * These codes match the platform's TelephonyManager.NETWORK_TYPE_* values, so
	 * getConnectTypeName can switch on the raw result of getNetworkType().
	 */
	private static final int NETWORK_TYPE_UNKNOWN = 0;
	private static final int NETWORK_TYPE_GPRS = 1;
	private static final int NETWORK_TYPE_EDGE = 2;
	private static final int NETWORK_TYPE_UMTS = 3;
	private static final int NETWORK_TYPE_CDMA = 4;
	private static final int NETWORK_TYPE_EVDO_0 = 5;
	private static final int NETWORK_TYPE_EVDO_A = 6;
	private static final int NETWORK_TYPE_1XRTT = 7;
	private static final int NETWORK_TYPE_HSDPA = 8;
	private static final int NETWORK_TYPE_HSUPA = 9;
	private static final int NETWORK_TYPE_HSPA = 10;
	private static final int NETWORK_TYPE_IDEN = 11;
	private static final int NETWORK_TYPE_EVDO_B = 12;
	private static final int NETWORK_TYPE_LTE = 13;
	private static final int NETWORK_TYPE_EHRPD = 14;
	private static final int NETWORK_TYPE_HSPAP = 15;
	
	/**
	 * These are the connecttype values in the callback JSON.
	 */
	private static final int TYPE_WIFI = 0;
	private static final int TYPE_GSM = 1;

	/**
	 * -1 matches neither type, so after registration the first Wi-Fi-only or mobile-only broadcast
	 * always reports.
	 */
	private static int connectType = -1;// 注册后还没有收到网络变化
	private static int m_nWIFIStrength = 0;
	private static int m_nGsmStrength = 0;
	private static ConnectionChangeReceiver connectListener = null;
	/**
	 * Handle kept for the callback; 0 after unregistering.
	 */
	private static int connectForLuaCallback_ = 0;

	public static void callNetworkSetting() {

		if (JJUtil.sContext != null) {

			// FLAG_ACTIVITY_NEW_TASK is needed because a plain Context, not an Activity, starts
			// the screen; below Ice Cream Sandwich the wireless settings open, and on later
			// versions the general settings.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				JJUtil.sContext.startActivity(new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				JJUtil.sContext.startActivity(new Intent(
						android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}

		}
	}

	/***
	 * 获取网络的类型：无、wifi、net、wap
	 */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) JJUtil.sContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();

		int type = NET_TYPE_NONE;
		// With no active or no available network this stays NET_TYPE_NONE; a non-Wi-Fi network is
		// marked WAP when its extra info contains "wap".
		if (activeInfo != null && activeInfo.isAvailable()) {
			if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = NET_TYPE_WIFI;
			} else {

				String ext = activeInfo.getExtraInfo();

				if (ext != null && ext.contains("wap")) {
					type = NET_TYPE_WAP;
				} else {
					type = NET_TYPE_NET;
				}
			}
		}

		return type;
	}

	/**
	 * 得到网络连接名称
	 */
	public static String getConnectTypeName() {

		String typeName = OPERATOR_UNKNOWN;

		int netType = TelephonyManager.NETWORK_TYPE_UNKNOWN;

		boolean check = JJPermissionManager.checkPermission(JJUtil.sActivity,
				Manifest.permission.READ_PHONE_STATE,
				"读取手机状态信息", false);
		// Without READ_PHONE_STATE, netType stays unknown, so a mobile connection reports
		// "unknow".
		if (check) {

			TelephonyManager telManager = ((TelephonyManager) JJUtil.sContext
					.getSystemService(Context.TELEPHONY_SERVICE));

			if (telManager != null) {
				netType = telManager.getNetworkType();
			}
		}

		// Wi-Fi takes priority over the radio type; radio codes not in the switch keep the unknown
		// name.
		if (getNetworkType() == NET_TYPE_WIFI) {
			typeName = NETTYPE_WIFI;
		} else {
			switch (netType) {
			case NETWORK_TYPE_GPRS:
			case NETWORK_TYPE_EDGE:
			case NETWORK_TYPE_CDMA:
			case NETWORK_TYPE_1XRTT:
			case NETWORK_TYPE_IDEN:
				typeName = NETTYPE_2G;
				break;
			case NETWORK_TYPE_UMTS:
			case NETWORK_TYPE_HSDPA:
			case NETWORK_TYPE_HSUPA:
			case NETWORK_TYPE_HSPA:
			case NETWORK_TYPE_EVDO_0:
			case NETWORK_TYPE_EVDO_A:
			case NETWORK_TYPE_EVDO_B:
			case NETWORK_TYPE_EHRPD:
			case NETWORK_TYPE_HSPAP:
				typeName = NETTYPE_3G;
				break;
			case NETWORK_TYPE_LTE:
				typeName = NETTYPE_4G;
				break;
			}
		}
		return typeName;
	}

	/**
	 * 获取运营商="CMCC","Unicom","Telcom"
	 */
	public static String getOperator() {
		String operator = null;

		boolean check = JJPermissionManager.checkPermission(JJUtil.sActivity,
				Manifest.permission.READ_PHONE_STATE,
				"读取手机状态信息", false);
		// If permission is refused, operator stays null and the result is the unknown name.
		if (check) {

			TelephonyManager telManager = ((TelephonyManager) JJUtil.sContext
					.getSystemService(Context.TELEPHONY_SERVICE));

			if (telManager != null) {
				operator = telManager.getSimOperator();
			}
		}

		String strCarrier = OPERATOR_UNKNOWN;
		// Only these fixed SIM operator codes map to named carriers; any other code, including an
		// empty one, gives "unknow".
		if ("46000".equals(operator) || "46002".equals(operator)) {

			strCarrier = OPERATOR_CMCC;
		} else if ("46001".equals(operator)) {

			strCarrier = OPERATOR_UNICOM;
		} else if ("46003".equals(operator)) {

			strCarrier = OPERATOR_TELCOM;
		}

		return strCarrier;
	}

	/**
	 * Registration is not done here; a message tagged "connectivity" is posted to the main
	 * handler, and the handle is stored first so the listeners can use it.
	 */
	public static void registerConnectivity(int connectForLuaCallback) {
		connectForLuaCallback_ = connectForLuaCallback;
		Bundle bundle = new Bundle();
		bundle.putString(JJDefine.TAG_TAG, "connectivity");
		JJUtil.sendMsgToMain(JJDefine.MSG_REGISTER_RECEIVER, bundle);
	}

	// 注册网络变化监测
	public static void registerConnectivity() {
		registerConnectState();
		registerGSMStrength(); // 获得GSM信号强度
		registerWifiStrength(); // 获得wifi信号强度
	}

	public static void unRegisterConnectivity() {

		if (wifiReceiver != null) {
			JJUtil.sContext.unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
		// The phone listener is removed and cleared only when the permission check passes again;
		// otherwise the field keeps its value.
		if (phoneStateListener != null) {

			boolean check = JJPermissionManager.checkPermission(
					JJUtil.sActivity, Manifest.permission.READ_PHONE_STATE,
					"读取手机状态信息", false);
			if (check) {

				telManager = ((TelephonyManager) JJUtil.sContext
						.getSystemService(Context.TELEPHONY_SERVICE));
				telManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
				phoneStateListener = null;
			}
		}
		if (connectListener != null) {
			JJUtil.sContext.unregisterReceiver(connectListener);
			connectListener = null;
		}

		// The handle is released after the listeners are gone, so they make no further calls with
		// it.
		JJUtil.ReleaseLuarFunction(connectForLuaCallback_);
		connectForLuaCallback_ = 0;

	}

	/** 注册wifi信号强度监听 */
	private static void registerWifiStrength() {
		wifiReceiver = new WifiStatReceiver();

		IntentFilter filter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);

		JJUtil.sContext.registerReceiver(wifiReceiver, filter);

	}

	private static void registerGSMStrength() {
		boolean check = JJPermissionManager.checkPermission(JJUtil.sActivity,
				Manifest.permission.READ_PHONE_STATE,
				"读取手机状态信息", false);
		// If READ_PHONE_STATE is refused, no mobile signal listener exists and gsmstrength stays
		// at its last value.
		if (check) {
			telManager = ((TelephonyManager) JJUtil.sContext
					.getSystemService(Context.TELEPHONY_SERVICE));
			phoneStateListener = new MyPhoneStateListener();
			telManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	/** 注册网络状态 */
	private static void registerConnectState() {

		connectType = -1;
		connectListener = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		JJUtil.sContext.registerReceiver(connectListener, filter);

	}

	/** 网络状态改变 触发的广播 */
	private static class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			JJLog.i(TAG, "网络状态改变");
			
			ConnectivityManager connManager = (ConnectivityManager) JJUtil.sContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (connManager != null) {
				
				NetworkInfo wifiTypeInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileTypeInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				
				// Both Wi-Fi and mobile info must exist; if both, or neither, are connected,
				// nothing is reported.
				if (wifiTypeInfo != null && mobileTypeInfo != null) {
				
					if(NetworkInfo.State.CONNECTED == wifiTypeInfo.getState()
							&& mobileTypeInfo.getState() != NetworkInfo.State.CONNECTED) {
						// A report goes out only when the kind changes, so repeated broadcasts for
						// the same Wi-Fi link stay silent.
						if( connectType !=  TYPE_WIFI){
							connectType =  TYPE_WIFI;
							
							JJUtil.RefreshByGL(connectForLuaCallback_, "{\"connecttype\":" + connectType + ",\"WIFIstrength\":"
									+ m_nWIFIStrength + "}");
							
						}
					 }  if(NetworkInfo.State.CONNECTED == mobileTypeInfo.getState()
							 && wifiTypeInfo.getState() != NetworkInfo.State.CONNECTED){
									
						 if( connectType !=  TYPE_GSM ){

							connectType =  TYPE_GSM;
							JJUtil.RefreshByGL(connectForLuaCallback_, "{\"connecttype\":" + connectType + ",\"gsmstrength\":"
									+ m_nGsmStrength + "}");
							
						 }
					}
				}
			} 
		}
	}

	/** 获取gsm信号强度 */
	private static class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);

			// The stored value updates on any change, but a report goes out only while the
			// connection is mobile; a later switch to mobile sends the stored value.
			int value = signalStrength.getGsmSignalStrength();
			if (m_nGsmStrength != value) {
				m_nGsmStrength = value;

				if (connectType == TYPE_GSM) {
					JJUtil.RefreshByGL(connectForLuaCallback_, "{\"connecttype\":" + connectType
							+ ",\"gsmstrength\":" + m_nGsmStrength + "}");
				}
			}
		}

	}

	/** 获取wifi信号强度 */
	private static class WifiStatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The RSSI is cached even on mobile, so the next switch to Wi-Fi reports the latest
			// value.
			int value = intent.getExtras().getInt(WifiManager.EXTRA_NEW_RSSI);
			if (m_nWIFIStrength != value) {
				m_nWIFIStrength = value;

				if (connectType == TYPE_WIFI) {
					JJUtil.RefreshByGL(connectForLuaCallback_, "{\"connecttype\":" + connectType
							+ ",\"WIFIstrength\":" + m_nWIFIStrength + "}");

				}
			}
		}
	}

	/**
	 * 得到wifi信息
	 */
	public static String getWifiNetworkInfo() {

		String netInfo = "";

		ConnectivityManager connectivityManager = (ConnectivityManager) JJUtil.sContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		// Returns "" unless the active network is available and is Wi-Fi; a JSONException only
		// leaves the keys written so far.
		if (info != null && info.isAvailable()) {

			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiManager = (WifiManager) JJUtil.sContext
						.getSystemService(Context.WIFI_SERVICE);
				DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				JSONObject jobj = new JSONObject();

				try {
					jobj.put("ipAddress", intToIp(dhcpInfo.ipAddress));

					jobj.put("wifi name", wifiInfo.getSSID()); // 得到wifi名字

					jobj.put("netmask", intToIp(dhcpInfo.netmask));
					jobj.put("gateway", intToIp(dhcpInfo.gateway));
					jobj.put("dns1", intToIp(dhcpInfo.dns1));
					jobj.put("dns2", intToIp(dhcpInfo.dns2));
					jobj.put("wifi-IpAddress", intToIp(wifiInfo.getIpAddress()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				netInfo = jobj.toString();

			} else {
				JJLog.i(TAG, "not wifi");
			}
		} else {
			JJLog.i(TAG, "network is not avaliable");
		}

		return netInfo;
	}

	/**
	 * 将int形式的IPv4地址转为点分字符串
	 */
	private static String intToIp(int paramInt) {
		// The lowest byte comes first, and masking with 0xFF removes sign bits from the shifts:
		// 0x0100A8C0 gives 192.168.0.1.
		return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "."
				+ (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
	}

	public static String getLocalIPAddress() {
		String localIP = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					// Each match overwrites the last, so the result is the last non-loopback IPv4
					// address found; with none, or on SocketException, it is "".
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						localIP = inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}

		return localIP;
	}

}
