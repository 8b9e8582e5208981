package com.zx.tool;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app page: a dialog holding a WebView; links are followed inside it, not in the browser.
 */
public class WebDialog extends Dialog
{
	private WebView m_webView;
	
	public WebDialog(Context context, int theme)
	{
		super(context, theme);
		m_webView = new WebView(context);
		// Without a WebViewClient, a clicked link would open in a browser app and leave the
		// dialog.
		m_webView.setWebViewClient(new WebViewClient());
		setContentView(m_webView);
	}
	
	public void setUrl(String url)
	{
		m_webView.loadUrl(url);
		show();
	}
}
