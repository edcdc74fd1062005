/*
 * Turns a finger drag over a 3x3 grid into an ordered list of cells and draws it. onTouchEvent
 * clears the pattern on each press and adds cells through addCellAt while the finger moves. It
 * keeps the finger position so onDraw can draw a line that follows it, and reports the pattern
 * when the finger lifts. onDraw reads the same pattern, displayMode and touch fields, so every
 * change ends in invalidate(). After a result, the caller can switch to ERROR colours with
 * setDisplayMode and clear the grid later with clearPatternDelayed.
 */
package com.ralvotra.yzy.app.view.widget.GestureUnlock

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ralvotra.yzy.R

/**
 * 3x3 gesture lock: the user draws a pattern through the dots; the listener hears when drawing
 * starts and gets the cells in drawing order when the finger lifts.
 */
class LockPatternView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    data class Cell(val row: Int, val column: Int)

    enum class DisplayMode { DEFAULT, ERROR }

    interface OnPatternListener {
        fun onPatternStart()
        fun onPatternComplete(pattern: List<Cell>?)
    }

    /**
     * This same list is passed to onPatternComplete, so a listener that keeps the reference sees
     * it emptied by the next press or resetPattern.
     */
    private val pattern = ArrayList<Cell>()
    private var displayMode = DisplayMode.DEFAULT
    private var listener: OnPatternListener? = null
    /**
     * -1 means no finger is down; onDraw draws the trailing line only while touchX is at least 0.
     * touchY is not checked.
     */
    private var touchX = -1f
    private var touchY = -1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 4 * resources.displayMetrics.density
    }

    fun setOnPatternListener(listener: OnPatternListener) {
        this.listener = listener
    }

    fun setDisplayMode(mode: DisplayMode) {
        displayMode = mode
        invalidate()
    }

    fun resetPattern() {
        pattern.clear()
        displayMode = DisplayMode.DEFAULT
        invalidate()
    }

    fun clearPatternDelayed(delayMillis: Long) {
        postDelayed({ resetPattern() }, delayMillis)
    }

    /**
     * The grid is square and anchored top-left: for a 300x450 view each cell is 100, and the grid
     * covers the top 300x300.
     */
    private fun cellSize() = Math.min(width, height) / 3f

    private fun centerX(cell: Cell) = cellSize() * (cell.column + 0.5f)

    private fun centerY(cell: Cell) = cellSize() * (cell.row + 0.5f)

    private fun addCellAt(x: Float, y: Float) {
        val size = cellSize()
        // toInt() truncates toward zero, so x = -50 with size 100 still gives column 0; the
        // distance check below then rejects it (dx = -100).
        val column = (x / size).toInt()
        val row = (y / size).toInt()
        if (row !in 0..2 || column !in 0..2) return
        val cell = Cell(row, column)
        val dx = x - centerX(cell)
        val dy = y - centerY(cell)
        // The hit radius is size/3, twice the drawn dot radius of size/6; with size 100 a touch
        // within 33.3 of a centre counts. Each cell is added at most once, so a pattern has at
        // most 9 cells. Cells skipped by a fast swipe are not filled in.
        if (dx * dx + dy * dy <= size * size / 9 && cell !in pattern) {
            pattern.add(cell)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Resetting first also returns the colours to DEFAULT before the start callback
                // fires.
                resetPattern()
                listener?.onPatternStart()
                addCellAt(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> addCellAt(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchX = -1f
                invalidate()
                if (pattern.isNotEmpty()) listener?.onPatternComplete(pattern)
                return true
            }
        }
        touchX = event.x
        touchY = event.y
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val selected = ContextCompat.getColor(context,
            if (displayMode == DisplayMode.ERROR) R.color.guesture_FF5D5D else R.color.main_theme_color)
        val size = cellSize()
        for (row in 0..2) for (column in 0..2) {
            val cell = Cell(row, column)
            paint.color = if (cell in pattern) selected else ContextCompat.getColor(context, R.color.guesture_999999)
            paint.style = if (cell in pattern) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(centerX(cell), centerY(cell), size / 6, paint)
        }
        paint.color = selected
        // Segments join consecutive cells in drawing order, in the selected colour.
        for (i in 1 until pattern.size) {
            canvas.drawLine(centerX(pattern[i - 1]), centerY(pattern[i - 1]), centerX(pattern[i]), centerY(pattern[i]), paint)
        }
        if (touchX >= 0 && pattern.isNotEmpty()) {
            canvas.drawLine(centerX(pattern.last()), centerY(pattern.last()), touchX, touchY, paint)
        }
    }
}
