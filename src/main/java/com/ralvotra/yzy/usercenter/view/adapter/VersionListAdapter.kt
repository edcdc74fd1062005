/*
 * Binds version entries from LoadMoreAdapter, whose items are typed Any. Each item is cast to
 * VersionItemEntity when bound, so every item put in must be of that type, or the cast throws
 * ClassCastException. A row shows the name and time. A tap opens the introduction screen, passing
 * verIntro under the extra "image".
 */
package com.ralvotra.yzy.usercenter.view.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.usercenter.model.entity.VersionItemEntity
import com.ralvotra.yzy.usercenter.view.activity.SettingAboutVersionIntroductionActivity
import com.selrelor.mvp.widget.loadmoreview.LoadMoreAdapter

/**
 * The app versions; a tap opens the version's introduction picture.
 */
class VersionListAdapter : LoadMoreAdapter<Any, VersionListAdapter.Holder>() {

    override fun onCreateItem(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.version_list_item, parent, false))

    override fun onBindItem(holder: Holder, position: Int) {
        // The cast is unchecked at insert time; a non-VersionItemEntity item fails here, during
        // binding.
        val item = getItem(position) as VersionItemEntity
        holder.name.text = item.versionName
        holder.time.text = item.versionTime
        holder.itemView.setOnClickListener {
            // Uses the tapped view's context, so no context is stored in the adapter.
            val intent = Intent(it.context, SettingAboutVersionIntroductionActivity::class.java)
            intent.putExtra("image", item.verIntro)
            it.context.startActivity(intent)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvVersionName)
        val time: TextView = view.findViewById(R.id.tvVersionTime)
    }
}
