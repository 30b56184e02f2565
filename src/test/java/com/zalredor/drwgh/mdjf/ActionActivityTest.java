/*
 * Drives ActionActivity, which starts MdjfInputActivity for the kind chosen by its button, and
 * checks the reports saved to PRO_SJSB with their attachments in PRO_SJFJ. startApp() runs before
 * every test to set the storage path, the image cache and the grants. The public static helpers
 * are reused by other screen tests. add answers the camera or album request by writing a real file
 * where the request points. record fills the recorder's own file through reflection before
 * release, so size checks work without a device. The tests cover media, server-loaded choices,
 * required fields, deletion order and permission flows.
 */
package com.zalredor.drwgh.mdjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.mdjf.input.MdjfInputActivity;
import com.zalredor.util.ImageCacheUtil;
import com.zalredor.view.PermissionDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** ActionActivity opens MdjfInputActivity per kind; a report with its media is uploaded and stored. */
public class ActionActivityTest extends JobTest {

    @Before
    public void startUp() {
        startApp();
    }

    /** What SplashActivity sets up at start, and the grants the user gives. */
    public static void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        ImageCacheUtil.init(app);
        // The path is set to Robolectric's external storage, and the file_path folder under it is
        // created, so media written there have a folder.
        PublicConfig.environment_path = Environment.getExternalStorageDirectory().getPath();
        new File(PublicConfig.environment_path + PublicConfig.file_path).mkdirs();
        // All four permissions start granted; tests that need a refusal deny them again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static MdjfInputActivity open(int kind) {
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class).setup().get();
        // kind is a view id such as R.id.tv_pt; MdjfInputActivity is then built from the intent
        // that click starts.
        action.findViewById(kind).performClick();
        return Robolectric.buildActivity(MdjfInputActivity.class, nextStarted(action)).setup().get();
    }

    /** Taps add, then camera or album in the chooser; the device answers with a file written here. */
    public static void add(Activity a, int button, int choice, String name) throws Exception {
        a.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A request with EXTRA_OUTPUT gets its file at that path under external storage, and the
        // result carries no data. A request without it gets DCIM/name, and that file's Uri is
        // returned as the result data.
        File f = out != null ? new File(Environment.getExternalStorageDirectory(), out.getPath())
                : new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        // Names ending in .jpg get a real 8x8 JPEG, so image decoding succeeds; any other name
        // gets 5000 zero bytes.
        if (name.endsWith(".jpg")) ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        else Files.write(f.toPath(), new byte[5000]);
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(f)));
    }

    /** Holds btn_addVoice while the recorder's file gets that many bytes, then lets go. */
    public static File record(Activity a, int bytes) throws Exception {
        View mic = a.findViewById(R.id.btn_addVoice);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The path is read after ACTION_DOWN, from the mFilePath field of the activity's
        // mAudioRecoderUtils object.
        File clip = new File((String) ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mAudioRecoderUtils"),
                "mFilePath"));
        // The file holds exactly the given number of zero bytes at release. record(a, 0) leaves it
        // empty, which the screen rejects with its too-short toast.
        Files.write(clip.toPath(), new byte[bytes]);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return clip;
    }

    /** Taps the first item each time and deletes it as its viewer does (the index it opened on): each tap opens at 0. */
    public static void deleteEachFirst(Activity a, int list, String key) {
        LinearLayout items = a.findViewById(list);
        while (items.getChildCount() > 0) {
            // Each round removes item 0, so the loop ends when the layout is empty.
            items.getChildAt(0).performClick();
            Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
            // Every tap on the first item must open its viewer at index 0, even after earlier
            // items were removed.
            assertEquals(0, open.getIntExtra("image_index", -1));
            // The viewer's answer puts 0, the index to delete, under key, which is image_id or
            // video_id as the caller passes.
            shadowOf(a).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra(key, 0));
        }
    }

    /** The mic asks for the microphone, then storage; a grant records only while the press that asked is held. */
    public static void micGrantRecordsOnlyWhileHeld(Activity a) {
        // Both permissions the mic needs are denied, so the press has to ask for them.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Object recorder = ReflectionHelpers.getField(a, "mAudioRecoderUtils");
        touch(a, MotionEvent.ACTION_DOWN);
        grantAsked(a); // the microphone, while held: storage is asked for next
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // After the microphone alone is granted, no recorder exists yet.
        assertNull(ReflectionHelpers.getField(recorder, "mMediaRecorder"));
        grantAsked(a); // storage, while held: it records
        assertNotNull(ReflectionHelpers.getField(recorder, "mMediaRecorder"));
        touch(a, MotionEvent.ACTION_UP);
        // Only the microphone is taken away again, so the next press asks for it alone.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        touch(a, MotionEvent.ACTION_DOWN);
        touch(a, MotionEvent.ACTION_UP);
        grantAsked(a); // the microphone, after the finger lifted: nothing records
        assertNull(ReflectionHelpers.getField(recorder, "mMediaRecorder"));
    }

    private static void touch(Activity a, int action) {
        a.findViewById(R.id.btn_addVoice).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        // Runs 200 ms of main-looper work after each touch, so work the touch posted has run
        // before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void grantAsked(Activity a) {
        // The answer reuses the last request's code and permissions, and grants them on the
        // application as well, so later checks see them as held.
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void ordinaryReportUploadsItsMediaAndStoresTheEvent() throws Exception {
        loginAs("mz02");
        MdjfInputActivity in = open(R.id.tv_pt);
        Spinner rwlb = in.findViewById(R.id.sp_RWLB);
        // The task-type spinner fills with 6 entries; index 1 is stored as RWLB 治安隐患.
        waitFor(() -> rwlb.getCount() == 6);
        rwlb.setSelection(1);
        // Two images (camera, then album), one video and one 9000-byte voice clip; each layout
        // holds one child per attachment.
        add(in, R.id.btn_addImage, R.id.choose_pz, "c.jpg");
        add(in, R.id.btn_addImage, R.id.choose_xc, "album.jpg");
        add(in, R.id.btn_addVideo, R.id.choose_pz, "v.mp4");
        File clip = record(in, 9000);
        assertEquals(2, ((LinearLayout) in.findViewById(R.id.LinearLayout_Image)).getChildCount());
        assertEquals(1, ((LinearLayout) in.findViewById(R.id.LinearLayout_Video)).getChildCount());
        assertEquals(1, ((LinearLayout) in.findViewById(R.id.LinearLayout_Voice)).getChildCount());

        ((EditText) in.findViewById(R.id.edt_RWMC)).setText("测试巡查");
        in.findViewById(R.id.btn_submit).performClick();
        waitFor(in::isFinishing);
        assertEquals("事件上报成功！", ShadowToast.getTextOfLatestToast());
        JSONObject ev = row("select * from PRO_SJSB where RWMC=?", "测试巡查");
        assertEquals("2治安隐患", ev.get("WGY_ID") + "" + ev.get("RWLB"));
        // listagg orders attachments by ID, so the types come back in the order they were added.
        assertEquals("图片,图片,视频,语音", row("select listagg(FILE_TYPE, ',') within group (order by ID) T"
                + " from PRO_SJFJ where SJ_ID=?", ev.get("ID")).get("T"));
        // The clip is found under target/stub-files/mdjf by the same name, with all 9000 bytes.
        assertEquals(9000, new File("target/stub-files/mdjf/" + clip.getName()).length());
    }

    @Test
    public void templeAndBranchComeFromTheServerAndAreStored() throws Exception {
        loginAs("mz02");
        // Each pair is a kind's button and the spinner index to pick; each spinner holds 3
        // entries.
        int[][] kinds = {{R.id.tv_sy, 1}, {R.id.tv_dj, 2}};
        for (int[] k : kinds) {
            MdjfInputActivity in = open(k[0]);
            Spinner mc = in.findViewById(R.id.sp_mc);
            waitFor(() -> mc.getCount() == 3);
            mc.setSelection(k[1]);
            ((EditText) in.findViewById(R.id.edt_RWMC)).setText("测试kind" + k[1]);
            in.findViewById(R.id.btn_submit).performClick();
            waitFor(in::isFinishing);
        }
        JSONObject sy = row("select * from PRO_SJSB where RWMC=?", "测试kind1");
        // RWLB, BFDXXM and BFDXBH are joined: the kind's label, then the chosen entry's name and
        // number.
        assertEquals("寺院龙恩寺2", sy.get("RWLB") + "" + sy.get("BFDXXM") + sy.get("BFDXBH"));
        JSONObject dj = row("select * from PRO_SJSB where RWMC=?", "测试kind2");
        assertEquals("党建沙合村党支部3", dj.get("RWLB") + "" + dj.get("BFDXXM") + dj.get("BFDXBH"));
    }

    @Test
    public void helpedPersonNeedsNameAndIdNumberAndShortClipsAreDropped() throws Exception {
        loginAs("mz02");
        MdjfInputActivity in = open(R.id.tv_bfdx);
        // A zero-byte clip is dropped with a toast and adds no voice item.
        record(in, 0);
        assertEquals("录音时间太短！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) in.findViewById(R.id.LinearLayout_Voice)).getChildCount());
        View submit = in.findViewById(R.id.btn_submit);
        // Submit checks the name before the ID number and stops at the first one missing with its
        // own toast; only with both filled does the activity finish.
        submit.performClick();
        assertEquals("帮扶对象姓名不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) in.findViewById(R.id.edt_BFDXXM)).setText("测试桑吉");
        submit.performClick();
        assertEquals("帮扶对象身份证号码不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) in.findViewById(R.id.edt_BFDXSFZH)).setText("632626196505120099");
        submit.performClick();
        waitFor(in::isFinishing);
        JSONObject ev = row("select * from PRO_SJSB where BFDXXM=?", "测试桑吉");
        assertEquals("帮扶对象632626196505120099", ev.get("RWLB") + "" + ev.get("BFDXSFZH"));
    }

    @Test
    public void afterADeleteEachItemOpensItsViewerWhereItNowStands() throws Exception {
        MdjfInputActivity in = open(R.id.tv_bfdx);
        // Two items of each kind are added, so deleteEachFirst checks the index after a delete in
        // every list.
        for (String n : Arrays.asList("p1.jpg", "p2.jpg")) add(in, R.id.btn_addImage, R.id.choose_xc, n);
        for (String n : Arrays.asList("v1.mp4", "v2.mp4")) add(in, R.id.btn_addVideo, R.id.choose_xc, n);
        for (int i = 0; i < 2; i++) record(in, 9000);
        deleteEachFirst(in, R.id.LinearLayout_Image, "image_id");
        deleteEachFirst(in, R.id.LinearLayout_Video, "video_id");
        deleteEachFirst(in, R.id.LinearLayout_Voice, "video_id");
    }

    @Test
    public void micPermissionsAndTheAlbumsStorageAnswer() throws Exception {
        MdjfInputActivity in = open(R.id.tv_bfdx);
        // With storage denied, choosing the album asks for permissions; the request goes out as a
        // for-result start with the same request code.
        shadowOf(in.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        in.findViewById(R.id.btn_addImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_xc).performClick();
        PermissionsRequest r = shadowOf(in).getLastRequestedPermission();
        assertEquals(r.requestCode, shadowOf(in).getNextStartedActivityForResult().requestCode);
        // Results come in the order requested; granting the first one only leaves storage refused,
        // and a PermissionDialog is shown.
        in.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {0, -1, -1}); // camera alone
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        // Granting both storage permissions opens the album with TAKE_PHOTO_WITH_ALBUM.
        in.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {-1, 0, 0});
        assertEquals(MdjfInputActivity.TAKE_PHOTO_WITH_ALBUM, shadowOf(in).getNextStartedActivityForResult().requestCode);
        // The mic permission flow then runs on the same screen.
        micGrantRecordsOnlyWhileHeld(in);
    }
}
