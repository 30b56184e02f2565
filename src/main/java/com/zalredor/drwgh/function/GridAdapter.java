package com.zalredor.drwgh.function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalredor.drwgh.R;
import com.zalredor.view.MyTextView;

import java.util.List;
import java.util.Map;

public class GridAdapter extends BaseAdapter{
    Context context = null;
    private List<Map<String, Object>> mData = null;
    public GridAdapter(Context context, List<Map<String, Object>> data) {
        this.mData = data;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.function_grid_item, parent, false);
            holder = new ViewHolder();
            holder.grid_text = (MyTextView) convertView.findViewById(R.id.grid_text);
            holder.grid_image = (ImageView) convertView.findViewById(R.id.grid_image);
            holder.grid_text_z = (MyTextView) convertView.findViewById(R.id.grid_text_z);
            holder.rly_tips = (RelativeLayout) convertView.findViewById(R.id.rly_tips);
            holder.tips_text = (MyTextView) convertView.findViewById(R.id.tips_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            convertView.setTag(holder);
        }
        if(mData.get(position).get("type").toString().equals("tips") && !mData.get(position).get("count").toString().equals("0")){
            holder.rly_tips.setVisibility(View.VISIBLE);
            holder.tips_text.setText(mData.get(position).get("count").toString());
        }else{
            holder.rly_tips.setVisibility(View.GONE);
        }
        holder.grid_text_z.setText(mData.get(position).get("zang").toString());
        holder.grid_text.setText(mData.get(position).get("text").toString());
        holder.grid_image.setImageResource(Integer.parseInt(mData.get(position).get("image").toString()));
        return convertView;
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
        return position;
    }

    public final class ViewHolder {
        public MyTextView grid_text;
        public ImageView grid_image;
        public MyTextView grid_text_z;
        public RelativeLayout rly_tips;
        public MyTextView tips_text;

    }
}
