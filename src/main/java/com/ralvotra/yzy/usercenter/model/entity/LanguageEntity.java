/*
 * One saved phrase. TextAdapter lets rows with issystem 0 be swiped open and deleted.
 */
package com.ralvotra.yzy.usercenter.model.entity;

public class LanguageEntity {
    public String content;
    public int id;
    public int issystem;
}
