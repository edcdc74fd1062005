/*
 * Serializable holder for four int counters, two RecruitModelEntity references and one service
 * entity list, with plain getters and setters. Its only behaviour is onDistroy, which empties the
 * service list in place; the counters and the two model references keep whatever the setters
 * stored.
 */
package com.ralvotra.yzy.recruit.model.entity;

import java.io.Serializable;
import java.util.List;

public class RecruitV2NumberEntity implements Serializable {

    private int islook;
    private int jucai;
    private int shoucang;
    private int yuyue;
    private RecruitModelEntity recommendmodel;
    private RecruitModelEntity youxuanmodel;
    private List<RecruitServiceEntity> serviceList;


    public int getIslook() {
        return islook;
    }

    public int getJucai() {
        return jucai;
    }

    public RecruitModelEntity getRecommendmodel() {
        return recommendmodel;
    }

    public List<RecruitServiceEntity> getServiceList() {
        return serviceList;
    }

    public int getShoucang() {
        return shoucang;
    }

    public RecruitModelEntity getYouxuanmodel() {
        return youxuanmodel;
    }

    public int getYuyue() {
        return yuyue;
    }

    /**
     * This can be called when no list was ever set. Because the list is cleared in place, a caller
     * still holding the list passed to setServiceList sees it empty afterwards.
     */
    public void onDistroy() {
        if (serviceList != null)
            serviceList.clear();
    }

    public void setIslook(int islook) {
        this.islook = islook;
    }

    public void setJucai(int jucai) {
        this.jucai = jucai;
    }

    public void setRecommendmodel(RecruitModelEntity recommendmodel) {
        this.recommendmodel = recommendmodel;
    }

    public void setServiceList(List<RecruitServiceEntity> serviceList) {
        this.serviceList = serviceList;
    }

    public void setShoucang(int shoucang) {
        this.shoucang = shoucang;
    }

    public void setYouxuanmodel(RecruitModelEntity youxuanmodel) {
        this.youxuanmodel = youxuanmodel;
    }

    public void setYuyue(int yuyue) {
        this.yuyue = yuyue;
    }

}
