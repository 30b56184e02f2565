/*
 * Drives a button through a countdown: every tick keeps it disabled and shows the whole seconds
 * left, and the finish re-enables it with a retry label. The caller starts it with
 * CountDownTimer.start(); the unused Activity argument is not stored.
 */
package com.zalredor.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时：按钮显示剩余秒数，结束后可重新获取
 */
public class CountTimer extends CountDownTimer {

    private Button button;

    public CountTimer(long millisInFuture, long countDownInterval, Activity activity, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setClickable(false);
        // Integer division truncates, so 59999 ms left shows 59秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setEnabled(true);
        button.setClickable(true);
    }
}
