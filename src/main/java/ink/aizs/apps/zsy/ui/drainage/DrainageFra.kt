/*
 * Runs the drainage dashboard. onCreate starts a version check and the model type fetch. The first
 * view after onCreate schedules a customer-service dialog and fires requests that fill the stats,
 * the user's markets, the expiry banner and a paged model grid. Each request enqueues a Retrofit
 * call, parses the raw body as JSON and branches on its status field: 200 carries data, 403 opens
 * login, and 201 usually toasts errorMessage. Replies store flags and values such as isFission,
 * isJoin and balance, which onClick later reads to pick a screen. Tag clicks set tempType and
 * reload page one, and pull-to-refresh reruns every section.
 */
package ink.aizs.apps.zsy.ui.drainage

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseLazyFragment
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.VersionBean
import ink.aizs.apps.zsy.data.bean.drainage.IndexBean
import ink.aizs.apps.zsy.data.bean.drainage.ModelBean
import ink.aizs.apps.zsy.data.bean.drainage.ModelTypeBean
import ink.aizs.apps.zsy.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.zsy.data.bean.drainage.yylm.YylmBean
import ink.aizs.apps.zsy.data.bean.drainage.MarketBean
import ink.aizs.apps.zsy.data.bean.other.InDateBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.service.update.UpdateChecker
import ink.aizs.apps.zsy.ui.drainage.invite_shop.InviteAct
import ink.aizs.apps.zsy.ui.drainage.market.MarketNewAct
import ink.aizs.apps.zsy.ui.drainage.member_fission.MFAct
import ink.aizs.apps.zsy.ui.drainage.member_fission.MFMarketAct
import ink.aizs.apps.zsy.ui.drainage.renew.RenewAct
import ink.aizs.apps.zsy.ui.drainage.withdraw.WithdrawNewAct
import ink.aizs.apps.zsy.ui.drainage.yylm.YylmAct
import ink.aizs.apps.zsy.ui.drainage.yylm.YylmJoinAct
import ink.aizs.apps.zsy.ui.drainage.model.ModelDetailAct
import ink.aizs.apps.zsy.ui.drainage.group.MarketGroupDetailAct
import ink.aizs.apps.zsy.ui.drainage.sec_kill.MarketSecDetailAct
import ink.aizs.apps.zsy.ui.drainage.sms.SmsDetailAct
import ink.aizs.apps.zsy.ui.drainage.rec.RecGiftDetailAct
import ink.aizs.apps.zsy.ui.drainage.red.RedPacketDetailAct
import ink.aizs.apps.zsy.ui.drainage.moments.MomentsAct
import ink.aizs.apps.zsy.ui.home.goods.GoodsAddAct
import ink.aizs.apps.zsy.ui.home.xf.XfAddAct
import ink.aizs.apps.zsy.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click listener and swipe-refresh listener, so every tap registered in listener()
 * lands in onClick and every pull lands in onRefresh.
 */
