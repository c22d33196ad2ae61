/*
 * Builds the update page from HTML supplied by the caller. The text is parsed, the two agreed
 * anchors are turned into in-page click spans, and the result is shown with clickable links,
 * followed by the permissions, version lines and age badge.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.lorlatra.common.privacyv2.R;

import java.util.List;

/**
 * 隐私更新页：显示更新内容（HTML），其中 http://privacy.html、http://xieyi.html 两个链接
 * 打开隐私政策（1000）、用户协议（1001）；混合模式下同时显示权限列表。
 * 同意 1002，不同意后二次确认，再不同意 1004
 */
public class CustomPage12 extends CustomPrivacyPage {

    /**
     * @param unused      调用方总是传 false，页面不使用
     * @param content     更新内容（HTML）
     * @param permissions 混合模式时要说明的权限，否则为 null
     */
    public CustomPage12(Context context, boolean unused, int underAgeLimit, String content, List<String> banhao,
                        List<CustomPage1.PermissionListBean> permissions, ItemClickListener listener) {
        super(context, listener);
        titleTV.setText(R.string.privacyv2_page12_title);
        setClickableText(subTitleTV, linkPages(Html.fromHtml(content)));
        showPermissions(permissions);
        showBanhao(banhao);
        showAgeBadge(underAgeLimit);
        bottomTips.setText(R.string.privacyv2_bottom_tips);
        confirmBtn.setText(R.string.privacyv2_agree);
        cancelBtn.setText(R.string.privacyv2_disagree);
    }

    /** 两个约定链接换成页面内的点击，不打开浏览器 */
    private CharSequence linkPages(Spanned html) {
        // Copying into a builder lets spans be replaced without modifying the parsed Spanned.
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        for (URLSpan url : text.getSpans(0, text.length(), URLSpan.class)) {
            // privacy.html is tested first, so a URL that contains both fragments reports privacy;
            // any other anchor keeps its URLSpan and opens in the usual way.
            int type = url.getURL().contains("privacy.html") ? CLICK_ACTION_PRIVACY
                    : url.getURL().contains("xieyi.html") ? CLICK_ACTION_LICENSE : 0;
            if (type != 0) {
                // The click span covers exactly the anchor's range, and the URLSpan is removed so
                // that only the page click fires.
                text.setSpan(clickSpan(type), text.getSpanStart(url), text.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.removeSpan(url);
            }
        }
        return text;
    }
}
