package com.zalredor.web;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 请求服务接口公共类，通过Handler返回结果
 * @package com.zalredor.web
 */
public class ServerThread implements Runnable{

	Handler handler = null;
	String serverType = "";
	JSONObject params = null;
	String method = "";
	String responseMsg = "";
	
	/**
	 * 异步线程请求处理函数工具类构造函数
	 * @param sType 服务请求类型：GET/POST
	 * @param method 方法名称
	 * @param jParams 请求参数
	 * @param h Handler句柄
	 */
	public ServerThread(String sType,String method,JSONObject jParams,Handler h){
		serverType = sType;
		params = jParams;
		handler = h;
		this.method = method;
	}
	
	@Override
	public void run() {
		// Any type other than "GET" is sent as POST. For GET, the params go to the gateway as its
		// data query parameter.
		if(serverType.equals("GET")){
			//调用网站服务请求处理公共方法
			responseMsg = ServletService.callServerGet(ServletService.getUrl() + "?data=" + Uri.encode(params.toString()));
		}else{
			//调用网站服务请求处理公共方法
			responseMsg = ServletService.callServerPost(params);
		}
		//创建Handler消息
		Message msg = handler.obtainMessage();
		//设置消息内容
		Bundle bd = new Bundle();
		// Receivers read the result under "data" and tell requests apart by "method". The method
		// string is never sent to the server.
		bd.putString("data", responseMsg);
		//设置请求类型
		bd.putString("method", method);
		//添加消息
		msg.setData(bd);
		//发送消息到Handler
		handler.sendMessage(msg);

	}
}
