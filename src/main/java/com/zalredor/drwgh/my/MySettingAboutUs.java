/*
 * Shows an about screen whose version line reads V followed by the app's installed versionName. A
 * back handler finishes the screen. On KitKat and later, the status bar is made translucent and
 * tinted with the header color before the layout is set.
 */
package com.zalredor.drwgh.my;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalredor.drwgh.R;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;

/**
 * 我的-关于我们
 */
public class MySettingAboutUs extends Activity {
	private MyTextView activity_title;//标题
	private TextView version;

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
		setContentView(R.layout.my_setting_about_us);
		activity_title=(MyTextView)this.findViewById(R.id.activity_title);
		activity_title.setText("\u5173\u4e8e\u6211\u4eec\u0f44\u0f0b\u0f5a\u0f7c\u0f60\u0f72\u0f0b\u0f66\u0f90\u0f7c\u0f62\u0f0b");
		this.version = (TextView) this.findViewById(R.id.version);
		this.version.setText("V"+getLocalVersion());
	}
	/**
	 * 返回
	 * @param v
	 */
	public void activityBack(View v){
		this.finish();
	}
	private String getLocalVersion() {
		String versionName="";
		try {
			// The package is looked up by this app's own name. If the lookup throws, versionName
			// stays empty and the label reads just V. A null versionName would print as Vnull
			// through string concatenation.
			versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
