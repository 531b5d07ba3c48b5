/*
 * Binds each subcategory row to its name and gives the row whose adapter position equals index the
 * highlight text colour. Every other row gets the plain colour.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.ClassesBean

class XjSkuTypeChildAdapter() :
    BaseQuickAdapter<ClassesBean.RowsBean.ChildsBean, BaseViewHolder>(R.layout.zsy_pur_goods_type_child_item) {
    /**
     * Position of the highlighted child row; the caller must re-bind rows after changing it for
     * the colour to move.
     */
    var index = 0
    var childTypeLength = 0

    override fun convert(
        helper: BaseViewHolder,
        item: ClassesBean.RowsBean.ChildsBean
    ) {
        var textView = helper.getView<TextView>(R.id.goods_type_child_name)
        textView.text = item.name
        // Both colours are set explicitly so that a recycled holder cannot keep the highlight from
        // an earlier row.
        if (index == helper.adapterPosition) {
            textView.setTextColor(Color.parseColor("#ff6a00"))
        } else {
            textView.setTextColor(Color.parseColor("#666666"))
        }
    }
}
