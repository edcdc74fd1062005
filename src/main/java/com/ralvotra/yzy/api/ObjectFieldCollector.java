/*
 * Copies field values from one target object into a caller-supplied WeakHashMap keyed by field
 * name, using reflection so private fields are read as well. The target and the map are fixed at
 * construction and shared by all four methods. Each call writes into that same map, so a later
 * call replaces an earlier entry with the same name. The single-field methods differ only in how
 * they treat null and, for one of them, Integer zero. The reflection errors they catch are printed
 * with printStackTrace and not rethrown, so the caller sees only a missing or unchanged entry.
 */
package com.ralvotra.yzy.api;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

/**
 * 通过反射把对象的字段值放入缓存表
 */
public class ObjectFieldCollector {
    private WeakHashMap<String, Object> cache = null;
    private Object target = null;

    public ObjectFieldCollector(WeakHashMap<String, Object> cache, Object target) {
        this.cache = cache;
        this.target = target;
    }

    /**
     * getDeclaredField sees only fields declared on the target's runtime class, not inherited
     * ones. An unknown name throws NoSuchFieldException, which is printed, and the map is left
     * untouched. A null value adds nothing, so any older entry for that name stays in place.
     */
    protected void cacheNonNullField(String fieldName) {
        try {
            Field field = this.target.getClass().getDeclaredField(fieldName);
            boolean accessible = field.isAccessible();
            field.setAccessible(true);
            Object value = field.get(this.target);
            if (value != null) {
                this.cache.put(fieldName, value);
            }
            field.setAccessible(accessible);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A primitive int field comes back boxed as Integer, so it is covered by the zero test too.
     */
    protected void cacheFieldSkipZero(String fieldName) {
        try {
            Field field = this.target.getClass().getDeclaredField(fieldName);
            boolean accessible = field.isAccessible();
            field.setAccessible(true);
            Object value = field.get(this.target);
            // A null field becomes the empty string. An Integer equal to 0 is not stored at all,
            // so any previous entry remains, while values such as 5 or -1 are stored. Only Integer
            // is tested, so a zero Long or Double is still stored.
            if (value == null) {
                this.cache.put(fieldName, "");
            } else if ((value instanceof Integer)) {
                if (((Integer) value).intValue() != 0) {
                    this.cache.put(fieldName, value);
                }
            } else {
                this.cache.put(fieldName, field.get(this.target));
            }
            field.setAccessible(accessible);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null value is mapped to the empty string, so after a successful read the name is always
     * present in the map.
     */
    protected void cacheFieldOrEmpty(String fieldName) {
        try {
            Field field = this.target.getClass().getDeclaredField(fieldName);
            boolean accessible = field.isAccessible();
            field.setAccessible(true);
            Object value = field.get(this.target);
            if (value == null) {
                this.cache.put(fieldName, "");
            } else {
                this.cache.put(fieldName, field.get(this.target));
            }
            field.setAccessible(accessible);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void cacheAllFields(boolean putEmptyForNull) {
        Class targetClass = this.target.getClass();
        // getDeclaredFields also returns static and compiler-generated fields of the runtime
        // class, and their values are stored as well; inherited fields are not included.
        Field[] fields = targetClass.getDeclaredFields();
        int count = fields.length;
        for (int j = 0; j < count; j++) {
            Field field = fields[j];
            String name = field.getName();
            try {
                boolean accessible = field.isAccessible();
                field.setAccessible(true);
                Object value = field.get(this.target);
                // With putEmptyForNull false, null fields are left out; with true, they appear as
                // empty strings. A caught failure on one field is printed, and the loop moves on
                // to the next field.
                if (!TextUtils.isEmpty(name)) {
                    if (value != null) {
                        this.cache.put(name, value);
                    } else if (putEmptyForNull) {
                        this.cache.put(name, "");
                    }
                }
                field.setAccessible(accessible);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
