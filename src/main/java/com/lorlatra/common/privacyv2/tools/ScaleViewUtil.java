/*
 * Multiplies a view's text size, padding, fixed width and height, and margins by one scale factor,
 * writing the new values back in place. The three variants differ only in which margin types they
 * touch: LinearLayout only; LinearLayout plus RelativeLayout when asked; or LinearLayout,
 * RelativeLayout and FrameLayout. Margins of any other parameter type stay unchanged. Every new
 * pixel value is cast to int, which truncates, so scaling down and back up need not restore the
 * original sizes.
 */
package com.lorlatra.common.privacyv2.tools;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScaleViewUtil {

  /**
   * 对view进行缩放处理，也支持group内的多个view。但不对view的background进行缩放
   */
  public static void scaleViewsMarginFontsizePaddingWidth(float scale, View... views) {
    // An empty argument list does nothing. Views are handled one at a time and children of a
    // ViewGroup are not visited, so every view to be scaled must be passed explicitly.
    for (View view : views) {
      scaleViewMarginFontsizePaddingWidth(scale, view);
    }
  }

  /**
   * The view must already have layout parameters, meaning it has been inflated into or added to a
   * parent, because the parameters are read and changed without a null check.
   */
  public static void scaleViewMarginFontsizePaddingWidth(float scale, View view) {
    if (view instanceof TextView) {
      TextView textView = (TextView) view;
      // getTextSize is in pixels, so the new size is set in pixels too; for example, 16sp at
      // density 3 is 48px, and a scale of 0.5 makes it 24px.
      float textSize = textView.getTextSize();
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
    }
    // The cast truncates toward zero, for example padding 15 at scale 0.5 becomes 7, and scaling
    // it by 2 again gives 14.
    view.setPadding((int) (view.getPaddingLeft() * scale),
        (int) (view.getPaddingTop() * scale),
        (int) (view.getPaddingRight() * scale),
        (int) (view.getPaddingBottom() * scale));
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and they must be skipped. Scaling them would
    // change their meaning: -1 at scale 2 would become -2 and turn match-parent into wrap-content.
    if (layoutParams.width != -1 && layoutParams.width != -2) {
      layoutParams.width = (int) (layoutParams.width * scale);
    }
    if (layoutParams.height != -1 && layoutParams.height != -2) {
      layoutParams.height = (int) (layoutParams.height * scale);
    }
    // only LinearLayout margins are scaled here
    if (layoutParams instanceof LinearLayout.LayoutParams) {
      LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
      layoutParams1.topMargin = (int) (layoutParams1.topMargin * scale);
      layoutParams1.bottomMargin = (int) (layoutParams1.bottomMargin * scale);
      layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * scale);
      layoutParams1.rightMargin = (int) (layoutParams1.rightMargin * scale);
    }

    // Reassigning the same parameters object makes the view request a new layout, so the changed
    // fields take effect on the next pass.
    view.setLayoutParams(layoutParams);
  }

  /**
   * 在上一个方法的基础上，还要缩放view的RelativeLayout.LayoutParams
   *
   * @param includeRelative 是否包含对于RelativeLayout.LayoutParams属性的处理
   */
  public static void scaleViewMarginFontsizePaddingWidth(float scale, View view,
      boolean includeRelative) {
    if (view instanceof TextView) {
      TextView textView = (TextView) view;
      float textSize = textView.getTextSize();
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
    }
    view.setPadding((int) (view.getPaddingLeft() * scale),
        (int) (view.getPaddingTop() * scale),
        (int) (view.getPaddingRight() * scale),
        (int) (view.getPaddingBottom() * scale));
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams.width != -1 && layoutParams.width != -2) {
      layoutParams.width = (int) (layoutParams.width * scale);
    }
    if (layoutParams.height != -1 && layoutParams.height != -2) {
      layoutParams.height = (int) (layoutParams.height * scale);
    }
    if (layoutParams instanceof LinearLayout.LayoutParams) {
      LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
      layoutParams1.topMargin = (int) (layoutParams1.topMargin * scale);
      layoutParams1.bottomMargin = (int) (layoutParams1.bottomMargin * scale);
      layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * scale);
      layoutParams1.rightMargin = (int) (layoutParams1.rightMargin * scale);
    }
    // Both conditions must hold. With includeRelative false, this overload does the same work as
    // the two-argument version.
    if (includeRelative && layoutParams instanceof RelativeLayout.LayoutParams) {
      RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
      layoutParams1.topMargin = (int) (layoutParams1.topMargin * scale);
      layoutParams1.bottomMargin = (int) (layoutParams1.bottomMargin * scale);
      layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * scale);
      layoutParams1.rightMargin = (int) (layoutParams1.rightMargin * scale);
    }
    view.setLayoutParams(layoutParams);
  }

  /**
   * 在上一个方法的基础上，要处理所有类型的layoutParams
   */
  public static void scaleViewsMarginFontsizePaddingWidthAll(float scale, View... views) {
    // Same per-view loop as the first variant, but each view also has RelativeLayout and
    // FrameLayout margins scaled.
    for (View view : views) {
      scaleViewMarginFontsizePaddingWidthAll(scale, view);
    }
  }

  /**
   * Same steps and the same precondition as the two-argument method, with margins scaled for all
   * three layout parameter types.
   */
  public static void scaleViewMarginFontsizePaddingWidthAll(float scale, View view) {
    if (view instanceof TextView) {
      TextView textView = (TextView) view;
      float textSize = textView.getTextSize();
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
    }
    view.setPadding((int) (view.getPaddingLeft() * scale),
        (int) (view.getPaddingTop() * scale),
        (int) (view.getPaddingRight() * scale),
        (int) (view.getPaddingBottom() * scale));
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams.width != -1 && layoutParams.width != -2) {
      layoutParams.width = (int) (layoutParams.width * scale);
    }
    if (layoutParams.height != -1 && layoutParams.height != -2) {
      layoutParams.height = (int) (layoutParams.height * scale);
    }
    // These three classes are separate subclasses of MarginLayoutParams, so at most one of the
    // following branches matches and no margin is scaled twice.
    if (layoutParams instanceof LinearLayout.LayoutParams) {
      LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
      layoutParams1.topMargin = (int) (layoutParams1.topMargin * scale);
      layoutParams1.bottomMargin = (int) (layoutParams1.bottomMargin * scale);
      layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * scale);
      layoutParams1.rightMargin = (int) (layoutParams1.rightMargin * scale);
    }
    if (layoutParams instanceof RelativeLayout.LayoutParams) {
      RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
      layoutParams1.topMargin = (int) (layoutParams1.topMargin * scale);
      layoutParams1.bottomMargin = (int) (layoutParams1.bottomMargin * scale);
      layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * scale);
      layoutParams1.rightMargin = (int) (layoutParams1.rightMargin * scale);
    }
    if (layoutParams instanceof FrameLayout.LayoutParams) {
      FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) layoutParams;
      layoutParams1.topMargin = (int) (layoutParams1.topMargin * scale);
      layoutParams1.bottomMargin = (int) (layoutParams1.bottomMargin * scale);
      layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * scale);
      layoutParams1.rightMargin = (int) (layoutParams1.rightMargin * scale);
    }
    // Reassigning the parameters makes the view request a layout, so the new size and margins are
    // applied.
    view.setLayoutParams(layoutParams);
  }

}
