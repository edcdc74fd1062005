/*
 * Holds string keys for app events, such as opening a company, adding customers or contacts, and
 * select-value and filter-button actions. Keeping them as constants lets senders and receivers use
 * identical text.
 */
package com.ralvotra.yzy.api3

object EventKeys {

    const val customEvent: String = "custom_clint_event"
    const val yzyService: String = "key_yzy_service"
    const val addYzyCust: String = "add_yzy_cust"
    const val unionWorter: String = "key_union_worter"
    const val addMaillist: String = "key_add_maillist"
    const val addHeader: String = "key_add_header"
    const val openCompany: String = "key_open_company"
    const val cardIo: String = "key_card_io"
    const val selectValue: String = "m_slect_selectvalue"
    const val selectValueMulti: String = "m_slect_selectvalue_muti"
    const val filtraterButtonReset: String = "sb_filtrater_button_reset"
    const val filtraterShowCheckname: String = "sb_filtrater_show_checkname"
}
