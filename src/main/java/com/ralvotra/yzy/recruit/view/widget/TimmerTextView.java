/*
 * Shows a once-per-second countdown to an end time given in epoch seconds. Each TimerTask run
 * posts message 1 to a Handler, which renders the remaining time or calls onTimeUp once that time
 * has passed. Detaching cancels the Timer and marks it released, and reattaching restarts a
 * pending countdown with a new Timer. The TimerCallback hears each tick, the finish and a cancel.
 */
package com.ralvotra.yzy.recruit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ralvotra.yzy.R;
import com.selrelor.lib.date2.DateUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * definition: 时间倒计时动态View
 */
public class TimmerTextView extends AppCompatTextView {
    private Timer timer = new Timer();
    private boolean timerReleased;
    private TimerTask timerTask;
    private TimerCallback callback;
    protected long endTime;
    /**
     * A Handler built without a Looper handles messages on the thread that constructs this view,
     * not on the Timer's own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // endTime is in seconds. For example, endTime 1000 with a clock of 999,400 ms
                // leaves 600 ms, which is above 0, so the countdown text is shown.
                long time = endTime * 1000 - System.currentTimeMillis();
                if (time > 0) {
                    //时间倒数中展示#FF854B字色
                    setBackgroundResource(R.drawable.orgin_yzy_time_stroke);
                    setTextColor(Color.parseColor("#FF854B"));
                    setText(DateUtils.getCountdownText(time));
                    if (callback != null) {
                        callback.onTick(DateUtils.getCountdownText(time));
                    }
                } else {
                    onTimeUp();
                }
            }
        }
    };

    private void scheduleTimer() {
        // A cancelled Timer rejects new tasks, so a new one replaces it after detach. A TimerTask
        // can be scheduled only once, which is why startCountdown builds a fresh one first.
        if (timerReleased) {
            timer = new Timer();
            timerReleased = false;
        }
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a countdown that was cut off by detaching, and whose view is still visible, is
        // restarted.
        if (timerReleased && endTime != 0 && getVisibility() == VISIBLE) {
            startCountdown(endTime, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
        timer.cancel();
        timerReleased = true;
    }

    public void setTimmerCallback(TimerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Going GONE cancels the task and drops queued ticks, so a hidden timer neither updates
        // nor reaches onTimeUp.
        if (visibility == GONE) {
            timer.purge();
            if (timerTask != null)
                timerTask.cancel();
            handler.removeMessages(1);
        }
    }

    private void cancelTimer() {
        // Exceptions are printed and swallowed.
        try {
            if (timerTask != null)
                timerTask.cancel();
            handler.removeMessages(1);
            timer.purge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startCountdown(long endTime, String tag) {//设置结束时间
        this.endTime = endTime;
        cancelTimer();
        //每隔1s更新时间
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // A 0 end time or a view that is not VISIBLE hides the view and reports onCancel instead
        // of scheduling.
        if (endTime != 0 && getVisibility() == VISIBLE) {
            scheduleTimer();
        } else {
            setVisibility(GONE);
            cancelTimer();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    public TimmerTextView(Context context) {
        super(context);
    }

    public TimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onTimeUp() {
        cancelTimer();
        // onFinish runs before the grey "已超时" state is drawn, and that state is drawn only for a
        // nonzero endTime.
        if (callback != null) {
            callback.onFinish();
        }
        try {
            if (endTime != 0l) {//已超时状态下设置背景显示灰色，#AEAEAE字色
                setBackgroundResource(R.drawable.gray_shape_stoke);
                setTextColor(Color.parseColor("#AEAEAE"));
                setText("已超时");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface TimerCallback {
        void onTick(String countDown);
        void onFinish();
        void onCancel();
    }

}
