/*
 * Joins strings with a separator between items.
 */
package com.selrelor.lib.util

/**
 * 对List<String>进行扩展函数，增加拼接功能
 * @param suffix String
 * @return String
 */
fun List<String>.toConnectString(suffix: String): String{
    val connect = StringBuilder()
    for (key in this) {
        connect.append(key)
        connect.append(suffix)
    }

    var ids = connect.toString()
    // The loop always leaves one trailing suffix; ["a","b"] with "," builds "a,b," and this trims
    // it to "a,b".
    if (ids.endsWith(suffix)) {
        ids = ids.substring(0, ids.length - suffix.length)
    }
    return ids
}
