/*
 * Changes the login password. It is started with a "type" extra and an "ID" extra, as setMyPWD
 * does with type "updata". activityDone runs check, then sends the hashed new password under the
 * key DLMM through MySettingInfoService for that ID. On HANDLE_SUCCESS the handler saves the same
 * hash under "SharedPreUser" and closes the screen; on HANDLE_ERROR it shows the service's
 * message.
 */
package com.zalredor.drwgh.my.myinfo;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SlpMD5;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;

public class MySettingInfoPwd extends BaseActivity {
	private MyTextView activity_title;
	private TextView activity_done;

	EditText edt_user_oldpwd;
	EditText edt_user_newpwd;
	EditText edt_user_surepwd;

	/**
	 * Replaced from the intent in initWidget; "updata" and "find" are the values the code treats
	 * specially.
	 */
	private String type = "";
	private String id = "";

	private MySettingInfoService mySettingInfoService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 系统bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.header);// 通知栏所需颜色
		}
		setContentView(R.layout.my_setting_info_pwd);
		initWidget();
	}

	private void initWidget() {
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("ID");
		activity_title = (MyTextView) findViewById(R.id.activity_title);
		activity_title.setText("修改密码" + "\u0f56\u0f5f\u0f7c\u0f0b\u0f56\u0f45\u0f7c\u0f66\u0f0b" + "");
		activity_done = (TextView) findViewById(R.id.activity_done);
		activity_done.setText("完成");

		edt_user_oldpwd = (EditText) findViewById(R.id.edt_user_oldpwd);
		edt_user_newpwd = (EditText) findViewById(R.id.edt_user_newpwd);
		edt_user_surepwd = (EditText) findViewById(R.id.edt_user_surepwd);

		mySettingInfoService = new MySettingInfoService(handler);

		// Hidden for every type except "updata", including a missing or different one.
		if (!type.equals("updata")) {// 如果不是更改密码，则隐藏原密码输入框
			edt_user_oldpwd.setVisibility(View.GONE);
		}
	}

	/********************************************************************************************************
	 * 事件
	 * 
	 ********************************************************************************************************/
	/**
	 * 完成
	 * 
	 * @param v
	 */
	public void activityDone(View v) {
		if (check()) {
			String password = edt_user_newpwd.getText().toString().trim();
			mySettingInfoService.setName("DLMM");
			// The service receives only the SlpMD5.generateCheckCode hash of the trimmed text,
			// never the typed password itself.
			mySettingInfoService.setValue(SlpMD5.generateCheckCode(password));
			mySettingInfoService.setMyInfo(id);
		}
	}

	/********************************************************************************************************
	 * 返回
	 * 
	 ********************************************************************************************************/
	public void activityBack(View v) {
		finish();
	}

	/********************************************************************************************************
	 * 验证密码
	 * 
	 ********************************************************************************************************/
	private boolean check() {
		// Every type except "find" must pass the old-password check, which compares the hash of
		// the trimmed input with the stored DLMM value.
		if (!type.equals("find")) {// 如果不是忘记密码操作
			if (edt_user_oldpwd.getText().toString().trim().equals("")) {
				edt_user_oldpwd.requestFocus();
				FunShowMessage.showMessageToast(getApplicationContext(), "原密码不能为空！");
				return false;
			} else {
				if (!SlpMD5.generateCheckCode(edt_user_oldpwd.getText().toString().trim()).equals(Owner.getValue("DLMM"))) {
					edt_user_oldpwd.requestFocus();
					FunShowMessage.showMessageToast(getApplicationContext(), "原密码错误！");
					return false;
				}
			}
		}

		if (edt_user_newpwd.getText().toString().trim().equals("")) {
			edt_user_newpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "新密码不能为空！");
			return false;
		}

		if (edt_user_surepwd.getText().toString().trim().equals("")) {
			edt_user_surepwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "确认密码不能为空！");
			return false;
		}
		// Both fields are compared after trimming, so "abc " and "abc" count as equal. Because
		// checks run top to bottom, the first failing field gets the focus and the only message.
		if (!(edt_user_newpwd.getText().toString().trim()).equals(edt_user_surepwd.getText().toString().trim())) {
			edt_user_newpwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "两次输入密码不一致！");
			return false;
		}
		return true;
	}

	/********************************************************************************************************
	 * handler
	 * 
	 ********************************************************************************************************/
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HandlerStatus.HANDLE_SUCCESS:
					// The new-password field is hashed again here, and it still holds the value
					// that was sent, so the stored hash matches the request; finish then returns
					// to the profile screen.
					SharedPreUtil.putValue("SharedPreUser", "DLMM", SlpMD5.generateCheckCode(edt_user_newpwd.getText().toString().trim()));
					FunShowMessage.showMessageToast(getApplicationContext(), "密码修改成功！");
					finish();
					break;
				case HandlerStatus.HANDLE_ERROR:
					FunShowMessage.showMessageToast(getApplicationContext(), mySettingInfoService.getMessage());
					break;
				default:
					break;
			}
		}
	};
}
