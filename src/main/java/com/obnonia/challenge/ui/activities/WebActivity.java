/*
 * Displays a web page whose URL arrives in the launching intent under DOCUMENT_URL, loading it
 * into the activity's WebView.
 */
package com.obnonia.challenge.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.obnonia.challenge.R;

public class WebActivity extends BaseNavigationActivity {

    public static final String DOCUMENT_URL = "document_url";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_webview_termsandconditions);
        webView = (WebView) findViewById(R.id.webView_terms_and_cond);
        // The intent must carry extras, because getExtras returns null when it has none.
        String url = (String)getIntent().getExtras().get(DOCUMENT_URL);
        webView.loadUrl(url);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }







}
