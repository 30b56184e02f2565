package com.zalredor.drwgh.webview;

import android.os.Bundle;

/**
 * Shows the page at extra htmlurl under the title extra title_text: WebViewNotificationActivity
 * without its 上报 action.
 */
public class WebViewActivity extends WebViewNotificationActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// SFSB "否" hides the report action.
		getIntent().putExtra("SFSB", "否");
		super.onCreate(savedInstanceState);
	}
}
