/*
 * Binds each MdyhSkuBean.RowsBean to the same mdyh_sku_item row that MdyhSkuAddAdpt uses, but as a
 * pick list: a checkbox mirrors isSelect and the remove icon is hidden. The checkbox, minus and
 * plus buttons are only registered as child clicks, so the listener on this adapter's child clicks
 * decides what they change, and the row shows that change only once it is rebound. A quantity of
 * zero or less leaves the input empty with a hint of 0. Typed quantities leave through EventBus as
 * in MdyhSkuAddAdpt: Done posts a fresh RowsBean, while focus loss changes and posts the row's own
 * item.
 */
package ink.aizs.apps.zsy.person.ui.home.mdyh

import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhSkuBean
import org.greenrobot.eventbus.EventBus

/**
 * 门店要货-sku 适配器
 */
public class MdyhSkuAdpt : BaseQuickAdapter<MdyhSkuBean.RowsBean, BaseViewHolder>(R.layout.mdyh_sku_item) {

    /**
     * Called on every bind, including a recycled row, so the checkbox, remove icon, input text and
     * listeners are all reset here for the current item.
     */
    override fun convert(helper: BaseViewHolder, item: MdyhSkuBean.RowsBean) {
        Glide.with(mContext).load(item.mainPhoto).into(helper.getView<ImageView>(R.id.sku_img))
        helper.addOnClickListener(R.id.cb)
        helper.setVisible(R.id.cb, true)
        helper.setText(R.id.sku_code, item.skuCode)
        helper.setText(R.id.sku_name, item.skuName)
        // The summary line below uses the same format as in MdyhSkuAddAdpt; a null spec drops the
        // leading spec and its separator.
        Logger.d("item.isSelect===" + item.isSelect + "=item.selectQty===" + item.selectQty)
        // 没有规格时只显示价格和库存
        helper.setText(R.id.sku_spec_price_inventory, item.spec?.let { spec ->
            spec + " | ¥" + item.price + " | 库存" + item.inventory
        } ?: run {
            "¥" + item.price + " | 库存" + item.inventory
        })
        helper.setVisible(R.id.ll_sku_num, true)
        helper.setText(R.id.sku_num, "要货数量")

        // 勾选框
        val cb = helper.getView<CheckBox>(R.id.cb)
        cb.visibility = View.VISIBLE
        // 删除框
        val cbRemove = helper.getView<ImageView>(R.id.cb_remove)
        // Hidden on every bind because the shared layout also carries the remove icon that
        // MdyhSkuAddAdpt shows.
        cbRemove.visibility = View.GONE
        // 根据isSelect的值来设置勾选框选中状态
        cb.isChecked = item.isSelect

        // 数量为0时减号不可用
        val mdyhSub = helper.getView<FrameLayout>(R.id.mdyh_sub)
        // The enabled state follows selectQty at bind time only: for example, 0 disables minus and
        // 2 enables it.
        mdyhSub.isEnabled = item.selectQty > 0
        helper.addOnClickListener(R.id.mdyh_sub)
        // 加号
        helper.addOnClickListener(R.id.mdyh_add)

        // 输入框
        val skuNum = helper.getView<EditText>(R.id.mdyh_sku_num)
        // 当数量小于等于0的时候，设置edittext的hint，并清空内容
        if (item.selectQty <= 0) {
            // A recycled EditText keeps the previous row's text, so it is cleared here. With
            // selectQty 0 the field is empty with hint "0", and an untouched field then reports
            // quantity 0 on Done or focus loss.
            skuNum.text.clear()
            skuNum.hint= Editable.Factory.getInstance().newEditable(0.toString())
        } else {
            // For example, selectQty 3 puts "3" into the field.
            skuNum.setText(Editable.Factory.getInstance().newEditable(item.selectQty.toString()))
        }
        // Set again on each bind so the listener refers to the current item rather than an earlier
        // one shown in this view.
        skuNum.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    var bean = MdyhSkuBean.RowsBean()
                    bean.isSelect = skuNum.text.toString() != ""
                    // Empty text becomes isSelect false with quantity 0; "4" becomes isSelect true
                    // with quantity 4.
                    bean.selectQty = if (bean.isSelect) skuNum.text.toString().toInt() else 0
                    // The copied fields let subscribers recognise the SKU. Item itself is not
                    // changed on this path, so the list keeps the old quantity until something
                    // updates it.
                    bean.id =item.id
                    bean.ownerId =item.ownerId
                    bean.creatorId =item.creatorId
                    bean.creator =item.creator
                    bean.createTime =item.createTime
                    bean.barcordRule =item.barcordRule
                    bean.type =item.type
                    bean.barcode =item.barcode
                    bean.mainPhoto =item.mainPhoto
                    bean.skuCode =item.skuCode
                    bean.skuName =item.skuName
                    bean.produce =item.produce
                    bean.barndId =item.barndId
                    bean.barnd =item.barnd
                    bean.costPrice =item.costPrice
                    bean.wholePrice =item.wholePrice
                    bean.price =item.price
                    bean.nowInventory =item.nowInventory
                    bean.netInvQty =item.netInvQty
                    bean.weight =item.weight
                    bean.volume =item.volume
                    bean.salesCount =item.salesCount
                    bean.viewCount =item.viewCount
                    bean.colCount =item.colCount
                    bean.evlCount =item.evlCount
                    bean.evlGoodCount =item.evlGoodCount
                    bean.evlGoodPer =item.evlGoodPer
                    bean.evlMiddleCount =item.evlMiddleCount
                    bean.evlPoolCount =item.evlPoolCount
                    bean.evlPicCount =item.evlPicCount
                    bean.details =item.details
                    bean.maxEvaluation =item.maxEvaluation
                    bean.photos =item.photos
                    bean.partnerId =item.partnerId
                    bean.unitId =item.unitId
                    bean.unit =item.unit
                    bean.isOnlingSals =item.isOnlingSals
                    bean.isNewSku =item.isNewSku
                    bean.isHotSku =item.isHotSku
                    bean.isRecSku =item.isRecSku
                    bean.isAttention =item.isAttention
                    bean.orderCount =item.orderCount
                    bean.isSecKill =item.isSecKill
                    bean.secKillCount =item.secKillCount
                    bean.secKillView =item.secKillView
                    bean.secKillAmount =item.secKillAmount
                    bean.secKillStoreCount =item.secKillStoreCount
                    bean.isSecKillStorePriority =item.isSecKillStorePriority
                    bean.isSecKillQtySharing =item.isSecKillQtySharing
                    bean.groupId =item.groupId
                    bean.warehouseId =item.warehouseId
                    bean.classId =item.classId
                    bean.className =item.className
                    bean.status =item.status
                    bean.statusDesc =item.statusDesc
                    bean.isNoTrackInv =item.isNoTrackInv
                    bean.qty =item.qty
                    bean.spec =item.spec
                    bean.specId =item.specId
                    bean.specDetailName =item.specDetailName
                    bean.specDetailKey =item.specDetailKey
                    EventBus.getDefault().post(bean)
                }
                // Returning false leaves the action unconsumed, so the editor's default Done
                // handling still runs.
                return false
            }
        })

        // Focus loss writes the typed amount straight into the list element, so the adapter data
        // is current even before any subscriber handles the event.
        skuNum.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                Logger.d("v====" + v.id + " hasFocus" + hasFocus)
                // hasFocus表示控件是否获得焦点
                // 失去焦点，未失去焦点的hasFocus为true，已失去焦点的hasFocus为false
                if (!hasFocus && !hasFocus) {
                    // Both a null and an empty Editable reset the row to unselected with quantity
                    // 0.
                    if (null != skuNum.text) {
                        if (skuNum.text.toString() != "") {
                            item.isSelect = true
                            item.selectQty = skuNum.text.toString().toInt()
                        } else {
                            item.isSelect = false
                            item.selectQty = 0
                        }
                    } else {
                        item.isSelect = false
                        item.selectQty = 0
                    }
                    // The posted object is the adapter's own item, whereas the Done path posts a
                    // separate copy.
                    EventBus.getDefault().post(item)
                }
            }
        }

    }
}
