/*
 * A placeholder that covers a block's content while it is not ready. setStatus shows a centred
 * ProgressBar for LOADING and a centred message for EMPTY or ERROR, and it hides the whole view
 * for CONTENT. The view starts hidden because construction ends with a CONTENT status.
 */
package com.ralvotra.yzy.datawatch.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 区块的状态视图：加载中显示进度，出错或无数据显示提示文字，有内容时隐藏自己
 */
class WorkBrefingStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    object StatusType {
        const val CONTENT = 0
        const val LOADING = 1
        const val EMPTY = 2
        const val ERROR = 3
    }

    companion object {
        const val STATUS_CONTENT = StatusType.CONTENT
        const val STATUS_LOADING = StatusType.LOADING
        const val STATUS_EMPTY = StatusType.EMPTY
        const val STATUS_ERROR = StatusType.ERROR
    }

    private val progress = ProgressBar(context)
    private val tips = TextView(context)

    /**
     * progress and tips are declared above this block, so they are built before it runs. If the
     * block were moved above them, setStatus would meet null children.
     */
    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        tips.gravity = Gravity.CENTER
        tips.setPadding(0, 40, 0, 40)
        addView(tips, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setStatus(StatusType.CONTENT, "")
    }

    fun setStatus(status: Int, msg: String?) {
        // Any other value, such as 4, leaves this view visible with both children gone.
        visibility = if (status == StatusType.CONTENT) View.GONE else View.VISIBLE
        progress.visibility = if (status == StatusType.LOADING) View.VISIBLE else View.GONE
        tips.visibility = if (status == StatusType.EMPTY || status == StatusType.ERROR) View.VISIBLE else View.GONE
        tips.text = msg ?: ""
    }
}
