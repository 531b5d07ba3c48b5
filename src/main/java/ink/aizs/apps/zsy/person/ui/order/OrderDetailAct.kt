/*
 * Shows one order's detail and lets the store act on it according to the order's numeric status:
 * cancel, ship with a waybill number, confirm pickup or confirm use. onCreate picks a loader from
 * the "class" extra: apiSku loads by order id and apiSkuCode loads by pickup code. Each loader
 * parses the reply into the bean field and hands it to initLayout, which sets the status image,
 * buttons, order summary and customer block. onClick reads bean.rows.status to route taps to
 * orderCancel, send or getOrder, and each of those reloads through the same loader on success, so
 * classIntent must stay fixed for the screen's life. logisticsCorp fills logList and the shared
 * way object, which the carrier dialog and send both use.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.order.LogisticsBean
import ink.aizs.apps.zsy.person.data.bean.order.LogisticsCorp
import ink.aizs.apps.zsy.person.data.bean.order.OrderSendBean
import ink.aizs.apps.zsy.person.data.bean.order.OrderSkuDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener so the two bottom buttons and the logistics row share onClick,
 * which dispatches by view id.
 */
class OrderDetailAct : BaseActivity(), View.OnClickListener {
    companion object {
        const val TAG: String = "OrderDetailAct"
    }

