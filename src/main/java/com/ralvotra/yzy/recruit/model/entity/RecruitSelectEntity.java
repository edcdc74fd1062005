package com.ralvotra.yzy.recruit.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//招商 select 信息
public class RecruitSelectEntity implements Serializable{
	public String formtime;  //开始的时间yy-mm--dd
	public String totime;  //结束条件
	public int  areaid;
	public String areaName;

	//添加的过滤条件  为了进行 图标的变换  区分
	public String confirmvalue;   ////select的值
	public String[] fund;              //投资金额
	public String[] shop_address; //意向地区
	public String[] product;     //产品品类
	public String[] product_level;  //产品档次

	//意向
	public  String[] status;
	//预约
	public String[] yueyuestatus;
	//收藏
	public String[] isfavorite;
	//分配
	public String[] firstfankui;

	//意向的选择
	public String[] chongfufankui;  //再次反馈情况
	public String[] uselessstatus;  //无效原因

	//成功
	public String[] successstatus;  // 成功原似乎

	//签约定金 的选择
	public String[] shop_size;
	public String[] choosetypes;  //负责人类型（系统回收或是在手动回收）

	/**
	 * Starts empty; clear() empties it in place.
	 */
	public List<Collector> collector =new ArrayList<Collector>();
	/**
	 * As an inner class, each Collector holds its enclosing RecruitSelectEntity, so serializing a
	 * Collector also serializes that outer object.
	 */
	public class Collector implements Serializable{
		/*
    name	姓名
    id	id
		 */
		public String name;
		public int id;
	}
/**
 * Only the collector list is emptied. Dates, area and the filter arrays keep their values.
 */
public void clear(){
			this.collector.clear();
}


}
