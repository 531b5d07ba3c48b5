/*
 * Binds child category names, coloring the name at position index with the accent color and all
 * other names grey. Only the text color depends on selection; the marker view is looked up but
 * left unchanged.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.ClassesBean

class SalesSkuTypeChildAdapter: BaseQuickAdapter<ClassesBean.RowsBean.ChildsBean, BaseViewHolder>(R.layout.zsy_pur_goods_type_child_item) {
    /**
     * Defaults to 0, so the first child appears selected until the caller sets a new position and
     * rebinds.
     */
    var index: Int = 0
    var childTypeLength: Int = 0

    override fun convert(helper: BaseViewHolder, item: ClassesBean.RowsBean.ChildsBean) {

        val verticalView: View = helper.getView(R.id.view_vertical)
        val nameTextView: TextView = helper.getView(R.id.goods_type_child_name)
        nameTextView.text = item.name

        if (index == helper.adapterPosition) {
            nameTextView.setTextColor(Color.parseColor("#ff6a00"))
        } else {
            nameTextView.setTextColor(Color.parseColor("#666666"))
        }


    }
}
