/*
 * Loads a code table from the server and fills a Spinner with its entries. The constructor binds
 * the empty dataList to the Spinner through an adapter. getAllByDmlb then posts a query for the
 * table named by dmlb on a background ServerThread, and the reply arrives as a Message at
 * handlerService. When the reply's method tag matches, setSpinnerData rebuilds dataList and passes
 * it to the adapter. Failures are not thrown; their text is stored in message, which callers read
 * through getMessage.
 */
package com.zalredor.drwgh.mdjf.sy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Spinner;

import com.zalredor.drwgh.R;
import com.zalredor.view.BaseCommonAdapter;
import com.zalredor.view.ViewHolder;
import com.zalredor.web.ServerThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 码表下拉框服务
 */
public class SyService {
	private String action="project",table="DRX_DD_SYXXT",method="getAllTable",dmlb="",message="";
    private Context context=null;
    private ArrayList<SpinnerSyDMB> dataList = null;
    private static String servlet_name="Project_Drzfw_Servlet";
    /**
     * These paging values are static, so every instance shares them. With start 0 and page 1, one
     * request asks for at most 1000 rows.
     */
    private static int limit=1000,start=0,page=1;
    private Spinner sp=null;
    private BaseCommonAdapter<SpinnerSyDMB> adapter;

    public SyService(Context context, String dmlb, Spinner sp){
        dataList = new ArrayList<>();
        this.dmlb = dmlb;
        this.context = context;
        this.sp = sp;
        setAdapter();
    }

    /**
     * 设置Adapter
     */
    public void setAdapter(){
        adapter=new BaseCommonAdapter<SpinnerSyDMB>(context,this.dataList,R.layout.spinner_item) {
            @Override
            public void convert(ViewHolder helper, SpinnerSyDMB item, int position) {
                super.convert(helper, item, position);
                // Each row's text is the entry's SYMC value, through getText.
                helper.setData(R.id.tv_spinner,item.getText());
            }
        };
        sp.setAdapter(adapter);
    }

    /**
     * 获取码表
     */
    public void getAllByDmlb(){
        JSONObject parameter=new JSONObject();
        try{
            JSONObject jsonSub=new JSONObject();
            jsonSub.put("action",action);
            jsonSub.put("method",method);
            jsonSub.put("table","TableQuery");
            jsonSub.put("tablename",dmlb);
            jsonSub.put("limit",limit);
            jsonSub.put("start",start);
            jsonSub.put("page",page);
            parameter.put("servlet_name",servlet_name);
            parameter.put("servlet_parameter",jsonSub);
        }catch(JSONException e){
            e.printStackTrace();
        }
        // The request runs off the main thread. handlerService only acts on replies whose method
        // value equals getAllByDmlb, the tag passed here, so the two strings must stay the same.
        new Thread(new ServerThread("POST","getAllByDmlb",parameter,handlerService)).start();
    }
    //处理HTTP请求返回的消息
    @SuppressLint("HandlerLeak")
	private Handler handlerService  = new Handler(){
         public void  handleMessage(Message msg ){
             String method = "";
             JSONObject jsonObject = null;
             try {
                 method = msg.getData().getString("method");
                 // Data that does not parse as a JSON object throws here. The error text goes to
                 // message, and setSpinnerData is not called.
                 jsonObject = new JSONObject(msg.getData().getString("data"));
                 if (method.equals("getAllByDmlb")) {
                     setSpinnerData(jsonObject);
                 }
            } catch (JSONException e) {
                message= e.getMessage();
            }
        }
    };

    /***
     * json 分解，填数据到dataList
     * @param json 键值对
     */
    private boolean setSpinnerData(JSONObject json){
        // dataList is emptied before any check. UpDate is only called when root is present, so on
        // every other path the list is empty but the adapter is not refreshed.
        dataList.clear();
        try {
            // success is compared with the string "true". A JSON boolean true does not equal it,
            // so such a reply takes the failure branch. If that branch finds no text key,
            // getString throws and the catch stores the error instead.
            if(json.get("success").equals("true")) {
                if(json.has("root")) {
                    JSONArray array = json.getJSONArray("root");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tempdest = array.getJSONObject(i);
                        SpinnerSyDMB spinnerMD = new SpinnerSyDMB(tempdest);
                        this.dataList.add(spinnerMD);
                    }
                    adapter.UpDate(dataList);
                }else{
                    // A successful reply without root still returns true, with this notice left in
                    // message.
                    this.message="没有数据！";
                }
		   }else{
                message=json.getString("text");
                return false;
            }
         } catch (JSONException e) {
             this.message= e.getMessage();
             return false;
            }
         return true;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public ArrayList<SpinnerSyDMB> getDataList() {
            return dataList;
        }


}
