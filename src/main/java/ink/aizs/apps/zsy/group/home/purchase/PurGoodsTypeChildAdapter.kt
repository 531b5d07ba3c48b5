/*
 * Binds the sub-categories of the selected parent. The row at position index gets orange text and
 * the rest get grey text. Unlike the parent adapter, the background and marker are left untouched.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.ClassesBean

class PurGoodsTypeChildAdapter : BaseQuickAdapter<ClassesBean.RowsBean.ChildsBean, BaseViewHolder>(R.layout.zsy_pur_goods_type_child_item) {

    var index: Int = 0//当前子item
    /**
     * Not read during binding in this adapter.
     */
    var childTypeLength: Int = 0//当前父item子级长度


    override fun convert(helper: BaseViewHolder, item: ClassesBean.RowsBean.ChildsBean) {
        val view_vertical = helper.getView<View>(R.id.view_vertical)
        val goods_type_child_name = helper.getView<TextView>(R.id.goods_type_child_name)
        goods_type_child_name.text = item.name

        // With the default index of 0 the first child is highlighted; after changing index the
        // caller has to rebind the rows.
        if (index == helper.adapterPosition) {
            goods_type_child_name.setTextColor(Color.parseColor("#ff6a00"))

        } else {
            goods_type_child_name.setTextColor(Color.parseColor("#666666"))
        }

    }
}
