/*
 * Holds a string constant used as a cache key.
 */
package com.ralvotra.yzy.api2

object CacheKeys {
    const val RESET_NAME_KEY = "ckey_reset_name"
}
