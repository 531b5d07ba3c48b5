/*
 * Binds each MdyhSkuBean.RowsBean of a store requisition list to the shared mdyh_sku_item row.
 * Glide loads the main photo, then the code, name, a spec/price/stock line and a quantity editor
 * with minus, plus and remove buttons are filled in. The buttons are only registered as child
 * clicks, so whoever listens to this adapter's child clicks decides what they do. Typed quantities
 * leave through EventBus in two ways: the keyboard Done action posts a new RowsBean built from the
 * row plus the typed amount, while losing focus changes the row's own item and posts that same
 * object.
 */
package ink.aizs.apps.zsy.person.ui.home.mdyh

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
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
public class MdyhSkuAddAdpt : BaseQuickAdapter<MdyhSkuBean.RowsBean, BaseViewHolder>(R.layout.mdyh_sku_item) {

    /**
     * Runs on every bind, including reuse of a recycled row, so each view state and listener set
     * here replaces whatever an earlier item left on the view.
     */
    override
    fun convert(helper: BaseViewHolder, item: MdyhSkuBean.RowsBean) {
        Glide.with(mContext).load(item.mainPhoto).into(helper.getView<ImageView>(R.id.sku_img))
        helper.setText(R.id.sku_code, item.skuCode)
        helper.setText(R.id.sku_name, item.skuName)
        // For spec "500g", price 12.5 and inventory 30 the summary line reads "500g | ¥12.5 |
        // 库存30"; with a null spec it is "¥12.5 | 库存30".
        Logger.d("item.spec===" + item.spec + "=item.price===" + item.price + "=item.inventory===" + item.inventory)
        // 没有规格时只显示价格和库存
        helper.setText(R.id.sku_spec_price_inventory, item.spec?.let { spec ->
            spec + " | ¥" + item.price + " | 库存" + item.inventory
        } ?: run {
            "¥" + item.price + " | 库存" + item.inventory
        })
        helper.setVisible(R.id.ll_sku_num, true)
        helper.setText(R.id.sku_num, "要货数量")
        // The remove icon only reports a child click; removing the row is left to the adapter's
        // child-click listener.
        helper.addOnClickListener(R.id.cb_remove)

        // 数量为0时减号不可用
        val mdyhSub = helper.getView<FrameLayout>(R.id.mdyh_sub)
        // This is checked only at bind time, so after selectQty changes the row must be rebound
        // for the minus button to switch state.
        mdyhSub.isEnabled = item.selectQty > 0
        helper.addOnClickListener(R.id.mdyh_sub)
        // 加号
        helper.addOnClickListener(R.id.mdyh_add)
        // Shows the quantity as it is, so an unselected row reads "0" rather than being blank.
        helper.setText(R.id.mdyh_sku_num, item.selectQty.toString())

        // 输入框
        val skuNum = helper.getView<EditText>(R.id.mdyh_sku_num)
        // The listener is replaced on each bind so it refers to the current item rather than one
        // from an earlier use of this recycled view.
        skuNum.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    var bean = MdyhSkuBean.RowsBean()
                    bean.isSelect = skuNum.text.toString() != ""
                    // An empty field gives isSelect false and quantity 0; "5" gives isSelect true
                    // and quantity 5.
                    bean.selectQty = if (bean.isSelect) skuNum.text.toString().toInt() else 0
                    // Identity and display fields are copied from item so subscribers can match
                    // the SKU, while item itself keeps its old selectQty on this path.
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
                // Returning false leaves the Done action unconsumed, so the editor's default
                // handling for it still runs.
                return false
            }
        })

        // 要货输入框焦点事件
        skuNum.onFocusChangeListener = object : View.OnFocusChangeListener{
            // On focus loss the list's own element is updated in place, so the adapter data holds
            // the new quantity even before any subscriber reacts.
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                Logger.d("v====" + v.id + " hasFocus" + hasFocus)
                // hasFocus表示控件是否获得焦点
                // 失去焦点，未失去焦点的hasFocus为true，已失去焦点的hasFocus为false
                if (!hasFocus && !hasFocus) {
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
                    // Posts the same object held in the adapter's list, unlike the Done path,
                    // which posts a fresh copy.
                    EventBus.getDefault().post(item)
                }
            }
        }
    }
}
