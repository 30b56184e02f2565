/*
 * Runs an event-report form: text fields, a date, and up to three photos, three videos and three
 * voice clips, each shot, picked or recorded after the runtime permissions it needs. Every
 * attachment is kept in three places in the same order: a map list holding id, path and an
 * isupload flag, a path list handed to the pager screens, and a thumbnail in a LinearLayout, so a
 * delete removes one index from all three. Submitting validates, shows a spinner and calls
 * uploadFile, which sends one pending file through InputService; the handler marks that file and
 * calls uploadFile again until none is pending, then insertData sends the record with the returned
 * file names. A successful submit, the back button and the back view each cancel recording and
 * delete JPG, MP4 and M4A files from the capture folder.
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
import android.media.MediaRecorder;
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
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.zalredor.drwgh.mdjf.InputService;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MdjfInputsActivity extends Activity {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. The DEL_ codes are
	 * used when a thumbnail opens a pager screen; a RESULT_OK answer carries the index of the item
	 * to remove.
	 */
	public static final int DEL_IMAGE = 101;
	public final static int TAKE_PHOTO_WITH_ALBUM = 150;
	public final static int TAKE_PHOTO_WITH_DATA = 100;
	public final static int TAKE_VIDEO_WITH_ALBUM = 250;
	public final static int TAKE_VIDEO_WITH_DATA = 200;
	public final static int TAKE_VOICE_WITH_DATA = 300;
	public final static int DEL_VIDEO = 201;
	public final static int DEL_VOICE = 301;
	// 权限申请请求码
	private static final int TAKE_PHOTO = 5;
	private static final int TAKE_VIDEO = 6;
	private static final int TAKE_VOICE = 7;
	/**
	 * TAKE_SAVE follows a granted TAKE_VOICE when storage is still missing; the _SAVE codes ask
	 * for storage once the camera is granted, and the _CC codes guard album picking.
	 */
	private static final int TAKE_SAVE = 8;
	private static final int TAKE_PHOTO_SAVE = 9;
	private static final int TAKE_VIDEO_SAVE = 10;
	private static final int TAKE_PHOTO_CC = 11;
	private static final int TAKE_VIDEO_CC = 12;
	private MyTextView activity_title;
	private MyEditText edt_RWMC;
	private MyEditText edt_FSRQ;
	private MyEditText edt_FSDD;
	private MyEditText edt_RWJS;
	private Spinner sp_RWLB;
	private MyEditText edt_type;
	private MyEditText edt_BFDXXM;
	private MyEditText edt_BFDXSFZH;
	private Button btn_submit;
	/**
	 * Category from the intent's TYPE extra. It decides which person fields show and whether
	 * check() requires them, and insertData sends it as RWLB because the category spinner is
	 * hidden.
	 */
	private String type;
	/**
	 * Passed in by the caller and sent back unchanged in insertData, except BFDXXM and BFDXSFZH,
	 * which insertData overwrites with the (read-only) field text.
	 */
	private String NOTICEID;
	private String BFDXBH;
	private String BFDXXM;
	private String BFDXSFZH;
	private Context context;
	private ImageButton btn_addImage; // 发送图片标识
	private ImageButton btn_addVideo; // 发送视频标识
	private ImageButton btn_addVoice; // 发送语音标识
	// 存储拍照产生图片地址
	private String path_image;
	/**
	 * Holds the target of the last takeVideo call; the capture result brings no path, so
	 * onActivityResult reads the file back from here.
	 */
	private String path_video;
	private String path_voice;
	private LinearLayout LinearLayout_Image;
	private LinearLayout LinearLayout_Video;
	private LinearLayout LinearLayout_Voice;

	// FileProvider的authority，因为涉及到向第三方application发送Uri，对于Android N（7.0及以上）使用FileProvider的形
	// 式对发送的Uri进行包装，而Content Uri就是FileProvider中一种重要的形式。
	private String FILE_PROVIDER_AUTHORITY;
	/**
	 * Overwritten by every capture and pick; only the latest one is meaningful.
	 */
	private Uri uri;
	private TakePictureManager takePictureManager;
	// 最多允许上传多少张照片
	private int maxImageLength = 3;
	/**
	 * Each map has id, path and isupload ("0" pending, "1" sent); setUploadFlag adds fileName.
	 * imagedetailList holds the same paths in the same order for the pager.
	 */
	private ArrayList<Map<String, String>> imageList = new ArrayList<Map<String, String>>();
	private ArrayList<String> imagedetailList = new ArrayList<String>();
	// 最多允许上传多少个视频
	private int maxVideoLength = 3;
	private ArrayList<Map<String, String>> videoList = new ArrayList<Map<String, String>>();
	private List<String> videodetailList = new ArrayList<String>();

	// 最多允许上传多少个语音
	private int maxVoiceLength = 3;
	private ArrayList<Map<String, String>> voiceList = new ArrayList<Map<String, String>>();
	private List<String> viocedetailList = new ArrayList<String>();
	ProgressDialog waitDialog;
	InputService inputService;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerStatus.HANDLE_SUCCESS:
				waitDialog.dismiss();
				FunShowMessage.showMessageToast(MdjfInputsActivity.this, "事件上报成功！");
				btn_submit.setEnabled(true);
				mAudioRecoderUtils.cancelRecord();
				// Removes the captured media only after the record is accepted, since the upload
				// chain reads these files by path.
				deleteFolder(PublicConfig.environment_path + PublicConfig.file_path);
				finish();
				break;
			case HandlerStatus.HANDLE_ERROR:
				waitDialog.dismiss();
				FunShowMessage.showMessageToast(MdjfInputsActivity.this, inputService.getMessage());
				btn_submit.setEnabled(true);
				break;
			case HandlerStatus.HANDLE_UPLOAD_SUCCESS:
				// Must run before uploadFile: without the "1" flag the same entry would still be
				// first in line and be sent again.
				setUploadFlag();
				uploadFile();
				break;
			case HandlerStatus.HANDLE_UPLOAD_ERROR:
				waitDialog.dismiss();
				FunShowMessage.showMessageToast(MdjfInputsActivity.this, inputService.getMessage());
				btn_submit.setEnabled(true);
				break;
			}
		};
	};
	private LinearLayout ll;
	private TextView mTextView;
	private ImageView mImageView;
	private AudioRecoderUtils mAudioRecoderUtils;
	private PopupWindowFactory mPop;
	private MediaRecorder mediaRecorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//沉浸状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            SystemBarStatusManager.setTranslucentStatus(this, true);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);

            tintManager.setStatusBarTintEnabled(true);

            tintManager.setStatusBarTintResource(R.color.header);//通知栏所需颜色

        }
		setContentView(R.layout.mdjf_input);
		initWidget();
	}

	/**
	 * Reads the intent extras, binds views, fills the date field with today, sets visibility by
	 * type, and wires the recorder popup; InputService is created last with this activity's
	 * handler so its results come back as messages.
	 */
	private void initWidget() {
		context = MdjfInputsActivity.this;
		activity_title = findViewById(R.id.activity_title);
		activity_title.setText("事件上报\u0f42\u0f7c\u0f44\u0f0b\u0f5e\u0f74\u0f0b");
		// Package name plus ".fileprovider"; takePhoto and takeVideo use it on Android 7.0 and
		// later to wrap the output file.
		FILE_PROVIDER_AUTHORITY = getPackageName() + ".fileprovider";
		Intent intent = getIntent();
		// The caller must supply TYPE: the visibility switch below and check() call equals on it.
		type = intent.getStringExtra("TYPE");
		NOTICEID = intent.getStringExtra("NOTICEID");
		BFDXBH = intent.getStringExtra("BFDXBH");
		BFDXXM = intent.getStringExtra("BFDXXM");
		BFDXSFZH = intent.getStringExtra("BFDXSFZH");
		edt_RWMC = findViewById(R.id.edt_RWMC);
		edt_FSRQ = findViewById(R.id.edt_FSRQ);
		edt_FSDD = findViewById(R.id.edt_FSDD);
		edt_RWJS = findViewById(R.id.edt_RWJS);
		edt_type = findViewById(R.id.edt_type);
		edt_BFDXXM = findViewById(R.id.edt_BFDXXM);
		edt_BFDXSFZH = findViewById(R.id.edt_BFDXSFZH);
		sp_RWLB = findViewById(R.id.sp_RWLB);
		btn_submit = findViewById(R.id.btn_submit);

		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, so getStringBuilder adds 1; month 2 and day 5 come out as
		// "-03-05".
		StringBuilder st = getStringBuilder(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		edt_FSRQ.setText(st);
		edt_FSRQ.setOnClickListener(new View.OnClickListener() {

			// These fields are read once, when the listener is created, so the picker always opens
			// on the day the screen opened, not on the date chosen last.
			Calendar c = Calendar.getInstance();
			private int mYear = c.get(Calendar.YEAR);
			private int mMonth = c.get(Calendar.MONTH);
			private int mDay = c.get(Calendar.DAY_OF_MONTH);

			@Override
			public void onClick(View v) {
				new DatePickerDialog(MdjfInputsActivity.this, mDateSetListener, mYear, mMonth, mDay).show();
			}
		});

		edt_type.setVisibility(View.VISIBLE);
		edt_type.setText(type);

		sp_RWLB.setVisibility(View.GONE);
		// 给前台添加对应数据
		edt_BFDXSFZH.setText(BFDXSFZH);
		edt_BFDXXM.setText(BFDXXM);

		edt_BFDXXM.setEnabled(false);
		edt_BFDXSFZH.setEnabled(false);

		// "帮扶对象" shows name and ID number, "寺院" and "党建" show the name only, and any other type
		// hides both. The fields are disabled, so their text always comes from the intent.
		if (type.equals("帮扶对象")) {
			edt_BFDXSFZH.setVisibility(View.VISIBLE);
		} else if (type.equals("寺院")) {
			edt_BFDXSFZH.setVisibility(View.GONE);
		} else if (type.equals("党建")) {
			edt_BFDXSFZH.setVisibility(View.GONE);
		} else {
			edt_BFDXXM.setVisibility(View.GONE);
			edt_BFDXSFZH.setVisibility(View.GONE);
		}
		btn_addImage = findViewById(R.id.btn_addImage);
		LinearLayout_Image = (LinearLayout) findViewById(R.id.LinearLayout_Image);

		btn_addVideo = findViewById(R.id.btn_addVideo);
		LinearLayout_Video = (LinearLayout) findViewById(R.id.LinearLayout_Video);

		btn_addVoice = findViewById(R.id.btn_addVoice);
		LinearLayout_Voice = (LinearLayout) findViewById(R.id.LinearLayout_Voice); 
		
		ll = (LinearLayout) findViewById(R.id.ll);
		
		// 添加popupwindow布局
		View view = View.inflate(MdjfInputsActivity.this, R.layout.layout_microphone, null);
		mPop = new PopupWindowFactory(this,view);
		// 录音显示框
		mImageView = (ImageView) view.findViewById(R.id.iv_recording_icon);
		mTextView = (TextView) view.findViewById(R.id.tv_recording_time);
		mAudioRecoderUtils = new AudioRecoderUtils();
		// 录音回调
		mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
			// 录音中....db为声音分贝，time为录音时长
			@Override
			public void onUpdate(double db, long time) {
				// 根据分贝值来设置录音时话筒图标的上下波动
				mImageView.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
				mTextView.setText(TimeUtils.long2String(time));
			}

			// 录音结束，filePath为保存路径
			@Override
			public void onStop(String filePath) {
				// Blocks presses while getVoice adds the clip; getVoice may also hide the button
				// when the third clip arrives, which re-enabling does not undo.
				btn_addVoice.setEnabled(false);
				getVoice(filePath);
				btn_addVoice.setEnabled(true);
				// Resets the timer text so the next recording starts from zero.
				mTextView.setText(TimeUtils.long2String(0));
			}
		});
		// 录音按钮长按事件监听
		StartListener();
		
		inputService = new InputService(handler);
	}
	
	//申请麦克风权限
	private void requestPermissions() {
		//检查“麦克风”是否已授权
		if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
			//检查“存储”是否已授权
	        if (ContextCompat.checkSelfPermission(context,
	        		Manifest.permission.WRITE_EXTERNAL_STORAGE)
	                == PackageManager.PERMISSION_GRANTED) {	
	        	// 授权后录音
	        	mPop.showAtLocation(ll, Gravity.CENTER, 0, 0); // 显示PopupWindow
				// Both permissions held: the popup shows and recording starts; the ACTION_UP
				// branch of the touch listener stops it.
				mAudioRecoderUtils.startRecord();
	       } else {//未授权
	            // Microphone granted, storage not: asked under TAKE_SAVE, whose result starts
	            // recording only if the button is still held.
	            ActivityCompat.requestPermissions((Activity) context,
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    TAKE_SAVE);
	        }
		} else {//未授权
            // Only the microphone is asked here; storage is checked on the next pass, which
            // TAKE_VOICE's result triggers.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    TAKE_VOICE);
        }
	}
	
	/**
	 * 录音按钮长按事件监听
	 */
	public void StartListener() {
		// Press starts and release stops, without waiting for the press to become a long press.
		// Returning false lets the button handle the same touch itself as well.
		btn_addVoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction(); // 按下、抬起
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
						//安卓7.0及以上版本，需要动态申请录音和存储权限
						requestPermissions();
					}else {
						// 授权后录音
						mPop.showAtLocation(ll, Gravity.CENTER, 0, 0); // 显示PopupWindow
						mAudioRecoderUtils.startRecord();
					}
					
					break;
					//手指抬起，停止录音
				case MotionEvent.ACTION_UP:

					// Runs on every release, even when the press only opened a permission prompt
					// and no recording began.
					mAudioRecoderUtils.stopRecord();
					mPop.dismiss(); // 关闭PopupWindow
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	// 录音文件大于8KB时加入列表，否则取消录音并提示时间太短
	public void getVoice(String url) {
		// Size in bytes. getFileOrFilesSize creates an empty file when the path is missing and
		// returns 0, so a missing recording counts as too short. The limit is 8 × 1024 = 8192
		// bytes; a clip of exactly 8192 bytes is rejected.
		double length = getFileOrFilesSize(url);
		if (length > 8 * 1024) {
			// A number parsed from FunRandom's string; it is both the view id and the key
			// setUploadFlag matches against InputService's file id.
			int id = Integer.parseInt(FunRandom.getRandomNum(5));
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(id));
			map.put("path", url);
			// "0" puts the clip in the queue that uploadFile walks.
			map.put("isupload", "0");
			voiceList.add(map);
			viocedetailList.add(url);
			ImageView imageView = new ImageView(MdjfInputsActivity.this);
			// Thumbnails are 80 dp squares with a 10 dp left gap; voice clips all show the same
			// fixed icon.
			LinearLayout.LayoutParams Image_params = new LinearLayout.LayoutParams(ImageUtil.dip2px(MdjfInputsActivity.this, 80),
					ImageUtil.dip2px(MdjfInputsActivity.this, 80));
			Image_params.leftMargin = ImageUtil.dip2px(MdjfInputsActivity.this, 10);
			imageView.setId(id);
			imageView.setLayoutParams(Image_params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.btn_radio_6);
			final Bundle bundle = new Bundle();
			bundle.putInt("voice_id", id);
			bundle.putString("voice_url", url);
			bundle.putString("urltype", "");
			// Each pass replaces the previous listener, so only the last one stays. It reads the
			// clip's place in the layout at tap time, which a delete before it moves down.
			for (int i = 0; i < viocedetailList.size(); i++) {
				final int position = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MdjfInputsActivity.this, VideoPagerActivity.class);
						// The cast holds because viocedetailList is created as an ArrayList.
						intent.putStringArrayListExtra("image_urls", (ArrayList<String>) viocedetailList); // 图片数据源
						intent.putExtra("image_index", LinearLayout_Voice.indexOfChild(v)); // 选中的图片位置
						intent.putExtra("type", "voice"); //
						startActivityForResult(intent, DEL_VOICE);
					}
				});
			}
			LinearLayout_Voice.addView(imageView);

			// Counted after the add, so the third clip hides the record button; DEL_VOICE shows it
			// again.
			if (LinearLayout_Voice.getChildCount() >= maxVoiceLength) {
				btn_addVoice.setVisibility(View.GONE);
			}
		} else {
			// A clip that is too short is cancelled instead of added.
			mAudioRecoderUtils.cancelRecord();
			FunShowMessage.showMessageToast(MdjfInputsActivity.this, "录音时间太短！");
		}
	}
	/**
	 * Formats a zero-based month as year-MM-dd with zero padding. Month 8 and day 7 give "-09-07";
	 * month 11 gives "12" unpadded. The year is appended as it is.
	 */
	@NonNull
	private StringBuilder getStringBuilder(int year, int month, int day) {
		StringBuilder st = new StringBuilder();
		st.append(year);
		st.append("-");
		if (month + 1 < 10) {
			st.append("0" + (month + 1));
			st.append("-");
		} else {
			st.append((month + 1));
			st.append("-");
		}
		if (day < 10) {
			st.append("0" + day);
		} else {
			st.append(day);
		}
		return st;
	}

	/**
	 * 定义一个日期设置监听器，用于获取设置日期时的年，月，日 注意：这里的月份必须要加1，否则无法正确获取当前日期
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Same formatting as getStringBuilder, written into the date field; it does not change the
		// date the picker opens on next time.
		public void onDateSet(DatePicker view, int year, int month, int day) {
			StringBuilder stBuilder = new StringBuilder();
			stBuilder.append(year);
			stBuilder.append("-");
			if (month + 1 < 10) {
				stBuilder.append("0" + (month + 1));
				stBuilder.append("-");
			} else {
				stBuilder.append((month + 1));
				stBuilder.append("-");
			}

			if (day < 10) {
				stBuilder.append("0" + day);
			} else {
				stBuilder.append(day);
			}
			edt_FSRQ.setText(stBuilder);
		}
	};

	/**
	 * Opens the camera-or-album chooser in image mode; each chooser button does its own permission
	 * checks.
	 */
	public void addImage(View v) {
		showChooseDialog("image");
	}

	public void addVideo(View v) {
		showChooseDialog("video");
	}

	/**
	 * 从路径中获取文件的大小
	 * 
	 * @param filePath
	 * @return 返回double型变量，其单位为字节
	 */
	public static double getFileOrFilesSize(String filePath) {
		// Any exception from getFileSize is printed and gives 0, the same as an empty or freshly
		// created file.
		File file = new File(filePath);
		long blockSize = 0;
		try {
			blockSize = getFileSize(file);
		} catch (Exception e) {
			e.printStackTrace();
			// 无法获取文件大小
		}
		return blockSize;
	}

	/**
	 * Takes the size from FileInputStream.available(), which for a file just opened is its whole
	 * length, held in an int. A missing file is created empty and reported as 0, so calling this
	 * can leave a file on disk.
	 */
	private static long getFileSize(File file) throws Exception {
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
	 * Builds a full-width, wrap-height dialog from file_choose_dialog with a slide animation;
	 * tapping outside closes it. Its three buttons capture, pick from the album, or cancel, and
	 * type picks image or video handling.
	 */
	private void showChooseDialog(final String type) {
		LayoutInflater inflater = getLayoutInflater();
		View dialogview = inflater.inflate(R.layout.file_choose_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(dialogview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button choose_pz = (Button) dialogview.findViewById(R.id.choose_pz);
		Button choose_xc = (Button) dialogview.findViewById(R.id.choose_xc);
		Button choose_cancel = (Button) dialogview.findViewById(R.id.choose_cancel);
		choose_pz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// On 7.0 and later: no camera permission asks for camera and both storage
				// permissions under TAKE_PHOTO; camera held but a storage permission missing asks
				// again under TAKE_PHOTO_SAVE; all held captures at once. Older versions capture
				// without checking.
				if (type.equals("image")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						if (ContextCompat.checkSelfPermission(MdjfInputsActivity.this,
								Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(MdjfInputsActivity.this,
									new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, TAKE_PHOTO);
						} else {
							if (ContextCompat.checkSelfPermission(MdjfInputsActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(MdjfInputsActivity.this,
											Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(MdjfInputsActivity.this, new String[] { Manifest.permission.CAMERA,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE }, TAKE_PHOTO_SAVE);
							} else {
								takePhoto();
							}
						}
					} else {
						takePhoto();
					}
				} else if (type.equals("video")) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						if (ContextCompat.checkSelfPermission(MdjfInputsActivity.this,
								Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(MdjfInputsActivity.this,
									new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE }, TAKE_VIDEO);
						} else {
							if (ContextCompat.checkSelfPermission(MdjfInputsActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(MdjfInputsActivity.this,
											Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								// This request lists only WRITE and READ, so index 1 in
								// TAKE_VIDEO_SAVE's result is READ, while index 1 for
								// TAKE_PHOTO_SAVE is WRITE.
								ActivityCompat.requestPermissions(MdjfInputsActivity.this, new String[] {
										Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE }, TAKE_VIDEO_SAVE);
							} else {
								takeVideo();
							}
						}
					} else {
						takeVideo();
					}
				}
			}
		});
		choose_xc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 从本地选择文件
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				if (type.equals("image")) {
					// 如果没有写SD卡权限
					if (ContextCompat.checkSelfPermission(MdjfInputsActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(MdjfInputsActivity.this,
									Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(MdjfInputsActivity.this,
								new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE }, TAKE_PHOTO_CC);
					} else {
						// setDataAndType replaces the data set above and adds the MIME type; the
						// video branch swaps in the video collection the same way.
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, TAKE_PHOTO_WITH_ALBUM);
					}
				} else if (type.equals("video")) {
					// 如果没有写SD卡权限
					if (ContextCompat.checkSelfPermission(MdjfInputsActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(MdjfInputsActivity.this,
									Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(MdjfInputsActivity.this,
								new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE }, TAKE_VIDEO_CC);
					} else {
						intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
						startActivityForResult(intent, TAKE_VIDEO_WITH_ALBUM);
					}
				}

			}
		});
		choose_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void takePhoto() {
		// The file name is the current time in milliseconds with a .jpg suffix in the capture
		// folder; deleteFolder later removes it by that suffix. The path stays in path_image for
		// onActivityResult.
		path_image = PublicConfig.environment_path + PublicConfig.file_path + new java.util.Date().getTime() + ".jpg";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, new File(path_image));
		} else {
			uri = Uri.fromFile(new File(path_image));
		}
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// 旋转方向
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, TAKE_PHOTO_WITH_DATA);
	}

	public void takeVideo() {

		path_video = PublicConfig.environment_path + PublicConfig.file_path + new java.util.Date().getTime() + ".mp4";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, new File(path_video));
		} else {
			uri = Uri.fromFile(new File(path_video));
		}
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
		// MediaStore's duration limit is in seconds, so recordings are capped at 90 seconds.
		int durationLimit = 90;
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, TAKE_VIDEO_WITH_DATA);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// Only index 0, the camera result, decides; the storage results requested with it are not
		// read here.
		case TAKE_PHOTO:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else {
				Dialog dialog = new PermissionDialog(MdjfInputsActivity.this, R.style.dialog,"在设置-应用-达日牧长制-权限中开启相机和存储权限，以正常使用拍照、拍视频等功能");
				dialog.show();
			}
			break;
		case TAKE_VIDEO:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takeVideo();
			} else {
				Dialog dialog = new PermissionDialog(MdjfInputsActivity.this, R.style.dialog,"在设置-应用-达日牧长制-权限中开启相机和存储权限，以正常使用拍照、拍视频等功能");
				dialog.show();
			}
			break;
		case TAKE_VOICE:
			// A grant here only covers the microphone. While the press that asked is still held,
			// requestPermissions() asks for storage next or records; a lifted finger sends no
			// release to stop a recording.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Asks again rather than recording, so a missing storage permission still goes
				// through TAKE_SAVE.
				if (btn_addVoice.isPressed()) requestPermissions();
			} else {
				Dialog dialog = new PermissionDialog(MdjfInputsActivity.this, R.style.dialog,"在设置-应用-达日牧长制-权限中开启麦克风和存储权限，以正常使用录音功能");
				dialog.show();
			}
			break;
		case TAKE_SAVE:
			// 只申请了存储权限，结果在第一个位置
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 授权后录音, only while the press that asked is still held
				if (btn_addVoice.isPressed()) {
					mPop.showAtLocation(ll, Gravity.CENTER, 0, 0); // 显示PopupWindow
					mAudioRecoderUtils.startRecord();
				}
			} else {
				Dialog dialog = new PermissionDialog(MdjfInputsActivity.this, R.style.dialog,"在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能");
				dialog.show();
			}
			break;
		case TAKE_PHOTO_SAVE:
			// The request listed CAMERA, WRITE and READ, so index 1 is WRITE; READ is not looked
			// at.
			if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else {
				Dialog dialog = new PermissionDialog(MdjfInputsActivity.this, R.style.dialog,"在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能");
				dialog.show();
			}
			break;
		case TAKE_VIDEO_SAVE:
			// This request listed WRITE and READ only, so index 1 is READ.
			if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				takeVideo();
			} else {
				Dialog dialog = new PermissionDialog(MdjfInputsActivity.this, R.style.dialog,"在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能");
				dialog.show();
			}
			break;
		case TAKE_PHOTO_CC:
			// The album request listed CAMERA, WRITE and READ; the picker needs only the two
			// storage results.
			if (grantResults.length > 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				//打开系统相册
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, TAKE_PHOTO_WITH_ALBUM);
				
			} else {
				Dialog dialog = new PermissionDialog(MdjfInputsActivity.this, R.style.dialog,"在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能");
				dialog.show();
			}
			break;
		case TAKE_VIDEO_CC:
			// Same check as TAKE_PHOTO_CC, indices 1 and 2 being WRITE and READ; the
			// setDataAndType call below replaces the image collection set on the line before with
			// the video one.
			if (grantResults.length > 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				//打开系统相册
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
				startActivityForResult(intent, TAKE_VIDEO_WITH_ALBUM);
				
			} else {
				Dialog dialog = new PermissionDialog(MdjfInputsActivity.this, R.style.dialog,"在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能");
				dialog.show();
			}
			break;
		default:
			break;
		}
		
	}
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture, pick or pager screen leaves every list and view as it was.
		if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
			return;
		}
		switch (requestCode) {
		case TAKE_PHOTO_WITH_DATA:
			// 包装后的输出Uri
			uri = Uri.fromFile(new File(path_image));

			// Decodes at full size only to prove the file is a readable image; null means missing
			// or unreadable, and nothing is added.
			Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());

			if (bitmap == null) {
				Toast.makeText(this, "图片加载失败，请重新拍照！", Toast.LENGTH_SHORT).show();
				return;
			}

			setImageLinearLayout(uri.getPath(), bitmap);
			break;
	
		// 读取相册
		case TAKE_PHOTO_WITH_ALBUM:
			if (data == null) {
				Toast.makeText(MdjfInputsActivity.this, "图片加载失败，请重新选择！", Toast.LENGTH_SHORT).show();
				return;
			}
			uri = data.getData();
			// PathUtils turns the picked URI into a file path, which is decoded the same way
			// before the image is added.
			String path = PathUtils.getPath(MdjfInputsActivity.this, uri);
			Bitmap bmp = BitmapFactory.decodeFile(Uri.fromFile(new File(path)).getPath());

			if (bmp == null) {
				Toast.makeText(MdjfInputsActivity.this, "图片加载失败，请重新选择！", Toast.LENGTH_SHORT).show();
				return;
			}
			setImageLinearLayout(path, bmp);
			break;
		case TAKE_VIDEO_WITH_DATA:
			// 包装后的输出Uri
			uri = Uri.fromFile(new File(path_video));
			// Unlike photos, a video is added without first checking that the file decodes.
			setVideoLinearLayout(uri.getPath());
			break;
		case TAKE_VIDEO_WITH_ALBUM:
			if (data == null) {
				Toast.makeText(MdjfInputsActivity.this, "图片加载失败，请重新选择！", Toast.LENGTH_SHORT).show();
				return;
			}
			uri = data.getData();
			setVideoLinearLayout(PathUtils.getPath(MdjfInputsActivity.this, uri));
			break;
		case DEL_VIDEO:
			// The index from "video_id" removes the same position from the layout, videoList and
			// videodetailList, keeping them aligned; without the extra it defaults to 0, the first
			// item.
			int videoIndex = data.getIntExtra("video_id", 0);
			LinearLayout_Video.removeViewAt(videoIndex);
			videoList.remove(videoIndex);
			videodetailList.remove(videoIndex);
			btn_addVideo.setVisibility(View.VISIBLE);
			break;
		case DEL_IMAGE:
			int imageIndex = data.getIntExtra("image_id", 0);
			LinearLayout_Image.removeViewAt(imageIndex);
			imageList.remove(imageIndex);
			imagedetailList.remove(imageIndex);
			// One fewer item is now below the limit, so the add button shows again.
			btn_addImage.setVisibility(View.VISIBLE);
			break;
		case DEL_VOICE:
			// Voice deletes also read "video_id", since voice clips are shown in
			// VideoPagerActivity.
			int voiceIndex = data.getIntExtra("video_id", 0);
			LinearLayout_Voice.removeViewAt(voiceIndex);
			voiceList.remove(voiceIndex);
			viocedetailList.remove(voiceIndex);
			btn_addVoice.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds a captured or picked image: appends its map and path, then an 80 dp thumbnail loaded by
	 * ImageLoader, and hides the add button at the third image. Any exception shows a toast in
	 * place of the thumbnail.
	 */
	private void setImageLinearLayout(String filePath, Bitmap bitmap) {

		try {
			int id = Integer.parseInt(FunRandom.getRandomNum(5));
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(id));
			map.put("path", filePath);
			map.put("isupload", "0");
			imageList.add(map);
			imagedetailList.add(filePath);
			ImageView imageView = new ImageView(MdjfInputsActivity.this);
			LinearLayout.LayoutParams Image_params = new LinearLayout.LayoutParams(ImageUtil.dip2px(MdjfInputsActivity.this, 80), ImageUtil.dip2px(MdjfInputsActivity.this, 80));
			Image_params.leftMargin = ImageUtil.dip2px(MdjfInputsActivity.this, 10);
			imageView.setId(id);
			imageView.setLayoutParams(Image_params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), imageView, ImageCacheUtil.OPTIONS.default_options1);
			// Each pass replaces the previous listener, so only the last one stays. It reads the
			// image's place in the layout at tap time, which a delete before it moves down.
			for (int i = 0; i < imagedetailList.size(); i++) {
				final int position = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MdjfInputsActivity.this, ImagePagerActivity.class);
						intent.putStringArrayListExtra("image_urls", imagedetailList); // 图片数据源
						intent.putExtra("image_index", LinearLayout_Image.indexOfChild(v)); // 选中的图片位置
						intent.putExtra("type", ""); //
						startActivityForResult(intent, DEL_IMAGE);
					}
				});
			}
			LinearLayout_Image.addView(imageView);
			// Counted after the add, so the third image hides the add button.
			if (LinearLayout_Image.getChildCount() >= maxImageLength) {
				btn_addImage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			FunShowMessage.showMessageToast(MdjfInputsActivity.this, "图片加载失败，请选择本地文件！");
		}
	}

	/**
	 * Same flow as setImageLinearLayout, but the thumbnail sits in an inflated video_image wrapper
	 * and the wrapper is what goes into LinearLayout_Video, so indexOfChild positions count
	 * wrappers.
	 */
	@SuppressLint("NewApi")
	private void setVideoLinearLayout(String filePath) {
		try {
			int id = Integer.parseInt(FunRandom.getRandomNum(5));
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(id));
			map.put("path", filePath);
			map.put("isupload", "0");
			videoList.add(map);
			videodetailList.add(filePath);
			View view = View.inflate(this, R.layout.video_image, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.tmpVideoImage);
			RelativeLayout.LayoutParams Image_params = new RelativeLayout.LayoutParams(ImageUtil.dip2px(this, 80),
					ImageUtil.dip2px(this, 80));
			Image_params.leftMargin = ImageUtil.dip2px(this, 10);
			imageView.setId(id);
			imageView.setLayoutParams(Image_params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY); 
			GlideUtils.getInstance().LoadContextBitmap(this, filePath, imageView, R.drawable.defaultimg1,
					R.drawable.defaultimg1, "GLIDEUTILS_GLIDE_LOAD_GIF");
			// Only the last listener stays, reading this video's place at tap time. It is set on
			// the inflated wrapper, not on the image inside it.
			for (int i = 0; i < videodetailList.size(); i++) {
				final int position = i;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MdjfInputsActivity.this, VideoPagerActivity.class);
						// The cast holds because videodetailList is created as an ArrayList.
						intent.putStringArrayListExtra("image_urls", (ArrayList<String>) videodetailList); // 图片数据源
						intent.putExtra("image_index", LinearLayout_Video.indexOfChild(v)); // 选中的图片位置
						intent.putExtra("type", ""); //
						startActivityForResult(intent, DEL_VIDEO);
					}
				});
			}
			LinearLayout_Video.addView(view);
			if (LinearLayout_Video.getChildCount() >= maxVideoLength) {
				btn_addVideo.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			FunShowMessage.showMessageToast(MdjfInputsActivity.this, "视频加载失败，请选择本地文件！");
		}
	}

	/**
	 * Deletes files directly inside the folder whose upper-cased suffix is JPG, MP4 or M4A;
	 * subfolders are not entered, and a missing path or a plain file does nothing. The suffix is
	 * whatever follows the last dot: "a.b.m4a" gives "M4A"; a name with no dot is compared whole.
	 */
	@SuppressLint("DefaultLocale")
	public void deleteFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		} else {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					String FileName = files[i].getName();
					String suffix = FileName.substring(FileName.lastIndexOf(".") + 1).toUpperCase();
					if (suffix.equals("JPG") || suffix.equals("MP4") || suffix.equals("M4A")) {
						files[i].delete();
					}
				}
				return;
			}
		}

	}

	/**
	 * Only type "帮扶对象" requires name and ID number; since both fields are disabled and filled from
	 * the intent, an empty one means the caller sent no value.
	 */
	private boolean check() {
		if (type.equals("帮扶对象")) {
			if (edt_BFDXXM.getText().toString().trim().equals("")) {
				edt_BFDXXM.requestFocus();
				FunShowMessage.showMessageToast(getApplicationContext(), "帮扶对象姓名不能为空！");
				return false;
			}
			if (edt_BFDXSFZH.getText().toString().trim().equals("")) {
				edt_BFDXSFZH.requestFocus();
				FunShowMessage.showMessageToast(getApplicationContext(), "帮扶对象身份证号码不能为空！");
				return false;
			}
		}
		return true;
	}

	public void submit(View v) {
		if (check()) {
			// Submit stays disabled until the handler gets HANDLE_SUCCESS, HANDLE_ERROR or
			// HANDLE_UPLOAD_ERROR.
			btn_submit.setEnabled(false);
			// A new spinner for each submit that cannot be cancelled; only the handler dismisses
			// it, on success or on either error.
			waitDialog = new ProgressDialog(this);
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.setMessage("请稍等……");
			waitDialog.setCancelable(false);
			waitDialog.show();
			// Starts the chain; with no attachments, uploadFile goes straight to insertData.
			uploadFile();
		} else {
			btn_submit.setEnabled(true);
		}

	}

	/**
	 * Uploads run one at a time. This starts only the first pending item, in the order images,
	 * videos, voices, and returns. HANDLE_UPLOAD_SUCCESS marks that item and calls back here, so
	 * the chain repeats until nothing has isupload "0". Then insertData sends the record. With no
	 * attachments, insertData runs at once.
	 */
	private void uploadFile() {
		for (int i = 0; i < imageList.size(); i++) {
			Map<String, String> map = imageList.get(i);
			// Entries marked "1" by an earlier failed submit are skipped, so a retry sends only
			// what is still pending.
			if (map.get("isupload").equals("0")) {
				// The id goes to the service so setUploadFlag can find this entry when the success
				// message comes back.
				inputService.setFileId(map.get("id"));
				inputService.setFilePath(map.get("path"));
				inputService.uploadFile();
				return;
			}
		}

		for (int i = 0; i < videoList.size(); i++) {
			Map<String, String> map = videoList.get(i);
			if (map.get("isupload").equals("0")) {
				inputService.setFileId(map.get("id"));
				inputService.setFilePath(map.get("path"));
				inputService.uploadFile();
				return;
			}
		}
		
		for (int i = 0; i < voiceList.size(); i++) {
			Map<String, String> map = voiceList.get(i);
			if (map.get("isupload").equals("0")) {
				inputService.setFileId(map.get("id"));
				inputService.setFilePath(map.get("path"));
				inputService.uploadFile();
				return;
			}
		}
		
		insertData();
	}

	/**
	 * Marks the first entry, searching images, then videos, then voices, whose id equals the
	 * service's file id, and stores the service's file name on it for insertData.
	 */
	private void setUploadFlag() {
		for (int i = 0; i < imageList.size(); i++) {
			Map<String, String> map = imageList.get(i);
			if (map.get("id").equals(inputService.getFileId())) {
				map.put("isupload", "1");
				map.put("fileName", inputService.getFileName());
				return;
			}
		}

		for (int i = 0; i < videoList.size(); i++) {
			Map<String, String> map = videoList.get(i);
			if (map.get("id").equals(inputService.getFileId())) {
				map.put("isupload", "1");
				map.put("fileName", inputService.getFileName());
				return;
			}
		}
		
		for (int i = 0; i < voiceList.size(); i++) {
			Map<String, String> map = voiceList.get(i);
			if (map.get("id").equals(inputService.getFileId())) {
				map.put("isupload", "1");
				map.put("fileName", inputService.getFileName());
				return;
			}
		}
	}

	/**
	 * Builds one JSON array of uploaded file names per list, in display order, so it must run only
	 * after every entry has a fileName; uploadFile calls it only once none is pending.
	 */
	public void insertData() {
		JSONArray imageArray = new JSONArray();
		JSONArray videoArray = new JSONArray();
		JSONArray voiceArray = new JSONArray();

		for (int i = 0; i < imageList.size(); i++) {
			imageArray.put(imageList.get(i).get("fileName"));
		}
		for (int i = 0; i < videoList.size(); i++) {
			videoArray.put(videoList.get(i).get("fileName"));
		}
		for (int i = 0; i < voiceList.size(); i++) {
			voiceArray.put(voiceList.get(i).get("fileName"));
		}

		String RWMC = edt_RWMC.getText().toString().trim();
		String FSRQ = edt_FSRQ.getText().toString().trim();
		String FSDD = edt_FSDD.getText().toString().trim();
		String RWJS = edt_RWJS.getText().toString().trim();
		String RWLB = type;
		// Both person fields are re-read from the disabled fields, which hold what the intent
		// supplied.
		BFDXXM = edt_BFDXXM.getText().toString().trim();
		BFDXSFZH = edt_BFDXSFZH.getText().toString().trim();
		// "submitEvent" is the action name passed to the service; its outcome comes back to the
		// handler as HANDLE_SUCCESS or HANDLE_ERROR.
		inputService.insertData("submitEvent", RWMC,FSRQ,FSDD,RWJS,RWLB,NOTICEID,BFDXBH,BFDXXM,BFDXSFZH,imageArray,videoArray,voiceArray);
	}

	// 当点击返回键发生时
	public void activityBack(View v) {
		// Cancels any recording, then removes every JPG, MP4 and M4A file in the capture folder,
		// not only this form's, before closing.
		mAudioRecoderUtils.cancelRecord();
		deleteFolder(PublicConfig.environment_path + PublicConfig.file_path);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity first; the same recording cancel and
		// folder cleanup as activityBack then run.
		super.onBackPressed();
		mAudioRecoderUtils.cancelRecord();
		deleteFolder(PublicConfig.environment_path + PublicConfig.file_path);
	}

}
