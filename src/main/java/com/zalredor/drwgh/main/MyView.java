/*
 * Builds the "my" tab: inflates activity_tab_my, wires two rows to open screens, and fills the
 * header from values held by Owner. Both rows send users who are not logged in to
 * UserLoginActivity instead, and every launch uses request code 2, so the host sees one code for
 * all of them. The avatar and name are set once during construction by showHeadImage, so they
 * reflect the login state at that moment.
 */
package com.zalredor.drwgh.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.my.MySetting;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.my.login.UserLoginActivity;
import com.zalredor.drwgh.my.myinfo.MySettingInfo;
import com.zalredor.util.GlideUtils;

/*
 * 我的
 */
public class MyView extends BaseView {

	private ImageView my_head_image;
	private TextView my_name;
	private RelativeLayout mySetting;
	private LinearLayout setMyInfo;

	private RequestManager glideRequest;

	private long mExitTime;
	private Activity activity;
	private Context context;
	
	/**
	 * Both constructors store the context before calling initView, because inflation and the Glide
	 * request in initWidget are built from it.
	 */
	public MyView(Context context, Activity activity) {
		super(context, activity);
		this.context = context;
		initView();
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_tab_my, null);
		initWidget(view);
		addView(view);
	}

	private void initWidget(View view) {
		glideRequest = Glide.with(context);
		my_head_image = view.findViewById(R.id.my_head_image);
		my_name = view.findViewById(R.id.my_name);

		mySetting = view.findViewById(R.id.mySetting);
		mySetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Owner.isLogin()) {
					Bundle bundles = new Bundle();
					// The setting screen gets a "type" extra that is always empty from this entry
					// point.
					bundles.putString("type", "");
					InputActivityForResult(MySetting.class, bundles, 2);
				} else {
					InputActivityForResult(UserLoginActivity.class, null, 2);
				}
			}
		});

		setMyInfo = view.findViewById(R.id.setMyInfo);
		setMyInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Owner.isLogin()) {
					InputActivityForResult(MySettingInfo.class, null, 2);
				} else {
					InputActivityForResult(UserLoginActivity.class, null, 2);
				}
			}
		});

		/*
		 * 显示用户 访问网络 头像
		 */
		showHeadImage();
	}

	/*
	 * 显示用户 头像
	 */
	private void showHeadImage() {
		// The avatar loads only when PH1 is non-empty, and user3 serves as both the placeholder
		// and the error image.
		if (!Owner.getValue("PH1").isEmpty()) {
			GlideUtils.getInstance().LoadContextCircleBitmap(context, Owner.getValue("PH1"), my_head_image, R.drawable.user3,
					R.drawable.user3);
		}
		if (Owner.isLogin()) {
			// A logged-in user with an empty WGYXM sees DLM instead, while a logged-out user sees
			// the login prompt.
			if (Owner.getValue("WGYXM").equals("")) {
				my_name.setText(Owner.getValue("DLM"));
			} else {
				my_name.setText(Owner.getValue("WGYXM"));
			}
		} else {
			my_name.setText("登录");
		}
	}


}
