/*
 * Holds the string "1" under the name ACTIVE_FLAG.
 */
package com.ralvotra.yzy.api3

object ActiveFlags {

    const val ACTIVE_FLAG: String = "1"
}
