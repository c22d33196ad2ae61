/*
 * Builds a full-screen dialog page on top of CustomAlert, with a portrait or a landscape layout
 * chosen by getMainLayoutId through isPortrait. onCreateContentView looks up the page's child
 * views into protected fields and wires the confirm and cancel buttons to bindingClickWithView. It
 * then calls resetContentViewSize and layoutAfterScaleFactor, which scale fonts, padding, margins
 * and fixed sizes to the screen and store the scale in a static that every page shares. A click
 * passes the view id and an action code to the listener, and the page dismisses only when the
 * listener returns true. Back press and background taps are both decided by isAllowBackPress.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacyv1.ui.CustomBPUtils;
import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.tools.ScaleViewUtil;

public class CustomBasePage extends CustomAlert {

    /**
     * Action codes passed as the tag to mItemClick.itemClick; only CONFIRM and REFUSE are sent by
     * this class. These are public and not final, so any code can reassign them.
     */
    public static int CLICK_ACTION_PRIVACY = 1000;
    public static int CLICK_ACTION_LICENSE = 1001;
    public static int CLICK_ACTION_CONFIRM = 1002;
    public static int CLICK_ACTION_REFUSE = 1003;
    public static int CLICK_ACTION_QUIT = 1004;


    public CustomBasePage(Context context, ItemClickListener listener) {
        super(context, listener);
        // titleTV is assigned only in onCreateContentView, so this relies on the superclass
        // constructor having built the content view already. Any scaling of the title's margin
        // done there is then replaced by this fixed 10dp.
        if (!isPortrait()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleTV.getLayoutParams();
            params.bottomMargin = dip2px(getContext(), 10);
            titleTV.setLayoutParams(params);
        }
    }

    /**
     * Single switch for both allowBackPress and clickBackgroundDismiss; it is false here, so a
     * subclass must override it to let the user leave without a button.
     */
    protected boolean isAllowBackPress() {
        return false;
    }

    @Override
    protected boolean allowBackPress() {
        return isAllowBackPress();
    }

    @Override
    protected boolean clickBackgroundDismiss() {
        return isAllowBackPress();
    }

    /**
     * The base returns false for every request code; subclasses override it.
     */
    public boolean doExtraThing(int requestCode, Object object) {
        return false;
    }

    /**
     * Static, so it is shared by all pages. It holds 1 until the first layoutAfterScaleFactor call
     * and is written only after afterLayoutScaleFactor returns, so getScaleFactor inside that
     * method still gives the previous page's value.
     */
    private static float scaleFactor = 1;

    protected FrameLayout contentView;
    protected RelativeLayout fatherView;
    protected FrameLayout contentFrameView;
    protected TextView titleTV;
    protected TextView subTitleTV;
    protected Button confirmBtn;
    protected Button cancelBtn;
    protected View spaceView;
    protected TextView countDownTv;
    protected ImageView shiLingArea;
    protected TextView bottomTips;
    protected ImageView imageView;
    protected FrameLayout topFrameView;

    protected LinearLayout metaArea;
    protected TextView banhao_desc_item1;
    protected TextView banhao_desc_item2;
    protected TextView banhao_desc_item3;
    protected TextView banhao_desc_item4;
    protected TextView banhao_desc_item5;
    protected TextView banhao_desc_item6;


    protected LinearLayout banhaoArea;
    protected LinearLayout banhaoArea2;
    protected LinearLayout banhaoArea3;




    protected LinearLayout banhaoArea_landscape;
    protected LinearLayout banhaoArea_landscape2;





    /**
     * Read by enableConfirmBtn and by CustomImageView; it must be a string that Color.parseColor
     * accepts, or enabling the button throws.
     */
    public static String currentThemeColor = "#734fff";

    @Override
    public View onCreateContentView(Context context) {
        View view = super.onCreateContentView(context);
        contentView = (FrameLayout) view.findViewById(R.id.contentV);
        fatherView = (RelativeLayout) view.findViewById(R.id.fatherView);
        contentFrameView = (FrameLayout) view.findViewById(R.id.contentFrameView);


        // The title is searched under fatherView rather than contentView, as are shiLingArea, the
        // meta area and the area rows.
        titleTV = (TextView) fatherView.findViewById(R.id.title);


        subTitleTV = (TextView) contentView.findViewById(R.id.subTitle);
        confirmBtn = (Button) contentView.findViewById(R.id.confirmBtn);
        cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
        spaceView = contentView.findViewById(R.id.space_view);
        countDownTv = (TextView) contentView.findViewById(R.id.count_down_tv);
        topFrameView = (FrameLayout) contentView.findViewById(R.id.topFrameView);

        shiLingArea = (ImageView) fatherView.findViewById(R.id.shilingArea);
        bottomTips = (TextView) contentView.findViewById(R.id.bottomTips);
        imageView = (ImageView) contentView.findViewById(R.id.imageV);


        metaArea = (LinearLayout) fatherView.findViewById(R.id.banhao_meta_area);
        // The six item views are searched inside metaArea, so the layout must contain
        // banhao_meta_area or these lookups throw.
        banhao_desc_item1 = (TextView) metaArea.findViewById(R.id.bottomTips_banhao_1);
        banhao_desc_item2 = (TextView) metaArea.findViewById(R.id.bottomTips_banhao_2);
        banhao_desc_item3 = (TextView) metaArea.findViewById(R.id.bottomTips_banhao_3);
        banhao_desc_item4 = (TextView) metaArea.findViewById(R.id.bottomTips_banhao_4);
        banhao_desc_item5 = (TextView) metaArea.findViewById(R.id.bottomTips_banhao_5);
        banhao_desc_item6 = (TextView) metaArea.findViewById(R.id.bottomTips_banhao_6);


        banhaoArea = (LinearLayout) fatherView.findViewById(R.id.banhao_area);
        banhaoArea2 = (LinearLayout) fatherView.findViewById(R.id.banhao_area2);

        // banhaoArea3 is looked up only in portrait and stays null in landscape, so subclasses
        // must check it before use.
        if (isPortrait()) {
            banhaoArea3 = (LinearLayout) fatherView.findViewById(R.id.banhao_area3);
        }



        // Each button sends its own action code; whether the page closes depends on the listener's
        // return value in bindingClickWithView.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v, CLICK_ACTION_CONFIRM);
            }
        });
        CustomBPUtils.addPressedAnimator(getContext(), confirmBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v, CLICK_ACTION_REFUSE);
            }
        });
        CustomBPUtils.addPressedAnimator(getContext(), cancelBtn);


        // resetContentViewSize runs before scaling, so any sizes a subclass sets there are then
        // scaled as well.
        resetContentViewSize();
        layoutAfterScaleFactor(view);
        return view;
    }

    protected void resetContentViewSize() {
    }

    /**
     * Recolours the confirm button's background grey. The background must be a GradientDrawable,
     * or the cast throws. Only the colour changes; the click listener stays active.
     */
    protected void disableConfirmBtn() {
        GradientDrawable disableColor = (GradientDrawable) confirmBtn.getBackground();

        disableColor.setColor(Color.parseColor("#a1a1a1"));
    }

    /**
     * Restores the theme colour, so a change to currentThemeColor shows the next time this runs.
     */
    protected void enableConfirmBtn() {
        GradientDrawable disableColor = (GradientDrawable) confirmBtn.getBackground();
        disableColor.setColor(Color.parseColor(currentThemeColor));
    }

    protected float getScaleFactor() {
        return scaleFactor;
    }

    private BaseAlert.Size size;

    @Override
    protected BaseAlert.Size getDesireDialogSize() {
        return null;
    }

    /**
     * Portrait scales by the dp width, landscape by the dp height, each capped at 500dp. Example:
     * 1080px at density 3 is 360dp, giving 360 / 411 × 0.895 ≈ 0.784; a 600dp-wide screen is
     * capped to 500, giving about 1.089. A landscape phone 360dp tall gets 360 / 411 ≈ 0.876.
     */
    protected void layoutAfterScaleFactor(View view) {
        if (isPortrait()) {// 宽小值为标准

            int screenWidth = getScreenDPWidth(getContext());// 比如1080 => 360， 1440 => 360
            int screenHeigh = getScreenDPHeight(getContext());
            if (screenWidth > 500) {
                screenWidth = 500;
            }
            float scale = (float) (screenWidth * 1.0 / 411 * 0.895);
            afterLayoutScaleFactor(scale, view);
            scaleFactor = scale;
        } else {  // 高小值
            int screenHeigh = getScreenDPHeight(getContext());
            if (screenHeigh > 500) {
                screenHeigh = 500;
            }
            float scale = (float) (screenHeigh * 1.0 / 411);
            afterLayoutScaleFactor(scale, view);
            scaleFactor = scale;
        }

    }


    /**
     * Applies the scale once while the page is created; the shown scaling multiplies current
     * values, so running it again on the same views would compound the scale.
     */
    protected void afterLayoutScaleFactor(float scale, View view) {

        LinearLayout topL = (LinearLayout) view.findViewById(R.id.contentV_L);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageV);
        LinearLayout titleLL = (LinearLayout) view.findViewById(R.id.titleLL);
        LinearLayout bottomL = (LinearLayout) view.findViewById(R.id.bottom_l);


        if (isPortrait()) {


        } else {


            // The two landscape area fields are assigned only here in landscape and remain null in
            // portrait.
            banhaoArea_landscape2 = (LinearLayout) fatherView.findViewById(R.id.banhao_area_landscape2);
            banhaoArea_landscape = (LinearLayout) fatherView.findViewById(R.id.banhao_area_landscape);

            scalePaddingAndMargin(scale, banhaoArea_landscape, banhaoArea_landscape2);
        }

        // The title, the top container and shiLingArea go through the "All" variant of
        // ScaleViewUtil, while the rest use scalePaddingAndMargin.
        ScaleViewUtil.scaleViewsMarginFontsizePaddingWidthAll(scale, titleTV, topL, shiLingArea);


        scalePaddingAndMargin(
                scale,
                imageView1, titleLL, subTitleTV, bottomTips, bottomL, confirmBtn, cancelBtn,
                metaArea, banhao_desc_item1, banhao_desc_item2, banhao_desc_item3, banhao_desc_item4, banhao_desc_item5, banhao_desc_item6, contentFrameView);

        // lll is looked up only in landscape.
        if (!isPortrait()) {
            LinearLayout lll = (LinearLayout) view.findViewById(R.id.lll);
            scalePaddingAndMargin(scale, lll);
        }

    }

    /**
     * This varargs overload hands the views to ScaleViewUtil, while the (View, float) overload
     * below does the scaling in this class; the argument order decides which one runs.
     */
    protected void scalePaddingAndMargin(float s, View ...views) {
        ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(s, views);
    }


    /**
     * Multiplies the text size in px, the padding, any fixed width and height, and the margins
     * when the params are LinearLayout ones. Results are truncated by the int cast: 20px padding
     * at 0.784 becomes 15. MATCH_PARENT and WRAP_CONTENT are skipped because they are negative
     * constants, not sizes. The view must already have layout params, or the width check throws.
     */
    protected void scalePaddingAndMargin(View v, float scale) {

        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
        }
        v.setPadding(
                (int) (v.getPaddingLeft() * scale),
                (int) (v.getPaddingTop() * scale),
                (int) (v.getPaddingRight() * scale),
                (int) (v.getPaddingBottom() * scale));

        ViewGroup.LayoutParams params = v.getLayoutParams();

        if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.width = (int) (params.width * scale);
        }
        if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = (int) (params.height * scale);
        }

        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) params;
            pa.topMargin = (int) (pa.topMargin * scale);
            pa.bottomMargin = (int) (pa.bottomMargin * scale);
            pa.leftMargin = (int) (pa.leftMargin * scale);
            pa.rightMargin = (int) (pa.rightMargin * scale);
        }

        v.setLayoutParams(params);
    }


    /**
     * Changes the height only when the view sits in a LinearLayout; other params are left as they
     * are.
     */
    protected void scaleHeight(View v, float scale) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) params;
            pa.height = (int) (pa.height * scale);
            v.setLayoutParams(pa);
        }
    }

    /**
     * Same as scaleHeight, for the width.
     */
    protected void scaleWidth(View v, float scale) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) params;
            pa.width = (int) (pa.width * scale);
            v.setLayoutParams(pa);
        }
    }


    /**
     * Converts pixels to dp, rounding to nearest: 1080px at density 3 gives 360. Both results feed
     * the scale in layoutAfterScaleFactor.
     */
    protected int getScreenDPWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) ((dm.widthPixels / dm.density) + 0.5f);
    }

    protected int getScreenDPHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) ((dm.heightPixels / dm.density) + 0.5f);
    }


    /**
     * Raw pixel sizes; the static and instance versions return the same value.
     */
    protected int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;

    }

    public static int getScreenHeight_static(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth_static(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    protected int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }


    /**
     * Rounds to nearest: 10dp at density 2.75 is 27.5 + 0.5, giving 28px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    public static final int LOW_DP_DEFAULT = 763;
    public static final int LOW_DP_DEFAULT_LANDSCAPE = 360;


    @Override
    protected void configuration() {
        super.configuration();
    }

    /**
     * Any orientation other than portrait, including an undefined one, takes the landscape paths
     * throughout this class.
     */
    protected boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }


    @Override
    protected int getMainLayoutId() {
        // The view lookups in this class depend on this choice: banhao_area3 is searched only in
        // portrait, and lll and the landscape areas only in landscape.
        if (isPortrait()) {
            return R.layout.privacyv2_page_main;
        }
        return R.layout.privacyv2_page_main_l;

    }


    /**
     * The page dismisses only when the listener returns true; the dismiss listener then notifies
     * viewDismiss.
     */
    void bindingClickWithView(View v, int tag) {
        // Sends the clicked view's id and the action code to the listener.
        if (mItemClick.itemClick(v.getId(), tag)) {
            dismiss();
        }
    }


    @Override
    public boolean getIsFullScreenDialog() {
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
