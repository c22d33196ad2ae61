/*
 * Looks up app resources by name and type at run time, so optional resources can be checked
 * without compile-time R references. ResourceBean carries the name and type pair, and each lookup
 * resolves it against the context's own package name.
 */
package com.lorlatra.common.dbtcertification.tools;

import android.content.Context;

public class ResourceUtils {
    public static class ResourceBean {
        private final String name;
        private final String defType;

        public ResourceBean(String name, String defType) {
            this.name = name;
            this.defType = defType;
        }

        public String getName() {
            return name;
        }

        public String getDefType() {
            return defType;
        }
    }

    public static int getResourceIdBy(Context context, ResourceBean resourceBean) {
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        if (defType == null || name == null)
            return 0;
        // getIdentifier returns 0 when nothing matches, so a null name or type and a missing
        // resource both give 0.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static boolean checkResourceIdExisted(Context context, ResourceBean resourceBean) {
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        if (defType == null || name == null)
            return false;
        // Same lookup as getResourceIdBy, reduced to a yes or no so callers can test before
        // reading a value.
        return context.getResources().getIdentifier(name, defType, context.getPackageName()) != 0;
    }

    public static int getResourceIntegerValue(Context context, ResourceBean resourceBean) {
        // Check existence first: for an absent resource the id is 0, and getInteger then throws
        // Resources.NotFoundException.
        return context.getResources().getInteger(getResourceIdBy(context, resourceBean));
    }
}
