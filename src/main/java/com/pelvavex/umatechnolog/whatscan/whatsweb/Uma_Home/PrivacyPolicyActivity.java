/*
 * Shows a policy page in a WebView under a title bar with a back icon, and keeps a progress bar up
 * until the page finishes loading. onCreate wires the views, turns on JavaScript and installs
 * WebClient before calling loadUrl. WebClient then hides the bar, shows load errors as toasts and
 * decides where each link opens. WebClient reads the outer progressBar field, so that field has to
 * be assigned before any page loads.
 */
package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvavex.umatechnolog.whatscan.whatsweb.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    private WebView webView;

    /**
     * The constructor argument is not kept; the callbacks reach the activity through the enclosing
     * instance.
     */
    class WebClient extends WebViewClient {
        WebClient(PrivacyPolicyActivity activity) {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // This runs after every finished load, so once hidden the bar stays gone for later
            // link clicks too.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The WebView's own error text is shown as it is, and the progress bar is not hidden
            // on this path.
            Toast.makeText(PrivacyPolicyActivity.this, description, Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets the WebView load web links itself. Schemes such as mailto: or
            // tel: go to another app instead, and do nothing where no app handles them.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            try {
                PrivacyPolicyActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (ActivityNotFoundException noApp) {
            }
            // True tells the WebView not to load this url itself, whether or not another app took
            // it.
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home_activity_privacy);
        ((TextView) findViewById(R.id.tv_title)).setText("Privacy Policy");
        // The back icon takes the same path as the system back key.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.this.onBackPressed();
            }
        });
        this.webView = findViewById(R.id.webViewPrivacy);
        this.progressBar = findViewById(R.id.progressBarPrivacy);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebViewClient(new WebClient(this));
        // The client is set before this call so that its callbacks also see the first load.
        this.webView.loadUrl("https://policy.example/privacy_policy.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // On the home item, back handling runs and super's result is still returned.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
