package com.zalredor.drwgh.mdjf.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.drwgh.R;
import com.zalredor.util.ImageCacheUtil;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MdjfInputTempImageActivity extends Activity {

	private ImageView show_Image;
	private Bundle bundle;
	private TextView activity_title;
	private TextView activity_done;
	private Bitmap bitmap;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent, tinted status bar is applied only on API 19 and up; older versions keep
        // the default bar.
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
        
        setContentView(R.layout.mdjf_input_temp_image);
        // Callers must pass "urltype" and "image_url"; without extras or "urltype" the checks
        // below throw.
        bundle = getIntent().getExtras();
        initWidget();
    }
	
	private void initWidget(){
		activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("图片");
		activity_done = (TextView) findViewById(R.id.activity_done);
		activity_done.setText("删除");
		show_Image = (ImageView) findViewById(R.id.show_Image);
		// "see" mode is view-only: delete is hidden and the image is loaded through ImageLoader
		// with the shared cache options.
		if(bundle.getString("urltype").equals("see")){
			activity_done.setVisibility(View.GONE);
			// 加载并显示图片
			 ImageLoader.getInstance().displayImage(  
			          bundle.getString("image_url"),
			          show_Image, //ImageView实例  
			          ImageCacheUtil.OPTIONS.default_options1);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();  
		
		// Bounds first, then a decode sampled down to about the screen's size (rounded down to a
		// power of 2): ARGB_8888 takes 4 bytes per pixel, so a 3000x4000 photo on a 1080x1920
		// screen needs 12,000,000 bytes, not 48,000,000. decodeFile returns null if the path
		// cannot be decoded, as with a "see" address; the view then keeps what the loader shows.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bundle.getString("image_url"), options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth / getResources().getDisplayMetrics().widthPixels,
				options.outHeight / getResources().getDisplayMetrics().heightPixels));
		options.inJustDecodeBounds = false;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmap = BitmapFactory.decodeFile(bundle.getString("image_url"), options);  
		if (bitmap != null) show_Image.setImageBitmap(bitmap); 
	}
	
	/**
	 * 完成事件
	 * @param view
	 */
	public void activityDone(View view) {
		new AlertDialog.Builder(MdjfInputTempImageActivity.this)
				.setTitle("系统提示") // 设置标题
				.setMessage("确定要删除这张照片吗？") // 设置消息
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//关闭ImageView图片，释放其所占用的资源  
						if(bitmap != null && !bitmap.isRecycled()){  
						    show_Image.setImageBitmap(null);
						    bitmap.recycle();
							bitmap = null;   
						}
						Intent intent=new Intent();
						// The id is sent back so the caller knows which photo to drop; getInt
						// gives 0 when it was not supplied.
						intent.putExtra("image_id", bundle.getInt("image_id"));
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
		//关闭ImageView图片，释放其所占用的资源  
		if(bitmap != null && !bitmap.isRecycled()){  
		    show_Image.setImageBitmap(null);
		    bitmap.recycle();
			bitmap = null;   
		}
		if(bundle.getString("urltype").equals("see")){
			finish();
		}
		// RESULT_CANCELED, so the caller keeps the photo.
		setResult(RESULT_CANCELED, null);
		finish();
	}
}
