/*
 * An Android screen that builds an SMS marketing campaign and hands it to a preview screen. The
 * title, recipients, content, coupon, send mode and schedule are collected into smsAddBean. Some
 * of these are set by the pickers opened in onClick, and some arrive as EventBus events posted
 * while the list screens it opens are on top. On start it fetches the account's stored SMS
 * signature. On preview it checks each field in turn. If no signature is stored, or the typed one
 * differs, it first registers the typed one, and it opens SmsPreviewAct only when the server
 * replies with status 200.
 */
package ink.aizs.apps.zsy.ui.drainage.sms

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.base.LabelAdpt
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.drainage.sms.SmsAddBean
import ink.aizs.apps.zsy.data.bean.drainage.sms.SmsTempBean
import ink.aizs.apps.zsy.data.bean.home.coupon.CouponBean
import ink.aizs.apps.zsy.data.bean.my.MySms
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct
import kotlinx.android.synthetic.main.m_sms_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 添加短信营销活动
 */
class MarketSmsAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "MarketSmsAct"
    }

    /**
     * Index into the send-mode list: 0 immediate, 1 timed, 2 periodic. The bean stores it plus
     * one. It decides which schedule rows preview validates and what the time row opens.
     */
    var pushTimeType = 0
    /**
     * Index into the cycle list: 0 daily, 1 weekly, 2 monthly. Because it starts at 0, tapping the
     * time row in periodic mode before choosing a cycle opens the full date-time picker.
     */
    var cyclePushType = 0
    /**
     * Holds the 0-based index of the last weekday or month day picked; it is -1 until one is
     * chosen.
     */
    var cyclePushWeek = -1
    /**
     * Collects every selection as it is made and is passed whole to the preview screen.
     */
    private var smsAddBean = SmsAddBean()
    /**
     * The signature last known to be registered on the server; the preview path compares it with
     * the signature field.
     */
    var mSign = ""
    /**
     * True once the server has reported or accepted a signature; while false, preview always
     * submits the typed signature first.
     */
    var isSign = false
    /**
     * Value of the "class" extra; only "modelSmsAdd" changes start-up behaviour, by prefilling the
     * content.
     */
    var classIntent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any list screen can be opened, so the sms_coupon, sms_crm and sms_temp
        // events posted from them reach this instance; onDestroy undoes it.
        EventBus.getDefault().register(this)
        setContentView(R.layout.m_sms_act)
        setKtToolbar("短信营销")
        // A missing extra becomes an empty string, which isSpace treats as blank, so the prefill
        // below is skipped.
        classIntent = intent.getStringExtra("class") ?: ""
        if (!StringUtils.isSpace(classIntent)) {
            if (classIntent == "modelSmsAdd") {
                // Template text fills both the bean and the edit field; startIntent later
                // overwrites smsContent from the field, so user edits win.
                smsAddBean.smsContent = intent.getStringExtra("modelSmsContent")
                val tvContent = findViewById<TextView>(R.id.m_sms_content)
                tvContent.hint = "重新选择"
                val etContent = findViewById<EditText>(R.id.m_sms_content_et)
                etContent.text = Editable.Factory.getInstance().newEditable(smsAddBean.smsContent)
            }
        }
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    private fun initListener() {
        // All rows share the single onClick dispatcher, which switches on the view id.
        m_sms_user.setOnClickListener(this)
        m_sms_content.setOnClickListener(this)
        m_sms_coupon.setOnClickListener(this)
        m_sms_send_type.setOnClickListener(this)
        m_sms_start_time.setOnClickListener(this)
        m_sms_end_time.setOnClickListener(this)
        m_sms_cycle.setOnClickListener(this)
        m_sms_time.setOnClickListener(this)
        // The toolbar's middle button is reused as the preview action.
        button_mid.visibility = View.VISIBLE
        button_mid.setOnClickListener(this)
        button_mid.text = "预览"
        // Loads the stored signature asynchronously; until it answers, isSign stays false.
        mySms()
    }

    override fun onClick(v: View) {
        // The preview button validates and submits; the other ids open a picker or a list screen
        // that reports back.
        when (v.id) {
            R.id.button_mid -> {
                // Each check shows a toast and returns, so only the first missing field is
                // reported per tap.
                if (push_title.text == null || StringUtils.isSpace(push_title.text.toString())) {
                    ToastUtils.showShort("请输入活动名称")
                    return
                }
                if (m_sms_user.text == null || StringUtils.isSpace(m_sms_user.text.toString())) {
                    ToastUtils.showShort("请选择目标用户")
                    return
                }
                // Content counts as given if either the template row label or the edit field has
                // non-blank text.
                if ((m_sms_content.text == null || StringUtils.isSpace(m_sms_content.text.toString())) &&
                    (m_sms_content_et.text == null || StringUtils.isSpace(m_sms_content_et.text.toString()))
                ) {
                    ToastUtils.showShort("请选择短信模版或填写短信")
                    return
                }
                if (m_sms_send_type.text == null || StringUtils.isSpace(m_sms_send_type.text.toString())) {
                    ToastUtils.showShort("请选择发送方式")
                    return
                }
                // Only periodic mode needs start date, end date and cycle.
                if (pushTimeType == 2 && (StringUtils.isSpace(m_sms_start_time.text.toString()) ||
                            StringUtils.isSpace(m_sms_end_time.text.toString()) ||
                            StringUtils.isSpace(m_sms_cycle.text.toString()))
                ) {
                    ToastUtils.showShort("请选择推送日期和周期")
                    return
                }
                // Any mode other than immediate needs the time row; for example timed mode with an
                // empty time shows "请选择推送时间".
                if (pushTimeType != 0 && StringUtils.isSpace(m_sms_time.text.toString())) {
                    ToastUtils.showShort("请选择推送时间")
                    return
                }
                // A signature must be submitted when none is registered or the field was edited.
                // For example, stored "abc" and typed "abd" are sent through mySmsSign, whose
                // success calls startIntent. A blank signature or one longer than 8 characters
                // only shows a toast.
                if (!isSign || mSign != m_sms_author.text.toString()) {
                    if (StringUtils.isSpace(m_sms_author.text.toString())) {
                        ToastUtils.showLong("签名不能为空")
                    } else if (m_sms_author.text.toString().length > 8) {
                        ToastUtils.showLong("签名最多8个字符")
                    } else {
                        mySmsSign(m_sms_author.text.toString())
                    }
                } else {
                    startIntent()
                }
                // Logged at once, before any signature request finishes and before startIntent
                // fills the title and content.
                Logger.d("smsAddBean=====" + Gson().toJson(smsAddBean))
            }
            R.id.m_sms_user -> {
                startActivity(Intent(activity, VipListAct::class.java))
            }
            R.id.m_sms_content -> {
                startActivity(Intent(activity, SmsTempAct::class.java)) //跳转短信模板
            }
            R.id.m_sms_coupon -> {
                startActivity(Intent(activity, CouponListAct::class.java)) //优惠券列表
            }
            R.id.m_sms_send_type -> {
                // The list order fixes the meaning of pushTimeType, so reordering these labels
                // changes the codes sent.
                val sendTypes = mutableListOf("立即推送", "定时推送", "周期性推送")
                val smsType = BottomSheetDialog(activity)
                val sms = LayoutInflater.from(activity).inflate(R.layout.recycler_view, null)
                smsType.setContentView(sms)
                val rv = sms.findViewById<RecyclerView>(R.id.recycler_view)
                rv.layoutManager = LinearLayoutManager(activity)
                val adpt = LabelAdpt()
                rv.adapter = adpt
                adpt.setNewData(sendTypes)
                adpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                        Logger.d("type=======" + sendTypes[position])
                        // For example, picking "定时推送" gives local 1 and bean value 2.
                        pushTimeType = position
                        smsAddBean.pushTimeType = position + 1
                        m_sms_send_type.text = sendTypes[position]
                        // Every branch clears all four schedule texts, so a value picked under an
                        // earlier mode cannot pass validation in the new one. Only which rows are
                        // shown differs.
                        when (position) {
                            0 -> {
                                rl_st.visibility = View.GONE
                                rl_et.visibility = View.GONE
                                rl_cycle.visibility = View.GONE
                                rl_time.visibility = View.GONE
                                m_sms_start_time.text = ""
                                m_sms_end_time.text = ""
                                m_sms_cycle.text = ""
                                m_sms_time.text = ""
                            }
                            1 -> {
                                rl_st.visibility = View.GONE
                                rl_et.visibility = View.GONE
                                rl_cycle.visibility = View.GONE
                                rl_time.visibility = View.VISIBLE
                                m_sms_start_time.text = ""
                                m_sms_end_time.text = ""
                                m_sms_cycle.text = ""
                                m_sms_time.text = ""
                            }
                            2 -> {
                                rl_st.visibility = View.VISIBLE
                                rl_et.visibility = View.VISIBLE
                                rl_cycle.visibility = View.VISIBLE
                                rl_time.visibility = View.VISIBLE
                                m_sms_start_time.text = ""
                                m_sms_end_time.text = ""
                                m_sms_cycle.text = ""
                                m_sms_time.text = ""
                            }
                        }

                        smsType.dismiss()
                    }
                }
                smsType.show()
            }
            // One handler serves both date rows; the captured v.id tells the shared listener which
            // field and bean property to fill.
            R.id.m_sms_start_time, R.id.m_sms_end_time -> {
                // Closes the keyboard left open by the title or signature inputs so the picker is
                // not hidden behind it.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                TimePickerBuilder(activity, OnTimeSelectListener { date, _ ->
                    if (v.id == R.id.m_sms_start_time) {
                        m_sms_start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                        smsAddBean.cyclePushTimeStart = m_sms_start_time.text.toString()
                    } else {
                        m_sms_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                        smsAddBean.cyclePushTimeEnd = m_sms_end_time.text.toString()
                    }
                })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .build()
                    .show()
            }
            R.id.m_sms_cycle -> {
                // The cycle list opens only in periodic mode; in the other modes the tap does
                // nothing.
                when (pushTimeType) {
                    2 -> {
                        val smsCycle = mutableListOf("每天", "每周", "每月")
                        val smsType = BottomSheetDialog(activity)
                        val sms = LayoutInflater.from(activity).inflate(R.layout.recycler_view, null)
                        smsType.setContentView(sms)
                        val rv = sms.findViewById<RecyclerView>(R.id.recycler_view)
                        rv.layoutManager = LinearLayoutManager(activity)
                        val adpt = LabelAdpt()
                        rv.adapter = adpt
                        adpt.setNewData(smsCycle)
                        adpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                            override fun onItemClick(
                                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                view: View,
                                position: Int
                            ) {
                                Logger.d("type=======" + smsCycle[position])
                                // As with send mode, the bean gets the index plus one: "每周" is
                                // local 1, bean 2.
                                cyclePushType = position
                                smsAddBean.cyclePushType = position + 1
                                m_sms_cycle.text = smsCycle[position]
                                // The time row means a date-time, a weekday or a month day
                                // depending on the cycle, so an old value is cleared when the
                                // cycle changes.
                                m_sms_time.text = ""
                                smsType.dismiss()
                            }
                        }
                        smsType.show()
                    }
                }
            }
            R.id.m_sms_time -> {
                // What the time row opens depends first on send mode, then on cycle type; in
                // immediate mode it does nothing.
                when (pushTimeType) {
                    1 -> {
                        if (KeyboardUtils.isSoftInputVisible(activity)) {
                            KeyboardUtils.hideSoftInput(activity)
                        }
                        TimePickerBuilder(activity, OnTimeSelectListener { date, _ ->
                            m_sms_time.text = TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss")
                            smsAddBean.timedPush = m_sms_time.text.toString()
                        })
                            .setType(booleanArrayOf(true, true, true, true, true, true))// 默认全部显示
                            .build()
                            .show()
                    }

                    2 -> {
                        when (cyclePushType) {
                            // A daily cycle uses the same full date-time picker and also writes
                            // timedPush.
                            0 -> {
                                if (KeyboardUtils.isSoftInputVisible(activity)) {
                                    KeyboardUtils.hideSoftInput(activity)
                                }
                                TimePickerBuilder(activity, OnTimeSelectListener { date, _ ->
                                    m_sms_time.text = TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss")
                                    smsAddBean.timedPush = m_sms_time.text.toString()
                                })
                                    .setType(booleanArrayOf(true, true, true, true, true, true))// 默认全部显示
                                    .build()
                                    .show()
                            }
                            1 -> {
                                // Position maps to weekday numbering 1 to 7, Monday first.
                                val weekDays = mutableListOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
                                val smsType = BottomSheetDialog(activity)
                                val sms = LayoutInflater.from(activity).inflate(R.layout.recycler_view, null)
                                smsType.setContentView(sms)
                                val rv = sms.findViewById<RecyclerView>(R.id.recycler_view)
                                rv.layoutManager = LinearLayoutManager(activity)
                                val adpt = LabelAdpt()
                                rv.adapter = adpt
                                adpt.setNewData(weekDays)
                                adpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                                    override fun onItemClick(
                                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                        view: View,
                                        position: Int
                                    ) {
                                        Logger.d("type=======" + weekDays[position])
                                        // For example, "周日" at position 6 gives cyclePushWeek 6
                                        // and bean cyclePushWeek 7.
                                        cyclePushWeek = position
                                        smsAddBean.cyclePushWeek = position + 1
                                        // The time of day is not user-chosen; it is the device
                                        // clock at the moment of the pick.
                                        smsAddBean.cyclePushWeekTime = TimeUtils.millis2String(
                                            System.currentTimeMillis(),
                                            "HH:mm:ss"
                                        )
                                        m_sms_time.text = weekDays[position]
                                        smsType.dismiss()
                                    }
                                }
                                smsType.show()
                            }
                            2 -> {
                                // Only days 1 to 28 are offered, so every choice exists in every
                                // month.
                                val monthDays = mutableListOf(
                                    "1日", "2日", "3日", "4日", "5日", "6日",
                                    "7日", "8日", "9日", "10日", "11日", "12日",
                                    "13日", "14日", "15日", "16日", "17日", "18日",
                                    "19日", "20日", "21日", "22日", "23日", "24日",
                                    "25日", "26日", "27日", "28日"
                                )
                                val smsType = BottomSheetDialog(activity)
                                val sms = LayoutInflater.from(activity).inflate(R.layout.recycler_view, null)
                                smsType.setContentView(sms)
                                val rv = sms.findViewById<RecyclerView>(R.id.recycler_view)
                                rv.layoutManager = LinearLayoutManager(activity)
                                val adpt = LabelAdpt()
                                rv.adapter = adpt
                                adpt.setNewData(monthDays)
                                adpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                                    override fun onItemClick(
                                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                        view: View,
                                        position: Int
                                    ) {
                                        Logger.d("type=======" + monthDays[position])
                                        // The month-day index is also kept in cyclePushWeek; for
                                        // example "15日" at position 14 gives bean cyclePushMonth
                                        // 15.
                                        cyclePushWeek = position
                                        smsAddBean.cyclePushMonth = position + 1
                                        // As in the weekly case, the time of day comes from the
                                        // current clock.
                                        smsAddBean.cyclePushMonthTime = TimeUtils.millis2String(
                                            System.currentTimeMillis(),
                                            "HH:mm:ss"
                                        )
                                        m_sms_time.text = monthDays[position]
                                        smsType.dismiss()
                                    }
                                }
                                smsType.show()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 优惠券事件
     * @param coupon CouponBean.RowsBean
     */
    @Subscriber(tag = "sms_coupon")
    fun couponEvent(coupon: CouponBean.RowsBean) {
        Logger.d("coupon=====" + Gson().toJson(coupon))
        // Only the hint changes, so the row shows "已添加" as long as it has no text; a later coupon
        // event replaces the stored id.
        m_sms_coupon.hint = "已添加"
        smsAddBean.couponId = coupon.id
    }

    /**
     * crm事件
     * @param mobile List<String>
     */
    @Subscriber(tag = "sms_crm")
    fun smsCrmEvent(mobile: List<String>) {
        Logger.d("mobile=====" + mobile)
        // For example, two numbers give the label "2人"; this label is what the recipient check in
        // onClick reads.
        m_sms_user.text = mobile.size.toString() + "人"
        // Numbers are joined with commas, so ["a","b"] becomes "a,b".
        smsAddBean.mobile = TextUtils.join(",", mobile)
    }

    /**
     * 模板事件
     * @param tempBean SmsTempBean.RowsBean
     */
    @Subscriber(tag = "sms_temp")
    fun smsTempEvent(tempBean: SmsTempBean.RowsBean) {
        Logger.d("temp=====" + Gson().toJson(tempBean))
        m_sms_content.hint = "重新选择"
        // Template text goes only into the edit field; the bean picks it up in startIntent.
        m_sms_content_et.text = Editable.Factory.getInstance().newEditable(tempBean.introduction)
    }

    private fun mySms() {
        // Fire-and-forget; a network failure is only logged and leaves isSign false.
        ApiStore.create().mySms().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: ${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A null body (for example on an HTTP error) skips all handling.
                val result = response.body()?.string()
                Logger.d("我的短信: $result")
                if (result != null) {
                    try {
                        val jsonObj = JSONObject(result)
                        // The switch is on the JSON "status" field, not the HTTP code; other
                        // statuses are ignored.
                        when (jsonObj.getInt("status")) {
                            200 -> {
                                val sms = Gson().fromJson(result, MySms::class.java)
                                // With no stored signature isSign stays false, so the first
                                // preview will submit whatever is typed.
                                if (sms.rows.signName == null) {
                                    isSign = false
                                } else {
                                    // Seeding mSign with the field's own text lets an unedited
                                    // preview skip the signature request.
                                    mSign = sms.rows.signName
                                    isSign = true
                                    m_sms_author.text =
                                        Editable.Factory.getInstance().newEditable(sms.rows.signName) //短信签名

                                }
                            }
                            201 -> {
                                val info = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            // Status 403 sends the user to the login screen.
                            403 -> startActivity(Intent(activity, LoginAct::class.java))
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a missing status is only printed; the form stays
                        // usable.
                        e.printStackTrace()
                    }
                }
            }

        }
        )
    }

    private fun mySmsSign(sign: String) {
        // The progress dialog is closed in both callbacks before anything else, so it never stays
        // up after a reply.
        proShow()
        ApiStore.create().mySmsSign(sign).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: ${t.message}")
                ToastUtils.showLong(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val result = response.body()?.string()
                Logger.d("我的短信: $result")
                if (result != null) {
                    try {
                        val jsonObj = JSONObject(result)
                        when (jsonObj.getInt("status")) {
                            200 -> {
                                // Only a 200 reply records the signature, so repeating preview
                                // with the same text then skips the request.
                                mSign = sign
                                isSign = true
                                startIntent()
                            }
                            201 -> {
                                // A 201 reply shows the server's error message and does not open
                                // the preview.
                                val info = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> startActivity(Intent(activity, LoginAct::class.java))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        )
    }

    private fun startIntent() {
        // The push type is always 3 on this screen.
        smsAddBean.pushType = 3
        // Title and content are read now, so the latest field text is used whichever path reached
        // here.
        smsAddBean.pushTitle = push_title.text.toString()
        smsAddBean.smsContent = m_sms_content_et.text.toString()
        val intent = Intent(activity, SmsPreviewAct::class.java)
        // The signature travels as its own extra next to the bean.
        intent.putExtra("sign", mSign)
        intent.putExtra("sms", smsAddBean)
        startActivity(intent)
    }
}
