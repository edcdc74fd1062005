/*
 * Receives the result of getHelpCenterData: either the parsed help entity or an error message.
 */
package com.ralvotra.yzy.customer.sort

import com.ralvotra.yzy.usercenter.model.entity.HelpEntity

interface HelpCenterCallback {

    fun onSuccess(entity: HelpEntity)

    fun onError(msg: String)

}
