/*
 * Shows a login form, checks that both fields are filled, and passes the trimmed account and
 * password to UserLoginService, which reports back through the handler. On success the handler
 * sets a result whose "type" extra depends on the caller's "activityType" extra, then closes the
 * screen. On failure it shows the service's message. The login button is disabled while a request
 * is pending and re-enabled on error, so repeated taps don't send duplicate requests.
 */
package com.zalredor.drwgh.procuratorate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.my.login.UserLoginService;
import com.zalredor.util.FunShowMessage;
import com.zalredor.view.MyTextView;

public class JCYLoginActivity extends BaseActivity {
    @BindView(R.id.back_image)
    Button backImage;
    @BindView(R.id.activity_title)
    MyTextView activityTitle;
    @BindView(R.id.edt_user_account)
    EditText edtUserAccount;
    @BindView(R.id.edt_user_pwd)
    EditText edtUserPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    private UserLoginService userLoginService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_jcy_login);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. initView must follow both because it writes to activityTitle.
        ButterKnife.bind(this);
        initView();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerStatus.HANDLE_SUCCESS:
                    // 登录成功，设置返回结果
                    // 判断从什么界面跳转过来

                    String strType = getIntent().getExtras().getString("activityType","");

                    // Callers "renda" and "jianchayuan" get type 1 and "My" gets type 2. "jubao"
                    // or any other value sets no result, but the screen still finishes below.
                    switch (strType) {
                        case "renda":
                            // 从人大那边跳转过来
                            Intent intent = new Intent();
                            //把返回数据存入Intent
                            intent.putExtra("type", 1);
                            //设置返回数据
                            setResult(RESULT_OK, intent);
                            break;
                        case "jubao":
                            break;
                        case "jianchayuan":
                            // 从检察院那边跳转过来
                            Intent intent2 = new Intent();
                            //把返回数据存入Intent
                            intent2.putExtra("type", 1);
                            //设置返回数据
                            setResult(RESULT_OK, intent2);
                            break;
                        case "My":
                            // 从我的界面跳转过来
                            Intent intent3 = new Intent();
                            //把返回数据存入Intent
                            intent3.putExtra("type", 2);
                            //设置返回数据
                            setResult(RESULT_OK, intent3);
                            break;
                    }
                    finish();
                    break;
                case HandlerStatus.HANDLE_ERROR:
                    FunShowMessage.showMessageToast(getApplicationContext(), userLoginService.getMessage());
                    // Re-enables the button that login disabled, so the user can try again.
                    btnLogin.setEnabled(true);
                    break;
            }
        }
    };

    private void initView() {
        activityTitle.setText("登录ཐོ་འཇུག་");
        userLoginService = new UserLoginService(handler);
    }

    public void activityBack(View view) {
        finish();
    }

    public void login(View view) {
        if(check()) {
            // 设置按钮不可点击，避免用户重复操作
            btnLogin.setEnabled(false);
            // 登录处理

            // 获取传递的值
            String userAccount = edtUserAccount.getText().toString().trim();
            String userPwd = edtUserPwd.getText().toString().trim();

            userLoginService.login(userAccount, userPwd, "jcylogin");
        }else{
            // 设置按钮可点击
            btnLogin.setEnabled(true);
        }
    }

    /**
     * Input is trimmed before testing, so a field holding only spaces counts as empty. The account
     * is checked first, so with both fields empty only its toast shows and it gets the focus.
     */
    private boolean check() {
        // 检查用户名密码是否已输入
        // 检查用户名是否已输入
        if (edtUserAccount.getText().toString().trim().equals("")) {
            edtUserAccount.requestFocus();
            FunShowMessage.showMessageToast(getApplicationContext(), "登录名不能为空！");
            return false;
        }
        // 检查密码是否已输入
        if (edtUserPwd.getText().toString().trim().equals("")) {
            edtUserPwd.requestFocus();
            FunShowMessage.showMessageToast(getApplicationContext(), "密码不能为空！");
            return false;
        }

        return true;
    }
}
