/*
 * Collects a form for a new entry, checks it when the add button is tapped, and posts it as an
 * HbtkAddBean, closing the screen when the reply status is 200. The two date pickers write their
 * day into hbtkAddBean as soon as it is picked, while the other fields are copied into it only at
 * submit time. Every onResume asks the server about the order in orderNo and submits the form when
 * the reply's rows.status is 5. apiPay is the only code that sets orderNo, taking it from the
 * order it creates before handing a PayReq to WeChat.
 */
package ink.aizs.apps.zsy.person.ui.home.hbtk

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelpay.PayReq

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.App
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.PayResBean
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkAddBean
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkPayBean
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkPayRes
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.hbtk_add_act.*

import org.json.JSONObject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HbtkAddAct : BaseActivity(), View.OnClickListener {

    /**
     * Holds beginTime and endTime from the moment a date is picked. The other fields are filled
     * only in apiRequest, so picked dates stay in place across repeated submit attempts.
     */
    val hbtkAddBean = HbtkAddBean()
    var hbtkPayBean = HbtkPayBean()
    /**
     * Stays empty until apiPay gets a 200 reply, so a payQuery run from onResume before any
     * payment sends an empty orderNo.
     */
    var orderNo: String = ""
    companion object {
        const val TAG = "HbtkAddAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hbtk_add_act)
        setKtToolbar("添加红包")
        hbtk_add.setOnClickListener(this)
        hb_start_time.setOnClickListener(this)
        hb_end_time.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and again on each return to this screen, so the payment state is
        // checked again every time the activity resumes.
        payQuery()
    }

    override fun onClick(v : View) {
        // The checks run in this order: name, amount, count, start date, end date. They stop at
        // the first failure and show its toast. Only the amount is parsed here; for example, name
        // "A" with amount "abc" gets the amount prompt and never reaches the count check. The
        // count is only checked for being non-empty.
        when{
            v.id == R.id.hbtk_add -> {
                if (this@HbtkAddAct.hb_name.text!=null && this@HbtkAddAct.hb_name.text.toString()!=""){
                    if (this@HbtkAddAct.hb_amount.text!=null && this@HbtkAddAct.hb_amount.text.toString().toDoubleOrNull()!=null){
                        if (this@HbtkAddAct.hb_qty.text!=null && this@HbtkAddAct.hb_qty.text.toString()!=""){
                            if (this.hb_start_time.text!=null && this.hb_start_time.text.toString()!=""){
                                if (this@HbtkAddAct.hb_end_time.text!=null && this@HbtkAddAct.hb_end_time.text.toString()!=""){
                                    apiRequest()
                                } else{
                                    ToastUtils.showShort("请选择截止时间")
                                }
                            } else{
                                ToastUtils.showShort("请选择生效时间")
                            }
                        } else{
                            ToastUtils.showShort("请输入发放个数")
                        }
                    } else{
                        ToastUtils.showShort("请输入红包金额")
                    }
                } else{
                    ToastUtils.showShort("请输入红包名称")
                }

            }
            v.id == R.id.hb_start_time ->{
                // Hides the soft keyboard before the picker opens, so it is not left showing over
                // the picker while a text field has focus.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, v ->
                    Logger.d("hb_start_time-date："+ TimeUtils.date2String(date,"yyyy-MM-dd"))
                    this@HbtkAddAct.hb_start_time.text =  TimeUtils.date2String(date,"yyyy-MM-dd")
                    // apiRequest never sets beginTime, so this assignment is the only place it
                    // gets a value. It is read back from the view, so it holds the same yyyy-MM-dd
                    // text that is shown.
                    hbtkAddBean.beginTime = this@HbtkAddAct.hb_start_time.text.toString()
                })
                        .build()
                        .show()
            }
            v.id == R.id.hb_end_time ->{
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, v ->
                    Logger.d("hb_end_time-date："+ TimeUtils.date2String(date,"yyyy-MM-dd"))
                    this@HbtkAddAct.hb_end_time.text =  TimeUtils.date2String(date,"yyyy-MM-dd")
                    // As with beginTime, apiRequest relies on this assignment for endTime.
                    hbtkAddBean.endTime = this@HbtkAddAct.hb_end_time.text.toString()
                })
                        .build()
                        .show()
            }
        }
    }

    /**
     * Copies the text fields into hbtkAddBean, keeping the picked dates, and posts it. On status
     * 200 it toasts and finishes; on 201 it shows the server's errorMessage; on 403 it opens
     * LoginAct. Any other status, a missing body or a reply that is not JSON leaves the screen as
     * it is.
     */
    private fun apiRequest() {
        hbtkAddBean.actName = this@HbtkAddAct.hb_name.text.toString()
        hbtkAddBean.totalAmount = this@HbtkAddAct.hb_amount.text.toString().toDouble()
        hbtkAddBean.totalNum = this@HbtkAddAct.hb_qty.text.toString().toInt()
        hbtkAddBean.wishing = this@HbtkAddAct.wishing.text.toString()
        hbtkAddBean.remark = this@HbtkAddAct.hb_remark.text.toString()
        Logger.d("hbtkAddBean===" + Gson().toJson(hbtkAddBean))
        // Paired with proDismiss, which is the first call in both callbacks, so it is undone on
        // success and on failure alike.
        proShow()
        ApiStore.create().hbtkAdd(hbtkAddBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("HbtkAddActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body is null for non-2xx replies, and string() consumes the stream, so the
                // text is read once here and reused below.
                val result = response.body()?.string()
                Logger.d("HbtkAddActsuccess:" + result)
                result?.let {
                    try{
                        val jb = JSONObject(result)
                        when (jb.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("成功新增红包")
                                finish()
                            }
                            201 -> {
                                // A 201 reply is parsed whole as ErrorInfo, not through a nested
                                // field.
                                val errorInfo: ErrorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                // Passes 403 along as the "status" extra for LoginAct to read.
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    }
                    catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    /**
     * Builds a payment order for the typed amount, with totalPrice and tradePrice set to the same
     * value. It has one item with a fixed product id, plus customer and owner ids read from
     * SPStaticUtils under "id" and "ownerid". No progress indicator is shown for this call.
     */
    private fun apiPay(){
        hbtkPayBean.subAppid = "YOUR_WECHAT_APP_ID"
        hbtkPayBean.customerId = SPStaticUtils.getInt("id")
        hbtkPayBean.ownerId = SPStaticUtils.getString("ownerid")
        hbtkPayBean.payType = "APP"
        hbtkPayBean.type = "member_recharge"
        hbtkPayBean.totalPrice = this@HbtkAddAct.hb_amount.text.toString().toDouble()
        hbtkPayBean.tradePrice = this@HbtkAddAct.hb_amount.text.toString().toDouble()
        val items: MutableList<HbtkPayBean.ItemsBean> = ArrayList()
        val itemsBean = HbtkPayBean.ItemsBean()
        itemsBean.productId = "2c912732685f9a3901687397d4ea0011"
        items.add(itemsBean)
        hbtkPayBean.items = items
        Logger.d("hbtkPayBean======" + Gson().toJson(hbtkPayBean))
        ApiStore.create().hbtkPayOpen(hbtkPayBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("HbtkDisActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("HbtkDisActhbtkPayBean-success:" + result)
                result?.let {
                    try{
                        val jb = JSONObject(result)
                        when (jb.getInt("status")) {
                            200 -> {
                                Logger.d("dis-rows======" +  Gson().toJson(jb.getString("rows")))
                                // rows arrives as a nested JSON string, so it is parsed a second
                                // time into PayResBean.
                                val payResBean: PayResBean = Gson().fromJson(jb.getString("rows"), PayResBean::class.java)
                                // Stored before the request is sent, so the payQuery from the next
                                // onResume asks about this order.
                                orderNo = payResBean.payData.ordNo
                                val req = PayReq()
                                req.appId = payResBean.payData.appId
                                req.partnerId = payResBean.payData.partnerid
                                req.prepayId = payResBean.payData.appPrepayid
                                req.packageValue = payResBean.payData.packageX
                                req.nonceStr = payResBean.payData.nonceStr
                                req.timeStamp = payResBean.payData.timeStamp
                                req.sign = payResBean.payData.sign
                                // Hands the signed fields from the server to the WeChat SDK
                                // instance held by App. The payment itself then happens outside
                                // this screen.
                                App.iwxapi.sendReq(req)
                            }
                            201 -> {
                                val errorInfo: ErrorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {}
                        }
                    }
                    catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    /**
     * Asks the server about the order in orderNo, and ignores failures. On status 200 the reply is
     * read as HbtkPayRes, and rows.status 5 submits the form through apiRequest. Any other value
     * does nothing.
     */
    private fun payQuery() {
        val map : HashMap<String, String> = HashMap()
        map["orderNo"] = orderNo
        ApiStore.create().hbtkPayQuery(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                // Called before the body is read, so the refresh indicator stops even when the
                // body is null or cannot be parsed.
                stopRefresh(swipe_refresh)
                val result = response.body()?.string()
                Logger.d("HbtkDisAct是否开通红包拓客：" + result)
                result?.let {
                    try{
                        val jb = JSONObject(result)
                        when (jb.getInt("status")) {
                            200 -> {
                                val hbtkPayRes : HbtkPayRes = Gson().fromJson(result, HbtkPayRes::class.java)
                                when (hbtkPayRes.rows.status) {
                                    5 -> {
                                        apiRequest()
                                    }
                                }
                            }
                        }
                    }
                    catch (e : Exception){
                        e.printStackTrace()
                    }
                }
            }

        })
    }

}
