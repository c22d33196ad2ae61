/*
 * Builds and configures a dialog entirely inside the constructor, leaving subclasses to supply
 * content and tune behaviour through overridable hooks. The constructor asks getIsFullScreenDialog
 * whether to stretch the window to the screen or take its width from getDesireDialogSize. It then
 * inflates content through getLayoutView, applies the cancel rules from clickBackgroundDismiss and
 * allowBackPress, and sets immersive system UI flags. show and dismiss forward to the wrapped
 * dialog, and setOnDismissListener bridges the platform dismiss event to OnDismissListener.
 */
package com.lorlatra.common.baseview.basealert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorlatra.common.baseview.R;

import java.lang.ref.WeakReference;

public abstract class BaseAlert {

    private OnDismissListener onDismissListener;

    /**
     * Only a weak reference, so getContext returns null once the activity has been collected.
     */
    protected WeakReference<Activity> mContext;
    public BaseFullPageDialog mAlertDialogue;

    /**
     * 对话框大小对象
     */
    public static final class Size {

        private final int mWidth;
        private final int mHeight;

        public Size(int mWidth, int mHeight) {
            this.mWidth = mWidth;
            this.mHeight = mHeight;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    public BaseAlert(Activity ctx) {

        mContext = new WeakReference<>(ctx);
        mAlertDialogue = new BaseFullPageDialog(ctx);

        Window window = mAlertDialogue.getWindow();
        // Must be requested before setContentView below, as the platform requires.
        mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        boolean fullScreen = getIsFullScreenDialog();
        if (fullScreen) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // From Lollipop on, the status bar is made transparent and the window is flagged full
            // screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(0x80000000);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // From Android P on, content may extend into the display cutout along the short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // BaseFullPageDialog clears window animations once the window gains focus, so this
            // style mainly shapes the entry.
            window.setWindowAnimations(R.style.DBTPageNoQuitAnimation);
        } else {
            // When getIsFullScreenDialog returns false, getDesireDialogSize must return a non-null
            // Size, and only its width is used.
            lp.width = getDesireDialogSize().getWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(lp);

        // The subclass hook runs while this constructor is still executing, so fields a subclass
        // assigns in its own constructor are not yet set here.
        View contentView = getLayoutView(ctx);

        //设置布局
        mAlertDialogue.setContentView(contentView);
        // Both hooks default to false, so by default neither an outside touch nor the back key
        // closes the dialog and dismiss must be called.
        mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialogue.setCancelable(allowBackPress());

        mAlertDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Applied in both modes, so a sized dialog also hides the status and navigation bars.
        fullScreenImmersive(window.getDecorView());
    }

    /**
     * 沉浸式全屏
     */
    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    protected abstract Size getDesireDialogSize();


    protected View getLayoutView(Context context) {
        return onCreateContentView(context);
    }


    /**
     * 设置布局显示，子类需要实现该方法
     */
    public abstract View onCreateContentView(Context context);

    /**
     * Dismiss的时候，调用该方法，来终止全部
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * 设置dismiss监听
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // Each call replaces the stored listener and installs a fresh platform listener that reads
        // the field at dismiss time.
        this.onDismissListener = onDismissListener;
        mAlertDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                BaseAlert.this.onDismissListener.onDismiss();
            }
        });
    }

    protected Activity getContext() {
        if (mContext != null) {
            return mContext.get();
        }
        return null;
    }

    /**
     * 对话框隐藏
     */
    public void dismiss() {
        if (mAlertDialogue != null) {
            mAlertDialogue.dismiss();
        }
    }

    /**
     * 对话框显示
     */
    public void show() {
        if (mAlertDialogue != null) {
            // Repeated show calls do nothing while the dialog is already visible.
            if (mAlertDialogue != null && !mAlertDialogue.isShowing()) {
                mAlertDialogue.show();
            }
        }
    }

    /**
     * 能否允许返回键被点击
     *
     * @return default false
     */
    protected boolean allowBackPress() {
        return false;
    }

    /**
     * 能否允许背景点击事件
     *
     * @return default false
     */
    protected boolean clickBackgroundDismiss() {
        return false;
    }

    /**
     * 获取对话框的位置
     *
     * @return default Gravity.CENTER
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * window全屏显示
     *
     * @return default True
     */
    protected boolean getIsFullScreenDialog() {
        return true;
    }


}
