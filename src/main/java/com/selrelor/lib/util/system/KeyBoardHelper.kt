/*
 * Detects the soft keyboard being shown or hidden by watching layout passes of the activity's
 * decor view and comparing the visible window frame with the view's height. The constructor
 * registers one global layout listener. A listener set later through addOnKeyBoardListence is
 * called only when visibility flips. It receives the estimated keyboard height in pixels on show,
 * and the hidden call arrives 250 ms late.
 */
package com.selrelor.lib.util.system

import android.app.Activity
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver

class KeyBoardHelper(activity: Activity){

    private var activity: Activity? = activity

    interface OnKeyBoardListence{
        fun onKeyBoardShown(h:Int)
        fun onKeyBoardHidden()
    }

    private var listence:OnKeyBoardListence? = null

    init {
        addOnSoftKeyBoardVisibleListener()
    }

    fun addOnKeyBoardListence(listence:OnKeyBoardListence){
        this.listence = listence
    }

    /**
     * Visibility from the previous layout pass; a callback fires only when the new result differs
     * from it.
     */
    private var isVisiableForLast = false
    private fun addOnSoftKeyBoardVisibleListener() {
        val decorView:View? = activity?.window?.decorView
        decorView?.run {
            viewTreeObserver?.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    val rect = Rect()
                    getWindowVisibleDisplayFrame(rect)
                    val screenheight = height

                    // The estimated keyboard height is the decor height minus the visible frame
                    // height and the status and navigation bar heights, e.g. 2000 - 1200 - 60 -
                    // 100 = 640.
                    val softkeyboardheight = screenheight - rect.height() - StatusBarUtils.getStatusBarHeight(activity) - StatusBarUtils.getNavigationBarHeight(activity)

                    // 可见区域低于视图高度的80%时视为键盘弹出
                    val isVisiable = 1.0 * rect.height() / screenheight < 0.8

                    if(isVisiable != isVisiableForLast){
                        when{
                            // Any flip whose computed height is 50 or less takes the hidden
                            // branch, even when the ratio test reports visible.
                            softkeyboardheight > 50 ->{
                                listence?.onKeyBoardShown(softkeyboardheight)
                            }
                            else -> {
                                Handler().postDelayed(object :Runnable{
                                    override fun run() {
                                        listence?.onKeyBoardHidden()
                                    }
                                },250)
                            }
                        }
                    }

                    isVisiableForLast = isVisiable
                }
            })
        }
    }


}
