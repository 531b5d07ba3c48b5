/*
 * Shows a paged list of members, queried with criteria handed over in the launching intent, either
 * as free search fields ("memberSearch") or as preset filter choices ("memberFilter"). onCreate
 * copies the intent extras into fields and calls initRecycle. initRecycle wires pull-to-refresh
 * and load-more so that both go through initData, which moves the page counter and calls
 * apiRequest. apiRequest builds the query map from the stored criteria, picks one of two
 * endpoints, and on a good response replaces or appends rows in both mutableList and the adapter.
 * mutableList has to track the adapter's rows because item clicks look up the member id by
 * position in it.
 */
package ink.aizs.apps.zsy.person.ui.member.list

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.MemberBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.member.MemberAdpt
import ink.aizs.apps.zsy.person.ui.member.detail.MemberDetailAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberResultAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by refresh and load-more; rows are replaced with setNewData and appended with
     * addData.
     */
    val adapter = MemberAdpt()
    private var classIntent = ""
    /**
     * Filter presets: "不限" means no limit, and apiRequest adds nothing to the query for it. These
     * defaults only last when the class extra is not "memberFilter"; that branch overwrites them
     * with the extra, or with an empty string if the extra is absent.
     */
    private var zjxf = "不限"
    private var xfcs = "不限"
    private var xfje = "不限"
    private var ddjj = "不限"
    private var hydj = "不限"
    private var yhbq = "不限"
    /**
     * Search criteria: an empty string means the field was not given, and apiRequest leaves it out
     * of the query map.
     */
    private var codeS = ""
    private var nameS = ""
    private var mobileS = ""
    private var birthdayFS = ""
    private var birthdayES = ""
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
     * Every row loaded since the last refresh, kept in the same order as the adapter so a clicked
     * position maps to its member id.
     */
    private var mutableList = mutableListOf<MemberBean.RowsBean>()

    companion object {
        const val TAG = "MemberResultAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("会员列表")

        // Any other class value, or none, leaves every criterion at its default, so apiRequest
        // sends little more than the offset.
        classIntent = intent.getStringExtra("class") ?: ""
        when (classIntent) {
            "memberSearch" -> {
                codeS = intent.getStringExtra("code") ?: ""
                nameS = intent.getStringExtra("name") ?: ""
                mobileS = intent.getStringExtra("mobile") ?: ""
                birthdayFS = intent.getStringExtra("birthdayF") ?: ""
                birthdayES = intent.getStringExtra("birthdayE") ?: ""
                levelS = intent.getStringExtra("level") ?: ""
                zcsjFS = intent.getStringExtra("zcsjF") ?: ""
                zcsjES = intent.getStringExtra("zcsjE") ?: ""
                zjxfFS = intent.getStringExtra("zjxfF") ?: ""
                zjxfES = intent.getStringExtra("zjxfE") ?: ""
                jffwFS = intent.getStringExtra("jffwF") ?: ""
                jffwES = intent.getStringExtra("jffwE") ?: ""
                yefwFS = intent.getStringExtra("yefwF") ?: ""
                yefwES = intent.getStringExtra("yefwE") ?: ""
                yhlyS = intent.getStringExtra("yhly") ?: ""
                hybqS = intent.getStringExtra("hybq") ?: ""
                fpkfS = intent.getStringExtra("fpkf") ?: ""
            }
            "memberFilter" -> {
                zjxf = intent.getStringExtra("zjxf") ?: ""
                xfcs = intent.getStringExtra("xfcs") ?: ""
                xfje = intent.getStringExtra("xfje") ?: ""
                ddjj = intent.getStringExtra("ddjj") ?: ""
                hydj = intent.getStringExtra("hydj") ?: ""
                yhbq = intent.getStringExtra("yhbq") ?: ""
            }
        }

        initRecycle()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent) // 刷新动画颜色
        swipe_refresh.setOnRefreshListener(this)

        // 建立LayoutManager
        recycler_view.layoutManager = LinearLayoutManager(getActivity())

        recycler_view.adapter = adapter
        // The spinner is started by hand for the first load; each callback stops it again, whether
        // the request succeeds or fails.
        startRefresh(swipe_refresh)
        //获取数据并设置
        initData(true)
        // 添加上拉加载更多
        adapter.setOnLoadMoreListener({
            // Each load-more asks for the page after the current one.
            initData(false)
        }, recycler_view)
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        initData(true)
    }

    /**
     * 获取数据并绑定
     */
    private fun initData(isRefresh: Boolean) {
        // A refresh restarts at page 1, and its response replaces the accumulated rows. Load-more
        // advances to the next page.
        if (isRefresh) {
            page = 1
        } else {
            // If this load-more request fails, onFailure takes the page back by one so the next
            // attempt asks for the same page again.
            page += 1
        }

        // The page number, not a row index, is sent as "offset": after a refresh and two
        // load-mores it is "3".
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        // Relative dates are counted back from the current moment and sent as yyyy-MM-dd.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val calender = Calendar.getInstance()
        when (classIntent) {
            "memberSearch" -> {
                if (codeS != "") map["code"] = codeS
                if (birthdayFS != "") map["birthdayF"] = birthdayFS
                if (birthdayES != "") map["birthdayE"] = birthdayES
                if (yhlyS != "") map["source"] = yhlyS
                if (hybqS != "") map["tag"] = hybqS
                if (nameS != "") map["name"] = nameS
                if (mobileS != "") map["mobile"] = mobileS
                if (levelS != "") map["levelId"] = levelS
                if (zcsjFS != "") map["createTimeFrom"] = zcsjFS
                if (zcsjES != "") map["createTimeTo"] = zcsjES
                if (zjxfFS != "") map["zjrqF"] = zjxfFS
                if (zjxfES != "") map["zjrqE"] = zjxfES
                if (jffwFS != "") map["dqjfF"] = jffwFS
                if (jffwES != "") map["dqjfT"] = jffwES
                if (yefwFS != "") map["chargeMoneyF"] = yefwFS
                if (yefwES != "") map["chargeMoneyT"] = yefwES
            }
            "memberFilter" -> {
                // "…内" choices set a lower bound zjrqF (last purchase within the period) and "…前"
                // choices set an upper bound zjrqT (last purchase before it). A month counts as 30
                // days, so "12个月前" goes back 360 days rather than one calendar year.
                when (zjxf) {
                    "不限" -> {
                    }
                    "1周内" -> {
                        calender.add(Calendar.DAY_OF_MONTH, -7)
                        map["zjrqF"] = sdf.format(calender.getTime())
                    }
                    "2周内" -> {
                        calender.add(Calendar.DAY_OF_MONTH, -14)
                        map["zjrqF"] = sdf.format(calender.getTime())
                    }
                    "1个月内" -> {
                        calender.add(Calendar.DAY_OF_MONTH, -30)
                        map["zjrqF"] = sdf.format(calender.getTime())
                    }
                    "1个月前" -> {
                        calender.add(Calendar.DAY_OF_MONTH, -30)
                        map["zjrqT"] = sdf.format(calender.getTime())
                    }
                    "2个月前" -> {
                        calender.add(Calendar.DAY_OF_MONTH, -60)
                        map["zjrqT"] = sdf.format(calender.getTime())
                    }
                    "3个月前" -> {
                        calender.add(Calendar.DAY_OF_MONTH, -90)
                        map["zjrqT"] = sdf.format(calender.getTime())
                    }
                    "6个月前" -> {
                        calender.add(Calendar.DAY_OF_MONTH, -180)
                        map["zjrqT"] = sdf.format(calender.getTime())
                    }
                    "9个月前" -> {
                        calender.add(Calendar.DAY_OF_MONTH, -270)
                        map["zjrqT"] = sdf.format(calender.getTime())
                    }
                    "12个月前" -> {
                        calender.add(Calendar.DAY_OF_MONTH, -360)
                        map["zjrqT"] = sdf.format(calender.getTime())
                    }
                }

                // A choice like "5次+" is sent as the minimum count "5".
                if (xfcs != "不限") map["xfcsF"] = xfcs.replace("次+", "")
                if (xfje != "不限") {
                    // A range choice such as "100-500" is split at the dash into xfjeF "100" and
                    // xfjeE "500"; order price below uses the same format.
                    map["xfjeF"] = xfje.split("-")[0]
                    map["xfjeE"] = xfje.split("-")[1]
                }
                if (ddjj != "不限") {
                    map["orderPriceF"] = ddjj.split("-")[0]
                    map["orderPriceE"] = ddjj.split("-")[1]
                }
                if (hydj != "不限") map["levelId"] = hydj
                if (yhbq != "不限") map["tag"] = yhbq
            }
        }
        Logger.d("map=========$map")
        // A stored mdvipType of 1 picks the group member list; any other value picks the plain
        // member list. Both get the same map.
        val request = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupMemberList(map)
        } else {
            ApiStore.create().memberList(map)
        }
        request.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                // A failed refresh only stops the spinner and leaves the current rows on screen; a
                // failed load-more also marks the adapter's load as failed.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body can be read only once, so it is kept as a string for both JSONObject
                // and Gson. A null body ends the callback with nothing shown.
                val res = response.body()?.string()
                Logger.d("success:" + res)
                if (res != null) {
                    try {
                        // The status field in the JSON decides the outcome: 200 carries rows, 201
                        // an error message, 403 means not logged in. Any other status is ignored,
                        // and any parse failure is caught and only printed.
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                val memberBean = Gson().fromJson<MemberBean>(res, MemberBean::class.java)
                                //加载更多的关键点
                                if (memberBean.rows.size > 0) {
                                    // The old rows are cleared only when the refreshed page has
                                    // rows; an empty result only switches to the no-data view.
                                    if (isRefresh && mutableList.size > 0) mutableList.clear()
                                    mutableList.addAll(memberBean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    //处理总页数
                                    if (memberBean.total % 10 == 0) {
                                        totalPage = memberBean.total / 10
                                    } else {
                                        totalPage = memberBean.total / 10 + 1
                                    }

                                    //当仅有一页时
                                    if (totalPage == 1) {
                                        // With a single page the rows are always replaced, even on
                                        // a load-more.
                                        adapter.setNewData(memberBean.rows)
                                    } else {
                                        //下拉刷新 当刷新时（isRefresh:true）
                                        if (isRefresh) {
                                            adapter.setNewData(memberBean.rows)

                                        } else {//（加载更多）
                                            adapter.addData(memberBean.rows)
                                        }
                                    }
                                    //当数据大于10时
                                    if (memberBean.total > 10 && memberBean.rows.size >= 10) {
                                        //已到最后一页时 显示数据加载完毕
                                        if (memberBean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()//数据加载完毕

                                    }
                                    // The listener is set again on every non-empty response. It
                                    // reads mutableList, not the response rows, so positions on
                                    // later pages resolve as well.
                                    adapter.setOnItemClickListener { _, _, i ->
                                        val intent = Intent(getActivity(), MemberDetailAct::class.java)
                                        intent.putExtra("id", mutableList[i].id.toString())
                                        startActivity(intent)
                                    }
                                } else {
                                    // An empty page hides the list and shows the no-data view, and
                                    // the load-more state is left unchanged.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            //异常处理
                            201 -> {
                                // For status 201 the same body is parsed as ErrorInfo, and only
                                // its message is shown.
                                val errorInfo = Gson().fromJson<ErrorInfo>(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            //未登录
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                // LoginAct receives the status 403 as an extra. This screen stays
                                // open behind it and does not retry the request.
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
}
