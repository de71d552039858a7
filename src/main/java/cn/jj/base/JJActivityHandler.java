/*
 * Carries out, on the UI thread, the requests that other code posts as messages. Each request's
 * `what` value comes from JJDefine, and its arguments come from the message's Bundle. Cases change
 * window flags and orientation, start payments through the pay controller singletons, and run
 * login, logout and pay on the channel adapters. Other cases turn sensor, location and SMS
 * listeners on and off, start plugins, and finish the activity or the process. Lua callbacks
 * travel as int handles and are only called or released on the GL thread via runOnGLThread. A
 * handle of 0 is treated as none. Calls that need a runtime permission go through
 * JJPermissionManager.askPermission with a response callback.
 */
package cn.jj.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jj.base.duoku.DuoKuAdapter;
import cn.jj.base.huawei.HuaweiAdapter;
import cn.jj.base.location.JJBaiDuLocationManager;
import cn.jj.base.location.JJLocationManager;
import cn.jj.base.log.JJLog;
import cn.jj.base.pay.AliPaySDKController;
import cn.jj.base.pay.CmccPayController;
import cn.jj.base.pay.EgamePayController;
import cn.jj.base.pay.HuafubaoPayController;
import cn.jj.base.pay.PayUtil;
import cn.jj.base.pay.TelecomSmsPayController;
import cn.jj.base.pay.DallaNexController;
import cn.jj.base.pay.WeiXinPayController;
import cn.jj.base.pay.WoVacPayController;
import cn.jj.base.pay.YiLianPayController;
import cn.jj.base.permission.JJPermissionManager;
import cn.jj.base.permission.JJPermissionResponseInterface;
import cn.jj.base.share.ShareBridge;
import cn.jj.base.util.DeviceUtil;
import cn.jj.base.util.JJSensorMannager;
import cn.jj.base.util.JJSmsManager;
import cn.jj.base.util.NetworkUtil;
import cn.jj.base.xiaomi.XiaoMiAdapter;
import cn.jj.plugin.ApkplugController;
import cn.jj.plugin.PluginManagerEx;
import cn.jj.tencent.TencentManager;
import cn.jj.tencent.WXManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class JJActivityHandler extends Handler
{
	private final static String TAG = "JJActivityHandler";

	/**
	 * Set once in the constructor; every case acts on this activity.
	 */
	private JJActivity mActivity;

	public JJActivityHandler(JJActivity act)
	{
		this.mActivity = act;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		JJLog.d(TAG, "handleMessage IN, what=" + msg.what);
		
		// A `what` value with no matching case does nothing.
		switch (msg.what)
		{
			// 保持屏幕常亮
			case JJDefine.MSG_REQUEST_KEEPSCREENON:
			{
				Bundle b = msg.getData();
				// getBoolean gives false when the key is missing, so a message without the flag
				// clears keep-screen-on.
				boolean bKeepSceenOn = b.getBoolean(JJDefine.TAG_KEEPSCREENON_FLAG);
				if (bKeepSceenOn)
				{
					mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				else
				{
					mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
			break;
			
			case JJDefine.MSG_REQUEST_SENSOR_LANDSCAPE:
            {
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// SENSOR_LANDSCAPE exists only from API 9 (GINGERBREAD); older devices get fixed
				// landscape instead.
				mActivity.setRequestedOrientation(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            break;

            // 屏幕横向
            case JJDefine.MSG_REQUEST_LANDSCAPE:
            {
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            break;
            
            // 屏幕纵向
            case JJDefine.MSG_REQUEST_PORTRAIT:
            {
            	// setFlags keeps only the bits inside the mask. FLAG_FORCE_NOT_FULLSCREEN has no
            	// bit in FLAG_FULLSCREEN, so this only clears the fullscreen bit that the
            	// landscape cases set.
            	mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            break;
            
            // call back to lua
            case JJDefine.MSG_REFRESH_BY_GL:
            {
            	Bundle b = msg.getData();
            	// Read on the UI thread and captured as finals for the GL-thread runnable. getInt
            	// returns 0 for a missing key, which the runnable treats as no callback.
            	final int callback = b.getInt(JJDefine.TAG_CALLBACK);
				final String jsondata = b.getString(JJDefine.TAG_JSONDATA);
            	// Queued onto the GL thread, so the Lua function runs there rather than on this UI
            	// thread.
            	mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run() 
					{
						JJLog.i(TAG, "callback = " + callback + " jsondata = " + jsondata);
						if (callback != 0)
						{
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, jsondata);
						}
					}
				});
            }
            break;

            // register network / battery monitor
            case JJDefine.MSG_REGISTER_RECEIVER:
            {
            	Bundle b = msg.getData();
            	String tag = b.getString(JJDefine.TAG_TAG);
            	// The constant is on the left of equals, so a null tag just falls through. Tags
            	// other than the two checked are ignored.
            	if ("connectivity".equals(tag))
            	{
					NetworkUtil.registerConnectivity();
            	}
            	else if ("battery".equals(tag))
            	{
					DeviceUtil.registerBatteryReceiver();
            	}
            }
            break;

            // release lua function
            case JJDefine.MSG_RELEASE_LUA_FUNCTION:
            {
            	Bundle b = msg.getData();
            	final int callback = b.getInt(JJDefine.TAG_CALLBACK);
            	// Queued on the same GL-thread queue as callback calls, so a release posted after
            	// a MSG_REFRESH_BY_GL runs after that call.
            	mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run() 
					{
						JJLog.i(TAG, "MSG_RELEASE_LUA_FUNCTION callback");
						if (callback != 0)
						{
							Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
						}
					}
				});
            }
            break;

            case JJDefine.MSG_PAY_ALIPAY:
            {
            	Bundle b = msg.getData();
				// Each single-argument payment case passes the TAG_PARAM string unchanged to the
				// controller singleton for this activity.
				AliPaySDKController.getInstance(mActivity).doPay(b.getString(JJDefine.TAG_PARAM));
            }
            break;

            case JJDefine.MSG_PAY_DALLANEX_EBANK:
            {
            	Bundle b = msg.getData();
				DallaNexController.getInstance(mActivity).doPay(b.getString(JJDefine.TAG_PARAM));
            }
            break;
            
            case JJDefine.MSG_PAY_DALLANEX_SMS:
            {
            	Bundle b = msg.getData();
				HuafubaoPayController.getInstance(mActivity).doPay(b.getString(JJDefine.TAG_PARAM));
            }
            break;
            
            case JJDefine.MSG_PAY_TELECOM_SMS:
            {
            	Bundle b = msg.getData();
            	// The money and amount ints become 0 if their keys are absent.
            	TelecomSmsPayController.getInstance(mActivity).doPay(b.getString(JJDefine.TAG_PARAM), b.getInt(JJDefine.TAG_MONEY), b.getInt(JJDefine.TAG_AMOUNT));
            }
            break;
            
            case JJDefine.MSG_PAY_WOVAC_SMS:
            {
            	Bundle b = msg.getData();
            	WoVacPayController.getInstance(mActivity).doPay(b.getString(JJDefine.TAG_PARAM), b.getString(JJDefine.TAG_URL), b.getString(JJDefine.TAG_ORDERID), b.getInt(JJDefine.TAG_USERID));
            }
            break;
            
            case JJDefine.MSG_PAY_EGAME:
            {
            	Bundle b = msg.getData();
            	EgamePayController.getInstance(mActivity).doPay(b.getInt(JJDefine.TAG_PAYTYPE), b.getInt(JJDefine.TAG_AMOUNT), b.getString(JJDefine.TAG_PARAM));
            }
            break;
            
            case JJDefine.MSG_PAY_G10086_SMS:
            {
            	Bundle b = msg.getData();
            	CmccPayController.getInstance(mActivity).doPay(b.getString(JJDefine.TAG_PARAM));
            }
            break;
            
            case JJDefine.MSG_PAY_G10086_SDK_INIT:
            {
            	Bundle b = msg.getData();
            	// Init runs only when the native library was loaded and no login has started.
            	// Otherwise the message is dropped and the callback handle is never used.
            	if(PayUtil.isG10086LibLoaded()){
					if(CmccPayController.getLoginState()==CmccPayController.G10086_LOGIN_STATE_NONE){
						CmccPayController controller = CmccPayController.getInstance(mActivity);
						controller.initG10086Sdk(b.getInt(JJDefine.TAG_CALLBACK));
					}
            	}
            }
            break;
            
            case JJDefine.MSG_CALL:
            {
            	Bundle b = msg.getData();
            	String phonenumber = b.getString(JJDefine.TAG_PARAM);
            	// String concatenation turns a null number into "tel:null".
            	Uri uri = Uri.parse("tel:" + phonenumber);
                // ACTION_CALL places the call directly, which is why CALL_PHONE is requested
                // first. The intent is final so the permission callback can start it later.
                final Intent it = new Intent(Intent.ACTION_CALL, uri);
                try
                {
                	JJPermissionManager.askPermission(mActivity,Manifest.permission.CALL_PHONE,new JJPermissionResponseInterface() {
						@Override
						public void doByPermissionCheck(boolean hasPermission) {
							if (hasPermission) {
								mActivity.startActivity(it);
							} else {
								String appname = DeviceUtil.getApplicationName();
								Toast.makeText(mActivity,appname + "当前没有\"拨打电话的\"权限，请检查系统设置中是否已对本应用授权该权限",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
                }catch (Exception e){
                	JJLog.i(TAG, "add permission.CALL_PHONE");
                }
            }
            break;
            
            case JJDefine.MSG_HW_LOGIN:
            {
            	Bundle b = msg.getData();
            	HuaweiAdapter.getInstance().login(mActivity, b.getInt(JJDefine.TAG_CALLBACK));
            }
            break;
            
            case JJDefine.MSG_HW_LOGOUT:
            {
            	Bundle b = msg.getData();
            	HuaweiAdapter.getInstance().logout(mActivity, b.getInt(JJDefine.TAG_CALLBACK));
            }
            break;
            
            case JJDefine.MSG_HW_PAY:
            {
            	Bundle b = msg.getData();
            	HuaweiAdapter.getInstance().pay(mActivity, b.getInt(JJDefine.TAG_CALLBACK), b.getString(JJDefine.TAG_PARAM));
            }
            break;
            
            case JJDefine.MSG_WEIXIN_PAY:
            {
            	Bundle b = msg.getData();
            	// The returned instance is discarded and doPay is called statically, so
            	// getInstance is called only for what it does on creation.
            	WeiXinPayController.getInstance(mActivity);
            	WeiXinPayController.doPay(b.getString(JJDefine.TAG_PARAM), b.getInt(JJDefine.TAG_CALLBACK));
            }
            break;
            
            case JJDefine.MSG_WX_SEND_AUTH:
            {
            	WXManager.getInstance().sendAuth();
            }
            break;

            case JJDefine.MSG_QQ_SEND_AUTH:
            {
            	// The Tencent instance is initialised with this activity before every login
            	// request.
            	TencentManager.getInstance().initTencent(mActivity);
            	TencentManager.getInstance().login();
            }
            break;
            
            case JJDefine.MSG_XIAOMI_LOGIN:
            {
            	Bundle b = msg.getData();
            	XiaoMiAdapter.getInstance().login(mActivity, b.getInt(JJDefine.TAG_CALLBACK));
            }
            break;
            
            case JJDefine.MSG_XIAOMI_LOGOUT:
            {
            	Bundle b = msg.getData();
            	XiaoMiAdapter.getInstance().logout(b.getInt(JJDefine.TAG_CALLBACK));
            }
            break;
            
            case JJDefine.MSG_XIAOMI_PAY:
            {
                Bundle b = msg.getData();
                XiaoMiAdapter.getInstance().pay(mActivity, b.getInt(JJDefine.TAG_CALLBACK), b.getString(JJDefine.TAG_PARAM));
            }
            break;
            
            case JJDefine.MSG_DUOKU_LOGOUT:
            {
            	DuoKuAdapter.getInstance().exit(mActivity);
            }
            break;
            
            case JJDefine.MSG_START_PLUGIN_ACTIVITY:
            {
            	Bundle b = msg.getData();
            	JJLog.i(TAG, "MSG_START_PLUGIN_ACTIVITY, name : " + b.getString(JJDefine.TAG_PACKAGE_NAME) + ", data : " + b.getString(JJDefine.TAG_PARAM));
            	ApkplugController.startApkPlug(b.getString(JJDefine.TAG_PACKAGE_NAME), b.getString(JJDefine.TAG_PARAM));
            }
            break;

            case JJDefine.MSG_REGISTER_SENSOR:
            {
            	Bundle b = msg.getData();
            	boolean bIsRegister = b.getBoolean(JJDefine.TAG_IS_REGISTER);
            	int nSensorType = b.getInt(JJDefine.TAG_SENSOR_TYPE);
            	int nSensorDelay = b.getInt(JJDefine.TAG_SENSOR_DELAY);
            	// Delay and callback are used only when registering. Unregistering needs only the
            	// sensor type.
            	if(bIsRegister)
            	{
            		JJSensorMannager.getInstance(mActivity).registeSensorListener(nSensorType,nSensorDelay,b.getInt(JJDefine.TAG_CALLBACK));
            	}else{
            		JJSensorMannager.getInstance(mActivity).unRegisterSensor(nSensorType);
            	}
            }
            break;

            case JJDefine.MSG_REGISTER_GPS_LISTENER:
            {
            	Bundle b = msg.getData();
            	boolean bIsRegister = b.getBoolean(JJDefine.TAG_IS_REGISTER);
            	if(bIsRegister)
            	{
            		JJLocationManager.getInstance(mActivity).registerLocationListener(b.getInt(JJDefine.TAG_CALLBACK));
            	}else{
            		JJLocationManager.getInstance(mActivity).unRegisterLocationListener();
            	}
            }
            break;

            case JJDefine.MSG_GET_BAIDU_LOCATION_INFO:
            {
            	// Made final so the permission callback can read the callback handle after the
            	// check completes.
            	final Bundle b = msg.getData();
                try
                {
                	JJPermissionManager.askPermission(mActivity,Manifest.permission.ACCESS_FINE_LOCATION,new JJPermissionResponseInterface() {
						@Override
						public void doByPermissionCheck(boolean hasPermission) {
							if (hasPermission) {
								JJBaiDuLocationManager.getInstance().getLocationInfo(mActivity, b.getInt(JJDefine.TAG_CALLBACK));
							} else {
								String appname = DeviceUtil.getApplicationName();
								Toast.makeText(mActivity, appname + "当前没有\"获取位置信息的\"权限，请检查系统设置中是否已对本应用授权该权限",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
                }catch (Exception e){
                	JJLog.i(TAG, "add permission.ACCESS_FINE_LOCATION");
                }
            }
            break;
            
            case JJDefine.MSG_GET_SMS_IDENTIFY_INFO:
            {
            	final Bundle b = msg.getData();
            	// True registers only after READ_SMS is granted; false unregisters at once with no
            	// permission check.
            	boolean bIsRegister = b.getBoolean(JJDefine.TAG_SMS_IDENTIFY);
            	if(bIsRegister)
            	{
					try {
						JJPermissionManager.askPermission(mActivity, Manifest.permission.READ_SMS,new JJPermissionResponseInterface() {
							@Override
							public void doByPermissionCheck(boolean hasPermission) {
								if (hasPermission) {
									JJSmsManager.getInstance(mActivity).registerSmsIdentityListener(b.getInt(JJDefine.TAG_CALLBACK));
								} else {
									String appname = DeviceUtil.getApplicationName();
									Toast.makeText(mActivity, appname + "当前没有\"读写手机短信的\"权限，请检查系统设置中是否已对本应用授权该权限",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (Exception e) {
						JJLog.i(TAG, "add permission.READ_SMS");
					}
            	}else{
            		JJSmsManager.getInstance(mActivity).unRegisterSmsIdentityListener();
            	}
            }
            break;

            case JJDefine.MSG_DESTROY_SHARE:
            {
				ShareBridge.directFinish();
            }
            break;
            
            case JJDefine.MSG_YILIAN_PAY:
            {
                Bundle b = msg.getData();
                YiLianPayController.getInstance(mActivity).doPay(b.getString(JJDefine.TAG_PARAM), b.getString(JJDefine.TAG_JSONDATA));
            }
            break;
            
            case JJDefine.MSG_YILIAN_LOGOUT:
            {
                YiLianPayController.unRegisterPayecoPayBroadcastReceiver();
            }
            break;

            case JJDefine.MSG_PAY_EGAME_INIT:
            {
                EgamePayController.getInstance(mActivity).init();
            }
            break;
            
            case JJDefine.MSG_SET_RESULT:
            {
            	Bundle b = msg.getData();
            	// setResult must come before finish for the result and the TAG_PARAM extra to
            	// reach the caller.
            	if(mActivity != null)
            	{
					JJLog.i(TAG, "setResult hh");
					Intent data = new Intent();
					data.putExtra(JJDefine.TAG_PARAM, b.getString(JJDefine.TAG_PARAM));
					mActivity.setResult(b.getInt(JJDefine.TAG_RESULT_CODE), data);
					mActivity.finish();
            	}
            }
            break;

            case JJDefine.MSG_EXIT_APP:
            {
				 // Ends the process at once, so onDestroy and the other activity lifecycle
				 // callbacks do not run.
				 System.exit(0);
            }
            break;

			case JJDefine.MSG_START_JJPLUGIN:
			{
				Bundle b = msg.getData();
				String packagename = b.getString(JJDefine.TAG_PACKAGE_NAME);
				String pluginname = b.getString(JJDefine.TAG_PLUGIN_NAME);
				String plugindata = b.getString(JJDefine.TAG_PLUGIN_DATA);
				// Package, plugin name and data are passed as read; any of them is null if its key
				// is absent.
				PluginManagerEx.performStartPlugin(packagename,pluginname, plugindata);
			}
			break;
			
			case JJDefine.MSG_FINISH_MAIN_ACTIVITY:
			{
				if(mActivity != null)
				{
					// Finishes without setResult, so a waiting caller receives the default
					// RESULT_CANCELED.
					mActivity.finish();
				}
			}
			break;
		}
	}
}
