/*
 * Loads one URL, passed as an intent extra, into a WebView and shows an optional title with an up
 * button in the action bar.
 */
package com.torsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torsafen.R;

/**
 * Class to display single URL
 */
public class WebViewActivity extends AppCompatActivity {

	public static final String WEBVIEW_ACT_URL = "webViewUrl";
	public static final String WEBVIEW_ACT_TITLE = "webViewTitle";
	
	private String mUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_webview);

		String title = null;

		Intent intent = getIntent();
		if (intent != null) {
			mUrl = getIntent().getStringExtra(WEBVIEW_ACT_URL);
			title = getIntent().getStringExtra(WEBVIEW_ACT_TITLE);
		} else {
			finish();
		}

		initializeActionBar(title);

		WebView webView = (WebView) findViewById(R.id.aw_mainview_wv);
		WebSettings webSettings = webView.getSettings();
		// Pages loaded here may run scripts; without this setting they would load with JavaScript
		// off.
		webSettings.setJavaScriptEnabled(true);
		// The extra is handed to loadUrl as given; nothing here checks its form.
		webView.loadUrl(mUrl);
	}

	/**
	 * Shortcut for actionbar
	 * @param title
	 */
	private void initializeActionBar(String title) {
		ActionBar actionbar = getSupportActionBar();
		if (getSupportActionBar() != null) {
			actionbar.setDisplayShowTitleEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
		}
		// A null or empty title leaves the activity's default title in place.
		if (actionbar != null && !TextUtils.isEmpty(title)) {
			actionbar.setTitle(title);
		}
	}
}
