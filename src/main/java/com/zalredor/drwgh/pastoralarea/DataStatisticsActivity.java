/*
 * Shows four bar-chart sections (population, livestock, economics and grassland area) for the
 * region code passed in the launching intent under "ZZBH". initView hands the activity's handler
 * to a CountryService and starts four requests on it. The handler's cases match a success code to
 * each section: the code reveals that section's heading and fills its LinearLayout with one row
 * per map in msg.obj, while each error code shows service.getMessage() as a toast. Each row's bar
 * is scaled against the largest "CT" value in its list, once the row has been measured. Headings
 * stay hidden until their data arrives, and their wording depends on the ZZBH value.
 */
package com.zalredor.drwgh.pastoralarea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.util.FunShowMessage;
import com.zalredor.view.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataStatisticsActivity extends Activity{

    @BindView(R.id.activity_title)
    MyTextView activityTitle;
    @BindView(R.id.image_title)
    ImageView imageTitle;
    @BindView(R.id.txt_renkou)
    TextView txtRenkou;
    @BindView(R.id.ll_list)
    LinearLayout llList;
    @BindView(R.id.txt_jingji)
    TextView txtJingji;
    @BindView(R.id.ll_Animals)
    LinearLayout llAnimals;
    @BindView(R.id.txt_Economics)
    TextView txtEconomics;
    @BindView(R.id.ll_listEconomics)
    LinearLayout llListEconomics;
    @BindView(R.id.txt_GrasslandArea)
    TextView txtGrasslandArea;
    @BindView(R.id.ll_GrasslandArea)
    LinearLayout llGrasslandArea;


    /**
     * Region code from the intent extras, empty if absent; it is passed to CountryService and
     * decides the heading wording in settextitem.
     */
    private String ZZBH = "";

    private CountryService service;

    private List< Map<String, Object> > mListnum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_statistics);
        // Must follow setContentView so the bound views exist, and must precede initView, which
        // uses them.
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        imageTitle.setImageResource(R.drawable.viewpager3);
        activityTitle.setText("数据统计\u0f42\u0f5e\u0f72\u0f0b\u0f42\u0fb2\u0f44\u0f66\u0f0b\u0f66\u0fa1\u0f7c\u0f58\u0f0b\u0f62\u0fa9\u0f72\u0f66\u0f0b");

        // getExtras() returns null when the intent carries no extras, so this activity must always
        // be started with an extras bundle.
        ZZBH = getIntent().getExtras().getString("ZZBH","");

        // Only the population reply is added to this list; the other three sections draw their
        // rows straight from their reply's list (msg.obj).
        mListnum = new ArrayList<Map<String, Object>>();

        //数据请求
        service = new CountryService(handler,ZZBH);
        //人口
        service.getAllRKReport();
        //畜牧
        service.getAnamlsCount();
        //经济
        service.getEconomicsCountry();
        //草场
        service.getAreaGrassland();


        // Hiding after the requests are started is still in time: the handler runs on this same
        // main thread, so no reply is handled until onCreate returns.
        txtRenkou.setVisibility(View.GONE);
        txtJingji.setVisibility(View.GONE);
        txtEconomics.setVisibility(View.GONE);
        txtGrasslandArea.setVisibility(View.GONE);

        //对标题进行处理
        settextitem();

    }

    private void settextitem() {

        // Code 425866 gets the first set of heading texts; any other code, including the empty
        // default, gets the second set.
        if (ZZBH.equals("425866")){
            txtRenkou.setText("达日县人口相关统计");
            txtJingji.setText("达日县畜类相关统计");
            txtEconomics.setText("达日县经济相关统计");
            txtGrasslandArea.setText("达日县草原面积相关统计");
        }else {
            txtRenkou.setText("乡镇人口相关统计");
            txtJingji.setText("乡镇畜类相关统计");
            txtEconomics.setText("乡镇经济相关统计");
            txtGrasslandArea.setText("乡镇草原面积相关统计");
        }
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it runs
     * on the main looper and may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获取人口列表
                case HandlerStatus.HANDLE_SUCCESS:
                    txtRenkou.setVisibility(View.VISIBLE);
                    mListnum.addAll((List) msg.obj);
                    addLineListView(mListnum,llList);
                    break;
                //获取人口数据出错
                case HandlerStatus.HANDLE_ERROR:
                    // Each error case reads the service's one shared message, so the toast shows
                    // whatever text the service stored last.
                    FunShowMessage.showMessageToast(DataStatisticsActivity.this, service.getMessage());
                    break;
                //获取畜类数据
                case HandlerStatus.HANDLE_SUCCESS1003:
                    txtJingji.setVisibility(View.VISIBLE);
                    addLineListView((List) msg.obj, llAnimals);
                    break;
                //获取畜类数据出错
                case HandlerStatus.HANDLE_ERROR1004:
                    FunShowMessage.showMessageToast(DataStatisticsActivity.this, service.getMessage());
                    break;
                //获取经济数据
                case HandlerStatus.HANDLE_SUCCESS1005:
                    txtEconomics.setVisibility(View.VISIBLE);
                    addLineListView((List) msg.obj,llListEconomics);
                    break;
                //获取经济数据出错
                case HandlerStatus.HANDLE_ERROR1006:
                    FunShowMessage.showMessageToast(DataStatisticsActivity.this, service.getMessage());
                    break;
                //获取草场数据
                case HandlerStatus.HANDLE_SUCCESS1007:
                    txtGrasslandArea.setVisibility(View.VISIBLE);
                    addLineListView((List) msg.obj,llGrasslandArea);
                    break;
                case HandlerStatus.HANDLE_ERROR1008:
                    //获取草场数据出错
                    FunShowMessage.showMessageToast(DataStatisticsActivity.this, service.getMessage());
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds one section: it empties the layout, then inflates one row per map. Every map must
     * hold "CT" as an integer string and "LB", or the parse or toString throws. An empty list
     * leaves the section with no rows.
     */
    private void addLineListView(final List< Map<String, Object> > list, LinearLayout layout) {
        layout.removeAllViews();
        // Computed once before the loop so every bar in the section uses the same scale.
        final int max = getMaxValue(list);
        for (int i = 0; i < list.size(); i++) {
            // Copied into a final local so the listener below can read it.
            final int finalI = i;
            View view = LayoutInflater.from(this).inflate(R.layout.item_statics_number,null);
            final RelativeLayout re_sta = (RelativeLayout) view.findViewById(R.id.re_sta);
            final TextView txt_progress = (TextView) view.findViewById(R.id.txt_progress3);
            final TextView txt_typeName = (TextView) view.findViewById(R.id.txt_typeName);
            final TextView txt_number = (TextView) view.findViewById(R.id.txt_number);

            // Added before the listener is attached; re_sta has zero width until this row has been
            // laid out inside the section.
            layout.addView(view);

            // Runs after a layout pass, when re_sta's real width is known, and then removes
            // itself. Without the removal, the relayout caused by setLayoutParams would run it
            // again and again.
            re_sta.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    System.out.println("加载完成：" + re_sta.getWidth());
                    int width =  re_sta.getWidth();
                    int height =  re_sta.getHeight();
                    System.out.println("宽度：" + width);
                    RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll.width = withorhight(max,width,Integer.parseInt(list.get(finalI).get("CT").toString()));
                    // The bar keeps the row's full height and only its width is scaled.
                    ll.height = height;
                    ll.addRule(RelativeLayout.ALIGN_LEFT);
                    txt_progress.setLayoutParams(ll);

                    // Label and number are set here too, so a row shows its text only after its
                    // first layout.
                    txt_typeName.setText(list.get(finalI).get("LB").toString());
                    txt_number.setText(list.get(finalI).get("CT").toString());

                    re_sta.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

    }

    //判断总量宽度
    private int withorhight(int max, int width, int value) {
        // The bar takes the same share of the row as value has of max. For example, with max 200
        // and a 600 px row, value = 50 gives 50 * 600 / 200 = 150 px. Integer division truncates. A
        // zero max gives every bar width 0 rather than dividing by zero.
        if(max != 0){
            return value * width / max;
        }else {
            return 0;
        }

    }

    // 获取list最大值
    private int getMaxValue(final List<Map<String, Object>> list) {
        // Starting at 0 means an empty list, or one with no positive CT, gives max 0, which
        // withorhight turns into zero-width bars.
        int max = 0;
        for (int i = 0; i < list.size(); i++){
            if (max < Integer.parseInt(list.get(i).get("CT").toString())){
                max =  Integer.parseInt(list.get(i).get("CT").toString());
            }

        }
        return max;
    }


    private void initListener() {

    }

    /**
     * Public with a single View parameter, the signature an android:onClick attribute requires.
     */
    public void activityBack(View view) {
        finish();
    }
}
