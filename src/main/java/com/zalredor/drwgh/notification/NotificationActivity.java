/*
 * Shows the current user's notifications in a paged list and opens one in
 * WebViewNotificationActivity when tapped. initWidget asks NotificationService for the first page.
 * Replies arrive on handler, which appends each page's rows to mData, the list shared with
 * NotificationAdapter. The first successful page also adds the loading footer and the click and
 * scroll listeners, and scrolling to the bottom while idle then requests the next page. Tapping an
 * unread row marks it read through NotificationReadService and at once in mData.
 */
package com.zalredor.drwgh.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.webview.WebViewNotificationActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationActivity extends Activity {
    /**
     * Shown as the screen title and passed on as the title_text extra.
     */
    private String title_text = "\u6307\u4ee4\u0f56\u0f40\u0f60\u0f0b\u0f56\u0f62\u0fa1\u0f0b";
    private MyTextView activity_title;
    private List<Map<String, Object>> mData = null;
    private NotificationAdapter mAdapter;
    private NotificationService mService;
    private NotificationReadService notificationReadService;
    private ListView listView;
    private LinearLayout loadingView;
    private RelativeLayout loadingFootView;
    private View footView;
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar needs KitKat or later; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarStatusManager.setTranslucentStatus(this, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.header); // 通知栏所需颜色
        }
        setContentView(R.layout.notification);
        initWidget();
    }

    private void initWidget() {
        loadingView = (LinearLayout) findViewById(R.id.loading);
        listView = (ListView) findViewById(R.id.listView);
        activity_title = (MyTextView) findViewById(R.id.activity_title);
        activity_title.setText(title_text);
        mData = new ArrayList<Map<String, Object>>();
        // Both services report to the same handler. NotificationReadService would send
        // HANDLE_SUCCESS and HANDLE_ERROR, which the switch below ignores.
        notificationReadService = new NotificationReadService(handler);
        mService = new NotificationService(handler);
        // The request runs on another thread and its reply is queued on the main looper, so the
        // adapter set just below is in place before handler can touch it; handler itself already
        // exists because field initializers run before onCreate.
        mService.getData();
        mAdapter = new NotificationAdapter(this, mData);
        listView.setAdapter(mAdapter);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerStatus.GET_DATA_SUCCESS:
                    // initListView creates loadingFootView, which the GET_DATA_MORE cases use. The scroll
                    // listener is also set there, so later pages can only be requested once the
                    // footer exists.
                    initView();
                    mData.addAll(mService.getDataList());
                    initListView();
                    break;
                // After a failed first page no footer or listeners are added, so the list stays
                // empty and neither tapping nor scrolling does anything.
                case HandlerStatus.GET_DATA_ERROR:
                    initView();
                    FunShowMessage.showMessageToast(NotificationActivity.this,
                            mService.getMessage());
                    break;
                case HandlerStatus.GET_DATA_MORE_SUCCESS:
                    loadingFootView.setVisibility(LinearLayout.INVISIBLE);
                    // getDataList holds only the newly received page, so appending keeps earlier
                    // pages in the list.
                    mData.addAll(mService.getDataList());
                    mAdapter.notifyDataSetChanged();
                    break;
                case HandlerStatus.GET_DATA_MORE_ERROR:
                    loadingFootView.setVisibility(LinearLayout.INVISIBLE);
                    FunShowMessage.showMessageToast(NotificationActivity.this,
                            mService.getMessage());
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void initListView() {
        inflater = LayoutInflater.from(this);
        // This runs once, on the first successful page; calling it again would add a second
        // footer.
        footView = inflater.inflate(R.layout.loader_footer, null);
        loadingFootView = (RelativeLayout) footView
                .findViewById(R.id.footer_content);
        listView.addFooterView(footView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer is the row at position mData.size(), so this check keeps taps on it
                // from reading past the list.
                if (position < mData.size()) {
                    // Unread rows are marked on the server and in mData straight away, so the
                    // unread icon disappears without waiting for a reply.
                    if (mData.get(position).get("ISREAD").toString()
                            .equals("0")) {
                        notificationReadService.setRead(mData.get(position)
                                .get("ID").toString());
                        mData.get(position).put("ISREAD", "1");
                        mAdapter.notifyDataSetChanged();
                    }
                    // ISREAD, ID, HTMLURL, TITLE, INTRODUCTION and SFSB are read with toString, so
                    // each row must carry them.
                    Intent intent = new Intent(NotificationActivity.this,
                            WebViewNotificationActivity.class);
                    intent.putExtra("title_text", title_text);
                    intent.putExtra("htmlurl", mData.get(position)
                            .get("HTMLURL").toString());
                    intent.putExtra("title", mData.get(position).get("TITLE")
                            .toString());
                    intent.putExtra("introduction", mData.get(position)
                            .get("INTRODUCTION").toString());
                    intent.putExtra("SFSB", mData.get(position).get("SFSB")
                            .toString());
                    // These extras are cast to String, so any other value type here throws
                    // ClassCastException; a missing key passes null.
                    intent.putExtra("NOTICEID",
                            (String) mData.get(position).get("ID"));
                    intent.putExtra("type",
                            (String) mData.get(position).get("TYPE"));
                    intent.putExtra("BFDXBH",
                            (String) mData.get(position).get("BFDXBH"));
                    intent.putExtra("BFDXXM",
                            (String) mData.get(position).get("BFDXXM"));
                    intent.putExtra("BFDXSFZH",
                            (String) mData.get(position).get("BFDXSFZH"));
                    startActivity(intent);
                }
            }
        });
        // getCount of the ListView includes the footer, so the bottom check in this listener fires
        // once the footer row is the last one visible.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 显示加载页面
                        if (mService.isNextPage()) {
                            // The GET_DATA_MORE cases hide the footer again when the page reply arrives.
                            loadingFootView.setVisibility(LinearLayout.VISIBLE);
                            // getNextPage advances the page before its reply returns, so a second
                            // idle event at the bottom asks for the following page rather than
                            // repeating this one.
                            mService.getNextPage();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Finishes this activity, returning to whatever screen started it.
     */
    public void activityBack(View v) {
        finish();
    }

}
