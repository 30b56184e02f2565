/*
 * Lists the user's reported events in a pull-to-refresh ListView and opens AlreadyDetailsActivity
 * for a tapped row. initWidget binds the views, builds the adapter over mData, configures
 * XRefreshView and asks AlreadyInputService for data. Replies arrive through handler, which
 * appends to mData and pushes the list to the adapter. Pulling down requests the data again, and
 * pulling up requests the next page only while the service reports one; otherwise loading is
 * marked complete.
 */
package com.zalredor.drwgh.ysbsj;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.view.BaseCommonAdapter;
import com.zalredor.view.MyTextView;
import com.zalredor.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人上报事件列表
 */
public class AlreadyInputActivity extends BaseActivity {
    // 标题
    private MyTextView activity_title;

    /**
     * Rows are rendered from mData, and the handler hands the list back through UpDate after each
     * successful load.
     */
    private BaseCommonAdapter<Map<String, Object>> adapter;
    private XRefreshView xrefreshview;
    private List<Map<String, Object>> mData = null;
    private AlreadyInputService alreadyInputService;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_ysjsb);
        initWidget();
    }

    private void initWidget() {
        mData = new ArrayList<Map<String, Object>>();
        activity_title = (MyTextView) findViewById(R.id.activity_title);
        setTitleName("个人上报事件\u0f58\u0f72\u0f0b\u0f66\u0f92\u0f7a\u0f62\u0f0b");
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        listView = (ListView) findViewById(R.id.listView);

        mData = new ArrayList<Map<String, Object>>();
        // The adapter and refresh view are set up before the request starts, so the handler finds
        // both ready when a reply arrives.
        setAdapter();
        setXrefreshview();

        alreadyInputService = new AlreadyInputService(handler);
        alreadyInputService.getData();
    }

    /**
     * 适配器设置
     */
    private void setAdapter() {

        // convert calls toString on every key it reads, so each item map must hold all of these
        // keys with non-null values.
        adapter = new BaseCommonAdapter<Map<String, Object>>(AlreadyInputActivity.this, mData,
                R.layout.ac_already_item) {

            @Override
            public void convert(ViewHolder viewHolder,
                                final Map<String, Object> item, int position) {
                super.convert(viewHolder, item, position);

                // 任务内容
                viewHolder.setData(R.id.tv_rwjs, item.get("rwjs").toString());
                viewHolder.setData(R.id.tv_create_date,item.get("create_date").toString());
                viewHolder.setData(R.id.tv_create_type,item.get("RWLB").toString());

                // An empty rwmc is replaced by a title built from FSDD, ZZMC and wgy_xm plus a
                // fixed suffix; for example the values "A", "B" and "C" give "ABC" followed by the
                // suffix.
                String rwmc = item.get("rwmc").toString();
                if (rwmc.equals("")){
                    viewHolder.setData(R.id.tv_wgy_xm,item.get("FSDD").toString()+item.get("ZZMC").toString()+item.get("wgy_xm").toString()+"上报事件");
                }else {
                    viewHolder.setData(R.id.tv_wgy_xm,rwmc);
                }

                viewHolder.setData(R.id.tv_dz, item.get("dz").toString());
                // The bundle keys match those AlreadyDetailsActivity reads, with RWLB sent under
                // "type" to pick the detail layout.
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("rwjs", item.get("rwjs").toString());
                        bundle.putString("create_date", item.get("create_date").toString());
                        bundle.putString("rwmc", item.get("rwmc").toString());
                        bundle.putString("ID", item.get("ID").toString());
                        bundle.putString("dz", item.get("dz").toString());
                        bundle.putString("wgy_id", item.get("wgy_id").toString());
                        bundle.putString("ZZMC", item.get("ZZMC").toString());
                        bundle.putString("FSDD", item.get("FSDD").toString());
                        bundle.putString("type", item.get("RWLB").toString());
                        bundle.putString("BFDXXM", item.get("BFDXXM").toString());
                        bundle.putString("BFDXSFZH", item.get("BFDXSFZH").toString());

                        InputActivity(AlreadyDetailsActivity.class, bundle);
                    }
                });



            }

        };

        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    // 设置xRefreshview参数
    private void setXrefreshview() {

        // 设置是否可以上拉加载
        xrefreshview.setPullLoadEnable(true);
        // 设置上拉加载时提示的时间间距
        xrefreshview.setPinnedTime(1000);
        // 支持不滚动后推
        xrefreshview.setMoveForHorizontal(true);
        // 设置刷新监听
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A fresh list is used so the refreshed reply is not appended after the old rows;
                // the adapter receives it on the next UpDate.
                mData = new ArrayList<Map<String, Object>>();
                alreadyInputService.getData();
                // Re-enables pull-up loading, which an earlier short result may have switched off.
                xrefreshview.setLoadComplete(false);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The next page is requested only while the service says one exists; otherwise the
                // footer is marked complete.
                if (alreadyInputService.isNextPage()) {
                    alreadyInputService.getNextPage();
                } else {
                    xrefreshview.setLoadComplete(true);
                }

            }
        });

    }

    // 消息发送
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both spinners are stopped for every message, whichever request just finished.
            xrefreshview.stopRefresh();
            xrefreshview.stopLoadMore();
            switch (msg.what) {
                case HandlerStatus.GET_DATA_SUCCESS:
                    // 获取成功
                    mData.addAll(alreadyInputService.getDataList());
                    // More than two rows keeps load-more enabled, and two or fewer marks loading
                    // complete; for example, a first reply of 2 rows disables pull-up.
                    if (mData.size() > 2) {
                        xrefreshview.setLoadComplete(false);
                    } else {
                        xrefreshview.setLoadComplete(true);
                    }
                    adapter.UpDate(mData);
                    break;
                case HandlerStatus.GET_DATA_ERROR:
                    FunShowMessage.showMessageToast(AlreadyInputActivity.this, alreadyInputService.getMessage());
                    break;
                // The paged statuses also append to mData, so the new rows follow those already
                // shown.
                case HandlerStatus.GET_DATA_MORE_SUCCESS:
                    // 获取成功
                    mData.addAll(alreadyInputService.getDataList());
                    adapter.UpDate(mData);
                    break;
                case HandlerStatus.GET_DATA_MORE_ERROR:
                    FunShowMessage.showMessageToast(AlreadyInputActivity.this, alreadyInputService.getMessage());
                    break;
            }
        }
    };

    public void activityBack(View v) {

        finish();
    }


}
