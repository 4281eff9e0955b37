/*
 * Keeps the embedded web view from following links. Every non-null URL is handed to an external
 * ACTION_VIEW activity, started through the SampleGameActivity's activity field, and returning
 * true stops the WebView from loading it. A null URL falls back to the default handling.
 */
package com.vellafen.tamagotchisp;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class GameWebViewClient extends WebViewClient {
    final SampleGameActivity activity;

    GameWebViewClient(SampleGameActivity parent) {
        this.activity = parent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        if (url != null) {
            // URLをブラウザで表示する
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.activity.startActivity(intent);
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }
}
