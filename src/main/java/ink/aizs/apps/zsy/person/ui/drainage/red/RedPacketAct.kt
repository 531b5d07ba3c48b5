/*
 * Creates a new red packet after a WeChat payment, or saves edits to an existing one, from a
 * single form. The "class" intent extra picks the mode: without it the button starts payment, and
 * with it the activity edits the RowsBean passed as "red_packet". In the new mode, onClick checks
 * the form, fills the shared order and calls order(), which hands the server's prepay data to the
 * WeChat SDK. An event tagged "pay_success" then runs apiRequest, which creates the packet and
 * opens its detail page. In edit mode, onClick calls update() directly. All three network calls
 * read the same server envelope: status 200 is success, 201 shows errorMessage, and 403 opens
 * LoginAct.
 */
package ink.aizs.apps.zsy.person.ui.drainage.red

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.App
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.PayResBean
import ink.aizs.apps.zsy.person.data.bean.drainage.red.RedBean
import ink.aizs.apps.zsy.person.data.bean.drainage.red.RedPacketAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsDepositBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import com.tencent.mm.opensdk.modelpay.PayReq

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 红包页面
 *
 * 新增红包时先支付，更新红包时直接保存
 */

class RedPacketAct : BaseActivity(),View.OnClickListener{
    private var oweAmount: Double = 0.0
    /**
     * The pay_now handler starts an order only when this is true, and nothing here sets it to
     * false.
     */
    private var isWxPay: Boolean = true
    /**
     * This is set only in edit mode, in onCreate. It is read by initData and update, and by
     * nothing on the payment path, so its being uninitialised in new mode is never reached.
     */
    private lateinit var redBean: RedBean.RowsBean

    /**
     * A single instance that apiRequest fills again on each call and sends as the create request
     * body.
     */
    private val redPacketAddBean : RedPacketAddBean= RedPacketAddBean()

    /**
     * Registration must happen before any payment starts, so that payEvent can receive
     * "pay_success" while this activity is alive.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.drainage_red_packet_act)
        setKtToolbar("红包拓客")
        // StringUtils.isSpace treats null as blank, so this test holds only when the "class" extra
        // is absent. Any value, even an empty one, selects edit mode and the "保存" label.
        if(intent.getStringExtra("class")==null&&StringUtils.isSpace(intent.getStringExtra("class"))){
            findViewById<TextView>(R.id.red_packet_add).text = "支付"
        }else{
            findViewById<TextView>(R.id.red_packet_add).text = "保存"
        }
        initLayout()
        // This is the negation of the test above, so edit mode loads the passed packet and fills
        // the form only after initLayout has wired the clicks.
        if(intent.getStringExtra("class")!=null||!StringUtils.isSpace(intent.getStringExtra("class"))){
            // In edit mode the caller must supply a RedBean.RowsBean under "red_packet", or this
            // cast throws.
            redBean = intent.getParcelableExtra<Parcelable>("red_packet") as RedBean.RowsBean
            initData()
        }

    }


    /**
     * Pairs with the register call in onCreate, so a finished activity no longer receives
     * "pay_success".
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only the two date fields and the submit button take clicks, and onClick dispatches on their
     * ids.
     */
    private  fun initLayout(){
        findViewById<TextView>(R.id.red_start_time).setOnClickListener(this)
        findViewById<TextView>(R.id.red_end_time).setOnClickListener(this)
        findViewById<TextView>(R.id.red_packet_add).setOnClickListener(this)

    }

