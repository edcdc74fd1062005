/*
 * Carries one feedback submission as public fields that the constructor fills in a single call,
 * with no defaults, checks or derived values. Only the id and the timestamp are ints. Every other
 * value, images and followDetail included, is a String, so any joining or formatting happens
 * before construction.
 */
package com.ralvotra.yzy.customer.entity;

/**
 * A feedback to 易招赢 (savefankui.html); every field is sent under its own name.
 */
public class Savefankui {
    public int yizhaoyingid;
    public String yizhaoyingcompanyid;
    public int yizhaoyingtimestamp;
    public String yizhaoyingtoken;
    public String content;
    public String user_nickname;
    public String user_post;
    public String follow_laststatus;
    public String agent_level;
    public String follow_lastlevel;
    public String user_image;
    public String followDetail;
    public String user_phone;
    public String images;

    /**
     * Assigns each argument to the field of the same name, in declaration order. Twelve of the
     * fourteen are Strings, so two swapped arguments still compile and land in the wrong fields.
     */
    public Savefankui(int yizhaoyingid, String yizhaoyingcompanyid, int yizhaoyingtimestamp, String yizhaoyingtoken,
                      String content, String user_nickname, String user_post, String follow_laststatus,
                      String agent_level, String follow_lastlevel, String user_image, String followDetail,
                      String user_phone, String images) {
        this.yizhaoyingid = yizhaoyingid;
        this.yizhaoyingcompanyid = yizhaoyingcompanyid;
        this.yizhaoyingtimestamp = yizhaoyingtimestamp;
        this.yizhaoyingtoken = yizhaoyingtoken;
        this.content = content;
        this.user_nickname = user_nickname;
        this.user_post = user_post;
        this.follow_laststatus = follow_laststatus;
        this.agent_level = agent_level;
        this.follow_lastlevel = follow_lastlevel;
        this.user_image = user_image;
        this.followDetail = followDetail;
        this.user_phone = user_phone;
        this.images = images;
    }
}
