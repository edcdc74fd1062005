/*
 * Lays a status view over a 500 px high drawing view; initLineChart passes the series to it and
 * shows it only when at least one series has points, while loading and onError hide it. The
 * drawing view colours each series by its palette index and scales every value against the largest
 * value across all series.
 */
package com.ralvotra.yzy.datawatch.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvotra.yzy.datawatch.model.entity.IndexLineChart
import com.ralvotra.yzy.datawatch.utils.getPaletteColor

/**
 * 各指标按月的折线图：每条线一种颜色，横轴为月份，纵轴按最大值缩放
 */
class IndexLineChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val statusView = WorkBrefingStatusView(context)
    private val chart = LineView(context)

    init {
        // The chart is added first so the status view is stacked above it in the FrameLayout.
        addView(chart, LayoutParams(LayoutParams.MATCH_PARENT, 500))
        addView(statusView)
    }

    fun loading() {
        statusView.setStatus(WorkBrefingStatusView.StatusType.LOADING, "")
        chart.visibility = View.GONE
    }

    fun onError(msg: String) {
        statusView.setStatus(WorkBrefingStatusView.StatusType.ERROR, msg)
        chart.visibility = View.GONE
    }

    fun initLineChart(lines: List<IndexLineChart>) {
        val hasData = lines.any { it.dataList.isNotEmpty() }
        statusView.setStatus(if (hasData) WorkBrefingStatusView.StatusType.CONTENT else WorkBrefingStatusView.StatusType.EMPTY, "暂无数据")
        chart.visibility = if (hasData) View.VISIBLE else View.GONE
        chart.lines = lines
        chart.invalidate()
    }

    private class LineView(context: Context) : View(context) {
        var lines: List<IndexLineChart> = listOf()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4f; textSize = 24f }

        override fun onDraw(canvas: Canvas) {
            // The longest series sets the horizontal spacing; shorter series just end earlier.
            val points = lines.maxOfOrNull { it.dataList.size } ?: 0
            if (points == 0) return
            // Takes the maximum over every point; if it is zero or below, 1 is used so the
            // division stays finite. For example, values 20 and 50 give max 50, so 20 sits at 40%
            // of the plot height.
            val max = lines.flatMap { it.dataList }.map { it.value }.maxOrNull()?.takeIf { it > 0f } ?: 1f
            val left = 40f
            val bottom = height - 40f
            // With 5 points on a 680 px wide view the step is (680 - 80) / 4 = 150 px; a single
            // point gets step 0 and sits at the left margin.
            val stepX = if (points > 1) (width - 2 * left) / (points - 1) else 0f
            lines.forEachIndexed { index, line ->
                paint.color = getPaletteColor(index)
                line.dataList.forEachIndexed { i, item ->
                    val x = left + i * stepX
                    // The plot runs from 40 px above the bottom edge up to 40 px below the top, so
                    // the maximum lands at y = 40 and a value of 0 at height - 40.
                    val y = bottom - item.value / max * (bottom - 40f)
                    canvas.drawCircle(x, y, 5f, paint)
                    // Each point after the first is joined to the previous one, whose position
                    // uses the same formula.
                    if (i > 0) {
                        val prev = line.dataList[i - 1]
                        canvas.drawLine(left + (i - 1) * stepX, bottom - prev.value / max * (bottom - 40f), x, y, paint)
                    }
                }
            }
            paint.color = Color.GRAY
            // Month labels come from the first series only; lines cannot be empty here because
            // points was above zero. Each label is shifted 20 px left and drawn 8 px above the
            // bottom.
            lines.first().dataList.forEachIndexed { i, item -> canvas.drawText(item.key, left + i * stepX - 20f, height - 8f, paint) }
        }
    }
}
