/*
 * Reads values out of JSON text with org.json and turns them into model objects with Gson. Most
 * helpers take a nullable String receiver, return a fixed default (null, "", false, 0 or the
 * caller's list) on empty text, and catch parse failures by printing the stack trace instead of
 * throwing. The model helpers first pull a nested value out as JSON text through getJsonToString
 * or getJsonToObject, then hand that text to a Gson from GsonHolder.gsonFor. The list helpers
 * append into a caller-owned MutableList and return that same instance.
 */
@file:JvmName("JsonUtilsKt")

package com.selrelor.lib.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds a Gson that drops every field whose name equals fieldName, in any class; whole classes are
 * never skipped.
 */
fun getSkipIdGson(fieldName: String = "") : Gson {
    val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        override fun shouldSkipField(field: FieldAttributes?): Boolean {
            // For a null field this is null.equals(fieldName), which is false, so the field is
            // kept.
            return field?.name.equals(fieldName)
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }).create()
    return gson
}

/**
 * T is reified, so its class is fixed at each call site; type arguments are erased, so a T of
 * List<Foo> reaches Gson as a raw List.
 */
inline fun <reified T: Any> Gson.fromJson(json: String): T = this.fromJson(json, T::class.java)

fun String?.getJsonToDataObject(key: String): JSONObject?{
    var json: JSONObject? = null
    try {
        if (this.isNullOrEmpty()) {
            return json
        }
        // Both levels are optional: if "data" or key is missing or not an object, the result is
        // null rather than an exception.
        json = this.getJsonToObject("data")?.optJSONObject(key);
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return json;
}

fun String?.getJsonToObject(key: String): JSONObject?{
    var json: JSONObject? = null
    try {
        if (this.isNullOrEmpty()) {
            return json
        }
        // Malformed text makes the JSONObject constructor throw; the catch turns that into a null
        // result.
        json = JSONObject(this).optJSONObject(key);
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return json;
}

fun String?.getJsonToString(key: String): String{
    var result = ""
    try {
        if (this.isNullOrEmpty()) {
            return result
        }
        // optString gives "" for a missing key and the JSON text for a nested value, e.g.
        // {"data":{"a":1}} with key "data" gives {"a":1}; getResultData relies on this.
        result = JSONObject(this).optString(key);
    } catch (e: Exception) {
        e.printStackTrace();
        result = ""
    }
    return result;
}

fun String?.getGsonToBoolean(key: String, objetKey: String = "data"): Boolean{
    var result = false
    try {
        if (this.isNullOrEmpty()) {
            return result
        }
        // A missing objetKey object or a missing key both end in false.
        result = this.getJsonToObject(objetKey)?.optBoolean(key) ?: false;
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return result;
}

fun String?.getGsonToInt(key: String, objetKey: String = "data"): Int{
    var result = 0
    try {
        if (this.isNullOrEmpty()) {
            return result
        }
        // optInt yields 0 when key is absent or not numeric, the same as the empty-text default.
        result = this.getJsonToObject(objetKey)?.optInt(key) ?: result;
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return result;
}

fun String?.getGsonToString(key: String, objetKey: String = "data"): String{
    var result = ""
    try {
        if (this.isNullOrEmpty()) {
            return result
        }
        result = this.getJsonToObject(objetKey)?.optString(key) ?: result;
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return result;
}


/**
 * 用Gson获取返回数据的Model
 * @param key String
 * @return T?
 */
inline fun <reified T: Any> String.getResultData(key: String = "data", ingnor: String = ""): T?{
    // Any parse error, including a key whose text does not match T, is caught and gives null.
    var result: T? = try {
        var jsonStr = this.getJsonToString(key)
        val gson: Gson = GsonHolder.gsonFor(ingnor)
        gson.fromJson<T>(jsonStr)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    return result
}


/**
 * 这个是实际data值内部字段为model的时候，用于获取data里面model的值
 * @return T?
 */
inline fun <reified T: Any> String.getModelData(objectKey: String = "data", key: String = "model"): T?{
    var result: T? = try {
        val gson: Gson = GsonHolder.gsonFor()
        // Two string hops: the objectKey value is extracted as text, then the key value inside it,
        // so {"data":{"model":{...}}} yields the inner model text.
        gson.fromJson<T>(this.getJsonToString(objectKey).getJsonToString(key))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    return result
}

/**
 * 用于获取解析Gson获取的Json的List
 * @param list MutableList<T>
 * @return MutableList<T>
 */
inline fun <reified T: Any> String.getListData(list: MutableList<T>, objectKey: String = "data"): MutableList<T>{
    // This constructor runs before the try, so malformed text throws to the caller instead of
    // returning the list.
    val json = JSONObject(this)
    try {
        val jsonArray: JSONArray? = json.optJSONArray(objectKey)
        if(jsonArray == null){
            return list
        }
        for (j in 0 until jsonArray.length()) {
            // A non-object element throws here, ending the loop; items already added stay in the
            // list.
            val itemJson: JSONObject = jsonArray.getJSONObject(j)
            val gson: Gson = GsonHolder.gsonFor()
            val item = gson.fromJson<T>(itemJson.toString())
            list.add(item)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return list
}


/**
 * 用于获取 data : {list: [a,b,c]}的, 再次解析list的值
 * @param list MutableList<T>
 * @param objectKey String
 * @param arrayKey String
 */
inline fun <reified T: Any> String.getResultListData(list: MutableList<T>, objectKey: String = "data", arrayKey: String = "list"): MutableList<T>{
    // getJsonToObject absorbs empty or malformed text, so this path returns the list unchanged.
    var json = this.getJsonToObject(objectKey)
    if(json == null){
        return list
    }
    try {
        val jsonArray: JSONArray? = json.optJSONArray(arrayKey)
        if(jsonArray == null){
            return list
        }
        for (j in 0 until jsonArray.length()) {
            val itemJson: JSONObject = jsonArray.getJSONObject(j)
            val gson: Gson = GsonHolder.gsonFor()
            val item = gson.fromJson<T>(itemJson.toString())
            list.add(item)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return list
}

fun String?.getJsonDataString(): String{
    return this.getJsonToString("data")
}

fun String?.getDataJsonToArray(key: String): JSONArray?{
    var jsonArray: JSONArray? = null
    try {
        if (this.isNullOrEmpty()) {
            return jsonArray
        }
        // getJSONObject throws when "data" is missing, and the catch turns that into null, unlike
        // optJSONArray for a missing key.
        jsonArray = JSONObject(this).getJSONObject("data").optJSONArray(key);
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return jsonArray;
}

fun String?.getJsonToArray(key: String): JSONArray?{
    var jsonArray: JSONArray? = null
    try {
        if (this.isNullOrEmpty()) {
            return jsonArray
        }
        jsonArray = JSONObject(this).optJSONArray(key);
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return jsonArray;
}

fun String?.getDataObject(key: String, objetKey: String = "data"): JSONObject?{
    // Starts as an empty object, so empty text or any failure below returns this empty JSONObject,
    // never null.
    var jsonObject = JSONObject()
    try {
        if (this.isNullOrEmpty()) {
            return jsonObject
        }
        jsonObject = JSONObject(this).getJSONObject(objetKey).getJSONObject(key);
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return jsonObject;
}


/**
 * jsonArray扩展函数，可以将jsonArray转成String数组
 * @return Array<String>
 */
fun JSONArray?.toStringArray(): Array<String>{
    try {
        // A null or empty array gives an empty String array rather than null.
        if (this == null || this.length()<=0)
            return arrayOf()
        var array = arrayListOf<String>()
        for (i in 0 until this.length()) {
            array.add(this.optString(i))
        }
        return array.toTypedArray()
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return arrayOf()
}


/**
 * jsonArray扩展函数，可以将jsonArray转IntArray数组
 * @return IntArray
 */
fun JSONArray?.toIntArray(): IntArray{
    try {
        if (this == null || this.length()<=0)
            return intArrayOf()
        var array = arrayListOf<Int>()
        for (i in 0 until this.length()) {
            // optInt stores 0 for an element that is not a number, so the output length always
            // matches the input.
            array.add(this.optInt(i))
        }
        return array.toIntArray()
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return intArrayOf()
}

/**
 * 获取jsonArray数据
 * @param key String
 * @param objectKey String
 * @return List<T>
 */
inline fun <reified T: Any> String.getArrayData(key: String, objectKey: String = "data"): List<T>{
    val list = ArrayList<T>()
    try {
        // getJSONArray throws when key is missing, which the catch turns into an empty list.
        var jsonArray: JSONArray? = this.getJsonToObject(objectKey)?.getJSONArray(key)
        if(jsonArray == null){
            return list
        }
        for (j in 0 until jsonArray.length()) {
            val element: Any? = jsonArray.get(j)
            // The cast is checked against the reified T; a mismatch throws ClassCastException,
            // caught below, leaving only the elements before it in the list.
            list.add(element as T)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return list
}

/** The object under key (looked up in "data", then at the top level) parsed by Gson; throws when absent. */
fun <T> String?.getObj(cls: Class<T>, key: String = "data"): T =
    com.selrelor.lib.date2.JsonUtil.parseObject(this, cls, key) ?: throw IllegalStateException("no $key")

/** The envelope's "data" object (the top-level object when there is none). */
fun String?.getJson(): JSONObject = com.selrelor.lib.date2.JsonUtil.toJsonObject(this) ?: JSONObject()

/** The child object under key; throws JSONException when absent. */
fun JSONObject.getJson(key: String): JSONObject = getJSONObject(key)

/** The array under key, looked up in "data" first and then at the top level. */
fun String?.getJsonArray(key: String): JSONArray? = com.selrelor.lib.date2.JsonUtil.getJsonArray(this, key)

/**
 * A null receiver or a missing key gives null.
 */
fun JSONObject?.getJsonArray(key: String): JSONArray? = this?.optJSONArray(key)

// Plain-call forms of the extensions above, for callers that pass the text as the first argument.
@JvmName("getJsonToObjectOf")
fun getJsonToObject(json: String?, key: String): JSONObject? = json.getJsonToObject(key)

/**
 * Each plain form needs its own JvmName because the extension it wraps compiles to a static method
 * with the same name and parameters, which would clash.
 */
@JvmName("getJsonToStringOf")
fun getJsonToString(json: String?, key: String): String = json.getJsonToString(key)

@JvmName("getJsonDataStringOf")
fun getJsonDataString(json: String?): String = json.getJsonDataString()

@JvmName("toStringArrayOf")
fun toStringArray(array: JSONArray?): Array<String> = array.toStringArray()
