/*
 * Robolectric tests for the multi-item report screen. The first opens it with the extras a notice
 * passes, checks that the person's name is filled in and locked, then adds a photo, a title and a
 * submit. It reads PRO_SJSB and PRO_SJFJ to check that the notice fields and the picture were
 * stored with the report. The second adds two of each media kind, deletes each first item through
 * its viewer, and checks that the mic records only while held.
 */
package com.zalredor.drwgh.mdjf.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.mdjf.ActionActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A notice's 上报 opens MdjfInputsActivity with the notice's fields; the report is stored against it. */
public class MdjfInputsActivityTest extends JobTest {

    @Test
    public void noticeReportKeepsTheNoticeFields() throws Exception {
        // Starts the app as a launch would, before any screen that depends on its setup is opened.
        ActionActivityTest.startApp();
        loginAs("mz02");
        JSONObject n = row("select * from PRO_NOTICE where ID=?", 1);
        // The extras are copied from the notice row with ID 1, so the form should show that row's
        // person.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MdjfInputsActivity.class) // as WebViewNotificationActivity
                .putExtra("NOTICEID", "1").putExtra("TYPE", n.getString("TYPE")).putExtra("BFDXBH", n.getString("BFDXBH"))
                .putExtra("BFDXXM", n.getString("BFDXXM")).putExtra("BFDXSFZH", n.getString("BFDXSFZH"));
        MdjfInputsActivity in = Robolectric.buildActivity(MdjfInputsActivity.class, i).setup().get();
        EditText name = in.findViewById(R.id.edt_BFDXXM);
        assertEquals("桑吉", name.getText().toString());
        // The name comes from the notice and must not be editable.
        assertFalse(name.isEnabled());
        ActionActivityTest.add(in, R.id.btn_addImage, R.id.choose_xc, "n1.jpg");
        ((EditText) in.findViewById(R.id.edt_RWMC)).setText("测试notice");
        in.findViewById(R.id.btn_submit).performClick();
        waitFor(in::isFinishing);
        JSONObject ev = row("select * from PRO_SJSB where RWMC=?", "测试notice");
        // Joins the five stored columns into one string so that a single assert checks all of
        // them, including TYPE stored under RWLB.
        assertEquals("1帮扶对象632626001桑吉632626196505120011", ev.get("NOTICEID") + "" + ev.get("RWLB")
                + ev.get("BFDXBH") + ev.get("BFDXXM") + ev.get("BFDXSFZH"));
        // The photo added before submitting must be stored as an attachment linked by SJ_ID to the
        // new report's ID.
        assertEquals("图片", row("select FILE_TYPE from PRO_SJFJ where SJ_ID=?", ev.get("ID")).get("FILE_TYPE"));
    }

    @Test
    public void afterADeleteEachItemOpensItsViewerWhereItNowStandsAndTheMicRecordsOnlyWhileHeld() throws Exception {
        ActionActivityTest.startApp();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MdjfInputsActivity.class).putExtra("TYPE", "党建");
        MdjfInputsActivity in = Robolectric.buildActivity(MdjfInputsActivity.class, i).setup().get();
        for (String n : Arrays.asList("p1.jpg", "p2.jpg")) ActionActivityTest.add(in, R.id.btn_addImage, R.id.choose_xc, n);
        for (String n : Arrays.asList("v1.mp4", "v2.mp4")) ActionActivityTest.add(in, R.id.btn_addVideo, R.id.choose_xc, n);
        // Two voice items, each recorded with 9000 passed to the helper, give the voice list the
        // same two entries as the others.
        for (int k = 0; k < 2; k++) ActionActivityTest.record(in, 9000);
        ActionActivityTest.deleteEachFirst(in, R.id.LinearLayout_Image, "image_id");
        ActionActivityTest.deleteEachFirst(in, R.id.LinearLayout_Video, "video_id");
        // Voice items return their id under "video_id", the same key as videos.
        ActionActivityTest.deleteEachFirst(in, R.id.LinearLayout_Voice, "video_id");
        // Runs last, after the lists have been emptied by the deletes.
        ActionActivityTest.micGrantRecordsOnlyWhileHeld(in);
    }
}
