/*
 * Edits a single membership fission level on one screen and hands the result back over EventBus.
 * onCreate reads the "level" extra to choose update or add mode. In update mode the
 * DetailVoListBean parcel is loaded and initLayout copies it into the form; add mode starts from a
 * fresh bean. The radio buttons set the bean's activity code and reshape the benefit rows, the
 * bottom sheet sets its priority, and the save button validates the form, writes it into that same
 * bean, posts it under an update or add tag and finishes. The bean is state that every handler
 * mutates, so the posted object carries whatever earlier clicks set.
 */
package ink.aizs.apps.zsy.person.ui.drainage.member_fission

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.zsy.person.ui.home.coupon.CouponSheetAdpt

import org.simple.eventbus.EventBus

/**
 * The activity is its own click listener, so taps on the save button, the four radio buttons and
 * the priority field all route into the single onClick switch on view id.
 */
class MFLevelAddAct : BaseActivity(), View.OnClickListener {

    /**
     * Labels shown in the bottom sheet. A label's index is the priority value stored on the bean,
     * so this order must match the 0/1/2 mapping used in onClick and initLayout.
     */
    private val priorityLabels = mutableListOf<String>()
    /**
     * The one bean every handler writes into and that save posts. Add mode keeps this fresh
     * instance; update mode replaces it with the intent's parcel before initLayout reads it.
     */
    private var fissionDetailListBean: FissionBean.RowsBean.DetailVoListBean = FissionBean.RowsBean.DetailVoListBean()


    companion object {
        const val TAG = "MFLevelAddAct"
    }

