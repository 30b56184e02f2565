/*
 * Shows a swipeable pager of the images in the image_urls extra, with an indicator kept in step
 * with the selected page. Each page builds an ImageView and loads it through the shared
 * ImageLoader, turning plain paths into file URIs. The delete action, asked to confirm, finishes
 * with RESULT_OK and the current index.
 */
package com.zalredor.drwgh.showimage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;

import java.util.ArrayList;

/**
 * 图片浏览界面: pages through image_urls (local paths or http URLs) from image_index; unless
 * type is "see", 删除 returns the shown index as image_id.
 */
public class ImagePagerActivity extends BaseActivity {
    private ViewPager mPager;
    private TextView indicator;
    private ArrayList<String> urlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_viewpager);
        setTitleName("图片");
        // A missing type extra also shows the action, since "see".equals(null) is false.
        if (!"see".equals(getIntent().getStringExtra("type"))) {
            setRightName("删除");
        }
        urlList = getIntent().getStringArrayListExtra("image_urls");
        indicator = (TextView) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urlList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                String url = urlList.get(position);
                ImageLoader.getInstance().displayImage(url.startsWith("http") ? url : "file://" + url,
                        imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page view itself is the key object, so isViewFromObject matches by identity
                // and dropped pages are removed here.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        // Selecting page 0, already current, fires no onPageSelected, so the indicator is also set
        // directly.
        mPager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Positions are 0-based, so the third of five images passes 3 and 5 to the
        // viewpager_indicator format.
        indicator.setText(getString(R.string.viewpager_indicator, position + 1, urlList.size()));
    }

    @Override
    public void clickRight() {
        new AlertDialog.Builder(this)
                .setTitle("系统提示")
                .setMessage("确定要删除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Read when 确定 is pressed, so it is the page on screen then; 取消 just
                        // closes the dialog.
                        intent.putExtra("image_id", mPager.getCurrentItem());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
