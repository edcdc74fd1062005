package com.ralvotra.yzy.customer.entity;

/**
 * A colleague who has seen a follow-up log (getFollowCommentList.html data.looklist[]).
 */
public class FolDisSeeEntity {
    public String userid;
    public String user_nickname;
    public String user_image;
}
