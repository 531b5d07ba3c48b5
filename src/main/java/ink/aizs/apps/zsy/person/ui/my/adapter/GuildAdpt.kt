/*
 * Shows each industry row's name in guild_item and shows the category_select marker only while its
 * isSelect flag is true, so a changed flag appears only after the row is rebound.
 */
package ink.aizs.apps.zsy.person.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.other.Industry

class GuildAdpt : BaseQuickAdapter<Industry.RowsBean, BaseViewHolder>(R.layout.guild_item){
    override fun convert(helper: BaseViewHolder, item: Industry.RowsBean) {
        helper.setText(R.id.category_name, item.name)
        helper.setVisible(R.id.category_select, item.isSelect)
    }
}
