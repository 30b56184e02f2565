/*
 * Plays one recorded voice clip through a VideoView and lets the user delete it. The extras
 * "urltype", "voice_url" and "voice_id" drive the screen. In "see" mode the delete action is
 * hidden; otherwise confirming the delete returns RESULT_OK carrying voice_id, so the caller can
 * drop that recording.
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

public class MdjfInputTempVoiceActivity extends Activity {

	private VideoView show_Voice;
	private Bundle bundle;
	private TextView activity_done;
	private TextView activity_title;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent, tinted status bar is used only from KitKat on, and earlier versions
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
        
        setContentView(R.layout.mdjf_input_temp_voice);
        // The extras must exist and hold "urltype", which initWidget reads and dereferences
        // without a null check.
        bundle = getIntent().getExtras();
        initWidget();
    }
	
	private void initWidget(){
		activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("语音");
		activity_done = (TextView) findViewById(R.id.activity_done);
		activity_done.setText("删除");
		show_Voice = (VideoView) findViewById(R.id.show_Voice);
		// In "see" mode the recording is only played back, so the delete button is hidden.
		if(bundle.getString("urltype").equals("see")){
			activity_done.setVisibility(View.GONE);
		}
		// A VideoView plays the audio file here; seekTo(0) and then start() play it from the
		// beginning, with a MediaController for pause and seek.
		show_Voice.setVideoPath(bundle.getString("voice_url"));  
		show_Voice.setMediaController(new MediaController(this));
		show_Voice.seekTo(0);
		show_Voice.requestFocus();
		show_Voice.start();
	}
	
	/**
	 * 完成事件
	 * @param view
	 */
	public void activityDone(View view) {
		new AlertDialog.Builder(MdjfInputTempVoiceActivity.this)
				.setTitle("系统提示") // 设置标题
				.setMessage("确定要删除这段语音吗？") // 设置消息
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent();
						// getInt yields 0 when "voice_id" was not passed, so the caller must
						// supply it to identify which recording to remove.
						intent.putExtra("voice_id", bundle.getInt("voice_id"));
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
		// RESULT_CANCELED, so the caller keeps the recording.
		setResult(RESULT_CANCELED, null);
		finish();
	}
}
