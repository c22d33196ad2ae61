/*
 * Reads, once per process, which certification theme the app selected through an optional integer
 * resource, and caches the result in a static field. Later calls return the cached value whatever
 * context they pass.
 */
package com.lorlatra.common.dbtcertification.tools;

import android.content.Context;

public class ThemeConstant {
    public static final int CERTIFICATION_THEME_DEFAULT = 0;
    public static final int CERTIFICATION_THEME_zhiyu = 1;
    public static final int CERTIFICATION_THEME_huiduo = 2;
    public static final int CERTIFICATION_THEME_youliang = 3;
    public static final int CERTIFICATION_THEME_hlpp = 4;
    public static final int CERTIFICATION_THEME_junlu = 5;
    public static final int CERTIFICATION_THEME_niansi = 6;
    public static final int CERTIFICATION_THEME_weiyi = 7;

    /**
     * Null until the first call to getCurrentTheme fills it.
     */
    private static Integer currentTheme;

    public static int getCurrentTheme(Context context){
        if(currentTheme == null){
            ResourceUtils.ResourceBean resourceBean = new ResourceUtils.ResourceBean("dbtcertification_theme_type", "integer");
            // Without the resource the theme is -1, which matches none of the constants above, not
            // even CERTIFICATION_THEME_DEFAULT (0).
            if (ResourceUtils.checkResourceIdExisted(context, resourceBean))
                currentTheme = ResourceUtils.getResourceIntegerValue(context, resourceBean);
            else
                currentTheme = -1;//默认主题
        }
        return currentTheme;
    }
}
