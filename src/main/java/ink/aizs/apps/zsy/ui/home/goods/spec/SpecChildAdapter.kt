/*
 * Binds one spec value as a bordered label whose border and text colour show whether isSelect is
 * set. It registers the label as a child click target, so taps reach the listener that SpecAdapter
 * installs.
 */
package ink.aizs.apps.zsy.ui.home.goods.spec

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.goods.spec.SpecsChild

class SpecChildAdapter : BaseQuickAdapter<SpecsChild, BaseViewHolder>(R.layout.goods_item_spec_child) {
    override fun convert(helper: BaseViewHolder, item: SpecsChild) {
        // Without this registration the item-child click listener in SpecAdapter would never fire.
        helper.addOnClickListener(R.id.spec_child_name)
        if (item.isSelect) {
            helper.getView<TextView>(R.id.spec_child_name).setBackgroundResource(R.drawable.corners3_stroke_ff6a00)
            helper.setTextColor(R.id.spec_child_name, Color.parseColor("#E06B64"))
        } else {
            helper.getView<TextView>(R.id.spec_child_name)
                    .setBackgroundResource(R.drawable.corners3_stroke_bbbbbb)
            helper.setTextColor(R.id.spec_child_name, Color.parseColor("#555555"))
        }
        helper.setText(R.id.spec_child_name, item.name)
    }
}
