/*
 * RecordPlayer plays one audio URL through a MediaPlayer and keeps a seek bar, a time label and a
 * play/pause icon in step with it. initWidget has to run before any playback call, because the
 * views are lateinit, and setPlayUrl supplies the source. onPlay and setPlaybackState pick between
 * starting a new player, resuming it or pausing it. While a refresh is queued, a Handler runnable
 * copies the player's position into the bar and label once a second. Dragging the bar seeks the
 * player, or rebuilds one at that point when none exists. stopPlaying tears the player down, and
 * OnPlayingListence receives errors and completion.
 */
package com.ralvotra.yzy.app.view.widget.record

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Handler
import android.support.v7.widget.AppCompatSeekBar
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ralvotra.yzy.R
import com.selrelor.lib.view.ext.hide
import com.selrelor.lib.view.ext.show
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 音频播放控制类
 */
class RecordPlayer {

    /**
     * Its max is set to the duration in milliseconds, so progress is a position in ms that is
     * passed straight to seekTo.
     */
    private lateinit var seekBar: AppCompatSeekBar     //拖动条
    private lateinit var timeText: TextView   //进度
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var ivFollowPlay: ImageView
    private var playUrl: String? = null
    private var parent: View? = null
    private var onPlayingListence: OnPlayingListence? = null
    /**
     * onPlay reads this flag to choose between pausing and playing; the pause, resume, stop and
     * error paths set it.
     */
    private var isPlaying = false

    fun isPlaying(): Boolean {
        return isPlaying
    }

    /**
     * Handler() with no looper binds to the Looper of the thread that builds this object, and the
     * runnable's view updates run on that thread.
     */
    private val mHandler = Handler()
    private val mRunnable = object : Runnable {
        // Example: a position of 83500 ms gives 1 minute and 83 - 60 = 23 seconds, shown as "
        // 1:23" (the %2d pads with a space). The runnable reposts only while mediaPlayer is
        // non-null, so clearing it ends the loop.
        override fun run() {
            if (mediaPlayer != null) {
                val mCurrentPosition = mediaPlayer!!.currentPosition
                seekBar.progress = mCurrentPosition
                val minutes = TimeUnit.MILLISECONDS.toMinutes(mCurrentPosition.toLong())
                val seconds = (TimeUnit.MILLISECONDS.toSeconds(mCurrentPosition.toLong()) - TimeUnit.MINUTES.toSeconds(minutes))
                val durationString = String.format(Locale.CHINA, "%2d:%02d", minutes, seconds)
                timeText.text = durationString
                postProgressUpdate()
            }
        }
    }

    /**
     * 播放状态监听者
     */
    interface OnPlayingListence {
        /**
         * 准备完成并开始播放
         */
        fun onPrepared()

        /**
         * 播放出错
         */
        fun onError(msg: String?)

        /**
         * 播放完成
         */
        fun onCompletion()
    }

    /**
     * Call this before anything that touches the views; otherwise the lateinit fields throw. A
     * null parent makes hideControl and showControl do nothing.
     */
    fun initWidget(seekBar: AppCompatSeekBar, ivFollowPlay: ImageView, timeText: TextView, parent: View?) {
        this.seekBar = seekBar
        this.timeText = timeText
        this.ivFollowPlay = ivFollowPlay
        this.parent = parent
    }

    fun setPlayUrl(playUrl: String?) {
        this.playUrl = playUrl
    }

    fun setOnPlayingListence(onPlayingListence: OnPlayingListence) {
        this.onPlayingListence = onPlayingListence
    }

    fun getMediaPlayer(): MediaPlayer? {
        return mediaPlayer
    }

    fun hideControl() {
        parent?.let { it.hide() }
    }

    /**
     * 显示播放控件，需要记得在播放结束后隐藏控件
     */
    fun showControl() {
        parent?.let { it.show() }
    }

    /**
     * When not playing and there is no player, startPlaying runs; when not playing with a player,
     * resumePlaying runs; when playing, pausePlaying runs.
     */
    fun onPlay() {
        if (!isPlaying) {
            if (mediaPlayer == null) {
                // 开始播放音频
                startPlaying()
            } else {
                resumePlaying()
            }
        } else {
            pausePlaying()
        }
    }

    /**
     * This has the same branches as onPlay but follows the caller's flag instead of isPlaying:
     * false plays, true pauses.
     */
    fun setPlaybackState(payState: Boolean) {
        if (!payState) {
            if (mediaPlayer == null) {
                // 开始播放音频
                startPlaying()
            } else {
                resumePlaying()
            }
        } else {
            pausePlaying()
        }
    }

    /**
     * Removing the runnable stops the one-second refresh, so the label stays at the paused
     * position.
     */
    fun pausePlaying() {
        ivFollowPlay.setImageResource(R.drawable.svg_icon_player)
        mHandler.removeCallbacks(mRunnable)

        mediaPlayer?.pause()
        isPlaying = false
    }

    /**
     * Pending runs are removed before reposting so that only one refresh loop is queued; two
     * resumes in a row would otherwise double the update rate.
     */
    private fun resumePlaying() {
        ivFollowPlay.setImageResource(R.drawable.svg_icon_pause)
        mHandler.removeCallbacks(mRunnable)

        mediaPlayer?.start()
        isPlaying = true
        postProgressUpdate()
    }

    private fun startPlaying() {
        // A null or empty URL reports an error without creating a player, so mediaPlayer stays
        // null and the next onPlay tries to start again.
        if (playUrl == null || playUrl!!.isEmpty()) {
            isPlaying = false
            onPlayingListence?.onError("播放地址为空")
            return
        }
        ivFollowPlay.setImageResource(R.drawable.svg_icon_pause)
        mediaPlayer = MediaPlayer()

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (mediaPlayer != null)
                    mHandler.removeCallbacks(mRunnable)
            }

