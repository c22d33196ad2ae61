package com.uplain.srgzjh;

/**
 * 应用的构建信息（Android 构建通常自动生成此类；ConstantReader 按名称读取其字段）
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.uplain.srgzjh";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
