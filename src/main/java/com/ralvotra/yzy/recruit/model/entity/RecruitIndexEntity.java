/*
 * Public-field holder for a recruit index page: title, counts, current brand and brand list, entry
 * list, service areas with progress numbers, and status-tab arrays. The three lists start empty
 * rather than null. brand and Num are inner classes, so creating one needs an enclosing instance,
 * while ProgressInfo is static.
 */
package com.ralvotra.yzy.recruit.model.entity;

import java.util.ArrayList;
import java.util.List;

public class RecruitIndexEntity{
	public String title;
	public Num numbers;
	public brand thisbrand;
	public List<brand> brandlist=new ArrayList<brand>();
	public List<RecruitListEntity> list=new ArrayList<RecruitListEntity>();
	public List<ProgressInfo> serverarea = new ArrayList<>();

	public String areanames;  //地区
	public String serverphone;  //客服电话

	public String[] listtype;// 招商中，已预约，已收藏等
	public String[] listtypechoosed;
	public String[] nochoosetype;//有些状态是不能被回收的 如全部的  已预约的
	public static class ProgressInfo{
		public String name;
		public String daycount;
		public int zong; //总数
		public int sheng;  //剩余时间
		public int looked; // 已经领取的数量
		public int alllook; //客户分配成功要查看是否有其他客户同时查看，如果其他客户查看则展示
	}

	public class brand{
		public int brandid;
		public String name;
	}
	public class Num{
		public int today;
		public int all;
		public int islook; //已查看的如果客户被变为无效了还需要在已查看中存在
	}
}
