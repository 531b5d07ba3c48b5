/*
 * Binds the parent category list. The row whose position equals index gets a white background, a
 * visible vertical marker and orange text; every other row gets grey. Changing index redraws
 * nothing by itself, so callers must notify the adapter for convert to run again.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.ClassesBean

/**
 * 采购商品类型的父类适配器
 */
class PurGoodsTypeAdapter : BaseQuickAdapter<ClassesBean.RowsBean, BaseViewHolder>(R.layout.zsy_pur_goods_type_item) {
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    var index: Int = 0//当前父item

    override fun convert(helper: BaseViewHolder, item: ClassesBean.RowsBean) {
        val fl_root = helper.getView<FrameLayout>(R.id.fl_root)
        // The count label is reset to "0" on every bind, overwriting anything set elsewhere once
        // the row rebinds.
        helper.setText(R.id.goods_type_count, "0")
        val view_vertical = helper.getView<View>(R.id.view_vertical)
        val goods_type_name = helper.getView<TextView>(R.id.goods_type_name)
        goods_type_name.text = item.name

        // adapterPosition is -1 while a row has no position, which never equals a valid index.
        if (index == helper.adapterPosition) {
            fl_root.setBackgroundColor(Color.parseColor("#ffffff"))
            view_vertical.visibility = View.VISIBLE
            goods_type_name.setTextColor(Color.parseColor("#ff6a00"))
        } else {
            fl_root.setBackgroundColor(Color.parseColor("#F7F7F7"))
            view_vertical.visibility = View.GONE
            goods_type_name.setTextColor(Color.parseColor("#666666"))
        }

    }
}
