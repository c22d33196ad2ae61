/*
 * Forwards the statistics module's int conversion to the shared common TypeUtil, unchanged.
 */
package com.weltaria.common.newstatistic.utils;

/**
 * 统计模块的类型转换，与 {@link com.weltaria.common.utils.TypeUtil} 相同
 */
public class TypeUtil {

    public static int ObjectToIntDef(Object obj, int def) {
        return com.weltaria.common.utils.TypeUtil.ObjectToIntDef(obj, def);
    }
}
