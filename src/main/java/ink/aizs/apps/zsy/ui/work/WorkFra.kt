/*
 * Builds a work tab that shows a row of shortcut buttons, a horizontal list of article categories
 * and a vertical, paged list of articles, and also asks the server whether three paid options are
 * open. When the view is created, initListener loads the categories and then starts the first
 * article page through initRecycle, initData and apiRequest. The page and totalPage counters and
 * className are shared between these calls. initData must set page before apiRequest reads it, and
 * a tab click changes className before the list is refreshed. All network replies arrive
 * asynchronously through Retrofit callbacks, and each reply is parsed only after its JSON status
 * field is checked.
 */
package ink.aizs.apps.zsy.ui.work

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseLazyFragment
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.home.hbtk.HbtkOpenBean
import ink.aizs.apps.zsy.data.bean.work.ArticleBean
import ink.aizs.apps.zsy.data.bean.work.ArticleClassBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.drainage.ScanAct
import ink.aizs.apps.zsy.ui.home.cjtg.CjtkAct
import ink.aizs.apps.zsy.ui.home.coupon.CouponAct
import ink.aizs.apps.zsy.ui.home.goods.GoodsAct
import ink.aizs.apps.zsy.ui.home.group_buy.GroupBuyAct
import ink.aizs.apps.zsy.ui.home.hbtk.HbtkAct
import ink.aizs.apps.zsy.ui.home.open_bill.OpenBillAct
import ink.aizs.apps.zsy.ui.home.pptg.PptgAct
import ink.aizs.apps.zsy.ui.home.seckill.SeckillAct
import ink.aizs.apps.zsy.ui.home.shop.HomeShopAct
import ink.aizs.apps.zsy.ui.home.water.WaterAct
import ink.aizs.apps.zsy.ui.my.LoginAct
import ink.aizs.apps.zsy.ui.work.school.ArticleDetailAct
import ink.aizs.apps.zsy.ui.work.school.TabAdpt
import ink.aizs.apps.zsy.ui.work.school.WorkArticleAdpt
import ink.aizs.apps.zsy.ui.work.vip.VipAddAct

