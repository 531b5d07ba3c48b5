/*
 * Binds each package row to its edition name and code, plus a nested list of price entries driven
 * by its own AuditingChildAdpt. Selections travel through EventBus under the tag "structure",
 * which AuditingAct.selectEvent subscribes to.
 */
package ink.aizs.apps.zsy.person.ui.my

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.pay.PayBean

import org.simple.eventbus.EventBus

class AuditingAdpt : BaseQuickAdapter<PayBean.RowsBean, BaseViewHolder>(R.layout.auditing_item) {

    override fun convert(helper: BaseViewHolder, item: PayBean.RowsBean) {
        helper.setText(R.id.auditing_title, item.edition)
        helper.setText(R.id.auditing_sub_title, item.editionCode)

        helper.getView<RecyclerView>(R.id.rv_child).let { rv ->
            rv.layoutManager = LinearLayoutManager(mContext)
            AuditingChildAdpt().let { adpt ->
                rv.adapter = adpt
                adpt.setNewData(item.priceStructure)
                // Binding posts the row's first entry as the default choice, so priceStructure
                // must not be empty; with several rows, the last row bound supplies the default
                // until a tap.
                EventBus.getDefault().post(item.priceStructure[0], "structure")
                // A tap stores the position in this row's child adapter and redraws all its items,
                // so only that entry looks selected.
                adpt.setOnItemClickListener { _, _, i ->
                    adpt.index = i
                    EventBus.getDefault().post(item.priceStructure[i], "structure")
                    adpt.notifyDataSetChanged()
                }
            }
        }

    }
}
