/*
 * Renders each member tag as a text chip whose look follows its isSelect flag.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.other.Portrait

class PortraitAdpt : BaseQuickAdapter<Portrait.RowsBean, BaseViewHolder>(R.layout.tytc_accurate_vip_item) {
    override fun convert(helper: BaseViewHolder, item: Portrait.RowsBean) {
        helper.setText(R.id.portrait, item.name)
        helper.getView<TextView>(R.id.portrait).apply {
            // Both branches set the background and the text colour, so a recycled view always
            // matches its row: the fe7c86 background with white text when selected, otherwise the
            // dddddd background with #222222 text.
            if (item.isSelect) {
                setBackgroundResource(R.drawable.corners16_solid_fe7c86)
                setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                setBackgroundResource(R.drawable.corners16_solid_dddddd)
                setTextColor(Color.parseColor("#222222"))
            }
        }
    }

}
