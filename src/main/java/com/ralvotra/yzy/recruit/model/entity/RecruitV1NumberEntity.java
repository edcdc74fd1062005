/*
 * Serializable holder for three int counters and two entity lists, set through its setters and
 * read through its getters; clear() empties both lists in place and leaves the counters unchanged.
 */
package com.ralvotra.yzy.recruit.model.entity;

import java.io.Serializable;
import java.util.List;

public class RecruitV1NumberEntity implements Serializable {

    private int islook;
    private int today;
    private int all;
    private List<RecruitListEntity> clientList;
    private List<RecruitServiceEntity> serviceList;

    /**
     * The null checks let this run before either list is set. Because the lists are cleared in
     * place, anything else holding the same list references also sees them emptied.
     */
    public void clear() {
        if (clientList != null)
            clientList.clear();
        if (serviceList != null)
            serviceList.clear();
    }

    public int getIslook() {
        return islook;
    }

    public void setIslook(int islook) {
        this.islook = islook;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public List<RecruitListEntity> getClientList() {
        return clientList;
    }

    public void setClientList(List<RecruitListEntity> clientList) {
        this.clientList = clientList;
    }

    public List<RecruitServiceEntity> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<RecruitServiceEntity> serviceList) {
        this.serviceList = serviceList;
    }

}
