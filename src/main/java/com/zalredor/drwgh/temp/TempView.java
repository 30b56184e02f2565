/*
 * A LinearLayout that inflates the ll_temp_item row into itself and fills its text views from one
 * forecast-entry map. Filling happens only in initView, which runs from the two-argument
 * constructor before setMap can be called. At that point map is still null, so the views keep
 * their layout text. setMap only stores the map.
 */
package com.zalredor.drwgh.temp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.drwgh.R;

import java.util.Map;

public class TempView extends LinearLayout {
	private TextView tv_date;
	private TextView tv_wendu;
	private TextView tv_fx;
	private TextView tv_notice;
	
	private String date = "";
	private String high = "";
	private String low = "";
	private String fx = "";
	private String fl = "";
	private String type = "";
	private String notice = "";
	
	private Map<String, Object> map = null;

	/**
	 * Inflates nothing, so the text view fields stay null.
	 */
	public TempView(Context context) {
		super(context);
	}
	
	public TempView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ll_temp_item, this);
		
		initView();
        
	}
	
	private void initView(){
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_wendu = (TextView) findViewById(R.id.tv_wendu);
		tv_fx = (TextView) findViewById(R.id.tv_fx);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		if (map == null) {
			return; // 从布局构造时还没有数据
		}
		
		date = map.get("date").toString();
		high = map.get("high").toString();
		high = high.replace("高温", "");
		low = map.get("low").toString();
		low = low.replace("低温", "");
		fx = map.get("fx").toString();
		fl = map.get("fl").toString();
		type = map.get("type").toString();
		notice = map.get("notice").toString();
		
		tv_date.setText(date);
		// Low and high are joined with no separator.
		tv_wendu.setText(low + high);
		tv_fx.setText(fx + fl);
		tv_notice.setText(notice);
	}

	public Map<String, Object> getMap() {
		return map;
	}

	/**
	 * Does not refresh the text views.
	 */
	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
	
}
