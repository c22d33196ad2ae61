package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

/**
 * 弹框按钮公共效果，与隐私弹框共用 {@link com.lorlatra.common.dbtprivacyv1.ui.CustomBPUtils}。
 */
public class CustomBPUtils extends com.lorlatra.common.dbtprivacyv1.ui.CustomBPUtils {
}
