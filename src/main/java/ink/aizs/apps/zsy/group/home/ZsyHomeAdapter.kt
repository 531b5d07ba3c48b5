/*
 * Binds each ZsyToolsBodyBean to a zsy_home_item row: the tools_thumb image comes from its thumb
 * resource and the tools_title text from its title.
 */
package ink.aizs.apps.zsy.group.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.ZsyToolsBodyBean

class ZsyHomeAdapter: BaseQuickAdapter<ZsyToolsBodyBean, BaseViewHolder>(R.layout.zsy_home_item) {
    override fun convert(helper: BaseViewHolder, item: ZsyToolsBodyBean) {
        helper.setImageResource(R.id.tools_thumb, item.thumb)
        helper.setText(R.id.tools_title, item.title)
    }
}
