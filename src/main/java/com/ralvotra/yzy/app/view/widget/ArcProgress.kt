/*
 * Draws a ProgressBar as a stroked circular arc, either a full ring or a gauge, and can animate
 * its progress up to a stored percentage. The init block reads styled attributes into colors,
 * radius, stroke width, gap angle and style, and sets up one shared Paint. A caller first passes
 * value and total to setNums, which stores a whole-number percent. It then calls star, which runs
 * a Timer whose task posts to the UI thread and raises progress by one per tick. onMeasure and
 * onSizeChanged size the view and the arc bounds from the radius alone, and onDraw turns
 * progress/max into a sweep angle.
 */
package com.ralvotra.yzy.app.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ProgressBar
import com.ralvotra.yzy.R
import com.selrelor.lib.android.DebugSwitch
import java.text.DecimalFormat
import java.util.Timer
import java.util.TimerTask

/**
 * Description:仪表盘弧形进度样式
 */


class ArcProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    companion object {


        //======================以下属性可从XML中配置=======================
        /**
         * 弧形进度模式样式
         */
        const val STYLE_GAUGE = 0

        /**
         * 弧形进度模式
         */
        const val STYLE_ARC = 1
    }

    /**
     * 默认线宽
     */
    private val defaultLineHeight: Int
    /**
     * Bounds of the arc, set in onSizeChanged and read by every drawArc call in onDraw.
     */
    private var arcRect = RectF()

    /**
     * 半径
     */
    private val radius: Float
    private val defaultRadius: Int

    /**
     * 进度条的宽度
     */
    private val boardWidth: Int
    private var progressColor: Int
    private var unProgressColor: Int
    private val defaultProgressColor: Int
    private val defaultUnProgressColor: Int

    /**
     * 弧形背景色
     */
    private val arcBgColor: Int

    /**
     * 开始角度位置，北半球表示以正东为0度
     */
    private val defaultOffsetDegree: Int
    /**
     * Gap angle of the ring in degrees; onDraw sweeps 360 minus this value at full progress and
     * starts its arcs at half of it plus or minus 90.
     */
    private var offsetDegree: Int

    /**
     * 模式
     */
    private var style: Int

    /**
     * 是否开始角度指向正右方
     */
    private val starToRight: Boolean

    /**
     * 弧形画笔对象
     */
    private val arcPaint: Paint
    /**
     * Whole-number percent stored by setNums, capped at 100; star animates progress up to it.
     */
    private var percent = 0
    /**
     * Timer of the running animation, replaced on each star call.
     */
    private var timer: Timer? = null

    init {
        this.defaultLineHeight = dp2px(15)
        this.defaultRadius = dp2px(72)
        this.defaultProgressColor = -0x151516
        this.defaultUnProgressColor = -0x10000
        this.defaultOffsetDegree = 60
        this.style = STYLE_ARC
        this.offsetDegree = defaultOffsetDegree
        // The defaults above are assigned first because every attribute read below falls back to
        // them when absent from XML.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ArcProgress)
        //进度条线宽
        boardWidth =
            array.getDimensionPixelOffset(R.styleable.ArcProgress_ap_borderWidth, defaultLineHeight)
        //进度条颜色
        progressColor = array.getColor(R.styleable.ArcProgress_ap_progress_color, defaultProgressColor)
        //进度条未完成的颜色
        unProgressColor =
            array.getColor(R.styleable.ArcProgress_ap_unprogress_color, defaultUnProgressColor)
        //半径
        radius = array.getDimensionPixelOffset(R.styleable.ArcProgress_ap_radius, defaultRadius)
            .toFloat()
        //背景色
        arcBgColor = array.getColor(R.styleable.ArcProgress_ap_arc_bg_color, defaultProgressColor)
        //开始角度
        offsetDegree = array.getInt(R.styleable.ArcProgress_ap_OffsetDegree, defaultOffsetDegree)
        //样式
        this.style = array.getInt(R.styleable.ArcProgress_ap_style, STYLE_ARC)
        //是否开始角度指向正右方
        starToRight = array.getBoolean(R.styleable.ArcProgress_ap_startAngleToRight, false)
        val roundCap = array.getBoolean(R.styleable.ArcProgress_ap_round_cap, false)
        // onDraw sets this paint's color to unProgressColor or progressColor before each arc, so
        // only the width, cap and stroke style set here carry into drawing.
        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)// 消除锯齿
        arcPaint.color = arcBgColor
        if (roundCap) { // 设置画笔为圆头
            arcPaint.strokeCap = Paint.Cap.ROUND
        }
        arcPaint.strokeWidth = boardWidth.toFloat()//画笔宽度
        arcPaint.style = Paint.Style.STROKE //画笔填充类型

        array.recycle()
    }

    private fun dp2px(dpVal: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal.toFloat(),
            getResources().getDisplayMetrics()
        ).toInt()
    }

    /**
     * arc_progress 模式下获取睡眠时长
     * @param progressNum 已完成的百分比
     * @return 动画间隔时长
     */
    private fun getSleepTime(progressNum: Int): Long {
        // Period in ms between animation ticks, e.g. progressNum 40 gives 600/40 = 15 ms and
        // progressNum 80 gives 800/80 = 10 ms; progressNum must be nonzero, and star only reaches
        // here with a nonzero percent.
        var sleepTime: Long
        if (progressNum < 50) {
            sleepTime = (600 / progressNum).toLong()
        } else {
            sleepTime = (800 / progressNum).toLong()
        }
        val df = DecimalFormat("00")
        val time: String = df.format(sleepTime)
        sleepTime = time.toLong()
        return sleepTime
    }

    /**
     * 设置完成百分比
     * @param value 进度
     */
    fun setNums(value: Float, total: Float) {
        // Only stores the percent; nothing moves on screen until star is called.
        percent = calcPercent(value, total)
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        //针对仪表盘进行一次平移
        if (style == STYLE_GAUGE) {
            // Gauge mode shifts the drawing up 10 px, and onMeasure adds 20 px to the gauge
            // height.
            canvas.translate(0f, -10f)
        }
        // Fraction of max reached, e.g. progress 50 with max 100 gives 0.5.
        val percent = 1.0f * progress / max    //用于定位的进度位置
        //画弧形
        val degree: Float
        //全弧度的大小不需要通过百分比设定
        degree = if (offsetDegree == 360) {
            360f
        } else {
            360 - offsetDegree.toFloat()
        }
        val pie: Float = percent * degree  //percent的所占比例

        arcPaint.color = unProgressColor
        //画百分比剩余圆环
        if (style == STYLE_GAUGE) {
            // Android measures arc angles clockwise from 3 o'clock, so offset 60 starts the track
            // at 120 degrees; gauge mode draws a fixed 240 degree track, arc mode a full circle.
            canvas.drawArc(arcRect, (offsetDegree / 2 + 90).toFloat(), 240f, false, arcPaint)
        } else {
            canvas.drawArc(arcRect, (offsetDegree / 2 + 90).toFloat(), 360f, false, arcPaint)
        }
        arcPaint.color = progressColor
        // At zero progress only the track is drawn.
        if (pie != 0f) {
            //是否开始角度指向正右方
            if (starToRight) {
                // Starts at offsetDegree/2 - 90, e.g. -60 for offset 60, instead of the +90 start
                // the track uses.
                canvas.drawArc(
                    arcRect,
                    (offsetDegree / 2 - 90).toFloat(),
                    pie,
                    false,
                    arcPaint
                )
            } else {
                canvas.drawArc(
                    arcRect,
                    (offsetDegree / 2 + 90).toFloat(),
                    pie,
                    false,
                    arcPaint
                )
            }
        }
        canvas.restore()
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        //将高和宽限定一致
        var width = radius.toInt() * 2
        var height: Int
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        }
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            //仪表盘模式只取半径的1.4倍高度
            if (style == STYLE_GAUGE) {
                height = (radius
                        + radius * 0.4).toInt()
                height += 20
                heightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Arc bounds come from the radius, not from w and h: a square inset by boardWidth at the top
     * and left and ending at 2*radius - boardWidth.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //定义画圆弧的形状和大小的界限
        arcRect[boardWidth.toFloat(), boardWidth.toFloat(), radius * 2 - boardWidth] =
            radius * 2 - boardWidth
    }

    /**
     * 设置进度颜色
     * @param progressColor 进度颜色
     */
    fun setProgressColor(progressColor: Int) {
        // New colors take effect on the next onDraw; neither color setter calls invalidate.
        this.progressColor = progressColor
    }

    /**
     * 设置未完成进度的颜色
     * @param unProgressColor 颜色值
     */
    fun setUnProgressColor(unProgressColor: Int) {
        this.unProgressColor = unProgressColor
    }

    /**
     * 开启线程，动画效果
     * @param progress
     * @param progressNum 完成进度
     */
    private fun startTimer(progress: ArcProgress?, progressNum: Int): Timer {
        val t = Timer()
        if (progress != null) {
            // Runs the first tick at once, then one every getSleepTime(progressNum) ms; a null
            // view gets a timer with nothing scheduled.
            t.schedule(ProgressThread(progress, progressNum, t), 0, getSleepTime(progressNum))
        }
        return t
    }

    /**
     * 开始进度动画
     */
    fun star() {
        // Cancelling a running timer first resets progress to 0, so each call restarts the
        // animation from zero; with percent 0, progress is zeroed here directly because
        // cancelTimer skips a null timer.
        if (percent != 0) {
            if (timer != null) {
                cancelTimer(timer, this@ArcProgress)
            }
            timer = startTimer(this@ArcProgress, percent)
        } else {
            cancelTimer(timer, this@ArcProgress)
            progress = 0
        }
    }

    private fun cancelTimer(timer: Timer?, progress: ArcProgress?) {
        if (timer != null) {
            timer.cancel()
            // purge drops the cancelled tasks from the timer's queue before the view's progress
            // goes back to 0.
            timer.purge()
            progress?.progress = 0
        }
    }

    /**
     * 计算百分比
     * @param value 当前值
     * @param total 总数
     * @return 百分比
     */
    private fun calcPercent(value: Float, total: Float): Int {
        // A non-positive total yields 0, which also avoids dividing by zero.
        if (total <= 0f) {
            return 0
        }
        // E.g. value 3 and total 4 give 75; results above 100 are capped at 100, a value strictly
        // between 0 and 1 becomes 1, and negatives are returned unchanged.
        var percent: Float = DebugSwitch.round(value / total * 100).toFloat()
        if (percent < 1 && percent > 0) {
            percent = 1f
        }
        return if (percent > 100) 100 else percent.toInt()
    }

    /**
     * Timer task that raises progress by one per tick until it reaches progressNum, then cancels
     * its own timer.
     */
    private inner class ProgressThread(
        private val progress: ArcProgress,
        private val progressNum: Int,
        private val timer: Timer
    ) : TimerTask() {
        private var count = 0
        override fun run() {
            // The check and the update run inside post, on the UI thread, not on the timer thread;
            // ticks keep firing until count equals progressNum.
            post {
                if (count == progressNum) {
                    timer.cancel()
                    return@post
                }
                count++
                progress.progress = count
            }
        }

    }
}
