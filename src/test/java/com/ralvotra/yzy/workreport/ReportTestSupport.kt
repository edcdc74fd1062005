package com.ralvotra.yzy.workreport

import backend.BackendServer
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.api2.newCheckPass
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.params.RequestParams
import com.selrelor.mvp.request.RequestExecutor
import org.json.JSONObject
import org.junit.Assert.assertNull
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Steps of the report and dashboard tests: the app's own requests as the logged-in user, and a colleague who joins the team. */
object ReportTestSupport {

    /** Sends one of the app's requests as the logged-in user and returns the answer's data. */
    fun send(params: RequestParams): JSONObject? {
        var done = false
        var error: String? = null
        var data: JSONObject? = null
        RequestExecutor().execute(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                data = JSONObject(response).optJSONObject("data")
                done = true
            }

            override fun onError(message: String) {
                error = message
                done = true
            }
        })
        waitFor { done }
        assertNull(error)
        return data
    }

    /**
     * With the main account logged in: [name] asks to join through the invitation page's form (password join123) and the
     * main account approves them as 销售专员 of department [structureId] (0: none).
     */
    fun addColleague(server: BackendServer, name: String, mobile: String, structureId: Int = 0) {
        val url = send(ApiRequests2.getInviteUrl())!!.getString("url")
        val http = URL(server.baseUrl() + url).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.outputStream.use { it.write("name=${URLEncoder.encode(name, "UTF-8")}&mobile=$mobile&password=join123".toByteArray()) }
        val id = JSONObject(http.inputStream.bufferedReader().readText()).getJSONObject("data").getInt("id")
        send(newCheckPass(id, "销售专员", structureId, "", "", 1, "", null))
    }
}
