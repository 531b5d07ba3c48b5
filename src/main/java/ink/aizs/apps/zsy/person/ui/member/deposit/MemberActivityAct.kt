/*
 * Shows a form for a member stored-value top-up activity that either creates a new record or edits
 * an existing one, depending on the "class" intent extra. In edit mode ("actDetail"), onCreate
 * fetches the record by its "id" extra, and rechargeGet fills the form and keeps the parsed reply
 * in bean. Saving then goes through rechargeEdit, which writes the form back into bean.rows and
 * sends it. Otherwise saving goes through rechargeAdd, which fills depositBean and posts it. The
 * save button validates everything in onClick first, so both senders can parse the number fields
 * without checking again, and every reply is routed on the JSON "status" field rather than the
 * HTTP code.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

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
import ink.aizs.apps.zsy.person.data.bean.member.MemberActAddBean
import ink.aizs.apps.zsy.person.data.bean.member.MemberRechargeDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.math.BigDecimal

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own click listener, and onClick dispatches on the view id for the two date
 * fields and the save button.
 */
class MemberActivityAct : BaseActivity(), View.OnClickListener {

    /**
     * One instance is kept for the activity's lifetime and overwritten field by field on each add
     * attempt.
     */
    private val depositBean = MemberActAddBean()

    /**
     * Starts empty, so rows stays null until rechargeGet parses a 200 reply; rechargeEdit relies
     * on that null to know the record never loaded.
     */
    private var bean = MemberRechargeDetailBean()

