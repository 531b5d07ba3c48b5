/*
 * Shows each specification group as a chip, reusing the child chip layout: selection sets the
 * border and text colour, isDelete shows or hides the delete icon, and delete taps are reported as
 * child clicks.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.spec

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.spec.SpecsBean

class SpecsDialogAdapter :
        BaseQuickAdapter<SpecsBean.RowsBean, BaseViewHolder>(R.layout.goods_item_spec_child) {
    /**
     * Only read here, for the debug log in convert.
     */
    var listCount:Int = 0

    override fun convert(helper: BaseViewHolder, item: SpecsBean.RowsBean) {
        Logger.d("listCount=====" + listCount + "helper.adapterPosition==" + helper.adapterPosition)

        // Each branch sets both states, so recycled chips do not keep a previous item's colours or
        // delete icon.
        if (item.isSelect){
            helper.getView<TextView>(R.id.spec_child_name).setBackgroundResource(R.drawable.corners3_stroke_ff6a00)
            helper.setTextColor(R.id.spec_child_name, Color.parseColor("#E06B64"))
        }else{
            helper.getView<TextView>(R.id.spec_child_name).setBackgroundResource(R.drawable.corners3_stroke_bbbbbb)
            helper.setTextColor(R.id.spec_child_name, Color.parseColor("#555555"))
        }
        val delete = helper.getView<ImageView>(R.id.delete)
        if (item.isDelete){
            delete.visibility = View.VISIBLE
        }else{
            delete.visibility = View.GONE
        }
        helper.addOnClickListener(R.id.delete)
        helper.setText(R.id.spec_child_name, item.name)
    }
}
