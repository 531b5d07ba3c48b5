/*
 * Shows the paged member list from the crmList endpoint and lets the user tick members whose
 * mobiles are gathered for an SMS. onStart wires the RecyclerView and asks initData for page 1.
 * Swipe refresh and the adapter's load-more call initData again, which sets page and hands off to
 * apiRequest. The response callback fills mutableList, feeds the adapter, decides whether more
 * pages remain and re-registers the row listeners, which flip each row's isCheck and keep
 * mobileStr and placeholders in step. Tapping sms_select posts mobileStr on EventBus under the tag
 * sms_crm and closes the screen, while the drawer's chip clicks only restyle the chips.
 */
package ink.aizs.apps.zsy.ui.drainage.sms

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.home.open_bill.CrmBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct

import kotlinx.android.synthetic.main.m_sms_vip_list.*

import okhttp3.ResponseBody

import java.util.IdentityHashMap

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the click listener for every view wired in initListener and as the refresh
 * listener in initRecycle, so onClick and onRefresh both run here.
 */
class VipListAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    companion object {
        const val TAG = "VipListAct"
    }

    /**
     * One adapter instance kept for the activity's life: its rows are replaced on refresh and
     * appended on load-more, and its item listeners are set again after each page that brings
     * rows.
     */
    val adapter = VipListAdpt()

    /**
     * Rows received so far, in adapter order: cleared when a refresh returns data and extended
     * with each page's rows. The row listeners look rows up here by adapter position, so this list
     * and the adapter have to hold the same rows in the same order.
     */
    private var mutableList = mutableListOf<CrmBean.RowsBean>()

    /**
     * Values handed on when sms_select is tapped. Checking a row adds its mobile, or the time
     * string recorded in placeholders, and unchecking takes it out again.
     */
    var mobileStr = mutableListOf<String>()

    /**
     * Time-based stand-ins added to mobileStr for checked rows without a mobile, keyed by row.
     */
    private val placeholders = IdentityHashMap<CrmBean.RowsBean, String>()

    /**
     * Only inflates the layout and wires the clicks; the list and the first request are set up in
     * onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_sms_vip_list)

        initListener()
    }

    /**
     * Routes every clickable view to onClick and sets up the two footer buttons.
     */
    private fun initListener() {
        arrow_left.setOnClickListener(this)
        fl_filter.setOnClickListener(this)
        pre.setOnClickListener(this)
        next.setOnClickListener(this)
        vip_add_cb.setOnClickListener(this)
        sms_select.setOnClickListener(this)

        vip_1.setOnClickListener(this)
        vip_2.setOnClickListener(this)
        vip_3.setOnClickListener(this)

        reg_start_time.setOnClickListener(this)
        reg_end_time.setOnClickListener(this)

        vip_consume_1.setOnClickListener(this)
        vip_consume_2.setOnClickListener(this)
        vip_consume_3.setOnClickListener(this)

        vip_consume_time_1.setOnClickListener(this)
        vip_consume_time_2.setOnClickListener(this)

        vip_birthday_1.setOnClickListener(this)
        vip_birthday_2.setOnClickListener(this)

        // The footer buttons get their visibility, colours and labels in code, with 重置 on the left
        // and 确定 in the middle.
        button_left.visibility = View.VISIBLE
        button_left.setOnClickListener(this)
        button_left.setTextColor(resources.getColor(R.color.colorAccent))
        button_left.setBackgroundColor(Color.parseColor("#ffffff"))
        button_left.text = "重置"

        button_mid.visibility = View.VISIBLE
        button_mid.setOnClickListener(this)
        button_mid.text = "确定"
    }

    /**
     * Picks the branch by comparing the clicked view with each synthetic view reference; the when
     * has no else, so a view without a branch falls through.
     */
    override fun onClick(v: View) {
        when (v) {
            arrow_left -> {
                finish()
            }
            // Toggles the filter drawer, the same as the filter menu item.
            fl_filter -> {
                if (drawer_layout.isDrawerOpen(rl_filter)) {
                    drawer_layout.closeDrawer(rl_filter)
                } else {
                    drawer_layout.openDrawer(rl_filter)
                }
            }
            // The three vip chips act as a single-choice group: the tapped chip gets the fed1d0
            // background and accent text, and the other two get the f6f6f6 background and dark
            // text. Only their look changes here.
            vip_1 -> {
                val drawable1: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_fed1d0)
                drawable1.setBounds(0, 0, drawable1.minimumHeight, drawable1.minimumWidth)
                vip_1.background = drawable1
                vip_1.setTextColor(resources.getColor(R.color.colorAccent))

                val drawable2: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable2.setBounds(0, 0, drawable2.minimumHeight, drawable2.minimumWidth)
                vip_2.background = drawable2
                vip_2.setTextColor(Color.parseColor("#222222"))

                val drawable3: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable3.setBounds(0, 0, drawable3.minimumHeight, drawable3.minimumWidth)
                vip_3.background = drawable3
                vip_3.setTextColor(Color.parseColor("#222222"))
            }
            // Same rule, with vip_2 highlighted.
            vip_2 -> {
                val drawable1: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_fed1d0)
                drawable1.setBounds(0, 0, drawable1.minimumHeight, drawable1.minimumWidth)
                vip_2.background = drawable1
                vip_2.setTextColor(resources.getColor(R.color.colorAccent))

                val drawable2: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable2.setBounds(0, 0, drawable2.minimumHeight, drawable2.minimumWidth)
                vip_1.background = drawable2
                vip_1.setTextColor(Color.parseColor("#222222"))


                val drawable3: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable3.setBounds(0, 0, drawable3.minimumHeight, drawable3.minimumWidth)
                vip_3.background = drawable3
                vip_3.setTextColor(Color.parseColor("#222222"))
            }
            // Same rule, with vip_3 highlighted.
            vip_3 -> {
                val drawable1: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_fed1d0)
                drawable1.setBounds(0, 0, drawable1.minimumHeight, drawable1.minimumWidth)
                vip_3.background = drawable1
                vip_3.setTextColor(resources.getColor(R.color.colorAccent))

                val drawable2: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable2.setBounds(0, 0, drawable2.minimumHeight, drawable2.minimumWidth)
                vip_2.background = drawable2
                vip_2.setTextColor(Color.parseColor("#222222"))

                val drawable3: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable3.setBounds(0, 0, drawable3.minimumHeight, drawable3.minimumWidth)
                vip_1.background = drawable3
                vip_1.setTextColor(Color.parseColor("#222222"))
            }
            // The consume chips form a second group that follows the same highlight rule.
            vip_consume_1 -> {
                val drawable1: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_fed1d0)
                drawable1.setBounds(0, 0, drawable1.minimumHeight, drawable1.minimumWidth)
                vip_consume_1.background = drawable1
                vip_consume_1.setTextColor(resources.getColor(R.color.colorAccent))

                val drawable2: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable2.setBounds(0, 0, drawable2.minimumHeight, drawable2.minimumWidth)
                vip_consume_2.background = drawable2
                vip_consume_2.setTextColor(Color.parseColor("#222222"))

                val drawable3: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable3.setBounds(0, 0, drawable3.minimumHeight, drawable3.minimumWidth)
                vip_consume_3.background = drawable3
                vip_consume_3.setTextColor(Color.parseColor("#222222"))
            }
            vip_consume_2 -> {
                val drawable1: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_fed1d0)
                drawable1.setBounds(0, 0, drawable1.minimumHeight, drawable1.minimumWidth)
                vip_consume_2.background = drawable1
                vip_consume_2.setTextColor(resources.getColor(R.color.colorAccent))

                val drawable2: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable2.setBounds(0, 0, drawable2.minimumHeight, drawable2.minimumWidth)
                vip_consume_1.background = drawable2
                vip_consume_1.setTextColor(Color.parseColor("#222222"))

                val drawable3: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable3.setBounds(0, 0, drawable3.minimumHeight, drawable3.minimumWidth)
                vip_consume_3.background = drawable3
                vip_consume_3.setTextColor(Color.parseColor("#222222"))
            }
            vip_consume_3 -> {
                val drawable1: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_fed1d0)
                drawable1.setBounds(0, 0, drawable1.minimumHeight, drawable1.minimumWidth)
                vip_consume_3.background = drawable1
                vip_consume_3.setTextColor(resources.getColor(R.color.colorAccent))

                val drawable2: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable2.setBounds(0, 0, drawable2.minimumHeight, drawable2.minimumWidth)
                vip_consume_2.background = drawable2
                vip_consume_2.setTextColor(Color.parseColor("#222222"))

                val drawable3: Drawable =
                    resources.getDrawable(R.drawable.corners3_solid_f6f6f6)
                drawable3.setBounds(0, 0, drawable3.minimumHeight, drawable3.minimumWidth)
                vip_consume_1.background = drawable3
                vip_consume_1.setTextColor(Color.parseColor("#222222"))
            }
            // Shifts page without sending a request. A later load-more reads it and asks for page
            // + 1, while a refresh resets it to 1.
            next -> {
                page += 1
            }
            pre -> {
                page -= 1
            }
            // Passes the current selection to subscribers of the sms_crm tag and then closes the
            // screen.
            sms_select -> {
                Logger.d("mobileStr===" + Gson().toJson(mobileStr))
                EventBus.getDefault().post(mobileStr,"sms_crm")
                finish()
            }
        }
    }

    /**
     * Runs initRecycle on every start, so coming back to the screen reloads page 1 and sets the
     * load-more and refresh listeners again.
     */
    override fun onStart() {
        super.onStart()

        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter

        startRefresh(swipe_refresh)

        initData(true)

        // Each load-more asks for the page after the current one. The callback then settles it
        // with loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)

        swipe_refresh.setOnRefreshListener(this)
    }

    /**
     * Swipe-to-refresh always restarts from page 1.
     */
    override fun onRefresh() {
        initData(true)
    }

    /**
     * Refresh restarts at page 1, and the backing list is emptied when its page arrives. Load-more advances the page before
     * the request is sent.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            // Example: after page 2 has loaded, load-more sets page to 3 and sends offset 3; if
            // that request fails, onFailure sets it back to 2.
            page = page + 1
        }

        // The page number itself is sent as the offset value, not a row count.
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Adds the filter action to the toolbar; its click toggles the same drawer as fl_filter.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_filter, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns the superclass result even after toggling the drawer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.filter -> {
                if (drawer_layout.isDrawerOpen(rl_filter)) {
                    drawer_layout.closeDrawer(rl_filter)
                } else {
                    drawer_layout.openDrawer(rl_filter)
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends one crmList request with the page as offset and handles the reply asynchronously.
     * isRefresh is captured so the callback knows whether to replace or append and how to roll
     * back on failure. Retrofit on Android delivers enqueue callbacks on the main thread, which
     * lets the callback touch views.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset

        val call = ApiStore.create().crmList(map)

        call.enqueue(object : Callback<ResponseBody> {
            // On a network failure a refresh only stops the indicator. A failed load-more steps
            // page back, so the next attempt asks for the same page, and marks load-more as failed
            // in the adapter.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)

                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }

                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)

                // The body can be read only once. A null body, as Retrofit gives for a non-2xx
                // HTTP reply, skips all handling below.
                val result = response.body()?.string()

                Logger.d("success:" + result)

                if (result != null) {
                    try {
                        // The JSON status field, not the HTTP code, picks the branch: 200 brings
                        // data, 201 an error message, and 403 sends the user to login. Any other
                        // value is ignored, and a missing status or malformed JSON throws into the
                        // catch.
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson<CrmBean>(result, CrmBean::class.java)

                                // mutableList is emptied only after a refresh comes back with
                                // status 200, so a failed or non-200 refresh keeps the old rows.
                                if (isRefresh) {
                                    mutableList.clear()
                                }

                                // An empty first page switches to the no-data view, and an
                                // empty later page ends loading. Both leave the rows and
                                // listeners as they were.
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)

                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // vip_total shows the server's total count, not the number of
                                    // rows loaded.
                                    vip_total.text = bean.total.toString()

                                    // Ten rows per page are assumed: a total of 25 gives 25/10 + 1
                                    // = 3 pages, and a total of 30 gives exactly 3.
                                    if (bean.total % 10 == 0) {
                                        totalPage = bean.total / 10
                                    } else {
                                        totalPage = bean.total / 10 + 1
                                    }

                                    // With a single page the adapter's data is replaced even on
                                    // load-more. Otherwise refresh replaces it and load-more
                                    // appends.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }

                                    // Decides whether more pages remain. With total 30, page 3
                                    // brings 10 rows: 10 % 10 == 0 and page == totalPage, so
                                    // loading ends. On page 2, loadMoreComplete keeps it open.
                                    // With total 25, page 3 brings 5 rows, fewer than 10, so it
                                    // ends. Any total of 10 or less ends at once.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }

                                    // Set again after every page with rows, each time replacing
                                    // the previous listener. position indexes mutableList, whose
                                    // row holds the isCheck flag being toggled.
                                    adapter.setOnItemClickListener { quickAdapter, view, position ->
                                        var isCheck = mutableList.get(position).isCheck

                                        // Unchecking first removes the row's recorded time string,
                                        // if there is one. Then every copy of its mobile goes: the
                                        // loop runs up to the list's starting size and each pass
                                        // removes the first match. A null mobile matches nothing.
                                        if (isCheck) {
                                            placeholders.remove(mutableList.get(position))?.let { mobileStr.remove(it) }
                                            for (i in 0 until mobileStr.size) {
                                                if (mobileStr.contains(mutableList.get(position).mobile)) {
                                                    mobileStr.remove(mutableList.get(position).mobile)
                                                }
                                            }

                                            isCheck = false

                                            mutableList.get(position).isCheck = isCheck

                                            Logger.d("mutableList-true===" + Gson().toJson(mutableList))
                                        } else if (isCheck == false) {
                                            var s: String

                                            // A null or whitespace-only mobile
                                            // (StringUtils.isSpace) falls back to the current time
                                            // in milliseconds. That string is kept in placeholders
                                            // under this row object, so unchecking can find it and
                                            // remove it.
                                            if (mutableList.get(position).mobile != null && !StringUtils.isSpace(
                                                    mutableList.get(position).mobile
                                                )
                                            ) {
                                                s = mutableList.get(position).mobile
                                            } else {
                                                s = System.currentTimeMillis().toString()
                                                placeholders[mutableList.get(position)] = s
                                            }

                                            // Example: checking a row with mobile A and then a row
                                            // with a blank mobile gives mobileStr [A, t], where t
                                            // is the time string, and placeholders maps the blank
                                            // row to t.
                                            mobileStr.add(s)

                                            isCheck = true

                                            mutableList.get(position).isCheck = isCheck

                                            Logger.d("mutableList-true===" + Gson().toJson(mutableList))
                                        }

                                        // Rebinds every row so the changed isCheck shows.
                                        adapter.notifyDataSetChanged()
                                    }

                                    // A tap on a row's cb_vip child runs the same toggle as a tap
                                    // on the row; only the logged text differs.
                                    adapter.setOnItemChildClickListener { quickAdapter, view, position ->
                                        when (view.id) {
                                            R.id.cb_vip -> {
                                                var isCheck = mutableList.get(position).isCheck

                                                if (isCheck) {
                                                    placeholders.remove(mutableList.get(position))?.let { mobileStr.remove(it) }
                                                    for (i in 0 until mobileStr.size) {
                                                        if (mobileStr.contains(mutableList.get(position).mobile)) {
                                                            mobileStr.remove(mutableList.get(position).mobile)
                                                        }
                                                    }

                                                    isCheck = false

                                                    mutableList.get(position).isCheck = isCheck

                                                    Logger.d("mutableList-true===" + Gson().toJson(mobileStr))
                                                } else if (isCheck == false) {
                                                    var s: String

                                                    if (mutableList.get(position).mobile != null && !StringUtils.isSpace(
                                                            mutableList.get(position).mobile
                                                        )
                                                    ) {
                                                        s = mutableList.get(position).mobile
                                                    } else {
                                                        s = System.currentTimeMillis().toString()
                                                        placeholders[mutableList.get(position)] = s
                                                    }

                                                    mobileStr.add(s)

                                                    isCheck = true

                                                    mutableList.get(position).isCheck = isCheck

                                                    Logger.d("mutableList-false===" + Gson().toJson(mobileStr))
                                                }

                                                adapter.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                } else if (isRefresh) {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            // 201 carries an ErrorInfo whose errorMessage is shown as a toast; the
                            // list is left as it is.
                            201 -> {
                                val base = Gson().fromJson<ErrorInfo>(result, ErrorInfo::class.java)

                                ToastUtils.showShort(base.errorMessage)
                            }
                            // 403 opens LoginAct with status 403 in the extras; this screen is not
                            // finished and stays beneath it.
                            403 -> {
                                val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                loginIntent.putExtra("status", 403)
                                startActivity(loginIntent)
                            }
                        }
                    } catch (e: Exception) {
                        // Errors from org.json, Gson or the view updates above are printed and
                        // otherwise dropped.
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
