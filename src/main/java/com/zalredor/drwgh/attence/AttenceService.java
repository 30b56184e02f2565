/*
 * Fetches the current owner's list in pages of ten and hands each page to the activity. getData
 * resets the paging to the first page, while getNextPage advances start and page and calls
 * getDataMore. Replies come back on handlerService, where getData(JSONObject) fills dataList and
 * pageCount. The activity is then sent GET_DATA or GET_DATA_MORE codes according to the request
 * tag. The paging fields are static, so every instance shares them, and both the constructor and
 * getData reset them.
 */
package com.zalredor.drwgh.attence;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.util.JsonUtil;
import com.zalredor.web.ServerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttenceService
{
	
	private String action = "project";	
	private String method = "getAllOwner"; //方法名称	
	private String table = "GL_WGHJST"; 
	private static String servlet_name = PublicConfig.project_servlet_name;	
	
	private Handler handlerService; //数据返回接口
	private String message=""; //返回消息

	private List<Map<String, Object>>  dataList = null;	//列表数据
	
	/**
	 * Static, so one set of paging values is shared by all instances, and creating a new service
	 * resets them.
	 */
	private static int limit=10; //分页显示数量
    private static int start=0; //开始记录数
    private static int page=1; //当前第几页
    /**
     * Holds the server's "total" from the latest reply; at 0 isNextPage is false, so no paging
     * happens before the first reply.
     */
    private static int pageCount=0; //记录数合计
    

    /**
	 * 获得所有数据列表
	 */
	public void getData()
	{	
		// A fresh load always restarts at the first page, whatever paging came before.
		limit = 10; 
	    start = 0; 
	    page = 1;
		
		JSONObject data = new JSONObject();  
		  
		try  
		{        
			JSONObject json = new JSONObject();  
            json.put("action", action);           
            
            json.put("method", method);
            json.put("table", table);
            json.put("limit", limit);
            json.put("start", start);
            json.put("page", page);
            
            //查询参数 
            json.put("zzbh", Owner.getValue("ZZBH")); 
      
            data.put("servlet_name", servlet_name);
            data.put("servlet_parameter", json);  
		} 
		catch (JSONException e)  
		{  
			e.printStackTrace();  
		}   		
		 
		// 提交线程	
		Thread thread = new Thread(new ServerThread("POST", "getData", data, handlerService));
	    thread.start();	
	}
	
	/**
	 * 获取下页
	 */
	public void getNextPage()
	{
		if(isNextPage())
		{			
		    // start is computed before page advances: from page 1 with limit 10, start becomes 10
		    // and page becomes 2, and the next call gives 20 and 3.
		    start=page*limit;		    
		    page++;		
		    
		    getDataMore();
		}
	}
	
	/**
	 * 判断是否有下页
	 */
	public boolean isNextPage()
	{
		// With a total of 25: page 1 gives 10 < 25 and page 2 gives 20 < 25, both true, but page 3
		// gives 30, which is false, so three pages load in all.
		if(page*limit<pageCount)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 获得更多数据列表
	 */
	private void getDataMore()
	{		
		JSONObject data = new JSONObject();  
		  
		try  
		{        
			JSONObject json = new JSONObject();  
            json.put("action", action);           
            
            json.put("method", method);
            json.put("table", table);
            json.put("limit", limit);
            json.put("start", start);
            json.put("page", page);
            
            //查询参数 
            json.put("zzbh", Owner.getValue("ZZBH")); 
      
            data.put("servlet_name", servlet_name);
            data.put("servlet_parameter", json);  
		} 
		catch (JSONException e)  
		{  
			e.printStackTrace();  
		}   		
		 
		// 提交线程	
		Thread thread = new Thread(new ServerThread("POST", "getDataMore", data, handlerService));
	    thread.start();	
	}
	
	
	/**
	 * 初始化
	 * @param handlerActive 传递数据接口
	 */
	@SuppressLint("HandlerLeak")
	public AttenceService(final Handler handlerActive) 
	{
		limit = 10; 
	    start = 0; 
	    page = 1;
	    
	    // Created once and reused for every reply; getData(JSONObject) clears it before filling
	    // it.
	    dataList = new ArrayList<Map<String, Object>>();
	    
		handlerService=new Handler(){  

			@Override  
			public void handleMessage(Message msg)
			{  
				try
				{  
					Message msgClient=new Message(); //新建一个消息对象 	

					String method=msg.getData().getString("method");

					JSONObject jo=new JSONObject(msg.getData().getString("data"));

					// Both tags are parsed the same way; they differ only in which code the
					// activity receives.
					if(method.equals("getData")) //获得业务列表
					{           
						if(getData(jo))
						{
							msgClient.what=HandlerStatus.GET_DATA_SUCCESS; //恢复成功消息
							handlerActive.sendMessage(msgClient);							
						}
						else
						{
							msgClient.what=HandlerStatus.GET_DATA_ERROR; //恢复失败消息
							handlerActive.sendMessage(msgClient);
						}
					}
					else if(method.equals("getDataMore")) //获得业务列表
					{           
						if(getData(jo))
						{
							msgClient.what=HandlerStatus.GET_DATA_MORE_SUCCESS; //恢复成功消息
							handlerActive.sendMessage(msgClient);							
						}
						else
						{
							msgClient.what=HandlerStatus.GET_DATA_MORE_ERROR; //恢复失败消息
							handlerActive.sendMessage(msgClient);
						}
					}

				} 
				catch (JSONException e)
				{
					message=e.getMessage(); //失败消息 
					// The tag chooses the error code, so a failed next page still reaches the
					// branch that hides the footer spinner.
					handlerActive.sendEmptyMessage("getDataMore".equals(msg.getData().getString("method")) ? HandlerStatus.GET_DATA_MORE_ERROR : HandlerStatus.GET_DATA_ERROR);
				}
			}  
		};   

	}  
	
	/**
	 * 获得数据
	 * @param data 结果
	 */
	private boolean getData(JSONObject data)
	{
		// Cleared first so the list holds only this reply's page; on failure it stays empty.
		dataList.clear();
		
		try
		{
			if(data.get("success").equals("true"))  
			{
				// A successful reply without "root" counts as success with no rows, and pageCount
				// keeps its old value.
				if(data.has("root"))
				{
					pageCount=data.getInt("total");

					JSONArray root=data.getJSONArray("root");  

					for (int i=0; i < root.length(); i++) 
					{
						JSONObject rowJson = root.getJSONObject(i);  

						Map<String, Object> listItem = new HashMap<String, Object>();
						
						// Each row becomes its own map, in the order of root, and the adapter
						// reads it by keys such as WGYXM and SJHM.
						JsonUtil.getJsonToMap(rowJson, listItem);
						
						dataList.add(listItem);							
					}

					return true;
				}
				else
				{
					message="没有数据！";
					return true;					
				}				
			}
			else
			{
				message=data.getString("text");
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
	public String getMessage() {
		return message;
	}

	/**
	 * 设置消息
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 获得dataList
	 */
	public List<Map<String, Object>> getDataList() 
	{
		// This is the internal list, not a copy, and the next reply clears it, so callers copy its
		// contents.
		return dataList;
	}

	/**
	 * 设置dataList
	 */
	public void setDataList(List<Map<String, Object>> dataList) 
	{
		this.dataList = dataList;
	}
	
}
