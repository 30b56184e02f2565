package com.zalredor.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * 基于JDKHTTP的网站Servlet接口访问异步工作线程方法类
 * @package com.zalredor.web
 */
public class ServerUploadThread implements Runnable {
	
	Handler handler = null;
	String method = "";
	File file = null;
	String file_path = "";
	String responseMsg = "";
	/**
	 * 异步线程请求处理函数工具类构造函数
	 * @param file_path 文件服务器存储相对路径
	 * @param method 方法名称
	 * @param file 请求文件
	 * @param h Handler句柄
	 */
	public ServerUploadThread(String file_path,String method,File file,Handler h){
		// method is only echoed back in the Handler message; it does not reach the upload request.
		this.method = method;
		this.file = file;
		handler = h;
		this.file_path = file_path;
	}
	
	/**
	 * 当前异步线程处理方法
	 */
	@Override
	public void run() {
		/*
		 * 处理业务逻辑
		 */
		responseMsg = ServletUploadService.uploadFile(file_path,file);
		//创建Handler消息
		Message msg = handler.obtainMessage();
		//设置消息内容
		Bundle bd = new Bundle();
		// "data" is null when file is null, because uploadFile then sends nothing and returns
		// null.
		bd.putString("data", responseMsg);
		//设置请求类型
		bd.putString("method", method);
		//添加消息
		msg.setData(bd);
		//发送消息到Handler
		handler.sendMessage(msg);
	}

}
