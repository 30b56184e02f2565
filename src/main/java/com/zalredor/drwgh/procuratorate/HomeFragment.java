/*
 * Home tab: an image carousel above a list of one news type, newest first, all inside a scroll
 * view. onCreateView binds the views, starts the first query through NewsService and gives the
 * carousel four images. NewsService replies through the handler, which appends results to mData
 * and then builds or refreshes the list adapter. After a finger lifts, a second handler polls the
 * scroll position until it stops, then reloads from the top or fetches the next page. Because the
 * list sits in the scroll view, its height is set by hand after each load to fit every row.
 */
package com.zalredor.drwgh.procuratorate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.news.NewsAdapter;
import com.zalredor.drwgh.news.NewsService;
import com.zalredor.drwgh.webview.WebViewActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ProUtil;
import com.zalredor.view.Kanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment {

    Unbinder unbinder;

    @BindView(R.id.viewpager)
    Kanner viewpager;
    View view;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.scrollView1)
    ScrollView scrollView1;

    /**
     * Backing list shared by the adapter and the listeners: the handler appends to it, a top
     * refresh clears it, and item clicks index into it.
     */
    private List<Map<String, Object>> mData = null;
    private NewsService newsService;
    private NewsAdapter newsAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_blank, null);
        // Binding assigns the three @BindView fields; initView then looks up scrollView1 and
        // listView again by the same ids.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initViewPager();
        return view;
    }

    private void initView() {
        scrollView1 = (ScrollView) view.findViewById(R.id.scrollView1);
        listView = (ListView) view.findViewById(R.id.listView);
        mData = new ArrayList<>();
        // NewsService reports back through handler: GET_DATA_SUCCESS/ERROR for a first query,
        // GET_DATA_MORE_SUCCESS/ERROR for a next page.
        newsService = new NewsService(handler);
        // The query is a condition-and-order string passed as is; the same string is reused below
        // for refresh and for paging.
        newsService.getData("type = '检察院新闻' order by CREATE_DATE desc");
        viewpager.setFocusable(true);
        viewpager.setFocusableInTouchMode(true);
        viewpager.requestFocus();
    }

    /**
     * Hands the carousel four drawable ids through setImagesRes.
     */
    private void initViewPager() {
        ArrayList<View> dotList = new ArrayList<View>();
        View dot_0 = view.findViewById(R.id.dot_0);
        dotList.add(dot_0);
        View dot_1 = view.findViewById(R.id.dot_1);
        dotList.add(dot_1);
        View dot_2 = view.findViewById(R.id.dot_2);
        dotList.add(dot_2);
        View dot_3 = view.findViewById(R.id.dot_3);
        dotList.add(dot_3);
        int[] mImagesRes = {R.mipmap.pic1, R.mipmap.pic2, R.mipmap.pic3, R.mipmap.pic4};
        viewpager.setImagesRes(mImagesRes);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears viewpager, listView and scrollView1; the handler's null check on listView depends
        // on this.
        unbinder.unbind();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply after onDestroyView finds the bindings cleared and is dropped; a new view
            // asks again.
            if (listView == null) return;
            switch (msg.what) {
                case HandlerStatus.GET_DATA_SUCCESS://查询成功
                    // Every GET_DATA_SUCCESS builds a new adapter and reattaches the click and touch
                    // listeners. This includes the one that follows a pull-down refresh.
                    mData.addAll(newsService.getDataList());
                    initListView();
                    break;
                // Paging reuses the adapter built on the first success, so this case needs a
                // GET_DATA_SUCCESS to have arrived first; newsAdapter is null until then.
                case HandlerStatus.GET_DATA_MORE_SUCCESS://分页查询成功
                    mData.addAll(newsService.getDataList());
                    newsAdapter.notifyDataSetChanged();
                    // Rows were added, so the list's fixed height is recomputed to show all of
                    // them.
                    setListViewHeightBasedOnChildren();
                    break;
                case HandlerStatus.GET_DATA_ERROR://查询失败
                case HandlerStatus.GET_DATA_MORE_ERROR://分页查询失败
                    // Both failure kinds only show the service's message; mData keeps what it had.
                    FunShowMessage.showMessageToast(HomeFragment.this.getContext(), newsService.getMessage());
                    break;
            }

        }
    };

    /**
     * Builds a new adapter over mData, sizes the list and sets both listeners. The server address
     * comes from Server.Address_Manage in assets/ServerConfig.properties. A click opens
     * WebViewActivity on the server's news template, with the item's htmlurl appended as a query
     * parameter.
     */
    private void initListView() {
        newsAdapter = new NewsAdapter(HomeFragment.this.getContext(),mData);
        listView.setAdapter(newsAdapter);
        setListViewHeightBasedOnChildren();
        Properties prop = ProUtil.getProperties("assets/ServerConfig.properties");
        final String templateUrl = prop.getProperty("Server.Address_Manage");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks at positions past the end of mData are ignored.
                if (position < mData.size()) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    String htmlurl = mData.get(position).get("htmlurl").toString();
                    intent.putExtra("title_text", "新闻\u0f42\u0f66\u0f62\u0f0b\u0f60\u0f42\u0fb1\u0f74\u0f62\u0f0b");
                    intent.putExtra("htmlurl", templateUrl + "/file/template/news_show_template.html" + "?htmlurl=" + htmlurl);
                    getActivity().startActivity(intent);
                }
            }
        });

        // On ACTION_UP the touched view is posted to the inner handler after 2 ms to start
        // polling. Returning false leaves the event to the scroll view's own scrolling.
        scrollView1.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("HandlerLeak")
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scrollView = (View) msg.obj;
                    if(msg.what == touchEventId)
                    {
                        // Two equal readings in a row, the last one stored in lastY and the
                        // current one, mean scrolling has stopped.
                        if(lastY == scrollView.getScrollY())
                        {
                            // A rest at the top reloads from scratch. Otherwise,
                            // resting within 50 px of the content's end loads the next page, if
                            // there is one. Example: viewport 800, content 2000, rest at 1160
                            // gives 1160 + 800 + 50 = 2010 ≥ 2000, so the next page loads.
                            if(lastY<=0){
                                // Clearing before the query makes the GET_DATA_SUCCESS that
                                // follows refill mData from empty instead of appending the first
                                // page a second time.
                                mData.clear();
                                newsAdapter.notifyDataSetChanged();
                                newsService.getData("type = '检察院新闻' order by CREATE_DATE desc");
                            }else if((lastY+scrollView.getHeight()+50)>=(scrollView1.getChildAt(0).getMeasuredHeight())){
                                // On the last page nothing is requested.
                                if(newsService.isNextPage()){
                                    newsService.getNextPage("type = '检察院新闻' order by CREATE_DATE desc");
                                }
                            }
                        }
                        else
                        {
                            // still scrolling: check again shortly
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scrollView), 2);
                            lastY = scrollView.getScrollY();
                        }
                    }
                }
            };


            // Persists across touches and starts at 0, so lifting a finger at the top without
            // scrolling reloads at the first check.
            private int lastY = 0;
            // Tags the polling messages so the inner handler acts only on them.
            private int touchEventId =  1001;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 2);
                }
                return false;
            }
        });
    }

    /**
     * Height of the last row measured, used for the extra half row in the total.
     */
    private int heightitemlist = 0 ;
    /**
     * Sets the list's height from its rows so that the enclosing scroll view can scroll through
     * all of them. Each row is built through the adapter and measured with unconstrained specs.
     */
    public void setListViewHeightBasedOnChildren() {
        int totalHeight = 0;
        for (int i = 0, len = newsAdapter.getCount(); i < len; i++) {
            View listItem = newsAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            heightitemlist = listItem.getMeasuredHeight();
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: rows of 100, 100 and 120 px with a 2 px divider give 320 + 2 × (3 − 2) + 120 /
        // 2 = 382.
        params.height = totalHeight+(listView.getDividerHeight()*(newsAdapter.getCount()-2))+(heightitemlist/2);
        listView.setLayoutParams(params);
    }

}
