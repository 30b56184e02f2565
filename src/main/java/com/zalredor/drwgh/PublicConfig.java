/*
 * Mutable static settings: storage folders, image paths, environment strings, a network flag and
 * servlet names.
 */
package com.zalredor.drwgh;

public class PublicConfig
{
	public static String file_path = "/drwgh/cache/"; 
	public static String video_path = "/drwgh/video/"; 
	
	/**
	 * Built once when the class loads, so later changes to file_path leave these two paths
	 * unchanged.
	 */
	public static String user_head_image = file_path+"camreaTmp.png"; 
	public static String user_temp_image = file_path+"TempImage.jpg"; 
	
	//环境
	public static String environment_path="";
	public static String package_path="";
	
	public static int NetWork_Flag = 0;
	
	public static String project_servlet_name = "Project_Drzfw_Servlet";  
	public static String system_servlet_name = "System_DTS_Servlet";  
}
