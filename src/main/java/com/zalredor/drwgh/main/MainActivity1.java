/*
 * Main screen built on a ViewPager with three pages (HomeView, FunctionView and MyView) and a
 * bottom bar of three tabs, each a layout holding an icon button and a label. Tapping a tab,
 * swiping to a page, launch extras and returns from child screens all update the bar the same way.
 * Each path calls resetImg to show every tab as normal, then highlights the chosen icon and label,
 * and all but the return path also set the title. onCreate also starts the location and notice
 * services when Owner reports a login, and stops them otherwise. A result with request code 1 or 2
 * rebuilds all three pages and reselects the matching page.
 */
package com.zalredor.drwgh.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.service.location.AlarmService;
import com.zalredor.drwgh.service.notice.PollingService;
import com.zalredor.util.ImageCacheUtil;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main Activity
 *
 */
public class MainActivity1 extends BaseActivity implements View.OnClickListener {
    /**
     * 底部的三个LinearLayout
     */
    private LinearLayout mTabWeiXin;
    private LinearLayout mTabAddress;
    private LinearLayout mTabFrd;
    /**
     * 底部的三个ImageButton
     */
    private ImageButton mWeiXinImg;
    private ImageButton mAddressImg;
    private ImageButton mFrdImg;
    private MyTextView tv_shouy;
    private MyTextView tv_gongn;
    private MyTextView tv_my;

