/*
 * Opens the detail screen for a tapped row of the SpdbAct list, looking the row up in
 * spdbAct.mutableList by adapter position.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder


/**
 * 调拨单列表项被点击时打开详情
 */
internal class SpdbApiInItemClickListener constructor(
    private val callback: SpdbActApiInCallback
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
        view: View?,
        position: Int
    ) {
        // SpdbDetailAct receives the row id as a String under the "id" extra.
        val intent = Intent(callback.spdbAct.activity, SpdbDetailAct::class.java)
        intent.putExtra(
            "id",
            callback.spdbAct.mutableList[position].id.toString()
        )
        callback.spdbAct.startActivity(intent)
    }

}
