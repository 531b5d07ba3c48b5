/*
 * Edits a marketing setting made of a day number from 1 to 28, a validity length in months, and a
 * list of levels with at most three added through the screen. The "class" extra picks the mode:
 * "df" starts from a fresh FissionBean and saves by creating, "modelFissionAdd" loads a template
 * and also creates, and any other value, including "mf", loads the current setting, which "mf"
 * saves as an update. Level screens report back through EventBus events tagged fission_level_add
 * and fission_level_update; these change fissionBean.rows.detailVoList in place and refresh
 * mfAdpt, which was handed that same list. On save, creating sends a FissionAddBean built from
 * sendTime, validityTime and the levels, and updating sends rows as it stands; status 200 finishes
 * the screen and 403 opens the login screen.
 */
package ink.aizs.apps.zsy.person.ui.drainage.member_fission

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils.showShort
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.LabelAdpt
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.mf_market_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MFMarketAct : BaseActivity(), View.OnClickListener {
    /**
     * Shows the levels; it is given fissionBean.rows.detailVoList itself through setNewData, so
     * edits to that list appear after a notify call.
     */
    private val mfAdpt = MFMarketAdpt()
    /**
     * The whole setting being edited; a successful load replaces this object outright, so earlier
     * writes to rows are lost when a response arrives.
     */
    private var fissionBean = FissionBean()
    /**
     * Mode from the "class" extra, read once in onCreate and used to choose the load, the save
     * call and the picker branches.
     */
    var classIntent = ""
    /**
     * Day and month values that fissionAdd sends; updates send rows instead, so in "mf" mode these
     * two strings are never sent.
     */
    var sendTime = ""
    var validityTime = ""
    /**
     * Twenty-eight labels in order, so position p is day p+1; pickers turn a label back into a
     * number by stripping 日, e.g. "15日" becomes 15.
     */
    val sendDayOptions: MutableList<String> = mutableListOf(
            "1日", "2日", "3日", "4日", "5日",
            "6日", "7日", "8日", "9日", "10日",
            "11日", "12日", "13日", "14日", "15日",
            "16日", "17日", "18日", "19日", "20日",
            "21日", "22日", "23日", "24日", "25日",
            "26日", "27日", "28日"
    )

    // 有效期长度(1-12个月)
    val validityOptions: MutableList<String> = mutableListOf(
            "1月", "2月", "3月", "4月", "5月",
            "6月", "7月", "8月", "9月", "10月",
            "11月", "12月"
    )

    companion object {
        // Prefix for the network log lines below.
        const val TAG = "MFMarketAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before any event can arrive and unregistered in onDestroy, so the two level
        // subscribers run only while this screen exists.
        EventBus.getDefault().register(this);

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

        // A missing extra becomes "", which matches no named mode and so leads to fissionDetail
        // below.
        classIntent = intent.getStringExtra("class") ?: ""

        // "df" makes no network call and shows whatever list the fresh bean holds; the other modes
        // fill the list when their load answers.
        if (classIntent == "df") {
            if (fissionBean.rows != null) {
                if (fissionBean.rows.detailVoList != null) {
                    mfAdpt.setNewData(fissionBean.rows.detailVoList)
                }
            }
        } else {
            if (classIntent == "modelFissionAdd") {
                modelFission()
            } else {
                fissionDetail()
            }
        }

        // 获取默认设置
        if (intent.getStringExtra("class") == "df") {
            // Rows is created on demand here and in every handler below, since a fresh bean or a
            // loaded one may lack it.
            if (fissionBean.rows == null) {
                fissionBean.rows = FissionBean.RowsBean()
            }
            // "1日" with 日 removed gives 1.
            fissionBean.rows.sendTime =
                    sendDayOptions[0].replace("日", "").toInt()
            Logger.d("sendTime=df===" + fissionBean.rows.sendTime)
            sendTime = sendDayOptions[0]
        } else if (intent.getStringExtra("class") == "mf") {
            if (fissionBean.rows == null) {
                fissionBean.rows = FissionBean.RowsBean()
            }
            fissionBean.rows.sendTime =
                    validityOptions[0].replace("月", "").toInt()
            Logger.d("sendTime=mf===" + fissionBean.rows.sendTime)
            sendTime = sendDayOptions[0]
        }

        // Both labels start at the first option in every mode; a load started above later
        // overwrites them with the stored values when its response arrives.
        auto_in_day.text = sendDayOptions[0]

        if (intent.getStringExtra("class") == "df") {
            if (fissionBean.rows == null) {
                fissionBean.rows = FissionBean.RowsBean()
            }
            // "1月" with 月 removed gives 1, the shortest validity.
            fissionBean.rows.validityTime =
                    validityOptions[0].replace("月", "").toInt()
            Logger.d("validityTime=df===" + fissionBean.rows.validityTime)
            validityTime = validityOptions[0].replace("月", "")
        } else if (intent.getStringExtra("class") == "mf") {
            if (fissionBean.rows == null) {
                fissionBean.rows = FissionBean.RowsBean()
            }
            fissionBean.rows.validityTime =
                    validityOptions[0].replace("月", "").toInt()
            Logger.d("validityTime=mf===" + fissionBean.rows.validityTime)
            validityTime = validityOptions[0].replace("月", "")
        }

        valid_period.text = validityOptions[0]
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no tagged event reaches this screen after it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }

    // 分裂设置等级更新
    @Subscriber(tag = "fission_level_update")
    fun fissionLevelUpdate(fissionDetailListBean: FissionBean.RowsBean.DetailVoListBean) {
        // Replaces every item whose id equals the incoming one; with no match the list is
        // unchanged but is still redrawn.
        var i = 0
        Logger.d("mutableList-update=1111=====" + Gson().toJson(fissionBean))
        while (i < fissionBean.rows.detailVoList.size) {
            if (fissionDetailListBean.id == fissionBean.rows.detailVoList[i].id) {
                fissionBean.rows.detailVoList[i] = fissionDetailListBean
            }
            i++
        }
        Logger.d("mutableList-update=2222=====" + Gson().toJson(fissionBean))
        // A full redraw, since the index of the replaced item is not kept.
        mfAdpt.notifyDataSetChanged()
    }

    // 分裂设置等级添加
    @Subscriber(tag = "fission_level_add")
    fun fissionLevelAdd(fissionDetailListBean: FissionBean.RowsBean.DetailVoListBean) {
        Logger.d("mutableList-add=1111=====" + Gson().toJson(fissionDetailListBean))
        // Creates rows only when it is missing, so any sendTime or validityTime already on rows
        // is kept; fissionAdd reads the activity's string fields instead.
        if (fissionBean.rows == null || fissionBean.rows.detailVoList == null) {
            // Covers both a missing rows and a rows with no list, starting a new one-item list and
            // handing it to the adapter.
            if (fissionBean.rows == null) {
                fissionBean.rows = FissionBean.RowsBean()
            }
            val detailVoList = mutableListOf<FissionBean.RowsBean.DetailVoListBean>()
            FissionBean.RowsBean.DetailVoListBean()
            detailVoList.add(fissionDetailListBean)
            fissionBean.rows.detailVoList = detailVoList
            mfAdpt.setNewData(fissionBean.rows.detailVoList)
        } else {
            // The adapter already holds this list, so the notify call below is enough to show the
            // new item.
            fissionBean.rows.detailVoList.add(fissionDetailListBean)
        }
        Logger.d("mutableList-add=2222=====" + Gson().toJson(fissionBean))
        // At most three levels can be added through the UI; at three or more the add row is
        // hidden, and only a delete in a load handler's close action shows it again.
        if (fissionBean.rows.detailVoList.size >= 3) {
            // For example, adding a third level to a list of two gives size 3, which hides the add
            // row.
            ll_add_level.visibility = View.GONE
        }
        mfAdpt.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_level -> {
                // The level screen opens in add mode; its result returns through the
                // fission_level_add subscriber.
                val intent = Intent(activity, MFLevelAddAct::class.java)
                intent.putExtra("level", "level_add")
                startActivity(intent)
            }
            R.id.button_mid -> {
                // Checks run in order: day label, validity label, then at least one level;
                // onCreate and every picker fill both labels, so the level count is the check that
                // usually decides.
                if (auto_in_day.text != null) {
                    if (!StringUtils.isSpace(auto_in_day.text.toString())) {
                        if (valid_period.text != null) {
                            if (!StringUtils.isSpace(valid_period.text.toString())) {
                                // A missing rows or list counts as zero levels and shows the level
                                // prompt.
                                if (fissionBean.rows?.detailVoList?.size?:0 > 0) {
                                    // "df" and template mode create a new setting, "mf" updates
                                    // the loaded one, and any other mode does nothing on save.
                                    when (classIntent) {
                                        "df" -> {
                                            fissionAdd()
                                        }
                                        "mf" -> {
                                            apiRequestUpdate()
                                        }
                                        "modelFissionAdd" -> {
                                            // 模板添加逻辑走
                                            fissionAdd()
                                        }
                                    }
                                } else {
                                    showShort("请设置等级")
                                }
                            } else {
                                showShort("请选择有效期")
                            }
                        } else {
                            showShort("请选择有效期")
                        }
                    } else {
                        showShort("请选择到账日期")
                    }
                } else {
                    showShort("请选择到账日期")
                }
            }
            // 选择到账时间
            R.id.auto_in_day -> {
                // Hides the soft keyboard so it does not cover the bottom sheet.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // A new sheet and adapter are built on every tap, listing sendDayOptions with
                // LabelAdpt.
                val bottomSheetDialog = BottomSheetDialog(activity)
                val root = layoutInflater.inflate(R.layout.recycler_view, null)
                val rvLabel = root.findViewById<RecyclerView>(R.id.rv_label)
                val adapter = LabelAdpt()
                rvLabel.layoutManager = LinearLayoutManager(activity)
                rvLabel.adapter = adapter
                adapter.setNewData(sendDayOptions)
                // Only "df", "mf" and template mode copy the choice into rows and sendTime; in any
                // other mode only the label changes.
                adapter.setOnItemClickListener { _, _, position ->
                    if (intent.getStringExtra("class") == "df" || classIntent == "modelFissionAdd") {
                        // Tapping the third row gives "3日", so rows.sendTime becomes 3.
                        if (fissionBean.rows == null) {
                            fissionBean.rows = FissionBean.RowsBean()
                        }
                        fissionBean.rows.sendTime =
                                sendDayOptions[position].replace("日", "").toInt()
                        Logger.d("sendTime=df===" + fissionBean.rows.sendTime)
                        sendTime = sendDayOptions[position]
                    } else if (intent.getStringExtra("class") == "mf") {
                        if (fissionBean.rows == null) {
                            fissionBean.rows = FissionBean.RowsBean()
                        }
                        fissionBean.rows.sendTime =
                                sendDayOptions[position].replace("日", "").toInt()
                        Logger.d("sendTime=mf===" + fissionBean.rows.sendTime)
                        sendTime = sendDayOptions[position]
                    }
                    // The label changes in every mode, and the sheet closes after each pick.
                    val text = sendDayOptions[position]
                    auto_in_day.text = text
                    bottomSheetDialog.dismiss()
                }
                bottomSheetDialog.setContentView(root)
                bottomSheetDialog.show()
                Logger.d("fission-day====" + Gson().toJson(fissionBean))
            }
            // 有效期
            R.id.valid_period -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // Same sheet as the day picker, listing the twelve validity options.
                val bottomSheetDialog = BottomSheetDialog(activity)
                val root = layoutInflater.inflate(R.layout.recycler_view, null)
                val rvLabel = root.findViewById<RecyclerView>(R.id.rv_label)
                val adapter = LabelAdpt()
                rvLabel.layoutManager = LinearLayoutManager(activity)
                rvLabel.adapter = adapter
                adapter.setNewData(validityOptions)
                adapter.setOnItemClickListener { _, _, position ->
                    if (intent.getStringExtra("class") == "df" || classIntent == "modelFissionAdd") {
                        if (fissionBean.rows == null) {
                            fissionBean.rows = FissionBean.RowsBean()
                        }
                        // Tapping the sixth row gives "6月", so rows.validityTime becomes 6.
                        fissionBean.rows.validityTime =
                                validityOptions[position].replace("月", "").toInt()
                        Logger.d("validityTime=df===" + fissionBean.rows.validityTime)
                        validityTime = validityOptions[position]
                    } else if (intent.getStringExtra("class") == "mf") {
                        if (fissionBean.rows == null) {
                            fissionBean.rows = FissionBean.RowsBean()
                        }
                        fissionBean.rows.validityTime =
                                validityOptions[position].replace("月", "").toInt()
                        Logger.d("validityTime=mf===" + fissionBean.rows.validityTime)
                        validityTime = validityOptions[position]
                    }
                    // The label changes in every mode, and the sheet closes after each pick.
                    val text = validityOptions[position]
                    valid_period.text = text
                    bottomSheetDialog.dismiss()
                }
                bottomSheetDialog.setContentView(root)
                bottomSheetDialog.show()
                Logger.d("fission-yue====" + Gson().toJson(fissionBean))
            }
        }
    }

    /**
     * Sends rows directly, so the day and month set through the pickers travel as numbers inside
     * it, along with the levels.
     */
    private fun apiRequestUpdate() {
        Logger.d("fissionUpdateBean===" + Gson().toJson(fissionBean.rows))

        ApiStore.create().fissionUpdate(fissionBean.rows)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Logger.d(TAG + "fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                        // Retrofit gives a null body for a non-2xx reply, so such replies skip all
                        // handling below.
                        val result = response.body()?.string()

                        Logger.d(TAG + "success:" + result)
                        try {
                            if (result != null) {
                                val json = JSONObject(result)
                                // 返回状态(200:成功, 201:失败, 403:未授权)
                                when (json.getInt("status")) {
                                    200 -> {
                                        showShort("更新成功")
                                        // Posts an empty string under the "ref_mf" tag for any
                                        // subscriber to that tag, then closes this screen.
                                        EventBus.getDefault().post("", "ref_mf")
                                        finish()
                                    }
                                    201 -> {
                                        val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                        showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        // Opens login with status 403 but leaves this screen open.
                                        val intent = Intent(activity, LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Reached from the save button only after it has seen at least one level, so rows is set by
     * the time it is read.
     */
    private fun fissionAdd() {
        val fissionAddBean = FissionAddBean()
        fissionAddBean.sendTime = sendTime
        fissionAddBean.validityTime = validityTime

        if (fissionBean.rows.detailVoList == null) {
            showShort("请添加等级")
            return
        }

        // Copies ten fields per level into the add bean; the item id used by fissionLevelUpdate is
        // not among them.
        val detailVoList = mutableListOf<FissionAddBean.DetailVoListBean>()
        for (i in 0 until fissionBean.rows.detailVoList.size) {
            val detailVoListBean = FissionAddBean.DetailVoListBean()
            detailVoListBean.activity = fissionBean.rows.detailVoList[i].activity
            detailVoListBean.discount = fissionBean.rows.detailVoList[i].discount
            detailVoListBean.cash = fissionBean.rows.detailVoList[i].cash
            detailVoListBean.reduction = fissionBean.rows.detailVoList[i].reduction

            detailVoListBean.isDefaultLevel = fissionBean.rows.detailVoList[i].isDefaultLevel
            detailVoListBean.level = fissionBean.rows.detailVoList[i].level
            detailVoListBean.memo = fissionBean.rows.detailVoList[i].memo
            detailVoListBean.orderAmount = fissionBean.rows.detailVoList[i].orderAmount
            detailVoListBean.qty = fissionBean.rows.detailVoList[i].qty
            detailVoListBean.priority = fissionBean.rows.detailVoList[i].priority

            detailVoList.add(detailVoListBean)
        }
        fissionAddBean.detailVoList = detailVoList

        Logger.d("fissionAddBean===" + Gson().toJson(fissionAddBean))

        // Result handling matches apiRequestUpdate, except that 200 finishes without posting an
        // event.
        ApiStore.create().fissionAdd(fissionAddBean)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Logger.d(TAG + "fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                        val result = response.body()?.string()

                        Logger.d(TAG + "success:" + result)
                        try {
                            if (result != null) {
                                val json = JSONObject(result)
                                // 返回状态(200:成功, 201:失败, 403:未授权)
                                when (json.getInt("status")) {
                                    200 -> {
                                        showShort("创建成功")
                                        // Template mode goes on to MFAct before closing; "df" just
                                        // closes.
                                        if (classIntent == "modelFissionAdd") {
                                            startActivity(Intent(activity, MFAct::class.java))
                                        }
                                        finish()
                                    }
                                    201 -> {
                                        val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                        showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent = Intent(activity, LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Loads the current setting, used in "mf" mode and in any mode without its own branch; unlike
     * modelFission it leaves sendTime and validityTime untouched, which only matters for saves
     * that go through fissionAdd.
     */
    private fun fissionDetail() {
        ApiStore.create().fissionDetail()
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Logger.d(TAG + "fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                        val result = response.body()?.string()

                        Logger.d(TAG + "success:" + result)
                        try {
                            if (result != null) {
                                val json = JSONObject(result)
                                // 返回状态(200:成功, 403:未授权)
                                when (json.getInt("status")) {
                                    200 -> {
                                        fissionBean = Gson().fromJson(result, FissionBean::class.java)

                                        Logger.d("fission-1211111====" + Gson().toJson(fissionBean))
                                        val detailVoList = fissionBean.rows.detailVoList
                                        // Hands the loaded list to the adapter so later level
                                        // events and close taps change the list it draws.
                                        mfAdpt.setNewData(detailVoList)
                                        // A stored 0 shows as "1日"; a stored 7 shows as "7日". The
                                        // month label works the same way.
                                        auto_in_day.text =
                                                if (fissionBean.rows.sendTime == 0) "1日" else "${fissionBean.rows.sendTime}日"
                                        valid_period.text =
                                                if (fissionBean.rows.validityTime == 0) "1月" else "${fissionBean.rows.validityTime}月"

                                        // A loaded list of three or more hides the add row,
                                        // matching the limit in fissionLevelAdd.
                                        if ((fissionBean.rows.detailVoList?.size ?: 0) >= 3) {
                                            ll_add_level.visibility = View.GONE
                                        }

                                        // Close and edit taps are handled only through this
                                        // listener and the one in modelFission, so in "df" mode no
                                        // item close or edit handler is set by this screen.
                                        val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                                            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                                                when (view.id) {
                                                    R.id.fl_close -> {
                                                        // For example, closing position 1 of three levels
                                                        // leaves two, rebinds from position 1 for 2 items so
                                                        // later rows redraw with their new positions, and
                                                        // shows the add row again.
                                                        fissionBean.rows.detailVoList.removeAt(position)
                                                        mfAdpt.notifyItemRemoved(position)
                                                        mfAdpt.notifyItemRangeChanged(position, fissionBean.rows.detailVoList.size)

                                                        if (fissionBean.rows.detailVoList.size < 3) {
                                                            ll_add_level.visibility = View.VISIBLE
                                                        }
                                                    }
                                                    R.id.mf_market_edit -> {
                                                        // Opens the level screen in update mode with the
                                                        // tapped item; a fission_level_update event with the
                                                        // same id replaces it.
                                                        val intent = Intent(activity, MFLevelAddAct::class.java)
                                                        intent.putExtra("level", "level_update")
                                                        intent.putExtra("detail", fissionBean.rows.detailVoList[position])
                                                        startActivity(intent)
                                                        Logger.d("detailVoList=========" + Gson().toJson(fissionBean.rows.detailVoList[position]))
                                                    }
                                                }
                                            }
                                        }
                                        mfAdpt.onItemChildClickListener = onItemChildClickListener
                                    }
                                    403 -> {
                                        val intent = Intent(activity, LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    private fun modelFission() {
        // Loads a template setting for "modelFissionAdd"; on 200 it fills the screen the same way
        // fissionDetail does and also sets the strings that fissionAdd will send.
        ApiStore.create().modelFission()
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Logger.d(TAG + "fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                        val result = response.body()?.string()

                        Logger.d(TAG + "success:" + result)
                        try {
                            if (result != null) {
                                val json = JSONObject(result)
                                // 返回状态(200:成功, 201:失败, 403:未授权)
                                when (json.getInt("status")) {
                                    200 -> {
                                        fissionBean = Gson().fromJson(result, FissionBean::class.java)

                                        Logger.d("fission-1211111====" + Gson().toJson(fissionBean))
                                        val detailVoList = fissionBean.rows.detailVoList
                                        mfAdpt.setNewData(detailVoList)
                                        auto_in_day.text =
                                                if (fissionBean.rows.sendTime == 0) "1日" else "${fissionBean.rows.sendTime}日"
                                        valid_period.text =
                                                if (fissionBean.rows.validityTime == 0) "1月" else "${fissionBean.rows.validityTime}月"
                                        // Saving adds with these fields, so they take the loaded day and month shown above.
                                        sendTime = auto_in_day.text.toString().replace("日", "")
                                        validityTime = valid_period.text.toString().replace("月", "")

                                        // Same three-level limit as the other load.
                                        if ((fissionBean.rows.detailVoList?.size ?: 0) >= 3) {
                                            ll_add_level.visibility = View.GONE
                                        }

                                        val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                                            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                                                when (view.id) {
                                                    R.id.fl_close -> {
                                                        // Same close handling as in fissionDetail: remove,
                                                        // rebind the shifted rows, and show the add row
                                                        // below three.
                                                        fissionBean.rows.detailVoList.removeAt(position)
                                                        mfAdpt.notifyItemRemoved(position)
                                                        mfAdpt.notifyItemRangeChanged(position, fissionBean.rows.detailVoList.size)
                                                        if (fissionBean.rows.detailVoList.size < 3) {
                                                            ll_add_level.visibility = View.VISIBLE
                                                        }
                                                    }
                                                    R.id.mf_market_edit -> {
                                                        val intent = Intent(activity, MFLevelAddAct::class.java)
                                                        intent.putExtra("level", "level_update")
                                                        intent.putExtra("detail", fissionBean.rows.detailVoList[position])
                                                        startActivity(intent)
                                                        Logger.d("detailVoList=========" + Gson().toJson(fissionBean.rows.detailVoList[position]))
                                                    }
                                                }
                                            }
                                        }
                                        mfAdpt.onItemChildClickListener = onItemChildClickListener
                                    }
                                    // Unlike fissionDetail, a 201 here shows the server's error
                                    // message.
                                    201 -> {
                                        val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                        showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent = Intent(activity, LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }
}
