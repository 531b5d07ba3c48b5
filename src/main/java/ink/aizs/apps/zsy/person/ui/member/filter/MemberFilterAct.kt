/*
 * Shows a member-filter screen with six four-column option grids and, when the query button is
 * tapped, opens MemberResultAct with the chosen values as intent extras. onCreate builds the grids
 * in initLayout first and only then calls crmLevel, which fetches member levels over the network
 * and appends their names to the level grid. Each grid's click handler records the tapped position
 * in its adapter and copies the choice into one of six string fields. onClick reads those fields.
 * The level choice is turned into a level id through crmLevelBean, which the network response
 * replaces.
 */
package ink.aizs.apps.zsy.person.ui.member.filter

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.CrmLevelBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.member.list.MemberResultAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.member_filter_act.*

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.ResponseBody

class MemberFilterAct : BaseActivity(), View.OnClickListener {

    /**
     * The four fixed option lists start with "不限", which matches the default value of every
     * selection field, so an untouched grid sends that label.
     */
    private val nearConsumeList = mutableListOf("不限", "1周内", "2周内", "1个月内", "1个月前", "2个月前", "3个月前", "6个月前", "9个月前", "12个月前")
    private val consumeCountList = mutableListOf("不限", "1次+", "2次+", "3次+", "5次+", "10次+", "20次+", "30次+")
    private val consumeAmountList = mutableListOf("不限", "0-50", "51-100", "101-150", "151-200", "201-300", "301-500", "501-1000")
    private val orderPriceList = mutableListOf("不限", "0-20", "21-50", "51-100", "101-150", "151-200", "201-300", "301-500")
    /**
     * Starts empty and is replaced on a status-200 response; the level click handler searches its
     * rows to turn a tapped name into an id.
     */
    private var crmLevelBean: CrmLevelBean = CrmLevelBean()
    /**
     * Starts empty; initLayout adds "不限" at index 0 before crmLevel appends level names, so level
     * names sit at index 1 and up.
     */
    private var crmLevelList: MutableList<String> = mutableListOf()
    /**
     * No code here adds to this list, so the label grid only ever offers "不限".
     */
    private var crmLabelList: MutableList<String> = mutableListOf("不限")
    private val nearAdapter = MemberFilterAdpt()
    private val consumeAdapter = MemberFilterAdpt()
    private val amountAdapter = MemberFilterAdpt()
    private val priceAdapter = MemberFilterAdpt()
    private val crmLevelAdapter = MemberFilterAdpt()
    private val crmLabelAdapter = MemberFilterAdpt()
    /**
     * The six current selections. Five of them hold the visible label at the tapped position, such
     * as "1周内". hydj instead holds a level id as a string, or "不限".
     */
    private var zjxf: String = "不限"
    private var xfcs: String = "不限"
    private var xfje: String = "不限"
    private var ddjj: String = "不限"
    private var hydj: String = "不限"
    private var yhbq: String = "不限"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_filter_act)
        setKtToolbar("购买力筛选")
        button_mid.setOnClickListener(this)
        button_mid.visibility = View.VISIBLE
        button_mid.text = "立即查询"
        initLayout()
        crmLevel()
    }

    private fun initLayout() {
        // Four columns with vertical scrolling turned off. The ten near-consume options lay out as
        // rows of 4, 4 and 2.
        near_consume.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        near_consume.adapter = nearAdapter
        nearAdapter.setNewData(nearConsumeList)
        // Records the tapped position in the adapter, saves the label, then redraws the whole grid
        // so the selection display follows the new position.
        nearAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                nearAdapter.setIndex(position)
                zjxf = nearConsumeList[position]
                nearAdapter.notifyDataSetChanged()
            }
        }
        consume_count.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        consume_count.adapter = consumeAdapter
        consumeAdapter.setNewData(consumeCountList)
        consumeAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                consumeAdapter.setIndex(position)
                xfcs = consumeCountList[position]
                consumeAdapter.notifyDataSetChanged()
            }
        }
        consume_amount.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        consume_amount.adapter = amountAdapter
        amountAdapter.setNewData(consumeAmountList)
        amountAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                amountAdapter.setIndex(position)
                xfje = consumeAmountList[position]
                amountAdapter.notifyDataSetChanged()
            }
        }
        order_price.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        order_price.adapter = priceAdapter
        priceAdapter.setNewData(orderPriceList)
        priceAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                priceAdapter.setIndex(position)
                ddjj = orderPriceList[position]
                priceAdapter.notifyDataSetChanged()
            }
        }
        // Must run before crmLevel appends names, which onCreate guarantees by calling initLayout
        // first; otherwise "不限" would not be at position 0.
        crmLevelList.add("不限")
        crm_level.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        crm_level.adapter = crmLevelAdapter
        crmLevelAdapter.setNewData(crmLevelList)
        crmLevelAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                crmLevelAdapter.setIndex(position)
                // Example: with list ["不限","A","B"] and rows A id 3, B id 7, tapping position 2
                // matches rows[1] and sets hydj to "7". Position 0 resets to "不限". If two rows
                // share a name, the last match wins.
                if (position == 0) hydj = "不限"
                for (j in 0 until crmLevelBean.rows.size) {
                    if (StringUtils.equals(crmLevelList[position], crmLevelBean.rows[j].name)) {
                        hydj = crmLevelBean.rows[j].id.toString()
                    }
                }
                crmLevelAdapter.notifyDataSetChanged()
            }
        }
        crm_label.layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        crm_label.adapter = crmLabelAdapter
        crmLabelAdapter.setNewData(crmLabelList)
        crmLabelAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                crmLabelAdapter.setIndex(position)
                yhbq = crmLabelList[position]
                crmLabelAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Sends the literal "memberFilter" under "class" along with all six selections; untapped grids
     * contribute "不限".
     */
    override fun onClick(v: View) {
        if (v.id == R.id.button_mid) {
            val intent = Intent(activity, MemberResultAct::class.java)
            intent.putExtra("class", "memberFilter")
            intent.putExtra("zjxf", zjxf)
            intent.putExtra("xfcs", xfcs)
            intent.putExtra("xfje", xfje)
            intent.putExtra("ddjj", ddjj)
            intent.putExtra("hydj", hydj)
            intent.putExtra("yhbq", yhbq)
            startActivity(intent)
        }
    }

    /**
     * Requests up to 100 levels. offset and length are sent as the strings "1" and "100".
     */
    private fun crmLevel() {
        val map: HashMap<String, String> = HashMap()
        map["offset"] = "1"
        map["length"] = "100"
        //根据门店vip权限，判断是否调取集团等级查询
        val call: Call<ResponseBody> =
                if (SPStaticUtils.getInt("mdvipType") == 1) {
                    ApiStore.create().groupCrmLevel(map)
                } else {
                    ApiStore.create().crmLevel(map)
                }
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // change views directly.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // body() is null for non-2xx HTTP responses, so result is null and nothing beyond
                // stopping the refresh happens. string() consumes the body, so it is read only
                // once here.
                val result = response.body()?.string()
                Logger.d("success:$result")
                try {
                    if (result != null) {
                        val json = JSONObject(result)
                        // Branches on the "status" field inside the JSON body, not on the HTTP
                        // code. Statuses other than 200, 201 and 403 are ignored.
                        when (json.getInt("status")) {
                            200 -> {
                                crmLevelBean = Gson().fromJson(result, CrmLevelBean::class.java)
                                if (crmLevelBean.rows.size > 0) {
                                    // Appends each level name after "不限" in row order, so grid
                                    // position n (n ≥ 1) shows rows[n-1].
                                    for (i in 0 until crmLevelBean.rows.size)
                                        crmLevelList.add(crmLevelBean.rows[i].name)
                                    crmLevelAdapter.notifyDataSetChanged()
                                } else {
                                    // With no level rows, recycler_view is hidden and no_data is
                                    // shown; the filter grids themselves stay visible.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                // For status 201 the body is parsed as ErrorInfo and its
                                // errorMessage is shown as a short toast.
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                // Opens LoginAct with status 403 as an extra; this screen stays on
                                // the back stack.
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Malformed JSON or a missing "status" key ends up here and is only printed,
                    // leaving the level grid with just "不限".
                    e.printStackTrace()
                }
            }

            // Network failures are only logged. The level grid keeps only "不限", so hydj can only
            // be "不限".
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
            }
        })
    }

    companion object {
        /**
         * TAG is not read by any code shown here.
         */
        const val TAG = "MemberFilterAct"
    }
}
