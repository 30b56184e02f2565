/*
 * Binds news rows to list items. Each row is a map with string values under title, create_date,
 * imgurl and introduction, as NewsService builds them. getView inflates news_list_item once per
 * recycled view and keeps its four child views in a ViewHolder stored as the view's tag. It then
 * fills those views from the row at the given position. The list passed in is kept as is, so the
 * caller's changes show after notifyDataSetChanged.
 */
package com.zalredor.drwgh.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalredor.drwgh.R;
import com.zalredor.util.ImageCacheUtil;
import com.zalredor.view.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData = null;

    public NewsAdapter(Context context, List<Map<String, Object>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    public final class ViewHolder {
        public MyTextView title;
        public MyTextView date;
        public ImageView image;
        public MyTextView introduction;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if rows before it are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled view is offered; otherwise its tag already holds
        // the ViewHolder set up on an earlier call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_list_item, null);
            holder = new ViewHolder();
            holder.title = (MyTextView) convertView
                    .findViewById(R.id.news_list_title);
            holder.date = (MyTextView) convertView
                    .findViewById(R.id.news_list_date);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.news_list_image);
            holder.introduction = (MyTextView) convertView
                    .findViewById(R.id.news_list_introduction);
            holder.image.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.image.setTag(position);
        }
        // Each value is read with toString, so a row missing any of these four keys throws a
        // NullPointerException here.
        holder.title.setText(mData.get(position).get("title").toString());
        holder.date.setText(mData.get(position).get("create_date").toString());
        // An empty imgurl hides the image; the other branch must set VISIBLE again because a
        // recycled view may still be GONE from an earlier row.
        if (mData.get(position).get("imgurl").toString().equals("")) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    mData.get(position).get("imgurl").toString(), holder.image,
                    ImageCacheUtil.OPTIONS.default_options1);
        }
        holder.introduction.setText(mData.get(position).get("introduction")
                .toString());
        return convertView;
    }
}
