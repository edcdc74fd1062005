/*
 * Plain data holder for one record: all 28 fields are Strings with matching getters and setters.
 * None of the accessors converts, validates or defaults anything, so each field stays null until
 * its setter runs.
 */
package com.ralvotra.yzy.workreport.model;

public class Code {

  /**
   * Held as a String rather than a number, so any comparison or sorting on it is textual unless
   * the caller parses it first.
   */
  private String id;
  private String mcompanyid;
  private String add_uid;
  private String typeid;
  /**
   * Both ends of the range are unparsed text. Nothing here checks that fromdate comes before
   * todate, or that either one follows a date format.
   */
  private String fromdate;
  private String todate;
  /**
   * Also text, so a caller that needs it as a number must parse it and handle null or non-numeric
   * values itself.
   */
  private String weekindex;
  private String thismonth;
  private String plancontent;
  private String content;
  private String comments;
  /**
   * Like the other fields whose names start with is or has (isself, isedit, hassee), this is kept
   * as a String with no boolean accessor, so any check on it is a string comparison.
   */
  private String isdelete;
  private String clientstatus;
  /**
   * Timestamps such as add_time and edit_time are plain text; no parsing or time-zone handling
   * happens in this class.
   */
  private String add_time;
  private String edit_uid;
  private String edit_uname;
  private String edit_time;
  private String add_uname;
  private String avatar;
  private String isself;
  private String isedit;
  private String hassee;
  private String sees;
  private String attachment;
  private String typename;
  /**
   * A single String, not a list; if it holds several entries, splitting them is left to the
   * caller.
   */
  private String images;
  private String voicesrc;
  /**
   * Text as well, so any arithmetic on it needs parsing first.
   */
  private String voicetimes;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getMcompanyid() {
    return mcompanyid;
  }

  public void setMcompanyid(String mcompanyid) {
    this.mcompanyid = mcompanyid;
  }

  /**
   * The accessor names keep the underscore (getAdd_uid, setAdd_uid), so bean-based mapping sees
   * the property as add_uid, the same as the field name.
   */
  public String getAdd_uid() {
    return add_uid;
  }

  public void setAdd_uid(String add_uid) {
    this.add_uid = add_uid;
  }

  public String getTypeid() {
    return typeid;
  }

  public void setTypeid(String typeid) {
    this.typeid = typeid;
  }

  public String getFromdate() {
    return fromdate;
  }

  public void setFromdate(String fromdate) {
    this.fromdate = fromdate;
  }

  public String getTodate() {
    return todate;
  }

  public void setTodate(String todate) {
    this.todate = todate;
  }

  public String getWeekindex() {
    return weekindex;
  }

  public void setWeekindex(String weekindex) {
    this.weekindex = weekindex;
  }

  public String getThismonth() {
    return thismonth;
  }

  public void setThismonth(String thismonth) {
    this.thismonth = thismonth;
  }

  public String getPlancontent() {
    return plancontent;
  }

  public void setPlancontent(String plancontent) {
    this.plancontent = plancontent;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }

  public String getIsdelete() {
    return isdelete;
  }

  public void setIsdelete(String isdelete) {
    this.isdelete = isdelete;
  }

  public String getClientstatus() {
    return clientstatus;
  }

  public void setClientstatus(String clientstatus) {
    this.clientstatus = clientstatus;
  }

  public String getAdd_time() {
    return add_time;
  }

  public void setAdd_time(String add_time) {
    this.add_time = add_time;
  }

  public String getEdit_uid() {
    return edit_uid;
  }

  public void setEdit_uid(String edit_uid) {
    this.edit_uid = edit_uid;
  }

  public String getEdit_uname() {
    return edit_uname;
  }

  public void setEdit_uname(String edit_uname) {
    this.edit_uname = edit_uname;
  }

  public String getEdit_time() {
    return edit_time;
  }

  public void setEdit_time(String edit_time) {
    this.edit_time = edit_time;
  }

  public String getAdd_uname() {
    return add_uname;
  }

  public void setAdd_uname(String add_uname) {
    this.add_uname = add_uname;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getIsself() {
    return isself;
  }

  public void setIsself(String isself) {
    this.isself = isself;
  }

  public String getIsedit() {
    return isedit;
  }

  public void setIsedit(String isedit) {
    this.isedit = isedit;
  }

  public String getHassee() {
    return hassee;
  }

  public void setHassee(String hassee) {
    this.hassee = hassee;
  }

  public String getSees() {
    return sees;
  }

  public void setSees(String sees) {
    this.sees = sees;
  }

  public String getAttachment() {
    return attachment;
  }

  public void setAttachment(String attachment) {
    this.attachment = attachment;
  }

  public String getTypename() {
    return typename;
  }

  public void setTypename(String typename) {
    this.typename = typename;
  }

  public String getImages() {
    return images;
  }

  public void setImages(String images) {
    this.images = images;
  }

  public String getVoicesrc() {
    return voicesrc;
  }

  public void setVoicesrc(String voicesrc) {
    this.voicesrc = voicesrc;
  }

  public String getVoicetimes() {
    return voicetimes;
  }

  public void setVoicetimes(String voicetimes) {
    this.voicetimes = voicetimes;
  }
}
