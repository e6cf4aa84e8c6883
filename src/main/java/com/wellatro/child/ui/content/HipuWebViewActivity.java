/*
 * Fills the screen with a WebView and loads the address from the "url" extra once, on creation.
 */
package com.wellatro.child.ui.content;

import android.os.Bundle;
import android.webkit.WebView;

import com.wellatro.child.ui.HipuBaseActivity;

/** Shows a web page: the extra "url". */
public class HipuWebViewActivity extends HipuBaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
