/*
 * Runs one screen that creates or edits a two-part promotion. The first group (the r_* widgets,
 * mode held in recActivity) and the second group (the rb_/br_* widgets, mode held in activity)
 * each have four modes, numbered 1 to 4, which are chosen by radio buttons. The "class" intent
 * extra picks the flow. With no value, the form starts blank with both modes at 1.
 * "modelRecgiftAdd" fetches a record and prefills the form as a template for a new create, and
 * "rec_gif_detail" fetches a record and edits it in place. Radio clicks store the mode and relabel
 * the inputs; the save button validates by mode, then recGifAdd or recGiftEdit reads the same
 * widgets again to build the request. Server replies are JSON with a status field: 200 means
 * success, 201 carries an error message and 403 opens the login screen.
 */
package ink.aizs.apps.zsy.person.ui.drainage.rec

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.rec_gift.RecGifAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.rec_gift.RecGiftBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.util.Date

import kotlinx.android.synthetic.main.dmr_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener so that the single onClick below handles every widget that
 * initListener registers, dispatching on the view id.
 */
class RecGiftAct : BaseActivity(), View.OnClickListener {

    /**
     * Holds the record fetched by recGiftGet, and a 200 reply replaces the whole object. In the
     * rec_gif_detail flow its rows are both where the radio buttons store the modes and the
     * payload that recGiftEdit sends.
     */
    private var recGiftBean = RecGiftBean()
    /**
     * Payload for the two create flows. Its mode fields are set by onCreate, initModel or the
     * radio clicks, but its value fields are filled only inside recGifAdd, just before sending.
     */
    private val recGifAddBean = RecGifAddBean()
    /**
     * Copied from the "class" extra in onCreate, where a missing extra becomes "". Each radio
     * branch, the save dispatch and the fetch reply all branch on this value.
     */
    var classIntent: String = ""
    val ss: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * The order matters: the layout is inflated, then listeners are attached, then the flow is
     * chosen from the intent, and the decimal watchers are attached last. The fetch reply arrives
     * later, so the watchers are already in place when initLayout or initModel writes the fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties used from here on resolve against this layout, so it must
        // be set before initListener touches any widget.
        setContentView(R.layout.dmr_act)
        setKtToolbar("推荐有礼")
        initListener()
        classIntent = intent.getStringExtra("class") ?: ""
        // isSpace is true for an empty or whitespace-only string. In that case both groups default
        // to mode 1, so saving before any radio click validates and sends the 面值 fields of both
        // groups.
        if (StringUtils.isSpace(classIntent)) {
            recGifAddBean.activity = 1
            recGifAddBean.recActivity = 1
        } else {
            if (classIntent == "rec_gif_detail") {
                // The cast expects the caller to supply an "id" extra with this flow; a missing
                // extra throws at this line.
                val id = intent.getStringExtra("id") as String
                // The fetch is asynchronous. The form stays at its layout defaults until the reply
                // reaches recGiftGet, which fills it through initLayout.
                recGiftGet(id)
            } else if (classIntent == "modelRecgiftAdd") {
                val id = intent.getStringExtra("id") as String
                // Sends the same request as the edit flow, but recGiftGet routes this reply to
                // initModel, so saving creates a new record instead of changing the fetched one.
                recGiftGet(id)
            }
        }



