/*
 * Asks the server for the latest app version, compares it with the installed versionName and, if
 * they differ, shows an update dialog that cannot be cancelled. getVersion builds the request and
 * runs a ServerThread on a new thread. The reply arrives at handlerService, which parses it into
 * dataMap through getVersion(JSONObject) and then calls checkVersion. Each handled outcome sends a
 * message to the activity's handler: 0 when the versions match, and 4 after either dialog button,
 * on a failed reply or on unreadable JSON. Accepting the update also calls the DownClickListener,
 * so setOnDownClickLister must be called before the reply arrives.
 */
package com.zalredor.drwgh.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.PublicConfig;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ProgressDialogUtil;
import com.zalredor.web.ServerThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检测
 */
public class VersionService {

    /**
     * These name the server endpoint and the action, table and method sent inside
     * servlet_parameter.
     */
    private static String servlet_name = PublicConfig.system_servlet_name;
    private String action = "app";
    private String table = "APP_VERSION";
    private String method = "getNewVersion";
    /**
     * Text of the last failure. getVersion(JSONObject) and the JSON catch set it, and it is read
     * through getMessage for the toast.
     */
    private String message = "";
    private Map<String, Object> dataMap = null;
    private Activity activity = null;
    private Handler activeHandler = null;
    private Handler handlerService = null;
    private DownClickListener onDownClickLister;


    /**
     * Called with the download URL and name when the user accepts the update.
     */
    interface DownClickListener {
        void startdownservice(String url, String name);
    }

    @SuppressLint("HandlerLeak")
    public VersionService(Activity activity, Handler activeHandler) {
        this.activity = activity;
        this.activeHandler = activeHandler;
        dataMap = new HashMap<String, Object>();
        // Built in the constructor, so it is bound to the constructing thread's looper, which is
        // the main thread when SplashActivity creates it.
        handlerService = new Handler() {
            public void handleMessage(Message msg) {
                // The progress dialog is closed for every reply, before any parsing that might
                // fail.
                ProgressDialogUtil.closeDialog();
                try {
                    // 获取方法名
                    String methodName = msg.getData().getString("method");
                    // If "data" is not valid JSON, the catch below records the error and sends 4.
                    JSONObject data = new JSONObject(msg.getData().getString("data"));
                    // Only replies tagged "getVersion" are handled. A reply with any other tag
                    // sends no message to the activity.
                    if (methodName.equals("getVersion")) {
                        if (getVersion(data)) {
                            // The casts hold because getVersion(JSONObject) stores only strings in
                            // dataMap.
                            checkVersion(
                                    (String) dataMap.get("version"),
                                    (String) dataMap.get("name"),
                                    (String) dataMap.get("url"),
                                    (String) dataMap.get("description"));

                        } else {
                            FunShowMessage.showMessageToast(activity.getApplicationContext(), getMessage());
                            Message message = new Message();
                            message.what = 4;
                            activeHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    message = e.getMessage();
                    activeHandler.sendEmptyMessage(4);
                }
            }
        };
    }
    public void setOnDownClickLister(DownClickListener listener)
    {
        this.onDownClickLister = listener;
    }

    private void checkVersion(String newVersion, final String name, final String url, String description) {
        String localVersion = getLocalVersion();
        // Versions are compared as plain text, so any difference shows the dialog, a lower server
        // version included. An empty local version shows it too, unless the server version is also
        // empty.
        if (!newVersion.equals(localVersion)) {
            new AlertDialog.Builder(activity)
                    .setTitle("亲，快来体验新版本吧！")
                    .setMessage(description)
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // The listener runs before message 4, so SplashActivity can
                                    // park a download that needs permission and make that 4 wait.
                                    onDownClickLister.startdownservice(url, name);
                                    Message message = new Message();
                                    message.what = 4;
                                    activeHandler.sendMessage(message);
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Message message = new Message();
                                    message.what = 4;
                                    activeHandler.sendMessage(message);
                                }
                            }).show();
        } else {
            Message message = new Message();
            // Versions match, so message 0 is sent and the splash waits out its delay before
            // opening the main screen.
            message.what = 0;
            activeHandler.sendMessage(message);
        }
    }

    /**
     * 获取版本信息
     */
    public void getVersion() {
        // Request shape: servlet_name plus a servlet_parameter object holding action, method and
        // table.
        JSONObject params = new JSONObject();
        try {
            JSONObject para = new JSONObject();
            para.put("action",action);
            para.put("method",method);
            para.put("table",table);
            params.put("servlet_name", servlet_name);
            params.put("servlet_parameter", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The network call runs off the main thread, and its result comes back through
        // handlerService.
        new Thread(new ServerThread("POST", "getVersion", params,handlerService)).start();
    }

    /**
     * 获取本地版本
     */
    private String getLocalVersion() {
        // Stays empty if the package name cannot be found.
        String version = "";
        try {
            version = activity.getApplicationContext().getPackageManager()
                    .getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // 不能找到版本名称
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取版本JSON 校验正确时保存，成功返回true，失败false，失败的消息信息使用getMessage方法获取
     */
    private boolean getVersion(JSONObject data) {
        // Cleared first so that a failed reply leaves no values from an earlier one.
        dataMap.clear();
        try {
            //请求应答处理
            if (data.get("success").equals("true")) {
                if (data.has("root")) {
                    JSONArray array = data.getJSONArray("root");
                    // Only the first entry of "root" is read. An empty array throws JSONException,
                    // which the catch turns into the message.
                    JSONObject object = array.getJSONObject(0);
                    dataMap.put("name", object.getString("NAME"));
                    dataMap.put("url", object.getString("URL"));
                    dataMap.put("version", object.getString("VERSION"));
                    dataMap.put("description", object.getString("DESCRIPTION"));
                    return true;
                } else {
                    message = "没有版本信息！";
                    return false;
                }
            } else {
                message = data.getString("text");
                return false;
            }
        } catch (JSONException e) {
            message = e.getMessage();
            return false;
        }
    }

    /**
     * Meaningful only after getVersion(JSONObject) has returned false or the JSON handling has
     * failed.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }
}
