/*
 * Shows a list of cases loaded through CaseServer. The "intentType" extra sets the title and
 * whether a request is made: both recognised values start the same getCaseList call, and any other
 * value makes no request and leaves an empty title. CaseServer answers through this activity's
 * handler. On success the handler copies the server's list into the adapter's list and refreshes
 * the ListView, and on error it shows the server's message as a toast. Each row shows the AJMC,
 * AJLB, GTFZXZ, GTFZRS and SLRQ values of one map.
 */
package com.zalredor.drwgh.procuratorate;

import android.app.Activity;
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
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.ProUtil;
import com.zalredor.view.BaseCommonAdapter;
import com.zalredor.view.MyTextView;
import com.zalredor.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CaseActivity extends Activity {

    @BindView(R.id.back_image)
    Button backImage;
    @BindView(R.id.activity_title)
    MyTextView activityTitle;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.llt_tab_home)
    LinearLayout lltTabHome;

    /**
     * Read from the intent extras in initView; it chooses the title and whether to fetch.
     */
    private String intentType = "";
    private CaseServer caseServer;
    private String titleStr = "";

    /**
     * The adapter holds mlist itself, so the handler changes mlist in place rather than replacing
     * it.
     */
    private BaseCommonAdapter mAdapter;
    private List<Map<String, Object>> mlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_type_news);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {

        // Replaced after the switch below by titleStr, which stays empty when intentType matches
        // neither case.
        activityTitle.setText("案件");
        mlist = new ArrayList<Map<String,Object>>();

        //获取传入参数
        intentType = getIntent().getExtras().getString("intentType","");

        mAdapter = new BaseCommonAdapter<Map<String, Object>>(this, mlist, R.layout.item_case_list_adapter) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> item) {
                // Every key read here must be present in the map, since calling toString on a
                // missing value throws a NullPointerException.
                super.convert(holder, item);

                holder.setData(R.id.txt_title,item.get("AJMC").toString() + "(" +item.get("AJLB").toString() + ")");
                holder.setData(R.id.txt_fanx,"犯罪性质：" + item.get("GTFZXZ").toString());
                holder.setData(R.id.txt_fanNumber,"共同犯罪人数：" + item.get("GTFZRS").toString());
                holder.setData(R.id.txt_content,"受理日期：" + item.get("SLRQ").toString());
            }
        };

        //绑定数据
        listView.setAdapter(mAdapter);

        // The activity's handler is passed in; the result codes and the loaded list come back
        // through it.
        caseServer = new CaseServer(handler);

        // A switch on a String compares with equals; there is no default, so any other value makes
        // no request.
        switch (intentType){
            //人大代表
            case "人大代表":
                titleStr = "人大\u0f58\u0f72\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f60\u0f50\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f42\u0f66\u0f0b";
                caseServer.getCaseList();
                break;
            //监督员
            case "监督员":
                titleStr = "监督员\u0f63\u0f9f\u0f0b\u0f66\u0f90\u0f74\u0f63\u0f0b\u0f54\u0f0b";
                caseServer.getCaseList();
                break;
        }
        activityTitle.setText(titleStr);

    }

    private void initListener() {

        Properties conf = ProUtil.getProperties("assets/ServerConfig.properties");
        final String ServerAddress = conf.getProperty("Server.Address_Manage");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);


            }
        });
    }

    /**
     * 标题返回按钮
     *
     * @param view
     */
    public void activityBack(View view) {
        finish();
    }

    /**
     * Created during activity construction, so it runs on the main thread and may update the
     * adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerStatus.HANDLE_SUCCESS:
                    // Copying the elements keeps the displayed rows intact, because CaseServer
                    // clears its own list at the start of each reply it parses.
                    mlist.clear();
                    mlist.addAll(caseServer.getDataList());
                    // Needed after the in-place change so the ListView redraws its rows.
                    mAdapter.notifyDataSetChanged();
                    break;
                case HandlerStatus.HANDLE_ERROR:
                    FunShowMessage.showMessageToast(CaseActivity.this, caseServer.getMessage());
                    break;
                default:
                    break;
            }
        }
    };
}
