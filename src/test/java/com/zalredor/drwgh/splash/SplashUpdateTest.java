/*
 * Tests the splash screen's version check against the backend's APP_VERSION table. Each test
 * changes that table, launches the splash and restores the table in a finally block, so later
 * tests see version 1.0 again. The helper next reads the stream of activities the splash starts
 * until a given class or action appears. The helper answer replies to a runtime-permission request
 * through receiveResult. One test grants storage up front and follows the download into
 * DownloadService1 and the install intent. Another denies the first request and grants a later
 * one, and a third makes the server's reply fail.
 */
package com.zalredor.drwgh.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.zalredor.drwgh.JobTest;
import com.zalredor.drwgh.base.DownloadService1;
import com.zalredor.drwgh.main.MainActivity1;
import com.zalredor.util.ProUtil;
import com.zalredor.web.ServletService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** A newer server version offers the update, 确定 downloads the APK and asks to install it. */
public class SplashUpdateTest extends JobTest {

    @Test
    public void newerVersionDownloadsApkAndAsksToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, so accepting the update can start the download at once instead of
        // first asking for storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Raising the stored version is what makes the splash offer the update dialog awaited
        // below.
        sql("update APP_VERSION set VERSION=?", "2.0");
        try {
            SplashActivity splash = launch();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("亲，快来体验新版本吧！", shadowOf(dialog).getTitle());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Accepting the update still leads on to MainActivity1, and only after that is the
            // download service's start intent read.
            next(splash, MainActivity1.class.getName());
            Intent down = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService1.class.getName(), down.getComponent().getClassName());
            // Robolectric records started services without running them, so the service is created
            // and given one start command by hand. Its install intent is then looked for among the
            // activities the splash starts.
            Robolectric.buildService(DownloadService1.class, down).create().startCommand(0, 1);
            Intent install = next(splash, Intent.ACTION_VIEW);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The file is looked up by the URI's last path segment inside the drwgh folder of
            // external storage, so the download must have written it there.
            File apk = new File(Environment.getExternalStorageDirectory(), "drwgh/" + install.getData().getLastPathSegment());
            assertEquals("stand-in file drwgh.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        } finally {
            sql("update APP_VERSION set VERSION=?", "1.0");
        }
    }

    @Test
    public void updateAcceptedWithoutStoragePermissionDownloadsOnceGranted() throws Exception {
        sql("update APP_VERSION set VERSION=?", "2.0");
        try {
            SplashActivity splash = launch();
            // Denying the start-up request leaves storage ungranted at the moment the update is
            // accepted.
            answer(splash, PackageManager.PERMISSION_DENIED); // the start-up request
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
            assertFalse(splash.isFinishing()); // the splash waits for the answer
            // Only this second grant lets the splash go on to MainActivity1 and start the
            // download.
            answer(splash, PackageManager.PERMISSION_GRANTED);
            next(splash, MainActivity1.class.getName());
            Intent down = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(DownloadService1.class.getName(), down.getComponent().getClassName());
        } finally {
            sql("update APP_VERSION set VERSION=?", "1.0");
        }
    }

    @Test
    public void failureReplyIsShownThenMainShell() throws Exception {
        // Renaming the table makes the server's query fail. The failure text names the table and
        // is expected as a toast before the main screen.
        sql("alter table APP_VERSION rename to APP_VERSION_OFF");
        try {
            SplashActivity splash = launch();
            next(splash, MainActivity1.class.getName());
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("APP_VERSION"));
        } finally {
            sql("alter table APP_VERSION_OFF rename to APP_VERSION");
        }
        // A reply that is no JSON (a page) also leads on
        String page = ProUtil.getProperties("assets/ServerConfig.properties").getProperty("Server.Address_Manage") + "/WebNews/index_edit.html";
        // The static strUrl is replaced by reflection and reset in the finally block, so later
        // tests do not inherit the page address.
        ReflectionHelpers.setStaticField(ServletService.class, "strUrl", page);
        try {
            next(launch(), MainActivity1.class.getName());
        } finally {
            ReflectionHelpers.setStaticField(ServletService.class, "strUrl", "");
        }
    }

    /**
     * Starts the splash as the launcher does, through the package's launch intent, and takes it
     * through setup: create, start and resume.
     */
    private static SplashActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalredor.drwgh");
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** Answers the next permission request as the platform does, with that result for each permission. */
    private static void answer(SplashActivity a, int result) {
        // The names extra lists the permissions that were asked for. One result per name is then
        // built, all with the same value.
        Intent ask = next(a, "android.content.pm.action.REQUEST_PERMISSIONS");
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Granting on the shadow application as well makes later permission checks agree with the
        // answer. A denial leaves the permissions as they were.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Waits for the start of that class or action, passing over others (the permission request). */
    private static Intent next(SplashActivity a, String name) {
        // The loop only exits on a match. An intent with a component is compared by class name,
        // any other by action, and each intent that does not match is discarded.
        while (true) {
            Intent i = nextStarted(a);
            if (name.equals(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName())) return i;
        }
    }
}
