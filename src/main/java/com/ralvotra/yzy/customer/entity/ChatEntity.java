package com.ralvotra.yzy.customer.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One message of a chat thread: itemType 0 is a reply, 1 a sent message; type is its status text.
 */
public class ChatEntity implements MultiItemEntity {
    public int itemType;
    public String type;
    public String name;
    public String user_image;
    public String content;
    public String image;
    public String addtime;
    public boolean isImage;

    @Override
    public int getItemType() {
        return itemType;
    }
}
