/*
 * Screen shown while an account awaits system audit, where the user picks a paid package and pays
 * for it. onCreate registers on the EventBus and loads the package list into a RecyclerView with
 * AuditingAdpt. Choosing a package arrives as a "structure"-tagged event that fills the shared
 * order field. The confirm button posts that order and, on success, sends the returned payment
 * data as a PayReq through App.iwxapi. Every onResume polls indate(), and once the account is no
 * longer limited the flow moves on to AuditSuccessAct and this screen closes.
 */
package ink.aizs.apps.zsy.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelpay.PayReq
import ink.aizs.apps.zsy.App
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.OrderRequest
import ink.aizs.apps.zsy.data.bean.PayResBean
import ink.aizs.apps.zsy.data.bean.drainage.pay.PayBean
import ink.aizs.apps.zsy.data.bean.other.ConfJson
import ink.aizs.apps.zsy.data.bean.other.InDateBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

/**
 * 系统审核界面
 */
class AuditingAct : BaseActivity(), View.OnClickListener {

    /**
     * Shared between selectEvent, which writes it, and order(), which sends it. A confirm tap
     * sends whatever the last event left here, and before any event the object is as
     * OrderRequest() built it.
     */
    val order = OrderRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole life of the activity and unregistered in onDestroy, so the bus
        // stops holding this finished activity and delivering events to it.
        EventBus.getDefault().register(this)
        setContentView(R.layout.auditing_act)
        setKtToolbar("系统审核", true)
        findViewById<TextView>(R.id.confirm_pay).setOnClickListener(this)
        packagePay()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.confirm_pay -> {
                order()
            }
        }
    }

    private fun packagePay() {
        // The same product id is reused as items.productId in selectEvent, so the listed packages
        // and the order refer to one product.
        ApiStore.create().packageAppPay("2c912732685f9a3901687397d4ea0024", "0")
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("failure-t: ${t.message}")
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        try {
                            // A null body throws here and lands in the catch below, leaving the
                            // list empty.
                            val str = response.body()!!.string()
                            Logger.d("response: $str")
                            val obj = JSONObject(str)
                            when (obj.getInt("status")) {
                                200 -> {
                                    val payBean = Gson().fromJson(str, PayBean::class.java)
                                    val rvPackage = findViewById<RecyclerView>(R.id.rv_package)
                                    // The layout manager and a fresh adapter are attached only on
                                    // a 200, so a 201 or a failure leaves the RecyclerView without
                                    // content.
                                    rvPackage.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
                                    val adpt = AuditingAdpt()
                                    findViewById<RecyclerView>(R.id.rv_package).adapter = adpt
                                    adpt.setNewData(payBean.rows)
                                }
                                201 -> {
                                    val result = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(result.errorMessage)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                })
    }

    /**
     * Only posts tagged "structure" that carry a PriceStructureBean reach this method; each call
     * rebuilds the order from scratch.
     */
    @Subscriber(tag = "structure")
    fun selectEvent(structure: ConfJson.PriceStructureBean) {

        val items = OrderRequest.ItemsBean()
        items.productId = "2c912732685f9a3901687397d4ea0024"
        items.subProductId = structure.productId
        items.totalPrice = structure.totalPrice.toDouble()
        items.validTime = structure.validTime.toInt()
        // The order always carries exactly one item: the package that was chosen last.
        val list = ArrayList<OrderRequest.ItemsBean>()
        list.add(items)

        // Customer and owner ids come from values stored under the preference keys "id" and
        // "ownerid".
        order.customerId = SPStaticUtils.getInt("id")
        order.items = list
        order.ownerId = SPStaticUtils.getString("ownerid")
        order.payType = "APP"
        order.subAppid = "YOUR_WECHAT_SUB_APPID"
        order.tradePrice = structure.tradePrice.toDouble()
        order.type = "prod_pur"

        Logger.d("event-订单提交的数据：" + Gson().toJson(order))
    }

    private fun order() {
        Logger.d("api-订单提交的数据：" + Gson().toJson(order))
        ApiStore.create().order(order).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("order-failure-t: ${t.message}")
                // Only a failure whose message is exactly "timeout" shows a toast; every other
                // failure is only logged.
                if (t.message.equals("timeout")) {
                    ToastUtils.showShort("请求超时")
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    val str = response.body()!!.string()
                    Logger.d("order-response: $str")
                    val obj = JSONObject(str)
                when (obj.getInt("status")) {
                    200 -> {
                        Logger.d("rows======" + Gson().toJson(obj.getString("rows")))
                        // The rows field is pulled out as a string and parsed again into
                        // PayResBean. Each payData field is copied one for one into the PayReq,
                        // with packageX going to packageValue.
                        val payRes = Gson().fromJson(obj.getString("rows"), PayResBean::class.java)
                        val req = PayReq()
                        req.appId = payRes.payData.appId
                        req.partnerId = payRes.payData.partnerid
                        req.prepayId = payRes.payData.appPrepayid
                        req.packageValue = payRes.payData.packageX
                        req.nonceStr = payRes.payData.nonceStr
                        req.timeStamp = payRes.payData.timeStamp
                        req.sign = payRes.payData.sign
                        // This screen gets no payment result here; the audit state is checked
                        // again by indate() on the next onResume.
                        App.iwxapi.sendReq(req)
                    }
                    201 -> {
                        val result = Gson().fromJson(str, ErrorInfo::class.java)
                        ToastUtils.showShort(result.errorMessage)
                    }
                }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the screen comes back to the foreground, including after returning from
        // the payment app, so a completed audit is noticed without user action.
        indate()
    }

    private fun indate() {
        ApiStore.create().indate().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The progress dialog is dismissed on any reply, before the body is checked, even
                // when the body is null.
                proDismiss()
                val str = response.body()?.string()
                Logger.d("splash-indate-response: $str")
                if (str != null) {
                    try {
                        val obj = JSONObject(str)
                        when (obj.getInt("status")) {
                            200 -> {
                                val inDateBean = Gson().fromJson(str, InDateBean::class.java)
                                // A false isAccLimited means the audit passed. This screen is
                                // finished when AuditSuccessAct opens.
                                if (!inDateBean.rows.isAccLimited) {
                                    startActivity(Intent(getActivity(), AuditSuccessAct::class.java))
                                    getActivity().finish()
                                }
                            }
                            201 -> {
                                val error = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403 -> {
                                // Unlike AboutAct, no "status" extra is passed, and this screen is
                                // finished so back does not return to it.
                                startActivity(Intent(getActivity(), LoginAct::class.java))
                                getActivity().finish()
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are only printed, and the screen stays as it was until the
                        // next onResume polls again.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

}
