package com.ss.android.newmedia.activity.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The browser's web page: a WebView that loads the "bundle_url" argument, sending the "referer"
 * argument as the Referer header, and follows links in place. Hosted in an activity, a page that
 * closes its window closes the activity.
 */
public class BrowserCallback extends Fragment {
    /**
     * Set in onCreateView and nulled in onDestroyView. isViewValid and loadUrl rely on null
     * meaning there is no view.
     */
    private WebView webView;
    private boolean hostedInActivity;

    /**
     * Call this before the page closes its window. The default false leaves the host open.
     */
    public void setHostedInActivity(boolean hostedInActivity) {
        this.hostedInActivity = hostedInActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                // getActivity() is null once the fragment is detached. A fragment that is not
                // hosted in an activity leaves its host open.
                if (hostedInActivity && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        Bundle args = getArguments();
        String url = args != null ? args.getString("bundle_url") : null;
        // Without a url nothing loads and the view stays blank. An empty referer sends no header.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> headers = new HashMap<String, String>();
            String referer = args.getString("referer");
            if (!TextUtils.isEmpty(referer)) {
                headers.put("Referer", referer);
            }
            webView.loadUrl(url, headers);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After destroy the WebView is unusable. Nulling it makes isViewValid false and loadUrl a
        // no-op.
        webView.destroy();
        webView = null;
    }

    /**
     * True between onCreateView and onDestroyView.
     */
    public boolean isViewValid() {
        return webView != null;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Ignored while there is no view.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
