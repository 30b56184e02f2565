/*
 * Binds each row map to a list item showing name, job, phone number and photo. A recycled row view
 * keeps its ViewHolder in its tag, so the child lookups run only when a view is first inflated.
 * Rows are split into two view types by whether SJHM is empty, and the activity's swipe menu reads
 * this type to decide whether to add a call item.
 */
package com.zalredor.drwgh.attence;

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

/**
 * 签到Adapter
 */
public class AttenceAdapter extends BaseAdapter
{

	private LayoutInflater mInflater; //得到一个LayoutInfiater对象用来导入布局
	private List<Map<String, Object>>  mData = null;

	public AttenceAdapter(Context context,List<Map<String, Object>>  mData){
		this.mInflater = LayoutInflater.from(context);
		// Only the reference is stored, so this is the activity's own list, and rows it appends
		// show up after notifyDataSetChanged.
		this.mData = mData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		//对每一个Item实例 构造它的ViewHolder
		ViewHolder holder;
		
		//如果 View当前没有缓存，则实例化一个View并缓存
		if (convertView==null)
		{
			//调用LayoutInflater实例化一个布局文件
			convertView = mInflater.inflate(R.layout.attence_list_item, null);
			
			holder = new ViewHolder();
			holder.xm = (MyTextView) convertView.findViewById(R.id.wgy_xm);
			holder.zw = (MyTextView) convertView.findViewById(R.id.wgy_zw);
			holder.image = (ImageView) convertView.findViewById(R.id.wgy_image);
			holder.sjhm = (MyTextView) convertView.findViewById(R.id.wgy_sjhm);
			
			// The image tag is set to the current position on both paths, so a recycled view
			// always carries the row it now shows.
			holder.image.setTag(position);
			
			//将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面快速取出ViewHolder
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
			holder.image.setTag(position);
		}	
		
		holder.xm.setText(mData.get(position).get("WGYXM").toString());
		holder.zw.setText("职务："+mData.get(position).get("ZW").toString());
		holder.sjhm.setText("手机号码："+mData.get(position).get("SJHM").toString());
		
		if(mData.get(position).get("PH1").toString().equals(""))
		{
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.user3,holder.image);
		}
		else
		{
			//显示Image	
			ImageLoader.getInstance().displayImage(mData.get(position).get("PH1").toString(),holder.image,ImageCacheUtil.OPTIONS.default_options1);
		}

		return convertView;
	}

	/**
	 * 获取Item类别的个数，作用：getView会根据个数实例化不同类型的View
	 * 默认是1
	 */
	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which here is 0 or 1.
		return 2;
	}

	/**
	 * 返回position Item是由哪个类别的View设置的
	 */
	@Override
	public int getItemViewType(int position) {
		// An empty phone number gives type 0, which gets no call item; any other value gives type
		// 1.
		if(mData.get(position).get("SJHM").toString().equals(""))
		{
			return 0;
		}
		else
		{  
			return 1;
		}
	}
    
	@Override
	public int getCount()
	{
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

	//定义一个ViewHolder 提高效率
	public final class ViewHolder
	{
		public MyTextView xm; //姓名
		public MyTextView zw; //职务
		public MyTextView sjhm; //手机号码
		public ImageView image; 		
	}	

}
