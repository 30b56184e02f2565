/*
 * Asks for storage and location permissions at startup and can open this app's system settings
 * page. startInitdata checks each listed permission and shows one system request for only those
 * not yet granted, or none when all are granted. startAppSettings is the way out after a refusal;
 * PermissionDialog calls it from its confirm button.
 */
package com.zalredor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动时申请运行时权限
 */
public class StartPermissionUtils {

    /**
     * The four runtime permissions requested together; the order here is the order in the request.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static void startInitdata(Activity activity) {
        List<String> needed = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Permissions already granted are left out, so the user is asked again only for the
            // missing ones.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (!needed.isEmpty()) {
            // Request code 1 is what the activity's onRequestPermissionsResult will receive.
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), 1);
        }
    }

    public static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" Uri with this app's package name opens its details page instead of the
        // settings list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
