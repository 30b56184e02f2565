/*
 * Shows the signed-in user's profile (phone, name, sex, a role field, another text field and a
 * round head image) read from Owner, and lets the user change each one. Every edit sets a field
 * key and new value on the shared MySettingInfoService and then calls setMyInfo with the user ID.
 * The service reports back through the handler, which saves that same key/value pair under
 * "SharedPreUser" and redraws the screen. A new head image goes from camera or album, after
 * runtime permission checks, through ClipActivity for cropping. It is then uploaded, and a
 * successful upload triggers a second setMyInfo call that stores it as PH1.
 */
package com.zalredor.drwgh.my.myinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.base.BaseActivity;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.my.clip.ClipActivity;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.GlideUtils;
import com.zalredor.util.PathUtils;
import com.zalredor.util.SharedPreUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;
import com.zalredor.view.PermissionDialog;

import java.io.File;

public class MySettingInfo extends BaseActivity {
	/**
	 * The first three are request codes for startActivityForResult, matched in onActivityResult:
	 * album pick, camera capture, and the cropped result from ClipActivity.
	 */
	public static final int PHOTOZOOM = 0;
	public static final int PHOTOTAKE = 1;
	public static final int IMAGE_COMPLETE = 2;
	public static final int CROPREQCODE = 3;
	/**
	 * Permission request codes, matched in onRequestPermissionsResult; each one also fixes which
	 * permission array was asked for, so the grantResults indexes checked there line up with it.
	 */
	private static final int TAKE_PHOTO = 5; // 相机拍照
	private static final int TAKE_PHOTO_CC = 6; // 存储
	private static final int TAKE_PHOTO_XC = 7; // 相册存储

	private MyTextView activity_title;
	private ImageView headimg;
	private TextView phone;
	private TextView name;
	private TextView sex;
	private TextView wgmc;
	private TextView zw;

	private MySettingInfoService mySettingInfoService;

	/**
	 * 自适应7.0拍照
	 */
	private String FILE_PROVIDER_AUTHORITY;
	/**
	 * Fixed file location the camera writes into, later handed to ClipActivity; every capture
	 * reuses and overwrites this one file.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 系统bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.header);// 通知栏所需颜色
		}
		setContentView(R.layout.my_setting_info);
		initWidget();

		// Must be set before takePhoto runs; it is built only after initWidget, which does not use
		// it.
		path = PublicConfig.environment_path + PublicConfig.user_head_image;
	}

	private void initWidget() {
		/**
		 * 7.0自适应
		 */
		FILE_PROVIDER_AUTHORITY = getPackageName() + ".fileprovider";
		activity_title = (MyTextView) findViewById(R.id.activity_title);
		activity_title.setText("个人信息" + "\u0f46\u0f0b\u0f60\u0f55\u0fb2\u0f72\u0f53\u0f0b" + "");
		headimg = (ImageView) findViewById(R.id.headimg);
		phone = (TextView) findViewById(R.id.phone);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		wgmc = (TextView) findViewById(R.id.wgmc);
		zw = (TextView) findViewById(R.id.zw);

