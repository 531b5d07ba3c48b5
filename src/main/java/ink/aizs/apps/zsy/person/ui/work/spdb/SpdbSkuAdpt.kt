/*
 * Binds a selectable SKU row for building a store transfer, and writes the quantity a user types
 * back into the bound MdyhSkuBean.RowsBean. isShow chooses between a checkbox and a remove icon,
 * and isSelect drives the checkbox and the quantity block. selectQty fills the quantity field and
 * enables the minus button. Taps on the checkbox, remove icon, plus and minus go to the adapter's
 * child click listener. Typed quantities are committed when the field loses focus, and the changed
 * item is then posted on the default EventBus for subscribers.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.text.Editable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhSkuBean

import org.greenrobot.eventbus.EventBus

/**
 * 门店调拨 - 商品列表适配器
 */
class SpdbSkuAdpt : BaseQuickAdapter<MdyhSkuBean.RowsBean, BaseViewHolder>(R.layout.mdyh_sku_item) {

    override fun convert(helper: BaseViewHolder, item: MdyhSkuBean.RowsBean) {
        Glide.with(mContext).load(item.mainPhoto).into(helper.getView(R.id.sku_iv) as ImageView)

        helper.addOnClickListener(R.id.fl_cb)
        helper.addOnClickListener(R.id.cb_remove)
        helper.addOnClickListener(R.id.cb)
        helper.setVisible(R.id.cb, true)

        helper.setText(R.id.sku_code, item.skuCode)
        helper.setText(R.id.sku_name, item.skuName)

        // 调拨数量字段文字
        val sku_num = helper.getView(R.id.sku_num) as TextView
        sku_num.text = "调拨数量"

        // 判断是否选中
        if (item.isSelect) {
            // 调拨数量
            val ll_sku_num = helper.getView(R.id.ll_sku_num) as LinearLayout
            // The quantity block shows only for selected items, so unselected rows have no
            // editable count.
            ll_sku_num.visibility = View.VISIBLE
            // 调拨数量字段文字
            sku_num.visibility = View.VISIBLE
        } else {
            // 调拨数量
            val ll_sku_num = helper.getView(R.id.ll_sku_num) as LinearLayout
            ll_sku_num.visibility = View.GONE
            // 调拨数量字段文字
            sku_num.visibility = View.GONE
        }

        helper.setText(
                R.id.sku_spec_price_inventory,
                if (item.spec == null) {
                    "¥" + item.price.toString() + " | 库存" + item.nowInventory
                } else {
                    item.spec + " | ¥" + item.price.toString() + " | 库存" + item.nowInventory
                })

        // isShow swaps the checkbox for the remove icon. In both branches the checkbox is still
        // set from isSelect, so it is already correct when it is shown again.
        if (!item.isShow) {
            // 复选框样式
            val cb = helper.getView(R.id.cb) as CheckBox
            cb.visibility = View.VISIBLE
            // 复选框样式+图标样式
            val cb_remove = helper.getView(R.id.cb_remove) as ImageView
            cb_remove.visibility = View.GONE
            // 商品check
            cb.isChecked = item.isSelect
        } else {
            // 复选框样式
            val cb = helper.getView(R.id.cb) as CheckBox
            cb.visibility = View.GONE
            // 复选框样式+图标样式
            val cb_remove = helper.getView(R.id.cb_remove) as ImageView
            cb_remove.visibility = View.VISIBLE
            // 商品check
            cb.isChecked = item.isSelect
        }

        // 减号按钮close状态
        val mdyh_sub = helper.getView(R.id.mdyh_sub) as FrameLayout
        // Minus is enabled only while selectQty is above zero.
        mdyh_sub.setEnabled(item.selectQty > 0)

        helper.addOnClickListener(R.id.mdyh_sub)
        helper.addOnClickListener(R.id.mdyh_add)

        val sku_num_et = helper.getView(R.id.mdyh_sku_num) as EditText
        when {
            // A zero or negative count clears the text and shows 0 as a hint, so the user types
            // into an empty field.
            item.selectQty <= 0 -> {
                sku_num_et.text.clear()
                sku_num_et.hint = Editable.Factory.getInstance().newEditable("0")
            }

            else -> sku_num_et.setText(Editable.Factory.getInstance().newEditable(item.selectQty.toString()))
        }

        // Assigning the listener replaces the one from the holder's previous binding, so a
        // recycled row writes into the item bound now and not into an earlier one.
        sku_num_et.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                Logger.d("v====${v?.id} hasFocus$hasFocus")

                // The quantity is committed only when the field loses focus.
                if (!hasFocus || (hasFocus && !hasFocus)) {
                    item.run {
                        when {
                            sku_num_et.text == null -> {
                                isSelect = false
                                selectQty = 0
                            }

                            // Non-empty text selects the item with that count, e.g. "3" gives
                            // isSelect true and selectQty 3, while "0" gives isSelect true with
                            // selectQty 0. Empty text deselects the item and resets it to 0.
                            sku_num_et.text.toString() != "" -> {
                                isSelect = true
                                selectQty = sku_num_et.text.toString().toInt()
                            }

                            else -> {
                                isSelect = false
                                selectQty = 0
                            }
                        }

                        // The item is changed in place before it is posted, so subscribers see the
                        // new isSelect and selectQty.
                        EventBus.getDefault().post(item)
                    }
                }
            }
        }
    }
}
