package com.zalredor.drwgh.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.base.DownloadService1;
import com.zalredor.drwgh.main.MainActivity1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** J01: a newer server version offers the update, 确定 downloads the APK and asks to install it. */
public class SplashUpdateTest extends JobTest {

    @Test
    public void newerVersionDownloadsApkAndAsksToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sql("update APP_VERSION set VERSION=?", "2.0");
        try {
            SplashActivity splash = launch();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("亲，快来体验新版本吧！", shadowOf(dialog).getTitle());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            next(splash, MainActivity1.class.getName());
            Intent down = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService1.class.getName(), down.getComponent().getClassName());
            Robolectric.buildService(DownloadService1.class, down).create().startCommand(0, 1);
            Intent install = next(splash, Intent.ACTION_VIEW);
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(Environment.getExternalStorageDirectory(), "drwgh/" + install.getData().getLastPathSegment());
            assertEquals("stand-in file drwgh.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        } finally {
            sql("update APP_VERSION set VERSION=?", "1.0");
        }
    }

    @Test
    public void failureReplyIsShownThenMainShell() throws Exception {
        sql("alter table APP_VERSION rename to APP_VERSION_OFF");
        try {
            SplashActivity splash = launch();
            next(splash, MainActivity1.class.getName());
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("APP_VERSION"));
        } finally {
            sql("alter table APP_VERSION_OFF rename to APP_VERSION");
        }
    }

    private static SplashActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalredor.drwgh");
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** Waits for the start of that class or action, passing over others (the permission request). */
    private static Intent next(SplashActivity a, String name) {
        while (true) {
            Intent i = nextStarted(a);
            if (name.equals(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName())) return i;
        }
    }
}
