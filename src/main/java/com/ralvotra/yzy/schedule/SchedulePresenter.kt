/*
 * Fetches schedule data through the ApiPresenter request helpers and hands the results to a
 * ScheduleView: per-day counts for a month, a grouped list for one day, a finish-state save and a
 * delete. Apart from delete, each public method sends one request, and its anonymous
 * RequestCallback parses the string response and calls one view method on success. The day list is
 * flattened into header rows, each followed by its items, so a multi-type adapter can render it.
 * Deleting posts an RxBus event and then reloads the month counts, so the calendar counts refresh
 * after a removal.
 */
package com.ralvotra.yzy.schedule

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.api.schedule.scheduleForEveryday
import com.ralvotra.yzy.schedule.model.ScheduleItem
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonDataString
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.ApiPresenter
import org.json.JSONException
import java.util.ArrayList
import java.util.HashMap

class SchedulePresenter :ApiPresenter<ScheduleView>(){
    override fun onNewIntent(intent: Intent) {

    }

    /**
     * 加载日程每天的数量
     */
    fun loadEverydaySchedule(yearMonth: String) {
        requestSecondary(scheduleForEveryday(yearMonth, "month"), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // Reads the data payload and takes its "list" object, which maps day keys to
                // counts; a missing object yields null and falls to the else branch below.
                val listObject = response.getJsonDataString()
                        .getJsonToObject("list")
                var dayCount = HashMap<String, Int>()
                if (null != listObject) {
                    try {
                        // Copies every key with its int value, so a key mapped to 3 becomes
                        // dayCount[key] = 3. If a value is not an int, getInt throws, the loop
                        // stops, and the counts copied up to that point are still shown.
                        for (key in listObject.keys()) {
                            dayCount[key] = listObject.getInt(key)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    view.showDayCounts(dayCount)
                } else {
                    // Null tells the view there are no counts, which is the same signal sent on a
                    // request error.
                    view.showDayCounts(null)
                }
            }

            override fun onError(msg: String) {
                view.showDayCounts(null)
            }


            // Unlike loadScheduleList, completion here does not call the view's onComplete.
            override fun onComplete() {
            }
        })
    }

    /**
     * 某天的日程列表
     */
    fun loadScheduleList(date: String) {
        requestSecondary(ApiRequests2.getScheduleListByDate(date), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // The response data holds four arrays, which are parsed one by one into separate
                // lists and then flattened into items with header rows.
                var items = ArrayList<ScheduleItem>()
                val chaoqiItems = ArrayList<ScheduleItem>()
                //gson解析
                val chaoqiData = response.getJsonToObject("data")
                if (chaoqiData != null) {
                    try {
                        val chaoqiJsonArray = chaoqiData.optJSONArray("chaoqilist")
                        if (chaoqiJsonArray != null) {
                            val len = chaoqiJsonArray.length()
                            for (i in 0 until len) {
                                val itemObject = chaoqiJsonArray.getJSONObject(i)
                                // Each element is turned back into its string form so that Gson
                                // can map it onto ScheduleItem.
                                val item = GsonHolder.gsonFor().fromJson(itemObject.toString(),
                                        ScheduleItem::class.java)
                                chaoqiItems.add(item)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val qianyueItems = ArrayList<ScheduleItem>()
                val qianyueData = response.getJsonToObject("data")
                if (qianyueData != null) {
                    try {
                        val qianyueJsonArray = qianyueData.optJSONArray("qianyue_list")
                        if (qianyueJsonArray != null) {
                            val len = qianyueJsonArray.length()
                            for (i in 0 until len) {
                                val itemObject = qianyueJsonArray.getJSONObject(i)
                                val item = GsonHolder.gsonFor().fromJson(itemObject.toString(),
                                        ScheduleItem::class.java)
                                qianyueItems.add(item)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val notqianyueItems = ArrayList<ScheduleItem>()
                val notqianyueData = response.getJsonToObject("data")
                if (notqianyueData != null) {
                    try {
                        val notqianyueJsonArray = notqianyueData.optJSONArray("notqianyue_list")
                        if (notqianyueJsonArray != null) {
                            val len = notqianyueJsonArray.length()
                            for (i in 0 until len) {
                                val itemObject = notqianyueJsonArray.getJSONObject(i)
                                val item = GsonHolder.gsonFor().fromJson(itemObject.toString(),
                                        ScheduleItem::class.java)
                                notqianyueItems.add(item)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val yiguoqiItems = ArrayList<ScheduleItem>()
                val yiguoqiData = response.getJsonToObject("data")
                if (yiguoqiData != null) {
                    try {
                        val yiguoqiJsonArray = yiguoqiData.optJSONArray("expired_list")
                        if (yiguoqiJsonArray != null) {
                            val len = yiguoqiJsonArray.length()
                            for (i in 0 until len) {
                                val itemObject = yiguoqiJsonArray.getJSONObject(i)
                                val item = GsonHolder.gsonFor().fromJson(itemObject.toString(),
                                        ScheduleItem::class.java)
                                yiguoqiItems.add(item)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }


                // Groups are appended in a fixed order: header type 1 with the chaoqilist entries,
                // header type 3 with qianyue_list then notqianyue_list, and header type 2 with the
                // expired_list entries. A group with no entries gets no header. For example, 2, 1,
                // 3 and 0 entries give header(1, num 2), two items, header(3, num 4), four items,
                // for eight rows.
                if (chaoqiItems.size > 0) {
                    val headerItem = ScheduleItem()
                    headerItem.setItemType(1)
                    // num carries the group size so the adapter can print it next to the header
                    // title.
                    headerItem.num = chaoqiItems.size
                    items.add(headerItem)
                    items.addAll(chaoqiItems)
                }
                if (qianyueItems.size + notqianyueItems.size > 0) {
                    val headerItem = ScheduleItem()
                    headerItem.setItemType(3)
                    headerItem.num = qianyueItems.size + notqianyueItems.size
                    items.add(headerItem)
                    items.addAll(qianyueItems)
                    items.addAll(notqianyueItems)
                }
                if (yiguoqiItems.size > 0) {
                    val headerItem = ScheduleItem()
                    headerItem.setItemType(2)
                    headerItem.num = yiguoqiItems.size
                    items.add(headerItem)
                    items.addAll(yiguoqiItems)
                }
                // If all four arrays are empty or missing, an empty list is shown.
                view.showScheduleList(items)
            }

            override fun onComplete() {
                // The safe call tolerates a null view here, unlike the other callbacks.
                view?.onComplete()
            }


            // Errors leave the current list as it is; nothing is shown or cleared.
            override fun onError(msg: String) {

            }
        })
    }

    /**
     * Sends the given finish flag for one item; the view is notified only on success, and errors
     * are dropped.
     */
    fun saveScheduleFinish(itemid: Int, isfinish: Int) {
        requestSecondary(ApiRequests2.saveScheduleIsFinish(itemid, isfinish), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.onFinishSaved()
            }


            override fun onComplete() {
            }

            override fun onError(msg: String) {
            }
        })
    }

    fun deleteSchedule(id:Int,yearMonth:String){
        requestPrimary(ApiRequests2.deleteSchedule(id),object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // On success, broadcasts a refresh event on RxBus for subscribers and then reloads
                // the month counts for yearMonth; the day list itself is not reloaded here.
                RxBus.getInstance().post("日程刷新","删除刷新日程")
                loadEverydaySchedule(yearMonth)
            }


            override fun onComplete() {
            }

            override fun onError(msg: String) {
            }
        })
    }

}
