package com.ralvotra.yzy.constants;

/**
 * 刷新事件
 */
public class RefreshEvents {
    /**
     * 新建或修改日程
     */
    public static final String CREATE_OR_MODIFY_SCHEDULE = "新建或修改日程";
    /**
     * 新增父级刷新组织架构数据
     */
    public static final String ADD_PARENT_REFRESH_ORG = "新增父级刷新组织架构数据";
    /**
     * 新增子级刷新组织架构数据
     */
    public static final String ADD_CHILD_REFRESH_ORG = "新增子级刷新组织架构数据";
    /**
     * 删除组织架构数据
     */
    public static final String DELETE_ORG = "删除组织架构数据";
    /**
     * 编辑组织架构数据
     */
    public static final String EDIT_ORG = "编辑组织架构数据";
    /**
     * 多选
     */
    public static final String MULTI_SELECT = "muilt_select";
    /**
     * 易招赢弹窗选中
     */
    public static final String POPUP_SELECTED = "易招赢弹窗选中";
    /**
     * 员工审核选择部门
     */
    public static final String EMPLOYEE_AUDIT_SELECT_DEPT = "员工审核选择部门";
    /**
     * 权限选择
     */
    public static final String PERMISSION_SELECT = "权限选择";
    /**
     * 地区选择
     */
    public static final String AREA_SELECT = "地区选择";

    /**
     * 新增修改筛选客户详情刷新
     */
    public static final String ADD_EDIT_FILTER_CUSTOMER_REFRESH = "新增修改筛选客户详情刷新列表";
    /**
     * 易招赢采集刷新
     */
    public static final String COLLECT_REFRESH = "易招赢采集刷新";

    /**
     * 员工审核选择管理部门
     */
    public static final String EMPLOYEE_AUDIT_SELECT_MANAGE_DEPT = "员工审核选择管理部门";
    /**
     * 日程列表刷新
     */
    public static final String SCHEDULE_LIST_REFRESH = "日程列表刷新";

    /**
     * 联盟列表刷新
     */
    public static final String ALLIANCE_LIST_REFRESH = "联盟列表刷新";

    /**
     * 跟进日志item刷新
     */
    public static final String FOLLOW_LOG_ITEM_REFRESH = "跟进日志item刷新";

    /**
     * 公海领取可与
     */
    public static final String PUBLIC_SEA_RECEIVE = "公海领取可与";
}
