/*
 * Shows one of three fixed server pages in a WebView, with a matching title, chosen by the "type"
 * extra. Any value other than "2" or "3", including a missing one, shows the terms of use.
 */
package com.app.wavechat.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.wavechat.CommonMethods.Constants;
import com.app.wavechat.R;

/**
 * Description: shows one of the server's pages: type "2" the privacy policy, "3" the FAQ, otherwise
 * the terms of use.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String type = getIntent().getStringExtra("type");
        TextView typeTxt = findViewById(R.id.typeTxt);
        WebView webView = findViewById(R.id.webView);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The extra is compared as a string, so a number passed as an int extra reads as null and
        // falls through to terms of use.
        if ("2".equals(type)) {
            typeTxt.setText("Privacy policy");
            webView.loadUrl(Constants.POLICY);
        } else if ("3".equals(type)) {
            typeTxt.setText("FAQ");
            webView.loadUrl(Constants.FAQ);
        } else {
            typeTxt.setText("Terms of use");
            webView.loadUrl(Constants.TERMSUSE);
        }
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
