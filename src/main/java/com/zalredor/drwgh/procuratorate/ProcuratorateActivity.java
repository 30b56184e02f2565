/*
 * Hosts three pages (home, function and my) in a swipeable pager tied to a bottom tab bar, with
 * the title above following the selected page. Swiping updates the tab and title, and tapping a
 * tab moves the pager and title, so both paths depend on the same page order. A returned login
 * result picks which page to show from its "type" extra.
 */
package com.zalredor.drwgh.procuratorate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.base.MyApplication;
import com.zalredor.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class ProcuratorateActivity extends BaseActivity {
    @BindView(R.id.bottom_navigation)
    AHBottomNavigation bottomNavigation;
    @BindView(R.id.bottom_Navigation_ViewPager)
    AHBottomNavigationViewPager bottomNavigationViewPager;
    @BindView(R.id.activity_title)
    MyTextView activityTitle;
    @BindView(R.id.llt_tab_home)
    LinearLayout lltTabHome;
    private HomeFragment homeFragment;
    private MyFragMent myFragMent;
    private FuncationFragment funcationFragment;
    /**
     * Titles are indexed by page position. Their order must match fragments and the tab items,
     * since both listeners read textStr[position].
     */
    private String[] textStr = {"阳光检察ཉི་འོད་ཞིབ་དཔྱོད་", "功能རྩོལ་ནུས་", "我的ངའི་"};

    private int currentTabIndex = 0;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Holds the last "type" extra received in onActivityResult; 0 means the first page.
     */
    private int type = 0 ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procuratorate);
        // Views are bound before initFragment and initBottonView run, because both use the bound
        // views.
        ButterKnife.bind(this);
        initView();
        initFragment();
        initBottonView();
    }

    private void setActivityTitle(String title) {
        activityTitle.setText(title);
    }


    private void initFragment() {
        homeFragment = new HomeFragment();
        myFragMent = new MyFragMent();
        funcationFragment = new FuncationFragment();
        setActivityTitle(textStr[0]);

        fragments.add(homeFragment);
        fragments.add(funcationFragment);
        // The add order fixes page positions (0 home, 1 function, 2 my), which the result types in
        // onActivityResult rely on.
        fragments.add(myFragMent);

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        bottomNavigationViewPager.setAdapter(adapter);
        bottomNavigationViewPager.setPagingEnabled(true);
        // With three pages, a limit of 2 keeps every page alive from any position. For example, on
        // page 0 both pages 1 and 2 are within two steps, so no page's view is torn down while
        // swiping.
        bottomNavigationViewPager.setOffscreenPageLimit(2);

        // 监听ViewPager的变化，切换对应的tab
        bottomNavigationViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for setCurrentItem calls from the tab listener and
                // onActivityResult, keeping the tab bar in step with the pager.
                setActivityTitle(textStr[position]);
                bottomNavigation.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void initView() {
    }

    private void initBottonView() {
        AHBottomNavigationItem item1 = new AHBottomNavigationItem("首页མགོ་ཤོག་", R.drawable.tab_1_pressed, R.color.black);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem("功能རྩོལ་ནུས་", R.drawable.tab_2_pressed, R.color.black);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem("我ངས་", R.drawable.tab_3_pressed, R.color.black);

        bottomNavigation.setTitleTypeface(MyApplication.getInstace().getTypeface());
        // Uses the same size for active and inactive titles, so selecting a tab doesn't resize its
        // label.
        bottomNavigation.setTitleTextSize(20,20);

        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);

        // set colored
        bottomNavigation.setColored(false);
        bottomNavigation.setForceTint(false);

        // set the layout behavior
        bottomNavigation.setBehaviorTranslationEnabled(true);

        // 设置title一直显示
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        // 选中和未选中tab的颜色
        bottomNavigation.setAccentColor(Color.parseColor("#1DA1F2"));
        bottomNavigation.setInactiveColor(Color.parseColor("#949494"));

        // Matches the pager's initial page 0 and the title set in initFragment.
        bottomNavigation.setCurrentItem(0);

        bottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.bottom_tab_bar_color));

        // button监听
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                setActivityTitle(textStr[position]);
                // Moving the pager also fires onPageSelected, which sets the same title again and
                // selects the same tab.
                bottomNavigationViewPager.setCurrentItem(position);
                invalidateOptionsMenu();
                return true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that set no result intent, leaves the current page as it is.
        if (data != null && resultCode == RESULT_OK) {
            // 根据返回的type切换到对应的页面
            type = data.getIntExtra("type", 0);
switch (type){
    case 0:
        bottomNavigationViewPager.setCurrentItem(0);
        break;
    case 1:
        bottomNavigationViewPager.setCurrentItem(1);
        break;
    case 2:
        bottomNavigationViewPager.setCurrentItem(2);
        break;
        default:
            bottomNavigationViewPager.setCurrentItem(0);
        break;
}


        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    public void activityBack(View view) {
        finish();
    }
}
