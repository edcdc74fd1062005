/*
 * Numbers the four crop styles that GlideImageLoader maps to Glide transforms.
 */
package com.selrelor.lib.media;

public interface ScaleType {

    int SCALE_CENTER_CROP = 0x01;

    int SCALE_CENTER_INSIDE = 0x02;

    int SCALE_FIT_CENTER = 0x03;

    int SCALE_CIRCLE_CROP = 0x04;
}
