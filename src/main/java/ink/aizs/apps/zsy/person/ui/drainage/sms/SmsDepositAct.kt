/*
 * Lists SMS recharge packages and submits a purchase order for the one the user picks. On creation
 * the package list is requested; each returned row's confJson is parsed into an SmsItemBean,
 * collected in beans and shown through the adapter. Tapping a row highlights it and rebuilds the
 * shared order from that package's prices. The deposit button sends that order, and a status-200
 * reply is turned into a PayReq handed to App.iwxapi.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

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
import ink.aizs.apps.zsy.person.data.bean.PayResBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsDepositBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsItemBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import com.google.gson.JsonParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SmsDepositAct : BaseActivity(), View.OnClickListener {
    val adapter = SmsDepositAdpt()

    /**
     * Assigned only in the status-200 branch of apiRequest, so reading it before a successful load
     * throws UninitializedPropertyAccessException.
     */
    lateinit var smsBean: SmsBean

    // 用于订单提交的订单体
    var order = SmsDepositBean()

    /**
     * This same list is passed to setNewData, so the click position indexes beans directly to get
     * the tapped package.
     */
    val beans = ArrayList<SmsItemBean>()


    companion object {
        const val TAG = "SmsDepositAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_sms_deposit_act)
        setKtToolbar("短信充值")

        initRecycle()

        findViewById<TextView>(R.id.deposit).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.deposit -> {

                Logger.d("order===" + Gson().toJson(order))
                // totalPrice is only assigned in the item click listener, so a total of exactly
                // 0.0 blocks submission with a prompt to choose a package.
                if (order.totalPrice == 0.0) {
                    ToastUtils.showShort("请选择充值套餐")
                } else {
                    order()
                }


            }
        }
    }

    private fun initRecycle() {

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        apiRequest()
    }


    private fun apiRequest() {
        // Dismissed in both onResponse and onFailure, so the indicator closes whichever way the
        // call ends.
        proShow()
        ApiStore.create().packagePay("PUR_SMS_PACKAGE", "2c912732685f9a3901687397d4ea0011").enqueue(object : Callback<ResponseBody> {


            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // string() reads the body once; when body() is null, as Retrofit gives for non-2xx
                // HTTP codes, result is null and run skips all handling.
                val result = response.body()?.string()
                Logger.d("success:$result")
                try {
                    result?.run {
                        val jsonObject = JSONObject(result)
                        // The status comes from the JSON body, not the HTTP code; a missing key
                        // throws JSONException, which the catch below absorbs.
                        val code = jsonObject.getInt("status")
                        when (code) {
                            200 -> {
                                smsBean = Gson().fromJson(result, SmsBean::class.java)
                                // 数据中的 confJson 为自定义数据，注意使用匹配的bean类承接数据
                                for (i in 0 until smsBean.rows.size) {
                                    val jsonParser = JsonParser()
                                    val result1 = jsonParser.parse(smsBean.rows[i].confJson)
                                    val jsonObject = result1.asJsonObject

                                    val value = Gson().fromJson(jsonObject, SmsItemBean::class.java)
                                    beans.add(value)

                                }
                                Logger.d("beans=====" + Gson().toJson(beans))
                                adapter.setNewData(beans)
                                // Installed only after a successful load, so each tap refers to a
                                // row that exists in beans.
                                adapter.setOnItemClickListener { _, _, position ->
                                    adapter.index = position
                                    // Rebinds every row so the previously highlighted one returns
                                    // to the unselected background.
                                    adapter.notifyDataSetChanged()

                                    // 每次选择之后
                                    var smsDepositForSms = SmsDepositBean.ItemsBean()
                                    smsDepositForSms.productId = "2c912732685f9a3901687397d4ea0011"
                                    smsDepositForSms.totalPrice = beans[position].totalPrice
                                    smsDepositForSms.count = beans[position].smsCount

                                    val items = ArrayList<SmsDepositBean.ItemsBean>()
                                    items.add(smsDepositForSms)

                                    // customerId and ownerId are read from shared preferences at
                                    // each tap rather than once, so they reflect the stored values
                                    // at selection time.
                                    order.customerId =
                                            SPStaticUtils.getInt("id")

                                    order.items = items

                                    order.ownerId =
                                            SPStaticUtils.getString("ownerid")

                                    order.payType = "APP"
                                    order.subAppid = "YOUR_WECHAT_APP_ID"
                                    order.tradePrice = beans[position].tradePrice
                                    order.totalPrice = beans[position].totalPrice
                                    order.type = "sms_pur"

                                }

                            }
                            // A 201 body carries an error message, mapped through ErrorInfo and
                            // shown as a toast.
                            201 -> {
                                val error = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            // The login screen is opened with status 403 as an extra; this
                            // activity stays on the back stack.
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })
    }

    /**
     * Runs without a progress indicator; it is only reached from onClick once totalPrice is
     * non-zero.
     */
    private fun order() {
        Logger.d("api-支付提交的数据：" + Gson().toJson(order))
        ApiStore.create().smsDeposit(order)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {

                        // A null body ends handling with no message to the user.
                        val result = response.body()?.string() ?: return
                        Logger.d("order-response: $result")
                        try {
                        val jsonObject = JSONObject(result)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                Logger.d("rows======" + Gson().toJson(jsonObject.getString("rows")))

                                // rows holds the payment data; getString yields its JSON text,
                                // which Gson then maps into PayResBean.
                                val payResBean = Gson().fromJson(jsonObject.getString("rows"), PayResBean::class.java)
                                // Each PayReq field is copied from payData; packageX supplies
                                // packageValue.
                                val req = PayReq()
                                req.appId = payResBean.payData.appId
                                req.partnerId = payResBean.payData.partnerid
                                req.prepayId = payResBean.payData.appPrepayid
                                req.packageValue = payResBean.payData.packageX
                                req.nonceStr = payResBean.payData.nonceStr
                                req.timeStamp = payResBean.payData.timeStamp
                                req.sign = payResBean.payData.sign

                                // This method does nothing further after handing the request to
                                // App.iwxapi.
                                App.iwxapi.sendReq(req)
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("order-failure-t: " + t.message)
                        // Only a message exactly equal to "timeout" shows a toast; every other
                        // failure is logged only. Kotlin's nullable equals returns false for a
                        // null message.
                        if (t.message.equals("timeout")) {
                            ToastUtils.showShort("请求超时")
                        }
                    }

                })
    }
}
