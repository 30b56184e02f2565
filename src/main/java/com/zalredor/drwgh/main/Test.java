/*
 * Shows a pull-to-refresh news list with a HeaderView on top, fed by NewsService. The service runs
 * its query and reports back through the handler, which appends the service's current page to
 * mData and hands the list to the adapter. Refresh swaps in a new empty list and a new service, so
 * paging restarts from the first page. Load-more asks the same service for its next page until
 * isNextPage is false. Every query excludes three news types and orders by CREATE_DATE descending.
 */
package com.zalredor.drwgh.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.news.NewsService;
import com.zalredor.drwgh.webview.WebViewActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ProUtil;
import com.zalredor.view.BaseCommonAdapter;
import com.zalredor.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/*
 * 板块
 */
public class Test extends BaseView {

	// 列表数据 list
	private List<Map<String, Object>> mData = null;
	private BaseCommonAdapter<Map<String, Object>> newsAdapter;

	private NewsService newsService;

	private Context context;

	private ListView listView;
	private XRefreshView xrefreshview;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			xrefreshview.stopRefresh();
			xrefreshview.stopLoadMore();
			switch (msg.what) {
				case HandlerStatus.GET_DATA_SUCCESS:
					// Pages are appended, never replaced, so a refresh starts from an empty list
					// only because onRefresh reset mData before its request.
					mData.addAll(newsService.getDataList());
					newsAdapter.UpDate(mData);
					// Passing false re-enables load-more after the footer may have been marked
					// complete.
					xrefreshview.setLoadComplete(false);
					break;
				case HandlerStatus.GET_DATA_ERROR:
					FunShowMessage.showMessageToast(context, newsService.getMessage());
					break;
				case HandlerStatus.GET_DATA_MORE_SUCCESS:
					mData.addAll(newsService.getDataList());
					xrefreshview.setLoadComplete(false);
					newsAdapter.UpDate(mData);
					break;
				case HandlerStatus.GET_DATA_MORE_ERROR:
					xrefreshview.setLoadComplete(false);
					FunShowMessage.showMessageToast(context, newsService.getMessage());
					break;
			}
		}
	};

	public Test(Context context, Activity activity) {
		super(context, activity);
		this.context = context;
		initView();
	}

	public Test(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.test_layout, null);
		addView(view);
		initWidget(view);
	}

	private void initWidget(View view) {

		mData = new ArrayList<>();

		xrefreshview = view.findViewById(R.id.xrefreshview);
		listView = view.findViewById(R.id.listView);

		// The header is added before setAdapter, which older Android versions require, and it
		// takes list position 0.
		HeaderView headerView = new HeaderView(context);
		listView.addHeaderView(headerView);

		setAdapter();
		setXrefreshview();

		newsService = new NewsService(handler);
		newsService.getData("type not in ('蔬菜行情','检察院新闻','法律宣传') order by CREATE_DATE desc");
	}


	/*
	 * 设置新闻列表适配器:
	 *
	 */
	private void setAdapter() {
		newsAdapter = new BaseCommonAdapter<Map<String, Object>>(context, mData, R.layout.news_list_item) {
			@Override
			public void convert(ViewHolder holder, final Map<String, Object> item, int position) {
				super.convert(holder, item, position);
				// Each item must map title, create_date, introduction, imgurl and htmlurl to
				// non-null values, or toString throws a NullPointerException while binding or
				// clicking.
				holder.setData(R.id.news_list_title, item.get("title").toString());
				holder.setData(R.id.news_list_date, item.get("create_date").toString());
				holder.setData(R.id.news_list_introduction, item.get("introduction").toString());

				holder.setHttpImage(R.id.news_list_image, item.get("imgurl").toString());

				// The server address is read from the bundled properties on each bind and captured
				// by the click listener.
				Properties properties = ProUtil.getProperties("assets/ServerConfig.properties");
				final String templateUrl = properties.getProperty("Server.Address_Manage");
				holder.getConvertView().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String htmlUrl = item.get("htmlurl").toString();
						Bundle bundles = new Bundle();
						bundles.putString("title_text", "新闻གསར་འགྱུར་");
						// The page URL is the server address plus the news template path, with the
						// item's htmlurl appended as-is as the query value; for example, address A
						// and htmlurl h give A/file/template/news_show_template.html?htmlurl=h.
						bundles.putString("htmlurl", templateUrl + "/file/template/news_show_template.html?htmlurl=" + htmlUrl);
						InputActivity(WebViewActivity.class, bundles);
					}

				});

			}
		};

		listView.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();
	}

	private void setXrefreshview() {
		xrefreshview.setPullLoadEnable(true);
		xrefreshview.setPinnedTime(1000);
		xrefreshview.setMoveForHorizontal(true);
		xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				// A new list and a new service discard the earlier pages and the service's paging
				// state, so the reply lands in an empty list.
				mData = new ArrayList<>();
				newsService = new NewsService(handler);
				newsService.getData("type not in ('蔬菜行情','检察院新闻','法律宣传') order by CREATE_DATE desc");
				xrefreshview.setLoadComplete(false);
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// When the service reports no further page, the footer is marked complete instead
				// of sending a request, and the handler clears that flag after the next successful
				// fetch.
				if (newsService.isNextPage()) {
					newsService.getNextPage("type not in ('蔬菜行情','检察院新闻','法律宣传') order by CREATE_DATE desc");
				} else {
					xrefreshview.setLoadComplete(true);
				}
			}
		});
	}
}
