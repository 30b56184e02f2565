/*
 * Submits event reports and file uploads on background threads and relays the outcome to the
 * caller's handler. insertData and uploadFile start a ServerThread or a ServerUploadThread, which
 * answer handlerService with a "method" name and a JSON "data" string. handlerService parses that
 * reply and sends the caller one HANDLE_* status. Failure text is kept in message and the uploaded
 * file's server name in fileName, so the caller reads them through the getters after the status
 * arrives. setFilePath must be called before uploadFile.
 */
package com.zalredor.drwgh.mdjf;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.web.ServerThread;
import com.zalredor.web.ServerUploadThread;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputService {
	
	/**
	 * Created in the constructor without a Looper argument, so replies are handled on the
	 * constructing thread.
	 */
	private Handler handlerService;
		
	private static String servlet_name=PublicConfig.project_servlet_name;
	private String action="project";
	private String table="PRO_SJSB";
	
	private String message="";
	private String fileName="";
	private String fileId="";
	private String filePath="";
	
	@SuppressLint("HandlerLeak")
	public InputService(final Handler handlerActive) {
		handlerService = new Handler() {
			public void handleMessage(Message msg) {
				try {
					Message msgService = new Message();
					String method = msg.getData().getString("method");
					JSONObject json = new JSONObject(msg.getData().getString("data"));
					// Replies with any other method name send nothing to the caller.
					if (method.equals("insertData")) {
						if (getResponse(json)) {
							msgService.what = HandlerStatus.HANDLE_SUCCESS;
							handlerActive.sendMessage(msgService);
						} else {
							msgService.what = HandlerStatus.HANDLE_ERROR;
							handlerActive.sendMessage(msgService);
						}
					} else if (method.equals("uploadFile")) {
						if (getResponseUpload(json)) {
							msgService.what = HandlerStatus.HANDLE_UPLOAD_SUCCESS;
							handlerActive.sendMessage(msgService);
						} else {
							msgService.what = HandlerStatus.HANDLE_UPLOAD_ERROR;
							handlerActive.sendMessage(msgService);
						}
					}
				} catch (JSONException e) {
					message = e.getMessage();
					// A reply whose data is not valid JSON still produces a status: HANDLE_ERROR
					// for insertData, and HANDLE_UPLOAD_ERROR for any other method.
					handlerActive.sendEmptyMessage("insertData".equals(msg.getData().getString("method")) ? HandlerStatus.HANDLE_ERROR : HandlerStatus.HANDLE_UPLOAD_ERROR);
				}
			}
		};
	}
	
	/*
	 * 插入数据:insertData
	 * 
	 */
	public void insertData(String method,String rwmc,String fsrq,String fsdd,String rwjs,String rwlb,String noticeId,String bfdxbh,String bfdxxm,String bfdxsfzh, JSONArray imageArray,JSONArray videoArray,JSONArray voiceArray) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject json_value = new JSONObject();
			json_value.put("action", action);
			json_value.put("method", method);
			json_value.put("table", table);

			// Submitter and organisation fields come from the logged-in Owner values, and ZZMC
			// takes the WGMC value.
			json_value.put("ZZBH", Owner.getValue("ZZBH"));
			json_value.put("ZZMC", Owner.getValue("WGMC"));
			json_value.put("GLDYBM", Owner.getValue("GLDYBM"));
			json_value.put("WGY_ID", Owner.getValue("ID"));
			json_value.put("WGY_XM", Owner.getValue("WGYXM"));

			json_value.put("RWMC", rwmc);
			json_value.put("FSRQ", fsrq);
			json_value.put("FSDD", fsdd);
			json_value.put("RWJS", rwjs);
			json_value.put("RWLB", rwlb);
			json_value.put("NOTICEID", noticeId);
			json_value.put("BFDXBH", bfdxbh);
			json_value.put("BFDXXM", bfdxxm);
			json_value.put("BFDXSFZH", bfdxsfzh);

			// Coordinates and address come from the SharedPreLocation store and default to empty
			// strings when absent.
			json_value.put("JD", SharedPreUtil.getValue("SharedPreLocation", "CurrentLongitude", ""));
			json_value.put("WD", SharedPreUtil.getValue("SharedPreLocation", "CurrentLantitude", ""));
			json_value.put("DZ", SharedPreUtil.getValue("SharedPreLocation", "CurrentAddrStr", ""));

			json_value.put("image", imageArray);
			json_value.put("video", videoArray);
			json_value.put("voice", voiceArray);
			
			// The payload nests the request fields under servlet_parameter beside the
			// servlet_name.
			jsonObject.put("servlet_name", servlet_name);
			jsonObject.put("servlet_parameter", json_value);
			
		} catch (JSONException e) {
			// A JSONException here is only printed, and the request is still sent with whatever
			// was put before the failure.
			e.printStackTrace();
		}
		//启动线程
		Thread thread = new Thread(new ServerThread("POST", "insertData", jsonObject, handlerService));
		thread.start();
	}
	
	/**
	 * 获取保存数据状态
	 */
	private boolean getResponse(JSONObject json) {
		boolean result = false;
		try {
			// Success requires the success value to equal the string "true"; otherwise the text
			// value is stored in message, and a missing key also yields false with the exception
			// text.
			if (json.get("success").equals("true")) {
				result = true;
			} else {
				result = false;
				message = json.getString("text");
			}
		} catch (JSONException e) {
			message = e.getMessage();
			result = false;
		}
		return result;
	}
	
	/*
	 * 上传文件：uploadFile
	 * 
	 */
	public void uploadFile() {
		// Uses the path last set by setFilePath.
		File file = new File(filePath);

		//启动线程
		Thread thread = new Thread(new ServerUploadThread("mdjf", "uploadFile", file, handlerService));
		thread.start();
	}
	
	private boolean getResponseUpload(JSONObject json) {
		boolean result = false;
		try {
			if (json.get("success").equals("true")) {
				result = true;
				// The server's name for the stored file is kept for getFileName.
				fileName=json.getString("fileName");
			} else {
				result = false;
				message = json.getString("text");
			}
		} catch (JSONException e) {
			message = e.getMessage();
			result = false;
		}
		return result;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
}
