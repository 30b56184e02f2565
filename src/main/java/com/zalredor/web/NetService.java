/*
 * Sends GET and POST requests to the gateway address read from assets/ServerConfig.properties and
 * returns the response body as a string, or a fixed JSON failure text when the call does not
 * succeed. getUrl caches the address and getHttpClient caches one client in static fields on first
 * use, so later calls reuse both. Every public method is static synchronized on the class, so at
 * most one request from this class runs at a time and a slow call blocks the others.
 */
package com.zalredor.web;

import java.util.Properties;

import com.zalredor.util.ProUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 基于HttpClient的Url接口访问方法类
 * @package com.zalredor.web
 */

public class NetService {
	
	/**
	 * Empty until the first getUrl call fills it; the empty string is the marker for "not loaded
	 * yet".
	 */
	private static String strUrl = "";
	private static HttpClient httpClient;
	/**
	 * 30*1000 = 30000 ms is the limit for opening the connection; SO_TIMEOUT is the same limit for
	 * waiting on data.
	 */
	private static final int REQUEST_TIMEOUT = 30*1000;//设置请求超时30秒钟  
	private static final int SO_TIMEOUT = 30*1000;  //设置等待数据超时时间30秒钟
	
	public static synchronized String getUrl(){
		if(strUrl.equals("")){
			Properties pro = ProUtil.getProperties("assets/ServerConfig.properties");
			strUrl = pro.getProperty("Server.Servlet_Gateway");
		}
		return strUrl;
	}
	/**
	 * GET请求方式访问远程接口函数工具类
	 * @param url 远程数据接口地址
	 * @return 服务器返回结果
	 */
	public synchronized static String callServerGet(String url){
		// This default is what the caller gets when execute or reading throws, since the catch
		// below does nothing and falls through to return it.
		String result = "{\"success\":\"false\",\"text\":\""+"网络连接异常，请检查网络！"+"\"}";
		try {  
			//创建GET请求工具类
			HttpGet httpGet  = new HttpGet(url);
			//获取SSL套接字工厂
			SSLSocketFactory ssl = SSLSocketFactory.getSocketFactory();
		    //设置主机名校验
			ssl.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			//获取响应对象
			HttpResponse httpResponse = getHttpClient().execute(httpGet);
			//响应成功
	        if (httpResponse.getStatusLine().getStatusCode() == 200) {  
	            //收取服务器返回数据  
	            result = EntityUtils.toString(httpResponse.getEntity());
	        }else{
	        	// Any status other than 200, such as 404 or 500, gives this second fixed text
	        	// instead of the server's body.
	        	result = "{\"success\":\"false\",\"text\":\""+"网络连接超时！"+"\"}";
	        	// The body is read and dropped, which frees the shared client's connection.
	        	if (httpResponse.getEntity() != null) httpResponse.getEntity().consumeContent();
	        }
	    } catch(Exception e) {  
	    }
		//返回服务器端结果
		return result;
	}
	
	/**
	 * POST请求方式访问远程接口函数工具类  
	 * @param jo 请求接口参数
	 * @return 服务器返回结果
	 */
	public synchronized static String callServerPost(JSONObject jo) { 
		String result = "{\"success\":\"false\",\"text\":\""+"网络连接异常，请检查网络！"+"\"}";
	    try {  
	    	//创建POST请求工具类
	    	HttpPost httpPost = new HttpPost(getUrl());
		    // The JSON goes unencoded after data=, so {"a":1} is sent as the body data={"a":1} in
		    // UTF-8.
		    StringEntity entity = new StringEntity("data="+jo.toString(),"UTF-8");
		    httpPost.setEntity(entity);
	        //获取响应对象  
	        HttpResponse httpResponse = getHttpClient().execute(httpPost);
	        //响应成功
	        if (httpResponse.getStatusLine().getStatusCode() == 200) {  
	            //收取服务器返回数据  
	            result = EntityUtils.toString(httpResponse.getEntity());
	        }else{
	        	result = "{\"success\":\"false\",\"text\":\""+"网络连接超时！"+"\"}";
	        	// The body is read and dropped, which frees the shared client's connection.
	        	if (httpResponse.getEntity() != null) httpResponse.getEntity().consumeContent();
	        }
	    } catch(Exception e) {  
	    } 
	    System.out.println(result);
		//返回服务器端结果
		return result;
	}  
	
	
	/**
	 * Builds the client once with both 30-second limits and hands the same instance to every later
	 * GET and POST.
	 */
	private static synchronized HttpClient getHttpClient(){
		if (httpClient==null){
			  
			   //设置请求超时30秒钟
			   BasicHttpParams params = new BasicHttpParams();  
			   HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);  
			   HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);  
			   httpClient = new DefaultHttpClient(params);  
		}
		return httpClient;
	}
}
