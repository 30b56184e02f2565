/*
 * Fetches a weather forecast and reports the outcome to a caller's Handler. getData starts a
 * TempThread that posts the raw response to an internal handler. That handler parses the response
 * into dataList, with one map per forecast day, and datas, with humidity plus first-day values,
 * then sends a status code to the caller. The caller reads both through the getters after the
 * success status, so these fields are shared state written here and read there.
 */
package com.zalredor.drwgh.temp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempService {

	private String message = "";
	private List<Map<String, Object>> dataList = null;
	private HashMap<String, Object> datas = null;
	private Handler handlerService;

	/**
	 * The internal handler is bound to the looper of the thread running this constructor, so
	 * parsing runs there; a JSONException on the raw response sends GET_DATA_ERROR and keeps its
	 * text for getMessage.
	 */
	@SuppressLint("HandlerLeak")
	public TempService(final Handler handlerActive) {
		dataList = new ArrayList<Map<String, Object>>();
		datas = new HashMap<String, Object>();
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					Message m = new Message();
					String method = msg.getData().getString("method");
					JSONObject dataObject = new JSONObject(msg.getData().getString("data"));
					// The 'method' key picks which pair of status codes is sent; TempThread always
					// sends 'getData'.
					if (method.equals("getData")) {
						if (getData(dataObject)) {
							m.what = HandlerStatus.GET_DATA_SUCCESS;
							handlerActive.sendMessage(m);
						} else {
							m.what = HandlerStatus.GET_DATA_ERROR;
							handlerActive.sendMessage(m);
						}
					} else if (method.equals("getDataMore")) {
						if (getData(dataObject)) {
							m.what = HandlerStatus.GET_DATA_MORE_SUCCESS;
							handlerActive.sendMessage(m);
						} else {
							m.what = HandlerStatus.GET_DATA_MORE_ERROR;
							handlerActive.sendMessage(m);
						}
					}
				} catch (JSONException e) {
					message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.GET_DATA_ERROR);
				}

			}
		};
	}



	public void getData() {
		// The server URL comes from the Server.Weather_Service property, with a city query
		// parameter appended.
		new Thread(new TempThread("GET", com.zalredor.util.ProUtil.getProperties("assets/ServerConfig.properties").getProperty("Server.Weather_Service") + "?city=达日", handlerService)).start();
	}

	/**
	 * Returns true only when status is '200' and both data and its forecast array exist. The list
	 * is cleared first, so a failure part-way through the loop leaves the entries parsed so far,
	 * while datas keeps keys from earlier calls.
	 */
	private boolean getData(JSONObject dataObject) {
		
		dataList.clear();
		try {
			if(dataObject.get("status").toString().equals("200")){
				if(dataObject.has("data")){
					
				// data is turned into text and parsed again, which accepts it either as a nested
				// object or as a JSON string.
				String data = dataObject.get("data").toString();
				JSONObject jsonObject = new JSONObject(data);
					datas.put("shidu", jsonObject.get("shidu"));
					System.out.println("json" + datas.toString());
					if (jsonObject.has("forecast")) {
						JSONArray jr = jsonObject.getJSONArray("forecast");
						System.out.println(jr.length());
						// Entry 0 fills the summary, and wendu is taken from its high value.
						JSONObject jo = jr.getJSONObject(0);
						datas.put("wendu",jo.get("high"));
						datas.put("type",jo.get("type"));
						datas.put("low", jo.get("low"));
						datas.put("high", jo.get("high"));
							for (int i = 0; i < jr.length(); i++) {
								
								JSONObject temp = jr.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("date", temp.getString("date"));
								map.put("high", temp.getString("high"));
								map.put("low", temp.getString("low"));
								map.put("fx", temp.getString("fx"));
								map.put("fl", temp.getString("fl"));
								map.put("type", temp.getString("type"));
								map.put("notice", temp.getString("notice"));
								dataList.add(map);
							}
						} else {
							message = "没有数据！";
							return false;
						}
				}else {
					message = "没有数据！";
					return false;
				}
				
				return true;
			}else{
				// A non-200 status returns false without setting message.
				return false;
			}
		} catch (JSONException e) {
			message=e.getMessage();
		}

		return false;
	}
	
	public String getMessage() {
		return message;
	}

	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	public HashMap<String, Object> getDatas() {
		return datas;
	}

	public void setDatas(HashMap<String, Object> datas) {
		this.datas = datas;
	}

}