            // Only user drags act here. With a player, it seeks and refreshes the label at once.
            // With no player (after stopPlaying), a new one is prepared at the dragged point.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer?.seekTo(progress) // 这里必须毫秒级
                    mHandler.removeCallbacks(mRunnable) //暂停刷新
                    val lastTime = mediaPlayer!!.currentPosition.toLong()
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(lastTime)
                    val seconds = (TimeUnit.MILLISECONDS.toSeconds(lastTime) - TimeUnit.MINUTES.toSeconds(minutes))
                    val durationString = String.format(Locale.CHINA, "%2d:%02d", minutes, seconds)
                    timeText.text = durationString
                    postProgressUpdate()  //重新刷新
                } else if (mediaPlayer == null && fromUser) {
                    prepareMediaPlayerFromPoint(progress)
                    postProgressUpdate()
                }
            }

            // When the finger lifts, the player seeks to the bar's final position and the refresh
            // loop restarts.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (mediaPlayer != null) {
                    mHandler.removeCallbacks(mRunnable) //暂停刷新
                    mediaPlayer?.seekTo(seekBar.progress) // 这里必须毫秒级

                    val startTime = mediaPlayer!!.currentPosition.toLong()
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(startTime)
                    val seconds = (TimeUnit.MILLISECONDS.toSeconds(startTime) - TimeUnit.MINUTES.toSeconds(minutes))
                    val durationString = String.format(Locale.CHINA, "%2d:%02d", minutes, seconds)
                    timeText.text = durationString //显示当前播放时间

                    postProgressUpdate()  //重新刷新
                }
            }
        })

        // prepare() blocks the calling thread until the source is ready; the prepared duration
        // then sets the bar's range.
        try {
            mediaPlayer?.setDataSource(playUrl)
            //同步准备媒体文件
            mediaPlayer?.prepare()

            seekBar.max = mediaPlayer!!.duration
            //播放出错监听
            mediaPlayer?.setOnErrorListener { _, what, _ ->
                onPlayingListence?.onError("播放失败，错误码" + what)
                stopPlaying()
                true
            }
            //准备监听
            mediaPlayer?.setOnPreparedListener {
                mediaPlayer!!.start()  //音频文件准备好后开始播放
                isPlaying = true
                onPlayingListence?.onPrepared()
            }
        } catch (e: IOException) {
            mediaPlayer?.release()
            mediaPlayer = null
            isPlaying = false
            onPlayingListence?.onError(e.message)
        }

        // The ?. skips this step when the catch has already cleared the player.
        mediaPlayer?.setOnCompletionListener { mp ->
            stopPlaying()
            onPlayingListence?.onCompletion()
        }
        postProgressUpdate()
    }

    // 间隔1000毫秒刷新时间
    private fun postProgressUpdate() {
        // Each call queues one more run, so callers that must avoid duplicates remove pending runs
        // first.
        mHandler.postDelayed(mRunnable, 1000)
    }

    /**
     * 刷新进度及停止操作
     */
    fun stopPlaying() {
        // Example: a duration of 125000 ms becomes 125 s and is shown as " 2:05", and the bar
        // jumps to max so it reads as finished.
        mediaPlayer?.let {
            try {
                ivFollowPlay.setImageResource(R.drawable.svg_icon_player)
                mHandler.removeCallbacks(mRunnable)

                val duration = it.duration // 获取音频长度
                val currentDuration = duration / 1000 // 转化为秒
                val result = String.format(Locale.CHINA, "%2d:%02d", currentDuration / 60, currentDuration % 60)
                it.stop()
                it.reset()
                it.release()
                mediaPlayer = null;
                seekBar.progress = seekBar.max
                timeText.text = result
                isPlaying = false
            } catch (e: Exception) {
                // Any exception here prints a stack trace, and the player is released and cleared.
                e.printStackTrace()
                it.release()
                mediaPlayer = null
                isPlaying = false
            }
        }
    }


    /**
     * 从指定位置重新准备播放器
     */
    private fun prepareMediaPlayerFromPoint(startPoint: Int) {
        //原来的对象已被销毁

        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer?.setDataSource(playUrl)
            // 同步准备媒体文件
            mediaPlayer?.prepare()
            // The bar is resized from the new player's duration before the seek, so the progress
            // and the position use the same millisecond scale.
            seekBar.max = mediaPlayer!!.duration

            mediaPlayer?.seekTo(startPoint) // 设置初始位
            mediaPlayer?.setOnCompletionListener {
                stopPlaying()
                onPlayingListence?.onCompletion()
            }
        } catch (e: IOException) {
            mediaPlayer?.release()
            mediaPlayer = null
            isPlaying = false
            onPlayingListence?.onError(e.message)
        }

    }


    /**
     * There is one shared RecordPlayer, created on first use. getInstance is synchronized, so
     * concurrent first calls get the same object. It holds views, which is why the static-field
     * lint warning is suppressed.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: RecordPlayer? = null
        @Synchronized
        fun getInstance(): RecordPlayer {
            return ensureInstance()
        }

        private fun ensureInstance(): RecordPlayer {
            if (instance == null) {
                instance = RecordPlayer()
            }
            return instance!!
        }

        private fun setInstance(instance: RecordPlayer) {
            this.instance = instance
        }
    }

    /**
     * This touches the lateinit views, so initWidget must have run first. It does not change the
     * player's position.
     */
    fun resetProgress() {
        seekBar.progress = 0
        timeText.text = "00:00"
    }
}
