/*
 * Hosts the app's three tabs in a TabHost, each backed by its own activity, and switches between
 * them from three radio buttons. onCreate styles the status bar on KitKat and later and
 * initialises the image cache and shared preferences. It then adds the tabs, wires the buttons and
 * starts the location and notice services if they are not already running. Launch extras can open
 * the second tab (start_type of NotificationMessage) or the third (mine). The TabHost and buttons
 * sit in static fields and are reassigned on every onResume.
 */
package com.zalredor.drwgh.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.zalredor.drwgh.R;
import com.zalredor.drwgh.function.FunctionActivity;
import com.zalredor.drwgh.home.HomeActivity;
import com.zalredor.drwgh.my.MyActivity;
import com.zalredor.drwgh.service.location.AlarmService;
import com.zalredor.drwgh.service.notice.PollingService;
import com.zalredor.util.ImageCacheUtil;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;

import java.util.ArrayList;

public class MainActivity extends TabActivity {
    public static TabHost tabHost;
    public static RadioButton main_tab_1;
    public static RadioButton main_tab_2;
    public static RadioButton main_tab_3;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
            // 创建状态栏的管理实例
            SystemBarStatusManager.setTranslucentStatus(this, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.header);// 通知栏标题部分颜色
        }
        // The layout must be set before initTab and initWidget, which look up the TabHost and the
        // buttons inside it.
        setContentView(R.layout.activity_main);
        // 初始化图片缓存库
        ImageCacheUtil.init(this);
        // 初始化sharepreference
        SharedPreUtil.initSharedPreference(getApplicationContext());
        // 设置Tab
        initTab();
        // 初始化控件
        initWidget();
        // 激活服务
        if (!isServiceStart("com.zalredor.drwgh.service.location.AlarmService")) {
            // Each service is started only when isServiceStart finds no running service with its
            // fully qualified class name.
            startService(new Intent(this, AlarmService.class));
        }
        if (!isServiceStart("com.zalredor.drwgh.service.notice.PollingService")) {
            startService(new Intent(this, PollingService.class));
        }
        // 获取启动方式
        Intent intent = getIntent();
        String start_type = intent.getStringExtra("start_type");
        if (start_type != null && start_type.equals("NotificationMessage")) {
            // callOnClick runs the button's listener, which switches to TAB_2. setChecked then
            // updates the radio state, because callOnClick only invokes the listener.
            main_tab_2.callOnClick();
            main_tab_2.setChecked(true);
        }

        // 获取启动方式
        String mine = intent.getStringExtra("mine");
        // This check runs after the start_type check, so when both extras are present the third
        // tab is the one left showing.
        if (mine != null && mine.equals("mine")) {
            main_tab_3.callOnClick();
            main_tab_3.setChecked(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化图片缓存库
        ImageCacheUtil.init(this);
        // 初始化sharepreference
        SharedPreUtil.initSharedPreference(getApplicationContext());
        // onResume repeats the setup. initTab returns early once tabs exist, so no tab is added
        // twice, while initWidget looks up the buttons again and replaces their listeners.
        initTab();
        initWidget();
    }

    private void initWidget() {
        main_tab_1 = (RadioButton) findViewById(R.id.main_tab_home);
        main_tab_2 = (RadioButton) findViewById(R.id.main_tab_function);
        main_tab_3 = (RadioButton) findViewById(R.id.main_tab_my);
        main_tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tags passed here must match those given to newTabSpec in initTab; an unknown
                // tag selects no tab.
                tabHost.setCurrentTabByTag("TAB_1");
            }
        });
        main_tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("TAB_2");
            }
        });
        main_tab_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("TAB_3");
            }
        });

    }

    /**
     * 初始化Tab
     */
    private void initTab() {
        tabHost = getTabHost();
        // getCurrentTab returns -1 only while the host has no tabs, so this guard separates the
        // first call from later ones.
        if (tabHost.getCurrentTab() != -1) {
            return; // onResume再次调用时Tab已经添加
        }
        tabHost.addTab(tabHost.newTabSpec("TAB_1").setIndicator("TAB_1")
                .setContent(new Intent(this, HomeActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("TAB_2").setIndicator("TAB_2")
                .setContent(new Intent(this, FunctionActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("TAB_3").setIndicator("TAB_3")
                .setContent(new Intent(this, MyActivity.class)));
    }

    /**
     * 判断服务是否开启
     *
     * @return
     */
    private boolean isServiceStart(String service) {
        ActivityManager myManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only up to 30 running services are requested. If the wanted service is not among those
        // returned, the method reports false, and onCreate then starts the service again.
        java.util.List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(service)) {
                return true;
            }
        }
        return false;
    }
}
