/*
 * Lazily created singleton holding the Xiaomi SDK entry points for init, login, logout, pay and
 * screen orientation. In the shown code, init and updateOrientation have empty bodies, and login,
 * logout and pay only write their arguments to the debug log, so no call here reaches an SDK or
 * uses the callback id.
 */
package cn.jj.base.xiaomi;

import android.content.Context;

import cn.jj.base.JJActivity;
import cn.jj.base.log.JJLog;

public class XiaoMiAdapter {

	private static XiaoMiAdapter instance = null;
	
	private static final String TAG = "XiaoMiAdapter";
	public static XiaoMiAdapter getInstance() {
		// The null check makes every later getInstance call return the same object kept in
		// instance.
		if (instance == null){
			instance = new XiaoMiAdapter();
		}
		return instance;
	}

	/***************************************************************************************
	 * SDK初始化 init 
	 **************************************************************************************/
	public void init(Context activity){
			
	}
	
	/***************************************************************************************
	 * SDK登录 login
	 **************************************************************************************/
	public void login(final JJActivity activity , final int callBack){
		JJLog.d(TAG, "login, activity=" + activity + ", callback=" + callBack);
	}
	
	/***************************************************************************************
	 * SDK注销登陆 logout
	 **************************************************************************************/
	public void logout(final int callBack){
		JJLog.d(TAG, "logout, callback=" + callBack);
	}
	
	
	/***************************************************************************************
	 * SDK通用支付 pay 
	 **************************************************************************************/
	public void pay(final JJActivity activity , final int callBack, final String params){
		// params is logged exactly as passed, so the whole payment parameter string shows up in
		// debug output.
		JJLog.d(TAG, "pay, activity=" + activity + ", callback=" + callBack + ", params=" + params);
	}
	
	/**
	 * 更新游戏的屏幕方向 
	 * @param screenOrient 传进游戏的屏幕方向
	 */
	public void updateOrientation(int screenOrient){
		
	}
	
}
