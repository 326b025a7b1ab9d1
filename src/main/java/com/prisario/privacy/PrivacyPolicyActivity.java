/*
 * Builds its whole screen in code from a PolicyBuilder handed over through a static field: a
 * vertical layout holding a toolbar and a WebView that fills the rest. open stores the builder and
 * starts the activity. onCreate reads the builder back, or uses a default builder when none is
 * stored, as in a fresh process. Back first steps through the WebView's history before leaving,
 * and the WebView is destroyed along with the activity.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import policy.PolicyBuilder;

/**
 * Shows the privacy policy or the terms of service: the bundled asset file when the app has it,
 * else the document's web address, in the Chinese variant for a Chinese locale.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    /** The builder of the screen being opened; a Drawable cannot travel in the intent. */
    private static PolicyBuilder pendingPolicy;

    /**
     * Kept so that back presses and onDestroy can reach the page; it stays null until onCreate
     * builds it.
     */
    private WebView webView;

    public static void open(Activity activity, PolicyBuilder policy) {
        // Must be set before the activity starts, because onCreate reads it; the field is never
        // cleared here, so it holds the builder until the next open call.
        pendingPolicy = policy;
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PolicyBuilder policy = pendingPolicy != null ? pendingPolicy : new PolicyBuilder();
        // Compares only the language code, so any Chinese region, such as zh-TW, counts as
        // Chinese.
        boolean chinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        // A header drawable, when given, fills the whole screen's background; the plain background
        // colour is used only when there is none.
        if (policy.getHeaderDrawable() != null) {
            root.setBackground(policy.getHeaderDrawable());
        } else {
            root.setBackgroundColor(policy.getBackgroundColor());
        }

        Toolbar toolbar = new Toolbar(this);
        if (policy.getToolbarBackground() != null) {
            toolbar.setBackground(policy.getToolbarBackground());
        }
        // mutate gives this icon its own drawable state, so the colour filter does not tint other
        // users of the same resource.
        Drawable back = ContextCompat.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        if (back != null) {
            back = back.mutate();
            back.setColorFilter(policy.getSecondaryColor(), PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(back);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (policy.isShowTitle()) {
            toolbar.setTitle(policy.getTitle());
        }
        toolbar.setTitleTextColor(policy.getTextColor());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.setBackgroundColor(policy.getBackgroundColor());
        // A height of 0 with weight 1 makes the WebView take all the height the toolbar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        setContentView(root);

        // The light-status-bar flag exists from API 23. It is set for a light theme and cleared
        // otherwise, and all other flags are kept.
        if (Build.VERSION.SDK_INT >= 23) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(policy.isLightTheme()
                    ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        String fileName = policy.getFileName(chinese);
        // The bundled asset wins when it exists and the web address is the fallback; with neither,
        // the page stays blank.
        if (fileName != null && hasAsset(fileName)) {
            webView.loadUrl("file:///android_asset/" + fileName);
        } else if (policy.getUrl(chinese) != null) {
            webView.loadUrl(policy.getUrl(chinese));
        }
    }

    private boolean hasAsset(String fileName) {
        // Opening the asset serves as the existence test, and try-with-resources closes the stream
        // at once.
        try (InputStream ignored = getAssets().open(fileName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages the WebView has visited before it closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
