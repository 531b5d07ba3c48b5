package ink.aizs.apps.zsy.person.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R

/**
 * 标签列表
 */
class LabelAdpt : BaseQuickAdapter<String, BaseViewHolder>(R.layout.label_item) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.spec_child_value, item)
    }
}
