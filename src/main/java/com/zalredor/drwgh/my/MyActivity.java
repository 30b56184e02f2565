/*
 * Shows the Me tab: a title, the user's head image and a name. The image and name are refreshed on
 * each resume from values held by Owner. Both click handlers send a logged-out user to
 * UserLoginActivity with a my extra, and send a logged-in user to settings or profile details.
 * Back must be pressed twice within two seconds to finish the screen.
 */
package com.zalredor.drwgh.my;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.my.login.UserLoginActivity;
import com.zalredor.drwgh.my.myinfo.MySettingInfo;
import com.zalredor.util.ImageCacheUtil;
import com.zalredor.util.SysUtils;
import com.zalredor.view.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主体【我】--主界面。
 */
public class MyActivity extends BaseActivity {
	/**
	 * Time of the last Back press that showed the toast. It starts at 0, so the first press always
	 * shows the toast instead of finishing.
	 */
	private long mExitTime;
	private MyTextView activity_title;//标题
	private ImageView my_head_image;//头像图片
	private TextView my_name;//用户名

	//页面启动初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_my);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout my_activity = (LinearLayout) findViewById(R.id.llt_tab_my);
			my_activity.setPadding(0, SysUtils.getStatusHeight(this), 0, 0);
		}

		initWidget();
	}

	/**
	 * 控件初始化
	 */
	private void initWidget(){
		this.activity_title = (MyTextView) this.findViewById(R.id.activity_title);
		this.activity_title.setText("\u6211\u0f44\u0f66\u0f0b");
		this.my_head_image=(ImageView) this.findViewById(R.id.my_head_image);
	}
	/**
	 * 设置按钮
	 * @param v
	 */
	public void mySetting(View v){
		if(!Owner.isLogin()){
			Bundle bundle=new Bundle();
			bundle.putString("my", "my");
			InputActivity(UserLoginActivity.class, bundle);
		}else{
			InputActivity(MySetting.class, null);
		}
	}

	/**
	 * 点击我的ICON显示个人信息
	 * @param v
	 */
	public void setMyInfo(View v){
		if(!Owner.isLogin()){
			Bundle bundle=new Bundle();
			bundle.putString("my", "my");
			InputActivity(UserLoginActivity.class, bundle);
		}else{
			InputActivity(MySettingInfo.class, null);
		}
	}

	/**
	 * 页面刷新时，更新个人信息
	 */
	@Override
	protected void onResume() {
		// The head image and name are reloaded on every resume, so changes made in the settings or
		// profile screens show on return.
		showHeadImage();
		super.onResume();
	}

	/**
	 * 更新个人信息
	 */
	private void showHeadImage(){
		ImageLoader.getInstance().displayImage(Owner.getValue("PH1"), this.my_head_image, ImageCacheUtil.OPTIONS.default_options3);
		// The view is looked up again on each call. An empty WGYXM falls back to the DLM value.
		my_name=(TextView) this.findViewById(R.id.my_name);
		if(Owner.getValue("WGYXM").equals(""))
			my_name.setText(Owner.getValue("DLM"));
		else
			my_name.setText(Owner.getValue("WGYXM"));
	}

	/**
	 * 再按一次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
			// Back is consumed on both branches, so the default back handling never runs. Only
			// other keys reach the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
