package com.ralvotra.yzy.workreport.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One work report (日报 typeid 1, 周报 2, 月报 3). The is/has flags, sees and comments are numeric
 * strings as the server sends them.
 */
public class WorkReportEntity implements Serializable {
  public String id;
  public String typeid;
  public String fromdate;
  public String todate;
  public String weekindex;
  public String content;
  public String plancontent;
  public List<String> images;
  public List<ClientStatus> clientstatus;
  public String voicesrc;
  public String voicetimes;
  public String add_time;
  public String add_uname;
  public String edit_time;
  public String avatar;
  public String hassee;
  public String isself;
  public String isedit;
  public String isdelete;
  public String sees;
  public String comments;
  public List<WorkReportAttachment> attachment;

  /**
   * A customer-status count in the report, e.g. 新增客户 3.
   */
  public static class ClientStatus implements Serializable {
    public String name;
    public int num;
    public String tip;
  }
}
