/*
 * Exposes the isValid string check as an object method for Java callers.
 */
package com.selrelor.lib.f.text

/**

@Description: 字符串判断类

 */
object StringHelper {

    fun isValid(key: String?): Boolean {
        return key.isValid()
    }
}
