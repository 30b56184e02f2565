/*
 * Row holder for BaseCommonAdapter: it keeps one row view and caches child views by id, so each
 * findViewById runs once per row, not on every bind. The setters cast the found view to the
 * expected type and fill it with text or a remote image.
 */
package com.zalredor.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalredor.util.ImageCacheUtil;

/**
 * BaseCommonAdapter 的行视图缓存
 */
public class ViewHolder {

    /**
     * SparseArray maps int ids to views without boxing the keys.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // The first lookup of an id searches the row; later lookups come from the cache.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * The id must name a TextView, or the cast fails.
     */
    public void setData(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /**
     * Loads the image with Universal Image Loader, so ImageCacheUtil.init must have run first. The
     * list and thumbnail options supply the placeholder and caching.
     */
    public void setHttpImage(int viewId, String url) {
        ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId),
                ImageCacheUtil.OPTIONS.default_options1);
    }
}
