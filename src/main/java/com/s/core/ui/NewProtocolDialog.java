package com.s.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.language.LanguageManager;

/**
 * The consent dialog with four links: the policy and privacy links of ProtocolDialog, then the
 * child-privacy guide and the third-party sharing list, each opening in the dialog's WebView.
 */
public class NewProtocolDialog extends ProtocolDialog {

    /**
     * The two extra URLs are kept only in the click listeners of their links; ProtocolDialog's
     * constructor runs first, so contentLayout already holds its children when these are inserted.
     */
    public NewProtocolDialog(Context context, String policyUrl, String privacyUrl, String childPrivacyUrl,
                             String thirdShareListUrl, ProtocolResultListener resultListener) {
        super(context, policyUrl, privacyUrl, resultListener);
        // Placed after the two links of ProtocolDialog (tip, agreement, privacy), before its
        // closing tip and buttons.
        contentLayout.addView(createLink("child_privacy", childPrivacyUrl), 3);
        // Index 4 is taken after index 3 is filled, so the sharing link always follows the
        // child-privacy link.
        contentLayout.addView(createLink("third_share_list", thirdShareListUrl), 4);
    }

    private TextView createLink(String textKey, final String url) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dpToPx(10);
        final TextView link = new TextView(mContext);
        link.setLayoutParams(params);
        link.setText(LanguageManager.getInstance().getString(textKey));
        link.setTextColor(mainColor);
        link.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        link.setGravity(Gravity.CENTER);
        link.setTypeface(Typeface.SERIF);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page title is the link text without the 《 》 marks, so the link "《隐私政策》"
                // opens a page titled "隐私政策".
                showWebPage(link.getText().toString().replace("《", "").replace("》", ""), url);
            }
        });
        return link;
    }
}
