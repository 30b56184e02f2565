/*
 * GridView that measures itself to the full height of its contents so it can sit inside a scroll
 * view. After the normal measure it measures every tile at column width and adds up the tallest
 * tile of each row plus the vertical spacing between rows.
 */
package com.zalredor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 全高 GridView，可放在 ScrollView 中
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets GridView size all rows instead of scrolling; shifting
        // right by 2 keeps the value within the size bits of a MeasureSpec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // GridView 按第一格的高度算每一行：改为各行最高一格之和，名称换行的格子也能显示完整
        ListAdapter adapter = getAdapter();
        int columns = getNumColumns();
        // Without an adapter or a column count of at least 1 there are no rows to add, so the
        // normal measure stands.
        if (adapter == null || columns < 1) {
            return;
        }
        int tileWidth = MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY);
        int height = getListPaddingTop() + getListPaddingBottom();
        // Rows start every columns items, for example 7 items in 3 columns give rows starting at
        // 0, 3 and 6, the last with one tile.
        for (int first = 0; first < adapter.getCount(); first += columns) {
            int rowHeight = 0;
            for (int i = first; i < Math.min(first + columns, adapter.getCount()); i++) {
                // Passing no view to recycle makes the adapter build a new tile for each measure
                // pass.
                View tile = adapter.getView(i, null, this);
                tile.measure(tileWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, tile.getMeasuredHeight());
            }
            // Spacing is added before every row except the first, so n rows get n - 1 gaps.
            height += rowHeight + (first > 0 ? getVerticalSpacing() : 0);
        }
        // The larger of GridView's own height and the summed height is kept, so the grid never
        // shrinks below the normal measure.
        setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), height));
    }
}
