package com.ralvotra.yzy.workreport.model.entity;

/**
 * A user who has read a work report.
 */
public class WorkViewUser {
  public int userid;
  public String user_nickname;
  public String avatar;
  public String add_time;
}
