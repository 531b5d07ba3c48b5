/*
 * Binds one customer row: a rounded thumbnail loaded from photo, the name and mobile number, a
 * selected or unselected mark taken from isSelect, and an optional address line. The owning screen
 * changes isSelect and calls notifyDataSetChanged, so the mark is redrawn only when rows are
 * rebound.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.CrmBean
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

class XjCrmDgAdapter :
  BaseQuickAdapter<CrmBean.RowsBean, BaseViewHolder>(R.layout.zsy_sales_crmdg_item) {
  /**
   * Off by default, which keeps the address line hidden for every row.
   */
  var isDg = false
  override fun convert(helper: BaseViewHolder, item: CrmBean.RowsBean) {
    // The background colour is shown while loading, on error and when photo is null.
    val options = RequestOptions()
      .placeholder(R.color.windowBackground)
      .error(R.color.windowBackground)
      .diskCacheStrategy(DiskCacheStrategy.ALL)
      .fallback(R.color.windowBackground)
      .transform(GlideRoundTransform(mContext))
    Glide.with(mContext)
      .load(item.photo)
      .apply(options)
      .into(helper.getView<ImageView>(R.id.crm_thumb))
    helper.setText(R.id.crm_name, item.name)
    helper.setText(R.id.crm_mobile, item.mobile)
    if (item.isSelect) {
      helper.setImageResource(R.id.img_select, R.mipmap.zsy_selected)
    } else {
      helper.setImageResource(R.id.img_select, R.mipmap.zsy_select)
    }
    // The address line is only shown in isDg mode and when any part of it is present
    val address = helper.getView<TextView>(R.id.crm_address)
    if (isDg) {
      if (StringUtils.isEmpty(item.province) &&
          StringUtils.isEmpty(item.city) &&
          StringUtils.isEmpty(item.county) &&
          StringUtils.isEmpty(item.address)) {
        address.visibility = View.GONE
      } else {
        address.visibility = View.VISIBLE
        // Null parts add nothing: province "A", a null city, county "" and address "B" give "AB".
        address.text = item.province.orEmpty() + item.city.orEmpty() + item.county.orEmpty() + item.address.orEmpty()
      }
    } else {
      address.visibility = View.GONE
    }

  }

}
