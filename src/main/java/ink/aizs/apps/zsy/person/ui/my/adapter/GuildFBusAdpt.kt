/*
 * Binds each recommended-business row into guild_f_bus_item: its logo is loaded through Glide, and
 * distance, name, industry and a checkbox state from isSelect are filled in. The window background
 * colour is shown while loading, on a load error and when the logo is null.
 */
package ink.aizs.apps.zsy.person.ui.my.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.other.Recomm

class GuildFBusAdpt : BaseQuickAdapter<Recomm.RowsBean, BaseViewHolder>(R.layout.guild_f_bus_item){
    override fun convert(helper: BaseViewHolder, item: Recomm.RowsBean) {
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)

        // The request is tied to the adapter's context, so Glide manages the load with that
        // context's lifecycle.
        Glide.with(mContext).load(item.logo).apply(options).into(helper.getView<ImageView>(R.id.guild_f_bus_thumb))

        // A distance of 2.5 is shown as "< 2.5 km".
        helper.setText(R.id.distance, "< " + item.distance + " km")
        helper.setText(R.id.guild_f_bus_name, item.ent_name)
        helper.setText(R.id.intro, item.industry)
        helper.setChecked(R.id.guild_f_bus_select, item.isSelect)
    }
}
