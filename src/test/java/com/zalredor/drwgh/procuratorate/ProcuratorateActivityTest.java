/*
 * Tests the procuratorate portal: a three-tab bottom bar kept in step with a view pager, a banner,
 * a news list and a grid of six tiles. Tiles 0 to 2 open ItemTypeNewsActivity for their category.
 * Without a JCY login, tile 3 and the my-info button start JCYLoginActivity for a result. login
 * fills that screen and, given the right password, hands its result back to the portal. Each test
 * builds its own portal through opened, and the helpers share no state. The tests also cover
 * pull-to-refresh, a reply that lands after the portal is destroyed, the login's error toasts and
 * the my tab.
 */
package com.zalredor.drwgh.procuratorate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.my.MySetting;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.webview.WebViewActivity;
import com.zalredor.util.ImageCacheUtil;
import com.zalredor.view.Kanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The 检察院 tile's portal, its tiles, the JCY login and the my tab. */
public class ProcuratorateActivityTest extends JobTest {

    /**
     * Returns the controller rather than the activity so tests can drive pause, resume and
     * destroy.
     */
    private static ActivityController<ProcuratorateActivity> opened() {
        ImageCacheUtil.init(RuntimeEnvironment.getApplication()); // as MainActivity1, the tile's host, did
        return Robolectric.buildActivity(ProcuratorateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProcuratorateActivity.class)).setup();
    }

    private static ProcuratorateActivity portal() {
        return opened().get();
    }

    private static void tap(Activity a, int tile) {
        GridView grid = a.findViewById(R.id.grid_view);
        // The tile's child view, position and id are all passed, and the position and id share one
        // index.
        grid.performItemClick(grid.getChildAt(tile), tile, tile);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.activity_title)).getText().toString();
    }

    /** Logs in on the JCY screen that a started for its result, and hands the result back. */
    private static JCYLoginActivity login(Activity a, String pwd) {
        // Robolectric records a start-for-result in both its for-result list and its plain list.
        // Popping the plain entry keeps later getNextStartedActivity calls from returning this
        // login intent.
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity(); // the same start, off the plain list
        assertEquals(JCYLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        JCYLoginActivity login = Robolectric.buildActivity(JCYLoginActivity.class, next.intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_user_account)).setText("jcy01");
        ((EditText) login.findViewById(R.id.edt_user_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        // Only 123456 is expected to log jcy01 in. Any other password leaves the login screen
        // open, so the caller can read its toast.
        if (pwd.equals("123456")) {
            waitFor(login::isFinishing);
            // Delivers the login screen's result code and data to a's onActivityResult, as if that
            // screen had returned.
            shadowOf(a).receiveResult(next.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        }
        return login;
    }

    @Test
    public void portalBarNewsAndGuideTiles() throws Exception {
        ProcuratorateActivity p = portal();
        AHBottomNavigation bar = p.findViewById(R.id.bottom_navigation);
        AHBottomNavigationViewPager pager = p.findViewById(R.id.bottom_Navigation_ViewPager);
        // Tab and page follow each other in both directions, and the title follows the tab.
        assertEquals(3, bar.getItemsCount());
        bar.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("我的ངའི་", title(p));
        pager.setCurrentItem(1);
        assertEquals(1, bar.getCurrentItem());
        assertEquals("功能རྩོལ་ནུས་", title(p));

        Kanner banner = p.findViewById(R.id.viewpager);
        // The banner's first child is its ViewPager, which has four pages.
        assertEquals(4, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        ListView news = p.findViewById(R.id.listView);
        // The news adapter is set only once the reply arrives, so the poll checks for null before
        // counting the three items.
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 3);
        news.performItemClick(null, 0, 0);
        Intent web = shadowOf(p).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page URL is the news template path followed by the item's HTMLURL column from
        // APP_NEWS.
        assertTrue(web.getStringExtra("htmlurl").endsWith("/file/template/news_show_template.html?htmlurl="
                + row("select HTMLURL from APP_NEWS where TITLE=?", "县检察院开展公益诉讼巡查").getString("HTMLURL")));

        GridView grid = p.findViewById(R.id.grid_view);
        for (int i = 0; i < 6; i++) { // every tile shows its name in full, though the rows differ in height
            View tile = grid.getChildAt(i);
            // Adding the tile's top to the name's bottom inside the tile gives the name's bottom
            // in grid coordinates, which must not pass the grid's height.
            assertTrue(tile.getTop() + tile.findViewById(R.id.txt_countryName).getBottom() <= grid.getHeight());
        }
        String[] guides = {"法律咨询", "办案指南", "检务指南"};
        for (int i = 0; i < 3; i++) {
            tap(p, i);
            Intent next = shadowOf(p).getNextStartedActivity();
            assertEquals(ItemTypeNewsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(guides[i], next.getStringExtra("intentType"));
            // All three guide tiles are checked for their intent, but only 检务指南 is opened and
            // tapped through.
            if (i < 2) continue;
            ItemTypeNewsActivity list = Robolectric.buildActivity(ItemTypeNewsActivity.class, next).setup().get();
            ListView rows = list.findViewById(R.id.listView);
            // 检务指南 has two items; tapping the first opens its page by the HTMLURL of 控告申诉接待须知.
            waitFor(() -> rows.getAdapter().getCount() == 2);
            assertTrue(title(list).startsWith("检务指南"));
            rows.performItemClick(null, 0, 0);
            assertTrue(nextStarted(list).getStringExtra("htmlurl").endsWith("?htmlurl="
                    + row("select HTMLURL from APP_NEWS where TITLE=?", "控告申诉接待须知").getString("HTMLURL")));
        }
    }

    /** Drags the home page down from its top, and lets the scroll offset's poll run. */
    private static void pull(View scroll) {
        // Each entry is action, event time and y. Together they drag from y 200 down to 600 at x
        // 100 over 100 ms, a 400-pixel pull.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0, 200}, {MotionEvent.ACTION_MOVE, 100, 600}, {MotionEvent.ACTION_UP, 100, 600}}) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, e[1], e[0], 100, e[2], 0));
        }
        // Five milliseconds of looper time is enough for the scroll-offset poll to see the pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
    }

    @Test
    public void pullAtTopReloadsNewsAndAReplyAfterLeavingIsDropped() throws Exception {
        ActivityController<ProcuratorateActivity> shown = opened();
        ListView news = shown.get().findViewById(R.id.listView);
        waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 3);
        // A refresh installs a new adapter object, so the test keeps the first one to tell a
        // reload from the original list.
        ListAdapter first = news.getAdapter();
        View scroll = shown.get().findViewById(R.id.scrollView1);
        pull(scroll);
        waitFor(() -> news.getAdapter() != first && news.getAdapter().getCount() == 3);
        pull(scroll); // and the user leaves before the reply
        // The activity is destroyed while the second refresh is still in flight.
        shown.pause().stop().destroy();
        // Sleeping lets the background reply arrive, and idling runs its main-thread callback
        // against the destroyed activity; the test passes only if that callback throws nothing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void caseTilesAskForJcyLoginFirstThenListCases() {
        ProcuratorateActivity p = portal();
        tap(p, 3); // 人大代表
        login(p, "123456");
        // A successful JCY login stores the user's name XM, 周明, in Owner.
        assertEquals("周明", Owner.getValue("XM"));
        // After the login result the portal shows the functions tab, index 1.
        assertEquals(1, ((AHBottomNavigationViewPager) p.findViewById(R.id.bottom_Navigation_ViewPager)).getCurrentItem());

        tap(p, 4); // 监督员
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(CaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("监督员", next.getStringExtra("intentType"));
        CaseActivity cases = Robolectric.buildActivity(CaseActivity.class, next).setup().get();
        ListView rows = cases.findViewById(R.id.listView);
        // The 监督员 list has four cases, and the first row's title joins the case name with its
        // charge in brackets.
        waitFor(() -> rows.getAdapter().getCount() == 4);
        assertTrue(title(cases).startsWith("监督员"));
        TextView first = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_title);
        assertEquals("某丁寻衅滋事案(寻衅滋事)", first.getText());
    }

    @Test
    public void jcyLoginRejectsEmptyFieldsAndWrongPassword() {
        ProcuratorateActivity p = portal();
        tap(p, 3);
        // An empty password is reported first; the account field still holds jcy01 at this point.
        JCYLoginActivity login = login(p, "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edt_user_account)).setText(" ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("登录名不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edt_user_account)).setText("jcy01");
        ((EditText) login.findViewById(R.id.edt_user_pwd)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong-password message comes from the server reply, so the test polls for the toast.
        waitFor(() -> "登录名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves the button usable, the screen open and nobody logged in.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(Owner.isLogin());
    }

    @Test
    public void myTabShowsNameAndOpensSettingsOrLogin() throws Exception {
        ActivityController<ProcuratorateActivity> shown = opened();
        ProcuratorateActivity out = shown.get();
        // Not logged in, the my-info button starts the JCY login for a result instead of settings.
        out.findViewById(R.id.setMyInfo).performClick();
        // Pausing before the login and resuming after its result mirrors the portal being covered
        // and then returning.
        shown.pause(); // under the login screen
        login(out, "123456");
        shown.resume();
        // After this login the portal moves to the my tab, index 2, and shows the name.
        assertEquals(2, ((AHBottomNavigationViewPager) out.findViewById(R.id.bottom_Navigation_ViewPager)).getCurrentItem());
        assertEquals("周明", ((TextView) out.findViewById(R.id.my_name)).getText().toString());

        // A portal built while logged in shows the name straight away.
        ProcuratorateActivity p = portal();
        assertEquals("周明", ((TextView) p.findViewById(R.id.my_name)).getText().toString());
        p.findViewById(R.id.setMyInfo).performClick();
        assertEquals(MySetting.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        p.findViewById(R.id.mySetting).performClick();
        Intent settings = shadowOf(p).getNextStartedActivity();
        assertEquals(MySetting.class.getName(), settings.getComponent().getClassName());
        // The settings screen is told it serves the jcy account type.
        assertEquals("jcy", settings.getStringExtra("type"));
    }
}
