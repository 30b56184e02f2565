package com.zalredor.web;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 请求服务接口公共类，通过回调返回结果
 * @package com.zalredor.web
 */
public class NetThread implements Runnable{

	Handler handler = null;
	String serverType = "";
	JSONObject params = null;
	String method = "";
	String responseMsg = "";
	/**
	 * Each instance keeps its own callback; it is null when the Handler constructor was used.
	 */
	private BaseCallResult callback;
	
	/**
	 * 异步线程请求处理函数工具类构造函数
	 * @param sType 服务请求类型：GET/POST
	 * @param method 方法名称
	 * @param jParams 请求参数
	 * @param h Handler句柄
	 */
	public NetThread(String sType,String method,JSONObject jParams,Handler h){
		serverType = sType;
		params = jParams;
		handler = h;
		this.method = method;
	}
	
	public NetThread(String sType,String method,JSONObject jParams,BaseCallResult callback){
		serverType = sType;
		params = jParams;
		this.method = method;
		this.callback = callback;
	}
	
	public BaseCallResult getNetResultInterface(){
		return callback;
	}
	
	@Override
	public void run() {
		// Any type other than "GET" is sent as POST. For GET, the params go to the gateway as its
		// data query parameter.
		if(serverType.equals("GET")){
			//调用网站服务请求处理公共方法
			responseMsg = NetService.callServerGet(NetService.getUrl() + "?data=" + Uri.encode(params.toString()));
		}else{
			//调用网站服务请求处理公共方法
			responseMsg = NetService.callServerPost(params);
		}
		// The callback runs on the thread executing run(), so UI updates inside it must be posted
		// to the main thread. A Handler gets the result under "data" and the method under "method".
		if(handler == null){
			getNetResultInterface().getResult(responseMsg);
		}else{
			Message msg = handler.obtainMessage();
			msg.getData().putString("data", responseMsg);
			msg.getData().putString("method", method);
			handler.sendMessage(msg);
		}
	}
}
