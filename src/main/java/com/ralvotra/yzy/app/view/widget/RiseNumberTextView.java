/*
 * Text view that counts up from zero to a target number with a ValueAnimator. It has a float mode,
 * which adds thousands separators and keeps at most two decimals, and a plain integer mode.
 * riseToFloat and riseToInt store the target and start a fresh animator, cancelling the previous
 * one of the same kind, and each animation frame rewrites the text. The endFlag and endStr pair
 * lets a running float animation show a fixed string instead of numbers. The duration applies to
 * whichever animation starts next.
 */
package com.ralvotra.yzy.app.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 数字文本框，带数字上升动画
 * <p>
 * 在此版本中提供了两种上升动画,浮点数字和整型数字
 */

public class RiseNumberTextView extends AppCompatTextView {

    /* 浮点动画的Value */
    private float targetFloat;
    /*  上升动画的模式 */
    private int animationState = MODE_FLOAT;
    /* 浮点格式 */
    private static final int MODE_FLOAT = 0;
    /* 整型格式 */
    private static final int MODE_INT = 1;
    /* 整型动画的value  */
    private int targetInt;
    /* 整型动画的对象 */
    private ValueAnimator intAnimator;
    /* 浮点型动画的对象 */
    private ValueAnimator floatAnimator;
    /* 是否清空数字 */
    private boolean endFlag = false;
    /* 持续时间 */
    private long duration = 3000;
    /* 终值字符串 */
    private String endStr = "0";

    /**
     * Delegates down to the three-argument constructor, which adds no setup of its own.
     */
    public RiseNumberTextView(Context context) {
        this(context, null);
    }

    /* 获取数字动画 */
    public ValueAnimator getFloatAnim() {
        // Creates an empty animator only when none exists yet. After riseToFloat this returns the
        // live animator, and a placeholder made here is cancelled and replaced by the next float
        // start.
        if (floatAnimator == null) {
            floatAnimator = new ValueAnimator();
        }
        return floatAnimator;
    }

    /**
     * 获取int型的上升动画
     */
    public ValueAnimator getIntAnim() {
        if (intAnimator == null) {
            intAnimator = new ValueAnimator();
        }
        return intAnimator;
    }

    /**
     * @param duration 设置动画执行的时间
     */
    public void setDuration(long duration) {
        // Read only when an animation starts, so changing it does not affect one already running.
        this.duration = duration;
    }

    /**
     * @param endFlag 设置是否要清除数字
     */
    public void setEndFlag(boolean endFlag) {
        // riseToFloat resets this to false, so setting it true takes effect only once the float
        // animation has started.
        this.endFlag = endFlag;
    }

    /**
     * @param endStr 设置数字动画的结束字符串
     */
    public void setEndStr(String endStr) {
        this.endStr = endStr;
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 使用浮点型参数
     */
    public void riseToFloat(float value) {
        targetFloat = value;
        // Clearing the flag here means each new float run shows numbers until setEndFlag(true) is
        // called again.
        endFlag = false;
        startFloatAnimation();
    }

    /**
     * @param defStyleAttr 设置表层格式
     */
    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 原样返回传入的 context
     */
    public Context echoContext(Context context) {
        return context;
    }

    /**
     * 开始countTo的float型动画
     */
    private void startFloatAnimation() {
        if (floatAnimator != null) {
            // Cancelling first stops the old animator's listener from writing text alongside the
            // new one.
            floatAnimator.cancel();
        }
        floatAnimator = ValueAnimator.ofFloat(0, targetFloat);  //   设置终值
        floatAnimator.setDuration(duration).start();    //  设置持续时间
        floatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!endFlag) {
                    // Each frame formats the current value; for example, 12345.678 becomes
                    // 12,345.678 and is then cut below.
                    String str = formatNumber((float) animation.getAnimatedValue());    // 设置动画参数

                    if (TextUtils.isEmpty(str)) {
                        str = "";
                    }
                    // Keeps at most two digits after the point. In "12,345.678" the point is at
                    // index 6, so the text is cut to 9 characters, "12,345.67". "12,345.6" is
                    // shorter than 9 characters and is shown whole.
                    if (str.length() >= (str.indexOf(".") + 3)) {
                        str = str.substring(0, str.indexOf(".") + 3);
                        setText(str);
                    } else {
                        setText(str);
                    }
                    if (animation.getAnimatedFraction() >= 1) {
                        animationState = MODE_FLOAT;
                    }
                } else {
                    // While endFlag is set, every frame shows endStr, so the number stays hidden
                    // until the animation ends.
                    setText(endStr);
                }
            }
        });
    }

    private void startFloatAnimationRaw(int time) {
        ValueAnimator floatAnimator;
        floatAnimator = ValueAnimator.ofFloat(0, targetFloat);  // 修改范围
        floatAnimator.setDuration(duration).start();    //  修改动画持续时间
        floatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String str = String.valueOf(animation.getAnimatedValue());

                if (str.length() >= str.indexOf(".") + 3) {
                    str = str.substring(0, str.indexOf(".") + 3);
                    setText(str);
                } else {
                    setText(str);
                }
                if (animation.getAnimatedFraction() >= 1) {
                    animationState = MODE_FLOAT;
                }
            }
        });
    }

    /**
     * 数字转字符串添加逗号
     */
    public String formatNumber(float temp) {
        // Float.toString always contains a point. From 10^7 upward it uses exponent form such as
        // 1.0E7, whose one-digit integer part gets no separators.
        String str = String.valueOf(temp);
        if (!TextUtils.isEmpty(str)) {
            int index = str.indexOf(".");
            if (index >= 0) {
                String intPart = str.substring(0, index);
                StringBuffer buffer = new StringBuffer(str);
                // Integer parts of up to four digits come back without separators, so 1234.5 stays
                // 1234.5.
                if (intPart.length() < 4) {
                    return buffer.toString();
                } else if (intPart.length() == 4) {
                    return buffer.toString();
                } else if (intPart.length() > 4) {
                    // Commas go in from the right every three digits: for 1234567.0 the loop
                    // inserts at 4 and then at 1, giving 1,234,567.0. Working leftwards keeps the
                    // positions still to be used valid.
                    for (int i = intPart.length() - 3; i > 0; i -= 3) {
                        buffer.insert(i, ",");//在指定的位置添加文本
                    }
                    str = buffer.toString();
                }
            }
        }
        return str;
    }

    /**
     * 开始欧国int型的上升动画
     */
    private void startIntAnimation() {
        // Cancelling first stops the old integer animator's listener from writing text alongside
        // the new one.
        if (intAnimator != null) {
            intAnimator.cancel();
        }
        // Integer mode shows the raw value with no separators or decimals, for example 0 up to 250
        // over the set duration.
        intAnimator = ValueAnimator.ofInt(0, targetInt);
        intAnimator.setDuration(duration).start();
        intAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String str = String.valueOf(animation.getAnimatedValue());
                setText(str);
                if (animation.getAnimatedFraction() >= 1) {
                    animationState = MODE_FLOAT;
                }
            }
        });
    }

    /**
     * 使用整型参数
     */
    public void riseToInt(int number) {
        targetInt = number;
        startIntAnimation();
    }
}
