/*
 * Upserts a MailModel through the contact content provider, keyed by contactID.
 */
package com.ralvotra.yzy.app.model.db

import android.app.Activity
import android.content.ContentValues
import com.ralvotra.yzy.customer.entity.MailModel

fun Activity.insertMessage(readEntity: MailModel) {
    val values = ContentValues()
    values.put("mobile", readEntity.mobile)
    values.put("name", readEntity.name)
    values.put("letters", readEntity.letters)
    values.put("contactID", readEntity.contactID)
    values.put("nameSpare", readEntity.nameSpare)
    val selection = "contactID = ?"
    val selectionArg = arrayOf(readEntity.contactID.toString())
    // Tries an update first and inserts only when no row matched, so an existing contactID is
    // overwritten rather than duplicated.
    val isUpdate = contentResolver.update(SgjContactProvider.URI_MESSAGE_TASK, values, selection, selectionArg) > 0

    if (!isUpdate) contentResolver.insert(SgjContactProvider.URI_MESSAGE_TASK, values)
}
