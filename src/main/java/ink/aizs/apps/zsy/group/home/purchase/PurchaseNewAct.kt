/*
 * Collects the supplier and receiving warehouse for a new purchase into one PurAddBean, then hands
 * it on. The two fields open picker screens, and their picks come back as EventBus events that
 * update both the label and purAdd. Goods selection is blocked until both labels hold text, after
 * which purAdd is parceled into PurchaseGoodsAct under the key "purAdd".
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurAddBean
import ink.aizs.apps.zsy.group.bean.home.purchase.PurGysBean
import ink.aizs.apps.zsy.group.bean.home.purchase.PurShcBean
import ink.aizs.apps.zsy.person.base.BaseActivity

import kotlinx.android.synthetic.main.zsy_purchase_new_act.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 新增采购单：选择供应商、收货仓，再去选商品（PurchaseGoodsAct → PurOrderConfirmAct 下单）
 */
class PurchaseNewAct : BaseActivity(), View.OnClickListener {
    /**
     * The single bean every event handler writes into; a second pick of the same kind overwrites
     * the fields set by the first.
     */
    private var purAdd = PurAddBean()

    companion object {
        const val TAG = "PurchaseNewAct::java.class"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchase_new_act)
        // Registered here and unregistered in onDestroy, so picks posted while this activity
        // exists reach gysEvent and shcEvent.
        EventBus.getDefault().register(this)
        setKtToolbar("新增采购")

        purchase_gys.setOnClickListener(this)
        purchase_shc.setOnClickListener(this)
        purchase_goods.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * PurGysAct posts the chosen supplier under "gysss".
     */
    @Subscriber(tag = "gysss")
    fun gysEvent(bean: PurGysBean.RowsBean) {
        // The label is set as well as the bean because onClick checks the label text, not purAdd.
        purchase_gys.text = bean.name
        purAdd.supplierName = bean.name
    }

    /**
     * PurShcAct posts the chosen warehouse or store under "shc".
     */
    @Subscriber(tag = "shc")
    fun shcEvent(bean: PurShcBean.RowsBean) {
        purchase_shc.text = bean.name
        purAdd.deliverWarehouseName = bean.name
        // The contact person and phone of the chosen warehouse are stored along with its name.
        purAdd.deliverName = bean.person
        purAdd.deliverMobile = bean.phone
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.purchase_gys -> startActivity(Intent(activity, PurGysAct::class.java))
            R.id.purchase_shc -> startActivity(Intent(activity, PurShcAct::class.java))
            R.id.purchase_goods -> {
                // The supplier is checked before the warehouse, so with both empty only the
                // supplier toast shows.
                if (StringUtils.isEmpty(purchase_gys.text.toString())) {
                    ToastUtils.showShort("请选择供应商")
                    return
                }
                if (StringUtils.isEmpty(purchase_shc.text.toString())) {
                    ToastUtils.showShort("请选择收货仓")
                    return
                }
                val intent = Intent(activity, PurchaseGoodsAct::class.java)
                val bundle = Bundle()
                // The bundle carries a parceled copy, so picks made on this screen afterwards do
                // not change what PurchaseGoodsAct received.
                bundle.putParcelable("purAdd", purAdd)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }
}
