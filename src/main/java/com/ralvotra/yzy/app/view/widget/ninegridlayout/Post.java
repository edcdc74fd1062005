package com.ralvotra.yzy.app.view.widget.ninegridlayout;

import com.ralvotra.yzy.app.model.entity.PicThumbInfoEntity;

/** One image of a DetailNineLayout (URL and thumbnail bounds, from PicThumbInfoEntity). */
public class Post extends PicThumbInfoEntity {
    public Post(String url) {
        super(url);
    }
}
