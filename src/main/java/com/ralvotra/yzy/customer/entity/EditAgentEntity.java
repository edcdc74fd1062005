/*
 * Holds form options for editing an agent and turns the hangye and pinlei string arrays into
 * CheckDataList<SelectItem> lists. Each string becomes one SelectItem with that string as its raw
 * value. pinlei starts with a single default entry, and setPinlei replaces it with the array
 * stored in product under a given key.
 */
package com.ralvotra.yzy.customer.entity;

import com.ralvotra.yzy.customer.utils.SelectItem;
import com.selrelor.mvp.widget.check.data.CheckDataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditAgentEntity {
    public String areaname;
    public String besttime;
    public String[]pinlei={
            "DEFULT"
    };
    /**
     * Keeps the current pinlei when the key is missing or maps to an empty array, e.g. an unknown
     * productid leaves the default entry in place.
     */
    public void setPinlei(String productid){
        if (product.get(productid)!=null&&product.get(productid).length>0){
            pinlei=product.get(productid);
        }
    }
    public String other;
    public String[]hangye;
    public HashMap<String,String[]> product=new HashMap<>();



    public CheckDataList<SelectItem> tohangyeCheckData(){
        List<SelectItem> selectItems=new ArrayList<>();
        for (int i = 0; i < hangye.length; i++) {
            String value = hangye[i];
            SelectItem selectItem=new SelectItem();
            selectItem.setRawValue(value);
            selectItems.add(selectItem);
        }
        return new CheckDataList<SelectItem>(selectItems);
    }
    public CheckDataList<SelectItem> topinleiCheckData(){
        List<SelectItem> selectItems=new ArrayList<>();
        for (int i = 0; i < pinlei.length; i++) {
            String value = pinlei[i];
            SelectItem selectItem=new SelectItem();
            selectItem.setRawValue(value);
            selectItems.add(selectItem);
        }
        return new CheckDataList<SelectItem>(selectItems);
    }
}
