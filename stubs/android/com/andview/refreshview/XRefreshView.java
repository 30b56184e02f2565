/*
 * Stand-in for XRefreshView (com.andview.refreshview, not served anywhere): wraps a ListView;
 * pulling it down from the top calls onRefresh(true), reaching its end calls onLoadMore(false).
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XRefreshView extends LinearLayout implements AbsListView.OnScrollListener {

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mThreshold;
    private ListView mList;
    private SimpleXRefreshListener mListener;
    private boolean mPullLoadEnable, mMoveForHorizontal, mRefreshing, mLoading, mComplete;
    private int mPinnedTime;
    private float mDownX, mDownY;

    private final Runnable mHideHeader = new Runnable() {
        @Override
        public void run() {
            mHeader.setVisibility(GONE);
        }
    };

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = newText(context);
        mHeader.setVisibility(GONE);
        addView(mHeader);
        mFooter = newText(context);
    }

    private static TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a ListView child is taken up here, unlike the library's XRefreshView, which also
        // wraps other content views such as a RecyclerView, ScrollView or WebView; with no
        // ListView child, mList stays null.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mList = (ListView) getChildAt(i);
            }
        }
        // The footer sits in a frame so that it takes no room while hidden.
        FrameLayout footer = new FrameLayout(getContext());
        footer.addView(mFooter, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mList.addFooterView(footer, null, false);
        mList.setOnScrollListener(this);
        updateFooter();
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /** How long, in ms, the header stays after a refresh ends. */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /** When true, mostly horizontal moves are left to the children. */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        mMoveForHorizontal = isForHorizontalMove;
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setText("刷新完成");
            postDelayed(mHideHeader, mPinnedTime);
        }
    }

    public void stopLoadMore() {
        mLoading = false;
        updateFooter();
    }

    /** true: shows "no more" and stops asking for more. */
    public void setLoadComplete(boolean hasComplete) {
        mComplete = hasComplete;
        updateFooter();
    }

    private void updateFooter() {
        mFooter.setText(mComplete ? "没有更多数据了" : "正在加载...");
        mFooter.setVisibility(mComplete || mLoading ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mMoveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                return !mRefreshing && dy > mTouchSlop && !mList.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float pull = Math.max(0, ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mList.setTranslationY(pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mList.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull > mThreshold
                        && !mRefreshing && mListener != null) {
                    mRefreshing = true;
                    removeCallbacks(mHideHeader);
                    mHeader.setText("正在刷新...");
                    mHeader.setVisibility(VISIBLE);
                    mListener.onRefresh(true);
                }
                break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only once the list holds rows besides its headers and footer, and at its end.
        if (mListener != null && mPullLoadEnable && !mComplete && !mLoading && !mRefreshing
                && totalItemCount > mList.getHeaderViewsCount() + mList.getFooterViewsCount()
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            mLoading = true;
            updateFooter();
            mListener.onLoadMore(false);
        }
    }

    public abstract static class SimpleXRefreshListener {
        protected abstract void onRefresh(boolean isPullDown);

        protected abstract void onLoadMore(boolean isSilence);
    }
}
