/*
 * Collects an account name and password, rejects blank input, and sends them through
 * UserLoginService, whose handler reports back to this activity's handler with HANDLE_SUCCESS or
 * HANDLE_ERROR. On success, the intent extras decide between two outcomes. One is to open
 * ActionActivity, NotificationActivity or AlreadyInputActivity with result 1. The other is to
 * simply close with result 2. On error, the service's message is shown and the login button is
 * re-enabled. Both back paths return 1 when the "type" extra is "fun" and 2 otherwise.
 */
package com.zalredor.drwgh.my.login;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.mdjf.ActionActivity;
import com.zalredor.drwgh.my.yanzm.GetCodeActivity;
import com.zalredor.drwgh.notification.NotificationActivity;
import com.zalredor.drwgh.ysbsj.AlreadyInputActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SlpMD5;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;

/**
 * 个人信息登录
 * 
 */
public class UserLoginActivity extends BaseActivity {
	private MyTextView activity_title;
	private EditText edt_user_account;
	private EditText edt_user_pwd;
	private Button btn_login;
	private UserLoginService userLoginService;
	/**
	 * Receives the outcome that UserLoginService forwards; being created with the activity, it
	 * handles messages on the activity's main thread.
	 */
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.HANDLE_SUCCESS:
				  String shijian = getIntent().getStringExtra("shijian");
		          String tongzhi = getIntent().getStringExtra("tongzhi");
		          String geren = getIntent().getStringExtra("geren");
		          String my = getIntent().getStringExtra("my");
		          // Extras are tested in a fixed order: shijian, tongzhi, geren, then my. Only the
		          // first whose value equals its own key acts; for example, an intent carrying
		          // both tongzhi=tongzhi and geren=geren opens NotificationActivity. Each of the
		          // first three opens its screen and returns result 1.
		          if(shijian!=null && shijian.equals("shijian")){
		        	  InputActivity(ActionActivity.class,null);
		        	  setResult(1);
		        	  UserLoginActivity.this.finish();
		          }else if(tongzhi!=null&&tongzhi.equals("tongzhi")){
		        	  InputActivity(NotificationActivity.class,null);
		        	  setResult(1);
		        	  UserLoginActivity.this.finish();
		          }else if(geren!=null&&geren.equals("geren")){
		        	  InputActivity(AlreadyInputActivity.class,null);
		        	  setResult(1);
		        	  UserLoginActivity.this.finish();
		          }else if(my!=null&&my.equals("my")){
		        	  setResult(2);
		        	  UserLoginActivity.this.finish();
		          }else{
		        	  setResult(2);
		        	  UserLoginActivity.this.finish();
		          }
				break;
			case HandlerStatus.HANDLE_ERROR:
				// The service sets its message before sending HANDLE_ERROR, so this shows the
				// reason for this failure. The button is re-enabled only here, since success
				// closes the activity.
				FunShowMessage.showMessageToast(getApplicationContext(), userLoginService.getMessage());
				btn_login.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
		   SystemBarStatusManager.setTranslucentStatus(this,true);
		   SystemBarTintManager tintManager = new SystemBarTintManager(this);
		   tintManager.setStatusBarTintEnabled(true);
		   tintManager.setStatusBarTintResource(R.color.header);//通知栏所需颜色
		}
		setContentView(R.layout.my_login);
		initWidget();
	}
	private void initWidget() {
		activity_title = (MyTextView) findViewById(R.id.activity_title);
		activity_title.setText("登录ཐོ་འཇུག་");
		edt_user_account = (EditText) findViewById(R.id.edt_user_account);
		edt_user_pwd = (EditText) findViewById(R.id.edt_user_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		// The service keeps this activity's handler so it can post the login outcome back to it.
		userLoginService=new UserLoginService(handler);
	}
	/**
	 * 调用登录方法
	 */
	public void login(View view) {
		if (check()) {
			// Disabled so the request cannot be submitted again while it is in flight.
			btn_login.setEnabled(false);
			String user_account = edt_user_account.getText().toString().trim();
			// The password is trimmed and passed through SlpMD5.generateCheckCode, so only the
			// derived value is sent. The third argument selects the plain "login" request type.
			String user_pwd = SlpMD5.generateCheckCode(edt_user_pwd.getText().toString().trim());
			userLoginService.login(user_account, user_pwd, "login");
		}else{
			btn_login.setEnabled(true);
		}
	}
	/***
	 * 检查登录信息是否为空
	 */
	private boolean check() {
		// Text is trimmed, so whitespace-only input counts as empty. The first empty field gets
		// focus and a toast, and the password is not checked until the account passes.
		if (edt_user_account.getText().toString().trim().equals("")) {
			edt_user_account.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "登录名不能为空！");
			return false;
		}
		if (edt_user_pwd.getText().toString().trim().equals("")) {
			edt_user_pwd.requestFocus();
			FunShowMessage.showMessageToast(getApplicationContext(), "密码不能为空！");
			return false;
		}
		return true;
	}
	/**
	 * 返回
	 */
	public void activityBack(View view){
		// Mirrors onBackPressed: "type" equal to "fun" yields result 1, anything else (including a
		// missing extra) yields 2.
		String type=  getIntent().getStringExtra("type");
		if(type!=null && type.equals("fun")){
			setResult(1);
			finish();
		}else{
			setResult(2);
			finish();
		}
	}
	public void activityUpdata(View view){
		InputActivity(GetCodeActivity.class,null);
	}
	@Override
	public void onBackPressed() {
		String type=  getIntent().getStringExtra("type");
		if(type!=null && type.equals("fun")){
			setResult(1);
			finish();
		}else{
			setResult(2);
			finish();
		}
		super.onBackPressed();
	}
}
