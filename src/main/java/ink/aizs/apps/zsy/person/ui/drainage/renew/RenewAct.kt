/*
 * Shows a screen for buying an opening or renewal package: it loads the shop's logo and name and
 * fetches package prices. The first price entry fills a shared OrderRequest, and each package
 * click refills it. The "class" intent extra sets the toolbar title, the type sent with the price
 * request, and what happens after payment. The payment button submits the order only once
 * priceReady is set, then turns the server's payData into a PayReq and passes it to App.iwxapi.
 * Payment completion arrives as an EventBus event tagged "wx_pay", so the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package ink.aizs.apps.zsy.person.ui.drainage.renew

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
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
import ink.aizs.apps.zsy.person.data.bean.my.ShopBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.AuditSuccessAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.ui.other.SplashAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import kotlinx.android.synthetic.main.renew_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener so that button_mid can route its clicks to onClick.
 */
class RenewAct : BaseActivity(), View.OnClickListener {

    /**
     * Filled in by packagePay() and by each package click. Until prices load, order() sends nothing.
     */
    var order = OrderRequest()
    /**
     * Set to true only in the 200 branch of packagePay(). While it is false, order() returns at
     * once, so a failed or non-200 price request leaves the payment button with no effect.
     */
    private var priceReady = false
    /**
     * Passed as the second argument of packageAppPay: "1" for "renew" and "0" for "open". Any
     * other or missing "class" extra keeps the starting value, "0".
     */
    var type = "0"

