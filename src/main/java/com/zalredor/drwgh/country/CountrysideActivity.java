/*
 * Builds a town dashboard screen with three parts: a fixed grid of nine feature tiles, a grid of
 * areas, and four bar-chart sections. onCreate binds the views and then calls initView. initView
 * reads ZZBH from the launching intent, sets up both grid adapters, and creates a CountryService
 * with the handler and ZZBH. It then fires five service requests. The handler's success cases
 * reveal the matching heading and either refill the area grid or rebuild a LinearLayout of bars
 * through addLineListView. Each bar's width is set after layout, in proportion to its CT value
 * against the list's largest CT. Only the "数据基础" tile opens another screen, and it passes ZZBH
 * along.
 */
package com.zalredor.drwgh.country;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.zalredor.drwgh.pastoralarea.CountryService;
import com.zalredor.drwgh.pastoralarea.DataStatisticsActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.GlideUtils;
import com.zalredor.view.BaseCommonAdapter;
import com.zalredor.view.CustomGridView;
import com.zalredor.view.MyTextView;
import com.zalredor.view.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountrysideActivity extends Activity {
    @BindView(R.id.myGridView_work)
    CustomGridView myGridViewWork;
    @BindView(R.id.txt_countryName)
    TextView txtCountryName;
    @BindView(R.id.myGridView)
    CustomGridView myGridView;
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
    @BindView(R.id.activity_title)
    MyTextView activityTitle;
    @BindView(R.id.image_title)
    ImageView imageTitle;
    /**
     * Area-grid adapter backed by mlist. The handler mutates that same list object in place and
     * then calls notifyDataSetChanged, so mlist must never be reassigned after the adapter is
     * built.
     */
    private BaseCommonAdapter<Map<String, Object>> adapter;
    /**
     * Rows from each population message are appended to mListnum, and the population chart is
     * redrawn from the whole accumulated list.
     */
    private List<Map<String, Object>> mlist, mListnum;
    private BaseCommonAdapter<Map<String, Object>> mAdapter;
    private CountryService service;
    /**
     * Empty until initView replaces it with the intent extra. The same value keys every service
     * request and is forwarded to DataStatisticsActivity.
     */
    private String ZZBH = "";
    private ImageView image_title;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerStatus.HANDLE_SUCCESS://乡镇人口统计
                    txtRenkou.setVisibility(View.VISIBLE);
                    mListnum.addAll((List) msg.obj);
                    addLineListView(mListnum, llList);
                    break;
                case HandlerStatus.HANDLE_ERROR:
                    FunShowMessage.showMessageToast(CountrysideActivity.this, service.getMessage());
                    break;
                case HandlerStatus.HANDLE_SUCCESS1001://乡镇片区
                    txtCountryName.setVisibility(View.VISIBLE);
                    // Clearing first makes the area grid show only the latest result rather than a
                    // concatenation.
                    mlist.clear();
                    mlist.addAll((List) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case HandlerStatus.HANDLE_ERROR1002:
                    FunShowMessage.showMessageToast(CountrysideActivity.this, service.getMessage());
                    break;
                case HandlerStatus.HANDLE_SUCCESS1003://畜牧相关统计
                    txtJingji.setVisibility(View.VISIBLE);
                    // msg.obj is drawn as-is, so every row must carry "LB" and a "CT" that parses
                    // as an int.
                    addLineListView((List) msg.obj, llAnimals);
                    break;
                case HandlerStatus.HANDLE_ERROR1004:
                    FunShowMessage.showMessageToast(CountrysideActivity.this, service.getMessage());
                    break;
                case HandlerStatus.HANDLE_SUCCESS1005://经济相关统计
                    txtEconomics.setVisibility(View.VISIBLE);
                    addLineListView((List) msg.obj, llListEconomics);
                    break;
                case HandlerStatus.HANDLE_ERROR1006:
                    FunShowMessage.showMessageToast(CountrysideActivity.this, service.getMessage());
                    break;
                case HandlerStatus.HANDLE_SUCCESS1007://草原面积相关统计
                    txtGrasslandArea.setVisibility(View.VISIBLE);
                    addLineListView((List) msg.obj, llGrasslandArea);
                    break;
                case HandlerStatus.HANDLE_ERROR1008:
                    FunShowMessage.showMessageToast(CountrysideActivity.this, service.getMessage());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        // Binding must come after setContentView and before initView, because initView
        // dereferences the bound fields at once.
        ButterKnife.bind(this);
        initView();
        initListener();
    }


    private void initView() {
        activityTitle.setText("\u4e61\u9547\u0f5e\u0f44\u0f0b\u0f51\u0f44\u0f0b\u0f42\u0fb2\u0f7c\u0f44\u0f0b\u0f62\u0fa1\u0f63\u0f0b\u0f42\u0fb1\u0f72\u0f0b");
        txtCountryName.setText("乡镇片区");
        txtRenkou.setText("乡镇人口相关统计");
        txtJingji.setText("乡镇畜类相关统计");
        txtEconomics.setText("乡镇经济相关统计");
        txtGrasslandArea.setText("乡镇草原面积相关统计");
        // Headings stay hidden until their own success message arrives, so a section whose request
        // fails or returns nothing keeps no visible title.
        txtCountryName.setVisibility(View.GONE);
        txtRenkou.setVisibility(View.GONE);
        txtJingji.setVisibility(View.GONE);
        txtEconomics.setVisibility(View.GONE);
        txtGrasslandArea.setVisibility(View.GONE);
        imageTitle.setImageResource(R.drawable.viewpager5);
        Intent intent = getIntent();
        // A missing "ZZBH" key yields the empty string rather than null.
        ZZBH = intent.getExtras().getString("ZZBH", "");
        mlist = new ArrayList<>();
        mListnum = new ArrayList<>();
        // Feature tiles come from the fixed setdata list; the (int) cast unboxes the Integer
        // resource id stored under "imgId".
        mAdapter = new BaseCommonAdapter<Map<String, Object>>(this, setdata(), R.layout.item_work_adapter) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> item) {
                super.convert(holder, item);
                if (item != null) {
                    holder.setData(R.id.txt_countryName, item.get("Name").toString());
                    ((ImageView) holder.getView(R.id.img_country)).setImageResource((int) item.get("imgId"));
                }
            }
        };
        myGridViewWork.setAdapter(mAdapter);

        // Each area item must contain "ZZMC"; the label is cut from it, and items with an empty
        // name get neither label nor image.
        adapter = new BaseCommonAdapter<Map<String, Object>>(this, mlist, R.layout.item_county_adapter) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> item) {
                super.convert(holder, item);
                String str = item.get("ZZMC").toString();
                if (str.length() > 0) {
                    if (str.contains("乡")) {
                        // Shows the text from two characters after the first 乡 up to, but not
                        // including, the last character. With 乡 at index 2 in an 8-character name,
                        // indexes 4 to 6 are shown; with nothing between, the label is empty. 镇 is
                        // handled the same way, and names with neither keep the layout's text.
                        holder.setData(R.id.txt_countryName, str.substring(Math.min(str.indexOf("乡") + 2, str.length() - 1), str.length() - 1));
                    } else if (item.get("ZZMC").toString().contains("镇")) {
                        holder.setData(R.id.txt_countryName, str.substring(Math.min(str.indexOf("镇") + 2, str.length() - 1), str.length() - 1));
                    }
                    // Every area with a non-empty name gets the same remote image, loaded through
                    // GlideUtils into the item's ImageView.
                    GlideUtils.getInstance().LoadContextRoundBitmap(CountrysideActivity.this, "http://pic31.nipic.com/20130727/3822951_095851388000_2.jpg", (ImageView) holder.getView(R.id.img_country), 60);
                }
            }
        };
        myGridView.setAdapter(adapter);
        // Requests start only after mlist, mListnum and both adapters exist, since the handler's
        // cases write to them.
        service = new CountryService(handler, ZZBH);
        service.getAllRKReport();
        service.getCountry();
        service.getAnamlsCount();
        service.getEconomicsCountry();
        service.getAreaGrassland();
    }

    private void initListener() {
        myGridViewWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the maps built by setdata.
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                // Tiles are matched by display name; the other eight tiles only show the
                // in-development toast.
                if (map != null && map.get("Name").toString().equals("数据基础")) {
                    Intent intent = new Intent(CountrysideActivity.this, DataStatisticsActivity.class);
                    intent.putExtra("ZZBH", ZZBH);
                    startActivity(intent);
                } else {
                    Toast.makeText(CountrysideActivity.this, "正在研发中，请等待...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 添加统计图
     */
    private void addLineListView(final List<Map<String, Object>> list, LinearLayout layout) {
        layout.removeAllViews();
        final int maxValue = getMaxValue(list);
        for (int i = 0; i < list.size(); i++) {
            // Inflated with a null parent, so the row's root layout params are not applied until
            // addView attaches it.
            View myView = LayoutInflater.from(this).inflate(R.layout.item_statics_number, null);
            final RelativeLayout re_sta = (RelativeLayout) myView.findViewById(R.id.re_sta);
            final TextView txt_progress = (TextView) myView.findViewById(R.id.txt_progress3);
            final TextView txt_typeName = (TextView) myView.findViewById(R.id.txt_typeName);
            final TextView txt_number = (TextView) myView.findViewById(R.id.txt_number);
            layout.addView(myView);
            final int finalI = i;
            // Before the first layout pass getWidth returns 0, so the bar width is computed in
            // this callback rather than right after addView.
            re_sta.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    System.out.println("加载完成：" + re_sta.getWidth());
                    int width = re_sta.getWidth();
                    int height = re_sta.getHeight();
                    System.out.println("宽度：" + width);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // With a maximum of 200, a container 600 px wide and CT of 50, the bar is
                    // 50*600/200 = 150 px; the row with the maximum fills the full width.
                    params.width = withorhight(maxValue, width, Integer.parseInt(list.get(finalI).get("CT").toString()));
                    params.height = height;
                    params.addRule(RelativeLayout.ALIGN_LEFT);
                    txt_progress.setLayoutParams(params);
                    txt_typeName.setText(list.get(finalI).get("LB").toString());
                    txt_number.setText(list.get(finalI).get("CT").toString());
                    // Removing the listener makes each row size itself once; otherwise every later
                    // layout pass would rebuild its params again.
                    re_sta.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        }

    }

    ///得到所占用的宽度和最大值的比例

    private int withorhight(int maxValue, int totalwidth, int currentvalue) {
        if (maxValue != 0) {
            return (currentvalue * totalwidth) / maxValue;
        } else {
            return 0;
        }
    }

    /**
     * Public with a single View parameter, the shape an XML android:onClick handler requires; it
     * simply closes the screen.
     */
    public void activityBack(View view) {
        finish();
    }

    /**
     * Starts from 0, so an empty list or a list whose CT values are all 0 or negative yields 0,
     * which withorhight turns into zero-width bars. A CT that is not an integer makes parseInt
     * throw NumberFormatException.
     */
    private int getMaxValue(List<Map<String, Object>> list) {
        int maxnum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (maxnum < Integer.parseInt(list.get(i).get("CT").toString())) {
                maxnum = Integer.parseInt(list.get(i).get("CT").toString());
            }
        }
        return maxnum;
    }

    /**
     * Each tile gets a fresh HashMap so entries never share state. The order here is the grid
     * order, and "数据基础" at index 3 is the tile initListener acts on.
     */
    private List<Map<String, Object>> setdata() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Name", "干部班子");
        map.put("imgId", R.mipmap.icon6);
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("Name", "通知公告");
        map.put("imgId", R.mipmap.icon7);
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("Name", "工作动态");
        map.put("imgId", R.mipmap.icon8);
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("Name", "数据基础");
        map.put("imgId", R.mipmap.shuju1);
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("Name", "便民服务");
        map.put("imgId", R.mipmap.icon10);
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("Name", "防灾减灾");
        map.put("imgId", R.mipmap.icon11);
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("Name", "牧区论坛");
        map.put("imgId", R.mipmap.icon12);
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("Name", "外出信息");
        map.put("imgId", R.mipmap.waichu);
        list.add(map);
        map = new HashMap<String, Object>();
        map.put("Name", "办事预约");
        map.put("imgId", R.mipmap.yuyue);
        list.add(map);
        return list;
    }

}
