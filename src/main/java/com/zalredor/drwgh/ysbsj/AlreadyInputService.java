/*
 * Loads the current user's PRO_SJSB records from a remote servlet, one page at a time. getData()
 * and getNextPage() build a JSON request and run a ServerThread on a new thread, tagged "getData"
 * or "getDataMore". The inner handler parses the reply into dataList and sends a success or error
 * code to the caller's handler. Paging fields are static, so all instances share them.
 */
package com.zalredor.drwgh.ysbsj;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.web.ServerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyInputService {
	private String action = "project"; // 默认 指定action
	private String table = "PRO_SJSB"; // 默认 指定表名
	private String method = "selectpage"; // 默认 指定方法
	private static String servlet_name = "System_Public_DBSrv";
	private static int limit = 10;// 每页查询的限制记录数 ,默认为10
	private static int start = 0;// 开始记录数
	private static int page = 1;// 页数
	/**
	 * Set from the reply's total and checked by isNextPage. Because it is static and getData()
	 * does not reset it, it keeps its value across new instances.
	 */
	private static int pageCount = 0;// 总记录数
	private String message = ""; // 提示信息
	private String userId = ""; // 当前用户ID
	private List<Map<String, Object>> dataList = null;
	private Handler handlerService;

	/** 已录入上报数据信息 服务类 **/
	@SuppressLint("HandlerLeak")
	public AlreadyInputService(final Handler handlerActive) {
		limit = 10;// 每页查询的限制记录数
		start = 0;// 开始记录数
		page = 1;// 页数
		userId = Owner.getValue("ID");
		dataList = new ArrayList<Map<String, Object>>();

		// Expects a bundle that holds a method tag and a data JSON string. A tag other than the
		// two below sends nothing back.
		handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					Message msgRel = new Message();
					String method = msg.getData().getString("method");
					JSONObject data = new JSONObject(msg.getData().getString(
							"data"));
					if (method.equals("getData")) {
						if (getData(data)) {
							msgRel.what = HandlerStatus.GET_DATA_SUCCESS;
							handlerActive.sendMessage(msgRel);
						} else {
							msgRel.what = HandlerStatus.GET_DATA_ERROR;
							handlerActive.sendMessage(msgRel);
						}
					} else if (method.equals("getDataMore")) {
						if (getData(data)) {
							msgRel.what = HandlerStatus.GET_DATA_MORE_SUCCESS;
							handlerActive.sendMessage(msgRel);
						} else {
							msgRel.what = HandlerStatus.GET_DATA_MORE_ERROR;
							handlerActive.sendMessage(msgRel);
						}
					}
				} catch (JSONException e) {
					message = e.getMessage();
					// A malformed reply gets the error code for its request tag. Any tag other
					// than getData counts as getDataMore.
					handlerActive.sendEmptyMessage("getData".equals(msg.getData().getString("method")) ? HandlerStatus.GET_DATA_ERROR : HandlerStatus.GET_DATA_MORE_ERROR);
				}
			}
		};
	}

	/** 获取下页数据 **/
	public void getNextPage() {
		if (isNextPage()) {
			// Offset of the next page. For example, page 1 with limit 10 gives start 10, and page
			// then becomes 2.
			start = page * limit;
			page++;
			getDataMore();
		}
	}

	/** 是否还有下页数据 **/
	public boolean isNextPage() {
		// With total 25 and limit 10, pages 1 and 2 report more, but page 3 does not because 30 >=
		// 25. While pageCount is 0 this is false.
		if (page * limit >= pageCount) {
			return false;
		} else {
			return true;
		}
	}

	/** 获取数据默认（数据遍列） **/
	public void getData() {
		// Always restarts at the first page. pageCount keeps its last value until a reply replaces
		// it.
		limit = 10;// 每页查询的限制记录数
		start = 0;// 开始记录数
		page = 1;// 页数

		JSONObject jsonData = new JSONObject();
		try {
			JSONObject mData = new JSONObject();
			mData.put("action", action);
			mData.put("method", method);
			mData.put("table", table);
			// Selects only rows whose WGY_ID is the current user's ID, newest create_DATE first.
			mData.put("condition", "WGY_ID=" + userId
					+ " order by create_DATE desc");
			mData.put("limit", limit);
			mData.put("start", start);
			mData.put("page", page);
			jsonData.put("servlet_name", servlet_name);
			jsonData.put("servlet_parameter", mData);
		} catch (JSONException e) {
			// If building fails, the request is still sent with whatever fields were already put.
			e.printStackTrace();
		}
		// The request runs off the calling thread, and the reply comes back through
		// handlerService.
		Thread thread = new Thread(new ServerThread("POST", "getData", jsonData,
				handlerService));
		thread.start();
	}

	/** 获取从start开始的数据（数据遍列加） **/
	private void getDataMore() {
		JSONObject jsonData = new JSONObject();
		try {
			JSONObject mData = new JSONObject();
			mData.put("action", action);
			mData.put("method", method);
			mData.put("table", table);
			mData.put("condition", "WGY_ID=" + userId
					+ " order by create_DATE desc");
			mData.put("limit", limit);
			mData.put("start", start);
			mData.put("page", page);
			jsonData.put("servlet_name", servlet_name);
			jsonData.put("servlet_parameter", mData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Thread thread = new Thread(new ServerThread("POST", "getDataMore",
				jsonData, handlerService));
		thread.start();
	}

	/** 获取数据处理函数 **/
	private boolean getData(JSONObject data) {
		// The list is cleared on every reply, so after getDataMore it holds only that page's rows.
		dataList.clear();
		try {
			// success must equal the string "true".
			if (data.get("success").equals("true")) {
				if (data.has("root")) {
					pageCount = data.getInt("total");// 获取总记录数给页面计量
					JSONArray root = data.getJSONArray("root");
					for (int i = 0; i < root.length(); i++) {
						JSONObject objData = root.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// A missing column throws and the page is reported as an error, leaving
						// only the rows added so far.
						map.put("ID", objData.getString("ID"));
						map.put("rwjs", objData.getString("RWJS"));
						map.put("create_date", objData.getString("CREATE_DATE"));
						map.put("wgy_xm", objData.getString("WGY_XM"));
						map.put("dz", objData.getString("DZ"));
						map.put("wgy_id", objData.getString("WGY_ID"));
						map.put("rwmc", objData.getString("RWMC"));
						map.put("ZZMC", objData.getString("ZZMC"));
						map.put("FSDD", objData.getString("FSDD"));
						map.put("RWLB", objData.getString("RWLB"));
						map.put("BFDXXM", objData.getString("BFDXXM"));
						map.put("BFDXSFZH", objData.getString("BFDXSFZH"));
						dataList.add(map);
					}
					return true;
				} else {
					// A reply without root still counts as success, with an empty list and
					// pageCount unchanged.
					message = "没有数据！";
					return true;
				}
			} else {
				// On failure, the server's text field becomes the message.
				message = data.getString("text");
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

	/**
	 * Returns the same list that each reply clears and refills.
	 */
	public List<Map<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}
}
