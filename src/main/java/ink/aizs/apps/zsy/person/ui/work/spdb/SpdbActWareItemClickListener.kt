/*
 * Marks the tapped ware row as selected: its position goes into the adapter's index, its status
 * into mWareStr, and the whole list is redrawn to show it.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

class SpdbActWareItemClickListener(private val callback: SpdbActWareCallback) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        callback.act.mWareAdpt.index = position
        // Status is kept as a string.
        callback.act.mWareStr = callback.act.mWareList[position].status.toString()
        callback.act.mWareAdpt.notifyDataSetChanged()
    }
}
