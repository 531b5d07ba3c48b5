/*
 * Shows one order's detail for a store and lets staff act on it: cancel it, ship it with a waybill
 * number and carrier, or confirm a pickup. onCreate loads the order in one of two ways, by order
 * id when the "class" extra is "order" or by pickup code when it is "scan". It also loads the
 * carrier list and wires the click handlers. Every network callback reads the JSON body's "status"
 * field and chooses among success, an error toast and a jump to LoginAct. A successful load
 * replaces `bean`, and initLayout shows the sections for bean.rows.status; onClick reads that same
 * status to pick the action, and the shared `way` object collects the carrier code before send
 * posts it.
 */
package ink.aizs.apps.zsy.ui.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.base.LabelAdpt
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.order.LogisticsCorp
import ink.aizs.apps.zsy.data.bean.order.OrderSendBean
import ink.aizs.apps.zsy.data.bean.order.OrderSkuDetailBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderDetailAct : BaseActivity(), View.OnClickListener {
    /**
     * Replaced as a whole on each successful detail load. Until the first load succeeds, onClick
     * reads the rows of this freshly constructed bean.
     */
    private var bean = OrderSkuDetailBean()
    /**
     * Holds the order's detail rows; initLayout fills it on each load.
     */
    val adapter = OrderDetailSkuAdpt()
    /**
     * Holds the launching intent's "class" extra. "order" makes loads and reloads go through
     * apiSku, and "scan" makes them go through apiSkuCode. It also decides whether onClick checks
     * the typed text itself or leaves the check to send. Any other value loads nothing.
     */
    var classIntent = ""
    /**
     * Shipping request body; send sets its waybillList just before each post.
     */
    private val orderSendBean = OrderSendBean()
    /**
     * send clears this list and refills it with the single `way`, so each post carries exactly one
     * waybill.
     */
    private var wayList = mutableListOf<OrderSendBean.WaybillListBean>()
    /**
     * One waybill object reused by every send. logisticsCorpCode is set by logisticsCorp, which
     * uses the first carrier, and changed by the picker. send fills in the other fields.
     */
    val way = OrderSendBean.WaybillListBean()
    /**
     * Set only when the carrier call returns status 200. rows.names holds carrier codes and
     * rows.values holds the labels shown, paired by index.
     */
    lateinit var logisticsCorpBean: LogisticsCorp
    /**
     * Carrier labels appended by logisticsCorp. Index i here matches
     * logisticsCorpBean.rows.names[i].
     */
    var logList = mutableListOf<String>()

    companion object {
        const val TAG = "OrderDetailAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_detail_act)
        // The "class" extra decides the data source for the whole screen, so it is read before any
        // load starts.
        classIntent = intent.getStringExtra("class") as String
        when (classIntent) {
            "order" -> apiSku()
            "scan" -> apiSkuCode()
        }
        // Runs alongside the detail load, and the two callbacks can arrive in either order.
        logisticsCorp()
        //可供选择的物流列表
        findViewById<TextView>(R.id.ship_name).setOnClickListener {
            // A new bottom sheet and adapter are built on every tap, each showing the current
            // contents of logList.
            val dialog = BottomSheetDialog(activity)
            var view = LayoutInflater.from(activity).inflate(R.layout.recycler_view, null)
            dialog.setContentView(view)
            val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
            // Turning off vertical scrolling makes the list lay out as a plain column inside the
            // sheet.
            val layoutManager = object : LinearLayoutManager(activity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            recyclerView.layoutManager = layoutManager
            val adpt = LabelAdpt()
            recyclerView.adapter = adpt
            adpt.setNewData(logList)
            // Position links label and code. For example, tapping the third row shows logList[2]
            // in ship_name and stores logisticsCorpBean.rows.names[2] as the code that send will
            // post.
            adpt.setOnItemClickListener { _, _, position ->
                val textView = findViewById<TextView>(R.id.ship_name)
                textView.text = logList[position]
                way.logisticsCorpCode = logisticsCorpBean.rows.names[position] as String
                dialog.dismiss()
            }
            dialog.show()
        }

        // Vertical list for the order's detail rows, bound to the shared adapter.
        findViewById<RecyclerView>(R.id.rv_sku).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_sku).adapter = adapter

        // The activity handles these clicks in onClick, which branches on the view id.
        findViewById<TextView>(R.id.button_left).setOnClickListener(this)
        findViewById<TextView>(R.id.button_right).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_logistic_info).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The left button acts only while the loaded status is 1, and then cancels the order
            // by its id.
            R.id.button_left -> {
                if (bean.rows.status == 1) {
                    orderCancel(bean.rows.id.toString())
                }
            }
            R.id.button_right -> {
                // The action depends on the status from the last successful load. Statuses 1, 30,
                // 50, 79 and 99 have empty branches, so the right button does nothing for them.
                when (bean.rows.status) {
                    1 -> {
                    }
                    10 -> {
                        when (classIntent) {
                            "order" -> {
                                // On the "order" path a null or blank waybill number shows the
                                // same toast and posts nothing.
                                if (findViewById<AppCompatEditText>(R.id.ship_no).text != null) {
                                    if (!StringUtils.isSpace(
                                            findViewById<AppCompatEditText>(R.id.ship_no).text.toString()
                                        )
                                    ) {
                                        send(
                                            bean.rows.id,
                                            bean.rows.orderNo,
                                            findViewById<AppCompatEditText>(R.id.ship_no).text.toString()
                                        )
                                    } else {
                                        ToastUtils.showShort("请输入物流单号")
                                    }
                                } else {
                                    ToastUtils.showShort("请输入物流单号")
                                }
                            }
                            "scan" -> {
                                // On the "scan" path the text goes to send without a check here;
                                // send's own blank check shows the toast instead.
                                send(
                                    bean.rows.id,
                                    bean.rows.orderNo,
                                    findViewById<AppCompatEditText>(R.id.ship_no).text.toString()
                                )
                            }
                        }
                    }
                    15 -> {
                        // Status 15 confirms with the pickup code stored in the loaded order, not
                        // with any typed code.
                        getOrder(bean.rows.orderNo, bean.rows.pickupCode)
                    }
                    // Status 23 follows the same path as status 10: a blank-checked waybill number
                    // on "order", and a direct send on "scan".
                    23 -> {
                        when (classIntent) {
                            "order" -> {
                                if (findViewById<AppCompatEditText>(R.id.ship_no).text != null) {
                                    if (!StringUtils.isSpace(
                                            findViewById<AppCompatEditText>(R.id.ship_no).text.toString()
                                        )
                                    ) {
                                        send(
                                            bean.rows.id,
                                            bean.rows.orderNo,
                                            findViewById<AppCompatEditText>(R.id.ship_no).text.toString()
                                        )
                                    } else {
                                        ToastUtils.showShort("请输入物流单号")
                                    }
                                } else {
                                    ToastUtils.showShort("请输入物流单号")
                                }
                            }
                            "scan" -> {
                                send(
                                    bean.rows.id,
                                    bean.rows.orderNo,
                                    findViewById<AppCompatEditText>(R.id.ship_no).text.toString()
                                )
                            }
                        }
                    }
                    30 -> {
                    }
                    35 -> {
                        when (classIntent) {
                            "order" -> {
                                // Status 35 on the "order" path confirms with the code typed into
                                // get_order_no, after a null and blank check.
                                if (findViewById<AppCompatEditText>(R.id.get_order_no).text != null) {
                                    if (!StringUtils.isSpace(
                                            findViewById<AppCompatEditText>(R.id.get_order_no).text.toString()
                                        )
                                    ) {
                                        getOrder(
                                            bean.rows.orderNo,
                                            findViewById<AppCompatEditText>(R.id.get_order_no).text.toString()
                                        )
                                    } else {
                                        ToastUtils.showShort("请输入提货码")
                                    }
                                } else {
                                    ToastUtils.showShort("请输入提货码")
                                }
                                apiSku()
                            }
                            "scan" -> {
                                // On the "scan" path the pickup code comes from the loaded order.
                                getOrder(bean.rows.orderNo, bean.rows.pickupCode)
                                apiSkuCode()
                            }
                        }
                    }
                    50 -> {
                    }
                    79 -> {
                    }
                    99 -> {
                    }
                }
            }
        }
    }

    /**
     * Shows progress, then fetches the detail by the "id" extra. The callback parses the body and,
     * on status 200, replaces bean and redraws.
     */
    private fun apiSku() {
        proShow()
        Logger.d("id---detail------" + intent.getStringExtra("id") as String)
        ApiStore.create().orderSkuDetail(intent.getStringExtra("id") as String)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    // Retrofit's body() is null for unsuccessful HTTP responses, so such a reply
                    // only dismisses progress. string() consumes the body, so it is read exactly
                    // once here.
                    val data = response.body()?.string()
                    Logger.d("order-success:$data")
                    if (data != null) {
                        try {
                            // The app-level "status" inside the JSON, not the HTTP code, picks the
                            // branch. Values other than 200, 201 and 403 are ignored.
                            val status = JSONObject(data).getInt("status")
                            when (status) {
                                200 -> {
                                    // Gson maps the whole payload, and initLayout redraws from it.
                                    bean = Gson().fromJson(data, OrderSkuDetailBean::class.java)
                                    initLayout(bean)
                                }
                                201 -> {
                                    // For status 201 the same body is parsed again as ErrorInfo so
                                    // that its message can be shown.
                                    val errorInfo: ErrorInfo =
                                        Gson().fromJson(data, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    // Opens LoginAct with a "status" extra of 403. This screen is
                                    // not finished.
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            // A malformed body or a missing "status" field lands here and is only
                            // printed; bean and the layout are left unchanged.
                            e.printStackTrace()
                        }
                    }

                }

                // A transport failure shows the throwable's message.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("OrderDetailActfail :" + t.message)
                    ToastUtils.showShort(t.message)
                }
            })
    }

    /**
     * Works like apiSku, but queries pickupDetails with the "pickupCode" extra. The 200/201/403
     * handling is the same and also ends in initLayout.
     */
    private fun apiSkuCode() {
        proShow()
        ApiStore.create().pickupDetails(intent.getStringExtra("pickupCode") as String)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    val data = response.body()?.string()
                    Logger.d("order-success:$data")
                    if (data != null) {
                        try {
                            val status = JSONObject(data).getInt("status")
                            when (status) {
                                200 -> {
                                    bean = Gson().fromJson(data, OrderSkuDetailBean::class.java)
                                    initLayout(bean)
                                }
                                201 -> {
                                    val errorInfo: ErrorInfo =
                                        Gson().fromJson(data, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("OrderDetailActfail :" + t.message)
                    ToastUtils.showShort(t.message)
                }
            })
    }

    /**
     * Titles the toolbar with the order number, sets the status image and sections, then fills the
     * type, detail rows, amounts and recipient.
     */
    @SuppressLint("SetTextI18n")
    private fun initLayout(bean: OrderSkuDetailBean) {
        setKtToolbar(bean.rows.orderNo)
        // Each branch changes only the views it names. A view another load has shown stays visible
        // unless the new status sets it again.
        when (bean.rows.status) {
            //待付款
            1 -> {
                (findViewById<AppCompatImageView>(R.id.aciv_status)).setImageResource(R.mipmap.order_unpay)
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.GONE
                findViewById<TextView>(R.id.button_left).visibility = View.GONE
                findViewById<TextView>(R.id.button_right).visibility = View.GONE
            }
            // Status 7 shows the same dispatch section, waybill input and right button as status
            // 10, but with its own image, and leaves the button text unchanged.
            7 -> {
                (findViewById<AppCompatImageView>(R.id.aciv_status)).setImageResource(R.mipmap.order_ungroup)
                findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_left).visibility = View.GONE
                findViewById<TextView>(R.id.button_right).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_logistic_input).visibility = View.VISIBLE
                // The scroll view's current params are copied so that only the margins change. The
                // bottom margin keeps content above the button bar, and the top margin equals the
                // toolbar's height when the response arrives. For example, at a density of 3.0,
                // dp2px(49F) gives 147 px.
                val params1 =
                    RelativeLayout.LayoutParams(findViewById<NestedScrollView>(R.id.nsc_content).layoutParams)
                params1.bottomMargin = ConvertUtils.dp2px(49F)
                params1.topMargin = findViewById<Toolbar>(R.id.kt_toolbar).height
                findViewById<NestedScrollView>(R.id.nsc_content).layoutParams = params1
            }
            //待发货
            10 -> {
                (findViewById<AppCompatImageView>(R.id.aciv_status)).setImageResource(R.mipmap.order_unsend)
                findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_left).visibility = View.GONE
                findViewById<TextView>(R.id.button_right).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_logistic_input).visibility = View.VISIBLE
                val params1 =
                    RelativeLayout.LayoutParams(findViewById<NestedScrollView>(R.id.nsc_content).layoutParams)
                params1.bottomMargin = ConvertUtils.dp2px(49F)
                params1.topMargin = findViewById<Toolbar>(R.id.kt_toolbar).height
                findViewById<NestedScrollView>(R.id.nsc_content).layoutParams = params1
                // Status 10 also shows the ship confirmation text, which onClick's status 10
                // branch handles.
                findViewById<TextView>(R.id.button_right).text = "确认发货"
            }
            //待使用
            15 -> {
                (findViewById<AppCompatImageView>(R.id.aciv_status)).setImageResource(R.mipmap.order_unuse)
                // Status 15 shows the write-off area and a right button labelled for confirming
                // use.
                findViewById<RelativeLayout>(R.id.rl_write_off).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).text = "确认使用"
            }
            //待发货
            23 -> {
                (findViewById<AppCompatImageView>(R.id.aciv_status)).setImageResource(R.mipmap.order_unsend)
                // Status 23 shows the dispatch section and waybill input like status 10, but does
                // not change the scroll view margins.
                findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_left).visibility = View.GONE
                findViewById<TextView>(R.id.button_right).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_logistic_input).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).text = "确认发货"
            }
            //待收货
            30 -> {
                (findViewById<AppCompatImageView>(R.id.aciv_status)).setImageResource(R.mipmap.order_unreceive)
                // Status 30 hides the buttons and the waybill input and shows the logistics info
                // row instead.
                findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_logistic_input).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_logistic_info).visibility = View.VISIBLE
            }
            //待提货
            35 -> {
                (findViewById<AppCompatImageView>(R.id.aciv_status)).setImageResource(R.mipmap.order_unget)
                // Status 35 shows the pickup area with the code input that onClick reads on the
                // "order" path.
                findViewById<RelativeLayout>(R.id.rl_get).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).visibility = View.VISIBLE
                findViewById<TextView>(R.id.button_right).text = "确认提货"
            }
            //完成
            50 -> {
                (findViewById<AppCompatImageView>(R.id.aciv_status)).setImageResource(R.mipmap.order_finish)
                // Status 50 shows dispatch and logistics info and hides the buttons.
                findViewById<LinearLayout>(R.id.ll_dispatch).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_logistic_input).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_logistic_info).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button).visibility = View.GONE
            }
            // 逾期未使用
            79 -> {
                (findViewById<AppCompatImageView>(R.id.aciv_status)).setImageResource(R.mipmap.order_overdue)
            }
            // Statuses 79 and 99 change only the status image.
            99 -> {
                (findViewById<AppCompatImageView>(R.id.aciv_status)).setImageResource(R.mipmap.order_overdue)
            }
        }

        //线上订单：ALLIANCE
        //拼团订单：SPELL_GROUP
        //门店订单：MINIAPP
        //秒杀订单：SECKILL
        //分销订单：DIS
        var orderType = "线上订单"
        // The label starts as the online-order label. EXPERIENCE is grouped with MINIAPP and
        // BARGAIN with ALLIANCE, and any other recordType keeps the starting label.
        when (bean.rows.recordType) {
            "MINIAPP", "EXPERIENCE" -> orderType = "门店订单"
            "SPELL_GROUP" -> orderType = "拼团订单"
            "ALLIANCE", "BARGAIN" -> orderType = "线上订单"
            "SECKILL" -> orderType = "秒杀订单"
            "DIS" -> orderType = "分销订单"
        }
        findViewById<TextView>(R.id.order_type).text = "订单类型：$orderType"

        adapter.setNewData(bean.rows.details)
        // The count is the number of detail rows, not summed quantities. For example, two rows of
        // quantity 3 each show 共2件.
        findViewById<TextView>(R.id.sku_count).text = "共${bean.rows.details.size}件"
        findViewById<TextView>(R.id.total_amount).text = "¥${bean.rows.amount}"

        // The same amount is shown in both the sku total and the order summary.
        findViewById<TextView>(R.id.order_amount).text = "¥${bean.rows.amount}"
        findViewById<TextView>(R.id.order_coupon).text = "优惠：¥${bean.rows.discountPrice}"
        findViewById<TextView>(R.id.order_time).text = "下单时间：${bean.rows.orderTime}"

        findViewById<TextView>(R.id.name).text = "姓名：${bean.rows.name}"
        findViewById<TextView>(R.id.phone).text = "手机号码：${bean.rows.mobile}"
        // The address parts are joined with no separators.
        findViewById<TextView>(R.id.address).text =
            "地址：${bean.rows.province}${bean.rows.city}${bean.rows.county}${bean.rows.address}"
    }

    /**
     * Needs a non-blank waybill number, else it toasts and posts nothing. It fills the shared
     * `way`, wraps it in orderSendBean, and posts it.
     */
    private fun send(orderId: String, orderNo: String, recordNo: String) {
        if (StringUtils.isSpace(recordNo)) {
            ToastUtils.showShort("请输入物流单号")
            return
        }
        way.orderNo = orderNo
        way.orderId = orderId
        // Each post carries waybillType 0 together with the order id and number from the loaded
        // bean.
        way.waybillType = 0
        way.recordNo = recordNo
        // Clearing first keeps repeated attempts from piling up copies of the same waybill.
        wayList.clear()
        wayList.add(way)
        orderSendBean.waybillList = wayList
        Logger.d("orderSendBean========" + Gson().toJson(orderSendBean))
        // The right button stays disabled until either callback runs, so one tap sends one
        // request.
        findViewById<TextView>(R.id.button_right).isEnabled = false
        ApiStore.create().orderSendSku(orderSendBean).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                findViewById<TextView>(R.id.button_right).isEnabled = true
                proDismiss()
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        val status = JSONObject(data).getInt("status")
                        when (status) {
                            // After a successful send, the detail is reloaded through the same
                            // source as at start, so the layout follows the new status.
                            200 -> {
                                ToastUtils.showShort("发货成功")
                                when (classIntent) {
                                    "order" -> apiSku()
                                    "scan" -> apiSkuCode()
                                }
                            }
                            201 -> {
                                val errorInfo: ErrorInfo = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

            // A transport failure re-enables the button and logs the error without a toast.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                findViewById<TextView>(R.id.button_right).isEnabled = true
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })
    }

    /**
     * Confirms pickup of the order numbered orderNo with the pickup code, which the server checks.
     */
    private fun getOrder(orderNo: String, pickupCode: String) {
        // Disables the right button until the workOff call answers, the same way send does.
        findViewById<TextView>(R.id.button_right).isEnabled = false
        val map = HashMap<String, String>()
        // The store id comes from the stored int under "storeId" and is sent as text alongside the
        // pickup code.
        map["storeId"] = SPStaticUtils.getInt("storeId").toString()
        map["pickupCode"] = pickupCode
        // workOff takes the order number and the map of store id and pickup code.
        ApiStore.create().workOff(orderNo, map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                findViewById<TextView>(R.id.button_right).isEnabled = true
                proDismiss()
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        val status = JSONObject(data).getInt("status")
                        when (status) {
                            // Success only shows a toast; this method does not reload the detail.
                            200 -> {
                                ToastUtils.showShort("提货成功")
                            }
                            201 -> {
                                val errorInfo: ErrorInfo = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                findViewById<TextView>(R.id.button_right).isEnabled = true
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })
    }

    /**
     * Fetches the carrier list once per screen. On status 200 it fills logList and sets the
     * default carrier code on `way`.
     */
    private fun logisticsCorp() {
        ApiStore.create().logisticsCorp().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                proDismiss()
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        val status = JSONObject(data).getInt("status")
                        when (status) {
                            200 -> {
                                logisticsCorpBean = Gson().fromJson(data, LogisticsCorp::class.java)
                                // Loops over names.size and reads values[i]. values must hold at
                                // least as many entries as names, or the resulting exception is
                                // caught below and the list stays partly filled.
                                repeat(logisticsCorpBean.rows.names.size) { i ->
                                    logList.add(logisticsCorpBean.rows.values[i] as String)
                                }
                                // Defaults the code to the first carrier, so send has one even if
                                // the picker is never opened. An empty names list throws here, the
                                // catch swallows it, and no default is set.
                                way.logisticsCorpCode = logisticsCorpBean.rows.names[0] as String
                            }
                            201 -> {
                                val errorInfo: ErrorInfo = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })
    }

    /**
     * Disables the left button, then posts the cancel. The button is enabled again when either
     * callback runs.
     */
    private fun orderCancel(id: String) {
        findViewById<TextView>(R.id.button_left).isEnabled = false
        ApiStore.create().orderCancel(id).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                findViewById<TextView>(R.id.button_left).isEnabled = true
                proDismiss()
                val data = response.body()?.string()
                Logger.d("success:$data")
                if (data != null) {
                    try {
                        val status = JSONObject(data).getInt("status")
                        when (status) {
                            // Success only shows a toast; bean and the layout stay as last loaded.
                            200 -> {
                                ToastUtils.showShort("订单取消成功")
                            }
                            201 -> {
                                val errorInfo: ErrorInfo = Gson().fromJson(data, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

            // A transport failure re-enables the button and logs the error without a toast.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                findViewById<TextView>(R.id.button_left).isEnabled = true
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })
    }
}
