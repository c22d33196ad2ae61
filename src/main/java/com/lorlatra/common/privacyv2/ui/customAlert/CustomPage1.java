/*
 * Fills the shared privacy page for a first launch: the title, a content sentence with the two
 * agreement names made clickable, the optional permission list, the version lines, the age badge
 * and finally the button texts. Decline handling and the click codes come from CustomPrivacyPage
 * and its parent.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;

import com.lorlatra.common.privacyv2.R;

import java.util.List;

/**
 * 首次启动的隐私页：协议链接（1000/1001）、申请的权限、版号、适龄标识（999）；
 * 同意 1002，不同意后二次确认，再不同意 1004
 */
public class CustomPage1 extends CustomPrivacyPage {

    /**
     * @param unused        调用方总是传 false，页面不使用
     * @param underAgeLimit 适龄等级，0 不显示标识
     * @param banhao        版号，可为 null
     * @param permissions   要说明的权限，null 时不显示权限列表
     */
    public CustomPage1(Context context, boolean unused, int underAgeLimit, List<String> banhao,
                       List<PermissionListBean> permissions, ItemClickListener listener) {
        super(context, listener);
        // The views were built inside super(); they are filled here, once the arguments are known.
        titleTV.setText(R.string.privacyv2_page1_title);
        // The link words are inserted into the format string, so setLinkedText finds them in the
        // final text and links the first match of each.
        setLinkedText(subTitleTV, context.getString(R.string.privacyv2_page1_content,
                context.getString(R.string.privacyv2_privacy_link), context.getString(R.string.privacyv2_license_link)));
        showPermissions(permissions);
        showBanhao(banhao);
        showAgeBadge(underAgeLimit);
        bottomTips.setText(R.string.privacyv2_bottom_tips);
        confirmBtn.setText(R.string.privacyv2_agree);
        cancelBtn.setText(R.string.privacyv2_disagree);
    }

    /**
     * 权限说明：名称和用途
     */
    public static class PermissionListBean {
        /**
         * Shown in bold and followed directly by desc, so any separator must be part of one of the
         * two strings; it must not be null when the permission line is built.
         */
        private final String title;
        private final String desc;

        public PermissionListBean(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
