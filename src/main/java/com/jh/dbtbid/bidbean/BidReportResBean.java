/*
 * Holds an adm string and three URL lists named as in BidNotifyInfoBean, with matching getters and
 * setters.
 */
package com.jh.dbtbid.bidbean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>投放反馈信息返回字段</p>
 *
 */
public class BidReportResBean {
    private String adm;
    /**
     * Lists start empty, and the getters return them directly, so adding to a returned list
     * changes this bean.
     */
    private List<String> nurls = new ArrayList<>();
    private List<String> lurls = new ArrayList<>();
    private List<String> burls = new ArrayList<>();

    public List<String> getNurls() {
        return nurls;
    }

    public void setNurls(List<String> nurls) {
        this.nurls = nurls;
    }

    public List<String> getLurls() {
        return lurls;
    }

    public void setLurls(List<String> lurls) {
        this.lurls = lurls;
    }

    public List<String> getBurls() {
        return burls;
    }

    public void setBurls(List<String> burls) {
        this.burls = burls;
    }

    public String getAdm() {
        return adm;
    }

    public void setAdm(String adm) {
        this.adm = adm;
    }

}
