/*
 * Joins an array's strings through appendWithSeparator with the given symbol; a null array yields
 * an empty string.
 */
package com.selrelor.lib.array

import com.selrelor.lib.f.text.appendWithSeparator

fun join(ss: Array<String>?,symbol:String):String{
    val builder= StringBuilder()
    ss?.run {
        for (s:String in ss)
            builder.appendWithSeparator(symbol,s)
    }
    return builder.toString()
}
