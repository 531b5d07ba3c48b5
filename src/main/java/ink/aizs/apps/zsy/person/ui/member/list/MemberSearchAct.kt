/*
 * Collects member search criteria from a form and opens MemberResultAct with each criterion as a
 * string extra. onCreate wires every clickable field to the single onClick and starts four
 * asynchronous requests whose success callbacks append names to the level, source, tag and service
 * lists. Those lists feed the bottom sheets that fill the picker fields, and date pickers fill the
 * date fields. Hiding the soft keyboard triggers a range check of the credit and balance inputs.
 * The stored start dates must be set before the matching end picker can check the order.
 */
package ink.aizs.apps.zsy.person.ui.member.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.LabelAdpt
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.LevelBean
import ink.aizs.apps.zsy.person.data.bean.my.ServerBean
import ink.aizs.apps.zsy.person.data.bean.other.Portrait
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.util.Date

import kotlinx.android.synthetic.main.member_search_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own click listener, so onClick tells the clicked view apart by its id.
 */
class MemberSearchAct : BaseActivity(), View.OnClickListener {
    /**
     * Position of the last tag chosen in the tag sheet; it is passed back to the adapter each time
     * that sheet opens.
     */
    private var labelIndex: Int = 0

    //查询条件
    private var codeS = ""
    /**
     * Confirm overwrites these query strings from the views just before building the intent, so
     * their values between clicks do not matter.
     */
    private var nameS = ""
    private var mobileS = ""
    private var birthdayFS = ""
    private var birthdayES = ""
    /**
     * Holds the chosen level's id rather than its name. No view is read into it: the level sheet
     * sets it and reset empties it.
     */
    private var levelS = ""
    private var zcsjFS = ""
    private var zcsjES = ""
    private var zjxfFS = ""
    private var zjxfES = ""
    private var jffwFS = ""
    private var jffwES = ""
    private var yefwFS = ""
    private var yefwES = ""
    private var yhlyS = ""
    private var hybqS = ""
    private var fpkfS = ""

    /**
     * Replaced by the parsed reply in memberLevel. The level sheet indexes its rows by the same
     * position as levelList, so both must keep one order.
     */
    private var levelBean: LevelBean = LevelBean()
    /**
     * These lists are only ever appended to. Each gets one name per row on each successful
     * response of its call, and each call runs once per onCreate. A sheet opened before that
     * response arrives shows an empty list.
     */
    private var levelList: MutableList<String> = mutableListOf()
    private var sourceList: MutableList<String> = mutableListOf()
    private var labelList: MutableList<String> = mutableListOf()
    private var serverList: MutableList<String> = mutableListOf()

    /**
     * These are set only from picker callbacks. Each end picker reads its start only after an
     * isInitialized check, so an end picked before any start is accepted as is.
     */
    private lateinit var regStartTime: Date         //注册时间开始时间
    private lateinit var regEndTime: Date           //注册时间结束时间
    private lateinit var zjxfStartTime: Date         //消费时间开始时间
    private lateinit var zjxfEndTime: Date           //消费时间结束时间

