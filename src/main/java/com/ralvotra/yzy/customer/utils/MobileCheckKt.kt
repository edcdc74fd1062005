/*
 * Treats a valid string of 7 to 12 characters, both ends inclusive, as a mobile number; the
 * characters themselves are not checked.
 */
package com.ralvotra.yzy.customer.utils

import com.selrelor.lib.f.text.isValid

fun String.isRightMobile(): Boolean {
    return  isValid()&&length in 7..12
}
