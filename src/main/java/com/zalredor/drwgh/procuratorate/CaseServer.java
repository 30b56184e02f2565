/*
 * Requests every row of the JCY_AJ table from the server and turns the JSON reply into a list of
 * maps. getCaseList posts the request on a new ServerThread and passes it handlerService. The
 * reply arrives at handlerService as a Bundle with "method" and "data", and is parsed only when
 * its method equals this class's method. The caller's handler then gets HANDLE_SUCCESS or
 * HANDLE_ERROR, after which it reads dataList or message back through the getters.
 */
package com.zalredor.drwgh.procuratorate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.util.JsonUtil;
import com.zalredor.web.ServerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseServer {

    private static String servlet_name = PublicConfig.project_servlet_name;

    private String action = "project";
    private String table = "JCY_AJ";

    /**
     * Sent with the request and also used to recognise its reply in handlerService.
     */
    private String method = "getAll";
    //消息
    private String message = "";
    //返回的数据列表
    private List< Map<String, Object> > dataList = null;

    private Handler handlerService;

    @SuppressLint("HandlerLeak")
    public CaseServer(final Handler handlerActive) {

        dataList = new ArrayList<Map<String, Object>>();

        // A Handler made with no arguments binds to the constructing thread's looper, so the
        // parsing and the changes to dataList happen on that thread.
        handlerService = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 处理返回数据
                try {
                    // A new Message is built for each reply, because a Message cannot be sent
                    // twice.
                    Message msgback = new Message();
                    Bundle b = (msg.getData());

                    String replyMethod = b.getString("method");

                    JSONObject mjsonObjectBack = new JSONObject(b.getString("data"));

                    // A reply tagged with any other method is dropped and the caller is not
                    // notified.
                    if (replyMethod.equals(method)) {
                        if (getData(mjsonObjectBack)) {
                            msgback.what = HandlerStatus.HANDLE_SUCCESS;
                            handlerActive.sendMessage(msgback);
                        } else {
                            // 失败
                            msgback.what = HandlerStatus.HANDLE_ERROR;
                            handlerActive.sendMessage(msgback);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error message is set, and handlerActive receives HANDLE_ERROR.
                    message = e.getMessage();
                    handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR);
                }
            }
        };
    }

    /**
     * 获取案件列表
     */
    public void getCaseList(){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject parameter = new JSONObject();
            parameter.put("action", action);
            parameter.put("method",method);
            parameter.put("table",table);
            jsonObject.put("servlet_name", servlet_name);
            jsonObject.put("servlet_parameter", parameter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //使用POST方法向服务器请求数据
        new Thread(new ServerThread("POST", method, jsonObject, handlerService)).start();
    }

    private boolean getData(JSONObject jsonObjectBack) {
        // Cleared first so each reply replaces the list; a failed reply leaves it empty.
        dataList.clear();
        try {
            // get throws when "success" is missing, which ends in the catch and a false result.
            Object resultCode = jsonObjectBack.get("success");
            // Only a value equal to the string "true" counts as success; anything else, including
            // a JSON boolean, goes on to read "text".
            if (resultCode.equals("true")) {
                // A success without "root" still returns true with an empty list; message is set,
                // but a caller that reads it only on error never shows it.
                if (jsonObjectBack.has("root")) {

                    JSONArray jray = jsonObjectBack.getJSONArray("root");

                    for (int i = 0; i < jray.length(); i++) {
                        JSONObject jsonObject = jray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        JsonUtil.getJsonToMap(jsonObject, map);
                        dataList.add(map);
                    }

                } else {
                    // 没有数据
                    message = "没有数据！";
                }
                return true;
            }
            // 不成功
            message = jsonObjectBack.getString("text");
            return false;
        } catch (JSONException e) {
            message = e.getMessage();
            return false;
        }
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the dataList
     */
    public List<Map<String, Object>> getDataList() {
        // Returns the live list, not a copy; the next parsed reply clears it.
        return dataList;
    }

    /**
     * @param dataList
     *            the dataList to set
     */
    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }


}
