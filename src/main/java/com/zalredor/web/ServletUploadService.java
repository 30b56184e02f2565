/*
 * Uploads one file to the Server.UploadServlet_Manage address as a multipart/form-data POST over
 * HttpURLConnection, sending a file_path text field followed by the file's bytes. uploadFile gets
 * the address through getUrl, which caches it in a static field, then writes the body by hand with
 * a random boundary and reads the reply as text. It returns the reply on status 200, a fixed
 * failure JSON on other statuses or I/O errors, and null when file is null.
 */
package com.zalredor.web;

import com.zalredor.util.ProUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.UUID;

/**
 * 基于JDKHTTP的网站Servlet接口异步文件上传工作类
 * @package com.zalredor.web
 */
public class ServletUploadService {
	
	private static final String CHARSET = "utf-8"; // 设置编码
	private static String strUrl = "";
	/**
	 * 10*1000 = 10000 ms, used for both connecting and reading.
	 */
	private static final int TIME_OUT = 10*1000;   //超时时间
	
	public static synchronized String getUrl(){
		if(strUrl.equals("")){
			Properties pro = ProUtil.getProperties("assets/ServerConfig.properties");
			strUrl = pro.getProperty("Server.UploadServlet_Manage");
		}
		return strUrl;
	}
	/**
	 * 基于JDKHTTP的网站Servlet接口异步上传文件方法
	 * @param file_path 服务器文件存储相对路径
	 * @param file 上传文件
	 * @return 服务器JSON格式返回信息，文件为空时返回null
	 */
	
	public static String uploadFile(String file_path, File file) {
		String responseMsg = null;
		// A new random UUID on each call separates the parts and is also named in the Content-Type
		// header.
		String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成 
		String PREFIX = "--" , LINE_END = "\r\n"; 
		String CONTENT_TYPE = "multipart/form-data";   //内容类型
		try {
		URL url = new URL(getUrl());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(TIME_OUT);
		conn.setConnectTimeout(TIME_OUT);
		conn.setDoInput(true);  //允许输入流 
		conn.setDoOutput(true);  //允许输出流 
		conn.setUseCaches(false);  //不允许使用缓存 
		conn.setRequestMethod("POST");  //请求方式 
		conn.setRequestProperty("Charset", CHARSET);  //设置编码 
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
		// With a null file nothing is written or read, so responseMsg stays null and that is what
		// the caller receives.
		if (file != null) { 
		/** 
		* 当文件不为空，把文件包装并且上传 
		*/ 
			DataOutputStream dos = new DataOutputStream( conn.getOutputStream()); 
			// Example with boundary B and path img/a: --B, the file_path part header, a blank
			// line, img/a, then --B, the file part headers and a blank line, each line ending in
			// CRLF.
			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX); 
			sb.append(BOUNDARY); 
			sb.append(LINE_END); 
			/** 
			* 这里重点注意：
			* name里面的值为服务器端需要key值
			* 比如：上传文件的input的file中的name="myfile"的话，
			* 那么这里面的"file"的值就得是"myfile",否则服务器无法获取到文件
			* filename是文件的名字，包含后缀名的 比如:abc.png 
			*/
			sb.append("Content-Disposition:form-data;").append("name=\"file_path\"").append(LINE_END);
			sb.append(LINE_END);
			sb.append(file_path);
			sb.append(LINE_END);
			sb.append(PREFIX);
			sb.append(BOUNDARY); 
			sb.append(LINE_END); 
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
			sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
			sb.append(LINE_END);
			// The headers and the file_path value are encoded in CHARSET, as declared.
			dos.write(sb.toString().getBytes(CHARSET));
			InputStream is = new FileInputStream(file); 
			// The file is copied 1024 bytes at a time, and the stream is closed in finally even if
			// a write fails.
			byte[] bytes = new byte[1024];
			int len = 0; 
			try {
				while ((len = is.read(bytes)) != -1) { 
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			dos.write(LINE_END.getBytes());
			// The closing delimiter --B-- ends the multipart body, after the CRLF that ends the
			// file bytes.
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);
			dos.flush();
			/** 
			* 获取响应码 200=成功 当响应成功，获取响应的流
			*/
			int res = conn.getResponseCode(); 
			// Only a 200 status reads the reply body; any other code gives the fixed failure JSON.
			if (res == 200) {
				InputStreamReader input = new InputStreamReader(conn.getInputStream(), CHARSET);
				StringBuffer response = new StringBuffer();
				int ch;
				while ((ch = input.read()) != -1) {
					// The reply is read as CHARSET text, so multi-byte characters stay whole.
					response.append((char) ch); 
				}
				responseMsg = response.toString();
				System.out.println(responseMsg);
			}else{
				responseMsg = "{\"failure\":\"true\",\"text\":\""+"上传失败！"+"\"}";
			} 
		}
		} catch (MalformedURLException e) { 
			e.printStackTrace();
			// A malformed configured address also ends as the failure JSON, after the stack trace
			// is printed.
			responseMsg = "{\"failure\":\"true\",\"text\":\""+"上传失败！"+"\"}";
		} catch (IOException e) {
			e.printStackTrace();
			responseMsg = "{\"failure\":\"true\",\"text\":\""+"上传失败！"+"\"}";
		} 
		return responseMsg;
	}

}
