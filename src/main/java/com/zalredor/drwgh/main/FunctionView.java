/*
 * Builds the function tab as two grids of tiles, each tile a map with keys image, text, zang,
 * type, count and types. Both grids are filled once from parallel lists in initGridView. The
 * second grid is rebuilt whenever NotificationReadService reports the read count through the
 * handler, which rewrites the "tongzhi" tile's count so a badge can show. A click switches on the
 * tile's types key. Tiles in the second grid that need a signed-in Owner first open
 * UserLoginActivity for a result, with a bundle key naming the tile. Every for-result start uses
 * request code 1 through the host activity.
 */
package com.zalredor.drwgh.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.zalredor.drwgh.HandlerStatus;
import com.zalredor.drwgh.R;
import com.zalredor.drwgh.attence.AttenceActivity;
import com.zalredor.drwgh.greens.GreensPriceActivity;
import com.zalredor.drwgh.mdjf.ActionActivity;
import com.zalredor.drwgh.my.Owner;
import com.zalredor.drwgh.my.login.UserLoginActivity;
import com.zalredor.drwgh.notification.NotificationActivity;
import com.zalredor.drwgh.notification.NotificationReadService;
import com.zalredor.drwgh.pastoralarea.CountyActivity;
import com.zalredor.drwgh.procuratorate.ProcuratorateActivity;
import com.zalredor.drwgh.temp.TempActivity;
import com.zalredor.drwgh.webview.WebViewActivity;
import com.zalredor.drwgh.ysbsj.AlreadyInputActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionView extends BaseView {
	private GridLayout gridLayout, gridLayout1;
	private Context context;
	private List<Map<String, Object>> data_list, data_list1;
	/**
	 * Six lists per grid, kept index-aligned: entry i of each list describes tile i, and the build
	 * loops index all six by the icon list's size.
	 */
	private ArrayList icon, iconName, iconzName, type, count, types;
	private ArrayList icon1, iconName1, iconzName1, type1, count1, types1;
	private NotificationReadService mService;
	/**
	 * Holds the last READCOUNT string from the service and starts at "0", so the "tongzhi" tile is
	 * built with no badge until a reply arrives.
	 */
	private String readcount = "0";

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HandlerStatus.HANDLE_SUCCESS) {
				for(int i=0;i<data_list1.size();i++){
					if((data_list1.get(i).get("types").toString()).equals("tongzhi")){
						// A non-null data map supplies READCOUNT, for example "3", which becomes
						// that tile's count; addItem1 then shows a "3" badge on it.
						if(mService.getDataMap()!=null){
							readcount=mService.getDataMap().get("READCOUNT").toString();
							data_list1.get(i).put("count", readcount);
							addItem1(data_list1);
						}else{
							// With no data map there is no unread count, and the badge stays hidden.
							data_list1.get(i).put("count", "0");
							addItem1(data_list1);
						}
						// Only the first "tongzhi" tile is updated, and the grid is rebuilt once
						// per reply.
						break;
					}
				}
			}
		}
	};

	public FunctionView(Context context, Activity activity) {
		super(context, activity);
		this.context = context;
		initView();
	}

	public FunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * The grids are filled before the read count is requested, so data_list1 already exists when
	 * the handler walks it.
	 */
	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_tab_function, null);
		initGridView(view);
		initReadCount();
		addView(view);
	}

	private void initGridView(View view) {
		gridLayout = (GridLayout) view.findViewById(R.id.gridlayout);
		gridLayout1 = (GridLayout) view.findViewById(R.id.gridlayout1);
		data_list = new ArrayList<Map<String, Object>>();
		data_list1 = new ArrayList<Map<String, Object>>();

		icon = new ArrayList();
		iconName = new ArrayList();
		iconzName = new ArrayList();
		type = new ArrayList();
		count = new ArrayList();
		types = new ArrayList();

		icon1 = new ArrayList();
		iconName1 = new ArrayList();
		iconzName1 = new ArrayList();
		type1 = new ArrayList();
		count1 = new ArrayList();
		types1 = new ArrayList();
		// This tile is added to all six second-grid lists before the shared tiles, so the lists
		// stay aligned. It then sits at index 0 and "tongzhi" moves from index 1 to 2.
		if (Owner.getValue("ZW").equals("一级牧长")) {
			icon1.add(R.drawable.btn_radio_8);
			iconName1.add("签到");
			iconzName1.add("\u0f60\u0f56\u0fb1\u0f7c\u0f62\u0f0b\u0f50\u0f7c\u0f0b\u0f60\u0f42\u0f7c\u0f51\u0f0b\u0f54\u0f0b");
			// Type "normal" rather than "tips", so this tile never shows a badge.
			type1.add("normal");
			count1.add("0");
			types1.add("qiandao");
		}
		icon.add(R.drawable.btn_radio_9);
		icon.add(R.drawable.btn_radio_12);
		icon.add(R.drawable.btn_radio_11);
		icon.add(R.drawable.btn_radio_18);
		icon.add(R.drawable.btn_radio_19);

		icon1.add(R.drawable.btn_radio_1);
		icon1.add(R.drawable.btn_radio_7);
		icon1.add(R.drawable.btn_radio_10);
		icon1.add(R.drawable.btn_radio_16);
		icon1.add(R.drawable.btn_radio_17);

		iconName.add("天气");
		iconName.add("交通信息");
		iconName.add("市场行情");
		iconName.add("法律宣传");
		iconName.add("扫黑除恶");

		iconName1.add("事件上报");
		iconName1.add("指令");
		iconName1.add("个人上报");
		iconName1.add("智慧牧区");
		iconName1.add("检察院");

		types.add("tianqi");
		types.add("jiaotong");
		types.add("shichang");
		types.add("falv");
		types.add("saohei");

		types1.add("shijian");
		types1.add("tongzhi");
		types1.add("geren");
		types1.add("muqu");
		types1.add("jianchayuan");

		iconzName.add("\u0f42\u0f53\u0f58\u0f0b\u0f42\u0f64\u0f72\u0f66\u0f0b");
		iconzName.add("\u0f60\u0f42\u0fb2\u0f72\u0f58\u0f0b\u0f60\u0f42\u0fb2\u0f74\u0f63\u0f0b");
		iconzName.add("\u0f5a\u0f7c\u0f44\u0f0b\u0f62\u0f0b");
		iconzName.add("\u0f56\u0f45\u0f60\u0f0b\u0f41\u0fb2\u0f72\u0f58\u0f66\u0f0b");
		iconzName.add("\u0f42\u0f66\u0f7c\u0f63\u0f0b\u0f67\u0f7a\u0f0b\u0f62\u0fa1\u0f74\u0f44\u0f0b\u0f60\u0f47\u0f7c\u0f58\u0f66\u0f0b");

		iconzName1.add("\u0f51\u0f7c\u0f53\u0f0b\u0f62\u0f90\u0fb1\u0f7a\u0f53\u0f0b");
		iconzName1.add("\u0f56\u0f40\u0f60\u0f0b\u0f56\u0f62\u0fa1\u0f0b");
		iconzName1.add("\u0f58\u0f72\u0f0b\u0f66\u0f92\u0f7a\u0f62\u0f0b");
		iconzName1.add("\u0f60\u0f56\u0fb2\u0f7c\u0f42\u0f0b\u0f41\u0f74\u0f63\u0f0b");
		iconzName1.add("\u0f5e\u0f72\u0f56\u0f0b\u0f51\u0f54\u0fb1\u0f7c\u0f51\u0f0b\u0f41\u0f44\u0f0b");

		type.add("tips");
		type.add("tips");
		type.add("tips");
		type.add("tips");
		type.add("tips");

		type1.add("tips");
		type1.add("tips");
		type1.add("tips");
		type1.add("tips");
		type1.add("tips");

		count.add("0");
		count.add("0");
		count.add("0");
		count.add("0");
		count.add("0");

		count1.add("0");
		// At build time readcount is still "0"; the real value arrives later through the handler.
		count1.add(readcount);
		count1.add("0");
		count1.add("0");
		count1.add("0");

		Map map;
		for (int i = 0; i < icon.size(); i++) {
			map = new HashMap<String, Object>();
			// The drawable id is stored as an Integer and read back through toString and parseInt
			// when the tile is drawn.
			map.put("image", icon.get(i));
			map.put("text", iconName.get(i));
			map.put("zang", iconzName.get(i));
			map.put("type", type.get(i));
			map.put("count", count.get(i));
			map.put("types", types.get(i));
			data_list.add(map);
		}
		for (int i = 0; i < icon1.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("image", icon1.get(i));
			map.put("text", iconName1.get(i));
			map.put("zang", iconzName1.get(i));
			map.put("type", type1.get(i));
			map.put("count", count1.get(i));
			map.put("types", types1.get(i));
			data_list1.add(map);
		}
		addItem(data_list);
		addItem1(data_list1);
	}

	/**
	 * Draws the first grid once, with no badges. Unlike addItem1, it does not clear the grid
	 * first, so a second call would add duplicate tiles.
	 */
	private void addItem(final List<Map<String, Object>> list) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int gridviewWidth = dm.widthPixels;
		for (int i = 0; i < list.size(); i++) {
			View view = View.inflate(context, R.layout.function_grid_item, null);
			BGABadgeImageView image = (BGABadgeImageView) view
					.findViewById(R.id.grid_image);
			TextView text = (TextView) view.findViewById(R.id.grid_text);
			TextView text_z = (TextView) view.findViewById(R.id.grid_text_z);
			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.rl_image_parent);
			text.setText(list.get(i).get("text").toString());
			text_z.setText(list.get(i).get("zang").toString());
			image.setImageResource(Integer.parseInt(list.get(i).get("image")
					.toString()));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Each tile's image container is a third of the screen width, for example 360 px on a
			// 1080 px wide screen.
			param.width = gridviewWidth / 3;
			rl.setLayoutParams(param);
			gridLayout.addView(view);
			// Copied into a final local so each listener reads its own tile's map.
			final int finalI = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String types = list.get(finalI).get("types").toString();
					switch (types) {
					case "tianqi":
						startTempActivity();
						break;
					case "jiaotong":
						startTrafficActivity();
						break;
					case "shichang":
						// Market and legal tiles open the same activity and differ only in the
						// type and title they pass.
						startShucaiActivity("蔬菜行情", "市场行情\u0f5a\u0f7c\u0f44\u0f0b\u0f62\u0f0b");
						break;
					case "falv":
						startShucaiActivity("法律宣传", "法律宣传\u0f56\u0f45\u0f60\u0f0b\u0f41\u0fb2\u0f72\u0f58\u0f66\u0f0b");
						break;
					case "saohei":
						Bundle bundle = new Bundle();
						bundle.putString("title_text", "新闻\u0f42\u0f66\u0f62\u0f0b\u0f60\u0f42\u0fb1\u0f74\u0f62\u0f0b");
						// The page address is the Server.Address_Manage property read from the
						// bundled ServerConfig.properties file, followed by a fixed page path.
						bundle.putString("htmlurl",
								com.zalredor.util.ProUtil.getProperties("assets/ServerConfig.properties").getProperty("Server.Address_Manage") + "/WebNews/index_edit.html");
						InputActivity(WebViewActivity.class, bundle);
						break;
					}

				}
			});
		}
	}

	/**
	 * Rebuilds the second grid from the list. It removes the old views first, so the handler can
	 * call it again after each count update without duplicating tiles.
	 */
	private void addItem1(final List<Map<String, Object>> list) {
		gridLayout1.removeAllViews();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int gridviewWidth = dm.widthPixels;
		for (int i = 0; i < list.size(); i++) {
			View view = View.inflate(context, R.layout.function_grid_item, null);
			BGABadgeImageView image = (BGABadgeImageView) view
					.findViewById(R.id.grid_image);
			TextView text = (TextView) view.findViewById(R.id.grid_text);
			TextView text_z = (TextView) view.findViewById(R.id.grid_text_z);
			RelativeLayout rl = (RelativeLayout) view
					.findViewById(R.id.rl_image_parent);
			// A badge appears only on "tips" tiles whose count is not exactly the string "0". For
			// example, count "5" shows "5", while "0" leaves the tile bare.
			if (list.get(i).get("type").toString().equals("tips")
					&& !list.get(i).get("count").toString().equals("0")) {
				image.showTextBadge(list.get(i).get("count").toString());
			}
			text.setText(list.get(i).get("text").toString());
			text_z.setText(list.get(i).get("zang").toString());
			image.setImageResource(Integer.parseInt(list.get(i).get("image")
					.toString()));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			param.width = gridviewWidth / 3;
			rl.setLayoutParams(param);
			gridLayout1.addView(view);
			final int finalI = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String types = list.get(finalI).get("types").toString();
					// Created for every click but filled only on the sign-in branches. The key
					// named after the tile, plus "type" set to "fun" on most of them, goes to
					// UserLoginActivity.
					Bundle bundle = new Bundle();
					switch (types) {
					case "qiandao":
						// Signed-in users go straight to the feature. Others go to sign-in for
						// result code 1, and the result returns to the host activity, not to this
						// view.
						if (Owner.isLogin()) {
							startAttenceActivity();
						} else {
							bundle.putString("qiandao", "qiandao");
							InputActivityForResult(UserLoginActivity.class,
									bundle, 1);
						}
						break;
					case "shijian":
						if (Owner.isLogin()) {
							inputMdjf();
						} else {
							bundle.putString("shijian", "shijian");
							bundle.putString("type", "fun");
							InputActivityForResult(UserLoginActivity.class,
									bundle, 1);
						}
						break;
					case "tongzhi":
						if (Owner.isLogin()) {
							startNotificationActivity();
						} else {
							bundle.putString("tongzhi", "tongzhi");
							bundle.putString("type", "fun");
							InputActivityForResult(UserLoginActivity.class,
									bundle, 1);
						}
						break;
					case "geren":
						if (Owner.isLogin()) {
							startShangbaoActivity();
						} else {
							bundle.putString("geren", "geren");
							bundle.putString("type", "fun");
							InputActivityForResult(UserLoginActivity.class,
									bundle, 1);
						}
						break;
					case "muqu":
						startcounActivity();
						break;
					case "jianchayuan":
						 // No sign-in check and no result; the activity is started from the
						 // context.
						 InputActivity(ProcuratorateActivity.class, null);
						break;
					}
				}
			});
		}
	}

	/**
	 * The service receives the handler, and its reply arrives there as HANDLE_SUCCESS.
	 */
	private void initReadCount() {
		mService = new NotificationReadService(handler);
		mService.getReadCount();
	}

	public void startcounActivity() {
		InputActivity(CountyActivity.class, null);
	}

	public void inputMdjf() {
		InputActivityForResult(ActionActivity.class, null, 1);
	}

	private void startTrafficActivity() {
		Bundle bundle = new Bundle();
		// Opens a fixed external search page in the web view, with a title for the traffic tile.
		bundle.putString("htmlurl", "http://www.qhjt.gov.cn/Search.aspx?keywords=达日");
		bundle.putString("title_text", "交通\u0f60\u0f42\u0fb2\u0f72\u0f58\u0f0b\u0f60\u0f42\u0fb2\u0f74\u0f63\u0f0b");
		InputActivity(WebViewActivity.class, bundle);
	}

	private void startTempActivity() {
		InputActivityForResult(TempActivity.class, null, 1);
	}
	
	public void startNotificationActivity(){
		InputActivityForResult(NotificationActivity.class, null, 1);
	}
	
	/**
	 * type and title travel in the bundle to GreensPriceActivity, which is started for result code
	 * 1.
	 */
	public void startShucaiActivity(String type,String title){
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("title", title);
		InputActivityForResult(GreensPriceActivity.class, bundle, 1);
	}
	
	public void startAttenceActivity(){
		InputActivityForResult(AttenceActivity.class, null, 1);
	}
	
	private void startShangbaoActivity(){
		InputActivityForResult(AlreadyInputActivity.class, null, 1);
	}

}
