/*
 * Binds each WaterBillTypeBean name into a label, drawing the row at position index with
 * corners5_solid_ff6a00 and #FEFEFE text and every other row with corners5_solid_ffeeeeee.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.my.WaterBillTypeBean

class DialogWaterTypeAdapter : BaseQuickAdapter<WaterBillTypeBean,BaseViewHolder>(R.layout.item_dialog_water_bill) {

	/**
	 * A value of -1 leaves every row unhighlighted. index is read only while binding, so after it
	 * changes the owner must notify the adapter before the rows redraw.
	 */
	var index: Int = -1

	override fun convert(helper: BaseViewHolder?, item: WaterBillTypeBean?) {
		helper!!.setText(R.id.tv,item!!.name)

		if (index == helper.adapterPosition) {
			helper.setBackgroundRes(R.id.tv,
					R.drawable.corners5_solid_ff6a00)
			helper.setTextColor(R.id.tv,
					Color.parseColor("#FEFEFE"))
		} else {
			helper.setBackgroundRes(R.id.tv,
					R.drawable.corners5_solid_ffeeeeee)
			helper.setTextColor(R.id.tv,
					Color.parseColor("#222222"))
		}
	}

}
