/*
 * Robolectric tests for changing the password, driven through `change`. It opens the password
 * screen from MySettingInfo, fills the old, new and confirm boxes and taps done. A right change
 * must show the success toast and store the SlpMD5 check code of the new password in DLMM. It is
 * then changed back, and a fresh login with the seed password proves the round trip. Each bad
 * input must give its own toast, leave the screen open and keep the stored password.
 */
package com.zalredor.drwgh.my.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.my.login.UserLoginActivityTest;
import com.zalredor.util.SlpMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Change the password from the profile screen; the next login accepts the new one. */
public class MySettingInfoPwdTest extends JobTest {

    /** Opens 修改密码 from MySettingInfo as the user does, fills the three boxes and taps 完成. */
    private static MySettingInfoPwd change(String old, String pwd, String sure) {
        // Passes a null view as the click handler would, then builds the password screen from the
        // intent that MySettingInfo started.
        MySettingInfo info = Robolectric.buildActivity(MySettingInfo.class).setup().get();
        info.setMyPWD(null);
        MySettingInfoPwd p = Robolectric.buildActivity(MySettingInfoPwd.class, nextStarted(info)).setup().get();
        ((EditText) p.findViewById(R.id.edt_user_oldpwd)).setText(old);
        ((EditText) p.findViewById(R.id.edt_user_newpwd)).setText(pwd);
        ((EditText) p.findViewById(R.id.edt_user_surepwd)).setText(sure);
        p.findViewById(R.id.activity_done).performClick();
        return p;
    }

    @Test
    public void rightOldAndMatchingNewSaveItAndLoginAcceptsIt() throws Exception {
        UserLoginActivityTest.login(new Intent(), "mz11", "123456");
        // The login completes asynchronously, so the change is made only once Owner holds the
        // user.
        waitFor(Owner::isLogin);
        MySettingInfoPwd p = change("123456", "135790", "135790");
        waitFor(p::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        // The password is stored as its SlpMD5 check code, not as plain text.
        assertEquals(SlpMD5.generateCheckCode("135790"), row("select DLMM from GL_WGHJST where DLM=?", "mz11").getString("DLMM"));
        // the stored form lets the same session change it again (back to the seed's)
        p = change("135790", "123456", "123456");
        waitFor(p::isFinishing);
        // Clears the held user so the next login must succeed against the stored password.
        Owner.initUser();
        UserLoginActivityTest.login(new Intent(), "mz11", "123456");
        waitFor(Owner::isLogin);
    }

    @Test
    public void wrongOldOrMismatchGivesItsMessage() throws Exception {
        loginAs("mz11");
        // Each row is old, new, confirm and the toast expected; empty checks come before the
        // old-password and match checks.
        String[][] cases = {{"", "1", "1", "原密码不能为空！"}, {"654321", "1", "1", "原密码错误！"},
                {"123456", "", "1", "新密码不能为空！"}, {"123456", "1", "", "确认密码不能为空！"},
                {"123456", "135790", "135791", "两次输入密码不一致！"}};
        for (String[] c : cases) {
            assertFalse(change(c[0], c[1], c[2]).isFinishing());
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After every rejected case the stored password is still the seed's.
        assertEquals(SlpMD5.generateCheckCode("123456"), row("select DLMM from GL_WGHJST where DLM=?", "mz11").getString("DLMM"));
    }
}
