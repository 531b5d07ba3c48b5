/*
 * Binds each top-level category row in a list: it shows the item name, puts "0" in the count
 * label, and styles the row as selected or unselected by comparing its adapter position with the
 * public index field. The caller moves the selection by changing index and re-binding rows, since
 * convert reads it only when a row is bound.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.ClassesBean

class XjSkuTypeAdapter() :
    BaseQuickAdapter<ClassesBean.RowsBean, BaseViewHolder>(R.layout.zsy_pur_goods_type_item) {
    /**
     * Adapter position of the highlighted row; starting at 0 means the first row is highlighted
     * until the caller changes it.
     */
    var index = 0

    override fun convert(helper: BaseViewHolder, item: ClassesBean.RowsBean) {
        var rootView = helper.getView<FrameLayout>(R.id.fl_root)
        // The count label is set to "0" on every bind; this adapter never writes any other value
        // there.
        helper.setText(R.id.goods_type_count, "0")
        var view = helper.getView<View>(R.id.view_vertical)
        var goodsTypeName = helper.getView<TextView>(R.id.goods_type_name)
        goodsTypeName.text = item.name
        // Both branches set the background, the marker visibility and the text colour, because
        // view holders are recycled and must not keep the previous row's selected look.
        if (index == helper.adapterPosition) {
            rootView.setBackgroundColor(Color.parseColor("#ffffff"))
            view.visibility = View.VISIBLE
            goodsTypeName.setTextColor(Color.parseColor("#ff6a00"))
        } else {
            rootView.setBackgroundColor(Color.parseColor("#F7F7F7"))
            view.visibility = View.GONE
            goodsTypeName.setTextColor(Color.parseColor("#666666"))
        }
    }
}