    companion object {
        const val TAG = "RenewAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.renew_act)
        EventBus.getDefault().register(this)
        // With no "class" extra, neither branch matches and no toolbar title is set here.
        val classes = intent.getStringExtra("class")
        when (classes) {
            "renew" -> setKtToolbar("续费")
            "open" -> setKtToolbar("开通")
        }

        // Removes a SplashAct still left in the back stack, so that leaving this screen does not
        // return to it.
        if (ActivityUtils.isActivityExistsInStack(SplashAct::class.java)) {
            ActivityUtils.finishActivity(SplashAct::class.java)
        }

        button_mid.setOnClickListener(this)
        button_mid.visibility = View.VISIBLE
        button_mid.text = "确认支付"

        // Both requests run in parallel. Only packagePay() calls proShow(), but both dismiss the
        // progress indicator, so whichever finishes first hides it.
        nows()
        packagePay()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_mid -> order()
        }
    }

    /**
     * Loads the shop info into avatar and shop_name. A 403 opens LoginAct with status 403 without
     * finishing this screen, and a 201 shows the server's errorMessage. A null body, any other
     * status or a parse error leaves the header unchanged.
     */
    private fun nows () {
        ApiStore.create().nows().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val bodys = response.body()?.string()
                Logger.d("店铺信息success:$bodys")
                if (bodys != null) {
                    try {
                        // getInt throws if "status" is missing or not numeric; the catch below
                        // swallows that and the header stays empty.
                        when (JSONObject(bodys).getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson<ShopBean>(bodys, ShopBean::class.java)

                                // The same background colour is used while loading, on error and
                                // for a null logo URL, and the image is rounded by
                                // GlideRoundTransform.
                                val options = RequestOptions().placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(getActivity()))

                                Glide.with(getActivity()).load(bean.rows.logo).apply(options).into(avatar)
                                shop_name.text = bean.rows.name
                            }
                            403 -> {
                                val intents = Intent(getActivity(), LoginAct::class.java)
                                intents.putExtra("status", 403)
                                startActivity(intents)
                            }
                            201 -> {
                                val bean = Gson().fromJson<ErrorInfo>(bodys, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun packagePay() {
        // type is derived again here from the same extra that onCreate read for the title.
        val classes = intent.getStringExtra("class")
        when (classes) {
            "renew" -> type = "1"
            "open" -> type = "0"
        }
        proShow()
        // The product id string sent here is reused as productId in every order item built below.
        ApiStore.create().packageAppPay("2c912732685f9a3901687397d4ea0011", type).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("failure-t: ${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // With a null body the callback ends with the progress hidden and priceReady still
                // false.
                val bodys = response.body()?.string() ?: return
                Logger.d("packagePay----response: $bodys")

                try {
                    when (JSONObject(bodys).getInt("status")) {
                        200 -> {
                            val  bean = Gson().fromJson<PayBean>(bodys, PayBean::class.java)
                            // The layout manager and adapter are attached only when prices arrive,
                            // so rv_pkg stays empty until then.
                            rv_pkg.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
                            val adpt = RenewAdpt()
                            rv_pkg.adapter = adpt
                            // Index 0 of rows and priceStructure becomes the default selection. If
                            // either list is empty, this line throws before priceReady is set, and
                            // the catch leaves the button inert.
                            time.text = bean.rows[0].priceStructure[0].itemDesc
                            pay_amount.text = "¥" + bean.rows[0].priceStructure[0].totalPrice
                            // 提交订单所需的数据
                            val item = OrderRequest.ItemsBean()
                            item.productId = "2c912732685f9a3901687397d4ea0011"
                            item.subProductId = bean.rows[0].priceStructure[0].productId
                            // Example: with the first entry selected, items holds one element
                            // carrying that entry's totalPrice and validTime, and tradePrice on
                            // the order comes from the same entry.
                            item.totalPrice = bean.rows[0].priceStructure[0].totalPrice.toDouble()
                            item.validTime = bean.rows[0].priceStructure[0].validTime.toInt()
                            val itemsList = ArrayList<OrderRequest.ItemsBean>()
                            itemsList.add(item)

                            // customerId and ownerId are read from preferences when the order is
                            // built, not when it is submitted.
                            order.customerId = SPStaticUtils.getInt("id")
                            order.items = itemsList
                            order.ownerId = SPStaticUtils.getString("ownerid")
                            order.payType = "APP"
                            order.subAppid = "YOUR_WX_APP_ID"
                            order.tradePrice = bean.rows[0].priceStructure[0].tradePrice.toDouble()
                            order.type = "prod_pur"
                            // Set only after every order field is filled, so order() never sends a
                            // partly built request.
                            priceReady = true

                            adpt.setNewData(bean.rows[0].priceStructure)
                            // Each click replaces items with a new one-element list, so order
                            // holds only the most recently selected package. Clicking the same
                            // position again rebuilds an identical order.
                            adpt.setOnItemClickListener { _, _, position ->
                                adpt.index = position
                                // index is assigned before notifyDataSetChanged so that the redraw
                                // sees the new position.
                                adpt.notifyDataSetChanged()
                                time.text = bean.rows[0].priceStructure[position].itemDesc
                                pay_amount.text = "¥" + bean.rows[0].priceStructure[position].totalPrice
                                val item = OrderRequest.ItemsBean()
                                item.productId = "2c912732685f9a3901687397d4ea0011"
                                item.subProductId = bean.rows[0].priceStructure[position].productId
                                item.totalPrice = bean.rows[0].priceStructure[position].totalPrice.toDouble()
                                item.validTime = bean.rows[0].priceStructure[position].validTime.toInt()
                                val itemsList = ArrayList<OrderRequest.ItemsBean>()
                                itemsList.add(item)

                                order.customerId = SPStaticUtils.getInt("id")
                                order.items = itemsList
                                order.ownerId = SPStaticUtils.getString("ownerid")
                                order.payType = "APP"
                                order.subAppid = "YOUR_WX_APP_ID"
                                order.tradePrice = bean.rows[0].priceStructure[position].tradePrice.toDouble()
                                order.type = "prod_pur"
                                Logger.d("order=======${Gson().toJson(order)}")
                            }
                        }
                        // On 201 the server's message is shown and priceReady stays false, so
                        // payment cannot be started.
                        201 -> {
                            val bean = Gson().fromJson<ErrorInfo>(bodys, ErrorInfo::class.java)
                            ToastUtils.showShort(bean.errorMessage)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Sends whatever order currently holds once prices have loaded. No progress indicator is shown
     * for this request.
     */
    private fun order() {
        if (!priceReady) return
        Logger.d("api-订单提交的数据：${Gson().toJson(order)}")
        ApiStore.create().order(order).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("order-failure-t: ${t.message}")

                // Only a throwable whose message is exactly "timeout" shows a toast; a null
                // message compares false, and every other failure is only logged.
                if (t.message.equals("timeout")) {
                    ToastUtils.showShort("请求超时")
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // No progress indicator is shown for this request, so none is dismissed here,
                // unlike the other callbacks.
                val bodys = response.body()?.string() ?: return
                Logger.d("order-response: $bodys")
                try {
                // The response is parsed into a JSONObject three times in this branch: once for
                // status, once for the log and once for the bean.
                when (JSONObject(bodys).getInt("status")) {
                    200 -> {
                        Logger.d("rows======${Gson().toJson(JSONObject(bodys).getString("rows"))}")
                        // getString("rows") returns the JSON text of the rows value, which Gson
                        // then parses into PayResBean.
                        val bean = Gson().fromJson<PayResBean>(JSONObject(bodys).getString("rows"), PayResBean::class.java)
                        val request = PayReq()
                        // Each PayReq field is copied from payData; prepayId and packageValue come
                        // through the getters getAppPrepayid and getPackageX.
                        request.appId = bean.payData.appId
                        request.partnerId = bean.payData.partnerid
                        request.prepayId= bean.payData.getAppPrepayid()
                        request.packageValue = bean.payData.getPackageX()
                        request.nonceStr = bean.payData.nonceStr
                        request.timeStamp = bean.payData.timeStamp
                        request.sign = bean.payData.sign
                        // The result of the payment is not handled here; it comes back through
                        // payEvent.
                        App.iwxapi.sendReq(request)
                    }
                    201 -> {
                        val bean = Gson().fromJson<ErrorInfo>(bodys, ErrorInfo::class.java)
                        ToastUtils.showShort(bean.errorMessage)
                    }
                }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * EventBus calls this for posts tagged "wx_pay" between register in onCreate and unregister in
     * onDestroy. code is only logged and does not change what happens.
     */
    @Subscriber(tag = "wx_pay")
    fun payEvent(code: String) {
        Logger.d("pay_success====${intent.getStringExtra("class")}--code=$code")
        val classes = intent.getStringExtra("class")
        when (classes) {
            "renew" -> {
                ToastUtils.showShort("支付成功")
                // finish() is posted on kt_toolbar's handler to run 500 ms after the toast is
                // requested.
                kt_toolbar.postDelayed({
                    finish()
                }, 500)
            }
            "open" -> {
                val intent = Intent(getActivity(), AuditSuccessAct::class.java)
                startActivity(intent)
                finish()
            }
        }
        // Runs after the branch above for every "class" value, including values that match neither
        // branch.
        ActivityUtils.finishActivity(LoginAct::class.java)
        ActivityUtils.finishActivity(SplashAct::class.java)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            back()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Called from both the home button and the back key, and both then continue to the superclass
     * handler. The finish() at the end runs for every tag, including a missing one.
     */
    private fun back() {
        when (intent.getStringExtra("tag")) {
            "back" -> {
                intent.getStringExtra("tag") == "back"
            }

            "renew" -> intent.getStringExtra("tag") == "renew"

            "login_back" -> {
                // logout() only enqueues the request, and "uid" is cleared locally at once without
                // waiting for its result.
                logout()
                SPStaticUtils.put("uid", "")
            }

            "back_login" -> {
                logout()
                SPStaticUtils.put("uid", "")
                // Opens LoginAct with class "renew" before this screen finishes.
                val intent = Intent(getActivity(), LoginAct::class.java)
                intent.putExtra("class", "renew")
                startActivity(intent)
            }
        }

        finish()
    }

    /**
     * The logout request is not awaited by back(). A 403 reply opens LoginAct with class "My",
     * which can happen after this activity has already finished.
     */
    private fun logout() {
        ApiStore.create().logout().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: ${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A null body is ignored without logging.
                val bodys = response.body()?.string()
                if (bodys != null) {
                    Logger.d("response: $bodys")
                    try {
                        when (JSONObject(bodys).getInt("status")) {
                            200 -> Logger.d("退出成功")
                            201 -> {
                                val bean = Gson().fromJson<ErrorInfo>(bodys, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("class", "My")
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
