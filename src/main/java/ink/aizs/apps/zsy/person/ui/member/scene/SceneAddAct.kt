/*
 * Runs a form that creates or edits one coupon-style record for the tag passed in the intent and
 * sends it to the server through ApiStore. Four radio buttons set the shared couponActivity code
 * (1 to 4). That code decides the input rules on value_1, whether value_1 is sent as a number or
 * as a gift name, and which fields are shown. In edit mode sceneDetail first loads the record into
 * bean and fills the form, and sceneUpdate then sends the edited bean.rows. In add mode sceneAdd
 * fills the reused sceneAddBean instead. A 200 reply posts an EventBus event and closes the
 * screen, 403 opens LoginAct, and 201 shows the server's error message.
 */
package ink.aizs.apps.zsy.person.ui.member.scene

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.scene.SceneAddBean
import ink.aizs.apps.zsy.person.data.bean.member.scene.SceneResultBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the click listener for the four type radio buttons and the submit button, and onClick
 * dispatches on the view id.
 */
class SceneAddAct : BaseActivity(), View.OnClickListener {
    /**
     * Reused for every add attempt, so sceneAdd resets the type-dependent fields before filling
     * them; otherwise values from an earlier attempt would be sent again.
     */
    private val sceneAddBean = SceneAddBean()

    /**
     * The true start value never takes effect, because onCreate always overwrites it from the
     * intent.
     */
    private var isAdd = true

    /**
     * Used as the record key for memberSceneGet and, through toInt, as couponType and type. The
     * add and update paths therefore need it to hold a decimal integer, or toInt throws
     * NumberFormatException.
     */
    private var mTag = ""

    /**
     * Holds the coupon type code: 1 is set by mjq, 2 by xjq, 3 by mzq and 4 by lpq. The start
     * value 1 is what gets submitted if no radio button is clicked and nothing is loaded.
     */
    private var couponActivity = 1