    /**
     * Layout, toolbar and listeners are set up before the requests are enqueued, so the callbacks
     * find every view already bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_search_act)

        setKtToolbar("会员查询")

        birthday_start_time.setOnClickListener(this)            //生日开始时间
        birthday_end_time.setOnClickListener(this)              //生日结束时间
        vip_level.setOnClickListener(this)                      //会员等级
        register_start_time.setOnClickListener(this)            //注册时间开始时间
        register_end_time.setOnClickListener(this)              //注册时间结束时间
        consume_start_time.setOnClickListener(this)            //消费时间开始时间
        consume_end_time.setOnClickListener(this)              //消费时间结束时间
        vip_source.setOnClickListener(this)                         //会员来源
        vip_portrait.setOnClickListener(this)                       //会员标签
        vip_server.setOnClickListener(this)                         //分配客服

        confirm.setOnClickListener(this)                          //确定查找
        reset.setOnClickListener(this)                          //重置

        // The four requests run at once and their replies can arrive in any order. Each callback
        // touches only its own list, so the order does not matter.
        memberLevel()                                   //获取会员等级
        memberCategory()                                //获取会员来源
        memberPortrait()                                //获取会员标签
        memberServer()                                  //获取会员客服

        // Only the hide event is used. It moves focus away from the input fields and then checks
        // the typed ranges.
        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            override fun keyBoardHide(height: Int) {
                // Making the root focusable in touch mode lets it take focus, which takes focus
                // off whichever edit field had it.
                rl_root.isFocusable = true
                rl_root.isFocusableInTouchMode = true
                rl_root.requestFocus()
                valueCompare()                      //检查输入框内容是否符合规范
            }
        })
    }

    /**
     * Only warns with a toast. Nothing is cleared or blocked, so confirm still sends ranges that
     * fail this check.
     */
    fun valueCompare() {
        // The check runs only when both sides have text. Example: min "100" and max "50" toasts,
        // while min "1" and max "1.0" compare as equal and do not.
        if (!StringUtils.isEmpty(credit_min.text.toString())) {               //如果积分最小值不为空的时候 从最大值进行判断
            if (!StringUtils.isEmpty(credit_max.text.toString())) {
                // Both sides are trimmed before parsing, so spaces around a number are accepted.
                val creditMax = credit_max.text.toString().trim().toBigDecimalOrNull()
                val creditMin = credit_min.text.toString().trim().toBigDecimalOrNull()
                // Text that does not parse gives null and skips the check silently, so "abc" as a
                // maximum raises no toast.
                if (creditMax != null && creditMin != null && creditMax < creditMin) {
                    ToastUtils.showShort("积分最大值不能小于最小值")
                }
            }
        }
        if (!StringUtils.isEmpty(balance_min.text.toString())) {
            if (!StringUtils.isEmpty(balance_max.text.toString())) {
                val balanceMax = balance_max.text.toString().trim().toBigDecimalOrNull()
                val balanceMin = balance_min.text.toString().trim().toBigDecimalOrNull()
                if (balanceMax != null && balanceMin != null && balanceMax < balanceMin) {
                    ToastUtils.showShort("金额最大值不能小于最小值")
                }
            }
        }
    }

