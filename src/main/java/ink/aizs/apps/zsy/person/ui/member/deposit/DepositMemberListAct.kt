/*
 * Shows a paged, searchable list of members, lets the user pick one, and hands the pick back over
 * EventBus. onStart, the keyboard search action and swipe-to-refresh each call initData(true), and
 * the adapter's load-more callback calls initData(false). initData sets the page number, and
 * apiRequest fetches that page from either a chain endpoint or a single-store endpoint. Each
 * successful page is appended to mutableList, which mirrors the adapter's rows so that click
 * positions index both. The selected row is held in crmBean and adapter.index, both reset on every
 * refresh, and confirm posts crmBean only if its id is non-zero.
 */
package ink.aizs.apps.zsy.person.ui.member.deposit

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.CrmBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.member_deposit_crm_list_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DepositMemberListAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    companion object {
        const val TAG = "MemberListAct"
    }
    val adapter = DepositMemberListAdpt()
    /**
     * Accumulates the rows of every loaded page in adapter order, so the item position from a
     * click finds the same member here.
     */
    internal var mutableList: MutableList<CrmBean.RowsBean> = ArrayList<CrmBean.RowsBean>()
    /**
     * Current selection; confirm treats an id of 0 as nothing chosen.
     */
    internal var crmBean = CrmBean.RowsBean()
    private var keywordStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_deposit_crm_list_act)
        initListener()
        keyword.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int,
                                        event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startRefresh(swipe_refresh)
                    initData(true)
                }
                // Returning false lets the editor's default action handling run after the search
                // starts.
                return false
            }
        })
    }

    private fun initListener() {
        arrow_left.setOnClickListener(this)
        confirm.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.arrow_left -> {
                finish()
            }

            R.id.confirm -> {
                Logger.d("crmBean=====" + Gson().toJson(crmBean))
                // An id of 0 means no member is chosen, so the screen stays open and shows a hint
                // instead of posting.
                if (crmBean.id != 0){
                    // Subscribers registered for the "crmName" tag receive the chosen member
                    // before this screen closes.
                    EventBus.getDefault().post(crmBean, "crmName")
                    finish()
                } else
                    ToastUtils.showShort("请选择会员")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to this screen reloads page 1 and drops any earlier
        // selection.
        initRecycle()
    }

    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)

        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)
        initData(true)
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)

    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh starts again at page 1 with an empty list and no selection, while load more just
     * advances the page. The page number itself is what apiRequest sends as offset.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0){
                mutableList.clear()
            }
            crmBean = CrmBean.RowsBean()
            adapter.index = RecyclerView.NO_POSITION
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Undoes the page++ from a failed load more, so the next attempt asks for the same page. A
     * failed refresh only leaves the list as it is.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh) {
            page--
            adapter.loadMoreFail()
        }
    }

    /**
     * The keyword is read from the search box at request time and sent only when non-empty, so an
     * empty box lists all members.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        keywordStr = keyword.text.toString()
        val map = HashMap<String,String>()
        map["offset"] = offset
        when(keywordStr){
            "" -> {}
            else ->{
                map["keyword"] = keywordStr
            }
        }

        Logger.d("map======$map")

        var call: Call<ResponseBody>
        // mdvipType 1 selects the chain endpoint and any other stored value selects the
        // single-store one. Both take the same query map.
        if (SPStaticUtils.getInt("mdvipType") == 1){//连锁
            call = ApiStore.create().groupMemberList(map)
        }else{//单店
            call = ApiStore.create().memberList(map)
        }
        call.enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                loadMoreFailed(isRefresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body can be read only once, so it is kept as a string for both the JSON
                // status check and the Gson parse.
                val str = response.body()?.string()

                Logger.d("success:$str")
                try {
                    if (str != null) {
                        val dataOjb = JSONObject(str)
                        val status = dataOjb.getInt("status")
                        // Only statuses 200, 201 and 403 are handled; any other status leaves the
                        // list and the load-more state untouched.
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(str, CrmBean::class.java)
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Pages hold 10 rows, so totalPage is total divided by 10,
                                    // rounded up: a total of 25 gives 3, and a total of 20 gives
                                    // 2.
                                    if (bean.total % 10 == 0){
                                        totalPage = bean.total / 10
                                    }else{
                                        totalPage = bean.total / 10 + 1
                                    }
                                    if (totalPage == 1){
                                        adapter.setNewData(bean.rows)
                                    }else{
                                        if (isRefresh)
                                            adapter.setNewData(bean.rows)
                                        else
                                            adapter.addData(bean.rows)
                                    }

                                    // There is more to load only when the member count exceeds one
                                    // page and this page came back full. With a total of 20, page
                                    // 2 with 10 rows ends loading. With a total of 25, page 2 with
                                    // 10 rows completes, and page 3 with 5 rows falls through to
                                    // the end branch.
                                    if (bean.total > 1 * 10 && bean.rows.size >= 1 * 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage){
                                            adapter.loadMoreEnd()
                                        }else{
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }

                                    // Listeners are set again on each successful page. A row tap
                                    // makes that row the selection, and the rebind checks only
                                    // that row's box.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        crmBean = mutableList[position]
                                        adapter.index = position
                                        adapter.notifyDataSetChanged()
                                        Logger.d("itemclick-crmBean=====" + Gson().toJson(crmBean))
                                    }
                                    // Checkbox taps reach here through addOnClickListener in the
                                    // adapter. Only a checked box replaces crmBean, but index
                                    // moves to the tapped row either way.
                                    adapter.setOnItemChildClickListener { _, view, position ->
                                        val cb = view?.findViewById<View>(R.id.cb_vip) as CheckBox
                                        when (view.id) {
                                            R.id.cb_vip -> {
                                                if (cb.isChecked){
                                                    crmBean = mutableList[position]
                                                    Logger.d("itemchildclick-crmBean=====" + Gson().toJson(crmBean))
                                                }
                                                adapter.index = position
                                                adapter.notifyDataSetChanged()

                                            }
                                        }
                                    }
                                } else {
                                    // An empty page hides the list and shows the no-data view.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                // Status 201 carries an error message, which is shown as a toast.
                                val error = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                                loadMoreFailed(isRefresh)
                            }
                            403 -> {
                                loadMoreFailed(isRefresh)
                                // Status 403 sends the user to the login screen and passes the
                                // status along.
                                val intent = Intent(activity,
                                        LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }

                    }
                } catch (e: Exception) {
                    // A malformed body or a missing status field ends up here; the refresh spinner
                    // was already stopped above.
                    e.printStackTrace()
                }

            }
        })
    }
}
