/*
 * Describes one company user for a selection list and a wheel picker. It extends JmSelectEntity
 * and supplies name as its WheelItem label. Every field is private and is read or written only
 * through a plain getter and setter pair, with no checks or conversion. position starts at -1 and
 * the other fields start at Java defaults. structure holds StructureBean entries, each made of a
 * parent id, a structure id and a structure name.
 */
package com.ralvotra.yzy.customer.entity;

import com.selrelor.mvp.widget.selectadapter.JmSelectEntity;
import com.selrelor.mvp.widget.wheelview.WheelItem;

import java.util.List;

public class CompanyUserEntity extends JmSelectEntity implements WheelItem {

    private String citys;
    private String companyIntrname;
    private String companyname;
    private int id;
    private String image;
    private int islock;
    private int ismain;
    private String letters;
    private String mobile;
    private int mystructureId;
    private String name;
    /**
     * Starts at -1 rather than 0, so a position that was never set reads as -1, not as index 0.
     */
    private int position = -1;
    private String post;
    /**
     * Null until setStructure is called.
     */
    private List<StructureBean> structure;
    private int structureId;
    private String structurename;

    public String getCitys() {
        return citys;
    }

    public String getCompanyIntrname() {
        return companyIntrname;
    }

    public String getCompanyname() {
        return companyname;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIslock() {
        return islock;
    }

    public int getIsmain() {
        return ismain;
    }

    public String getLetters() {
        return letters;
    }

    public String getMobile() {
        return mobile;
    }

    public int getMystructureId() {
        return mystructureId;
    }

    /**
     * Returns the raw name as the WheelItem label, or null if it was never set.
     */
    @Override
    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getPost() {
        return post;
    }

    public List<StructureBean> getStructure() {
        return structure;
    }

    public int getStructureId() {
        return structureId;
    }

    public String getStructurename() {
        return structurename;
    }

    public void setCitys(String citys) {
        this.citys = citys;
    }

    public void setCompanyIntrname(String companyIntrname) {
        this.companyIntrname = companyIntrname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIslock(int islock) {
        this.islock = islock;
    }

    public void setIsmain(int ismain) {
        this.ismain = ismain;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMystructureId(int mystructureId) {
        this.mystructureId = mystructureId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPost(String post) {
        this.post = post;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getStructure.
     */
    public void setStructure(List<StructureBean> structure) {
        this.structure = structure;
    }

    public void setStructureId(int structureId) {
        this.structureId = structureId;
    }

    public void setStructurename(String structurename) {
        this.structurename = structurename;
    }

    /**
     * A static nested type, so it can be created without a CompanyUserEntity. Its getters and
     * setters pass values through unchanged.
     */
    public static class StructureBean {

        private int parentid;
        private int structureId;
        private String structurename;

        public int getParentid() {
            return parentid;
        }

        public int getStructureId() {
            return structureId;
        }

        public String getStructurename() {
            return structurename;
        }

        public void setParentid(int parentid) {
            this.parentid = parentid;
        }

        public void setStructureId(int structureId) {
            this.structureId = structureId;
        }

        public void setStructurename(String structurename) {
            this.structurename = structurename;
        }
    }
}
