/*
 * Carries one recruit customer record in public fields and implements Parcelable so it can be
 * passed between components. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, because a Parcel stores no field names; one read out of order shifts every
 * later value. Some fields are never written, including isFavorList, isHistoryList, isSaveList,
 * title, isDetail, choosetype, firststate, fankuistatus, nextagentmodel, agentChooseVisitStatuss
 * and uselessbtn_disable. An unparceled copy therefore holds their declared initial values: "" for
 * title, and false, 0 or null for the rest.
 */
package com.ralvotra.yzy.recruit.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class RecruitListEntity implements Parcelable {

	public String name;
	public String sex;
	public String seaddtimex;
	public String uptime; //更新时间
	public String agentnumber;  //客户编号
	public String[] tags;       //标签
	public String[] agent_success_remarks; //归属原因
	public String[] buttons;   //操作按钮
	/**
	 * This starts as "", but a null written to a Parcel is read back as null. Code reading an
	 * unparceled copy may therefore see null here.
	 */
	public String yuyueshowtime = "";  //预约的年 月 日 展示的时间

	public boolean hasnotchoose = false;    //用来判断没有选中中的数目
	public boolean haschoose = false;    //用来判断没有选中中的数目

	public boolean isYuyueList = false;        //是否为预约列表
	public boolean isFavorList = false;        //不是收藏列表，为了评论
	public boolean isHistoryList = false;          //不是我的历史列表，为了评论
	public boolean isSaveList = false;             //不是我的保存列表，为了评论

	public String title = "";
	public boolean isDetail = false;   // 添加地址所属的 是否为 详情
	public String[] agent_user_contact_type;  // 成功归属原因
	//兼职信息
	public long expiredtime;   //客户有效期

	public String area;          //客户意向地区
	public String shop;          //品牌
	public String shop_address;  //品牌地址
	public String shop_size;     //品牌面积
	public String fund;          //投资资金
	public int id;
	public String addtime;      //加入人才库的时间
	public String des;
	public String agenttype;
	public String agenttypedes;
	public String hangye;       //意向行业
	public String product;      //意向产品
	public String product_level;//产品档次

	public String level;      //品牌级别
	public String agent_level;//客户级别
	public String brand_level;//品牌级别
	public String jingying_type;//客户经营性质
	public String old_hangye;   //客户现有行业
	public String workyear;     //客户工作年限
	public String team;         //客户团队情况
	public String hasshop;      //是否已开店
	public String shop_des;     //开店经验
	public String opentime;     //可开店时间
	public String besttime;     //方便联系时间
	public String mobile;       //客户手机号码

	//倒计时字段
	public long remainingTime;
	/**
	 * remainingTime and starCountDown are parceled as a long and a one-byte flag, so countdown
	 * state survives being passed along.
	 */
	public boolean starCountDown;

	public String protectionfirst;  //保护时长一
	public int protectioncount;  //未加带转数目
	public int hasprotection; //是否展示保护时长
	public int isprotection; //是否出于保护时长中
	public String chooseusername; //被变更的负责人
	public String showtime;//展示时间，用于 我的数据 和公海，回收站 的 和保护时长  超时

	//公海
	public String brandid;

	public int hasprotectiontxt;//1为展示文字，其他的不展示文字
	public int hasyuyue;         //1为有预约。其他的不展示预约
	public int hasshoucang;      //1为有收藏。其他的不展示收藏
	public int hasjucai;         //1为有拒绝。其他的不展示拒绝
	public int ischoose;         //1为有分配。其他的不展示拒绝
	public int isyuyue;
	public String yuyuetime;
	public boolean hasNext;
	public String choosetype;  //1为系统回收，2为手动回收撤回原因（3为手动回收  2为系统回收） 成功后不需要被预约的人选

	public String favoriteUserName;
	public String favoriteTime;

	public String jucainame;//拒绝人名称
	public String jucaitime;//拒绝时间

	public String updateuname; //操作人
	public String updatetime;  //操作时间
	public int favorited;
	public int firststate;
	public int fankuistatus;

    public RecruitNextInfo nextagentmodel;

	public ArrayList<VisitStatus> agentChooseVisitStatuss;

	public boolean uselessbtn_disable;
	/**
	 * True when chooseusername has text. TextUtils.isEmpty treats both null and "" as empty.
	 */
	public boolean hasChoose() {
		return !TextUtils.isEmpty(chooseusername);
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the wire format. It follows neither field declaration order
		// nor grouping, and the constructor below mirrors it line for line.
		dest.writeString(this.name);
		dest.writeString(this.sex);
		dest.writeString(this.seaddtimex);
		dest.writeString(this.uptime);
		dest.writeString(this.agentnumber);
		// writeStringArray accepts a null array and records it as such, so createStringArray on
		// the read side returns null rather than an empty array.
		dest.writeStringArray(this.tags);
		dest.writeStringArray(this.buttons);
		dest.writeLong(this.expiredtime);
		dest.writeString(this.area);
		dest.writeString(this.shop);
		dest.writeString(this.shop_address);
		dest.writeString(this.shop_size);
		dest.writeString(this.fund);
		dest.writeInt(this.id);
		dest.writeString(this.addtime);
		dest.writeString(this.des);
		dest.writeString(this.agenttype);
		dest.writeString(this.agenttypedes);
		dest.writeString(this.hangye);
		dest.writeString(this.product);
		dest.writeString(this.product_level);
		dest.writeString(this.level);
		dest.writeString(this.agent_level);
		dest.writeString(this.brand_level);
		dest.writeString(this.jingying_type);
		dest.writeString(this.old_hangye);
		dest.writeString(this.workyear);
		dest.writeString(this.team);
		dest.writeString(this.hasshop);
		dest.writeString(this.shop_des);
		dest.writeString(this.opentime);
		dest.writeString(this.besttime);
		dest.writeString(this.mobile);
		// Booleans go out as a single byte, 1 or 0. The reader treats any nonzero byte as true.
		dest.writeByte(this.hasnotchoose ? (byte) 1 : (byte) 0);
		dest.writeLong(this.remainingTime);
		dest.writeByte(this.starCountDown ? (byte) 1 : (byte) 0);
		dest.writeString(this.protectionfirst);
		dest.writeInt(this.protectioncount);
		dest.writeInt(this.hasprotection);
		dest.writeInt(this.isprotection);
		dest.writeString(this.chooseusername);
		dest.writeString(this.showtime);
		dest.writeByte(this.haschoose ? (byte) 1 : (byte) 0);
		dest.writeString(this.brandid);
		dest.writeInt(this.hasprotectiontxt);
		dest.writeInt(this.hasyuyue);
		dest.writeInt(this.hasshoucang);
		dest.writeInt(this.hasjucai);
		dest.writeInt(this.ischoose);
		dest.writeInt(this.isyuyue);
		dest.writeString(this.yuyuetime);
		dest.writeByte(this.hasNext ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isYuyueList ? (byte) 1 : (byte) 0);
		dest.writeStringArray(this.agent_user_contact_type);
		dest.writeStringArray(this.agent_success_remarks);
		// favoriteTime is written before favoriteUserName, the reverse of their declaration order.
		// The reader follows this write order, not the declarations.
		dest.writeString(this.favoriteTime);
		dest.writeString(this.favoriteUserName);
		dest.writeString(this.jucainame);
		dest.writeString(this.jucaitime);
		dest.writeString(this.updateuname);
		dest.writeString(this.updatetime);
		dest.writeInt(this.favorited);
		// This is the last value written. A new field must be appended here and read at the
		// matching end of the Parcel constructor.
		dest.writeString(this.yuyueshowtime);
	}

	/**
	 * Leaves every field at its declared initial value: the list flags false, title and
	 * yuyueshowtime "", and the rest null or 0.
	 */
	public RecruitListEntity() {
	}

	/**
	 * Reads values in exactly the sequence writeToParcel wrote them. Fields not in that sequence
	 * keep their declared initial values.
	 */
	protected RecruitListEntity(Parcel in) {
		this.name = in.readString();
		this.sex = in.readString();
		this.seaddtimex = in.readString();
		this.uptime = in.readString();
		this.agentnumber = in.readString();
		// Returns null when a null array was written, so tags and buttons may be null after
		// unparceling.
		this.tags = in.createStringArray();
		this.buttons = in.createStringArray();
		this.expiredtime = in.readLong();
		this.area = in.readString();
		this.shop = in.readString();
		this.shop_address = in.readString();
		this.shop_size = in.readString();
		this.fund = in.readString();
		this.id = in.readInt();
		this.addtime = in.readString();
		this.des = in.readString();
		this.agenttype = in.readString();
		this.agenttypedes = in.readString();
		this.hangye = in.readString();
		this.product = in.readString();
		this.product_level = in.readString();
		this.level = in.readString();
		this.agent_level = in.readString();
		this.brand_level = in.readString();
		this.jingying_type = in.readString();
		this.old_hangye = in.readString();
		this.workyear = in.readString();
		this.team = in.readString();
		this.hasshop = in.readString();
		this.shop_des = in.readString();
		this.opentime = in.readString();
		this.besttime = in.readString();
		this.mobile = in.readString();
		// Any nonzero byte reads as true.
		this.hasnotchoose = in.readByte() != 0;
		this.remainingTime = in.readLong();
		this.starCountDown = in.readByte() != 0;
		this.protectionfirst = in.readString();
		this.protectioncount = in.readInt();
		this.hasprotection = in.readInt();
		this.isprotection = in.readInt();
		this.chooseusername = in.readString();
		this.showtime = in.readString();
		this.haschoose = in.readByte() != 0;
		this.brandid = in.readString();
		this.hasprotectiontxt = in.readInt();
		this.hasyuyue = in.readInt();
		this.hasshoucang = in.readInt();
		this.hasjucai = in.readInt();
		this.ischoose = in.readInt();
		this.isyuyue = in.readInt();
		this.yuyuetime = in.readString();
		this.hasNext = in.readByte() != 0;
		this.isYuyueList = in.readByte() != 0;
		this.agent_user_contact_type = in.createStringArray();
		this.agent_success_remarks = in.createStringArray();
		this.favoriteTime = in.readString();
		this.favoriteUserName = in.readString();
		this.jucainame = in.readString();
		this.jucaitime = in.readString();
		this.updateuname = in.readString();
		this.updatetime = in.readString();
		this.favorited = in.readInt();
		this.yuyueshowtime = in.readString();
	}

	/**
	 * Android finds this public static CREATOR field to rebuild instances from a Parcel.
	 * createFromParcel delegates to the Parcel constructor.
	 */
	public static final Creator<RecruitListEntity> CREATOR = new Creator<RecruitListEntity>() {
		@Override
		public RecruitListEntity createFromParcel(Parcel source) {
			return new RecruitListEntity(source);
		}

		@Override
		public RecruitListEntity[] newArray(int size) {
			// The new array holds size null slots for the framework to fill.
			return new RecruitListEntity[size];
		}
	};
}
