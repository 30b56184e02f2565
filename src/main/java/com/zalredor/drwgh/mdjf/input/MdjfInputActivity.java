/*
 * Collects a report form (name, date, place, description and a category or target picked according
 * to the "type" extra) along with up to three photos, three videos and three voice clips, then
 * submits it. Media come from the camera, the gallery or a press-and-hold recorder. Each added
 * item gets a map in imageList, videoList or voiceList, a path in the matching detail list and a
 * thumbnail in the matching layout, all at the same index. submit() validates the form and starts
 * uploadFile(). uploadFile() sends one pending file; the handler then marks it uploaded and calls
 * uploadFile() again until nothing is pending, and at that point insertData() sends the form with
 * the stored file names. Going back, or a successful submit, deletes jpg, mp4 and m4a files from
 * the shared media folder.
 */
package com.zalredor.drwgh.mdjf.input;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.main.DMBService;
import com.zalredor.drwgh.mdjf.InputService;
import com.zalredor.drwgh.mdjf.dj.DjService;
import com.zalredor.drwgh.mdjf.dj.SpinnerDjDMB;
import com.zalredor.drwgh.mdjf.sy.SpinnerSyDMB;
import com.zalredor.drwgh.mdjf.sy.SyService;
import com.zalredor.drwgh.mdjf.utils.AudioRecoderUtils;
import com.zalredor.drwgh.mdjf.utils.PopupWindowFactory;
import com.zalredor.drwgh.mdjf.utils.TimeUtils;
import com.zalredor.drwgh.showimage.ImagePagerActivity;
import com.zalredor.drwgh.showimage.VideoPagerActivity;
import com.zalredor.util.FunRandom;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.GlideUtils;
import com.zalredor.util.ImageCacheUtil;
import com.zalredor.util.ImageUtil;
import com.zalredor.util.PathUtils;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.util.TakePictureManager;
import com.zalredor.view.MyEditText;
import com.zalredor.view.MyTextView;
import com.zalredor.view.PermissionDialog;
import com.zalredor.view.SpinnerDMB;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MdjfInputActivity extends Activity  {
    /**
     * Created at the end of initWidget with the handler below, so every upload and insert result
     * comes back as a handler message rather than as a return value.
     */
    InputService inputService;

    /**
     * These start as intent extras. insertData replaces some of them per type: 普通上报 blanks BFDXXM
     * and BFDXSFZH, 帮扶对象 takes both from the edit fields, and the sp_mc types take BFDXXM and
     * BFDXBH from the selected item. Any value that is not replaced is sent exactly as the extra
     * gave it.
     */
    private String BFDXBH;
    private String BFDXXM;
    private String BFDXSFZH;

    private MyTextView activity_title;
    private MyEditText edt_RWMC;
    private MyEditText edt_FSRQ;
    private MyEditText edt_FSDD;
    private MyEditText edt_RWJS;
    private MyEditText edt_BFDXXM;
    private MyEditText edt_BFDXSFZH;
    private MyEditText edt_type;
    private Spinner sp_RWLB;
    private Spinner sp_mc;
    private Button btn_submit;
    private ImageButton btn_addImage;
    private LinearLayout LinearLayout_Image;
    private ImageButton btn_addVideo;
    private LinearLayout LinearLayout_Video;

    private ImageButton btn_addVoice;
    private LinearLayout LinearLayout_Voice;

    /**
     * Cap on thumbnails in LinearLayout_Image. Once the child count reaches it, btn_addImage is
     * hidden, and only a DEL_IMAGE result shows it again.
     */
    private int maxImageLength = 3;
    /**
     * One map per added image, with keys id, path and isupload ("0" while pending, "1" once sent);
     * setUploadFlag adds fileName. Entry i matches entry i of imagedetailList and child i of
     * LinearLayout_Image, and DEL_IMAGE removes the same index from all three.
     */
    private ArrayList<Map<String, String>> imageList =new ArrayList<Map<String,String>>();;
    /**
     * Plain paths in the same order as imageList, handed to the image pager as image_urls.
     */
    private List<String> imagedetailList =new ArrayList<String>();
    private int maxVideoLength = 3;
    /**
     * Same layout as imageList, aligned with videodetailList and the children of
     * LinearLayout_Video.
     */
    private ArrayList<Map<String, String>> videoList =new ArrayList<Map<String,String>>();;
    private List<String> videodetailList =new ArrayList<String>();

    private int maxVoiceLength = 3;
    /**
     * Same layout as imageList, aligned with viocedetailList and the children of
     * LinearLayout_Voice; getVoice only adds recordings over the size threshold.
     */
    private ArrayList<Map<String, String>> voiceList =new ArrayList<Map<String,String>>();;
    private List<String> viocedetailList =new ArrayList<String>();

    private TakePictureManager takePictureManager;
    /**
     * Set by takePhoto before the camera starts; onActivityResult rebuilds the file from this path
     * instead of reading the returned intent.
     */
    private String path_image;
    /**
     * Set by takeVideo; read back in onActivityResult for TAKE_VIDEO_WITH_DATA.
     */
    private String path_video;
    private String path_voice;
    private Uri uri;//用于传递媒体文件的地址信息

    /**
     * Filled from the edit fields only in insertData, just before sending, so edits made up to
     * that moment are included.
     */
    private String RWMC = "";
    private String FSRQ = "";
    private String FSDD = "";
    private String RWJS = "";
    /**
     * Category sent to the server: the sp_RWLB item text for 普通上报, otherwise the type string
     * itself.
     */
    private String RWLB = "";
    /**
     * Read from the intent in initWidget and passed through to insertData unchanged.
     */
    private String NOTICEID;

    private Context context ;
    /**
     * Popup showing the recording icon and elapsed time. It is shown when recording starts and
     * dismissed on ACTION_UP.
     */
    private PopupWindowFactory mPop;
    private LinearLayout ll;
    private ImageView mImageView;
    private TextView mTextView;
    private AudioRecoderUtils mAudioRecoderUtils;
    /**
     * From the intent extra "type". It chooses which fields show in initWidget, which rules
     * check() applies and how insertData fills RWLB and the target fields. It is compared with
     * equals on the extra itself, so the extra has to be present.
     */
    private String type;

    /**
     * Permission request codes matched in onRequestPermissionsResult. TAKE_PHOTO and TAKE_VIDEO
     * are used when the camera grant is missing, the *_SAVE codes when only storage is missing,
     * the *_CC codes for gallery picks, and TAKE_VOICE with TAKE_SAVE for the recorder.
     */
    private static final int TAKE_PHOTO = 5;
    private static final int TAKE_VIDEO = 6;
    private static final int TAKE_VOICE = 7;
    private static final int TAKE_SAVE = 8;
    private static final int TAKE_PHOTO_SAVE = 9;
    private static final int TAKE_VIDEO_SAVE = 10;
    private static final int TAKE_PHOTO_CC = 11;
    private static final int TAKE_VIDEO_CC = 12;

    /**
     * startActivityForResult request codes. They are kept apart from the permission codes above.
     */
    public static final int TAKE_PHOTO_WITH_DATA = 100;
    public static final int TAKE_PHOTO_WITH_ALBUM = 150;
    /**
     * Result from ImagePagerActivity. Only a RESULT_OK return removes anything, and the index
     * comes from the image_id extra.
     */
    public static final int DEL_IMAGE = 104;
    public static final int TAKE_VIDEO_WITH_DATA = 200;
    public static final int TAKE_VIDEO_WITH_ALBUM=250;
    public static final int DEL_VIDEO = 201;
    public static final int TAKE_VOICE_WITH_DATA = 300;
    public static final int DEL_VOICE = 301;
    private String FILE_PROVIDER_AUTHORITY;
    ProgressDialog waitDialog;

    /**
     * Message codes: HANDLE_UPLOAD_SUCCESS means one file uploaded; HANDLE_SUCCESS means the report
     * was accepted; HANDLE_ERROR and HANDLE_UPLOAD_ERROR mean failure, shown with inputService's
     * message. Every branch except HANDLE_UPLOAD_SUCCESS dismisses waitDialog, so submit() must
     * have created it first.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerStatus.HANDLE_UPLOAD_SUCCESS:
                    // Marks the file just sent before looking for the next one. In the reverse
                    // order, uploadFile would find the same entry still at "0" and send it again.
                    setUploadFlag();
                    uploadFile();
                    break;
                case HandlerStatus.HANDLE_UPLOAD_ERROR:
                    // An upload failure ends the chain. Entries already marked "1" keep their flag
                    // and fileName, so the next submit resumes from the first file still pending.
                    waitDialog.dismiss();
                    FunShowMessage.showMessageToast(MdjfInputActivity.this, inputService.getMessage());
                    btn_submit.setEnabled(true);
                    break;
                case HandlerStatus.HANDLE_SUCCESS:
                    waitDialog.dismiss();
                    FunShowMessage.showMessageToast(MdjfInputActivity.this, "事件上报成功！");
                    btn_submit.setEnabled(true);
                    // Stops the recorder before the temporary media folder is cleared and the
                    // screen closes.
                    mAudioRecoderUtils.cancelRecord();
                    // 删除临时媒体文件
                    deleteFolder(PublicConfig.environment_path + PublicConfig.file_path);
                    finish();
                    break;
                case HandlerStatus.HANDLE_ERROR:
                    waitDialog.dismiss();
                    FunShowMessage.showMessageToast(MdjfInputActivity.this, inputService.getMessage());
                    btn_submit.setEnabled(true);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From KITKAT on, the status bar is made translucent and tinted with R.color.header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarStatusManager.setTranslucentStatus(this, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.header);
        }
        setContentView(R.layout.mdjf_input);
        // initWidget looks up views, so it must follow setContentView; before that, findViewById
        // returns null.
        initWidget();
    }
    private void initWidget() {

        // Kept so requestPermissions can use the activity both as a Context and, cast, as an
        // Activity.
        context = this;
        FILE_PROVIDER_AUTHORITY = getPackageName()+".fileprovider";
        Intent intent = getIntent();
        NOTICEID = intent.getStringExtra("NOTICEID");
        BFDXBH = intent.getStringExtra("BFDXBH");
        BFDXXM = intent.getStringExtra("BFDXXM");
        BFDXSFZH = intent.getStringExtra("BFDXSFZH");
        type = intent.getStringExtra("type");

        activity_title = (MyTextView) findViewById(R.id.activity_title);
        activity_title.setText(type);

        edt_RWMC = (MyEditText) findViewById(R.id.edt_RWMC);
        edt_FSRQ = (MyEditText) findViewById(R.id.edt_FSRQ);
        edt_FSDD = (MyEditText) findViewById(R.id.edt_FSDD);
        edt_RWJS = (MyEditText) findViewById(R.id.edt_RWJS);

        edt_BFDXXM = (MyEditText) findViewById(R.id.edt_BFDXXM);
        edt_BFDXSFZH = (MyEditText) findViewById(R.id.edt_BFDXSFZH);

        edt_type = (MyEditText) findViewById(R.id.edt_type);

        sp_RWLB = (Spinner) findViewById(R.id.sp_RWLB);
        sp_mc = (Spinner) findViewById(R.id.sp_mc);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        // The date field starts at today. For example, year Y, month index 2 and day 5 are written
        // as Y-03-05 by getStringBuilder.
        final Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuilder dateStringBuilder = getStringBuilder(mYear, mMonth, mDay);
        edt_FSRQ.setText(dateStringBuilder);
        // The picker always opens at the date captured when this listener was built, not at
        // whatever date the field currently shows.
        edt_FSRQ.setOnClickListener(new View.OnClickListener() {
            final Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(MdjfInputActivity.this,mDateSetListener,mYear, mMonth, mDay);
                dialog.show();
            }
        });

        // Layout per type. 普通上报 uses the sp_RWLB category spinner and hides the name and ID
        // fields. 寺院 and any unlisted type hide sp_RWLB and show sp_mc, filled from different code
        // tables. 帮扶对象 hides sp_RWLB and leaves the name and ID fields as the layout has them.
        // Each branch appends its own fixed suffix to the title.
        if (type.equals("普通上报")){
            activity_title.setText(type+"\u0f51\u0f40\u0fb1\u0f74\u0f66\u0f0b\u0f58\u0f0b");
            edt_BFDXXM.setVisibility(View.GONE);
            edt_BFDXSFZH.setVisibility(View.GONE);
            initSpinner();
        }else if (type.equals("寺院")){
            activity_title.setText(type+"\u0f51\u0f42\u0f7c\u0f53\u0f0b\u0f54\u0f0b");
            sp_RWLB.setVisibility(View.GONE);
            sp_mc.setVisibility(View.VISIBLE);
            edt_BFDXXM.setVisibility(View.GONE);
            edt_BFDXXM.setHint("寺院名称");
            edt_type.setVisibility(View.VISIBLE);
            edt_type.setText(type);
            edt_BFDXSFZH.setVisibility(View.GONE);
            initSySpinner();
        }else if (type.equals("帮扶对象")){
            activity_title.setText(type+"\u0f62\u0f7c\u0f42\u0f66\u0f0b\u0f66\u0f90\u0fb1\u0f7c\u0f62\u0f0b");
            sp_RWLB.setVisibility(View.GONE);
            edt_type.setVisibility(View.VISIBLE);
            edt_type.setText(type);
        }else {
            activity_title.setText(type+"\u0f4f\u0f44\u0f0b\u0f63\u0f7a\u0f42\u0f66\u0f0b\u0f66\u0f90\u0fb1\u0f7c\u0f44\u0f0b");
            sp_RWLB.setVisibility(View.GONE);
            edt_type.setVisibility(View.VISIBLE);
            sp_mc.setVisibility(View.VISIBLE);
            edt_BFDXXM.setVisibility(View.GONE);
            edt_BFDXSFZH.setVisibility(View.GONE);
            edt_type.setText(type);
            edt_BFDXXM.setHint("党支部名称");
            initDjSpinner();
        }

        btn_addImage = (ImageButton) findViewById(R.id.btn_addImage);
        LinearLayout_Image = (LinearLayout) findViewById(R.id.LinearLayout_Image);
        btn_addVideo = (ImageButton) findViewById(R.id.btn_addVideo);
        LinearLayout_Video = (LinearLayout) findViewById(R.id.LinearLayout_Video);

        btn_addVoice = (ImageButton) findViewById(R.id.btn_addVoice);
        LinearLayout_Voice = (LinearLayout) findViewById(R.id.LinearLayout_Voice);

        ll = (LinearLayout) findViewById(R.id.ll);
        // The popup's icon and text views are kept so the recorder callback below can update them
        // while recording.
        View view = View.inflate(this, R.layout.layout_microphone, null);
        mPop = new PopupWindowFactory(this, view);
        mImageView = (ImageView) view.findViewById(R.id.iv_recording_icon);
        mTextView = (TextView) view.findViewById(R.id.tv_recording_time);

        // In onUpdate the icon level is 3000 + 6000*db/100, so 0 dB gives 3000, 50 gives 6000 and
        // 100 gives 9000. onStop hands the saved file to getVoice.
        mAudioRecoderUtils = new AudioRecoderUtils();
        //录音回调
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

            //录音中....db为声音分贝，time为录音时长
            @Override
            public void onUpdate(double db, long time) {
                //根据分贝值来设置录音时话筒图标的上下波动
                mImageView.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                mTextView.setText(TimeUtils.long2String(time));
            }

            //录音结束，filePath为保存路径
            @Override
            public void onStop(String filePath) {
                // getVoice may hide the button when it adds the third clip. Enabling it again here
                // does not change that visibility.
                btn_addVoice.setEnabled(false);
                getVoice(filePath);
                btn_addVoice.setEnabled(true);
                mTextView.setText(TimeUtils.long2String(0));
            }
        });

        //长按触发录音，松开结束
        StartListener();

        // Created last, once every view the handler touches exists; the handler passed in receives
        // every upload and submit result.
        inputService = new InputService(handler);
    }

    /**
     * Recording starts only when both microphone and storage are granted. Each missing grant is
     * requested on its own. The microphone is asked for first (TAKE_VOICE), then storage
     * (TAKE_SAVE). The result handler goes on only while the press that asked is still held.
     */
    private void requestPermissions(){
        if (ContextCompat.checkSelfPermission(context,  Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
            if (ContextCompat.checkSelfPermission(context,  Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                mPop.showAtLocation(ll, Gravity.CENTER, 0, 0);
                mAudioRecoderUtils.startRecord();
            } else {
                ActivityCompat.requestPermissions((Activity)context, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_SAVE);
            }
        } else {
            ActivityCompat.requestPermissions((Activity)context, new String[]{ Manifest.permission.RECORD_AUDIO}, TAKE_VOICE);
        }
    }

    //长按触发录音，松开结束
    public void StartListener(){
        // Recording starts on ACTION_DOWN and stops on ACTION_UP. Returning false leaves the event
        // to the button's own handling, which keeps the pressed state that the permission
        // callbacks check.
        btn_addVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        requestPermissions();
                        break;

                    case MotionEvent.ACTION_UP:
                        mAudioRecoderUtils.stopRecord();
                        mPop.dismiss();
                        break;
                }
                return false;
            }
        });
    }

    @NonNull
    private StringBuilder getStringBuilder(int mYear, int mMonth, int mDay) {
        StringBuilder dateStringBuilder = new StringBuilder();
        dateStringBuilder.append(mYear).append("-");
        if((mMonth+1)<10){
            dateStringBuilder.append("0"+(mMonth+1)).append("-");
        }else {
            dateStringBuilder.append((mMonth+1)).append("-");
        }
        if(mDay<10){
            dateStringBuilder.append("0"+mDay);
        }else {
            dateStringBuilder.append(mDay);
        }
        return dateStringBuilder;
    }

    /**
     * Fills sp_mc from the DRX_DD_DZBT code list through DjService; check() and insertData later
     * cast its items to SpinnerDjDMB.
     */
    private void initDjSpinner() {
        DjService djService = new DjService(this,"DRX_DD_DZBT",sp_mc);
        djService.getAllByDmlb();
    }

    /**
     * Fills sp_mc from the DRX_DD_SYXXT code list; check() and insertData cast its items to
     * SpinnerSyDMB.
     */
    private void initSySpinner() {
        SyService syService = new SyService(this,"DRX_DD_SYXXT",sp_mc);
        syService.getAllByDmlb();
    }

    /**
     * Fills sp_RWLB from the ZZ_RWLB code list; its items are read as SpinnerDMB.
     */
    private void initSpinner() {
        DMBService dmbService = new DMBService(this,"ZZ_RWLB",sp_RWLB);
        dmbService.getAllByDmlb();
    }

    /**
     * Writes the picked date back in the same format as the initial value.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            StringBuilder dateStringBuilder = getStringBuilder(year, monthOfYear, dayOfMonth);
            edt_FSRQ.setText(dateStringBuilder);
        }
    };

    /**
     * Takes a View so it can serve as a click handler; opens the capture-or-pick sheet in image
     * mode.
     */
    public void addImage(View v) {
        showChooseDialog("image");
    }

    public void addVideo(View v) {
        showChooseDialog("video");
    }

    /**
     * Returns the byte count as a double. The result is 0 when the file was missing or could not
     * be read, since exceptions are only printed. getVoice compares it against 8192.
     */
    public static double getFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            blockSize = getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blockSize;
    }

    //取得文件大小，文件不存在时创建空文件
    private static long getFileSize(File file) throws Exception {
        // For an existing file the size comes from FileInputStream.available(), which for a local
        // file is its length. A missing path gets an empty file and returns 0.
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        } else {
            file.createNewFile();
        }
        return size;
    }

    /**
     * Shows a full-width sheet with camera, gallery and cancel buttons; type is "image" or
     * "video". From Android N on, each path checks the grants it uses and, if any is missing,
     * requests them so onRequestPermissionsResult can resume the action. Below N it starts
     * straight away.
     */
    private void showChooseDialog(final String type) {

        View dlgView = getLayoutInflater().inflate(R.layout.file_choose_dialog,null);

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dlgView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the screen height, with full width, places the sheet at the bottom
        // of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btn_pz = (Button) dlgView.findViewById(R.id.choose_pz);
        Button btn_xc = (Button) dlgView.findViewById(R.id.choose_xc);
        Button btn_cancel = (Button) dlgView.findViewById(R.id.choose_cancel);

        //拍照
        btn_pz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type.equals("image")){
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        // Both photo requests list CAMERA, WRITE and READ storage, in that order.
                        // So the TAKE_PHOTO result is judged at index 0 (camera) and the
                        // TAKE_PHOTO_SAVE result at index 1 (write storage).
                        if(ContextCompat.checkSelfPermission(MdjfInputActivity.this,
                                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                            if(ContextCompat.checkSelfPermission(MdjfInputActivity.this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(MdjfInputActivity.this,
                                            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                                takePhoto();
                            }else {
                                ActivityCompat.requestPermissions(MdjfInputActivity.this, new
                                        String[]{android.Manifest.permission.CAMERA,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE},TAKE_PHOTO_SAVE);

                            }
                        }else {
                            ActivityCompat.requestPermissions(MdjfInputActivity.this, new
                                    String[]{android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE},TAKE_PHOTO);
                        }
                    }else {
                    takePhoto();
                    }
                }else if (type.equals("video")){
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        if(ContextCompat.checkSelfPermission(MdjfInputActivity.this,
                                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                            // TAKE_VIDEO_SAVE asks only for the two storage permissions, so its
                            // result at index 1 is the read-storage grant. TAKE_VIDEO lists all
                            // three, and index 0 is the camera grant.
                            if(ContextCompat.checkSelfPermission(MdjfInputActivity.this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(MdjfInputActivity.this,
                                            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                                takeVideo();
                            }else {
                                ActivityCompat.requestPermissions(MdjfInputActivity.this, new
                                        String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE},TAKE_VIDEO_SAVE);
                            }
                        }else {
                            ActivityCompat.requestPermissions(MdjfInputActivity.this, new
                                    String[]{android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE},TAKE_VIDEO);
                        }
                    }else {
                        takeVideo();
                    }
                }
            }
        });

        //相册
        btn_xc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The pick intent starts with the images URI. Each branch then sets the data and
                // MIME type for images or videos before launching.
                Intent ii = new Intent(Intent.ACTION_GET_CONTENT,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ii.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (type.equals("image")) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        if(ContextCompat.checkSelfPermission(MdjfInputActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(MdjfInputActivity.this,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            ii.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                            startActivityForResult(ii, TAKE_PHOTO_WITH_ALBUM);
                        }else {
                            ActivityCompat.requestPermissions(MdjfInputActivity.this, new
                                    String[]{android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE},TAKE_PHOTO_CC);
                        }
                    }else {
                        ii.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                        startActivityForResult(ii, TAKE_PHOTO_WITH_ALBUM);
                    }
                }else if (type.equals("video")){
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        if(ContextCompat.checkSelfPermission(MdjfInputActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(MdjfInputActivity.this,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            ii.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,"video/*");
                            startActivityForResult(ii, TAKE_VIDEO_WITH_ALBUM);
                        }else {
                            ActivityCompat.requestPermissions(MdjfInputActivity.this, new
                                    String[]{android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE},TAKE_VIDEO_CC);
                        }
                    }else {
                        ii.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,"video/*");
                        startActivityForResult(ii, TAKE_VIDEO_WITH_ALBUM);
                    }
                }


            }
        });

        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Names the file by the current time in milliseconds under the shared media folder and asks
     * the camera app to write there through EXTRA_OUTPUT. On N and above the file is passed as a
     * FileProvider content URI. The path stays in path_image for onActivityResult.
     */
    public void  takePhoto(){

        path_image = PublicConfig.environment_path + PublicConfig.file_path + new Date().getTime() + ".jpg";

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(this,FILE_PROVIDER_AUTHORITY ,new File(path_image));
        }else {
            uri = Uri.fromFile(new File(path_image));
        }
        Intent intent =new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);//action is capture
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, TAKE_PHOTO_WITH_DATA);

    }
    /**
     * Same naming as takePhoto but with .mp4. EXTRA_DURATION_LIMIT is in seconds, so the camera
     * app is asked to stop at 90 seconds.
     */
    public void  takeVideo(){

        path_video = PublicConfig.environment_path + PublicConfig.file_path + new Date().getTime() + ".mp4";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(this,FILE_PROVIDER_AUTHORITY ,new File(path_video));
        }else {
            uri = Uri.fromFile(new File(path_video));
        }
        Intent intent =new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);//action is capture
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 90);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, TAKE_VIDEO_WITH_DATA);

    }

    /**
     * Resumes the action for the request code that came back, or shows a PermissionDialog pointing
     * to the app's settings when the checked grant is missing. An empty grantResults array, which
     * an interrupted request delivers, counts as denied because of the length checks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull
                                                   int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // Index 0 is CAMERA, the first permission in the TAKE_PHOTO request.
            case TAKE_PHOTO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    takePhoto();
                }else {
                    new PermissionDialog(this,R.style.dialog,"在设置-应用-达日牧长制-权限中开启相机和存储权限，以正常使用拍照、拍视频等功能").show();
                }
                break;
            case TAKE_VIDEO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    takeVideo();
                }else {
                    new PermissionDialog(this,R.style.dialog,"在设置-应用-达日牧长制-权限中开启相机和存储权限，以正常使用拍照、拍视频等功能").show();
                }
                break;
            case TAKE_VOICE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Only while the press that asked is still held, as a lifted finger sends no
                    // release to stop a recording. requestPermissions() asks for storage or records.
                    if (btn_addVoice.isPressed()) requestPermissions();
                }else {
                    new PermissionDialog(this,R.style.dialog,"在设置-应用-达日牧长制-权限中开启麦克风和存储权限，以正常使用录音功能").show();
                }
                break;
            case TAKE_SAVE:
                // 只请求了存储权限一项
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (btn_addVoice.isPressed()) {
                        mPop.showAtLocation(ll, Gravity.CENTER, 0, 0);
                        mAudioRecoderUtils.startRecord();
                    }
                } else {
                    new PermissionDialog(this,R.style.dialog,"在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能").show();
                }
                break;
            case TAKE_PHOTO_SAVE:
                // Index 1 is WRITE_EXTERNAL_STORAGE in the three-item photo request.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    takePhoto();
                } else {
                    new PermissionDialog(this,R.style.dialog,"在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能").show();
                }
                break;
            case TAKE_VIDEO_SAVE:
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    takeVideo();
                } else {
                    new PermissionDialog(this,R.style.dialog,"在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能").show();
                }
                break;
            case TAKE_PHOTO_CC:
                // The album request listed CAMERA, WRITE_EXTERNAL_STORAGE and
                // READ_EXTERNAL_STORAGE; the picker needs only the two storage results.
                if (grantResults.length > 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED){
                    Intent ii = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ii.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ii.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                    startActivityForResult(ii, TAKE_PHOTO_WITH_ALBUM);
                } else {
                    new PermissionDialog(this,R.style.dialog,"在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能").show();
                }
                break;
            // Same two storage checks as TAKE_PHOTO_CC, then the picker is started with the video
            // MIME type.
            case TAKE_VIDEO_CC:
                if (grantResults.length > 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED){
                    Intent ii = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ii.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ii.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,"video/*");
                    startActivityForResult(ii, TAKE_VIDEO_WITH_ALBUM);
                } else {
                    new PermissionDialog(this,R.style.dialog,"在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能").show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Only RESULT_OK results are handled, so a cancelled capture, pick or pager visit leaves the
     * lists and layouts unchanged.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case TAKE_PHOTO_WITH_DATA:
                // For the capture request the camera writes to the EXTRA_OUTPUT location, so the
                // file is rebuilt from path_image. Decoding it shows whether a readable image
                // actually arrived there.
                uri = Uri.fromFile(new File(path_image));
                Bitmap bm = BitmapFactory.decodeFile(uri.getPath());
                if (bm == null) {
                    Toast.makeText(MdjfInputActivity.this, "图片加载失败，请重新拍照！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    setImageLinearLayout(uri.getPath(),bm);
                }
                break;
            case TAKE_PHOTO_WITH_ALBUM:
                if (data == null) {
                    Toast.makeText(MdjfInputActivity.this, "图片加载失败，请重新选择！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    uri = data.getData();
                    // PathUtils turns the returned content URI into a file path, which is then
                    // used for the list, the thumbnail loader and the later upload.
                    String path = PathUtils.getPath(MdjfInputActivity.this, uri);
                    Bitmap bm2 = BitmapFactory.decodeFile(Uri.fromFile(new File(path)).getPath());
                    setImageLinearLayout(path,bm2);
                }
                break;
            case DEL_IMAGE:
                // The view, path and map are removed at the same returned index, which keeps the
                // three collections aligned. The add button reappears because the count is now
                // below the cap.
                int imageIndex = data.getIntExtra("image_id",0);
                LinearLayout_Image.removeViewAt(imageIndex);
                imagedetailList.remove(imageIndex);
                imageList.remove(imageIndex);
                btn_addImage.setVisibility(View.VISIBLE);
                break;

            case TAKE_VIDEO_WITH_DATA:
                uri = Uri.fromFile(new File(path_video));
                setVideoLinearLayout(uri.getPath());
                break;
            case TAKE_VIDEO_WITH_ALBUM:
                if (data == null) {
                    Toast.makeText(MdjfInputActivity.this, "图片加载失败，请重新选择！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    uri = data.getData();
                    String path = PathUtils.getPath(MdjfInputActivity.this, uri);
                    setVideoLinearLayout(path);
                }
                break;
            // Same aligned removal on the video layout and lists.
            case DEL_VIDEO:
                int videoIndex = data.getIntExtra("video_id",0);
                LinearLayout_Video.removeViewAt(videoIndex);
                videoList.remove(videoIndex);
                videodetailList.remove(videoIndex);
                btn_addVideo.setVisibility(View.VISIBLE);
                break;
            // Same aligned removal on the voice layout and lists.
            case DEL_VOICE:
                int voiceIndex = data.getIntExtra("video_id",0);
                LinearLayout_Voice.removeViewAt(voiceIndex);
                voiceList.remove(voiceIndex);
                viocedetailList.remove(voiceIndex);
                btn_addVoice.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reads the EXIF date, maker, model and GPS tags from the file and logs them. It returns
     * latitude and longitude joined by "-", giving "0.0-0.0" when any GPS tag is missing or
     * reading fails. A southern latitude of 33.5 with an eastern longitude of 151.2 gives
     * "-33.5-151.2".
     */
    public String getPhotoLocation(String path){
        Log.i("TAG", "getPhotoLocation=="+path);
        String time = "";
        float latitude = 0;
        float longitude = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            String manufacturer = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            String latValue = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String latRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String lngValue= exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String lngRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if(latValue != null && latRef != null && lngValue != null && lngRef != null){
                latitude = convertRationalLatLonToFloat(latValue,latRef);
                longitude = convertRationalLatLonToFloat(lngValue,lngRef);
            }
            Log.i("TAG", "手机型号=="+manufacturer+","+model);
            Log.i("TAG", "经纬度=="+latitude+","+longitude);
            Log.i("TAG", "拍摄时间=="+time);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return latitude+"-"+longitude;
    }

    /**
     * Parses EXIF rational text of three comma-separated num/den parts and combines them as
     * degrees + minutes/60 + seconds/3600, negated for S or W. For example, "30/1,15/1,3600/100"
     * with N gives 30 + 0.25 + 0.01 = 30.26.
     */
    private static float convertRationalLatLonToFloat(String rationalString, String ref) {
        String [] parts = rationalString.split(",");
        String [] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());
        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());
        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());
        double result = degrees + (minutes / 60.0) + (seconds / 3600.0);
        if ((ref.equals("S") || ref.equals("W"))) {

            return (float) -result;
        }
        return (float) result;
    }

    private void setImageLinearLayout(String path, Bitmap bm) {
        try {
            int viewid = Integer.parseInt(FunRandom.getRandomNum(5));
            Map<String,String> m = new HashMap<String, String>();
            m.put("id", String.valueOf(viewid));
            m.put("path", path);
            m.put("isupload","0");
            imageList.add(m);
            imagedetailList.add(path);

            ImageView imageView = new ImageView(MdjfInputActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ImageUtil.dip2px(MdjfInputActivity.this, 80),ImageUtil.dip2px(MdjfInputActivity.this, 80));
            params.leftMargin = ImageUtil.dip2px(MdjfInputActivity.this, 10);
            imageView.setId(viewid);
            imageView.setLayoutParams(params);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView,
                    ImageCacheUtil.OPTIONS.default_options1);
            // Each pass replaces the previous listener, so only the last one stays. It opens the
            // viewer at this thumbnail's place in the layout at tap time, which a delete before it
            // moves down, as it does in imagedetailList.
            for (int i = 0; i < imagedetailList.size(); i++) {
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MdjfInputActivity.this,
                                ImagePagerActivity.class);
                        i.putStringArrayListExtra("image_urls",
                                (ArrayList<String>) imagedetailList);
                        i.putExtra("image_index", LinearLayout_Image.indexOfChild(v));
                        i.putExtra("type","");
                        startActivityForResult(i, DEL_IMAGE);
                    }
                });
            }
            LinearLayout_Image.addView(imageView);
            // Checked after adding, so the third thumbnail hides btn_addImage.
            if (LinearLayout_Image.getChildCount() >= maxImageLength) {
                btn_addImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FunShowMessage.showMessageToast(MdjfInputActivity.this,"图片加载失败，请选择本地文件！");
        }
    }

    /**
     * Same bookkeeping as for images, but the thumbnail is the video_image layout. Its
     * tmpVideoImage gets a frame loaded through GlideUtils, with defaultimg1 passed for both
     * fallback images.
     */
    @SuppressLint("NewApi")
    private void setVideoLinearLayout(String path) {
        try {
            int viewid = Integer.parseInt(FunRandom.getRandomNum(5));
            Map<String,String> m = new HashMap<String, String>();
            m.put("id", String.valueOf(viewid));
            m.put("path", path);
            m.put("isupload","0");
            videoList.add(m);
            videodetailList.add(path);

            View imageView = View.inflate(MdjfInputActivity.this, R.layout.video_image, null);
            ImageView tmpImageView = (ImageView) imageView.findViewById(R.id.tmpVideoImage);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ImageUtil.dip2px(MdjfInputActivity.this, 80),ImageUtil.dip2px(MdjfInputActivity.this, 80));
            params.leftMargin = ImageUtil.dip2px(MdjfInputActivity.this, 10);
            params.leftMargin = ImageUtil.dip2px(MdjfInputActivity.this, 10);
            tmpImageView.setId(viewid);
            tmpImageView.setLayoutParams(params);

            tmpImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            GlideUtils.getInstance().LoadContextBitmap(MdjfInputActivity.this,path,
                    tmpImageView, R.drawable.defaultimg1, R.drawable.defaultimg1, "GLIDEUTILS_GLIDE_LOAD_GIF");

            // As with images, the listener that stays is the last one, reading the place at tap
            // time. It sits on the inflated root, not on tmpImageView.
            for (int i = 0; i < videodetailList.size(); i++) {
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MdjfInputActivity.this,
                                VideoPagerActivity.class);
                        i.putStringArrayListExtra("image_urls",
                                (ArrayList<String>) videodetailList);
                        i.putExtra("image_index", LinearLayout_Video.indexOfChild(v));
                        i.putExtra("type","");
                        startActivityForResult(i, DEL_VIDEO);
                    }
                });
            }
            LinearLayout_Video.addView(imageView);
            // Checked after adding, so the third video hides btn_addVideo.
            if (LinearLayout_Video.getChildCount() >= maxVideoLength) {
                btn_addVideo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FunShowMessage.showMessageToast(MdjfInputActivity.this,"视频加载失败，请选择本地文件！");
        }
    }

    /**
     * Keeps a recording only when its file is larger than 8192 bytes. A 5000-byte file is
     * cancelled and reported as too short, while a 20000-byte one gets a voiceList entry, a path
     * in viocedetailList and a fixed btn_radio_6 icon in LinearLayout_Voice.
     */
    public void getVoice(String path){
        long size = (long) getFileOrFilesSize(path);
        if (size>8192) {
            int viewid = Integer.parseInt(FunRandom.getRandomNum(5));
            Map<String, String> m = new HashMap<String, String>();
            m.put("id", String.valueOf(viewid));
            m.put("path", path);
            m.put("isupload", "0");
            voiceList.add(m);
            viocedetailList.add(path);

            ImageView imageView = new ImageView(MdjfInputActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ImageUtil.dip2px(MdjfInputActivity.this, 80), ImageUtil.dip2px(MdjfInputActivity.this, 80));
            params.leftMargin = ImageUtil.dip2px(MdjfInputActivity.this, 10);
            imageView.setId(viewid);
            imageView.setLayoutParams(params);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.btn_radio_6);

            Bundle bundle = new Bundle();
            bundle.putInt("voice_id", viewid);
            bundle.putString("voice_url", path);
            bundle.putString("urltype", "");

            // The listener that stays opens the viewer at the clip's place at tap time, with
            // "type" set to "voice" so the same pager plays the recording.
            for (int i = 0; i < viocedetailList.size(); i++) {
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MdjfInputActivity.this,
                                VideoPagerActivity.class);
                        i.putStringArrayListExtra("image_urls",
                                (ArrayList<String>) viocedetailList);
                        i.putExtra("image_index", LinearLayout_Voice.indexOfChild(v));
                        i.putExtra("type","voice");
                        startActivityForResult(i, DEL_VOICE);
                    }
                });
            }
            LinearLayout_Voice.addView(imageView);
            // The third kept clip hides btn_addVoice, which also ends press-and-hold recording
            // until a clip is deleted.
            if (LinearLayout_Voice.getChildCount() >= maxVoiceLength) {
                btn_addVoice.setVisibility(View.GONE);
            }
        }else{
            mAudioRecoderUtils.cancelRecord();
            FunShowMessage.showMessageToast(MdjfInputActivity.this,"录音时间太短！");
        }

    }
    /**
     *
     * 删除目录下的 jpg、mp4、m4a 文件
     */
    @SuppressLint("DefaultLocale")
    public void deleteFolder(String path) {
        // Only the top level of the folder is scanned. The suffix is whatever follows the last
        // dot, upper-cased, so IMG.Jpg matches, and a name with no dot is compared whole.
        File folder = new File(path);
        if (!folder.exists()) {
            return;
        }
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File f : files) {
                String fileName = f.getName();
                String suffixName = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                suffixName = suffixName.toUpperCase();
                if  (suffixName.equals("JPG") || suffixName.equals("MP4") || suffixName.equals("M4A")) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Checks per type and stops at the first problem with a toast, returning false. 帮扶对象 needs
     * name and ID text; 党建 and 寺院 need a selected sp_mc item with non-empty text; 普通上报 needs a
     * category with non-empty text. Any other type, and the name, date and place fields, pass
     * unchecked.
     */
    private boolean check() {
        if (type.equals("帮扶对象")){
            if (TextUtils.isEmpty(edt_BFDXXM.getText().toString().trim())) {
                edt_BFDXXM.requestFocus();
                FunShowMessage.showMessageToast(getApplicationContext(), "帮扶对象姓名不能为空！");
                return false;
            }

            if (TextUtils.isEmpty(edt_BFDXSFZH.getText().toString().trim())) {
                edt_BFDXSFZH.requestFocus();
                FunShowMessage.showMessageToast(getApplicationContext(), "帮扶对象身份证号码不能为空！");
                return false;
            }
        }
        if (type.equals("党建")){
            if (sp_mc.getSelectedItem() == null ) {
                FunShowMessage.showMessageToast(getApplicationContext(), "请选择党支部名称！");
                return false;
            }else if(((SpinnerDjDMB) sp_mc.getSelectedItem()).getText().equals("")){
                FunShowMessage.showMessageToast(getApplicationContext(), "党支部名称不能为空！");
                return false;
            }
        }
        if (type.equals("寺院")) {
            if (sp_mc.getSelectedItem() == null ) {
                FunShowMessage.showMessageToast(getApplicationContext(), "请选择寺院名称！");
                return false;
            }else if(((SpinnerSyDMB) sp_mc.getSelectedItem()).getText().equals("")){
                FunShowMessage.showMessageToast(getApplicationContext(), "寺院名称不能为空！");
                return false;
            }
        }
        if (type.equals("普通上报")) {
            if (sp_RWLB.getSelectedItem() == null ) {
                FunShowMessage.showMessageToast(getApplicationContext(), "请选择任务类别！");
                return false;
            }else if(((SpinnerDMB) sp_RWLB.getSelectedItem()).getText().equals("")){
                FunShowMessage.showMessageToast(getApplicationContext(), "请选择任务类别！");
                return false;
            }
        }
        return true;
    }

    public void submit(View v){
        if (check()) {
            // The button stays disabled while the upload chain runs. The handler re-enables it on
            // HANDLE_SUCCESS, HANDLE_ERROR or HANDLE_UPLOAD_ERROR. The dialog cannot be cancelled,
            // so the user cannot leave mid-upload with a Back press.
            btn_submit.setEnabled(false);
            //显示进度条
            waitDialog = new ProgressDialog(MdjfInputActivity.this);
            waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitDialog.setMessage("请稍等……");
            waitDialog.setCancelable(false);
            waitDialog.show();

            // Begins the upload chain. With no media added it goes straight to insertData; with
            // two images and one clip it makes three uploads first.
            uploadFile();
        }else {
            // Validation failed, so nothing was sent and the form stays editable.
            btn_submit.setEnabled(true);
        }

    }

    /**
     * Starts at most one upload per call and returns at once. The chain goes on only when the
     * handler gets HANDLE_UPLOAD_SUCCESS and calls back here. Order is every pending image, then
     * videos, then voices. insertData() runs only once no entry has "isupload" equal to "0".
     */
    private void uploadFile() {
        for (int i=0;i<imageList.size();i++){
            Map<String,String> map = imageList.get(i);
            // Taking the first "0" entry on each call is what moves the chain forward, since
            // setUploadFlag has already turned the previous entry to "1".
            if (map.get("isupload").equals("0")){
                inputService.setFileId(map.get("id"));
                inputService.setFilePath(map.get("path"));
                inputService.uploadFile();
                return;
            }
        }
        for (int i=0;i<videoList.size();i++){
            Map<String,String> map = videoList.get(i);
            if (map.get("isupload").equals("0")){
                inputService.setFileId(map.get("id"));
                inputService.setFilePath(map.get("path"));
                inputService.uploadFile();
                return;
            }
        }
        for (int i=0;i<voiceList.size();i++){
            Map<String,String> map = voiceList.get(i);
            if (map.get("isupload").equals("0")){
                inputService.setFileId(map.get("id"));
                inputService.setFilePath(map.get("path"));
                inputService.uploadFile();
                return;
            }
        }
        insertData();
    }

    /**
     * Finds the entry whose id equals the one uploadFile gave inputService, marks it "1" and
     * stores the server file name that insertData sends. The search checks images, then videos,
     * then voices, and stops at the first match.
     */
    private void setUploadFlag() {
        for (int i=0;i<imageList.size();i++){
            Map<String,String> map = imageList.get(i);
            if (map.get("id").equals(inputService.getFileId())){
                map.put("isupload","1");
                map.put("fileName",inputService.getFileName());
                return;
            }
        }
        for (int i=0;i<videoList.size();i++){
            Map<String,String> map = videoList.get(i);
            if (map.get("id").equals(inputService.getFileId())){
                map.put("isupload","1");
                map.put("fileName",inputService.getFileName());
                return;
            }
        }
        for (int i=0;i<voiceList.size();i++){
            Map<String,String> map = voiceList.get(i);
            if (map.get("id").equals(inputService.getFileId())){
                map.put("isupload","1");
                map.put("fileName",inputService.getFileName());
                return;
            }
        }

    }
    /**
     * Builds PICS, VIDEOS and VOICES from each entry's stored fileName in list order. It then
     * reads the trimmed text fields, fills RWLB and the target fields by type, and sends
     * everything as "submitEvent". The outcome reaches the handler.
     */
    public void insertData() {
        JSONArray PICS = new JSONArray();
        JSONArray VIDEOS = new JSONArray();
        JSONArray VOICES = new JSONArray();
        for (int i=0;i<imageList.size();i++){
            PICS.put(imageList.get(i).get("fileName"));
        }
        for (int i=0;i<videoList.size();i++){
            VIDEOS.put( videoList.get(i).get("fileName"));
        }
        for (int i=0;i<voiceList.size();i++){
            VOICES.put(voiceList.get(i).get("fileName"));
        }
        RWMC = edt_RWMC.getText().toString().trim();
        FSRQ = edt_FSRQ.getText().toString().trim();
        FSDD = edt_FSDD.getText().toString().trim();
        RWJS = edt_RWJS.getText().toString().trim();

        if (type.equals("普通上报")){
            RWLB = ((SpinnerDMB) sp_RWLB.getSelectedItem()).getText();
            BFDXXM = "";
            BFDXSFZH = "";
        }else if(type.equals("寺院")) {
            RWLB = type;
            if (sp_mc.getSelectedItem() != null) {
                BFDXXM = ((SpinnerSyDMB) sp_mc.getSelectedItem()).getText();
            }
            BFDXBH = ((SpinnerSyDMB) sp_mc.getSelectedItem()).getID();
        }else if (type.equals("帮扶对象")) {
            RWLB = type;
            BFDXXM = edt_BFDXXM.getText().toString().trim();
            BFDXSFZH = edt_BFDXSFZH.getText().toString().trim();
        }else{
            RWLB = type;
            BFDXXM = ((SpinnerDjDMB) sp_mc.getSelectedItem()).getText();
            BFDXBH = ((SpinnerDjDMB) sp_mc.getSelectedItem()).getID();
        }
        inputService.insertData("submitEvent", RWMC, FSRQ, FSDD, RWJS, RWLB, NOTICEID,BFDXBH,BFDXXM, BFDXSFZH,PICS,VIDEOS,VOICES);
    }

    /**
     * Same clean-up as onBackPressed: temporary media are deleted and the recorder is cancelled
     * before the screen closes.
     */
    public void activityBack(View v) {
        // 删除临时媒体文件
        deleteFolder(PublicConfig.environment_path + PublicConfig.file_path);
        mAudioRecoderUtils.cancelRecord();
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the recorder is cancelled and the media folder
        // cleared afterwards, while the instance still exists.
        super.onBackPressed();
        mAudioRecoderUtils.cancelRecord();
        deleteFolder(PublicConfig.environment_path + PublicConfig.file_path);
    }
}
