package com.zalredor.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, built by SwipeMenuCreator for that row's view type.
 */
public class SwipeMenu {

    private final int mViewType;
    final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public int getViewType() {
        return mViewType;
    }
}