    /**
     * Left empty when the extra is absent; only "actDetail" is checked anywhere, so any other
     * value also means add mode.
     */
    private var classIntent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_deposit_activity_act)
        setKtToolbar("新增储值活动")
        findViewById<TextView>(R.id.start_time).setOnClickListener(this)
        findViewById<TextView>(R.id.end_time).setOnClickListener(this)
        findViewById<TextView>(R.id.act_save).setOnClickListener(this)
        // Read before the switch below, and later consulted again by onClick to pick rechargeEdit
        // or rechargeAdd.
        classIntent = intent.getStringExtra("class") ?: ""
        when (classIntent) {
            "actDetail" -> {
                // The cast requires the caller to pass an "id" extra whenever "class" is
                // "actDetail"; without one the cast throws here.
                val id = intent.getStringExtra("id") as String
                rechargeGet(id)
            }
        }
    }

    // True when the text is missing or consists only of whitespace
    private fun CharSequence?.isNullOrSpace(): Boolean = this == null || StringUtils.isSpace(this.toString())

    override fun onClick(v: View) {
        when (v.id) {
            R.id.start_time -> {
                // Hides the soft keyboard, if shown, before the date picker opens.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) KeyboardUtils.hideSoftInput(getActivity())
                // The picked date is written back into the same TextView as yyyy-MM-dd text, and
                // that text is what gets validated and sent.
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, view ->
                    Logger.d("date：" + TimeUtils.date2String(date, "yyyy-MM-dd"))
                    findViewById<TextView>(R.id.start_time).text = TimeUtils.date2String(date, "yyyy-MM-dd")
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }
            // Same flow as the start date, writing into the end date field; nothing compares the
            // two dates before saving.
            R.id.end_time -> {
                if (KeyboardUtils.isSoftInputVisible(getActivity())) KeyboardUtils.hideSoftInput(getActivity())
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, view ->
                    Logger.d("date：" + TimeUtils.date2String(date, "yyyy-MM-dd"))
                    findViewById<TextView>(R.id.end_time).text = TimeUtils.date2String(date, "yyyy-MM-dd")
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }
            R.id.act_save -> {
                // Checks run top to bottom, and only the first empty or unreadable field gets a toast. Nothing
                // is sent until every field has text.
                when {
                    findViewById<AppCompatEditText>(R.id.act_title).text.isNullOrSpace() -> ToastUtils.showShort("请输入活动标题")

                    findViewById<AppCompatEditText>(R.id.act_amount).text.isNullOrSpace() -> ToastUtils.showShort("请输入充值金额")

                    findViewById<AppCompatEditText>(R.id.send_amount).text.isNullOrSpace() -> ToastUtils.showShort("请输入赠送金额")

                    findViewById<AppCompatEditText>(R.id.send_credit).text.isNullOrSpace() -> ToastUtils.showShort("请输入赠送积分")

                    findViewById<TextView>(R.id.start_time).text.isNullOrSpace() -> ToastUtils.showShort("请选择开始时间")

                    findViewById<TextView>(R.id.end_time).text.isNullOrSpace() -> ToastUtils.showShort("请输选择结束时间")

                    // The blank checks above accept any text, so these catch values that are not
                    // whole numbers or are outside Int range, such as "12.5", "abc" or
                    // "3000000000", and reuse the same prompt as an empty field.
                    findViewById<AppCompatEditText>(R.id.act_amount).text.toString().toIntOrNull() == null -> ToastUtils.showShort("请输入充值金额")

                    findViewById<AppCompatEditText>(R.id.send_amount).text.toString().toIntOrNull() == null -> ToastUtils.showShort("请输入赠送金额")

                    findViewById<AppCompatEditText>(R.id.send_credit).text.toString().toIntOrNull() == null -> ToastUtils.showShort("请输入赠送积分")

                    else -> {
                        // compareTo on BigDecimal only ever yields -1, 0 or 1, so these branches
                        // cover every result. Amounts are whole yuan, and the cap is inclusive:
                        // 5000 passes, while 5001 falls into the 1 branch.
                        when (BigDecimal(findViewById<AppCompatEditText>(R.id.act_amount).text.toString()).compareTo(BigDecimal.valueOf(5000))) {
                            -1, 0 -> {
                                // The gift amount may equal but not exceed the top-up amount. For
                                // example, a top-up of 100 with a gift of 100 compares to 0 and
                                // saves, while a gift of 150 compares to 1 and shows the toast.
                                when (BigDecimal(findViewById<AppCompatEditText>(R.id.send_amount).text.toString()).compareTo(BigDecimal(findViewById<AppCompatEditText>(R.id.act_amount).text.toString()))) {
                                    -1 -> {
                                        // The -1 and 0 branches run the same dispatch: edit when
                                        // the screen opened a detail record, add otherwise.
                                        when (classIntent) {
                                            "actDetail" -> rechargeEdit()
                                            else -> rechargeAdd()
                                        }
                                    }
                                    0 -> {
                                        when (classIntent) {
                                            "actDetail" -> rechargeEdit()
                                            else -> rechargeAdd()
                                        }
                                    }
                                    1 -> ToastUtils.showShort("赠送金额不能大于充值金额")
                                }
                            }
                            1 -> ToastUtils.showShort("单笔充值金额不能大于5000")
                        }
                    }
                }
            }
        }
    }

    /**
     * Relies on onClick having already checked every field, so the toInt calls below cannot fail
     * on text that passed toIntOrNull.
     */
    private fun rechargeAdd() {
        depositBean.title = findViewById<AppCompatEditText>(R.id.act_title).text.toString()
        depositBean.charge = findViewById<AppCompatEditText>(R.id.act_amount).text.toString().toInt()
        depositBean.giftCharge = findViewById<AppCompatEditText>(R.id.send_amount).text.toString().toInt()
        depositBean.giftIntegral = findViewById<AppCompatEditText>(R.id.send_credit).text.toString().toInt()
        depositBean.begin_time = findViewById<TextView>(R.id.start_time).text.toString()
        depositBean.end_time = findViewById<TextView>(R.id.end_time).text.toString()
        if (findViewById<TextView>(R.id.end_time).text != null || !StringUtils.isSpace(findViewById<TextView>(R.id.end_time).text.toString())) depositBean.remark = findViewById<AppCompatEditText>(R.id.remark).text.toString()
        Logger.d("add=======" + Gson().toJson(depositBean))
        // The progress shown here is dismissed in both callbacks, on failure and on any response.
        proShow()
        ApiStore.create().memberRecharge(depositBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("deposit-act-fail :" + t.message)
                ToastUtils.showShort(t.message ?: t.toString())
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // string() consumes the body, so it is read once and reused; it is null when
                // Retrofit delivers no body, such as on a non-2xx HTTP reply, and then nothing is
                // shown.
                val body = response.body()?.string()
                Logger.d("deposit-act-success:$body")
                if (body != null) {
                    try {
                        // The outcome comes from the JSON "status" field. Values other than 200,
                        // 201 and 403 fall through silently, and a reply without "status" throws a
                        // JSONException that is caught below.
                        when (JSONObject(body).getInt("status")) {
                            200 -> {
                                // Posts an empty payload under the "refDepAct" tag so subscribers
                                // elsewhere can refresh their list before this screen closes.
                                EventBus.getDefault().post("", "refDepAct")
                                ToastUtils.showShort("添加成功")
                                finish()
                            }
                            //新增失败
                            201 -> {
                                // The same body is parsed a second time as ErrorInfo to show the
                                // server's message.
                                val err = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(err.errorMessage)
                            }
                            403 -> {
                                // Opens the login screen with status 403 but does not finish this
                                // activity, so it stays in the back stack.
                                startActivity(Intent(getActivity(), LoginAct::class.java).also {
                                    it.putExtra("status", 403)
                                })
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are only printed; the user sees no toast and the form stays
                        // as it was.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Loads one record for edit mode; the form is filled only on status 200.
     */
    private fun rechargeGet(id: String) {
        ApiStore.create().memberRechargeGet(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("deposit-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("deposit-success:$body")
                if (body != null) {
                    try {
                        when (JSONObject(body).getInt("status")) {
                            200 -> {
                                // Replaces bean wholesale, and this is the object rechargeEdit
                                // later mutates and sends.
                                bean = Gson().fromJson(body, MemberRechargeDetailBean::class.java)
                                // If rows is absent, the !! throws, the exception is caught below,
                                // and the form is left unfilled.
                                findViewById<AppCompatEditText>(R.id.act_title).text = Editable.Factory.getInstance().newEditable(bean.rows!!.title)
                                // Numbers are shown as text, and on save they are parsed back with
                                // toInt, which the earlier validation guarantees will succeed.
                                findViewById<AppCompatEditText>(R.id.act_amount).text = Editable.Factory.getInstance().newEditable(bean.rows!!.charge.toString())
                                findViewById<AppCompatEditText>(R.id.send_amount).text = Editable.Factory.getInstance().newEditable(bean.rows!!.giftCharge.toString())
                                findViewById<AppCompatEditText>(R.id.send_credit).text = Editable.Factory.getInstance().newEditable(bean.rows!!.giftIntegral.toString())
                                findViewById<TextView>(R.id.start_time).text = bean.rows!!.begin_time
                                findViewById<TextView>(R.id.end_time).text = bean.rows!!.end_time
                                // A missing remark is shown as an empty field rather than the text
                                // "null".
                                findViewById<AppCompatEditText>(R.id.remark).text = Editable.Factory.getInstance().newEditable(bean.rows!!.remark ?: "")
                            }
                            201 -> {
                                val err = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(err.errorMessage)
                            }
                            403 -> {
                                startActivity(Intent(getActivity(), LoginAct::class.java).also {
                                    it.putExtra("status", 403)
                                })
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
     * Edits the loaded record in place, so any field the form does not touch keeps the value
     * rechargeGet received.
     */
    private fun rechargeEdit() {
        // Returns without a message when no record has loaded yet, for example if save is tapped
        // before the reply arrives or after the load failed.
        if (bean.rows == null) return
        bean.rows!!.title = findViewById<AppCompatEditText>(R.id.act_title).text.toString()
        bean.rows!!.charge = findViewById<AppCompatEditText>(R.id.act_amount).text.toString().toInt()
        bean.rows!!.giftCharge = findViewById<AppCompatEditText>(R.id.send_amount).text.toString().toInt()
        bean.rows!!.giftIntegral = findViewById<AppCompatEditText>(R.id.send_credit).text.toString().toInt()
        bean.rows!!.begin_time = findViewById<TextView>(R.id.start_time).text.toString()
        bean.rows!!.end_time = findViewById<TextView>(R.id.end_time).text.toString()
        if (findViewById<AppCompatEditText>(R.id.remark).text != null || !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.remark).text.toString())) bean.rows!!.remark = findViewById<AppCompatEditText>(R.id.remark).text.toString()
        Logger.d("bean===" + Gson().toJson(bean.rows))
        // Unlike rechargeAdd, no progress is shown before this request, yet both callbacks still
        // call proDismiss.
        ApiStore.create().memberRechargeUpdate(bean.rows!!).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("deposit-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("deposit-success:$body")
                if (body != null) {
                    try {
                        when (JSONObject(body).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("修改成功")
                                // Uses the "ref_detail" tag, not the "refDepAct" tag from adding,
                                // so a different set of subscribers is told to refresh.
                                EventBus.getDefault().post("", "ref_detail")
                                finish()
                            }
                            201 -> {
                                val err = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(err.errorMessage)
                            }
                            403 -> {
                                startActivity(Intent(getActivity(), LoginAct::class.java).also {
                                    it.putExtra("status", 403)
                                })
                            }
                        }
                    } catch (e: Exception) {
                        // As with the other requests, a malformed reply is only printed and the
                        // screen stays open.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    companion object {
        const val TAG = "MemberActivityAct"
    }
}
