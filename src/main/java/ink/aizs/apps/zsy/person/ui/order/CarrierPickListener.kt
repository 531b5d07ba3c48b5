/*
 * Handles a tap in the carrier sheet that CarrierSheetListener opens. Position i sets ship_name to
 * logList[i], stores logisticsCorpBean.rows.names[i] as the chosen corp code, then dismisses the
 * sheet, so both lists must share one index order.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog

import ink.aizs.apps.zsy.R

internal class CarrierPickListener(private val outer: CarrierSheetListener, private val dialog: BottomSheetDialog) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        outer.act.findViewById<TextView>(R.id.ship_name).text = outer.act.logList[i]
        outer.act.way.logisticsCorpCode = outer.act.logisticsCorpBean.rows.names[i]
        dialog.dismiss()
    }
}
