/*
 * A check-list item holding one string and a checked flag. The CheckData overrides and the plain
 * getters and setters read and write the same two fields, so either pair may be used.
 */
package com.ralvotra.yzy.customer.utils

import com.selrelor.mvp.widget.check.model.CheckData

class SelectItem : CheckData {
    private var value: String = ""
    private var checked: Boolean = false
    fun getRawValue(): String {
        return value
    }

    fun setRawValue(value: String) {
        this.value = value
    }

    fun isChecked(): Boolean {
        return checked
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    override fun getCheck(): Boolean {
        return checked
    }

    /**
     * The ID comes from CheckData's default, not from the stored value.
     */
    override fun getID(): Int {
        return super.getID()
    }

    override fun getValue(): String {
        return value
    }

    override fun setCheck(check: Boolean) {
        this.checked = check
    }

}
