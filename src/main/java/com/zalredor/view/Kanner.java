/*
 * Banner that shows an array of drawable resources in a ViewPager and moves to the next page every
 * three seconds, wrapping to the first. setImagesRes installs a new adapter and restarts the
 * timer. The timer runs while the view is attached and there is more than one image; it stops on
 * detach.
 */
package com.zalredor.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 轮播图：按给定图片资源自动翻页
 */
public class Kanner extends FrameLayout {

    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private static final long DELAY = 3000;

    private final ViewPager pager;
    /**
     * Created on the thread that builds the view, so the page turns run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Starts empty, so no timer runs before images are set.
     */
    private int[] imagesRes = new int[0];

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the index, for example from page 2 of 3 to page 0. It is only
            // posted when there are at least two images, so the length is never 0 here.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % imagesRes.length);
            // Each run posts itself again, which keeps the loop going until the callbacks are
            // removed.
            handler.postDelayed(this, DELAY);
        }
    };

    public Kanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImagesRes(int[] imagesRes) {
        this.imagesRes = imagesRes;
        // Each call replaces the adapter, which rebuilds the pages from the new array.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Kanner.this.imagesRes.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(Kanner.this.imagesRes[position]);
                // The container holds the page, and the view is returned as its key, matching
                // isViewFromObject.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        restart();
    }

    /**
     * Removing a pending callback first keeps only one page-turn loop running.
     */
    private void restart() {
        handler.removeCallbacks(next);
        if (imagesRes.length > 1) {
            handler.postDelayed(next, DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarting on attach resumes the loop after an earlier detach.
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the handler from turning pages of a view that is no longer
        // shown.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
