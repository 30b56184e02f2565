/*
 * Robolectric tests for MySettingInfo as user mz07. `open` sets the storage paths, writes a
 * picture where the camera or album result is read from and opens the screen. The edit test saves
 * name, phone and sex through their dialogs and reads them back from GL_WGHJST. The camera test
 * runs capture, crop and upload twice with different colours, reading the avatar's middle pixel
 * until it matches. The album test checks the permission request codes, that back from the crop
 * uploads nothing, and that an unreadable path is refused.
 */
package com.zalredor.drwgh.my.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.my.clip.ClipActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Edit name, phone, sex; avatar from camera or album, cropped, uploaded, shown. */
public class MySettingInfoTest extends JobTest {
    /**
     * The screen under test, rebuilt for each test by `open`.
     */
    private MySettingInfo info;
    /**
     * The file where the screen expects the taken or picked picture, rewritten by the camera test
     * before each round.
     */
    private File photo;

    @Before
    public void open() throws Exception {
        loginAs("mz07");
        // The screen builds its file paths from these static fields, so they must be set before it
        // is opened.
        PublicConfig.environment_path = Environment.getExternalStorageDirectory().getPath(); // as SplashActivity sets them
        PublicConfig.package_path = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        photo = new File(PublicConfig.environment_path + PublicConfig.user_head_image);
        // Creates the folder first, because ImageIO.write cannot make missing directories.
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo); // the camera's or album's picture
        info = Robolectric.buildActivity(MySettingInfo.class).setup().get();
    }

    /**
     * Puts mz07's row back to the seed values. Tests call it after reading what they need but
     * before asserting, so a failing assert cannot leave the row changed.
     */
    private static void restore() throws Exception {
        sql("update GL_WGHJST set WGYXM=?, SJHM=?, XB=?, PH1=? where DLM=?", "尼玛", "13800000007", "男", "", "mz07");
    }

    private String shown(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /**
     * Fills the latest dialog's box, confirms it and waits until the label with the given id shows
     * the value, which means the save has been applied.
     */
    private void edit(int id, String value) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.edt_user)).setText(value);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(id).equals(value));
    }

    @Test
    public void nameThenPhoneThenSexSavedAndShown() throws Exception {
        info.setMyName(null);
        edit(R.id.name, "尼玛次仁");
        info.setMyPhone(null);
        edit(R.id.phone, "13800000077");
        info.setMySex(null);
        // Picks the first item of the sex dialog, which the next wait expects to show as 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> shown(R.id.sex).equals("女"));
        // Joins name, phone and sex in SQL so a single string carries all three saved values.
        String saved = row("select WGYXM||SJHM||XB S from GL_WGHJST where DLM=?", "mz07").getString("S");
        restore();
        assertEquals("尼玛次仁13800000077女", saved);
        assertEquals("尼玛次仁", Owner.getValue("WGYXM"));
    }

    @Test
    public void cameraPhotoIsCroppedUploadedSavedAsPh1AndShownEachTime() throws Exception {
        // Granted up front, so the camera choice goes straight to capture without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageView head = info.findViewById(R.id.headimg);
        // The second colour checks that a new upload under the same URL is shown rather than the
        // cached first one.
        for (int rgb : new int[]{Color.RED, Color.BLUE}) { // the second replaces the server's file under the same URL
            BufferedImage picture = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = picture.getGraphics();
            g.setColor(new java.awt.Color(rgb));
            // The whole picture is filled, so any crop of it still has this colour at its middle.
            g.fillRect(0, 0, 300, 200);
            ImageIO.write(picture, "png", photo);
            info.setMyHeader(null);
            ShadowDialog.getLatestDialog().findViewById(R.id.choose_pz).performClick();
            Intent camera = shadowOf(info).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // Returns no data, so the screen must read the capture from its own photo path.
            shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
            IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(MySettingInfo.IMAGE_COMPLETE, crop.requestCode);
            // The crop request must name the same file the camera wrote.
            assertEquals(photo.getPath(), crop.intent.getStringExtra("path"));
            ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, crop.intent).setup().get();
            clip.findViewById(R.id.activity_done).performClick();
            waitFor(clip::isFinishing);
            // Hands the clip screen's own result back to MySettingInfo, as the system would, which
            // leads on to the upload.
            shadowOf(info).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
            // Color.RED and Color.BLUE carry full alpha, and getPixel also returns the opaque
            // pixel with full alpha, so the two compare equal once the new picture shows.
            waitFor(() -> shownColour(head) == rgb);
        }
        String ph1 = row("select PH1 from GL_WGHJST where DLM=?", "mz07").getString("PH1");
        restore();
        assertEquals(Owner.getValue("PH1"), ph1);
        // The uploaded file is named after the user's ID with a .png extension.
        assertEquals("/" + Owner.getValue("ID") + ".png", ph1.substring(ph1.lastIndexOf('/')));
    }

    /** The middle pixel of the picture that Glide put in the avatar, 0 before it has one. */
    private static int shownColour(ImageView head) {
        // Before Glide has swapped in its transition there is no loaded picture to read.
        if (!(head.getDrawable() instanceof TransitionDrawable)) return 0;
        // Layer 1 is the loaded picture, and getCurrent unwraps it to the drawable actually shown.
        Drawable shown = ((TransitionDrawable) head.getDrawable()).getDrawable(1).getCurrent();
        if (!(shown instanceof GlideBitmapDrawable)) return 0;
        Bitmap b = ((GlideBitmapDrawable) shown).getBitmap();
        // Reads the centre pixel; for a 300 by 200 bitmap that is (150, 100).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void albumAsksStorageFirstThenCropsThePickedPictureAndBackUploadsNothing() {
        info.setMyHeader(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_xc).performClick();
        // Choosing the album first asks for storage with request code 7.
        assertEquals(7, shadowOf(info).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(info).clearNextStartedActivities();
        // Empty grant results, as when the dialog is dismissed, start nothing for codes 5, 6 or 7.
        for (int code : new int[]{5, 6, 7}) info.onRequestPermissionsResult(code, asked, new int[0]); // request dismissed
        assertNull(shadowOf(info).getNextStartedActivity());
        // Two granted results under code 7 continue to the picker.
        info.onRequestPermissionsResult(7, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked file's path must reach the crop screen through the "path" extra.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(photo.getPath(), crop.getStringExtra("path"));
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, crop).setup().get();
        // Backing out of the crop sends back its result without a cropped picture.
        clip.activityBack(null);
        shadowOf(info).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // PH1 is still empty, so nothing was uploaded after back.
        assertEquals("", Owner.getValue("PH1"));
        // a picture that cannot be read: 确定 says so again and crops nothing
        clip = Robolectric.buildActivity(ClipActivity.class, new Intent().putExtra("path", photo.getPath() + ".gone")).setup().get();
        int toasts = ShadowToast.shownToastCount();
        clip.findViewById(R.id.activity_done).performClick();
        // Exactly one more toast says the picture cannot be read, and the screen stays open.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(clip.isFinishing());
    }
}
