/*
 * Shows a paged list of income entries, filtered by a type chosen in a bottom sheet and a month
 * chosen in a year-month picker. The first display, each filter change and each swipe refresh call
 * initData(true), which resets the page counter to 1. The list's load-more hook calls
 * initData(false) to move to the next page. apiRequest sends the page, type and month to
 * entIncomeMap and, on status 200, fills the adapter, the two amount labels and the load-more
 * state. A failed load-more steps the page back, so the next attempt asks for the same page again.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.EntIncome
import ink.aizs.apps.zsy.person.data.bean.my.WaterBillTypeBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.DialogWaterTypeAdapter
import ink.aizs.apps.zsy.person.ui.my.adapter.WaterBillAdpt

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.water_bill_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles taps on the type and month labels itself and also serves as the swipe layout's refresh
 * listener, so both gestures end in initData.
 */
class WaterBillAct : BaseActivity(), View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener{
    /**
     * One adapter is reused for every reload; refreshes replace its data and load-mores append to
     * it.
     */
    var adapter = WaterBillAdpt()
    /**
     * Collects the rows of every loaded page; it is cleared only when a refresh returns status
     * 200.
     */
    val mutableList = mutableListOf<EntIncome.RowsBean>()
    /**
     * Type code sent as the type parameter; an empty value leaves the field out of the request.
     */
    var type = ""
    /**
     * Month in yyyy/MM form sent as the time parameter; it is set at startup and again by the
     * picker.
     */
    var time = ""
    /**
     * Options shown in the type sheet; the list is kept across openings, so every sheet is built
     * from the same five beans.
     */
    private val waterBillTypeList = mutableListOf<WaterBillTypeBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.water_bill_act)
        setKtToolbar("流水账单")

        findViewById<TextView>(R.id.water_bill_type).setOnClickListener(this)
        findViewById<TextView>(R.id.water_bill_date).setOnClickListener(this)

        // The same instant in two formats: the request needs yyyy/MM, while the label shows the
        // year-and-month form with Chinese unit characters.
        time = SimpleDateFormat("yyyy/MM", Locale.CHINA).format(System.currentTimeMillis())
        findViewById<TextView>(R.id.water_bill_date).text =
            SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(System.currentTimeMillis())
        // The first option has an empty type and starts checked, so choosing it drops the type
        // filter; the other four carry the codes 1 to 4.
        val typeBean = WaterBillTypeBean()
        typeBean.type = ""
        typeBean.name = "全部"
        typeBean.isCheck = true
        waterBillTypeList.add(typeBean)
        val typeBean1 = WaterBillTypeBean()
        typeBean1.type = "1"
        typeBean1.name = "佣金"
        waterBillTypeList.add(typeBean1)
        val typeBean2 = WaterBillTypeBean()
        typeBean2.type = "2"
        typeBean2.name = "签到"
        waterBillTypeList.add(typeBean2)
        val typeBean3 = WaterBillTypeBean()
        typeBean3.type = "3"
        typeBean3.name = "邀请奖励"
        waterBillTypeList.add(typeBean3)
        val typeBean4 = WaterBillTypeBean()
        typeBean4.type = "4"
        typeBean4.name = "订单"
        waterBillTypeList.add(typeBean4)
        initRecycle()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.water_bill_date -> {
                // Hides the soft keyboard first so the picker does not open under it.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) KeyboardUtils.hideSoftInput(getActivity())
                val pvTime = TimePickerBuilder(getActivity()
                ) { date, _ ->
                    findViewById<TextView>(R.id.water_bill_date).text =
                        TimeUtils.date2String(date, "yyyy年MM月")
                    // The new month is stored before initRecycle because apiRequest reads this
                    // field, so the reload asks for the picked month.
                    time = TimeUtils.date2String(date, "yyyy/MM")
                    initRecycle()
                }.setType(booleanArrayOf(true, true, false, false, false, false)).build()
                pvTime.show()
            }
            R.id.water_bill_type -> {
                // The sheet, its view and its adapter are built anew on every tap; only
                // waterBillTypeList survives between openings.
                val sheetDialog = BottomSheetDialog(getActivity())
                val dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.water_bill_dialog, null)
                dialogView.findViewById<ImageView>(R.id.close).setOnClickListener { sheetDialog.dismiss() }
                val rvWaterBillType = dialogView.findViewById<RecyclerView>(R.id.rv_water_bill_type)
                rvWaterBillType.layoutManager = GridLayoutManager(this, 3)
                val waterTypeAdapter = DialogWaterTypeAdapter()
                rvWaterBillType.adapter = waterTypeAdapter
                waterTypeAdapter.setNewData(waterBillTypeList)
                // Choosing an option updates the label and the type, closes the sheet and reloads
                // from page 1 through initRecycle.
                waterTypeAdapter.setOnItemClickListener { _, _, position ->
                    waterTypeAdapter.index = position
                    waterTypeAdapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.water_bill_type).text = waterBillTypeList[position].name
                    type = waterBillTypeList[position].type
                    sheetDialog.dismiss()
                    initRecycle()
                }
                waterTypeAdapter.notifyDataSetChanged()
                sheetDialog.setContentView(dialogView)
                sheetDialog.show()
            }
        }
    }

    /**
     * Runs at startup and after each filter change. It reattaches the same adapter, registers the
     * load-more and refresh listeners again and starts a refresh load, so a filter change always
     * begins at page 1.
     */
    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        recycler_view.adapter = adapter
        initData(true)
        adapter.setOnLoadMoreListener({
            initData(false)
        }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    /**
     * A swipe refresh keeps the current type and month and reloads page 1.
     */
    override fun onRefresh() {
        initData(true)
    }
    /**
     * A refresh restarts at page 1, and its rows replace the accumulated ones when it succeeds. Load-more first increments the
     * page, so the first load-more sends offset "2". The offset is a page number, not a row count.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString(),type,time)
    }
    /**
     * offset is the page number as text, and the type field is added only when it is not empty.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String,type:String,itme:String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        if (!type.equals("")){

            map["type"] = type
        }
        if (!time.equals("time")){
            map["time"] = itme
        }
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so the views are updated directly.
        ApiStore.create().entIncomeMap(map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The spinner stops for every response, whatever its status.
                stopRefresh(swipe_refresh)
                // string() consumes the body. A null body makes result null, and nothing below
                // runs.
                val result = response.body()?.string()
                Logger.d("流水账单: $result")
                result?.let {
                    // Status stays 0 if the text is not JSON or has no status. No branch matches
                    // 0, so the response is ignored apart from failing a pending load-more.
                    var status = 0
                    try {
                        status = JSONObject(result).getInt("status")
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }
                    when (status) {
                        200 -> {//返回正常
                            val bean = Gson().fromJson(result, EntIncome::class.java) as EntIncome
                            // The list is cleared before the row check, so a refresh that returns
                            // no rows also empties it.
                            if (isRefresh && mutableList.size > 0) {
                                mutableList.clear()
                            }
                            if (bean.rows != null) {
                                if (bean.rows.size > 0) {

                                    // The rows are kept in the same order as the adapter's. The item
                                    // click reads the adapter, which keeps its rows during a refresh.
                                    mutableList.addAll(bean.rows)

                                    // Both header amounts come from the first row of this page, so
                                    // a load-more overwrites them with its own first row.
                                    shouru.text = "¥${BigDecimal(bean.rows[0].totalAmount.toString()).toString()}"
                                    zhichu.text = "¥${BigDecimal(bean.rows[0].amount.toString()).toString()}"
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // 10 rows per page
                                    if (bean.total % 10 == 0) {
                                        // Rounds up. A total of 25 gives 25 / 10 + 1 = 3 pages,
                                        // and a total of 30 gives exactly 3.
                                        totalPage =
                                            bean.total / 10
                                    } else {
                                        totalPage =
                                            bean.total / 10 + 1
                                    }
                                    // When there is only one page, its rows replace the adapter
                                    // data even if this was a load-more.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else if (isRefresh) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        adapter.addData(bean.rows)
                                    }
                                    // Decides whether more pages remain. With a total of 25, pages
                                    // 1 and 2 bring 10 rows each and complete, while page 3 brings
                                    // 5 rows, fails the size test and ends. With a total of 30,
                                    // page 3 brings 10 rows and ends because page equals
                                    // totalPage. A total of 10 or fewer ends at once.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0) {
                                            if (page == totalPage) {
                                                adapter.loadMoreEnd()
                                            } else {
                                                adapter.loadMoreComplete()
                                            }
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // Registered again after every success. It reads the adapter's
                                    // own data at the tapped position and passes that row to
                                    // BillDetailAct under the key entIncome.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        startActivity(Intent(getActivity(),BillDetailAct::class.java).putExtra("entIncome",adapter.data[position]))
                                    }
                                } else if (isRefresh) {
                                    shouru.text = "¥ 0"
                                    zhichu.text = "¥ 0"
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                        }
                        // Status 201 shows the server's errorMessage. On a load-more the page goes
                        // back one, so a retry asks for the same page.
                        201 -> {//返回异常
                            val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                            if (!isRefresh) {
                                page -= 1
                                adapter.loadMoreFail()
                            }
                        }
                        // Status 403 opens the login screen over this one, and the list keeps what
                        // it showed.
                        403 -> {//返回异常
                            startActivity(Intent(getActivity(),LoginAct::class.java))
                            if (!isRefresh) {
                                page -= 1
                                adapter.loadMoreFail()
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // On failure the spinner stops and the message is logged. The list stays as it
                // was, and a failed load-more steps the page back and marks the loader failed.
                stopRefresh(swipe_refresh)

                Logger.d("流水账单-t: ${t.message}")
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }
        })
    }
}
