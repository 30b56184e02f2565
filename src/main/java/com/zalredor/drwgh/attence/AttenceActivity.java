/*
 * Shows a paged list of people and lets the user swipe a row to sign in or to phone that person.
 * onCreate calls initWidget, which creates both services on one shared handler and starts the
 * first request with getData. When GET_DATA_SUCCESS arrives, the handler copies the rows into
 * mData and builds the list, adapter, footer and swipe menu. Reaching the bottom while idle asks
 * AttenceService for the next page, which is appended when GET_DATA_MORE_SUCCESS arrives. The
 * sign-in result comes back through the same handler as HANDLE_SUCCESS or HANDLE_ERROR.
 */
package com.zalredor.drwgh.attence;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.swipemenulistview.SwipeMenu;
import com.zalredor.swipemenulistview.SwipeMenuCreator;
import com.zalredor.swipemenulistview.SwipeMenuItem;
import com.zalredor.swipemenulistview.SwipeMenuListView;
import com.zalredor.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.zalredor.util.FunShowMessage;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.CommomDialog;
import com.zalredor.view.MyTextView;
import com.zalredor.view.PermissionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签到
 */
public class AttenceActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The translucent status bar is tinted with the header colour only on KitKat and later;
		// older systems keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.header);
		}
		
		setContentView(R.layout.attence);
		
		initWidget();
	}
	
	private LinearLayout loadingView;
	public SwipeMenuListView listView;	
	private LayoutInflater inflater;
	private View footView;// footerView
	private RelativeLayout loadingFootView;// 正在加载
	
	private AttenceService mService; //服务类
	private AttenceDoneService attenceDoneService;
	
	private MyTextView activity_title;
	private AttenceAdapter mAdapter;
	private String title_text = "\u7b7e\u5230\u0f60\u0f56\u0fb1\u0f7c\u0f62\u0f0b\u0f50\u0f7c\u0f0b\u0f60\u0f42\u0f7c\u0f51\u0f0b\u0f54\u0f0b";
	
	/**
	 * 初始化控件
	 */
	private void initWidget()
	{
		loadingView = (LinearLayout) this.findViewById(R.id.loading);		
		listView = (SwipeMenuListView)findViewById(R.id.listView);
		
		activity_title = (MyTextView)this.findViewById(R.id.activity_title);
		activity_title.setText(title_text);
		
		// mData must exist before the first reply, because the handler appends rows into it.
		mData = new ArrayList<Map<String, Object>>();
		
		// Both services post to the same handler; their codes differ, so one switch serves both.
		attenceDoneService = new AttenceDoneService(handler);
		
		mService = new AttenceService(handler);
		// The request runs on another thread, so the list is only built once GET_DATA_SUCCESS
		// reaches the handler.
		mService.getData();
	}
	
	private void initView()
	{
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化显示
	 */
	private void initListView()
	{
		// The adapter keeps this same list object, so rows appended to mData appear after
		// notifyDataSetChanged.
		mAdapter=new AttenceAdapter(this,mData);
		listView.setAdapter(mAdapter);
				
		inflater = LayoutInflater.from(this);
		footView = inflater.inflate(R.layout.loader_footer, null);
		loadingFootView = (RelativeLayout) footView.findViewById(R.id.footer_content);
		listView.addFooterView(footView);		
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) 
				{
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1)
					{
						
						// The footer spinner is shown only when another page exists, and the
						// handler hides it when the page returns.
						if(mService.isNextPage())
						{
							loadingFootView.setVisibility(View.VISIBLE);	
							mService.getNextPage();
						}						
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "签到" item
				SwipeMenuItem attenceItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				attenceItem.setBackground(R.color.btn_attence);
				// set item width
				attenceItem.setWidth(dp2px(120));
				
				// set item title
				attenceItem.setTitle("签到");
				// set item title fontsize
				attenceItem.setTitleSize(18);
				// set item title font color
				attenceItem.setTitleColor(Color.WHITE);				
				
				// add to menu
				menu.addMenuItem(attenceItem);
				
				// create "呼叫" item
				SwipeMenuItem callItem = new SwipeMenuItem(
						getApplicationContext());
				
				// The view type comes from AttenceAdapter.getItemViewType, which is 1 only when
				// the row has a phone number, so only those rows get a call item and a menu index
				// 1.
				if(menu.getViewType() == 1)
				{
					// set item background
					callItem.setBackground(R.color.color_3eb5bf);
					// set item width
					callItem.setWidth(dp2px(120));

					// set item title
					callItem.setTitle("呼叫");
					// set item title fontsize
					callItem.setTitleSize(18);
					// set item title font color
					callItem.setTitleColor(Color.WHITE);					
						
					// add to menu
					menu.addMenuItem(callItem);
				}				
			}
		};
		
		listView.setMenuCreator(creator);
		
		// step 2. listener item click event
		listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) 
			{				
				// index is the position of the tapped item in the row's menu: 0 for sign-in, 1 for
				// call.
				switch (index) 
				{
					case 0: // 签到
									
						// The row must hold ZZBH, ZZMC, ID and WGYXM; these and the signer's
						// stored location go to the server.
						attenceDoneService.attence(mData.get(position).get("ZZBH").toString(),mData.get(position).get("ZZMC").toString(),mData.get(position).get("ID").toString(),mData.get(position).get("WGYXM").toString());
			
						break;
					case 1: //呼叫
  
						final CommomDialog dialog = new CommomDialog(AttenceActivity.this, R.style.dialog,mData.get(position).get("SJHM").toString(),new CommomDialog.OnCloseListener() 
						{							
							@Override
							public void onClick(Dialog dialog, boolean confirm) 
							{
								if(confirm)
								{  
									// From Android 6.0 CALL_PHONE must be granted at run time;
									// earlier versions grant it at install, so the call is placed
									// directly.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //检查打电话权限
									{
										//检查权限
										int call_result = PermissionChecker.checkSelfPermission(AttenceActivity.this, Manifest.permission.CALL_PHONE);	
										// When the permission is missing, it is requested and no
										// call is placed; the user must tap call again after
										// granting it.
										if (call_result != PackageManager.PERMISSION_GRANTED) 
										{	
											//申请权限
											ActivityCompat.requestPermissions(AttenceActivity.this, new String[]{Manifest.permission.CALL_PHONE},0);
										}
										else
										{
											Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mData.get(position).get("SJHM").toString()));
											startActivity(intent);
										}
										
									}
									else
									{
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mData.get(position).get("SJHM").toString()));
										startActivity(intent);
									}
									
									
									// The dialog is dismissed only after a confirm; on cancel this
									// listener does nothing.
									dialog.dismiss();
								}
							}
						});
		
						dialog.show();
  
						break;
				}
				
				
			}
		});


	}
	
	
	/**
	 * Granting the permission here does not place the pending call; it only shows a toast asking
	 * the user to call again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Only CALL_PHONE is ever requested here, so the first result is the one that matters. The
		// request code is not checked. A cancelled request has no results and counts as not granted.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			Toast.makeText(AttenceActivity.this,"授权成功,请重新呼叫！", Toast.LENGTH_SHORT).show();
		}		
		else
		{  
			final PermissionDialog dialog = new PermissionDialog(AttenceActivity.this, R.style.dialog,"在设置-应用-达日牧长制-权限中开启电话权限，以正常使用打电话功能");
			
			dialog.show();
		}
	}
	
	/**
	 * The handler is created while the activity is built on the main thread, so every service
	 * reply is handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler()
	{  

		@Override  
		public void handleMessage(Message msg)
		{  
			switch (msg.what)
			{  

				case HandlerStatus.GET_DATA_SUCCESS: //成功消息 
				
					initView();
					
					// The service's list is cleared at the start of its next reply, so rows are
					// copied into mData rather than kept by reference.
					mData.addAll(mService.getDataList());
					
					// Only initWidget calls getData, so this setup of adapter, footer and menu
					// runs once.
					initListView();
					
					break;
					
				case HandlerStatus.GET_DATA_ERROR: //失败消息 
								
					initView();
					
					FunShowMessage.showMessageToast(AttenceActivity.this, mService.getMessage());
					
					break;
					
					
				case HandlerStatus.GET_DATA_MORE_SUCCESS: //成功消息 
				
					// INVISIBLE keeps the footer's space, so the list does not jump when the
					// spinner is hidden.
					loadingFootView.setVisibility(View.INVISIBLE);					
				
					mData.addAll(mService.getDataList());
					mAdapter.notifyDataSetChanged();					
					break;
					
				case HandlerStatus.GET_DATA_MORE_ERROR: //失败消息 
								
					loadingFootView.setVisibility(View.INVISIBLE);
					
					FunShowMessage.showMessageToast(AttenceActivity.this, mService.getMessage());
					
					break;
					
				case HandlerStatus.HANDLE_SUCCESS: //签到成功消息 

					FunShowMessage.showMessageToast(AttenceActivity.this, "签到成功！");
					
					break; 
					
				case HandlerStatus.HANDLE_ERROR: //签到失败消息 

					FunShowMessage.showMessageToast(AttenceActivity.this, attenceDoneService.getMessage());					

					break;
					
			}

		}  
	};   
	
	
	/**
	 * Stays null until initWidget creates it, which happens before any request is sent.
	 */
	private List<Map<String, Object>>  mData = null;	
	
	
	// 返回
	public void activityBack(View view)
	{
				
		finish();
	}

	/**
	 * dp to px
	 */
	private int dp2px(int dp) {
		// applyDimension scales by screen density and the cast truncates; 120 dp at density 2.0
		// gives 240 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}	
	
	
}
