/*
 * Plain holder for one record with sender and recipient ids and names, a reply flag, a delete
 * flag, text content and a time string. Unlike the other entity classes next to it, it does not
 * implement Serializable.
 */
package com.ralvotra.yzy.workreport.model.entity;

public class WorkReportDisEntity {

  /**
   * The id fields and both flags are primitive ints, so an unset value reads 0 rather than null,
   * and an explicit 0 cannot be told apart from a missing one.
   */
  private int id;
  private int fromuid;
  private String from_uname;
  private int touid;
  private String touname;
  private int isreply;
  private int isdelete;
  private String content;
  /**
   * Kept as text; no parsing or formatting happens here.
   */
  private String add_time;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getFromuid() {
    return fromuid;
  }

  public void setFromuid(int fromuid) {
    this.fromuid = fromuid;
  }

  public String getFrom_uname() {
    return from_uname;
  }

  public void setFrom_uname(String from_uname) {
    this.from_uname = from_uname;
  }

  public int getTouid() {
    return touid;
  }

  public void setTouid(int touid) {
    this.touid = touid;
  }

  public String getTouname() {
    return touname;
  }

  public void setTouname(String touname) {
    this.touname = touname;
  }

  public int getIsreply() {
    return isreply;
  }

  public void setIsreply(int isreply) {
    this.isreply = isreply;
  }

  public int getIsdelete() {
    return isdelete;
  }

  public void setIsdelete(int isdelete) {
    this.isdelete = isdelete;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getAdd_time() {
    return add_time;
  }

  public void setAdd_time(String add_time) {
    this.add_time = add_time;
  }
}
