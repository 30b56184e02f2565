/*
 * Shows one county's screen: a fixed menu grid, a grid of its sub-areas, and four bar lists built
 * from server replies. onCreate binds the views, and initView sets up both adapters, creates a
 * CountryService for ZZBH and fires all five of its requests at once. The handler receives each
 * reply's what code on the main thread, in whatever order the replies arrive. Sub-area rows go to
 * the adapter, the other lists are drawn by addLineListView, and failures show a toast with the
 * service's message. Bar rows are sized only after layout, each as its CT divided by the largest
 * CT, times the row's width.
 */
package com.zalredor.drwgh.pastoralarea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.country.CountrysideActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.GlideUtils;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.BaseCommonAdapter;
import com.zalredor.view.CustomGridView;
import com.zalredor.view.MyTextView;
import com.zalredor.view.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountyActivity extends Activity  {

    /**
     * Grid of sub-areas, filled from getCountry replies through adapter.
     */
    @BindView(R.id.myGridView)
    CustomGridView myGridView;
    /**
     * Grid of the fixed menu from setdata, driven by mAdapter and initListener.
     */
    @BindView(R.id.myGridView_work)
    CustomGridView myGridViewWork;

    /**
     * Containers for bar rows: llList for getAllRKReport, llAnimals for getAnimalsCount,
     * llListEconomics for getEconomicsCountry and llGrasslandArea for getAreaGrassland.
     */
    @BindView(R.id.ll_list)
    LinearLayout llList;

    @BindView(R.id.ll_Animals)
    LinearLayout llAnimals;
    @BindView(R.id.ll_listEconomics)
    LinearLayout llListEconomics;
    @BindView(R.id.ll_GrasslandArea)
    LinearLayout llGrasslandArea;
    @BindView(R.id.activity_title)
    MyTextView activityTitle;
    @BindView(R.id.activity_done)
    MyTextView activityDone;
    @BindView(R.id.image_title)
    ImageView imageTitle;
    /**
     * Headings above each block; initView hides them, and each one shows when its block's reply
     * succeeds.
     */
    @BindView(R.id.txt_countryName)
    TextView txtCountryName;
    @BindView(R.id.txt_renkou)
    TextView txtRenkou;
    @BindView(R.id.txt_jingji)
    TextView txtJingji;
    @BindView(R.id.txt_Economics)
    TextView txtEconomics;
    @BindView(R.id.txt_GrasslandArea)
    TextView txtGrasslandArea;

    /**
     * adapter shows mlist in myGridView, and mAdapter shows the menu in myGridViewWork.
     */
    private BaseCommonAdapter<Map<String,Object>> adapter;
    private BaseCommonAdapter<Map<String,Object>> mAdapter;
    /**
     * mlist is the adapter's own backing list, refilled on each getCountry reply; mListnum keeps
     * every getAllRKReport row received so far.
     */
    private List<Map<String,Object>> mlist;
    private List<Map<String,Object>> mListnum;

    //地区编号
    private  String ZZBH="425866";
    /**
     * Created in initView; the handler reads its message whenever a failure code arrives.
     */
    private CountryService service;
    @SuppressLint("HandlerLeak")
    Handler handler =new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){

                // Every failure case shows service.getMessage(), which is the last text any reply
                // stored.
                case HandlerStatus.HANDLE_ERROR:
                    FunShowMessage.showMessageToast(CountyActivity.this, service.getMessage());
                    break;
                case HandlerStatus.HANDLE_SUCCESS:
                    txtRenkou.setVisibility(View.VISIBLE);
                    // Appends rather than replaces, then redraws all of mListnum; addLineListView
                    // clears llList first, so rows already drawn are not added twice to the
                    // layout.
                    mListnum.addAll((List) msg.obj);
                    addLineListView(mListnum,llList);
                    break;
                case HandlerStatus.HANDLE_SUCCESS1001:
                    txtCountryName.setVisibility(View.VISIBLE);
                    // Cleared and refilled in place, because adapter holds this same list object.
                    mlist.clear();
                    mlist.addAll((List) msg.obj);
                    // An empty reply skips UpDate, so the adapter is not told that the list was
                    // cleared.
                    if(mlist.size()>0){
                        adapter.UpDate(mlist);
                    }
                    break;
                case HandlerStatus.HANDLE_ERROR1002:
                    FunShowMessage.showMessageToast(CountyActivity.this, service.getMessage());
                    break;

                case HandlerStatus.HANDLE_SUCCESS1003:
                    txtJingji.setVisibility(View.VISIBLE);
                   // Passes this reply's own list, which addLineListView reads again at layout
                   // time.
                   addLineListView((List) msg.obj,llAnimals);
                    break;
                case HandlerStatus.HANDLE_ERROR1004:
                    FunShowMessage.showMessageToast(CountyActivity.this, service.getMessage());
                    break;
                case HandlerStatus.HANDLE_SUCCESS1005:
                    txtEconomics.setVisibility(View.VISIBLE);
                    addLineListView((List) msg.obj,llListEconomics);
                    break;
                case HandlerStatus.HANDLE_ERROR1006:
                    FunShowMessage.showMessageToast(CountyActivity.this, service.getMessage());
                    break;
                case HandlerStatus.HANDLE_SUCCESS1007:
                    txtGrasslandArea.setVisibility(View.VISIBLE);
                    addLineListView((List) msg.obj,llGrasslandArea);
                    break;
                case HandlerStatus.HANDLE_ERROR1008:
                    FunShowMessage.showMessageToast(CountyActivity.this, service.getMessage());
                    break;

            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar with the header tint is set up only from KitKat on; older
        // versions keep the default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            //透明状态栏
            SystemBarStatusManager.setTranslucentStatus(this, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.header);//通知栏所需颜色
        }
        // The layout must be set before ButterKnife.bind, which looks the views up by id, and
        // initView needs those bound fields.
        setContentView(R.layout.activity_country);
        ButterKnife.bind(this);
        initView();
        initListener();
    }
    private void initView() {
        // Looks up the same view that is bound to activityTitle.
        MyTextView  textView= (MyTextView)findViewById(R.id.activity_title);
        textView.setText("\u667a\u6167\u7267\u533a\u0f56\u0fb3\u0f7c\u0f0b\u0f42\u0fb2\u0f7c\u0f66\u0f0b\u0f60\u0f56\u0fb2\u0f7c\u0f42\u0f0b\u0f41\u0f74\u0f63\u0f0b");
        mlist=new ArrayList<Map<String,Object>>();
        mListnum=new ArrayList<Map<String,Object>>();
        // Headings start hidden; each one is shown by its success case in the handler.
        txtCountryName.setVisibility(View.GONE);
        txtRenkou.setVisibility(View.GONE);
        txtJingji.setVisibility(View.GONE);
        txtEconomics.setVisibility(View.GONE);
        txtGrasslandArea.setVisibility(View.GONE);
        // Menu adapter over the nine fixed entries from setdata. Each entry needs Name and an
        // Integer imgId, or the cast in convert fails.
        mAdapter=new BaseCommonAdapter<Map<String,Object>>(this,setdata(),R.layout.item_work_adapter) {
            @Override
            public void convert(ViewHolder helper, Map<String,Object>  item) {
                super.convert(helper, item);
                if(item!=null){
                    helper.setData(R.id.txt_countryName,item.get("Name").toString());
                    ((ImageView) helper.getView(R.id.img_country)).setImageResource((Integer)item.get("imgId"));
                }


            }
        };
        myGridViewWork.setAdapter(mAdapter);

        adapter=new BaseCommonAdapter<Map<String,Object>>(this,mlist,R.layout.item_county_adapter) {
            @Override
            public void convert(ViewHolder helper, final Map<String,Object>  item) {
                super.convert(helper, item);
                if(item!=null){
                    try {

                        // Strips the county prefix from names longer than four characters that
                        // contain it; for example "达日县-X" shows as "X". Names that do not match
                        // are not written here.
                        if(item.get("ZZMC").toString().length()>4&& item.get("ZZMC").toString().contains("达日县-")){
                            helper.setData(R.id.txt_countryName,item.get("ZZMC").toString().replace("达日县-",""));
                        }
                        // Every sub-area row loads the same image, from the server address in
                        // assets/ServerConfig.properties plus a fixed path.
                        GlideUtils.getInstance().LoadContextRoundBitmap(CountyActivity.this,com.zalredor.util.ProUtil.getProperties("assets/ServerConfig.properties").getProperty("Server.Address_Manage") + "/file/news/54ab0c24b5f9439b8434613a628c8bda.jpg",((ImageView) helper.getView(R.id.img_country)),60);
                        // Clicking a row opens CountrysideActivity with that row's ZZBH.
                        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(item!=null){
                                    Intent intent = new Intent(CountyActivity.this,CountrysideActivity.class);
                                    intent.putExtra("ZZBH", item.get("ZZBH").toString());
                                    startActivity(intent);
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        myGridView.setAdapter(adapter);
        // All five requests start together on separate threads, and their replies reach handler in
        // no fixed order.
        service=new CountryService(handler,ZZBH);
        service.getAllRKReport();
        service.getCountry();
        service.getAnamlsCount();
        service.getEconomicsCountry();
        service.getAreaGrassland();
    }


    /**
     * Only the menu entry named exactly 数据基础 opens DataStatisticsActivity, passing this screen's
     * ZZBH; every other entry shows an under-development toast.
     */
    private void initListener() {
        myGridViewWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object>  item=	(Map<String, Object>)parent.getItemAtPosition(position);
                if(item!=null&&item.get("Name").toString().equals("数据基础")){
                    Intent intent=new Intent(CountyActivity.this,DataStatisticsActivity.class);
                    intent.putExtra("ZZBH",ZZBH);
                    startActivity(intent);
                }else{
                    Toast.makeText(CountyActivity.this, "正在研发中，请等待...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Draws one bar row per map. It inflates item_statics_number, adds the row, and defers sizing
     * until re_sta has been laid out, because its width is 0 before then. Every map needs LB and a
     * CT that parses as an integer; a non-integer CT makes getMaxValue throw
     * NumberFormatException.
     */
    private void addLineListView(final List<Map<String,Object>> list, LinearLayout linListview) {
        //每次绘制页面将当前布局内容清除，避免数据出现重复现象
        linListview.removeAllViews();
        // Computed once from the whole list, so every bar in this block shares the same scale.
        final int maxValue =getMaxValue(list);
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_statics_number, null);
            final RelativeLayout re_sta=(RelativeLayout) view.findViewById(R.id.re_sta);
            final TextView txt_progress=(TextView) view.findViewById(R.id.txt_progress3);
            TextView txt_typeName=(TextView) view.findViewById(R.id.txt_typeName);
            TextView txt_number=(TextView) view.findViewById(R.id.txt_number);
            linListview.addView(view);
            final int finalI = i;
            // Runs after the row's layout; the listener removes itself at the end, so each row is
            // sized only once.
            re_sta.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    System.out.println("加载完成：" + re_sta.getWidth());
                    int width=re_sta.getWidth(); //获取宽度
                    int hight=re_sta.getHeight();  //获取高度
                    System.out.println("宽度："+ width);
                    // Worked example: width 600, CT 30 and maxValue 120 give a bar 600*30/120 =
                    // 150 pixels wide, and the row with the largest CT spans the full width.
                    int progress = Integer.parseInt(list.get(finalI).get("CT").toString());
                    RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.width=withorhight(maxValue, width, progress); //设置宽度
                    // The bar takes the row's full height; only its width varies.
                    layoutParams.height=hight; //设置高度
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT); //左对齐
                    txt_progress.setLayoutParams(layoutParams);
                    txt_typeName.setText(list.get(finalI).get("LB").toString());
                    txt_number.setText(list.get(finalI).get("CT").toString());
                    re_sta.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /*
     * 计算出该view的宽度等属性
     * */
    private int withorhight(int Maxvalue,int width,int progress) {
        // Scales progress against Maxvalue. A zero maximum, from an empty list or from all CT
        // values at 0 or below, returns 0 instead of dividing by zero.
        if(Maxvalue!=0){
        return width*progress/Maxvalue;}

        else{
            return 0;
        }
    }

    public void activityBack(View v) {
        // Closes this screen; the View argument is not read.
        finish();
    }



    private int   getMaxValue(List<Map<String,Object>> list){
        // Starts at 0, so negative CT values never become the maximum, and an empty list returns
        // 0.
        int maxValue=0;
        for (int i=0;i<list.size();i++){
            if(maxValue<Integer.parseInt(list.get(i).get("CT").toString()))
                maxValue=Integer.parseInt(list.get(i).get("CT").toString());
        }
        return maxValue;
    }

    /**
     * Builds the nine menu entries in display order. initListener matches an entry by its Name
     * text, so renaming 数据基础 would stop that entry from opening statistics.
     */
    private List<Map<String,Object>> setdata(){
        List<Map<String,Object>> lstMenu=new  ArrayList<Map<String,Object>>();

        Map<String,Object>map=new HashMap<String,Object>();
        map.put("Name", "干部班子");
        map.put("imgId",R.mipmap.icon6);
        lstMenu.add(map);

        Map<String,Object>map1=new HashMap<String,Object>();
        map1.put("Name", "通知公告");
        map1.put("imgId",R.mipmap.icon7);
        lstMenu.add(map1);

        Map<String,Object>map2=new HashMap<String,Object>();
        map2.put("Name", "工作动态");
        map2.put("imgId",R.mipmap.icon8);
        lstMenu.add(map2);

        Map<String,Object>map3=new HashMap<String,Object>();
        map3.put("Name", "数据基础");
        map3.put("imgId",R.mipmap.shuju1);
        lstMenu.add(map3);

        Map<String,Object>map4=new HashMap<String,Object>();
        map4.put("Name", "便民服务");
        map4.put("imgId",R.mipmap.icon10);
        lstMenu.add(map4);

        Map<String,Object>map5=new HashMap<String,Object>();
        map5.put("Name", "防灾减灾");
        map5.put("imgId",R.mipmap.icon11);
        lstMenu.add(map5);

        Map<String,Object>map6=new HashMap<String,Object>();
        map6.put("Name", "牧区论坛");
        map6.put("imgId",R.mipmap.icon12);
        lstMenu.add(map6);

        Map<String,Object>map7=new HashMap<String,Object>();
        map7.put("Name", "外出信息");
        map7.put("imgId",R.mipmap.waichu);
        lstMenu.add(map7);

        Map<String,Object>map8=new HashMap<String,Object>();
        map8.put("Name", "办事预约");
        map8.put("imgId",R.mipmap.yuyue);
        lstMenu.add(map8);

        return lstMenu;
    }

}
