/*
 * Cancels the given dialog whenever a view with this listener is clicked.
 */
package com.ralvotra.yzy.customer.addFollowupLog

import android.view.View
import com.ralvotra.yzy.app.view.widget.dialog.effects.dialog.EffectDialog

class DialogCancelListener(private val dialog: EffectDialog) : View.OnClickListener{

    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
