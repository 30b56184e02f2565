/*
 * Tests the notice list. open logs a user in, builds NotificationActivity and waits until its
 * ListView has rows. The list shows ten notices first and fetches more when a scroll ends at the
 * bottom; a footer's content hides once the last page is in. Tapping a row sets ISREAD to 1 in
 * PRO_NOTICE_RECEIVER, clears the row's unread mark and opens WebViewNotificationActivity. There
 * the 上报 button either passes the notice's subject on to MdjfInputsActivity or is hidden when SFSB
 * is 否. The list field is set by each open call, and the helpers read it.
 */
package com.zalredor.drwgh.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.mdjf.input.MdjfInputsActivity;
import com.zalredor.drwgh.webview.WebViewNotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The 指令 tile's NotificationActivity lists the user's notices; a row opens its page and 上报. */
public class NotificationActivityTest extends JobTest {

    /**
     * Set only by open; rows, unreadMark and scrollToEnd need open to have run first.
     */
    private ListView list;

    private NotificationActivity open(String dlm) throws Exception {
        loginAs(dlm);
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        list = a.findViewById(R.id.listView);
        waitFor(() -> list.getCount() > 0);
        return a;
    }

    private int rows() {
        // Leaves out footer views such as the loading footer, so that ten notices count as 10 and
        // not as getCount's total.
        return list.getCount() - list.getFooterViewsCount();
    }

    private boolean unreadMark(int position) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so it
        // works for positions scrolled out of view.
        return list.getAdapter().getView(position, null, list)
                .findViewById(R.id.notification_image).getVisibility() == View.VISIBLE;
    }

    /** Scrolls to the last row and ends the scroll there, as a fling to the bottom does. */
    private void scrollToEnd() {
        // Selecting the last position scrolls there, and 100 ms of looper time lets the layout
        // settle.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Robolectric does not fling, so the test calls the scroll listener's idle callback
        // itself; that callback is what asks for the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void noticesPageMarkReadAndOpenReport() throws Exception {
        NotificationActivity a = open("mz01");
        // mz01's first page holds ten notices; the fifth is unread and the sixth already read.
        assertEquals(10, rows());
        assertTrue(unreadMark(4));
        assertFalse(unreadMark(5));
        scrollToEnd();
        // The second page adds two notices, for 12 in all. That is fewer than a full page, so the
        // list has reached its end.
        waitFor(() -> rows() == 12);
        scrollToEnd(); // the last page: no further request
        assertEquals(View.INVISIBLE, list.findViewById(R.id.footer_content).getVisibility());

        try {
            list.performItemClick(null, 0, 0);
            Intent web = nextStarted(a);
            // Row 0 is receiver row ID 1, and its read flag is written through the server, so the
            // test polls the table.
            waitFor(() -> isRead(1));
            assertFalse(unreadMark(0));
            assertEquals(WebViewNotificationActivity.class.getName(), web.getComponent().getClassName());
            WebViewNotificationActivity w = Robolectric.buildActivity(WebViewNotificationActivity.class, web).setup().get();
            View report = w.findViewById(R.id.activity_done);
            assertEquals(View.VISIBLE, report.getVisibility());
            report.performClick();
            Intent input = nextStarted(w);
            assertEquals(MdjfInputsActivity.class.getName(), input.getComponent().getClassName());
            // The report screen gets the notice ID and the subject's number, name, ID number and
            // type, all taken from the notice.
            assertEquals("1", input.getStringExtra("NOTICEID"));
            assertEquals("632626001", input.getStringExtra("BFDXBH"));
            assertEquals("桑吉", input.getStringExtra("BFDXXM"));
            assertEquals("632626196505120011", input.getStringExtra("BFDXSFZH"));
            assertEquals("帮扶对象", input.getStringExtra("TYPE"));
            // The web page finishes once it has handed off to the report screen.
            assertTrue(w.isFinishing());
        } finally {
            // Puts receiver row 1 back to unread even if an assertion failed, so other tests and
            // reruns see the starting data.
            sql("update PRO_NOTICE_RECEIVER set ISREAD=? where ID=?", "0", 1);
        }
    }

    @Test
    public void noticeWithoutReportHidesReport() throws Exception {
        NotificationActivity a = open("mz01");
        list.performItemClick(null, 7, 7); // 牧长例会通知, SFSB 否, already read
        Intent web = nextStarted(a);
        // SFSB travels in the intent, and the web screen decides from it whether to show the
        // report button.
        assertEquals("否", web.getStringExtra("SFSB"));
        WebViewNotificationActivity w = Robolectric.buildActivity(WebViewNotificationActivity.class, web).setup().get();
        assertEquals(View.GONE, w.findViewById(R.id.activity_done).getVisibility());
    }

    /**
     * Turns row's checked exception into an AssertionError, so the method can be called without a
     * throws clause and a database failure still fails the test.
     */
    private static boolean isRead(int id) {
        try {
            return row("select ISREAD from PRO_NOTICE_RECEIVER where ID=?", id).getString("ISREAD").equals("1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
