/*
 * Base ListView adapter over a list of items bound to one row layout. getView inflates a row only
 * when there is no view to recycle, caches a ViewHolder in the row's tag, and calls the
 * three-argument convert. That default calls the two-argument form, so a subclass overrides
 * whichever one it needs.
 */
package com.zalredor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：子类在 convert 中绑定数据
 */
public abstract class BaseCommonAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * The adapter keeps the caller's list itself, so later changes to it show only after UpDate or
     * notifyDataSetChanged.
     */
    private List<T> datas;
    private int layoutId;

    public BaseCommonAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    /**
     * 换成 datas（可以是原列表）并刷新
     */
    public void UpDate(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow items when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so inflation and view lookups
        // happen once per row view.
        if (convertView == null) {
            // Passing the parent without attaching applies the layout's own layout parameters.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    /**
     * Override this one to use the position; otherwise it forwards to the two-argument form.
     */
    public void convert(ViewHolder holder, T item, int position) {
        convert(holder, item);
    }

    /**
     * Does nothing by default, so a subclass that overrides neither form shows unbound rows.
     */
    public void convert(ViewHolder holder, T item) {
    }
}
