/*
 * Lets the user move and scale a picture, crop it, and hand the cropped file back to the caller.
 * initWidget reads the "path" extra, decodes and rotates the image, and gives it to
 * ClipImageLayout. activityDone crops on a worker thread, saves a PNG and returns its path with
 * RESULT_OK. activityBack returns the original path with result code -2. If loading fails,
 * mClipImageLayout stays null, and activityDone checks for that before cropping.
 */
package com.zalredor.drwgh.my.clip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalredor.drwgh.PublicConfig;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;

import java.io.File;

/**
 * 选择区域截图的类
 * 
 */
public class ClipActivity extends Activity {
	/**
	 * Assigned only after a bitmap decodes successfully, so activityDone can use null to mean
	 * there is nothing to crop.
	 */
	private ClipImageLayout mClipImageLayout;
	private TextView activity_done;
	private MyTextView activity_title;
	private String path;
	private ProgressDialog loadingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.header);
		}
		setContentView(R.layout.my_setting_info_header);
		initWidget();
	}

	private void initWidget() {
		activity_title = (MyTextView) findViewById(R.id.activity_title);
		activity_title.setText("移动和缩放");
		activity_done = (TextView) findViewById(R.id.activity_done);
		activity_done.setText("确定");
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("请稍后...");

		path = getIntent().getStringExtra("path");
		// A blank path or a file that does not exist only shows a toast; the activity stays open
		// with nothing loaded.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
		} else {
			Bitmap bitmap = ImageTools.convertToBitmap(path, 600, 600);
			if (bitmap == null) {
				Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Turns the bitmap by the degree value getBitmapDegree derives from the same path
			// before it is handed over for cropping.
			bitmap = ImageTools.rotateBitmapByDegree(bitmap, ImageTools.getBitmapDegree(path));
			mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
			mClipImageLayout.setBitmap(bitmap);
		}
	}

	/**
	 * 裁剪 
	 */
	public void activityDone(View view) {
		if (mClipImageLayout == null) { // 图片没有加载，无可裁剪
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Cropping, encoding and writing all run off the UI thread. The file name comes
				// from Owner's "ID" value, so repeated crops by the same user target the same PNG
				// path under PublicConfig.package_path.
				Bitmap bitmap = mClipImageLayout.clip();
				String savePath = PublicConfig.package_path + "/" + Owner.getValue("ID") + ".png";
				ImageTools.savePhotoToSDCard(Bitmap.CompressFormat.PNG, bitmap, savePath);
				loadingDialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("path", savePath);
				setResult(RESULT_OK, intent);
				ClipActivity.this.finish();
			}
		}).start();
	}

	/**
	 * 取消
	 */
	public void activityBack(View view){
		// Cancelling still hands back the source path, but under the custom result code -2 rather
		// than RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("path", path);
		setResult(-2, intent);
		ClipActivity.this.finish();
	}
}
