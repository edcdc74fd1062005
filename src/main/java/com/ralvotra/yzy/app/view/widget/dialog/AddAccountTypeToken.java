/*
 * Captures the generic List of AccountItem type so Gson can serialize saved accounts.
 */
package com.ralvotra.yzy.app.view.widget.dialog;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class AddAccountTypeToken extends TypeToken<List<CommonAccountDialog.AccountItem>> {
  AddAccountTypeToken() {
  }
}
