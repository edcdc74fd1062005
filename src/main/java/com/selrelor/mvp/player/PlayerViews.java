/*
 * Holds the player's widgets, which the caller fills in, and swaps the play button and the loading
 * wheel.
 */
package com.selrelor.mvp.player;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

public class PlayerViews {

    public ImageView playButton;
    public SeekBar seekBar;
    public ProgressWheel progressWheel;
    public TextView titleView;

    public Context context;

    /**
     * Each method dereferences its widgets directly, so they must be assigned before any call.
     */
    public void showLoading(){
        playButton.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        playButton.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
}
