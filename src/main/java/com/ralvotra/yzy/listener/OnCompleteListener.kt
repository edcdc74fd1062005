/*
 * MvpView that is also notified through onComplete.
 */
package com.ralvotra.yzy.listener

import com.selrelor.mvp.jumeimvp.base.MvpView

interface OnCompleteListener : MvpView {
    /**
     * complete
     */
    fun onComplete()

}
