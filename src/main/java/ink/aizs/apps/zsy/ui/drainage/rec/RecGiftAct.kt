/*
 * Builds and saves a referral gift campaign form in one of three modes chosen by the "class"
 * intent extra: a blank new campaign, a stored campaign loaded and saved again as a new one
 * ("modelRecgiftAdd"), or a stored campaign loaded and edited in place ("rec_gif_detail"). Two
 * radio groups each pick one of four reward codes for the activity and recActivity sides: 1 face
 * value, 2 amount, 3 discount and 4 named gift. onClick records the chosen code in both
 * recGifAddBean and recGiftBean.rows and reshapes the matching value field. The save button runs
 * per-code required-field checks, then recGifAdd copies the fields into recGifAddBean, or
 * recGiftEdit copies them into the loaded recGiftBean.rows, and each posts through ApiStore. In
 * the loaded modes recGiftGet must answer first, because it replaces recGiftBean and fills the
 * form through initModel or initLayout; every reply is JSON whose status field decides the
 * outcome: 200 success, 201 a toast with the server's message, 403 a jump to LoginAct.
 */
package ink.aizs.apps.zsy.ui.drainage.rec

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.drainage.rec_gift.RecGifAddBean
import ink.aizs.apps.zsy.data.bean.drainage.rec_gift.RecGiftBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One onClick serves every view registered in initListener and dispatches on the view id, so a new
 * clickable control must be both registered there and given a branch in onClick.
 */
