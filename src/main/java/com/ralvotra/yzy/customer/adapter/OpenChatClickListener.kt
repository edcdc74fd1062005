/*
 * Stateless, shared click handler that posts a fixed open-chat message on the RxBus.
 */
package com.ralvotra.yzy.customer.adapter

import android.view.View
import com.selrelor.lib.util.rxjava.RxBus

internal object OpenChatClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        RxBus.getInstance().post("rx_custom_open_view", "msg_custom_open_chat")
    }
}
