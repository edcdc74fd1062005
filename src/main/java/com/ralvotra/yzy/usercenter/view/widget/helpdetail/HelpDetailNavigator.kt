/*
 * Single-method functional interface, so a lambda can stand in for next().
 */
package com.ralvotra.yzy.usercenter.view.widget.helpdetail

fun interface HelpDetailNavigator {

    fun next()
}
