/*
 * Loads one code list from the server into a Spinner. The constructor binds an adapter over
 * dataList to the spinner and creates a handler. getAllByDmlb then posts a JSON request on a new
 * thread and hands over that handler. When the handler gets a message tagged "getAllByDmlb",
 * setSpinnerData refills dataList from it and refreshes the adapter, and message keeps the last
 * error or status text.
 */
package com.zalredor.drwgh.mdjf.dj;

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

public class DjService {
	private BaseCommonAdapter<SpinnerDjDMB> adapter = null;
	private String action = "project";
	private String table = "DRX_DD_DZBT";
	private String method = "getAllTable";
	private String dmlb = "";
	/**
	 * These paging fields are static, so every instance shares them; with start 0, limit 1000 and
	 * page 1, one request asks for up to 1000 rows.
	 */
	private static int start = 0 ;
	private static int limit = 1000 ;
	private static int page = 1 ;
	private static String servlet_name = "Project_Drzfw_Servlet";
	/**
	 * Set by a JSON parse error, by a server failure text or by an empty result, and only reset
	 * through setMessage.
	 */
	private String message = "";
	
	// 上下文
	private Context context = null;
	// 数据源
	private ArrayList<SpinnerDjDMB> dataList = null;
	private Spinner sp = null;
	
	@SuppressLint("HandlerLeak")
	public DjService(Context _context, String _dmlb, Spinner _sp ) {
		dataList = new ArrayList<SpinnerDjDMB>();
		dmlb = _dmlb;
		context = _context;
		sp = _sp;
		setAdapter();
		/**
		 * handler
		 */
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// Each message must carry the strings "method" and "data" in its bundle, and
					// any other method tag is ignored.
					String method = msg.getData().getString("method");
					JSONObject jsonObject = new JSONObject(
							msg.getData().getString("data"));
					// 根据不同的method执行不同的方法
					if (method.equals("getAllByDmlb")) {
						setSpinnerData(jsonObject);
					}
				} catch (JSONException e) {
					message = e.getMessage();
				}
			}
		};
	}
	
	public void setAdapter() {
		// 创建一个数组适配器
		adapter = new BaseCommonAdapter<SpinnerDjDMB>(context, dataList,
				R.layout.spinner_item) {
			@Override
			public void convert(ViewHolder viewHolder, SpinnerDjDMB item, int position) {
				super.convert(viewHolder, item, position);
				// 标题
				viewHolder.setData(R.id.tv_spinner, item.getText());
			}
		};
		sp.setAdapter(adapter);
	}
	
	/**
	 * 所有轮 区 镇 对应ZZBH 信息
	 */
	public void getAllByDmlb() {

		JSONObject request = new JSONObject();
		try {
			JSONObject servlet_parameter = new JSONObject();
			servlet_parameter.put("action", action); 
			servlet_parameter.put("method", method);
			servlet_parameter.put("table", "TableQuery"); 
			servlet_parameter.put("tablename", dmlb); 
			servlet_parameter.put("limit", limit);
			servlet_parameter.put("start", start);
			servlet_parameter.put("page", page);
			request.put("servlet_name", servlet_name);
			request.put("servlet_parameter", servlet_parameter);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The tag "getAllByDmlb" is the value the handler matches on when the reply comes back.
		new Thread(new ServerThread("POST", "getAllByDmlb", request, handlerService)).start();
		
	}


	// 设置下拉框数据
	private boolean setSpinnerData(JSONObject jsonObject) {
		dataList.clear();
		try {
			// Only a success value equal to the string "true" counts as success; anything else
			// makes the server's "text" the message and returns false.
			if (jsonObject.get("success").equals("true")) {
				// 获取json字符串，然后集合中add
				if(jsonObject.has("root")){
					JSONArray jsonArray = jsonObject.getJSONArray("root");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						// 把jsonObject 保存到SpinnerDjDMB中
						SpinnerDjDMB item = new SpinnerDjDMB(jsonObject1);
						dataList.add(item);
					}
					adapter.UpDate(dataList);
					return true;
				}else{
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

	private Handler handlerService;
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<SpinnerDjDMB> getDataList() {
		return dataList;
	}

}
