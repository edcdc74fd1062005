package com.ralvotra.yzy.company.model.entity

/**
 * Outcome of deleting a customer-source option, posted on RxBus: code (1 success, 2 error),
 * the option's id and the message to show.
 */
data class DeleteEntity(val code: Int, val id: Int, val msg: String?)
