/*
 * Hands out a Gson that skips final, transient and static fields. A valid key routes to
 * getSkipIdGson. Otherwise getOrCreateGson builds one instance lazily and caches it in cachedGson.
 * If either path returns null, a fresh Gson with the same exclusions is used.
 */
package com.selrelor.lib.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selrelor.lib.f.text.isValid
import java.lang.reflect.Modifier

object GsonHolder {

    var cachedGson: Gson? = null

    fun gsonFor(key: String = ""): Gson =
        (if (key.isValid()) {
            getSkipIdGson(key)
        } else {
            getOrCreateGson()
        }) ?: GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create()

    fun getOrCreateGson(): Gson? {
        if (cachedGson == null) {
            // skip final, transient and static fields
            cachedGson = GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create()
        }
        return cachedGson
    }

}
