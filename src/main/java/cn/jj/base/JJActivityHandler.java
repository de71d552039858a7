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

	private JJActivity mActivity;

	public JJActivityHandler(JJActivity act)
	{
		this.mActivity = act;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		JJLog.d(TAG, "handleMessage IN, what=" + msg.what);
		
		switch (msg.what)
		{
			// 保持屏幕常亮
			case 1:
			{
				Bundle b = msg.getData();
				boolean bKeepSceenOn = b.getBoolean("keepSceenOn");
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
			
			case 2:
            {
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mActivity.setRequestedOrientation(Build.VERSION.SDK_INT >= 9 ? 6 : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            break;

            // 屏幕横向
            case 3:
            {
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            break;
            
            // 屏幕纵向
            case 4:
            {
            	mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            break;
            
            // call back to lua
            case 5:
            {
            	Bundle b = msg.getData();
            	final int callback = b.getInt("callback");
				final String jsondata = b.getString("jsondata");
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
            case 6:
            {
            	Bundle b = msg.getData();
            	String tag = b.getString("tag");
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
            case 7:
            {
            	Bundle b = msg.getData();
            	final int callback = b.getInt("callback");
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

            case 15:
            {
            	Bundle b = msg.getData();
				AliPaySDKController.getInstance(mActivity).doPay(b.getString("param"));
            }
            break;

            case 16:
            {
            	Bundle b = msg.getData();
				DallaNexController.getInstance(mActivity).doPay(b.getString("param"));
            }
            break;
            
            case 17:
            {
            	Bundle b = msg.getData();
				HuafubaoPayController.getInstance(mActivity).doPay(b.getString("param"));
            }
            break;
            
            case 18:
            {
            	Bundle b = msg.getData();
            	TelecomSmsPayController.getInstance(mActivity).doPay(b.getString("param"), b.getInt("money"), b.getInt("amount"));
            }
            break;
            
            case 19:
            {
            	Bundle b = msg.getData();
            	WoVacPayController.getInstance(mActivity).doPay(b.getString("param"), b.getString("url"), b.getString("orderid"), b.getInt("userid"));
            }
            break;
            
            case 20:
            {
            	Bundle b = msg.getData();
            	EgamePayController.getInstance(mActivity).doPay(b.getInt("payType"), b.getInt("amount"), b.getString("param"));
            }
            break;
            
            case 21:
            {
            	Bundle b = msg.getData();
            	CmccPayController.getInstance(mActivity).doPay(b.getString("param"));
            }
            break;
            
            case 22:
            {
            	Bundle b = msg.getData();
            	if(PayUtil.isG10086LibLoaded()){
					if(CmccPayController.getLoginState()==-1){
						CmccPayController controller = CmccPayController.getInstance(mActivity);
						controller.initG10086Sdk(b.getInt("callback"));
					}
            	}
            }
            break;
            
            case 31:
            {
            	Bundle b = msg.getData();
            	String phonenumber = b.getString("param");
            	Uri uri = Uri.parse("tel:" + phonenumber);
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
            
            case 32:
            {
            	Bundle b = msg.getData();
            	HuaweiAdapter.getInstance().login(mActivity, b.getInt("callback"));
            }
            break;
            
            case 33:
            {
            	Bundle b = msg.getData();
            	HuaweiAdapter.getInstance().logout(mActivity, b.getInt("callback"));
            }
            break;
            
            case 34:
            {
            	Bundle b = msg.getData();
            	HuaweiAdapter.getInstance().pay(mActivity, b.getInt("callback"), b.getString("param"));
            }
            break;
            
            case 35:
            {
            	Bundle b = msg.getData();
            	WeiXinPayController.getInstance(mActivity);
            	WeiXinPayController.doPay(b.getString("param"), b.getInt("callback"));
            }
            break;
            
            case 36:
            {
            	WXManager.getInstance().sendAuth();
            }
            break;

            case 37:
            {
            	TencentManager.getInstance().initTencent(mActivity);
            	TencentManager.getInstance().login();
            }
            break;
            
            case 38:
            {
            	Bundle b = msg.getData();
            	XiaoMiAdapter.getInstance().login(mActivity, b.getInt("callback"));
            }
            break;
            
            case 39:
            {
            	Bundle b = msg.getData();
            	XiaoMiAdapter.getInstance().logout(b.getInt("callback"));
            }
            break;
            
            case 40:
            {
                Bundle b = msg.getData();
                XiaoMiAdapter.getInstance().pay(mActivity, b.getInt("callback"), b.getString("param"));
            }
            break;
            
            case 41:
            {
            	DuoKuAdapter.getInstance().exit(mActivity);
            }
            break;
            
            case 42:
            {
            	Bundle b = msg.getData();
            	JJLog.i(TAG, "MSG_START_PLUGIN_ACTIVITY, name : " + b.getString("packagename") + ", data : " + b.getString("param"));
            	ApkplugController.startApkPlug(b.getString("packagename"), b.getString("param"));
            }
            break;

            case 44:
            {
            	Bundle b = msg.getData();
            	boolean bIsRegister = b.getBoolean("isRegister");
            	int nSensorType = b.getInt("sensorType");
            	int nSensorDelay = b.getInt("sensorDelay");
            	if(bIsRegister == true)
            	{
            		JJSensorMannager.getInstance(mActivity).registeSensorListener(nSensorType,nSensorDelay,b.getInt("callback"));
            	}else{
            		JJSensorMannager.getInstance(mActivity).unRegisterSensor(nSensorType);
            	}
            }
            break;

            case 45:
            {
            	Bundle b = msg.getData();
            	boolean bIsRegister = b.getBoolean("isRegister");
            	if(bIsRegister == true)
            	{
            		JJLocationManager.getInstance(mActivity).registerLocationListener(b.getInt("callback"));
            	}else{
            		JJLocationManager.getInstance(mActivity).unRegisterLocationListener();
            	}
            }
            break;

            case 46:
            {
            	final Bundle b = msg.getData();
                try
                {
                	JJPermissionManager.askPermission(mActivity,Manifest.permission.ACCESS_FINE_LOCATION,new JJPermissionResponseInterface() {
						@Override
						public void doByPermissionCheck(boolean hasPermission) {
							if (hasPermission) {
								JJBaiDuLocationManager.getInstance().getLocationInfo(mActivity, b.getInt("callback"));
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
            
            case 47:
            {
            	final Bundle b = msg.getData();
            	boolean bIsRegister = b.getBoolean("smsIdentity");
            	if(bIsRegister == true)
            	{
					try {
						JJPermissionManager.askPermission(mActivity, Manifest.permission.READ_SMS,new JJPermissionResponseInterface() {
							@Override
							public void doByPermissionCheck(boolean hasPermission) {
								if (hasPermission) {
									JJSmsManager.getInstance(mActivity).registerSmsIdentityListener(b.getInt("callback"));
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

            case 48:
            {
				ShareBridge.directFinish();
            }
            break;
            
            case 49:
            {
                Bundle b = msg.getData();
                YiLianPayController.getInstance(mActivity).doPay(b.getString("param"), b.getString("jsondata"));
            }
            break;
            
            case 50:
            {
                YiLianPayController.unRegisterPayecoPayBroadcastReceiver();
            }
            break;

            case 51:
            {
                EgamePayController.getInstance(mActivity).init();
            }
            break;
            
            case 52:
            {
            	Bundle b = msg.getData();
            	if(mActivity != null)
            	{
					JJLog.i(TAG, "setResult hh");
					Intent data = new Intent();
					data.putExtra("param", b.getString("param"));
					mActivity.setResult(b.getInt("resultCode"), data);
					mActivity.finish();
            	}
            }
            break;

            case 53:
            {
				 System.exit(0);
            }
            break;

			case 54:
			{
				Bundle b = msg.getData();
				String packagename = b.getString("packagename");
				String pluginname = b.getString("pluginname");
				String plugindata = b.getString("plugindata");
				PluginManagerEx.performStartPlugin(packagename,pluginname, plugindata);
			}
			break;
			
			case 55:
			{
				if(mActivity != null)
				{
					mActivity.finish();
				}
			}
			break;
		}
	}
}
