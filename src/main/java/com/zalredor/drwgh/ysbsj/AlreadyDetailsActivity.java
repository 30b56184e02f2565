/*
 * Shows the detail screen for one reported event. The text fields come from the extras of the
 * launching Intent. The attached media are fetched in the background and laid out as rows of
 * thumbnails. onCreate tints the status bar, sets the layout and calls initWidget, which copies
 * the extras, binds the views, starts an AlreadyDetailsMediaService request keyed by the event ID
 * and fills in the labels. When the service posts GET_DATA_SUCCESS to this activity's handler,
 * setData sorts the records by file type and appends one clickable view per file to the image,
 * video or voice row, and each view opens a viewer screen.
 */
package com.zalredor.drwgh.ysbsj;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.mdjf.input.MdjfInputTempVoiceActivity;
import com.zalredor.drwgh.showimage.ImagePagerActivity;
import com.zalredor.drwgh.showimage.VideoPagerActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.GlideUtils;
import com.zalredor.util.ImageUtil;
import com.zalredor.util.MyVideoThumbLoader;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlreadyDetailsActivity extends BaseActivity {

    /**
     * Filled by getData from the Intent extras, so these empty-string defaults are replaced by
     * whatever getStringExtra returns, which is null for a key the launcher did not put.
     */
    private String sjid = "";
    private String rwjs = "";
    private String create_date = "";
    private String rwmc = "";
    private String dz = "";
    private String wgy_id = "";
    private String ZZMC = "";
    private String FSDD = "";
    private String type = "";
    private String BFDXXM = "";
    private String BFDXSFZH = "";

    /**
     * Created in initWidget with this activity's handler; its result list and message are read
     * only inside that handler.
     */
    private AlreadyDetailsMediaService mediaService;
    /**
     * Accumulates every media record the service delivers; setData walks the whole list on each
     * success.
     */
    private List<Map<String, Object>> mData = null;
    private List<String> photoList = null;
    private List<String> videoList = null;
    private List<String> voiceList = null;
    /**
     * Containers for the generated media views; setData only appends to them and never removes
     * earlier children.
     */
    private LinearLayout LinearLayout_Image;
    private LinearLayout LinearLayout_Voice;
    private LinearLayout LinearLayout_Video;
    private MyVideoThumbLoader mVideoThumbLoader;

    private MyTextView activity_title;
    private MyTextView tv_rwmc;
    private MyTextView tv_date;
    private MyTextView tv_address;
    private MyTextView tv_type;
    private MyTextView tv_nm;
    private MyTextView tv_name;
    private MyTextView tv_nb;
    private MyTextView tv_number;
    private EditText edt_RWJS;
    private RelativeLayout rl_xm;
    private LinearLayout rl_sf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar tinting is applied only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            SystemBarStatusManager.setTranslucentStatus(this, true);
            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏TintManager
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.header);
        }
        // The layout must be set before initWidget, because every findViewById below resolves
        // against it.
        setContentView(R.layout.ac_already_details);
        initWidget();
    }

    private void initWidget() {
        activity_title = (MyTextView) findViewById(R.id.activity_title);
        activity_title.setText("个人上报事件\u0f58\u0f72\u0f0b\u0f66\u0f92\u0f7a\u0f62\u0f0b");

        mData = new ArrayList<>();

        photoList = new ArrayList<>();
        videoList = new ArrayList<>();
        voiceList = new ArrayList<>();

        // getData must run before the request and the setText calls, since both read the fields it
        // copies; initview must run before any view field is used.
        getData();
        initview();

        // The request is asynchronous, so the labels below are filled before any media record has
        // arrived.
        mediaService = new AlreadyDetailsMediaService(handler);
        mediaService.getData(sjid);
        tv_rwmc.setText(rwmc);
        tv_date.setText(create_date);
        tv_address.setText(dz);

        tv_name.setText(BFDXXM);
        tv_number.setText(BFDXSFZH);
        tv_type.setText(type);
        // The category value decides which extra rows show. The support-target category keeps both
        // the name row and the ID-number row and relabels them. The temple and party-branch
        // categories keep only the name row, with their own label. Any other value hides both
        // rows.
        if (type.equals("帮扶对象")){
            tv_nm.setText("帮扶对象姓名(\u0f62\u0f74\u0f66\u0f0b\u0f58\u0f72\u0f44\u0f0b)");
            tv_nb.setText("帮扶对象身份证号(\u0f50\u0f7c\u0f56\u0f0b\u0f50\u0f44\u0f0b\u0f63\u0f42\u0f0b\u0f41\u0fb1\u0f7a\u0f62\u0f0b)");
        }else if(type.equals("寺院")){
            tv_nm.setText("寺院名称(\u0f51\u0f42\u0f7c\u0f53\u0f0b\u0f54\u0f0b)");
            rl_sf.setVisibility(View.GONE);
        }else if (type.equals("党建")){
            tv_nm.setText("党支部名称(\u0f4f\u0f44\u0f0b\u0f40\u0fb2\u0f72\u0f0b\u0f54\u0f74\u0f60\u0f74\u0f0b)");
            rl_sf.setVisibility(View.GONE);
        }else {
            rl_sf.setVisibility(View.GONE);
            rl_xm.setVisibility(View.GONE);
        }
        edt_RWJS.setText(rwjs);

    }

    /**
     * Reads the extras under the exact keys AlreadyInputActivity puts in its Bundle; the event ID
     * arrives under "ID" and the category under "type".
     */
    private void getData(){

        sjid = getIntent().getStringExtra("ID");
        rwjs = getIntent().getStringExtra("rwjs");
        create_date = getIntent().getStringExtra("create_date");
        rwmc = getIntent().getStringExtra("rwmc");
        dz = getIntent().getStringExtra("dz");
        wgy_id = getIntent().getStringExtra("wgy_id");
        ZZMC = getIntent().getStringExtra("ZZMC");
        FSDD = getIntent().getStringExtra("FSDD");
        type = getIntent().getStringExtra("type");
        BFDXSFZH = getIntent().getStringExtra("BFDXSFZH");
        BFDXXM = getIntent().getStringExtra("BFDXXM");
    }

    /**
     * Only looks up views; it must precede every use of these fields.
     */
    private void initview(){
        rl_xm = (RelativeLayout) findViewById(R.id.rl_xm);
        rl_sf = (LinearLayout) findViewById(R.id.rl_sf);
        tv_rwmc = (MyTextView) findViewById(R.id.tv_rwmc);
        tv_date = (MyTextView) findViewById(R.id.tv_date);
        tv_address = (MyTextView) findViewById(R.id.tv_address);
        tv_type = (MyTextView) findViewById(R.id.tv_type);
        tv_nm = (MyTextView) findViewById(R.id.tv_nm);
        tv_name = (MyTextView) findViewById(R.id.tv_name);
        tv_nb = (MyTextView) findViewById(R.id.tv_nb);
        tv_number = (MyTextView) findViewById(R.id.tv_number);
        edt_RWJS = (EditText) findViewById(R.id.edt_RWJS);
        LinearLayout_Image = (LinearLayout) findViewById(R.id.LinearLayout_Image);
        LinearLayout_Video = (LinearLayout) findViewById(R.id.LinearLayout_Video);
        LinearLayout_Voice = (LinearLayout) findViewById(R.id.LinearLayout_Voice);
    }

    /**
     * Created as a field initializer while the activity is built on the main thread, so messages
     * are handled there and can touch views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerStatus.GET_DATA_SUCCESS:
                    // 获取成功
                    mData.addAll(mediaService.getDataList());
                    setData();
                    break;
                case HandlerStatus.GET_DATA_ERROR:
                    // On failure only a toast with the service's message appears, and the media
                    // rows stay empty.
                    FunShowMessage.showMessageToast(AlreadyDetailsActivity.this, mediaService.getMessage());
                    break;
            }
        }
    };

    /**
     * Sorts each record by FILE_TYPE into three local lists, keeping arrival order, then builds
     * one view per URL. The index passed on is the URL's position within its own list. For
     * example, records typed image, video, image give an image list of two with indices 0 and 1,
     * and a video list of one with index 0.
     */
    private void setData(){

        List<String> imagelist = new ArrayList<String>();
        List<String> videolist = new ArrayList<String>();
        List<String> Voicelist = new ArrayList<String>();

        for (int i = 0; i < mData.size(); i++) {
            Map<String, Object> data = mData.get(i);
            // Any FILE_TYPE other than the image and video labels falls through to the voice list,
            // unknown types included.
            String types = data.get("FILE_TYPE").toString();
            if (types.equals("图片")) {
                imagelist.add(data.get("FILE_URL").toString());
            } else if(types.equals("视频")){
                videolist.add(data.get("FILE_URL").toString());
            }else {
                Voicelist.add(data.get("FILE_URL").toString());
            }
        }

        for (int i = 0; i < imagelist.size(); i++) {
            setImage(imagelist, imagelist.get(i), i);
        }

        for (int i = 0; i < videolist.size(); i++) {
            setVideo(videolist, videolist.get(i), i);
        }

        for (int i = 0; i < Voicelist.size(); i++) {
            setVoice(Voicelist, Voicelist.get(i), i);
        }


    }

    /*
     * 设置语音布局
     */
    private void setVoice(List<String> voiceList, String url, final int index) {

        //音频布局
        ImageView imageView = new ImageView(this);

        // An 80dp square tile with a 10dp left gap, converted to pixels through ImageUtil.dip2px
        // so that tiles look the same size at every screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtil.dip2px(AlreadyDetailsActivity.this, 80f), ImageUtil.dip2px(AlreadyDetailsActivity.this, 80f));

        params.leftMargin = ImageUtil.dip2px(AlreadyDetailsActivity.this, 10f);

        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Voice entries have no preview, so each one shows the same fixed drawable.
        imageView.setImageResource(R.drawable.btn_radio_6);

        // Built once per entry and captured by the listener, so a tap passes only this entry's URL
        // in "see" mode, unlike the image and video viewers, which receive the whole list.
        final Bundle bundleVoice = new Bundle();
        bundleVoice.putString("voice_url", url);
        bundleVoice.putString("urltype", "see");

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AlreadyDetailsActivity.this, MdjfInputTempVoiceActivity.class);
                intent.putExtras(bundleVoice);
                startActivity(intent);
            }

        });

        LinearLayout_Voice.addView(imageView);
    }

    /*
     * 设置视频布局
     */
    private void setVideo(final List<String> videoPaths, String url, final int index) {
        // A fresh video_image layout is inflated per video, and the click listener goes on its
        // root so the whole tile responds.
        View view = View.inflate(AlreadyDetailsActivity.this, R.layout.video_image, null);

        ImageView tmpVideoImage = (ImageView) view.findViewById(R.id.tmpVideoImage);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ImageUtil.dip2px(AlreadyDetailsActivity.this, 80f), ImageUtil.dip2px(AlreadyDetailsActivity.this, 80f));

        params.leftMargin = ImageUtil.dip2px(AlreadyDetailsActivity.this, 10f);

        tmpVideoImage.setLayoutParams(params);
        tmpVideoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The thumbnail is loaded from the video URL itself, with defaultimg1 passed for both
        // drawable arguments.
        GlideUtils.getInstance().LoadContextBitmap(AlreadyDetailsActivity.this,
                url,
                tmpVideoImage,
                R.drawable.defaultimg1,
                R.drawable.defaultimg1,
                "GLIDEUTILS_GLIDE_LOAD_GIF");
        final Bundle bundle = new Bundle();
        bundle.putString("video_url", url);
        bundle.putString("urltype", "see");

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AlreadyDetailsActivity.this, VideoPagerActivity.class);
                // The cast holds because setData creates these lists as ArrayList. The viewer gets
                // every video URL plus the tapped index so it can open at that video.
                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) videoPaths);
                intent.putExtra("image_index", index);
                intent.putExtra("type", "see");
                startActivity(intent);
            }

        });
        LinearLayout_Video.addView(view);
    }

    /*
     * 设置图片布局
     */
    private void setImage(final List<String> imagePaths, String url, final int index) {
        ImageView imageView = new ImageView(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtil.dip2px(AlreadyDetailsActivity.this, 80f), ImageUtil.dip2px(AlreadyDetailsActivity.this, 80f));

        params.leftMargin = ImageUtil.dip2px(AlreadyDetailsActivity.this, 10f);

        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Same loader as for videos, but with null as the last argument.
        GlideUtils.getInstance().LoadContextBitmap(AlreadyDetailsActivity.this, url, imageView, R.drawable.defaultimg1, R.drawable.defaultimg1, null);
        final Bundle bundle = new Bundle();
        bundle.putString("image_url", url);
        bundle.putString("urltype", "see");

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AlreadyDetailsActivity.this, ImagePagerActivity.class);
                // Passes the full image list and the tapped position, so the pager can open on
                // this image and page through the others.
                intent.putStringArrayListExtra("image_urls", (ArrayList<String>) imagePaths);
                intent.putExtra("image_index", index);
                intent.putExtra("type", "see");
                startActivity(intent);
            }

        });

        LinearLayout_Image.addView(imageView);
    }

    /**
     * Grabs a frame from the URL with MediaMetadataRetriever and returns null when setting the
     * source or reading the frame throws a RuntimeException. The retriever is released in finally
     * on every path, and any release failure is swallowed so that it cannot replace the result.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // From ICE_CREAM_SANDWICH on, the overload that takes a header map is used for the
            // source URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ex) {
            // 读取失败时返回null
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }

        return bitmap;
    }

    /**
     * Has the public View-parameter signature that XML onClick bindings require; it only closes
     * this screen.
     */
    public void activityBack(View v) {

        finish();
    }
}
