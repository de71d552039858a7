/*
 * Wraps Android runtime permission checks and requests for the app and its Lua side. Each request
 * goes out through ActivityCompat.requestPermissions with a code taken from the shared static
 * counter, and the caller's callback is stored in the static map under that code. The host
 * activity must pass the system result to doByPermissionRequestResult, which looks the callback
 * up, reports whether every returned permission was granted, and drops it. When nothing is
 * missing, the callback runs at once with true, and below API 23 the checks return true without
 * asking. Several paths read JJUtil.sActivity, so it must be set first.
 */
package cn.jj.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cn.jj.base.log.JJLog;
import cn.jj.base.provider.ContentProviderManager;
import cn.jj.base.util.DeviceUtil;
import cn.jj.base.util.JJUtil;

import java.util.HashMap;
import java.util.Map;

public class JJPermissionManager {
    private static final String TAG = "JJPermissionManager";

    private static JJPermissionResponseInterface permissionResponseCallback = null;
    /**
     * Pending callbacks keyed by request code; an entry lives from the request until its result is
     * delivered, and a request made with a null callback adds nothing here.
     */
    private static Map<Integer, JJPermissionResponseInterface> cbs = new HashMap<Integer, JJPermissionResponseInterface>();
    /**
     * Last request code handed out; it is incremented before each request, so the first request
     * uses 1 and each later request gets a higher code.
     */
    private static int requestCode = 0;

    //静态弹框的权限
    private static String[] jjPermissions = {
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.SEND_SMS",
            "android.permission.READ_SMS",
            "android.permission.WRITE_SMS",
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.VIBRATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WAKE_LOCK",
            "android.permission.DISABLE_KEYGUARD",
            "android.permission.BATTERY_STATS",
            "android.permission.BROADCAST_STICKY",
            "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.GET_TASKS",
            "android.permission.READ_LOGS",
            "android.permission.WRITE_SETTINGS",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.CAMERA",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.SYSTEM_OVERLAY_WINDOW",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.MANAGE_ACCOUNTS",
            "android.permission.GET_ACCOUNTS",
            "android.permission.GET_PACKAGE_SIZE",
            "android.permission.CALL_PHONE",
            "android.permission.READ_CONTACTS",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.RECEIVE_BOOT_COMPLETED",
            "android.permission.ACCESS_MOCK_LOCATION",
            "android.permission.RECEIVE_SMS"
    };


    /**
     * Lua entry point that asks for every permission in the list. Once the answer is known, or at
     * once if nothing is missing, it sets up the content provider data, checks the push service
     * and calls back the Lua function luaCB, whatever grant is. Below API 23 it only logs and
     * returns true, and the Lua function is not called here.
     */
    public static boolean askAllPermission(int luaCB)
    {
        boolean isGrant = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JJLog.i(TAG, "askPermissionForLua IN !!");
            // Copied into a final local so the anonymous callback can capture it.
            final int luaFunc = luaCB;
            isGrant = JJPermissionManager.askAllPermission(new JJPermissionResponseInterface() {
                @Override
                public void doByPermissionCheck(boolean grant) {
                    JJLog.i(TAG,"askPermissionForLua grant = " + grant);
                    //添加CP支持
                    ContentProviderManager.setContext(JJUtil.sActivity);
                    ContentProviderManager.getInstance().initContentData();
                    JJUtil.checkJJPushService();
                    // Notifies the Lua function with an empty string as its argument.
                    JJUtil.RefreshByGL(luaFunc, "");
                }
            });
        } else {
            JJLog.i(TAG, "askAllPermission target version is low, not need ask permission !!");
        }

