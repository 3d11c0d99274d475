/*
 * Loads the page whose URL arrives in the "link" intent extra into a WebView with JavaScript
 * enabled, keeps any followed links in that same view, and closes when the close menu item is
 * picked.
 */
package com.quanotec.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotec.R;

public class ViewPlans extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_plans_layout);

        Intent intent = getIntent();
        // This is null if the extra is absent, and the value goes straight to loadUrl.
        String link_plans = intent.getStringExtra("link");

        WebView webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyBrowser());

        webView.loadUrl(link_plans);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_close) {
           this.finish();
        }
        // Returns true for every item, not only the close item.
        return true;
    }

    // keeps navigation inside this WebView
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true tells the WebView that the app has handled
            // the request, so the page opens in this view and no other app is asked to open it.
            view.loadUrl(url);
            return true;
        }
    }
}
