/*
 * A popup built on BaseAnimPopup that inflates the custom_sea_dailog layout and asks for the soft
 * keyboard to be hidden.
 */
package com.ralvotra.yzy.customer.view.widget

import android.content.Context

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.pop.BaseAnimPopup

class SeaDialogPop(context: Context) : BaseAnimPopup(context){

    override fun shouldHideSoftInput(): Boolean {
        return true
    }

    override fun layoutId(): Int {
        return R.layout.custom_sea_dailog
    }

}
