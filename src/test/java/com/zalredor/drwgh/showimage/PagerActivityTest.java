/*
 * Checks the delete action in the image and video pagers that MdjfInputActivity opens from its
 * thumbnail rows. The test fills the input screen with two photos, two videos and two voice
 * recordings through ActionActivityTest helpers. deleteFirst then runs the same round for each
 * row: it opens the pager from the second thumbnail, moves to page 0, confirms the delete, hands
 * the result back and checks that only the other item is left. Voice recordings reuse
 * VideoPagerActivity and its video_id result key.
 */
package com.zalredor.drwgh.showimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.mdjf.ActionActivityTest;
import com.zalredor.drwgh.mdjf.input.MdjfInputActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** A thumbnail opens its pager; 删除 returns the shown index and the input screen drops that item. */
public class PagerActivityTest extends JobTest {

    /** Taps the thumbnail, checks the pager's pages, shows page 0, deletes it and hands the result back. */
    private static void deleteFirst(MdjfInputActivity in, int list, Class<? extends Activity> pager, String key) {
        LinearLayout items = in.findViewById(list);
        // Child 1 is the second thumbnail, so the pager opens on the second of two pages.
        items.getChildAt(1).performClick();
        Intent open = shadowOf(in).getNextStartedActivityForResult().intent;
        // The second URL is the one that must survive deleting page 0.
        String kept = open.getStringArrayListExtra("image_urls").get(1);
        Activity p = Robolectric.buildActivity(pager, open).setup().get();
        TextView indicator = p.findViewById(R.id.indicator);
        assertEquals("2/2", indicator.getText().toString());
        ((ViewPager) p.findViewById(R.id.pager)).setCurrentItem(0);
        // Moving to page 0 must update the indicator, which counts from one.
        assertEquals("1/2", indicator.getText().toString());
        p.findViewById(R.id.activity_done).performClick();
        // The delete asks for confirmation first; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(p::isFinishing);
        // The result holds the index of the page shown when delete was pressed, here 0.
        assertEquals(0, shadowOf(p).getResultIntent().getIntExtra(key, -1));
        // Feeds the pager's result back to the input screen, which drops the item at that index.
        shadowOf(in).receiveResult(open, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals(1, items.getChildCount());
        items.getChildAt(0).performClick();
        // The remaining thumbnail now opens a pager holding only the kept URL.
        assertEquals(Arrays.asList(kept), shadowOf(in).getNextStartedActivityForResult().intent.getStringArrayListExtra("image_urls"));
    }

    @Test
    public void deleteInEachPagerDropsThatItem() throws Exception {
        // Starts the app state the ActionActivityTest helpers need before the input screen is
        // opened.
        ActionActivityTest.startApp();
        MdjfInputActivity in = ActionActivityTest.open(R.id.tv_bfdx);
        for (String n : Arrays.asList("p1.jpg", "p2.jpg")) ActionActivityTest.add(in, R.id.btn_addImage, R.id.choose_xc, n);
        for (String n : Arrays.asList("v1.mp4", "v2.mp4")) ActionActivityTest.add(in, R.id.btn_addVideo, R.id.choose_xc, n);
        // Two recordings go into the voice row, so it also holds two items before the delete.
        for (int i = 0; i < 2; i++) ActionActivityTest.record(in, 9000);
        deleteFirst(in, R.id.LinearLayout_Image, ImagePagerActivity.class, "image_id");
        deleteFirst(in, R.id.LinearLayout_Video, VideoPagerActivity.class, "video_id");
        deleteFirst(in, R.id.LinearLayout_Voice, VideoPagerActivity.class, "video_id");
    }
}
