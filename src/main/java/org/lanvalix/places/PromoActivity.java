/*
 * Loads the URL from the page-URL extra, as the home ad pager sends it, into a full-screen
 * WebView.
 */
package org.lanvalix.places;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.lanvalix.places.util.PlacesConstants;

/**
 * Shows the promotion page of a tapped ad.
 */
public class PromoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.promo_view);

		WebView webView = (WebView) findViewById(R.id.webView);
		// With a WebViewClient set, links the page follows load in this WebView instead of leaving
		// for a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(PlacesConstants.EXTRA_PAGE_URL));
	}
}
