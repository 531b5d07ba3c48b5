/*
 * Collects the fields of a new coupon on one screen and submits them to the server. Taps on the
 * type, channel and goods rows open a bottom sheet listing fixed options, and picking a type or
 * channel writes its code into the shared CouponAddBean; the two date rows write picked dates into
 * the same bean. The save button checks the required fields in order and only then calls
 * apiRequest, which copies the typed fields into the bean and posts it. The status field of the
 * reply decides whether the screen closes, shows an error message, or opens the login screen.
 */
package ink.aizs.apps.zsy.person.ui.home.coupon

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.coupon_add_act.*
import kotlinx.android.synthetic.main.coupon_type_sheet_dialog.view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the click listener for every tappable row, so all taps are routed through the single
 * onClick below by view id.
 */
class CouponAddAct : BaseActivity(), View.OnClickListener {

    /**
     * One bean per screen instance, filled in two phases: type, beginTime, endTime and
     * channelLimit are set as the user picks them, and the typed fields are copied in only when
     * apiRequest runs.
     */
    private val couponAddBean = CouponAddBean()
    /**
     * The order of items in these lists matters, because onClick maps a tapped position straight
     * to a server code.
     */
    private var couponTypeList = mutableListOf<String>()
    private var couponChannelList = mutableListOf<String>()
    private var couponGoodsList = mutableListOf<String>()

