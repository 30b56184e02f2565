/*
 * Builds the header shown above the news list. It inflates header_view, sets up the weather panel
 * and the image carousel, then adds the inflated layout as its only child. Weather arrives
 * asynchronously: initWidget creates a TempService around tempHandler and requests data straight
 * away. When the service posts GET_DATA_SUCCESS, the handler reads the service's map and fills the
 * humidity, weather-type and temperature-range labels. Tapping the weather panel opens
 * TempActivity.
 */
package com.zalredor.drwgh.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.temp.TempActivity;
import com.zalredor.drwgh.temp.TempService;
import com.zalredor.view.Kanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头视图
 *
 */
public class HeaderView extends LinearLayout {
    private RelativeLayout rel_temp;// 天气
    private TextView tv_wendu;
    private TextView tv_type;
    private TextView tv_sd;
    private Kanner viewPager;// 轮播图
    private String wendu = "";
    private TempService tempService;
    private List<Map<String, Object>> mData = null;
    /**
     * Only GET_DATA_SUCCESS is handled. Each of the keys shidu, type, high and low must be present
     * and non-null, or toString throws.
     */
    @SuppressLint("HandlerLeak")
    Handler tempHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == HandlerStatus.GET_DATA_SUCCESS) {
                HashMap map = tempService.getDatas();
                // The result is kept in the wendu field, which none of the labels below read.
                wendu = wendu.replace("高温", "");
                tv_sd.setText("湿度" + map.get("shidu").toString());
                tv_type.setText(map.get("type").toString());
                // Each value has its label removed and then every ".0" removed. Example: a high of
                // "高温12.0" becomes "12" and a low of "低温3.0" becomes "3", so tv_wendu shows
                // "3～12".
                String high = map.get("high").toString().replace("高温", "").replace(".0", "");
                String low = map.get("low").toString().replace("低温", "").replace(".0", "");
                tv_wendu.setText(low + "～" + high);
            }

        }
    };
    private Context context;

    public HeaderView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // 寻找布局
        View view = LayoutInflater.from(context).inflate(R.layout.header_view, null);
        // initWidget must run before initViewPager, because it binds viewPager and initViewPager
        // then hands it the images.
        initWidget(view);
        initViewPager();
        this.addView(view);
    }

    /**
     * 设置组件
     *
     * @param view
     */
    private void initWidget(View view) {
        tv_wendu = (TextView) view.findViewById(R.id.tv_wendu);
        tv_type = (TextView) view.findViewById(R.id.tv_temp_type);
        tv_sd = (TextView) view.findViewById(R.id.tv_sd);
        viewPager = (Kanner) view.findViewById(R.id.viewpager);
        mData = new ArrayList<Map<String, Object>>();
        //获取天气
        tempService = new TempService(tempHandler);
        tempService.getData();
        rel_temp = (RelativeLayout) view.findViewById(R.id.rel_temp);
        rel_temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TempActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * 设置ViewPager
     */
    private void initViewPager() {
        final List<View> dots = new ArrayList<View>();
        dots.add(findViewById(R.id.dot_0));
        dots.add(findViewById(R.id.dot_1));
        dots.add(findViewById(R.id.dot_2));
        dots.add(findViewById(R.id.dot_3));
        dots.add(findViewById(R.id.dot_4));

        // Six drawable ids are passed to setImagesRes in this order, starting with viewpager6
        // rather than viewpager1.
        int[] ids = {R.drawable.viewpager6,
                R.drawable.viewpager2,
                R.drawable.viewpager3,
                R.drawable.viewpager4,
                R.drawable.viewpager5,
                R.drawable.viewpager1};
        viewPager.setImagesRes(ids);

    }
}
