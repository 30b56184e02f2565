/*
 * Reaches GreensPriceActivity through the third public tile of MainActivity1 and compares its list
 * with APP_NEWS rows of type 蔬菜行情, read straight from the database. It reuses the titles, db and
 * pull helpers from HomeFeedTest and grid from FunctionViewTest, so paging, refresh and row
 * opening are checked the same way as on the home page.
 */
package com.zalredor.drwgh.greens;

import static com.zalredor.drwgh.main.FunctionViewTest.grid;
import static com.zalredor.drwgh.main.HomeFeedTest.db;
import static com.zalredor.drwgh.main.HomeFeedTest.pull;
import static com.zalredor.drwgh.main.HomeFeedTest.titles;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.main.MainActivity1;
import com.zalredor.util.ProUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** GreensPriceActivity, opened by the 市场行情 tile, lists that type's rows with load more and refresh. */
public class GreensPriceActivityTest extends JobTest {
    /**
     * Rows come newest first, as in the list; adding a limit 10 suffix gives the first page.
     */
    private static final String ROWS = "select TITLE from APP_NEWS where TYPE=? order by CREATE_DATE desc";

    @Test
    public void listsRowsOfTheTypeLoadsMoreRefreshesAndOpensARow() throws Exception {
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        grid(main, R.id.gridlayout).getChildAt(2).performClick();
        GreensPriceActivity a = Robolectric.buildActivity(GreensPriceActivity.class, nextStarted(main)).setup().get();
        assertEquals("市场行情ཚོང་ར་", ((TextView) a.findViewById(R.id.activity_title)).getText().toString());
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> titles(list).size() == 10);
        assertEquals(db(ROWS + " limit 10", "蔬菜行情"), titles(list));
        // The selection is moved near the end again on every check, so reaching the end is retried
        // until the list grows past its first ten rows. After that the list must equal every row
        // of the type.
        waitFor(() -> {
            list.setSelection(list.getCount() - 2);
            return titles(list).size() > 10;
        });
        assertEquals(db(ROWS, "蔬菜行情"), titles(list));
        list.setSelection(0);
        waitFor(() -> true);
        // Pulling down from the top refreshes the list back to the first ten rows.
        pull(a.findViewById(R.id.xrefreshview));
        waitFor(() -> titles(list).size() == 10);
        assertEquals(db(ROWS + " limit 10", "蔬菜行情"), titles(list));

        // The expected page is the Server.Address_Manage value from ServerConfig.properties, then
        // the template path, then the HTMLURL of the top row's title.
        list.getChildAt(0).performClick();
        assertEquals(ProUtil.getProperties("assets/ServerConfig.properties").getProperty("Server.Address_Manage")
                + "/file/template/news_show_template.html?htmlurl=" + row("select HTMLURL from APP_NEWS where TITLE=?",
                titles(list).get(0)).getString("HTMLURL"), nextStarted(a).getStringExtra("htmlurl"));
    }
}