    /**
     * Registers the listeners, fills the option lists, then attaches the amount watchers; the
     * lists are filled here, before any sheet can be opened.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_add_act)
        setKtToolbar("添加优惠券")

        //设置Activity点击事件
        discount_type.setOnClickListener(this)
        start_time.setOnClickListener(this)
        end_time.setOnClickListener(this)
        channel.setOnClickListener(this)
        goods.setOnClickListener(this)
        coupon_save.setOnClickListener(this)

        //初始化下拉内容
        couponType()
        couponChannel()
        couponGoods()

        //初始化布局
        initLayout()
    }

    /**
     * Adds watchers that cap the coupon amount and the consume amount at two digits after the
     * decimal point.
     */
    private fun initLayout() {
        //重设优惠券面值
        coupon_amount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var str: String? = null
                val vaule = s.toString()
                if (vaule.contains(".")) {
                    // Index just past the second decimal digit; for "12.345" the dot is at 2, so
                    // the cut point is 5 and, because 5 < 6, the text becomes "12.34".
                    val lengthAfterPoint = vaule.indexOf(".") + 3
                    if (lengthAfterPoint < vaule.length) {
                        str = vaule.substring(0, lengthAfterPoint)
                        // Setting the text fires onTextChanged again, but the shortened text no
                        // longer exceeds the cut point, so the recursion stops after one pass.
                        coupon_amount.text = Editable.Factory.getInstance().newEditable(str)
                        // Replacing the text resets the cursor, so it is moved back to the end for
                        // continued typing.
                        coupon_amount.setSelection(str.length)
                    }
                }
            }
        })
        //重设消费面值
        consume_amount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var str: String? = null
                val vaule = s.toString()
                if (vaule.contains(".")) {
                    // Same two-decimal cut as the coupon amount: "9.999" becomes "9.99".
                    val lengthAfterPoint = vaule.indexOf(".") + 3
                    if (lengthAfterPoint < vaule.length) {
                        str = vaule.substring(0, lengthAfterPoint)
                        consume_amount.text = Editable.Factory.getInstance().newEditable(str)
                        consume_amount.setSelection(str!!.length)
                    }
                }
            }
        })
    }

    /**
     * 优惠形式
     */
    private fun couponType() {
        // Positions 0 to 3 here correspond to type codes 1, 3, 5 and 6 in the discount_type branch
        // of onClick.
        couponTypeList.add("满减券")
        couponTypeList.add("满折券")
        couponTypeList.add("现金券")
        couponTypeList.add("礼品券")
    }

    /**
     * 适用渠道
     */
    private fun couponChannel() {
        // Positions 0 to 2 are used unchanged as channelLimit codes.
        couponChannelList.add("不限制渠道")
        couponChannelList.add("线上渠道")
        couponChannelList.add("线下渠道")
    }

    /**
     * 适用宝贝
     */
    private fun couponGoods() {
        couponGoodsList.add("全部商品")
        couponGoodsList.add("指定商品")
    }

    /**
     * Picking rows update both the visible label and, for type and channel, the bean; save reads
     * the labels to decide whether a choice was made.
     */
    override fun onClick(v: View) {
        when (v.id) {
            //优惠形式
            R.id.discount_type -> {
                // A new sheet and adapter are built on each tap, and the item and cancel listeners
                // close over this particular sheet.
                val sheet = BottomSheetDialog(this)
                val view = LayoutInflater.from(activity)
                        .inflate(R.layout.coupon_type_sheet_dialog, null)
                sheet.setContentView(view)
                sheet.show()

                //初始化Recycler
                val adpt = CouponSheetAdpt()
                view.recycler_view.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                view.recycler_view.adapter = adpt
                adpt.setNewData(couponTypeList)

                //recycler控件点击事件
                adpt.setOnItemClickListener { _, _, position ->
                    discount_type.text = couponTypeList[position]
                    // Maps the tapped position to a type code and retitles the amount field; for
                    // example, tapping position 1 sets type 3 and asks for a discount instead of
                    // an amount.
                    when (position) {
                        //满减券
                        0 -> {
                            couponAddBean.type = 1
                            tv_coupon_amount.text = "金额"
                            coupon_amount.hint = Editable.Factory.getInstance().newEditable("请输入金额")
                        }
                        //满折券
                        1 -> {
                            couponAddBean.type = 3
                            tv_coupon_amount.text = "金折"
                            coupon_amount.hint = Editable.Factory.getInstance().newEditable("请输入折扣")
                        }
                        //现金券
                        2 -> {
                            couponAddBean.type = 5
                            tv_coupon_amount.text = "金额"
                            coupon_amount.hint = Editable.Factory.getInstance().newEditable("请输入现金金额")
                        }
                        //礼品券
                        3 -> {
                            couponAddBean.type = 6
                            tv_coupon_amount.text = "礼品名称"
                            coupon_amount.hint = Editable.Factory.getInstance().newEditable("请输入礼品名称")
                        }
                    }
                    sheet.dismiss()
                }

                //取消控件点击事件
                view.coupon_type_sheet_cancel.setOnClickListener {
                    sheet.dismiss()
                }
            }
            //开始时间
            R.id.start_time -> {
                // Hides the soft keyboard, if it is showing, before the date picker is built.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // The text shown and the value stored in the bean are the same yyyy-MM-dd string;
                // start and end dates are stored independently of each other.
                val pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, _ ->
                    start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    couponAddBean.beginTime = start_time.text.toString()
                }).build()
                pvTime.show()
            }
            //结束时间
            R.id.end_time -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                val pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, _ ->
                    end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    couponAddBean.endTime = end_time.text.toString()
                }).build()
                pvTime.show()
            }
            //适用渠道
            R.id.channel -> {
                val sheet = BottomSheetDialog(this)
                val view = LayoutInflater.from(activity)
                        .inflate(R.layout.coupon_type_sheet_dialog, null)
                sheet.setContentView(view)
                sheet.show()

                //初始化Recycler
                val adpt = CouponSheetAdpt()
                view.recycler_view.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                view.recycler_view.adapter = adpt
                adpt.setNewData(couponChannelList)

                //recycler控件点击事件
                adpt.setOnItemClickListener { _, _, position ->
                    channel.text = couponChannelList[position]
                    // The position and the code are equal, so tapping the second row sets
                    // channelLimit to 1.
                    when (position) {
                        0 -> {
                            couponAddBean.channelLimit = 0
                        }
                        1 -> {
                            couponAddBean.channelLimit = 1
                        }
                        2 -> {
                            couponAddBean.channelLimit = 2
                        }
                    }
                    sheet.dismiss()
                }

                //取消控件点击事件
                view.coupon_type_sheet_cancel.setOnClickListener {
                    sheet.dismiss()
                }
            }
            //适用宝贝
            R.id.goods -> {
                val sheet = BottomSheetDialog(this)
                val view = LayoutInflater.from(activity)
                        .inflate(R.layout.coupon_type_sheet_dialog, null)
                sheet.setContentView(view)
                sheet.show()

                //初始化Recycler
                val adpt = CouponSheetAdpt()
                view.recycler_view.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                view.recycler_view.adapter = adpt
                adpt.setNewData(couponGoodsList)

                //recycler控件点击事件
                adpt.setOnItemClickListener { _, _, position ->
                    goods.text = couponGoodsList[position]
                    sheet.dismiss()
                }

                //取消控件点击事件
                view.coupon_type_sheet_cancel.setOnClickListener {
                    sheet.dismiss()
                }
            }
            //保存按钮
            R.id.coupon_save -> {
                // Checks required fields from top to bottom and shows a toast for the first blank
                // one only; isSpace counts whitespace-only text as blank. Consume amount, counts
                // and remark are optional.
                if (coupon_name.text == null || StringUtils.isSpace(coupon_name.text.toString())) {
                    ToastUtils.showShort("请输入优惠券名称")
                } else if (discount_type.text == null || StringUtils.isSpace(discount_type.text.toString())) {
                    ToastUtils.showShort("请选择优惠形式")
                } else if (coupon_amount.text == null || StringUtils.isSpace(coupon_amount.text.toString())) {
                    ToastUtils.showShort("请输入优惠券面值")
                } else if (start_time.text == null || StringUtils.isSpace(start_time.text.toString())) {
                    ToastUtils.showShort("请选择开始时间")
                } else if (end_time.text == null || StringUtils.isSpace(end_time.text.toString())) {
                    ToastUtils.showShort("请输入结束时间")
                } else if (channel.text == null || StringUtils.isSpace(channel.text.toString())) {
                    ToastUtils.showShort("请选择适用渠道")
                } else {
                    apiRequest()
                }
            }
        }
    }

    /**
     * 请求接口
     */
    private fun apiRequest() {
        // Copies the typed fields into the bean, which already holds the picked type, dates and
        // channel.
        couponAddBean.name = coupon_name.text.toString()
        couponAddBean.amount = coupon_amount.text.toString().toDoubleOrNull() ?: 0.0
        // A blank optional field is sent as zero, so an empty consume amount gives orderAmount
        // 0.0.
        couponAddBean.orderAmount = if (consume_amount.text != null && !StringUtils.isSpace(consume_amount.text.toString())) {
            consume_amount.text.toString().toDouble()
        } else {
            0.0
        }
        // Blank total and per-user counts are both sent as 0.
        couponAddBean.allCount = if (all_count.text != null && !StringUtils.isSpace(all_count.text.toString())) {
            all_count.text.toString().toInt()
        } else {
            0
        }
        couponAddBean.perCount = if (limit_count.text != null && !StringUtils.isSpace(limit_count.text.toString())) {
            limit_count.text.toString().toInt()
        } else {
            0
        }
        couponAddBean.remark = remark.text.toString()

        // The progress indicator is dismissed in both callbacks, so each request that is sent ends
        // with it closed.
        proShow()
        Logger.d("couponAddBean====${Gson().toJson(couponAddBean)}")
        // The call is queued asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so views and toasts can be touched directly.
        ApiStore.create().couponAdd(couponAddBean)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("${TAG}fail :${t.message}")
                        ToastUtils.showShort(t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        // The body can be read only once; if it is null, nothing further happens
                        // after the progress indicator is dismissed.
                        val json = response.body()?.string()
                        Logger.d("${TAG}success:$json")
                        json?.let {
                            try {
                                // The status in the JSON body, not the HTTP code, picks the
                                // outcome: 200 closes the screen, 201 shows the server's error
                                // message, 403 opens login, and any other value is ignored.
                                when (JSONObject(it).getInt("status")) {
                                    201 -> {
                                        val errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    200 -> {
                                        ToastUtils.showShort("新增成功")
                                        finish()
                                    }
                                    403 -> {
                                        // Passes 403 along as the status extra so the login screen
                                        // receives the status that sent the user there.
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
                })
    }

    companion object {
        /**
         * Prefix for this screen's log lines from the request callbacks.
         */
        const val TAG = "CouponAddAct"
    }
}
