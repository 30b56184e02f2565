/*
 * Builds a login request, runs it on a ServerThread, and turns the reply into a success or error
 * signal for the calling activity. The public login packs the fixed action, method and table
 * together with the account and password into a JSON request. The private handler reads "method"
 * and "data" from the reply bundle and passes the data to the private login, which updates Owner.
 * It then forwards HANDLE_SUCCESS or HANDLE_ERROR to the activity's handler. Failure reasons are
 * kept in message for the activity to read through getMessage.
 */
package com.zalredor.drwgh.my.login;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.web.ServerThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心登录
 *
 */
public class UserLoginService {
	private static String servlet_name = PublicConfig.project_servlet_name;
	private String action = "project";  //方法操作类型
	private String table = "GL_WGHJST"; //默认方法表
	private String method = "login";    //操作方法  
	private String message = "";
	private String jcytype = "";
	private Handler handlerService;
	@SuppressLint("HandlerLeak") 
	public  UserLoginService(final Handler handlerActive){
		handlerService=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Replies whose method is login or jcylogin are handled identically; any other
				// method value sends nothing to the activity.
				try {
					Message msgMy = new Message();
					String meth = msg.getData().getString("method");
					JSONObject result = new JSONObject(msg.getData().getString("data"));
					if(meth.equals("login")){
						if (login(result)) {
							msgMy.what = HandlerStatus.HANDLE_SUCCESS;
							handlerActive.sendMessage(msgMy);
						} else {
							msgMy.what = HandlerStatus.HANDLE_ERROR;
							handlerActive.sendMessage(msgMy);
						}
					}else  if(meth.equals("jcylogin")){
						if (login(result)) {
							msgMy.what = HandlerStatus.HANDLE_SUCCESS;
							handlerActive.sendMessage(msgMy);
						} else {
							msgMy.what = HandlerStatus.HANDLE_ERROR;
							handlerActive.sendMessage(msgMy);
						}
					}
				} catch (JSONException e) {
					// Data that cannot be parsed as JSON ends as HANDLE_ERROR, with the parser's
					// text as the message.
					message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR);
				}
			};
		};
	}

	/**
	 * 登录
	 */
	public void login(String dlm, String dlmm,final String jcy) {
		// jcytype goes to ServerThread as its second argument, while the request body itself
		// always carries method "login".
		jcytype=jcy;
		JSONObject servlet_parameter = new JSONObject();
		JSONObject request = new JSONObject();
		try {
			servlet_parameter.put("action", action);
			servlet_parameter.put("method", method);
			servlet_parameter.put("table", table);
			servlet_parameter.put("dlm", dlm);
			servlet_parameter.put("dlmm", dlmm);
			// Request shape: servlet_name sits at the top level, with the operation fields nested
			// under servlet_parameter.
			request.put("servlet_name", servlet_name);
			request.put("servlet_parameter", servlet_parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new ServerThread("POST", jcytype, request, handlerService)).start();
	}

	/**
	 * 登录操作
	 * 
	 * @param result
	 * @return
	 */
	private boolean login(JSONObject result) {
		// initUser runs on every reply before the check, so it happens even when the login fails.
		Owner.initUser(); //初始化用户信息
		try {
			// The success field is compared as an object with the string "true", so only that
			// exact string value passes. A missing field throws, and its text becomes the message.
			if (result.get("success").equals("true")) {
				Owner.setUser(result);
				return true;
			} else {
				message = "登录名或密码错误！";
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
}
