/*
 * Shows purchasable packages on a review screen and starts a WeChat app payment for the one the
 * user picks. On create it registers with EventBus and loads the package list into rv_package
 * through AuditingAdpt. That adapter posts the chosen price entry under the tag "structure", and
 * selectEvent copies it into the shared order field. Tapping confirm_pay sends that order and
 * hands the returned pay data to App.iwxapi. Each onResume queries indate and moves on to
 * AuditSuccessAct once the account is no longer limited, or to LoginAct on status 403.
 */
package ink.aizs.apps.zsy.person.ui.my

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

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.App
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.OrderRequest
import ink.aizs.apps.zsy.person.data.bean.PayResBean
import ink.aizs.apps.zsy.person.data.bean.drainage.pay.PayBean
import ink.aizs.apps.zsy.person.data.bean.other.InDateBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuditingAct : BaseActivity(), View.OnClickListener {

    /**
     * Only selectEvent fills this and only order() reads it; it is one reused object, so each new
     * selection overwrites the previous fields instead of adding to them.
     */
    val order = OrderRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering before packagePay runs lets the default entry posted while rows bind reach
        // selectEvent; onDestroy unregisters to match.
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
        if (v.id == R.id.confirm_pay)
            order()
    }

    private fun packagePay() {
        ApiStore.create().packageAppPay("2c912732685f9a3901687397d4ea0011", "0").enqueue(
            object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("failure-t: " + t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Retrofit gives a null body for non-2xx responses, so those end the callback
                    // silently, as does an empty response.
                    val res = response.body()?.string() ?: return
                    Logger.d("response: $res")

                    try {
                        // Only statuses 200 and 201 are handled; any other status, or a JSON error
                        // caught below, leaves the package list empty.
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(res, PayBean::class.java)
                                findViewById<RecyclerView>(R.id.rv_package).apply {
                                    layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                                }.also { rv ->
                                    AuditingAdpt().let { adpt ->
                                        findViewById<RecyclerView>(R.id.rv_package).setAdapter(adpt)
                                        adpt.setNewData(bean.rows)
                                    }
                                }
                            }
                            201 -> {
                                val info = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    @Subscriber(tag = "structure")
    fun selectEvent(structure: PayBean.RowsBean.PriceStructureBean) {
        // Builds a single line item whose sub-product, price and valid time come from the tapped
        // entry, converted to the Double and Int the request uses.
        val i = OrderRequest.ItemsBean().apply {
            productId = "2c912732685f9a3901687397d4ea0011"
            subProductId = structure.productId
            totalPrice = structure.totalPrice.toDouble()
            validTime = structure.validTime.toInt()
        }

        // The list is rebuilt on every event, so the order always carries exactly one item.
        val items = ArrayList<OrderRequest.ItemsBean>().apply { add(i) }

        order.run {
            // Customer and owner ids are read from SPStaticUtils under the keys "id" and
            // "ownerid".
            customerId = SPStaticUtils.getInt("id")
            this.items = items
            ownerId = SPStaticUtils.getString("ownerid")
            payType = "APP"
            subAppid = "WECHAT_APP_ID_PLACEHOLDER"
            // tradePrice comes from the entry separately from the item's totalPrice, so the two
            // values can differ.
            tradePrice = structure.tradePrice.toDouble()
            type = "prod_pur"
        }
        Logger.d("event-订单提交的数据：${Gson().toJson(order)}")
    }

    private fun order() {
        Logger.d("api-订单提交的数据：${Gson().toJson(order)}")
        ApiStore.create().order(order).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("order-failure-t: " + t.message)
                // Only a failure whose message is exactly "timeout" shows a toast; every other
                // failure is only logged.
                if (t.message == "timeout") {
                    ToastUtils.showShort("请求超时")
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val res = response.body()?.string() ?: return
                Logger.d("order-response: $res")

                try {
                JSONObject(res).apply {
                    when (getInt("status")) {
                        200 -> {
                            Logger.d("rows======" + Gson().toJson(getString("rows")))

                            // On success, "rows" is read as a JSON string and parsed again into
                            // PayResBean; its payData fields map one to one onto the WeChat
                            // PayReq.
                            val bean = Gson().fromJson(getString("rows"), PayResBean::class.java)
                            PayReq().let { req ->
                                req.appId = bean.payData.appId
                                req.partnerId = bean.payData.partnerid
                                req.prepayId = bean.payData.appPrepayid
                                req.packageValue = bean.payData.packageX
                                req.nonceStr = bean.payData.nonceStr
                                req.timeStamp = bean.payData.timeStamp
                                req.sign = bean.payData.sign
                                // sendReq hands the request to the WeChat app; this callback does
                                // not handle the payment result.
                                App.iwxapi.sendReq(req)
                            }
                        }
                        201 -> {
                            val info = Gson().fromJson(res, ErrorInfo::class.java)
                            ToastUtils.showShort(info.errorMessage)
                        }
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
        // Because the check runs on every resume, coming back from WeChat or the background
        // re-tests whether the account is still limited.
        indate()
    }

    private fun indate() {
        ApiStore.create().indate().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // The progress indicator is dismissed before the body is checked, so it closes
                // even when the body is null.
                proDismiss()
                val res = response.body()?.string()
                Logger.d("splash-indate-response: $res")

                if (res == null) return

                try {
                    when (JSONObject(res).getInt("status")) {
                        200 -> {
                            val bean = Gson().fromJson(res, InDateBean::class.java)
                            // A false isAccLimited counts as passing review, so AuditSuccessAct
                            // opens and this screen finishes; while the account is still limited,
                            // the user stays here.
                            val isAccLimited = bean.rows.isAccLimited
                            //状态
                            if (!isAccLimited) {
                                startActivity(Intent(activity, AuditSuccessAct::class.java))
                                activity.finish()
                            }
                        }
                        201 -> {
                            val info = Gson().fromJson(res, ErrorInfo::class.java)
                            ToastUtils.showShort(info.errorMessage)
                        }
                        // Status 403 sends the user to LoginAct and closes this screen.
                        403 -> {
                            startActivity(Intent(activity, LoginAct::class.java))
                            activity.finish()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            }
        })
    }
}
