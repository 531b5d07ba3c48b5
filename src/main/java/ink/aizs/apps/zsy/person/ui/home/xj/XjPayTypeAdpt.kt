/*
 * Binds one payment type row: its name, and either a selection mark or an amount field, depending
 * on isEdit.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.PayTypeBean

class XjPayTypeAdpt :
  BaseQuickAdapter<PayTypeBean.RowsBean, BaseViewHolder>(R.layout.xj_pay_type_item) {
  /**
   * Read only in convert, so a change shows only after the rows are rebound.
   */
  var isEdit = false

  override fun convert(helper: BaseViewHolder, item: PayTypeBean.RowsBean) {
    helper.setText(R.id.pay_name, item.name)
    val select = helper.getView<ImageView>(R.id.select)
    val money = helper.getView<EditText>(R.id.pay_money)
    // In edit mode an amount field replaces the selection mark
    if (isEdit) {
      select.visibility = View.GONE
      money.visibility = View.VISIBLE
    } else {
      select.visibility = View.VISIBLE
      money.visibility = View.GONE
    }
    // The mark is set even while it is hidden, so it is already current when edit mode is left and
    // the rows rebind.
    if (item.isSelect) {
      select.setImageResource(R.mipmap.zsy_selected)
    } else {
      select.setImageResource(R.mipmap.zsy_select)
    }
  }
}