        // Keeps at most one digit after the decimal point in r_value_1. For "12.34", indexOf(".")
        // is 2 and 2 + 2 = 4 < 5, so the text becomes "12.3". "50.0" gives 4, which is not less
        // than 4, so it is left as is.
        r_value_1.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(c: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (c.toString().contains(".")) {
                    if (c.toString().indexOf(".") + 2 < c.toString().length) {
                        val str1 = c.toString().substring(0, c.toString().indexOf(".") + 2)
                        // Replacing the text from inside onTextChanged re-enters this watcher. On
                        // that pass the length check fails, so the recursion stops after one
                        // level. The cursor is then moved to the end of the shortened text.
                        r_value_1.text = Editable.Factory.getInstance().newEditable(str1)
                        r_value_1.setSelection(str1.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Same trimming for r_2, but it keeps two decimals. For "12.345", indexOf(".") is 2 and 2
        // + 3 = 5 < 6, so the text becomes "12.34".
        r_2.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(c: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (c.toString().contains(".")) {
                    if (c.toString().indexOf(".") + 3 < c.toString().length) {
                        val str1 = c.toString().substring(0, c.toString().indexOf(".") + 3)
                        r_2.text = Editable.Factory.getInstance().newEditable(str1)
                        r_2.setSelection(str1.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // One-decimal trimming for rb_value_2, the second group's value field. This uses the same
        // rule as r_value_1, so "8.75" becomes "8.7".
        rb_value_2.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(c: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (c.toString().contains(".")) {
                    if (c.toString().indexOf(".") + 2 < c.toString().length) {
                        val str1 = c.toString().substring(0, c.toString().indexOf(".") + 2)
                        rb_value_2.text = Editable.Factory.getInstance().newEditable(str1)
                        rb_value_2.setSelection(str1.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Two-decimal trimming for br_2, the second group's optional amount field, so "99.999"
        // becomes "99.99". The saved value later keeps only the whole part.
        br_2.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(c: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (c.toString().contains(".")) {
                    if (c.toString().indexOf(".") + 3 < c.toString().length) {
                        val str1 = c.toString().substring(0, c.toString().indexOf(".") + 3)
                        br_2.text = Editable.Factory.getInstance().newEditable(str1)
                        br_2.setSelection(str1.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Routes both date fields, all eight mode radio buttons and the shared save button to onClick.
     * It also makes button_mid visible and relabels it as the save action for this screen.
     */
    private fun initListener() {
        r_start_time.setOnClickListener(this)
        r_end_time.setOnClickListener(this)
        rb_mj_1.setOnClickListener(this)
        rb_mz_1.setOnClickListener(this)
        rb_xj_1.setOnClickListener(this)
        rb_girf_1.setOnClickListener(this)
        rb_mj_2.setOnClickListener(this)
        rb_mz_2.setOnClickListener(this)
        rb_xj_3.setOnClickListener(this)
        rb_gift_4.setOnClickListener(this)
        button_mid.setOnClickListener(this)
        button_mid.visibility = View.VISIBLE
        button_mid.text = "保存设置"
    }

    companion object {
        const val TAG = "RecGiftAct"
    }

    /**
     * Three kinds of clicks are handled: date pickers that write formatted text into the time
     * fields, mode radios that store a mode and reshape the value field, and the save button,
     * which validates and then submits.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.r_start_time -> {
                // The keyboard is hidden first so that it does not cover the picker that opens
                // next.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // The picker shows only the first three of its six columns, so it offers a date
                // without a time of day.
                val pvTime = TimePickerBuilder(activity, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {
                        // "yyyy-MM-dd" pads month and day to two digits. The same string is sent
                        // as beginTime on save.
                        r_start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    }
                }).setType(booleanArrayOf(true, true, true, false, false, false))
                        .build()
                pvTime.show()
            }
            // The end date is kept only as displayed text. Both flows send that text as endTime
            // without converting it, unlike the start date in the edit flow.
            R.id.r_end_time -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                val pvTime = TimePickerBuilder(activity, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {
                        r_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    }
                }).setType(booleanArrayOf(true, true, true, false, false, false))
                        .build()
                pvTime.show()
            }
            // Mode 1 of the first group: whole-number input and a visible rl_mk_1. The value is
            // cleared so that text typed under another mode does not carry over.
            R.id.rb_mj_1 -> {
                r_value_1.removeTextChangedListener(ss)
                r_value_1.inputType = InputType.TYPE_CLASS_NUMBER
                r_value_1.text.clear()
                rl_mk_1.visibility = View.VISIBLE
                // The create flows keep their modes in recGifAddBean. The edit flow writes the
                // mode into the fetched recGiftBean.rows.
                if (classIntent != "rec_gif_detail") {
                    recGifAddBean.recActivity = 1
                } else {
                    // rows can still be null if the click comes before recGiftGet's reply. A blank
                    // RowsBean gives the mode write a target, and the later reply replaces the
                    // whole bean.
                    if (recGiftBean.rows == null) {
                        recGiftBean.rows = RecGiftBean.RowsBean()
                    }
                    recGiftBean.rows.recActivity = 1
                }
                r_key_1.text = "面值"
                r_value_1.hint = Editable.Factory.getInstance().newEditable("请输入面值")
            }
            // Mode 3 of the first group: decimal input, with rl_mk_1 shown as it is for mode 1.
            // The one-decimal watcher from onCreate stays attached, so a value like "8.55" is cut
            // to "8.5".
            R.id.rb_mz_1 -> {
                r_value_1.removeTextChangedListener(ss)
                r_value_1.addTextChangedListener(ss)
                r_value_1.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                r_value_1.text.clear()
                rl_mk_1.visibility = View.VISIBLE
                if (classIntent != "rec_gif_detail") {
                    recGifAddBean.recActivity = 3
                } else {
                    if (recGiftBean.rows == null) {
                        recGiftBean.rows = RecGiftBean.RowsBean()
                    }
                    recGiftBean.rows.recActivity = 3
                }
                r_key_1.text = "折扣"
                r_value_1.hint = Editable.Factory.getInstance().newEditable("请输入折扣")
            }
            // Mode 2 of the first group: whole-number input, with rl_mk_1 hidden. Neither the
            // validation nor the create payload reads r_2 for this mode.
            R.id.rb_xj_1 -> {
                r_value_1.removeTextChangedListener(ss)
                r_value_1.inputType = InputType.TYPE_CLASS_NUMBER
                r_value_1.text.clear()
                rl_mk_1.visibility = View.GONE
                if (classIntent != "rec_gif_detail") {
                    recGifAddBean.recActivity = 2
                } else {
                    if (recGiftBean.rows == null) {
                        recGiftBean.rows = RecGiftBean.RowsBean()
                    }
                    recGiftBean.rows.recActivity = 2
                }
                r_key_1.text = "金额"
                r_value_1.hint = Editable.Factory.getInstance().newEditable("请输入金额")
            }
            // Mode 4 of the first group turns the value field into free text for a gift name.
            // recGifAdd and recGiftEdit send that text as recSkuName instead of a number.
            R.id.rb_girf_1 -> {
                r_value_1.removeTextChangedListener(ss)
                r_value_1.inputType = InputType.TYPE_CLASS_TEXT
                r_value_1.text.clear()
                rl_mk_1.visibility = View.GONE
                if (classIntent != "rec_gif_detail") {
                    recGifAddBean.recActivity = 4
                } else {
                    if (recGiftBean.rows == null) {
                        recGiftBean.rows = RecGiftBean.RowsBean()
                    }
                    recGiftBean.rows.recActivity = 4
                }
                r_key_1.text = "礼品名称"
                // Setting filters replaces the field's whole filter array with a single length
                // limit of 12 characters.
                r_value_1.filters = arrayOf<InputFilter>(object : InputFilter.LengthFilter(12) {})
                r_value_1.hint = Editable.Factory.getInstance().newEditable("最多12个字")
                r_value_1.inputType = InputType.TYPE_CLASS_TEXT
            }

            // Mode 1 of the second group. Unlike r_value_1 in the same mode, rb_value_2 accepts
            // decimals here, and the one-decimal watcher trims them.
            R.id.rb_mj_2 -> {
                rb_value_2.removeTextChangedListener(ss)
                rb_value_2.text.clear()
                rl_mk_2.visibility = View.VISIBLE
                if (classIntent != "rec_gif_detail") {
                    recGifAddBean.activity = 1
                } else {
                    if (recGiftBean.rows == null) {
                        recGiftBean.rows = RecGiftBean.RowsBean()
                    }
                    recGiftBean.rows.activity = 1
                }
                rb_value_2.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                rb_key_2.text = "面值"
                rb_value_2.hint = Editable.Factory.getInstance().newEditable("请输入面值")
            }
            // Mode 3 of the second group, which differs from mode 1 only in its label, hint and
            // stored mode number.
            R.id.rb_mz_2 -> {
                rb_value_2.removeTextChangedListener(ss)
                rb_value_2.addTextChangedListener(ss)
                rb_value_2.text.clear()
                rl_mk_2.visibility = View.VISIBLE
                if (classIntent != "rec_gif_detail") {
                    recGifAddBean.activity = 3
                } else {
                    if (recGiftBean.rows == null) {
                        recGiftBean.rows = RecGiftBean.RowsBean()
                    }
                    recGiftBean.rows.activity = 3
                }
                rb_value_2.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                rb_key_2.text = "折扣"
                rb_value_2.hint = Editable.Factory.getInstance().newEditable("请输入折扣")
            }
            // Mode 2 of the second group hides rl_mk_2. Neither the validation nor recGifAdd reads
            // br_2 in this mode.
            R.id.rb_xj_3 -> {
                rb_value_2.removeTextChangedListener(ss)
                rb_value_2.text.clear()
                rl_mk_2.visibility = View.GONE
                if (classIntent != "rec_gif_detail") {
                    recGifAddBean.activity = 2
                } else {
                    if (recGiftBean.rows == null) {
                        recGiftBean.rows = RecGiftBean.RowsBean()
                    }
                    recGiftBean.rows.activity = 2
                }
                rb_value_2.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                rb_key_2.text = "金额"
                rb_value_2.hint = Editable.Factory.getInstance().newEditable("请输入金额")
            }
            // Mode 4 of the second group, a free-text gift name of at most 12 characters that is
            // sent as skuName.
            R.id.rb_gift_4 -> {
                rb_value_2.removeTextChangedListener(ss)
                rb_value_2.text.clear()
                rl_mk_2.visibility = View.GONE
                if (classIntent != "rec_gif_detail") {
                    recGifAddBean.activity = 4
                } else {
                    if (recGiftBean.rows == null) {
                        recGiftBean.rows = RecGiftBean.RowsBean()
                    }
                    recGiftBean.rows.activity = 4
                }
                rb_key_2.text = "礼品名称"
                rb_value_2.filters = arrayOf<InputFilter>(object : InputFilter.LengthFilter(12) {})
                rb_value_2.hint = Editable.Factory.getInstance().newEditable("最多12个字")
                rb_value_2.inputType = InputType.TYPE_CLASS_TEXT

            }
            // Save runs the checks in this order: the title, the end date, the first group's
            // fields by recMode, the second group's fields by mode, and then the submission. The
            // first failing check shows a toast and returns, so no request is sent.
            R.id.button_mid -> {
                if (active_title.text == null || StringUtils.isSpace(active_title.text.toString())) {
                    ToastUtils.showShort("请输入活动标题")
                    return
                }

                if (r_end_time.text == null || StringUtils.isSpace(r_end_time.text.toString())) {
                    ToastUtils.showShort("请选择结束时间")
                    return
                }


                // The edit flow keeps its modes in the fetched rows; the create flows keep them in
                // recGifAddBean.
                val recMode = if (classIntent == "rec_gif_detail") recGiftBean.rows.recActivity else recGifAddBean.recActivity
                val mode = if (classIntent == "rec_gif_detail") recGiftBean.rows.activity else recGifAddBean.activity

                // For each first-group mode, the value field, r_3 and r_5 must be non-blank. r_2
                // is never required, because blank input is sent as 0.
                when (recMode) {

                    1 -> {
                        if (r_value_1.text == null)
                            return ToastUtils.showShort("请输入优惠金额")
                        if (StringUtils.isSpace(r_value_1.text.toString()))
                            return ToastUtils.showShort("请输入优惠金额")
                        if (r_3.text == null)
                            return ToastUtils.showShort("请输入有效天数")
                        if (StringUtils.isSpace(r_3.text.toString()))
                            return ToastUtils.showShort("请输入有效天数")
                        if (r_5.text == null)
                            return ToastUtils.showShort("推荐人发放的总礼品数量")
                        if (StringUtils.isSpace(r_5.text.toString()))
                            return ToastUtils.showShort("推荐人发放的总礼品数量")
                    }
                    2 -> {
                        if (r_value_1.text == null)
                            return ToastUtils.showShort("请输入金额")
                        if (StringUtils.isSpace(r_value_1.text.toString()))
                            return ToastUtils.showShort("请输入金额")
                        if (r_3.text == null)
                            return ToastUtils.showShort("请输入有效天数")
                        if (StringUtils.isSpace(r_3.text.toString()))
                            return ToastUtils.showShort("请输入有效天数")
                        if (r_5.text == null)
                            return ToastUtils.showShort("推荐人发放的总礼品数量")
                        if (StringUtils.isSpace(r_5.text.toString()))
                            return ToastUtils.showShort("推荐人发放的总礼品数量")
                    }
                    3 -> {
                        if (r_value_1.text == null)
                            return ToastUtils.showShort("请输入折扣")
                        if (r_value_1.text.toString().toDoubleOrNull() == null)
                            return ToastUtils.showShort("请输入折扣")
                        if (r_3.text == null)
                            return ToastUtils.showShort("请输入有效天数")
                        if (StringUtils.isSpace(r_3.text.toString()))
                            return ToastUtils.showShort("请输入有效天数")
                        if (r_5.text == null)
                            return ToastUtils.showShort("推荐人发放的总礼品数量")
                        if (StringUtils.isSpace(r_5.text.toString()))
                            return ToastUtils.showShort("推荐人发放的总礼品数量")
                    }
                    4 -> {
                        if (r_value_1.text == null)
                            return ToastUtils.showShort("请输入礼品名称")
                        if (StringUtils.isSpace(r_value_1.text.toString()))
                            return ToastUtils.showShort("请输入礼品名称")
                        if (r_3.text == null)
                            return ToastUtils.showShort("请输入有效天数")
                        if (StringUtils.isSpace(r_3.text.toString()))
                            return ToastUtils.showShort("请输入有效天数")
                        if (r_5.text == null)
                            return ToastUtils.showShort("推荐人发放的总礼品数量")
                        if (StringUtils.isSpace(r_5.text.toString()))
                            return ToastUtils.showShort("推荐人发放的总礼品数量")
                    }
                }

                // Second-group modes 1 to 3 require rb_value_2 to parse as a number, mode 4
                // requires non-blank text, and br_3 is always checked. This group has no quantity
                // field, and br_2 stays optional.
                when (mode) {
                    1 -> {
                        if (rb_value_2.text == null)
                            return ToastUtils.showShort("请输入优惠金额")
                        if (rb_value_2.text.toString().toDoubleOrNull() == null)
                            return ToastUtils.showShort("请输入优惠金额")
                        if (br_3.text == null)
                            return ToastUtils.showShort("请输入有效天数")
                        if (StringUtils.isSpace(br_3.text.toString()))
                            return ToastUtils.showShort("请输入有效天数")
                    }
                    2 -> {
                        if (rb_value_2.text == null)
                            return ToastUtils.showShort("请输入金额")
                        if (rb_value_2.text.toString().toDoubleOrNull() == null)
                            return ToastUtils.showShort("请输入金额")
                        if (br_3.text == null)
                            return ToastUtils.showShort("请输入有效天数")
                        if (StringUtils.isSpace(br_3.text.toString()))
                            return ToastUtils.showShort("请输入有效天数")
                    }
                    3 -> {
                        if (rb_value_2.text == null)
                            return ToastUtils.showShort("请输入折扣")
                        if (rb_value_2.text.toString().toDoubleOrNull() == null)
                            return ToastUtils.showShort("请输入折扣")
                        if (br_3.text == null)
                            return ToastUtils.showShort("请输入有效天数")
                        if (StringUtils.isSpace(br_3.text.toString()))
                            return ToastUtils.showShort("请输入有效天数")
                    }
                    4 -> {
                        if (rb_value_2.text == null)
                            return ToastUtils.showShort("请输入礼品名称")
                        if (StringUtils.isSpace(rb_value_2.text.toString()))
                            return ToastUtils.showShort("请输入礼品名称")
                        if (br_3.text == null)
                            return ToastUtils.showShort("请输入有效天数")
                        if (StringUtils.isSpace(br_3.text.toString()))
                            return ToastUtils.showShort("请输入有效天数")
                    }
                }

                // Only these three values submit anything. "rec_gif_detail" changes the fetched
                // record, while both create flows post recGifAddBean.
                when (classIntent) {
                    "" -> {
                        recGifAdd()
                    }
                    "rec_gif_detail" -> {
                        recGiftEdit()
                    }
                    "modelRecgiftAdd" -> {
                        recGifAdd()
                    }
                }
            }
        }
    }

    private fun recGifAdd() {
        recGifAddBean.status = 2
        recGifAddBean.title = active_title.text.toString()
        recGifAddBean.beginTime = r_start_time.text.toString()
        recGifAddBean.endTime = r_end_time.text.toString()
        // Modes 1 to 3 send the value field as recDiscount. Modes 1 and 3 also send a minimum
        // amount, and mode 4 sends 0.0 together with the gift name as recSkuName.
        when (recGifAddBean.recActivity) {
            1 -> {
                recGifAddBean.recDiscount = r_value_1.text.toString().toDouble()
                // An empty minimum amount, or a lone ".", is sent as 0. Any other text is read as a
                // number and its whole part is sent.
                recGifAddBean.recOrderAmount = if (r_2.text.toString().toDoubleOrNull() == null) {
                    0
                } else {
                    r_2.text.toString().toDouble().toInt()
                }
            }
            2 -> {
                recGifAddBean.recDiscount = r_value_1.text.toString().toDouble()
            }
            3 -> {
                recGifAddBean.recDiscount = r_value_1.text.toString().toDouble()
                recGifAddBean.recOrderAmount = if (r_2.text.toString().toDoubleOrNull() == null) {
                    0
                } else {
                    r_2.text.toString().toDouble().toInt()
                }
            }
            4 -> {
                recGifAddBean.recDiscount = 0.0
                recGifAddBean.recSkuName = r_value_1.text.toString()
            }
        }
        // Both fields were checked as non-blank during save, so "30" becomes 30 here. A number
        // with a decimal point, such as "30.5", would not parse as an Int.
        recGifAddBean.recDaysIndate = r_3.text.toString().toInt()
        recGifAddBean.qty = r_5.text.toString().toInt()

        // The second group follows the same split as the first, reading from the rb_/br_ widgets
        // into the fields without the rec prefix.
        when (recGifAddBean.activity) {
            1 -> {
                recGifAddBean.discount = rb_value_2.text.toString().toDouble()
                // The text is parsed as a double and then truncated: "99.99" becomes 99.99, then
                // 99, while a blank br_2 is sent as 0.
                recGifAddBean.orderAmount = if (br_2.text.toString().toDoubleOrNull() == null) {
                    0
                } else {
                    br_2.text.toString().toDouble().toInt()
                }
            }
            2 -> {
                recGifAddBean.discount = rb_value_2.text.toString().toDouble()
            }
            3 -> {
                recGifAddBean.discount = rb_value_2.text.toString().toDouble()
                recGifAddBean.orderAmount = if (br_2.text.toString().toDoubleOrNull() == null) {
                    0
                } else {
                    br_2.text.toString().toDouble().toInt()
                }
            }
            4 -> {
                recGifAddBean.discount = 0.0
                recGifAddBean.skuName = rb_value_2.text.toString()
            }
        }
        // br_3 was checked as non-blank for every mode during save, so it is parsed without a
        // fallback.
        recGifAddBean.daysIndate = br_3.text.toString().toInt()

        // Logs the exact JSON that Gson produces for the request body, which helps when matching
        // what the server received.
        Logger.d("recGifAddBean========" + Gson().toJson(recGifAddBean))
        // Retrofit delivers these callbacks on the Android main thread, which is why they can
        // touch widgets and start activities directly.
        ApiStore.create().recGifAdd(recGifAddBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
                ToastUtils.showShort("网络异常，请稍后重试")
            }

            // Only a successful HTTP reply has a body, so str is null for error codes and nothing
            // further happens. string() reads the body once, which is why it is kept in str.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val str = response.body()?.string()
                Logger.d("success:" + str)
                if (str != null) {
                    try {
                        val obj = JSONObject(str)
                        // getInt throws if "status" is missing, and the catch below only prints
                        // the stack trace. Status values other than 200, 201 and 403 are ignored.
                        when (obj.getInt("status")) {
                            200 -> {
                                // Opens the detail screen for the new record, using the id from
                                // rows.id. finish() closes the form, so going back does not return
                                // to the filled-in fields.
                                val intent = Intent(activity, RecGiftDetailAct::class.java)
                                intent.putExtra("id", obj.getJSONObject("rows").getString("id").toString())
                                startActivity(intent)
                                finish()
                            }
                            201 -> {
                                // A 201 reply body is parsed again as ErrorInfo, and its
                                // errorMessage is shown as a short toast.
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                // A 403 reply opens the login screen with status 403. This screen
                                // is not finished, so the form is still there after login.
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

    /**
     * Fetches one record by id and stores it in recGiftBean. It then fills the form through
     * initLayout or initModel, depending on classIntent.
     */
    private fun recGiftGet(id: String) {
        ApiStore.create().recGiftGet(id).enqueue(object : Callback<ResponseBody> {
            // A failed request is only logged, so the form keeps its layout defaults.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string()
                Logger.d("success:" + str)
                if (str != null) {
                    try {
                        val obj = JSONObject(str)
                        when (obj.getInt("status")) {
                            200 -> {
                                // Replaces the whole bean, including any rows object that an
                                // earlier radio click created, so the modes now come from the
                                // server.
                                recGiftBean = Gson().fromJson(str, RecGiftBean::class.java)
                                when (classIntent) {
                                    "rec_gif_detail" -> initLayout(recGiftBean.rows)
                                    "modelRecgiftAdd" -> initModel(recGiftBean.rows)
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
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
    /**
     * Fills both groups from a fetched record for editing. Setting isChecked does not call
     * onClick, so the stored modes stay as fetched in rows.
     */
    private fun initLayout(rows: RecGiftBean.RowsBean) {
        Logger.d("rows=====" + Gson().toJson(rows))
        active_title.text = Editable.Factory.getInstance().newEditable(rows.title)
        // beginTime comes back as epoch milliseconds and is shown as a date. endTime is already
        // text and is shown unchanged.
        r_start_time.text = TimeUtils.millis2String(rows.beginTime, "yyyy-MM-dd")
        r_end_time.text = rows.endTime
        //推荐有礼
        when (rows.recActivity) {
            1 -> {
                // Mode 1 fills all four first-group fields. Setting the text also runs the
                // watchers, so a fetched recDiscount of 12.34 shows as "12.3".
                rb_mj_1.isChecked = true
                rl_mk_1.visibility = View.VISIBLE
                r_key_1.text = "面值"
                r_value_1.text = Editable.Factory.getInstance().newEditable(rows.recDiscount.toString())
                // r_2 is filled only in modes 1 and 3, the same modes that make rl_mk_1 visible.
                r_2.text = Editable.Factory.getInstance().newEditable(rows.recOrderAmount.toString())
                r_3.text = Editable.Factory.getInstance().newEditable(rows.recDaysIndate.toString())
                r_5.text = Editable.Factory.getInstance().newEditable(rows.qty.toString())
            }
            2 -> {
                rb_xj_1.isChecked = true
                rl_mk_1.visibility = View.GONE
                r_key_1.text = "金额"
                r_value_1.text = Editable.Factory.getInstance().newEditable(rows.recDiscount.toString())
                r_3.text = Editable.Factory.getInstance().newEditable(rows.recDaysIndate.toString())
                r_5.text = Editable.Factory.getInstance().newEditable(rows.qty.toString())
            }
            3 -> {
                rb_mz_1.isChecked = true
                rl_mk_1.visibility = View.VISIBLE
                r_value_1.text = Editable.Factory.getInstance().newEditable(rows.recDiscount.toString())
                r_key_1.text = "折扣"
                r_2.text = Editable.Factory.getInstance().newEditable(rows.recOrderAmount.toString())
                r_3.text = Editable.Factory.getInstance().newEditable(rows.recDaysIndate.toString())
                r_5.text = Editable.Factory.getInstance().newEditable(rows.qty.toString())
            }
            4 -> {
                rb_girf_1.isChecked = true
                rl_mk_1.visibility = View.GONE
                r_key_1.text = "礼品名称"
                // In mode 4 the gift name replaces the number in the value field, and recDiscount
                // is not shown.
                r_value_1.text = Editable.Factory.getInstance().newEditable(rows.recSkuName.toString())
                r_3.text = Editable.Factory.getInstance().newEditable(rows.recDaysIndate.toString())
                r_5.text = Editable.Factory.getInstance().newEditable(rows.qty.toString())
            }
        }
        //优惠
        when (rows.activity) {
            1 -> {
                rb_mj_2.isChecked = true
                rl_mk_2.visibility = View.VISIBLE
                rb_key_2.text = "面值"
                rb_value_2.text = Editable.Factory.getInstance().newEditable(rows.discount.toString())
                br_2.text = Editable.Factory.getInstance().newEditable(rows.orderAmount.toString())
                br_3.text = Editable.Factory.getInstance().newEditable(rows.daysIndate.toString())
            }
            2 -> {
                rb_xj_3.isChecked = true
                rl_mk_2.visibility = View.GONE
                rb_key_2.text = "金额"
                rb_value_2.text = Editable.Factory.getInstance().newEditable(rows.discount.toString())
                br_3.text = Editable.Factory.getInstance().newEditable(rows.daysIndate.toString())
            }
            3 -> {
                rb_mz_2.isChecked = true
                rl_mk_2.visibility = View.VISIBLE
                rb_key_2.text = "折扣"
                rb_value_2.text = Editable.Factory.getInstance().newEditable(rows.discount.toString())
                br_2.text = Editable.Factory.getInstance().newEditable(rows.orderAmount.toString())
                br_3.text = Editable.Factory.getInstance().newEditable(rows.daysIndate.toString())
            }
            4 -> {
                rb_gift_4.isChecked = true
                rl_mk_2.visibility = View.GONE
                rb_key_2.text = "礼品名称"
                rb_value_2.text = Editable.Factory.getInstance().newEditable(rows.skuName.toString())
                br_3.text = Editable.Factory.getInstance().newEditable(rows.daysIndate.toString())
            }
        }
    }

    /**
     * Prefills the form the same way initLayout does. It first copies both modes into
     * recGifAddBean, so that saving through recGifAdd creates a new record with the template's
     * modes.
     */
    private fun initModel(rows: RecGiftBean.RowsBean) {
        recGifAddBean.activity = rows.activity
        recGifAddBean.recActivity = rows.recActivity
        active_title.text = Editable.Factory.getInstance().newEditable(rows.title)
        // The same date conversion as in initLayout. In this flow the shown start date is later
        // sent as text in beginTime, not as milliseconds.
        r_start_time.text = TimeUtils.millis2String(rows.beginTime, "yyyy-MM-dd")
        r_end_time.text = rows.endTime
        //推荐有礼
        when (rows.recActivity) {
            1 -> {
                rb_mj_1.isChecked = true
                rl_mk_1.visibility = View.VISIBLE
                r_key_1.text = "面值"
                r_value_1.text = Editable.Factory.getInstance().newEditable(rows.recDiscount.toString())
                r_2.text = Editable.Factory.getInstance().newEditable(rows.recOrderAmount.toString())
                r_3.text = Editable.Factory.getInstance().newEditable(rows.recDaysIndate.toString())
                r_5.text = Editable.Factory.getInstance().newEditable(rows.qty.toString())
            }
            2 -> {
                rb_xj_1.isChecked = true
                rl_mk_1.visibility = View.GONE
                r_key_1.text = "金额"
                r_value_1.text = Editable.Factory.getInstance().newEditable(rows.recDiscount.toString())
                r_3.text = Editable.Factory.getInstance().newEditable(rows.recDaysIndate.toString())
                r_5.text = Editable.Factory.getInstance().newEditable(rows.qty.toString())
            }
            3 -> {
                rb_mz_1.isChecked = true
                rl_mk_1.visibility = View.VISIBLE
                r_value_1.text = Editable.Factory.getInstance().newEditable(rows.recDiscount.toString())
                r_key_1.text = "折扣"
                r_2.text = Editable.Factory.getInstance().newEditable(rows.recOrderAmount.toString())
                r_3.text = Editable.Factory.getInstance().newEditable(rows.recDaysIndate.toString())
                r_5.text = Editable.Factory.getInstance().newEditable(rows.qty.toString())
            }
            4 -> {
                rb_girf_1.isChecked = true
                rl_mk_1.visibility = View.GONE
                r_key_1.text = "礼品名称"
                r_value_1.text = Editable.Factory.getInstance().newEditable(rows.recSkuName.toString())
                r_3.text = Editable.Factory.getInstance().newEditable(rows.recDaysIndate.toString())
                r_5.text = Editable.Factory.getInstance().newEditable(rows.qty.toString())
            }
        }
        //优惠
        when (rows.activity) {
            1 -> {
                rb_mj_2.isChecked = true
                rl_mk_2.visibility = View.VISIBLE
                rb_key_2.text = "面值"
                rb_value_2.text = Editable.Factory.getInstance().newEditable(rows.discount.toString())
                br_2.text = Editable.Factory.getInstance().newEditable(rows.orderAmount.toString())
                br_3.text = Editable.Factory.getInstance().newEditable(rows.daysIndate.toString())
            }
            2 -> {
                rb_xj_3.isChecked = true
                rl_mk_2.visibility = View.GONE
                rb_key_2.text = "金额"
                rb_value_2.text = Editable.Factory.getInstance().newEditable(rows.discount.toString())
                br_3.text = Editable.Factory.getInstance().newEditable(rows.daysIndate.toString())
            }
            3 -> {
                rb_mz_2.isChecked = true
                rl_mk_2.visibility = View.VISIBLE
                rb_key_2.text = "折扣"
                rb_value_2.text = Editable.Factory.getInstance().newEditable(rows.discount.toString())
                br_2.text = Editable.Factory.getInstance().newEditable(rows.orderAmount.toString())
                br_3.text = Editable.Factory.getInstance().newEditable(rows.daysIndate.toString())
            }
            4 -> {
                rb_gift_4.isChecked = true
                rl_mk_2.visibility = View.GONE
                rb_key_2.text = "礼品名称"
                rb_value_2.text = Editable.Factory.getInstance().newEditable(rows.skuName.toString())
                br_3.text = Editable.Factory.getInstance().newEditable(rows.daysIndate.toString())
            }
        }
    }

    /**
     * Writes the form back into the fetched rows and sends the whole rows object. Any field this
     * method does not set is sent with its fetched value.
     */
    private fun recGiftEdit() {

        recGiftBean.rows.title = active_title.text.toString()
        // The start date is parsed back with the same pattern it was shown in, so any time of day
        // in the fetched milliseconds is lost and the value becomes the start of that date.
        recGiftBean.rows.beginTime = TimeUtils.string2Millis(r_start_time.text.toString(), "yyyy-MM-dd")
        recGiftBean.rows.endTime = r_end_time.text.toString()
        when (recGiftBean.rows.recActivity) {
            1 -> {
                recGiftBean.rows.recDiscount = r_value_1.text.toString().toDouble()
                recGiftBean.rows.recOrderAmount = if (r_2.text.toString().toDoubleOrNull() == null) 0 else r_2.text.toString().toDouble().toInt()
            }
            2 -> {
                recGiftBean.rows.recDiscount = r_value_1.text.toString().toDouble()
                // Mode 2 sets recOrderAmount to 0 because the fetched row may still hold an amount
                // from its earlier mode.
                recGiftBean.rows.recOrderAmount = 0
            }
            3 -> {
                recGiftBean.rows.recDiscount = r_value_1.text.toString().toDouble()
                recGiftBean.rows.recOrderAmount = if (r_2.text.toString().toDoubleOrNull() == null) 0 else r_2.text.toString().toDouble().toInt()
            }
            4 -> {
                // Mode 4 sends no amount, only the gift name typed into r_value_1.
                recGiftBean.rows.recDiscount = 0.0
                recGiftBean.rows.recSkuName = r_value_1.text.toString()
            }
        }

        recGiftBean.rows.recDaysIndate = r_3.text.toString().toInt()
        recGiftBean.rows.qty = r_5.text.toString().toInt()

        // Second-group modes are written like the create path. Mode 2 does not reset orderAmount,
        // so it keeps its fetched value.
        when (recGiftBean.rows.activity) {
            1 -> {
                recGiftBean.rows.discount = rb_value_2.text.toString().toDouble()
                recGiftBean.rows.orderAmount = if (br_2.text.toString().toDoubleOrNull() == null) 0 else br_2.text.toString().toDouble().toInt()
            }
            2 -> {
                recGiftBean.rows.discount = rb_value_2.text.toString().toDouble()
            }
            3 -> {
                recGiftBean.rows.discount = rb_value_2.text.toString().toDouble()
                recGiftBean.rows.orderAmount = if (br_2.text.toString().toDoubleOrNull() == null) 0 else br_2.text.toString().toDouble().toInt()
            }
            4 -> {
                recGiftBean.rows.discount = 0.0
                recGiftBean.rows.skuName = rb_value_2.text.toString()
            }
        }
        recGiftBean.rows.daysIndate = br_3.text.toString().toInt()

        Logger.d("recGiftBean.rows========" + Gson().toJson(recGiftBean.rows))

        // The reply is handled like the create call, except that success shows a toast and closes
        // the screen instead of opening the detail view.
        ApiStore.create().recGiftEdit(recGiftBean.rows).enqueue(object : Callback<ResponseBody> {
            // A failed request is only logged, so the user sees no message and the form stays
            // open.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string()
                Logger.d("success:" + str)
                if (str != null) {
                    try {
                        val obj = JSONObject(str)
                        when (obj.getInt("status")) {
                            // On success a toast is shown and the screen finishes, returning to
                            // whichever screen opened it with the "rec_gif_detail" extra.
                            200 -> {
                                ToastUtils.showShort("修改成功")
                                finish()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                // A 403 reply opens login with status 403 and leaves this edit
                                // screen open underneath.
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
}
