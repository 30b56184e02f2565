/*
 * Robolectric tests for UserLoginActivity, driven through `login`, which types into both boxes and
 * taps login. A right account with a tile extra must store the user in Owner, open that tile's
 * screen, set result 1 and finish. From the My page it must set result 2 and open nothing. Empty
 * fields, a wrong password and a gateway reply that is not JSON must each leave the user logged
 * out. In the last two cases the login button must become tappable again.
 */
package com.zalredor.drwgh.my.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.mdjf.ActionActivity;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.notification.NotificationActivity;
import com.zalredor.drwgh.ysbsj.AlreadyInputActivity;
import com.zalredor.util.ProUtil;
import com.zalredor.web.ServletService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in, then the screen the tile's extras ask for, or back. */
public class UserLoginActivityTest extends JobTest {

    /** Types the account and password and taps 登录, as the user does. */
    public static UserLoginActivity login(Intent in, String user, String pwd) {
        // Only taps login and returns at once; callers wait for whatever the login request
        // changes.
        UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class, in).setup().get();
        ((EditText) a.findViewById(R.id.edt_user_account)).setText(user);
        ((EditText) a.findViewById(R.id.edt_user_pwd)).setText(pwd);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void rightAccountHoldsUserAndOpensTheAskedScreen() throws Exception {
        // Index i of next pairs with index i of tile, so "tongzhi" must lead to
        // NotificationActivity.
        Class<?>[] next = {ActionActivity.class, NotificationActivity.class, AlreadyInputActivity.class};
        String[] tile = {"shijian", "tongzhi", "geren"};
        for (int i = 0; i < tile.length; i++) {
            // Clears the held user before each round, so every login has to store the user again.
            Owner.initUser();
            // The tile extra uses its own name as both key and value, alongside type "fun".
            UserLoginActivity a = login(new Intent().putExtra(tile[i], tile[i]).putExtra("type", "fun"), "mz08", "123456");
            assertEquals(next[i].getName(), nextStarted(a).getComponent().getClassName());
            // Result 1 marks a login made from a tile; the My page case below expects 2.
            assertEquals(1, shadowOf(a).getResultCode());
            assertTrue(a.isFinishing());
        }
        assertEquals(row("select ID from GL_WGHJST where DLM=?", "mz08").getString("ID"), Owner.getValue("ID"));
        assertEquals("达娃", Owner.getValue("WGYXM"));
        // from the My page: back to it
        UserLoginActivity a = login(new Intent().putExtra("my", "my"), "mz08", "123456");
        waitFor(a::isFinishing);
        assertEquals(2, shadowOf(a).getResultCode());
        // From the My page the screen only returns and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyFieldOrWrongPasswordOrAReplyNotJsonGivesItsMessage() {
        login(new Intent(), "", "123456");
        assertEquals("登录名不能为空！", ShadowToast.getTextOfLatestToast());
        // A password of only a space counts as empty.
        login(new Intent(), "mz08", " ");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        UserLoginActivity a = login(new Intent(), "mz08", "654321");
        // The button is disabled while the request runs, so its re-enabling shows that the reply
        // has been handled.
        waitFor(() -> a.findViewById(R.id.btn_login).isEnabled());
        assertEquals("登录名或密码错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(Owner.isLogin());
        assertFalse(a.isFinishing());
        // a web page in place of the gateway's JSON: the screen hears of it, 登录 can be tapped again
        String page = ProUtil.getProperties("assets/ServerConfig.properties").getProperty("Server.Address_Manage");
        // Points the static service URL at a web page, so the login reply is HTML rather than the
        // expected JSON.
        ReflectionHelpers.setStaticField(ServletService.class, "strUrl", page + "/WebNews/index_edit.html");
        try {
            UserLoginActivity b = login(new Intent(), "mz08", "123456");
            waitFor(() -> b.findViewById(R.id.btn_login).isEnabled());
        } finally {
            // Reset in finally so that later tests never keep the page URL after a failure.
            ReflectionHelpers.setStaticField(ServletService.class, "strUrl", "");
        }
        assertFalse(Owner.isLogin());
    }
}
