/*
 * Shows a swipeable pager of video players, one for each URL in the launching intent, with a
 * "current of total" indicator and an optional delete action that returns the chosen position to
 * the caller. initializeData inflates every page up front and passes the finished list to
 * MyAdapter, which only attaches and detaches those prebuilt views as the pager asks.
 * onPageSelected updates the indicator and stops playback whenever the page changes, and onDestroy
 * does the same before emptying the lists. The "type" extra decides whether the delete button
 * appears and which path is passed to each player's setUp.
 */
package com.zalredor.drwgh.showimage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.util.GlideUtils;
import com.zalredor.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import jcvideoplayer_lib.JCVideoPlayer;
import jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 *
 * 视频浏览界面
 *
 */
public class VideoPagerActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * The caller puts the URL list under EXTRA_VIDEO_URLS and the starting index under
     * EXTRA_VIDEO_INDEX.
     */
    public static final String EXTRA_VIDEO_URLS = "image_urls";
    public static final String EXTRA_VIDEO_INDEX = "image_index";

    /**
     * onSaveInstanceState stores the current page under this key so onCreate can restore it after
     * the activity is recreated.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String Tag = "====MainActivity====";

    private HackyViewPager mPager;
    private MyAdapter mAdapter;
    /**
     * First page to show: initializeData sets it from the intent, and a saved position replaces it
     * when the activity is recreated.
     */
    private int pagerPosition;
    private TextView indicator;
    private List<ViewGroup> mViewList;
    /**
     * Kept in the same order as mViewList, so index i in both lists is the same page.
     */
    private List<JCVideoPlayerStandard> videoViewList;
    private JCVideoPlayerStandard jcVideoPlayer;
    private String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_viewpager);

        setTitleName("视频");

        // With type "see" the right-hand delete button is not set, and the players below get
        // file_path instead of video_path.
        type=getIntent().getStringExtra("type");
        if (!type.equals("see")) {
            setRightName("删除");
        }

        mPager = (HackyViewPager) findViewById(R.id.pager);


        // Must run after mPager is found, because it sets the adapter on it.
        initializeData();

        Log.e(Tag, "onCreate-------->");

        // The saved position is read after initializeData, so it overrides the index from the
        // intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);

        // Keeps two pages on each side of the current one attached to the pager; every page is
        // already inflated either way.
        mPager.setOffscreenPageLimit(2);
    }

    private void initializeData() {
        mViewList = new ArrayList<ViewGroup>();
        videoViewList = new ArrayList<JCVideoPlayerStandard>();
        indicator = (TextView) findViewById(R.id.indicator);
        // Defaults to 0 when the caller gives no index.
        pagerPosition = getIntent().getIntExtra(EXTRA_VIDEO_INDEX, 0);

        ArrayList<String> urlList = getIntent().getStringArrayListExtra(
                EXTRA_VIDEO_URLS);

        // One page per URL. An empty list gives an adapter count of 0.
        for (int i = 0; i < urlList.size(); i++) {
            ViewGroup page = (ViewGroup) View.inflate(this, R.layout.fg_video, null);
            jcVideoPlayer = (JCVideoPlayerStandard) page.findViewById(R.id.videoplayer);
            type=getIntent().getStringExtra("type");
            if (!type.equals("see")) {
                jcVideoPlayer.setUp(urlList.get(i), PublicConfig.environment_path + PublicConfig.video_path);
            }else {
                jcVideoPlayer.setUp(urlList.get(i), PublicConfig.environment_path + PublicConfig.file_path);
            }
            // The video URL itself is given as the image source for the player's thumbnail view.
            GlideUtils.getInstance().LoadContextBitmap(VideoPagerActivity.this,urlList.get(i),jcVideoPlayer.thumbImageView, R.drawable.all_darkbackground,R.drawable.all_darkbackground,"GLIDEUTILS_GLIDE_LOAD_GIF");
            mViewList.add(page);
            videoViewList.add(jcVideoPlayer);

        }

        mAdapter = new MyAdapter(mViewList);
        mPager.setAdapter(mAdapter);

        // Written for the first page; if pagerPosition points elsewhere, the later setCurrentItem
        // fires onPageSelected, which rewrites it.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager
                .getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions count from zero and the indicator from one, so position 0 of 3 pages shows 1
        // and 3.
        CharSequence text = getString(R.string.viewpager_indicator,
                position + 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // Releases playback started on the page just left, so a video does not keep playing off
        // screen.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    // ViewPager的adapter
    public class MyAdapter extends PagerAdapter {
        /**
         * The same list object as mViewList, not a copy, so clearing mViewList in onDestroy also
         * empties the adapter.
         */
        List<ViewGroup> viewLists;

        public MyAdapter(List<ViewGroup> viewLists) {
            this.viewLists = viewLists;

        }

        @Override
        public int getCount() {
            // The page count is fixed once the adapter is created, because no page is ever added
            // or removed.
            return viewLists.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewLists.get(position), 0);
            // The page view is its own key, which lets isViewFromObject compare by identity.
            return viewLists.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current page goes into the state bundle, so onCreate can return to it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases playback before the lists are dropped.
        JCVideoPlayer.releaseAllVideos();
        videoViewList.clear();
        mViewList.clear();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
    /**
     * 右键点击效果
     */
    @Override
    public void clickRight() {
        super.clickRight();
        // Nothing is deleted here. On confirmation the activity returns RESULT_OK with the current
        // page index and closes, leaving the deletion to the caller.
        new AlertDialog.Builder(VideoPagerActivity.this)
                .setTitle("系统提示")
                .setMessage("确定要删除？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Intent intent = new Intent();
                                // "video_id" carries the zero-based pager position, not an id from
                                // the URL list.
                                intent.putExtra("video_id",mPager.getCurrentItem());
                                VideoPagerActivity.this.setResult(RESULT_OK, intent);
                                finish();

                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Cancel only closes the dialog and leaves the pager as it was.
                                dialog.dismiss();
                            }
                        }).show();
    }
}
