/*
 * Chronometer-based countdown view whose seconds counter mNextTime drops by one on each
 * chronometer tick. Depending on the Statue it shows the prefix, formatted time and suffix, or a
 * start or finish text. Callers configure it through chainable setters or a preset
 * (startCountDown, startVerifyCountDown, startSkipCountDown); these set the count and the start
 * state and refresh the text but do not start ticking. startTimer, restart or resumeTimer start
 * the chronometer. Each tick also switches background, text colour and clickability between the
 * running and finish styles and reports onTick or onFinish to the listener.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

import com.ralvotra.yzy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextCountDown extends Chronometer {
    private long mNextTime;//剩余秒数，每次 tick 自减
    private String startText;
    private String prefix;
    private String suffix;
    private String finishText;
    private SimpleDateFormat dateFormat;
    private CountDownListener listener;
    private boolean clickableWhileRunning;
    private int runningColor; //时间颜色
    private int runningBgRes; //倒计时背景图片
    private int runningBgColor;//倒计时背景颜色
    private boolean keepLeadingZero;
    private int finishBgRes;//倒计时结束背景图片
    private int finishBgColor;
    private int finishTextColor;
    /**
     * Count saved by setCountDownTime and restartWithTime so that restart can replay it.
     */
    private long originalTime;

    //状态
    private Statue statue;


    public static final String SECOND_FORMAT = "ss";
    public static final String MINUTE_FORMAT = "mm";
    private String displayText;
    /**
     * With a count of 3 the ticks show 2, 1 and 0; the fourth tick finds 0, stops, reports
     * onFinish and shows finishText.
     */
    Chronometer.OnChronometerTickListener tickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // The finish branch runs before the decrement, so after finishing the counter reads -1
            // and the mNextTime > 0 check below skips the running styles.
            if (mNextTime <= 0) {
                mNextTime = 0;
                stop();
                if (listener != null) {
                    listener.onFinish();
                }
                statue = Statue.finish;
                if (finishBgRes != 0) {
                    setBackgroundResource(finishBgRes);
                }
                if (finishBgColor != 0) {
                    setBackgroundColor(finishBgColor);
                }
                if (finishTextColor != 0) {
                    setTextColor(finishTextColor);
                }
                // Clickability is restored here only when it was turned off while running.
                if (!clickableWhileRunning) {
                    setClickable(true);
                }
            }
            mNextTime -= 1;
            // When the count reaches exactly 0, neither branch styles the view, the state stays
            // running and the text shows 0 until the next tick.
            if (mNextTime > 0) {
                statue = Statue.running;
                if (runningBgRes != 0) {
                    setBackgroundResource(runningBgRes);
                }
                if (runningBgColor != 0) {
                    setBackgroundColor(runningBgColor);
                }
                if (runningColor != 0) {
                    setTextColor(runningColor);
                }
                if (listener != null) {
                    listener.onTick(mNextTime);
                }
                setClickable(clickableWhileRunning);
            }
            updateDisplay();
        }
    };

    public TextCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void setEmptyTextView(String str) {
        if (!TextUtils.isEmpty(str)) {
            setText(str);
        } else {
            setText("");
        }
    }

    public Statue getStatue() {
        return statue;
    }

    public long getmNextTime() {
        return mNextTime;
    }

    private void init() {
        statue = Statue.defult;
        // The only constructor is the XML one, and it registers the tick handler here so that
        // start() drives the count.
        setOnChronometerTickListener(tickListener);
    }

    private void updateDisplay() {
        if (statue == Statue.star) {
            setEmptyTextView(startText);
        } else if (statue == Statue.finish) {
            setEmptyTextView(finishText);
        } else {
            String time = "";
            if (dateFormat != null) {
                // The count is formatted as an instant that many seconds after the epoch, so the
                // "ss" pattern shows only the seconds field: 5 gives "05" and 75 gives "15".
                time = dateFormat.format(new Date(mNextTime * 1000));
            } else {
                time = "0";
            }
            // Unless keepLeadingZero is set, a single leading zero is dropped, so "00" shows as
            // "0".
            if (!keepLeadingZero) {
                if (time.length() > 1) {//如“05”取后面的数字
                    if (time.indexOf("0") == 0) {
                        displayText = time.substring(1, time.length());
                    } else {
                        displayText = time;
                    }
                } else {
                    displayText = time;
                }
            } else {
                displayText = time;
            }
            // Null or empty affixes become empty strings so the concatenation below never prints
            // "null".
            if (TextUtils.isEmpty(prefix)) {
                prefix = "";
            }
            if (TextUtils.isEmpty(suffix)) {
                suffix = "";
            }
            setText(prefix + displayText + suffix);
        }
    }

    /**
     * 设置前缀
     */
    public TextCountDown setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    /**
     * 设置起始文字
     */
    public TextCountDown setStartText(String startText) {
        this.startText = startText;
        return this;
    }

    /**
     * 设置倒计时时间
     */
    public TextCountDown setCountDownTime(long time) {
        // Sets both the live count and the replay count and moves to the start state, in which
        // refresh shows startText rather than the time.
        mNextTime = time;
        originalTime = time;
        //设置为start状态
        statue = Statue.star;
        return this;
    }

    /**
     * 设置后缀
     */
    public TextCountDown setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    /**
     * 设置倒计时时间的颜色
     */
    public TextCountDown setRunningColor(@ColorInt int runningColor) {
        this.runningColor = runningColor;
        return this;
    }

    /**
     * 设置完成的背景图
     */
    public TextCountDown setFinishBgRes(@DrawableRes int finishBgRes) {
        this.finishBgRes = finishBgRes;
        // Finish image and finish colour are exclusive: setting one clears the other, and 0 counts
        // as unset.
        this.finishBgColor = 0;
        return this;
    }

    /**
     * 设置完成文字颜色
     */
    public TextCountDown setFinishTextColor(@ColorInt int finishTextColor) {
        this.finishTextColor = finishTextColor;
        return this;
    }

    /**
     * 设置运行中的背景图
     */
    public TextCountDown setRunningBgRes(@DrawableRes int runningBgRes) {
        this.runningBgRes = runningBgRes;
        // Running image and running colour are exclusive in the same way, with 0 meaning unset.
        this.runningBgColor = 0;
        return this;
    }

    /**
     * 重置
     */
    public void reset() {
        // Stops the timer and returns to the default state with the finish styling, then shows
        // startText directly. A later refresh would show the time instead, because the default
        // state is not the start state.
        mNextTime = 0;
        stop();
        statue = Statue.defult;
        if (finishBgRes != 0) {
            setBackgroundResource(finishBgRes);
        }
        if (finishBgColor != 0) {
            setBackgroundColor(finishBgColor);
        }
        if (finishTextColor != 0) {
            setTextColor(finishTextColor);
        }
        if (!clickableWhileRunning) {
            setClickable(true);
        }
        setText(startText);
    }

    public void refresh() {
        updateDisplay();
    }

    public void startTimer() {
        start();
    }

    /**
     * 设置运行中的背景颜色
     */
    public TextCountDown setRunningBgColor(@ColorInt int runningBgColor) {
        this.runningBgColor = runningBgColor;
        this.runningBgRes = 0;
        return this;
    }

    /**
     * 设置完成文字提示
     */
    public TextCountDown setFinishText(String finishText) {
        this.finishText = finishText;
        return this;
    }

    /**
     * 设置运行的时候是否可以点击
     */
    public TextCountDown setClickableWhileRunning(boolean clickableWhileRunning) {
        this.clickableWhileRunning = clickableWhileRunning;
        return this;
    }

    /**
     * 开启倒计时
     */
    public TextCountDown startCountDown(long time) {
        // Prepares a plain seconds countdown with a fixed prefix and suffix. Because the state is
        // start, refresh shows startText, and counting begins only after startTimer.
        setCountDownTime(time).setDateFormat(TextCountDown.SECOND_FORMAT).setPrefix("剩").setSuffix("秒").refresh();
        return this;
    }

    public void restartWithTime(long countDownTime) {
        // -1 is the value restart passes to reuse originalTime; any other value replaces it. The
        // state is not reset here, so the running styles return on the first tick.
        if (countDownTime == -1) {
            mNextTime = originalTime;
        } else {
            mNextTime = countDownTime;
            originalTime = countDownTime;
        }
        start();
    }

    /**
     * 是否保持前导零
     */
    public TextCountDown setKeepLeadingZero(boolean keepLeadingZero) {
        this.keepLeadingZero = keepLeadingZero;
        return this;
    }

    /**
     * 暂停
     */
    public void pauseTimer() {
        // stop() leaves mNextTime untouched, so resumeTimer continues from the remaining count.
        stop();
    }

    public void resumeTimer() {
        start();
    }

    /**
     * 设置完成的背景颜色
     */
    public TextCountDown setFinishBgColor(@ColorInt int finishBgColor) {
        this.finishBgColor = finishBgColor;
        this.finishBgRes = 0;
        return this;
    }

    /**
     * 验证码倒计时
     */
    public TextCountDown startVerifyCountDown(long time) {
        // Verification-code preset with start and finish texts, white running text, theme-coloured
        // finish text, and no clicks while counting.
        setCountDownTime(time).setDateFormat(TextCountDown.SECOND_FORMAT).setStartText("获取验证码").setFinishText("重新发送")
                .setSuffix("s后可重发").setRunningColor(Color.WHITE).setFinishTextColor(getResources().getColor(R.color.other_theme_color)).setClickableWhileRunning(false).refresh();
        return this;
    }

    /**
     * 设置格式（时间格式）
     */
    public TextCountDown setDateFormat(String pattern) {
        // Built with the default locale; the pattern decides which field of the count is shown,
        // such as SECOND_FORMAT for seconds.
        dateFormat = new SimpleDateFormat(pattern);
        return this;
    }

    /**
     * 重新开始
     */
    public void restart() {
        restartWithTime(-1);
    }

    public TextCountDown setCountDownListener(CountDownListener listener) {
        this.listener = listener;
        return this;
    }

    public TextCountDown setTapListener(View.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
        return this;
    }

    public interface CountDownListener {
        void onTick(long mNextTime);

        void onFinish();
    }

    public enum Statue {
        /**
         * defult and star both mean not yet counting, but only star shows startText, while defult
         * shows the time.
         */
        defult, star, running, finish;
    }

    /**
     * 开启跳过倒计时
     */
    public TextCountDown startSkipCountDown(long time) {
        // Skip preset: the prefix and suffix wrap the seconds, and finishing turns the background
        // blue, clearing any finish image.
        setCountDownTime(time).setDateFormat(TextCountDown.SECOND_FORMAT).setPrefix("跳过(").setSuffix(")").setFinishBgColor(Color.BLUE).refresh();
        return this;
    }

}