    /**
     * The two date ids open a picker. The submit id runs the form checks and then pays or saves
     * depending on the mode.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.red_start_time->{
                if(KeyboardUtils.isSoftInputVisible((getActivity()))){
                    KeyboardUtils.hideSoftInput((getActivity()))
                }
                // The type array enables year, month and day and hides hour, minute and second, so
                // the field gets a date such as "2024-03-09" and no time.
                TimePickerBuilder((getActivity()), OnTimeSelectListener { date, v ->
                    findViewById<TextView>(R.id.red_start_time).text = TimeUtils.date2String(
                            date,
                            "yyyy-MM-dd"
                    )
                }).setType(booleanArrayOf(true, true, true, false, false, false))
                        .build()
                        .show()
            }R.id.red_end_time->{
            if(KeyboardUtils.isSoftInputVisible((getActivity()))){
                KeyboardUtils.hideSoftInput((getActivity()))
            }
                // Same picker as the start date, writing into the end-date field in the same
                // "yyyy-MM-dd" form.
                TimePickerBuilder((getActivity()), OnTimeSelectListener { date, v ->
                findViewById<TextView>(R.id.red_end_time).text = TimeUtils.date2String(
                        date,
                        "yyyy-MM-dd"
                )
            }).setType(booleanArrayOf(true, true, true, false, false, false))
                        .build()
                        .show()
            }R.id.red_packet_add->{
            // Checks run in form order and stop at the first failure with its own toast: title,
            // amount as a number, count, start date, end date. Example: title "A", amount "abc"
            // gives "请输入红包金额". The dates are only checked for being non-blank, not for their
            // order.
            if(findViewById<EditText>(R.id.red_title).text != null&&!StringUtils.isSpace(findViewById<EditText>(R.id.red_title).text.toString())){
                if(findViewById<EditText>(R.id.red_amount).text != null&&findViewById<EditText>(R.id.red_amount).text.toString().toDoubleOrNull() != null){
                    if(findViewById<EditText>(R.id.red_qty).text != null&& !StringUtils.isSpace(findViewById<EditText>(R.id.red_qty).text.toString())){
                        if(findViewById<TextView>(R.id.red_start_time).text != null&&!StringUtils.isSpace(findViewById<TextView>(R.id.red_start_time).text.toString())){
                            if(findViewById<TextView>(R.id.red_end_time).text != null&&!StringUtils.isSpace(findViewById<TextView>(R.id.red_end_time).text.toString())){
                                // Same mode test as in onCreate. Only new packets pass through the
                                // count range and payment, while edits go straight to update().
                                if(intent.getStringExtra("class")==null&&StringUtils.isSpace(intent.getStringExtra("class"))){
                                    // Quantities outside 3 to 20 are turned away here before the payment
                                    // sheet opens.
                                    if(findViewById<EditText>(R.id.red_qty).text.toString().toInt()<3||findViewById<EditText>(R.id.red_qty).text.toString().toInt()>20){
                                        ToastUtils.showShort("红包发放总人数必须介于(包括)3到20之间")
                                    }else{
                                        // The sheet shows the typed amount as the total. Closing
                                        // it with pay_close dismisses it without creating an
                                        // order.
                                        val mBottomSheetDialog = BottomSheetDialog((getActivity()))
                                        val contentView = LayoutInflater.from((getActivity())).inflate(R.layout.red_packet_pay_dialog, null)
                                        mBottomSheetDialog.setContentView(contentView)
                                        mBottomSheetDialog.show()
                                        contentView.findViewById<TextView>(R.id.price_total).text =
                                                findViewById<EditText>(R.id.red_amount).text.toString()
                                        contentView.findViewById<AppCompatImageView>(R.id.pay_close).setOnClickListener(object : View.OnClickListener{
                                            override fun onClick(v: View?) {
                                                mBottomSheetDialog.dismiss()
                                            }
                                        })
                                        contentView.findViewById<TextView>(R.id.pay_now).setOnClickListener(object : View.OnClickListener{
                                            override fun onClick(v: View?) {
                                                // Pressing pay_now fills the shared order field and
                                                // starts the order request. The red packet itself is
                                                // not created until the payment event arrives.
                                                if (isWxPay == true) {
                                                    val itemsBean = SmsDepositBean.ItemsBean()
                                                    // A single fixed product id makes up the whole item
                                                    // list.
                                                    itemsBean.productId = "2c912732685f9a3901687397d4ea0011"
                                                    val itemsBeans: MutableList<SmsDepositBean.ItemsBean> = java.util.ArrayList()
                                                    itemsBeans.add(itemsBean)
                                                    // The customer and owner ids come from values stored
                                                    // under "id" and "ownerid" in SPStaticUtils.
                                                    order.customerId = SPStaticUtils.getInt("id")
                                                    order.items = itemsBeans
                                                    order.ownerId = SPStaticUtils.getString("ownerid")
                                                    order.payType = "APP"
                                                    order.subAppid = "YOUR_WX_SUB_APPID"
                                                    // The trade and total prices are both the typed
                                                    // amount. Example: "50" gives tradePrice =
                                                    // totalPrice = 50.0.
                                                    order.tradePrice = findViewById<EditText>(R.id.red_amount).text.toString().toDouble()
                                                    order.totalPrice = findViewById<EditText>(R.id.red_amount).text.toString().toDouble()
                                                    order.type = "member_recharge"
                                                    // The request is asynchronous, so the sheet is
                                                    // dismissed right after sending and not after the
                                                    // server replies.
                                                    order()
                                                    mBottomSheetDialog.dismiss()
                                                }else if (isWxPay == false){
                                                    ToastUtils.showShort("请选择支付方式")
                                                }
                                            }
                                        })
                                    }
                                }else{
                                    // Edit mode keeps all the checks above except the 3-to-20
                                    // count range.
                                    update()
                                }
                            }else{
                                ToastUtils.showShort("请选择结束日期")
                            }
                        }else{
                            ToastUtils.showShort("请选择开始日期")
                        }
                    }else{
                        ToastUtils.showShort("请输入红包个数")
                    }

                }else{
                    ToastUtils.showShort("请输入红包金额")
                }
            }else{
                ToastUtils.showShort("请输入红包名称")
            }
        }

            else -> {
            }
        }
    }

    /**
     * This field is shared state: the pay_now handler fills it and order() serialises it as the
     * request body.
     */
    val order = SmsDepositBean()
    /**
     * Runs when an event tagged "pay_success" is posted. The code argument is ignored. The create
     * request then reads the form as it is at that moment, not the values sent with the order.
     */
    @Subscriber(tag = "pay_success")
    fun payEvent(code: Int) {
        apiRequest()
    }

