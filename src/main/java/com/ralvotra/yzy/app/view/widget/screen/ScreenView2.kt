package com.ralvotra.yzy.app.view.widget.screen

import android.view.View

interface ScreenView2 {

    /**
     * Reports expansion changes with a position; a selection may carry a null view and value.
     */
    interface ScreenCallback {
        fun onStateChanged(expanded: Boolean, position: Int)
        fun onItemSelected(view: View?, value: String?)
    }

    interface ScreenValue {
        fun getValue(): String?
    }

}
