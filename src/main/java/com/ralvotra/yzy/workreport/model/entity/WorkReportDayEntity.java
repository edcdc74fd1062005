/*
 * Serializable holder for one selectable period entry: its range and index as text, a count, a
 * type id, a display string and a selection flag, with no logic beyond plain accessors.
 */
package com.ralvotra.yzy.workreport.model.entity;

import java.io.Serializable;

public class WorkReportDayEntity implements Serializable {

  private String fromdate;
  private String todate;
  private String weekindex;
  /**
   * Primitive int, so it reads 0 until set and is never null.
   */
  private int num;
  private String typeid;
  /**
   * Starts unselected; isSelect() and setSelect() expose it as the bean property select, not
   * isSelect.
   */
  private boolean isSelect=false;
  private String showStr;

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

  public int getNum() {
    return num;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public boolean isSelect() {
    return isSelect;
  }

  public void setSelect(boolean select) {
    isSelect = select;
  }

  public String getShowStr() {
    return showStr;
  }

  public void setShowStr(String showStr) {
    this.showStr = showStr;
  }

  public String getTypeid() {
    return typeid;
  }

  public void setTypeid(String typeid) {
    this.typeid = typeid;
  }
}
