/*
 * Activity property delegate that caches the named intent extra once found and returns the default
 * while it is absent.
 */
package com.selrelor.lib.extra

import android.app.Activity
import kotlin.reflect.KProperty

class ExtraProperty<T>(private var extraName: String, private var defaultValue: T) {

    private var value: T? = null

    operator fun getValue(thisRef: Activity, property: KProperty<*>): T {
        this.value = resolveExtra(value, extraName, thisRef)
        return value ?: defaultValue
    }
}