class DrainageFra : BaseLazyFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * True when the last 200 fission-detail reply listed at least one detail entry; ll_vip then
     * opens MFAct instead of MFMarketAct. Stays false until isFission() gets such a reply, and a
     * failed request keeps the previous value.
     */
    private var isFission: Boolean = false
    /**
     * Set from yylmNow() on every resume, and decides whether rl_yylm opens YylmAct or
     * YylmJoinAct; false until the first 200 reply arrives.
     */
    private var isJoin: Boolean = false
    private lateinit var modelTitle: TagFlowLayout
    /**
     * Tag labels shown in modelTitle. Index 0 is always "全部", added in onCreate before modelType()
     * appends the server names after it; tag clicks only move entries at position 5 or later to
     * index 1, so the first entry never moves.
     */
    private var modelTitleList: MutableList<String> = ArrayList()
    /**
     * Created in onViewCreated over modelTitleList, and told to redraw both by tag clicks and by
     * the modelType() reply after it appends names.
     */
    lateinit var tagAdapter: ModelTypeAdpt
    /**
     * Built once by service(), then only shown or dismissed by the ll_service toggle and the
     * dialog's own cancel and copy paths.
     */
    lateinit var serviceDialog: AlertDialog

    companion object {

        const val TAG = "DrainageFra"

        /**
         * Returns a new fragment with no arguments; nothing is passed in through a Bundle.
         */
        fun instance(): DrainageFra {
            return DrainageFra()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.drainage_fra, container, false)

    /**
     * The version check and tag fetch run once per fragment instance, not per view, so recreating
     * the view does not repeat them. "全部" must be added before modelType() so the server names
     * land after it. Setting isFirst lets the next onViewCreated schedule the service dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        versionCheck()
        modelTitleList.add("全部")
        modelType()
        isFirst = true
    }

    /**
     * Builds and shows the customer-service dialog. Its copy button puts a fixed text on the
     * clipboard, launches the com.tencent.mm launcher activity when the package manager resolves
     * one, then closes the dialog. Cancelling the dialog also clears serviceShow, so the
     * ll_service toggle shows it again on the next tap.
     */
    private fun service() {
        val dialogBuilder = AlertDialog.Builder(activity)
        val v = LayoutInflater.from(activity).inflate(R.layout.service_dialog, null)
        dialogBuilder.setView(v)
        serviceDialog = dialogBuilder.show()
        // Size is fixed in dp converted to pixels, 311 by 356 dp, and must be set after show()
        // because the window layout is applied to the shown dialog.
        serviceDialog.window!!.setLayout(ConvertUtils.dp2px(311F), ConvertUtils.dp2px(356F))
        serviceDialog.window!!.setBackgroundDrawableResource(R.drawable.corners12_solid_ffffffff)
        serviceDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialogInterface: DialogInterface) {
                serviceShow = false
                serviceDialog.dismiss()
            }
        })
        val copy = v.findViewById<TextView>(R.id.copy_open)
        copy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val cm = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("service", "example_service_id")
                cm.setPrimaryClip(mClipData)
                val packageManager = activity!!.packageManager
                val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
                // WeChat may not be installed; then only the copy is done
                if (intent != null) {
                    // A fresh MAIN/LAUNCHER intent pointing at the resolved component, started
                    // with NEW_TASK so the other app opens in its own task rather than on top of
                    // this one.
                    val intent1 = Intent(Intent.ACTION_MAIN)
                    intent1.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent1.component = intent.component
                    startActivity(intent1)
                }
                // Kept in step with the dismissal so the next ll_service tap takes the show
                // branch.
                serviceShow = false
                serviceDialog.dismiss()
            }
        })
    }

    /**
     * Mirrors whether serviceDialog is on screen. Starts true because service() shows the dialog
     * as soon as it builds it; every dismiss or cancel path sets it false and the ll_service show
     * path sets it true again.
     */
    private var serviceShow: Boolean = true

    /**
     * Wires the tag bar, status bar spacer, refresh layout and both lists, then listener() and
     * initRecycle() register taps and fire the first loads. The service dialog is scheduled only
     * while isFirst is set, which happens once after each onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFirst){
            // service() runs 500 ms later from a post on the status bar view; until it runs
            // serviceDialog is uninitialized, which is why the ll_service branch checks
            // isInitialized.
            requireView().findViewById<View>(R.id.status_bar).postDelayed(object : Runnable {
                override fun run() {
                    service()
                }

            },500)
            isFirst = false
        }
        // Found through the activity's view tree, not through this fragment's own view like the
        // other lookups below.
        modelTitle = activity!!.findViewById(R.id.model_title)
        // The adapter is built over modelTitleList itself, so later appends and reorders of that
        // list show after notifyDataChanged.
        tagAdapter = ModelTypeAdpt(modelTitleList, activity!!)
        modelTitle.adapter = tagAdapter
        modelTitle.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            // Selects the tapped tag, collapses the tag area if expanded, and reloads page 1
            // filtered by that tag. Example with [全部,A,B,C,D,E,F]: tapping F at position 6 gives
            // [全部,F,A,B,C,D,E] with index 1 selected; tapping B at position 2 keeps the order and
            // selects index 2. Returning true marks the tap as handled.
            override fun onTagClick(view: View, position: Int, parent: FlowLayout?): Boolean {
                val temp = modelTitleList[position]
                // tags beyond the fifth are moved to the front (after "全部")
                if (position > 4) {
                    modelTitleList.remove(temp)
                    modelTitleList.add(1, temp)
                    tagAdapter.setIndex(1)
                } else {
                    tagAdapter.setIndex(position)
                }
                tagAdapter.notifyDataChanged()
                // Same collapse as the ll_more branch: llc_model back to 40 dp and isShowAll
                // cleared, so the two stay consistent.
                if (isShowAll) {
                    val layoutParams =
                        RelativeLayout.LayoutParams(requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams)
                    layoutParams.height = ConvertUtils.dp2px(40F)
                    requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams = layoutParams
                    isShowAll = false
                }
                // Read by apiRequest on the reload below; "全部" sends no type filter, any other
                // label is sent as the type.
                tempType = temp
                initData(true)
                return true
            }
        })

        // Gives the status_bar spacer the system status bar height from BarUtils and tints it with
        // the accent color.
        val layoutParams = RelativeLayout.LayoutParams(requireView().findViewById<View>(R.id.status_bar).layoutParams)
        layoutParams.height = BarUtils.getStatusBarHeight()
        requireView().findViewById<View>(R.id.status_bar).layoutParams = layoutParams
        requireView().findViewById<View>(R.id.status_bar).setBackgroundColor(resources.getColor(R.color.colorAccent))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        // Two-column vertical grid for the model cards backed by adapter.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).isNestedScrollingEnabled = false
        listener()
        // Starts the first round of requests; it runs after the grid has its adapter because it
        // binds load-more to that RecyclerView.
        initRecycle()
        requireView().findViewById<RecyclerView>(R.id.rv_my_market).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Summary list of the user's markets, filled and shown or hidden by myMarket().
        requireView().findViewById<RecyclerView>(R.id.rv_my_market).adapter = myMarketAdpt
        requireView().findViewById<RecyclerView>(R.id.rv_my_market).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_my_market).isNestedScrollingEnabled = false
        // Selecting the TextView is what lets a marquee ellipsize, if the layout sets one, scroll
        // the expiry notice.
        requireView().findViewById<TextView>(R.id.notification_content).isSelected = true
    }

    /**
     * Routes every dashboard tap to onClick. It has to run after the view exists because each
     * lookup goes through requireView().
     */
    private fun listener() {
        requireView().findViewById<LinearLayout>(R.id.ll_service).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.drainage_scan).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_balance).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_yylm).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.again_pay).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_vip).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_shop).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_n).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_market_new).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_more_market).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_more).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.drainage_menu).setOnClickListener(this)
    }

    /**
     * Dispatches on view id. Several branches depend on state filled by replies: isFission, isJoin
     * and balance keep their defaults of false, false and an empty string until the matching
     * request succeeds.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.drainage_scan -> {
                // Asks for the camera permission group at runtime; ScanAct opens only once it is
                // granted, and a denial shows the toast from StoragePermissionDeniedAction.
                AndPermission.with(this)
                    .runtime()
                    .permission(arrayOf(Permission.Group.CAMERA))
                    .onGranted(object : Action<MutableList<String>> {
                        override fun onAction(permissions: MutableList<String>?) {
                            startActivity(Intent(activity, ScanAct::class.java))
                        }
                    })
                    .onDenied(StoragePermissionDeniedAction)
                    .start()
            }
            R.id.ll_vip -> {
                if (isFission){
                    startActivity(Intent(activity, MFAct::class.java))
                } else {
                    val intent = Intent(activity, MFMarketAct::class.java)
                    intent.putExtra("class", "df")
                    startActivity(intent)
                }
            }
            R.id.ll_balance -> {
                val intent = Intent(activity, WithdrawNewAct::class.java)
                // balance holds the amount text last shown by index(), or an empty string if that
                // reply has not arrived yet.
                intent.putExtra("balance", balance)
                startActivity(intent)
            }
            R.id.rl_yylm -> {
                // isJoin is refreshed on every resume, so this choice follows the latest yylmNow()
                // reply.
                if (isJoin){
                    startActivity(Intent(activity, YylmAct::class.java))
                } else {
                    startActivity(Intent(activity, YylmJoinAct::class.java))
                }

            }
            R.id.ll_market_new -> {
                startActivity(Intent(activity, MarketNewAct::class.java))
            }
            R.id.ll_more_market -> {
                startActivity(Intent(activity, MyMarketAct::class.java))
            }
            // Opens the same screen as ll_market_new.
            R.id.ll_n -> {
                startActivity(Intent(activity, MarketNewAct::class.java))
            }
            R.id.ll_more -> {
                // expand or collapse the model type tags
                if (isShowAll) {
                    // Collapse: a copy of the current params with the height fixed at 40 dp.
                    val layoutParams =
                        RelativeLayout.LayoutParams(requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams)
                    layoutParams.height = ConvertUtils.dp2px(40F)
                    requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams = layoutParams
                    isShowAll = false
                } else {
                    val layoutParams =
                        RelativeLayout.LayoutParams(requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams)
                    // Expand: wrap content so every tag row of modelTitle shows.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams = layoutParams
                    isShowAll = true
                }
            }
            R.id.ll_service -> {
                // Nothing to toggle before the delayed service() call has built the dialog.
                if (!::serviceDialog.isInitialized) return
                // Toggles on the serviceShow flag rather than on the dialog's own showing state,
                // so every show, dismiss and cancel path has to keep the flag updated.
                if (serviceShow) {
                    serviceDialog.dismiss()
                    serviceShow = false
                } else {
                    if (!serviceShow) {
                        serviceDialog.show()
                        serviceShow = true
                    }
                }
            }
            R.id.again_pay -> {
                // Opens RenewAct with both "class" and "tag" set to "renew".
                val intent = Intent(activity, RenewAct::class.java)
                intent.putExtra("class", "renew")
                intent.putExtra("tag", "renew")
                startActivity(intent)
            }
            R.id.drainage_menu -> {
                // Anchored to the menu icon. Both items open an add screen and dismiss the popup,
                // and returning true marks any item click as handled, including ids not listed.
                val popupMenu = PopupMenu(activity, requireView().findViewById(R.id.drainage_menu))
                MenuInflater(activity).inflate(R.menu.draginage_menu, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                        when (menuItem.itemId) {
                            R.id.member_add -> {
                                startActivity(Intent(activity, XfAddAct::class.java))
                                popupMenu.dismiss()
                            }
                            R.id.goods_add -> {
                                startActivity(Intent(activity, GoodsAddAct::class.java))
                                popupMenu.dismiss()
                            }
                        }
                        return true
                    }
                })
                popupMenu.show()
            }
            R.id.ll_shop -> startActivity(Intent(activity, InviteAct::class.java))
            else -> {
            }
        }
    }

    /**
     * Fires four independent requests: markets, expiry, stats and page 1 of the model grid.
     * Replies may arrive in any order and each writes only its own views or fields. It also binds
     * load-more on the grid, which calls initData(false) to fetch the next page.
     */
    private fun initRecycle() {
        myMarket()
        inDate()
        index()
        initData(true)
        adapter.setEnableLoadMore(false)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }

        }, requireView().findViewById(R.id.recycler_view))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    /**
     * Pull-to-refresh reloads every section, not only the grid; the spinner is stopped by the grid
     * request's callbacks in apiRequest.
     */
    override fun onRefresh() {
        initRecycle()
    }

    /**
     * Mirror of the rows shown in adapter, so a grid click position indexes it to find the model
     * id. A refresh reply with rows clears it first, and a load-more reply appends to it.
     */
    var mutableList: MutableList<ModelBean.RowsBean> = ArrayList()
    /**
     * Set again in onCreate, then read and cleared by onViewCreated so the service dialog is
     * scheduled once per instance.
     */
    private var isFirst = true
    /**
     * Result of the last version check, only used there to decide on the update dialog.
     */
    private var isUpdate: Boolean = false
    /**
     * Current type filter, with "全部" meaning no filter; changed only by tag clicks.
     */
    private var tempType = "全部"
    /**
     * Whether llc_model is expanded to wrap content; toggled by ll_more and reset by tag clicks.
     */
    private var isShowAll = false
    val adapter = ModelAdpt()
    val myMarketAdpt = MyMarketAdpt()
    /**
     * A refresh resets to page 1 and a load-more advances by one; the page number is sent as the
     * offset string. Example: the first load sends "1", and two load-mores then send "2" and "3".
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Runs on every resume, so isFission and isJoin are re-read each time the fragment comes back
     * to the foreground, and the push client id is sent again.
     */
    override fun onResume() {
        super.onResume()
        isFission()
        yylmNow()
        updateUid()
    }
    /**
     * Loads one page of models for the stored uid, filtered by tempType unless it is "全部". Any
     * reply or failure stops the refresh spinner, but only while the view exists. A 200 reply with
     * rows fills the grid and decides whether more pages remain; an empty 200 reply hides the grid
     * and shows no_data. The requireView() calls sit inside the try, so a reply arriving after the
     * view is gone throws and is caught there.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        if (tempType != "全部"){
            map["type"] = tempType
        }
        ApiStore.create().model(SPStaticUtils.getString("uid"),map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                Logger.d("DrainageFrafail :" + t!!.message)
                view?.let { stopRefresh(it.findViewById(R.id.swipe_refresh)) }
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                view?.let { stopRefresh(it.findViewById(R.id.swipe_refresh)) }
                val json = response!!.body()?.string()
                Logger.d("DrainageFra-----success:" + json)
                if (json != null) {
                    try {
                        val jsonObj = JSONObject(json)
                        val status: Int = jsonObj.getInt("status")
                        when (status) {
                            200 -> {
                                val modelBean = Gson().fromJson(json, ModelBean::class.java)
                                if (modelBean.rows.size > 0) {
                                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                    // A refresh replaces mutableList and a load-more appends,
                                    // which keeps it aligned with the adapter for the click lookup
                                    // below.
                                    if (isRefresh && mutableList.size > 0) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(modelBean.rows)
                                    // Pages hold 10 rows: a total of 23 gives 23 / 10 = 2, plus 1,
                                    // so 3 pages, while a total of 20 gives exactly 2.
                                    if (modelBean.total % 10 == 0) {
                                        totalPage = modelBean.total / 10
                                    } else {
                                        totalPage = (modelBean.total / 10) + 1
                                    }
                                    // A single page or a refresh replaces the adapter data; only a
                                    // load-more when there is more than one page appends.
                                    if (totalPage == 1) {
                                        adapter.setNewData(modelBean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(modelBean.rows)
                                        } else {
                                            adapter.addData(modelBean.rows)
                                        }
                                    }
                                    // Ends load-more when everything fits in one page or this page
                                    // came back short. Otherwise a full page ends it only on the
                                    // last page: total 20, page 2 with 10 rows ends; total 25,
                                    // page 1 with 10 rows completes and allows another load.
                                    if (modelBean.total <= 10 || modelBean.rows.size < 10) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        if (modelBean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    }
                                    // Set again on each reply with rows; it reads mutableList by
                                    // position, so it depends on mutableList matching the
                                    // adapter's rows.
                                    adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                                        override fun onItemClick(
                                            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                            view: View?,
                                            position: Int
                                        ) {
                                            val intent = Intent(activity, ModelDetailAct::class.java)
                                            intent.putExtra("id", mutableList[position].id.toString())
                                            startActivity(intent)
                                        }
                                    }
                                } else {
                                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    requireView().findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                }
                            }
                            // Sends the user to login with status 403; the same branch appears in
                            // every request here except index().
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            // Status 201 carries an errorMessage shown as a toast; any other
                            // status falls through and changes nothing.
                            201 ->{
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON, a missing status field or a failed view lookup ends here
                        // and is only printed.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Fetches the model type names, passing "50" to modelType, appends each after the existing
     * tags and redraws the tag bar. It is called only from onCreate, so the names are appended
     * once per fragment instance.
     */
    private fun modelType() {
        ApiStore.create().modelType("50").enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                Logger.d("model_title_fail :" + t!!.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                val json = response!!.body()?.string()
                Logger.d("model_title_success:" + json)
                if (json != null) {
                    try {
                        val jsonObj = JSONObject(json)
                        val status: Int = jsonObj.getInt("status")
                        when (status) {
                            200 -> {
                                val modelType = Gson().fromJson(json, ModelTypeBean::class.java)
                                val size = modelType.rows.size
                                for (i in 0 until size) {
                                    modelTitleList.add(modelType.rows[i].name)
                                }
                                Logger.d("modelTitleList==" + Gson().toJson(modelTitleList))
                                // Needs tagAdapter, which is assigned in onViewCreated; an access
                                // before that throws inside the try and is caught below.
                                tagAdapter.notifyDataChanged()
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 ->{
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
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
     * Amount text copied from index() and passed to the withdraw screen; empty until index()
     * succeeds.
     */
    var balance: String = ""
    /**
     * Loads the user's markets with length "2" for the summary list. With rows it shows the list
     * and the more link and hides the create entry; without rows it hides the list and shows the
     * create entry.
     */
    private fun myMarket(){
        val hashMap = HashMap<String, String>()
        hashMap["length"] = "2"
        val apiStore = ApiStore.create()
        apiStore.market(hashMap).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                Logger.d("DrainageFrafail :" + t!!.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                val json = response!!.body()?.string()
                Logger.d("market-success:" + json)
                if (json != null) {
                    try {
                        val jsonObj = JSONObject(json)
                        val status: Int = jsonObj.getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(json, MarketBean::class.java)
                                if (bean.rows.size > 0) {
                                    requireView().findViewById<RecyclerView>(R.id.rv_my_market).visibility = View.VISIBLE
                                    requireView().findViewById<LinearLayout>(R.id.ll_market_new).visibility = View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.ll_more_market).visibility = View.VISIBLE
                                    myMarketAdpt.setNewData(bean.rows)
                                    // The listener captures this reply's bean, so positions index
                                    // its rows. module picks the screen: "1" MarketGroupDetailAct,
                                    // "2" MarketSecDetailAct, "3" MFAct with no id, "4"
                                    // SmsDetailAct with couponId as well, "5" RedPacketDetailAct,
                                    // "6" RecGiftDetailAct, "8" MomentsAct; "7" and any other
                                    // value do nothing.
                                    myMarketAdpt.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                                        override fun onItemClick(
                                            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                            view: View?,
                                            position: Int
                                        ) {
                                            when(bean.rows[position].module){
                                                "1" -> {
                                                    val intent = Intent(activity, MarketGroupDetailAct::class.java)
                                                    intent.putExtra("id", bean.rows[position].id.toString())
                                                    startActivity(intent)
                                                }
                                                "2" -> {
                                                    val intent = Intent(activity, MarketSecDetailAct::class.java)
                                                    intent.putExtra("id", bean.rows[position].id.toString())
                                                    startActivity(intent)
                                                }
                                                "3" -> {
                                                    startActivity(Intent(activity, MFAct::class.java))
                                                }
                                                "8" -> {
                                                    val intent = Intent(activity, MomentsAct::class.java)
                                                    intent.putExtra("id", bean.rows[position].id.toString())
                                                    startActivity(intent)
                                                }
                                                "5" -> {
                                                    val intent = Intent(activity, RedPacketDetailAct::class.java)
                                                    intent.putExtra("id", bean.rows[position].id.toString())
                                                    startActivity(intent)
                                                }
                                                "4" -> {
                                                    val intent = Intent(activity, SmsDetailAct::class.java)
                                                    intent.putExtra("couponId", bean.rows[position].couponId.toString())
                                                    intent.putExtra("id", bean.rows[position].id.toString())
                                                    startActivity(intent)
                                                }
                                                "6" -> {
                                                    val intent = Intent(activity, RecGiftDetailAct::class.java)
                                                    intent.putExtra("id", bean.rows[position].id.toString())
                                                    startActivity(intent)
                                                }
                                                "7" -> {

                                                }
                                            }
                                        }
                                    })

                                } else {
                                    requireView().findViewById<RecyclerView>(R.id.rv_my_market).visibility = View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.ll_market_new).visibility = View.VISIBLE
                                }
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 ->{
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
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
     * Compares the installed version code with the server's and shows the update dialog only when
     * the installed one is lower. For example, installed 12 against server 13 shows it, while 13
     * against 13 does not. Runs only from onCreate, so once per instance, and ignores status 201.
     */
    private fun versionCheck() {
        val apiStore = ApiStore.create()
        apiStore.versionCheck().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                Logger.d("fail :" + t!!.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                val json = response!!.body()?.string()
                Logger.d("success-check-version:" + json)
                if (json != null) {
                    try {
                        val jsonObj = JSONObject(json)
                        val status: Int = jsonObj.getInt("status")
                        when (status) {
                            200 -> {
                                val versionBean = Gson().fromJson(json, VersionBean::class.java)
                                isUpdate = AppUtils.getAppVersionCode() < versionBean.rows.versionCode
                                if (isUpdate) {
                                    UpdateChecker.checkForDialog(activity)
                                }
                            }
                            403 -> {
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
      * Called on every resume; a failure or a non-200 status leaves isFission as it was.
      */
     private fun isFission(){
        val apiStore = ApiStore.create()
        apiStore.fissionDetail().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                Logger.d("fail :" + t!!.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                val json = response!!.body()?.string()
                Logger.d("fisssion--success:" + json)
                if (json != null) {
                    try {
                        val jsonObj = JSONObject(json)
                        val status: Int = jsonObj.getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(json, FissionBean::class.java)
                                // An empty detailVoList resets the flag to false, so ll_vip goes
                                // back to MFMarketAct.
                                if (bean.rows.detailVoList.size != 0){
                                    isFission = true
                                } else {
                                    isFission = false
                                }
                            }
                            403 -> {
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
     * Shows the expiry banner when the whole-day span between now and appCustomer.endTime is 30 or
     * less, with that number in the text. For example, 12 shows the banner reading 12 days and 45
     * hides it. Both callbacks call proDismiss before anything else.
     */
    private fun inDate(){
        val apiStore = ApiStore.create()
        apiStore.indate().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                Logger.d("fail :" + t!!.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                proDismiss()
                val json = response!!.body()?.string()
                Logger.d("indate----success:" + json)
                if (json != null) {
                    try {
                        val jsonObj = JSONObject(json)
                        val status: Int = jsonObj.getInt("status")
                        when (status) {
                            200 -> {
                                val inDate = Gson().fromJson(json, InDateBean::class.java)
                                Logger.d("天数===" + TimeUtils.getTimeSpanByNow(inDate.rows.appCustomer.endTime, TimeConstants.DAY))
                                if (TimeUtils.getTimeSpanByNow(inDate.rows.appCustomer.endTime, TimeConstants.DAY) <= 30) {
                                    requireView().findViewById<LinearLayout>(R.id.ll_notification).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.notification_content).text = "店铺专业版还有${TimeUtils.getTimeSpanByNow(inDate.rows.appCustomer.endTime, TimeConstants.DAY)}天过期"
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.ll_notification).visibility = View.GONE
                                }
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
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
     * Called on every resume; a failure or a non-200 status leaves isJoin as it was.
     */
    private fun yylmNow(){
        val apiStore = ApiStore.create()
        apiStore.yylmNow().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                proDismiss()
                Logger.d("fail :" + t!!.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                proDismiss()
                val json = response!!.body()?.string()
                Logger.d("yylmnow---success:" + json)
                if (json != null) {
                    try {
                        val jsonObj = JSONObject(json)
                        val status: Int = jsonObj.getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(json, YylmBean::class.java)
                                // Only the presence of rows matters: any non-null rows object
                                // counts as joined, whatever it contains.
                                if (bean.rows == null) {
                                    isJoin = false
                                } else {
                                    isJoin = true
                                }
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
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
     * Fills drainage_fans, drainage_sales and drainage_amount from one index reply, then copies
     * the amount text into balance, so the withdraw screen gets the same value that is shown. Only
     * status 200 is handled; a 403 here does not open login.
     */
    private fun index(){
        val apiStore = ApiStore.create()
        apiStore.index().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                proDismiss()
                Logger.d("fail :" + t!!.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                proDismiss()
                val json = response!!.body()?.string()
                Logger.d("yylmnow---success:" + json)
                if (json != null) {
                    try {
                        val jsonObj = JSONObject(json)
                        val status: Int = jsonObj.getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(json, IndexBean::class.java)
                                requireView().findViewById<TextView>(R.id.drainage_fans).text = bean.rows.crmTotal.toString()
                                requireView().findViewById<TextView>(R.id.drainage_sales).text = bean.rows.totalNowMonthAmount.toString()
                                requireView().findViewById<TextView>(R.id.drainage_amount).text = bean.rows.chargeAmount.toString()
                                balance = requireView().findViewById<TextView>(R.id.drainage_amount).text.toString()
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
     * Sends the push client id stored under "clientId" to updatePush on every resume; a 200 reply
     * is only logged, and 403 and 201 are handled as in the other requests.
     */
    private fun updateUid(){
        val apiStore = ApiStore.create()
        apiStore.updatePush(SPStaticUtils.getString("clientId")).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                proDismiss()
                Logger.d("fail :" + t!!.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                proDismiss()
                val json = response!!.body()?.string()
                Logger.d("updatePush---success:" + json)
                if (json != null) {
                    try {
                        val jsonObj = JSONObject(json)
                        val status: Int = jsonObj.getInt("status")
                        when (status) {
                            200 -> {
                                Logger.d("34567890-34567890更新成功")
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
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
     * Only logs. The data loads start from onCreate, onViewCreated and onResume instead.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        Logger.d("DrainageFraonFirstUserVisible")
    }
}
