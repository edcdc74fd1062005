/*
 * Plain contact record: every field is public and there are no methods, so callers read and write
 * the fields directly and nothing checks their values.
 */
package com.ralvotra.yzy.customer.entity;

public class ContactsEntity {
    public String name;
    public String phone;
    public String phone2;
    public String phone3;
    public String fax;
    public String email;
    public String weixin;
    public int id;
    public String addtime;
    public int ismain;
    public String post;
    public String[] client_contact_post;
    public int client_id;
    public String sex;
    public String cardid;
    public String cardaddress;
    public String other;
}
