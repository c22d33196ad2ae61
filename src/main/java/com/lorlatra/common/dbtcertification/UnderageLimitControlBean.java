/*
 * Gson model for a control document with play windows per kind of day. TimeControl groups Holiday,
 * Weekend and OtherDate entries, each pairing a Data field with a PeriodControl, while
 * DefaultPeriodControl and StrictMode sit beside it at the top level. JSON keys are bound by
 * @SerializedName, so field and getter names can change but the annotation strings must match the
 * payload. Every field is a reference type, so a key missing from the JSON leaves null rather than
 * zero.
 */
package com.lorlatra.common.dbtcertification;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
class UnderageLimitControlBean {

    /**
     * TimeControl : {"Holiday":{"Data":"2,3","PeriodControl":{"PlayArea":["20:00","21:00"],"PlayDuration":60}},"Weekend":{"Data":[6,7],"PeriodControl":{"PlayArea":["19:00","20:30"],"PlayDuration":120}},"OtherDate":{"Data":["2019-11-11"],"PeriodControl":{"PlayArea":["20:30","22:30"],"PlayDuration":60}}}
     * DefaultPeriodControl : {"PlayArea":["20:00","22:00"],"PlayDuration":180}
     * StrictMode : 1
     */

    @SerializedName("TimeControl")
    private TimeControlBean timeControl;
    /**
     * Same shape as the PeriodControl inside each TimeControl group.
     */
    @SerializedName("DefaultPeriodControl")
    private PeriodControlBean defaultPeriodControl;
    /**
     * Boxed, so an absent StrictMode stays null and must be null-checked before unboxing.
     */
    @SerializedName("StrictMode")
    private Integer strictMode;

    public TimeControlBean getTimeControl() {
        return timeControl;
    }

    public void setTimeControl(TimeControlBean timeControl) {
        this.timeControl = timeControl;
    }

    public PeriodControlBean getDefaultPeriodControl() {
        return defaultPeriodControl;
    }

    public void setDefaultPeriodControl(PeriodControlBean defaultPeriodControl) {
        this.defaultPeriodControl = defaultPeriodControl;
    }

    public Integer getStrictMode() {
        return strictMode;
    }

    public void setStrictMode(Integer strictMode) {
        this.strictMode = strictMode;
    }

    /**
     * PlayArea : ["20:00","22:00"]
     * PlayDuration : 180
     */
    @Keep
    public static class PeriodControlBean {
        /**
         * In the sample this is a two-element list of time strings; nothing here checks its length
         * or format.
         */
        @SerializedName("PlayArea")
        private List<String> playArea;
        /**
         * Null when absent, so unboxing an unset duration throws NullPointerException.
         */
        @SerializedName("PlayDuration")
        private Integer playDuration;

        /**
         * Returns the stored list itself, so edits by callers change this bean.
         */
        public List<String> getPlayArea() {
            return playArea;
        }

        public void setPlayArea(List<String> playArea) {
            this.playArea = playArea;
        }

        public Integer getPlayDuration() {
            return playDuration;
        }

        public void setPlayDuration(Integer playDuration) {
            this.playDuration = playDuration;
        }
    }

    /**
     * Any of the three groups is null when its key is missing from the JSON.
     */
    @Keep
    public static class TimeControlBean {
        /**
         * Holiday : {"Data":"2,3","PeriodControl":{"PlayArea":["20:00","21:00"],"PlayDuration":60}}
         * Weekend : {"Data":[6,7],"PeriodControl":{"PlayArea":["19:00","20:30"],"PlayDuration":120}}
         * OtherDate : {"Data":["2019-11-11"],"PeriodControl":{"PlayArea":["20:30","22:30"],"PlayDuration":60}}
         */

        @SerializedName("Holiday")
        private HolidayBean holiday;
        @SerializedName("Weekend")
        private WeekendBean weekend;
        @SerializedName("OtherDate")
        private OtherDateBean otherDate;

        public HolidayBean getHoliday() {
            return holiday;
        }

        public void setHoliday(HolidayBean holiday) {
            this.holiday = holiday;
        }

        public WeekendBean getWeekend() {
            return weekend;
        }

        public void setWeekend(WeekendBean weekend) {
            this.weekend = weekend;
        }

        public OtherDateBean getOtherDate() {
            return otherDate;
        }

        public void setOtherDate(OtherDateBean otherDate) {
            this.otherDate = otherDate;
        }
        /**
         * Unlike the other two groups, Data here is one comma-separated string, so a JSON array in
         * this position fails to parse into it.
         */
        @Keep
        public static class HolidayBean {
            /**
             * Data : 2,3
             * PeriodControl : {"PlayArea":["20:00","21:00"],"PlayDuration":60}
             */

            @SerializedName("Data")
            private String data;
            @SerializedName("PeriodControl")
            private PeriodControlBean periodControl;

            /**
             * Named data() rather than getData(); Gson reads the field directly, so the name only
             * matters to callers.
             */
            public String data() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }

            public PeriodControlBean getPeriodControl() {
                return periodControl;
            }

            public void setPeriodControl(PeriodControlBean periodControl) {
                this.periodControl = periodControl;
            }

        }
        /**
         * Data is a list of integers, so a single string such as the Holiday form would not parse
         * here.
         */
        @Keep
        public static class WeekendBean {
            /**
             * Data : [6,7]
             * PeriodControl : {"PlayArea":["19:00","20:30"],"PlayDuration":120}
             */

            @SerializedName("Data")
            private List<Integer> data;
            @SerializedName("PeriodControl")
            private PeriodControlBean periodControl;

            public List<Integer> getData() {
                return data;
            }

            public void setData(List<Integer> data) {
                this.data = data;
            }

            public PeriodControlBean getPeriodControl() {
                return periodControl;
            }

            public void setPeriodControl(PeriodControlBean periodControl) {
                this.periodControl = periodControl;
            }

        }
        /**
         * Data is a list of strings, and it shares PeriodControlBean with the other two groups.
         */
        @Keep
        public static class OtherDateBean {
            @SerializedName("Data")
            private List<String> data;
            @SerializedName("PeriodControl")
            private PeriodControlBean periodControl;

            public List<String> getData() {
                return data;
            }

            public void setData(List<String> data) {
                this.data = data;
            }

            public PeriodControlBean getPeriodControl() {
                return periodControl;
            }

            public void setPeriodControl(PeriodControlBean periodControl) {
                this.periodControl = periodControl;
            }
        }
    }
}
