/*
 * Keeps the logged-in user's fields as strings in the SharedPreUser preference store. setUser
 * copies each key of a login reply except success and text, and getValue reads one field with an
 * empty-string default. isLogin treats a non-empty ID as logged in, and initUser clears the store.
 */
package com.zalredor.drwgh.my;

import com.zalredor.util.SharedPreUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：用户登录信息管理类
 */
public class Owner {
	/**
	 * 描述：初始化用户信息
	 */
	public static void initUser(){
		SharedPreUtil.clear("SharedPreUser");
	}
	/**
	 * 描述：设置用户信息
	 * @param json 用户信息
	 */
	public static void setUser(JSONObject json) {
		Iterator<String> jsonKeys =json.keys();
		while(jsonKeys.hasNext()) {
			String jsonKey = jsonKeys.next();
			if(jsonKey.equals("success")||jsonKey.equals("text")){
				continue;
			}
			try {
				SharedPreUtil.putValue("SharedPreUser", jsonKey, json.getString(jsonKey));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 描述：判断用户是否登陆
	 * @return 用户是否登陆
	 */
	public static boolean isLogin(){
		// getValue returns an empty string for a missing key, so a store cleared by initUser reads
		// as logged out.
		if(Owner.getValue("ID").equals(""))
			return false;
		else
			return true;
	}
	/**
	 * 描述：查询用户信息
	 * @param fieldName 用户属性字段
	 * @return 属性值
	 */
	public static String getValue(String fieldName){
		return SharedPreUtil.getValue("SharedPreUser", fieldName,"");
	}
}
