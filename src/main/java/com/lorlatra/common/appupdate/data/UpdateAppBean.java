/*
 * Holds an update-strategy response and adapts it to the UpdateApp contract. The top-level fields
 * carry the update flag, the strategy id and the resident and store flags; InfoBean carries
 * package and dialog details, and ControlBean carries display and download policy. Most overrides
 * read straight from info or control, so they throw NullPointerException if called before those
 * nested objects are set, and setApkFileUrl is the only override that checks for a missing info.
 * @Keep stops code shrinking from removing or renaming these classes and their members.
 */
package com.lorlatra.common.appupdate.data;

import android.support.annotation.Keep;

@Keep
public class UpdateAppBean extends UpdateApp {

    private boolean has_update; //是否需要更新
    private String strategy_id; //策略id
    private int isResident; //是否展示常驻按钮，值=1展示
    private InfoBean info; //下载包信息
    private ControlBean control; //策略数据信息

    /**
     * Returned by getUpdateStore; UPConstant.UPDATE_FROM_STORE (1) is the value defined for
     * updating through the app store.
     */
    private int isUpdateStore;

    public int getIsUpdateStore() {
        return isUpdateStore;
    }

    public void setIsUpdateStore(int isUpdateStore) {
        this.isUpdateStore = isUpdateStore;
    }

    /**
     * These accessor names follow the snake_case field names; the UpdateApp overrides below return
     * the same values under the interface's names.
     */
    public boolean isHas_update() {
        return has_update;
    }

    public void setHas_update(boolean has_update) {
        this.has_update = has_update;
    }

    public String getStrategy_id() {
        return strategy_id;
    }

    public int getIsResident() {
        return isResident;
    }

    public void setIsResident(int isResident) {
        this.isResident = isResident;
    }

