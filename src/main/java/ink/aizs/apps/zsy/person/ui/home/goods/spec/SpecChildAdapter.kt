/*
 * Draws one detail value of a specification group as a read-only chip: the edit field and delete
 * icon are hidden, the name is shown, and the selection state picks the border and hint colour.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.spec

import android.graphics.Color
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.spec.SpecsBean

class SpecChildAdapter :
        BaseQuickAdapter<SpecsBean.RowsBean.DetailVosBean, BaseViewHolder>(R.layout.goods_item_spec_child) {

    override fun convert(helper: BaseViewHolder, item: SpecsBean.RowsBean.DetailVosBean) {

        val child_name_edit = helper.getView<EditText>(R.id.spec_child_name_et) //编辑状态的edit
        child_name_edit.visibility = View.GONE
        val child_name = helper.getView<TextView>(R.id.spec_child_name) //非编辑状态的textview
        child_name.visibility = View.VISIBLE
        // This click on the name is what SpecAdapter's child-click listener handles to toggle
        // isSelect.
        helper.addOnClickListener(R.id.spec_child_name)
        val delete = helper.getView<ImageView>(R.id.delete)
        delete.visibility = View.GONE

        child_name.text= Editable.Factory.getInstance().newEditable(item.name)//文本
        // Both branches set the background and hint colour, so a recycled view does not keep the
        // previous item's selected look.
        if (item.isSelect){
            child_name.setBackgroundResource(R.drawable.corners3_stroke_ff6a00)
            child_name.setHintTextColor(Color.parseColor("#E06B64"))
        }else{
            child_name.setBackgroundResource(R.drawable.corners3_stroke_bbbbbb)
            child_name.setHintTextColor(Color.parseColor("#555555"))
        }
    }
}
