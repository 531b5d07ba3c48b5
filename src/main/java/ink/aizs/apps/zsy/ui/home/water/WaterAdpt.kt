/*
 * Binds one day of bill flow: the date, the day's income and expense, and a nested list of that
 * day's entries. The nested list is shown and the arrow is switched according to the row's isDown
 * flag, which WaterAct flips on click.
 */
package ink.aizs.apps.zsy.ui.home.water

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.bean.home.work.WaterBean.RowsBean.TimeListBean

class WaterAdpt : BaseQuickAdapter<TimeListBean, BaseViewHolder>(R.layout.work_water_item) {
    override fun convert(helper: BaseViewHolder, item: TimeListBean) {
        helper.apply {
            item.let {
                // fsDate is in milliseconds. It is shown on two lines, month and day first, then
                // the year.
                this.setText(R.id.water_time, TimeUtils.millis2String(it.fsDate, "MM月dd日") + "\n" + TimeUtils.millis2String(it.fsDate, "yyyy年"))
                this.setText(R.id.water_in, "¥${it.dayIn}")
                this.setText(R.id.water_out, "¥${it.dayEx}")
                val recycler_view: RecyclerView = this.getView(R.id.rv_child)
                val adpt = WaterChildAdpt()
                // Vertical scrolling is turned off so the nested list does not scroll by itself
                // inside the outer list. A new child adapter is built on every bind.
                recycler_view.layoutManager = object : LinearLayoutManager(mContext){
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                recycler_view.adapter = adpt
                adpt.setNewData(it.fsList)
                // isDown picks both the nested list's visibility and the arrow icon, so the two
                // always change together.
                if (it.isDown) {
                    recycler_view.visibility = View.VISIBLE
                    this.getView<ImageView>(R.id.water_ex).setImageDrawable(mContext.resources.getDrawable(R.mipmap.arrow_down_black))
                } else {
                    recycler_view.visibility = View.GONE
                    this.getView<ImageView>(R.id.water_ex).setImageDrawable(mContext.resources.getDrawable(R.mipmap.arrow_up_black))
                }
            }
        }
    }
}
