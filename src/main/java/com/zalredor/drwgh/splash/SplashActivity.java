/*
 * Startup screen that sets up app-wide paths and helpers, checks for a newer app version when a
 * network is available, and then opens MainActivity1. The handler is where every path meets:
 * message 0 opens the main screen after a three-second delay, and message 4 opens it at once
 * unless a download is still waiting for the storage permission. VersionService sends those
 * messages after its server reply or its update dialog, and with no network initSystem sends 0
 * itself. If the user accepts an update without write permission, the download intent is parked in
 * the download field until onRequestPermissionsResult starts it or drops it and then sends 4.
 */
package com.zalredor.drwgh.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.DownloadService1;
import com.zalredor.drwgh.main.MainActivity1;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ImageCacheUtil;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.StartPermissionUtils;

import java.io.File;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before message 0 opens the main screen.
     */
    private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟三秒
    /**
     * Request code that onRequestPermissionsResult matches to find the storage request.
     */
    private static int REQUESTPERMISSION=110;
    private VersionService versionService;
    /**
     * Non-null only between the permission request and its result. While it is set, message 4
     * leaves the splash open.
     */
    private Intent download; // 等存储权限时待启动的下载
    @SuppressLint({"HandlerLeak", "InlinedApi"})
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // If the user pressed back during the delay, onBackPressed has already
                            // called finish, so the main screen is not opened.
                            if (SplashActivity.this.isFinishing()) return; // 已按返回键
                            Intent mainIntent = new Intent(SplashActivity.this,
                                    MainActivity1.class);
                            SplashActivity.this.startActivity(mainIntent);
                            SplashActivity.this.finish();
                        }
                    }, SPLASH_DISPLAY_LENGHT);
                    break;
                case 4:  //关闭页面
                    if (download != null) {
                        // The splash stays open. onRequestPermissionsResult clears download and
                        // sends 4 again, and that second message goes through.
                        break; // 等存储权限的结果，见onRequestPermissionsResult
                    }
                    Intent mainIntent = new Intent(SplashActivity.this,
                            MainActivity1.class);
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StartPermissionUtils.startInitdata(this);
        ImageCacheUtil.init(this);
        SharedPreUtil.initSharedPreference(getApplicationContext());
        initSystem();
    }
    /**
     * 初始化系统
     */
    private void initSystem() {
        PublicConfig.NetWork_Flag = 0;
        // getFilesDir is the app's private internal folder, and environment_path is the external
        // storage root. Other code builds folders from environment_path plus a subpath, as
        // filePath does below.
        PublicConfig.package_path = getFilesDir().getPath(); //程序路径
        PublicConfig.environment_path = Environment.getExternalStorageDirectory().getPath();//系统路径
        File packagePath = new File(PublicConfig.package_path);
        if (!packagePath.exists()) {
            // mkdirs also creates missing parent folders, and its result is not checked.
            packagePath.mkdirs();
        }
        File filePath = new File(PublicConfig.environment_path + PublicConfig.file_path);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // 判断网络是否有连接
        if (checkNetWork()) {
            // 版本校验
            versionService = new VersionService(SplashActivity.this, handler);
            versionService.getVersion();
            // The reply is handled on this main thread only after initSystem returns, so the
            // listener is already set when the update dialog can call it.
            versionService.setOnDownClickLister(new VersionService.DownClickListener() {
                @Override
                public void startdownservice(String apkUrl, String name) {
                    // 注册权限
                    if (ContextCompat.checkSelfPermission(SplashActivity.this,
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                            != PackageManager.PERMISSION_GRANTED) {
                        // 没有权限，向用户请求权限，得到权限后再下载
                        download = new Intent(SplashActivity.this, DownloadService1.class)
                                .putExtra("apkUrl", apkUrl).putExtra("name", name);
                        // Both the runtime request and the app settings screen are opened, but the
                        // download starts only if the runtime result grants the permission.
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                REQUESTPERMISSION);
                        StartPermissionUtils.startAppSettings(SplashActivity.this);
                    }else {
                        // The permission is already held, so the service starts at once. The
                        // dialog's click then sends 4 with download still null, which opens the
                        // main screen.
                        Intent intent = new Intent(SplashActivity.this, DownloadService1.class);
                        intent.putExtra("apkUrl", apkUrl);
                        intent.putExtra("name", name);
                        startService(intent);
                    }
                }
            });
        } else {
            // 没有网络时不校验版本，照常进入主界面
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == REQUESTPERMISSION) {
            // An empty grantResults array, as on a cancelled request, is treated as denied, and
            // nothing is downloaded.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startService(download);
            }
            // Cleared whether or not the permission was granted, so the following message 4 opens
            // the main screen.
            download = null;
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * 查看网络是否可用
     */
    private boolean checkNetWork() {
        ConnectivityManager connectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 没有对应网络类型的设备返回null
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A connection that is still being set up counts as available, as on wifi.
        boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean mobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();

        // Either network type is enough. The toast below appears only when neither is connected or
        // connecting.
        if (wifi | mobile) {
            return true;
        }

        FunShowMessage.showMessageToast(this, "亲，您的网络可能存在异常，请检查手机的网路功能是否打开！");
        return false;
    }
    /**
     * 判断GPS是否打开
     */
    public  boolean isOPenGPS(Context mContext) {
        LocationManager locationManager
                = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

        if (gps) {
            return true;
        }
        return false;
    }

    /**
     * 跳转到系统GPS设置页面
     */
    public void openGPS(Context mContext) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings with request code 0.
        startActivityForResult(intent, 0);
    }
    // 返回键直接关闭页面
    @Override
    public void onBackPressed() {
        // Closes at once. The pending delayed runnable then sees isFinishing and does not open the
        // main screen.
        finish();
    }
}
