/*
 * Requests the current user's notifications in pages of ten and turns each reply into row maps.
 * getData starts from the first page and getNextPage asks for the next. Each builds a request
 * carrying the user's wgyid and starts a ServerThread whose reply lands on handlerService, which
 * parses it and forwards a status to the caller. The paging counters are static and so shared by
 * every instance, and dataList holds only the latest page.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through the user's notifications for NotificationActivity. Replies reach handlerActive as
 * GET_DATA_SUCCESS/GET_DATA_ERROR (first page) and GET_DATA_MORE_SUCCESS/GET_DATA_MORE_ERROR (later page).
 */
public class NotificationService {
    private static String servlet_name = PublicConfig.project_servlet_name;
    private String action = "project";
    private String table = "PRO_NOTICE_RECEIVER";
    private String method = "getAllByUser";
    private String message = "";
    /**
     * Refilled on every reply; NotificationActivity copies it out with addAll before the next one.
     */
    private List<Map<String, Object>> dataList = null;
    private Handler handlerService = null;
    /**
     * Static, so every NotificationService shares these; the constructor and getData reset limit,
     * start and page but leave pageCount as set by the last reply with a root array.
     */
    private static int limit = 10;
    private static int start = 0;
    private static int pageCount = 0;
    private static int page = 1;

    @SuppressLint("HandlerLeak")
    public NotificationService(final Handler handlerActive) {
        limit = 10;
        start = 0;
        page = 1;
        dataList = new ArrayList<Map<String, Object>>();
        // Handler() binds to the constructing thread's looper, so construct this on a thread that
        // has one; NotificationActivity does so from onCreate.
        handlerService = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A JSONException records message and is sent as the failure of its page (GET_DATA_ERROR or GET_DATA_MORE_ERROR).
                try {
                    Message msgTmp = new Message();
                    String method = msg.getData().getString("method");
                    JSONObject jsonObject = new JSONObject(
                            msg.getData().getString("data"));
                    // The tag is the string passed to ServerThread by getData or getDataMore; any
                    // other tag forwards nothing.
                    if (method.equals("getData")) {
                        if (getData(jsonObject)) {
                            msgTmp.what = HandlerStatus.GET_DATA_SUCCESS;
                            handlerActive.sendMessage(msgTmp);
                        } else {
                            msgTmp.what = HandlerStatus.GET_DATA_ERROR;
                            handlerActive.sendMessage(msgTmp);
                        }
                    } else if (method.equals("getDataMore")) {
                        if (getData(jsonObject)) {
                            msgTmp.what = HandlerStatus.GET_DATA_MORE_SUCCESS;
                            handlerActive.sendMessage(msgTmp);
                        } else {
                            msgTmp.what = HandlerStatus.GET_DATA_MORE_ERROR;
                            handlerActive.sendMessage(msgTmp);
                        }
                    }
                } catch (JSONException e) {
                    message = e.getMessage();
                    handlerActive.sendEmptyMessage("getDataMore".equals(msg.getData().getString("method")) ? HandlerStatus.GET_DATA_MORE_ERROR : HandlerStatus.GET_DATA_ERROR);
                }
            }
        };
    }

    /**
     * Worked case: pageCount 35 at page 1 gives start 10, page 2; then start 20, page 3; then
     * start 30, page 4; at page 4, 40 < 35 fails and no request is sent.
     */
    public void getNextPage() {
        if (isNextPage()) {
            start = page * limit;
            page++;
            getDataMore();
        }
    }

    public boolean isNextPage() {
        // False until a reply with a root array has set pageCount above page * limit.
        return page * limit < pageCount;
    }

    /**
     * Always rewinds to page 1, so calling it again reloads from the top; NotificationActivity
     * calls it once.
     */
    public void getData() {
        limit = 10;
        start = 0;
        page = 1;
        JSONObject json = new JSONObject();
        try {
            JSONObject entityJson = new JSONObject();
            entityJson.put("action", action);
            entityJson.put("method", method);
            entityJson.put("table", table);
            entityJson.put("limit", limit);
            entityJson.put("start", start);
            entityJson.put("page", page);
            entityJson.put("wgyid", Owner.getValue("ID"));
            json.put("servlet_name", servlet_name);
            json.put("servlet_parameter", entityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new ServerThread("POST", "getData", json, handlerService))
                .start();
    }

    private void getDataMore() {
        JSONObject json = new JSONObject();
        try {
            JSONObject entityJson = new JSONObject();
            entityJson.put("action", action);
            entityJson.put("method", method);
            entityJson.put("table", table);
            entityJson.put("limit", limit);
            entityJson.put("start", start);
            entityJson.put("page", page);
            entityJson.put("wgyid", Owner.getValue("ID"));
            json.put("servlet_name", servlet_name);
            json.put("servlet_parameter", entityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new ServerThread("POST", "getDataMore", json, handlerService))
                .start();
    }

    private boolean getData(JSONObject jsonObject) {
        dataList.clear();
        try {
            // success must be the string "true"; a boolean true or a missing key counts as failure
            // and returns false.
            if (jsonObject.get("success").equals("true")) {
                if (jsonObject.has("root")) {
                    // pageCount is the server's total row count, used only by isNextPage.
                    pageCount = jsonObject.getInt("total");
                    JSONArray rootArray = jsonObject.getJSONArray("root");
                    for (int i = 0; i < rootArray.length(); i++) {
                        JSONObject resultJsonObject = rootArray
                                .getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        // JsonUtil.getJsonToMap fills the map; NotificationActivity and
                        // NotificationAdapter then read it by keys such as TITLE, ISREAD and ID.
                        JsonUtil.getJsonToMap(resultJsonObject, map);
                        dataList.add(map);
                    }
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

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

}
