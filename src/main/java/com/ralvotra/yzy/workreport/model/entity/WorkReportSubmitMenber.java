/*
 * Serializable pair of an int user id and a nickname; the id reads 0 until setUserid runs.
 */
package com.ralvotra.yzy.workreport.model.entity;

import java.io.Serializable;

public class WorkReportSubmitMenber implements Serializable{

  private int userid;
  private String user_nickname;

  public int getUserid() {
    return userid;
  }

  public void setUserid(int userid) {
    this.userid = userid;
  }

  public String getUser_nickname() {
    return user_nickname;
  }

  public void setUser_nickname(String user_nickname) {
    this.user_nickname = user_nickname;
  }
}
