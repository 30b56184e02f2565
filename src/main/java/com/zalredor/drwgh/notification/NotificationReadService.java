/*
 * Sends read-state requests for notices in PRO_NOTICE_RECEIVER. getReadCount and setRead each
 * build a request and post it on a new ServerThread whose reply reaches handlerService. A
 * getReadCount reply is parsed into dataMap, which getDataMap exposes with READCOUNT defaulting to
 * "0".
 */
package com.zalredor.drwgh.notification;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.util.JsonUtil;
import com.zalredor.web.ServerThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches READCOUNT for the current user and marks notices read. Only getReadCount replies are
 * forwarded, as HANDLE_SUCCESS or HANDLE_ERROR.
 */
public class NotificationReadService {
    private static String servlet_name = PublicConfig.project_servlet_name;
    private String action = "project";
    private String table = "PRO_NOTICE_RECEIVER";
    private String message = "";
    private Map<String, Object> dataMap = null;
    /**
     * Built in the constructor on the constructing thread's looper, so replies are handled on that
     * thread.
     */
    private Handler handlerService = null;

    @SuppressLint("HandlerLeak")
    public NotificationReadService(final Handler handlerActive) {
        dataMap = new HashMap<String, Object>();
        handlerService = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Message msgTmp = new Message();
                    String method = msg.getData().getString("method");
                    JSONObject jsonObject = new JSONObject(
                            msg.getData().getString("data"));
                    // A setRead reply carries the tag "setRead", matches nothing here and is
                    // dropped, so setRead gets no confirmation.
                    if (method.equals("getReadCount")) {
                        if (getReadCount(jsonObject)) {
                            msgTmp.what = HandlerStatus.HANDLE_SUCCESS;
                            handlerActive.sendMessage(msgTmp);
                        } else {
                            msgTmp.what = HandlerStatus.HANDLE_ERROR;
                            handlerActive.sendMessage(msgTmp);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is recorded in message but sends nothing to
                    // handlerActive, unlike NotificationService.
                    message = e.getMessage();
                }
            }
        };
    }

    public void getReadCount() {
        JSONObject json = new JSONObject();
        try {
            JSONObject entityJson = new JSONObject();
            entityJson.put("action", action);
            entityJson.put("method", "getReadCount");
            entityJson.put("table", table);
            // wgyid is the ID value held by Owner, so the count is fetched for that user.
            entityJson.put("wgyid", Owner.getValue("ID"));
            json.put("servlet_name", servlet_name);
            json.put("servlet_parameter", entityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new ServerThread("POST", "getReadCount", json, handlerService))
                .start();
    }

    /**
     * Sends ISREAD "1" for the given notice ID; NotificationActivity updates its own row without
     * waiting for the reply.
     */
    public void setRead(String id) {
        JSONObject json = new JSONObject();
        try {
            JSONObject entityJson = new JSONObject();
            entityJson.put("action", action);
            entityJson.put("method", "setRead");
            entityJson.put("table", table);
            entityJson.put("ID", id);
            entityJson.put("ISREAD", "1");
            json.put("servlet_name", servlet_name);
            json.put("servlet_parameter", entityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new ServerThread("POST", "setRead", json, handlerService))
                .start();
    }

    private boolean getReadCount(JSONObject jsonObject) {
        // Cleared and preset so READCOUNT reads "0" whenever the reply fails before the merge
        // below.
        dataMap.clear();
        dataMap.put("READCOUNT", "0");
        try {
            // success must be the string "true"; any other value, including a JSON boolean, falls
            // through to the text branch.
            if (jsonObject.get("success").equals("true")) {
                if (jsonObject.has("root")) {
                    JSONArray rootArray = jsonObject.getJSONArray("root");
                    // Only the first row is read; an empty root array throws JSONException and the
                    // call returns false.
                    JSONObject resultJsonObject = rootArray.getJSONObject(0);
                    System.out.println("######" + resultJsonObject.toString());
                    JsonUtil.getJsonToMap(resultJsonObject, dataMap);
                    return true;
                } else {
                    message = "没有数据！";
                    return true;
                }
            } else {
                message = jsonObject.getString("text");
                return false;
            }

        } catch (JSONException e) {
            message = e.getMessage();
            return false;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, Object> getDataMap() {
        // Restores the default when the map is empty, for instance after setDataMap was given an
        // empty map.
        if (dataMap.isEmpty()) {
            dataMap.put("READCOUNT", "0");
        }
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

}
