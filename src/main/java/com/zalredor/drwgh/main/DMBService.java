/*
 * Loads the code entries of one category (dmlb) into a given Spinner. The constructor binds an
 * adapter over a shared list to the spinner and creates a Handler. getAllByDmlb then posts the
 * request on a new thread, and the Handler turns the reply into SpinnerDMB items that refresh the
 * adapter. Parse errors, server errors and empty results leave their text in message, for callers
 * to read through getMessage.
 */
package com.zalredor.drwgh.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Spinner;

import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.R;
import com.zalredor.view.BaseCommonAdapter;
import com.zalredor.view.SpinnerDMB;
import com.zalredor.view.ViewHolder;
import com.zalredor.web.ServerThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMBService {
	private String action = "system";// 系统内置
	private String table = "SYS_DMB";
	private String method = "getAllByDmlb";
	private String dmlb = "";
	private String message = "";
	private static String servlet_name = PublicConfig.system_servlet_name;
	private Handler handlerService;

	private Context context = null;
	/**
	 * The one list the adapter is built over; it is cleared and refilled in place on each reply,
	 * and getDataList returns this same instance.
	 */
	private ArrayList<SpinnerDMB> dataList = null;
	private Spinner sp = null;

	private BaseCommonAdapter<SpinnerDMB> adapter;

	@SuppressLint("HandlerLeak")
	public DMBService(Context context, String dmlb, Spinner sp) {
		dataList = new ArrayList<SpinnerDMB>();
		this.dmlb = dmlb;// dmlb是代码类别
		this.context = context;
		this.sp = sp;
		setAdapter();

		// Created with no Looper argument, so replies are handled on the thread that built this
		// object. Each message's Bundle must carry a "method" name and a JSON "data" string.
		handlerService = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					String method = msg.getData().getString("method");
					JSONObject json = new JSONObject(msg.getData().getString(
							"data"));
					// Only replies tagged with this method name reach the spinner; others are
					// parsed and then ignored.
					if (method.equals("getAllByDmlb")) {
						setSpinnerData(json);
					}
				} catch (JSONException e) {
					setMessage(e.getMessage());
				}

			}
		};
	}

	public void setAdapter() {
		adapter = new BaseCommonAdapter<SpinnerDMB>(context, dataList,
				R.layout.spinner_item) {

			@Override
			public void convert(ViewHolder holder, SpinnerDMB dmb, int position) {

				super.convert(holder, dmb, position);
				holder.setData(R.id.tv_spinner, dmb.getText());

			}
		};
		// The spinner is bound before any data arrives, so it starts empty and fills in when the
		// reply is handled.
		sp.setAdapter(adapter);
	}

	public void getAllByDmlb() {
		JSONObject json = new JSONObject();
		try {
			JSONObject tmp = new JSONObject();
			tmp.put("action", action);
			tmp.put("method", method);
			tmp.put("table", table);
			tmp.put("dmlb", dmlb);
			// For a dmlb of "X" the body is {"servlet_name": servlet_name, "servlet_parameter":
			// {"action":"system","method":"getAllByDmlb","table":"SYS_DMB","dmlb":"X"}}.
			json.put("servlet_name", servlet_name);
			json.put("servlet_parameter", tmp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each call starts its own thread; the method name is passed along so the reply can be
		// routed in the Handler.
		new Thread(new ServerThread("POST", method, json, handlerService))
				.start();
	}

	private boolean setSpinnerData(JSONObject json) {
		dataList.clear();
		try {
			// success must equal the string "true"; any other value takes the error branch and
			// copies the server's "text" into message.
			if (json.get("success").equals("true")) {
				if (json.has("root")) {
					JSONArray arr = json.getJSONArray("root");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject tmp = arr.getJSONObject(i);
						SpinnerDMB dmb = new SpinnerDMB(tmp);
						dataList.add(dmb);
					}
					// The adapter is told of the new list only here, after every row of root has
					// been parsed.
					adapter.UpDate(dataList);
				} else {
					message = "没有数据！";
					return true;
				}
			} else {
				message = json.getString("text");
				return false;
			}
		} catch (JSONException e) {
			message = e.getMessage();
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

	public ArrayList<SpinnerDMB> getDataList() {
		return dataList;
	}

}
