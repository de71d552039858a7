/*
 * Records how the app was launched and forwards a result. checkLauncherMode must run first: it
 * stores the activity, the intent action and, when present, the login_param extra in static
 * fields. The getters return those fields, turning null into an empty string, and the reset
 * methods set them back to empty. setResult bundles a result code and parameter string and hands
 * them to JJUtil.sendMsgToMain.
 */
package cn.jj.base.lianyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;

public class JJLianYunUtil {
    static final String JJ_ACTION_LAUNCH_SSO_LOGIN = "cn.jj.launch.action.sso.login";
    static final String TAG = "JJLianYunUtil";
    static String launchData = "";
    static String launchAction = "";

    public static Activity mActivity = null;
    private static void setActivity(Activity activity) {mActivity = activity;}

    public static void checkLauncherMode(Activity jMain, Intent a_Intent) {
        setActivity(jMain);
        launchAction = a_Intent.getAction();
        // Without the extra, launchData keeps its earlier value (initially empty) rather than
        // being cleared. If the extra is not a String, getString yields null, which getLaunchData
        // later turns into "".
        if (a_Intent.hasExtra("login_param")) {
            launchData = a_Intent.getExtras().getString("login_param");
        }

        JJLog.i(TAG, "checkLauncherMode launchAction=" + launchAction + ", launchData=" + launchData);
    }

    public static String getLaunchData() {
        if( null == launchData ){
            launchData = "";
        }
        JJLog.i(TAG, "getLaunchData out launchData=" + launchData);
        return launchData;
    }

    public static void resetLaunchData() { launchData = ""; }

    public static String getLaunchAction() {
        if( null == launchAction ){
            launchAction = "";
        }
        JJLog.i(TAG, "getLaunchAction out launchAction=" + launchAction);
        return launchAction;
    }

    public static void resetLaunchAction() { launchAction = ""; }

    public static void setResult(int resultCode, String param){
        JJLog.i(TAG, "setResult resultCode="+resultCode+", params="+param);
        Bundle bundle = new Bundle();
        bundle.putInt(JJDefine.TAG_RESULT_CODE, resultCode);
        bundle.putString(JJDefine.TAG_PARAM, param);
        JJUtil.sendMsgToMain(JJDefine.MSG_SET_RESULT, bundle);

    }

}
