/*
 * Opens a bottom sheet listing act.logList each time the bound view is clicked. A new dialog,
 * inflated recycler_view layout and LabelAdpt are built per click, so nothing carries over between
 * openings. CarrierPickListener receives this listener, to reach act, and the dialog, so it can
 * close the sheet after a pick.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.LabelAdpt

internal class CarrierSheetListener(val act: OrderDetailAct) : View.OnClickListener {

    override fun onClick(view: View) {
        val mDialog = BottomSheetDialog(act.activity)
        val sheetView = LayoutInflater.from(act.activity).inflate(R.layout.recycler_view, null)
        mDialog.setContentView(sheetView)

        val mRecyclerView = sheetView.findViewById<RecyclerView>(R.id.rv)
        mRecyclerView.layoutManager = LinearLayoutManager(act.activity)
        val adapter = LabelAdpt()
        mRecyclerView.adapter = adapter
        adapter.setNewData(act.logList)
        adapter.onItemClickListener = CarrierPickListener(this, mDialog)

        mDialog.show()
    }

}
