/*
 * Delivers the area list to an AreaCallback, either from a JSON response cached in preferences
 * under "Area" or, when that entry is empty, from ApiRequests2.getAreaList(3, 0) through
 * RequestExecutor. A fresh network response is cached before it is parsed and may also be written
 * to the area database on a background thread. Both paths parse the same "data.arealist" shape
 * with Gson, so a cached response yields the same list as the network one. The database copy uses
 * a different AreaEntity type and follows the nested "childs" arrays recursively.
 */
package com.ralvotra.yzy.app.utils

import android.text.TextUtils
import com.ralvotra.yzy.app.model.db.getAreaList
import com.ralvotra.yzy.app.model.db.insertArea
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.api.ApiRequests2
import com.google.gson.Gson
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import com.lzy.okgo.model.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AreaLoader {
    
    @JvmStatic
    fun loadCityData(callback: AreaCallback) {
        // A missing or empty string counts as no cache. Once a response is stored, later calls
        // take the cache branch and never reach the network from here.
        val noCachedAreas = TextUtils.isEmpty(PrefsHelper.getInstance().getString("Area", ""))
        
        if (noCachedAreas) {
            RequestExecutor().execute(ApiRequests2.getAreaList(3, 0), object : RequestCallback<String> {
                // Failures are ignored, and the callback is not invoked, so the caller gets no
                // list at all.
                override fun onError(message: String?) {
                }

                override fun onSuccess(response: String) {
                    // Stored as is before any parsing, so even a response without an arealist is
                    // reused by later calls.
                    PrefsHelper.getInstance().putString("Area", response)
                    val areaEntityList = ArrayList<AreaEntity>()
                    // The database save runs only when getAreaList("0", null, "") returns fewer
                    // than 35 rows. When it runs, it is on its own thread, and the parsing below does
                    // not wait for it.
                    val count = getAreaList("0", null, "").size
                    // For example, 20 rows under parent "0" start the save; 35 or more skip it.
                    if (count < 35) {
                        Thread(AreaParseTask(response)).start()
                    }
                    
                    val data: JSONObject? = response.getJsonToObject("data")
                    if (data != null) {
                        try {
                            val parentArealist: JSONArray? = data.optJSONArray("arealist")
                            if(parentArealist!=null) {
                                // Only the top-level entries become list items. Each is turned
                                // back into a JSON string and mapped with the shared Gson.
                                for (i in 0 until parentArealist.length()) {
                                    val obj: JSONObject = parentArealist.getJSONObject(i)
                                    val gson: Gson = GsonHolder.gsonFor()
                                    val areaEntity: AreaEntity = gson.fromJson(obj.toString(), AreaEntity::class.java)
                                    areaEntityList.add(areaEntity)
                                }
                            }
                        } catch (e: Exception) {
                            // An exception on one entry ends the loop, but the entries already
                            // added are kept and still delivered.
                            e.printStackTrace()
                        }
                    }
                    // Called after every successful response, with an empty list when nothing
                    // could be parsed.
                    callback.onAreasLoaded(areaEntityList)
                }

                override fun onLoading(msg: String?) {
                }

                override fun onComplete() {
                }
            })
        } else {
            // Same parse as the network branch, but run on the caller's thread, so the callback
            // fires before loadCityData returns.
            val json = PrefsHelper.getInstance().getString("Area", "")
            val areaEntityList = ArrayList<AreaEntity>()
            
            val data: JSONObject? = json.getJsonToObject("data")
            if (data != null) {
                try {
                    val parentArealist: JSONArray? = data.optJSONArray("arealist")
                    if(parentArealist!=null) {
                        for (i in 0 until parentArealist.length()) {
                            val obj: JSONObject = parentArealist.getJSONObject(i)
                            val gson: Gson = GsonHolder.gsonFor()
                            val areaEntity: AreaEntity = gson.fromJson(obj.toString(), AreaEntity::class.java)
                            areaEntityList.add(areaEntity)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            callback.onAreasLoaded(areaEntityList)
        }
    }

    // 递归保存地区及其子地区到数据库
    private fun saveAreas(array: JSONArray?) {
        // A null or empty array ends the recursion. Otherwise each area is inserted before its
        // children, depth first.
        if (array != null && array.length() > 0) {
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i)
                val areaEntity = com.ralvotra.yzy.usercenter.model.entity.AreaEntity()
                areaEntity.areaid = obj.optString("areaid")
                areaEntity.areaname = obj.optString("areaname")
                areaEntity.parentid = obj.optString("parentid")
                val childs: JSONArray? = obj.optJSONArray("childs")
                // Records how many direct children the area has, or 0 when "childs" is absent.
                areaEntity.childCount = childs?.length() ?: 0
                insertArea(areaEntity)
                saveAreas(childs)
            }
        }
    }

    /**
     * Inserts a root entry with areaid "0", parentid "0" and name "全国" before saving the tree.
     * Only JSONException is caught, so other exceptions propagate out of the thread.
     */
    private class AreaParseTask(private val response: String) : Runnable {
        override fun run() {
            try {
                val res: JSONObject = JSONObject(response)
                val data: JSONObject? = res.optJSONObject("data")
                val allAreaEntity = com.ralvotra.yzy.usercenter.model.entity.AreaEntity()
                allAreaEntity.areaid = "0"
                allAreaEntity.areaname = "全国"
                allAreaEntity.parentid = "0"
                insertArea(allAreaEntity)
                if (data != null) {
                    val areaArray: JSONArray? = data.optJSONArray("arealist")
                    saveAreas(areaArray)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
    
    /**
     * Builds an OkGo Response whose body is the given string; no other fields are set here.
     */
    @JvmStatic
    fun wrapResponse(cachedData: String): Response<String> {
        val response = Response<String>()
        response.setBody(cachedData)
        return response
    }
}
