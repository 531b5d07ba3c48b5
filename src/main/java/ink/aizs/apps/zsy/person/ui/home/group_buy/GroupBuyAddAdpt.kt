package ink.aizs.apps.zsy.person.ui.home.group_buy

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.group_buy.GroupBuyAddBean

/**
 * 新增拼团的成团规则：每行编辑一个 SpellGroupTypeBean（成团人数、开团数、拼团价），输入随时写回该行；
 * 删除按钮交给页面的 setOnItemChildClickListener。
 */
class GroupBuyAddAdpt : BaseQuickAdapter<GroupBuyAddBean.SpellGroupTypeBean, BaseViewHolder>(R.layout.group_buy_add_item) {

    override fun convert(helper: BaseViewHolder, item: GroupBuyAddBean.SpellGroupTypeBean) {
        helper.addOnClickListener(R.id.group_delete)
        // A zero is shown as an empty field, so the hint stays visible on a new row.
        watch(helper.getView(R.id.group_crm_num), if (item.crmNum == 0) "" else item.crmNum.toString()) {
            item.crmNum = it.toIntOrNull() ?: 0
        }
        watch(helper.getView(R.id.group_crm_count), if (item.crmCount == 0) "" else item.crmCount.toString()) {
            item.crmCount = it.toIntOrNull() ?: 0
        }
        watch(helper.getView(R.id.group_price), if (item.groupPrice == 0.0) "" else item.groupPrice.toString()) {
            item.groupPrice = it.toDoubleOrNull() ?: 0.0
        }
    }

    /**
     * A recycled row still holds the watcher of the item it showed before, so that watcher is
     * removed before the text is set and a new one bound to this item is added.
     */
    private fun watch(et: EditText, text: String, set: (String) -> Unit) {
        (et.tag as? TextWatcher)?.let { et.removeTextChangedListener(it) }
        et.setText(text)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                set(s.toString())
            }
        }
        et.addTextChangedListener(watcher)
        et.tag = watcher
    }
}
