/*
 * Checks the home page of MainActivity1, the pager's child 0: the weather text, the header widths
 * and the news list. The news is compared with APP_NEWS rows of types 达日政法 and 扫黑除恶 read straight
 * from the database. The public static helpers are shared with other screen tests. titles reads
 * the list's own data, db runs a query through JobTest's prepare, and pull sends a synthetic drag.
 * One test renames APP_NEWS so the load fails, then restores the table in finally.
 */
package com.zalredor.drwgh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.webview.WebViewActivity;
import com.zalredor.util.ProUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The home page of MainActivity1: weather line, news newest first, refresh, load more, a row opens its page. */
public class HomeFeedTest extends JobTest {
    /**
     * Rows come newest first, as in the list; adding a limit 10 suffix gives the first page.
     */
    private static final String NEWS = "select TITLE from APP_NEWS where TYPE in (?, ?) order by CREATE_DATE desc";

    @Test
    public void homeShowsWeatherAndNewsAndARowOpensItsPage() throws Exception {
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        View home = ((ViewPager) main.findViewById(R.id.id_viewpage)).getChildAt(0);
        ListView list = home.findViewById(R.id.listView);
        TextView temp = home.findViewById(R.id.tv_wendu);
        // News and weather both arrive after setup, so checks start only once both are filled.
        waitFor(() -> titles(list).size() > 0 && temp.length() > 0);
        assertEquals(" -3℃～ 12℃", temp.getText().toString());
        assertEquals("晴", ((TextView) home.findViewById(R.id.tv_temp_type)).getText().toString());
        assertEquals("湿度45%", ((TextView) home.findViewById(R.id.tv_sd)).getText().toString());
        // The header's pager and weather row are as wide as the list.
        assertEquals(list.getWidth(), home.findViewById(R.id.viewpager).getWidth()); // the header spans the list
        assertEquals(list.getWidth(), home.findViewById(R.id.rel_temp).getWidth());
        assertEquals(db(NEWS + " limit 10", "达日政法", "扫黑除恶"), titles(list));

        // The list has a header, so child 1 is the first news row.
        View row = list.getChildAt(1);
        assertEquals(titles(list).get(0), ((TextView) row.findViewById(R.id.news_list_title)).getText().toString());
        row.performClick();
        Intent web = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page address is Server.Address_Manage, then the template path, then the row's
        // HTMLURL.
        assertEquals(ProUtil.getProperties("assets/ServerConfig.properties").getProperty("Server.Address_Manage")
                + "/file/template/news_show_template.html?htmlurl=/file/news/1.html", web.getStringExtra("htmlurl"));
    }

    @Test
    public void scrollingLoadsToTheEndAndPullingRefreshes() throws Exception {
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        View home = ((ViewPager) main.findViewById(R.id.id_viewpage)).getChildAt(0);
        ListView list = home.findViewById(R.id.listView);
        waitFor(() -> titles(list).size() == 10);
        // The selection is moved near the end again on every check, so reaching the end is retried
        // until the list grows past its first ten rows.
        waitFor(() -> {
            list.setSelection(list.getCount() - 2);
            return titles(list).size() > 10;
        });
        assertEquals(db(NEWS, "达日政法", "扫黑除恶"), titles(list));
        list.setSelection(0);
        waitFor(() -> true);
        pull(home.findViewById(R.id.xrefreshview));
        waitFor(() -> titles(list).size() == 10);
        assertEquals(db(NEWS + " limit 10", "达日政法", "扫黑除恶"), titles(list));
    }

    @Test
    public void failedNewsReplyIsShown() throws Exception {
        // With the table renamed, the news query fails and the toast must name APP_NEWS. The
        // finally block restores the table even when an assertion fails, so later tests still find
        // it.
        sql("alter table APP_NEWS rename to APP_NEWS_OFF");
        try {
            Robolectric.buildActivity(MainActivity1.class).setup();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("APP_NEWS"));
        } finally {
            sql("alter table APP_NEWS_OFF rename to APP_NEWS");
        }
    }

    public static List<String> titles(ListView list) {
        // The list's adapter is a HeaderViewListAdapter, and its wrapped adapter holds only the
        // news items, each a Map with a title key. Headers and the footer are therefore not
        // counted.
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> t = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) t.add((String) ((Map<?, ?>) a.getItem(i)).get("title"));
        return t;
    }

    public static List<String> db(String sql, Object... args) throws Exception {
        List<String> t = new ArrayList<>();
        // Try-with-resources closes both the statement and the result set; only column 1 of each
        // row is collected.
        try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
            while (rs.next()) t.add(rs.getString(1));
        }
        return t;
    }

    /** A pull down from the top of the list, as a finger does. */
    public static void pull(View v) {
        // At x 50 the finger goes down at y 10 and moves to 40 and then 400: a 390-pixel drag
        // downwards, ending with ACTION_UP at 400.
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}};
        for (int[] m : moves) {
            // Each event is stamped 20 ms after the one before; the first argument is read before
            // the assignment in the second.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, m[0], 50, m[1], 0));
        }
    }
}
