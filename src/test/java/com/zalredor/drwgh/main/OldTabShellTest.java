/*
 * Checks the older MainActivity, whose TabHost holds HomeActivity, FunctionActivity and
 * MyActivity, with a user logged in. tab() selects a tab through its radio button, asserts which
 * activity the tab's intent names, and builds that activity from the same intent. Home news is
 * checked against APP_NEWS rows of any type except 蔬菜行情, and the function grid against the unread
 * count and the market tile's extra.
 */
package com.zalredor.drwgh.main;

import static com.zalredor.drwgh.main.HomeFeedTest.db;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.function.FunctionActivity;
import com.zalredor.drwgh.greens.GreensPriceActivity;
import com.zalredor.drwgh.home.HomeActivity;
import com.zalredor.drwgh.my.MyActivity;
import com.zalredor.drwgh.my.MySetting;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The older tab shell MainActivity with HomeActivity, FunctionActivity and MyActivity. */
public class OldTabShellTest extends JobTest {

    @Test
    public void eachTabWorks() throws Exception {
        loginAs("mz01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, R.id.main_tab_home, HomeActivity.class);
        ListView news = home.findViewById(R.id.listView);
        // Checks start only once the news adapter is set and the weather text is filled.
        waitFor(() -> news.getAdapter() != null && text(home, R.id.tv_wendu).length() > 0);
        assertEquals("湿度45%", text(home, R.id.tv_sd));
        List<String> titles = new ArrayList<>();
        // The adapter here is read directly, without unwrapping a header adapter as
        // HomeFeedTest.titles does.
        for (int i = 0; i < news.getAdapter().getCount(); i++) titles.add((String) ((Map<?, ?>) news.getAdapter().getItem(i)).get("title"));
        assertEquals(db("select TITLE from APP_NEWS where TYPE<>? order by CREATE_DATE desc limit 10", "蔬菜行情"), titles);

        View fun = tab(main, R.id.main_tab_function, FunctionActivity.class);
        GridView grid = fun.findViewById(R.id.gview);
        String unread = row("select count(*) N from PRO_NOTICE_RECEIVER where ISREAD=? and WGYID=?", "0", 1).getString("N");
        // getView is called afresh on each check; item 5's tips view becomes visible once the
        // unread count has arrived.
        waitFor(() -> grid.getAdapter().getView(5, null, grid).findViewById(R.id.rly_tips).getVisibility() == View.VISIBLE);
        assertEquals(unread, text(grid.getAdapter().getView(5, null, grid), R.id.tips_text));
        assertEquals("签到", text(grid.getAdapter().getView(0, null, grid), R.id.grid_text));
        // No view is passed, and only position 3 is used; it starts GreensPriceActivity with type
        // 蔬菜行情.
        grid.performItemClick(null, 3, 3);
        Intent market = nextStarted(main);
        assertEquals(GreensPriceActivity.class.getName() + "蔬菜行情", market.getComponent().getClassName() + market.getStringExtra("type"));

        View my = tab(main, R.id.main_tab_my, MyActivity.class);
        assertEquals(2, main.getTabHost().getCurrentTab()); // each tab is added once, not again on resume
        assertEquals("才让", text(my, R.id.my_name));
        my.findViewById(R.id.mySetting).performClick();
        assertEquals(MySetting.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** Picks the tab by its radio button and starts the activity its tab holds (Robolectric's TabHost only keeps it). */
    private static View tab(MainActivity main, int radio, Class<? extends Activity> c) {
        main.findViewById(radio).performClick();
        Intent i = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // The decor view is returned so callers can find any view of the built activity.
        return Robolectric.buildActivity(c, i).setup().get().getWindow().getDecorView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
