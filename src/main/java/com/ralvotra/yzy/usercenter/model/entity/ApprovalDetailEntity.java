package com.ralvotra.yzy.usercenter.model.entity;

import java.util.ArrayList;
import java.util.HashMap;

// 审批详情
public class ApprovalDetailEntity {
    public String addtime;  //注册时间
    public int allcity; // 是否管理全城
    public String area; // 所属行政片区
    public String areanames; //授权部门
    public String areas;//代管行政片区
    public String auditnaem;//审核人名称
    public String audittime;//审核时间
    public String childarea;	//权限片区
    public String email;	//邮箱
    public String fullarea;// 所属片区全路径
    public String headstructureIds; //主管组织架构ID
    public String headstructureNames; //主管组织架构名称
    public String invitename;//邀请人 申请人
    /**
     * isenable holds the review status as an int. islock is a separate int flag.
     */
    public int isenable;//审核状态
    public int islock;
    public String log;	//日志内容

    public String mobile;	//手机号
    public String name;	//用户账号
    public String phone;

    public String post;	//岗位
    public String[] posts;
    public String roleid;//用户角色ID

    public String rolename;//用户角色
    public int structureid;	//组织架构ID
    public String structurename; //组织架构名称
    public String transfer;//转交人
    public int userAllcity;
    public String user_nickname; //用户名称
    public int userid;//用户ID
    public String way;//申请渠道
    public String waytime;

    /**
     * roles and structures start as empty collections, so they are non-null unless reassigned.
     */
    public ArrayList<PowerEntity> roles = new ArrayList<>();
    public HashMap<Integer,String> structures = new HashMap<>();
}