class RecGiftAct : BaseActivity(),
        View.OnClickListener {
    /**
     * The record being edited. It starts as an empty bean whose rows may be null, so the radio
     * handlers create rows on demand. recGiftGet replaces the whole object on a 200 reply, and
     * recGiftEdit sends its rows.
     */
    private var recGiftBean: RecGiftBean = RecGiftBean()
    /**
     * Request body for creating a campaign. Its activity and recActivity codes also steer the save
     * checks in every mode, including editing. onCreate, onClick, initLayout and initModel
     * therefore keep them in step with the radio buttons.
     */
    private val recGifAddBean: RecGifAddBean = RecGifAddBean()
    /**
     * Mode taken from the "class" extra: empty for a new campaign, "rec_gif_detail" for editing,
     * and "modelRecgiftAdd" for a copy saved as new. It decides both what onCreate loads and which
     * request the save button sends.
     */
    var classIntent: String = ""
    /**
     * Cuts the text to two digits after the decimal point and writes the result back into the
     * field it watches, rb_value_2 or r_value_1.
     */
    val ss: TextWatcher = object :TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // Worked trace: in "12.345" the point is at index 2, and 2 + 3 = 5 is less than the length
        // 6, so the text becomes "12.34". Text with no point, or with two digits or fewer after
        // it, is left alone.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s.toString().contains(".")) {
                if (s.toString().indexOf(".") + 3 < s.toString().length) {
                    val s1 = s.toString().substring(0, s.toString().indexOf(".") + 3)
                    // The match is by reference against rb_value_2's current Editable. Any other
                    // text is written to r_value_1, so this watcher only works on those two
                    // fields.
                    val field = if (s === findViewById<EditText>(R.id.rb_value_2).text) findViewById<EditText>(R.id.rb_value_2) else findViewById<EditText>(R.id.r_value_1)
                    // Replacing the text calls this method again, but the trimmed text fails the
                    // length test, so the second pass changes nothing and the recursion stops.
                    field.text = Editable.Factory.getInstance().newEditable(s1)
                    // Putting in a new Editable moves the cursor, so it is set back to the end of
                    // the trimmed text.
                    field.setSelection(s1.length)
                }
            }
        }
    }

    /**
     * Order matters: the layout must be set before initListener and the findViewById calls.
     * recGiftGet only enqueues a request, and its callback runs on the main thread after onCreate
     * returns, so the watchers attached below are already in place when initLayout or initModel
     * fills the fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dmr_act)
        setKtToolbar("推荐有礼")
        initListener()
        // A missing extra becomes the empty string, which selects the new-campaign mode.
        classIntent = if (intent.getStringExtra("class") == null) "" else intent.getStringExtra("class") as String
        // StringUtils.isSpace is true for empty or whitespace-only text, so a blank extra also
        // means a new campaign. Both type codes start at 1, the face-value code, for both groups.
        if (StringUtils.isSpace(classIntent)){
            recGifAddBean.activity = 1
            recGifAddBean.recActivity = 1
        }else if (classIntent == "rec_gif_detail"){
            // The caller must pass an "id" extra in this mode; casting a missing value to String
            // throws before any request is made.
            val id = intent.getStringExtra("id") as String
            recGiftGet(id)
        }else if (classIntent == "modelRecgiftAdd"){
            // This uses the same loading path as editing. Only two things differ: the callback
            // fills the form with initModel instead of initLayout, and the save goes through
            // recGifAdd.
            val id = intent.getStringExtra("id") as String
            recGiftGet(id)
        }
        // Trim the amount fields to the allowed number of decimal places
        findViewById<EditText>(R.id.r_value_1).addTextChangedListener(object : TextWatcher {
            // This watcher keeps one digit after the point: for "12.34" the point is at index 2,
            // and 2 + 2 = 4 is less than 5, so the text becomes "12.3". It is never removed, so it
            // applies to r_value_1 whatever reward type is chosen, including while ss is also
            // attached for the discount code.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(".")) {
                    if (s.toString().indexOf(".") + 2 < s.toString().length) {
                        val s1 = s.toString().substring(0, s.toString().indexOf(".") + 2)
                        // Setting the trimmed text re-enters this method once; the shorter text
                        // fails the test, so it does not loop.
                        findViewById<EditText>(R.id.r_value_1).text = Editable.Factory.getInstance().newEditable(s1)
                        findViewById<EditText>(R.id.r_value_1).setSelection(s1.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // r_2, which the save checks call the usage threshold, keeps two digits after the point,
        // the same rule as ss. recGifAdd and recGiftEdit later drop the fraction when sending it.
        findViewById<EditText>(R.id.r_2).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(".")) {
                    if (s.toString().indexOf(".") + 3 < s.toString().length) {
                        val s1 = s.toString().substring(0, s.toString().indexOf(".") + 3)
                        findViewById<EditText>(R.id.r_2).text = Editable.Factory.getInstance().newEditable(s1)
                        findViewById<EditText>(R.id.r_2).setSelection(s1.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // rb_value_2 keeps two digits after the point whatever second-group code is chosen. For
        // the discount code onClick also attaches ss, which applies the same limit.
        findViewById<EditText>(R.id.rb_value_2).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(".")) {
                    if (s.toString().indexOf(".") + 3 < s.toString().length) {
                        val s1 = s.toString().substring(0, s.toString().indexOf(".") + 3)
                        findViewById<EditText>(R.id.rb_value_2).text = Editable.Factory.getInstance().newEditable(s1)
                        findViewById<EditText>(R.id.rb_value_2).setSelection(s1.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // br_2 is the second group's threshold, checked for codes 1 and 3, and keeps two digits
        // after the point like r_2.
        findViewById<EditText>(R.id.br_2).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().contains(".")) {
                    if (s.toString().indexOf(".") + 3 < s.toString().length) {
                        val s1 = s.toString().substring(0, s.toString().indexOf(".") + 3)
                        findViewById<EditText>(R.id.br_2).text = Editable.Factory.getInstance().newEditable(s1)
                        findViewById<EditText>(R.id.br_2).setSelection(s1.length)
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
     * Registers this activity as click listener for the two date fields, the four radio buttons of
     * each group and button_mid, which is shown and labelled as the save button.
     */
    private fun initListener() {
        findViewById<TextView>(R.id.r_start_time).setOnClickListener(this)
        findViewById<TextView>(R.id.r_end_time).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mj_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mz_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_xj_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_girf_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mj_2).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mz_2).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_xj_3).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_gift_4).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).text = "保存设置"
    }

    /**
     * Radio taps switch the reward code of one group and reshape its value field, date fields open
     * a picker, and button_mid validates and saves. Each radio branch clears the value field, so a
     * number typed for one type is never carried into another.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rb_mj_1 -> {
                // The face-value code takes whole numbers, so the two-decimal watcher ss is
                // detached; removing a watcher that is not attached has no effect.
                findViewById<EditText>(R.id.r_value_1).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.r_value_1).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<EditText>(R.id.r_value_1).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                // Both beans get the code: recGifAddBean drives the save checks and recGifAdd, and
                // recGiftBean.rows drives recGiftEdit.
                recGifAddBean.activity = 1
                // recGiftBean holds the default bean until a load succeeds, and its rows may be
                // null then, so rows is created before the code is written.
                if (recGiftBean.rows == null){
                    recGiftBean.rows = RecGiftBean.RowsBean()
                }
                recGiftBean.rows.activity = 1
                findViewById<TextView>(R.id.r_key_1).text = "面值"
                findViewById<EditText>(R.id.r_value_1).hint = Editable.Factory.getInstance().newEditable("请输入面值")
            }
            R.id.rb_mz_1 -> {
                // Removing before adding keeps ss attached only once, even after repeated taps on
                // this button.
                findViewById<EditText>(R.id.r_value_1).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.r_value_1).addTextChangedListener(ss)
                // Discounts accept a decimal point, and ss limits them to two digits after it.
                findViewById<EditText>(R.id.r_value_1).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                findViewById<EditText>(R.id.r_value_1).text.clear()
                // rl_mk_1 is shown for codes 1 and 3 and hidden for 2 and 4. This is the same
                // split as the save checks that require the threshold r_2.
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                recGifAddBean.activity = 3
                if (recGiftBean.rows == null){
                    recGiftBean.rows = RecGiftBean.RowsBean()
                }
                recGiftBean.rows.activity = 3
                findViewById<TextView>(R.id.r_key_1).text = "折扣"
                findViewById<EditText>(R.id.r_value_1).hint = Editable.Factory.getInstance().newEditable("请输入折扣")
            }
            // The amount code takes whole numbers and hides rl_mk_1. This matches code 2 having no
            // threshold check, and recGifAdd sending no threshold for it.
            R.id.rb_xj_1 -> {
                findViewById<EditText>(R.id.r_value_1).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.r_value_1).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<EditText>(R.id.r_value_1).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                recGifAddBean.activity = 2
                if (recGiftBean.rows == null){
                    recGiftBean.rows = RecGiftBean.RowsBean()
                }
                recGiftBean.rows.activity = 2
                findViewById<TextView>(R.id.r_key_1).text = "金额"
                findViewById<EditText>(R.id.r_value_1).hint = Editable.Factory.getInstance().newEditable("请输入金额")
            }
            R.id.rb_girf_1 -> {
                findViewById<EditText>(R.id.r_value_1).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.r_value_1).inputType = InputType.TYPE_CLASS_TEXT
                findViewById<EditText>(R.id.r_value_1).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                recGifAddBean.activity = 4
                if (recGiftBean.rows == null){
                    recGiftBean.rows = RecGiftBean.RowsBean()
                }
                recGiftBean.rows.activity = 4
                findViewById<TextView>(R.id.r_key_1).text = "礼品名称"
                // The 12-character limit replaces the field's whole filters array; it is set only
                // in this branch.
                findViewById<EditText>(R.id.r_value_1).filters = arrayOf<InputFilter>(object : InputFilter.LengthFilter(12) {})
                findViewById<EditText>(R.id.r_value_1).hint = Editable.Factory.getInstance().newEditable("最多12个字")
                // The input type is set again after the filter, leaving r_value_1 as plain text
                // for the gift name.
                findViewById<EditText>(R.id.r_value_1).inputType = InputType.TYPE_CLASS_TEXT
            }
            // The second group mirrors the first for rb_value_2, rl_mk_2 and the recActivity code.
            // Here, though, the face-value and amount codes also accept a decimal point.
            R.id.rb_mj_2 -> {
                findViewById<EditText>(R.id.rb_value_2).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.rb_value_2).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                recGifAddBean.recActivity = 1
                if (recGiftBean.rows == null){
                    recGiftBean.rows = RecGiftBean.RowsBean()
                }
                recGiftBean.rows.recActivity = 1
                findViewById<EditText>(R.id.rb_value_2).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                findViewById<TextView>(R.id.rb_key_2).text = "面值"
                findViewById<EditText>(R.id.rb_value_2).hint = Editable.Factory.getInstance().newEditable("请输入面值")
            }
            R.id.rb_mz_2 -> {
                // As in the first group, ss is detached and then attached so it is present exactly
                // once for the discount code.
                findViewById<EditText>(R.id.rb_value_2).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.rb_value_2).addTextChangedListener(ss)
                findViewById<EditText>(R.id.rb_value_2).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                recGifAddBean.recActivity = 3
                if (recGiftBean.rows == null){
                    recGiftBean.rows = RecGiftBean.RowsBean()
                }
                recGiftBean.rows.recActivity = 3
                findViewById<EditText>(R.id.rb_value_2).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                findViewById<TextView>(R.id.rb_key_2).text = "折扣"
                findViewById<EditText>(R.id.rb_value_2).hint = Editable.Factory.getInstance().newEditable("请输入折扣")
            }
            R.id.rb_xj_3 -> {
                findViewById<EditText>(R.id.rb_value_2).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.rb_value_2).text.clear()
                // rl_mk_2 is hidden for codes 2 and 4, which need no threshold br_2 at save time.
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                recGifAddBean.recActivity = 2
                if (recGiftBean.rows == null){
                    recGiftBean.rows = RecGiftBean.RowsBean()
                }
                recGiftBean.rows.recActivity = 2
                findViewById<EditText>(R.id.rb_value_2).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                findViewById<TextView>(R.id.rb_key_2).text = "金额"
                findViewById<EditText>(R.id.rb_value_2).hint = Editable.Factory.getInstance().newEditable("请输入金额")
            }
            R.id.rb_gift_4 -> {
                findViewById<EditText>(R.id.rb_value_2).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.rb_value_2).text.clear()
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                recGifAddBean.recActivity = 4
                if (recGiftBean.rows == null){
                    recGiftBean.rows = RecGiftBean.RowsBean()
                }
                recGiftBean.rows.recActivity = 4
                findViewById<TextView>(R.id.rb_key_2).text = "礼品名称"
                // For the gift code the field becomes plain text. The hint states a 20-character
                // maximum, and the text is sent as recSkuName.
                findViewById<EditText>(R.id.rb_value_2).hint = Editable.Factory.getInstance().newEditable("最多20个字")
                findViewById<EditText>(R.id.rb_value_2).inputType = InputType.TYPE_CLASS_TEXT
            }
            R.id.r_start_time -> {
                // The soft keyboard is closed first so it does not stay over the picker.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // The picker offers year, month and day only, and the chosen date is written as
                // text in yyyy-MM-dd form, which recGifAdd sends as beginTime.
                TimePickerBuilder(activity, OnTimeSelectListener { date, _ ->
                    findViewById<TextView>(R.id.r_start_time).text = TimeUtils.date2String(date, "yyyy-MM-dd")
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }
            // The end date uses the same picker and format as the start date. Its text is required
            // by the save button and is sent unchanged as endTime in both add and edit requests.
            // The start date differs: recGiftEdit turns it back into milliseconds.
            R.id.r_end_time -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                TimePickerBuilder(activity, OnTimeSelectListener { date, _ ->
                    findViewById<TextView>(R.id.r_end_time).text = TimeUtils.date2String(date, "yyyy-MM-dd")
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }
            // Checks run top to bottom and stop at the first failure with a toast: title, end
            // date, then the first group's fields for recGifAddBean.activity, then the second
            // group's for recGifAddBean.recActivity. Only the presence of text is checked here.
            // Numbers are parsed later in recGifAdd or recGiftEdit, where text that is not a valid
            // number throws NumberFormatException out of this click handler.
            R.id.button_mid -> {
                // Text counts as missing when it is null or only whitespace, per
                // StringUtils.isSpace.
                if (findViewById<EditText>(R.id.active_title).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.active_title).text.toString())) {
                    ToastUtils.showShort("请输入活动标题")
                }else if (findViewById<TextView>(R.id.r_end_time).text == null || StringUtils.isSpace(findViewById<TextView>(R.id.r_end_time).text.toString())) {
                    ToastUtils.showShort("请选择结束时间")
                }else {
                    // recGifAddBean.activity is 1 for a new campaign from onCreate, the loaded
                    // code after initLayout or initModel, or the code of the last radio tap.
                    if (recGifAddBean.activity == 1){
                        // Each check returns from onClick, so a failing field stops the save
                        // before any request is built.
                        if (findViewById<EditText>(R.id.r_value_1).text == null){
                            ToastUtils.showShort("请输入优惠金额")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_value_1).text.toString())){
                            ToastUtils.showShort("请输入优惠金额")
                            return
                        }else if (findViewById<EditText>(R.id.r_2).text == null){
                            ToastUtils.showShort("请输入使用门槛")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_2).text.toString())){
                            ToastUtils.showShort("请输入使用门槛")
                            return
                        }else if (findViewById<EditText>(R.id.r_3).text == null){
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_3).text.toString())){
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }else if (findViewById<EditText>(R.id.r_5).text == null){
                            // The r_5 quantity is required for every first-group code; the toast
                            // shows its label text.
                            ToastUtils.showShort("推荐人发放的总礼品数量")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_5).text.toString())){
                            ToastUtils.showShort("推荐人发放的总礼品数量")
                            return
                        }
                    }else if (recGifAddBean.activity == 2){
                        if (findViewById<EditText>(R.id.r_value_1).text == null){
                            ToastUtils.showShort("请输入金额")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_value_1).text.toString())){
                            ToastUtils.showShort("请输入金额")
                            return
                        }else if (findViewById<EditText>(R.id.r_3).text == null){
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_3).text.toString())){
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }else if (findViewById<EditText>(R.id.r_5).text == null){
                            ToastUtils.showShort("推荐人发放的总礼品数量")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_5).text.toString())){
                            ToastUtils.showShort("推荐人发放的总礼品数量")
                            return
                        }
                    }else if (recGifAddBean.activity == 3){
                        if (findViewById<EditText>(R.id.r_value_1).text == null){
                            ToastUtils.showShort("请输入折扣")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_value_1).text.toString())){
                            ToastUtils.showShort("请输入折扣")
                            return
                        }else if (findViewById<EditText>(R.id.r_2).text == null){
                            ToastUtils.showShort("请输入使用门槛")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_2).text.toString())){
                            ToastUtils.showShort("请输入使用门槛")
                            return
                        }else if (findViewById<EditText>(R.id.r_3).text == null){
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_3).text.toString())){
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }else if (findViewById<EditText>(R.id.r_5).text == null){
                            ToastUtils.showShort("推荐人发放的总礼品数量")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_5).text.toString())){
                            ToastUtils.showShort("推荐人发放的总礼品数量")
                            return
                        }
                    }else if (recGifAddBean.activity == 4){
                        if (findViewById<EditText>(R.id.r_value_1).text == null){
                            ToastUtils.showShort("请输入礼品名称")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_value_1).text.toString())){
                            ToastUtils.showShort("请输入礼品名称")
                            return
                        }else if (findViewById<EditText>(R.id.r_3).text == null){
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_3).text.toString())){
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }else if (findViewById<EditText>(R.id.r_5).text == null){
                            ToastUtils.showShort("推荐人发放的总礼品数量")
                            return
                        }else if (StringUtils.isSpace(findViewById<EditText>(R.id.r_5).text.toString())){
                            ToastUtils.showShort("推荐人发放的总礼品数量")
                            return
                        }
                    }

                    // The second group has no quantity field. Codes 1 and 3 require the value, the
                    // threshold br_2 and the days br_3; codes 2 and 4 require only the value and
                    // the days.
                    if (recGifAddBean.recActivity == 1) {
                        if (findViewById<EditText>(R.id.rb_value_2).text == null) {
                            ToastUtils.showShort("请输入优惠金额")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.rb_value_2).text.toString())) {
                            ToastUtils.showShort("请输入优惠金额")
                            return
                        } else if (findViewById<EditText>(R.id.br_2).text == null) {
                            ToastUtils.showShort("请输入使用门槛")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.br_2).text.toString())) {
                            ToastUtils.showShort("请输入使用门槛")
                            return
                        } else if (findViewById<EditText>(R.id.br_3).text == null) {
                            ToastUtils.showShort("请输入有效天数")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.br_3).text.toString())) {
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }
                    } else if (recGifAddBean.recActivity == 2) {
                        if (findViewById<EditText>(R.id.rb_value_2).text == null) {
                            ToastUtils.showShort("请输入金额")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.rb_value_2).text.toString())) {
                            ToastUtils.showShort("请输入金额")
                            return
                        } else if (findViewById<EditText>(R.id.br_3).text == null) {
                            ToastUtils.showShort("请输入有效天数")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.br_3).text.toString())) {
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }
                    } else if (recGifAddBean.recActivity == 3) {
                        if (findViewById<EditText>(R.id.rb_value_2).text == null) {
                            ToastUtils.showShort("请输入折扣")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.rb_value_2).text.toString())) {
                            ToastUtils.showShort("请输入折扣")
                            return
                        } else if (findViewById<EditText>(R.id.br_2).text == null) {
                            ToastUtils.showShort("请输入使用门槛")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.br_2).text.toString())) {
                            ToastUtils.showShort("请输入使用门槛")
                            return
                        } else if (findViewById<EditText>(R.id.br_3).text == null) {
                            ToastUtils.showShort("请输入有效天数")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.br_3).text.toString())) {
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }
                    }else if (recGifAddBean.recActivity == 4) {
                        if (findViewById<EditText>(R.id.rb_value_2).text == null) {
                            ToastUtils.showShort("请输入礼品名称")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.rb_value_2).text.toString())) {
                            ToastUtils.showShort("请输入礼品名称")
                            return
                        } else if (findViewById<EditText>(R.id.br_3).text == null) {
                            ToastUtils.showShort("请输入有效天数")
                            return
                        } else if (StringUtils.isSpace(findViewById<EditText>(R.id.br_3).text.toString())) {
                            ToastUtils.showShort("请输入有效天数")
                            return
                        }
                    }
                    // Both the new and the copied-template modes create a record through
                    // recGifAdd, and only the edit mode updates through recGiftEdit. Any other
                    // classIntent value passes the checks and sends nothing.
                    when(classIntent){
                        ""->{
                            recGifAdd()
                        }

                        "rec_gif_detail"->{
                            recGiftEdit()
                        }
                        "modelRecgiftAdd"->{
                            recGifAdd()
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the form into recGifAddBean and posts it as a new campaign. Only the fields that
     * belong to each group's current code are written. Fields of other codes keep what
     * recGifAddBean already held, such as values from an earlier attempt after a 201 reply.
     */
    private fun recGifAdd() {
        // Every add request is sent with status 2.
        recGifAddBean.status = 2
        recGifAddBean.title = findViewById<EditText>(R.id.active_title).text.toString()
        // The start date is sent as the field's text, in yyyy-MM-dd form whether it came from the
        // picker or from initModel's conversion of the loaded milliseconds.
        recGifAddBean.beginTime = findViewById<TextView>(R.id.r_start_time).text.toString()
        recGifAddBean.endTime = findViewById<TextView>(R.id.r_end_time).text.toString()
        when (recGifAddBean.activity){
            1 -> {
                recGifAddBean.discount = findViewById<EditText>(R.id.r_value_1).text.toString().toDouble()
                // The threshold may have two decimals; its whole part is sent, here and below.
                recGifAddBean.orderAmount = findViewById<EditText>(R.id.r_2).text.toString().toDouble().toInt()

            }
            2 -> {
                recGifAddBean.discount = findViewById<EditText>(R.id.r_value_1).text.toString().toDouble()

            }
            3 -> {
                recGifAddBean.discount = findViewById<EditText>(R.id.r_value_1).text.toString().toDouble()
                recGifAddBean.orderAmount = findViewById<EditText>(R.id.r_2).text.toString().toDouble().toInt()

            }
            4 -> {
                // The gift code sends a zero discount and carries the gift name in skuName
                // instead.
                recGifAddBean.discount = 0.0
                recGifAddBean.skuName = findViewById<EditText>(R.id.r_value_1).text.toString()
            }
        }
        // Days and quantity must be whole numbers: "30" gives 30, while "30.5" makes toInt throw.
        recGifAddBean.daysIndate = findViewById<EditText>(R.id.r_3).text.toString().toInt()
        recGifAddBean.qty = findViewById<EditText>(R.id.r_5).text.toString().toInt()
        when (recGifAddBean.recActivity){
            1 -> {
                recGifAddBean.recDiscount = findViewById<EditText>(R.id.rb_value_2).text.toString().toDouble()
                // Worked example: br_2 text "99.99" becomes 99.99 and then 99, so the fraction
                // kept by the watcher is not sent.
                recGifAddBean.recOrderAmount = findViewById<EditText>(R.id.br_2).text.toString().toDouble().toInt()

            }
            2 -> {
                recGifAddBean.recDiscount = findViewById<EditText>(R.id.rb_value_2).text.toString().toDouble()

            }
            3 -> {
                recGifAddBean.recDiscount = findViewById<EditText>(R.id.rb_value_2).text.toString().toDouble()
                recGifAddBean.recOrderAmount = findViewById<EditText>(R.id.br_2).text.toString().toDouble().toInt()

            }
            4 -> {
                recGifAddBean.recDiscount = 0.0
                recGifAddBean.recSkuName = findViewById<EditText>(R.id.rb_value_2).text.toString()
            }
        }
        // recDaysIndate is read for every second-group code, matching the checks in onClick.
        recGifAddBean.recDaysIndate = findViewById<EditText>(R.id.br_3).text.toString().toInt()
        // The whole request is logged as JSON before sending.
        Logger.d("recGifAddBean========${Gson().toJson(recGifAddBean)}")
        // enqueue returns at once. On Android, Retrofit delivers these callbacks on the main
        // thread, so they can update views and start activities directly.
        ApiStore.create().recGifAdd(recGifAddBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The progress indicator is dismissed first in both callbacks, so it goes away
                // whatever the outcome.
                proDismiss()
                Logger.d("fail :${t.message}")
                // A transport failure shows a generic network error toast and leaves the form
                // filled, so the user can save again.
                ToastUtils.showShort("网络异常，请稍后重试")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // body() is null for HTTP error codes, so those replies are only logged. string()
                // consumes the stream, so the body is read once and kept.
                val string = response.body()?.string()
                Logger.d("success:$string")
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        // The outcome comes from the JSON status field, not the HTTP code;
                        // statuses other than 200, 201 and 403 do nothing.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val intent = Intent(getActivity(), RecGiftDetailAct::class.java)
                                // The new record's id is read from rows.id and handed to
                                // RecGiftDetailAct. Finishing this activity keeps the form off the
                                // back stack.
                                intent.putExtra("id", jsonObject.getJSONObject("rows").getString("id").toString())
                                startActivity(intent)
                                finish()
                            }
                            201 -> {
                                // A 201 reply carries an error text that is parsed into ErrorInfo
                                // and shown; the form stays open for correction.
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                // A 403 reply opens LoginAct with status 403 and leaves this
                                // activity underneath it.
                                val intent = Intent(getActivity(), LoginAct::class.java)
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
     * Loads one stored campaign by id for the two prefilled modes. A 200 reply replaces
     * recGiftBean and fills the form. Other replies leave the form blank, apart from a toast or
     * the login screen.
     */
    private fun recGiftGet(id: String) {
        ApiStore.create().recGiftGet(id).enqueue(object : Callback<ResponseBody> {
            // A failed load is only logged; the form stays empty and recGiftBean keeps its default
            // state.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("success:$string")
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // The parsed bean replaces the field, so any rows created earlier
                                // by radio taps are discarded. The loaded record is what
                                // recGiftEdit later modifies and sends.
                                recGiftBean = Gson().fromJson(string, RecGiftBean::class.java)
                                // The form is filled only for the two loaded modes. The fill runs
                                // after onCreate, so the decimal watchers see the inserted text.
                                when(classIntent){
                                    "modelRecgiftAdd"->{
                                        initModel(recGiftBean.rows)
                                    }

                                    "rec_gif_detail"->{
                                        initLayout(recGiftBean.rows)
                                    }
                                }

                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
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
     * Fills the form from a loaded record for editing. The parameter shadows the field of the same
     * name. The type codes are copied into recGifAddBean so the save checks follow them;
     * recGiftEdit reads them from recGiftBean.rows.
     */
    private fun initLayout(recGiftBean: RecGiftBean.RowsBean) {
        Logger.d("recGiftBean=====${Gson().toJson(recGiftBean)}")
        recGifAddBean.activity = recGiftBean.activity
        recGifAddBean.recActivity = recGiftBean.recActivity
        findViewById<EditText>(R.id.active_title).text = Editable.Factory.getInstance().newEditable(recGiftBean.title)
        // beginTime is stored as epoch milliseconds and shown as yyyy-MM-dd, while endTime is
        // already text and is shown as is. recGiftEdit converts the start text back with the same
        // pattern.
        findViewById<TextView>(R.id.r_start_time).text = TimeUtils.millis2String(recGiftBean.beginTime, "yyyy-MM-dd")
        findViewById<TextView>(R.id.r_end_time).text = recGiftBean.endTime
        when (recGiftBean.activity) {
            1 -> {
                // Checking a button from code does not run onClick. The label, hint, input type
                // and ss watcher that a tap would set are therefore not applied; only the
                // visibility of rl_mk_1 is set here by hand.
                findViewById<RadioButton>(R.id.rb_mj_1).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                // The double is shown through toString, so 10.0 becomes "10.0". The r_value_1
                // watcher leaves it unchanged, because the point at index 2 plus 2 is not below
                // the length 4.
                findViewById<EditText>(R.id.r_value_1).text = Editable.Factory.getInstance().newEditable(recGiftBean.discount.toString())
                findViewById<EditText>(R.id.r_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.orderAmount.toString())
                findViewById<EditText>(R.id.r_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.daysIndate.toString())
                findViewById<EditText>(R.id.r_5).text = Editable.Factory.getInstance().newEditable(recGiftBean.qty.toString())
            }
            2 -> {
                // Code 2 has no threshold, so r_2 is left untouched.
                findViewById<RadioButton>(R.id.rb_xj_1).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                findViewById<EditText>(R.id.r_value_1).text = Editable.Factory.getInstance().newEditable(recGiftBean.discount.toString())
                findViewById<EditText>(R.id.r_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.daysIndate.toString())
                findViewById<EditText>(R.id.r_5).text = Editable.Factory.getInstance().newEditable(recGiftBean.qty.toString())

            }
            3 -> {
                findViewById<RadioButton>(R.id.rb_mz_1).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                findViewById<EditText>(R.id.r_value_1).text = Editable.Factory.getInstance().newEditable(recGiftBean.discount.toString())
                findViewById<EditText>(R.id.r_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.orderAmount.toString())
                findViewById<EditText>(R.id.r_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.daysIndate.toString())
                findViewById<EditText>(R.id.r_5).text = Editable.Factory.getInstance().newEditable(recGiftBean.qty.toString())
            }
            4 -> {
                findViewById<RadioButton>(R.id.rb_girf_1).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                // For the gift code the name goes into r_value_1 instead of a number.
                findViewById<EditText>(R.id.r_value_1).text = Editable.Factory.getInstance().newEditable(recGiftBean.skuName.toString())
                findViewById<EditText>(R.id.r_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.daysIndate.toString())
                findViewById<EditText>(R.id.r_5).text = Editable.Factory.getInstance().newEditable(recGiftBean.qty.toString())
            }
        }
        // The second group is filled the same way from the rec fields, into rb_value_2, br_2 and
        // br_3; there is no quantity field on this side.
        when (recGiftBean.recActivity) {
            1 -> {
                findViewById<RadioButton>(R.id.rb_mj_2).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                // A recDiscount of 5.0 appears as "5.0". The rb_value_2 watcher keeps it, because
                // 1 + 3 is not below the length 3.
                findViewById<EditText>(R.id.rb_value_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDiscount.toString())
                findViewById<EditText>(R.id.br_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recOrderAmount.toString())
                findViewById<EditText>(R.id.br_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDaysIndate.toString())
            }
            2 -> {
                findViewById<RadioButton>(R.id.rb_xj_3).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                findViewById<EditText>(R.id.rb_value_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDiscount.toString())
                findViewById<EditText>(R.id.br_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDaysIndate.toString())
            }
            3 -> {
                findViewById<RadioButton>(R.id.rb_mz_2).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                findViewById<EditText>(R.id.rb_value_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDiscount.toString())
                findViewById<EditText>(R.id.br_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recOrderAmount.toString())
                findViewById<EditText>(R.id.br_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDaysIndate.toString())
            }
            4 -> {
                findViewById<RadioButton>(R.id.rb_gift_4).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                findViewById<EditText>(R.id.rb_value_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recSkuName.toString())
                findViewById<EditText>(R.id.br_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDaysIndate.toString())
            }
        }
    }

    /**
     * Fills the form from a loaded record as initLayout does, without its log line, for the
     * template mode. The values are not kept in recGiftBean for saving: recGifAdd reads them back
     * from the fields into recGifAddBean and creates a new campaign. The type codes are copied
     * first so the save checks match the checked buttons.
     */
    private fun initModel(recGiftBean: RecGiftBean.RowsBean) {
        recGifAddBean.activity = recGiftBean.activity
        recGifAddBean.recActivity = recGiftBean.recActivity
        findViewById<EditText>(R.id.active_title).text = Editable.Factory.getInstance().newEditable(recGiftBean.title)
        // The start date shown here is also what recGifAdd later sends as the beginTime text.
        findViewById<TextView>(R.id.r_start_time).text = TimeUtils.millis2String(recGiftBean.beginTime, "yyyy-MM-dd")
        findViewById<TextView>(R.id.r_end_time).text = recGiftBean.endTime
        when (recGiftBean.activity) {
            1 -> {
                findViewById<RadioButton>(R.id.rb_mj_1).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                findViewById<EditText>(R.id.r_value_1).text = Editable.Factory.getInstance().newEditable(recGiftBean.discount.toString())
                findViewById<EditText>(R.id.r_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.orderAmount.toString())
                findViewById<EditText>(R.id.r_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.daysIndate.toString())
                findViewById<EditText>(R.id.r_5).text = Editable.Factory.getInstance().newEditable(recGiftBean.qty.toString())
            }
            2 -> {
                findViewById<RadioButton>(R.id.rb_xj_1).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                findViewById<EditText>(R.id.r_value_1).text = Editable.Factory.getInstance().newEditable(recGiftBean.discount.toString())
                findViewById<EditText>(R.id.r_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.daysIndate.toString())
                findViewById<EditText>(R.id.r_5).text = Editable.Factory.getInstance().newEditable(recGiftBean.qty.toString())

            }
            3 -> {
                findViewById<RadioButton>(R.id.rb_mz_1).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                findViewById<EditText>(R.id.r_value_1).text = Editable.Factory.getInstance().newEditable(recGiftBean.discount.toString())
                findViewById<EditText>(R.id.r_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.orderAmount.toString())
                findViewById<EditText>(R.id.r_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.daysIndate.toString())
                findViewById<EditText>(R.id.r_5).text = Editable.Factory.getInstance().newEditable(recGiftBean.qty.toString())
            }
            4 -> {
                findViewById<RadioButton>(R.id.rb_girf_1).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                findViewById<EditText>(R.id.r_value_1).text = Editable.Factory.getInstance().newEditable(recGiftBean.skuName.toString())
                findViewById<EditText>(R.id.r_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.daysIndate.toString())
                findViewById<EditText>(R.id.r_5).text = Editable.Factory.getInstance().newEditable(recGiftBean.qty.toString())
            }
        }
        when (recGiftBean.recActivity) {
            1 -> {
                findViewById<RadioButton>(R.id.rb_mj_2).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                findViewById<EditText>(R.id.rb_value_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDiscount.toString())
                findViewById<EditText>(R.id.br_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recOrderAmount.toString())
                findViewById<EditText>(R.id.br_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDaysIndate.toString())
            }
            2 -> {
                findViewById<RadioButton>(R.id.rb_xj_3).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                findViewById<EditText>(R.id.rb_value_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDiscount.toString())
                findViewById<EditText>(R.id.br_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDaysIndate.toString())
            }
            3 -> {
                findViewById<RadioButton>(R.id.rb_mz_2).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                findViewById<EditText>(R.id.rb_value_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDiscount.toString())
                findViewById<EditText>(R.id.br_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recOrderAmount.toString())
                findViewById<EditText>(R.id.br_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDaysIndate.toString())
            }
            4 -> {
                findViewById<RadioButton>(R.id.rb_gift_4).isChecked = true
                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                findViewById<EditText>(R.id.rb_value_2).text = Editable.Factory.getInstance().newEditable(recGiftBean.recSkuName.toString())
                findViewById<EditText>(R.id.br_3).text = Editable.Factory.getInstance().newEditable(recGiftBean.recDaysIndate.toString())
            }
        }
    }

    /**
     * Copies the form into the loaded recGiftBean.rows and posts it as an update. It relies on
     * recGiftGet having filled rows, so fields the form does not show travel with the record
     * unchanged.
     */
    private fun recGiftEdit() {
        recGiftBean.rows.title = findViewById<EditText>(R.id.active_title).text.toString()
        // The yyyy-MM-dd text is parsed back into epoch milliseconds, the form in which beginTime
        // was loaded.
        recGiftBean.rows.beginTime = TimeUtils.string2Millis(findViewById<TextView>(R.id.r_start_time).text.toString(), "yyyy-MM-dd")
        recGiftBean.rows.endTime = findViewById<TextView>(R.id.r_end_time).text.toString()
        // The branch follows rows.activity, which onClick updates together with
        // recGifAddBean.activity, so the checks and the sent fields agree.
        when (recGiftBean.rows.activity){
            1 -> {
                recGiftBean.rows.discount = findViewById<EditText>(R.id.r_value_1).text.toString().toDouble()
                // As in recGifAdd, the whole part of a decimal threshold is sent.
                recGiftBean.rows.orderAmount = findViewById<EditText>(R.id.r_2).text.toString().toDouble().toInt()

            }
            2 -> {
                recGiftBean.rows.discount = findViewById<EditText>(R.id.r_value_1).text.toString().toDouble()
                // For the amount code the threshold is reset to 0 rather than left at the loaded
                // value.
                recGiftBean.rows.orderAmount = 0

            }
            3 -> {
                recGiftBean.rows.discount = findViewById<EditText>(R.id.r_value_1).text.toString().toDouble()
                recGiftBean.rows.orderAmount = findViewById<EditText>(R.id.r_2).text.toString().toDouble().toInt()

            }
            4 -> {
                // The gift code sends a zero discount and puts the name in skuName.
                recGiftBean.rows.discount = 0.0
                recGiftBean.rows.skuName = findViewById<EditText>(R.id.r_value_1).text.toString()
            }
        }
        // As in recGifAdd, days and quantity must parse as whole numbers, or toInt throws.
        recGiftBean.rows.daysIndate = findViewById<EditText>(R.id.r_3).text.toString().toInt()
        recGiftBean.rows.qty = findViewById<EditText>(R.id.r_5).text.toString().toInt()
        when (recGiftBean.rows.recActivity){
            1 -> {
                recGiftBean.rows.recDiscount = findViewById<EditText>(R.id.rb_value_2).text.toString().toDouble()
                // Example: "20.75" in br_2 is sent as recOrderAmount 20.
                recGiftBean.rows.recOrderAmount = findViewById<EditText>(R.id.br_2).text.toString().toDouble().toInt()

            }
            2 -> {
                recGiftBean.rows.recDiscount = findViewById<EditText>(R.id.rb_value_2).text.toString().toDouble()

            }
            3 -> {
                recGiftBean.rows.recDiscount = findViewById<EditText>(R.id.rb_value_2).text.toString().toDouble()
                recGiftBean.rows.recOrderAmount = findViewById<EditText>(R.id.br_2).text.toString().toDouble().toInt()

            }
            4 -> {
                recGiftBean.rows.recDiscount = 0.0
                recGiftBean.rows.recSkuName = findViewById<EditText>(R.id.rb_value_2).text.toString()
            }
        }
        recGiftBean.rows.recDaysIndate = findViewById<EditText>(R.id.br_3).text.toString().toInt()
        Logger.d("recGiftBean.rows========${Gson().toJson(recGiftBean.rows)}")
        // The same rows object, now updated, is the request body.
        ApiStore.create().recGiftEdit(recGiftBean.rows).enqueue(object : Callback<ResponseBody> {
            // A failed edit is only logged, with no message to the user.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("success:$string")
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        when (jsonObject.getInt("status")) {
                            // A 200 reply confirms with a toast and closes the form, returning to
                            // the screen that opened it.
                            200 -> {
                                ToastUtils.showShort("修改成功")
                                finish()
                            }
                            // The 201 and 403 handling is the same as in recGifAdd: an error
                            // toast, or a jump to LoginAct that leaves this form open underneath.
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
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

        const val TAG = "RecGiftAct"
    }
}
