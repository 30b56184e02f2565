/*
 * Sends five kinds of report requests for one area code to a server on background threads and
 * turns each JSON reply into rows for a caller's Handler. Each public request method builds a body
 * holding the servlet name and a parameter object (action, method, table, ZZBH), then starts a
 * ServerThread that holds the internal handler. That handler reads the reply's method name and
 * data string, and parses the data through getData into a fresh dataList. It then sends the caller
 * the what code paired with that method, with the list as obj. Failure text is left in message,
 * which the caller reads back through getMessage.
 */
package com.zalredor.drwgh.pastoralarea;

import android.annotation.SuppressLint;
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

public class CountryService {
    /**
     * Static, so every instance posts to the same servlet name taken from PublicConfig.
     */
    private static String servlet_name= PublicConfig.project_servlet_name;
    /**
     * action and table are fixed, so every request carries action project and table REPORT; only
     * the method name and ZZBH vary between requests.
     */
    private String action="project";
    private  String table="REPORT";
    private  String method="getAllRKReport ";

    /**
     * Last failure or no-data text written by getData or by a parse error. All five requests share
     * it, so getMessage returns whichever reply wrote it last.
     */
    private String message="";
    //地区编号
    private String ZZBH="425866";
    private static   int limit=10;
    private static  int start;
    private static  int page=1;
    /**
     * Static and set from each reply's total in getData, so all instances share the latest value.
     */
    private static  int pageCount;
    /**
     * Replaced by a new list at the start of each reply, so lists already handed to the caller are
     * not cleared by later replies.
     */
    private List<Map<String, Object>> dataList=null;
    /**
     * Receives raw server replies; it is set at the end of the constructor and passed to every
     * ServerThread.
     */
    private Handler handlerService;
    /**
     * Must run on a thread with a Looper, because the no-argument Handler binds to the current
     * thread's Looper; replies are handled, and handlerActive is messaged, on that thread.
     */
    public CountryService(final Handler handlerActive, String ZZBH){
        this.ZZBH=ZZBH;
        this.dataList=new ArrayList<Map<String, Object>>();
        // This local variable shadows the field and is copied into it at the end, before any
        // request method can be called on the new object.
        @SuppressLint("HandlerLeak")  Handler handlerService=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    Message msg_active=new Message();
                    // One new list per reply becomes both dataList and the message's obj, so
                    // getData fills exactly the list the caller receives.
                    msg_active.obj=dataList=new ArrayList<Map<String, Object>>();
                    // Routes on the method name in the reply. Each method maps to a
                    // success/failure pair: getAllRKReport HANDLE_SUCCESS/HANDLE_ERROR, getCountry
                    // 1001/1002, getAnimalsCount 1003/1004, getEconomicsCountry 1005/1006,
                    // getAreaGrassland 1007/1008. An unlisted name sends nothing.
                    String method=msg.getData().getString("method");
                    // The data string must parse as a JSON object; if it does not, the constructor
                    // throws and the catch below reports the failure.
                    JSONObject result = new JSONObject(msg.getData().getString("data"));
                    if(method.equals("getAllRKReport")){
                        // getData returns true even when root is absent, in which case the caller
                        // gets a success code with an empty list.
                        if(getData(result)){
                            msg_active.what=HandlerStatus.HANDLE_SUCCESS;
                            handlerActive.sendMessage(msg_active);}
                        else{
                            msg_active.what=HandlerStatus.HANDLE_ERROR;
                            handlerActive.sendMessage(msg_active);
                        }
                    }
                    else if(method.equals("getCountry")){
                        if(getData(result)){
                            msg_active.what=HandlerStatus.HANDLE_SUCCESS1001;
                            handlerActive.sendMessage(msg_active);}
                        else{
                            msg_active.what=HandlerStatus.HANDLE_ERROR1002;
                            handlerActive.sendMessage(msg_active);
                        }
                    }else if(method.equals("getAnimalsCount")){
                        if(getData(result)){
                            msg_active.what=HandlerStatus.HANDLE_SUCCESS1003;
                            handlerActive.sendMessage(msg_active);}
                        else{
                            msg_active.what=HandlerStatus.HANDLE_ERROR1004;
                            handlerActive.sendMessage(msg_active);
                        }
                    }else if(method.equals("getEconomicsCountry")){
                        if(getData(result)){
                            msg_active.what=HandlerStatus.HANDLE_SUCCESS1005;
                            handlerActive.sendMessage(msg_active);}
                        else{
                            msg_active.what=HandlerStatus.HANDLE_ERROR1006;
                            handlerActive.sendMessage(msg_active);
                        }
                    }else if(method.equals("getAreaGrassland")){
                        if(getData(result)){
                            msg_active.what=HandlerStatus.HANDLE_SUCCESS1007;
                            handlerActive.sendMessage(msg_active);}
                        else{
                            msg_active.what=HandlerStatus.HANDLE_ERROR1008;
                            handlerActive.sendMessage(msg_active);
                        }
                    }
                } catch (JSONException e) {
                    // Stores the parse error as the text the caller will show for this failure.
                    message= e.getMessage();
                    // a reply that is not JSON sends its method's failure code
                    String method=msg.getData().getString("method");
                    // Unlike the try block, an unlisted method name here still sends an empty
                    // message, with what set to -1.
                    handlerActive.sendEmptyMessage(method.equals("getAllRKReport")?HandlerStatus.HANDLE_ERROR:method.equals("getCountry")?HandlerStatus.HANDLE_ERROR1002:method.equals("getAnimalsCount")?HandlerStatus.HANDLE_ERROR1004
                            :method.equals("getEconomicsCountry")?HandlerStatus.HANDLE_ERROR1006:method.equals("getAreaGrassland")?HandlerStatus.HANDLE_ERROR1008:-1);
                }
            }
        };
        this.handlerService=handlerService;
    }
    /**
     * 解析返回数据
     */
    private boolean getData(JSONObject result){
        // Fills dataList from the reply and returns true when success is the string "true". If
        // root is present, each array element becomes one map and total goes to pageCount; if root
        // is absent, message gets a no-data text and the list stays empty. Any other success value
        // returns false with message taken from text, and a missing key or wrong type ends in the
        // catch, also returning false.
        dataList.clear();
        try{
            // Only a value equal to the string "true" passes; a missing success key makes get
            // throw, which the catch turns into false.
            if(result.get("success").equals("true")){
                if (result.has("root")) {
                    // total is read only when root exists; if total is missing, getInt throws and
                    // the reply counts as failed even though root was present.
                    pageCount = result.getInt("total");
                    JSONArray dataArray = result.getJSONArray("root");
                    for(int i=0;i<dataArray.length();i++){
                        JSONObject rowJson=dataArray.getJSONObject(i);
                        Map<String, Object> row = new HashMap<String, Object>();
                        // Each row map is filled from its JSON object; the activity later reads
                        // keys such as ZZMC, ZZBH, LB and CT from these maps.
                        JsonUtil.getJsonToMap(rowJson,row);
                        dataList.add(row);
                    }
                    return true;
                }
              else {

                    message ="没有数据！";
                    return true;
                }


            }
            else{
                // If text is also missing, getString throws and the catch stores the exception
                // message instead.
                message= result.getString("text");
                return false;
            }
        }
        catch (JSONException e) {
            message= e.getMessage();
            return false;
        }
    }
    public  void    getAllRKReport(){
        // Builds {servlet_name, servlet_parameter:{action, method, table, ZZBH}} and posts it on a
        // new thread. It returns at once, and the reply arrives later on handlerService.
        JSONObject jsonObject=new JSONObject();
        JSONObject parameter=null;
        try {
            parameter = new JSONObject();
            parameter.put("action", action);
            parameter.put("method", "getAllRKReport");
            parameter.put("table", table);
            parameter.put("ZZBH", ZZBH);
            jsonObject.put("servlet_name",servlet_name);
            jsonObject.put("servlet_parameter", parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ServerThread also gets the method name apart from the body; handleMessage routes on a
        // method string, and this name matches one of its branches.
        Thread serverThrad = new Thread(new ServerThread("POST", "getAllRKReport", jsonObject, handlerService)); //创建一个子线程
        serverThrad.start(); //启动线程
    }
    //获取草原面积数据
    public  void    getAreaGrassland(){
        // Same request shape as getAllRKReport, with method getAreaGrassland.
        JSONObject jsonObject=new JSONObject();
        JSONObject parameter=null;
        try {
            parameter = new JSONObject();
            parameter.put("action", action);
            parameter.put("method", "getAreaGrassland");
            parameter.put("table", table);
            parameter.put("ZZBH", ZZBH);
            jsonObject.put("servlet_name",servlet_name);
            jsonObject.put("servlet_parameter", parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Thread serverThrad = new Thread(new ServerThread("POST", "getAreaGrassland", jsonObject, handlerService)); //创建一个子线程
        serverThrad.start(); //启动线程
    }

    /**
     * Asks for the sub-areas under ZZBH; the activity fills its area grid from this reply's rows.
     */
    public  void    getCountry(){
        JSONObject jsonObject=new JSONObject();
        JSONObject parameter=null;
        try {
            parameter = new JSONObject();
            parameter.put("action", action);
            parameter.put("method", "getCountry");
            parameter.put("table", table);
            parameter.put("ZZBH", ZZBH);
            jsonObject.put("servlet_name",servlet_name);
            jsonObject.put("servlet_parameter", parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Thread serverThrad = new Thread(new ServerThread("POST", "getCountry", jsonObject, handlerService)); //创建一个子线程
        serverThrad.start(); //启动线程
    }

    //经济数据
    public  void    getEconomicsCountry(){
        // Same request shape, with method getEconomicsCountry.
        JSONObject jsonObject=new JSONObject();
        JSONObject parameter=null;
        try {
            parameter = new JSONObject();
            parameter.put("action", action);
            parameter.put("method", "getEconomicsCountry");
            parameter.put("table", table);
            parameter.put("ZZBH", ZZBH);
            jsonObject.put("servlet_name",servlet_name);
            jsonObject.put("servlet_parameter", parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Thread serverThrad = new Thread(new ServerThread("POST", "getEconomicsCountry", jsonObject, handlerService)); //创建一个子线程
        serverThrad.start(); //启动线程
    }
    //获取 牲畜数量
    public  void    getAnamlsCount(){
        // Sends the method name getAnimalsCount even though this Java method is spelled
        // getAnamlsCount; callers use the Java spelling, and handleMessage matches the sent name.
        JSONObject jsonObject=new JSONObject();
        JSONObject parameter=null;
        try {
            parameter = new JSONObject();
            parameter.put("action", action);
            parameter.put("method", "getAnimalsCount");
            parameter.put("table", table);
            parameter.put("ZZBH", ZZBH);
            jsonObject.put("servlet_name",servlet_name);
            jsonObject.put("servlet_parameter", parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Thread serverThrad = new Thread(new ServerThread("POST", "getAnimalsCount", jsonObject, handlerService)); //创建一个子线程
        serverThrad.start(); //启动线程
    }




    /**
     * @return the message
     */
    public String getMessage() {
        // Returns the latest stored text, which may come from any of the five requests.
        return message;
    }
    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the dataList
     */
    public List<Map<String, Object>> getDataList() {
        // Returns the list of the most recent reply, because each new reply swaps in another list.
        return dataList;
    }

    /**
     * @param dataList the dataList to set
     */
    public void setDataList(List<Map<String, Object>> dataList) {
        // A list set here is replaced by the next reply, since handleMessage assigns a new list
        // each time.
        this.dataList = dataList;
    }


}
