package com.selrelor.mvp.widget.picbucket.album;

import android.content.Context;

import com.selrelor.mvp.widget.picbucket.album.choice.ImageChoiceBuilder;

/**
 * Entry of the album: AlbumPicker.image(context) configures a picture choice.
 */
public class AlbumPicker {

    public static ImageChoiceBuilder image(Context context) {
        return new ImageChoiceBuilder(context);
    }
}
