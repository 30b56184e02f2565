/*
 * Checks what MainActivity1 starts for a logged-in user, and that it starts nothing without a
 * login. It records AlarmService, then PollingService, as started services. Robolectric only
 * records a startService call, so the test builds each service itself from the recorded intent.
 * AlarmService writes the last known GPS fix, and each later simulated fix, into the
 * SharedPreLocation preferences. PollingService posts a notification counting unread notices, and
 * tapping it reopens MainActivity1 on page 1.
 */
package com.zalredor.drwgh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.main.MainActivity1;
import com.zalredor.drwgh.service.location.AlarmService;
import com.zalredor.drwgh.service.notice.PollingService;
import com.zalredor.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** MainActivity1 starts, for a logged-in user, the location and notice-polling services. */
public class ServicesTest extends JobTest {

    private static Location at(double lng, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        return l;
    }

    private static String stored(String key) {
        // The null default makes an unwritten key fail the equality checks instead of matching an
        // empty string.
        return SharedPreUtil.getValue("SharedPreLocation", key, null);
    }

    @Test
    public void servicesStoreLocationAndPostNoticeOpeningFunctionPage() throws Exception {
        loginAs("mz01");
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions and an enabled GPS provider are set before MainActivity1 is built,
        // so the service can read the fix on create.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This last known fix is what the service must store as soon as it is created.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(99.6512, 33.7534));
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();

        Intent alarm = shadowOf(main).getNextStartedService();
        assertEquals(AlarmService.class.getName(), alarm.getComponent().getClassName());
        // create alone runs the service's setup, and that is where the first fix is stored.
        Robolectric.buildService(AlarmService.class, alarm).create();
        assertEquals("99.6512", stored("CurrentLongitude"));
        assertEquals("33.7534", stored("CurrentLantitude"));
        assertEquals("", stored("CurrentAddrStr")); // Robolectric's geocoder knows no address
        // simulateLocation delivers a new fix to the registered listener, which the service writes
        // asynchronously.
        shadowOf(lm).simulateLocation(at(99.7, 33.8));
        waitFor(() -> "99.7".equals(stored("CurrentLongitude")));
        assertEquals("33.8", stored("CurrentLantitude"));

        Intent polling = shadowOf(main).getNextStartedService();
        assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
        Robolectric.buildService(PollingService.class, polling).create();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // One notification is expected, and its text counts mz01's five unread notices.
        waitFor(() -> nm.size() == 1);
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("您有5条未读通知", shadowOf(n).getContentText().toString());
        // The notification's PendingIntent keeps the intent it would send, and building
        // MainActivity1 from that intent stands in for the tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity1 opened = Robolectric.buildActivity(MainActivity1.class, tap).setup().get();
        // A tap on the notice opens the main screen on its second page, index 1.
        assertEquals(1, ((ViewPager) opened.findViewById(R.id.id_viewpage)).getCurrentItem());
    }

    @Test
    public void noServicesWithoutLogin() {
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        assertNull(shadowOf(main).getNextStartedService());
    }
}
