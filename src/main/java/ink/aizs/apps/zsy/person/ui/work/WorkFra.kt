/*
 * Drives a dashboard fragment made of several parts: a four-column grid of eight shortcut tiles,
 * four header buttons that open other screens, a horizontal row of article category tabs, and a
 * paged article list with pull-to-refresh and load-more. onViewCreated wires the views, then
 * initListener fetches the categories and loads the first article page. A tab tap or a swipe
 * refresh reloads from page 1, and each load-more asks for the next page. Paging state lives in
 * page, totalPage and className, which apiRequest reads to build the query and rolls back when a
 * later page fails. The distribution tile looks up the user's agent record before launching a
 * WeChat mini program.
 */
package ink.aizs.apps.zsy.person.ui.work

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseLazyFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.work.ArticleBean
import ink.aizs.apps.zsy.person.data.bean.work.ArticleClassBean
import ink.aizs.apps.zsy.person.data.bean.work.MenuBean
import ink.aizs.apps.zsy.person.data.bean.my.UserBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.ScanAct
import ink.aizs.apps.zsy.person.ui.home.coupon.CouponAct
import ink.aizs.apps.zsy.person.ui.home.goods.NewGoodsAct
import ink.aizs.apps.zsy.person.ui.home.mdyh.MdyhAct
import ink.aizs.apps.zsy.person.ui.home.shop.HomeShopAct
import ink.aizs.apps.zsy.person.ui.home.water.WaterAct
import ink.aizs.apps.zsy.person.ui.home.xj.XjSkuAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.ui.my.ProxyAct
import ink.aizs.apps.zsy.person.ui.work.kcpd.KcpdAct
import ink.aizs.apps.zsy.person.ui.work.school.ArticleDetailAct
import ink.aizs.apps.zsy.person.ui.work.school.TabAdpt
import ink.aizs.apps.zsy.person.ui.work.school.WorkArticleAdpt
import ink.aizs.apps.zsy.person.ui.work.spdb.SpdbAct
import ink.aizs.apps.zsy.person.ui.work.vip.VipAddAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 工作台
 */
