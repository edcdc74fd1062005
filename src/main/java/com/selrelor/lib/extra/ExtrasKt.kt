package com.selrelor.lib.extra

import android.app.Activity

// Reads the intent extra only while no value has been resolved yet
private fun <T> findExtra(value: T?, extraName: String, thisRef: Activity?): T? {
    return if (value == null) {
        // The cast is unchecked, so a wrong extra type only fails where the value is used.
        thisRef?.intent?.extras?.get(extraName) as T?
    } else {
        value
    }
}

fun <T> delegateExtra(extraName: String, defaultValue: T): ExtraProperty<T>{
    return ExtraProperty(extraName, defaultValue)
}

/**
 * Form without a default: a missing extra reads as null; the type comes from the property.
 */
fun <T> delegateExtra(extraName: String): ExtraProperty<T?>{
    return delegateExtra<T?>(extraName, null)
}

fun <T> resolveExtra(value: T?, extraName: String, thisRef: Activity?): T? {
    return findExtra<T?>(value, extraName, thisRef)
}
