/*
 * Runs one blocking GET on the thread it is started on and posts the response text to the given
 * handler in a Bundle under 'data'. It sets 'method' to 'getData', so TempService answers with
 * GET_DATA_SUCCESS or GET_DATA_ERROR.
 */
package com.zalredor.drwgh.temp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalredor.web.ServletService;

public class TempThread implements Runnable {
	Handler handler = null;
	String serverType = "";
	String url = "";
	String responseMsg = "";
	
	public TempThread(String serverType, String url, Handler handler) {
		this.serverType = serverType;
		this.url = url;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		responseMsg = ServletService.callServerGet(url);
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();// 存放数据
		b.putString("data", responseMsg);
		b.putString("method", "getData");
		msg.setData(b);
		handler.sendMessage(msg); // 向Handler发送消息
	}
}
