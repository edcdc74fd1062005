package com.ralvotra.yzy.app.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.widget.ImageView
import com.ralvotra.yzy.api.newBannerInfo
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.app.view.adapter.ViewPagerAdapter
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import org.json.JSONObject

/** Banner pager of the customer home page: one image page per banner the backend lists. */
class HomeBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /** Loads the banners (getBannerInfo, model "1" = home page) and shows their images. */
    fun loadBanner() {
        RequestExecutor().post(newBannerInfo("1"), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val json = JSONObject(response)
                val list = json.optJSONArray("data") ?: json.optJSONObject("data")?.optJSONArray("list")
                val pages = ArrayList<ImageView>()
                for (i in 0 until (list?.length() ?: 0)) {
                    val image = list!!.optJSONObject(i)?.optString("image").orEmpty()
                    pages.add(ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        ImageLoadUtils.loadImage(image, this)
                    })
                }
                adapter = ViewPagerAdapter(pages)
            }

            override fun onError(message: String) {
            }
        })
    }
}
