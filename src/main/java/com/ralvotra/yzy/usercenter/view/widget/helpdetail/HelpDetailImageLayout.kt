package com.ralvotra.yzy.usercenter.view.widget.helpdetail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ralvotra.yzy.usercenter.model.entity.HelpValue

/**
 * One step of a help guide: the step's picture; a tap on it moves to the next step.
 * Status 0: before the guide starts, 1: showing a step, 2: the guide is finished.
 */
class HelpDetailImageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val image = ImageView(context)
    private var statue = 0
    private var navigator: HelpDetailNavigator? = null

    init {
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        image.setOnClickListener {
            if (statue != 2) {
                navigator?.next()
            }
        }
    }

    fun setOnNextListener(navigator: HelpDetailNavigator) {
        this.navigator = navigator
    }

    fun setStatue(statue: Int) {
        this.statue = statue
    }

    fun setEntity(entity: HelpValue) {
        Glide.with(context).load(entity.thumb).into(image)
    }
}
