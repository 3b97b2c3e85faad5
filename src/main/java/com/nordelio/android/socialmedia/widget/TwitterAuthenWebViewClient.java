/*
 * WebView client that blocks navigation to any URL containing the OAuth callback URL by returning
 * true; all other URLs load in the WebView as usual.
 */
package com.nordelio.android.socialmedia.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordelio.android.socialmedia.Const;

public class TwitterAuthenWebViewClient extends WebViewClient{
	@Override  
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains(Const.CALLBACK_URL)) {
            return true;
        }
        return false;
    }
}
