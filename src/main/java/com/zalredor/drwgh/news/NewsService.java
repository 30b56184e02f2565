/*
 * Requests news rows from the server in pages of ten and turns each JSON reply into maps for
 * NewsAdapter. getData starts at the first page and getNextPage asks for the following one; each
 * starts a ServerThread that posts its reply to handlerService. handlerService parses the reply
 * with the private getData(JSONObject) and forwards a status code to the caller's handler. The
 * paging counters are static, so every NewsService instance shares them, and getDataList holds
 * only the most recent page.
 */
package com.zalredor.drwgh.news;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.web.ServerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through news rows for NewsAdapter. Replies reach handlerActive as HandlerStatus codes:
 * GET_DATA_SUCCESS/ERROR for the first page and GET_DATA_MORE_SUCCESS/ERROR for later pages.
 */
public class NewsService {
    /**
     * servlet_name goes at the top level of each request; action, table and method go inside
     * servlet_parameter.
     */
    private static String servlet_name = "System_Public_DBSrv";
    private String action = "project";
    private String table = "APP_NEWS";
    private String method = "selectpagefield";
    private String message = "";
    /**
     * Cleared on every reply, so callers must copy the rows out before the next page arrives.
     */
    private List<Map<String, Object>> dataList = null;
    private Handler handlerService = null;
    private static int limit = 10;
    private static int start = 0;
    /**
     * Total row count from the last reply that had a root array; isNextPage compares against it,
     * and neither the constructor nor getData resets it.
     */
    private static int pageCount = 0;
    private static int page = 1;

    @SuppressLint("HandlerLeak")
    public NewsService(final Handler handlerActive) {
        limit = 10;
        start = 0;
        page = 1;
        dataList = new ArrayList<Map<String, Object>>();
        // Handler() binds to the looper of the constructing thread, so the service must be built
        // on a thread with a looper, such as the main thread; replies are then handled there.
        handlerService = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A JSONException here records message and is sent as the failure of its page
                // (GET_DATA_ERROR or GET_DATA_MORE_ERROR).
                try {
                    Message msgTmp = new Message();
                    String method = msg.getData().getString("method");
                    JSONObject jsonObject = new JSONObject(
                            msg.getData().getString("data"));
                    // The method tag is the same string passed to ServerThread in getData or
                    // getDataMore; any other tag sends nothing to handlerActive.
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
     * Advances one page only if isNextPage holds: with page 1, limit 10 and pageCount 25, start
     * becomes 10 and page 2; at page 3 the check 30 < 25 fails and nothing is sent. Pass the same
     * filters as getData, since each request carries its own condition.
     */
    public void getNextPage(String filters) {
        if (isNextPage()) {
            start = page * limit;
            page++;
            getDataMore(filters);
        }
    }

    /**
     * True while rows remain past the current page; before any reply pageCount is 0, so it is
     * false.
     */
    public boolean isNextPage() {
        return page * limit < pageCount;
    }

    /**
     * Resets paging to the first page before building the request, so a new call restarts the list
     * even after later pages were loaded.
     */
    public void getData(String filters) {
        limit = 10;
        start = 0;
        page = 1;
        JSONObject json = new JSONObject();
        try {
            JSONObject entityJson = new JSONObject();
            entityJson.put("action", action);
            entityJson.put("method", method);
            entityJson.put("table", table);
            entityJson.put("condition", filters);
            entityJson.put("limit", limit);
            entityJson.put("start", start);
            entityJson.put("page", page);
            json.put("servlet_name", servlet_name);
            json.put("servlet_parameter", entityJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new ServerThread("POST", "getData", json, handlerService))
                .start();
    }

    private void getDataMore(String filters) {
        JSONObject json = new JSONObject();
        try {
            JSONObject entityJson = new JSONObject();
            entityJson.put("action", action);
            entityJson.put("method", method);
            entityJson.put("table", table);
            entityJson.put("condition", filters);
            entityJson.put("limit", limit);
            entityJson.put("start", start);
            entityJson.put("page", page);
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
            // success is compared to the string "true", so a JSON boolean true does not match and
            // the reply counts as a failure; a missing success key throws and also returns false.
            if (jsonObject.get("success").equals("true")) {
                // A successful reply without root still returns true, leaving dataList empty and
                // message set to a fixed no-data text.
                if (jsonObject.has("root")) {
                    pageCount = jsonObject.getInt("total");
                    JSONArray rootArray = jsonObject.getJSONArray("root");
                    for (int i = 0; i < rootArray.length(); i++) {
                        JSONObject resultJsonObject = rootArray
                                .getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        // getString throws if a row lacks one of these fields; rows already added
                        // stay in dataList but the reply is reported as a failure.
                        map.put("id", resultJsonObject.getString("ID"));
                        map.put("create_date",
                                resultJsonObject.getString("CREATE_DATE"));
                        map.put("title", resultJsonObject.getString("TITLE"));
                        map.put("introduction",
                                resultJsonObject.getString("INTRODUCTION"));
                        map.put("type", resultJsonObject.getString("TYPE"));
                        map.put("htmlurl",
                                resultJsonObject.getString("HTMLURL"));
                        map.put("imgurl", resultJsonObject.getString("IMGURL"));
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
