/*
 * Adds a Context extension that starts CompanySeaListActivity through a plain explicit intent
 * carrying no extras.
 */
package com.ralvotra.yzy.companysea.nav

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.companysea.view.activity.CompanySeaListActivity

fun Context.openCompanySeaList() {
    val intent = Intent(this, CompanySeaListActivity::class.java)
    startActivity(intent)
}
