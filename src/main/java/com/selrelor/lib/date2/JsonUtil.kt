package com.selrelor.lib.date2

import com.google.gson.Gson
import com.selrelor.lib.util.GsonHolder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the server envelope `{"code","msg","data"}` and plain JSON. A key is looked up in the
 * envelope's "data" object first and then at the top level, so `getInt(response, "totalcount")`
 * reads data.totalcount and `getString(response, "msg")` reads the envelope's msg.
 */
object JsonUtil {

    @JvmStatic
    fun getInstance(ignore: String?): Gson = GsonHolder.gsonFor(ignore ?: "")

    @JvmStatic
    fun toJson(any: Any?): String = if (any == null) "" else getInstance(null).toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? = try {
        if (json.isNullOrEmpty()) null else getInstance(null).fromJson(json, cls)
    } catch (e: Exception) {
        e.printStackTrace(); null
    }

    /** The top-level object of the text, or null when it does not parse. */
    @JvmStatic
    fun jsonToJsonObject(json: String?): JSONObject? = try {
        if (json.isNullOrEmpty()) null else JSONObject(json)
    } catch (e: Exception) {
        null
    }

    /** The envelope's "data" object, or the top-level object when there is none. */
    @JvmStatic
    fun toJsonObject(json: String?): JSONObject? {
        val root = jsonToJsonObject(json) ?: return null
        return root.optJSONObject("data") ?: root
    }

    @JvmStatic
    fun toJSONObject(json: String?): JSONObject? = toJsonObject(json)

    @JvmStatic
    fun parse(json: String?): JSONObject? = toJsonObject(json)

    @JvmStatic
    fun root2Json(json: String?): JSONObject? = toJsonObject(json)

    @JvmStatic
    fun parseObject(json: String?): JSONObject = toJsonObject(json) ?: JSONObject()

    @JvmStatic
    fun getJsonObject(json: String?): JSONObject? = toJsonObject(json)

    @JvmStatic
    fun getJsonObject(json: JSONObject?, key: String): JSONObject? = json?.optJSONObject(key)

    @JvmStatic
    fun getJsonObject(json: String?, key: String): JSONObject? = node(json, key) as? JSONObject

    @JvmStatic
    fun json2Json(json: JSONObject?, key: String): JSONObject? = getJsonObject(json, key)

    @JvmStatic
    fun getJsonObjectValue(json: JSONObject?, key: String): JSONObject? = getJsonObject(json, key)

    @JvmStatic
    fun getJsonArray(json: JSONObject?, key: String): JSONArray? = json?.optJSONArray(key)

    @JvmStatic
    fun getJSONArray(json: JSONObject?, key: String): JSONArray? = getJsonArray(json, key)

    @JvmStatic
    fun getJsonArray(json: String?, key: String): JSONArray? = node(json, key) as? JSONArray

    /** The value under key, looked up in "data" first and then at the top level. */
    private fun node(json: String?, key: String): Any? {
        val root = jsonToJsonObject(json) ?: return null
        val data = root.optJSONObject("data")
        return if (data != null && data.has(key)) data.opt(key) else root.opt(key)
    }

    @JvmStatic
    fun getInt(json: String?, key: String): Int = when (val v = node(json, key)) {
        is Number -> v.toInt()
        is String -> v.toIntOrNull() ?: 0
        else -> 0
    }

    @JvmStatic
    fun getBoolean(json: String?, key: String): Boolean = when (val v = node(json, key)) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> v == "true" || v == "1"
        else -> false
    }

    @JvmStatic
    fun getString(json: String?, key: String): String {
        val v = node(json, key)
        return if (v == null || v == JSONObject.NULL) "" else v.toString()
    }

    @JvmStatic
    fun getCode(json: Any?): Int = jsonToJsonObject(json?.toString())?.optInt("code") ?: 0

    @JvmStatic
    fun getResultCode(json: String?): Int = getCode(json)

    @JvmStatic
    fun getMessage(json: String?): String = jsonToJsonObject(json)?.optString("msg") ?: ""

    /** The envelope's "data" as text ("" when missing). */
    @JvmStatic
    fun getDataString(json: String?): String = jsonToJsonObject(json)?.optString("data") ?: ""

    @JvmStatic
    fun <T> getResultData(json: String?, cls: Class<T>): T? = fromJson(getDataString(json), cls)

    @JvmStatic
    @JvmOverloads
    fun <T> parseObject(json: String?, cls: Class<T>, key: String = "data"): T? =
        node(json, key)?.let { if (it == JSONObject.NULL) null else fromJson(it.toString(), cls) }

    @JvmStatic
    fun <T> getResultObject(json: String?, cls: Class<T>): T? = parseObject(json, cls)

    @JvmStatic
    fun <T> json2Entity(json: String?, cls: Class<T>): T? = fromJson(json, cls)

    /** Parses the object under key of a data text such as getDataString gives. */
    @JvmStatic
    fun <T> getDataObject(json: String?, cls: Class<T>, key: String): T? = parseObject(json, cls, key)

    /** Adds the items of the array under key (in "data", else top level) to list and returns it. */
    @JvmStatic
    @JvmOverloads
    fun <T> getListData(json: String?, cls: Class<T>, list: List<T>, key: String = "list"): MutableList<T> =
        addItems(node(json, key) as? JSONArray, cls, list)

    @JvmStatic
    fun <T> parseArray(json: String?, cls: Class<T>, list: List<T>): MutableList<T> = getListData(json, cls, list)

    @JvmStatic
    fun <T> getResultList(json: JSONObject?, cls: Class<T>, key: String, list: List<T>): MutableList<T> =
        addItems(json?.optJSONArray(key), cls, list)

    private fun <T> addItems(array: JSONArray?, cls: Class<T>, list: List<T>): MutableList<T> {
        @Suppress("UNCHECKED_CAST")
        val result = if (list is ArrayList<*>) list as MutableList<T> else list.toMutableList()
        if (array == null) return result
        for (i in 0 until array.length()) {
            fromJson(array.opt(i)?.toString(), cls)?.let { result.add(it) }
        }
        return result
    }
}