    /**
     * Replaced by the parsed reply in sceneDetail, and its rows object is what sceneUpdate edits
     * and sends.
     */
    private var bean = SceneResultBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_scene_add_act)
        setKtToolbar("设置营销")
        // A missing tag becomes an empty string, and toInt then throws on it in the add and update
        // paths.
        mTag = intent.getStringExtra("tag") ?: ""
        // With no isAdd extra the screen opens in update mode and immediately loads the record for
        // mTag.
        this.isAdd = intent.getBooleanExtra("isAdd", false)
        findViewById<RadioButton>(R.id.mjq).setOnClickListener(this)
        findViewById<RadioButton>(R.id.mzq).setOnClickListener(this)
        findViewById<RadioButton>(R.id.xjq).setOnClickListener(this)
        findViewById<RadioButton>(R.id.lpq).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        // In update mode the form is filled asynchronously by sceneDetail, so the fields may be
        // typed into before the reply arrives and overwritten by it.
        if (isAdd) {
            findViewById<TextView>(R.id.button_mid).text = "确认绑定"
        } else if (!isAdd) {
            findViewById<TextView>(R.id.button_mid).text = "更新绑定"
            sceneDetail()
        }

        // Stays attached for the life of the screen, so it runs for every coupon type. It works
        // alongside ss, which is added only for type 3.
        findViewById<AppCompatEditText>(R.id.value_1).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var msg = s.toString()
                // A gift name (type 4) may contain dots, so only the numeric types are cut to one
                // decimal place. Example: "12.345" has its dot at index 2, so temp is 4, and
                // because 4 < 6 the text becomes "12.3".
                if (couponActivity != 4 && msg.contains(".")) {
                    val temp: Int = msg.indexOf(".") + 2
                    if (temp < msg.length) {
                        msg = msg.substring(0, temp)
                        // setText runs this watcher again. On that pass the decimal part is
                        // already one digit, so temp equals the length and the recursion stops.
                        // setSelection puts the cursor back at the end after the text is replaced.
                        findViewById<AppCompatEditText>(R.id.value_1).setText(Editable.Factory.getInstance().newEditable(msg))
                        findViewById<AppCompatEditText>(R.id.value_1).setSelection(msg.length)
                    }
                }
            }
        })
    }

    //    折扣输入：无小数点时只保留一位数字，输入 "0.0" 时清空
    val ss: TextWatcher = object : TextWatcher {
        // Holds the latest text seen in afterTextChanged; it is nullable only because it has no
        // value before the first edit.
        var temp: String? = null
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Changes made through s.delete or s.clear run the watchers again. After one character is
        // kept, or the text is cleared, the next pass makes no change.
        override fun afterTextChanged(s: Editable) {
            temp = s.toString()
            // Covers text with no dot and text that starts with a dot. Example: "85" has no dot
            // and becomes "8", while "8.5" has its dot at index 1 and is left to the one-decimal
            // watcher.
            if (temp!!.indexOf(".") <= 0) {
                if (temp!!.length > 1) {
                    s.delete(1, temp!!.length)
                }
                return
            }
            // "0.0" is the only value this watcher clears; other values with one decimal, such as
            // "9.5", stay.
            if (temp == "0.0") {
                s.clear()
            }
        }
    }

    /**
     * Each type branch clears value_1 and then swaps the label, hint, length filter and inputType.
     * This way text typed under one type's rules is not submitted under another's.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mjq -> {//满减券
                couponActivity = 1
                // In practice this condition holds whenever the editor has text, so switching type
                // always empties value_1.
                if (!StringUtils.isSpace("${findViewById<AppCompatEditText>(R.id.value_1).text}") || findViewById<AppCompatEditText>(R.id.value_1).text != null) {
                    findViewById<AppCompatEditText>(R.id.value_1).text!!.clear()
                }
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.VISIBLE
                // Removed so the single-digit rule of ss applies only to the discount type (3).
                findViewById<AppCompatEditText>(R.id.value_1).removeTextChangedListener(ss)
                findViewById<AppCompatEditText>(R.id.value_1).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<TextView>(R.id.key_1).text = "面值"
                findViewById<AppCompatEditText>(R.id.value_1).filters = arrayOf<InputFilter>(LengthFilter(6))
                findViewById<AppCompatEditText>(R.id.value_1).hint = Editable.Factory.getInstance().newEditable("请输入面值")
            }
            R.id.mzq -> {//满折券
                couponActivity = 3
                if (!StringUtils.isSpace("${findViewById<AppCompatEditText>(R.id.value_1).text}") || findViewById<AppCompatEditText>(R.id.value_1).text != null) {
                    findViewById<AppCompatEditText>(R.id.value_1).text!!.clear()
                }
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.VISIBLE
                findViewById<AppCompatEditText>(R.id.value_1).inputType = InputType.TYPE_CLASS_NUMBER or
                        InputType.TYPE_NUMBER_FLAG_DECIMAL
                findViewById<AppCompatEditText>(R.id.value_1).removeTextChangedListener(ss)
                // Removing ss before adding it keeps a single copy attached when mzq is tapped
                // more than once; adding twice would run the rule twice per edit.
                findViewById<AppCompatEditText>(R.id.value_1).addTextChangedListener(ss)
                findViewById<TextView>(R.id.key_1).text = "折扣"
                findViewById<AppCompatEditText>(R.id.value_1).filters = arrayOf<InputFilter>(LengthFilter(6))
                findViewById<AppCompatEditText>(R.id.value_1).hint = Editable.Factory.getInstance().newEditable("请输入折扣")
            }
            R.id.xjq -> {//现金券
                // rl_mk is shown only for types 1 and 3; for cash (2) and gift (4) it is hidden.
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.GONE
                findViewById<AppCompatEditText>(R.id.value_1).removeTextChangedListener(ss)
                couponActivity = 2
                if (!StringUtils.isSpace("${findViewById<AppCompatEditText>(R.id.value_1).text}") || findViewById<AppCompatEditText>(R.id.value_1).text != null) {
                    findViewById<AppCompatEditText>(R.id.value_1).text!!.clear()
                }
                findViewById<TextView>(R.id.key_1).text = "金额"
                findViewById<AppCompatEditText>(R.id.value_1).filters = arrayOf<InputFilter>(LengthFilter(6))
                findViewById<AppCompatEditText>(R.id.value_1).hint = Editable.Factory.getInstance().newEditable("请输入金额")
                findViewById<AppCompatEditText>(R.id.value_1).inputType = InputType.TYPE_CLASS_NUMBER
            }
//            礼品卡
            R.id.lpq -> {
                couponActivity = 4
                findViewById<AppCompatEditText>(R.id.value_1).removeTextChangedListener(ss)
                if (!StringUtils.isSpace("${findViewById<AppCompatEditText>(R.id.value_1).text}") || findViewById<AppCompatEditText>(R.id.value_1).text != null) {
                    findViewById<AppCompatEditText>(R.id.value_1).text!!.clear()
                }
                findViewById<RelativeLayout>(R.id.rl_mk).visibility = View.GONE
                findViewById<TextView>(R.id.key_1).text = "礼品名称"
                // A gift name may have up to 12 characters, while the numeric types allow 6.
                findViewById<AppCompatEditText>(R.id.value_1).filters = arrayOf<InputFilter>(LengthFilter(12))
                findViewById<AppCompatEditText>(R.id.value_1).hint = Editable.Factory.getInstance().newEditable("最多12个字")
                findViewById<AppCompatEditText>(R.id.value_1).inputType = InputType.TYPE_CLASS_TEXT
            }
            // Only name and value_1 are checked here. value_2 and value_3 are optional, and their
            // defaults are applied in sceneAdd and sceneUpdate.
            R.id.button_mid -> {
                if (findViewById<AppCompatEditText>(R.id.name).text == null ||
                        StringUtils.isSpace("${findViewById<AppCompatEditText>(R.id.name).text}")) {
                    ToastUtils.showShort("请输入优惠券名称")
                } else if (findViewById<AppCompatEditText>(R.id.value_1).text == null ||
                        StringUtils.isSpace("${findViewById<AppCompatEditText>(R.id.value_1).text}")) {
                    ToastUtils.showShort("请输入优惠金额")
                } else {
                    // The isAdd flag chosen in onCreate picks between the create and update
                    // requests; it never changes while the screen is open.
                    if (isAdd) {
                        sceneAdd()
                    } else if (!isAdd) {
                        sceneUpdate()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Copies the form into sceneAddBean and posts it with memberSceneAdd. The request is not sent
     * when value_1 is not a number for a non-gift type.
     */
    private fun sceneAdd() {
        sceneAddBean.activity = couponActivity
        // couponType and type both take the same integer parsed from mTag.
        sceneAddBean.couponType = mTag.toInt()
        sceneAddBean.type = mTag.toInt()
        sceneAddBean.title = "${findViewById<AppCompatEditText>(R.id.name).text}"
        // value_1 is parsed as a Double, so "12.5" becomes 12.5; for a gift coupon (4) it is the gift's name.
        val blank = SceneAddBean()
        sceneAddBean.skuName = blank.skuName
        sceneAddBean.discount = blank.discount
        sceneAddBean.orderAmount = blank.orderAmount
        // The early return makes sceneAdd exit with a toast before any request, for example when
        // value_1 is just ".".
        if (couponActivity == 4) sceneAddBean.skuName = "${findViewById<AppCompatEditText>(R.id.value_1).text}"
        else sceneAddBean.discount = "${findViewById<AppCompatEditText>(R.id.value_1).text}".toDoubleOrNull() ?: return ToastUtils.showShort("请输入优惠金额")
        // sceneAddBean is a field that is reused. If value_2 is blank, orderAmount keeps the
        // default of a new bean.
        if (!StringUtils.isSpace("${findViewById<AppCompatEditText>(R.id.value_2).text}")
                && findViewById<AppCompatEditText>(R.id.value_2).text != null) {
            // value_2 is parsed with toInt, so it must hold a whole number.
            sceneAddBean.orderAmount = "${findViewById<AppCompatEditText>(R.id.value_2).text}".toInt()
        }

        // An empty value_3 or exactly "0" sends 30 days; "7" sends 7.
        if (!StringUtils.isSpace("${findViewById<AppCompatEditText>(R.id.value_3).text}")
                && findViewById<AppCompatEditText>(R.id.value_3).text != null) {
            if ("${findViewById<AppCompatEditText>(R.id.value_3).text}" != "0") {
                sceneAddBean.daysIndate = "${findViewById<AppCompatEditText>(R.id.value_3).text}".toInt()
            } else {
                sceneAddBean.daysIndate = 30
            }
        } else {
            sceneAddBean.daysIndate = 30
        }
        Logger.d("sceneAddBean=====" + Gson().toJson(sceneAddBean))
        // The callbacks run later, after sceneAdd has returned; the user can tap the button again
        // in the meantime and send another request.
        ApiStore.create().memberSceneAdd(sceneAddBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                Logger.d("sceneAdd-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                // The body can be read only once, and it is null for HTTP error responses, in
                // which case nothing happens beyond stopping the refresh.
                val res = response.body()?.string()
                Logger.d("sceneAdd-success:$res")
                if (res != null) {
                    try {
                        // The outcome is taken from the "status" field in the JSON body, not from
                        // the HTTP code. Statuses other than 200, 403 and 201 are ignored, and
                        // malformed JSON is only printed by the catch.
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("绑定成功")
                                // The event is posted with the string "refresh_scene" as both the
                                // event and its tag, so only subscribers for that tag react.
                                EventBus.getDefault().post("refresh_scene", "refresh_scene")
                                startActivity(Intent(activity, SceneDetailAct::class.java).apply { putExtra("tag", mTag) })
                                finish()
                            }
                            // The form stays open behind the login screen, so it can be submitted
                            // again after logging in.
                            403 -> {
                                startActivity(Intent(activity, LoginAct::class.java).apply { putExtra("status", 403) })
                            }
                            // The whole body is parsed again as ErrorInfo to get its errorMessage
                            // for the toast.
                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
     * Edits the bean.rows loaded by sceneDetail in place and sends it with memberSceneUpdate.
     * Fields the form leaves alone keep their loaded values. If the load has not succeeded, it
     * edits the rows of the default SceneResultBean instead.
     */
    private fun sceneUpdate() {
        bean.rows.activity = couponActivity
        bean.rows.couponType = mTag.toInt()
        bean.rows.type = mTag.toInt()
        bean.rows.title = "${findViewById<AppCompatEditText>(R.id.name).text}"
        // Unlike sceneAdd there is no reset here. Switching a gift record to a discount type sends
        // the new discount together with the old skuName.
        if (couponActivity == 4) bean.rows.skuName = "${findViewById<AppCompatEditText>(R.id.value_1).text}"
        else bean.rows.discount = "${findViewById<AppCompatEditText>(R.id.value_1).text}".toDoubleOrNull() ?: return ToastUtils.showShort("请输入优惠金额")
        // A blank value_2 keeps the orderAmount that was loaded, rather than a default.
        if (!StringUtils.isSpace("${findViewById<AppCompatEditText>(R.id.value_2).text}")
                && findViewById<AppCompatEditText>(R.id.value_2).text != null) {
            bean.rows.orderAmount = "${findViewById<AppCompatEditText>(R.id.value_2).text}".toInt()
        }


        // Same rule as in sceneAdd: blank or "0" becomes 30 days.
        if (!StringUtils.isSpace("${findViewById<AppCompatEditText>(R.id.value_3).text}")
                && findViewById<AppCompatEditText>(R.id.value_3).text != null) {
            if ("${findViewById<AppCompatEditText>(R.id.value_3).text}" != "0") {
                bean.rows.daysIndate = "${findViewById<AppCompatEditText>(R.id.value_3).text}".toInt()
            } else {
                bean.rows.daysIndate = 30
            }
        } else {
            bean.rows.daysIndate = 30
        }

        Logger.d("cenelResultBean.rows=====" + Gson().toJson(bean.rows))
        // Gets the same status handling as the add path. The exception is 200, which posts
        // "scene_update" and only closes the screen rather than opening SceneDetailAct.
        ApiStore.create().memberSceneUpdate(bean.rows).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                Logger.d("sceneUpdate-fail :" + t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                val res = response.body()?.string()
                Logger.d("sceneUpdate-success:$res")
                if (res != null) {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("更新成功")
                                EventBus.getDefault().post("scene_update", "scene_update")
                                finish()
                            }
                            403 -> {
                                startActivity(Intent(activity, LoginAct::class.java).apply { putExtra("status", 403) })
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
     * Called only in update mode. It fetches the record for mTag and, on status 200, replaces bean
     * and pushes its rows into the form, so sceneUpdate has something to edit.
     */
    private fun sceneDetail() {
        ApiStore.create().memberSceneGet(mTag).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                val res = response.body()?.string()
                Logger.d("success:$res")
                if (res != null) {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                // bean is replaced only on status 200; on any other reply it stays
                                // as it was.
                                bean = Gson().fromJson(res, SceneResultBean::class.java)
                                findViewById<AppCompatEditText>(R.id.name).text = Editable.Factory.getInstance().newEditable(bean.rows.title)
                                // These activity codes must match the ones set in onClick: 1 is
                                // mjq, 2 is xjq, 3 is mzq and 4 is lpq. Setting isChecked does not
                                // call the click listener, so the loaded type is kept in couponActivity
                                // here with inputType and the ss watcher; the label, hint, length
                                // filter and rl_mk visibility are left as they were.
                                couponActivity = bean.rows.activity
                                // A code outside 1 to 4 checks no radio button and leaves
                                // inputType unchanged, while couponActivity still takes that
                                // value.
                                when (bean.rows.activity) {
                                    1 -> {
                                        findViewById<RadioButton>(R.id.mjq).isChecked = true
                                        findViewById<AppCompatEditText>(R.id.value_1).removeTextChangedListener(ss)
                                        findViewById<AppCompatEditText>(R.id.value_1).inputType = InputType.TYPE_CLASS_NUMBER
                                    }
                                    2 -> {
                                        findViewById<RadioButton>(R.id.xjq).isChecked = true
                                        findViewById<AppCompatEditText>(R.id.value_1).removeTextChangedListener(ss)
                                        findViewById<AppCompatEditText>(R.id.value_1).inputType = InputType.TYPE_CLASS_NUMBER
                                    }
                                    3 -> {
                                        findViewById<RadioButton>(R.id.mzq).isChecked = true
                                        findViewById<AppCompatEditText>(R.id.value_1).inputType = InputType.TYPE_CLASS_NUMBER or
                                                InputType.TYPE_NUMBER_FLAG_DECIMAL
                                        findViewById<AppCompatEditText>(R.id.value_1).removeTextChangedListener(ss)
                                        findViewById<AppCompatEditText>(R.id.value_1).addTextChangedListener(ss)
                                    }
                                    4 ->{
                                        findViewById<RadioButton>(R.id.lpq).isChecked = true
                                        findViewById<AppCompatEditText>(R.id.value_1).removeTextChangedListener(ss)
                                        findViewById<AppCompatEditText>(R.id.value_1).inputType = InputType.TYPE_CLASS_TEXT
                                    }
                                }

                                // The discount is a Double, so 10 is shown as "10.0". The
                                // one-decimal watcher keeps that text: the dot is at index 2 and
                                // temp equals the length of 4. A gift coupon (4) shows the gift's name.
                                findViewById<AppCompatEditText>(R.id.value_1).text = Editable.Factory.getInstance().newEditable(if (couponActivity == 4) "${bean.rows.skuName}" else "${bean.rows.discount}")
                                // orderAmount is written with string templates, so whatever value
                                // was loaded appears as its text form, and saving it unchanged
                                // sends it back through toInt.
                                findViewById<AppCompatEditText>(R.id.value_2).text = Editable.Factory.getInstance().newEditable("${bean.rows.orderAmount}")
                                // A loaded daysIndate of 0 is shown as "0" and is sent back as 30
                                // if saved unchanged.
                                findViewById<AppCompatEditText>(R.id.value_3).text = Editable.Factory.getInstance().newEditable("${bean.rows.daysIndate}")

                            }
                            403 -> {
                                startActivity(Intent(activity, LoginAct::class.java).apply { putExtra("status", 403) })
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
        const val TAG = "SceneAct"
    }

}
