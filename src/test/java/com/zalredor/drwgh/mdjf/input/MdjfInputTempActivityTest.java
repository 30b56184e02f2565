/*
 * Robolectric tests for the single-item viewers, each built from an intent whose extras are keyed
 * by the item kind and carry a url, the id 4242 and a urltype. `show` builds and resumes a viewer.
 * `delete` taps done, confirms the dialog and checks that the same id comes back with RESULT_OK.
 * The second test checks that a large photo is shown scaled down and that a frame can still be
 * drawn after back. It also checks that a remote image already in the image loader's cache is
 * shown in "see" mode.
 */
package com.zalredor.drwgh.mdjf.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.R;
import com.zalredor.util.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The single-item viewers show their item and return its id on 删除; "see" hides 删除. */
public class MdjfInputTempActivityTest extends JobTest {

    /**
     * Builds the extra keys from kind, so "video" gives "video_url" and "video_id". The id is
     * fixed at 4242 so that `delete` can check the exact value returned.
     */
    private static Activity show(Class<? extends Activity> c, String kind, String url, String urltype) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("urltype", urltype)
                .putExtra(kind + "_url", url).putExtra(kind + "_id", 4242);
        // setup() runs create, start and resume, so the viewer's views are filled before callers
        // look them up.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void delete(Activity a, String kind) {
        a.findViewById(R.id.activity_done).performClick();
        // Tapping done opens a confirmation dialog, and only its positive button leads on to the
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finish can land after the click returns, so the result is read only once isFinishing
        // is true.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // 0 is only the default for a missing extra, so an absent or wrongly keyed id fails
        // against 4242.
        assertEquals(4242, shadowOf(a).getResultIntent().getIntExtra(kind + "_id", 0));
    }

    @Test
    public void eachViewerShowsItsItemAndReturnsItsIdOnDelete() throws Exception {
        File jpg = new File(Environment.getExternalStorageDirectory(), "t.jpg");
        // Writes a small real JPEG so the image viewer has a file it can decode into a drawable.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        Activity a = show(MdjfInputTempImageActivity.class, "image", jpg.getPath(), "");
        assertNotNull(((ImageView) a.findViewById(R.id.show_Image)).getDrawable());
        delete(a, "image");
        a = show(MdjfInputTempVideoActivity.class, "video", "/x/v.mp4", "");
        assertEquals("/x/v.mp4", shadowOf((VideoView) a.findViewById(R.id.show_Video)).getVideoPath());
        delete(a, "video");
        a = show(MdjfInputTempVoiceActivity.class, "voice", "/x/a.m4a", "");
        // The voice viewer also plays through a VideoView, so its path is read from the VideoView
        // shadow.
        assertEquals("/x/a.m4a", shadowOf((VideoView) a.findViewById(R.id.show_Voice)).getVideoPath());
        delete(a, "voice");
        // urltype "see" opens the viewer for viewing only, which must hide done entirely (GONE).
        a = show(MdjfInputTempVoiceActivity.class, "voice", "/x/a.m4a", "see");
        assertEquals(View.GONE, a.findViewById(R.id.activity_done).getVisibility());
    }

    @Test
    public void imageViewerShrinksBigPhotosClosesWithoutDrawingARecycledOneAndKeepsACachedRemoteImage()
            throws Exception {
        File jpg = new File(Environment.getExternalStorageDirectory(), "big.jpg");
        // At 1600 by 1200 the photo is large enough that the viewer must shrink it; the check only
        // needs the shown width below 1600.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        Activity a = show(MdjfInputTempImageActivity.class, "image", jpg.getPath(), "");
        ImageView image = a.findViewById(R.id.show_Image);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() < 1600);
        ((ViewGroup) a.findViewById(R.id.activity_title).getParent()).getChildAt(0).performClick(); // 返回
        // Per the test name, closing must not leave a recycled bitmap in the ImageView, and this
        // draw during finishing is what exercises that.
        image.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))); // a frame while finishing

        ImageCacheUtil.init(RuntimeEnvironment.getApplication()); // as the app's start does
        // Takes any stored attachment URL ending in .jpg, so the remote case uses a file the test
        // data already has.
        String url = row("select FILE_URL from PRO_SJFJ where FILE_URL like ?", "%.jpg").getString("FILE_URL");
        // Loading synchronously first puts the image in the loader's cache, so the viewer can show
        // it from there.
        ImageLoader.getInstance().loadImageSync(url, ImageCacheUtil.OPTIONS.default_options1);
        a = show(MdjfInputTempImageActivity.class, "image", url, "see");
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.show_Image)).getDrawable()).getBitmap());
    }
}
