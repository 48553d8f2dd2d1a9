/*
 * Shows the consent dialog for the user agreement and privacy policy and reports the user's
 * choice. The constructor stores both URLs and the listener, then builds a main page in
 * contentLayout with tip texts, two clickable link labels and refuse/accept buttons. Tapping a
 * label hides that page, shows the inherited back arrow and loads the URL into a single lazily
 * created WebView inside contentContainer; the arrow undoes this through showMainPage. Every click
 * arrives in onClick and is routed by view id: 0–3 are assigned in initLayout, and 1000 comes from
 * the base close arrow.
 */
package com.s.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.language.LanguageManager;

public class ProtocolDialog extends BaseDialogView implements View.OnClickListener {

    private String agreementUrl;
    private String privacyUrl;
    private TextView agreementView;
    private TextView privacyView;
    private Button refuseButton;
    private Button acceptButton;
    private WebView webView;

    /**
     * Receives false on refuse, with the dialog left open, and true on accept, after the dialog is
     * dismissed.
     */
    private ProtocolResultListener resultListener;

    public ProtocolDialog(Context context, String agreementUrl, String privacyUrl, ProtocolResultListener resultListener) {
        super(context);
        this.mContext = context;
        this.agreementUrl = agreementUrl;
        this.privacyUrl = privacyUrl;
        this.resultListener = resultListener;
        // initLayout is called here rather than in the base constructor, so the URL and listener
        // fields are already set when the views are built.
        initLayout( LanguageManager.getInstance().getString("protocol_privacy_title"));
    }

    /**
     * 处理返回按钮
     */
    private void showMainPage() {
        // Hiding and disabling the arrow means this method can only be reached again after the
        // next showWebPage.
        setViewVisible(closeView, false);
        titleView.setText( LanguageManager.getInstance().getString("protocol_privacy_title"));
        // The WebView is detached here because showWebPage adds it on every call. Without the
        // removal, the next add would throw, since the view would still have a parent.
        webView.setVisibility(GONE);
        contentContainer.removeView(webView);
        // Undoes the INVISIBLE set in showWebPage, which also kept the hidden labels from
        // receiving taps.
        contentLayout.setVisibility(VISIBLE);
        // 恢复标题栏高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        // Adds back the 10 subtracted in showWebPage. The two calls must stay paired, or the bar
        // height drifts with each round trip.
        layoutParams.height += 10;
        titleBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Ids are fixed numbers set in initLayout and in the base class (1000), so any new
        // clickable view needs an id that is not already used.
        switch (v.getId()) {
            case 1000: // 从网页返回主页面
                showMainPage();
                break;
            case 0: // 显示协议WebView页面
                // The label text, with 《 and 》 stripped, becomes the page title; for example, a
                // label 《X》 shows as X.
                showWebPage(agreementView.getText().toString().replace("《", "").replace("》", ""), agreementUrl);
                break;
            case 1: // 显示隐私协议WebView页面
                showWebPage(privacyView.getText().toString().replace("《", "").replace("》", ""), privacyUrl);
                break;
            case 2: // 拒绝
                // Refusing does not dismiss the dialog; what happens next is left to the listener.
                resultListener.ChosenResult(false);
                break;
            case 3: // 同意
                // The dialog is dismissed before the listener is notified, so the listener runs
                // with the dialog already closed.
                dismissDialog();
                resultListener.ChosenResult(true);
                break;
        }
    }

