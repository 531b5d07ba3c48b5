/*
 * Shows a paged list of members that can be sorted and filtered, and opens a member's detail when
 * a row is tapped. Sort taps, confirm, pull-down and load-more all go through initData, which sets
 * the page and calls apiRequest. apiRequest builds a query map from sortList, the level and source
 * choices and the drawer's text fields, then fills the adapter and sets its load-more state from
 * the reply. Sort state lives in sortList plus the toggle flags, while crmLevel fills the level
 * grid's choices once at start. Both requests choose a group endpoint or a plain one from the
 * stored mdvipType, and both treat the reply's status field alike: 201 shows a toast and 403 opens
 * login.
 */
package ink.aizs.apps.zsy.person.ui.member.list

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.LabelAdpt
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.CrmLevelBean
import ink.aizs.apps.zsy.person.data.bean.member.MemberBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.member.MemberAdpt
import ink.aizs.apps.zsy.person.ui.member.detail.MemberDetailAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.member_list_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the click and swipe-refresh listeners itself, so every view wired in onCreate is
 * routed through onClick by id, and a pull-down goes through onRefresh.
 */
class MemberListAct : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Position last picked in the credit/balance popup. It is handed to each newly built popup
     * adapter, so the popup reopens with that row as its index.
     */
    private var index = 0
    /**
     * Direction for the consumption column. False means the next tap sorts ascending and true
     * means the next tap sorts descending. It starts false, so the first tap gives xfje-asc.
     */
    private var isConsumeAsc = false
    /**
     * Whether the credit popup was last shown. A tap on the credit header while this is true
     * dismisses the popup instead of showing it.
     */
    private var isCredit = false
    /**
     * The same toggle as isConsumeAsc, applied to the creation-time column with the createTime
     * keys.
     */
    private var isRegister = false
    private val adapter: MemberAdpt = MemberAdpt()
    /**
     * Rows gathered across loaded pages. Each refresh clears it, and each reply that has rows
     * appends to it.
     */
    var mutableList: MutableList<MemberBean.RowsBean> = arrayListOf()
    /**
     * Labels for the credit/balance popup. Each position matches a branch of the popup's click
     * handler: 0 clears the sort and 1 to 4 each pick one key.
     */
    private val creditBalance: MutableList<String> = mutableListOf("综合", "积分 高->低", "积分 低->高", "余额 高->低", "余额 低->高")
    /**
     * The latest level reply from crmLevel. It is used to map a picked level name back to its id.
     */
    private var crmLevelBean: CrmLevelBean = CrmLevelBean()
    /**
     * Names shown in the level grid: "不限" first, then the names from crmLevel in the order the
     * server returned them.
     */
    private var levelList: MutableList<String> = arrayListOf()
    /**
     * Source choices. Position 0 is the no-filter sentinel, and every other entry is sent verbatim
     * as the source parameter.
     */
    private val sourceList: MutableList<String> = mutableListOf("不限", "WEB", "活动", "线上", "营销")
    private val levelAdpt: MemberSearchAdpt = MemberSearchAdpt()
    private val sourceAdpt: MemberSearchAdpt = MemberSearchAdpt()
    /**
     * Active sort keys in the order they were added, joined with commas into the sort parameter.
     * For example, ["xfje-asc", "createTime-desc"] becomes "xfje-asc,createTime-desc".
     */
    private var sortList: MutableList<String> = arrayListOf()
    /**
     * Holds either the sentinel "不限", meaning no level filter, or a level id as text.
     */
    private var levelStr = "不限"
    /**
     * Holds either "不限", meaning no source filter, or one of sourceList's other entries.
     */
    private var sourceStr = "不限"


    /**
     * initRecycle sends the first member request before the filter grids are set up. That request
     * reads the level and source at their "不限" defaults. The level request goes out last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_list_act)
        setKtToolbar("会员清单")
        initRecycle()
        ll_credit.setOnClickListener(this)
        ll_consume.setOnClickListener(this)
        ll_create_time.setOnClickListener(this)
        ll_filter.setOnClickListener(this)
        register_start.setOnClickListener(this)
        register_end.setOnClickListener(this)
        consume_start.setOnClickListener(this)
        consume_end.setOnClickListener(this)
        birthday_start.setOnClickListener(this)
        birthday_end.setOnClickListener(this)
        reset.setOnClickListener(this)
        confirm.setOnClickListener(this)
        // A three-column grid that will not scroll vertically by itself. The source grid below is
        // set up the same way.
        rv_level.layoutManager = object : GridLayoutManager(activity, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_level.adapter = levelAdpt
        // Position 0 of the level grid is "不限", and index 0 marks it as the starting choice.
        levelAdpt.setNewData(levelList)
        levelList.add("不限")
        levelAdpt.index = 0
        // A tap stores its position in the adapter and turns the picked name into an id by
        // matching it against crmLevelBean's rows. The loop does not stop at a match, so if names
        // repeat, the last matching row's id wins. If nothing matches, levelStr keeps its previous
        // value.
        levelAdpt.setOnItemClickListener { adapter, view, i ->
            levelAdpt.index = i
            if (i == 0) {
                levelStr = "不限"
            } else {
                for (element in crmLevelBean.rows.indices) {
                    if (StringUtils.equals(levelList[i], crmLevelBean.rows[element].name)) {
                        levelStr = crmLevelBean.rows[element].id.toString()
                    }
                }
            }
            levelAdpt.notifyDataSetChanged()
        }


        rv_source.layoutManager = object : GridLayoutManager(activity, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_source.adapter = sourceAdpt
        sourceAdpt.setNewData(sourceList)
        sourceStr = "不限"
        sourceAdpt.index = 0
        // A tap stores the source text itself. So sourceStr is "不限" at position 0 and the tapped
        // label otherwise.
        sourceAdpt.setOnItemClickListener { adapter, view, i ->
            sourceAdpt.index = i
            sourceAdpt.notifyDataSetChanged()
            sourceStr = sourceList[i]
        }
        // Loads the level names asynchronously. Until the reply arrives, the level grid offers
        // only "不限".
        crmLevel()
    }


    /**
     * Header taps change the sort and reload at once. Drawer fields only change state, and the
     * list reloads when confirm is tapped.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_credit -> {
                tv_credit.setTextColor(resources.getColor(R.color.colorAccent))
                // Every tap on the credit header builds a new popup, adapter and listeners. Only
                // index and isCredit carry over from one tap to the next.
                val popupWindow = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val view = LayoutInflater.from(activity).inflate(R.layout.recycler_view_white, null)
                popupWindow.contentView = view
                popupWindow.isOutsideTouchable = true
                val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
                recyclerView.layoutManager = LinearLayoutManager(activity)
                val labelAdpt = LabelAdpt()
                recyclerView.adapter = labelAdpt
                labelAdpt.setNewData(creditBalance)
                labelAdpt.index = index
                // Dismissing the popup, for example by an outside touch, also resets isCredit, so
                // the next header tap shows a popup again.
                popupWindow.setOnDismissListener {
                    popupWindow.dismiss()
                    isCredit = false
                }
                // Each choice keeps at most one of the four dqjf/chargeMoney keys in sortList,
                // leaves keys from other columns in place, and then reloads from page 1. Example:
                // with sortList ["xfje-asc", "dqjf-desc"], position 4 removes dqjf-desc and
                // appends chargeMoney-asc, which sends "xfje-asc,chargeMoney-asc".
                labelAdpt.setOnItemClickListener { adapter, view, i ->
                    index = i
                    when (i) {
                        // Removes every credit and balance key. The request then carries only the
                        // other columns' keys, or no sort parameter at all when none remain.
                        0 -> {
                            arrow_up_credit.setImageResource(R.mipmap.arrow_up_black)
                            arrow_down_credit.setImageResource(R.mipmap.arrow_down_black)
                            if (sortList.contains("dqjf-asc")) {
                                sortList.remove("dqjf-asc")
                            }
                            if (sortList.contains("dqjf-desc")) {
                                sortList.remove("dqjf-desc")
                            }
                            if (sortList.contains("chargeMoney-asc")) {
                                sortList.remove("chargeMoney-asc")
                            }
                            if (sortList.contains("chargeMoney-desc")) {
                                sortList.remove("chargeMoney-desc")
                            }
                            popupWindow.dismiss()
                            isCredit = false
                        }
                        // Position 1 adds dqjf-desc and shows the red down arrow. Position 2 below
                        // is its ascending mirror.
                        1 -> {
                            arrow_up_credit.setImageResource(R.mipmap.arrow_up_black)
                            arrow_down_credit.setImageResource(R.mipmap.arrow_down_red)
                            if (!sortList.contains("dqjf-desc")) {
                                sortList.add("dqjf-desc")
                            }
                            if (sortList.contains("dqjf-asc")) {
                                sortList.remove("dqjf-asc")
                            }
                            if (sortList.contains("chargeMoney-asc")) {
                                sortList.remove("chargeMoney-asc")
                            }
                            if (sortList.contains("chargeMoney-desc")) {
                                sortList.remove("chargeMoney-desc")
                            }
                            popupWindow.dismiss()
                            isCredit = false
                        }
                        // The opposite credit direction and any balance key are removed here.
                        2 -> {
                            arrow_up_credit.setImageResource(R.mipmap.arrow_up_red)
                            arrow_down_credit.setImageResource(R.mipmap.arrow_down_black)
                            if (!sortList.contains("dqjf-asc")) {
                                sortList.add("dqjf-asc")
                            }
                            if (sortList.contains("dqjf-desc")) {
                                sortList.remove("dqjf-desc")
                            }
                            if (sortList.contains("chargeMoney-asc")) {
                                sortList.remove("chargeMoney-asc")
                            }
                            if (sortList.contains("chargeMoney-desc")) {
                                sortList.remove("chargeMoney-desc")
                            }
                            popupWindow.dismiss()
                            isCredit = false
                        }

                        // Positions 3 and 4 mirror positions 1 and 2 with the chargeMoney keys.
                        // They share the credit header's two arrows, so the arrows show only
                        // direction, not whether credit or balance is chosen.
                        3 -> {
                            arrow_up_credit.setImageResource(R.mipmap.arrow_up_black)
                            arrow_down_credit.setImageResource(R.mipmap.arrow_down_red)
                            if (!sortList.contains("chargeMoney-desc")) {
                                sortList.add("chargeMoney-desc")
                            }
                            if (sortList.contains("chargeMoney-asc")) {
                                sortList.remove("chargeMoney-asc")
                            }
                            if (sortList.contains("dqjf-desc")) {
                                sortList.remove("dqjf-desc")
                            }
                            if (sortList.contains("dqjf-asc")) {
                                sortList.remove("dqjf-asc")
                            }
                            popupWindow.dismiss()
                            isCredit = false
                        }


                        4 -> {
                            arrow_up_credit.setImageResource(R.mipmap.arrow_up_red)
                            arrow_down_credit.setImageResource(R.mipmap.arrow_down_black)
                            if (!sortList.contains("chargeMoney-asc")) {
                                sortList.add("chargeMoney-asc")
                            }
                            if (sortList.contains("chargeMoney-desc")) {
                                sortList.remove("chargeMoney-desc")
                            }
                            if (sortList.contains("dqjf-asc")) {
                                sortList.remove("dqjf-asc")
                            }
                            if (sortList.contains("dqjf-desc")) {
                                sortList.remove("dqjf-desc")
                            }
                            popupWindow.dismiss()
                            isCredit = false
                        }


                    }
                    initData(true)
                }
                // Successive taps on the header alternate on isCredit: one shows the new popup
                // below the header and sets the flag, the next only clears it.
                if (isCredit) {
                    popupWindow.dismiss()
                    isCredit = false
                } else {
                    popupWindow.showAsDropDown(ll_credit)
                    isCredit = true
                }

            }
            // Each tap flips the consumption direction: ascending, then descending, then ascending
            // again. The xfje key is added once and its opposite removed, so only one direction is
            // ever present. It can sit beside a credit or creation-time key.
            R.id.ll_consume -> {
                tv_consume.setTextColor(resources.getColor(R.color.colorAccent))
                if (isConsumeAsc) {
                    arrow_up_consume.setImageResource(R.mipmap.arrow_up_black)
                    arrow_down_consume.setImageResource(R.mipmap.arrow_down_red)
                    if (!sortList.contains("xfje-desc")) {
                        sortList.add("xfje-desc")
                    }
                    if (sortList.contains("xfje-asc")) {
                        sortList.remove("xfje-asc")
                    }
                    isConsumeAsc = false
                } else {
                    if (!isConsumeAsc) {
                        arrow_up_consume.setImageResource(R.mipmap.arrow_up_red)
                        arrow_down_consume.setImageResource(R.mipmap.arrow_down_black)
                        if (!sortList.contains("xfje-asc")) {
                            sortList.add("xfje-asc")
                        }
                        if (sortList.contains("xfje-desc")) {
                            sortList.remove("xfje-desc")
                        }
                        isConsumeAsc = true
                    }
                }
                initData(true)
            }
            // The same alternation for creation time, using the createTime keys and isRegister.
            // The first tap sorts ascending.
            R.id.ll_create_time -> {
                tv_create_time.setTextColor(resources.getColor(R.color.colorAccent))
                if (isRegister) {
                    arrow_up_create.setImageResource(R.mipmap.arrow_up_black)
                    arrow_down_create.setImageResource(R.mipmap.arrow_down_red)
                    if (!sortList.contains("createTime-desc")) {
                        sortList.add("createTime-desc")
                    }
                    if (sortList.contains("createTime-asc")) {
                        sortList.remove("createTime-asc")
                    }
                    isRegister = false
                } else {
                    if (!isRegister) {
                        arrow_up_create.setImageResource(R.mipmap.arrow_up_red)
                        arrow_down_create.setImageResource(R.mipmap.arrow_down_black)
                        if (!sortList.contains("createTime-asc")) {
                            sortList.add("createTime-asc")
                        }
                        if (sortList.contains("createTime-desc")) {
                            sortList.remove("createTime-desc")
                        }
                        isRegister = true
                    }
                }
                initData(true)
            }
            // This header only opens or closes the drawer. Nothing is requested until confirm.
            R.id.ll_filter -> {
                if (drawer_layout.isDrawerOpen(rl_end)) {
                    drawer_layout.closeDrawer(rl_end)
                } else {
                    drawer_layout.openDrawer(rl_end)
                }
            }

            // Each date field opens a picker with only year, month and day, and writes the pick as
            // yyyy-MM-dd text. apiRequest later sends that text unchanged as the matching range
            // bound.
            R.id.register_start -> {
                // The soft keyboard is hidden first, because the drawer also has typed amount
                // fields and the keyboard could still be up when the picker opens.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                TimePickerBuilder(activity) { date, _ ->
                    register_start.text =
                        TimeUtils.date2String(date, "yyyy-MM-dd")

                }.setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }

            R.id.register_end -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                TimePickerBuilder(activity) { date, _ ->
                    register_end.text =
                        TimeUtils.date2String(date, "yyyy-MM-dd")

                }.setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }


            R.id.consume_start -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                TimePickerBuilder(activity) { date, _ ->
                    consume_start.text =
                        TimeUtils.date2String(date, "yyyy-MM-dd")

                }.setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }

            R.id.consume_end -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                TimePickerBuilder(activity) { date, _ ->
                    consume_end.text =
                        TimeUtils.date2String(date, "yyyy-MM-dd")

                }.setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }

            R.id.birthday_start -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                TimePickerBuilder(activity) { date, _ ->
                    birthday_start.text =
                        TimeUtils.date2String(date, "yyyy-MM-dd")

                }.setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }

            R.id.birthday_end -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                TimePickerBuilder(activity) { date, _ ->
                    birthday_end.text =
                        TimeUtils.date2String(date, "yyyy-MM-dd")

                }.setType(booleanArrayOf(true, true, true, false, false, false)).build().show()
            }

            // Reset returns every drawer filter to empty or "不限" and redraws both grids. It sends
            // no request, so the list changes only after confirm or another reload.
            R.id.reset -> {
                levelAdpt.index = 0
                levelAdpt.notifyDataSetChanged()
                register_start.text = ""
                register_end.text = ""
                sourceStr = "不限"
                levelStr = "不限"
                sourceAdpt.index = 0
                sourceAdpt.notifyDataSetChanged()
                // A typed field is cleared only when it holds non-blank text. A field left blank
                // is treated by apiRequest the same as an empty one.
                if (!StringUtils.isSpace(balance_start.text.toString())) {
                    balance_start.text!!.clear()
                }
                if (!StringUtils.isSpace(balance_end.text.toString())) {
                    balance_end.text!!.clear()
                }
                if (!StringUtils.isSpace(credit_start.text.toString())) {
                    credit_start.text!!.clear()
                }
                if (!StringUtils.isSpace(credit_end.text.toString())) {
                    credit_end.text!!.clear()
                }
                consume_start.text = ""
                consume_end.text = ""
                birthday_start.text = ""
                birthday_end.text = ""

            }

            // Closes the drawer if it is open, then reloads from page 1 with the current filters.
            R.id.confirm -> {
                if (drawer_layout.isDrawerOpen(rl_end)) {
                    drawer_layout.closeDrawer(rl_end)
                }
                initData(true)
            }


            else -> {
            }
        }
    }

    /**
     * The first page is requested here, before the load-more and swipe listeners are attached.
     * Load-more asks initData for the next page.
     */
    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        initData(true)
        adapter.setOnLoadMoreListener({ initData(false) }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    /**
     * A pull-down reloads from page 1 with the current sort and filters.
     */
    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh clears the accumulated rows and goes back to page 1. Load-more only bumps the
     * page, and a failed load-more steps page back so a retry asks for the same page.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) mutableList.clear()
            page = 1
        } else {
            page += 1
        }
        // The page number, not a row count, goes out as the offset parameter. After a refresh and
        // two load-mores it sends "3".
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Adds the search action; selecting it opens MemberSearchAct.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.member_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.search -> {
                startActivity(Intent(activity, MemberSearchAct::class.java))
            }
            else -> {

            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A parameter enters the map only when it has a value: sort when sortList has keys, level and
     * source when not "不限", and each text field when StringUtils.isSpace finds non-blank text.
     * Field text is sent as typed, with no trimming or number check. On a refresh with no sort and
     * no filters, the map is just offset=1.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        if (sortList.size > 0) map["sort"] = TextUtils.join(",", sortList)
        if (!StringUtils.equals(levelStr, "不限")) {
            map["levelId"] = levelStr
        }
        if (!StringUtils.equals(sourceStr, "不限")) {
            map["source"] = sourceStr
        }
        if (!StringUtils.isSpace(register_start.text.toString())) {
            map["createTimeFrom"] = register_start.text.toString()
        }
        if (!StringUtils.isSpace(register_end.text.toString())) {
            map["createTimeTo"] = register_end.text.toString()
        }
        if (!StringUtils.isSpace(balance_start.text.toString())) {
            map["chargeMoneyF"] = balance_start.text.toString()
        }
        if (!StringUtils.isSpace(balance_end.text.toString())) {
            map["chargeMoneyT"] = balance_end.text.toString()
        }
        if (!StringUtils.isSpace(credit_start.text.toString())) {
            map["dqjfF"] = credit_start.text.toString()
        }
        if (!StringUtils.isSpace(credit_end.text.toString())) {
            map["dqjfT"] = credit_end.text.toString()
        }
        if (!StringUtils.isSpace(consume_start.text.toString())) {
            map["zjrqF"] = consume_start.text.toString()
        }
        if (!StringUtils.isSpace(consume_end.text.toString())) {
            map["zjrqT"] = consume_end.text.toString()
        }
        if (!StringUtils.isSpace(birthday_start.text.toString())) {
            map["birthdayF"] = birthday_start.text.toString()
        }
        if (!StringUtils.isSpace(birthday_end.text.toString())) {
            map["birthdayE"] = birthday_end.text.toString()
        }




        Logger.d("map=========$map")
        // When mdvipType is 1, groupMemberList is used; any other value uses memberList. Both take
        // the same map.
        val commonService =
            if (SPStaticUtils.getInt("mdvipType") == 1) ApiStore.ERP.create().groupMemberList(map) else ApiStore.ERP.create().memberList(
                map
            )
        commonService.enqueue(object : Callback<ResponseBody> {
            // A failed load-more undoes its page increment and tells the adapter the load failed,
            // so the next load-more asks for the same page again. A failed refresh leaves page at
            // 1 and the adapter's rows as they were.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :${t.message}")
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body is read once into a string. A null body, as Retrofit gives for a
                // non-2xx HTTP reply, skips all handling after the spinner stops.
                val responseStr = response.body()?.string()
                Logger.d("success:$responseStr")
                try {
                    if (responseStr != null) {
                        // The outcome is decided by the JSON status field, not the HTTP code. A
                        // missing status or a non-JSON body throws and ends in the catch, and
                        // statuses other than 200, 201 and 403 are ignored.
                        when (JSONObject(responseStr).getInt("status")) {
                            200 -> {
                                val memberBean =
                                    Gson().fromJson(responseStr, MemberBean::class.java)
                                if (memberBean.rows.size > 0) {
                                    mutableList.addAll(memberBean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE


                                    // Pages hold ten rows, rounded up: a total of 25 gives 25 / 10
                                    // + 1 = 3 pages, and a total of 20 gives exactly 2.
                                    totalPage = if (memberBean.total % 10 == 0) {
                                        memberBean.total / 10
                                    } else {
                                        memberBean.total / 10 + 1
                                    }
                                    // A one-page result or any refresh replaces the adapter's rows
                                    // with this page. Only a load-more on a multi-page result
                                    // appends.
                                    if (totalPage == 1) {
                                        adapter.setNewData(memberBean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(memberBean.rows)
                                        } else {
                                            adapter.addData(memberBean.rows)
                                        }
                                    }

                                    // Load-more stops when the total fits in ten rows, when a page
                                    // comes back short, or when a full page is the last page;
                                    // otherwise this load is marked complete and more may follow.
                                    // Total 25, page 3 with 5 rows: a short page, so it ends.
                                    // Total 20, page 2 with 10 rows: 10 % 10 == 0 and page ==
                                    // totalPage, so it ends. Total 25, page 1 with 10 rows:
                                    // complete.
                                    if (memberBean.total > 10) {
                                        if (memberBean.rows.size >= 10) {
                                            if (memberBean.rows.size % 10 == 0 && page == totalPage) {//只有是最后一页时显示加载完毕
                                                adapter.loadMoreEnd()//将不会再次触发loadMore事件
                                            } else {
                                                adapter.loadMoreComplete()
                                            }
                                        } else {
                                            adapter.loadMoreEnd()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()//将不会再次触发loadMore事件
                                    }
                                    // The row click listener is set again after every page that
                                    // has rows, replacing the previous one. It passes the member
                                    // id as a string extra named "id".
                                    adapter.setOnItemClickListener { adapter, view, position ->
                                        val intent = Intent(activity, MemberDetailAct::class.java)
                                        // position indexes the adapter's own rows, so it always
                                        // matches the row that was tapped.
                                        intent.putExtra("id", this@MemberListAct.adapter.data[position].id.toString())
                                        startActivity(intent)
                                    }
                                } else {
                                    // An empty rows array hides the list and shows the no-data
                                    // view. The adapter's load-more state is not changed on this
                                    // path.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }

                            }
                            // Status 201 carries an error message, which is shown as a short
                            // toast.
                            201 -> {
                                val errorInfo = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // Status 403 opens the login screen with status 403 in the intent.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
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
     * Asks for levels with offset 1 and length 100 and appends their names after "不限". It is
     * called only from onCreate, so the level grid is filled once per screen. Both callbacks also
     * stop the swipe spinner, which the member requests share.
     */
    private fun crmLevel() {
        val map = HashMap<String, String>()
        map["offset"] = 1.toString()
        map["length"] = 100.toString()
        val commonService =
            if (SPStaticUtils.getInt("mdvipType") == 1) ApiStore.ERP.create().groupCrmLevel(map) else ApiStore.ERP.create().crmLevel(
                map
            )
        commonService.enqueue(object : Callback<ResponseBody> {
            // On failure, the level grid keeps only "不限" and nothing retries.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val responseStr = response.body()?.string()
                Logger.d("success:$responseStr")
                try {
                    if (responseStr != null) {
                        when (JSONObject(responseStr).getInt("status")) {
                            200 -> {
                                // crmLevelBean is replaced whole, so the level-click handler
                                // matches names against this latest reply.
                                crmLevelBean = Gson().fromJson(responseStr, CrmLevelBean::class.java)
                                // No levels only leaves the level filter at 不限: the member list
                                // keeps what its own request showed.
                                if (crmLevelBean.rows.size > 0) {
                                    for (element in crmLevelBean.rows.indices) {
                                        levelList.add(crmLevelBean.rows[element].name)
                                    }
                                    levelAdpt.notifyDataSetChanged()
                                }

                            }
                            // Statuses 201 and 403 are handled the same way as in apiRequest.
                            201 -> {
                                val errorInfo = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        })


    }

    companion object{
        const val TAG ="MemberAddressAct"
    }

}
