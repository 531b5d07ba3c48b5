/*
 * Shows each portrait row's name in the same guild_item layout as GuildAdpt, with the
 * category_select marker visible only while the row's isSelect flag is true.
 */
package ink.aizs.apps.zsy.person.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.other.Portrait

class GuildTypeAdpt : BaseQuickAdapter<Portrait.RowsBean, BaseViewHolder>(R.layout.guild_item){
    override fun convert(helper: BaseViewHolder, item: Portrait.RowsBean) {
        helper.setText(R.id.category_name, item.name)
        helper.setVisible(R.id.category_select, item.isSelect)
    }

}
