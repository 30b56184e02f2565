/*
 * Fetches the attachment records of one event from the server and reports the outcome to the
 * caller's Handler. getData(String) builds a JSON request holding the servlet name and the action,
 * method, table, condition and paging parameters, then runs a ServerThread on a new thread with
 * the internal handlerService. That handler parses the reply with getData(JSONObject) and sends
 * GET_DATA_SUCCESS or GET_DATA_ERROR to the caller. The caller then reads getDataList or
 * getMessage, both of which are overwritten by the next reply.
 */
package com.zalredor.drwgh.ysbsj;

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

/**
 * 获取上报的详情
 */
public class AlreadyDetailsMediaService {

    // 请求servlet名
    private static String servlet_name = "System_Public_DBSrv";
    // 数据操作类型
    private String action = "project";
    // 表名
    private String table = "PRO_SJFJ";
    // 方法
    private String method = "selectpagefield";
    // 提示信息
    private String message = "";

    private String userId = "";
    // 默认每页10条数据
    private static int limit = 10;
    // 从第一条数据开始
    private static int start;
    // 当前页码
    private static int page = 1;

    // 总页数
    private static int pageCount = 0;
    // 后台处理消息
    private Handler handlerService;
    // 数据列表
    private List<Map<String, Object>> dataList = null;

    /**
     * 构造函数，初始化相关信息
     *
     * @param handler
     */
    @SuppressLint("HandlerLeak")
    public AlreadyDetailsMediaService(
            final Handler handler) {

        // One list is reused for the service's lifetime: getDataList returns this same instance,
        // and each parse clears it first.
        dataList = new ArrayList<Map<String, Object>>();


        // Binds to the Looper of the thread that runs the constructor, so replies are parsed on
        // that thread, which is the main thread for AlreadyDetailsActivity.
        handlerService = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {

                    Message msgnew = new Message();
                    Bundle bd = msg.getData();
                    // The reply text is expected under the "data" key of the message bundle; text
                    // that is not valid JSON lands in the catch below.
                    JSONObject inf = new JSONObject(bd.getString("data"));
                    if (getData(inf)) {
                        msgnew.what = HandlerStatus.GET_DATA_SUCCESS;
                        handler.sendMessage(msgnew);
                    } else {
                        msgnew.what = HandlerStatus.GET_DATA_ERROR;
                        handler.sendMessage(msgnew);
                    }
                } catch (JSONException e) {
                    // A parse failure records the exception text and sends an empty
                    // GET_DATA_ERROR, so the caller's toast shows that text.
                    AlreadyDetailsMediaService.this.message = e.getMessage();
                    handler.sendEmptyMessage(HandlerStatus.GET_DATA_ERROR);
                }
            }
        };
    }

    /*
     * 获取数据
     */
    public void getData(String id) {
        // Wraps the query parameters under servlet_parameter beside servlet_name. The condition is
        // a plain concatenation, so id 42 gives "SJ_ID=42". The paging values come from the static
        // fields.
        JSONObject parent = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("action", action);
            params.put("method", method);
            params.put("table", table);
            params.put("condition", "SJ_ID="+id);
            params.put("limit", limit);
            params.put("start", start);
            params.put("page", page);
            // 请求后台
            parent.put("servlet_name", servlet_name);
            parent.put("servlet_parameter", params);
        } catch (JSONException e) {
            // If building the JSON throws, the request is still sent with whatever was put before
            // the failure.
            e.printStackTrace();
        }
        // 获取数据
        new Thread(new ServerThread("POST", "getData", parent, handlerService))
                .start();
    }

    /**
     * 解析获取的消息
     *
     * @param data
     *            处理的数据
     * @return 是否成功
     */
    private boolean getData(JSONObject data) {
        // Cleared first, so a failed or empty reply leaves the list empty.
        dataList.clear();
        try {
            // 判断请求是否成功
            if (data.get("success").equals("true")) {
                // 是否有数据
                if (data.has("root")) {
                    // The server's total is stored in the static pageCount, which is shared by all
                    // instances.
                    pageCount = data.getInt("total");
                    // 获取所有数据
                    JSONArray root = data.getJSONArray("root");
                    for (int i = 0; i < root.length(); i++) {
                        JSONObject obj = root.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        // Each record keeps four fields as strings; a missing field throws and
                        // fails the whole parse.
                        map.put("FILE_TYPE", obj.getString("FILE_TYPE"));
                        map.put("SJ_ID", obj.getString("SJ_ID"));
                        map.put("ID", obj.getString("ID"));
                        map.put("FILE_URL", obj.getString("FILE_URL"));
                        dataList.add(map);
                    }
                } else {
                    // A successful reply without root still counts as success, with an empty list
                    // and this message set.
                    message = "没有数据！";
                }
                return true;
            } else {
                message = data.getString("text");
            }
        } catch (JSONException e) {
            message = e.getMessage();
        }
        return false;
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
