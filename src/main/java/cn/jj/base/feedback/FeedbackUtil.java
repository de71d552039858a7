/*
 * Runs feedback commands sent as JSON strings. The funcType field selects one of three actions:
 * toggling a floating record button, starting or stopping log capture, or zipping an upload
 * folder. Progress is reported back to a stored numeric callback id through JJUtil.RefreshByGL as
 * JSON carrying a "type" value. All state is static: the callback id, the single FloatView
 * instance and an open flag. Opening or closing the button is posted to the main thread, and each
 * open replaces any existing button.
 */
package cn.jj.base.feedback;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import cn.jj.base.log.JJLog;
import cn.jj.base.log.LogService;
import cn.jj.base.util.JJUtil;
import cn.jj.base.zip.ZipUtils;

import java.io.File;

import org.json.JSONObject;

public class FeedbackUtil {
    /**  权限申请 */
    public static final int REQUEST_FLOATVIEW_PERMISSION = 1000;
    /**  跳转反馈页*/
    public static final int SHOW_WEBVIEW = 2;

    /**
     * START_LOG and START_UPLOAD serve two roles: they are the status values that open and close
     * the button in initFloatView, and the "type" values reported to the callback.
     */
    public static final int START_LOG = 0;
    public static final int START_UPLOAD = 1;
    /**
     * A funcType value, not a status, even though it is declared beside the status constants.
     */
    public static final int ZIP_UPLOAD_DIR = 3;

    private static Handler mHandler;

    public static Handler getHandler() {
        return mHandler;
    }
    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 0 until startFeedbackFunction receives a positive callback; the id is then reused by every
     * later report.
     */
    private static int feedbackCallback = 0;

    /**
     * funcType values. REGISTER_CALLBACK (0) has no case in the switch, so a call with it only
     * updates the callback when one greater than 0 is supplied.
     */
    public static final int REGISTER_CALLBACK = 0;
    public static final int INIT_FLOAT_VIEW = 1;
    public static final int SET_ORIGINAL_LOG = 2;



    /**
     * The only button instance; openFloatView replaces it and closeFloatView removes it from its
     * parent.
     */
    private static FloatView cameraBtn;

    private static Boolean isFloatViewOpen = false;


    /**
     * Stops LogService unconditionally, whatever state the logging was in.
     */
    public static void checkFeedbackService() {
        Intent lIntent = new Intent(JJUtil.getActivity(), LogService.class);
        JJUtil.getActivity().stopService(lIntent);
    }


    /**
     * 设置反馈界面回调
     * @param callback
     */
    public static void setCallback(int callback) {
        feedbackCallback = callback;
    }

    /**
     * 获取反馈界面回调
     * @return
     */
    public static int getCallback() {
        return feedbackCallback;
    }

    /**
     * 启动反馈功能
     * @param feedbackConfig 配置
     * @param callback
     */
    public static void startFeedbackFunction(String feedbackConfig, int callback) {
        // A callback of 0 or less keeps the previously stored id, so later commands can omit it.
        if (callback > 0) {
            setCallback(callback);
        }
        try {
            JJLog.i("FeedbackUtil startFeedbackFunction", feedbackConfig);
            // Malformed JSON throws here and is caught below, so the command is dropped with only
            // a stack trace.
            final JSONObject json = new JSONObject(feedbackConfig);
            if (json.has("funcType")) {
                int funcType = json.getInt("funcType");
                switch (funcType) {
                    case INIT_FLOAT_VIEW:
                        // Without "status" the command is ignored; initFloatView also checks for
                        // the field.
                        if (json.has("status")) {
                            initFloatView(json);
                        }
                        break;
                    case SET_ORIGINAL_LOG:
                        setLogState(json);
                        break;
                    case ZIP_UPLOAD_DIR:
                        zipUploadDir(json);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void zipUploadDir(JSONObject json) {
        try {
            // Defaults to 0, which selects external storage. Any other value uses the app's
            // internal files directory. Example: isTest 1 zips <filesDir>/upload into
            // <filesDir>/upload.zip.
            int isTest = 0;
            if (json.has("isTest")) {
                isTest = json.getInt("isTest");
            }
            String path = JJUtil.getActivity().getFilesDir().getAbsolutePath() + File.separator;
            if (isTest == 0) {
                path = Environment.getExternalStorageDirectory().toString() + File.separator;
            }
            JJLog.i("FeedbackUtil zipUploadDir", path);
            ZipUtils.zip(
                    path + "upload",
                    path + "upload.zip", 0);

            // The callback receives {"type":1} only after zip returns; if zipping throws, no
            // report is sent.
            JSONObject upload = new JSONObject();
            upload.put("type", START_UPLOAD);
            JJUtil.RefreshByGL(getCallback(), upload.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void setLogState(JSONObject json) {
        try {
            // saveLogType defaults to 0 and is passed to both the LogService intent and
            // JJLog.start.
            int type = 0;
            if (json.has("saveLogType")) {
                type = json.getInt("saveLogType");
            }

            if (json.has("logCatState")) {
                // The value 1 starts LogService; any other value stops it. If the key is absent,
                // the service is left unchanged.
                if (json.getInt("logCatState") == 1) {
                    Intent intent = new Intent(
                            JJUtil.getActivity(),
                            LogService.class);
                    intent.putExtra("saveLogType", type);
                    intent.putExtra("isFeedBack", true);
                    JJUtil.getActivity().startService(intent);
                } else {
                    JJLog.i("FeedbackUtil setLogState", "close");
                    Intent lIntent = new Intent(JJUtil.getActivity(), LogService.class);
                    JJUtil.getActivity().stopService(lIntent);
                }
            }

            if (json.has("javaLogState")) {
                // Same rule for in-process logging: 1 starts JJLog, any other value closes it, and
                // an absent key changes nothing.
                if (json.getInt("javaLogState") == 1) {
                    JJLog.start(type);
                } else {
                    JJLog.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据 status 切换浮动按钮，0：打开浮动按钮 1：关闭浮动按钮
     *
     * @param json
     */
    public static void initFloatView(JSONObject json) {
        try {
            if (json.has("status")) {
                int status = json.getInt("status");
                // Values other than 0 or 1 match no case and do nothing.
                switch (status) {
                    case START_LOG:
                        // The button is created and removed on the main thread because it adds and
                        // removes Views.
                        JJUtil.runOnMainThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        openFloatView();
                                    }
                                }
                        );
                        break;
                    case START_UPLOAD:
                        JJUtil.runOnMainThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        closeFloatView();
                                    }
                                }
                        );
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeFloatView() {
        JJLog.i("FeedbackUtil", "closeFloatView");
        if (cameraBtn != null) {
            cameraBtn.removeSelf();
        }
        // The flag is cleared even when no button was ever created.
        isFloatViewOpen = false;
    }

    public static Boolean isFloatViewOpen() {
        return isFloatViewOpen;
    }

    public static void openFloatView() {
        JJLog.i("FeedbackUtil", "openFloatView");
        try {
            JSONObject jsonStr = new JSONObject();
            // The callback is told {"type":0} before the button is built, so it is notified even
            // if view creation later fails.
            jsonStr.put("type", FeedbackUtil.START_LOG);
            JJUtil.RefreshByGL(getCallback(), jsonStr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        isFloatViewOpen = true;
        // The previous button is removed first, so repeated opens leave at most one on screen.
        if (cameraBtn != null) {
            cameraBtn.removeSelf();
        }
        // The button is hosted in whatever Activity JJUtil.getActivity returns at this moment.
        cameraBtn = new FloatView(JJUtil.getActivity());
        cameraBtn.addSelf();
    }
}
