/*
 * Feedback screen with a submit handler and a back handler. submit shows a thank-you toast through
 * FunShowMessage and then finishes the screen, and back only finishes it. On KitKat and later, the
 * status bar is made translucent and tinted with the header color before the layout is set.
 */
package com.zalredor.drwgh.my;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.zalredor.drwgh.R;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;

/**
 * 我的-意见反馈
 */

public class MySettingOpinion extends Activity {
	private MyTextView activity_title;//标题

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
		setContentView(R.layout.my_setting_opinion);
		activity_title=(MyTextView)this.findViewById(R.id.activity_title);
		activity_title.setText("\u610f\u89c1\u53cd\u9988\u0f63\u0fa1\u0f7c\u0f42\u0f0b\u0f60\u0f51\u0fb2\u0f7a\u0f53\u0f0b");
	}
	/**
	 * 用户提交意见
	 * @param v
	 */
	public void submit(View v){
		// The toast uses the application context rather than this activity, which finishes on the
		// next line.
		FunShowMessage.showMessageToast(this.getApplicationContext(),"感谢您的反馈！");
		this.finish();
	}
	/**
	 * 返回
	 * @param v
	 */
	public void activityBack(View v){
		this.finish();
	}
}
