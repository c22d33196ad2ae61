/*
 * Holds the online-time milestone configuration split into phone and pad lists, each entry pairing
 * a minute threshold with the event numbers to report. The lists have no setters here and stay
 * null until filled from outside.
 */
package com.tallara.common.statistic;

import java.util.ArrayList;

/**
 * 在线时长里程碑配置（assets/AppUserTimeConfig.json）：
 * {"phone":[{"minTime":2,"events":["101"]}],"pad":[...]}，minTime 为分钟。
 */
public class OnLineTimeStatis {

    private ArrayList<EventItem> pad;
    private ArrayList<EventItem> phone;

    public ArrayList<EventItem> getPad() {
        return pad;
    }

    public ArrayList<EventItem> getPhone() {
        return phone;
    }

    public static class EventItem {
        /** 累计在线分钟数 */
        private double minTime;
        /** 达到时上报的事件编号 */
        private ArrayList<String> events;

        public double getMinTime() {
            return minTime;
        }

        public ArrayList<String> getEvents() {
            // Returns a new empty list when no events were set, so callers need no null check, but
            // anything added to that list is not kept.
            return events == null ? new ArrayList<String>() : events;
        }
    }
}
