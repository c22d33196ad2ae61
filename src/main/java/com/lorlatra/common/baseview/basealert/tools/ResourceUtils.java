/*
 * Resolves resources by name and type within the calling context's own package, which works
 * without generated R constants.
 */
package com.lorlatra.common.baseview.basealert.tools;

import android.content.Context;

public class ResourceUtils {

    /**
     * Returns 0 when either field is null, and getIdentifier also returns 0 when nothing matches,
     * so 0 always means not found.
     */
    public static int getResourceIdBy(Context context,ResourceBean bean){
        String defType = bean.getDefType();
        String name = bean.getName();
        if (defType!=null&&name!=null)
            return context.getResources().getIdentifier(name,
                    defType, context.getPackageName());
        return 0;
    }

    /**
     * Same lookup as getResourceIdBy, reduced to whether the id is non-zero.
     */
    public static boolean checkResourceIdExisted(Context context,ResourceBean bean){
        String defType = bean.getDefType();
        String name = bean.getName();
        if (defType!=null&&name!=null)
            return context.getResources().getIdentifier(name,
                    defType, context.getPackageName())!=0;
        return false;
    }

    public static int getResourceIntegerValue(Context context,ResourceBean bean){
        // A missing resource yields id 0, and getInteger then throws Resources.NotFoundException,
        // so checkResourceIdExisted should be called first.
        return context.getResources().getInteger(getResourceIdBy(context,bean));
    }


    public static class ResourceBean{

        private final String name;
        private final String defType;

        /**
         *
         * @param name 资源名字
         * @param defType 资源类型(例如:”“drawable“，”array“)
         */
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
}
