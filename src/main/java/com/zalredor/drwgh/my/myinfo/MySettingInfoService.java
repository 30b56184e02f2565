/*
 * Sends a change to one user-info field, or uploads a header image, on a background thread and
 * reports the result to the caller's Handler. ServerThread and ServerUploadThread are given
 * handlerService, whose handleMessage reads the Bundle keys "method" and "data", parses the data
 * as JSON and picks the matching private parser by method name. Each parser turns the reply into
 * true or false and, on failure, stores the server text or the exception text in message, which
 * the caller reads through getMessage after a HANDLE_ERROR or HANDLE_UPLOAD_ERROR. setName and
 * setValue must be called before setMyInfo(String), because the request reads name and value at
 * that moment.
 */
package com.zalredor.drwgh.my.myinfo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.web.ServerThread;
import com.zalredor.web.ServerUploadThread;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingInfoService {
	private String action = "project";
	private String table = "GL_WGHJST";
	private String message = "";
	/**
	 * Built in the constructor with the no-argument Handler, so replies run on the thread that
	 * created this service.
	 */
	private Handler handlerService;
	private static String servlet_name = PublicConfig.project_servlet_name;
	private String method = "setMyInfo";
	
	private String name;
	private String value;
	/**
	 * Set only from the server's fileName after a successful upload; it stays empty until then.
	 */
	private String headimg = "";// 头像的文件名
	
	@SuppressLint("HandlerLeak")
	public MySettingInfoService(final Handler handlerActive) {
		this.handlerService = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					Message data = new Message();
					// Only "setMyInfo" and "uploadHeaderImage" produce a message to handlerActive;
					// any other method name is ignored.
					String method = msg.getData().getString("method");
					// A data string that is not valid JSON throws JSONException, which is reported
					// as HANDLE_ERROR with the parser's text in message.
					JSONObject dataJO = new JSONObject(msg.getData()
							.getString("data"));
					if (method.equals("setMyInfo")) {
						if (MySettingInfoService.this.setMyInfo(dataJO)) {
							data.what = HandlerStatus.HANDLE_SUCCESS;
							handlerActive.sendMessage(data);
						} else {
							data.what = HandlerStatus.HANDLE_ERROR;
							handlerActive.sendMessage(data);
						}
					}else if (method.equals("uploadHeaderImage")) {
						if (MySettingInfoService.this.uploadHeaderImage(dataJO)) {
							// Uploads use their own status codes so the caller can tell an upload
							// result from an info-update result.
							data.what = HandlerStatus.HANDLE_UPLOAD_SUCCESS;
							handlerActive.sendMessage(data);
						} else {
							data.what = HandlerStatus.HANDLE_UPLOAD_ERROR;
							handlerActive.sendMessage(data);
						}
					}
				} catch (JSONException e) {
					MySettingInfoService.this.message = e.getMessage();
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR);
				}
			}
		};
	}

	//修改信息；
	public void setMyInfo(String id) {
		JSONObject dataJO = new JSONObject();
		try {
			JSONObject servlet_parameters = new JSONObject();
			servlet_parameters.put("action", action);
			servlet_parameters.put("method", method);
			servlet_parameters.put("table", table);
			servlet_parameters.put("id", id);
			// If setName or setValue was never called these are null, and org.json's put with a
			// null value leaves the key out of the request.
			servlet_parameters.put("name", name);
			servlet_parameters.put("value", value);
			dataJO.put("servlet_name", servlet_name);
			dataJO.put("servlet_parameter", servlet_parameters);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new ServerThread("POST", method, dataJO, handlerService))
				.start();
	}

	/**
	 * Success must be the string "true": get returns the raw value, so a JSON boolean true fails
	 * the equals check and counts as a failure. A reply without a success key throws and is also a
	 * failure.
	 */
	private boolean setMyInfo(JSONObject dataJO) {
		try {
			if (dataJO.get("success").equals("true")) {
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
	
	//上传头像；
		public void uploadHeaderImage(String path){	
			// The path is not checked here; the upload thread receives the File as given.
			File uploadFile = new File(path);
			new Thread(new ServerUploadThread("header_image", "uploadHeaderImage", uploadFile, handlerService)).start();
		}
		private boolean uploadHeaderImage(JSONObject dataJO) {
			try {
				if (dataJO.get("success").equals("true")) {
					headimg = dataJO.getString("fileName");
						System.out.println(dataJO.toString());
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
	
	/**
	 * Keeps the last failure text; a later success does not clear it.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
