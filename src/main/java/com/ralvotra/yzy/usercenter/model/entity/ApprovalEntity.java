/*
 * Holds one row of an approval or permission list; ApprovalAdapter reads different fields of it
 * depending on its mode.
 */
package com.ralvotra.yzy.usercenter.model.entity;

public class ApprovalEntity {
    public String addtime;
    public String edit_name;
    public String edittime;
    public String invitename;
    public int islock;
    public int itemid;
    public String name;
    public String post;
    public String user_nickname;
    public int userid;
    public String way;
}
