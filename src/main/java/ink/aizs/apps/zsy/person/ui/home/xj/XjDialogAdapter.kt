/*
 * Shows one spec per row: its name, and its values as tags in a TagFlowLayout. The tags are backed
 * by a SpecTagAdapter made for that row at each bind. Tapping a tag stores its position in the tag
 * adapter's index, flips that value's isSelect and redraws the tags.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zhy.view.flowlayout.TagFlowLayout

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.SpecBean
import ink.aizs.apps.zsy.group.home.spec.SpecTagAdapter

class XjDialogAdapter :
  BaseQuickAdapter<SpecBean.RowsBean, BaseViewHolder>(R.layout.spec_dialog_item) {
  override fun convert(helper: BaseViewHolder, item: SpecBean.RowsBean) {
    helper.setText(R.id.spec_key, item.name)
    val specValue = helper.getView<TagFlowLayout>(R.id.spec_value)
    val adapter = SpecTagAdapter(item.detailVos, mContext)
    specValue.adapter = adapter
    // Toggles the tapped spec value
    specValue.setOnTagClickListener { _, position, _ ->
      adapter.index = position
      val specBean = item.detailVos[position]
      // Nothing here clears the other values, so several values of one spec can be selected at
      // once.
      specBean.isSelect = !item.detailVos[position].isSelect
      adapter.notifyDataChanged()
      true
    }
  }

}
