/*
 * Shows a notification page in a WebView and, when allowed, offers a report button that hands the
 * notice's identifiers to MdjfInputsActivity. onCreate tints the status bar on KitKat and later.
 * initWidget then reads the title, page URL, report flag and identifiers from the launching
 * Intent, and initWebView configures and loads the page. Links stay inside the WebView, downloads
 * go to an ACTION_VIEW intent, and the back key walks WebView history before leaving. finish tears
 * down the views and destroys the WebView.
 */
package com.zalredor.drwgh.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalredor.drwgh.R;
import com.zalredor.drwgh.mdjf.input.MdjfInputsActivity;
import com.zalredor.util.SystemBarStatusManager;
import com.zalredor.util.SystemBarTintManager;
import com.zalredor.view.MyTextView;

public class WebViewNotificationActivity extends Activity {
	private MyTextView activity_title;
	private MyTextView activity_done;
	private WebView webview;
	/**
	 * Report flag from the Intent: the value '否' hides the report button, and any other value
	 * shows it.
	 */
	private String SFSB;
	/**
	 * This and the fields below are passed unchanged to MdjfInputsActivity by activityDone.
	 */
	private String NOTICEID;
	private String BFDXBH;
	private String BFDXXM;
	private String BFDXSFZH;
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarStatusManager.setTranslucentStatus(this, true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.header);
		}
		setContentView(R.layout.webview_notification);
		initWidget();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWidget() {

		this.activity_title = (MyTextView) findViewById(R.id.activity_title);
		this.activity_done = (MyTextView) findViewById(R.id.activity_done);

		Intent intent = getIntent();
		String title_text = intent.getStringExtra("title_text");
		String htmlurl = intent.getStringExtra("htmlurl");
		SFSB = intent.getStringExtra("SFSB");
		NOTICEID = intent.getStringExtra("NOTICEID");
		BFDXBH = intent.getStringExtra("BFDXBH");
		BFDXXM = intent.getStringExtra("BFDXXM");
		BFDXSFZH = intent.getStringExtra("BFDXSFZH");
		type = intent.getStringExtra("type");

		this.activity_title.setText(title_text);
		this.activity_done.setText("上报");

		// SFSB must be present in the Intent, since equals is called on it.
		if (SFSB.equals("否")) {
			this.activity_done.setVisibility(View.GONE);
		} else {
			this.activity_done.setVisibility(View.VISIBLE);
		}

		// 设置webview
		initWebView(title_text, htmlurl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String title_text, String htmlurl) {
		this.webview = (WebView) this.findViewById(R.id.contentWebView);
		WebSettings webSettings = webview.getSettings();

		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setJavaScriptEnabled(true);

		// 设置支持对于dom的本地存储
		webSettings.setDomStorageEnabled(true);
		// App cache and database storage are turned on alongside DOM storage, and file access lets
		// the page load file URLs.
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 1、LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
		// 只要本地有，不管是否过期，都去使用
		// 2、LOAD_NO_CACHE，不使用缓存，只从网络获取数据。
		// 总是从网络获取最新的数据
		// 3、LOAD_DEFAULT，根据cache-control决定是否从网络上取数据。
		// 缓存开启的情况下，进入会先读取之前的缓存过的数据显示，再联网查询数据显示
		// 4、LOAD_CACHE_ONLY，只读取本地缓存数据，不联网。
		// 只去使用本地的，不联网
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 用于设置webview是否支持各种屏幕缩放机制，其默认值为false
		webSettings.setSupportZoom(true);
		// 用于设置webview放大、缩小的操作是否使用页面上出现的放大或缩小的按钮，其默认值为false
		webSettings.setBuiltInZoomControls(true);
		// 用于设置在webview中加载页面时，其宽度适应webview的宽度，其默认为false
		webSettings.setUseWideViewPort(true);
		// 设置html布局算法，把html中的内容从上到下单列显示
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置进入后是否为概览模式，表示当前Webview是否显示为概览模式
		webSettings.setLoadWithOverviewMode(true);

		this.webview.setWebChromeClient(new WebChromeClient());

		// 设置下载请求监听
		this.webview.setDownloadListener(new MyWebViewDownLoadListener());

		// 按back键事件，不跳到系统浏览器，直接WebView回退
		this.webview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only on key-down and only when history exists; otherwise
				// returning false lets the activity handle Back and close.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (webview.canGoBack()) {
							webview.goBack();
							return true;
						}
					}
				}
				return false;
			}
		});

		WebViewClient webViewClient = new WebViewClient() {

			// 用WebView加载跳转链接不使用默认外部浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation loads in this same WebView, and returning true tells the system
				// it was handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			// 证书校验失败时不加载页面
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				handler.cancel();
			}
		};
		this.webview.setWebViewClient(webViewClient);

		// htmlurl comes straight from the Intent and is loaded as given.
		this.webview.loadUrl(htmlurl);
	}

	// 本地浏览器打开下载地址
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// The download URL goes to whichever activity handles ACTION_VIEW for it;
			// startActivity throws if none does.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	/**
	 * Takes a View so it can serve as a click handler. The Intent's type extra is forwarded under
	 * the key TYPE, and this page closes after launching the report screen.
	 */
	public void activityDone(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("NOTICEID", NOTICEID);
		bundle.putString("BFDXBH", BFDXBH);
		bundle.putString("BFDXXM", BFDXXM);
		bundle.putString("BFDXSFZH", BFDXSFZH);
		bundle.putString("TYPE", type);
		// 执行上报页面跳转
		Intent intent = new Intent(this, MdjfInputsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

		// 跳转后直接关闭当前页面
		this.finish();
	}

	/**
	 * 当WebView窗口事件暂停时执行
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView's own processing along with the activity; onResume undoes it.
		this.webview.onPause();
	}

	/**
	 * 当WebView窗口事件继续时执行
	 */
	@Override
	public void onResume() {
		super.onResume();
		this.webview.onResume();
	}

	/**
	 * 当WebView窗口事件关闭时执行
	 */
	@Override
	public void finish() {
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
		// The decor view's children are removed before the WebView is destroyed, so it is detached
		// from the window first; the null check covers finish running before initWebView assigned
		// it.
		if (webview != null) {
			webview.destroy();
		}
		super.finish();
	}

	/**
	 * 返回按钮回调事件
	 * 
	 * @param view
	 */
	public void activityBack(View view) {
		this.finish();
	}
}
