/*
 * Binds each warehouse row to spdb_ware_item: Glide loads the logo, then name, contact and joined
 * address are set, and the checkbox is ticked only on the row whose position equals index.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbWareBean

class SpdbWareAdapter : BaseQuickAdapter<SpdbWareBean.RowsBean, BaseViewHolder>(R.layout.spdb_ware_item) {

    /**
     * -1 matches no position, so no row is ticked until the activity sets index and calls
     * notifyDataSetChanged.
     */
    var index = -1

    override fun convert(helper: BaseViewHolder, item: SpdbWareBean.RowsBean) {
        Glide.with(mContext).load(item.logo).into(helper.getView<ImageView>(R.id.ware_thumb))
        helper.setText(R.id.ware_name, item.name)
        helper.setText(R.id.ware_name_tel, item.person +" | "+ item.phone)
        // Null address parts become empty strings so that none print as "null".
        helper.setText(R.id.ware_address, (item.province ?: "") + (item.city ?: "") + (item.district ?: "") + (item.address ?: ""))
        if (index == helper.adapterPosition) {
            helper.setChecked(R.id.cb, true)
        } else {
            helper.setChecked(R.id.cb, false)
        }
        // Registering both children routes their taps to the activity's onItemChildClickListener.
        helper.addOnClickListener(R.id.fl_cb)
        helper.addOnClickListener(R.id.cb)
    }
}