    /**
     * ViewPager 适配器
     */
    private PagerAdapter mPagerAdapter;
    /**
     * 需要主界面的view
     */
    private List<View> mViews = new ArrayList<View>();
    /**
     * 设置主界面的ViewPager
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below depend on their order. initView binds mViewPager and the tab views,
        // initViewPage needs mViewPager to attach the adapter, and initEvent needs both the tabs
        // and the pager to attach listeners.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
            // 创建状态栏的管理实例
            SystemBarStatusManager.setTranslucentStatus(this, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.header);// 通知栏标题部分颜色
        }
        contentView(R.layout.activity_main1);
        // 初始化图片缓存库
        ImageCacheUtil.init(this);
        // 初始化sharepreference
        SharedPreUtil.initSharedPreference(getApplicationContext());
        // 初始化控件
        initView();
        // 初始化ViewPage
        initViewPage();
        // 初始化事件
        initEvent();
        // 激活服务
        if (Owner.isLogin()) {
            // When logged in, each service is started only if isServiceStart does not find it
            // running. When logged out, each is stopped only if it is found running.
            if (!isServiceStart("com.zalredor.drwgh.service.location.AlarmService")) {
                startService(new Intent(this, AlarmService.class));
            }
            if (!isServiceStart("com.zalredor.drwgh.service.notice.PollingService")) {
                startService(new Intent(this, PollingService.class));
            }
        } else {
            if (isServiceStart("com.zalredor.drwgh.service.location.AlarmService")) {
                stopService(new Intent(this, AlarmService.class));
            }
            if (isServiceStart("com.zalredor.drwgh.service.notice.PollingService")) {
                stopService(new Intent(this, PollingService.class));
            }
        }
        // 获取启动方式
        Intent intent = getIntent();
        // A start_type of NotificationMessage opens page index 1.
        String start_type = intent.getStringExtra("start_type");
        if (start_type != null && start_type.equals("NotificationMessage")) {
            // initEvent already attached the page listener, so this change also runs
            // onPageSelected. The lines below repeat its title, icon and label colour.
            mViewPager.setCurrentItem(1);
            setTitleName("功能རྩོལ་ནུས་");
            resetImg();
            mAddressImg.setImageResource(R.drawable.tab_2_pressed);
            tv_gongn.setTextColor(getResources().getColor(R.color.header));
        }

        // 获取启动方式
        String mine = intent.getStringExtra("mine");
        // This check runs after the start_type one, so when both extras are present page index 2
        // is the one left selected.
        if (mine != null && mine.equals("mine")) {
            setTitleName("我ངས་");
            mViewPager.setCurrentItem(2);
            resetImg();
            mFrdImg.setImageResource(R.drawable.tab_3_pressed);
            tv_my.setTextColor(getResources().getColor(R.color.header));
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The activity itself handles clicks for all three tab layouts, dispatching on the view id
        // in onClick.
        mTabWeiXin.setOnClickListener(this);
        mTabAddress.setOnClickListener(this);
        mTabFrd.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Indexes 0 to 2 follow the order in which initViewPage adds the pages; any other
                // index leaves the title and tab bar unchanged.
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        setTitleName("社会治理བཅོས་སྐྱོང་");
                        resetImg();
                        mWeiXinImg.setImageResource(R.drawable.tab_1_pressed);
                        tv_shouy.setTextColor(getResources().getColor(R.color.header));
                        break;
                    case 1:
                        setTitleName("功能རྩོལ་ནུས་");
                        resetImg();
                        mAddressImg.setImageResource(R.drawable.tab_2_pressed);
                        tv_gongn.setTextColor(getResources().getColor(R.color.header));
                        break;
                    case 2:
                        setTitleName("我ངས་");
                        resetImg();
                        mFrdImg.setImageResource(R.drawable.tab_3_pressed);
                        tv_my.setTextColor(getResources().getColor(R.color.header));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        // 主界面名称
        setTitleName("社会治理བཅོས་སྐྱོང་");
        // 去除title左边的按钮
        hideLeft();
        // 去除主界面ViewPager的weixin_line的颜色
        hideLine();
        // 初始化ViewPager中的布局Layout
        mViewPager = (ViewPager) findViewById(R.id.id_viewpage);
        // 初始化图标
        mTabWeiXin = (LinearLayout) findViewById(R.id.id_tab_weixin);
        mTabAddress = (LinearLayout) findViewById(R.id.id_tab_address);
        mTabFrd = (LinearLayout) findViewById(R.id.id_tab_frd);

        mWeiXinImg = (ImageButton) findViewById(R.id.id_tab_weixin_img);
        mAddressImg = (ImageButton) findViewById(R.id.id_tab_address_img);
        mFrdImg = (ImageButton) findViewById(R.id.id_tab_frd_img);

        tv_shouy = (MyTextView) findViewById(R.id.tv_shouy);
        tv_gongn = (MyTextView) findViewById(R.id.tv_gongn);
        tv_my = (MyTextView) findViewById(R.id.tv_my);
    }

    private void initViewPage() {
        // mViews is cleared first because onActivityResult calls this method again. Without the
        // clear, the list would grow to six views and getCount would report six pages.
        mViews.clear();
        // Each page receives this activity both as its context and as its activity. Building a new
        // HomeView also sends its first news request, so every call here reloads the news list.
        HomeView homeView = new HomeView(this, this);
        FunctionView functionView = new FunctionView(this, this);
        MyView myView = new MyView(this, this);

        mViews.add(homeView);
        mViews.add(functionView);
        mViews.add(myView);

        // The adapter serves the three cached views rather than creating pages. instantiateItem
        // attaches the stored view and returns that same view as the page key, which is why
        // isViewFromObject compares by identity.
        mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                // The page count follows mViews, so it is 3 after each initViewPage.
                return mViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // destroyItem only detaches the view from the pager, so the same instance, with
                // its state, is attached again when the page comes back into range.
                container.removeView(mViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the three tab layout ids registered in initEvent reach this method; any other id
        // falls through with no effect.
        switch (v.getId()) {
            case R.id.id_tab_weixin:
                setTitleName("社会治理བཅོས་སྐྱོང་");
                // Changing the item here also fires onPageSelected, which applies the same title
                // and tab colours a second time.
                mViewPager.setCurrentItem(0);
                resetImg();
                mWeiXinImg.setImageResource(R.drawable.tab_1_pressed);
                tv_shouy.setTextColor(getResources().getColor(R.color.header));
                break;
            case R.id.id_tab_address:
                setTitleName("功能རྩོལ་ནུས་");
                mViewPager.setCurrentItem(1);
                resetImg();
                mAddressImg.setImageResource(R.drawable.tab_2_pressed);
                tv_gongn.setTextColor(getResources().getColor(R.color.header));
                break;
            case R.id.id_tab_frd:
                setTitleName("我ངས་");
                mViewPager.setCurrentItem(2);
                resetImg();
                mFrdImg.setImageResource(R.drawable.tab_3_pressed);
                tv_my.setTextColor(getResources().getColor(R.color.header));
                break;

        }
    }

    /**
     * Returns all three icons to their normal drawables and all three labels to bg_text_normal.
     * Every caller then highlights one tab, so exactly one tab ends up marked.
     */
    private void resetImg() {
        mWeiXinImg.setImageResource(R.drawable.tab_1_normal);
        mAddressImg.setImageResource(R.drawable.tab_2_normal);
        mFrdImg.setImageResource(R.drawable.tab_3_normal);
        tv_shouy.setTextColor(getResources().getColor(R.color.bg_text_normal));
        tv_gongn.setTextColor(getResources().getColor(R.color.bg_text_normal));
        tv_my.setTextColor(getResources().getColor(R.color.bg_text_normal));
    }

    /**
     * 判断服务是否开启
     *
     * @return
     */
    private boolean isServiceStart(String service) {
        ActivityManager myManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are examined. A service outside that set counts as not
        // running, which changes whether onCreate starts or stops it.
        java.util.List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(service)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode标识请求的标志
        if (requestCode == 1) {// 功能返回
            initViewPage();
            mViewPager.setCurrentItem(1);
            resetImg();
            mAddressImg.setImageResource(R.drawable.tab_2_pressed);
            tv_gongn.setTextColor(getResources().getColor(R.color.header));
        }
        if (requestCode == 2) {// 我的返回
            // Request code 2 does the same for page 2. Any other request code leaves the pager and
            // the tab bar untouched.
            initViewPage();
            mViewPager.setCurrentItem(2);
            resetImg();
            mFrdImg.setImageResource(R.drawable.tab_3_pressed);
            tv_my.setTextColor(getResources().getColor(R.color.header));
        }
    }
}
