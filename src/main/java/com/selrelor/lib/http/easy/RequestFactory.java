package com.selrelor.lib.http.easy;

import android.text.TextUtils;

import com.ralvotra.yzy.api.ObjectFieldCollector;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Helpers for the request builders: a fresh parameter map and the put rules they share.
 */
public class RequestFactory {

    public static <K, V> WeakHashMap<K, V> newParamMap() {
        return new WeakHashMap<K, V>() {
            // Holds every key strongly for as long as the map lives, so built keys stay present.
            private final Set<K> heldKeys = new HashSet<>();

            @Override
            public V put(K key, V value) {
                heldKeys.add(key);
                return super.put(key, value);
            }
        };
    }

    /**
     * Puts the value only when it is not empty.
     */
    public static void putIfNotEmpty(WeakHashMap<String, Object> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Puts the value, or "" for null, so the key is always sent.
     */
    public static void putStringOrEmpty(WeakHashMap<String, Object> map, String key, String value) {
        map.put(key, value == null ? "" : value);
    }

    /**
     * Puts the value only when it is not 0 (unset).
     */
    public static void putInt(WeakHashMap<String, Object> map, String key, int value) {
        if (value != 0) {
            map.put(key, value);
        }
    }

    /**
     * Sends the array as name[0], name[1], ...
     */
    public static void putArray(WeakHashMap<String, Object> map, String[] values, String name) {
        for (int i = 0; i < values.length; i++) {
            map.put(name + "[" + i + "]", values[i]);
        }
    }

    /**
     * Puts every field of obj under its name; null fields become "" when putEmptyForNull.
     */
    public static void addFields(Object obj, WeakHashMap<String, Object> map, final boolean putEmptyForNull) {
        new ObjectFieldCollector(map, obj) {
            {
                cacheAllFields(putEmptyForNull);
            }
        };
    }
}
