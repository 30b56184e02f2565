/*
 * Shows a function menu: a web view that loads a fixed page, above a grid of six cells, each with
 * an icon and a label, built in memory. onCreateView inflates the layout and binds the annotated
 * fields through ButterKnife. initView then loads the page, fills the grid and sets the click
 * listener. A click reads the Chinese label after the newline in the cell's Name. It then opens
 * ItemTypeNewsActivity, or CaseActivity for a logged-in user, or hands the login screen to the
 * hosting ProcuratorateActivity. The bindings are released in onDestroyView.
 */
package com.zalredor.drwgh.procuratorate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalredor.drwgh.R;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.view.BaseCommonAdapter;
import com.zalredor.view.CustomGridView;
import com.zalredor.view.ViewHolder;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class FuncationFragment extends Fragment {

    /**
     * Set by ButterKnife.bind in onCreateView; unbinding it in onDestroyView nulls all three bound
     * views, so they are usable only between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.grid_view)
    CustomGridView gridView;
    private View view;

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.llt_tab_attence)
    LinearLayout lltTabAttence;
    private BaseCommonAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the view is returned, and the fragment attaches it to
        // the container itself.
        view = inflater.inflate(R.layout.jcy_function, container, false);
        // Must run before initView, which dereferences webView and gridView; until binding they
        // are null.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        String  htmlUrl="https://www.cnblogs.com/jiayonghua/p/5322054.html";
        webView.loadUrl(htmlUrl);
        // 设置编码默认为utf-8
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the page has loaded, the web view is measured with UNSPECIFIED specs, where
                // the size 0 is ignored, so it computes its size without limits from its parent.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                // 重新测量
                webView.measure(w, h);
            }
        });

        // The adapter takes the list from getGridView once. Each cell's Map must hold a Name,
        // shown as text, and an imgId, a drawable resource stored as an Integer and unboxed by the
        // int cast.
        mAdapter = new BaseCommonAdapter<Map<String, Object>>(this.getContext(),
                getGridView(), R.layout.item_funcation_adapter) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> item) {
                super.convert(holder, item);
                if (item != null) {
                    holder.setData(R.id.txt_countryName, item.get("Name").toString());
                    ((ImageView)holder.getView(R.id.img_country)).setImageResource((int) item.get("imgId"));
                }
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
                if(map!=null){
                    // Name holds two lines, and index 1 is the Chinese label after the newline;
                    // for example, the first cell yields 法律咨询. A Name without a newline would
                    // throw ArrayIndexOutOfBoundsException here.
                    String name = map.get("Name").toString().split("\n")[1];
                    // These three labels are the cases ItemTypeNewsActivity switches on to pick
                    // its title and query. A label that matches no branch, such as 举报, starts
                    // nothing.
                    if(name.equals("法律咨询") || name.equals("办案指南")||
                            name.equals("检务指南")){
                        Intent intent = new Intent(FuncationFragment.this.getContext(), ItemTypeNewsActivity.class);
                        intent.putExtra("intentType", name);
                        FuncationFragment.this.startActivity(intent);
                    }else if(name.equals("人大代表") || name.equals("监督员")||
                            map.get("Name").equals("")){
                        // A logged-in user goes straight to CaseActivity with the label. Otherwise
                        // the host activity's InputActivity opens JCYLoginActivity with
                        // activityType renda, so this fragment must be hosted by a
                        // ProcuratorateActivity or the cast throws ClassCastException.
                        if(Owner.isLogin()){
                            Intent intent = new Intent(FuncationFragment.this.getContext(), CaseActivity.class);
                            intent.putExtra("intentType", name);
                            FuncationFragment.this.startActivity(intent);
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putString("activityType", "renda");
                            ((ProcuratorateActivity) FuncationFragment.this.getContext()).InputActivity(JCYLoginActivity.class,bundle);
                        }
                    }
                }
            }
        });
    }


    /**
     * Wraps a body fragment in a full HTML document. Its viewport matches the device width with
     * zoom disabled, and its CSS scales images down to at most the page width while keeping their
     * aspect ratio.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * Downloads the URL on the calling thread. It reads one byte at a time into a buffer that
     * starts at 500 bytes and grows, then decodes the bytes as UTF-8. Any exception, such as a
     * malformed URL or a network failure, returns an empty string, so a caller cannot tell a
     * failure from an empty page.
     */
    private String getHtmlString(String url) {
        try {
            URL myFileUrl = new URL(url);
            InputStream is = myFileUrl.openConnection().getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(500);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            return EncodingUtils.getString(baf.toByteArray(), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment object can outlive its view, so clearing gridView, webView and
        // lltTabAttence here drops the references to the old views.
        unbinder.unbind();
    }

    /**
     * Builds the six menu cells in display order, as a new list on each call. Each Name is escaped
     * text, a newline, then the Chinese label that the click handler compares against.
     */
    private List<Map<String, Object>> getGridView() {
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("imgId", R.mipmap.falvzixun);
        item1.put("Name", "\u0f56\u0f45\u0f60\u0f0b\u0f41\u0fb2\u0f72\u0f58\u0f66\u0f0b\n法律咨询");
        items.add(item1);

        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put("imgId", R.mipmap.banshizhinan);
        item2.put("Name", "\u0f42\u0fb1\u0f7c\u0f51\u0f0b\u0f51\u0f7c\u0f53\u0f0b\u0f5e\u0f72\u0f56\u0f0b\u0f42\u0f45\u0f7c\u0f51\u0f0b\n办案指南");
        items.add(item2);

        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put("imgId", R.mipmap.jianwuzhinan);
        item3.put("Name", "\u0f5e\u0f72\u0f56\u0f0b\u0f51\u0f54\u0fb1\u0f7c\u0f51\u0f0b\u0f63\u0f66\u0f0b\u0f51\u0f7c\u0f53\u0f0b\n检务指南");
        items.add(item3);

        Map<String, Object> item4 = new HashMap<String, Object>();
        item4.put("imgId", R.mipmap.renda);
        item4.put("Name", "\u0f58\u0f72\u0f0b\u0f51\u0f58\u0f44\u0f66\u0f0b\u0f60\u0f50\u0f74\u0f66\u0f0b\u0f5a\u0f7c\u0f42\u0f66\u0f0b\n人大代表");
        items.add(item4);

        Map<String, Object> item5 = new HashMap<String, Object>();
        item5.put("imgId", R.mipmap.jianduyuan);
        item5.put("Name", "\u0f63\u0f9f\u0f0b\u0f66\u0f90\u0f74\u0f63\u0f0b\u0f54\u0f0b\n监督员");
        items.add(item5);

        Map<String, Object> item6 = new HashMap<String, Object>();
        item6.put("imgId", R.mipmap.jubao);
        item6.put("Name", "\u0f50\u0f7a\u0f62\u0f0b\u0f60\u0f51\u0f7c\u0f53\u0f0b\n举报");
        items.add(item6);
        return items;
    }

}