    /**
     * One branch handles each clickable id. Confirm and reset work on the form, and every other
     * branch opens a date picker or a bottom sheet.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.confirm -> {
                // Values are trimmed, so a field holding only spaces is sent as "".
                codeS = vip_no.text.toString().trim()          //会员卡号
                nameS = vip_name.text.toString().trim()        //会员姓名
                mobileS = vip_phone.text.toString().trim()     //手机号码
                birthdayFS = birthday_start_time.text.toString().trim()            //生日开始时间
                birthdayES = birthday_end_time.text.toString().trim()          //生日结束时间
                zcsjFS = register_start_time.text.toString().trim()      //注册时间开始
                zcsjES = register_end_time.text.toString().trim()      //注册时间结束
                zjxfFS = consume_start_time.text.toString().trim()       //消费时间开始
                zjxfES = consume_end_time.text.toString().trim()       //消费时间结束
                jffwFS = credit_min.text.toString().trim()   //积分范围最小值
                jffwES = credit_max.text.toString().trim()    //积分范围最大值
                yefwFS = balance_min.text.toString().trim()   //余额范围最小值
                yefwES = balance_max.text.toString().trim()    //余额范围最大值
                yhlyS = vip_source.text.toString().trim()            //会员来源
                hybqS = vip_portrait.text.toString().trim()            //会员标签
                fpkfS = vip_server.text.toString().trim()            //分配客服
                // Every extra is a String, and blank fields are sent as "". The "class" extra is
                // set to "memberSearch".
                val intent = Intent(getActivity(), MemberResultAct::class.java)
                intent.putExtra("class", "memberSearch")
                intent.putExtra("code", codeS)
                intent.putExtra("name", nameS)
                intent.putExtra("mobile", mobileS)
                intent.putExtra("birthdayF", birthdayFS)
                intent.putExtra("birthdayE", birthdayES)
                // The level is sent as the id that the level sheet stored, not as the text shown
                // in vip_level.
                intent.putExtra("level", levelS)
                intent.putExtra("zcsjF", zcsjFS)
                intent.putExtra("zcsjE", zcsjES)
                intent.putExtra("zjxfF", zjxfFS)
                intent.putExtra("zjxfE", zjxfES)
                intent.putExtra("jffwF", jffwFS)
                intent.putExtra("jffwE", jffwES)
                intent.putExtra("yefwF", yefwFS)
                intent.putExtra("yefwE", yefwES)
                intent.putExtra("yhly", yhlyS)
                intent.putExtra("hybq", hybqS)
                intent.putExtra("fpkf", fpkfS)
                startActivity(intent)
            }
            // Each field is cleared only when its text is not blank. Edit fields are emptied
            // through their Editable, and picker-filled fields are set to "". levelS is emptied,
            // while the stored dates and labelIndex are not touched here.
            R.id.reset -> {
                // The outer null check and the inner isSpace check together skip fields that are
                // already empty or blank.
                if (vip_no.text != null)
                    if (!StringUtils.isSpace(vip_no.text.toString()))
                        vip_no.text.clear()
                if (vip_name.text != null)
                    if (!StringUtils.isSpace(vip_name.text.toString()))
                        vip_name.text.clear()
                if (vip_phone.text != null)
                    if (!StringUtils.isSpace(vip_phone.text.toString()))
                        vip_phone.text.clear()

                if (birthday_start_time.text != null)
                    if (!StringUtils.isSpace(birthday_start_time.text.toString()))
                        birthday_start_time.text = ""         //生日开始时间
                if (birthday_end_time.text != null)
                    if (!StringUtils.isSpace(birthday_end_time.text.toString()))
                        birthday_end_time.text = ""              //生日结束时间
                if (vip_level.text != null)
                    if (!StringUtils.isSpace(vip_level.text.toString()))
                        vip_level.text = ""                      //会员等级
                // This runs whatever vip_level shows, so the sent level is empty after a reset
                // even if the view was blank.
                levelS = ""
                if (register_start_time.text != null)
                    if (!StringUtils.isSpace(register_start_time.text.toString()))
                        register_start_time.text = ""
                if (register_end_time.text != null)
                    if (!StringUtils.isSpace(register_end_time.text.toString()))
                        register_end_time.text = ""
                if (consume_start_time.text != null)
                    if (!StringUtils.isSpace(consume_start_time.text.toString()))
                        consume_start_time.text = ""
                if (consume_end_time.text != null)
                    if (!StringUtils.isSpace(consume_end_time.text.toString()))
                        consume_end_time.text = ""
                if (credit_min.text != null)
                    if (!StringUtils.isSpace(credit_min.text.toString()))
                        credit_min.text.clear()
                if (credit_max.text != null)
                    if (!StringUtils.isSpace(credit_max.text.toString()))
                        credit_max.text.clear()
                if (balance_min.text != null)
                    if (!StringUtils.isSpace(balance_min.text.toString()))
                        balance_min.text.clear()
                if (balance_max.text != null)
                    if (!StringUtils.isSpace(balance_max.text.toString()))
                        balance_max.text.clear()
                if (vip_source.text != null)
                    if (!StringUtils.isSpace(vip_source.text.toString()))
                        vip_source.text = ""
                if (vip_portrait.text != null)
                    if (!StringUtils.isSpace(vip_portrait.text.toString()))
                        vip_portrait.text = ""
                if (vip_server.text != null)
                    if (!StringUtils.isSpace(vip_server.text.toString()))
                        vip_server.text = ""

            }
            R.id.birthday_end_time -> {             //生日结束时间
                // The keyboard is hidden first so that it does not stay open over the picker.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity()) // 隐藏软键盘
                }
                // A new picker is built on every click. The boolean array shows year, month and
                // day and hides hour, minute and second.
                val pvTime = TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                        // Birthday dates are not stored as Date and get no order check against
                        // each other.
                        birthday_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    }
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build()

                pvTime.show()
            }
            R.id.birthday_start_time -> {            //生日开始时间
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity()) // 隐藏软键盘
                }
                val pvTime = TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                        birthday_start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    }
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build()

                pvTime.show()
            }
            R.id.register_end_time -> {             //注册时间结束时间
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity()) // 隐藏软键盘
                }
                val pvTime = TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                        // The picked date is stored before the check, so a rejected end still
                        // replaces regEndTime.
                        regEndTime = date
                        // The comparison is in milliseconds, and it rejects an end equal to or
                        // before the start. The text is written only when the end is strictly
                        // later.
                        if (::regStartTime.isInitialized && TimeUtils.date2Millis(regEndTime) <= TimeUtils.date2Millis(regStartTime)) {
                            ToastUtils.showShort("结束时间不能早于开始时间")
                        } else {
                            register_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                        }
                    }
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build()

                pvTime.show()
            }
            R.id.register_start_time -> {            //注册时间开始时间
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity()) // 隐藏软键盘
                }
                val pvTime = TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                        // Picking a start does not recheck an end that is already shown, so a
                        // later start can sit beside an earlier end.
                        regStartTime = date
                        register_start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    }
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build()

                pvTime.show()
            }
            R.id.consume_end_time -> {             //消费时间结束时间
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity()) // 隐藏软键盘
                }
                val pvTime = TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                        // As with the registration end, the rejected date is still kept in
                        // zjxfEndTime.
                        zjxfEndTime = date
                        // Same rule as the registration range: the end must be strictly after
                        // zjxfStartTime, or only a toast appears.
                        if (::zjxfStartTime.isInitialized && TimeUtils.date2Millis(zjxfEndTime) <= TimeUtils.date2Millis(zjxfStartTime)) {
                            ToastUtils.showShort("结束时间不能早于开始时间")
                        } else {
                            consume_end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                        }
                    }
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build()

                pvTime.show()
            }
            R.id.consume_start_time -> {            //消费时间开始时间
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity()) // 隐藏软键盘
                }
                val pvTime = TimePickerBuilder(getActivity(), object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                        // Stored so that the consumption end picker can compare against it.
                        zjxfStartTime = date
                        consume_start_time.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                    }
                }).setType(booleanArrayOf(true, true, true, false, false, false)).build()

                pvTime.show()
            }
            R.id.vip_level -> {            //会员等级
                // Each tap builds a new sheet from the same recycler_view layout. The sheet is
                // shown before its list is filled.
                val mBottomSheetDialog = BottomSheetDialog(getActivity())
                // 这里为自定义布局文件
                val dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view, null)
                mBottomSheetDialog.setContentView(dialogView)
                mBottomSheetDialog.show()

                // The list view is looked up in the inflated dialog layout, not in the activity
                // layout.
                val rv_level = dialogView.findViewById(R.id.rv) as RecyclerView
                rv_level.layoutManager = LinearLayoutManager(getActivity())
                val levelAdpt = LabelAdpt()
                rv_level.adapter = levelAdpt
                // The sheet shows whatever levelList holds at tap time, which is empty before
                // memberLevel's reply arrives.
                levelAdpt.setNewData(levelList)
                levelAdpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                             view: View, posi: Int) {
                        // Finds the first list entry whose name matches the tapped row's name and
                        // takes the id of that entry's row.
                        for (i in 0 until levelList.size) {
                            if (levelList[i] == levelBean.rows[posi].name) {
                                // With duplicate level names, the id comes from the first row that
                                // has that name. The shown text still comes from the tapped row.
                                levelS = levelBean.rows[i].id.toString()
                                vip_level.text = levelBean.rows[posi].name
                                mBottomSheetDialog.dismiss()
                                break
                            }
                        }
                    }
                }
            }
            R.id.vip_portrait -> {                         //会员标签
                val mBottomSheetDialog = BottomSheetDialog(getActivity())
                // 这里为自定义布局文件
                val dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view, null)
                mBottomSheetDialog.setContentView(dialogView)
                mBottomSheetDialog.show()

                val rv_label = dialogView.findViewById(R.id.rv) as RecyclerView
                rv_label.layoutManager = LinearLayoutManager(getActivity())
                val labelAdpt = LabelAdpt()
                rv_label.adapter = labelAdpt
                labelAdpt.setNewData(labelList)
                // Passes the remembered position back in, then refreshes the adapter so the new
                // index is shown.
                labelAdpt.setIndex(labelIndex)
                labelAdpt.notifyDataSetChanged()
                labelAdpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                             view: View, posi: Int) {
                        // Position and text are both updated here, and reset clears only the text.
                        labelIndex = posi
                        vip_portrait.text = labelList[posi]
                        mBottomSheetDialog.dismiss()
                    }
                }
            }
            R.id.vip_source -> {                         //会员来源
                val mBottomSheetDialog = BottomSheetDialog(getActivity())
                // 这里为自定义布局文件
                val dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view, null)
                mBottomSheetDialog.setContentView(dialogView)
                mBottomSheetDialog.show()

                val rv_source = dialogView.findViewById(R.id.rv) as RecyclerView
                rv_source.layoutManager = LinearLayoutManager(getActivity())
                val sourceAdpt = LabelAdpt()
                rv_source.adapter = sourceAdpt
                sourceAdpt.setNewData(sourceList)
                sourceAdpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                             view: View, posi: Int) {
                        // Only the name is kept, and confirm sends it as the source. No id is
                        // looked up for it.
                        vip_source.text = sourceList[posi]
                        mBottomSheetDialog.dismiss()
                    }
                }
            }
            R.id.vip_server -> {                         //分配客服
                val mBottomSheetDialog = BottomSheetDialog(getActivity())
                // 这里为自定义布局文件
                val dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view, null)
                mBottomSheetDialog.setContentView(dialogView)
                mBottomSheetDialog.show()

                val rv_server = dialogView.findViewById(R.id.rv) as RecyclerView
                rv_server.layoutManager = LinearLayoutManager(getActivity())
                val serverAdpt = LabelAdpt()
                rv_server.adapter = serverAdpt
                serverAdpt.setNewData(serverList)
                serverAdpt.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                             view: View, posi: Int) {
                        // As with the source, the service's display name is sent and not an id.
                        vip_server.text = serverList[posi]
                        mBottomSheetDialog.dismiss()
                    }
                }
            }

        }
    }

    /**
     * A 200 reply appends one tag name per row to labelList. 201 and 403 get a reaction, and any
     * other status is just logged.
     */
    private fun memberPortrait() {       //获取会员标签
        // A new service is built from ApiStore for each call, and the call is enqueued, not run in
        // place.
        ApiStore.create().memberPortrait()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // The body is read once as a string. An unsuccessful HTTP reply gives a
                        // null body in Retrofit, and then nothing below runs apart from the log.
                        val str = response.body()?.string()        //获取返回信息
                        Logger.d("success:" + str)
                        str?.let {
                            try {
                                // Branching uses the status field inside the JSON, not the HTTP
                                // code. If that field is missing, JSONObject throws, and the error
                                // is caught below.
                                val status = JSONObject(str).getInt("status")        //第一层包装
                                when (status) {
                                    200 -> {
                                        // Gson maps the whole reply, and only each row's name is
                                        // kept.
                                        val portrait = Gson().fromJson(str, Portrait::class.java)
                                        for (i in 0 until portrait.rows.size) {
                                            labelList.add(portrait.rows[i].name)
                                        }
                                    }
                                    201 -> {
                                        val error = Gson().fromJson(str, ErrorInfo::class.java)
                                        ToastUtils.showShort(error.errorMessage)
                                    }
                                    403 -> {
                                        // The status 403 is passed along so that the login screen
                                        // receives it as the extra "status".
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                }
                            } catch (e: Exception) {
                                // Parse errors are only printed. The list stays as it was, so its
                                // sheet shows whatever it already holds.
                                e.printStackTrace()
                            }
                        }
                    }

                })
    }

    /**
     * This handles the same statuses as memberPortrait, appending to sourceList.
     */
    private fun memberCategory() {       //获取会员来源
        ApiStore.create().memberCategory()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("memberCategory-fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val str = response.body()?.string()        //获取返回信息
                        Logger.d("memberCategory-success:" + str)
                        str?.let {
                            try {
                                val status = JSONObject(str).getInt("status")        //第一层包装
                                when (status) {
                                    200 -> {
                                        // Rows are read with org.json, not Gson. A row without
                                        // "name" throws, and names added before it stay in
                                        // sourceList.
                                        val rows = JSONObject(str).getJSONArray("rows")
                                        for (i in 0 until rows.length()) {
                                            sourceList.add(rows.getJSONObject(i).getString("name"))
                                        }
                                    }
                                    201 -> {
                                        val error = Gson().fromJson(str, ErrorInfo::class.java)
                                        ToastUtils.showShort(error.errorMessage)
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
     * Chooses between two endpoints and fills levelBean and levelList. Only 200 and 201 are
     * handled, so a 403 here is only logged.
     */
    private fun memberLevel() {                                  //获取会员等级
        val params = HashMap<String, String>()
        params["offset"] = "1"
        params["length"] = "99"
        // The stored value 1 selects groupCrmLevel. Any other value, including a missing key,
        // selects crmLevel. Both requests get the same params.
        val webService = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupCrmLevel(params)
        } else {
            ApiStore.create().crmLevel(params)
        }
        webService.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("memberLevel-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val str = response.body()?.string()        //获取返回信息
                Logger.d("memberLevel-success:" + str)

                str?.let {
                    try {
                        val status = JSONObject(str).getInt("status")        //第一层包装
                        when (status) {
                            200 -> {
                                // The whole bean is replaced while levelList is only appended to,
                                // so a second success would put the two out of step.
                                levelBean = Gson().fromJson(str, LevelBean::class.java)
                                for (i in 0 until levelBean.rows.size) {
                                    levelList.add(levelBean.rows[i].name)
                                }
                            }
                            201 -> {
                                val error = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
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
     * Fetches the service staff names for the vip_server sheet, with the same status handling as
     * memberPortrait.
     */
    private fun memberServer() {                     //获取会员客服
        ApiStore.create().memberServer()
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("memberServer-fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val str = response.body()?.string()        //获取返回信息
                        Logger.d("memberServer-success:" + str)
                        str?.let {
                            try {
                                val status = JSONObject(str).getInt("status")        //第一层包装
                                when (status) {
                                    200 -> {
                                        // Only each row's name is added to serverList, and the
                                        // rest of the bean is dropped.
                                        val server = Gson().fromJson(str, ServerBean::class.java)
                                        for (i in 0 until server.rows.size) {
                                            serverList.add(server.rows[i].name)
                                        }
                                    }
                                    201 -> {
                                        val error = Gson().fromJson(str, ErrorInfo::class.java)
                                        ToastUtils.showShort(error.errorMessage)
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
        /**
         * The class name, kept as a compile-time constant.
         */
        const val TAG = "MemberSearchAct"
    }

}
