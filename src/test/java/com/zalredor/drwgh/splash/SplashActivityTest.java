/*
 * Drives the splash screen under Robolectric and checks where it leads. Started from the package's
 * launch intent, it must in the end start MainActivity1, whose ViewPager then holds three pages.
 * With the Wi-Fi and mobile network info both cleared, it must first show a network warning toast
 * and still move on. Both tests read the activities the splash starts and pass over intents
 * without a component, since a permission request is started before the main screen.
 */
package com.zalredor.drwgh.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.main.MainActivity1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The launcher starts SplashActivity, which reaches MainActivity1 with its three pages. */
public class SplashActivityTest extends JobTest {

    @Test
    public void launcherReachesMainShellWithThreePages() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalredor.drwgh");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        // The splash moves on only after a delay. So the main looper is advanced in 200 ms steps
        // until an intent with a component appears or 20 seconds of wall-clock time pass. On
        // timeout, next may still be null or have no component, and the test fails below.
        long end = System.currentTimeMillis() + 20000;
        while ((next == null || next.getComponent() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(splash).getNextStartedActivity(); // the permission request comes first
        }
        assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class, next).setup().get();
        System.out.println("Started: SplashActivity -> " + main.getClass().getSimpleName());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.id_viewpage)).getAdapter().getCount());
    }

    @Test
    public void withoutNetworkTheSplashMovesOnToMainShell() {
        ShadowConnectivityManager cm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // Clearing the info of both types leaves the splash with no network, the case in which the
        // toast checked below is expected.
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("亲，您的网络可能存在异常，请检查手机的网路功能是否打开！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        do next = nextStarted(splash); while (next.getComponent() == null); // passes over the permission request
        assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
    }
}
