/*
 * Binds category rows so that the row at position index is drawn highlighted: a selected
 * background, a visible vertical marker and the accent text color. Every other row gets the plain
 * background, a hidden marker and grey text. The count label is always set to "0". Since index
 * defaults to 0, the first row starts selected, and changing it only shows after the rows are
 * rebound.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.ClassesBean

class SalesSkuTypeAdapter: BaseQuickAdapter<ClassesBean.RowsBean, BaseViewHolder>(
    R.layout.zsy_pur_goods_type_item) {

    var index: Int = 0

    override fun convert(helper: BaseViewHolder, item: ClassesBean.RowsBean) {
        val rootFrameLayout = helper.getView<FrameLayout>(R.id.fl_root)
        helper.setText(R.id.goods_type_count, "0")

        val verticalView: View = helper.getView(R.id.view_vertical)
        val nameTextView: TextView = helper.getView(R.id.goods_type_name)
        nameTextView.text = item.name

        // Uses the holder's adapter position, so the highlight follows list positions, not item
        // identity.
        if (index == helper.adapterPosition) {
            rootFrameLayout.setBackgroundColor(Color.parseColor("#ffffff"))
            verticalView.visibility = View.VISIBLE
            nameTextView.setTextColor(Color.parseColor("#ff6a00"))
        } else {
            rootFrameLayout.setBackgroundColor(Color.parseColor("#F7F7F7"))
            verticalView.visibility = View.GONE
            nameTextView.setTextColor(Color.parseColor("#666666"))
        }

    }


}