    /**
     * Unlike apiRequest and update, no progress dialog is shown for this call.
     */
    private fun order() {
        Logger.d("api-订单提交的数据：" + Gson().toJson(order))

        // The reply body is read once as a string. A null body ends the handling silently.
        ApiStore.create().hbtkPay(order).enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val it = response.body()?.string()
                    Logger.d("order-response: $it")
                    if (it == null) return
                    try {
                    val jsonObject = JSONObject(it)
                    // Only 200, 201 and 403 are handled. Any other status is neither shown nor logged
                    // beyond the raw response above.
                    when (jsonObject.getInt("status")) {
                        200 -> {
                            Logger.d("rows======" + Gson().toJson(jsonObject.getString("rows")))
                            // Only the "rows" member is parsed as PayResBean, and its payData
                            // supplies every PayReq field.
                            val orderBean = Gson().fromJson(
                                jsonObject.getString("rows"), PayResBean::class.java
                            )
                            val req = PayReq()
                            req.appId = orderBean.payData.appId
                            req.partnerId = orderBean.payData.partnerid
                            req.prepayId = orderBean.payData.appPrepayid
                            req.packageValue = orderBean.payData.packageX
                            req.nonceStr = orderBean.payData.nonceStr
                            req.timeStamp = orderBean.payData.timeStamp
                            req.sign = orderBean.payData.sign
                            // Hands the request to the WeChat SDK instance held by App. Success is
                            // signalled later by the "pay_success" event, not by this callback.
                            App.iwxapi.sendReq(req)
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(
                                it, ErrorInfo::class.java
                            )
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            // A 403 opens the login screen with status 403 and leaves this
                            // activity open.
                            val intent = Intent((getActivity()), LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                        }
                    }
                    } catch (e: Exception) {
                        // Malformed JSON or missing fields end up here and are only printed, so no
                        // message is shown to the user.
                        e.printStackTrace()
                    }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("order-failure-t: ${t.message}")
                // A failure whose message is exactly "timeout" shows a timeout toast. Every other
                // failure shows its own message.
                if (t.message.equals("timeout")) {
                    ToastUtils.showShort("请求超时")
                } else {
                    ToastUtils.showShort(t.message)
                }
            }
        })
    }

    /**
     * 初始化数据
     */
    private fun initData(){
        // Each stored value is shown as text. Amount, count and dates go through toString, and the
        // date fields receive whatever format the bean holds.
        findViewById<EditText>(R.id.red_title).setText(Editable.Factory.getInstance().newEditable(redBean.actName))
        findViewById<EditText>(R.id.red_amount).setText(Editable.Factory.getInstance().newEditable(redBean.totalAmount.toString()))
        findViewById<EditText>(R.id.red_qty).setText(Editable.Factory.getInstance().newEditable(redBean.totalNum.toString()))
        findViewById<TextView>(R.id.red_start_time).setText(Editable.Factory.getInstance().newEditable(redBean.beginTime.toString()))
        findViewById<TextView>(R.id.red_end_time).setText(Editable.Factory.getInstance().newEditable(redBean.endTime.toString()))
        findViewById<AppCompatEditText>(R.id.red_wishing).setText(Editable.Factory.getInstance().newEditable(redBean.wishing))
    }


    companion object {

        /**
         * Used as the prefix of the log lines in apiRequest and update.
         */
        const val TAG = "RedPackageAct"
    }

    /**
     * 新建红包
     */
    private fun apiRequest() {
        // All values are read from the form, and the amount and count are parsed again here. The
        // count was checked for the 3 to 20 range before payment.
        redPacketAddBean.actName = findViewById<EditText>(R.id.red_title).text.toString()
        redPacketAddBean.totalAmount = findViewById<EditText>(R.id.red_amount).text.toString().toDouble()
        redPacketAddBean.totalNum = findViewById<EditText>(R.id.red_qty).text.toString().toInt()
        redPacketAddBean.wishing = findViewById<AppCompatEditText>(R.id.red_wishing).text.toString()
        redPacketAddBean.beginTime = findViewById<TextView>(R.id.red_start_time).text.toString()
        redPacketAddBean.endTime = findViewById<TextView>(R.id.red_end_time).text.toString()
        // Every create request sends status 2, and remark and type are both the fixed "红包拓客".
        redPacketAddBean.status = 2
        redPacketAddBean.remark = "红包拓客"
        redPacketAddBean.type = "红包拓客"

        Logger.d("redPacketAddBean===" + Gson().toJson(redPacketAddBean))
        // Every path through both callbacks calls proDismiss before doing anything else, so the
        // dialog closes on success, error or failure.
        proShow()
        ApiStore.create().redPacket(redPacketAddBean)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                            call: Call<ResponseBody?>,
                            response: Response<ResponseBody?>
                    ) {
                        proDismiss()
                        val str = response.body()?.string()
                        Logger.d(TAG + "success:" + str)
                        if (str != null) {
                            try {
                                val jsonObject = JSONObject(str);
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        // On 200 the whole body is parsed as RedBean, and its
                                        // rows.id, as a string, becomes the "id" extra for the
                                        // detail page.
                                        val redBean = Gson().fromJson(str, RedBean::class.java)
                                        ToastUtils.showShort("成功新增红包")
                                        // finish() only schedules closing, so the detail page
                                        // started just after it still opens and replaces this
                                        // form.
                                        finish()
                                        val intent = Intent(getActivity(), RedPacketDetailAct::class.java)
                                        intent.putExtra("id", redBean.rows.id.toString())
                                        startActivity(intent)
                                    }
                                    201 -> {
                                        val errorInfo = Gson().fromJson(
                                                str, ErrorInfo::class.java
                                        )
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent = Intent((getActivity()), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // A network failure shows the throwable's message. Unlike order(), there is no
                    // special timeout text.
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        proDismiss()
                        Logger.d(TAG + "fail :" + t.message)
                        ToastUtils.showShort(t.message)
                    }
                })
    }




    /**
     * 更新红包
     */
    private fun update() {
        // The passed bean is changed in place and sent whole, so any fields the form doesn't touch
        // keep their loaded values.
        redBean.actName = findViewById<EditText>(R.id.red_title).text.toString()
        redBean.totalAmount = findViewById<EditText>(R.id.red_amount).text.toString().toDouble()
        redBean.totalNum = findViewById<EditText>(R.id.red_qty).text.toString().toInt()
        redBean.wishing = findViewById<AppCompatEditText>(R.id.red_wishing).text.toString()
        redBean.beginTime = findViewById<TextView>(R.id.red_start_time).text.toString()
        redBean.endTime = findViewById<TextView>(R.id.red_end_time).text.toString()
        // Status is not set here, so an edit keeps whatever status the loaded packet had.
        redBean.remark = "红包拓客"
        redBean.type = "红包拓客"

        Logger.d("redBean===" + Gson().toJson(redBean))
        proShow()
        // Same envelope handling as apiRequest, but success only finishes the activity and opens
        // no detail page.
        ApiStore.create().redPacketUpdate(redBean)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    proDismiss()
                    val str = response.body()?.string()
                    Logger.d(TAG + "success:" + str)
                    if (str != null) {
                        try {
                            val jsonObject = JSONObject(str);
                            when (jsonObject.getInt("status")) {
                                200 -> {
                                    ToastUtils.showShort("成功更新红包")
                                    finish()
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(
                                        str, ErrorInfo::class.java
                                    )
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent((getActivity()), LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Failure handling matches apiRequest: the dialog is closed, then the raw message
                // is logged and shown.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    proDismiss()
                    Logger.d(TAG + "fail :" + t.message)
                    ToastUtils.showShort(t.message)
                }
            })
    }
}
