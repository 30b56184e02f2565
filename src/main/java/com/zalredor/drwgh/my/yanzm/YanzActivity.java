/*
 * Second step of the password reset. It shows the phone number masked, runs a 60-second countdown
 * on the resend button, and sends the typed code to GetCodeService for checking. When the server
 * accepts the code (message 2), it opens MySettingInfoPwd with type "find" and the ID returned by
 * the server, then closes itself. Resending asks for a new code and restarts the countdown when
 * the server reports success.
 */
package com.zalredor.drwgh.my.yanzm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.my.myinfo.MySettingInfoPwd;
import com.zalredor.util.CountTimer;

import java.util.HashMap;
import java.util.Map;

public class YanzActivity extends BaseActivity {
	private Button btn_submit;
	private Button find_code_bt;
	private TextView tv_phone;
	private EditText ed_code;
	private String phonenumber = "";
	private GetCodeService getCodeService;
	private Map<String, Object> map = null;
	private String id = "";
	private CountTimer time;

	@SuppressLint("HandlerLeak") Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Reached only after reget, because submit sends checkCode, whose success arrives as
			// 2.
			case HandlerStatus.HANDLE_SUCCESS:
				// 启动倒计时
				time.start();
				break;
				
			case HandlerStatus.HANDLE_ERROR:
				// Covers both a rejected code and a failed resend.
				btn_submit.setEnabled(true);
				showToast(getCodeService.getMessage());
				break;

			case 2:
				// 服务器校验通过，获得ID
				map = getCodeService.getMap();
				// After a success GetCodeService has stored the ID with optString, so the value is
				// not null here.
				id = map.get("ID").toString();
				Bundle bundle = new Bundle();
				bundle.putString("type", "find");
				bundle.putString("ID", id);
				InputActivity(MySettingInfoPwd.class, bundle);
				// finish关掉当前界面
				finish();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_yanz);
		setTitleName("重置登录密码");
		initWidget();

	}

	private void initWidget() {
		map = new HashMap<String, Object>();
		// GetCodeActivity passes a number that matched its 11-digit pattern; the substrings below
		// need at least 7 characters.
		phonenumber = getIntent().getStringExtra("phonenumber");
		// 截取字符串来设置成相应的手机号
		String prefix = phonenumber.substring(0, 3);
		String suffix = phonenumber.substring(7, phonenumber.length());
		// For "13812345678" the prefix is "138" and the suffix is "5678", which gives
		// "138****5678".
		String maskedPhone = prefix + "****" + suffix;

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ed_code = (EditText) findViewById(R.id.ed_code);
		find_code_bt = (Button) findViewById(R.id.find_code_bt);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_phone.setText(maskedPhone);
		// The countdown lasts 60,000 ms in 1,000 ms ticks and is given the resend button.
		time = new CountTimer(60000L, 1000L, YanzActivity.this, find_code_bt);
		time.start();
		// The resend button starts disabled and unclickable while the first countdown runs.
		find_code_bt.setEnabled(false);
		find_code_bt.setClickable(false);
	}

	public void submit(View view) {
		if (check()) {
			btn_submit.setEnabled(false);
			// 验证码由服务器校验
			getCodeService = new GetCodeService(handler);
			// A new service per submit, so map holds only this check's ID.
			getCodeService.checkCode(phonenumber, ed_code.getText().toString().trim());
		} else {
			btn_submit.setEnabled(true);
		}
	}

	// 验证码重新获取
	public void reget(View view) {
		// Reget does not touch the submit button; its success restarts the countdown through
		// HANDLE_SUCCESS.
		getCodeService = new GetCodeService(handler);
		getCodeService.getCode(phonenumber, "达日牧长");

	}

	private boolean check() {
		String code = ed_code.getText().toString().trim();
		if (code.isEmpty()) {
			showToast("请输入验证码！");
			return false;
		}
		return true;
	}

}
