/*
 * Shows a pull-to-refresh list of news rows for one type, taken from the launching intent, and
 * opens a tapped row's page in WebViewActivity. initWidget attaches an adapter over mData and sets
 * up the refresh view. It then creates a GreensService with this activity's handler and requests
 * the first page. The service answers by posting HandlerStatus codes to that handler, which
 * appends the service's latest page to mData and refreshes the adapter. Load-more asks the service
 * for the next page only while it reports that one remains.
 */
package com.zalredor.drwgh.greens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.temp.TempActivity;
import com.zalredor.drwgh.webview.WebViewActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ProUtil;
import com.zalredor.view.BaseCommonAdapter;
import com.zalredor.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 市場行情
 */
public class GreensPriceActivity extends BaseActivity {
	private ListView listView ;
	private BaseCommonAdapter<Map<String, Object>> newsAdapter;
    private GreensService greensService;
    private List<Map<String, Object>> mData = null;
    private XRefreshView xrefreshview;
    private long mExitTime;
    
    
    /**
     * Set from the intent's "type" extra in initWidget and passed unchanged as the condition value
     * of every first-page and next-page request.
     */
    private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contentView(R.layout.ac_greens_price);

		initWidget();
	}

	/**
	 *初始化提示类
	 *根据handler消息,信息提示 
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply, success or error, stops both the pull-down and the load-more animations
			// first, so neither keeps spinning after a failed request.
			xrefreshview.stopRefresh();
			xrefreshview.stopLoadMore();
			
			switch (msg.what) {
			case HandlerStatus.GET_DATA_SUCCESS:
				// The service clears and refills its own list on each reply, so the rows are
				// copied into mData here rather than kept by reference.
				mData.addAll(greensService.getDataList());
				// A page of more than four rows passes false to setLoadComplete and four or fewer
				// pass true; for example, a first page of 3 rows marks loading as complete at
				// once.
				if (mData.size()>4) {
					xrefreshview.setLoadComplete(false);
				}else {
					xrefreshview.setLoadComplete(true);
				}
				newsAdapter.UpDate(mData);
				break;
			case HandlerStatus.GET_DATA_ERROR:
				xrefreshview.setLoadComplete(false);
				FunShowMessage.showMessageToast(GreensPriceActivity.this, greensService.getMessage());
				break;
			case HandlerStatus.GET_DATA_MORE_SUCCESS:
				xrefreshview.setLoadComplete(false);
				mData.addAll(greensService.getDataList());
				newsAdapter.UpDate(mData);
				break;
			case HandlerStatus.GET_DATA_MORE_ERROR:
				xrefreshview.setLoadComplete(false);
				FunShowMessage.showMessageToast(GreensPriceActivity.this, greensService.getMessage());
				break;
			}
		}
	};
	/**
	 * listView的BaseAdapter
	 */
	private void setAdapter() {
		// item.get(...).toString() throws if a key is absent; GreensService puts all seven keys
		// into each row map it builds, so these lookups find a value.
		newsAdapter = new BaseCommonAdapter<Map<String, Object>>(this, mData, R.layout.news_list_item) {
			@Override
			public void convert(ViewHolder helper, final Map<String, Object> item, int position) {
				super.convert(helper, item, position);
				helper.setData(R.id.news_list_title, item.get("title").toString());
				helper.setData(R.id.news_list_date, item.get("create_date").toString());
				helper.setData(R.id.news_list_introduction, item.get("introduction").toString());
				helper.setHttpImage(R.id.news_list_image, item.get("imgurl").toString());
				
		        // Read from the assets properties file on every row bind; the click joins this
		        // address, the template page path and the row's htmlurl as a query parameter.
		        final String Server_Address_Path = ProUtil.getProperties("assets/ServerConfig.properties").getProperty("Server.Address_Manage");
				//为父布局添加跳转
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String htmlurl = item.get("htmlurl").toString();
						Bundle bundle = new Bundle();
						bundle.putString("title_text", "新闻གསར་འགྱུར་");
						bundle.putString("htmlurl", Server_Address_Path
												   + "/file/template/news_show_template.html?htmlurl=" + htmlurl);
						InputActivity(WebViewActivity.class, bundle);
					}
				});
				
			}
		};

		listView.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();
	}

    /**
	 * 控件实例化
	 */
	private void initWidget() {
		// getStringExtra returns null when the extra is absent, and concatenating null into the
		// service's condition gives the text "null".
		type = getIntent().getStringExtra("type");
		setTitleName(getIntent().getStringExtra("title"));
		
		listView = (ListView) this.findViewById(R.id.listView);
		xrefreshview = (XRefreshView) this.findViewById(R.id.xrefreshview);
		
		// mData must exist before setAdapter, because the adapter is built over this list.
		mData = new ArrayList<Map<String, Object>>();
        setAdapter();
        setXrefreshview();
        
        greensService =new GreensService(handler);
        greensService.getData(type);
	}
	
	/**
	 * 添加下拉刷新
	 */
	private void setXrefreshview() {
		// 设置是否可以上拉加载
		xrefreshview.setPullLoadEnable(true);
		// 刷新时列表回到顶部
		xrefreshview.setPinnedTime(1000);
		// 设置listview相关属性
		xrefreshview.setMoveForHorizontal(true);
		xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh(boolean isPullDown) {
				// The new list replaces mData for later appends, and getData resets the service's
				// paging to page 1 before the request.
				mData = new ArrayList<Map<String, Object>>();
                greensService.getData(type);
				xrefreshview.setLoadComplete(false);
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// With a server total of 25 and 10 rows per page, pages 1 to 3 are fetched; after
				// that isNextPage is false and loading is marked complete.
				if (greensService.isNextPage()) {
					greensService.getNextPage(type);
				} else {
					xrefreshview.setLoadComplete(true);
				}
			}
		});

	}
	/**
	 * Opens TempActivity; the public method with a View parameter matches the signature Android
	 * needs for a layout onClick handler.
	 */
	public void relClick(View v) {
		startActivity(new Intent(this,TempActivity.class));
	}

}
