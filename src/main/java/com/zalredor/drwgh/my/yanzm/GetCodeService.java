/*
 * Sends the two server requests of the code-verification flow: getCode asks the server to send a
 * code to a phone number with a sign, and checkCode submits the code the user typed. Both replies
 * come back through one internal Handler and are read by the same private parser. On success the
 * parser stores the server's id in map; on failure it stores the failure text in message. The
 * reply's method name decides what reaches the caller: HANDLE_SUCCESS for getCode, the literal 2
 * for a passed checkCode, and HANDLE_ERROR for any failure.
 */
package com.zalredor.drwgh.my.yanzm;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.web.ServerThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeService {
	private String action = "project";// 项目标识
	private String table = "GL_WGHJST";// 数据库表名
	private String message = "";// 获取提示信息
	private Map<String, Object> map = null;// 验证码校验通过后返回的ID

	private Handler handlerService;// 声明Handler
	private static String servlet_name = PublicConfig.project_servlet_name;
	private String method = "getCode";

	@SuppressLint("HandlerLeak") public GetCodeService(final Handler handlerActive) {
		// The map exists before any reply arrives, so the parser can always put the ID into it.
		map = new HashMap<String, Object>();
		this.handlerService = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					Message data = new Message();
					String method = msg.getData().getString("method");
					JSONObject dataJO = new JSONObject(msg.getData()
							.getString("data"));
					// Both replies share one parser, so a successful getCode also stores whatever
					// id the server sent.
					if (method.equals("getCode") || method.equals("checkCode")) {
						if (GetCodeService.this.getCode(dataJO)) {
							// The literal 2 is the code YanzActivity handles as "verification
							// passed".
							data.what = method.equals("getCode") ? HandlerStatus.HANDLE_SUCCESS : 2;
							handlerActive.sendMessage(data);
						} else {
							data.what = HandlerStatus.HANDLE_ERROR;
							handlerActive.sendMessage(data);
						}
					}
				} catch (JSONException e) {
					GetCodeService.this.message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR);
				}
			}

		};
	}



	public void getCode(String sjhm,String sign) {
		JSONObject dataJO = new JSONObject();
		try {
			JSONObject servlet_parameters = new JSONObject();
			servlet_parameters.put("action", action);
			servlet_parameters.put("method", method);
			servlet_parameters.put("table", table);
			// The caller's phone number goes under the sjhm key.
			servlet_parameters.put("sjhm", sjhm);
			servlet_parameters.put("sign", sign);
			dataJO.put("servlet_name", servlet_name);
			dataJO.put("servlet_parameter", servlet_parameters);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new ServerThread("POST", method, dataJO, handlerService))
				.start();

	}

	// 由服务器校验验证码
	public void checkCode(String sjhm, String code) {
		JSONObject dataJO = new JSONObject();
		try {
			JSONObject servlet_parameters = new JSONObject();
			servlet_parameters.put("action", action);
			// The field method holds "getCode", so the check request uses its own literal here.
			// The same literal is what handleMessage compares.
			servlet_parameters.put("method", "checkCode");
			servlet_parameters.put("table", table);
			servlet_parameters.put("sjhm", sjhm);
			servlet_parameters.put("code", code);
			dataJO.put("servlet_name", servlet_name);
			dataJO.put("servlet_parameter", servlet_parameters);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new ServerThread("POST", "checkCode", dataJO, handlerService))
				.start();
	}

	private boolean getCode(JSONObject dataJO) {
		try {
			// As in the other services, only the string "true" counts as success; a missing key
			// throws and becomes a failure with the exception text.
			if (dataJO.get("success").equals("true")) {
				// optString returns an empty string when there is no id, so after any success the
				// map holds a non-null ID.
				map.put("ID", dataJO.optString("id"));
				return true;
			} else {
				message = dataJO.getString("text");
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

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

}