    /**
     * The order here matters: the bean must be replaced from the parcel before initLayout fills
     * the form from it. The mode string is compared with equals on a nullable value, so a missing
     * or unknown extra takes neither branch and leaves the default title and button text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mf_market_level_add)



        Logger.d("level====" + intent.getStringExtra("level"))
        if (intent.getStringExtra("level").equals("level_update")) {
            setKtToolbar("更新会员等级")
            findViewById<TextView>(R.id.button_mid).text = "更新等级"
            // Reads the "detail" parcel and casts it to the bean type. This replaces the default
            // instance, so all later edits mutate the received object.
            fissionDetailListBean = intent.getParcelableExtra<Parcelable>("detail") as FissionBean.RowsBean.DetailVoListBean

            // Runs only in update mode, once the bean is loaded, to copy its values into the
            // widgets.
            initLayout()

        } else if (intent.getStringExtra("level").equals("level_add")) {
            setKtToolbar("新增会员等级")
            findViewById<TextView>(R.id.button_mid).text = "保存等级"
        }
        // Shown in both modes. Taps land in onClick under button_mid.
        findViewById<TextView>(R.id.button_mid).apply {
            visibility = View.VISIBLE
            setOnClickListener(this@MFLevelAddAct)
        }

        // Each benefit-type button sets activity on the bean and swaps the benefit rows in
        // onClick.
        findViewById<RadioButton>(R.id.rb_none).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mj).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mz).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_xj).setOnClickListener(this)

        // Tapping the priority field opens the bottom sheet that picks 0, 1 or 2.
        findViewById<TextView>(R.id.mf_level_value).setOnClickListener(this)

        // Keep at most one digit after the decimal point
        findViewById<EditText>(R.id.qy_1_value).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                var content = s.toString()
                if (content.contains(".")) {
                    // Keeps the point plus one digit, because index is the point's position plus
                    // two. For "12.345" the point is at 2, so index is 4; since 4 < 6, the text
                    // becomes "12.3". Writing it back fires this watcher again, but now index
                    // equals the length, so nothing changes and the loop ends.
                    val index = content.indexOf(".") + 1 + 1
                    if (index < content.length) {
                        content = content.substring(0, index)
                        findViewById<EditText>(R.id.qy_1_value).apply {
                            setText(Editable.Factory.getInstance().newEditable(content))
                            // Puts the cursor after the kept text so typing continues at the end.
                            setSelection(content.length)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Keep at most two digits after the decimal point
        findViewById<EditText>(R.id.qy_2_value).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                var content = s.toString()

                if (content.contains(".")) {
                    // Same scheme with two digits kept. In "9.999" the point is at 1, so index is
                    // 4; since 4 < 5, the text becomes "9.99". Text with no point is left whole.
                    val index = content.indexOf(".") + 2 + 1
                    if (index < content.length) {
                        content = content.substring(0, index)
                        findViewById<EditText>(R.id.qy_2_value).apply {
                            setText(Editable.Factory.getInstance().newEditable(content))
                            setSelection(content.length)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // In add mode priority stays 0 (the first entry, "普通") until an item is picked in the
        // bottom sheet. Update mode keeps the priority read from the parcel.
        if (!intent.getStringExtra("level").equals("level_update")) {
            fissionDetailListBean.priority = 0
        }

        // Fills the labels after the form is set up. initLayout does not use this list; it
        // hardcodes the same three strings.
        initPriorityLabels()
    }

    private fun initPriorityLabels() {
        priorityLabels.add("普通")
        priorityLabels.add("高级")
        priorityLabels.add("最高级")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_mid -> {

                // The name and then the condition must be non-blank before anything is written. A
                // failure only shows a toast and stays on screen.
                if (findViewById<EditText>(R.id.level_name).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.level_name).text.toString())) {
                    if (findViewById<EditText>(R.id.get_condition).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.get_condition).text.toString())) {


                        // From here on the bean is changed in place. If a later check shows a
                        // toast and returns, the name and condition already written stay on the
                        // bean.
                        fissionDetailListBean.level = findViewById<EditText>(R.id.level_name).text.toString()
                        // A default level keeps its condition as free text in memo. Other levels
                        // parse it with toInt into applyUser, so their condition must be a whole
                        // number.
                        if (fissionDetailListBean.isDefaultLevel) {
                            fissionDetailListBean.memo = findViewById<EditText>(R.id.get_condition).text.toString()
                        } else {
                            fissionDetailListBean.applyUser = findViewById<EditText>(R.id.get_condition).text.toString().toInt()
                        }

                        // activity 0 means no benefit, 1 is face value (rb_mj), 2 is cash (rb_xj),
                        // and 3 is discount (rb_mz). Each of 1–3 writes its value field plus qty
                        // (1 and 3 also orderAmount; cash has no threshold), and resets allSku to 0.
                        when (fissionDetailListBean.activity) {
                            0 -> {

                            }
                            1 -> {
                                // Pre-assigns reduction when the text parses and keeps the old
                                // value otherwise. The success branch below writes it again.
                                fissionDetailListBean.reduction = findViewById<EditText>(R.id.qy_1_value).text.toString().toDoubleOrNull() ?: fissionDetailListBean.reduction

                                // Checks run amount, then threshold, then count. Each missing
                                // field shows its own toast and returns without posting or
                                // finishing.
                                if (findViewById<EditText>(R.id.qy_1_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())) {
                                    // The threshold must parse as a Double, not merely be
                                    // non-blank. The count in qy_3 is then read with toInt.
                                    if (findViewById<EditText>(R.id.qy_2_value).text != null && findViewById<EditText>(R.id.qy_2_value).text.toString().toDoubleOrNull() != null) {
                                        if (findViewById<EditText>(R.id.qy_3_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_3_value).text.toString())) {
                                            fissionDetailListBean.reduction = findViewById<EditText>(R.id.qy_1_value).text.toString().toDouble()
                                            fissionDetailListBean.orderAmount = findViewById<EditText>(R.id.qy_2_value).text.toString().toDouble()
                                            fissionDetailListBean.qty = findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
                                            fissionDetailListBean.allSku = 0
                                        } else {
                                            ToastUtils.showShort("请填写张数")
                                            return
                                        }
                                    } else {
                                        ToastUtils.showShort("请填写门槛")
                                        return
                                    }
                                } else {
                                    ToastUtils.showShort("请填写满减金额")
                                    return
                                }
                            }
                            2 -> {
                                // Cash skips the threshold check, and orderAmount is not touched
                                // here, so it keeps any earlier value.
                                fissionDetailListBean.cash = findViewById<EditText>(R.id.qy_1_value).text.toString().toDoubleOrNull() ?: fissionDetailListBean.cash
                                if (findViewById<EditText>(R.id.qy_1_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())) {

                                        // 现金券 hides the threshold row (rl_mk), so none is asked for.
                                        if (findViewById<EditText>(R.id.qy_3_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_3_value).text.toString())) {
                                            fissionDetailListBean.cash = findViewById<EditText>(R.id.qy_1_value).text.toString().toDouble()
                                            fissionDetailListBean.qty = findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
                                            fissionDetailListBean.allSku = 0
                                        } else {
                                            ToastUtils.showShort("请填写张数")
                                            return
                                        }
                                } else {
                                    ToastUtils.showShort("请填写现金金额")
                                    return
                                }
                            }
                            3 -> {
                                fissionDetailListBean.discount = findViewById<EditText>(R.id.qy_1_value).text.toString().toDoubleOrNull() ?: fissionDetailListBean.discount
                                // Discount requires qy_1 to parse as a Double, a stricter test
                                // than the non-blank check used for face value and cash.
                                if (findViewById<EditText>(R.id.qy_1_value).text != null && findViewById<EditText>(R.id.qy_1_value).text.toString().toDoubleOrNull() != null) {
                                    if (findViewById<EditText>(R.id.qy_2_value).text != null && findViewById<EditText>(R.id.qy_2_value).text.toString().toDoubleOrNull() != null) {
                                        if (findViewById<EditText>(R.id.qy_3_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_3_value).text.toString())) {
                                            fissionDetailListBean.discount = findViewById<EditText>(R.id.qy_1_value).text.toString().toDouble()
                                            fissionDetailListBean.orderAmount = findViewById<EditText>(R.id.qy_2_value).text.toString().toDouble()
                                            fissionDetailListBean.qty = findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
                                            fissionDetailListBean.allSku = 0
                                        } else {
                                            ToastUtils.showShort("请填写张数")
                                            return
                                        }
                                    } else {
                                        ToastUtils.showShort("请填写门槛")
                                        return
                                    }
                                } else {
                                    ToastUtils.showShort("请填写折扣金额")
                                    return
                                }
                            }
                        }


                        // Logs the bean as JSON after all fields are set, just before it is
                        // posted.
                        Logger.d("fissionDetailListBean===" + Gson().toJson(fissionDetailListBean))

                        // Update posts the same bean under "fission_level_update". Add first gives
                        // it an id and then posts under "fission_level_add". A mode string
                        // matching neither posts nothing, but finish still runs.
                        if (intent.getStringExtra("level").equals("level_update")) {
                            EventBus.getDefault().post(fissionDetailListBean, "fission_level_update")
                        } else if (intent.getStringExtra("level").equals("level_add")) {
                            // The millisecond clock is narrowed with toInt, which keeps only its
                            // low 32 bits, so the id can be negative.
                            fissionDetailListBean.id = (System.currentTimeMillis().toInt())
                            EventBus.getDefault().post(fissionDetailListBean, "fission_level_add")
                        }
                        finish()


                    } else {
                        ToastUtils.showShort("请填条件")
                    }
                } else {
                    ToastUtils.showShort("请填写名称")
                }
            }
            R.id.rb_none -> {
                // Only hides the rows. The benefit fields and the values already on the bean stay
                // as they were, and save skips them for activity 0.
                fissionDetailListBean.activity = 0

                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.GONE
            }
            R.id.rb_mj -> {
                // Face value uses the threshold row. The old amount is cleared so it is not read
                // as the new type.
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.VISIBLE
                if (!StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())) {
                    findViewById<EditText>(R.id.qy_1_value).text.clear()
                }

                // ss is detached so its one-digit limit for discounts does not apply to face
                // values, which take whole numbers only.
                findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.qy_1_value).inputType = InputType.TYPE_CLASS_NUMBER
                fissionDetailListBean.activity = 1


                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qy_1).text = "面值"

                findViewById<EditText>(R.id.qy_1_value).hint = "请输入面值"
            }
            R.id.rb_xj -> {
                // Cash hides the threshold row, which matches save asking only for the amount and
                // count.
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.GONE
                if (!StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())) {
                    findViewById<EditText>(R.id.qy_1_value).text.clear()
                }
                findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.qy_1_value).inputType = InputType.TYPE_CLASS_NUMBER
                fissionDetailListBean.activity = 2

                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qy_1).text = "金额"
                findViewById<EditText>(R.id.qy_1_value).hint = "请输入金额"
            }
            R.id.rb_mz -> {
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.VISIBLE
                if (!StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())) {
                    findViewById<EditText>(R.id.qy_1_value).text.clear()
                }
                // Discount allows a decimal point, unlike the other two types.
                findViewById<EditText>(R.id.qy_1_value).inputType =
                    InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER

                // Removing before adding keeps ss attached once even when this button is tapped
                // again. A TextWatcher added twice would run twice.
                findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.qy_1_value).addTextChangedListener(ss)
                fissionDetailListBean.activity = 3

                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qy_1).text = "折扣"
                findViewById<EditText>(R.id.qy_1_value).hint = "请输入折扣"

            }
            R.id.mf_level_value -> {
                // A fresh sheet and adapter are built on each tap. The picked item sets both the
                // shown label and the bean's priority.
                val dialog = BottomSheetDialog(activity)
                val sheet = LayoutInflater.from(activity).inflate(R.layout.coupon_type_sheet_dialog, null)
                dialog.setContentView(sheet)
                dialog.show()
                sheet.findViewById<TextView>(R.id.tv_desc).text = "裂变等级"
                val adpt = CouponSheetAdpt()
                sheet.findViewById<RecyclerView>(R.id.recycler_view).apply {
                    layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    adapter = adpt
                }
                // Shows priorityLabels in order, so the clicked position maps straight to a label
                // and a priority.
                adpt.setNewData(priorityLabels)
                adpt.setOnItemClickListener { adapter, view, position ->
                    findViewById<TextView>(R.id.mf_level_value).text = priorityLabels[position]

                    // The list position is the priority: 0, 1 or 2, in priorityLabels order.
                    when (position) {
                        0 -> {
                            fissionDetailListBean.priority = 0
                        }
                        1 -> {
                            fissionDetailListBean.priority = 1
                        }
                        2 -> {
                            fissionDetailListBean.priority = 2
                        }
                    }

                    dialog.dismiss()
                }
                // Cancel closes the sheet and leaves the priority and label as they were.
                sheet.findViewById<TextView>(R.id.coupon_type_sheet_cancel).setOnClickListener {
                    dialog.dismiss()
                }

            }

        }
    }

    /**
     * Copies the loaded bean into the form and is called only in update mode. Each activity branch
     * configures the widgets like its radio handler, but fills in the saved value instead of
     * clearing the field.
     */
    private fun initLayout() {
        findViewById<EditText>(R.id.level_name).setText(Editable.Factory.getInstance().newEditable(fissionDetailListBean.level.toString()))
        // A default level shows memo in a disabled field, so its condition cannot be edited. Other
        // levels show applyUser and stay editable.
        val defaultLevel = fissionDetailListBean.isDefaultLevel
        when (defaultLevel) {
            true -> {
                findViewById<EditText>(R.id.get_condition).apply {
                    isEnabled = false
                    setText(Editable.Factory.getInstance().newEditable(fissionDetailListBean.memo.toString()))
                }

            }
            false -> {
                findViewById<EditText>(R.id.get_condition).apply {
                    isEnabled = true
                    setText(Editable.Factory.getInstance().newEditable(fissionDetailListBean.applyUser.toString()))
                }

            }
        }
        // A priority outside 0..2 leaves the field's text unchanged.
        when (fissionDetailListBean.priority) {
            0 -> {
                findViewById<TextView>(R.id.mf_level_value).setText("普通")
            }
            1 -> {
                findViewById<TextView>(R.id.mf_level_value).setText("高级")
            }
            2 -> {
                findViewById<TextView>(R.id.mf_level_value).setText("最高级")
            }
        }
        when (fissionDetailListBean.activity) {
            0 -> {
                findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.qy_1_value).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.GONE

                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.GONE
                findViewById<RadioButton>(R.id.rb_none).isChecked = true

            }
            1 -> {
                findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.qy_1_value).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.rb_mj).isChecked = true
                findViewById<TextView>(R.id.qy_1).text = "面值"
                // reduction is a Double, so 10 shows as "10.0". The one-decimal watcher on this
                // field leaves that text intact.
                findViewById<EditText>(R.id.qy_1_value).setText(Editable.Factory.getInstance().newEditable(fissionDetailListBean.reduction.toString()))
            }
            2 -> {
                findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.qy_1_value).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.GONE

                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.rb_xj).isChecked = true
                findViewById<TextView>(R.id.qy_1).text = "金额"
                findViewById<EditText>(R.id.qy_1_value).setText(Editable.Factory.getInstance().newEditable(fissionDetailListBean.cash.toString()))
            }
            3 -> {
                // ss is attached before setText, so the saved discount passes through it. "8.5"
                // has its point after position 0 and is kept.
                findViewById<EditText>(R.id.qy_1_value).inputType =
                    InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER

                findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.qy_1_value).addTextChangedListener(ss)
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                findViewById<RadioButton>(R.id.rb_mz).isChecked = true
                findViewById<TextView>(R.id.qy_1).text = "折扣"
                findViewById<EditText>(R.id.qy_1_value).setText(Editable.Factory.getInstance().newEditable(fissionDetailListBean.discount.toString()))
            }
        }

        // The threshold and count fields are filled for every activity, including cash and none,
        // where their rows may be hidden.
        findViewById<EditText>(R.id.qy_2_value).setText(Editable.Factory.getInstance().newEditable(fissionDetailListBean.orderAmount.toString()))

        findViewById<EditText>(R.id.qy_3_value).setText(Editable.Factory.getInstance().newEditable(fissionDetailListBean.qty.toString()))
    }

    // Without a decimal point only one digit is kept; "0.00" is cleared
    val ss: TextWatcher = object : TextWatcher {

        // Holds the current text so both branches read the same snapshot. It is overwritten on
        // every call.
        var temp: String? = null

        override fun afterTextChanged(s: Editable) {
            temp = s.toString()
            if (temp!!.indexOf(".") > 0) {

                if (temp == "0.00") {
                    s.clear()
                }

            } else {

                if (temp!!.length > 1) {
                    s.delete(1, temp!!.length)
                }

            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

}
