/*
 * Shows the home news list: a ListView topped by a HeaderView and wrapped in an XRefreshView that
 * supports pull-to-refresh and load-more. NewsService fetches news using one filter and ordering
 * clause and reports back through handler with one of four status codes. On success the handler
 * appends the service's current list to mData and passes mData to the adapter; on error it shows
 * the service's message as a toast. Each row opens WebViewActivity on a news template page for
 * that item.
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

/**
 * Home view
 *
 */
public class HomeView extends BaseView {
    private Context context;

    private ListView listView;// 列表
    private List<Map<String, Object>> mData = null;
    private XRefreshView xrefreshview;// 刷新view
    private BaseCommonAdapter<Map<String, Object>> newsAdapter;// adapter
    private NewsService newsService;// 数据获取类

    /**
     * 数据获取
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Both refresh and load-more animations are stopped before the status is checked, so
            // they end whichever of the four codes arrives.
            xrefreshview.stopRefresh();
            xrefreshview.stopLoadMore();
            switch (msg.what) {
                case HandlerStatus.GET_DATA_SUCCESS:
                    // Results are appended to mData, not swapped in. A pull-to-refresh starts from
                    // an empty list only because onRefresh assigns a new list before requesting.
                    mData.addAll(newsService.getDataList());
                    // More than one item marks the view as able to load more; zero or one item
                    // marks it complete.
                    if (mData.size() > 1) {
                        xrefreshview.setLoadComplete(false);
                    } else {
                        xrefreshview.setLoadComplete(true);
                    }
                    newsAdapter.UpDate(mData);
                    xrefreshview.setLoadComplete(false);
                    break;

                case HandlerStatus.GET_DATA_ERROR:
                    // On error the list and adapter are left as they were, and only the message is
                    // shown.
                    FunShowMessage.showMessageToast(context, newsService.getMessage());
                    break;

                case HandlerStatus.GET_DATA_MORE_SUCCESS:
                    // A further page is appended after the items already shown, so the list grows
                    // page by page.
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

    public HomeView(Context context, Activity activity) {
        super(context, activity);
        this.context = context;
        initView();
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // 寻找布局
        View view = LayoutInflater.from(context).inflate(R.layout.test_layout, null);
        this.addView(view);
        // 初始化组件
        initWidget(view);
    }

    /**
     * 设置组件
     *
     * @param view
     */
    private void initWidget(View view) {
        // mData is created before setAdapter, because the adapter is built around this list
        // instance.
        mData = new ArrayList<Map<String, Object>>();
        xrefreshview = (XRefreshView) view.findViewById(R.id.xrefreshview);
        listView = (ListView) view.findViewById(R.id.listView);
        HeaderView headerView = new HeaderView(context);
        // The header is added to the ListView before its adapter is set, which older Android
        // releases require for header views.
        listView.addHeaderView(headerView);
        setAdapter();
        setXrefreshview();
        newsService = new NewsService(handler);
        // The same where-and-order clause is reused by refresh and load-more, so every page
        // follows one filter and newest-first order.
        newsService.getData("type in ('达日政法','扫黑除恶') order by CREATE_DATE desc");
    }

    /**
     * 新闻集合对象
     */
    private void setAdapter() {
        newsAdapter = new BaseCommonAdapter<Map<String, Object>>(context, mData,
                R.layout.news_list_item) {
            // Each item map needs non-null title, create_date, introduction, imgurl and htmlurl
            // entries, because toString is called on each one.
            public void convert(ViewHolder holder, final Map<String, Object> item, int position) {
                super.convert(holder, item, position);
                holder.setData(R.id.news_list_title, item.get("title").toString());
                holder.setData(R.id.news_list_date, item.get("create_date").toString());
                holder.setData(R.id.news_list_introduction, item.get("introduction").toString());
                holder.setHttpImage(R.id.news_list_image, item.get("imgurl").toString());
                // The server base address is read from assets/ServerConfig.properties through
                // ProUtil each time a row is bound.
                final String templateUrl = ProUtil.getProperties("assets/ServerConfig.properties")
                        .getProperty("Server.Address_Manage");
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String htmlurl = item.get("htmlurl").toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("title_text", "新闻གསར་འགྱུར་");
                        // Example: with a base address B and an htmlurl of a.html, the page opened
                        // is B/file/template/news_show_template.html?htmlurl=a.html. The htmlurl
                        // is concatenated as it stands.
                        bundle.putString("htmlurl", templateUrl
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
     * 设置刷新
     */
    private void setXrefreshview() {
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setMoveForHorizontal(true);
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A fresh list is assigned rather than the old one cleared. The next success then
                // adds into this new list, and UpDate hands it to the adapter.
                mData = new ArrayList<Map<String, Object>>();
                newsService.getData("type in ('达日政法','扫黑除恶') order by CREATE_DATE desc");
                xrefreshview.setLoadComplete(false);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load-more first asks the service whether another page exists. If none does, the
                // view is marked complete and no request is sent.
                if (newsService.isNextPage()) {
                    newsService.getNextPage("type in ('达日政法','扫黑除恶') order by CREATE_DATE desc");
                } else {
                    xrefreshview.setLoadComplete(true);
                }
            }
        });
    }

}
