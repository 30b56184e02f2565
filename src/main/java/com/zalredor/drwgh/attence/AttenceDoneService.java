/*
 * Sends one sign-in record to the server and reports the outcome to the activity. attence builds a
 * JSON request from the row, the current owner and the last stored location, and posts it on a new
 * thread through ServerThread under the tag "attence". The reply arrives on handlerService,
 * getResult checks its success flag, and the activity's handler receives HANDLE_SUCCESS or
 * HANDLE_ERROR. On failure the activity reads the error text through getMessage.
 */
package com.zalredor.drwgh.attence;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.web.ServerThread;

import org.json.JSONException;
import org.json.JSONObject;

public class AttenceDoneService
{
	private static String servlet_name=PublicConfig.project_servlet_name;
	private String action = "project";
	private String table = "PRO_ATTENCE";
	private String method = "attence"; //方法名称	
	private Handler handlerService; //数据返回接口
	private String message=""; //返回消息	

	/**
	 * 签到
	 */
	public void attence(String zzbh,String zzmc,String wgyid,String wgyxm)
	{
		// Cleared first so that a previous failure's text is not shown for this attempt.
		message="";
		
			JSONObject objRoot = new JSONObject();  
			try  
			{  
				JSONObject data = new JSONObject();  

					data.put("action", action);
		            data.put("table", table); 
		    		data.put("method", method);
		    		data.put("ZZBH", zzbh); 
		    		data.put("ZZMC", zzmc); 
		    		data.put("WGYID", wgyid); 
		    		data.put("WGYXM", wgyxm); 
		    		// The signer's own ID and name are read from Owner, apart from the person
		    		// being signed in.
		    		data.put("WGZID", Owner.getValue("ID"));
		    		data.put("WGZXM", Owner.getValue("WGYXM"));
		    		// Longitude, latitude and address are the last values stored under
		    		// SharedPreLocation, and an empty string when none is stored.
		    		data.put("JD", SharedPreUtil.getValue("SharedPreLocation", "CurrentLongitude", "")); 
		    		data.put("WD", SharedPreUtil.getValue("SharedPreLocation", "CurrentLantitude", "")); 
		    		data.put("DZ", SharedPreUtil.getValue("SharedPreLocation", "CurrentAddrStr", ""));
		          
					objRoot.put("servlet_name", servlet_name);
					objRoot.put("servlet_parameter", data);  
				

				} 
				catch (JSONException e)  
				{  
					e.printStackTrace();  
				}   
			
			// 提交线程	
			Thread thread = new Thread(new ServerThread("POST", "attence", objRoot, handlerService));
		    thread.start();
	}
	

	
	
	
	@SuppressLint("HandlerLeak")
	public AttenceDoneService(final Handler handlerActive) 
	{
		
		// This Handler binds to the thread that builds the service, which is the activity's main
		// thread, so replies are handled there.
		handlerService=new Handler(){  

			@Override  
			public void handleMessage(Message msg)
			{  
				try
				{  
					Message msgClient=new Message(); //新建一个消息对象 	

					String method=msg.getData().getString("method");

					JSONObject jo=new JSONObject(msg.getData().getString("data"));

					if(method.equals("attence")) //签到
					{           
						if(getResult(jo))
						{
							msgClient.what=HandlerStatus.HANDLE_SUCCESS; //恢复成功消息
							handlerActive.sendMessage(msgClient);							
						}
						else
						{
							msgClient.what=HandlerStatus.HANDLE_ERROR; //恢复失败消息
							handlerActive.sendMessage(msgClient);
						}
					}

				} 
				catch (JSONException e)
				{
					// A parse error records the message and reports the failure, so the activity
					// shows it in a toast.
					message=e.getMessage(); //失败消息 
					handlerActive.sendEmptyMessage(HandlerStatus.HANDLE_ERROR);
				}
			}  
		};   

	}  
	
	
	/**
	 * 判断服务端数据返回对象状态
	 * @param data 返回数据
	 * @return 是否获取成功
	 */
	private boolean getResult(JSONObject data)
	{
		try
		{
			// Only the string "true" counts as success; any other value, including a JSON boolean,
			// takes the failure branch.
			if(data.get("success").equals("true"))  
			{
				return true;
			}
			else
			{
				// A reply without "text" throws here, and the catch then stores the exception
				// message instead.
				message="签到失败！"+data.getString("text");
				return false;
			}
		}
		catch (JSONException e)
		{	
			message=e.getMessage();
			return false;
		}
	}
	
	
	/**
	 * 获得消息
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * 设置消息
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}
}
