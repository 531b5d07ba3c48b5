/*
 * Collects the settings for an SMS marketing push, checks them, and hands them to a preview
 * screen. The user, template and coupon screens send their choices back through EventBus
 * subscribers tagged sms_crm, sms_temp and sms_coupon. Those choices, along with the picker
 * selections made here, go into one SmsAddBean, while the visible labels hold the values that the
 * preview button checks. The send-mode sheet shows or hides the time rows and clears earlier
 * times, so the cycle and time pickers depend on a mode being chosen first. On start, mySms loads
 * any stored signature; pressing preview either opens SmsPreviewAct directly or first submits the
 * signature through mySmsSign, whose success handler replays the preview click.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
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
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.LabelAdpt
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsTempBean
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponBean
import ink.aizs.apps.zsy.person.data.bean.my.MySms
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.util.Calendar
import java.util.Date

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 短信营销 MarketSmsAct
 */
class MarketSmsAct : BaseActivity(), View.OnClickListener {

    /**
     * Only the cycle sheet changes this. The preview check reads it to decide whether a clock time
     * in m_time_time is also required, while the bean stores the value plus one.
     */
    var cyclePushType: Int = 0// 0每天 1每周 2每月
    /**
     * Set together with sendTypeIndex from the send-mode sheet. The cycle and time rows read it to
     * decide which chooser to open. The bean gets position plus one, so picking 定时推送 at position 1
     * stores 2.
     */
    var pushTimeType: Int = 0// 0立即推送 1定时推送 2周期性推送

    /**
     * Holds the same position as pushTimeType, but only the preview validation switches on it to
     * decide which time labels must be filled.
     */
    var sendTypeIndex: Int = 0

    // 周期类型（0每天 1每周 2每月），决定具体时间写入的字段
    var timeCycleType: Int = 0

    // 每周：0-6 周一到周日；每月：0-27 对应1-28日
    var cyclePushWeek = -1

    /**
     * Filled in piece by piece as each choice or event arrives. startIntent copies the remaining
     * text fields in just before the bean is put into the preview intent.
     */
    private var smsAddBean = SmsAddBean()

    /**
     * Signature returned by mySms or last accepted by mySmsSign. The preview skips the signature request only while the field
     * still equals this value.
     */
    var mSign = ""
    /**
     * Starts false and stays false while the account has no signName, which makes the preview go
     * through mySmsSign until a signature is loaded or accepted.
     */
    var isSign = false
    /**
     * The launching intent's "class" extra, or an empty string when it is absent. Only the value
     * modelSmsAdd changes startup, by prefilling the message content.
     */
    var classIntent = ""

