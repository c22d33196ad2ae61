/*
 * Builds and configures a BaseFullPageDialog entirely inside the constructor, asking subclass
 * hooks for full-screen mode, dialog width, content view, outside-touch behavior and back-key
 * behavior. Because Java runs these hooks before the subclass constructor body, they cannot rely
 * on subclass fields set there. The activity is held only weakly. show and dismiss delegate to the
 * dialog, and show ignores a dialog that is already showing.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorlatra.common.privacyv2.R;

import java.lang.ref.WeakReference;

public abstract class BaseAlert {

  /**
   * Weak so the alert does not keep its activity alive; getContext can therefore return null once
   * the activity has been collected.
   */
  protected WeakReference<Activity> mContext;

  private OnDismissListener onDismssListener;
  public BaseFullPageDialog mAlertDialogue;

  public BaseAlert(Activity context) {
    this.mContext = new WeakReference<>(context);
    mAlertDialogue = new BaseFullPageDialog(context);
    Window window = mAlertDialogue.getWindow();
    // Must run before setContentView further down, because Android throws if a window feature is
    // requested after content is added.
    mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
    window.getDecorView().setPadding(0, 0, 0, 0);

    // set display parameters for dialog
    WindowManager.LayoutParams lp = window.getAttributes();
    // In full-screen mode the window fills the screen and extends under the status bar and display
    // cutout. Otherwise only the width from getDesireDialogSize is used, and the height always
    // wraps the content, so Size.getHeight is ignored here.
    if (getIsFullScreenDialog()) {
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
      if (Build.VERSION.SDK_INT >= 21) {
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      if (Build.VERSION.SDK_INT >= 28) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      }
      // This animation plays on entry; BaseFullPageDialog clears it once the window gains focus.
      window.setWindowAnimations(R.style.privacy_dialog_style);
    } else {
      lp.width = getDesireDialogSize().getWidth();
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    // The changes to lp only reach the window once they are written back here.
    window.setAttributes(lp);

    // Calls onCreateContentView on the subclass while the base constructor is still running.
    mAlertDialogue.setContentView(getLayoutView(context));
    // 点击外部是否关闭弹框
    mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());
    // 返回键是否关闭弹框
    mAlertDialogue.setCancelable(allowBackPress());
    // 设置背景样式
    mAlertDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // 沉浸式时候布局可以拉伸到状态栏
    fullScreenImmersive(window.getDecorView());
  }

  private void fullScreenImmersive(View view) {
    if (Build.VERSION.SDK_INT >= 19) {
      // Hides the navigation and status bars and lays content out behind them. The sticky flag
      // lets the bars reappear briefly on a swipe and hide again.
      int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      view.setSystemUiVisibility(uiOptions);
    }
  }

  protected int getGravity() {
    return Gravity.CENTER;
  }

  /**
   * 是否全屏显示弹框
   */
  public abstract boolean getIsFullScreenDialog();

  /**
   * 创建内容区域View
   */
  public abstract View onCreateContentView(Context context);

  protected View getLayoutView(Context context) {
    return onCreateContentView(context);
  }

  public void setOnDismissListener(OnDismissListener onDismssListener) {
    this.onDismssListener = onDismssListener;
    // Replaces any dismiss listener already set on the dialog. The wrapper reads the field when
    // the dialog is dismissed, so the most recently set listener is the one that runs.
    this.mAlertDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        BaseAlert.this.onDismssListener.onDismiss();
      }
    });
  }

  /**
   * With this default and clickBackgroundDismiss both false, the dialog closes only when code
   * calls dismiss, unless a subclass overrides them.
   */
  protected boolean allowBackPress() {
    return false;
  }

  protected Activity getContext() {
    if (mContext != null) {
      return mContext.get();
    }
    return null;
  }

  /**
   * 返回这次要显示的DIALOG的尺寸
   */
  protected abstract BaseAlert.Size getDesireDialogSize();

  protected boolean clickBackgroundDismiss() {
    return false;
  }

  public void dismiss() {
    if (mAlertDialogue != null) {
      mAlertDialogue.dismiss();
    }
  }

  public void show() {
    // Prevents a second show call on a dialog that is already on screen.
    if (mAlertDialogue != null && !mAlertDialogue.isShowing()) {
      mAlertDialogue.show();
    }
  }

  public static final class Size {

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
      this.mWidth = width;
      this.mHeight = height;
    }

    public int getWidth() {
      return this.mWidth;
    }

    public int getHeight() {
      return this.mHeight;
    }
  }

  public interface OnDismissListener {

    void onDismiss();
  }

}
