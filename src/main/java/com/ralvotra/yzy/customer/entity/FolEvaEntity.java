package com.ralvotra.yzy.customer.entity;

/**
 * A comment on a follow-up log (getFollowCommentList.html data.commentlist[]); position is the
 * row's top in the list, set when the row is tapped.
 */
public class FolEvaEntity {
    public String id;
    public String content;
    public String addtime;
    public int position;
    public UserModel usermodel;

    public static class UserModel {
        public String fromuserid;
        public String fromusername;
        public String fromuserimage;
        public String touserid;
        public String tousername;
    }
}
