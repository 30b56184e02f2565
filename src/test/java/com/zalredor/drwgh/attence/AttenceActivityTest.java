/*
 * Drives AttenceActivity under Robolectric as a logged-in user and checks its member list, each
 * row's swipe menu, and what the menu's two buttons lead to. open() builds the activity, waits for
 * rows and runs the main looper so rows are laid out. menu() and call() then reach into laid-out
 * rows, so they depend on the list field that open() sets. The first test checks a check-in row
 * written from stored location values, an ACTION_CALL intent, and a further page loaded on scroll.
 * The second checks the call-permission path, and the third an organisation with no members.
 */
package com.zalredor.drwgh.attence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.util.ImageCacheUtil;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.view.PermissionDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The 签到 tile's AttenceActivity lists the organisation's members; the swipe menu checks in and calls. */
public class AttenceActivityTest extends JobTest {

    /**
     * Set by open() and read by menu(), so each test must call open() before menu() or call().
     */
    private ListView list;

    private AttenceActivity open() {
        // The image cache is initialised before the activity is built, as the start-up path does.
        ImageCacheUtil.init(RuntimeEnvironment.getApplication()); // as MainActivity1 does before
        AttenceActivity a = Robolectric.buildActivity(AttenceActivity.class).setup().get();
        list = a.findViewById(R.id.listView);
        // Rows arrive after setup, so the list is used only once it reports at least one row.
        waitFor(() -> list.getCount() > 0);
        // Running the looper lets the list lay out its child views, so getChildAt finds rows.
        layout();
        return a;
    }

    private static void layout() {
        // Advances the main looper's clock by 100 ms and runs the layout and scroll work posted
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The swipe menu of a row, scrolled into view. */
    private ViewGroup menu(int position) {
        list.setSelection(position);
        layout();
        // getChildAt counts only on-screen rows, so the child index is position minus the first
        // visible position; for example position 10 with first visible 6 gives child 4. The row's
        // child 0 is the menu: child 0 of the menu is the check-in button and child 1 the call
        // button.
        return (ViewGroup) ((ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition())).getChildAt(0);
    }

    private Dialog call(int position) {
        // The call button opens a dialog, and its button labelled 确定 is found by text and clicked.
        // The dialog is returned so the caller can check that it closed.
        menu(position).getChildAt(1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> confirm = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        return d;
    }

    @Test
    public void membersPageCheckInWithStoredLocationAndCall() throws Exception {
        // The check-in reads these stored values, which come back as JD, WD and DZ in the stored
        // row.
        SharedPreUtil.putValue("SharedPreLocation", "CurrentLongitude", "99.6512");
        SharedPreUtil.putValue("SharedPreLocation", "CurrentLantitude", "33.7534");
        SharedPreUtil.putValue("SharedPreLocation", "CurrentAddrStr", "达日县吉迈镇");
        loginAs("mz01");
        AttenceActivity a = open();
        // 11 is 10 member rows plus the footer row.
        assertEquals(11, list.getCount()); // 10 members and the footer
        assertEquals("扎西", ((TextView) list.getChildAt(1).findViewById(R.id.wgy_xm)).getText().toString());

        TextView checkIn = (TextView) menu(1).getChildAt(0);
        assertEquals("签到", checkIn.getText().toString());
        checkIn.performClick();
        waitFor(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The newest PRO_ATTENCE row by ID is the one this check-in wrote.
        JSONObject done = row("select * from PRO_ATTENCE order by ID desc");
        assertEquals("2 扎西 1 才让 4258660101 达日县-吉迈镇-赛纳村委 99.6512 33.7534 达日县吉迈镇",
                String.join(" ", done.getString("WGYID"), done.getString("WGYXM"), done.getString("WGZID"),
                        done.getString("WGZXM"), done.getString("ZZBH"), done.getString("ZZMC"),
                        done.getString("JD"), done.getString("WD"), done.getString("DZ")));

        // The permission is granted first, so call() leads straight to the dial intent rather than
        // to a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Dialog d = call(1);
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        // After the call is started, the confirm dialog is no longer showing.
        assertFalse(d.isShowing());

        list.setSelection(10);
        layout();
        // After moving to the last row, the scroll listener is called by hand with the idle state.
        // The count going from 11 to 13 shows that the next page added two rows.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getCount() == 13);
    }

    @Test
    public void callOnlyOnRowsWithPhoneAndAfterPermission() throws Exception {
        loginAs("mz01");
        AttenceActivity a = open();
        // Row 5's menu has a single child, so a row without a phone number gets no call button.
        assertEquals(1, menu(5).getChildCount()); // 多杰 has no phone: 签到 only
        call(1); // not granted: the permission is asked for, no call
        // Without the grant, call() starts only the permission request, and the following null
        // shows that no ACTION_CALL was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // A granted answer brings the toast asking the user to call again.
        a.onRequestPermissionsResult(0, new String[] {Manifest.permission.CALL_PHONE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("授权成功,请重新呼叫！", ShadowToast.getTextOfLatestToast());
        // Empty arrays, as for a cancelled request, make the activity show a PermissionDialog.
        a.onRequestPermissionsResult(0, new String[0], new int[0]); // the request was cancelled
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
    }

    @Test
    public void organisationWithoutMembersShowsEmptyList() throws Exception {
        // The user is a GL_WGHJST row whose ZZBH is replaced by an organisation code that has no
        // member rows.
        Owner.setUser(row("select * from GL_WGHJST where DLM=?", "mz13").put("ZZBH", "4258660102"));
        open();
        // With no members, getCount is 1.
        assertEquals(1, list.getCount()); // the footer only
    }
}