    private var startCalendar: Calendar = Calendar.getInstance()
    private var endCalendar: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before the layout is set lets the tagged subscriber methods below receive
        // results from the screens opened by this one; onDestroy undoes it.
        EventBus.getDefault().register(this)
        setContentView(R.layout.m_sms_act)
        setKtToolbar("短信营销")
        // A missing extra becomes an empty string, which StringUtils.isSpace treats as blank, so
        // the prefill branch is skipped.
        classIntent = intent.getStringExtra("class") ?: ""
        if (!StringUtils.isSpace(classIntent)) {
            when (classIntent) {
                "modelSmsAdd" -> {
                    // The prefilled content goes into the bean now and into the editable field
                    // below. The label's hint switches to the reselect prompt, just as
                    // smsTempEvent does for a chosen template.
                    smsAddBean.smsContent = intent.getStringExtra("modelSmsContent")
                    val tvContent = findViewById<TextView>(R.id.m_sms_content)
                    tvContent.hint = "重新选择"
                    val etContent = findViewById<EditText>(R.id.m_sms_content_et)
                    etContent.text =
                        Editable.Factory.getInstance().newEditable(smsAddBean.smsContent)
                }
            }
        }
        // Listeners and the signature request are set up after any prefill, so the prefilled field
        // is already in place when the screen becomes interactive.
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so events tagged for this screen stop arriving
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
    }




    @SuppressLint("SetTextI18n")
    private fun initListener() {

        var time = TimeUtils.millis2String(TimeUtils.getNowMills(), "yyyy")
        Logger.d("startCalendar----time===年：" + time.toInt())
        time = TimeUtils.millis2String(TimeUtils.getNowMills(), "MM")
        Logger.d("startCalendar----time===月：" + time.toInt())
        time = TimeUtils.millis2String(TimeUtils.getNowMills(), "dd")
        Logger.d("startCalendar----time===日：" + time.toInt())

        Logger.d("startCalendar===$startCalendar")
        Logger.d("endCalendar===$endCalendar")

        // Every selectable row uses this activity as its click listener, so all clicks end up in
        // the single onClick dispatcher below.
        val tvCastomer = findViewById<TextView>(R.id.m_sms_user)
        tvCastomer.setOnClickListener(this)
        val tvSmsContent = findViewById<TextView>(R.id.m_sms_content)
        tvSmsContent.setOnClickListener(this)
        val tvCoupon = findViewById<TextView>(R.id.m_sms_coupon)
        tvCoupon.setOnClickListener(this)
        val tvSendT = findViewById<TextView>(R.id.m_sms_send_type)
        tvSendT.setOnClickListener(this)
        val tvStartT = findViewById<TextView>(R.id.m_sms_start_time)
        tvStartT.setOnClickListener(this)
        val tvEndT = findViewById<TextView>(R.id.m_sms_end_time)
        tvEndT.setOnClickListener(this)
        val tvCycle = findViewById<TextView>(R.id.m_sms_cycle)
        tvCycle.setOnClickListener(this)
        val tvTime = findViewById<TextView>(R.id.m_sms_time)
        tvTime.setOnClickListener(this)
        val tvTimeTime = findViewById<TextView>(R.id.m_time_time)
        tvTimeTime.setOnClickListener(this)
        // The shared middle toolbar button is shown and relabelled as the preview button. Every
        // preview attempt goes through its click, including the one replayed after a signature is
        // accepted.
        val midButton = findViewById<TextView>(R.id.button_mid)
        midButton.visibility = View.VISIBLE
        midButton.setOnClickListener(this)
        midButton.text = "预览"
        // The request is asynchronous. Until it answers with a signName, isSign stays false and a
        // preview press submits the typed signature first.
        mySms()
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View) {
        // The preview button validates the form and continues to the preview. The user, content
        // and coupon rows open other screens whose results come back as events. The remaining rows
        // open pickers that write to both the labels and smsAddBean.
        when (v.id) {

            R.id.button_mid -> {
                // The activity name in push_title is checked before anything else. If it is blank,
                // the outer else shows its toast and no other field is looked at.
                if (findViewById<EditText>(R.id.push_title).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.push_title).text.toString())) {
                    /** 判断参数的合法性 */
                    if (findViewById<TextView>(R.id.m_sms_user).text == null || StringUtils.isSpace(findViewById<TextView>(R.id.m_sms_user).text.toString())) {
                        ToastUtils.showShort("请选择目标用户")
                        return
                    }
                    // Content passes when either the label or the editable field is non-blank, and
                    // the toast appears only when both are blank. Templates and the modelSmsAdd
                    // prefill fill the editable field, and that field is what startIntent sends.
                    if (findViewById<TextView>(R.id.m_sms_content).text == null || StringUtils.isSpace(findViewById<TextView>(R.id.m_sms_content).text.toString())) {
                        if (findViewById<EditText>(R.id.m_sms_content_et).text == null) {
                            ToastUtils.showShort("请选择短信模版或填写短信")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.m_sms_content_et).text.toString())) {
                            ToastUtils.showShort("请选择短信模版或填写短信")
                            return
                        }
                    }
                    // The send-type label is filled by the send-mode sheet, which also sets
                    // sendTypeIndex, so a non-blank label means a mode was picked there.
                    if (findViewById<TextView>(R.id.m_sms_send_type).text == null || StringUtils.isSpace(findViewById<TextView>(R.id.m_sms_send_type).text.toString())) {
                        ToastUtils.showShort("请选择发送方式")
                        return
                    }


                    // The signature counts as confirmed only when one was loaded or accepted and
                    // the field still holds exactly that text. With mSign "AB", the field "AB"
                    // skips the request, but "ABC" goes through mySmsSign again.
                    if (isSign && mSign == findViewById<EditText>(
                            R.id.m_sms_author
                        ).text.toString()
                    ) {
                        // Each send mode needs its own set of filled labels before startIntent
                        // runs; an index outside 0 to 2 matches no branch and nothing happens.
                        when (sendTypeIndex) {
                            0 -> {
                                startIntent()
                                return
                            }
                            // Timed mode needs only the date-time that the full picker writes into
                            // m_sms_time.
                            1 -> {
                                if (StringUtils.isSpace(
                                        findViewById<TextView>(R.id.m_sms_time).text.toString()
                                    )
                                ) {
                                    ToastUtils.showShort("请选择具体时间")
                                    return
                                }
                                startIntent()
                                return
                            }
                            // Cycle mode needs a start date, an end date, a cycle and an
                            // m_sms_time value; the start and end dates are not compared with each
                            // other here.
                            2 -> {
                                if (StringUtils.isSpace(findViewById<TextView>(R.id.m_sms_start_time).text.toString())) {
                                    ToastUtils.showLong("请选择开始时间")
                                    return
                                }
                                if (StringUtils.isSpace(
                                        findViewById<TextView>(
                                            R.id.m_sms_end_time
                                        ).text.toString()
                                    )
                                ) {
                                    ToastUtils.showLong("请选择结束时间")
                                    return
                                }
                                if (StringUtils.isSpace(findViewById<TextView>(R.id.m_sms_cycle).text.toString())) {
                                    ToastUtils.showLong("请选择周期")
                                    return
                                }
                                if (StringUtils.isSpace(findViewById<TextView>(R.id.m_sms_time).text.toString())) {
                                    ToastUtils.showLong("请选择具体时间")
                                    return
                                }
                                // A daily cycle is complete once m_sms_time holds the HH:mm:ss
                                // time. Weekly and monthly cycles put the weekday or day label in
                                // m_sms_time, so they also need the clock time in m_time_time.
                                when (cyclePushType) {
                                    0 -> {
                                        startIntent()
                                        return
                                    }
                                    1 -> {
                                        if (StringUtils.isSpace(
                                                findViewById<TextView>(R.id.m_time_time).text.toString()
                                            )
                                        ) {
                                            ToastUtils.showLong("请选择具体时间")
                                            return
                                        }
                                        startIntent()
                                        return
                                    }
                                    2 -> {
                                        if (StringUtils.isSpace(
                                                findViewById<TextView>(R.id.m_time_time).text.toString()
                                            )
                                        ) {
                                            ToastUtils.showLong("请选择具体时间")
                                            return
                                        }
                                        startIntent()
                                        return
                                    }
                                }
                                // A cyclePushType outside 0 to 2 returns here without opening the
                                // preview.
                                return
                            }
                        }
                    } else {
                        // The signature must be non-blank and at most 8 characters: "ABCDEFGHI" (9
                        // characters) is rejected, "ABCDEFGH" passes.
                        if (StringUtils.isSpace(findViewById<EditText>(R.id.m_sms_author).text.toString())) {
                            ToastUtils.showLong("签名不能为空")
                            return
                        } else if (findViewById<EditText>(R.id.m_sms_author).text.toString().length > 8) {
                            ToastUtils.showLong("签名最多8个字符")
                            return
                        } else {
                            // On success the reply handler reruns these checks. Failures only show a
                            // toast or open the login screen.
                            mySmsSign(findViewById<EditText>(R.id.m_sms_author).text.toString())
                        }
                    }
                } else {
                    ToastUtils.showShort("请输入活动名称")
                    return
                }
            }

            R.id.m_sms_user -> {
                // Any current selection is passed as a comma-joined mobileList extra, so ["a","b"]
                // becomes "a,b"; an empty list adds no extra. The new selection arrives through
                // smsCrmEvent.
                val intent = Intent(getActivity(), VipListAct::class.java)
                if (mobileList.isNotEmpty()) {
                    intent.putExtra("mobileList", TextUtils.join(",", mobileList))
                }
                startActivity(intent)
            }

            // Opened without a result request; this activity updates the content only when
            // smsTempEvent fires.
            R.id.m_sms_content -> startActivity(
                Intent(
                    getActivity(),
                    SmsTempAct::class.java
                )
            )

            R.id.m_sms_coupon -> {
                // couponId is passed only after couponEvent has set it; while it is still the
                // empty default, no extra is added.
                val intent = Intent(getActivity(), CouponListAct::class.java)
                if (couponId != "") {
                    intent.putExtra("couponId", couponId)
                }
                startActivity(intent)
            }

            R.id.m_sms_send_type -> {
                // The list order is the value used later: position 0 is immediate, 1 is timed and
                // 2 is cycle.
                val datas = mutableListOf<String>()
                datas.add("立即推送")
                datas.add("定时推送")
                datas.add("周期性推送")
                val sheet = BottomSheetDialog(getActivity())
                val view = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view, null)
                sheet.setContentView(view)
                val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
                recyclerView.layoutManager = LinearLayoutManager(getActivity())
                val adpt = LabelAdpt()
                recyclerView.adapter = adpt
                adpt.setNewData(datas)
                adpt.onItemClickListener =
                    BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                        Logger.d("type=======" + datas[position])
                        // pushTimeType and sendTypeIndex both take the raw position, while the
                        // bean takes position + 1, so 周期性推送 at position 2 is sent as 3.
                        pushTimeType = position
                        smsAddBean.pushTimeType = position + 1
                        findViewById<TextView>(R.id.m_sms_send_type).text = datas[position]
                        sendTypeIndex = position
                        // Switching mode clears the timed and cycle clock fields in the bean and
                        // the second time label, so times chosen under one mode are not carried
                        // into another.
                        findViewById<TextView>(R.id.m_time_time).text = ""
                        smsAddBean.timedPush = ""
                        smsAddBean.cyclePushMonth = 0
                        smsAddBean.cyclePushTime = ""
                        smsAddBean.cyclePushWeekTime = ""
                        smsAddBean.cyclePushMonthTime = ""
                        // Each mode shows only its own rows. Immediate hides all four, timed shows
                        // just the time row, and cycle shows start, end, cycle and time. All four
                        // labels are emptied in every case, so the validation sees them as unset.
                        when (position) {
                            0 -> {
                                findViewById<RelativeLayout>(R.id.rl_st).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_et).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_cycle).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_time).visibility = View.GONE
                                findViewById<TextView>(R.id.m_sms_start_time).text = ""
                                findViewById<TextView>(R.id.m_sms_end_time).text = ""
                                findViewById<TextView>(R.id.m_sms_cycle).text = ""
                                findViewById<TextView>(R.id.m_sms_time).text = ""
                            }
                            1 -> {
                                findViewById<RelativeLayout>(R.id.rl_st).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_et).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_cycle).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_time).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.m_sms_start_time).text = ""
                                findViewById<TextView>(R.id.m_sms_end_time).text = ""
                                findViewById<TextView>(R.id.m_sms_cycle).text = ""
                                findViewById<TextView>(R.id.m_sms_time).text = ""
                            }
                            2 -> {
                                findViewById<RelativeLayout>(R.id.rl_st).visibility = View.VISIBLE
                                findViewById<RelativeLayout>(R.id.rl_et).visibility = View.VISIBLE
                                findViewById<RelativeLayout>(R.id.rl_cycle).visibility = View.VISIBLE
                                findViewById<RelativeLayout>(R.id.rl_time).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.m_sms_start_time).text = ""
                                findViewById<TextView>(R.id.m_sms_end_time).text = ""
                                findViewById<TextView>(R.id.m_sms_cycle).text = ""
                                findViewById<TextView>(R.id.m_sms_time).text = ""
                            }
                            else -> {
                            }
                        }
                        sheet.dismiss()
                    }
                sheet.show()
            }

            // 开始时间
            R.id.m_sms_start_time -> {
                // Any open soft keyboard is hidden before the date picker dialog is shown.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                // Only the year, month and day columns are enabled. The result goes into the label
                // only, as yyyy-MM-dd, and startIntent later copies it into cyclePushTimeStart.
                val tpv = TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        findViewById<TextView>(R.id.m_sms_start_time).text =
                            TimeUtils.date2String(
                                date,
                                "yyyy-MM-dd"
                            )
                    }
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build()
                tpv.show()
            }

            // 结束时间
            R.id.m_sms_end_time -> {
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                // Works like the start picker; the label text is copied into cyclePushTimeEnd by
                // startIntent.
                val tpv = TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        findViewById<TextView>(R.id.m_sms_end_time).text =
                            TimeUtils.date2String(
                                date,
                                "yyyy-MM-dd"
                            )
                    }
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build()
                tpv.show()
            }

            R.id.m_sms_cycle -> {
                // The cycle sheet is ignored unless cycle mode (pushTimeType 2) is selected.
                if (pushTimeType != 2) {
                    return
                }

                val datas = mutableListOf<String>()
                datas.add("每天")
                datas.add("每周")
                datas.add("每月")
                val sheet = BottomSheetDialog(getActivity())
                val view = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view, null)
                sheet.setContentView(view)
                val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
                recyclerView.layoutManager = LinearLayoutManager(getActivity())
                val adpt = LabelAdpt()
                recyclerView.adapter = adpt
                adpt.setNewData(datas)
                adpt.onItemClickListener =
                    BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                        Logger.d("type=======" + datas[position])
                        // The bean stores position + 1, so 每月 becomes 3. m_sms_time is cleared
                        // because what it holds depends on the cycle: a clock time for daily, a
                        // weekday or day label otherwise.
                        cyclePushType = position
                        smsAddBean.cyclePushType = position + 1
                        findViewById<TextView>(R.id.m_sms_cycle).text = datas[position]
                        findViewById<TextView>(R.id.m_sms_time).text = ""
                        sheet.dismiss()
                    }
                sheet.show()
            }

            R.id.m_sms_time -> {
                // The same row opens a full date-time picker in timed mode or a cycle-specific
                // chooser in cycle mode; in immediate mode the click does nothing.
                when (pushTimeType) {
                    1 -> {
                        if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                            KeyboardUtils.hideSoftInput(getActivity())
                        }
                        val tpv = TimePickerBuilder(
                            getActivity(),
                            object : OnTimeSelectListener {
                                override fun onTimeSelect(date: Date?, v: View?) {
                                    findViewById<TextView>(R.id.m_sms_time).text =
                                        TimeUtils.date2String(
                                            date,
                                            "yyyy-MM-dd HH:mm:ss"
                                        )
                                    // The bean keeps the exact label text, formatted yyyy-MM-dd
                                    // HH:mm:ss.
                                    smsAddBean.timedPush = findViewById<TextView>(R.id.m_sms_time).text.toString()
                                }
                            })
                            .setType(booleanArrayOf(true, true, true, true, true, true))
                            .build()
                        tpv.show()
                    }
                    2 -> {
                        when (cyclePushType) {
                            0 -> {
                                /** 每天 */
                                timeCycleType = 0
                                // Daily hides the second time row and clears every time field in
                                // the bean before the clock picker opens, so cyclePushTime is the
                                // only clock time sent for a daily cycle.
                                findViewById<RelativeLayout>(R.id.rl_time_time).visibility = View.GONE
                                findViewById<TextView>(R.id.rl_time_week_month).text = "具体时间"
                                findViewById<TextView>(R.id.m_time_time).text = ""

                                smsAddBean.timedPush = ""
                                smsAddBean.cyclePushMonth = 0
                                smsAddBean.cyclePushTime = ""
                                smsAddBean.cyclePushWeekTime = ""
                                smsAddBean.cyclePushMonthTime = ""

                                /** 选择具体时间 */

                                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                                    KeyboardUtils.hideSoftInput(getActivity())
                                }
                                val tpv = TimePickerBuilder(
                                    getActivity(),
                                    object : OnTimeSelectListener {
                                        override fun onTimeSelect(date: Date?, v: View?) {
                                            findViewById<TextView>(R.id.m_sms_time).text =
                                                TimeUtils.date2String(
                                                    date,
                                                    "HH:mm:ss"
                                                )
                                            // Only the hour, minute and second columns are
                                            // enabled; the HH:mm:ss label text is stored as
                                            // cyclePushTime.
                                            smsAddBean.cyclePushTime =
                                                findViewById<TextView>(R.id.m_sms_time).text.toString()
                                        }
                                    })
                                    .setType(booleanArrayOf(false, false, false, true, true, true))
                                    .build()
                                tpv.show()
                            }

                            1 -> {
                                /** 每周 */
                                timeCycleType = 1
                                // Weekly shows the second row labelled 周 and clears older times.
                                // The weekday comes from the sheet below and the clock time comes
                                // later from m_time_time.
                                findViewById<TextView>(R.id.rl_time_week_month).text = "周"
                                findViewById<TextView>(R.id.m_time_time).text = ""
                                findViewById<RelativeLayout>(R.id.rl_time_time).visibility = View.VISIBLE

                                smsAddBean.timedPush = ""
                                smsAddBean.cyclePushTime = ""
                                smsAddBean.cyclePushMonth = 0
                                smsAddBean.cyclePushWeekTime = ""
                                smsAddBean.cyclePushMonthTime = ""

                                val datas = mutableListOf<String>()
                                datas.add("周一")
                                datas.add("周二")
                                datas.add("周三")
                                datas.add("周四")
                                datas.add("周五")
                                datas.add("周六")
                                datas.add("周日")
                                val sheet = BottomSheetDialog(getActivity())
                                val view =
                                    LayoutInflater.from(getActivity())
                                        .inflate(R.layout.recycler_view, null)
                                sheet.setContentView(view)
                                val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
                                recyclerView.layoutManager = LinearLayoutManager(getActivity())
                                val adpt = LabelAdpt()
                                recyclerView.adapter = adpt
                                adpt.setNewData(datas)
                                adpt.onItemClickListener =
                                    BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                                        Logger.d("type=======" + datas[position])
                                        // The weekday is stored zero-based here and one-based in
                                        // the bean, so 周三 at position 2 becomes 3.
                                        // cyclePushWeekTime is seeded with the current clock time
                                        // and replaced if a time is later picked in m_time_time.
                                        cyclePushWeek = position
                                        smsAddBean.cyclePushWeek = position + 1
                                        smsAddBean.cyclePushWeekTime = TimeUtils.millis2String(
                                            System.currentTimeMillis(),
                                            "HH:mm:ss"
                                        )
                                        // m_sms_time shows the weekday label, which satisfies the
                                        // preview's m_sms_time check; the clock time is checked
                                        // separately through m_time_time.
                                        findViewById<TextView>(R.id.m_sms_time).text =
                                            datas[position]
                                        sheet.dismiss()
                                    }
                                sheet.show()

                            }

                            2 -> {
                                /** 每月 */
                                timeCycleType = 2
                                // Monthly labels the second row 日 and offers only days 1 to 28.
                                findViewById<TextView>(R.id.rl_time_week_month).text = "日"
                                findViewById<TextView>(R.id.m_time_time).text = ""
                                findViewById<RelativeLayout>(R.id.rl_time_time).visibility = View.VISIBLE

                                smsAddBean.timedPush = ""
                                smsAddBean.cyclePushMonth = 0
                                smsAddBean.cyclePushTime = ""
                                smsAddBean.cyclePushWeekTime = ""
                                smsAddBean.cyclePushMonthTime = ""

                                val datas = mutableListOf<String>()
                                datas.add("1日")
                                datas.add("2日")
                                datas.add("3日")
                                datas.add("4日")
                                datas.add("5日")
                                datas.add("6日")
                                datas.add("7日")
                                datas.add("8日")
                                datas.add("9日")
                                datas.add("10日")
                                datas.add("11日")
                                datas.add("12日")
                                datas.add("13日")
                                datas.add("14日")
                                datas.add("15日")
                                datas.add("16日")
                                datas.add("17日")
                                datas.add("18日")
                                datas.add("19日")
                                datas.add("20日")
                                datas.add("21日")
                                datas.add("22日")
                                datas.add("23日")
                                datas.add("24日")
                                datas.add("25日")
                                datas.add("26日")
                                datas.add("27日")
                                datas.add("28日")
                                val sheet = BottomSheetDialog(getActivity())
                                val view =
                                    LayoutInflater.from(getActivity())
                                        .inflate(R.layout.recycler_view, null)
                                sheet.setContentView(view)
                                val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
                                recyclerView.layoutManager = LinearLayoutManager(getActivity())
                                val adpt = LabelAdpt()
                                recyclerView.adapter = adpt
                                adpt.setNewData(datas)
                                adpt.onItemClickListener =
                                    BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                                        Logger.d("type=======" + datas[position])
                                        // The day reuses cyclePushWeek for its zero-based index,
                                        // while the bean gets the day number, so 15日 at position
                                        // 14 stores 15. Unlike weekly, cyclePushMonthTime stays
                                        // empty until m_time_time is picked.
                                        cyclePushWeek = position
                                        smsAddBean.cyclePushMonth = position + 1
                                        findViewById<TextView>(R.id.m_sms_time).text =
                                            datas[position]
                                        sheet.dismiss()
                                    }
                                sheet.show()
                            }
                        }
                    }
                }

            }

            // Picks the clock time for weekly or monthly cycles. timeCycleType, set when the
            // weekday or day sheet was opened, decides whether the time goes to cyclePushWeekTime
            // or cyclePushMonthTime; with type 0 only the label changes.
            R.id.m_time_time -> {
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                val tpv = TimePickerBuilder(
                    getActivity(),
                    object : OnTimeSelectListener {
                        override fun onTimeSelect(date: Date?, v: View?) {
                            findViewById<TextView>(R.id.m_time_time).text =
                                TimeUtils.date2String(
                                    date,
                                    "HH:mm:ss"
                                )
                            when (timeCycleType) {
                                1 -> {
                                    smsAddBean.cyclePushWeekTime =
                                        findViewById<TextView>(R.id.m_time_time).text.toString()
                                }
                                2 -> {
                                    smsAddBean.cyclePushMonthTime =
                                        findViewById<TextView>(R.id.m_time_time).text.toString()
                                }
                            }
                        }
                    })
                    .setType(booleanArrayOf(false, false, false, true, true, true))
                    .build()
                tpv.show()
            }
        }
    }

    /**
     * String form of the chosen coupon's id, passed to CouponListAct when it is not empty; the
     * empty string means no coupon has been chosen.
     */
    var couponId: String = ""

    @Subscriber(tag = "sms_coupon")
    fun couponEvent(coupon: CouponBean.RowsBean) {
        Logger.d("coupon=====" + Gson().toJson(coupon))
        // The coupon row's hint, not its text, changes to show that a coupon was added. The id
        // goes into the bean as is and into couponId as text.
        findViewById<TextView>(R.id.m_sms_coupon).hint = "已添加"
        smsAddBean.couponId = coupon.id
        couponId = coupon.id.toString()
    }

    /**
     * The mobile numbers from the last sms_crm event; the whole list is replaced on each event.
     */
    var mobileList = mutableListOf<String>()

    @Subscriber(tag = "sms_crm")
    fun smsCrmEvent(mobile: MutableList<String>) {
        // The received list reference is kept as given. The label shows the count, so three
        // numbers display 3人, and the bean gets the numbers comma-joined.
        mobileList = mobile
        Logger.d("mobile=====$mobile")
        findViewById<TextView>(R.id.m_sms_user).text = "${mobile.size}人"
        smsAddBean.mobile = TextUtils.join(",", mobile)
    }

    @Subscriber(tag = "sms_temp")
    fun smsTempEvent(tempBean: SmsTempBean.RowsBean) {
        Logger.d("temp=====" + Gson().toJson(tempBean))
        // A chosen template changes only the editable field and the label's hint. The bean's
        // smsContent is taken from the field later, in startIntent.
        findViewById<TextView>(R.id.m_sms_content).hint = "重新选择"
        val etContent = findViewById<EditText>(R.id.m_sms_content_et)
        etContent.text =
            Editable.Factory.getInstance().newEditable(tempBean.introduction)
    }

    /** 我的短信信息 */
    private fun mySms() {
        // The body is read once as a string and parsed twice: first as a JSONObject to get status,
        // then with Gson into the bean for that status.
        ApiStore.create().mySms().enqueue(
            object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("failure-t: ${t.message}")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val result = response.body()?.string()
                    Logger.d("我的短信: $result")
                    // A null body is ignored without any message. Any parse failure, including a
                    // missing status, is caught and printed.
                    if (result != null) {
                        try {
                            val jsonObj = JSONObject(result)
                            val status = jsonObj.getInt("status")
                            // 200 loads the signature, 201 shows the server's message, 403 opens
                            // the login screen, and any other status is ignored.
                            when (status) {
                                200 -> {
                                    val bean = Gson().fromJson(result, MySms::class.java)
                                    // With no signName, mSign stays as it was and isSign turns
                                    // false. The preview then sends the signature first.
                                    if (bean.rows.signName == null) {
                                        isSign = false
                                    } else {
                                        // A loaded signature is both remembered and written into
                                        // the field, so an untouched field passes the preview's
                                        // equality check.
                                        mSign = bean.rows.signName
                                        isSign = true
                                        findViewById<EditText>(R.id.m_sms_author).text =
                                            Editable.Factory.getInstance()
                                                .newEditable(bean.rows.signName)
                                    }
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> startActivity(Intent(getActivity(), LoginAct::class.java))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        )
    }

    /** 短信签名 */
    private fun mySmsSign(sign: String) {
        // proShow is paired with a proDismiss in both callbacks, so the progress indicator closes
        // on a response of any status and on a network failure.
        proShow()
        ApiStore.create().mySmsSign(sign).enqueue(
            object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("failure-t: ${t.message}")
                    ToastUtils.showLong(t.message)
                    proDismiss()
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Dismissed before the body is parsed, so a parse failure does not leave the
                    // indicator showing.
                    proDismiss()
                    val result = response.body()?.string()
                    Logger.d("我的短信: $result")
                    if (result != null) {
                        try {
                            val jsonObj = JSONObject(result)
                            val status = jsonObj.getInt("status")
                            when (status) {
                                200 -> {
                                    // Records the submitted signature and reruns the checks in
                                    // onClick, which open the preview when they pass.
                                    mSign = sign
                                    isSign = true
                                    // mSign now equals the field text, so the replayed click skips
                                    // the signature branch. It returns here only if the field was
                                    // edited while the request was in flight.
                                    onClick(findViewById<TextView>(R.id.button_mid))
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> startActivity(Intent(getActivity(), LoginAct::class.java))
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
        // pushType is always set to 3 here. The title, content and start and end labels are read
        // at this moment, so edits made after an earlier preview are included.
        smsAddBean.pushType = 3
        smsAddBean.pushTitle = findViewById<EditText>(R.id.push_title).text.toString()
        smsAddBean.smsContent = findViewById<EditText>(R.id.m_sms_content_et).text.toString()
        smsAddBean.cyclePushTimeStart = findViewById<TextView>(R.id.m_sms_start_time).text.toString()
        smsAddBean.cyclePushTimeEnd = findViewById<TextView>(R.id.m_sms_end_time).text.toString()
        Logger.d("smsAddBean====" + Gson().toJson(smsAddBean))
        val intent = Intent(getActivity(), SmsPreviewAct::class.java)
        // The confirmed signature is passed as its own extra, next to the bean.
        intent.putExtra("sign", mSign)
        intent.putExtra("sms", smsAddBean)
        startActivity(intent)
    }

    companion object {
        const val TAG = "MarketSmsAct"
    }
}
