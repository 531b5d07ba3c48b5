/*
 * Each row shows one spec name with its values laid out as tags in a TagFlowLayout. Tapping a tag
 * stores its position on the tag adapter, flips isSelect on the matching entry of item.detailVos
 * and redraws the tags. The flag lives on the bound data, so it survives when the row is rebound.
 * Several tags in one row can be flagged at once.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.SpecBean
import ink.aizs.apps.zsy.group.home.spec.SpecTagAdapter

class SpecDialogAdapter: BaseQuickAdapter<SpecBean.RowsBean, BaseViewHolder>(R.layout.spec_dialog_item) {
    override fun convert(helper: BaseViewHolder, item: SpecBean.RowsBean) {
        helper.setText(R.id.spec_key, item.name)
        val flowLayout = helper.getView<TagFlowLayout>(R.id.spec_value)

        // A new tag adapter per bind keeps a recycled row from showing the previous row's values.
        val adapter = SpecTagAdapter(item.detailVos, mContext)
        flowLayout.adapter = adapter
        flowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                adapter.index = position

                // Flips the flag, so a second tap on the same tag clears it; flags on other tags
                // are left unchanged.
                item.detailVos[position].isSelect = !item.detailVos[position].isSelect

                adapter.notifyDataChanged()

                return true
            }
        })
    }
}
