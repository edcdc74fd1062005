/*
 * The flow runs one way: the shutter writes the picture to a cache file and asks the app server
 * for a signed recognition request. It then sends the file with CardHttpClient and maps the
 * returned items into a CardSaveData. An address lookup follows, and openForm hands the result to
 * CardSaveActivity and closes this screen. Client callbacks move to the UI thread before anything
 * touches the screen. A failure in either the signing or the recognition request shows its message
 * as a toast, and the user stays on the camera.
 */
package com.ralvotra.yzy.app.view.widget.camera

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.cardrecog.CardSaveActivity
import com.ralvotra.yzy.cardrecog.cardhttp.ClientConfig
import com.ralvotra.yzy.cardrecog.cardhttp.http.CardCallback
import com.ralvotra.yzy.cardrecog.cardhttp.http.CardHttpClient
import com.ralvotra.yzy.cardrecog.cardhttp.http.CardHttpHeaders
import com.ralvotra.yzy.cardrecog.cardhttp.http.HttpRequestParams
import com.ralvotra.yzy.cardrecog.cardhttp.http.RequestKeys
import com.ralvotra.yzy.cardrecog.cardhttp.http.ResponseKeys
import com.ralvotra.yzy.customer.entity.CardSaveData
import com.selrelor.lib.android.showToast
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import kotlinx.android.synthetic.main.activity_camera.*
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Business-card camera: taking the card sends its picture to the card-recognition service (its address and signature
 * come from qcloudImageSign), looks up the area of the address it read, and opens the card form (CardSaveActivity)
 * filled with what was recognised.
 */
class CameraActivity : AppCompatActivity() {

    /**
     * One client per activity; it is shut down in onDestroy, so it must not be used after that.
     */
    private val client = CardHttpClient(ClientConfig())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        scvCamera.setOnScanResultListener(ScanAcceptor.instance)
        // Only the picture bytes from the capture callback are used.
        tvCameraTake.setOnClickListener { scvCamera.takePicture { _, data -> recognise(data) } }
        tvCameraCancel.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        client.shutdown()
        super.onDestroy()
    }

    private fun recognise(picture: ByteArray) {
        // The same cache file name is reused, so each shot overwrites the previous picture.
        val file = File(cacheDir, "card.jpg").apply { writeBytes(picture) }
        RequestExecutor().execute(ApiRequests2.getQcloudImageSign(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // A missing data object falls back to an empty one, so each optString below yields
                // "" instead of throwing.
                val sign = response.getJsonToObject("data") ?: JSONObject()
                val params = HttpRequestParams()
                params.url = sign.optString("url")
                // The signature goes in the authorization header; app id and bucket go as form
                // fields, and the picture as the "image" file part.
                params.putStringParam(CardHttpHeaders.AUTHORIZATION, sign.optString("sign"))
                params.putObjectParam(RequestKeys.APP_ID, sign.optString("appid"))
                params.putObjectParam(RequestKeys.BUCKET, sign.optString("bucket"))
                params.putFileParam("image", file)
                client.request(params, object : CardCallback {
                    override fun onSuccess(result: String?) {
                        val card = read(JSONObject(result).getJSONArray(ResponseKeys.DATA))
                        // Recognition results are applied on the UI thread, since locate may start
                        // an activity.
                        runOnUiThread { locate(card) }
                    }

                    override fun onError(msg: String?) {
                        runOnUiThread { showToast(this@CameraActivity, msg) }
                    }
                })
            }

            override fun onError(message: String?) {
                showToast(this@CameraActivity, message)
            }
        })
    }

    /** The card's fields from the recognised items ({item, value}). */
    private fun read(items: JSONArray): CardSaveData {
        val card = CardSaveData()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val value = item.optString("value")
            when (item.optString("item")) {
                "姓名" -> card.name = value
                "手机", "电话" -> if (card.mobile.isNullOrEmpty()) card.mobile = value
                "邮箱" -> card.email = value
                "传真" -> card.fax = value
                "地址" -> card.address = value
            }
        }
        return card
    }

    /** Finds the area of the card's address, then opens the form; without an address or a known area the city stays to pick. */
    private fun locate(card: CardSaveData) {
        // Without an address the lookup is skipped, and the form opens with area and areaid unset.
        if (card.address.isNullOrEmpty()) return openForm(card)
        RequestExecutor().execute(ApiRequests2.getAreaIdByAddress(card.address), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val area = response.getJsonToObject("data")
                // A missing data object leaves both area fields null.
                card.areaid = area?.optString("areaid")
                card.area = area?.optString("area")
                openForm(card)
            }

            override fun onError(message: String?) {
                // A failed lookup still opens the form, only without an area.
                openForm(card)
            }
        })
    }

    private fun openForm(card: CardSaveData) {
        val intent = Intent(this, CardSaveActivity::class.java)
        intent.putExtra("entity", card)
        startActivity(intent)
        // Finishing here means Back from the form skips the camera.
        finish()
    }
}
