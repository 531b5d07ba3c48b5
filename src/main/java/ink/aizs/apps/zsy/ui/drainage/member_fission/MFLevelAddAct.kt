/*
 * Runs a screen that adds or edits one member level of a fission campaign, with the mode chosen by
 * the "level" intent extra, and passes the result back over EventBus. onCreate sets the title and
 * button text for the mode, fills the form from the passed-in DetailVoListBean when updating, and
 * wires the radio buttons and the decimal-trimming text watchers. Each radio click stores the
 * benefit type in the bean's activity field (0 none, 1 reduction, 2 cash, 3 discount) and
 * reconfigures the first value field. The save click reads that same field to decide which inputs
 * to validate and copy. The bean is the state shared by all these paths; on save it is posted
 * under a tag that depends on the mode, and the screen closes.
 */
package ink.aizs.apps.zsy.ui.drainage.member_fission

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.drainage.fission.FissionBean

import org.simple.eventbus.EventBus

class MFLevelAddAct : BaseActivity(), View.OnClickListener {


    companion object {
        const val TAG = "MFLevelAddAct"
    }

    /**
     * 当前编辑的会员等级
     */
    private var fissionDetailListBean: FissionBean.RowsBean.DetailVoListBean = FissionBean.RowsBean.DetailVoListBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mf_market_level_add)
        // The extra is read again in each branch. Any value other than "level_update" or
        // "level_add" leaves the title and button text unset here and keeps the fresh bean.
        val level = intent.getStringExtra("level")
        Logger.d("level====$level")
        // In update mode the bean field is replaced by the "detail" parcel before initLayout reads
        // it. onClick later edits and posts that same object, so its id and any fields not on the
        // form go out unchanged. In add mode the bean stays the empty one created with the field.
        if (intent.getStringExtra("level") == "level_update") {
            setKtToolbar("更新会员等级")
            findViewById<TextView>(R.id.button_mid).text = "更新等级"
            //获取参数
            fissionDetailListBean = intent.getParcelableExtra<Parcelable>("detail") as FissionBean.RowsBean.DetailVoListBean
            // Runs before the text watchers below are registered, so restored values are not
            // trimmed. For example, an orderAmount of 12.345 is shown as 12.345.
            initLayout()
        } else if (intent.getStringExtra("level") == "level_add") {
            setKtToolbar("新增会员等级")
            findViewById<TextView>(R.id.button_mid).text = "保存等级"
        }
        // The button is shown and clickable in both modes, and its click is the save path in
        // onClick.
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_none).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mj).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mz).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_xj).setOnClickListener(this)

        // 小数点后最多保留一位
        findViewById<EditText>(R.id.qy_1_value).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(source: CharSequence?, start: Int, before: Int, count: Int) {
                // This watcher stays on qy_1_value for the whole life of the screen, including
                // while ss is also attached in discount mode.
                val src = source.toString()
                var pos: Int
                if (src.contains(".")) {
                    pos = src.indexOf(".")
                    pos += 2
                    // Keeps at most one digit after the first dot. For "12.345" the dot is at 2,
                    // pos becomes 4, and 4 < 6, so the field is reset to "12.3" with the cursor at
                    // the end. The reset calls this watcher again, but then pos equals the length
                    // and nothing changes, which ends the recursion.
                    if (pos < src.length) {
                        val prefix = src.substring(0, pos)
                        findViewById<EditText>(R.id.qy_1_value).text = Editable.Factory.getInstance().newEditable(prefix)
                        findViewById<EditText>(R.id.qy_1_value).setSelection(prefix.length)
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        // 小数点后最多保留两位
        findViewById<EditText>(R.id.qy_2_value).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(source: CharSequence?, start: Int, before: Int, count: Int) {
                val src = source.toString()
                var pos: Int
                if (src.contains(".")) {
                    pos = src.indexOf(".")
                    pos += 3
                    // Same cut with two digits. "12.345" has its dot at 2, pos becomes 5, and 5 <
                    // 6, so the field becomes "12.34". "12.3" gives pos 5, which is not below 4,
                    // so it is left alone.
                    if (pos < src.length) {
                        val prefix = src.substring(0, pos)
                        findViewById<EditText>(R.id.qy_2_value).text = Editable.Factory.getInstance().newEditable(prefix)
                        findViewById<EditText>(R.id.qy_2_value).setSelection(prefix.length)
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

    }

    /**
     * 折扣输入限制：没有小数点时只保留第一位，输入 0.00 时清空
     */
    val ss = object : TextWatcher{

        // Set at the start of afterTextChanged before any read, so the !! accesses never see null.
        var temp: String? =null

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        // Applies only while attached, which is in discount mode. With a dot after the first
        // character, only the exact text "0.00" is cleared, so "0.0" and "8.5" stay. Without a
        // dot, or with the dot first, only the first character survives: "85" becomes "8" and ".5"
        // becomes ".".
        override fun afterTextChanged(s: Editable) {
            this.temp = s.toString()
            if (temp!!.indexOf(".") > 0) {
                if (this.temp == "0.00"){
                    s.clear()
                }
            } else {
                if (this.temp!!.length <= 1) return
                // The delete or clear fires this method again. The shortened text then has length
                // 0 or 1 and returns at once.
                s.delete(1, this.temp!!.length)
            }
        }

    }




    override fun onClick(v: View) {
        // run is inline, so each return below leaves onClick itself. A failed check shows its
        // toast and skips both the post and finish().
        kotlin.run {
            when (v.id) {
                R.id.button_mid -> {
                    when {
                        // Name and condition are checked first, in that order, for every benefit
                        // type. StringUtils.isSpace treats whitespace-only text as empty, so "   "
                        // fails too.
                        findViewById<EditText>(R.id.level_name).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.level_name).text.toString()) -> {
                        }
                        else -> {
                            ToastUtils.showShort("请填写名称")
                            return
                        }
                    }
                    when {
                        findViewById<EditText>(R.id.get_condition).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.get_condition).text.toString()) -> {
                        }
                        else -> {
                            ToastUtils.showShort("请填条件")
                            return
                        }
                    }
                    // Copied into the bean before the type-specific checks, so name and condition
                    // are already set even if a later check returns.
                    fissionDetailListBean.level = findViewById<EditText>(R.id.level_name).text.toString()
                    fissionDetailListBean.memo = findViewById<EditText>(R.id.get_condition).text.toString()
                    kotlin.run {
                        // Chooses the checks from the type last set by a radio click or restored
                        // from the intent. Type 0, and any value outside 0..3, goes through with
                        // no value checks.
                        when (fissionDetailListBean.activity) {
                            0 -> {
                            }
                            1 -> {
                                when {
                                    findViewById<EditText>(R.id.qy_1_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString()) -> {
                                    }
                                    else -> {
                                        ToastUtils.showShort("请填写满减金额")
                                        return
                                    }
                                }
                                when {
                                    // The threshold must also parse as a Double. For example, "."
                                    // is non-blank but is rejected here.
                                    findViewById<EditText>(R.id.qy_2_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_2_value).text.toString()) && findViewById<EditText>(R.id.qy_2_value).text.toString().toDoubleOrNull() != null -> {
                                    }
                                    else -> {
                                        ToastUtils.showShort("请填写门槛")
                                        return
                                    }
                                }
                                when {
                                    // The numbers are parsed only after all three checks pass, so
                                    // an early return leaves reduction, orderAmount and qty as
                                    // they were. allSku is set to 0 for each type that carries
                                    // values.
                                    findViewById<EditText>(R.id.qy_3_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_3_value).text.toString()) -> {
                                        fissionDetailListBean.reduction = findViewById<EditText>(R.id.qy_1_value).text.toString().toDouble()
                                        fissionDetailListBean.orderAmount = findViewById<EditText>(R.id.qy_2_value).text.toString().toDouble()
                                        fissionDetailListBean.qty = findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
                                        fissionDetailListBean.allSku = 0
                                    }
                                    else -> {
                                        ToastUtils.showShort("请填写张数")
                                        return
                                    }
                                }

                            }
                            // Cash type runs the same three checks as type 1, but the first value
                            // goes into cash instead of reduction.
                            2 -> {
                                when {
                                    findViewById<EditText>(R.id.qy_1_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString()) -> {
                                    }
                                    else -> {
                                        ToastUtils.showShort("请填写现金金额")
                                        return
                                    }
                                }
                                when {
                                    findViewById<EditText>(R.id.qy_2_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_2_value).text.toString()) && findViewById<EditText>(R.id.qy_2_value).text.toString().toDoubleOrNull() != null -> {
                                    }
                                    else -> {
                                        ToastUtils.showShort("请填写门槛")
                                        return
                                    }
                                }
                                when {
                                    findViewById<EditText>(R.id.qy_3_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_3_value).text.toString()) -> {
                                        fissionDetailListBean.cash = findViewById<EditText>(R.id.qy_1_value).text.toString().toDouble()
                                        fissionDetailListBean.orderAmount = findViewById<EditText>(R.id.qy_2_value).text.toString().toDouble()
                                        fissionDetailListBean.qty = findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
                                        fissionDetailListBean.allSku = 0
                                    }
                                    else -> {
                                        ToastUtils.showShort("请填写张数")
                                        return
                                    }
                                }
                            }
                            3 -> {
                                when {
                                    // The discount type also requires the first value to parse as
                                    // a Double. ss can leave a lone "." in the field, and this
                                    // check rejects it.
                                    findViewById<EditText>(R.id.qy_1_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString()) && findViewById<EditText>(R.id.qy_1_value).text.toString().toDoubleOrNull() != null -> {
                                    }
                                    else -> {
                                        ToastUtils.showShort("请填写折扣金额")
                                        return
                                    }
                                }
                                when {
                                    findViewById<EditText>(R.id.qy_2_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_2_value).text.toString()) && findViewById<EditText>(R.id.qy_2_value).text.toString().toDoubleOrNull() != null -> {
                                    }
                                    else -> {
                                        ToastUtils.showShort("请填写门槛")
                                        return
                                    }
                                }
                                when {
                                    findViewById<EditText>(R.id.qy_3_value).text != null && !StringUtils.isSpace(findViewById<EditText>(R.id.qy_3_value).text.toString()) -> {
                                        fissionDetailListBean.discount = findViewById<EditText>(R.id.qy_1_value).text.toString().toDouble()
                                        fissionDetailListBean.orderAmount = findViewById<EditText>(R.id.qy_2_value).text.toString().toDouble()
                                        fissionDetailListBean.qty = findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
                                        fissionDetailListBean.allSku = 0
                                    }
                                    else -> {
                                        ToastUtils.showShort("请填写张数")
                                        return
                                    }
                                }
                            }
                        }
                    }
                    Logger.d("fissionDetailListBean===" + Gson().toJson(fissionDetailListBean))
                    // Update posts the bean with the id it arrived with, and add assigns a new id
                    // first. The EventBus tag decides which subscribers receive the event.
                    if (intent.getStringExtra("level") == "level_update") {
                        EventBus.getDefault().post(fissionDetailListBean, "fission_level_update")
                    } else if (intent.getStringExtra("level") == "level_add") {
                        // currentTimeMillis is a Long, and toInt() keeps only its low 32 bits. The
                        // id can therefore be negative and does not follow time order.
                        fissionDetailListBean.id = System.currentTimeMillis().toInt()
                        EventBus.getDefault().post(fissionDetailListBean, "fission_level_add")
                    }
                    // Closes the screen after posting, and also when the mode extra matched
                    // neither value and nothing was posted.
                    finish()
                }
                // Hides the value section but leaves any reduction, cash or discount already in
                // the bean. With activity 0 the save path does not read them.
                R.id.rb_none -> {
                    fissionDetailListBean.activity = 0
                    findViewById<LinearLayout>(R.id.ll_qy).visibility = View.GONE
                }
                R.id.rb_mj -> {
                    // Each type switch empties the first value field, so text typed for another
                    // type is not carried over. Detaching ss keeps its one-character rule off face
                    // values.
                    if (!StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())){
                        findViewById<EditText>(R.id.qy_1_value).text.clear()
                    }
                    findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                    // Integer-only keyboard. The one-decimal watcher still stays on the field.
                    findViewById<EditText>(R.id.qy_1_value).inputType = InputType.TYPE_CLASS_NUMBER
                    fissionDetailListBean.activity = 1
                    findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.qy_1).text = "面值"
                    findViewById<EditText>(R.id.qy_1_value).hint = "请输入面值"
                }
                R.id.rb_mz -> {
                    if (!StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())){
                        findViewById<EditText>(R.id.qy_1_value).text.clear()
                    }
                    // Discount is the only type whose keyboard allows a decimal point. Removing ss
                    // before adding it keeps a single copy attached when this button is clicked
                    // repeatedly.
                    findViewById<EditText>(R.id.qy_1_value).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                    findViewById<EditText>(R.id.qy_1_value).addTextChangedListener(ss)
                    fissionDetailListBean.activity = 3
                    findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.qy_1).text = "折扣"
                    findViewById<EditText>(R.id.qy_1_value).hint = "请输入折扣"
                }
                R.id.rb_xj -> {
                    if (!StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())){
                        findViewById<EditText>(R.id.qy_1_value).text.clear()
                    }
                    // Cash works like face value: the field is cleared, ss is detached and the
                    // keyboard is integer-only. Only the label and hint differ.
                    findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                    findViewById<EditText>(R.id.qy_1_value).inputType = InputType.TYPE_CLASS_NUMBER
                    fissionDetailListBean.activity = 2
                    findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.qy_1).text = "金额"
                    findViewById<EditText>(R.id.qy_1_value).hint = "请输入金额"
                }
            }

        }
    }

    /**
     * Called only from onCreate in update mode, after the bean holds the intent parcel. Setting
     * isChecked does not fire the radio click listeners, so the input type and ss set up in
     * onClick are not applied here, while activity already holds the restored type.
     */
    private fun initLayout(){
        //名称
        findViewById<EditText>(R.id.level_name).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.level.toString())
        findViewById<EditText>(R.id.get_condition).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.memo.toString())
        kotlin.run {
            when (fissionDetailListBean.activity) {
                0 -> {
                    findViewById<LinearLayout>(R.id.ll_qy).visibility = View.GONE
                    findViewById<RadioButton>(R.id.rb_none).isChecked = true
                }
                1 -> {
                    findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rb_mj).isChecked = true

                    findViewById<TextView>(R.id.qy_1).text = "面值"
                    // Doubles print with a decimal part, so a reduction of 50 appears as "50.0".
                    findViewById<EditText>(R.id.qy_1_value).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.reduction.toString())
                }
                2 -> {
                    findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rb_xj).isChecked = true
                    findViewById<TextView>(R.id.qy_1).text = "金额"
                    findViewById<EditText>(R.id.qy_1_value).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.cash.toString())
                }
                3 -> {
                    findViewById<LinearLayout>(R.id.ll_qy).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rb_mz).isChecked = true
                    findViewById<TextView>(R.id.qy_1).text = "折扣"
                    findViewById<EditText>(R.id.qy_1_value).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.discount.toString())
                }
            }
        }
        // Threshold and count are filled for every type, including 0, where the section stays
        // hidden.
        findViewById<EditText>(R.id.qy_2_value).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.orderAmount.toString())
        findViewById<EditText>(R.id.qy_3_value).text = Editable.Factory.getInstance().newEditable(fissionDetailListBean.qty.toString())
    }
}
