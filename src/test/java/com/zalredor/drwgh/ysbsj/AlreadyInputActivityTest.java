/*
 * Logs in as a test user and checks AlreadyInputActivity's list. It must show ten rows plus a
 * footer at first and more rows once scrolled to its last row, with dates strictly descending.
 * After a pull-down refresh it must go back to ten rows. The test then opens the first row's
 * details and checks its text. Its image, video and voice attachments must open viewers that offer
 * no 删除. The scroll helper idles briefly so the list's scroll listener can react.
 */
package com.zalredor.drwgh.ysbsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.mdjf.input.MdjfInputTempVoiceActivity;
import com.zalredor.drwgh.showimage.ImagePagerActivity;
import com.zalredor.drwgh.showimage.VideoPagerActivity;
import com.zalredor.util.ImageCacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** The user's events newest first with paging and refresh; a row shows its fields and attachments. */
public class AlreadyInputActivityTest extends JobTest {

    private static String date(ListView list, int i) {
        return (String) ((Map<?, ?>) list.getItemAtPosition(i)).get("create_date");
    }

    private static void scrollTo(ListView list, int i) {
        list.setSelection(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens what tapping the view starts and checks that it offers no 删除. */
    private static void opensToSee(Activity from, View item, Class<?> viewer) {
        item.performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(viewer.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(viewer.asSubclass(Activity.class), i).setup().get();
        assertTrue(a.findViewById(R.id.activity_done).getVisibility() != View.VISIBLE);
    }

    @Test
    public void listsEventsNewestFirstPagesRefreshesAndShowsDetails() throws Exception {
        ImageCacheUtil.init(RuntimeEnvironment.getApplication()); // as the app's start does
        loginAs("mz01");
        AlreadyInputActivity a = Robolectric.buildActivity(AlreadyInputActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 11); // 10 rows and the footer
        scrollTo(list, 9);
        // Scrolling to the tenth row reaches the list's end and loads another page. Thirteen
        // entries means 12 rows and the footer.
        waitFor(() -> list.getAdapter().getCount() == 13);
        // Each of the 12 rows must be strictly older than the one before. The create_date strings
        // compare as text, which orders correctly for this fixed-width date format.
        for (int i = 1; i < 12; i++) assertTrue(date(list, i - 1).compareTo(date(list, i)) > 0);
        scrollTo(list, 0);
        View pull = a.findViewById(R.id.xrefreshview);
        // A down, two moves and an up at y 0, 100, 400 and 400. In the XRefreshView shown, the
        // pull is half the distance, 200, against a threshold of 60 times the display density, so
        // releasing starts a refresh.
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}}) pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 10, m[1], 0));
        // The refresh reloads the first page only, so the count drops back to 10 rows and the
        // footer.
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("2024-05-20 16:00:00", date(list, 0));

        list.getChildAt(0).performClick();
        AlreadyDetailsActivity d = Robolectric.buildActivity(AlreadyDetailsActivity.class, nextStarted(a)).setup().get();
        assertEquals("走访帮扶对象桑吉 桑吉 632626196505120011", ((TextView) d.findViewById(R.id.tv_rwmc)).getText() + " "
                + ((TextView) d.findViewById(R.id.tv_name)).getText() + " " + ((TextView) d.findViewById(R.id.tv_number)).getText());
        LinearLayout images = d.findViewById(R.id.LinearLayout_Image);
        LinearLayout videos = d.findViewById(R.id.LinearLayout_Video);
        LinearLayout voices = d.findViewById(R.id.LinearLayout_Voice);
        // Attachments load asynchronously: two images, one video and one voice clip. The second
        // image is the one tapped below.
        waitFor(() -> images.getChildCount() == 2 && videos.getChildCount() == 1 && voices.getChildCount() == 1);
        opensToSee(d, images.getChildAt(1), ImagePagerActivity.class);
        opensToSee(d, videos.getChildAt(0), VideoPagerActivity.class);
        opensToSee(d, voices.getChildAt(0), MdjfInputTempVoiceActivity.class);
    }
}
