/*
 * Wraps the caller's adapter so each row becomes a RowLayout holding the original view plus a
 * strip of buttons built from the SwipeMenu for that row's view type. dispatchTouchEvent sees
 * every gesture before the list: a mostly horizontal drag past the touch slop takes the gesture,
 * the list gets a cancel, and the touched row's offset follows the finger. On release the row
 * snaps fully open or closed; touching another row closes the last one opened. Tapping a button
 * reports row position, menu and button index, then closes the row.
 */
package com.zalredor.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows swipe left to show the menu that SwipeMenuCreator builds for the row's
 * view type; swiping right or tapping a menu item closes it.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Offset of the touched row at finger-down, so a drag starting on an open row continues from
     * its open position.
     */
    private int mStartOffset;
    private boolean mSwiping;
    /**
     * mTouchRow is the row under the current gesture, null off any row or once the gesture turns
     * vertical; mOpenRow is the row the last swipe ended on.
     */
    private RowLayout mTouchRow, mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Off any row pointToPosition gives -1, so the child index goes negative,
                // getChildAt returns null and no row is tracked; headers and footers are not
                // RowLayouts either.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof RowLayout ? (RowLayout) child : null;
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    // Closes the previously swiped row as soon as the user touches another row or
                    // empty space.
                    mOpenRow.setOffset(0);
                }
                mStartOffset = mTouchRow == null ? 0 : mTouchRow.mOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchRow == null) {
                    break;
                }
                float dx = ev.getX() - mDownX;
                if (!mSwiping) {
                    // With an 8 px slop, dx -20 and dy 5 starts a swipe; dx -5 and dy 20 drops the
                    // row so the list can scroll.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                        // Take the gesture over: the list and the row see a cancel.
                        mSwiping = true;
                        // The list gets a cancel copied from this event, ending its own scroll or
                        // press handling before the swipe takes over.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                        mTouchRow = null;
                        break;
                    }
                }
                if (mSwiping) {
                    // Dragging left makes dx negative, raising the offset; e.g. start 0 and dx -60
                    // give 60, which setOffset clamps to the menu width.
                    mTouchRow.setOffset((int) (mStartOffset - dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    int width = mTouchRow.mMenuView.getWidth();
                    // Opens when more than half the menu shows: with a 200 px menu, offset 120
                    // snaps to 200 and offset 90 to 0.
                    mTouchRow.setOffset(mTouchRow.mOffset * 2 > width ? width : 0);
                    // Set even when the row snapped shut; closing it again on the next touch
                    // changes nothing.
                    mOpenRow = mTouchRow;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Wraps each row of the given adapter in a RowLayout; view types pass through. */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards the caller's change notifications so the list refreshes when the wrapped
            // data changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Convert views come from this adapter, so they are RowLayouts; their inner view goes
            // back to the caller's adapter for reuse.
            RowLayout row = (RowLayout) convertView;
            View oldContent = row == null ? null : row.mContent;
            View content = mAdapter.getView(position, oldContent, parent);
            // A new row and menu are built only when the caller returned a fresh view; a recycled
            // row keeps its menu, since recycling stays within one view type.
            if (content != oldContent) {
                SwipeMenu menu = new SwipeMenu(mAdapter.getItemViewType(position));
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new RowLayout(content, menu);
            }
            // Reset on every bind because recycled rows move between positions and button clicks
            // report this value.
            row.mPosition = position;
            // Closes recycled rows so an open menu does not reappear on another item.
            row.setOffset(0);
            return row;
        }
    }

    /** A row: the adapter's view, with the menu to its right, off screen until swiped in. */
    private class RowLayout extends FrameLayout {

        final View mContent;
        final LinearLayout mMenuView;
        int mPosition;
        int mOffset;

        RowLayout(View content, final SwipeMenu menu) {
            super(content.getContext());
            mContent = content;
            mMenuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.mItems.size(); i++) {
                SwipeMenuItem item = menu.mItems.get(i);
                TextView view = new TextView(getContext());
                view.setBackgroundResource(item.background);
                view.setGravity(Gravity.CENTER);
                view.setText(item.title);
                view.setTextSize(item.titleSize);
                view.setTextColor(item.titleColor);
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index);
                        }
                        setOffset(0);
                    }
                });
                // Each button takes its item's fixed pixel width, so the menu's width is their
                // sum.
                mMenuView.addView(view, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            // Hidden while closed; setOffset shows it only when part of it is pulled in.
            mMenuView.setVisibility(INVISIBLE);
            // The menu is added before the content, so the content draws on top of it.
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /** Shows offset px of the menu, from 0 (closed) to the menu's width (open). */
        void setOffset(int offset) {
            // Width is 0 before layout, which clamps every offset to 0.
            int width = mMenuView.getWidth();
            mOffset = Math.max(0, Math.min(offset, width));
            mContent.setTranslationX(-mOffset);
            // Keeps the menu's left edge at the content's right edge: with a 200 px menu and
            // offset 50, content shifts -50 and the menu sits 150 px right of its resting place.
            mMenuView.setTranslationX(width - mOffset);
            mMenuView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        }
    }
}
