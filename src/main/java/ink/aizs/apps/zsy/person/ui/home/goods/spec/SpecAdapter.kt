/*
 * Binds each specification group row: its name, a remove button reported as a child click, and a
 * nested three-column grid of its detail values where taps toggle selection.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.spec

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.spec.SpecsBean
import org.simple.eventbus.EventBus

class SpecAdapter : BaseQuickAdapter<SpecsBean.RowsBean, BaseViewHolder>(R.layout.goods_item_specs_group) {
    override fun convert(helper: BaseViewHolder, item: SpecsBean.RowsBean) {
        Logger.d("item：  " + Gson().toJson(item.detailVos))
        helper.setText(R.id.spec_group_name, item.name)
        helper.addOnClickListener(R.id.remove_spec_group)

        val childRv = helper.getView<RecyclerView>(R.id.rv_child)
        childRv.layoutManager = GridLayoutManager(mContext, 3)
        // A new child adapter is made on every bind, so the listener below captures this binding's
        // group item.
        val adapter = SpecChildAdapter()
        childRv.adapter = adapter
        adapter.setNewData(item.detailVos)
        adapter.setOnItemChildClickListener { _, view, p ->
            if (view.id == R.id.spec_child_name) {
                // p is the tapped child's position in this group's detailVos; after the flip the
                // grid redraws and the bean is posted with the tag "updateSpec".
                item.detailVos[p].isSelect = !item.detailVos[p].isSelect
                adapter.notifyDataSetChanged()
                EventBus.getDefault().post(item.detailVos[p], "updateSpec")
            }
        }
    }
}
