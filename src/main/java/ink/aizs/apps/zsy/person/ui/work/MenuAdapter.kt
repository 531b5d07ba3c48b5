/*
 * Binds each MenuBean into a work_menu_item row: Glide loads the bean's resource into the
 * menu_resource image, and its name is written into menu_name.
 */
package ink.aizs.apps.zsy.person.ui.work

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.work.MenuBean

class MenuAdapter : BaseQuickAdapter<MenuBean, BaseViewHolder>(
    R.layout.work_menu_item
) {
    override fun convert(helper: BaseViewHolder, item: MenuBean) {
        Glide.with(mContext).load(item.resource).into(helper.getView<ImageView>(R.id.menu_resource))
        helper.setText(R.id.menu_name, item.name)
    }

}
