package com.ralvotra.yzy.recruit.model.entity;

import java.io.Serializable;

/**
 * Holds filter values as strings. Coded fields use the numbers listed in each field's note, and
 * userid can hold several ids joined by commas. The setters store whatever they are given, null
 * included, with no checking. No serialVersionUID is declared, so adding, removing or retyping a
 * field changes the default one, and copies serialized earlier will no longer deserialize.
 */
public class RecruitSelectReultEntity implements Serializable {

    private String addtime;

    /**
     * key	全部品牌（默认）（品牌列表key）
     */

    private String key;

    /**
     * select	筛选条件
     */

    private String select;

    /**
     * username	姓名（筛选条件）
     */

    private String username;

    /**
     * userid	筛选的用户id（多个id用逗号隔开）
     */

    private String userid;

    /**
     * status	意向类型（意向中 = 招商中）
     */

    private String status;

    /**
     * isfavorite	是否收藏（1是 2 否）
     */

    private String isfavorite;

    /**
     *areaid 	地区
     */
    private String areaid;

    /**
     * yueyuestatus	预约状态just_book_visit（1无预约 2有预约 3已 到店 4 已签约）
     */

    private String yueyuestatus;

    /**
     * firstfankui	第一次反馈（1上门打烊 2电话无人接 3电话拒绝 4已前期交调） firstfankui
     */

    private String firstfankui;

    /**
     * chongfufankui	再次反馈 feedback_again
     */

    private String chongfufankui;

    /**
     * uselessstatus	无效原因（1同行业调查2手机错误3年龄创业小4没钱 5无正规店铺6购买非连锁7加盟费贵8第三方品牌 9考虑过不感兴趣10其他） agent_useless_state
     */

    private String uselessstatus;

    /**
     *  	预约状态just_book_visit（1无预约 2有预约 3已到店 4 已签约）
     */

    private String successstatus;

    /**
     * formtime	领取资料时间成立（选择项）
    getchoosagent_canyntime	签约定金时间s  fromtime
     */

    private String formtime;

    /**
     * totime	领取资料时间成立（选择项）
    getchoosagent_canyntime	签约定金时间s  totime
     */

    private String totime;

    /**
     * product	意向项目（1不确定 2美容护肤 3美发美甲 4美体纤体 5形象设计）product
     */

    private String product;

    /**
     * product_level	意向档次（1不确定 2高档 3中档 4低档）product_level
     */

    private String product_level;

    /**
     * shop_address	意向地区（1华南地区 2华北地区 3华中地区 4华东地区 5东北地区 6西北地区 7西南地区）shop_address
     */

    private String shop_address;

    /**
     * shop_size	意向面积 （1 50平米以下 2 50-100平米 3 100-150平米 4 150-200平米 5 200-300平米 6 300-500平米 7 500-1000平米 8 1000平米以上）shop_size
     */

    private String shop_size;

    /**
     * fund	意向金额（1 5万以下 2 5-10万 3 10-20万 4 20-30万 5 30-50万 6 50-100万 7 100万以上）fund
     */

    private String fund;

    private String areaname;



    private String choose_fromtime;//签约定金的开始时间

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getChoose_fromtime() {
        return choose_fromtime;
    }

    public void setChoose_fromtime(String choose_fromtime) {
        this.choose_fromtime = choose_fromtime;
    }

    public String getChoose_totime() {
        return choose_totime;
    }

    public void setChoose_totime(String choose_totime) {
        this.choose_totime = choose_totime;
    }

    private String choose_totime; //签约定金的结束时间

    public String getAreaname() {
        return areaname;
    }

    /**
     * 	设置 areaname
     *
     * @param areaname
     * 	初始化接口返回的地区名称
     */
    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    /**
     * 	设置 key
     *
     * @param key
     * 	全部品牌（默认）（品牌列表key）
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 	获取 key
     *
     * @return
     *  全部品牌（默认）（品牌列表key）
     */
    public String getKey() {
        return this.key;
    }

