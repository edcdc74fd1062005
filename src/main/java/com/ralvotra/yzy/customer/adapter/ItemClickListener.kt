/*
 * On click, opens the follow-up discussion for the bound log entry, passing its id as text through
 * the clicked view's context.
 */
package com.ralvotra.yzy.customer.adapter

import android.view.View
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.ralvotra.yzy.customer.utils.startFolDiscuss

internal class ItemClickListener(private val entity: FollowUpLogEntity) : View.OnClickListener {

    override fun onClick(v: View) {
        val context = v.context
        context.startFolDiscuss(entity.id.toString())
    }
}
