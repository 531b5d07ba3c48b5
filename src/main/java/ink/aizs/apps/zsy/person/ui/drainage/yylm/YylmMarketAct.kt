/*
 * Lets the user fill in and save a coupon marketing setup, either creating a new one or editing an
 * existing one named by a non-blank "id" intent extra. onCreate picks the mode from that extra
 * and, in edit mode, shows a progress indicator and loads the record through yylmGet, which fills
 * the form and sets activityInt. The radio buttons change activityInt and reconfigure the value
 * field, attaching the ss watcher only for type 3. The save button checks the form in onClick,
 * then calls yylmUpdate in edit mode, which changes and sends the loaded bean, or yylmAdd in
 * create mode, which fills a reused yylmAddBean. All three network calls read the JSON "status"
 * field, show a toast for 201 and open LoginAct for 403.
 */
package ink.aizs.apps.zsy.person.ui.drainage.yylm

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YylmAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YylmBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Two pieces of state are shared across methods: activityInt decides which fields onClick checks
 * and the save methods send, and bean holds the record loaded in edit mode so yylmUpdate can send
 * it back.
 */
@Suppress("DEPRECATION")
class YylmMarketAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "YylmMarketAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yylm_market_act)
        setKtToolbar("设置营销")
        // button_mid is the save button; its label is set below depending on the mode.
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.rb_mj).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_mz).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_xj).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rb_lp).setOnClickListener(this)
        // Edit mode needs a non-blank id. onClick repeats the same test to choose update or add.
        // proShow is closed by proDismiss in both yylmGet callbacks.
        if (intent.getStringExtra("id") != null && !StringUtils.isSpace(intent.getStringExtra("id"))) {
            findViewById<TextView>(R.id.button_mid).text = "保存修改"
            proShow()
            yylmGet()
        } else {
            findViewById<TextView>(R.id.button_mid).text = "保存设置"
        }
        // This watcher stays attached for every coupon type and limits the value to one digit
        // after the decimal point. Example: for "12.345" the index is 2 + 2 = 4, which is less
        // than 6, so the text is cut to "12.3". The setText call re-enters this method with
        // "12.3", where 4 is not less than 4, so it stops.
        findViewById<EditText>(R.id.qy_1_value).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
            }

            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
                // 小数点后只保留一位
                val str = arg0.toString()
                if (str.contains(".")) {
                    val index = str.indexOf(".") + 2
                    if (index < str.length) {
                        val trimmed = str.substring(0, index)
                        findViewById<EditText>(R.id.qy_1_value)
                            .setText(Editable.Factory.getInstance().newEditable(trimmed))
                        // setText resets the cursor, so it is moved back to the end of the
                        // shortened text.
                        findViewById<EditText>(R.id.qy_1_value).setSelection(trimmed.length)
                    }
                }
            }

            override fun afterTextChanged(arg0: Editable?) {
            }
        })
    }

    /**
     * Starts at 1, so a new setup saved without a radio click is checked and sent as type 1.
     * yylmGet overwrites it from the server in edit mode.
     */
    var activityInt = 1 //  优惠券活动类型： 1 满减、2 现金、3 折扣

    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {
        when (view.id) {

            // Type 1: any old value is cleared so a number typed for another type is not kept. The
            // field takes integers only, the type-3 watcher ss is removed, and rl_mk is shown.
            R.id.rb_mj -> {
                if (!StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())) {
                    findViewById<EditText>(R.id.qy_1_value).text.clear()
                }
                // Changing inputType affects only the keyboard offered. Text already in the field
                // is not checked.
                findViewById<EditText>(R.id.qy_1_value).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                activityInt = 1
                findViewById<TextView>(R.id.qy_1).text = "面值"
                findViewById<EditText>(R.id.qy_1_value).hint =
                    Editable.Factory.getInstance().newEditable("请输入优惠金额")
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.VISIBLE
            }

            // Type 2 matches type 1 except that rl_mk is hidden. onClick then skips the qy_2_value
            // check, and both save methods send orderAmount 0.
            R.id.rb_xj -> {
                if (!StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())) {
                    findViewById<EditText>(R.id.qy_1_value).text.clear()
                }
                findViewById<EditText>(R.id.qy_1_value).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                activityInt = 2
                findViewById<TextView>(R.id.qy_1).text = "面值"
                findViewById<EditText>(R.id.qy_1_value).hint =
                    Editable.Factory.getInstance().newEditable("请输入优惠金额")
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.GONE
            }

            // Type 3: decimal input is allowed and ss is attached. ss is removed first so that
            // clicking this button again does not register it a second time.
            R.id.rb_mz -> {
                if (!StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString())) {
                    findViewById<EditText>(R.id.qy_1_value).text.clear()
                }
                findViewById<EditText>(R.id.qy_1_value).inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(ss)
                findViewById<EditText>(R.id.qy_1_value).addTextChangedListener(ss)
                activityInt = 3
                findViewById<TextView>(R.id.qy_1).text = "折扣"
                findViewById<EditText>(R.id.qy_1_value).hint =
                    Editable.Factory.getInstance().newEditable("请输入折扣")
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.VISIBLE
            }

            // Checks run from top to bottom and stop at the first blank field with a toast: name,
            // value, validity days, quantity, then threshold depending on type. Only blankness is
            // checked here. The text is parsed later in yylmAdd or yylmUpdate.
            R.id.button_mid -> {

                // StringUtils.isSpace treats null, empty and whitespace-only text as blank, so "
                // " is rejected as well.
                if ((findViewById<EditText>(R.id.coupon_name).text == null
                            || StringUtils.isSpace(findViewById<EditText>(R.id.coupon_name).text.toString()))
                ) {
                    ToastUtils.showShort("请输入优惠券名称")
                    return
                }
                if ((findViewById<EditText>(R.id.qy_1_value).text == null
                            || StringUtils.isSpace(findViewById<EditText>(R.id.qy_1_value).text.toString()))
                ) {
                    // The message depends on the type. An activityInt outside 1–3 returns without
                    // a toast.
                    when (activityInt) {
                        1 -> {
                            ToastUtils.showShort("请输入优惠券金额")
                            return
                        }

                        2 -> {
                            ToastUtils.showShort("请输入现金金额")
                            return
                        }

                        3 -> {
                            ToastUtils.showShort("请输入折扣金额")
                            return
                        }

                        else -> {
                            return
                        }
                    }
                }

                if ((findViewById<EditText>(R.id.qy_3_value).text == null
                            || StringUtils.isSpace(findViewById<EditText>(R.id.qy_3_value).text.toString()))
                ) {
                    ToastUtils.showShort("请输入有效期天数")
                    return
                }

                if ((findViewById<EditText>(R.id.qy_5_value).text == null
                            || StringUtils.isSpace(findViewById<EditText>(R.id.qy_5_value).text.toString()))
                ) {
                    ToastUtils.showShort("请输入优惠券数量")
                    return
                }


                // qy_2_value is required for types 1 and 3 and skipped for type 2. Any other
                // activityInt returns silently when it is blank.
                when (activityInt) {

                    1 -> {
                        if ((findViewById<EditText>(R.id.qy_2_value).text == null
                                    || StringUtils.isSpace(findViewById<EditText>(R.id.qy_2_value).text.toString()))
                        ) {
                            ToastUtils.showShort("请输入使用门槛")
                            return
                        }
                    }

                    2 -> {
                        // 现金类型不校验使用门槛
                    }

                    3 -> {
                        if ((findViewById<EditText>(R.id.qy_2_value).text == null
                                    || StringUtils.isSpace(findViewById<EditText>(R.id.qy_2_value).text.toString()))
                        ) {
                            ToastUtils.showShort("请输入使用门槛")
                            return
                        }
                    }

                    else -> {
                        if ((findViewById<EditText>(R.id.qy_2_value).text == null
                                    || StringUtils.isSpace(findViewById<EditText>(R.id.qy_2_value).text.toString()))
                        ) {
                            return
                        }
                    }

                }

                // This repeats the id test from onCreate, so the mode chosen when the screen
                // opened decides between update and add.
                if (intent.getStringExtra("id") != null && !StringUtils.isSpace(intent.getStringExtra("id"))) {
                    yylmUpdate()
                } else {
                    yylmAdd()
                }

            }
        }
    }

    /**
     * Loads the existing record for edit mode. The id is not null here because onCreate calls this
     * only after checking it.
     */
    private fun yylmGet() {
        ApiStore.create().yylmGet(intent.getStringExtra("id")!!)
            .enqueue(object : retrofit2.Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Retrofit returns a null body() for non-2xx responses. In that case string
                    // stays null, nothing is parsed, and the progress indicator still closes.
                    var string: String? = null
                    if (response.body() != null) {
                        string = response.body()!!.string()
                    }
                    proDismiss()
                    Logger.d("YylmMarketActsuccess:$string")
                    try {
                        if (string != null) {
                            val jsonObject = JSONObject(string)
                            // getInt throws if "status" is missing, and the catch below handles
                            // it. Statuses other than 200, 201 and 403 do nothing.
                            when (jsonObject.getInt("status")) {

                                200 -> {
                                    // Stored in the bean field because yylmUpdate edits and sends
                                    // this same object, and it returns early if this line never
                                    // ran.
                                    bean = Gson().fromJson(string, YylmBean::class.java)
                                    activityInt = bean.rows.activity
                                    findViewById<EditText>(R.id.coupon_name).text =
                                        Editable.Factory.getInstance().newEditable(bean.rows.title)
                                    findViewById<EditText>(R.id.qy_3_value).text =
                                        Editable.Factory.getInstance()
                                            .newEditable(bean.rows.daysIndate.toString())
                                    findViewById<EditText>(R.id.qy_5_value).text =
                                        Editable.Factory.getInstance()
                                            .newEditable(bean.rows.qty.toString())
                                    // Setting isChecked in code does not fire the radio
                                    // OnClickListener, so each branch repeats the setup from
                                    // onClick by hand without clearing the field. It then loads
                                    // discount, plus orderAmount for types 1 and 3. For any other
                                    // activity the form keeps its current type setup while
                                    // activityInt holds the server value.
                                    when (bean.rows.activity) {
                                        1 -> {
                                            findViewById<RelativeLayout>(R.id.rl_mk).visibility =
                                                View.VISIBLE
                                            findViewById<RadioButton>(R.id.rb_mj).isChecked = true
                                            findViewById<TextView>(R.id.qy_1).text = "面值"
                                            findViewById<EditText>(R.id.qy_1_value).inputType =
                                                InputType.TYPE_CLASS_NUMBER
                                            // Removes ss in case the user picked type 3 before
                                            // this response arrived, so it cannot trim the loaded
                                            // amount.
                                            findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(
                                                ss
                                            )
                                            findViewById<EditText>(R.id.qy_1_value).text =
                                                Editable.Factory.getInstance()
                                                    .newEditable(bean.rows.discount.toString())
                                            findViewById<EditText>(R.id.qy_2_value).text =
                                                Editable.Factory.getInstance()
                                                    .newEditable(bean.rows.orderAmount.toString())
                                        }

                                        2 -> {
                                            findViewById<RelativeLayout>(R.id.rl_mk).visibility =
                                                View.GONE
                                            findViewById<RadioButton>(R.id.rb_xj).isChecked = true
                                            findViewById<TextView>(R.id.qy_1).text = "面值"
                                            findViewById<EditText>(R.id.qy_1_value).inputType =
                                                InputType.TYPE_CLASS_NUMBER
                                            findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(
                                                ss
                                            )
                                            findViewById<EditText>(R.id.qy_1_value).text =
                                                Editable.Factory.getInstance()
                                                    .newEditable(bean.rows.discount.toString())
                                        }

                                        3 -> {
                                            findViewById<RelativeLayout>(R.id.rl_mk).visibility =
                                                View.VISIBLE
                                            findViewById<EditText>(R.id.qy_1_value).inputType =
                                                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                                            findViewById<EditText>(R.id.qy_1_value).removeTextChangedListener(
                                                ss
                                            )
                                            // ss is added before the discount text is set, so the
                                            // loaded value also passes through it. Example: 8.5
                                            // becomes "8.5", with its dot at index 1, and is kept.
                                            findViewById<EditText>(R.id.qy_1_value).addTextChangedListener(
                                                ss
                                            )
                                            findViewById<RadioButton>(R.id.rb_mz).isChecked = true
                                            findViewById<TextView>(R.id.qy_1).text = "折扣"
                                            findViewById<EditText>(R.id.qy_1_value).text =
                                                Editable.Factory.getInstance()
                                                    .newEditable(bean.rows.discount.toString())
                                            findViewById<EditText>(R.id.qy_2_value).text =
                                                Editable.Factory.getInstance()
                                                    .newEditable(bean.rows.orderAmount.toString())
                                        }
                                    }
                                }

                                // 201 carries a server error message, which is parsed as ErrorInfo
                                // and shown as a toast.
                                201 -> {
                                    val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }

                                // 403 opens the login screen with status 403. This screen stays
                                // open under it.
                                403 -> {
                                    startActivity(
                                        Intent(
                                            this@YylmMarketAct.getActivity(),
                                            LoginAct::class.java
                                        ).putExtra("status", 403)
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A malformed body or missing fields end here, leaving the form as it was
                        // before the response.
                        e.printStackTrace()
                    }

                }

                // On network failure, shows the error text and closes the progress indicator
                // opened in onCreate.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("YylmMarketActfail :" + t.message)
                    ToastUtils.showShort(t.message)
                    proDismiss()
                }
            })
    }

    /**
     * Assigned only by a 200 response in yylmGet.
     */
    private lateinit var bean: YylmBean
    private fun yylmUpdate() {
        // Nothing is sent if the record never loaded, for example when save is tapped before
        // yylmGet answers or after it failed.
        if (!::bean.isInitialized) return
        bean.rows.activity = activityInt
        bean.rows.title = findViewById<EditText>(R.id.coupon_name).text.toString()
        val discount = findViewById<EditText>(R.id.qy_1_value).text.toString().toDoubleOrNull()
        if (discount == null) {
            ToastUtils.showShort("请输入折扣金额")
            return
        }
        bean.rows.discount = discount
        // For an activityInt outside 1–3, orderAmount keeps the value loaded from the server.
        when (activityInt) {
            1 -> {
                bean.rows.orderAmount =
                    findViewById<EditText>(R.id.qy_2_value).text.toString().toInt()
            }

            2 -> {
                bean.rows.orderAmount = 0
            }

            3 -> {
                bean.rows.orderAmount =
                    findViewById<EditText>(R.id.qy_2_value).text.toString().toInt()
            }
        }
        // Validity days and quantity are parsed as Int from text that onClick has only checked for
        // blankness.
        bean.rows.daysIndate = findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
        bean.rows.qty = findViewById<EditText>(R.id.qy_5_value).text.toString().toInt()
        Logger.d("bean.rows===============${Gson().toJson(bean.rows)}")
        // Sends the changed loaded record. No progress indicator is shown for this call.
        ApiStore.create().yylmUpdate(bean.rows).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                var string: String? = null
                if (response.body() != null) {
                    string = response.body()!!.string()
                }
                Logger.d("YylmMarketActsuccess:$string")
                try {
                    if (string != null) {
                        val jsonObject = JSONObject(string)
                        // 200 here means the record was saved: a toast is shown and the screen
                        // closes. 201 and 403 are handled as in yylmGet.
                        when (jsonObject.getInt("status")) {

                            200 -> {
                                ToastUtils.showShort("更新成功")
                                finish()
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                            403 -> {
                                startActivity(
                                    Intent(
                                        this@YylmMarketAct.getActivity(),
                                        LoginAct::class.java
                                    ).putExtra("status", 403)
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On failure the screen stays open with the form intact, so saving can be tried again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("YylmMarketActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }
        })
    }

    /**
     * A single instance is reused for every add attempt. Fields set by an earlier attempt stay
     * unless they are overwritten; for example, orderAmount keeps its old value when activityInt
     * is outside 1–3.
     */
    private val yylmAddBean = YylmAddBean()
    /**
     * Builds a new setup from the form fields and posts it.
     */
    private fun yylmAdd() {
        yylmAddBean.title = findViewById<EditText>(R.id.coupon_name).text.toString()
        yylmAddBean.activity = activityInt
        // Uses the same parse as yylmUpdate: null stops the save with a toast before any request
        // is made.
        val discount = findViewById<EditText>(R.id.qy_1_value).text.toString().toDoubleOrNull()
        if (discount == null) {
            ToastUtils.showShort("请输入折扣金额")
            return
        }
        yylmAddBean.discount = discount
        // Type 2 sends orderAmount as 0, since cash coupons have no threshold.
        when (activityInt) {
            1 -> {
                yylmAddBean.orderAmount =
                    findViewById<EditText>(R.id.qy_2_value).text.toString().toInt()
            }

            2 -> {
                yylmAddBean.orderAmount = 0
            }

            3 -> {
                yylmAddBean.orderAmount =
                    findViewById<EditText>(R.id.qy_2_value).text.toString().toInt()
            }
        }
        yylmAddBean.daysIndate = findViewById<EditText>(R.id.qy_3_value).text.toString().toInt()
        yylmAddBean.qty = findViewById<EditText>(R.id.qy_5_value).text.toString().toInt()
        // Every new setup is sent with status 2.
        yylmAddBean.status = 2
        Logger.d("yylmAddBean====" + Gson().toJson(yylmAddBean))
        ApiStore.create().yylmAdd(yylmAddBean).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                var string: String? = null
                if (response.body() != null) {
                    string = response.body()!!.string()
                }
                Logger.d("YylmMarketActsuccess:$string")
                try {
                    if (string != null) {
                        val jsonObject = JSONObject(string)
                        when (jsonObject.getInt("status")) {

                            200 -> {
                                // When the screen was opened with the "class" extra set to "join",
                                // YylmAct is opened with the new record's rows.id from the
                                // response. If rows or id is missing, the JSON call throws, the
                                // catch below handles it, and neither the toast nor finish runs.
                                if (intent.getStringExtra("class") != null &&
                                    intent.getStringExtra("class").equals("join")
                                ) {
                                    startActivity(
                                        Intent(
                                            this@YylmMarketAct.getActivity(),
                                            YylmAct::class.java
                                        ).putExtra(
                                            "id",
                                            jsonObject.getJSONObject("rows").getString("id")
                                                .toString()
                                        )
                                    )
                                }
                                ToastUtils.showShort("添加成功")
                                finish()
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                            // As in the other callbacks, 403 opens LoginAct and leaves this screen
                            // open.
                            403 -> {
                                startActivity(
                                    Intent(
                                        this@YylmMarketAct.getActivity(),
                                        LoginAct::class.java
                                    ).putExtra("status", 403)
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Shows the failure message. The form and yylmAddBean stay as they are, so a retry
            // resends them.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("YylmMarketActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }
        })
    }

    /**
     * Attached to the value field only while the type is 3, in addition to the one-decimal watcher
     * from onCreate.
     */
    val ss: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        // Holds the latest text between calls and is read only inside afterTextChanged.
        var temp: String? = null
        override fun afterTextChanged(s: Editable) {
            temp = s.toString()
            // When the dot comes after at least one character, the text is kept, except for
            // exactly "0.00", which is cleared.
            if (temp!!.indexOf(".") > 0) {
                if (temp == "0.00") {
                    s.clear()
                }
            } else {
                // With no dot, or with a dot in first place, only the first character is kept.
                // Example: typing "85" deletes from index 1 and leaves "8", and ".5" becomes ".".
                // The delete re-enters this method with length 1, so it stops there.
                if (temp!!.length > 1) {
                    s.delete(1, temp!!.length)
                }
            }
        }
    }
}
