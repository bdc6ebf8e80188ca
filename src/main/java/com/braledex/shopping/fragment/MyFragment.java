/*
 * Shows one web page in a WebView that fills the fragment, with JavaScript on.
 */
package com.braledex.shopping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * One news channel page: shows the channel's web page that setArgument gave it.
 */
public class MyFragment extends Fragment {
    /**
     * Held only in this field, not in the fragment's arguments, so setArgument must be called on
     * this instance before its view is created.
     */
    private String url;

    public void setArgument(String url) {
        this.url = url;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Each call builds a new WebView and loads the URL again, so a recreated view starts from
        // that URL.
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }
}