import kotlinx.android.synthetic.main.work_fra.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WorkFra : BaseLazyFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by payQuery according to its days argument ("-1", "365" or "31"); each is true only when
     * the returned rows.status is 5.
     */
    private var isZSOpen = false
    private var isYeahOpen = false
    private var isMoneyOpen = false
    /**
     * Reset in onCreate and cleared after the first successful category load, so className is
     * forced to "" only on that first load.
     */
    var isFirst: Boolean = true
    /**
     * Category filter sent by apiRequest. It stays "" until a tab is tapped, and tapping the "全部"
     * tab stores that literal name.
     */
    var className: String = ""
    /**
     * Server categories with a synthetic "全部" entry inserted at index 0, so tab positions index
     * straight into this list.
     */
    var articleClassList: MutableList<ArticleClassBean.RowsBean> = arrayListOf()
    private val tabAdpt: TabAdpt = TabAdpt()
    private val articleAdpt: WorkArticleAdpt = WorkArticleAdpt()
    /**
     * Accumulates article rows across pages; initData(true) empties it before page 1 is requested
     * again.
     */
    private var mutableList: MutableList<ArticleBean.RowsBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirst = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.work_fra, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copies the current params and sets their height to the system status bar height, so the
        // coloured strip lines up with the bar.
        val params = LinearLayout.LayoutParams(status_bar.layoutParams)
        params.height = BarUtils.getStatusBarHeight()
        status_bar.layoutParams = params

        status_bar.setBackgroundColor(resources.getColor(R.color.colorAccent))
        kt_toolbar.background = ContextCompat.getDrawable(activity!!.applicationContext, R.color.colorAccent)
        kt_title.text = resources.getString(R.string.navigation_home)
        kt_title.setTextColor(Color.WHITE)
        initListener()

        // Horizontal tab list whose manager reports no vertical scrolling.
        val manager = object : LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        tab_layout.layoutManager = manager
        //没有指定Adapter会出现 No adapter attached; skipping layout
        tab_layout.adapter = tabAdpt

        // The article list's manager also refuses vertical scrolling, so the RecyclerView does not
        // scroll its rows itself.
        val manager1 = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_view.layoutManager = manager1
        recycler_view.adapter = articleAdpt

        // Three independent requests; their replies may land in any order, and each sets only the
        // flag that matches its days value.
        payQuery("hbzs", "-1")
        payQuery("hbbn", "365")
        payQuery("hbby", "31")
    }

    private fun initListener() {
        swipe_refresh.setOnRefreshListener(this)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        work_open_scan.setOnClickListener(this)
        work_open_buy.setOnClickListener(this)
        work_open_fans.setOnClickListener(this)
        work_open_shop.setOnClickListener(this)
        work_cjtk.setOnClickListener(this)
        work_pptg.setOnClickListener(this)
        work_sp.setOnClickListener(this)
        work_yhq.setOnClickListener(this)
        work_ls.setOnClickListener(this)
        work_hbtk.setOnClickListener(this)
        work_kj.setOnClickListener(this)
        work_ms.setOnClickListener(this)
        work_pt.setOnClickListener(this)

        // Cleared because articleClass appends to this list; without this, calling initListener
        // again would duplicate every tab.
        if (articleClassList.size > 0) {
            articleClassList.clear()
        }
        articleClass()
        initRecycle()
    }

    private fun initRecycle() {
        // Loads page 1 first. Load-more is then switched off, and the later apiRequest result
        // calls loadMoreComplete or loadMoreEnd.
        initData(true)
        // 同时设置默认不开启上拉加载更多功能
        articleAdpt.setEnableLoadMore(false)

        // Each load-more trigger calls initData(false), which advances page before requesting.
        articleAdpt.setOnLoadMoreListener({ initData(false) }, recycler_view)
    }

    //刷新   设置刷新时动作，如：读取网络数据
    fun initData(isRefresh: Boolean) {
        // Example: a refresh sets page to 1 and requests "1"; from page 2, load-more requests "3",
        // and apiRequest moves page back to 2 if that request fails.
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page++
        }
        // The page number itself is sent as the offset parameter.
        apiRequest(isRefresh, "$page")
    }

    companion object {

        const val TAG = "WorkFra"

        /**
         * @return the fragment instance
         */
        fun instance(): WorkFra {
            return WorkFra()
        }
    }

    /**
     * Pull-to-refresh reloads only the articles; the category tabs are not fetched again.
     */
    override fun onRefresh() {
        // 获取数据
        initRecycle()
    }

    override fun onClick(v: View) {
        when (v.id) {
            //扫一扫
            R.id.work_open_scan -> {
                // Asks for camera and storage permission groups at runtime; the scan screen opens
                // only when granted, and a denial shows a short toast.
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted(Action<List<String>> {
                        startActivity(Intent(activity, ScanAct::class.java))
                    })
                    .onDenied { ToastUtils.showShort("权限被拒绝") }
                    .start()
            }
            //打卡购
            R.id.work_open_buy -> {
                // Same permission gate as the scan button, but a grant opens OpenBillAct.
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted(Action<List<String>> {
                        startActivity(Intent(activity, OpenBillAct::class.java))
                    })
                    .onDenied { ToastUtils.showShort("权限被拒绝") }
                    .start()

            }
            R.id.work_open_fans -> {
                startActivity(Intent(activity, VipAddAct::class.java))
            }
            R.id.work_open_shop -> {
                startActivity(Intent(activity, HomeShopAct::class.java))
            }
            R.id.work_cjtk -> {
                // Passes "cjtk" under the "class" extra to the opened screen.
                val intent = Intent(activity, CjtkAct::class.java)
                intent.putExtra("class", "cjtk")
                startActivity(intent)
            }
            R.id.work_pptg -> {
                startActivity(Intent(activity, PptgAct::class.java))
            }
            R.id.work_sp -> {
                startActivity(Intent(activity, GoodsAct::class.java))
            }
            R.id.work_yhq -> {
                startActivity(Intent(activity, CouponAct::class.java))
            }
            R.id.work_ls -> {
                startActivity(Intent(activity, WaterAct::class.java))
            }
            R.id.work_hbtk -> {
                startActivity(Intent(activity, HbtkAct::class.java))
            }
            //秒杀
            R.id.work_ms -> {
                startActivity(Intent(activity, SeckillAct::class.java))
            }
            //拼团
            R.id.work_pt -> {
                startActivity(Intent(activity, GroupBuyAct::class.java))
            }
        }
    }

    /**
     * Posts opCode and days to hbtkPayOpen. A failure or any non-200 status leaves the flags
     * unchanged, and any days value other than the three handled ones is ignored.
     */
    private fun payQuery(opCode: String, days: String) {
        val map = hashMapOf<String, String>()
        map["opCode"] = opCode
        map["days"] = days
        ApiStore.create().hbtkPayOpen(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Dismisses the progress indicator on both success and failure.
                proDismiss()
                // Reads the body once into a string, which both the JSON status check and Gson
                // parse.
                val string = response.body()?.string()
                Logger.d("home是否开通红包拓客：$string")
                if (string != null) {
                    try {
                        val obj = JSONObject(string)
                        val status = obj.getInt("status")
                        if (status == 200) {
                            val hiBean = Gson().fromJson(string, HbtkOpenBean::class.java)
                            when (days) {
                                "-1" -> {
                                    isZSOpen = if (hiBean.rows.status == 5) {
                                        true
                                    } else {
                                        false
                                    }
                                }
                                "365" -> {
                                    isYeahOpen = if (hiBean.rows.status == 5) {
                                        true
                                    } else {
                                        false
                                    }
                                }
                                "31" -> {
                                    isMoneyOpen = if (hiBean.rows.status == 5) {
                                        true
                                    } else {
                                        false
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a missing field is only printed here, so the matching
                        // flag keeps its previous value.
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    /**
     * Fetches the category list, prepends "全部" and installs the tab click handler. Example: rows
     * [A, B] become [全部, A, B], and tapping position 2 sets className to "B" and refreshes the
     * article list from page 1.
     */
    private fun articleClass() {
        ApiStore.create().articleClass().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Stops the refresh spinner even when categories fail, because the article request
                // may still be running.
                stopRefresh(swipe_refresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val string = response.body()?.string()
                Logger.d("article-class：$string")
                if (string != null) {
                    try {
                        val obj = JSONObject(string)
                        val status = obj.getInt("status")
                        if (status == 200) {
                            val bean = Gson().fromJson(string, ArticleClassBean::class.java)
                            articleClassList.addAll(bean.rows)

                            // The synthetic "all" tab has an empty id.
                            val bean1 = ArticleClassBean.RowsBean()
                            bean1.id = ""
                            bean1.name = "全部"
                            articleClassList.add(0, bean1)
                            tabAdpt.setNewData(articleClassList)
                            if (isFirst) {
                                className = ""
                                isFirst = false
                            }
                            // The handler is replaced on each successful load. It highlights the
                            // tapped index and reads the name from articleClassList, so that list
                            // must stay aligned with the adapter data.
                            tabAdpt.setOnItemClickListener { adapter, view, position ->
                                tabAdpt.setIndex(position)
                                className = articleClassList[position].name
                                tabAdpt.notifyDataSetChanged()
                                initData(true)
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
     * Requests one article page and updates the adapter, the empty-state view and the load-more
     * state from the reply.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val params = hashMapOf<String, String>()
        params["offset"] = offset
        // Choosing the "全部" tab drops the filter, while the initial empty className is still sent
        // as an empty value.
        if (className != "全部") {
            params["className"] = className
        }
        ApiStore.create().articleList(params).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :${t.message}")
                // Only a failed load-more undoes the page increment and marks load-more failed; a
                // failed refresh just stops the spinner.
                if (!isRefresh) {
                    page--
                    articleAdpt.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val string = response.body()?.string()
                Logger.d("success:$string")
                if (string != null) {
                    try {
                        val obj = JSONObject(string)
                        val status = obj.getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(string, ArticleBean::class.java)
                                // A refresh with no rows hides the list and shows no_data; an
                                // empty later page ends load-more.
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // Page count is the ceiling of total / 10. Example: a total of
                                    // 25 gives 3 pages, and a total of 30 gives 3.
                                    if (bean.total % 10 == 0) {// 总数量是10的倍数
                                        totalPage = bean.total / 10
                                    } else {
                                        totalPage = bean.total / 10 + 1
                                    }
                                    // With a single page, the adapter data is always replaced,
                                    // even on a load-more call.
                                    if (totalPage == 1){
                                        articleAdpt.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh){
                                            articleAdpt.setNewData(bean.rows)
                                        } else {
                                            articleAdpt.addData(bean.rows)
                                        }
                                    }

                                    // Example with a total of 25: page 1 returns 10 rows and page
                                    // 1 is not 3, so the list completes; page 3 returns 5 rows,
                                    // which is fewer than 10, so the list ends. A total of 8 ends
                                    // at once.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        // With a total of 30, page 3 returns 10 rows and equals
                                        // totalPage, so the list ends instead of asking for a
                                        // fourth page.
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            // 数据完全加载完毕后会自动显示 END
                                            articleAdpt.loadMoreEnd()
                                        } else {
                                            // 成功获取更多数据
                                            articleAdpt.loadMoreComplete()
                                        }
                                    } else {
                                        articleAdpt.loadMoreEnd()
                                    }

                                    // Reassigned after every successful page; the click opens the
                                    // detail screen with that article's id.
                                    articleAdpt.setOnItemClickListener { adapter, view, position ->
                                        val intent = Intent(activity, ArticleDetailAct::class.java)
                                        // Position indexes the adapter's own data, which matches
                                        // the rows currently shown.
                                        intent.putExtra("id", articleAdpt.data[position].id)
                                        startActivity(intent)
                                    }
                                } else if (isRefresh) {
                                    // An empty first page hides the list and shows the no_data
                                    // view.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    // An empty later page ends load-more without touching
                                    // visibility.
                                    articleAdpt.loadMoreEnd()
                                }
                            }
                            // Status 201 shows the server's errorMessage as a toast, and 403 opens
                            // the login screen with status 403. Other statuses are ignored.
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Catches both parse errors and exceptions thrown while updating the
                        // views, so the page state is not rolled back here.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Only logs; nothing is loaded on first visibility, because all loading starts in
     * onViewCreated.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()

        Logger.d("WorkFraonFirstUserVisible")
    }
}
