/*
 * Captures the generic List of AccountItem type for Gson, as used on delete.
 */
package com.ralvotra.yzy.app.view.widget.dialog;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DeleteAccountTypeToken extends TypeToken<List<CommonAccountDialog.AccountItem>> {
}