    @Override
    protected void initLayout(String title) {
        super.initLayout(title);
        // 返回按钮默认隐藏
        closeView.setVisibility(GONE);
        closeView.setEnabled(false);
        closeView.setOnClickListener(this);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // The 25 dp top margin pushes the title down while the main page is shown.
        titleParams.topMargin = dpToPx(25);
        titleView.setLayoutParams(titleParams);

        // 协议和隐私
        int gray = Color.rgb(130, 130, 130);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = dpToPx(5);
        tipParams.bottomMargin = dpToPx(15);
        TextView tip2View = new TextView(mContext);
        tip2View.setLayoutParams(tipParams);
        tip2View.setGravity(Gravity.CENTER);
        tip2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tip2View.setTextColor(gray);
        tip2View.setText( LanguageManager.getInstance().getString("protocol_privacy_tip2"));
        tip2View.setTypeface(Typeface.SANS_SERIF);
        contentLayout.addView(tip2View);
        // langParams is shared by both link labels, so a change to it affects both.
        RelativeLayout.LayoutParams langParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        langParams.bottomMargin = dpToPx(10);
        agreementView = new TextView(mContext);
        agreementView.setLayoutParams(langParams);
        agreementView.setId(0);
        agreementView.setText( LanguageManager.getInstance().getString("user_protocol"));
        agreementView.setTextColor(mainColor);
        agreementView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        agreementView.setGravity(Gravity.CENTER);
        agreementView.setOnClickListener(this);
        agreementView.setTypeface(Typeface.SERIF);
        contentLayout.addView(agreementView);
        privacyView = new TextView(mContext);
        privacyView.setLayoutParams(langParams);
        privacyView.setId(1);
        privacyView.setText( LanguageManager.getInstance().getString("privacy"));
        privacyView.setTextColor(mainColor);
        privacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        privacyView.setGravity(Gravity.CENTER);
        privacyView.setOnClickListener(this);
        privacyView.setTypeface(Typeface.SERIF);
        contentLayout.addView(privacyView);
        RelativeLayout.LayoutParams tip1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tip1Params.bottomMargin = dpToPx(10);
        TextView tip1View = new TextView(mContext);
        tip1View.setLayoutParams(tip1Params);
        tip1View.setGravity(Gravity.CENTER);
        tip1View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tip1View.setTextColor(gray);
        tip1View.setText( LanguageManager.getInstance().getString("protocol_privacy_tip1"));
        tip1View.setTypeface(Typeface.SANS_SERIF);
        contentLayout.addView(tip1View);

        // 接受拒绝容器
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dpToPx(240),
                dpToPx(38));
        linearParams.gravity = Gravity.CENTER;
        LinearLayout wrapLayout = new LinearLayout(mContext);
        wrapLayout.setLayoutParams(linearParams);
        wrapLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(wrapLayout);
        // 拒绝和接受按钮
        refuseButton = new Button(mContext);
        refuseButton.setId(2);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(dpToPx(110),
                dpToPx(35));
        refuseButton.setLayoutParams(btnParams);
        refuseButton.setText(  LanguageManager.getInstance().getString("refuse"));
        refuseButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        refuseButton.setTextColor(mainColor);
        refuseButton.setOnClickListener(this);
        // White fill with a border in the theme color, in contrast to the accept button's solid
        // fill.
        setRoundedBackground(refuseButton, Color.WHITE, 10, mainColor);
        wrapLayout.addView(refuseButton);
        acceptButton = new Button(mContext);
        acceptButton.setId(3);
        // btnParams is the same object refuseButton uses, so this 20-pixel left margin applies to
        // both buttons.
        btnParams.leftMargin = 20;
        acceptButton.setLayoutParams(btnParams);
        acceptButton.setText( LanguageManager.getInstance().getString("accept"));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        acceptButton.setTextColor(Color.WHITE);
        acceptButton.setTypeface(Typeface.SANS_SERIF);
        setRoundedBackground(acceptButton, mainColor, 10, mainColor);
        acceptButton.setOnClickListener(this);
        wrapLayout.addView(acceptButton);
    }

    /**
     * Ties the enabled state to visibility, so a hidden view also ignores clicks.
     */
    private void setViewVisible(View view, boolean show) {
        view.setEnabled(show);
        if (show) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * 显示WebView对应的协议网页
     *
     * @param title 标题
     * @param url   网页地址
     */
    protected void showWebPage(String title, String url) {
        setViewVisible(closeView, true);
        titleView.setText(title);
        // INVISIBLE keeps contentLayout's measured size, so the container does not collapse under
        // the WebView.
        contentLayout.setVisibility(INVISIBLE);
        // 改变标题栏高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        // The height is reduced by 10 while a page shows; showMainPage restores it.
        layoutParams.height -= 10;
        titleBar.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams containerParams = contentContainer.getLayoutParams();
        // The WebView is built once and reused for both documents; later calls only load a new
        // URL.
        if (webView == null) {
            webView = new WebView(mContext);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(10);
            webView.setBackground(gd);
            webView.setBackgroundColor(Color.RED);
            // Reuses the container's own LayoutParams object: full width, height wrapping the
            // content.
            webView.setLayoutParams(containerParams);
            webView.setBackgroundColor(Color.WHITE);
            WebSettings setting = webView.getSettings();
            setting.setJavaScriptEnabled(true); // 启用js
            setting.setJavaScriptCanOpenWindowsAutomatically(true); // 允许js弹出新窗口
            setting.setUseWideViewPort(true); // 适应网页尺寸
            setting.setLoadWithOverviewMode(true);
            setting.setDomStorageEnabled(true); // 启用DOM存储
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // The cache is cleared once, when the WebView is created, so the documents are fetched
            // fresh.
            webView.clearCache(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 重定向处理
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Shows the WebView again after showMainPage set it GONE. On the first page it
                    // is already visible, but later pages appear only once loading finishes.
                    webView.setVisibility(VISIBLE);
                }
            });
        }
        webView.loadUrl(url);
        // This add must be paired with the removeView in showMainPage.
        contentContainer.addView(webView);
    }

}
