package com.ralvotra.yzy.customer.adapter

import android.widget.TextView
import com.ralvotra.yzy.app.view.widget.record.RecordPlayer
import kotlin.jvm.internal.Ref

// The reference holds the TextView that shows the playing time
class RecordTimeListener internal constructor(private val ref: Ref.ObjectRef<*>) : RecordPlayer.OnPlayingListence {

    /**
     * Resets the shown time to 00:00; ref.element must be a TextView or the cast throws.
     */
    override fun onPrepared() {
        (ref.element as TextView).text = "00:00"
    }
    override fun onError(error: String?) {}
    override fun onCompletion() {}
}