        return isGrant;
    }

    /*************************************************
     *************************************************
     * @Description 如果权限没有申请过 ，申请某个权限
     * @param callback 申请成功或失败的回调，参数为是否全部授权
     * @return 是否申请权限 false 没有申请 true 已经有该权限 或者小于23无需要申请
     **************************************************
     *************************************************/
    public static boolean askAllPermission(JJPermissionResponseInterface callback) {
        // Returns false only when a request was sent; the callback then runs later from
        // doByPermissionRequestResult, not before this method returns.
        boolean isGrant = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JJLog.i(TAG, "askAllPermission IN !!");
            boolean isCheck;
            int len = jjPermissions.length;
            // Sized for the worst case where none of the 34 entries is granted; only the first
            // checks slots get filled.
            String temppermissions[] = new String[len];
            int checks = 0;

            for (int index = 0; index < len; index++) {
                // Checks against JJUtil.sActivity rather than a passed context, so that must be
                // set before this is called.
                isCheck = (ContextCompat.checkSelfPermission(JJUtil.sActivity, jjPermissions[index])
                        == PackageManager.PERMISSION_GRANTED);
                JJLog.i(TAG, "askAllPermission " + jjPermissions[index]);
                if (!isCheck) {
                    // Missing permissions are packed to the front in list order, e.g. if only
                    // entries 2 and 5 are missing, slots 0 and 1 get them and checks ends at 2.
                    temppermissions[checks] = jjPermissions[index];
                    checks++;
                }
            }

            JJLog.i(TAG, "askAllPermission checks=" + checks);
            if (checks > 0) {
                // The code is bumped before the callback is stored so the map key matches the code
                // sent to the system.
                requestCode++;
                if(callback != null)
                    cbs.put(requestCode,callback);
                isGrant = false;
                // Trims to exactly the missing permissions so no null entries reach
                // requestPermissions.
                String askPermissions[] = new String[checks];
                for (int index = 0; index < checks; index++) {
                    askPermissions[index] = temppermissions[index];
                }
                ActivityCompat.requestPermissions(JJUtil.sActivity, askPermissions, requestCode);

            }else if(callback != null)
            {
                // Nothing is missing, so the callback runs synchronously with true and no request
                // code is used up.
                callback.doByPermissionCheck(true );
            }
            JJLog.i(TAG, "askAllPermission out !!");
        } else {
            JJLog.i(TAG, "target version is low, not need ask permission !!");
        }
        return isGrant;
    }

    /**
     * Lua entry point for a single permission: once the answer is known, luaCB gets a JSON string
     * such as {"grant":"true"}, with the boolean written as a quoted string. Below API 23 it only
     * logs and returns true without calling the Lua function.
     */
    public static boolean askPermission(Activity activity, String permissionName,int luaCB)
    {
        boolean isGrant = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JJLog.i(TAG, "askPermissionForLua IN !!");
            final int luaFunc = luaCB;
            isGrant = JJPermissionManager.askPermission(activity,permissionName, new JJPermissionResponseInterface() {
                @Override
                public void doByPermissionCheck(boolean grant) {
                    JJLog.i(TAG,"askPermissionForLua grant = " + grant);
                    JJUtil.RefreshByGL(luaFunc,"{\"grant\":\""+grant +"\"}");
                }
            });
        } else {
            JJLog.i(TAG, "askPermissionForLua target version is low, not need ask permission !!");
        }

        return isGrant;
    }

    /*************************************************
     *************************************************
     * @Description 如果权限没有申请过 ，申请某个权限
     * @param permission 你需要申请的权限名字
     * @param callback 申请成功或失败的回调，参数为是否授权
     * @return 是否申请权限 false 没有申请 true 已经有该权限 或者小于23无需要申请
     **************************************************
     *************************************************/
    public static boolean askPermission(Activity activity,String permission, JJPermissionResponseInterface callback) {
        // Returns false both when activity or permission is null (no callback runs) and when a
        // request was sent (the callback runs later); true means already granted or API below 23,
        // with the callback run at once.
        boolean isGrant = true;
        if(activity != null && permission != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isGrant = (ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED);
                JJLog.i(TAG, "checkSelfPermission isGrant = " + isGrant);
                if (!isGrant) {
                    requestCode ++;
                    if(callback != null)
                        cbs.put(requestCode,callback);
                    // Requests just this one permission, so the later result has one entry and the
                    // all-granted check reduces to that entry.
                    String permissions[] = {permission};
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);

                }else if(callback != null)
                {
                    callback.doByPermissionCheck(true );
                }
            } else {
                // Below API 23 permissions are granted at install time, so the callback gets true
                // directly.
                if(callback != null)
                    callback.doByPermissionCheck(true );
            }
        }else{
            isGrant = false;
        }
        return isGrant;
    }


    /*************************************************
     *************************************************
     * @Description 判断当前应用是否具备目标权限
     * @return boolean: true表示权限已存在，false表示无权限
     **************************************************
     *************************************************/
    public static boolean checkPermission(Context context, String permission){
        // Stays true below API 23, where neither the permission nor the context is examined, so
        // even a null permission yields true there.
        boolean isGrant = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            JJLog.i(TAG, "checkPermission:sdk>=23 permission=" + permission);
            // On API 23 and up a null permission returns false before the context is looked at.
            if(null == permission){
                return false;
            }

            if(context == null){
                JJLog.i(TAG, "checkPermission:sdk>=23 context is NULL");
                isGrant = false;
            } else{
                isGrant = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            }
        } else{
            JJLog.i(TAG, "checkPermission:sdk<23");
        }

        JJLog.i(TAG, "checkPermission Out isGrant = " + isGrant);
        return isGrant;
    }

    /**
     * Like checkPermission(Context, String) but falls back to JJUtil.sActivity when activity is
     * null, and can show a toast naming permissionName; permissionName is used only for that
     * message, and showtoast only matters when activity is given.
     */
    public static boolean checkPermission(final Activity activity, String permission,final String permissionName,final boolean showtoast)
    {
        boolean isGrant = true;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            JJLog.i(TAG, "checkPermission:sdk>=23 permission=" + permission);
            if(null == permission){
                return false;
            }
            if(activity == null){
                JJLog.i(TAG, "checkPermission:sdk>=23 activity is NULL JJUtil.sActivity=" + JJUtil.sActivity);
                // With neither a passed nor a global activity there is nothing to check against,
                // so the result is false; no toast is shown in this branch.
                if(JJUtil.sActivity != null) {
                    isGrant = (ContextCompat.checkSelfPermission(JJUtil.sActivity, permission) == PackageManager.PERMISSION_GRANTED);
                }else{
                    isGrant = false;
                }
            }else {
                JJLog.i(TAG, "checkPermission:sdk>=23 activity is ok");
                isGrant = (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
                if(!isGrant){
                    JJLog.i(TAG, "当前没有" + permission + "的权限，请检查您的应用权限设置");
                    if(showtoast){
                        // The toast is posted to the UI thread so this method can be called from a
                        // worker thread; the method returns before the toast appears.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String appName = DeviceUtil.getApplicationName();
                                Toast.makeText(activity, appName + "当前没有\"" + permissionName +
                                        "\"权限，请检查系统设置中是否已对本应用授权该权限",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            }
        } else{
            JJLog.i(TAG, "checkPermission:sdk<23");
        }

        JJLog.i(TAG, "checkPermission Out isGrant = " + isGrant);
        return isGrant;
    }

    /**
     * 获取授权结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void doByPermissionRequestResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Must be fed the arguments of the host activity's onRequestPermissionsResult unchanged;
        // codes with no stored callback, such as requests made elsewhere or with a null callback,
        // are ignored.
        JJLog.i(TAG, " doByPermissionRequestResult requestCode = " + requestCode);
        // Null arrays return early and leave any stored callback in the map.
        if (grantResults == null || permissions == null ) {
            JJLog.i(TAG, " doByPermissionRequestResult Error!!");
            return;
        }
        if(cbs.containsKey(requestCode))
        {
            JJLog.i(TAG, " doByPermissionRequestResult Haha");
            JJPermissionResponseInterface cb = cbs.get(requestCode);
            if(cb != null)
            {
                // Starts true only when there are results, so an empty grantResults, as Android
                // gives for an interrupted request, reports false.
                boolean isGrant = grantResults.length > 0;
                int len = grantResults.length;
                // Stops at the first denial; e.g. results [GRANTED, DENIED, GRANTED] give false
                // after index 1.
                for(int index = 0 ; index < len ; index ++){
                    JJLog.i(TAG, " doByPermissionRequestResult permissions[index]" + permissions[index]);
                    JJLog.i(TAG, " doByPermissionRequestResult grantResults[index]" + grantResults[index]);
                    if(grantResults[index] != PackageManager.PERMISSION_GRANTED)
                    {
                        isGrant = false;
                        break;
                    }
                }
                cb.doByPermissionCheck(isGrant);
                // Removed after the callback, so a repeated result for the same code finds nothing
                // to call.
                cbs.remove(requestCode);
            }
        }
    }
}
