package com.ralvotra.yzy.app.view.widget.voice

/** Text edited in EditValueActivity, posted on RxBus; isSave tells a save from a cancel. */
data class EditValueEntity(val value: String, val isSave: Boolean)
