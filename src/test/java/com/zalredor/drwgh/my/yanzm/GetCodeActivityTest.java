/*
 * Drives the forgot-password flow from the login screen to a working login under Robolectric.
 * GetCodeActivity checks a phone number and starts YanzActivity. YanzActivity masks the number,
 * runs a resend countdown on its code button and checks the typed code. On success it opens
 * MySettingInfoPwd in find mode, which stores the new password. Each screen is built from the
 * intent the one before it started, and row reads the database both for the code that was sent and
 * for the stored password hash. The second test walks the phone checks and the wrong-code
 * messages, including a code made stale by a resend.
 */
package com.zalredor.drwgh.my.yanzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.my.login.UserLoginActivity;
import com.zalredor.drwgh.my.login.UserLoginActivityTest;
import com.zalredor.drwgh.my.myinfo.MySettingInfoPwd;
import com.zalredor.util.SlpMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 忘记密码 -> SMS code -> new password, which the next login accepts. */
public class GetCodeActivityTest extends JobTest {

    /**
     * Sets the text of the EditText with this id; the cast throws ClassCastException if the id
     * names another kind of view.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The resend button is also the countdown display: it is disabled with text ending in 秒 while
     * counting, and enabled again once the count ends.
     */
    private static Button countdown(YanzActivity y) {
        return y.findViewById(R.id.find_code_bt);
    }

    /** The code in the SMS that the stand-in sent last to the phone. */
    private static String sms(String phone) throws Exception {
        // Reads the CODE column of the SMS_CODE row whose SJHM is this phone, so the test types
        // exactly what the server will compare against.
        return row("select CODE from SMS_CODE where SJHM=?", phone).getString("CODE");
    }

    @Test
    public void codeForKnownPhoneOpensNewPasswordThatLoginAccepts() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The next intent started by login must be GetCodeActivity, since that intent is what
        // builds g below.
        login.activityUpdata(null);
        GetCodeActivity g = Robolectric.buildActivity(GetCodeActivity.class, nextStarted(login)).setup().get();
        type(g, R.id.ed_phone, "13800000009");
        g.findViewById(R.id.btn_submit).performClick();
        // A known phone finishes GetCodeActivity and starts the code screen in its place.
        Intent sent = nextStarted(g);
        assertTrue(g.isFinishing());
        assertNull(sent.getStringExtra("code")); // the server keeps it
        YanzActivity y = Robolectric.buildActivity(YanzActivity.class, sent).setup().get();
        // Only the first three and last four digits show: 13800000009 becomes 138****0009.
        assertEquals("138****0009", ((TextView) y.findViewById(R.id.tv_phone)).getText().toString());
        assertFalse(countdown(y).isEnabled());
        assertTrue(countdown(y).getText().toString().endsWith("秒"));
        // Advancing the main looper's clock by 61 seconds runs every countdown tick, so the button
        // must be enabled afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(countdown(y).isEnabled());
        type(y, R.id.ed_code, sms("13800000009"));
        y.findViewById(R.id.btn_submit).performClick();
        Intent find = nextStarted(y);
        // The password screen gets the find type and the ID of mz09, the account that phone
        // 13800000009 belongs to.
        assertEquals(MySettingInfoPwd.class.getName(), find.getComponent().getClassName());
        assertEquals("find", find.getStringExtra("type"));
        assertEquals(row("select ID from GL_WGHJST where DLM=?", "mz09").getString("ID"), find.getStringExtra("ID"));
        MySettingInfoPwd p = Robolectric.buildActivity(MySettingInfoPwd.class, find).setup().get();
        // In find mode the old-password field is hidden, so only the new and confirm fields are
        // filled.
        assertEquals(View.GONE, p.findViewById(R.id.edt_user_oldpwd).getVisibility());
        type(p, R.id.edt_user_newpwd, "246810");
        type(p, R.id.edt_user_surepwd, "246810");
        p.findViewById(R.id.activity_done).performClick();
        // The save completes asynchronously, so the test polls until the screen finishes rather
        // than asserting at once.
        waitFor(p::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        // DLMM holds SlpMD5.generateCheckCode of the plain password, so the expected value is
        // computed the same way.
        assertEquals(SlpMD5.generateCheckCode("246810"), row("select DLMM from GL_WGHJST where DLM=?", "mz09").getString("DLMM"));
        UserLoginActivityTest.login(new Intent(), "mz09", "246810");
        waitFor(Owner::isLogin);
    }

    /**
     * Each phone case must leave the submit button enabled and show its own toast; after a resend,
     * a wrong code starts nothing.
     */
    @Test
    public void badPhoneOrWrongCodeGivesItsMessage() throws Exception {
        GetCodeActivity g = Robolectric.buildActivity(GetCodeActivity.class).setup().get();
        // The cases are an empty field, a seven-digit number and an eleven-digit number that has
        // no account, in that order.
        String[][] cases = {{"", "请输入手机号！"}, {"1380000", "请输入正确的手机号！"}, {"13900000000", "该手机号码未注册！"}};
        for (String[] c : cases) {
            type(g, R.id.ed_phone, c[0]);
            g.findViewById(R.id.btn_submit).performClick();
            // Waiting for submit to be enabled lets the unregistered-number reply arrive before
            // the toast is read; if the button never went disabled, the wait passes at once.
            waitFor(() -> g.findViewById(R.id.btn_submit).isEnabled());
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        type(g, R.id.ed_phone, "13800000009");
        g.findViewById(R.id.btn_submit).performClick();
        YanzActivity y = Robolectric.buildActivity(YanzActivity.class, nextStarted(g)).setup().get();
        // The first code is saved before the resend, to prove later that it no longer matches.
        String old = sms("13800000009");
        y.findViewById(R.id.btn_submit).performClick();
        // The empty-code message is read without waiting, so that check must happen on the main
        // thread before any request.
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        Button submit = y.findViewById(R.id.btn_submit);
        // 654321 is a code that was never sent.
        type(y, R.id.ed_code, "654321");
        submit.performClick();
        waitFor(submit::isEnabled);
        assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
        // after the countdown 重新获取 sends a new code and restarts it; the old code no longer fits
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        countdown(y).performClick();
        // The button turns disabled again only when the new countdown starts, which is the sign
        // that the resend was accepted.
        waitFor(() -> !countdown(y).isEnabled());
        type(y, R.id.ed_code, old);
        submit.performClick();
        waitFor(submit::isEnabled);
        assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
        // Neither rejected code may have opened the password screen.
        assertNull(shadowOf(y).getNextStartedActivity());
    }
}
