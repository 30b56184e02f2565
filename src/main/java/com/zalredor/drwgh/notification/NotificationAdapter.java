/*
 * Binds notification rows to list items for NotificationActivity's ListView. Each row is a map
 * read by the keys TITLE, CREATE_DATE, TYPE, INTRODUCTION and ISREAD. getView inflates
 * notification_list_item once per recycled view, keeps its children in a ViewHolder set as the
 * view's tag, and fills them from the row at the position. The list is kept as passed, so rows the
 * activity appends show after notifyDataSetChanged.
 */
package com.zalredor.drwgh.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.drwgh.R;

import java.util.List;
import java.util.Map;

public class NotificationAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData = null;

    public NotificationAdapter(Context context, List<Map<String, Object>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    public final class ViewHolder {
        public TextView title;
        public TextView date;
        public TextView type;
        public ImageView image;
        public TextView introduction;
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
        // The id is the position itself, not the row's ID value.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On reuse the tag already holds the ViewHolder made when the view was first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.notification_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView
                    .findViewById(R.id.notification_list_title);
            holder.date = (TextView) convertView
                    .findViewById(R.id.notification_list_date);
            holder.type = (TextView) convertView
                    .findViewById(R.id.notification_list_type);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.notification_image);
            holder.introduction = (TextView) convertView
                    .findViewById(R.id.notification_list_introduction);
            holder.image.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.image.setTag(position);
        }
        // Each value goes through toString, so a row missing any of these keys throws a
        // NullPointerException.
        holder.title.setText(mData.get(position).get("TITLE").toString());
        holder.date.setText(mData.get(position).get("CREATE_DATE").toString());
        holder.type.setText(mData.get(position).get("TYPE").toString());
        holder.introduction.setText(mData.get(position).get("INTRODUCTION")
                .toString());
        // The image marks unread rows (ISREAD "0"); both branches set visibility because a
        // recycled view keeps whatever state its previous row left.
        if (mData.get(position).get("ISREAD").toString().equals("0")) {
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        return convertView;
    }
}
