/*
 * Shows three red-packet customer plans, builds a payment request from the chosen plan, sends it
 * to the backend and passes the returned prepay data to the WeChat SDK. The shared hbtkPayBean is
 * seeded in onCreate with the first plan, overwritten by row clicks and sent by the established
 * button. The orderNo from a successful open response is used by payQuery, which runs on every
 * onResume. When that query reports status 5, this screen opens HbtkAct and closes itself.
 */
package ink.aizs.apps.zsy.person.ui.home.hbtk

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkDisBean
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkPayBean
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkPayRes
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HbtkDisAct : BaseActivity(), View.OnClickListener {
    /**
     * Its index field decides which row is highlighted, and the click listener below keeps it in
     * step with hbtkPayBean.
     */
    val adapter = HbtkDisAdpt()
    /**
     * Positions 0 to 2 in this list match the branches of the when in the item click listener.
     */
    var hbtkDisList = mutableListOf<HbtkDisBean>()
    /**
     * Request body that is mutated in place by onCreate and by row clicks, then serialized by
     * apiRequest.
     */
    var hbtkPayBean = HbtkPayBean()
    /**
     * Stays empty until a status-200 open response, and payQuery sends it as it stands.
     */
    var orderNo = ""
    var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hbtk_act)
        setKtToolbar("红包拓客")
        // The title is display text and the price is the integer the adapter shows in the money
        // view.
        val hbtkDis1 = HbtkDisBean()
        hbtkDis1.title = "29/月"
        hbtkDis1.price = 29
        hbtkDisList.add(hbtkDis1)
        val hbtkDis10 = HbtkDisBean()
        hbtkDis10.title = "199/年"
        hbtkDis10.price = 199
        hbtkDisList.add(hbtkDis10)
        val hbtkDis2 = HbtkDisBean()
        hbtkDis2.title = "299终身免费"
        hbtkDis2.price = 299
        hbtkDisList.add(hbtkDis2)
        hbtkPayBean.subAppid = "YOUR_WECHAT_SUB_APPID"
        // Customer id and owner id are read from SharedPreferences keys that are written outside
        // this screen.
        hbtkPayBean.customerId = SPStaticUtils.getInt("id")
        hbtkPayBean.ownerId = SPStaticUtils.getString("ownerid")
        hbtkPayBean.payType = "APP"
        hbtkPayBean.type = "comp_pur"
        // Seeds the request with the first plan at 29.00, which matches the adapter's initial
        // index of 0, so the highlighted row and the request agree before any tap.
        if (isFirst) {
            hbtkPayBean.totalPrice = 29.00
            hbtkPayBean.tradePrice = 29.00
            val itemsBeanList = mutableListOf<HbtkPayBean.ItemsBean>()
            val item = HbtkPayBean.ItemsBean()
            item.totalPrice = 29.00
            item.productId = "hbby"
            item.subProductId = "2f2beceb988c11e994e500163e05749d"
            itemsBeanList.add(item)
            hbtkPayBean.items = itemsBeanList
            isFirst = false
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setNewData(hbtkDisList)
        // Tapping row i stores it as the adapter index and rebuilds the request. For example,
        // tapping position 1 sets the total and trade price to 199.00 and sets a single item with
        // product "hbbn". The shared fields are rewritten on each tap so that they carry the
        // current stored ids.
        adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            adapter.index = i
            hbtkPayBean.subAppid = "YOUR_WECHAT_SUB_APPID"
            hbtkPayBean.customerId = SPStaticUtils.getInt("id")
            hbtkPayBean.ownerId = SPStaticUtils.getString("ownerid")
            hbtkPayBean.payType = "APP"
            hbtkPayBean.type = "comp_pur"
            when (i) {
                0 -> {
                    hbtkPayBean.totalPrice = 29.00
                    hbtkPayBean.tradePrice = 29.00
                    val item = HbtkPayBean.ItemsBean()
                    item.totalPrice = 29.00
                    item.productId = "hbby"
                    item.subProductId = "2f2beceb988c11e994e500163e05749d"
                    hbtkPayBean.items = mutableListOf(item)
                }
                1 -> {
                    hbtkPayBean.totalPrice = 199.00
                    hbtkPayBean.tradePrice = 199.00
                    val item = HbtkPayBean.ItemsBean()
                    item.totalPrice = 199.00
                    item.productId = "hbbn"
                    item.subProductId = "2f2beceb988c11e994e500163e05845d"
                    hbtkPayBean.items = mutableListOf(item)
                }
                2 -> {
                    hbtkPayBean.totalPrice = 299.00
                    hbtkPayBean.tradePrice = 299.00
                    val item = HbtkPayBean.ItemsBean()
                    item.totalPrice = 299.00
                    item.productId = "hbzs"
                    item.subProductId = "2f2beceb988c22e994e500443e05445d"
                    hbtkPayBean.items = mutableListOf(item)
                }
            }
            // A full refresh makes convert run again for every row, which moves the highlight off
            // the previously selected row.
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.established).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.established -> {
                apiRequest()
            }
        }
    }

    /**
     * The query runs on each resume, including the first start and any return from another app.
     */
    override fun onResume() {
        super.onResume()
        payQuery()
    }

    private fun apiRequest() {
        Logger.d("hbtkPayBean======" + Gson().toJson(hbtkPayBean))
        ApiStore.create().hbtkPayOpen(hbtkPayBean).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // When there is no body, res is null and nothing is shown.
                val res = response.body()?.string()
                Logger.d("HbtkDisActhbtkPayBean-success:$res")
                if (res != null) {
                    try {
                        val resJson = JSONObject(res)
                        when (resJson.getInt("status")) {
                            200 -> {
                                Logger.d("dis-rows======" + Gson().toJson(resJson.getString("rows")))
                                // The value of rows is itself a JSON string. Its ordNo is kept for
                                // payQuery, and its payData fields are copied into the PayReq.
                                val data = Gson().fromJson<PayResBean>(resJson.getString("rows"), PayResBean::class.java)
                                orderNo = data.payData.ordNo
                                val req = PayReq()
                                req.appId = data.payData.appId
                                req.partnerId = data.payData.partnerid//商户号
                                req.prepayId = data.payData.appPrepayid//预支付交易会话ID
                                req.packageValue = data.payData.packageX//扩展字段
                                req.nonceStr = data.payData.nonceStr//随机字符串
                                req.timeStamp = data.payData.timeStamp//时间戳
                                req.sign = data.payData.sign//签名
                                // Launches the WeChat payment. The outcome is not read here but
                                // only through payQuery on the next resume.
                                App.iwxapi.sendReq(req)
                            }
                            201 -> {//后台错误返回值
                                // For status 201 the whole body is parsed as ErrorInfo, and its
                                // message is shown.
                                val errorMsg = Gson().fromJson<ErrorInfo>(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorMsg.errorMessage)
                            }
                            403 -> {
                                // LoginAct receives status 403, and this screen stays on the back
                                // stack underneath it.
                                val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                loginIntent.putExtra("status", 403)
                                startActivity(loginIntent)
                            }
                        }
                    } catch (e: Exception) {
                        // A parse failure, a missing key or a null payData field ends up here and
                        // is shown as a toast.
                        e.printStackTrace()
                        ToastUtils.showShort(e.message)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("HbtkDisActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }
        })
    }

    //支付查询
    private fun payQuery() {
        val map = HashMap<String, String>()
        map["orderNo"] = orderNo
        ApiStore.create().hbtkPayQuery(map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The refresh indicator is stopped on every response, before the body is examined.
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                val res = response.body()?.string()
                Logger.d("HbtkDisAct是否开通红包拓客：$res")
                try {
                    if (res != null) {
                        val resJson = JSONObject(res)
                        when (resJson.getInt("status")) {
                            200 -> {
                                // The whole body is parsed into HbtkPayRes. Only rows.status 5 has
                                // an effect: it opens HbtkAct and finishes this screen so that
                                // Back does not return here. Any other value leaves the plan list
                                // showing.
                                val rows = Gson().fromJson(res, HbtkPayRes::class.java)
                                when (rows.rows.status) {
                                    5 -> {
                                        startActivity(Intent(getActivity(), HbtkAct::class.java))
                                        finish()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parse errors are only printed, and the screen stays as it is.
                    e.printStackTrace()
                }
            }

            // Network failures are ignored, so the plan list remains visible.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            }
        })
    }

    companion object {
        const val TAG = "HbtkDisAct"
    }
}
