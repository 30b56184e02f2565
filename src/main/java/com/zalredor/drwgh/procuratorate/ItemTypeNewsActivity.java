/*
 * Lists the news of one type, chosen by the intentType extra, and opens a clicked item in
 * WebViewActivity. initView builds an adapter over mlist and creates NewsService with the handler.
 * For each of three known types it then sets the title and issues the query, and the handler
 * replaces mlist with the results when they arrive. An unknown type issues no query and leaves the
 * title empty.
 */
package com.zalredor.drwgh.procuratorate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.news.NewsService;
import com.zalredor.drwgh.webview.WebViewActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ProUtil;
import com.zalredor.view.BaseCommonAdapter;
import com.zalredor.view.MyTextView;
import com.zalredor.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ItemTypeNewsActivity extends Activity {

    @BindView(R.id.back_image)
    Button backImage;
    @BindView(R.id.activity_title)
    MyTextView activityTitle;
    @BindView(R.id.llt_tab_home)
    LinearLayout lltTabHome;
    @BindView(R.id.listView)
    ListView listView;

    private BaseCommonAdapter mAdapter;
    private List<Map<String, Object>> mlist;
    private String intentType = "";
    private NewsService newsService;
    private String titleStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_type_news);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        activityTitle.setText("法律咨询");
        mlist = new ArrayList<>();
        // getExtras returns null when the activity is started with no extras, which throws here; a
        // missing key gives an empty string.
        intentType = this.getIntent().getExtras().getString("intentType", "");
        mAdapter = new BaseCommonAdapter<Map<String, Object>>(this,
                mlist, R.layout.item_type_news_adapter) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> item) {
                super.convert(holder, item);
                // Each result Map must hold title and create_date; a missing key throws on
                // toString.
                holder.setData(R.id.txt_title, item.get("title").toString());
                holder.setData(R.id.txt_content, item.get("create_date").toString());
            }
        };
        listView.setAdapter(mAdapter);
        newsService = new NewsService(handler);
        // The cases are the labels FuncationFragment sends; each sets a two-part title and queries
        // that type, newest first.
        switch (intentType) {
            case "法律咨询":
                titleStr = "法律咨询\u0f56\u0f45\u0f60\u0f0b\u0f41\u0fb2\u0f72\u0f58\u0f66\u0f0b\u0f50\u0f51\u0f0b\u0f40\u0fb1\u0f72\u0f0b\u0f56\u0fb3\u0f7c\u0f0b\u0f60\u0f51\u0fb2\u0f72\u0f60\u0f72\u0f0b";
                newsService.getData("type='法律咨询' order by CREATE_DATE desc");
                break;
            case "办案指南":
                titleStr = "办案指南\u0f42\u0fb1\u0f7c\u0f51\u0f0b\u0f51\u0f7c\u0f53\u0f0b\u0f5e\u0f72\u0f56\u0f0b\u0f42\u0f45\u0f7c\u0f51\u0f0b";
                newsService.getData("type='办案指南' order by CREATE_DATE desc");
                break;
            case "检务指南":
                titleStr = "检务指南\u0f5e\u0f72\u0f56\u0f0b\u0f51\u0f54\u0fb1\u0f7c\u0f51\u0f0b\u0f63\u0f66\u0f0b\u0f51\u0f7c\u0f53\u0f0b\u0f55\u0fb1\u0f7c\u0f42\u0f66\u0f0b\u0f66\u0f9f\u0f7c\u0f53\u0f0b";
                newsService.getData("type='检务指南' order by CREATE_DATE desc");
                break;
        }
        // Replaces the placeholder set above; it stays empty when intentType matched no case.
        activityTitle.setText(titleStr);
    }

    private void initListener() {
        Properties prop = ProUtil.getProperties("assets/ServerConfig.properties");
        // Read once, when the listener is set; clicks open the server's news template with the
        // item's htmlurl as a query parameter.
        final String templateUrl = prop.getProperty("Server.Address_Manage");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                if(map!=null){
                    Intent intent = new Intent(ItemTypeNewsActivity.this, WebViewActivity.class);
                    String htmlurl = map.get("htmlurl").toString();
                    intent.putExtra("title_text", titleStr);
                    intent.putExtra("htmlurl", templateUrl + "/file/template/news_show_template.html" + "?htmlurl=" + htmlurl);
                    ItemTypeNewsActivity.this.startActivity(intent);
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerStatus.GET_DATA_SUCCESS://查询成功
                    // Clearing first makes each success replace the list instead of appending to
                    // it. Only first-query replies are handled; any other message kind is ignored.
                    mlist.clear();
                    mlist.addAll(newsService.getDataList());
                    mAdapter.notifyDataSetChanged();
                    break;
                case HandlerStatus.GET_DATA_ERROR://查询失败
                    FunShowMessage.showMessageToast(ItemTypeNewsActivity.this, newsService.getMessage());
                    break;
            }

        }
    };

    // activity 后退
    public void activityBack(View v) {
        finish();
    }
}
