/*
 * Builds the home screen: sets the title, loads carousel images, and requests weather and news
 * data, then shows each as its reply arrives. NewsService and TempService each post HandlerStatus
 * codes to their own handler field. The news handler appends the service's page to mData and, on a
 * first-page reply, builds the adapter and listeners in initListView. The list sits inside a
 * ScrollView, so its height is set to the sum of its rows. Resting above the top reloads the list,
 * and resting near the bottom requests the next page. Back must be pressed twice within two
 * seconds to finish the activity.
 */
package com.zalredor.drwgh.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.news.NewsAdapter;
import com.zalredor.drwgh.news.NewsService;
import com.zalredor.drwgh.temp.TempActivity;
import com.zalredor.drwgh.temp.TempService;
import com.zalredor.drwgh.webview.WebViewActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ProUtil;
import com.zalredor.view.Kanner;
import com.zalredor.view.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends Activity {
	private MyTextView activity_title;
	private TextView tv_wendu;
	private TextView tv_type;
	private TextView tv_sd;
	private Kanner viewPager;
	private ScrollView scrollView;
	private ListView listView;
	private NewsAdapter newsAdapter;
    private NewsService newsService;
    private TempService tempService;

    private String wendu = "";//温度情况
    /**
     * Shared by the adapter and the click listener, and cleared before a pull-to-reload.
     */
    private List<Map<String, Object>> mData = null;
    private long mExitTime;
    private LinearLayout ll_temp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_home);

		initWidget();
		initViewPager();
	}

	/**
	 *初始化提示类
	 *根据handler消息,信息提示
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.GET_DATA_SUCCESS:
				mData.addAll(newsService.getDataList());
				// Each first-page reply, including those after a reload, builds a new adapter and
				// attaches the listeners again.
				initListView();
				break;
			case HandlerStatus.GET_DATA_ERROR:
				FunShowMessage.showMessageToast(HomeActivity.this, newsService.getMessage());
				break;
			case HandlerStatus.GET_DATA_MORE_SUCCESS:
				mData.addAll(newsService.getDataList());
				// The adapter already exists from an earlier first-page reply; recomputing the
				// height lets the new rows show inside the ScrollView.
				newsAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren();
				break;
			case HandlerStatus.GET_DATA_MORE_ERROR:
				FunShowMessage.showMessageToast(HomeActivity.this, newsService.getMessage());
				break;
			}
		}
	};

	/**
	 *初始化提示类
	 *根据handler消息,信息提示
	 */
	@SuppressLint("HandlerLeak")
	Handler tempHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.GET_DATA_SUCCESS:
				HashMap result = tempService.getDatas();
				wendu = wendu.replace("高温", "");
				tv_sd.setText("湿度"+result.get("shidu").toString());
				tv_type.setText(result.get("type").toString());
				// The labels and every ".0" are stripped; for example, high "高温12.0" and low
				// "低温3.0" are shown as "3～12".
				String high = result.get("high").toString().replace("高温", "").replace(".0", "");
				String low = result.get("low").toString().replace("低温", "").replace(".0", "");
				tv_wendu.setText(low+"～"+high);

				break;
			case HandlerStatus.GET_DATA_ERROR:
				FunShowMessage.showMessageToast(HomeActivity.this, tempService.getMessage());
				break;
			}
		}
	};
	
	
	/**
	 * 控件实例化
	 */
	private void initWidget() {
		activity_title=(MyTextView) this.findViewById(R.id.activity_title);
		activity_title.setText("社会治理བཅོས་སྐྱོང་");
		tv_wendu=(TextView) this.findViewById(R.id.tv_wendu);
		tv_type=(TextView) this.findViewById(R.id.tv_temp_type);
		tv_sd=(TextView) this.findViewById(R.id.tv_sd);
		viewPager=(Kanner) this.findViewById(R.id.viewpager);
		scrollView=(ScrollView) this.findViewById(R.id.scrollView1);
		listView=(ListView) this.findViewById(R.id.listView);

		mData = new ArrayList<Map<String, Object>>();

		newsService =new NewsService(handler);
		// The whole condition string is passed through, selecting every type except the excluded
		// one, newest first.
		newsService.getData("type<>'蔬菜行情' order by CREATE_DATE desc");

		tempService =new TempService(tempHandler);
		// The news and weather requests run independently, and either reply may arrive first.
		tempService.getData();
	}

	/**
	 * 初始化广告图片
	 */
	private void initViewPager() {
		final ArrayList<View> views = new ArrayList<View>();
		views.add(findViewById(R.id.dot_0));
		views.add(findViewById(R.id.dot_1));
		views.add(findViewById(R.id.dot_2));
		views.add(findViewById(R.id.dot_3));
		views.add(findViewById(R.id.dot_4));
		viewPager.setImagesRes(new int[]{R.drawable.viewpager6,R.drawable.viewpager2,R.drawable.viewpager3,R.drawable.viewpager4,R.drawable.viewpager5,R.drawable.viewpager1});
	}

	/**
	 *listView
	 */
	private void initListView() {

		newsAdapter = new NewsAdapter(HomeActivity.this,mData);
		listView.setAdapter(newsAdapter);
		setListViewHeightBasedOnChildren();
		
		// Read once per initListView call and captured by the click listener below.
		final String Server_Address_Path = ProUtil.getProperties("assets/ServerConfig.properties").getProperty("Server.Address_Manage");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position<mData.size()) {
					Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
					String htmlurl = mData.get(position).get("htmlurl").toString();
					intent.putExtra("title_text", "新闻གསར་འགྱུར་"); //標題名稱
					intent.putExtra("htmlurl", Server_Address_Path
								 + "/file/template/news_show_template.html?htmlurl=" + htmlurl);
					HomeActivity.this.startActivity(intent);
				}
		}
		});


		/**
		 * ScrollView滑动监听器
		 */
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			// The last sampled scroll offset. After the finger lifts, the handler samples every 2
			// ms until two readings match, then acts on the resting position.
			private int lastY = 0;
			private int touchEventId = 1001;
			@SuppressLint("HandlerLeak") 
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							// A negative offset only occurs past the top; resting at -275 or less
							// clears the list and reloads page 1.
							if (lastY<=-275) {
								mData.clear();
								newsAdapter.notifyDataSetChanged();
								newsService.getData("type<>'蔬菜行情' order by CREATE_DATE desc");
							}else if (scroller.getHeight() + lastY + 50 >= scrollView.getChildAt(0).getMeasuredHeight()) { //上拉加载
								if (newsService.isNextPage()) {
									newsService.getNextPage("type<>'蔬菜行情' order by CREATE_DATE desc");
								}

                    		}
						}else{
							// The scroll is still moving, so another check is scheduled and the
							// current offset stored for comparison.
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 2);
							lastY=scroller.getScrollY();
						}
					}
				}
			};
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 2);
				}
				// Returning false leaves the touch to the ScrollView, so normal scrolling
				// continues.
				return false;
			}
		});
	}

	/**
	 * 重新计算ListView的高度，解决 ScrollView 和ListView 两个View都有滚动的效果，在嵌套使用时起冲突的问题
	 */
	public void setListViewHeightBasedOnChildren() {
		// measure(0, 0) measures each row with no size limit. The total is the rows plus the
		// dividers between them plus 20 px; for example, 3 rows of 100 px with a 2 px divider give
		// 324. With no rows the result is 20 minus one divider height.
		int totalHeight = 0;
		for (int i = 0, len = newsAdapter.getCount(); i < len; i++) {
			View listItem = newsAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (newsAdapter.getCount() - 1))+20;
		listView.setLayoutParams(params);
	}

	
	
	/**
	 * 按两次返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always shows the toast and records the
			// time; a second press within 2000 ms finishes the activity.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
			// Consuming the back key stops the default handling from closing the screen on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens TempActivity; the public method with a View parameter matches the signature Android
	 * needs for a layout onClick handler.
	 */
	public void relClick(View v) {
		startActivity(new Intent(this, TempActivity.class));
	}


}
