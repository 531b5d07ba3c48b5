/*
 * Binds each supplier row to zsy_pur_gys_item. It shows the selected or unselected icon from the
 * row's isSelect flag, along with the name, contact and contact phone.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurGysBean

class PurGysAdapter : BaseQuickAdapter<PurGysBean.RowsBean, BaseViewHolder>(R.layout.zsy_pur_gys_item) {
    override fun convert(helper: BaseViewHolder, item: PurGysBean.RowsBean) {
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        // The icon is set in both branches because recycled views would otherwise keep the
        // previous row's image.
        if (item.isSelect) {
            imgSelect.setImageResource(R.mipmap.zsy_selected)
        } else {
            imgSelect.setImageResource(R.mipmap.zsy_select)
        }
        helper.setText(R.id.gsy_name, item?.name)
        helper.setText(R.id.gsy_link_name, item?.contract)
        helper.setText(R.id.gsy_link_mobile, item.contractPhone.toString())
    }
}
