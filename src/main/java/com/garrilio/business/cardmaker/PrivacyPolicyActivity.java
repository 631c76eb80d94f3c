package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {
    protected WebView webView;

    /**
     * Static; dismissed and cleared when this screen is destroyed.
     */
    private static Dialog loading_dialog;
    private static TextView loading_dialog_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.loadUrl("http://policy.example/apps/privacy_policy.html");
    }

    /**
     * Each page start dismisses the dialog of the previous start and builds a new one, so a
     * redirect leaves only the latest dialog, which the page's finish dismisses.
     */
    public void LoadingDialog(String message) {
        DismissLoadingDialog();
        loading_dialog = new Dialog(this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);
        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        Typeface typeface = Typeface.createFromAsset(getAssets(), GarriLioHelper.roboto_font_path);
        loading_dialog_message.setTypeface(typeface);
        loading_dialog_message.setText(message);
        loading_dialog.show();
    }

    private void ShowLoadingDialog(String message) {
        LoadingDialog(message);
    }

    private static void DismissLoadingDialog() {
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, redirects included, opens inside this WebView instead of an external
            // browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Called again for each redirect or link, each time replacing the dialog.
            ShowLoadingDialog("Fetching Privacy & Policy");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DismissLoadingDialog();
        }
    }


    @Override
    protected void onDestroy() {
        // A page still loading leaves its dialog open; it goes with this screen.
        DismissLoadingDialog();
        loading_dialog = null;
        loading_dialog_message = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes straight away, so Back never moves through the WebView history.
        BackScreen();
    }

    void BackScreen() {
        finish();
    }
}
