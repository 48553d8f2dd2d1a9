/*
 * Collects a real name and an ID number, checks them locally and submits them to the server for
 * real-name verification. The constructor stores the uid and the listener, then builds the inputs
 * and a submit button. The button's handler rejects an empty field, or an ID that fails
 * isValidIdNumber, with a localized toast; otherwise it shows a loading dialog and posts the uid,
 * name and ID. A successful response passes the server's status to the RealNameListener and closes
 * the dialog. A failed or errored request only shows its message and leaves the dialog open for
 * another try.
 */
package com.s.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s.core.common.LoadingDialogHelper;
import com.s.core.common.SLog;
import com.s.core.entity.ApiResponse;
import com.s.core.language.LanguageManager;
import com.s.core.network.HttpRequests;
import com.s.core.network.ResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 实名认证弹窗
 */
public class RealNameDialog extends BaseDialogView {
    EditText nameInput;
    EditText idInput;
    Button certifyButton;
    RealNameListener listener;
    String uid;

    /**
     * Field initializers run before the constructor body, so this handler exists by the time
     * initLayout attaches it. uid and listener are read when the button is clicked, not when the
     * handler is created.
     */
    View.OnClickListener confirmClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String realName = nameInput.getText().toString();
            String idNumber = idInput.getText().toString();
            // The entered name and ID number are personal data and stay out of the log.
            SLog.d("uid=" + uid);
            // The checks run in order (name, ID present, ID format), and the first failure shows
            // its toast and stops.
            if (realName.isEmpty()) {
                Toast.makeText(mContext, LanguageManager.getInstance().getString("empty_real_name")
                        , Toast.LENGTH_SHORT).show();
                return;
            }
            if (idNumber.isEmpty()) {
                Toast.makeText(mContext, LanguageManager.getInstance().getString("empty_id_number")
                        , Toast.LENGTH_SHORT).show();
                return;
            }
            // 校验合法性
            if (!RealNameDialog.this.isValidIdNumber(idNumber)) {
                Toast.makeText(mContext, LanguageManager.getInstance().getString("invalid_id_number")
                        , Toast.LENGTH_SHORT).show();
                return;
            }
            // 提交服务端
            final LoadingDialogHelper loadingDialog = new LoadingDialogHelper(mContext);
            loadingDialog.show(LanguageManager.getInstance().getString("loading"));
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("name", realName);
            params.put("idcard", idNumber);
            // The request goes out through HttpRequests with device info added; the response
            // arrives in exactly one of the two callbacks below.
            HttpRequests.requestWithDeviceInfo(mContext, 2,
                    "idcardadd", params,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            loadingDialog.dismiss();
                            ApiResponse apiResponse = new ApiResponse(response);
                            if (apiResponse.success) {
                                // A response without real_name_status reports "1".
                                String status = apiResponse.data.optString("real_name_status", "1");
                                // listener must be non-null, since it is called without a check.
                                listener.onRealNameStatus(status);
                                // Closed only on success; on a failure response the entered values
                                // stay for correction.
                                dismissDialog();
                            } else {
                                Toast.makeText(mContext, apiResponse.message, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMessage) {
                            loadingDialog.dismiss();
                            Toast.makeText(mContext, errMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    };

    public RealNameDialog(Context context, String uid,RealNameListener listener) {
        super(context);
        this.mContext = context;
        this.uid = uid;
        this.listener = listener;
        initLayout(LanguageManager.getInstance().getString("real_name_certificate"));
    }

    /**
     * Accepts only lengths 15 and 18. A 15-character value passes on length alone, while an
     * 18-character one also needs 17 leading digits and a plausible month and day.
     */
    private boolean isValidIdNumber(String id) {
        if (15 != id.length() && 18 != id.length()) {
            return false;
        }
        if (18 == id.length()) {
            // 前17为纯数字
            if (!isDigitsOnly(id.substring(0, 17))) {
                return false;
            }
            // 校验出生日期中月、日的合理性
            String month = id.substring(10, 12);
            if (Integer.parseInt(month.substring(0, 1)) != 0) {
                if (Integer.parseInt(month) > 12) {
                    return false;
                }
            } else if (Integer.parseInt(month) == 0) {
                return false;
            }
            // Characters 12–13 hold the day, checked the same way: "00" and "32" fail.
            String day = id.substring(12, 14);
            if (Integer.parseInt(day.substring(0, 1)) != 0) {
                if (Integer.parseInt(day) > 31) {
                    return false;
                }
            } else if (Integer.parseInt(day) == 0) {
                return false;
            }
        }
        // The 18th character is not checked here; the input's key listener limits every character
        // to digits or X.
        return true;
    }

    /**
     * 判断是否是纯数字字符串
     */
    public static boolean isDigitsOnly(String id) {
        // The * quantifier also matches an empty string, so "" returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(id).matches();
    }

    @Override
    protected void initLayout(String title) {
        super.initLayout(title);
        // The tips and inputs below are added to rootLayout after super.initLayout, so they follow
        // bottomLayout rather than sitting in the scrolling contentLayout.
        int darkGray = Color.rgb(185, 185, 185);
        // 提示文字
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView tip1View = new TextView(mContext);
        tip1View.setLayoutParams(tipParams);
        tip1View.setGravity(Gravity.CENTER);
        // setTextSize without a unit uses sp.
        tip1View.setTextSize(12);
        tip1View.setTextColor(darkGray);
        tip1View.setText(LanguageManager.getInstance().getString("certification_tip1"));
        rootLayout.addView(tip1View);
        TextView tip2View = new TextView(mContext);
        tip2View.setLayoutParams(tipParams);
        tip2View.setGravity(Gravity.CENTER);
        tip2View.setTextSize(12);
        tip2View.setTextColor(darkGray);
        tip2View.setText(LanguageManager.getInstance().getString("certification_tip2"));
        rootLayout.addView(tip2View);
        // 输入区域容器
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = dpToPx(35);
        linearParams.rightMargin = dpToPx(35);
        LinearLayout wrapLayout = new LinearLayout(mContext);
        wrapLayout.setLayoutParams(linearParams);
        wrapLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(wrapLayout);
        // 输入框
        int lightGray = Color.rgb(242, 242, 242);
        // editParams is shared by both inputs and the button, so all three get the same 38 dp
        // height and top margin.
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(38));
        editParams.topMargin = dpToPx(10);
        nameInput = new EditText(mContext);
        nameInput.setLayoutParams(editParams);
        nameInput.setHint(LanguageManager.getInstance().getString("real_name"));
        nameInput.setHintTextColor(darkGray);
        nameInput.setSingleLine();
        nameInput.setTextSize(16);
        // IME_FLAG_NO_FULLSCREEN stops the keyboard from switching to full-screen extract mode, so
        // the dialog stays visible while typing.
        nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        nameInput.setPadding(20, 10, 10, 10);
        setRoundedBackground(nameInput, lightGray, 5);
        wrapLayout.addView(nameInput);
        idInput = new EditText(mContext);
        idInput.setLayoutParams(editParams);
        idInput.setHint( LanguageManager.getInstance().getString("id_number"));
        idInput.setHintTextColor(darkGray);
        idInput.setSingleLine();
        idInput.setTextSize(16);
        idInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        idInput.setPadding(20, 10, 10, 10);
        // Only digits and X can be typed, and the length filter stops input at 18, the longest
        // length isValidIdNumber accepts.
        idInput.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
        idInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        setRoundedBackground(idInput, lightGray, 5);
        wrapLayout.addView(idInput);
        // 认证按钮
        certifyButton = new Button(mContext);
        certifyButton.setLayoutParams(editParams);
        certifyButton.setBackgroundColor(mainColor);
        certifyButton.setText( LanguageManager.getInstance().getString("certificate_now"));
        certifyButton.setTextSize(16);
        certifyButton.setTextColor(Color.WHITE);
        setRoundedBackground(certifyButton, mainColor, 10);
        // The shared handler runs the validation and submission when the button is clicked.
        certifyButton.setOnClickListener(confirmClickListener);
        wrapLayout.addView(certifyButton);
    }
}