		showUserInfo();
		// The handler field is already initialised before onCreate runs, so the service gets a
		// live handler whose callbacks run on the main thread.
		mySettingInfoService = new MySettingInfoService(handler);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HandlerStatus.HANDLE_SUCCESS:
					SharedPreUtil.putValue("SharedPreUser", mySettingInfoService.getName(), mySettingInfoService.getValue());
					showUserInfo();
					break;
				case HandlerStatus.HANDLE_ERROR:
					FunShowMessage.showMessageToast(getApplicationContext(), mySettingInfoService.getMessage());
					break;
				// Chains a second request: the image value the upload left on the service is saved
				// as PH1, and that request's own success comes back as HANDLE_SUCCESS, which
				// stores it and redraws the head image.
				case HandlerStatus.HANDLE_UPLOAD_SUCCESS:
					mySettingInfoService.setName("PH1");
					mySettingInfoService.setValue(mySettingInfoService.getHeadimg());
					mySettingInfoService.setMyInfo(Owner.getValue("ID"));
					break;
				case HandlerStatus.HANDLE_UPLOAD_ERROR:
					FunShowMessage.showMessageToast(getApplicationContext(), mySettingInfoService.getMessage());
					break;
				default:
					break;
			}
		}
	};

	/********************************************************************************************************
	 * 获取数据，展示信息
	 * 
	 ********************************************************************************************************/
	private void showUserInfo() {
		phone.setText(Owner.getValue("SJHM"));
		name.setText(Owner.getValue("WGYXM"));
		sex.setText(Owner.getValue("XB"));
		wgmc.setText(Owner.getValue("WGMC"));
		zw.setText(Owner.getValue("ZW"));

		// With an empty PH1 no load is started and the layout's own image stays; otherwise Glide
		// draws a circle, using user3 both while loading and on error.
		if (!Owner.getValue("PH1").isEmpty()) {
			GlideUtils.getInstance().LoadContextCircleBitmap(this, Owner.getValue("PH1"), headimg, R.drawable.user3, R.drawable.user3);
		}

	}

	/********************************************************************************************************
	 * 事件
	 * 
	 ********************************************************************************************************/
	public void setMyName(View v) {
		// Every edit method opens with this same guard, so no dialog is shown and nothing is sent
		// unless the flag is 0.
		if (PublicConfig.NetWork_Flag != 0) {// 1网络连接异常 0成功
			FunShowMessage.showMessageToast(getApplicationContext(), "无法连接到服务器，请确保能联网再修改！");
		} else {
			LayoutInflater factory = getLayoutInflater();
			View view = factory.inflate(R.layout.my_setting_info_name, null);

			final EditText edt_user_name = (EditText) view.findViewById(R.id.edt_user);
			edt_user_name.setHint("请输入姓名");
			edt_user_name.setInputType(InputType.TYPE_CLASS_TEXT);

			edt_user_name.setText(Owner.getValue("WGYXM"));
			new AlertDialog.Builder(this).setTitle("修改姓名").setView(view)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String str = edt_user_name.getText().toString().trim();
							// Blank or whitespace-only input is dropped without a message; the
							// dialog still closes and no request is sent.
							if (!str.equals("")) {
								mySettingInfoService.setName("WGYXM");
								mySettingInfoService.setValue(str);
								mySettingInfoService.setMyInfo(Owner.getValue("ID"));
							}
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	public void setMyPhone(View v) {
		if (PublicConfig.NetWork_Flag != 0) {// 1网络连接异常 0成功
			FunShowMessage.showMessageToast(getApplicationContext(), "无法连接到服务器，请确保能联网再修改！");
		} else {
			LayoutInflater factory = getLayoutInflater();
			// Reuses the name dialog's layout; only the hint, the phone input type and the field
			// key differ from setMyName.
			View view = factory.inflate(R.layout.my_setting_info_name, null);

			final EditText edt_user_phone = (EditText) view.findViewById(R.id.edt_user);
			edt_user_phone.setHint("请输入手机号码");
			edt_user_phone.setInputType(InputType.TYPE_CLASS_PHONE);

			edt_user_phone.setText(Owner.getValue("SJHM"));
			new AlertDialog.Builder(this).setTitle("修改手机号码").setView(view)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String str = edt_user_phone.getText().toString().trim();
							if (!str.equals("")) {
								mySettingInfoService.setName("SJHM");
								mySettingInfoService.setValue(str);
								mySettingInfoService.setMyInfo(Owner.getValue("ID"));
							}
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	public void setMySex(View v) {
		if (PublicConfig.NetWork_Flag != 0) {// 1网络连接异常 0成功
			FunShowMessage.showMessageToast(getApplicationContext(), "无法连接到服务器，请确保能联网再修改！");
		} else {
			// Preselects index 1 only when the stored value equals "男"; any other value, including
			// an empty one, preselects index 0 ("女").
			int which = 0;
			if (Owner.getValue("XB").equals("男")) {
				which = 1;
			}
			final String[] items = { "女", "男" };
			new AlertDialog.Builder(this).setTitle("性别").setSingleChoiceItems(items, which, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 点击后选择单个条目，响应操作
					mySettingInfoService.setName("XB");
					// A tap sends at once with no confirm step, even if the user picks the value
					// that is already stored.
					mySettingInfoService.setValue(items[which]);
					mySettingInfoService.setMyInfo(Owner.getValue("ID"));
					dialog.dismiss();
				}
			}).show();
		}
	}

	public void setMyPWD(View v) {
		if (PublicConfig.NetWork_Flag != 0) {// 1网络连接异常 0成功
			FunShowMessage.showMessageToast(getApplicationContext(), "无法连接到服务器，请确保能联网再修改！");
		} else {
			Bundle bundle = new Bundle();
			// "updata" makes MySettingInfoPwd show the old-password field; ID is the user ID it
			// passes to setMyInfo.
			bundle.putString("type", "updata");
			bundle.putString("ID", Owner.getValue("ID"));
			InputActivity(MySettingInfoPwd.class, bundle);
		}
	}

	public void setMyHeader(View v) {
		if (PublicConfig.NetWork_Flag != 0) {// 1网络连接异常 0成功
			FunShowMessage.showMessageToast(getApplicationContext(), "无法连接到服务器，请确保能联网再修改！");
		} else {
			LayoutInflater inflater = getLayoutInflater();
			View changePortraitView = inflater.inflate(R.layout.file_choose_dialog, null);
			// 设置Content前设定
			final Dialog dialog = new Dialog(MySettingInfo.this, R.style.transparentFrameWindowStyle);
			dialog.setContentView(changePortraitView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Setting y to the full display height pushes the dialog to the bottom edge, and the
			// width match makes it span the screen, like a bottom sheet.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			Button takePhoto = (Button) changePortraitView.findViewById(R.id.choose_pz);
			Button selectFromAlbum = (Button) changePortraitView.findViewById(R.id.choose_xc);
			Button cancel = (Button) changePortraitView.findViewById(R.id.choose_cancel);

			takePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					// On Android M and above: if camera is granted but storage is not, only the
					// two storage permissions are requested (TAKE_PHOTO_CC). If camera is missing,
					// all three are requested (TAKE_PHOTO). Below M, permissions are granted at
					// install time, so the photo is taken at once.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(MySettingInfo.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
							// 有照相权限
							if (ContextCompat.checkSelfPermission(MySettingInfo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
									&& ContextCompat.checkSelfPermission(MySettingInfo.this, Manifest.permission.READ_EXTERNAL_STORAGE)
											== PackageManager.PERMISSION_GRANTED) {
								// 有存储权限
								takePhoto();
							} else {
								ActivityCompat.requestPermissions(MySettingInfo.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE }, TAKE_PHOTO_CC);
							}

						} else { // 无照相权限
							ActivityCompat.requestPermissions(MySettingInfo.this,
									new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
											Manifest.permission.READ_EXTERNAL_STORAGE },
									TAKE_PHOTO);
						}
					} else {
						takePhoto();
					}

				}
			});

			selectFromAlbum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Only write access is checked here, but both storage permissions are
					// requested when it is missing.
					if (ContextCompat.checkSelfPermission(MySettingInfo.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						// 有存储权限
						Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						picture.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// setDataAndType replaces the data set on the line above and adds the
						// image MIME filter; setData alone would clear any type.
						picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 设置图片路径和图片类型（也可使用image/png）
						startActivityForResult(picture, PHOTOZOOM);
					} else {
						ActivityCompat.requestPermissions(MySettingInfo.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE }, TAKE_PHOTO_XC);
					}
				}
			});

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * EXTRA_OUTPUT makes the camera write the full image to path instead of returning a thumbnail
	 * in the result, which is why the PHOTOTAKE branch reads path and not the result data.
	 */
	private void takePhoto() {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri ;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, new File(path));
		} else {
			uri = Uri.fromFile(new File(path));
		}
		it.putExtra("orientation", 0);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, PHOTOTAKE);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Indexes follow the arrays that were requested. XC asked for [WRITE, READ] and checks
		// index 0. CC asked for [WRITE, READ] and checks index 1. TAKE_PHOTO asked for [CAMERA,
		// WRITE, READ], so it needs more than two results, all granted. Any denial shows a
		// PermissionDialog pointing the user to the system settings.
		switch (requestCode) {
			case TAKE_PHOTO_XC:// 存储
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 有存储权限
					Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					picture.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 设置图片路径和图片类型（也可使用image/png）
					startActivityForResult(picture, PHOTOZOOM);

				} else {
					new PermissionDialog(this, R.style.dialog, "在设置-应用-达日牧长制-权限中开启相机权限，以正常使用拍照、拍视频等功能").show();
				}
				break;
			case TAKE_PHOTO_CC:// 存储
				if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					// 有存储权限
					takePhoto();
				} else {
					new PermissionDialog(this, R.style.dialog, "在设置-应用-达日牧长制-权限中开启存储权限，以正常使用存储功能").show();
				}
				break;
			case TAKE_PHOTO:// 相机
				if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					// 有相机与存储权限
					takePhoto();
				} else {
					new PermissionDialog(this, R.style.dialog, "在设置-应用-达日牧长制-权限中开启相机权限，以正常使用拍照、拍视频等功能").show();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, album or crop result stops here, so nothing is cropped or uploaded.
		if (resultCode != Activity.RESULT_OK)
			return;
		String imgpath;
		switch (requestCode) {
			case PHOTOZOOM:// 从相册
				if (data == null)
					return;
				// PathUtils turns the picked content URI into a file path, because ClipActivity
				// takes a "path" extra.
				imgpath = PathUtils.getPath(this, data.getData());
				startActivityForResult(new Intent(this, ClipActivity.class).putExtra("path", imgpath), IMAGE_COMPLETE);
				break;
			case PHOTOTAKE://调用相机图片
				startActivityForResult(new Intent(this, ClipActivity.class).putExtra("path", path), IMAGE_COMPLETE);
				break;
			case IMAGE_COMPLETE:
				// ClipActivity returns the cropped file's path under "path"; the upload's outcome
				// arrives as HANDLE_UPLOAD_SUCCESS or HANDLE_UPLOAD_ERROR.
				imgpath = data.getStringExtra("path");
				mySettingInfoService.uploadHeaderImage(imgpath);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void activityBack(View v) {
		finish();
	}

}
