package com.ralvotra.yzy.app.utils

import com.ralvotra.yzy.app.model.db.getHasNumber
import com.ralvotra.yzy.customer.entity.MailModel

/**
 * Marks address-book contacts whose number is already stored as added (customer, colleague...),
 * from the numbers kept by CustomAddNumberService.
 */
class MailNumberMarker private constructor() {

    /** Sets the model's addType to the stored type of its number; an unknown number stays as is. */
    fun checkAdded(model: MailModel): MailModel {
        val mobile = model.mobile
        if (!mobile.isNullOrEmpty()) {
            getHasNumber(mobile)?.let {
                model.addType = it.type
                model.isAdd = true
            }
        }
        return model
    }

    companion object {
        private val singleton by lazy { MailNumberMarker() }

        @JvmStatic
        fun getInstance(): MailNumberMarker = singleton
    }
}
