/*
 * Binds one day of flow: the date, that day's income and expense, and a nested WaterChildAdpt list
 * of its entries. The nested list's visibility follows the row's isDown flag, which WaterAct
 * toggles on tap.
 */
package ink.aizs.apps.zsy.person.ui.home.water

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.work.WaterBean

class WaterAdpt : BaseQuickAdapter<WaterBean.RowsBean.TimeListBean, BaseViewHolder>(R.layout.work_water_item) {
    override fun convert(helper: BaseViewHolder, item: WaterBean.RowsBean.TimeListBean) {
        // fsDate is read as milliseconds and split over two lines, with month and day above and
        // the year below.
        helper.setText(R.id.water_time, TimeUtils.millis2String(item.fsDate, "MM月dd日")+"\n"
                +TimeUtils.millis2String(item.fsDate, "yyyy年"))
        helper.setText(R.id.water_in, "¥" + item.dayIn)
        helper.setText(R.id.water_out, "¥" + item.dayEx)
        val water_child = helper.getView<RecyclerView>(R.id.rv_child)
        val waterChildAdpt = WaterChildAdpt()
        // Vertical scrolling is turned off so the nested list lays out all its entries inside the
        // outer row instead of scrolling on its own.
        val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        water_child.layoutManager = linearLayoutManager
        water_child.adapter = waterChildAdpt

        waterChildAdpt.setNewData(item.fsList)

        // When isDown is set, the entries show with a down arrow. Otherwise they are hidden and
        // the arrow points up.
        if (item.isDown) {
            water_child.visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.water_ex).setImageResource(R.mipmap.arrow_down_black)
        } else if (!item.isDown) {
            water_child.visibility = View.GONE
            helper.getView<ImageView>(R.id.water_ex).setImageResource(R.mipmap.arrow_up_black)
        }


    }
}