    public void setStrategy_id(String strategy_id) {
        this.strategy_id = strategy_id;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public ControlBean getControl() {
        return control;
    }

    public void setControl(ControlBean control) {
        this.control = control;
    }


    @Override
    public boolean isUpdate() {
        return has_update;
    }

    @Override
    public int isConstraint() {
        // Returns the raw force_update code, not a boolean: 0 is UPConstant.FORCE_UPDATE, while 1
        // and 2 are the two non-forced variants.
        return control.isForce_update();
    }

    @Override
    public String getNewVersion() {
        return info.getApp_version();
    }

    @Override
    public String getNewMd5() {
        return info.getFile_md5();
    }

    @Override
    public String getTargetSize() {
        return info.getFile_size();
    }

    @Override
    public String getApkFileUrl() {
        return info.getFile_url();
    }

    @Override
    public void setApkFileUrl(String url) {
        // Creates a new InfoBean holding the url only when info is null; when info already exists,
        // its own file_url stays as it is and getApkFileUrl keeps returning that value.
        if(info == null) {
            info = new InfoBean();
            info.setFile_url(url);
        }
    }

    @Override
    public int getAlertType() {
        return info.getAlert_type();
    }

    @Override
    public int getAlertStyle() {
        return info.getAlert_style();
    }

    @Override
    public int getUpdateStore() {
        return getIsUpdateStore();
    }

    @Override
    public boolean isOnlyWifi() {
        // True only when update_internet_state is exactly 1, the same value as
        // UPConstant.AlertType_Wifi; 0, 2 or any other value gives false.
        return control.update_internet_state == 1;
    }

    @Override
    public String getUpdate() {
        return "YES";
    }

    @Override
    public String getUpdateLog() {
        return "1234";
    }

    /**
     * Returned unchanged as an int code; UPConstant.DOWNLOAD_UN_SILENT is 0.
     */
    @Override
    public int getIsSilentDownload() {
        return control.isSilent_download();
    }

    @Override
    public boolean getIsSilentDisplay() {
        return control.isSilent_display();
    }

    /**
     * Returns the same silent_display flag, so notification progress is dismissed exactly when
     * silent display is on.
     */
    @Override
    public boolean isDismissNotificationProgress() {
        return getIsSilentDisplay();
    }

    @Override
    public int getShowFrequencyLimit() {
        // Both limits come from control unchanged, with no range check, so a zero or negative
        // value reaches callers as it is.
        return control.getShow_interval();
    }

    @Override
    public int getShowCountLimit() {
        return control.getCount_limit();
    }

    @Override
    public String getStrategyID() {
        return getStrategy_id();
    }

    @Override
    public int isResident() {
        return getIsResident();
    }

    /**
     * Package and dialog presentation details. In UpdateDoubleCheckDlg, an alert_style of 1
     * (UPConstant.ALERT_STYLE_ONE) selects the style-one layout and any other value selects the
     * default layout.
     */
    @Keep
    public static class InfoBean {
        private int alert_style; //弹框样式，0->样式1，1->样式2
        private String app_version;
        private  String app_update_time;
        private String app_update_title; //弹框标题
        private String app_update_info; //内容字符串
        private String app_update_bg_url; //背景图片url
        private int alert_type; //弹框展示类型
        /**
         * The size is kept as a string and passed through getTargetSize without parsing.
         */
        private String file_size; //包大小
        private String file_url; //远程包url
        private String file_md5; //远程包MD5


        public int getAlert_style() {
            return alert_style;
        }

        public void  setAlert_style(int alert_style) {
            this.alert_style = alert_style;
        }
        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getApp_update_time() {
            return app_update_time;
        }

        public void setApp_update_time(String app_update_time) {
            this.app_update_time = app_update_time;
        }

        public String getApp_update_title() {
            return app_update_title;
        }

        public void setApp_update_title(String app_update_title) {
            this.app_update_title = app_update_title;
        }

        public String getApp_update_info() {
            return app_update_info;
        }

        public void setApp_update_info(String app_update_info) {
            this.app_update_info = app_update_info;
        }

        public String getApp_update_bg_url() {
            return app_update_bg_url;
        }

        public void setApp_update_bg_url(String app_update_bg_url) {
            this.app_update_bg_url = app_update_bg_url;
        }

        public int getAlert_type() {
            return alert_type;
        }

        public void setAlert_type(int alert_type) {
            this.alert_type = alert_type;
        }

        public String getFile_size() {
            return file_size;
        }

        public void setFile_size(String file_size) {
            this.file_size = file_size;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getFile_md5() {
            return file_md5;
        }

        public void setFile_md5(String file_md5) {
            this.file_md5 = file_md5;
        }
    }

    /**
     * Policy for when and how the prompt is shown. Two of the is-named getters, isForce_update and
     * isSilent_download, return int codes rather than booleans, so check the return type before
     * treating one as a flag.
     */
    @Keep
    public static class ControlBean {
        private boolean silent_display; //仅显示下载通知，不弹框
        /**
         * Stored as an int code, unlike silent_display, which is a boolean.
         */
        private int silent_download;
        private int count_limit;
        private int show_interval; //用户关闭弹框后的就不再展示的天数。
        private int update_internet_state; //策略网络类型
        private int force_update; //是否强制更新
        private boolean is_test_mode; // 是否是测试策略标记

        public int getCount_limit() {
            return count_limit;
        }

        public void setCount_limit(int count_limit) {
            this.count_limit = count_limit;
        }

        public int getShow_interval() {
            return show_interval;
        }

        public void setShow_interval(int show_interval) {
            this.show_interval = show_interval;
        }

        public int getUpdate_internet_state() {
            return update_internet_state;
        }

        public void setUpdate_internet_state(int update_internet_state) {
            this.update_internet_state = update_internet_state;
        }

        public int isForce_update() {
            return force_update;
        }

        public void setForce_update(int force_update) {
            this.force_update = force_update;
        }

        public boolean isIs_test_mode() {
            return is_test_mode;
        }

        public void setIs_test_mode(boolean is_test_mode) {
            this.is_test_mode = is_test_mode;
        }

        public int isSilent_download() {
            return silent_download;
        }

        public void setSilent_download(int silent_download) {
            this.silent_download = silent_download;
        }

        public boolean isSilent_display() {
            return silent_display;
        }

        public void setSilent_display(boolean silent_display) {
            this.silent_display = silent_display;
        }

    }
}
