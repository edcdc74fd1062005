/*
 * Holds one help-guide entry and turns its string size and offset fields into floats, treating
 * null or empty strings as zero.
 */
package com.ralvotra.yzy.usercenter.model.entity;

import android.text.TextUtils;

/**
 * 帮助使用指南实体
 */
public class HelpValue {
    private String thumb_width;//宽度
    private String thumb_height;//高度
    private String offset_left;//左边距百分比
    private String offset_top;//顶边距百分比

    public String thumb;//图片
    public String title;//标题
    public String catname;//标识用字符串
    public String catdes;//文字描述

    public int width;//自用宽度
    public int height;//自用高度

    public float getImageHeight() {
        return TextUtils.isEmpty(thumb_height)? 0F : Float.valueOf(thumb_height);
    }

    /**
     * Divides the long side by the short side, so 300 by 600 and 600 by 300 both give 2.0.
     */
    public float getImageScale() {
        float imageWidth = getImageWidth();
        float imageHeight = getImageHeight();
        return imageWidth > imageHeight ? imageWidth / imageHeight : imageHeight / imageWidth;
    }

    public float getImageWidth() {
        return TextUtils.isEmpty(thumb_width)? 0F : Float.valueOf(thumb_width);
    }

    /**
     * Offsets arrive as percentages, so "25" becomes 0.25. A non-numeric string makes
     * Float.valueOf throw NumberFormatException.
     */
    public float getLeftScale() {
        return TextUtils.isEmpty(offset_left)? 0F : Float.valueOf(offset_left) / 100;
    }

    public float getTopScale() {
        return TextUtils.isEmpty(offset_top)? 0F : Float.valueOf(offset_top) / 100;
    }

}
