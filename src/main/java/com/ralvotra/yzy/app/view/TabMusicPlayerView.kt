/*
 * A LinearLayout that inflates tab_music_view and uses a MusicPlayer to play one URL, showing
 * progress on a seek bar with a duration label. Both constructors run initView() and then
 * initMusicPlayer(). The click listeners set up in initView() read musicPlayer only when tapped,
 * and by then initMusicPlayer() has assigned it. showLoading() and showPlay() switch between the
 * play icon and the loading spinner, and player callbacks switch back and change the icon between
 * play and pause. Releasing the seek bar seeks the player to the bar's position.
 */
package com.ralvotra.yzy.app.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.app.utils.ToastUtils
import com.selrelor.lib.datetime.format.TimeFormatUtils
import com.selrelor.lib.util.network.NetworkUtils
import com.selrelor.mvp.player.MusicPlayer
import com.selrelor.mvp.player.PlayerCallback
import kotlinx.android.synthetic.main.tab_music_view.view.*

class TabMusicPlayerView : LinearLayout {

    // Assigned in initMusicPlayer() by both constructors, so stop() and the click handler never
    // see it uninitialized.
    private lateinit var musicPlayer:MusicPlayer

    private var showDelete:Boolean = false

    private var onDeleteCallbeck:OnBtnClickCallback<String>? = null

    // Defaults to empty, so tapping play before setMusicUrl() passes "" to play().
    private var musicUrl: String = ""

    constructor(context: Context) : super(context) {
        initView()
        initMusicPlayer(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        var ta= context.obtainStyledAttributes(attributeSet,R.styleable.TabMusicPlayerView)
        // Read before initView(), which sets ivDelete's visibility from showDelete.
        showDelete=ta.getBoolean(R.styleable.TabMusicPlayerView_tmpv_show_delete,false)
        // The TypedArray is recycled right after the one attribute is read; later code uses only
        // showDelete.
        ta.recycle()

        initView()
        initMusicPlayer(context)
    }

    private fun initView() {
        View.inflate(context, R.layout.tab_music_view, this)
        showPlay()

        if (showDelete){
            ivDelete.visibility= View.VISIBLE
        }else{
            ivDelete.visibility= View.GONE
        }

        ivDelete.setOnClickListener {
            // The delete callback always receives an empty string, not the URL.
            onDeleteCallbeck?.onClick("")
        }

        flPlay.setOnClickListener {
            if (NetworkUtils.isNetworkAvailable(context)){
                // 加载中播放按钮隐藏,此时不响应点击
                if (ivPlay.visibility== View.VISIBLE){
                    // Tapping while playing pauses. Otherwise the spinner is shown before play(),
                    // and onBufferingEnd, onProgress or onError later bring the play icon back
                    // through showPlay().
                    if (musicPlayer.isPlaying){
                        musicPlayer.pause()
                    } else{
                        showLoading()
                        musicPlayer.play(musicUrl)
                    }
                }

            }
            else{
                ToastUtils.showShortToast(context,"无法连接网络")
            }
        }
    }

    fun showLoading() {
        ivPlay.visibility= View.GONE
        micLoading.visibility= View.VISIBLE
    }

    fun showPlay() {
        ivPlay.visibility= View.VISIBLE
        micLoading.visibility= View.GONE
    }

    fun stop() {
        musicPlayer.stop()
    }

    fun setMusicUrl(url: String?) {
        // A null URL is stored as "".
        musicUrl = url ?: ""
    }

    fun setOnDeleteCallbeck(callback: OnBtnClickCallback<String>?) {
        onDeleteCallbeck = callback
    }

    fun setDuration(s: String?) {
        // The next onSeek overwrites this text with the formatted position.
        tvDuration.text=s
    }

    private fun initMusicPlayer(context: Context) {
        musicPlayer=MusicPlayer()
        musicPlayer.setCallback(object:PlayerCallback{
            override fun onSeek(position: Int) {
                Log.e("mic",position.toString())
                // The seek bar and label follow the reported position, with the label formatted by
                // TimeFormatUtils.formatSeconds.
                seekbarSign.setProgress(position)
                tvDuration.text= TimeFormatUtils.formatSeconds(position)
            }

            override fun onBufferingEnd() {
                showPlay()
            }

            override fun onBufferingStart() {
                showLoading()
            }

            override fun onError(msg: String) {
                ToastUtils.showShortToast(context,msg)
                showPlay()
            }

            override fun stop() {
                ivPlay.setImageResource(R.drawable.svg_icon_player)
            }

            override fun onProgress(max: Int, progress: Int) {
                // Each progress report clears the spinner, takes the bar's max from the player and
                // shows the pause icon.
                showPlay()
                seekbarSign.max=max
                seekbarSign.progress=progress
                ivPlay.setImageResource(R.drawable.svg_icon_pause)
            }

            override fun onCompletion() {
                // On completion the bar is filled to max and the play icon is restored.
                seekbarSign.progress=seekbarSign.max

                ivPlay.setImageResource(R.drawable.svg_icon_player)
            }

        })

        seekbarSign.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeks only when the touch ends, using the bar's progress in the same units as
                // the max set by onProgress.
                musicPlayer.seekTo(seekBar.progress)
            }

        })
    }
}
