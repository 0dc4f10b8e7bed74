/*
 * Shows the web page named by the intent's "url" extra in a WebView with JavaScript enabled, after
 * closing the game server connection. A link whose address contains the site's game path is not
 * loaded. The activity routes by login state instead, just as it does on a quit request.
 */
package com.quavevan.app.main;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavevan.android.JamaicanDominoes.R;

public class WebViewActivity extends BaseActivity
{
	private void setupWebView()
	{
		final WebView webView = findViewById( R.id.webView );

		webView.setWebChromeClient( new WebChromeClient() );

		webView.setWebViewClient( new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading( final WebView view, final String url )
			{
				// Returning true stops the WebView from loading the game-path link.
				if( url.contains( "game-site.example/game" ) )
				{
					routeByLoginState();
					return true;
				}

				return false;
			}
		} );

		final WebSettings settings = webView.getSettings();

		settings.setJavaScriptEnabled( true );


		final String url = this.getIntent().getStringExtra( "url" );

		webView.loadUrl( url );
	}

	@Override
	void onCleanup()
	{

	}

	@Override
	int getLayoutId()
	{
		return R.layout.activity_register;
	}

	@Override
	void onLoaded()
	{
		// The game server connection is dropped while the page is shown; routing home connects it
		// again.
		this.mainState.gameManager.close();

		this.setupWebView();
	}

	@Override
	void onQuitRequested()
	{
		this.routeByLoginState();
	}
}
