package com.selrelor.mvp.widget.check.model

/**
 * A plain text item for a check list.
 */
class CheckItem(private val text: String) : CheckData {

    private var checked: Boolean = false

    override fun getValue(): String = text

    override fun getCheck(): Boolean = checked

    override fun setCheck(check: Boolean) {
        checked = check
    }
}
