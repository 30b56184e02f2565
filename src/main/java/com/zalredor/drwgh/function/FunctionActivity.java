package com.zalredor.drwgh.function;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.attence.AttenceActivity;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.greens.GreensPriceActivity;
import com.zalredor.drwgh.mdjf.ActionActivity;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.my.login.UserLoginActivity;
import com.zalredor.drwgh.notification.NotificationActivity;
import com.zalredor.drwgh.notification.NotificationReadService;
import com.zalredor.drwgh.temp.TempActivity;
import com.zalredor.drwgh.webview.WebViewActivity;
import com.zalredor.drwgh.ysbsj.AlreadyInputActivity;
import com.zalredor.util.SysUtils;
import com.zalredor.view.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionActivity  extends BaseActivity{
    private MyTextView activity_title;
    private GridView gview;
    private GridAdapter mGridAdapter;
    private List<Map<String, Object>> data_list;
    private ArrayList icon;// 图标
    private ArrayList color;// 颜色
    private ArrayList iconName;// 名称
    private ArrayList iconzName;// 名称
    private ArrayList type;// 是否需要显示提示
    private ArrayList count;// 显示的数量
    private ArrayList types;
    private String readcount="0";//通知通告的未读数
    private long mExitTime;// 退出时候时间记录
    private NotificationReadService mService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_function);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout llttab=(LinearLayout)findViewById(R.id.llt_tab_attence);
            llttab.setPadding(0, SysUtils.getStatusHeight(this), 0, 0);
        }
        initWidget();
        initGridView();
    }

    private void initWidget(){
        activity_title = (MyTextView)findViewById(R.id.activity_title);
        activity_title.setText("功能\u0f62\u0fa9\u0f7c\u0f63\u0f0b\u0f53\u0f74\u0f66\u0f0b");
    }

    /*
   初始化GridView List
    */
    private void initGridView(){
        gview=(GridView)findViewById(R.id.gview);
        data_list = new ArrayList();
        icon = new ArrayList();
        color = new ArrayList();
        iconName = new ArrayList();
        iconzName = new ArrayList();
        type = new ArrayList();
        count = new ArrayList();
        types = new ArrayList();
        if(Owner.getValue("ZW").equals("一级牧长")){
            icon.add(R.drawable.btn_radio_8);
            color.add("#fe7c42");
            iconName.add("签到");
            iconzName.add("\u0f60\u0f56\u0fb1\u0f7c\u0f62\u0f0b\u0f50\u0f7c\u0f0b\u0f60\u0f42\u0f7c\u0f51\u0f0b\u0f54\u0f0b");
            type.add("normal");
            count.add("0");
            types.add("qiandao");
        }
        icon.add(R.drawable.btn_radio_9);icon.add(R.drawable.btn_radio_12);icon.add(R.drawable.btn_radio_11);icon.add(R.drawable.btn_radio_1);icon.add(R.drawable.btn_radio_7);icon.add(R.drawable.btn_radio_10);
        color.add("#f15567");color.add("#8c4ef2");color.add("#39d187");color.add("#cc3da5");color.add("#ddd339");color.add("#35b267");
        iconName.add("天气");iconName.add("交通信息");iconName.add("市场行情");iconName.add("事件上报");iconName.add("指令");iconName.add("个人上报");
        types.add("tianqi");types.add("jiaotong");types.add("shichang");types.add("shijian");types.add("tongzhi");types.add("geren");
        iconzName.add("\u0f42\u0f53\u0f58\u0f0b\u0f42\u0f64\u0f72\u0f66\u0f0b");iconzName.add("\u0f60\u0f42\u0fb2\u0f72\u0f58\u0f0b\u0f60\u0f42\u0fb2\u0f74\u0f63\u0f0b");iconzName.add("\u0f5a\u0f7c\u0f44\u0f0b\u0f62\u0f0b");iconzName.add("\u0f51\u0f7c\u0f53\u0f0b\u0f62\u0f90\u0fb1\u0f7a\u0f53\u0f0b");iconzName.add("\u0f56\u0f40\u0f60\u0f0b\u0f56\u0f62\u0fa1\u0f0b");iconzName.add("\u0f58\u0f72\u0f0b\u0f66\u0f92\u0f7a\u0f62\u0f0b");
        type.add("tips");type.add("tips");type.add("tips");type.add("tips");type.add("tips");type.add("tips");
        count.add("0");count.add("0");count.add("0");count.add("0");count.add(readcount);count.add("0");
        for(int i=0;i<icon.size();i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image",icon.get(i));
            map.put("text",iconName.get(i));
            map.put("zang",iconzName.get(i));
            map.put("color", color.get(i));
            map.put("type", type.get(i));
            map.put("count", count.get(i));
            map.put("types", types.get(i));
            data_list.add(map);
        }

        mGridAdapter=new GridAdapter(FunctionActivity.this,data_list);
        gview.setAdapter(mGridAdapter);
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (data_list.get(position).get("types").toString()){
                    case "tianqi":
                        startTempActivity();
                        break;
                    case "jiaotong":
                        startTrafficActivity();
                        break;
                    case "shichang":
                        startShucaiActivity();
                        break;
                    case "shijian":
                        if (Owner.isLogin()) {
                            inputMdjf();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("shijian", "shijian");
                            InputActivity(UserLoginActivity.class, bundle);
                        }
                        break;
                    case "tongzhi":
                        if (Owner.isLogin()) {
                            startNotificationActivity();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("tongzhi", "tongzhi");
                            InputActivity(UserLoginActivity.class, bundle);
                        }
                        break;
                    case "geren":
                        if (Owner.isLogin()) {
                            startShangbaoActivity();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("geren", "geren");
                            InputActivity(UserLoginActivity.class, bundle);
                        }
                        break;
                    case "qiandao":
                        if(Owner.isLogin()){
                            startAttenceActivity();
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString("qiandao", "qiandao");
                            InputActivity(UserLoginActivity.class, bundle);
                        }
                        break;
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HandlerStatus.HANDLE_SUCCESS) {
                for(int i=0;i<data_list.size();i++){
                    if (data_list.get(i).get("types").toString().equals("tongzhi")){
                        if(mService.getDataMap() != null){
                            readcount = mService.getDataMap().get("READCOUNT").toString();
                            data_list.get(i).put("count", readcount);
                            mGridAdapter.notifyDataSetChanged();
                        }else{
                            data_list.get(i).put("count", "0");
                            mGridAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    };

    private void initReadCount(){
        mService = new NotificationReadService(handler);
        mService.getReadCount();
    }

    public void inputMdjf() {
        Intent intent = new Intent(this, ActionActivity.class);
        startActivity(intent);
    }

    private void startTrafficActivity(){
        Bundle bundle = new Bundle();
        bundle.putString("htmlurl", "http://www.qhjt.gov.cn/Search.aspx?keywords=达日");
        bundle.putString("title_text", "交通\u0f60\u0f42\u0fb2\u0f72\u0f58\u0f0b\u0f60\u0f42\u0fb2\u0f74\u0f63\u0f0b");
        InputActivity(WebViewActivity.class, bundle);
    }

    private void startTempActivity() {
        InputActivity(TempActivity.class, null);
    }

    public void startNotificationActivity() {
        Intent intent = new Intent(this, NotificationActivity.class);
        startActivity(intent);
    }
    public void startShucaiActivity() {
        Intent intent = new Intent(this, GreensPriceActivity.class);
        intent.putExtra("type", "蔬菜行情");
        intent.putExtra("title", "市场行情\u0f5a\u0f7c\u0f44\u0f0b\u0f62\u0f0b");
        startActivity(intent);
    }
    public void startAttenceActivity() {
        Intent intent = new Intent(this, AttenceActivity.class);
        startActivity(intent);
    }

    private void startShangbaoActivity(){
        InputActivity(AlreadyInputActivity.class, null);
    }

    @Override
    protected void onResume() {
        initWidget();
        initGridView();
        initReadCount();
        super.onResume();
    }

    /**
     * Back key pressed twice within two seconds finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(FunctionActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime= System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
