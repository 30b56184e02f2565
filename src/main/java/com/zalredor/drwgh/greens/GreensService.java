/*
 * Builds paged query requests for the APP_NEWS table, runs each on a new thread through
 * ServerThread, and parses the JSON reply into a list of row maps. Replies come back to an inner
 * handler that carries the tag "getData" or "getDataMore" in the message bundle. The handler
 * parses the reply and forwards a matching HandlerStatus success or error code to the activity's
 * handler, which then reads getDataList or getMessage. The paging fields and the total are static,
 * so every instance shares them. The constructor and getData reset them to page 1, and getNextPage
 * advances them before fetching.
 */
package com.zalredor.drwgh.greens;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

public class GreensService {
    /**
     * Set from "total" only when a successful reply has a root array, otherwise it keeps its
     * previous value; it starts at 0, so isNextPage is false until a reply arrives.
     */
    private static int pageCount; //数据总条数
    private static int limit = 10;//分页每页显示条数
    private static int start = 0; //分页开始条数
    private static int page = 1;//第几页

    /**
     * Sent at the top level of the request, while action, table and method go inside
     * servlet_parameter.
     */
    private static String servlet_name = "System_Public_DBSrv";//接口参数
    private String action = "project";//接口参数，固定值
    private String table = "APP_NEWS";//接口参数，数据库表名
    private String method = "selectpagefield";//接口参数，数据库方法名

    /**
     * Text of the last error or notice, which the activity shows after receiving an error code.
     */
    private String message = "";
    /**
     * Holds only the latest page, because each parse clears it first; callers must copy the rows
     * before the next reply arrives.
     */
    private List<Map<String, Object>> dataList = null;
    private Handler handlerService;

    @SuppressLint("HandlerLeak")
    public GreensService(final Handler handlerActive) {
        limit = 10;
        start = 0;
        page = 1;
        dataList = new ArrayList<Map<String, Object>>();

        // A Handler built with no arguments binds to the looper of the constructing thread, so
        // replies are parsed there, on the main thread when an activity creates the service.
        handlerService = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    Message message = new Message();
                    Bundle bundle = msg.getData();
                    String methodText = bundle.getString("method");
                    // "method" says which request the reply answers and "data" holds the reply
                    // text; text that is not valid JSON lands in the catch below.
                    JSONObject jsonObject = new JSONObject(bundle.getString("data"));

                    if (methodText.equals("getData")) {
                        if (getData(jsonObject)) {
                            message.what = HandlerStatus.GET_DATA_SUCCESS; //设置参数
                            handlerActive.sendMessage(message);
                        } else {
                            message.what = HandlerStatus.GET_DATA_ERROR; //设置参数
                            handlerActive.sendMessage(message);
                        }
                    } else if (methodText.equals("getDataMore")) {
                        if (getData(jsonObject)) {
                            message.what = HandlerStatus.GET_DATA_MORE_SUCCESS; //设置参数
                            handlerActive.sendMessage(message);
                        }else {
                            message.what = HandlerStatus.GET_DATA_MORE_ERROR; //设置参数
                            handlerActive.sendMessage(message);
                        }
                    }
                } catch (JSONException ex) {
                    GreensService.this.message = ex.getMessage();
                    // The error code is chosen from the same method tag, so a load-more failure
                    // arrives as GET_DATA_MORE_ERROR and any other failure as GET_DATA_ERROR.
                    handlerActive.sendEmptyMessage("getDataMore".equals(msg.getData().getString("method")) ? HandlerStatus.GET_DATA_MORE_ERROR : HandlerStatus.GET_DATA_ERROR);
                }
            }
        };
    }


    public void getNextPage(String conditionName) {
        if(isNextPage()) {
            // The offset is computed from the page before it is incremented: from page 1 with
            // limit 10, start becomes 10 and page becomes 2.
            start = page * limit;
            page++;
            getDataMore(conditionName);
        }
    }
    public boolean isNextPage(){
    	   // True while the rows covered so far are fewer than the total; with a total of 25, page
    	   // 2 gives 20 < 25 (true) and page 3 gives 30 < 25 (false).
    	   if(page * limit < pageCount) {
               return true;
           }
           return false;
    }

    public void getData(String conditionName) {
        // Resets paging so that a refresh after several load-mores starts again at offset 0.
        limit = 10;
        start = 0;
        page = 1;
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", action);
            obj.put("method", method);
            obj.put("table", table);
            // conditionName becomes the quoted type value, and newest-first ordering is appended;
            // the whole text is sent as one condition string.
            obj.put("condition", "type='"+conditionName+"' order by CREATE_DATE desc");
            obj.put("limit", limit);
            obj.put("start", start);
            obj.put("page", page);

            jsonObject.put("servlet_name", servlet_name);
            jsonObject.put("servlet_parameter", obj);
        } catch (JSONException e) {
            // If a put fails, only the stack trace is printed and the request is still sent with
            // whatever was added before the failure.
            e.printStackTrace();
        }
        // The request runs off the calling thread, and its reply returns through handlerService
        // tagged "getData".
        Thread thread = new Thread(new ServerThread("POST", "getData", jsonObject, handlerService));
        thread.start();
    }

    /**
     * Builds the same request body as getData but keeps the current start and page without
     * resetting them, and tags the reply "getDataMore"; it is reached only through getNextPage.
     */
    private void getDataMore(String conditionName) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", action);
            obj.put("method", method);
            obj.put("table", table);
            obj.put("condition", "type='"+conditionName+"' order by CREATE_DATE desc");
            obj.put("limit", limit);
            obj.put("start", start);
            obj.put("page", page);

            jsonObject.put("servlet_name", servlet_name);
            jsonObject.put("servlet_parameter", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Thread thread = new Thread(new ServerThread("POST", "getDataMore", jsonObject, handlerService));
        thread.start();
    }


    private boolean getData(JSONObject jsonObject) {
        dataList.clear();
        try {
            // get returns an Object compared against a String, so only the text value "true"
            // counts as success; any other value takes the error branch, which reads "text".
            if (jsonObject.get("success").equals("true")) {
                if (jsonObject.has("root")) {
                	pageCount = jsonObject.getInt("total");
                    JSONArray array = jsonObject.getJSONArray("root");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject rowJson = array.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Upper-case server columns become lower-case keys. A missing column
                        // throws JSONException, which returns false and leaves the rows parsed so
                        // far in dataList.
                        map.put("id", rowJson.getString("ID")); //map key = id
                        map.put("create_date", rowJson.getString("CREATE_DATE"));
                        map.put("title", rowJson.getString("TITLE"));
                        map.put("introduction", rowJson.getString("INTRODUCTION"));
                        map.put("type", rowJson.getString("TYPE"));
                        map.put("htmlurl", rowJson.getString("HTMLURL"));
                        map.put("imgurl", rowJson.getString("IMGURL"));
                        dataList.add(map);
                    }
                    return true;
                } else {
                    message = "没有数据！";
                    // With no root the result is still success, with an empty list and a notice
                    // message, so the activity adds no rows.
                    return true;
                }
            } else {
                message = jsonObject.getString("text");
                return false;
            }
        } catch (JSONException ex) {
            message = ex.getMessage();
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
