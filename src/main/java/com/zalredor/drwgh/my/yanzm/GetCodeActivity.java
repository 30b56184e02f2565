/*
 * Screen for the first step of a password reset: the user types a mobile number, which is checked
 * locally and then sent to GetCodeService to request a verification code. While the request runs,
 * the submit button is disabled. On HANDLE_SUCCESS the activity opens YanzActivity with the number
 * and closes itself. On HANDLE_ERROR it re-enables the button and shows the service's message.
 */
package com.zalredor.drwgh.my.yanzm;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class GetCodeActivity extends BaseActivity {
	private Button btn_submit;
	private EditText ed_phone;
	private String phonenumber = "";
	private GetCodeService getCodeService;
	private Map<String, Object> map = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// phonenumber still holds the value that check() stored before the request was sent.
			case HandlerStatus.HANDLE_SUCCESS:
				Bundle bundle = new Bundle();
				bundle.putString("phonenumber", phonenumber);
				InputActivity(YanzActivity.class, bundle);
				btn_submit.setEnabled(false);
				finish();
				break;

			case HandlerStatus.HANDLE_ERROR:
				btn_submit.setEnabled(true);
				// getCodeService is always set in submit before a request goes out, so it exists
				// when a reply arrives.
				showToast(getCodeService.getMessage());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_code);
		setTitleName("重置登录密码");
		initWidget();

	}

	private void initWidget() {
		map = new HashMap<String, Object>();
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}
	
	private boolean check() {
		// The trimmed number is stored in a field so the handler can forward it later.
		phonenumber = ed_phone.getText().toString().trim();
		if (phonenumber.isEmpty()) {
			showToast("请输入手机号！");
			return false;
		}else if (!isMobileNO(phonenumber)){
			showToast("请输入正确的手机号！");
			return false;
		}
		return true;
	}
	
	// 校验功能
	 public static boolean isMobileNO(String mobiles) {
	        if(TextUtils.isEmpty(mobiles)) 
	            return false;
	        // The pattern takes a three-digit prefix from the listed groups, then exactly eight
	        // digits, so a match has 11 digits. For example, "13812345678" matches through
	        // 13[0-9]; "15412345678" fails because 15 may not be followed by 4.
	        return mobiles.matches("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8])|(16[0-9]))\\d{8}$");
	    }

	public void submit(View view) {
		if (check()) {
			// Disabling the button blocks duplicate requests until the handler gets a reply.
			btn_submit.setEnabled(false);
			getCodeService = new GetCodeService(handler);
			getCodeService.getCode(phonenumber, "达日牧长");
		} else {
			btn_submit.setEnabled(true);
		}
	}

}