    /**
     * Holds the last successfully loaded order and starts as a fresh OrderSkuDetailBean, so a tap
     * that arrives before the first load reaches onClick with this default instance.
     */
    private var bean = OrderSkuDetailBean()
    /**
     * initLayout pushes bean.rows.details into it on every load; onCreate binds it to the SKU
     * RecyclerView.
     */
    val adapter = OrderDetailSkuAdpt()
    /**
     * Set once from the launching intent. Only "order" and "scan" are acted on, both to choose the
     * first loader and to choose the reload after a cancel, shipment or pickup.
     */
    var classIntent: String = ""
    /**
     * One request body is reused for every send call; send replaces its waybillList with wayList
     * each time.
     */
    private val orderSendBean = OrderSendBean()
    /**
     * send clears this list and adds the single way entry, so every shipment request carries
     * exactly one waybill.
     */
    private var wayList: MutableList<OrderSendBean.WaybillListBean> = ArrayList()
    /**
     * Shared waybill entry. logisticsCorp writes the first carrier's code and the carrier dialog
     * can overwrite it, while send fills in the order id, number, type and waybill number just
     * before posting.
     */
    val way = OrderSendBean.WaybillListBean()
    /**
     * Set only in the 200 branch of logisticsCorp. The carrier dialog's selection handler reads
     * it, so the carrier list must have loaded before a choice is made.
     */
    lateinit var logisticsCorpBean: LogisticsCorp
    /**
     * Display names for the carrier dialog. They are appended from rows.values in the same order
     * as rows.names, so a dialog index maps to the code at the same index.
     */
    var logList: MutableList<String> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_detail_act)
        // The cast throws if the intent has no "class" extra. Any value other than "order" or
        // "scan" loads no detail and leaves bean at its default.
        classIntent = intent.getStringExtra("class") as String
        when (classIntent) {
            "order" -> apiSku()
            "scan" -> apiSkuCode()
        }
        // Runs independently of the detail load, so the carrier reply and the order reply can
        // arrive in either order.
        logisticsCorp()

        //选择物流公司
        findViewById<TextView>(R.id.ship_name).setOnClickListener {
            // The dialog lists logList as it stands at the moment of the tap; if the carrier reply
            // has not arrived yet, the list is empty.
            AlertDialog.Builder(this)
                .setItems(logList.toTypedArray()) { _, which ->
                    findViewById<TextView>(R.id.ship_name).text = logList[which]
                    // which indexes both lists. logList was built from rows.values, and the code
                    // is taken from rows.names at the same position; for example, picking the
                    // second entry stores names[1]. The shown text and way.logisticsCorpCode
                    // change together, and send later posts this code.
                    way.logisticsCorpCode = logisticsCorpBean.rows.names[which]
                }
                .show()
        }
        //sku列表
        val manager = object : LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            // Turns off the list's own vertical scrolling, so the SKU list does not scroll by
            // itself within the screen.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val rvSku = findViewById<RecyclerView>(R.id.rv_sku)
        rvSku.layoutManager = manager
        rvSku.adapter = adapter
        // Both bottom buttons and the logistics row route to onClick; initLayout sets their
        // visibility and text per status.
        findViewById<TextView>(R.id.button_left).setOnClickListener(this)
        findViewById<TextView>(R.id.button_right).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_logistic_info).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_logistic_info -> {
                // Opens the tracking screen with the loaded order number. logisticsTrack disables
                // this row when the reply has no traces, and a disabled view does not deliver
                // clicks.
                val i = Intent(getActivity(), LogisticsAct::class.java)
                i.putExtra("orderNo", bean.rows.orderNo)
                startActivity(i)
            }
            R.id.button_left -> {
                // Only statuses 1 and 7 lead to a cancel, matching the initLayout branches that
                // can show the left button. Both pass the order id as a string.
                when (bean.rows.status) {
                    1 -> {
                        orderCancel(bean.rows.id.toString())
                    }
                    7 -> {
                        orderCancel(bean.rows.id.toString())
                    }
                }
                // "ref_order" is posted by orderCancel once the cancel succeeds.
            }
            R.id.button_right -> {
                // Statuses 10 and 23 ship with a waybill number, 35 confirms pickup and 15 confirms
                // use with the order's own code. Any other status ignores the tap.
                when (bean.rows.status) {
                    10 -> {
                        when (classIntent) {
                            "order" -> {
                                // The field is read three times in this branch.
                                // StringUtils.isSpace treats empty or whitespace-only text as
                                // blank, so input such as "  " shows the toast instead of sending.
                                if (findViewById<AppCompatEditText>(R.id.ship_no).text != null
                                    && !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.ship_no).text.toString())
                                ) {
                                    send(
                                        bean.rows.id,
                                        bean.rows.orderNo,
                                        findViewById<AppCompatEditText>(R.id.ship_no).text.toString()
                                    )
                                } else {
                                    ToastUtils.showShort("请输入物流单号")
                                }
                            }
                            "scan" -> {
                                // As in the "order" path, blank input is rejected.
                                val shipNo = findViewById<AppCompatEditText>(R.id.ship_no).text
                                if (shipNo != null && !StringUtils.isSpace(shipNo.toString())) {
                                    // send() reloads the detail after a 200.
                                    send(bean.rows.id, bean.rows.orderNo, shipNo.toString())
                                } else {
                                    ToastUtils.showShort("请输入物流单号")
                                }
                            }
                        }
                    }
                    // Status 23 follows the same steps as status 10 for both entry paths.
                    23 -> {
                        when (classIntent) {
                            "order" -> {
                                if (findViewById<AppCompatEditText>(R.id.ship_no).text != null
                                    && !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.ship_no).text.toString())
                                ) {
                                    send(
                                        bean.rows.id,
                                        bean.rows.orderNo,
                                        findViewById<AppCompatEditText>(R.id.ship_no).text.toString()
                                    )
                                } else {
                                    ToastUtils.showShort("请输入物流单号")
                                }
                            }
                            "scan" -> {
                                // The id and number come from bean at tap time, so they belong to
                                // the most recently loaded order.
                                val orderId = bean.rows.id
                                val orderNo = bean.rows.orderNo
                                val shipNo = findViewById<AppCompatEditText>(R.id.ship_no).text
                                if (shipNo != null && !StringUtils.isSpace(shipNo.toString())) {
                                    send(orderId, orderNo, shipNo.toString())
                                } else {
                                    ToastUtils.showShort("请输入物流单号")
                                }

                            }
                        }
                    }
                    35 -> {
                        when (classIntent) {
                            "order" -> {
                                // On the order path, pickup needs the code typed into
                                // get_order_no; blank input shows a toast and sends nothing.
                                if (findViewById<AppCompatEditText>(R.id.get_order_no).text != null
                                    && !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.get_order_no).text.toString())
                                ) {
                                    getOrder(
                                        bean.rows.orderNo,
                                        findViewById<AppCompatEditText>(R.id.get_order_no).text.toString()
                                    )
                                } else {
                                    ToastUtils.showShort("请输入提货码")
                                }
                            }
                            "scan" -> {
                                // On the scan path, the code comes from the loaded order rather
                                // than the input field, so nothing needs to be typed.
                                getOrder(bean.rows.orderNo, bean.rows.pickupCode)
                            }
                        }
                    }
                    15 -> {
                        // Status 15 ignores classIntent and sends the order's stored pickupCode.
                        getOrder(bean.rows.orderNo, bean.rows.pickupCode)
                    }
                }
                // "ref_order" is posted by send and getOrder once the request succeeds.
            }
        }
    }

    /**
     * Loads the detail by the "id" extra, which must be present or the cast throws. The reply is
     * handled by the top-level "status" field of the JSON body, not by the HTTP code: 200 replaces
     * bean and redraws, 201 toasts the server message, 403 opens LoginAct, and any other value
     * does nothing.
     */
    private fun apiSku() {
        // proShow is paired with proDismiss in both callbacks below.
        proShow()
        Logger.d("id---detail------" + intent.getStringExtra("id") as String)
        ApiStore.create().orderSkuDetail(intent.getStringExtra("id") as String)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("OrderDetailActfail :" + t.message)
                    ToastUtils.showShort(t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    // Retrofit returns a null body for a non-2xx HTTP reply, so such replies fall
                    // through without any message.
                    val json = response.body()?.string()
                    Logger.d("order-success:$json")
                    if (json != null) {
                        // A body that is not JSON, or that lacks an integer "status", throws
                        // inside the try; the exception is only printed and the screen stays as it
                        // was.
                        try {
                            when (JSONObject(json).getInt("status")) {
                                200 -> {
                                    // bean is replaced before initLayout runs, so onClick acts on
                                    // the same order that is on screen.
                                    bean = Gson().fromJson(json, OrderSkuDetailBean::class.java)
                                    initLayout(bean)
                                }
                                201 -> {
                                    val errorBean = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorBean.errorMessage)
                                }
                                403 -> {
                                    val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                    loginIntent.putExtra("status", 403)
                                    startActivity(loginIntent)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Same flow as apiSku, but looks the detail up by the "pickupCode" extra through
     * pickupDetails. The cast throws if that extra is missing. The scan entry path and its reloads
     * use this loader.
     */
    private fun apiSkuCode() {
        proShow()
        ApiStore.create().pickupDetails(intent.getStringExtra("pickupCode") as String)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("OrderDetailActfail :" + t.message)
                    ToastUtils.showShort(t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    val json = response.body()?.string()
                    Logger.d("order-success:$json")
                    if (json != null) {
                        try {
                            when (JSONObject(json).getInt("status")) {
                                200 -> {
                                    // As in apiSku, the field is updated before drawing so later
                                    // taps act on this order.
                                    bean = Gson().fromJson(json, OrderSkuDetailBean::class.java)
                                    initLayout(bean)
                                }
                                201 -> {
                                    val errorBean = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorBean.errorMessage)
                                }
                                403 -> {
                                    val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                    loginIntent.putExtra("status", 403)
                                    startActivity(loginIntent)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Draws the screen from a loaded order. Each status branch changes only the views it names;
     * every other view keeps the visibility it had from the layout or an earlier call. After a
     * reload, the new branch must therefore set or hide everything it depends on. A status with no
     * branch leaves the status image unchanged.
     */
    private fun initLayout(bean: OrderSkuDetailBean) {
        // The toolbar title is the order number.
        setKtToolbar(bean.rows.orderNo)
        when (bean.rows.status) {
            1 -> {
                findViewById<AppCompatImageView>(R.id.aciv_status).setImageResource(R.mipmap.order_unpay)
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_left).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).visibility = View.GONE
            }
            // Statuses 10 and 23 draw the same shipping form: the dispatch block, the waybill
            // input, and a right button whose tap runs send.
            10 -> {
                findViewById<AppCompatImageView>(R.id.aciv_status).setImageResource(R.mipmap.order_unsend)
                findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_left).visibility = View.GONE
                findViewById<TextView>(R.id.button_right).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_logistic_input).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).text = "确认发货"
            }
            23 -> {
                findViewById<AppCompatImageView>(R.id.aciv_status).setImageResource(R.mipmap.order_unsend)
                findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_left).visibility = View.GONE
                findViewById<TextView>(R.id.button_right).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_logistic_input).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).text = "确认发货"
            }
            // Status 35 shows the pickup block and leaves the left button's visibility untouched;
            // a tap on the right button runs getOrder.
            35 -> {
                findViewById<AppCompatImageView>(R.id.aciv_status).setImageResource(R.mipmap.order_unget)
                findViewById<RelativeLayout>(R.id.rl_get).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).text = "确认提货"
            }
            15 -> {
                findViewById<AppCompatImageView>(R.id.aciv_status).setImageResource(R.mipmap.order_unuse)
                findViewById<RelativeLayout>(R.id.rl_write_off).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).text = "确认使用"
            }
            // Status 30 fetches tracking and shows the tracking row. It hides the button bar and
            // waybill input, so no action can be taken from this status.
            30 -> {
                logisticsTrack(bean.rows.orderNo)
                findViewById<AppCompatImageView>(R.id.aciv_status).setImageResource(R.mipmap.order_unreceive)
                findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_logistic_input).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_logistic_info).visibility = View.VISIBLE
            }
            50 -> {
                findViewById<AppCompatImageView>(R.id.aciv_status).setImageResource(R.mipmap.order_finish)
                findViewById<RelativeLayout>(R.id.rl_get).visibility = View.GONE
                // The first matching case wins. Tracking is fetched only when crmName differs from
                // the literal and deliveryType is not 1; for example, a crmName equal to the
                // literal hides tracking whatever deliveryType is.
                when {
                    bean.rows.crmName == "游客" -> {
                        findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_logistic_info).visibility = View.GONE
                    }
                    bean.rows.deliveryType == 1 -> {
                        findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rl_logistic_info).visibility = View.GONE
                    }
                    else -> {
                        logisticsTrack(bean.rows.orderNo)
                        findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rl_logistic_info).visibility = View.VISIBLE
                    }
                }
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.GONE
            }
            7 -> {
                // Status 7 changes the view only when payStatus is 8; any other payStatus leaves
                // the image and buttons as they were.
                if (bean.rows.payStatus == 8) {
                    findViewById<AppCompatImageView>(R.id.aciv_status).setImageResource(R.mipmap.order_ungroup)
                    findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.button_left).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.button_right).visibility = View.GONE
                }
            }
            // Statuses 99 and 79 use the same image, but only 79 hides the button bar.
            99 -> {
                findViewById<AppCompatImageView>(R.id.aciv_status).setImageResource(R.mipmap.order_overdue)
            }
            79 -> {
                findViewById<AppCompatImageView>(R.id.aciv_status).setImageResource(R.mipmap.order_overdue)
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.GONE
            }
        }
        // This default is kept when recordType is null or not listed below. For example, "SECKILL"
        // and "SKU_SECKILL" both map to the same label, and an unlisted value keeps this one.
        var orderType = "线上订单"
        when (bean.rows.recordType) {
            "WEB" -> orderType = "门店订单"
            "DIS" -> orderType = "线上订单"
            "EXPERIENCE" -> orderType = "门店订单"
            "MINIAPP" -> orderType = "门店订单"
            "SECKILL" -> orderType = "秒杀订单"
            "SPELL_GROUP" -> orderType = "拼团订单"
            "SKU_SECKILL" -> orderType = "秒杀订单"
        }
        findViewById<TextView>(R.id.order_type).text = "订单类型：$orderType"
        adapter.setNewData(bean.rows.details)
        // Counts entries in details; a list with three entries shows 共3件.
        findViewById<TextView>(R.id.sku_count).text = "共" + bean.rows.details.size + "件"
        // The same amount fills both total_amount and order_amount. The discount is shown on its
        // own line and is not subtracted here.
        findViewById<TextView>(R.id.total_amount).text = "¥" + bean.rows.amount
        findViewById<TextView>(R.id.order_amount).text = "¥" + bean.rows.amount
        findViewById<TextView>(R.id.order_coupon).text = "优惠：¥" + bean.rows.discountPrice
        findViewById<TextView>(R.id.order_time).text = "下单时间：" + bean.rows.orderTime
        // The customer block is hidden when crmName equals the literal. Otherwise, status 7 with
        // deliveryType 1 and status 35 read crmInfoVo, and every other case reads the order's own
        // name, mobile and address.
        if (bean.rows.crmName == "游客") {
            findViewById<LinearLayout>(R.id.ll_crm).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_crm).visibility = View.VISIBLE
            when (bean.rows.status) {
                7 -> {
                    if (bean.rows.deliveryType == 1) {
                        // When crmInfoVo is null, the three fields keep their previous text.
                        if ((bean.rows.crmInfoVo != null)) {
                            findViewById<TextView>(R.id.name).text =
                                "姓名：" + bean.rows.crmInfoVo.name
                            findViewById<TextView>(R.id.phone).text =
                                "手机号码：" + (bean.rows.crmInfoVo.mobile ?: "")
                            // Each address part is appended only if every earlier part is
                            // non-null. For example, province "P", city "C" and a null county give
                            // "地址：PC", while a null province gives just "地址：" whatever follows.
                            findViewById<TextView>(R.id.address).text =
                                "地址：" + (if (bean.rows.crmInfoVo.province != null) bean.rows.crmInfoVo.province +
                                        (if (bean.rows.crmInfoVo.city != null) bean.rows.crmInfoVo.city +
                                                (if (bean.rows.crmInfoVo.county != null) bean.rows.crmInfoVo.county +
                                                        (bean.rows.crmInfoVo.address ?: "") else "") else "") else "")
                        }
                    } else {
                        // A blank or whitespace-only name is replaced by the same literal that
                        // crmName is compared with.
                        findViewById<TextView>(R.id.name).text = "姓名：" + (if (StringUtils.isSpace(
                                bean.rows.name
                            )
                        ) "游客" else bean.rows.name)
                        findViewById<TextView>(R.id.phone).text =
                            "手机号码：" + (bean.rows.mobile ?: "")
                        findViewById<TextView>(R.id.address).text =
                            "地址：" + (if (bean.rows.province != null) bean.rows.province +
                                    (if (bean.rows.city != null) bean.rows.city +
                                            (if (bean.rows.county != null) bean.rows.county +
                                                    (bean.rows.address ?: "") else "") else "") else "")
                    }
                }
                // Status 35 reads crmInfoVo regardless of deliveryType.
                35 -> {
                    if ((bean.rows.crmInfoVo != null)) {
                        findViewById<TextView>(R.id.name).text =
                            "姓名：" + bean.rows.crmInfoVo.name
                        findViewById<TextView>(R.id.phone).text =
                            "手机号码：" + (bean.rows.crmInfoVo.mobile ?: "")
                        findViewById<TextView>(R.id.address).text =
                            "地址：" + (if (bean.rows.crmInfoVo.province != null) bean.rows.crmInfoVo.province +
                                    (if (bean.rows.crmInfoVo.city != null) bean.rows.crmInfoVo.city +
                                            (if (bean.rows.crmInfoVo.county != null) bean.rows.crmInfoVo.county +
                                                    (bean.rows.crmInfoVo.address ?: "") else "") else "") else "")
                    }
                }
                else -> {
                    findViewById<TextView>(R.id.name).text = "姓名：" + (if (StringUtils.isSpace(
                            bean.rows.name
                        )
                    ) "游客" else bean.rows.name)
                    findViewById<TextView>(R.id.phone).text =
                        "手机号码：" + (bean.rows.mobile ?: "")
                    findViewById<TextView>(R.id.address).text =
                        "地址：" + (if (bean.rows.province != null) bean.rows.province +
                                (if (bean.rows.city != null) bean.rows.city +
                                        (if (bean.rows.county != null) bean.rows.county +
                                                (bean.rows.address ?: "") else "") else "") else "")
                }
            }
        }


    }

    /**
     * Posts a shipment with a single waybill. way is filled in place and keeps whatever carrier
     * code logisticsCorp or the dialog stored; it then becomes the only entry of wayList and of
     * orderSendBean.waybillList.
     */
    private fun send(orderId: String, orderNo: String, recordNo: String) {
        way.orderNo = orderNo
        way.orderId = orderId
        // Only send writes waybillType, and it always writes 0.
        way.waybillType = 0
        way.recordNo = recordNo
        wayList.clear()
        wayList.add(way)
        orderSendBean.waybillList = wayList
        Logger.d("orderSendBean========" + Gson().toJson(orderSendBean))
        // The right button stays disabled until a callback runs, so a second tap cannot post the
        // same shipment while the first is in flight.
        findViewById<TextView>(R.id.button_right).isEnabled = false
        ApiStore.create().orderSendSku(orderSendBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A failure re-enables the button and only logs; no toast is shown.
                findViewById<TextView>(R.id.button_right).isEnabled = true
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Re-enabled before parsing, so any reply, including one that fails to parse,
                // allows another try.
                findViewById<TextView>(R.id.button_right).isEnabled = true
                proDismiss()
                val json = response.body()?.string()
                Logger.d("success:$json")
                if (json != null) {
                    try {
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("发货成功")
                                EventBus.getDefault().post("", "ref_order")
                                // Reloads through the loader the screen opened with, so the new
                                // status redraws the buttons. For example, if the reloaded status
                                // is 30, its branch hides the button bar.
                                when (classIntent) {
                                    "order" -> {
                                        apiSku()
                                    }
                                    "scan" -> {
                                        apiSkuCode()
                                    }
                                }
                            }
                            201 -> {
                                val errorBean = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorBean.errorMessage)
                            }
                            // LoginAct opens on top of this screen, which stays in place; the
                            // button has already been re-enabled.
                            403 -> {
                                val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                loginIntent.putExtra("status", 403)
                                startActivity(loginIntent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

    }

    /**
     * orderNo is the order number passed as the first argument of workOff. pickupCode is the pickup
     * code sent in the map.
     */
    private fun getOrder(orderNo: String, pickupCode: String) {
        // Keeps a second pickup request from starting while one is pending; both callbacks
        // re-enable the button.
        findViewById<TextView>(R.id.button_right).isEnabled = false
        val map = HashMap<String, String>()
        // storeId is read through SPStaticUtils and sent as a string alongside the pickup code.
        // The order number goes to workOff as a separate argument.
        map["storeId"] = SPStaticUtils.getInt("storeId").toString()
        map["pickupCode"] = pickupCode
        ApiStore.create().workOff(orderNo, map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                findViewById<TextView>(R.id.button_right).isEnabled = true
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                findViewById<TextView>(R.id.button_right).isEnabled = true
                proDismiss()
                val json = response.body()?.string()
                Logger.d("success:$json")
                if (json != null) {
                    try {
                        when (JSONObject(json).getInt("status")) {
                            // On 200 the detail is reloaded by classIntent, as in send, so the
                            // screen shows the order's new status.
                            200 -> {
                                ToastUtils.showShort("提货成功")
                                EventBus.getDefault().post("", "ref_order")
                                when (classIntent) {
                                    "order" -> {
                                        apiSku()
                                    }
                                    "scan" -> {
                                        apiSkuCode()
                                    }
                                }
                            }
                            201 -> {
                                val errorBean = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorBean.errorMessage)
                            }
                            403 -> {
                                val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                loginIntent.putExtra("status", 403)
                                startActivity(loginIntent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })


    }

    /**
     * Loads the carrier list once per screen. On 200 it appends rows.values to logList and
     * defaults way.logisticsCorpCode to rows.names[0], so a shipment sent without opening the
     * dialog uses the first carrier. A 201 or 403 reply leaves logisticsCorpBean unset.
     */
    private fun logisticsCorp() {
        ApiStore.create().logisticsCorp()
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("fail :" + t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    val json = response.body()?.string()
                    Logger.d("success:$json")
                    if (json != null) {
                        try {
                            when (JSONObject(json).getInt("status")) {
                                200 -> {
                                    logisticsCorpBean =
                                        Gson().fromJson(json, LogisticsCorp::class.java)
                                    // The loop runs over names but reads values, so values must
                                    // have at least as many entries as names; otherwise the loop
                                    // throws and the catch prints the exception.
                                    for (i in 0 until logisticsCorpBean.rows.names.size) {
                                        logList.add(logisticsCorpBean.rows.values[i])
                                    }
                                    // An empty names list throws here; the exception is caught,
                                    // and way keeps its previous carrier code.
                                    way.logisticsCorpCode = logisticsCorpBean.rows.names[0]
                                }
                                201 -> {
                                    val errorBean = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorBean.errorMessage)
                                }
                                403 -> {
                                    val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                    loginIntent.putExtra("status", 403)
                                    startActivity(loginIntent)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    //取消订单
    private fun orderCancel(orderId: String) {
        // The left button stays disabled during the request, blocking a repeated cancel; both
        // callbacks re-enable it.
        findViewById<TextView>(R.id.button_left).isEnabled = false
        ApiStore.create().orderCancel(orderId).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                findViewById<TextView>(R.id.button_left).isEnabled = true
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                findViewById<TextView>(R.id.button_left).isEnabled = true
                proDismiss()
                val json = response.body()?.string()
                Logger.d("success:$json")
                if (json != null) {
                    try {
                        when (JSONObject(json).getInt("status")) {
                            // After a cancel the detail is reloaded so the screen shows the new
                            // status.
                            200 -> {
                                ToastUtils.showShort("订单取消成功")
                                // The event is posted before the reload starts, so listeners are
                                // told even if the reload later fails.
                                EventBus.getDefault().post("", "ref_order")
                                when (classIntent) {
                                    "order" -> apiSku()
                                    "scan" -> apiSkuCode()
                                }
                            }
                            201 -> {
                                val errorBean = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorBean.errorMessage)
                            }
                            403 -> {
                                val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                loginIntent.putExtra("status", 403)
                                startActivity(loginIntent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    //物流追踪
    private fun logisticsTrack(orderNo: String) {
        // Fetches tracking for the order number. initLayout calls it for status 30 and for
        // finished orders that show tracking. The reply's "status" field is handled like the other
        // requests.
        ApiStore.create().logisticsTrack(orderNo)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    val json = response.body()?.string()
                    Logger.d("物流信息-success：$json")
                    if (json != null) {
                        try {
                            when (JSONObject(json).getInt("status")) {
                                200 -> {
                                    // This local bean is a LogisticsBean and shadows the order
                                    // field of the same name; the order held by the screen is not
                                    // touched.
                                    val bean = Gson().fromJson(json, LogisticsBean::class.java)
                                    // Only the first trace is shown; with three traces, traces[0]
                                    // fills logistic_info and logistic_time. An empty list
                                    // disables the row, so a tap on it cannot open the tracking
                                    // screen.
                                    if (bean.rows.traces.size > 0) {
                                        findViewById<RelativeLayout>(R.id.rl_logistic_info).isEnabled =
                                            true
                                        findViewById<TextView>(R.id.logistic_time).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.logistic_info).text =
                                            bean.rows.traces[0].acceptStation
                                        findViewById<TextView>(R.id.logistic_time).text =
                                            bean.rows.traces[0].acceptTime
                                    } else {
                                        findViewById<RelativeLayout>(R.id.rl_logistic_info).isEnabled =
                                            false
                                    }
                                }
                                201 -> {
                                    val errorBean = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorBean.errorMessage)
                                }
                                403 -> {
                                    val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                    loginIntent.putExtra("status", 403)
                                    startActivity(loginIntent)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // A failure only logs; the tracking row keeps its previous text and enabled state.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("物流信息-fail：" + t.message)
                }

            })
    }
}
