/*
 * Adds a Context extension that opens the group message list screen with a plain explicit intent.
 */
package com.ralvotra.yzy.message

import android.content.Context
import android.content.Intent

import com.ralvotra.yzy.message.view.activity.MessageGroupListActivity

/**
 * 跳转到群消息列表
 */
fun Context.startMessageGroup() {
    startActivity(Intent(this, MessageGroupListActivity::class.java))
}
