/*
 * Shows a weather screen. On creation it starts a TempService fetch, and when the service posts
 * GET_DATA_SUCCESS to this activity's handler it reads the service's forecast list and summary
 * map. Each forecast entry becomes an inflated row appended to the ll_temp_item container. The
 * first entry plus the summary fill the header with today's date, weather type, wind, humidity and
 * temperature. Any other status is ignored, so a failed fetch leaves the screen as laid out.
 */
package com.zalredor.drwgh.temp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.view.BaseCommonAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TempActivity extends BaseActivity{

	private TextView tv_date;
	private TextView tv_type;
	private TextView tv_fx;
	private TextView tv_sd;
	private TextView tv_temp;
	private LinearLayout ll_temp_item;
	private ListView listView;
	private BaseCommonAdapter<Map<String, Object>> adapter;
	private TempService tempService;
	
	private String city = "";
	/**
	 * Written only on GET_DATA_SUCCESS; they hold the temperature and humidity text shown in the
	 * header.
	 */
	private String wendu = "";
	private String shidu = "";
	private List<Map<String, Object>> mapList = null;
	

	
	/**
	 * Built on the activity's own thread, so handleMessage runs there and can update views; only
	 * GET_DATA_SUCCESS is handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == HandlerStatus.GET_DATA_SUCCESS) {
				List<Map<String, Object>> mapList = tempService.getDataList();
				HashMap<String, Object> datas = tempService.getDatas();
				System.out.println("mapList:" + mapList.toString());
				System.out.println("datas:" + datas.toString());
				System.out.print(mapList.size());
				// Rows are appended after any already in the container.
				for (int i = 0; i < mapList.size(); i++) {
					View view = LayoutInflater.from(TempActivity.this).inflate(R.layout.ll_temp_item, null);
					Map<String, Object> map = mapList.get(i);
					
					TextView tv_date = (TextView) view.findViewById(R.id.tv_dates);
					TextView tv_wendu = (TextView) view.findViewById(R.id.tv_wendu);
					TextView tv_fx = (TextView) view.findViewById(R.id.tv_fx);
					TextView tv_notice = (TextView) view.findViewById(R.id.tv_notice);
					TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
					
					// toString() is called on every value, so each entry must carry all seven
					// keys, as TempService puts them.
					String date = map.get("date").toString();
					String high = map.get("high").toString();
					// Strips the label text and '.0', so a value reading 12.0 shows as 12.
					high = high.replace("高温", "");
					high = high.replace(".0", "");
					String low = map.get("low").toString();
					low = low.replace("低温", "");
					low = low.replace(".0", "");
					String fx = map.get("fx").toString();
					String fl = map.get("fl").toString();
					String type = map.get("type").toString();
					String notice = map.get("notice").toString();
					
					tv_date.setText(date);
					tv_type.setText(type);
					tv_wendu.setText(low +"～"+ high);
					tv_fx.setText(fx + fl);
					tv_notice.setText(notice);
					
					
					
					ll_temp_item.addView(view);
				}
				// TempService stores the first forecast entry's high as wendu, so the header shows
				// that day's high.
				wendu = datas.get("wendu").toString();
				wendu = wendu.replace("高温", "");
				wendu = wendu.replace(".0", "");
				shidu = datas.get("shidu").toString();
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
			   
				
				tv_date.setText("今天是" +sdf.format(curDate));
				// Needs at least one forecast entry, or get(0) throws.
				tv_type.setText(tempService.getDataList().get(0).get("type").toString());
				tv_fx.setText(tempService.getDataList().get(0).get("fx").toString() + tempService.getDataList().get(0).get("fl").toString());
				tv_sd.setText("相对湿度" + shidu);
				tv_temp.setText(wendu);
				
				
				
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_temp);
		initWidget();
		
	}
	
	private void initWidget(){
		setTitleName("天气\u0f42\u0f53\u0f58\u0f0b\u0f42\u0f64\u0f72\u0f66\u0f0b");
		hideLine();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_fx = (TextView) findViewById(R.id.tv_fx);
		tv_sd = (TextView) findViewById(R.id.tv_sd);
		tv_temp = (TextView) findViewById(R.id.tv_temp);
		ll_temp_item = (LinearLayout) findViewById(R.id.ll_temp_item);
		// Results go only to the handler passed here, so it must exist before getData starts the
		// fetch.
		tempService = new TempService(handler);
		tempService.getData();
	}
	
	/**
	 * 返回按钮回调事件
	 * 
	 * @param view
	 */
	public void activityBack(View view) {
		finish();
	}

	
}
