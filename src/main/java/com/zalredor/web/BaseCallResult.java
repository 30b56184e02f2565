package com.zalredor.web;

/**
 * 异步线程请求服务器接口回调函数
 * @package com.zalredor.web
 */
public interface BaseCallResult {
	/**
	 * Receives the server's response text, or a JSON failure string when the request failed.
	 */
	public void getResult(String result);
}
