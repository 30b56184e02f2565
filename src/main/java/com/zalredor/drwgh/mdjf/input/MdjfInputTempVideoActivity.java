/*
 * Shows one recorded video, plays it and lets the user delete it. The launching intent's extras
 * supply "urltype", "video_url" and "video_id". In "see" mode the delete action is hidden;
 * otherwise confirming the delete returns RESULT_OK with the video_id, so the caller can drop that
 * clip.
 */
package com.zalredor.drwgh.mdjf.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalredor.drwgh.R;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;

public class MdjfInputTempVideoActivity extends Activity {

	private VideoView show_Video;
	private Bundle bundle;
	private TextView activity_done;
	private TextView activity_title;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar and its tint are applied only from KitKat on; older versions
        // keep the default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	        /**
	         * 设置透明状态栏
	         */
	        SystemBarStatusManager.setTranslucentStatus(this, true);
	        // 创建状态栏的管理实例
	        SystemBarTintManager tintManager = new SystemBarTintManager(
	        		this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(R.color.header);
        }
        /**
         * 设置透明状态栏 结束
         */
        
        setContentView(R.layout.mdjf_input_temp_video);
        // The extras must be present and hold a non-null "urltype", because initWidget
        // dereferences it directly.
        bundle = getIntent().getExtras();
        initWidget();
    }
	
	private void initWidget(){
		activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("视频");
		activity_done = (TextView) findViewById(R.id.activity_done);
		activity_done.setText("删除");
		show_Video = (VideoView) findViewById(R.id.show_Video);
		// "see" means view only, so the delete button is removed.
		if(bundle.getString("urltype").equals("see")){
			activity_done.setVisibility(View.GONE);
		}
		show_Video.setVideoPath(bundle.getString("video_url"));  
		show_Video.setMediaController(new MediaController(this));
		// Seeking to 0 before start makes playback begin at the start of the clip, and the
		// MediaController gives the user pause and seek controls.
		show_Video.seekTo(0);
		show_Video.requestFocus();
		show_Video.start();
	}
	
	/**
	 * 完成事件
	 * @param view
	 */
	public void activityDone(View view) {
		new AlertDialog.Builder(MdjfInputTempVideoActivity.this)
				.setTitle("系统提示") // 设置标题
				.setMessage("确定要删除这段视频吗？") // 设置消息
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent();
						// getInt returns 0 when "video_id" was not passed, so the caller must
						// supply it to learn which clip to remove.
						intent.putExtra("video_id", bundle.getInt("video_id"));
						setResult(RESULT_OK, intent);
						finish();
					}

				})
				// 取消按钮
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show(); // 显示

	}
	
	/**
	 * 返回事件
	 * @param view
	 */
	public void activityBack(View view) {
		if(bundle.getString("urltype").equals("see")){
			finish();
		}
		// RESULT_CANCELED, so the caller keeps the clip.
		setResult(RESULT_CANCELED, null);
		finish();
	}
}
