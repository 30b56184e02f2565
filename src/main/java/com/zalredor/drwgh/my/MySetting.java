/*
 * Settings screen that opens the profile, feedback and about screens and handles log-out. Log-out
 * asks for confirmation first. It then clears the stored user through Owner and stops AlarmService
 * and PollingService if they appear in the running-service list. Next it opens a login screen
 * chosen by the type extra this activity was started with. That login screen gets type and
 * activityType both set to my, and this screen then finishes.
 */
package com.zalredor.drwgh.my;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalredor.drwgh.R;
import com.zalredor.drwgh.my.login.UserLoginActivity;
import com.zalredor.drwgh.my.myinfo.MySettingInfo;
import com.zalredor.drwgh.procuratorate.JCYLoginActivity;
import com.zalredor.drwgh.service.location.AlarmService;
import com.zalredor.drwgh.service.notice.PollingService;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;

import java.util.ArrayList;

/**
 * 我的-设置
 */
public class MySetting extends Activity {
	private MyTextView activity_title;//标题

	/**
	 * 页面启动初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 沉浸式状态栏  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            // 透明状态栏  
            SystemBarStatusManager.setTranslucentStatus(this,true);
            // 创建状态栏的管理实例  
            SystemBarTintManager tintManager = new SystemBarTintManager(this);  
            // 激活状态栏设置  
            tintManager.setStatusBarTintEnabled(true);  
            // 设置一个颜色给系统栏  
            tintManager.setStatusBarTintResource(R.color.header);
        }
		setContentView(R.layout.my_setting);

		activity_title=(MyTextView)this.findViewById(R.id.activity_title);
		activity_title.setText("\u8bbe\u7f6e\u0f66\u0f92\u0fb2\u0f72\u0f42\u0f0b\u0f60\u0f42\u0f7c\u0f51\u0f0b");
	}
	//安全退出
	public void loginout(View v){
		// A missing "type", or no extras at all, defaults to "", which
		// leads to the user login screen.
		final String type=this.getIntent().hasExtra("type")?this.getIntent().getStringExtra("type"):"";
		// Nothing is cleared until the user confirms. The negative button has no listener and only
		// closes the dialog.
		new AlertDialog.Builder(this)  
		.setTitle("退出").setMessage("确定要退出吗？")   
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
			                   public void onClick(DialogInterface dialog, int which) {
								   //清除本地用户信息
								   Owner.initUser();
								   //如果定位服务在运行，则关闭
								   if(isServiceStart("com.zalredor.drwgh.service.location.AlarmService")) {
									   Intent stopIntent = new Intent(MySetting.this, AlarmService.class);
									   MySetting.this.stopService(stopIntent);
								   }
								   //如果通知轮询服务在运行，则关闭
								   if (isServiceStart("com.zalredor.drwgh.service.notice.PollingService")) {
									   Intent stopIntent = new Intent(MySetting.this, PollingService.class);
									   MySetting.this.stopService(stopIntent);
								   }
								   Intent intent;
								   // Only the exact value jcy picks JCYLoginActivity.
								   if(type.equals("jcy"))
									   intent=new Intent(MySetting.this,JCYLoginActivity.class);
								   else
									   intent=new Intent(MySetting.this,UserLoginActivity.class);
								   // Both extras are set to my whichever login screen is chosen.
								   intent.putExtra("type", "my");
								   intent.putExtra("activityType","my");
								   startActivity(intent);
								   // Finishing removes this settings screen, so Back from the
								   // login screen does not return to it.
								   MySetting.this.finish();
				        		   
			      }})
							   .setNegativeButton("取消", null)   
							   .show();
		
	}
	/**
	 * 用户信息
	 * @param v
	 */
	public void setMyInfo(View v){
		Intent intent;
		intent=new Intent(MySetting.this,MySettingInfo.class);
		startActivity(intent);
	}
	/**
	 * 用户意见反馈
	 * @param v
	 */
	public void showOpinion(View v){
		Intent intent;
		intent=new Intent(MySetting.this,MySettingOpinion.class);
		startActivity(intent);
	}
	/**
	 * 关于我们
	 */
	public void showAboutUs(View v){
		Intent intent;
		intent=new Intent(MySetting.this,MySettingAboutUs.class);
		startActivity(intent);
	}
	/**
	 * 返回
	 * @param v
	 */
	public void activityBack(View v){
		this.finish();
	}

	/**
	 * 判断服务是否启动
	 * @param className 服务名称
	 * @return 是否存在
	 */
	private boolean isServiceStart(String className){
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are checked, so a match beyond that count reads as
		// not started. The compared names must be fully qualified class names. On newer Android
		// versions this list holds only the app's own services.
		java.util.List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(30);
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
