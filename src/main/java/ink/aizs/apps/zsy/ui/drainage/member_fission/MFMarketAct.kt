/*
 * Lets the user set up a fission marketing plan: a day of the month for automatic sending, a
 * validity period in months, and a list of levels shown in rv_level. The "class" intent extra
 * picks the start. "df" starts from a fresh local bean, "modelFissionAdd" loads a template, and
 * any other value, "mf" or a missing extra included, loads the existing detail. Levels edited or
 * added in MFLevelAddAct come back as EventBus events under fission_level_update and
 * fission_level_add. These change fissionBean.rows.detailVoList in place and then only notify
 * mfAdpt, so they rely on the adapter holding the list it was given through setNewData. Saving
 * either posts rows unchanged as an update ("mf") or builds a FissionAddBean by copying fields
 * ("df" and "modelFissionAdd"). Every reply is decoded by its JSON status: 200, 201 or 403.
 */
package ink.aizs.apps.zsy.ui.drainage.member_fission

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.base.LabelAdpt
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.drainage.fission.FissionAddBean
import ink.aizs.apps.zsy.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct

import kotlinx.android.synthetic.main.mf_market_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 营销，fission_level_update、fission_level_add刷新数据
class MFMarketAct : BaseActivity(), View.OnClickListener {

    /**
     * Adapter for the level rows; its data is fissionBean.rows.detailVoList, handed over with
     * setNewData after a load or the first add.
     */
    val mfAdpt: MFMarketAdpt = MFMarketAdpt() // recyclerview
    /**
     * Entry mode read once in onCreate; a missing extra becomes "", which matches none of the save
     * branches in onClick.
     */
    var classIntent: String= "" // 区分页面进入
    /**
     * Day of the month as bare digits: picking "5日" (position 4) stores "5". Only fissionAdd reads
     * it; in "modelFissionAdd" mode it is first seeded from the template.
     */
    var sendTime: String = "" // 日期
    /**
     * Validity in months as bare digits, "1" to "12", set the same way as sendTime and read only
     * by fissionAdd.
     */
    var validityTime: String = "" // 月份
    /**
     * Whole screen state; replaced outright when fissionDetail or modelFission succeeds. Its rows
     * may be null until a picker or fission_level_add creates it.
     */
    var fissionBean: FissionBean = FissionBean() // 建群裂变列表

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any request is enqueued, so level events can arrive at any time while
        // the screen lives; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.mf_market_act)
        setKtToolbar("设置营销")
        rv_level.layoutManager = LinearLayoutManager(activity)
        rv_level.adapter = mfAdpt
        button_mid.text = "保存设置"
        button_mid.visibility = View.VISIBLE
        button_mid.setOnClickListener(this)
        auto_in_day.setOnClickListener(this)
        valid_period.setOnClickListener(this)
        add_level.setOnClickListener(this)
        classIntent = intent.getStringExtra("class") ?: ""
        // In "df" mode nothing is fetched: the list shows only what a freshly built FissionBean
        // holds, and levels arrive later through fission_level_add.
        if (classIntent == "df") {
            if (fissionBean.rows != null && fissionBean.rows?.detailVoList != null) {
                mfAdpt.setNewData(fissionBean.rows?.detailVoList)
            }
        } else if (classIntent == "modelFissionAdd") {
            // 获取裂变询模型情参数
            modelFission()
        } else {
            // 获取裂变详情
            fissionDetail()
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no level event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Swaps in an edited level. Ids are compared as strings through toString, so a null id equals
     * "null". Every entry whose id matches is replaced; if none matches, nothing is added.
     */
    @Subscriber(tag = "fission_level_update")
    fun fissionLevelUpdate(fissionDetailListBean: FissionBean.RowsBean.DetailVoListBean) {
        Logger.d("mutableList-update=1111=====${Gson().toJson(fissionBean)}")
        for (i in 0 until fissionBean.rows.detailVoList.size) {
            if (fissionDetailListBean.id.toString() == fissionBean.rows.detailVoList[i].id.toString()) {
                fissionBean.rows.detailVoList[i] = fissionDetailListBean
            }
        }
        Logger.d("mutableList-update=2222=====${Gson().toJson(fissionBean)}")
        mfAdpt.notifyDataSetChanged()
    }

    /**
     * Adds a level or replaces one with the same id string. It creates rows and the list when
     * either is missing, so it also works in "df" mode where nothing was loaded.
     */
    @Subscriber(tag = "fission_level_add")
    fun fissionLevelAdd(fissionDetailListBean: FissionBean.RowsBean.DetailVoListBean) {
        Logger.d("mutableList-add=1111=====${Gson().toJson(fissionDetailListBean)}")
        // A new RowsBean is created even when only the list is null, so any sendTime or
        // validityTime held on the old rows is dropped. The activity's sendTime and validityTime
        // fields still hold them for fissionAdd.
        if (fissionBean.rows == null || fissionBean.rows?.detailVoList == null) {
            fissionBean.rows = FissionBean.RowsBean()
            val list: MutableList<FissionBean.RowsBean.DetailVoListBean> = arrayListOf()
            list.add(fissionDetailListBean)
            fissionBean.rows.detailVoList = list
            // Hands the new list to the adapter; later adds only mutate this list and notify.
            mfAdpt.setNewData(fissionBean.rows.detailVoList)
        } else {
            if (fissionBean.rows.detailVoList.size > 0) {
                // 同id则替换，否则追加一次
                var found = false
                // All entries with the same id are replaced. Append happens once, only when none
                // matched: adding id 3 to [1, 2] gives [1, 2, 3], while adding id 2 replaces the
                // second entry.
                for (i in 0 until fissionBean.rows.detailVoList.size) {
                    if (fissionDetailListBean.id.toString() == fissionBean.rows.detailVoList[i].id.toString()) {
                        fissionBean.rows.detailVoList[i] = fissionDetailListBean
                        found = true
                    }
                }
                if (!found) {
                    fissionBean.rows.detailVoList.add(fissionDetailListBean)
                }
            } else {
                fissionBean.rows.detailVoList.add(fissionDetailListBean)
            }
        }
        Logger.d("mutableList-add=2222=====${Gson().toJson(fissionBean)}")
        // The list was changed in place with no positions tracked, so the whole adapter is
        // refreshed.
        mfAdpt.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.auto_in_day -> { // 自动群发某天
                // 收缩小键盘
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // Only days 1 to 28 are offered; list position p maps to day p + 1.
                val auto = mutableListOf("1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日",
                    "15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日")
                val sheet = BottomSheetDialog(activity)
                val view = layoutInflater.inflate(R.layout.recycler_view, null)
                val time: RecyclerView = view.findViewById(R.id.rv)
                val adpt = LabelAdpt()
                time.apply {
                    layoutManager = LinearLayoutManager(activity)
                    adapter = adpt
                }
                adpt.setNewData(auto)
                // The "df", "modelFissionAdd" and "mf" branches store the same value. The first
                // test reads the raw extra for "df" but classIntent for "modelFissionAdd". For any
                // other mode only the label below changes.
                adpt.setOnItemClickListener { _, _, position ->
                    if (intent.getStringExtra("class") == "df" || classIntent == "modelFissionAdd") {
                        if (fissionBean.rows == null) {
                            // rows must exist so the chosen day travels with it; apiRequestUpdate
                            // posts rows itself rather than the sendTime field.
                            fissionBean.rows = FissionBean.RowsBean()
                        }
                        fissionBean.rows.sendTime = (position + 1).toString()
                        Logger.d("sendTime=df===${fissionBean.rows?.sendTime}")
                        sendTime = (position + 1).toString()
                    } else if (intent.getStringExtra("class") == "mf") {
                        if (fissionBean.rows == null) {
                            fissionBean.rows = FissionBean.RowsBean()
                        }
                        fissionBean.rows.sendTime = (position + 1).toString()
                        Logger.d("sendTime=mf===${fissionBean.rows?.sendTime}")
                        sendTime = (position + 1).toString()
                    }
                    // The label keeps the unit ("5日") while the stored values are digits ("5");
                    // the save check in button_mid reads this label.
                    auto_in_day.text = auto[position]
                    sheet.dismiss()
                }
                sheet.setContentView(view)
                sheet.show()
                // The dialog is asynchronous, so this logs the bean before the user has picked
                // anything.
                Logger.d("fission-day====${Gson().toJson(fissionBean)}")
            }
            R.id.valid_period -> { // 有效期
                // 收缩小键盘
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // Twelve month choices; position p maps to p + 1 months.
                val verify = mutableListOf("1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月")
                val sheet = BottomSheetDialog(activity)
                val view = layoutInflater.inflate(R.layout.recycler_view, null)
                val time: RecyclerView = view.findViewById(R.id.rv)
                val adpt = LabelAdpt()
                time.apply {
                    layoutManager = LinearLayoutManager(activity)
                    adapter = adpt
                }
                adpt.setNewData(verify)
                // Same flow as the day picker: store digits in rows and in validityTime, show the
                // label with its unit, then close the sheet.
                adpt.setOnItemClickListener { _, _, position ->
                    if (intent.getStringExtra("class") == "df" || classIntent == "modelFissionAdd") {
                        if (fissionBean.rows == null) {
                            fissionBean.rows = FissionBean.RowsBean()
                        }
                        fissionBean.rows.validityTime = (position + 1).toString()
                        Logger.d("validityTime=df===${fissionBean.rows?.validityTime}")
                        validityTime = (position + 1).toString()
                    } else if (intent.getStringExtra("class") == "mf") {
                        if (fissionBean.rows == null) {
                            fissionBean.rows = FissionBean.RowsBean()
                        }
                        fissionBean.rows.validityTime = (position + 1).toString()
                        Logger.d("validityTime=mf===${fissionBean.rows?.validityTime}")
                        validityTime = (position + 1).toString()
                    }
                    valid_period.text = verify[position]
                    sheet.dismiss()
                }
                sheet.setContentView(view)
                sheet.show()
                Logger.d("fission-yue====${Gson().toJson(fissionBean)}")
            }
            R.id.button_mid -> { // 保存设置
                // The day is checked first, then the period, and the visible label text is what
                // gets tested, so labels filled from a loaded plan count as chosen.
                // StringUtils.isSpace treats empty or all-whitespace text as missing.
                if (auto_in_day.text != null && !StringUtils.isSpace(auto_in_day.text.toString())) {
                    if (valid_period.text != null && !StringUtils.isSpace(valid_period.text.toString())) {
                        if (classIntent == "mf") {
                            // 裂变修改
                            apiRequestUpdate()
                        } else if (classIntent == "df") {
                            // 裂变新增
                            fissionAdd()
                        } else if (classIntent == "modelFissionAdd") {
                            // 裂变新增
                            fissionAdd()
                        }
                    } else {
                        ToastUtils.showShort("请选择有效期")
                    }
                } else {
                    ToastUtils.showShort("请选择到账日期")
                }
            }
            // Opens the level editor in add mode; the new level comes back through
            // fission_level_add.
            R.id.add_level -> { // 添加等级
                val intent = Intent(activity, MFLevelAddAct::class.java)
                intent.putExtra("level", "level_add")
                startActivity(intent)
            }
        }
    }

