/*
 * Static entry points for WeChat and QQ login, WeChat pay, logout and install checks. Login and
 * pay requests do not call an SDK here: they record or bundle the caller's callback id and pass a
 * message id to JJUtil.sendMsgToMain. Logout and install queries call the WXManager or
 * TencentManager singletons directly and return their result.
 */
package cn.jj.base.tencent;

import android.os.Bundle;

import cn.jj.base.JJDefine;
import cn.jj.base.log.JJLog;
import cn.jj.base.util.JJUtil;
import cn.jj.tencent.TencentManager;
import cn.jj.tencent.WXManager;

public class TencentUtil {
    private static final String TAG = "TencentUtil";

    /**
     * Callback id of the latest WeChat auth request. Each new sendWXAuthReq overwrites it, so only
     * one pending login callback is held at a time; qqLoginForLuaCallBack_ works the same way for
     * QQ.
     */
    public static int wxLoginForLuaCallBack_ = 0;
    public static int qqLoginForLuaCallBack_ = 0;

    public static void sendWXAuthReq(int a_nForLuaCallBack) {
        JJLog.d(TAG, "sendWXAuthReq IN, forLuaCallBack = "
                + a_nForLuaCallBack);
        wxLoginForLuaCallBack_ = a_nForLuaCallBack;
        JJUtil.sendMsgToMain(JJDefine.MSG_WX_SEND_AUTH, null);
    }

    public static void logoutWXAPI() {
        WXManager.getInstance().unRegisterWXAPI();
    }

    public static boolean isWXInstalled() {
        return WXManager.getInstance().isWXInstalled();
    }

    public static boolean isWXPaySupported() {
        return WXManager.getInstance().isWXPaySupported();
    }

    /**
     * Unlike the login calls, the callback id travels in the Bundle under TAG_CALLBACK together
     * with the raw parameter string, so no static field is written.
     */
    public static void WeiXinPay(int a_nCallback, String a_sParam) {
        JJLog.d(TAG, "WeiXinPay, params=" + a_sParam);
        Bundle b = new Bundle();
        b.putInt(JJDefine.TAG_CALLBACK, a_nCallback);
        b.putString(JJDefine.TAG_PARAM, a_sParam);
        JJUtil.sendMsgToMain(JJDefine.MSG_WEIXIN_PAY, b);
    }

    public static void sendQQAuthReq(int a_nForLuaCallBack) {
        JJLog.d(TAG, "sendQQAuthReq IN, forLuaCallBack = "
                + a_nForLuaCallBack);
        qqLoginForLuaCallBack_ = a_nForLuaCallBack;
        JJUtil.sendMsgToMain(JJDefine.MSG_QQ_SEND_AUTH, null);
    }

    public static void logoutQQ() {
        TencentManager.getInstance().logout();
    }

    public static boolean isQQInstalled() {
        return TencentManager.getInstance().isQQInstalled();
    }
}
