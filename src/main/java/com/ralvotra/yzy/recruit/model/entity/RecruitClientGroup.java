/*
 * Pairs a time string with the list of recruit entries grouped under it. Both fields are plain
 * get/set with no checks, so either may be null.
 */
package com.ralvotra.yzy.recruit.model.entity;

import java.io.Serializable;
import java.util.List;

public class RecruitClientGroup implements Serializable {
    private List<RecruitListEntity> recruitList;
    private String time;

    public List<RecruitListEntity> getRecruitList() {
        return recruitList;
    }

    public String getTime() {
        return time;
    }

    public void setRecruitList(List<RecruitListEntity> recruitList) {
        this.recruitList = recruitList;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
