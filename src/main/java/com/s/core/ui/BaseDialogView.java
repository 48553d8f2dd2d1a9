/*
 * Builds the shared frame for the SDK's modal dialogs: a FrameLayout holding a rounded white panel
 * with a title bar, a scrollable content area and a bottom button row. A subclass calls initLayout
 * from its own constructor, calling super first, to create these views and then fill
 * contentLayout, rootLayout or bottomLayout. showDialog then wraps this view in a non-cancelable
 * AlertDialog sized to the screen orientation. The back key is swallowed here, so the dialog is
 * closed from code through dismissDialog. The theme color is read once from SDataCenter into
 * mainColor and reused for titles and buttons.
 */
package com.s.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.s.core.common.SDataCenter;

public class BaseDialogView extends FrameLayout {
    /**
     * Created by the first showDialog call and reused afterwards; it stays null until then, and
     * dismissDialog allows for that.
     */
    protected Dialog dialog;
    public int mainColor; //主题颜色
    protected Context mContext;

    // 布局节点
    protected LinearLayout rootLayout; // 根布局(圆角白色区域,居中)
    protected RelativeLayout titleBar; // 标题栏,子节点是关闭按钮(向左箭头)和标题文字
    protected TextView closeView; // 关闭按钮(向左箭头,居左)
    protected TextView titleView; // 标题文字
    protected RelativeLayout contentContainer; // 主区域，会切换是普通内容还是webview
    protected LinearLayout contentLayout; // 业务内容容器
    protected LinearLayout bottomLayout; // 按钮区域

    /**
     * Pixel height of the display, filled in by initLayout; it is zero until that runs.
     */
    public int screenHeight;

    /**
     * Builds no views, so subclasses can set their own fields first and only then call initLayout,
     * which may read them.
     */
    public BaseDialogView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        // The isShowing check makes a call on a hidden or never-shown dialog a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        // Only the first call builds and sizes the dialog. Later calls just show it again at the
        // size chosen then, so a rotation in between keeps the old size.
        if (dialog == null) {
            ((Activity) mContext).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog = new AlertDialog.Builder(mContext).create();
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();

            int width;
            int height;
            int ori = mContext.getResources().getConfiguration().orientation;
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait takes 95% of the width and 70% of the height, and landscape the
                // reverse. For example, a 1080×1920 portrait screen gives 1026×1344 pixels.
                width = (int) (0.95 * mContext.getResources().getDisplayMetrics().widthPixels);
                height = (int) (0.7 * mContext.getResources().getDisplayMetrics().heightPixels);
            } else {
                width = (int) (0.7 * mContext.getResources().getDisplayMetrics().widthPixels);
                height = (int) (0.95 * mContext.getResources().getDisplayMetrics().heightPixels);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            // The content is attached after show() because AlertDialog installs its own layout
            // when it is first shown, which would replace a view set earlier.
            dialog.setContentView(this, lp);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取dialog的参数集
            // The flag is ORed into the existing attributes so that the other window settings are
            // kept.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;//设置全屏
            dialog.getWindow().setAttributes(params);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets EditText children bring up the soft keyboard,
            // and the next call asks for it to be visible.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            dialog.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //屏蔽后退键
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Consuming every back-key event, both down and up, keeps the dialog open. Together
            // with setCancelable(false), this leaves dismissDialog as the way to close it.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置主题色并初始化布局，子类按需要重写
     *
     * @param title 弹窗标题
     */
    protected void initLayout(String title) {
        // A configured color of 0 counts as unset and falls back to opaque black.
        mainColor = SDataCenter.getInstance().getDialogMainColor() != 0
                ? SDataCenter.getInstance().getDialogMainColor() : Color.BLACK;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Kept in a field for subclasses to use; the width stays local.
        screenHeight = dm.heightPixels;
        // 根布局
        LinearLayout.LayoutParams params;
        int ori = mContext.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // Uses the same fractions as showDialog, so the panel fills the dialog window.
            params = new LinearLayout.LayoutParams((int) (0.95f * screenWidth), (int) (0.7f * screenHeight));
        } else {
            params = new LinearLayout.LayoutParams((int) (0.7f * screenWidth), (int) (0.95f * screenHeight));
        }
        params.gravity = Gravity.CENTER;
        rootLayout = new LinearLayout(mContext);
        rootLayout.setLayoutParams(params);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The radius of 30 is in pixels, because GradientDrawable takes pixel values.
        setRoundedBackground(rootLayout, Color.WHITE, 30);

        // 标题栏
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleBar = new RelativeLayout(mContext);
        titleBar.setLayoutParams(relativeParams);
        rootLayout.addView(titleBar);

        // 标题区域
        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT keeps the title centred in the bar whether or not the close arrow is
        // shown.
        titleBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new TextView(mContext);
        titleView.setLayoutParams(titleBarParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setTextColor(mainColor);
        titleView.setText(title);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.addView(titleView);
        // 关闭按钮(向左箭头)
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dpToPx(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeView = new TextView(mContext);
        closeView.setLayoutParams(closeParams);
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        closeView.setTextColor(Color.rgb(130, 130, 130));
        closeView.setText("<");
        closeView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        closeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The fixed id 1000 lets a subclass route clicks on the arrow through its own onClick
        // switch.
        closeView.setId(1000);
        titleBar.addView(closeView);

        // 处理标准内容滚动
        ScrollView mainView = new ScrollView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, titleBar.getId());
        mainView.setLayoutParams(lp);
        // contentContainer sits between the ScrollView and contentLayout so a subclass can add a
        // sibling view, such as a web page, over the same area.
        contentContainer = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentContainer.setLayoutParams(containerParams);
        contentLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(mainParam);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentContainer.addView(contentLayout);
        mainView.addView(contentContainer);
        rootLayout.addView(mainView);
        // 按钮区域
        bottomLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomLayout.setLayoutParams(bottomParams);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(bottomLayout);
        // 加入到自己布局里
        addView(rootLayout);
    }

    /**
     * 设置具有圆角的背景色
     *
     * @param view   要设置的控件
     * @param color  背景色
     * @param radius 圆角半径
     */
    protected void setRoundedBackground(View view, int color, int radius) {
        // Uses the fill color for the stroke as well, so no distinct border shows.
        setRoundedBackground(view, color, radius, color);
    }

    /**
     * 设置具有圆角的背景色
     *
     * @param view   要设置的控件
     * @param color  背景填充色
     * @param radius 圆角半径
     * @param stroke 边框色
     */
    protected void setRoundedBackground(View view, int color, int radius, int stroke) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(radius);
        // The stroke is 1 pixel wide, regardless of density.
        gd.setStroke(1, stroke);
        view.setBackground(gd);
    }

    protected static int dpToPx(float dp) {
        // Converts with the system display density and truncates the result. At density 1.5, 25 dp
        // gives 37.5, so 37 is returned.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
