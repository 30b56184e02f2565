/*
 * Robolectric tests for the My page and the MySetting screen. The first logs in, turns the main
 * pager to its third page and waits for the name and the Glide avatar. It then records the
 * services MainActivity1 started as running on the ActivityManager shadow, opens each settings
 * screen in turn and logs out. Logging out must stop AlarmService then PollingService, clear the
 * login, open a login screen and finish. The second checks that the intent's "type" picks which
 * login screen log out opens.
 */
package com.zalredor.drwgh.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.main.MainActivity1;
import com.zalredor.drwgh.my.login.UserLoginActivity;
import com.zalredor.drwgh.my.myinfo.MySettingInfo;
import com.zalredor.drwgh.procuratorate.JCYLoginActivity;
import com.zalredor.drwgh.service.location.AlarmService;
import com.zalredor.drwgh.service.notice.PollingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The My page, its settings rows, and log out. */
public class MySettingTest extends JobTest {

    /**
     * Returns the class name of the next activity the given one started, as recorded by its
     * shadow.
     */
    private static String next(android.app.Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    /**
     * Passes a null view the way a click handler would receive it, confirms the dialog, then idles
     * the main looper so that work posted by the confirmation runs before the caller checks.
     */
    private static MySetting logOut(MySetting s) {
        s.loginout(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    @Test
    public void myPageShowsUserAndSettingsOpenTheirScreensAndLogOut() throws Exception {
        loginAs("mz01");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        ((ViewPager) main.findViewById(R.id.id_viewpage)).setCurrentItem(2);
        // The third page's views exist only after the pager has built that page, so the lookup is
        // retried until it finds one.
        waitFor(() -> main.findViewById(R.id.my_name) != null);
        assertEquals("才让", ((TextView) main.findViewById(R.id.my_name)).getText().toString());
        ImageView head = main.findViewById(R.id.my_head_image);
        // Glide shows the avatar as a TransitionDrawable, and its second layer becomes a
        // GlideDrawable once the load has finished.
        waitFor(() -> head.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) head.getDrawable()).getDrawable(1) instanceof GlideDrawable);
        // the device lists the services MainActivity1 started
        List<RunningServiceInfo> running = new ArrayList<>();
        // Drains every service the app has started and wraps each in a RunningServiceInfo. Code
        // that asks the ActivityManager which services are running then sees them, and this is
        // what lets log out stop them.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            running.add(new RunningServiceInfo());
            running.get(running.size() - 1).service = i.getComponent();
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);

        main.findViewById(R.id.mySetting).performClick();
        // Builds MySetting from the exact intent MainActivity1 started, so any extras it passes
        // are kept.
        MySetting set = Robolectric.buildActivity(MySetting.class, nextStarted(main)).setup().get();
        set.setMyInfo(null);
        assertEquals(MySettingInfo.class.getName(), next(set));
        set.showOpinion(null);
        MySettingOpinion op = Robolectric.buildActivity(MySettingOpinion.class, nextStarted(set)).setup().get();
        // Submitting the opinion must thank the user by toast and close that screen.
        op.submit(null);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(op.isFinishing());
        set.showAboutUs(null);
        MySettingAboutUs about = Robolectric.buildActivity(MySettingAboutUs.class, nextStarted(set)).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        logOut(set);
        assertFalse(Owner.isLogin());
        // The stopped services are checked in order: AlarmService first, then PollingService.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(PollingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(UserLoginActivity.class.getName(), next(set));
        assertTrue(set.isFinishing());
    }

    @Test
    public void logOutWithoutOrWithJcyTypeOpensItsLogin() throws Exception {
        loginAs("mz01");
        // With no "type" extra, log out opens UserLoginActivity.
        assertEquals(UserLoginActivity.class.getName(), next(logOut(Robolectric.buildActivity(MySetting.class).setup().get())));
        Intent jcy = new Intent().putExtra("type", "jcy");
        // type "jcy" sends log out to JCYLoginActivity instead.
        assertEquals(JCYLoginActivity.class.getName(), next(logOut(Robolectric.buildActivity(MySetting.class, jcy).setup().get())));
    }
}