class WorkFra : BaseLazyFragment(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set true again in onCreate. The first category response uses it to reset className, so the
     * article requests that follow carry no tab name until a tab is tapped.
     */
    var isFirst: Boolean = true
    /**
     * Category name sent with article requests. It holds the last tapped tab's name and is left
     * out of the query only when it equals the all-tab label 全部.
     */
    var className: String = ""
    /**
     * Tab data is the server's categories with an added 全部 entry at index 0, so a tab's position
     * indexes this list directly.
     */
    var articleClassList = mutableListOf<ArticleClassBean.RowsBean>()
    /**
     * The order of tiles in this list fixes the positions that the grid click handler switches on.
     */
    var menuList = mutableListOf<MenuBean>()
    val menuAdapter = MenuAdapter()
    private var isFx = false
    private var crmId: String = ""
    /**
     * Articles gathered across pages. The list is cleared on refresh and appended to for each
     * non-empty page.
     */
    private var mutableList = mutableListOf<ArticleBean.RowsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirst = true
        // Tiles are added in onCreate rather than onViewCreated, so the list does not grow again
        // when only the view is recreated.
        menuList.add(MenuBean(R.mipmap.work_sp, "商品"))
        menuList.add(MenuBean(R.mipmap.work_yhq, "优惠券"))
        menuList.add(MenuBean(R.mipmap.work_ls, "财务"))
        menuList.add(MenuBean(R.mipmap.work_proxy, "升级代理"))
        menuList.add(MenuBean(R.mipmap.work_mdyh, "门店要货"))
        menuList.add(MenuBean(R.mipmap.work_db, "商品调拨"))
        menuList.add(MenuBean(R.mipmap.work_kcpd, "库存盘点"))
        menuList.add(MenuBean(R.mipmap.work_fx, "分销"))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container. Later setup looks views up through
        // requireView(), which works only after this returns.
        return inflater.inflate(R.layout.work_fra, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        super.onViewCreated(view, savedInstanceState)
        // Four columns lay the eight tiles out as two rows of four.
        requireView().findViewById<RecyclerView>(R.id.rv_menu).layoutManager = GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rv_menu).adapter = menuAdapter
        menuAdapter.setNewData(menuList)
        // Positions match the order of menuList built in onCreate. Reordering one side without the
        // other sends taps to the wrong screen.
        menuAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    startActivity(
                        Intent(
                            activity,
                            NewGoodsAct::class.java
                        )
                    )
                }
                1 -> {
                    startActivity(
                        Intent(
                            activity,
                            CouponAct::class.java
                        )
                    )
                }
                2 -> {
                    startActivity(
                        Intent(
                            activity,
                            WaterAct::class.java
                        )
                    )
                }
                3 -> {
                    startActivity(
                        Intent(
                            activity,
                            ProxyAct::class.java
                        )
                    )
                }
                4 -> {
                    startActivity(
                        Intent(
                            activity,
                            MdyhAct::class.java
                        )
                    )
                }
                5 -> {
                    startActivity(
                        Intent(
                            activity,
                            SpdbAct::class.java
                        )
                    )
                }
                6 -> {
                    startActivity(
                        Intent(
                            activity,
                            KcpdAct::class.java
                        )
                    )
                }
                // The distribution tile opens no activity itself. isFx first resolves the agent
                // record and then launches the mini program.
                7 -> {
                    isFx()
                }
            }
        }

        val statusBar = requireView().findViewById<View>(R.id.status_bar)
        // Copies the existing params so that only the height changes. The height is set to the
        // system status bar height, so the coloured strip covers exactly that area.
        val params = LinearLayout.LayoutParams(statusBar.layoutParams)
        //获取当前控件的布局对象
        params.height = BarUtils.getStatusBarHeight()//设置当前控件布局的高度
        statusBar.layoutParams = params//将设置好的布局参数应用到控件中

        statusBar.setBackgroundColor(resources.getColor(R.color.colorAccent))

        requireView().findViewById<Toolbar>(R.id.kt_toolbar)
            .setBackground(
                ContextCompat.getDrawable(
                    activity!!.applicationContext,
                    R.color.colorAccent
                )
            )
        requireView().findViewById<TextView>(R.id.kt_title).text =
            resources.getString(R.string.navigation_home)
        requireView().findViewById<TextView>(R.id.kt_title).setTextColor(Color.WHITE)

        initListener()

        // Both lists report that they cannot scroll vertically, so they never take vertical scroll
        // gestures themselves.
        requireView().findViewById<RecyclerView>(R.id.tab_layout).layoutManager = object : LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.tab_layout).adapter = tabAdpt

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = articleAdpt
    }

    /**
     * The adapters are fragment fields, so they and their data outlive a destroyed view and are
     * reattached when the view is created again.
     */
    val tabAdpt = TabAdpt()
    val articleAdpt = WorkArticleAdpt()
    /**
     * Called from onViewCreated. The category response appends to articleClassList, so any
     * categories left from an earlier view are cleared before refetching.
     */
    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)

        requireView().findViewById<LinearLayoutCompat>(R.id.work_open_scan).setOnClickListener(this)
        requireView().findViewById<LinearLayoutCompat>(R.id.work_open_buy).setOnClickListener(this)
        requireView().findViewById<LinearLayoutCompat>(R.id.work_open_fans).setOnClickListener(this)
        requireView().findViewById<LinearLayoutCompat>(R.id.work_open_shop).setOnClickListener(this)

        if (articleClassList.size > 0) {
            articleClassList.clear()
        }
        articleClass()
        initRecycle()
    }

    /**
     * Shared by the first load and swipe refresh. It requests page 1 and registers the load-more
     * listener against the current recycler view.
     */
    private fun initRecycle() {

        initData(true)

        articleAdpt.setEnableLoadMore(false)
        articleAdpt.setOnLoadMoreListener(requestLoadMoreListener, requireView().findViewById(R.id.recycler_view))
    }

    /**
     * 触发上拉加载
     */
    private val requestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Requests the next page. apiRequest decides after each page whether load-more stays open
        // or ends.
        initData(false)
    }

    /**
     * A refresh resets to page 1 and drops the gathered articles. A load-more advances page before
     * the request, and the failure paths step it back so the next attempt asks for the same page.
     * The page number is sent as the offset value.
     */
    fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString() + "")
    }

    /**
     * A swipe reloads only the article list. Categories are fetched once per view creation.
     */
    override fun onRefresh() {
        initRecycle()
    }

    /**
     * Scan and buy both need the camera and storage runtime permissions before their screens open,
     * and a denial only shows a toast. The fans and shop buttons open their screens directly.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.work_open_scan -> {
                AndPermission.with(this)
                    .runtime()
                    .permission(
                        Permission.Group.CAMERA,
                        Permission.Group.STORAGE
                    )
                    .onGranted {
                        startActivity(
                            Intent(
                                activity,
                                ScanAct::class.java
                            )
                        )
                    }.onDenied {
                        ToastUtils.showShort("权限被拒绝")
                    }.start()
            }
            R.id.work_open_buy -> {
                AndPermission.with(this)
                    .runtime()
                    .permission(
                        Permission.Group.CAMERA,
                        Permission.Group.STORAGE
                    )
                    .onGranted {
                        startActivity(
                            Intent(
                                activity,
                                XjSkuAct::class.java
                            )
                        )
                    }.onDenied {
                        ToastUtils.showShort("权限被拒绝")
                    }.start()
            }
            R.id.work_open_fans -> {
                startActivity(
                    Intent(
                        activity,
                        VipAddAct::class.java
                    )
                )
            }
            R.id.work_open_shop -> {
                startActivity(
                    Intent(
                        activity,
                        HomeShopAct::class.java
                    )
                )
            }
        }
    }

    //获取文章分类
    private fun articleClass() {
        // initListener has emptied articleClassList before this call, so each successful response
        // rebuilds the tab list from the server rows.
        ApiStore.create().articleClass()
            .enqueue(object : Callback<ResponseBody> {
                // Both callbacks stop the refresh spinner, and do nothing once the view is
                // destroyed.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (view == null) return
                    stopRefresh(requireView().findViewById(R.id.swipe_refresh))
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (view == null) return
                    stopRefresh(requireView().findViewById(R.id.swipe_refresh))
                    var success: String?
                    success = response.body()?.string()
                    Logger.d("article-class：${success}")
                    if (success != null) {
                        try {
                            // A status other than 200, or a body that fails to parse, leaves the
                            // tabs empty. The exception is only printed.
                            if (JSONObject(success).getInt("status") == 200) {
                                val beans = Gson().fromJson(
                                    success,
                                    ArticleClassBean::class.java
                                )
                                articleClassList.addAll(beans.rows)
                                // The 全部 entry has an empty id and goes to index 0 after the
                                // server rows are added. Tapping it sets className to 全部, which
                                // apiRequest treats as no category filter.
                                val bean = ArticleClassBean.RowsBean()
                                bean.id = ""
                                bean.name = "全部"
                                articleClassList.add(0, bean)

                                tabAdpt.setNewData(articleClassList)
                                if (isFirst) {
                                    className = ""
                                    isFirst = false
                                }
                                // A tap highlights the chosen tab through index, stores its name
                                // and reloads page 1 of that category.
                                tabAdpt.setOnItemClickListener { _, _, position: Int ->
                                    tabAdpt.index = position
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

    //获取文章列表
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        // For example, a load-more for page 3 under category A sends offset=3 and className=A,
        // while under 全部 only offset=3 is sent.
        val map = HashMap<String, String>()
        map["offset"] = offset
        if (!className.equals("全部")) {
            map["className"] = className
        }
        ApiStore.create().articleList(map)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    if (view == null) return
                    stopRefresh(requireView().findViewById(R.id.swipe_refresh))
                    Logger.d("fail :" + t.message)
                    // Only a load-more rolls page back. A failed refresh keeps page at 1.
                    if (!isRefresh) {
                        page--
                        articleAdpt.loadMoreFail()
                    }
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (view == null) return
                    stopRefresh(requireView().findViewById(R.id.swipe_refresh))
                    // Retrofit gives no body for non-2xx HTTP codes. In that case only the spinner
                    // stops and load-more is neither completed nor failed.
                    var success: String?
                    success = response.body()?.string()
                    Logger.d("success:" + success)

                    if (success != null) {
                        try {
                            //根据不同的status返回不同的提示
                            when (JSONObject(success).getInt("status")) {
                                200 -> {
                                    val reprotBean = Gson().fromJson(
                                        success,
                                        ArticleBean::class.java
                                    )
                                    // An empty refresh hides the list and shows the no-data
                                    // text; an empty later page ends load-more.
                                    if (reprotBean.rows.size > 0) {
                                        // mutableList collects every page, but the adapter is fed
                                        // reprotBean.rows directly.
                                        mutableList.addAll(reprotBean.rows)
                                        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                        // Pages are taken as 10 rows. For example, a total of 25
                                        // gives 25 / 10 + 1 = 3 pages, and a total of 30 also
                                        // gives exactly 3.
                                        if (reprotBean.total % 10 == 0) {
                                            totalPage = reprotBean.total / 10
                                        } else {
                                            totalPage = reprotBean.total / 10 + 1
                                        }
                                        // With a single page the rows replace the adapter data.
                                        // Otherwise a refresh replaces the data and a load-more
                                        // appends to it.
                                        if (totalPage == 1) {
                                            articleAdpt.setNewData(reprotBean.rows)    //第一步,总页数为1时操作
                                        } else {
                                            if (isRefresh) {
                                                articleAdpt.setNewData(reprotBean.rows)   //第一步,正常情况下才刷新操作
                                            } else {
                                                articleAdpt.addData(reprotBean.rows) //第一步
                                            }
                                        }

                                        // Load-more stays open only when more than 10 rows exist,
                                        // a full page arrived, and this is not the last full page.
                                        // With a total of 25, page 2 with 10 rows completes and
                                        // page 3 with 5 rows ends. With a total of 30, page 3 with
                                        // 10 rows ends because page equals totalPage.
                                        if (reprotBean.total > 10 && reprotBean.rows.size >= 10) {
                                            //前提1，数据总数大于10条
                                            if (reprotBean.rows.size % 10 == 0
                                                && page == totalPage
                                            ) {
                                                articleAdpt.loadMoreEnd()
                                            } else {
                                                articleAdpt.loadMoreComplete() //第二步
                                            }
                                        } else {
                                            articleAdpt.loadMoreEnd() //第二步
                                        }

                                        // The click looks up the adapter's data by position, which
                                        // keeps the shown rows while a refresh has emptied
                                        // mutableList.
                                        articleAdpt.setOnItemClickListener { _, _, position ->
                                            startActivity(Intent(activity, ArticleDetailAct::class.java).putExtra("id",
                                                articleAdpt.data[position].id))
                                        }

                                    } else if (isRefresh) {
                                        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                    } else {
                                        articleAdpt.loadMoreEnd()
                                    }
                                }
                                // Status 201 carries an error message that is shown as a toast,
                                // and a load-more is marked failed.
                                201 -> {
                                    val errorInfo =
                                        Gson().fromJson(success, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                    if (!isRefresh) {
                                        page--
                                        articleAdpt.loadMoreFail()
                                    }
                                }
                                // Status 403 opens the login screen with status 403 in the intent.
                                // A load-more is also marked failed so that page stays in step.
                                403 -> {
                                    val intent =
                                        Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                    if (!isRefresh) {
                                        page--
                                        articleAdpt.loadMoreFail()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A parse failure counts as a failed page for load-more, just like a
                            // network failure.
                            e.printStackTrace()
                            if (!isRefresh) {
                                page--
                                articleAdpt.loadMoreFail()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Requests the user info. A 200 body is parsed into UserBean and a 201 shows its error
     * message. These callbacks touch no views, so they do not check whether the view still exists.
     */
    private fun onUserInfo() {
        ApiStore.create().userinfo().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                Logger.d("userinfo-failure-t: $t.message")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                var success: String?
                success = response.body()?.string()
                Logger.d("userinfo-enterprise-response: $success")

                if (success != null) {
                    try {
                        //根据不同的status返回不同的提示
                        when (JSONObject(success).getInt("status")) {
                            200 -> {
                                val userBean = Gson().fromJson(success, UserBean::class.java)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(success, ErrorInfo::class.java)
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
     * Looks up the agent by the mobile number stored in preferences. Only a 200 goes on to the
     * mini program launch, a 201 shows a toast, and failures are only logged.
     */
    private fun isFx() {
        Logger.d("mobile====" + SPStaticUtils.getString("mobile"))
        ApiStore.create().agentByMobile(SPStaticUtils.getString("mobile"))
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                    Logger.d("fail :" + t.message)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    var success: String?
                    success = response.body()?.string()
                    Logger.d("fx-success:" + success)
                    if (success != null) {
                        try {
                            //根据不同的status返回不同的提示
                            val obj = JSONObject(success)
                            when (obj.getInt("status")) {
                                200 -> {
                                    // Reads rows as a plain string and keeps it in crmId for the
                                    // mini program path.
                                    crmId = obj.getString("rows")
                                    // Builds a launch request for the release build of the mini
                                    // program. Its path carries ownerid and storeId from
                                    // preferences plus crmId from this response as query
                                    // parameters.
                                    val api: IWXAPI = WXAPIFactory.createWXAPI(activity, "WECHAT_APP_ID")
                                    val req = WXLaunchMiniProgram.Req()
//小程序原始id
                                    req.userName = "MINI_PROGRAM_ORIGINAL_ID"
//小程序页面路径
                                    req.path = "pages/index/index?ownerId=" + SPStaticUtils.getString("ownerid") + "&storeId=" + SPStaticUtils.getInt("storeId") + "&crmId=$crmId"
                                    //可选打开 开发版，体验版和正式版
                                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                                    // sendReq hands the request to the WeChat app, which opens the
                                    // mini program at that path.
                                    api.sendReq(req)
                                    Logger.d("分销商小程序-path" + req.path)
                                }
                                // Status 201 shows the server's error message. Any other status
                                // does nothing.
                                201 -> {
                                    val errorInfo = Gson().fromJson(success, ErrorInfo::class.java)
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
     * instance() creates a fresh fragment with no arguments. Its menu and state are set up in
     * onCreate.
     */
    companion object {
        const val TAG = "WorkFra"
        fun instance() =
            WorkFra()
    }

    /**
     * Hook from BaseLazyFragment for the first time the fragment becomes visible to the user. Here
     * it only logs, because loading starts in onViewCreated.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        Logger.d("WorkFraonFirstUserVisible")
    }
}
