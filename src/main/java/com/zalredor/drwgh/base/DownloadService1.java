/*
 * Fetches a file from the apkUrl extra on a background thread, writes it under a drwgh folder on
 * external storage, then on the main thread hands a successful download to the package installer
 * and stops. Each start request runs its own thread and stops with its own start id, so downloads
 * can overlap; a failed download stops without installing.
 */
package com.zalredor.drwgh.base;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the update APK (extras apkUrl, name) to drwgh/ on external storage, then asks to
 * install it.
 */
public class DownloadService1 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String apkUrl = intent.getStringExtra("apkUrl");
        final File file = new File(Environment.getExternalStorageDirectory(),
                "drwgh/" + intent.getStringExtra("name"));
        // Bound to the main looper so install and stopSelf run on the main thread once the worker
        // thread finishes.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean done = download(apkUrl, file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            install(file);
                        }
                        // stopSelf(startId) stops the service only if this is the latest start, so
                        // an earlier download finishing does not end a later one still running.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    private boolean download(String apkUrl, File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(apkUrl).openStream();
                OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream; only len bytes are written, as the last chunk is
            // usually shorter than 8192.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void install(File file) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.zalredor.drwgh.fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because a Service has no task of its own to start an activity into.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