    /**
     * 	设置 select
     *
     * @param select
     * 	筛选条件
     */
    public void setSelect(String select) {
        this.select = select;
    }

    /**
     * 	获取 select
     *
     * @return
     *  筛选条件
     */
    public String getSelect() {
        return this.select;
    }

    /**
     * 	设置 username
     *
     * @param username
     * 	姓名（筛选条件）
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 	获取 username
     *
     * @return
     *  姓名（筛选条件）
     */
    public String getUsername() {
        return this.username;
    }

    /**
     * 	设置 userid
     *
     * @param userid
     * 	筛选的用户id（多个id用逗号隔开）
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 	获取 userid
     *
     * @return
     *  筛选的用户id（多个id用逗号隔开）
     */
    public String getUserid() {
        return this.userid;
    }

    /**
     * 	设置 status
     *
     * @param status
     * 	意向类型（意向中 = 招商中）
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 	获取 status
     *
     * @return
     *  意向类型（意向中 = 招商中）
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * 	设置 isfavorite
     *
     * @param isfavorite
     * 	是否收藏（1是 2 否）
     */
    public void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
    }

    /**
     * 	获取 isfavorite
     *
     * @return
     *  是否收藏（1是 2 否）
     */
    public String getIsfavorite() {
        return this.isfavorite;
    }



    /**
     * 	设置 yueyuestatus
     *
     * @param yueyuestatus
     * 	预约状态just_book_visit（1无预约 2有预约 3已到店 4 已签约）
     */
    public void setYueyuestatus(String yueyuestatus) {
        this.yueyuestatus = yueyuestatus;
    }

    /**
     * 	获取 yueyuestatus
     *
     * @return
     *  预约状态just_book_visit（1无预约 2有预约 3已到店 4 已签约）
     */
    public String getYueyuestatus() {
        return this.yueyuestatus;
    }

    /**
     * 	设置 firstfankui
     *
     * @param firstfankui
     * 	第一次反馈（1上门打烊 2电话无人接 3电话拒绝 4已前期交调） firstfankui
     */
    public void setFirstfankui(String firstfankui) {
        this.firstfankui = firstfankui;
    }

    /**
     * 	获取 firstfankui
     *
     * @return
     *  第一次反馈（1上门打烊 2电话无人接 3电话拒绝 4已前期交调） firstfankui
     */
    public String getFirstfankui() {
        return this.firstfankui;
    }

    /**
     * 	设置 chongfufankui
     *
     * @param chongfufankui
     * 	再次反馈 feedback_again
     */
    public void setChongfufankui(String chongfufankui) {
        this.chongfufankui = chongfufankui;
    }

    /**
     * 	获取 chongfufankui
     *
     * @return
     *  再次反馈 feedback_again
     */
    public String getChongfufankui() {
        return this.chongfufankui;
    }

    /**
     * 	设置 uselessstatus
     *
     * @param uselessstatus
     * 	无效原因（1同行业调查2手机错误3年龄创业小4没钱 5无正规店铺6购买非连锁7加盟费贵8第三方品牌 9考虑过不感兴趣10其他） agent_useless_state
     */
    public void setUselessstatus(String uselessstatus) {
        this.uselessstatus = uselessstatus;
    }

    /**
     * 	获取 uselessstatus
     *
     * @return
     *  无效原因（1同行业调查2手机错误3年龄创业小4没钱 5无正规店铺6购买非连锁7加盟费贵8第三方品牌 9考虑过不感兴趣10其他） agent_useless_state
     */
    public String getUselessstatus() {
        return this.uselessstatus;
    }

    /**
     * 	设置 successstatus
     *
     * @param successstatus
     * 	预约状态just_book_visit（1无预约 2有预约 3已到店 4 已签约）
     */
    public void setSuccessstatus(String successstatus) {
        this.successstatus = successstatus;
    }

    /**
     * 	获取 successstatus
     *
     * @return
     *  预约状态just_book_visit（1无预约 2有预约 3已到店 4 已签约）
     */
    public String getSuccessstatus() {
        return this.successstatus;
    }

    /**
     * 	设置 formtime
     *
     * @param formtime
     * 	领取资料时间成立（选择项）
     getchoosagent_canyntime	签约定金时间s  fromtime
     */
    public void setFormtime(String formtime) {
        this.formtime = formtime;
    }

    /**
     * 	获取 formtime
     *
     * @return
     *  领取资料时间成立（选择项）
     getchoosagent_canyntime	签约定金时间s  fromtime
     */
    public String getFormtime() {
        return this.formtime;
    }

    /**
     * 	设置 totime
     *
     * @param totime
     * 	领取资料时间成立（选择项）
     getchoosagent_canyntime	签约定金时间s  totime
     */
    public void setTotime(String totime) {
        this.totime = totime;
    }

    /**
     * 	获取 totime
     *
     * @return
     *  领取资料时间成立（选择项）
     getchoosagent_canyntime	签约定金时间s  totime
     */
    public String getTotime() {
        return this.totime;
    }

    /**
     * 	设置 product
     *
     * @param product
     * 	意向项目（1不确定 2美容护肤 3美发美甲 4美体纤体 5形象设计）product
     */
    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * 	获取 product
     *
     * @return
     *  意向项目（1不确定 2美容护肤 3美发美甲 4美体纤体 5形象设计）product
     */
    public String getProduct() {
        return this.product;
    }

    /**
     * 	设置 product_level
     *
     * @param product_level
     * 	意向档次（1不确定 2高档 3中档 4低档）product_level
     */
    public void setProduct_level(String product_level) {
        this.product_level = product_level;
    }

    /**
     * 	获取 product_level
     *
     * @return
     *  意向档次（1不确定 2高档 3中档 4低档）product_level
     */
    public String getProduct_level() {
        return this.product_level;
    }

    /**
     * 	设置 shop_address
     *
     * @param shop_address
     * 	意向地区（1华南地区 2华北地区 3华中地区 4华东地区 5东北地区 6西北地区 7西南地区）shop_address
     */
    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    /**
     * 	获取 shop_address
     *
     * @return
     *  意向地区（1华南地区 2华北地区 3华中地区 4华东地区 5东北地区 6西北地区 7西南地区）shop_address
     */
    public String getShop_address() {
        return this.shop_address;
    }

    /**
     * 	设置 shop_size
     *
     * @param shop_size
     * 	意向面积 （1 50平米以下 2 50-100平米 3 100-150平米 4 150-200平米 5 200-300平米 6 300-500平米 7 500-1000平米 8 1000平米以上）shop_size
     */
    public void setShop_size(String shop_size) {
        this.shop_size = shop_size;
    }

    /**
     * 	获取 shop_size
     *
     * @return
     *  意向面积 （1 50平米以下 2 50-100平米 3 100-150平米 4 150-200平米 5 200-300平米 6 300-500平米 7 500-1000平米 8 1000平米以上）shop_size
     */
    public String getShop_size() {
        return this.shop_size;
    }

    /**
     * 	设置 fund
     *
     * @param fund
     * 	意向金额（1 5万以下 2 5-10万 3 10-20万 4 20-30万 5 30-50万 6 50-100万 7 100万以上）fund
     */
    public void setFund(String fund) {
        // fund, product, product_level, shop_address and shop_size hold a single string here,
        // whereas RecruitSelectEntity holds each of them as an array.
        this.fund = fund;
    }

    /**
     * 	获取 fund
     *
     * @return
     *  意向金额（1 5万以下 2 5-10万 3 10-20万 4 20-30万 5 30-50万 6 50-100万 7 100万以上）fund
     */
    public String getFund() {
        return this.fund;
    }

    /**
     * 	设置 areaid
     *
     * @param areaid
     * 	地区
     */
    public void setAreaid(String areaid) {
        // areaid is a string here, but RecruitSelectEntity keeps it as an int, so copying between
        // the two needs a conversion.
        this.areaid = areaid;
    }

    /**
     * 	获取 areaid
     *
     * @return
     *  地区
     */
    public String getAreaid() {
        return this.areaid;
    }

}
