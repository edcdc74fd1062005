/*
 * Extension functions on Context that each build an explicit Intent for one company screen, store
 * their arguments as string-keyed extras and start it. The target activities must read the same
 * keys, such as "clientid", "defult" and "isneishen", so renaming a key on one side alone loses
 * that value.
 */
package com.ralvotra.yzy.company.select

import android.content.Context
import android.content.Intent

import com.ralvotra.yzy.company.view.activity.CompanyManagerEditNameActivity
import com.ralvotra.yzy.company.view.activity.CompanyManagerQRcodeActivity
import com.ralvotra.yzy.company.view.activity.PassengerSourceSelectActivity
import com.ralvotra.yzy.company.view.activity.StaffSelectAcitivity

/**
 * Opens the source picker for one client, with the preselected value passed under "defult".
 */
fun Context.startPassegerSelect(clientid: String, defult: String) {
    val intent = Intent(this, PassengerSourceSelectActivity::class.java)
    intent.putExtra("clientid", clientid)
    intent.putExtra("defult", defult)

    startActivity(intent)
}

fun Context.startQrcode(notice: String, imageUrl: String) {
    val intent = Intent(this, CompanyManagerQRcodeActivity::class.java)
    intent.putExtra("notice", notice)
    intent.putExtra("imageUrl", imageUrl)

    startActivity(intent)
}

/**
 * isneishen is put as an Int extra, so the receiving screen must read it with an Int getter.
 */
fun Context.startStaffSelect(title: String, isneishen: Int, type: String, userid: String, defult: String) {
    val intent = Intent(this, StaffSelectAcitivity::class.java)
    intent.putExtra("title", title)
    intent.putExtra("isneishen", isneishen)
    intent.putExtra("type", type)
    intent.putExtra("userid", userid)
    intent.putExtra("defult", defult)

    startActivity(intent)
}

fun Context.startEditCompanyName(companyname: String) {
    val intent = Intent(this, CompanyManagerEditNameActivity::class.java)
    intent.putExtra("companyname", companyname)
    startActivity(intent)
}
