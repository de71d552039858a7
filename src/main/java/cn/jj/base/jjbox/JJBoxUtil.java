/*
 * Sends messages to receivers of a fixed broadcast action and keeps launch arguments taken from
 * the starting Intent. Exit prompts always go out as plain Intent extras. Game alarms also use
 * plain extras when DeviceUtil.getClientVersion() is at most 40709; above that, the same fields go
 * out as one JSON string through sendCommand. sendCommand also attaches a value computed by
 * EncryptUtils.encryptSalt from the device serial and JJBOX_SIGN. prompt and onSendCommand send
 * nothing out: they hand their string to JJUtil.sendMsgToMain under codes 56 and 57. State is held
 * in static fields: the Activity and the launch arguments.
 */
package cn.jj.base.jjbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jj.base.log.JJLog;
import cn.jj.base.util.DeviceUtil;
import cn.jj.base.util.JJUtil;

import org.json.JSONObject;

public class JJBoxUtil {
    static final String TAG = "JJBoxUtil";

    /**
     * Used only by isJJBox, to compare against this app's own package name.
     */
    public static final String JJBOX_PACKAGE_NAME = "cn.jj.tvjjbox";
    /**
     * Sent as the className extra with every broadcast.
     */
    public static final String JJBOX_CLASS_NAME = "cn.jj.mobile.lobby.view.Main";

    /**
     * Serves both as the extra key for the computed value and as the second argument to
     * encryptSalt.
     */
    public static final String JJBOX_SIGN = "encode_key_jjbox_msg_channel";
    public static final String JJBOX_COMMAND_PARAM = "commandParam";

    // 标题
    public static final String TITLE_NAME_KEY = "title";
    // 比赛名称
    public static final String MATCH_NAME_KEY = "content";
    // 包ID
    public static final String PACKAGE_ID_KEY = "packageid";
    // 提醒用户ID
    public static final String USER_ID_KEY = "userid";
    // 游戏开始时间
    public static final String GAME_START_TIME_KEY = "configTime";
    public static final String ACTIVITY_LAUNCH_TIME_KEY = "launchTime";

    public static final String PACKAGE_NAME_KEY = "packageName";
    public static final String CLASS_NAME_KEY = "className";
    /**
     * 指明Intent中的信息是（1）：退出提示信息，（2）：游戏提醒信息
     * 类型退出提示信息
     */
    public static final int MSG_JJBOX_EXIT_PROMPT = 1;
    /**
     * 指明Intent中的信息是（1）：退出提示信息，（2）：游戏提醒信息
     * 类型游戏提醒信息
     */
    public static final int MSG_JJBOX_GAME_ALARM = 2;

    public static final String MSG_JJBOX_TYPE = "type";

    public static Activity mActivity = null;
    /**
     * Empty until an Intent carrying "extra_jj_game" arrives, or until setLaunchArgs is called.
     */
    public static String mLaunchArgs = "";

    private static void setActivity(Activity a) {
        mActivity = a;
    }

    public static void initLauncherInfo(Activity a, Intent intent) {
        setActivity(a);
        // intent must be non-null. Without the extra, the previously stored arguments are kept.
        if(intent.hasExtra("extra_jj_game")){
            JJBoxUtil.mLaunchArgs = intent.getStringExtra("extra_jj_game");
        }
    }

    public static String getLaunchArgs() {
        JJLog.d(TAG, " getLaunchArgs ");
        return mLaunchArgs;
    }

    public static void setLaunchArgs(String newLaunchArgs) {
        mLaunchArgs = newLaunchArgs;
    }

    public static boolean isJJBox(Context context) {
        if (context != null) {
            String m_pkg = context.getPackageName();
            JJLog.d(TAG, " getPackageName " + m_pkg);
            // True only when this app is itself running under JJBOX_PACKAGE_NAME; a null context
            // returns false.
            if (m_pkg.equals(JJBOX_PACKAGE_NAME)) {
                return true;
            }
        }
        return false;
    }

    public static void prompt(String prompt) {
        Bundle bundle = new Bundle();
        bundle.putString("prompt", prompt);
        // The prompt travels in a Bundle under key "prompt" with message code 56.
        JJUtil.sendMsgToMain(56, bundle);
    }