    /**
     * 裂变修改
     */
    private fun apiRequestUpdate() {
        // Sends fissionBean.rows as it stands: the day and month set by the pickers plus the level
        // list as changed by events and deletions.
        Logger.d("fissionUpdateBean===${Gson().toJson(fissionBean)}")
        val store = ApiStore.create()
        val call: Call<ResponseBody> = store.fissionUpdate(fissionBean.rows)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("MFMarketActfail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // body() is null for non-2xx replies, and string() consumes the stream, so the
                // text is read once and reused for the ErrorInfo parse.
                val string: String? = response.body()?.string()
                Logger.d("MFMarketActsuccess:$string")
                if (string != null) {
                    try {
                        val ret = JSONObject(string)
                        // getInt throws when "status" is absent, and the catch below swallows it.
                        // Statuses other than 200, 201 and 403 are ignored.
                        when (ret.getInt("status")) {
                            200 -> { // 修改成功
                                ToastUtils.showShort("更新成功")
                                finish()
                            }
                            // On 403 LoginAct is opened with status 403, but this screen is not
                            // finished.
                            403 -> { // token失效
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> { // 错误
                                val errorInfo: ErrorInfo = Gson().fromJson(string, ErrorInfo::class.java)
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
     * 裂变新增
     */
    private fun fissionAdd() {
        // The day and month come from the activity fields, not from rows, so in "modelFissionAdd"
        // mode the template values are sent unless the user picked new ones.
        val fissionAddBean = FissionAddBean()
        fissionAddBean.sendTime = sendTime
        fissionAddBean.validityTime = validityTime
        // A null list stops here with a toast and no request; an empty list still goes through
        // with an empty detailVoList.
        if (fissionBean.rows.detailVoList == null) {
            ToastUtils.showShort("请添加等级")
            return
        } else {
            val dvlist: MutableList<FissionAddBean.DetailVoListBean> = arrayListOf()
            // Nine fields are copied for each level into the request type, and id is not among
            // them.
            for (i in 0 until fissionBean.rows.detailVoList.size) {
                val detailVoListBean = FissionAddBean.DetailVoListBean()
                detailVoListBean.activity = fissionBean.rows.detailVoList[i].activity
                detailVoListBean.discount = fissionBean.rows.detailVoList[i].discount
                detailVoListBean.cash = fissionBean.rows.detailVoList[i].cash
                detailVoListBean.reduction = fissionBean.rows.detailVoList[i].reduction
                detailVoListBean.setDefaultLevel(fissionBean.rows.detailVoList[i].isDefaultLevel)
                detailVoListBean.level = fissionBean.rows.detailVoList[i].level
                detailVoListBean.memo = fissionBean.rows.detailVoList[i].memo
                detailVoListBean.orderAmount = fissionBean.rows.detailVoList[i].orderAmount
                detailVoListBean.qty = fissionBean.rows.detailVoList[i].qty
                dvlist.add(detailVoListBean)
            }
            fissionAddBean.detailVoList = dvlist
        }
        Logger.d("fissionAddBean===${Gson().toJson(fissionAddBean)}")
        val store = ApiStore.create()
        val call: Call<ResponseBody> = store.fissionAdd(fissionAddBean)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("MFMarketActfail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string: String? = response.body()?.string()
                Logger.d("MFMarketActsuccess:$string")
                if (string != null) {
                    try {
                        val ret = JSONObject(string)
                        when (ret.getInt("status")) {
                            200 -> { // 创建成功
                                ToastUtils.showShort("创建成功")
                                // After a template-based create, MFAct is opened before this
                                // screen finishes; in "df" mode it just finishes.
                                if (classIntent == "modelFissionAdd") {
                                    startActivity(Intent(activity, MFAct::class.java))
                                }
                                finish()
                            }
                            403 -> { // token失效
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> { // 错误
                                val errorInfo: ErrorInfo = Gson().fromJson(string, ErrorInfo::class.java)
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
     * 裂变详情
     */
    private fun fissionDetail() {
        // Loads the existing plan. Unlike modelFission it does not set sendTime or validityTime,
        // which matter only to fissionAdd, and "mf" mode never calls that.
        val store = ApiStore.create()
        val call: Call<ResponseBody> = store.fissionDetail()
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("MFMarketActfail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string: String? = response.body()?.string()
                Logger.d("MFMarketActsuccess:$string")
                if (string != null) {
                    try {
                        val ret = JSONObject(string)
                        when (ret.getInt("status")) {
                            200 -> { // 获取成功
                                fissionBean = Gson().fromJson(string, FissionBean::class.java)
                                Logger.d("fission-1211111====${Gson().toJson(fissionBean)}")
                                mfAdpt.setNewData(fissionBean.rows.detailVoList)
                                // A stored "5" shows as "5日"; null shows an empty label, which the
                                // save check then treats as not chosen.
                                auto_in_day.text = if (fissionBean.rows.sendTime == null) "" else "${fissionBean.rows.sendTime}日"
                                valid_period.text = if (fissionBean.rows.validityTime == null) "" else "${fissionBean.rows.validityTime}月"
                                // Row buttons work only after a successful load, because this
                                // listener is installed here and in modelFission, not in onCreate.
                                mfAdpt.setOnItemChildClickListener { adapter, view, position ->
                                    when (view.id) {
                                        R.id.fl_close -> { // 删除项
                                            // Removes from the same list the adapter shows. The
                                            // range change then rebinds the rows after it, so
                                            // their positions are current for later clicks.
                                            fissionBean.rows.detailVoList.removeAt(position)
                                            mfAdpt.notifyItemRemoved(position)
                                            mfAdpt.notifyItemRangeChanged(position, fissionBean.rows.detailVoList.size)
                                        }
                                        R.id.mf_market_edit -> {
                                            val intent = Intent(activity, MFLevelAddAct::class.java)
                                            intent.putExtra("level", "level_update")
                                            // The level object itself is passed as an extra, which
                                            // compiles only because DetailVoListBean is
                                            // Serializable or Parcelable; the edited copy returns
                                            // through fission_level_update.
                                            intent.putExtra("detail", fissionBean.rows.detailVoList[position])
                                            startActivity(intent)
                                            Logger.d("detailVoList=========${Gson().toJson(fissionBean.rows.detailVoList[position])}")
                                        }
                                    }
                                }
                            }
                            // A 201 here is ignored with no toast, unlike the other three
                            // requests.
                            201 -> { // 返回错误
                            }
                            403 -> { // token失效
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
     * 获取裂变询模型情参数
     */
    private fun modelFission() {
        // Loads a template plan for "modelFissionAdd". It binds the list, labels and row buttons
        // the same way fissionDetail does, then also seeds sendTime and validityTime.
        val store = ApiStore.create()
        val call: Call<ResponseBody> = store.modelFission()
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("MFMarketActfail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string: String? = response.body()?.string()
                Logger.d("MFMarketActsuccess:$string")
                if (string != null) {
                    try {
                        val ret = JSONObject(string)
                        when (ret.getInt("status")) {
                            200 -> { // 获取成功
                                fissionBean = Gson().fromJson(string, FissionBean::class.java)
                                Logger.d("fission-1211111====${Gson().toJson(fissionBean)}")
                                mfAdpt.setNewData(fissionBean.rows.detailVoList)
                                auto_in_day.text = if (fissionBean.rows.sendTime == null) "" else "${fissionBean.rows.sendTime}日"
                                valid_period.text = if (fissionBean.rows.validityTime == null) "" else "${fissionBean.rows.validityTime}月"
                                mfAdpt.setOnItemChildClickListener { adapter, view, position ->
                                    when (view.id) {
                                        R.id.fl_close -> { // 删除项
                                            // this@MFMarketAct names the activity's fissionBean,
                                            // the same field the unqualified form in fissionDetail
                                            // reaches.
                                            this@MFMarketAct.fissionBean.rows.detailVoList.removeAt(position)
                                            mfAdpt.notifyItemRemoved(position)
                                            mfAdpt.notifyItemRangeChanged(position, this@MFMarketAct.fissionBean.rows.detailVoList.size)
                                        }
                                        R.id.mf_market_edit -> {
                                            val intent = Intent(activity, MFLevelAddAct::class.java)
                                            intent.putExtra("level", "level_update")
                                            intent.putExtra("detail", this@MFMarketAct.fissionBean.rows.detailVoList[position])
                                            startActivity(intent)
                                            Logger.d("detailVoList=========${Gson().toJson(this@MFMarketAct.fissionBean.rows.detailVoList[position])}")
                                        }
                                    }
                                }
                                // Seeding lets fissionAdd send the template day and month when the
                                // user saves without reopening the pickers; null becomes "".
                                sendTime = fissionBean.rows.sendTime ?: ""
                                validityTime = fissionBean.rows.validityTime ?: ""
                            }
                            201 -> {// 返回错误信息
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> { // token失效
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
     * TAG is not referenced anywhere in this file; log lines use literal prefixes instead.
     */
    companion object {
        const val TAG = "MFMarketAct"
    }

}
