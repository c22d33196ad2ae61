/*
 * Extends the base page with the content that every privacy page shares and with a two-step
 * decline. All clicks, including text links and the age badge, go through bindingClickWithView. It
 * rewrites a second decline to the quit code and reports through the parent. After a first decline
 * that leaves the dialog open, it switches the page into its quit stage. Text links need the
 * movement method set by setClickableText to receive taps.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.tools.ScaleViewUtil;

import java.util.List;

/**
 * 隐私页面的公共内容：协议链接、权限列表、版号、适龄标识，以及"不同意"的二次确认
 */
abstract class CustomPrivacyPage extends CustomBasePage {

    /** 点击适龄标识 */
    public static final int CLICK_ACTION_ELIGIBLE_AGE = 999;

    /** 已进入"不同意"后的二次确认：再点取消即退出 */
    private boolean quitStage;

    CustomPrivacyPage(Context context, ItemClickListener listener) {
        super(context, listener);
    }

    /**
     * 取消按钮（REFUSE）先交给监听，页面仍在时进入二次确认；二次确认时取消按 QUIT 上报
     */
    @Override
    void bindingClickWithView(View v, int tag) {
        // Rewriting before reporting means the listener sees CLICK_ACTION_QUIT, not REFUSE, on the
        // second cancel; quitStage is never cleared, so every later cancel reports quit.
        if (tag == CLICK_ACTION_REFUSE && quitStage) {
            tag = CLICK_ACTION_QUIT;
        }
        super.bindingClickWithView(v, tag);
        // Runs only on a first cancel: after super the listener may have closed the dialog, so the
        // page changes only while it is still showing. On the second cancel tag is already QUIT
        // and this block is skipped.
        if (tag == CLICK_ACTION_REFUSE && mAlertDialogue.isShowing()) {
            quitStage = true;
            titleTV.setText(R.string.privacyv2_quit_title);
            setLinkedText(subTitleTV, getContext().getString(R.string.privacyv2_quit_content,
                    getContext().getString(R.string.privacyv2_privacy_link), getContext().getString(R.string.privacyv2_license_link)));
            // Hiding the content frame removes the permission list so that only the quit question
            // remains.
            contentFrameView.setVisibility(View.GONE);
            confirmBtn.setText(R.string.privacyv2_agree_continue);
            cancelBtn.setText(R.string.privacyv2_quit_game);
        }
    }

    /** 文字中的《隐私政策》《用户协议》可点击，分别上报 1000、1001 */
    protected void setLinkedText(TextView textView, String text) {
        SpannableString span = new SpannableString(text);
        // Only the first occurrence of each word is linked, and a word missing from the text gets
        // no link.
        linkWord(span, getContext().getString(R.string.privacyv2_privacy_link), CLICK_ACTION_PRIVACY);
        linkWord(span, getContext().getString(R.string.privacyv2_license_link), CLICK_ACTION_LICENSE);
        setClickableText(textView, span);
    }

    private void linkWord(SpannableString span, String word, int type) {
        int start = span.toString().indexOf(word);
        if (start >= 0) {
            span.setSpan(clickSpan(type), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    protected ClickableSpan clickSpan(final int type) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Routing through bindingClickWithView makes link taps reach the listener in the
                // same way as button clicks, including the decline rewrite.
                bindingClickWithView(widget, type);
            }
        };
    }

    protected void setClickableText(TextView textView, CharSequence text) {
        textView.setText(text);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** 权限列表（为空时不显示） */
    protected void showPermissions(List<CustomPage1.PermissionListBean> permissions) {
        // Null or empty lists add nothing and leave contentFrameView unchanged.
        if (permissions == null || permissions.isEmpty()) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        contentFrameView.addView(list);
        addLine(list, getContext().getString(R.string.privacyv2_page1_permission_head));
        for (CustomPage1.PermissionListBean bean : permissions) {
            SpannableString line = new SpannableString(bean.getTitle() + bean.getDesc());
            // Only the title part is bold: for a 4-character title the span covers 0 to 4 and desc
            // follows without styling.
            line.setSpan(new StyleSpan(Typeface.BOLD), 0, bean.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            addLine(list, line);
        }
    }

    private void addLine(LinearLayout list, CharSequence text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        // Lines copy the subtitle's color; the 14 sp size and 4dp top padding are design sizes
        // that the last call scales by the page's factor.
        line.setTextColor(subTitleTV.getCurrentTextColor());
        line.setTextSize(14);
        line.setPadding(0, dip2px(getContext(), 4), 0, 0);
        list.addView(line);
        ScaleViewUtil.scaleViewMarginFontsizePaddingWidth(getScaleFactor(), line);
    }

    /** 版号，最多 6 行，没有内容的行隐藏 */
    protected void showBanhao(List<String> banhao) {
        TextView[] items = {banhao_desc_item1, banhao_desc_item2, banhao_desc_item3,
                banhao_desc_item4, banhao_desc_item5, banhao_desc_item6};
        for (int i = 0; i < items.length; i++) {
            // Entries map to rows by index: two entries fill rows 1 and 2 and hide rows 3 to 6,
            // entries after the sixth are not shown, and null hides every row.
            if (banhao != null && i < banhao.size()) {
                items[i].setText(banhao.get(i));
                items[i].setVisibility(View.VISIBLE);
            } else {
                items[i].setVisibility(View.GONE);
            }
        }
    }

    /** 适龄标识（8、12、16 岁），点击上报 999；其他等级不显示 */
    protected void showAgeBadge(int underAgeLimit) {
        // Any other value, including 0, gives res 0 and hides the badge.
        int res = underAgeLimit == 8 ? R.mipmap.privacyv2_shiling_8
                : underAgeLimit == 12 ? R.mipmap.privacyv2_shiling_12
                : underAgeLimit == 16 ? R.mipmap.privacyv2_shiling_16 : 0;
        if (res == 0) {
            shiLingArea.setVisibility(View.GONE);
            return;
        }
        shiLingArea.setImageResource(res);
        shiLingArea.setVisibility(View.VISIBLE);
        // The click listener is set only when the badge is shown.
        shiLingArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v, CLICK_ACTION_ELIGIBLE_AGE);
            }
        });
    }
}