    public static void sendExitCode(Context context, String prompt){
        JJLog.i(TAG, "MSG_PROMPT " + prompt);
        // Unlike the other senders, this method has no null check, so context must be non-null.
        String m_pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setAction("cn.jj.gamebox.launcher.intent.action.MSG_GAME");
        intent.putExtra(MSG_JJBOX_TYPE, MSG_JJBOX_EXIT_PROMPT);
        intent.putExtra("prompt", prompt);
        intent.putExtra(PACKAGE_NAME_KEY, m_pkg);
        intent.putExtra(CLASS_NAME_KEY, JJBOX_CLASS_NAME);
        context.sendBroadcast(intent);
    }

    public static void sendGameAlarm(Context context,
                                     int packeId,
                                     int userId,
                                     String title,
                                     String strStartMatchName,
                                     int startTime,
                                     long launchTime
    ){
        if (context == null){
            return;
        }

        try {
            JJLog.i(TAG, " alarm info packeId " + packeId + " userId " + userId);

            // The client version chooses the format. At or below 40709 each field is its own
            // extra. Above it, the fields become JSON such as {"type":2,"packageid":…,"userid":…}
            // passed as commandParam.
            if (DeviceUtil.getClientVersion() <= 40709) {
                String m_pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setAction("cn.jj.gamebox.launcher.intent.action.MSG_GAME");
                intent.putExtra(MSG_JJBOX_TYPE, MSG_JJBOX_GAME_ALARM);

                intent.putExtra(PACKAGE_ID_KEY, packeId);
                intent.putExtra(USER_ID_KEY, userId);
                intent.putExtra(TITLE_NAME_KEY, title);
                intent.putExtra(MATCH_NAME_KEY, strStartMatchName);
                intent.putExtra(GAME_START_TIME_KEY, startTime);
                intent.putExtra(ACTIVITY_LAUNCH_TIME_KEY, launchTime);

                intent.putExtra(PACKAGE_NAME_KEY, m_pkg);
                intent.putExtra(CLASS_NAME_KEY, JJBOX_CLASS_NAME);
                context.sendBroadcast(intent);
            }
            else {
                JSONObject jsonOb = new JSONObject();
                jsonOb.put(MSG_JJBOX_TYPE, MSG_JJBOX_GAME_ALARM);

                jsonOb.put(PACKAGE_ID_KEY, packeId);
                jsonOb.put(USER_ID_KEY, userId);
                jsonOb.put(TITLE_NAME_KEY, title);
                jsonOb.put(MATCH_NAME_KEY, strStartMatchName);
                jsonOb.put(GAME_START_TIME_KEY, startTime);
                jsonOb.put(ACTIVITY_LAUNCH_TIME_KEY, launchTime);

                String jsonString = jsonOb.toString();
                sendCommand(context, jsonString);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void onSendCommand(String commandParam) {
        JJLog.i(TAG, " onSendCommand commandParam " + commandParam);

        Bundle bundle = new Bundle();
        bundle.putString("jjboxCommandParam", commandParam);
        // The command string travels in a Bundle under key "jjboxCommandParam" with message code
        // 57.
        JJUtil.sendMsgToMain(57, bundle);
    }

    /*
     * 与 JJBox App 通信的接口
     * 发送指令接口
     */
    public static void sendCommand(Context context, String commandParam){
        JJLog.i(TAG, " sendCommand  "+ commandParam);
        if (context == null){
            return;
        }

        String value = "";
        // Computed fresh on every call from the device serial and JJBOX_SIGN, then sent under the
        // JJBOX_SIGN key.
        value = EncryptUtils.encryptSalt(DeviceUtil.getSerial(), JJBOX_SIGN);

        String m_pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setAction("cn.jj.gamebox.launcher.intent.action.MSG_GAME");
        intent.putExtra(JJBOX_COMMAND_PARAM, commandParam);
        intent.putExtra(PACKAGE_NAME_KEY, m_pkg);
        intent.putExtra(CLASS_NAME_KEY, JJBOX_CLASS_NAME);

        intent.putExtra(JJBOX_SIGN, value);
        context.sendBroadcast(intent);
    }

}
