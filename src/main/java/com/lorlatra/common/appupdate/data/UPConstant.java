/*
 * Shared constants for the update flow: the strategy request address, the force-update codes that
 * the dialogs compare with isConstraint, alert style and type codes, dialog intent keys and the
 * log tag.
 */
package com.lorlatra.common.appupdate.data;

public class UPConstant {

    public static final String DEFAULT_DOWNLOAD_URL = "https://remotecfg.example:8445/DbtRemoteConfig/appUpgrade/getStrategyInfo";

    /**
     * FORCE_UPDATE is 0, so an int force_update that is left at its default value reads as forced.
     */
    public static final int FORCE_UPDATE = 0;
    public static final int NON_FORCE_UPDATE_NORMAL = 1;
    public static final int NON_FORCE_UPDATE_SPECIAL = 2;

    public static final int ALERT_TYPE_NO_PIC = 1;

    //样式一
    public static final int ALERT_STYLE_ONE = 1;

    //默认样式
    public static final int ALERT_STYLE_DEFAULT = 0;

    public static final int DOWNLOAD_UN_SILENT = 0;

    public static String FUNCTION_KEY = "update_dialog_function";

    public static String INTENT_KEY = "update_dialog_values";

    public static final String TAG = "DBT-DoConfig";

    public static final int AlertType_Wifi = 1;

    /**
     * 是否跳转应用市场更新
     */
    public static final int UPDATE_FROM_STORE = 1;
}
