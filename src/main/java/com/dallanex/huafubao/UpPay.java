package com.dallanex.huafubao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cp.plugin.sdk.R;
import com.dallanex.huafubao.common.encrypt.Encryptor;
import com.dallanex.huafubao.dynamicload.DLProxyActivity;
import com.dallanex.huafubao.dynamicload.internal.DLIntent;
import com.dallanex.huafubao.dynamicload.internal.DLPluginManager;
import com.dallanex.huafubao.dynamicload.utils.DLUtils;
import com.dallanex.huafubao.utils.AppUtil;
import com.dallanex.huafubao.volley.DefaultRetryPolicy;
import com.dallanex.huafubao.volley.RequestQueue;
import com.dallanex.huafubao.volley.Response;
import com.dallanex.huafubao.volley.VolleyError;
import com.dallanex.huafubao.volley.toolbox.StringRequest;
import com.dallanex.huafubao.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpPay {
    Activity upActivity;
    private ProgressDialog dialog = null;
    private UpPayListener upPayListener;
    private PluginItem item = null;
    String serverMd5 = "";
    String loadApkDir = "";// 获取下载路径，并赋值全局变量
    private String loadApkPath = "";// 加载文件路径，并赋值全局变量
    String ErrorlogFilename = "hfb_error_log.log";// 异常日志文件名
    String ErrorlogFilepath = "";
    public static final String sdk_version = "1_0_0";// sdk版本
    String pluginVer = "";

    // 错误码定义
    /**
     * 商户号不能为空
     */
    public static final int ERROR_NO_MERID = 1;
    /**
     * 商户号不能为空！
     */
    public static final String ERROR_NO_MERID_STR = "商户号不能为空！";
    /**
     * 商品号不能为空
     */
    public static final int ERROR_NO_GOODSID = 2;
    /**
     * 商品号不能为空！
     */
    public static final String ERROR_NO_GOODSID_STR = "商品号不能为空！";
    /**
     * 订单号不能为空或格式错误
     */
    public static final int ERROR_NO_ORDERID = 3;
    /**
     * 订单号不能为空或格式不对！
     */
    public static final String ERROR_NO_ORDERID_STR = "订单号不能为空或格式不对！";
    /**
     * 订单日期不能为空或格式不合法
     */
    public static final int ERROR_NO_MERDATE = 4;
    /**
     * 订单日期不能为空！
     */
    public static final String ERROR_NO_MERDATE_STR = "订单日期不能为空！";
    /**
     * 订单金额不能为空
     */
    public static final int ERROR_NO_AMOUNT = 5;
    /**
     * 商品金额不能为空！
     */
    public static final String ERROR_NO_AMOUNT_STR = "商品金额不能为空！";
    /**
     * 没有安装
     */
    public static final int ERROR_NO_INSTALL = 6;
    /**
     * 网络连接不可用
     */
    public static final int ERROR_NO_NETWORK = 7;
    /**
     * 网络连接不可用，请开启后重新购买！
     */
    public static final String ERROR_NO_NETWORK_STR = "网络连接不可用，请开启后重新购买！";
    /**
     * 商户私有信息合法性校验失败
     */
    public static final int ERROR_MERPRIV = 8;
    /**
     * 商户私有信息格式有误！
     */
    public static final String ERROR_MERPRIV_STR = "商户私有信息格式有误！";
    /**
     * 不支持非移动号码进行话费支付
     */
    public static final int ERROR_NO_CMCC = 9;
    /**
     * 不支持非移动号码支付！
     */
    public static final String ERROR_NO_CMCC_STR = "不支持非移动号码支付！";
    /**
     * 支付前环境信息校验失败
     */
    public static final int ERROR_ENV = 10;
    /**
     * 支付环境校验失败，退出！
     */
    public static final String ERROR_ENV_STR = "支付环境校验失败，退出！";
    private boolean isUpdate = false;

    /**
     * 构造函数
     * 
     * @param activity
     *            上下文参数
     * @param upPayListener
     *            回调接口
     */
    public UpPay(Activity activity, UpPayListener upPayListener) {
        this.upActivity = activity;
        this.upPayListener = upPayListener;
    }

    /**
     * 权限申请
     *
     * @param context
     *            上下文参数
     */
    public void batchApplicationPermissions(final Context context) {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Storage");
        }
        if (!addPermission(permissionsList, Manifest.permission.READ_SMS)) {
            permissionsNeeded.add("Sms");
        }
        if (!addPermission(permissionsList, Manifest.permission.READ_CONTACTS)) {
            permissionsNeeded.add("Contacts");
        }
        if (!addPermission(permissionsList, Manifest.permission.CALL_PHONE)) {
            permissionsNeeded.add("Phone");
        }
        // Nothing happens when all four permissions are already granted.
        if (permissionsList.size() > 0) {
            // If some permissions are listed, the dialog asks first, and Cancel dismisses it
            // without requesting anything. Otherwise the request goes out directly.
            if (permissionsNeeded.size() > 0) {
                String permission = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++) {
                    permission += (", " + permissionsNeeded.get(i));
                }
                showMessageOKCancel(permission, context, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface view, int which) {
                        ActivityCompat.requestPermissions(UpPay.this.upActivity,
                                permissionsList.toArray(new String[permissionsList.size()]),
                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        Log.d("hfb-sdk", "permissionsNeeded:" + permissionsList);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(UpPay.this.upActivity,
                        permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                Log.d("hfb-sdk", "permissionsList" + permissionsList);
            }
        }
    }

    /**
     * The host activity receives this code in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;

    private boolean addPermission(List<String> permissionsList, String permission) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(UpPay.this.upActivity,
                permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Returns false when the permission is missing and no rationale is due, which is also
            // the case before it was ever requested. Such permissions are named in the dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(UpPay.this.upActivity,
                    permission)) {
                flag = false;
            }
        }
        return flag;
    }

    private void showMessageOKCancel(String message, Context context,
                                     DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.hfb_application);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", onClickListener);
        builder.setNegativeButton("Cancle", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 初始化方法 开启插件解压，加载等初始化操作，以及异常捕获
     * 
     * @param context
     *            上下文参数
     */
    public void init(final Context context) {
        try {
            loadApkDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
            loadApkPath = loadApkDir + "/original.apk";
            File loadApkPathfile = new File(loadApkPath);// 已有底包，支持离线
            // The bundled asset is copied only when original.apk is absent. An existing
            // original.apk is never refreshed from the asset.
            if (!loadApkPathfile.exists()) {
                InputStream localTemp = context.getResources().getAssets()
                        .open("billingSupport" + ".dat");
                if (null != localTemp) {
                    FileOutputStream fos = new FileOutputStream(loadApkPathfile);
                    try {
                        // Copied in 1 KB chunks. The finally block closes both streams even when a
                        // read or write fails.
                        byte[] buf = new byte[1024];
                        int count;
                        while ((count = localTemp.read(buf)) != -1) {
                            fos.write(buf, 0, count);
                        }
                    } finally {
                        localTemp.close();
                        fos.close();
                    }
                } else {
                    // 请保证本地第一次运行是联网环境，否则不能工作
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A copy that fails partway is deleted, so the exists() check above does not treat it
            // as a complete package on the next run.
            new File(loadApkPath).delete();// 不留下不完整的底包
        }
        // 异常处理----记录
        final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler wraps the one that was installed before init. init should run once, or each
        // call adds another layer of wrapping.
        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    public void uncaughtException(Thread thread, Throwable ex) {
                        if (systemHandler != null && ex != null) {// 记录异常日志，并交由原有处理器处理
                            ErrorlogFilepath = loadApkDir;
                            AppUtil.writeErrorlog(context, ex, ErrorlogFilename, ErrorlogFilepath);
                            // The previous handler is restored before delegating, so a crash
                            // inside it does not come back into this logger.
                            Thread.setDefaultUncaughtExceptionHandler(systemHandler);
                            systemHandler.uncaughtException(thread, ex);
                        } else {
                            // With no previous handler or a null throwable, the process exits with
                            // status 2 and nothing is logged.
                            System.exit(2);
                        }
                    }
                });
    }

    /**
     * 支付请求
     *
     * @param payMap
     *            支付报文
     * @param isNetQuery
     *            是否联网查询
     * @param context
     *            上下文参数
     */
    public void payRequest(Map payMap, boolean isNetQuery, final Context context) {
        // 判断是否联网
        if (!AppUtil.checkNetwork(context)) {
            // 弹出网络选择框
            AppUtil.setNetworkMethod(context);
        } else {
            // 联网，则请求更新信息，获取md5
            dialog = new ProgressDialog(context);
            dialog.setMessage("话付宝");
            // Not cancelable, so the user cannot dismiss it while the MD5 request and download are
            // running. loadAndPay dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            // Each payment starts from original.apk. getLoadApkPath and downloadApk may then move
            // it to update.apk, and if they throw, this value stands.
            loadApkPath = loadApkDir + "/original.apk";
            // 初始化请求队列
            mRequestQueue = Volley.newRequestQueue(context);

            // 请求服务器，获取md5
            fetchMd5AndPay(payMap, isNetQuery, context);

        }
    }

    private RequestQueue mRequestQueue;

    /**
     * 请求服务器获取插件md5及版本，然后加载插件并支付
     * 
     * @param map
     *            支付报文
     * @param isNetQuery
     *            标志位
     * @param context
     *            上下文
     */
    private void fetchMd5AndPay(final Map map, final boolean isNetQuery, final Context context) {
        String url = "https://payments.example/upwebbusi/sdk/cu.do";
        // 下载插件耗时，在子线程进行；加载插件并支付回到界面线程
        final Runnable loadApkAndPay = new Runnable() {
            @Override
            public void run() {
                try {
                    getLoadApkPath(serverMd5, context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // loadAndPay dismisses the dialog, shows Toasts and starts an activity, so it is
                // posted back to the UI thread after the file work.
                upActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAndPay(map, isNetQuery, context);
                    }
                });
            }
        };
        StringRequest request = new StringRequest(1 /* POST */, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        JSONObject result = null;
                        try {
                            result = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (result != null) {
                            Log.i("LogHelper", "response:" + result.toString());

                            serverMd5 = AppUtil.getString(result, "serverMd5");
                            Log.i("LogHelper", "serverMd5:" + serverMd5);
                            pluginVer = AppUtil.getString(result, "piv");
                            Log.i("LogHelper", "pluginVer:" + pluginVer);
                        }

                        // 请求支付接口
                        new Thread(loadApkAndPay).start();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // 请求支付接口
                        new Thread(loadApkAndPay).start();
                    }
                }) {
            @Override
            public byte[] getBody() {

                JSONObject jsonObject = new JSONObject();
                byte[] body = null;
                try {
                    jsonObject.put("mv", UpPay.sdk_version);
                    Encryptor en = new Encryptor();
                    // The body is the encrypted JSON {"mv": sdk_version}. If building or
                    // encrypting it throws, null is returned.
                    body = en.encrypt(jsonObject.toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return body;
            }
        };
        // 30-second timeout with 0 retries and a multiplier of 1.0, so the request is sent only
        // once.
        request.setRetryPolicy(
                new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        mRequestQueue.add(request);
    }

    /**
     * getLoadApkPath设置路径参数
     * 
     * @param serverMd5
     *            服务器端提供的md5
     * @param context
     *            上下文
     * @throws IOException
     *             动态加载过程中的异常
     */
    final void getLoadApkPath(String serverMd5, Context context) throws IOException {
        // 加载文件寻址
        File updateLoadApkPathfile = new File(loadApkDir + "/update.apk");
        String updateMd5 = "";
        if (updateLoadApkPathfile.exists()) {
            updateMd5 = AppUtil.getFileMD5String(updateLoadApkPathfile);
        }
        // When update.apk is missing, updateMd5 stays "". The non-empty check keeps that from
        // matching a response that carried no serverMd5.
        if (updateMd5.equalsIgnoreCase(serverMd5) && !"".equals(serverMd5)) {
            loadApkPath = loadApkDir + "/update.apk";
        } else { // 开始依据联网情况下载
            File originalLoadApkPathfile = new File(loadApkDir + "/original.apk");
            String originalMd5 = "";
            if (originalLoadApkPathfile.exists()) {
                originalMd5 = AppUtil.getFileMD5String(originalLoadApkPathfile);
            }
            if (originalMd5.equalsIgnoreCase(serverMd5)) {
                loadApkPath = loadApkDir + "/original.apk";
            } else {
                int networkType = AppUtil.getNetWorkType(context);
                // A mismatched package is downloaded only on 4G or WiFi. On any other network type
                // the bundled original.apk is loaded even though its MD5 differs from the
                // server's.
                if (networkType == AppUtil.NETWORK_4G || networkType == AppUtil.NETWORK_WIFI) {
                    downloadApk();
                } else {
                    loadApkPath = loadApkDir + "/original.apk";
                }
            }
        }
    }

    /**
     * 下载远程最新底包，失败时重试一次
     */
    private void downloadApk() {
        FileOutputStream outputStream;
        InputStream is;
        BufferedInputStream bis;
        // 允许在当前线程进行网络和磁盘操作
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }
        // 地址
        String apkUrl = "https://payments.example/upwebbusi/sdk/" + sdk_version + "_" + pluginVer + ".dat";
        // At most two attempts: the first try and one retry.
        for (int attempt = 0; attempt < 2; attempt++) {
            outputStream = null;
            is = null;
            bis = null;
            try {
                URL url = new URL(apkUrl);
                URLConnection conn = url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                is = conn.getInputStream();
                // The body is written to download.apk and becomes update.apk only after its MD5
                // matches serverMd5, so a partial or mismatched download never replaces the
                // package that is loaded.
                File file = new File(loadApkDir + "/download.apk");
                outputStream = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                // 验证md5 是否一致
                if ("".equals(serverMd5)
                        || !serverMd5.equalsIgnoreCase(AppUtil.getFileMD5String(file))) {
                    file.delete();
                    loadApkPath = loadApkDir + "/original.apk";
                } else { // 校验通过，替换为更新包
                    // The old update.apk is deleted first, so the rename does not depend on
                    // overwriting an existing target.
                    new File(loadApkDir + "/update.apk").delete();
                    file.renameTo(new File(loadApkDir + "/update.apk"));
                    // 设置更新的值
                    loadApkPath = loadApkDir + "/update.apk";
                    // update.dex is removed whenever update.apk is replaced, so nothing derived
                    // from the previous package stays beside the new one.
                    File fileomdex = new File(loadApkDir + "/update.dex");
                    if (fileomdex.exists()) {
                        fileomdex.delete();
                    }
                    // Passed to the plugin as "isupdate" in loadAndPay.
                    isUpdate = true;
                }
                // This break runs after any full read, whether or not the MD5 matched, so a
                // mismatch is not retried. Only an exception leads to the second attempt.
                break;
            } catch (Exception e) {
                // After a failed first attempt, loadApkPath keeps its earlier value. It falls back
                // to original.apk only when the second attempt fails too.
                if (attempt == 1) {// 重试仍失败，使用本地底包
                    loadApkPath = loadApkDir + "/original.apk";
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载插件并启动支付
     * 
     * @param payMap
     * @param isNetQuery
     * @param context
     */
    public void loadAndPay(Map payMap, boolean isNetQuery, Context context) {
        item = new PluginItem();
        item.pluginPath = loadApkPath;
        // 重新赋值当前插件的packageInfo
        item.packageInfo = DLUtils.getPackageInfo(context, item.pluginPath);
        // The first declared activity is the entry point. If the package has no activities,
        // launcherActivityName stays null and the ERROR_ENV branch runs.
        if (item.packageInfo != null && item.packageInfo.activities != null && item.packageInfo.activities.length > 0) {
            item.launcherActivityName = item.packageInfo.activities[0].name;
        }
        if (item.packageInfo != null && item.packageInfo.services != null && item.packageInfo.services.length > 0) {
            item.launcherServiceName = item.packageInfo.services[0].name;
        }
        // The package is loaded before the parameters are checked, so it is loaded even when
        // checkParams then rejects the request.
        DLPluginManager.getInstance(context).loadApk(item.pluginPath);
        // packageInfo is null when the file at pluginPath cannot be parsed, for example when it is
        // missing.
        if (item.packageInfo != null && item.launcherActivityName != null) { // Launch the default plugin activity.
            // 对商户号、商品号、订单号、订单日期、商品金额进行校验
            if (!checkParams(payMap)) {
                AppUtil.dismiss(context, dialog);
                return;
            }

            DLPluginManager pluginManager = DLPluginManager.getInstance(context);
            DLIntent intent = new DLIntent(item.packageInfo.packageName, item.launcherActivityName);
            intent.putExtra("merid", (String) payMap.get("merid"));// 商户号
            intent.putExtra("goodsid", (String) payMap.get("goodsid"));// 商品号
            intent.putExtra("orderid", (String) payMap.get("orderid"));// 订单号
            intent.putExtra("orderdate", (String) payMap.get("orderdate"));// 订单日期

            intent.putExtra("amount", (String) payMap.get("amount"));// 订单金额
            intent.putExtra("merpriv", (String) payMap.get("merpriv"));// 商户私有信息

            intent.putExtra("expand", (String) payMap.get("expand"));// 商户扩展信息
            intent.putExtra("goodsinfo", (String) payMap.get("goodsinfo"));// 商品信息
            intent.putExtra("channelid", (String) payMap.get("channelid"));// 渠道号
            intent.putExtra("appid", (String) payMap.get("appid"));// appid
            intent.putExtra("isNetResult", isNetQuery);
            intent.putExtra("feetype", "HFB");
            intent.putExtra("skinid", "");
            intent.putExtra("mobileid", (String) payMap.get("mobileid"));// 手机固有信息
            intent.putExtra("ordertime", (String) payMap.get("ordertime"));// 订单时间
            intent.putExtra("logourl", (String) payMap.get("logourl"));// logo地址
            intent.putExtra("isupdate", isUpdate);// sdk升级提示
            intent.putExtra("upversion", (String) payMap.get("upversion"));// sdk版本参数

            // The listener is set statically on DLProxyActivity before the activity starts, so the
            // plugin can report back. It stays set after this UpPay is gone.
            DLProxyActivity.setUpPayListener(upPayListener); // 耦合代码
            // Every exit from loadAndPay dismisses the non-cancelable dialog shown in payRequest.
            AppUtil.dismiss(context, dialog);// dialog消除
            pluginManager.startPluginActivity(context, intent);
        } else {
            AppUtil.dismiss(context, dialog);
            // 插件代码校验模块
            if (!upPayListener.onError(ERROR_ENV, UpPay.ERROR_ENV_STR)) {
                Toast.makeText(upActivity, UpPay.ERROR_ENV_STR, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 初始化存放插件的实体
    public class PluginItem {
        public String launcherActivityName;
        public String launcherServiceName;
        public PackageInfo packageInfo;
        public String pluginPath;
    }

    /**
     * 对商户号、商品号、订单号、订单日期、商品金额进行校验
     * 
     * @param payMap
     *            商户传入的参数
     * @return 校验是否通过
     */
    private boolean checkParams(Map payMap) {
        // Checks run in a fixed order: merid, goodsid, merpriv, orderdate, amount, then network.
        // Only the first failure is reported, so one call gives exactly one error.
        boolean flag = true;

        if (TextUtils.isEmpty((String) payMap.get("merid"))) {
            if (!upPayListener.onError(ERROR_NO_MERID, UpPay.ERROR_NO_MERID_STR)) {
                Toast.makeText(upActivity, UpPay.ERROR_NO_MERID_STR, Toast.LENGTH_SHORT).show();
            }
            flag = false;
        } else {
            if (TextUtils.isEmpty((String) payMap.get("goodsid"))) {
                if (!upPayListener.onError(ERROR_NO_GOODSID, UpPay.ERROR_NO_GOODSID_STR)) {
                    Toast.makeText(upActivity, UpPay.ERROR_NO_GOODSID_STR, Toast.LENGTH_SHORT)
                            .show();
                }
                flag = false;
            } else {
                if (!AppUtil.checkMerpriv((String) payMap.get("merpriv"))) {
                    if (!upPayListener.onError(ERROR_MERPRIV, UpPay.ERROR_MERPRIV_STR)) {
                        Toast.makeText(upActivity, UpPay.ERROR_MERPRIV_STR, Toast.LENGTH_SHORT)
                                .show();
                    }
                    flag = false;
                } else {
                    // orderdate must parse with the pattern yyyyMMdd, eight digits with no
                    // separators.
                    if (!AppUtil.validTime((String) payMap.get("orderdate"), "yyyyMMdd")) {
                        if (!upPayListener.onError(ERROR_NO_MERDATE, UpPay.ERROR_NO_MERDATE_STR)) {
                            Toast.makeText(upActivity, UpPay.ERROR_NO_MERDATE_STR,
                                    Toast.LENGTH_SHORT).show();
                        }
                        flag = false;
                    } else {
                        // Only digits are accepted, so values with a sign or decimal point such as
                        // "-1" or "12.50" are rejected.
                        if (TextUtils.isEmpty((String) payMap.get("amount"))
                                || !TextUtils.isDigitsOnly((String) payMap.get("amount"))) { // 判断是否全部都为数字。
                            if (!upPayListener.onError(ERROR_NO_AMOUNT,
                                    UpPay.ERROR_NO_AMOUNT_STR)) {
                                Toast.makeText(upActivity, UpPay.ERROR_NO_AMOUNT_STR,
                                        Toast.LENGTH_SHORT).show();
                            }
                            flag = false;
                        } else {
                            // Network is checked again here because it may have dropped while the
                            // plugin was being fetched.
                            if (!AppUtil.checkNetwork(upActivity)) {
                                if (!upPayListener.onError(ERROR_NO_NETWORK,
                                        UpPay.ERROR_NO_NETWORK_STR)) {
                                    Toast.makeText(upActivity, UpPay.ERROR_NO_NETWORK_STR,
                                            Toast.LENGTH_SHORT).show();
                                }
                                flag = false;
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }
}
