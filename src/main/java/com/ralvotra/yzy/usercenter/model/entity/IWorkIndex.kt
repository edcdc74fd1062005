package com.ralvotra.yzy.usercenter.model.entity

import com.selrelor.mvp.jumeimvp.base.MvpView

/**
 * Request kinds 1 to 7, each constant with a distinct value.
 */
const val REQ_INFO = 1// 调用详情数据
const val REQ_DEL= 2// 调用删除提醒数据
const val REQ_DEFULT = 3
const val REQ_SAVE = 4
const val REQ_NOTICES = 5
const val REQ_LEADER = 6
const val REQ_OLD= 7

/**
 * The screens of one work indicator (add, detail), told by WorkIndexChangePersenter what it loaded.
 */
interface IWorkIndex : MvpView {
    fun onChangeUiData(type: Int, title: String)

    fun onRequestFinish(type: Int, msg: String, entnty: WorkEntnty?, nums: IntArray?)

    fun onError(msg: String) {
        showMessage(msg)
    }
}
