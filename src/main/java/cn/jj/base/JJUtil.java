/*
 * Exposes the client version by delegating to DeviceUtil, with no logic of its own.
 */
package cn.jj.base;

import cn.jj.base.util.DeviceUtil;

public class JJUtil {

	private static final String TAG = "JJUtil_BACK";

	public static int getClientVersion(){
		return DeviceUtil.getClientVersion();
	}
}
