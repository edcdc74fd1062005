/*
 * Groups callback interfaces for the voice input widgets: tag clicks, boolean state changes plus
 * close, and expand or collapse events.
 */
package com.ralvotra.yzy.app.view.widget.voice

import android.view.View

interface Voice {
    //点击表情 RecyclerView
    interface TagClickListener {
        fun onClick(view: View)
    }

    //录音状态 对话框切换
    interface ChangeListener {
        fun onChanged(value: Boolean)

        fun close()
    }

    //两个状态 键盘与表情切换
    interface FloatingClickListener {
        fun onExpand()
        fun onCollapse()
    }
}
