package com.ralvotra.yzy.app.view.widget.voice

/**
 * Implements both listeners with empty bodies, so subclasses override only the callbacks they
 * need.
 */
open class VoiceAdapter : Voice.FloatingClickListener, Voice.ChangeListener {
    override fun onExpand() {
    }

    override fun onChanged(value: Boolean) {
    }

    override fun onCollapse() {
    }

    override fun close() {
    }
}
