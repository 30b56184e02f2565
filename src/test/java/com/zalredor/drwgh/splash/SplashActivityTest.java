package com.zalredor.drwgh.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.main.MainActivity1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J01/J02: the launcher starts SplashActivity, which reaches MainActivity1 with its three pages. */
public class SplashActivityTest extends JobTest {

    @Test
    public void launcherReachesMainShellWithThreePages() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalredor.drwgh");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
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
}
