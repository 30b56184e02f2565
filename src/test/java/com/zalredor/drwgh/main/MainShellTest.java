/*
 * Checks that MainActivity1's three pages stay in step with the title and the tab icons, whether
 * chosen by tab button or by swipe, and after results from two started screens. shows() asserts
 * the pager's current item, the title text and the drawable of one tab icon. swipeLeft() drags
 * across the pager to move one page right. After a result the pager holds a new adapter object,
 * and the page then selected is checked.
 */
package com.zalredor.drwgh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Tabs and swipes of MainActivity1 switch Home / Function / My; results 1 and 2 rebuild and reselect. */
public class MainShellTest extends JobTest {

    @Test
    public void tabsSwipesAndResultsSwitchPages() {
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        ViewPager pager = main.findViewById(R.id.id_viewpage);
        main.findViewById(R.id.id_tab_frd).performClick();
        shows(main, 2, "我ངས་", R.id.id_tab_frd_img, R.drawable.tab_3_pressed);
        main.findViewById(R.id.id_tab_weixin).performClick();
        shows(main, 0, "社会治理བཅོས་སྐྱོང་", R.id.id_tab_weixin_img, R.drawable.tab_1_pressed);
        swipeLeft(pager);
        shows(main, 1, "功能རྩོལ་ནུས་", R.id.id_tab_address_img, R.drawable.tab_2_pressed);
        swipeLeft(pager);
        shows(main, 2, "我ངས་", R.id.id_tab_frd_img, R.drawable.tab_3_pressed);

        // The 天气 tile asks for request 1, from the My page
        PagerAdapter old = pager.getAdapter();
        ((GridLayout) main.findViewById(R.id.gridlayout)).getChildAt(0).performClick();
        // RESULT_OK on this request replaces the adapter and selects page 1.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, null);
        waitFor(() -> true);
        assertNotSame(old, pager.getAdapter());
        shows(main, 1, "功能རྩོལ་ནུས་", R.id.id_tab_address_img, R.drawable.tab_2_pressed);
        // The My page's settings row (logged out: login) asks for request 2
        main.findViewById(R.id.mySetting).performClick();
        // Even RESULT_CANCELED on this request selects page 2 again.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
        shows(main, 2, "我ངས་", R.id.id_tab_frd_img, R.drawable.tab_3_pressed);
    }

    private static void shows(MainActivity1 m, int page, String title, int img, int icon) {
        assertEquals(page, ((ViewPager) m.findViewById(R.id.id_viewpage)).getCurrentItem());
        assertEquals(title, ((TextView) m.findViewById(R.id.activity_title)).getText().toString());
        // The icon is compared by the resource id its drawable was created from; the pressed
        // drawable marks that tab as current.
        assertEquals(icon, shadowOf(((ImageButton) m.findViewById(img)).getDrawable()).getCreatedFromResId());
    }

    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        int w = v.getWidth();
        // At y 100 the finger runs from 10 pixels inside the right edge to x 10, past half the
        // width; for a width of 480 the x values are 470, 420, 240, 20 and 10.
        int[][] moves = {{MotionEvent.ACTION_DOWN, w - 10}, {MotionEvent.ACTION_MOVE, w - 60},
                {MotionEvent.ACTION_MOVE, w / 2}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 10}};
        for (int[] m : moves) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, m[0], m[1], 100, 0));
        }
        waitFor(() -> true);
    }
}
