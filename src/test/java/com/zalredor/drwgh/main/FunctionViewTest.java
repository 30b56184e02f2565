/*
 * Checks the function page of MainActivity1 by clicking every tile in both grids and recording
 * which screen each tile starts, with what extras. Logged out, three work tiles in gridlayout1
 * start UserLoginActivity with a marker extra and type=fun. Logged in, they open their own
 * screens, and tile 2's badge shows the unread count from PRO_NOTICE_RECEIVER. grid() finds the
 * FunctionView among the pager's children, so it works whichever page is showing; other screen
 * tests reuse it.
 */
package com.zalredor.drwgh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.temp.TempActivity;
import com.zalredor.util.ProUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

/** The function page of MainActivity1: public tiles, work tiles (login first when logged out), 签到, badge. */
public class FunctionViewTest extends JobTest {

    @Test
    public void loggedOutTilesOpenTheirScreensOrLogin() {
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        String addr = ProUtil.getProperties("assets/ServerConfig.properties").getProperty("Server.Address_Manage");
        // open() strips titles, so each entry is the simple class name followed by the remaining
        // extras in key order.
        assertEquals(Arrays.asList("TempActivity {}",
                "WebViewActivity {htmlurl=http://www.qhjt.gov.cn/Search.aspx?keywords=达日}",
                "GreensPriceActivity {type=蔬菜行情}", "GreensPriceActivity {type=法律宣传}",
                "WebViewActivity {htmlurl=" + addr + "/WebNews/index_edit.html}"), open(main, R.id.gridlayout));
        assertEquals(Arrays.asList("UserLoginActivity {shijian=shijian, type=fun}",
                "UserLoginActivity {tongzhi=tongzhi, type=fun}", "UserLoginActivity {geren=geren, type=fun}",
                "CountyActivity {}", "ProcuratorateActivity {}"), open(main, R.id.gridlayout1));
    }

    @Test
    public void loggedInWorkTilesOpenScreensSignInOnlyForFirstRankBadgeCountsUnread() throws Exception {
        loginAs("mz01");
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
        // The unread count for WGYID 1 is taken from the database and compared as text with the
        // badge.
        String unread = row("select count(*) N from PRO_NOTICE_RECEIVER where ISREAD=? and WGYID=?", "0", 1).getString("N");
        waitFor(() -> badge(main, 2).isShowBadge());
        assertEquals(unread, badge(main, 2).getBadgeViewHelper().getBadgeText());
        // Tile 1 shows no badge.
        assertFalse(badge(main, 1).isShowBadge());
        assertEquals(Arrays.asList("AttenceActivity {}", "ActionActivity {}", "NotificationActivity {}",
                "AlreadyInputActivity {}", "CountyActivity {}", "ProcuratorateActivity {}"), open(main, R.id.gridlayout1));

        // For the second user, tile 0 reads 事件上报 instead of the tile that opened AttenceActivity
        // above.
        loginAs("mz02");
        GridLayout other = grid(Robolectric.buildActivity(MainActivity1.class).setup().get(), R.id.gridlayout1);
        assertEquals("事件上报", ((TextView) other.getChildAt(0).findViewById(R.id.grid_text)).getText());
    }

    @Test
    public void viewFromALayoutOpensScreensForResult() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A FunctionView inflated from an attribute set inside a plain Activity starts its screens
        // for a result, as the for-result intent shows.
        FunctionView view = new FunctionView(a, Robolectric.buildAttributeSet().build());
        ((GridLayout) view.findViewById(R.id.gridlayout)).getChildAt(0).performClick();
        assertEquals(TempActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static BGABadgeImageView badge(MainActivity1 main, int tile) {
        // The badge view is the grid_image of a tile in gridlayout1.
        return grid(main, R.id.gridlayout1).getChildAt(tile).findViewById(R.id.grid_image);
    }

    public static GridLayout grid(MainActivity1 main, int id) {
        ViewPager pager = main.findViewById(R.id.id_viewpage);
        // The FunctionView's place among the pager's children is not assumed; children are scanned
        // until one is a FunctionView.
        int i = 0;
        while (!(pager.getChildAt(i) instanceof FunctionView)) i++;
        return pager.getChildAt(i).findViewById(id);
    }

    /** Clicks each tile: the screen it starts and its extras, titles left out. */
    private static List<String> open(MainActivity1 main, int id) {
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid(main, id).getChildCount(); i++) {
            grid(main, id).getChildAt(i).performClick();
            Intent it = nextStarted(main);
            // A TreeMap sorts extras by key, so the text does not depend on Bundle order, for
            // example {shijian=shijian, type=fun}.
            TreeMap<String, Object> extras = new TreeMap<>();
            if (it.getExtras() != null) {
                for (String k : it.getExtras().keySet()) extras.put(k, it.getExtras().get(k));
            }
            // Title extras are dropped so that entries compare only the screen and its data.
            extras.keySet().removeAll(Arrays.asList("title", "title_text"));
            String c = it.getComponent().getClassName();
            // Only the part after the last dot of the class name is kept.
            opened.add(c.substring(c.lastIndexOf('.') + 1) + " " + extras);
        }
        return opened;
    }
}
