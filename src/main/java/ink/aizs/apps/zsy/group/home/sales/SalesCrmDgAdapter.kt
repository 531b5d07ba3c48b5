/*
 * Binds one CRM row to each list item. The photo loads through Glide with a rounded transform and
 * a background-colour placeholder, error and fallback image. The item also shows the name, the
 * mobile number and a selected or unselected check icon taken from isSelect.
 */
package ink.aizs.apps.zsy.group.home.sales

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

class SalesCrmDgAdapter : BaseQuickAdapter<CrmBean.RowsBean, BaseViewHolder>(R.layout.zsy_sales_crmdg_item) {
    /**
     * The address line is shown only when this is true; otherwise it is always hidden.
     */
    var isDg = false
    override fun convert(helper: BaseViewHolder, item: CrmBean.RowsBean) {
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(mContext))

        Glide.with(mContext).load(item.photo).apply(options).into(helper.getView<ImageView>(R.id.crm_thumb))
        helper.setText(R.id.crm_name, item.name)
        helper.setText(R.id.crm_mobile, item.mobile)

        if (item.isSelect){
            helper.setImageResource(R.id.img_select,R.mipmap.zsy_selected)
        }else{
            helper.setImageResource(R.id.img_select,R.mipmap.zsy_select)
        }

        val tvAddress =  helper.getView<TextView>(R.id.crm_address)

        if (isDg){
            // The address is hidden when all four parts are empty. Otherwise the parts are joined
            // with no separator and nulls count as empty, so a null county leaves just province,
            // city and address.
            if (StringUtils.isEmpty(item.province)&&StringUtils.isEmpty(item.city)&&StringUtils.isEmpty(item.county)&&StringUtils.isEmpty(item.address)) {
                tvAddress.visibility = View.GONE
            }else{
                tvAddress.visibility =View.VISIBLE
                tvAddress.text = item.province.orEmpty()+item.city.orEmpty()+item.county.orEmpty()+item.address.orEmpty()
            }
        }else{
            tvAddress.visibility =View.GONE
        }

    }

}
