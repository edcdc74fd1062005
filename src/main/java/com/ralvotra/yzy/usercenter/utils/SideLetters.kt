package com.ralvotra.yzy.usercenter.utils

/**
 * Index letters of the contact side bars: A to Z, then "#" for names not starting with a letter.
 */
object SideLetters {
    fun getSideLetters(): List<String> = ('A'..'Z').map { it.toString() } + "#"
}
