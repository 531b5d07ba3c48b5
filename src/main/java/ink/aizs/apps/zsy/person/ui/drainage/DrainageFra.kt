/*
 * Drives a dashboard screen that fires several independent Retrofit calls and turns their JSON
 * replies into view text, boolean flags and dialogs. Creation starts a chain: enterprise() sets
 * isImprove, then permissionDispater() sets isExpire, and only then does dialogShow() pick the
 * service, improve or expire dialog. Each initRecycle() call, on view creation, tag click or
 * pull-to-refresh, reloads the market entries, the expiry notice, the totals and page 1 of model
 * rows filtered by tempType. onResume() refreshes isFission and isJoin, which onClick reads to
 * choose a target screen. Each inline callback reads the body as a string, branches on its status
 * field and only logs parse errors.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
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
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseLazyFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.VersionBean
import ink.aizs.apps.zsy.person.data.bean.drainage.IndexBean
import ink.aizs.apps.zsy.person.data.bean.drainage.ModelBean
import ink.aizs.apps.zsy.person.data.bean.drainage.ModelTypeBean
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YylmBean
import ink.aizs.apps.zsy.person.data.bean.other.Enterprise
import ink.aizs.apps.zsy.person.data.bean.other.InDateBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.service.update.UpdateChecker
import ink.aizs.apps.zsy.person.ui.drainage.invite_shop.InviteAct
import ink.aizs.apps.zsy.person.ui.drainage.live.LivingAct
import ink.aizs.apps.zsy.person.ui.drainage.market.MarketNewAct
import ink.aizs.apps.zsy.person.ui.drainage.member_fission.MFAct
import ink.aizs.apps.zsy.person.ui.drainage.member_fission.MFMarketAct
import ink.aizs.apps.zsy.person.ui.drainage.renew.RenewAct
import ink.aizs.apps.zsy.person.ui.drainage.withdraw.WithdrawNewAct
import ink.aizs.apps.zsy.person.ui.drainage.yylm.YylmAct
import ink.aizs.apps.zsy.person.ui.drainage.yylm.YylmJoinAct
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsAddAct
import ink.aizs.apps.zsy.person.ui.home.xf.XfAddAct
import ink.aizs.apps.zsy.person.ui.my.EVPIAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the click and refresh listener interfaces itself, so listener() and initRecycle()
 * register this one object for every button and for the swipe layout.
 */
class DrainageFra : BaseLazyFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Written only by permissionDispater(). It is true for the disabled, overdue, none, newIn and
     * trialOverdue statuses, and dialogShow() reads it.
     */
    private var isExpire: Boolean = false
    /**
     * Becomes true once the fission detail holds at least one level, or once fissionAdd() gets a
     * 200. Nothing here sets it back to false. ll_vip reads it to choose MFAct over MFMarketAct.
     */
    private var isFission: Boolean = false
    /**
     * True when the enterprise reply has null rows. dialogShow() then shows the improve dialog
     * whatever isExpire holds.
     */
    private var isImprove: Boolean = false
    /**
     * Refreshed by yylmNow() on each resume. Non-null rows in the reply make it true, and it
     * chooses YylmAct over YylmJoinAct on the rl_yylm click.
     */
    private var isJoin: Boolean = false
    /**
     * inDate() also writes 0, for the none and newIn statuses. expire() only sets text and targets
     * for 0 and 2, so for 1 or 3 its dialog keeps the layout's own text and the renew button just
     * closes it.
     */
    var isRenew = 0 //1:未过期2已过期 3禁用
    private var isService: Boolean = false
    /**
     * Whether the tag panel is currently expanded to its content height rather than held at 40 dp.
     */
    private var isShowAll: Boolean = false
    /**
     * Result of the last version check: true when the installed version code is below the
     * server's.
     */
    private var isUpdate: Boolean = false
    /**
     * Customer end time in milliseconds, stored by inDate(). It stays 0 until that reply arrives,
     * and getTimeSpanByNow treats 0 as a moment long past.
     */
    var mEndtime: Long = 0
    private lateinit var modelTitle: TagFlowLayout
    lateinit var tagAdapter: ModelTypeAdpt
    /**
     * Cleared by initData(true) before page 1 is requested again.
     */
    var mutableList: MutableList<ModelBean.RowsBean> = mutableListOf()// 业务数据
    /**
     * Tag names in display order. Index 0 is the 全部 entry added in onCreate, and the tag click
     * only moves entries into slot 1, so 全部 stays first.
     */
    private var modelTitleList: MutableList<String> = mutableListOf()
    private var isFirst: Boolean = true
    /**
     * Type filter for apiRequest(). The 全部 value sends no type parameter at all.
     */
    private var tempType: String = "全部"
    val adapter: ModelAdpt = ModelAdpt()
    val myMarketAdpt = MyMarketAdpt()
    /**
     * Copy of the charge amount text that index() shows. It stays at its initial empty value until
     * that reply lands, and it is passed to WithdrawNewAct.
     */
    var balance = ""
    /**
     * Request body reused by fissionAdd(). Each call overwrites its fields and replaces its detail
     * list.
     */
    var fissionAddBean: FissionAddBean = FissionAddBean()

    /**
     * Starts the version check, the enterprise → indate → dialog chain and the type-name fetch
     * before any view exists, so their replies may arrive before onViewCreated runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        versionCheck() // 升级
        enterprise()

        // Added synchronously so 全部 takes index 0 ahead of the names that modelType() appends
        // asynchronously.
        modelTitleList.add("全部")
        modelType()
        isFirst = true
    }

    /**
     * Inflates without attaching; the fragment manager adds the returned view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.drainage_fra, container, false)
    }

    /**
     * Shows the customer-service dialog at 311×356 dp. Its button copies a fixed contact text to
     * the clipboard and then tries to bring up the target app.
     */
    @SuppressLint("InflateParams")
    private fun service() {
        val builder = AlertDialog.Builder(activity)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.service_dialog, null)
        builder.setView(view)
        val serviceDialog: AlertDialog = builder.show()
        serviceDialog.window!!.setLayout(ConvertUtils.dp2px(311.0f), ConvertUtils.dp2px(356.0f))
        serviceDialog.window!!.setBackgroundDrawableResource(R.drawable.corners12_solid_ffffffff)
        serviceDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {
                serviceDialog.dismiss()
            }
        })
        view.findViewById<TextView>(R.id.copy_open).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val cbm = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cbm.setPrimaryClip(ClipData.newPlainText("service", "example_wechat_id"))
                // Only the component of the launch intent is reused. The new intent gets
                // ACTION_MAIN, the launcher category and NEW_TASK, so the other app opens at its
                // entry screen in its own task.
                val mainIntent: Intent? = activity!!.packageManager.getLaunchIntentForPackage("com.tencent.mm")
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // This needs the target package installed. getLaunchIntentForPackage returns null
                // otherwise, and then only the text is copied.
                if (mainIntent != null) {
                    intent.component = mainIntent.component
                    startActivity(intent)
                }
                serviceDialog.dismiss()
            }
        })
    }

    /**
     * Profile-completion prompt that neither back nor an outside touch can close. Both buttons
     * dismiss it; the later-tip button first chains to the expiry dialog when the end time has
     * passed.
     */
    @SuppressLint("InflateParams")
    private fun improve() {
        val builder = AlertDialog.Builder(activity)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.imporve_dialog, null)
        builder.setView(view)

        val improveDialog: AlertDialog = builder.show()
        improveDialog.window!!.setLayout(ConvertUtils.dp2px(311.0f), ConvertUtils.dp2px(238.0f))
        improveDialog.window!!.setBackgroundDrawableResource(R.drawable.corners12_solid_ffffffff)
        improveDialog.setCanceledOnTouchOutside(false)
        improveDialog.setCancelable(false)
        //立即完善
        view.findViewById<TextView>(R.id.just_imporve).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(activity, EVPIAct::class.java)
                intent.putExtra("class", "home")
                startActivity(intent)
                improveDialog.dismiss()
            }
        })
        //稍后提示
        view.findViewById<TextView>(R.id.later_tip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Span in whole hours from now to mEndtime, truncated toward zero. An end 90
                // minutes ahead gives 1, so no expiry dialog. An end 30 minutes ahead gives 0,
                // which already counts as expired here. With mEndtime still 0 the span is large
                // and negative.
                val userHasAlreadyExpired = TimeUtils.getTimeSpanByNow(mEndtime, TimeConstants.HOUR)
                if (userHasAlreadyExpired <= 0)
                expire()
                improveDialog.dismiss()
            }
        })
    }

    /**
     * Blocking dialog whose title, text and button label come from isRenew. It closes only through
     * its two buttons.
     */
    @SuppressLint("InflateParams")
    private fun expire() {
        val builder = AlertDialog.Builder(activity)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.expire_dialog, null)
        builder.setView(view)

        val expireDialog: AlertDialog = builder.show()
        expireDialog.window!!.setLayout(ConvertUtils.dp2px(311.0f), ConvertUtils.dp2px(238.0f))
        expireDialog.window!!.setBackgroundDrawableResource(R.drawable.corners12_solid_ffffffff)
        expireDialog.setCancelable(false)
        expireDialog.setCanceledOnTouchOutside(false)

        when (isRenew) {
            0 -> {
                view.findViewById<TextView>(R.id.imporve).text = "使用权限提示"
                view.findViewById<TextView>(R.id.imporve_desc).text = "智胜云暂未开通付费使用权限，如需继续使用，请立即开通。"
                view.findViewById<TextView>(R.id.just_renew).text = "立即开通"
            }
            2 -> {
                view.findViewById<TextView>(R.id.imporve).text = "过期提示"
                view.findViewById<TextView>(R.id.imporve_desc).text = "智胜云专业版特权已过期，如需继续使用，请立即续费。"
                view.findViewById<TextView>(R.id.just_renew).text = "立即续费"
            }
        }

        // Logs off: opens LoginAct with the logOff extra and blanks the stored uid, then closes
        // the dialog.
        view.findViewById<TextView>(R.id.next_tip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(activity, LoginAct::class.java)
                intent.putExtra("class", "logOff")
                startActivity(intent)
                SPStaticUtils.put("uid", "")
                expireDialog.dismiss()
            }
        })
        view.findViewById<TextView>(R.id.just_renew).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // 0 opens RenewAct in open mode and 2 in renew mode, both tagged back_login. Any
                // other value only dismisses the dialog.
                when (isRenew) {
                    0 -> {
                        val intent = Intent(activity, RenewAct::class.java)
                        intent.putExtra("class", "open")
                        intent.putExtra("tag", "back_login")
                        startActivity(intent)
                    }
                    2 -> {
                        val intent = Intent(activity, RenewAct::class.java)
                        intent.putExtra("class", "renew")
                        intent.putExtra("tag", "back_login")
                        startActivity(intent)
                    }
                }
                expireDialog.dismiss()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        modelTitle = activity!!.findViewById(R.id.model_title)
        tagAdapter = ModelTypeAdpt(modelTitleList, activity!!)
        modelTitle.adapter = tagAdapter
        modelTitle.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The tapped position indexes modelTitleList directly, so the list order must
                // match the shown tag order.
                val mType = modelTitleList[position]
                // A tag beyond the fifth moves to slot 1 right after 全部 and becomes selected.
                // Example: [全部,A,B,C,D,E,F] with F tapped at position 6 becomes [全部,F,A,B,C,D,E],
                // with index 1 and tempType F. Positions 0–4 are selected in place.
                if (position > 4) {
                    modelTitleList.remove(mType)
                    modelTitleList.add(1, mType)
                    tagAdapter.index = 1
                    tempType = modelTitleList[1]
                } else {
                    tempType = modelTitleList[position]
                    tagAdapter.index = position
                }
                // Redraws the tags so the moved order and the new selected index show.
                tagAdapter.notifyDataChanged()

                // Picking a tag also collapses an expanded panel back to 40 dp, the same result as
                // the collapse branch of ll_more.
                if (isShowAll) {
                    val params: RelativeLayout.LayoutParams =
                        RelativeLayout.LayoutParams(requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams)
                    params.height = ConvertUtils.dp2px(40.0f)
                    requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams = params
                    isShowAll = false
                }
                Logger.d("modelTitleList==" + Gson().toJson(modelTitleList))
                Logger.d("tempType==$tempType")
                // Reloads everything for the new tempType, including page 1 of the filtered rows.
                initRecycle()
                return true
            }
        })

        val statusBarParams = RelativeLayout.LayoutParams(requireView().findViewById<View>(R.id.status_bar).layoutParams)
        // Sizes the spacer view to the system status bar height reported by BarUtils.
        statusBarParams.height = BarUtils.getStatusBarHeight()
        requireView().findViewById<View>(R.id.status_bar).layoutParams = statusBarParams
        requireView().findViewById<View>(R.id.status_bar).setBackgroundColor(resources.getColor(R.color.colorAccent))

        //下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        // Two-column vertical grid for model rows, fed by adapter.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).isNestedScrollingEnabled = false

        listener()
        initRecycle()

        // Vertical list for the market entries that myMarket() requests.
        requireView().findViewById<RecyclerView>(R.id.rv_my_market).layoutManager = LinearLayoutManager(activity, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_my_market).adapter = myMarketAdpt
        requireView().findViewById<RecyclerView>(R.id.rv_my_market).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_my_market).isNestedScrollingEnabled = false

        // A TextView's marquee ellipsizing only scrolls while the view is selected, if its layout
        // uses that mode.
        requireView().findViewById<TextView>(R.id.notification_content).isSelected = true

    }

    /**
     * 监听
     */
    @SuppressLint("SetTextI18n")
    private fun listener() {

        // Each of these views routes to onClick, which switches on the view id.
        requireView().findViewById<LinearLayout>(R.id.ll_service).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.drainage_scan).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.ll_balance).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.rl_yylm).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.rl_ztk).setOnClickListener(this)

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
     * Asks for camera and microphone access in a dialog. On 设置 it opens this app's system details
     * page in a new task; 取消 just closes the dialog.
     */
    private fun appDetailSettingIntent() {

        val intent = Intent()

        AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("请授予相机和麦克风权限")
                .setPositiveButton("设置"
                ) { di, i ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // This literal is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS.
                    // The package URI built below selects this app's own page.
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", activity!!.packageName, null)
                    startActivity(intent)
                    di.dismiss()
                }.setNegativeButton("取消", null).show()
    }

    /**
     * Shown when the app may not install unknown packages. The positive button opens the system
     * toggle for this package, with request code 19900.
     */
    private fun installUnknownSources() {

        AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("应用内安装其他应用访问权限被拒绝")
                .setPositiveButton("设置"
                ) { di, i ->
                    val packageURI = Uri.parse("package:" + activity!!.packageName)
                    val intent =
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                    startActivityForResult(intent, 19900)
                    di.dismiss()
                }.setNegativeButton("取消", null).show()
    }

    /**
     * Handles every click registered in listener(). Several branches read flags that arrive
     * asynchronously, so a tap before those replies sees their initial false.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_service -> {
                if (!isService) service()
            }
            R.id.drainage_scan -> {
                // Above API 26 the scan first requires the install-unknown-packages grant, and the
                // settings prompt replaces the storage request while it is missing. At 26 or below
                // the storage request runs directly. A grant opens ScanAct; a denial opens the
                // app-settings prompt.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (activity!!.packageManager.canRequestPackageInstalls()) {
                        AndPermission.with(activity).runtime().permission(
                            *arrayOf(
                                Permission.Group.STORAGE
                            )
                        ).onGranted(object : Action<List<String>> {
                            override fun onAction(permissions: List<String>) {
                                Logger.d("onGranted-TAG", Gson().toJson(permissions))
                                startActivity(Intent(activity, ScanAct::class.java))
                            }
                        }).onDenied(object : Action<List<String>> {
                            override fun onAction(permissions: List<String>) {
                                Logger.d("onDenied-TAG", Gson().toJson(permissions))
                                appDetailSettingIntent()
                            }
                        }).start()
                    } else {
                        installUnknownSources()
                    }
                } else {
                    AndPermission.with(activity).runtime().permission(
                        *arrayOf(
                            Permission.Group.STORAGE
                        )
                    ).onGranted(object : Action<List<String>> {
                        override fun onAction(permissions: List<String>) {
                            Logger.d("onGranted-TAG", Gson().toJson(permissions))
                            startActivity(Intent(activity, ScanAct::class.java))
                        }
                    }).onDenied(object : Action<List<String>> {
                        override fun onAction(permissions: List<String>) {
                            Logger.d("onDenied-TAG", Gson().toJson(permissions))
                            appDetailSettingIntent()
                        }
                    }).start()
                }

            }
            R.id.ll_vip -> {
                // isFission chooses between the fission screen and the market screen, which gets
                // class df.
                if (isFission) startActivity(Intent(activity, MFAct::class.java))
                else {
                    val mfIntent = Intent(activity, MFMarketAct::class.java)
                    mfIntent.putExtra("class", "df")
                    startActivity(mfIntent)
                }
            }
            R.id.ll_balance -> {
                // Passes the balance text that index() last read.
                val balanceIntent = Intent(activity, WithdrawNewAct::class.java)
                balanceIntent.putExtra("balance", balance)
                startActivity(balanceIntent)
            }
            R.id.rl_ztk -> {
                // Uses the same install-permission gate as the scan branch, but the runtime
                // request covers the microphone and camera before opening LivingAct.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (activity!!.packageManager.canRequestPackageInstalls()) {
                        AndPermission.with(activity).runtime().permission(
                            *arrayOf(
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA
                            )
                        ).onGranted(object : Action<List<String>> {
                            override fun onAction(permissions: List<String>) {
                                Logger.d("onGranted-TAG" + Gson().toJson(permissions))
                                startActivity(Intent(activity, LivingAct::class.java))
                            }
                        }).onDenied(object : Action<List<String>> {
                            override fun onAction(permissions: List<String>) {
                                Logger.d("onDenied-TAG" + Gson().toJson(permissions))
                                appDetailSettingIntent()
                            }
                        }).start()
                    } else {
                        installUnknownSources()
                    }
                } else {
                    AndPermission.with(activity).runtime().permission(
                        *arrayOf(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                        )
                    ).onGranted(object : Action<List<String>> {
                        override fun onAction(permissions: List<String>) {
                            Logger.d("onGranted-TAG", Gson().toJson(permissions))
                            startActivity(Intent(activity, LivingAct::class.java))
                        }
                    }).onDenied(object : Action<List<String>> {
                        override fun onAction(permissions: List<String>) {
                            Logger.d("onDenied-TAG", Gson().toJson(permissions))
                            appDetailSettingIntent()
                        }
                    }).start()
                }
            }
            R.id.rl_yylm -> {
                if (isJoin) startActivity(Intent(activity, YylmAct::class.java))
                else startActivity(Intent(activity, YylmJoinAct::class.java))
            }
            R.id.ll_shop -> {
                startActivity(Intent(activity, InviteAct::class.java))
            }
            R.id.again_pay -> {
                // Direct renew entry, tagged renew, whereas the expiry dialog uses back_login.
                val renewIntent = Intent(activity, RenewAct::class.java)
                renewIntent.putExtra("class", "renew")
                renewIntent.putExtra("tag", "renew")
                startActivity(renewIntent)
            }
            // ll_n and ll_market_new both open MarketNewAct.
            R.id.ll_n -> {
                startActivity(Intent(activity, MarketNewAct::class.java))
            }
            R.id.ll_market_new -> {
                startActivity(Intent(activity, MarketNewAct::class.java))
            }
            R.id.ll_more_market -> {
                startActivity(Intent(activity, MyMarketAct::class.java))
            }
            R.id.ll_more -> {
                // Toggle for the tag panel. When expanded it collapses to 40 dp and returns early;
                // when collapsed it grows to WRAP_CONTENT so it takes its full content height.
                if (isShowAll) {
                    val params: RelativeLayout.LayoutParams =
                        RelativeLayout.LayoutParams(requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams)
                    params.height = ConvertUtils.dp2px(40.0f)
                    requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams = params
                    isShowAll = false
                    return
                }
                val params: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams)
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                requireView().findViewById<LinearLayoutCompat>(R.id.llc_model).layoutParams = params
                isShowAll = true
            }
            R.id.drainage_menu -> {
                //实例化PopupMenu
                val popupMenu = PopupMenu(activity, requireView().findViewById(R.id.drainage_menu))
                //填充菜单
                MenuInflater(activity).inflate(R.menu.draginage_menu, popupMenu.menu)
                //绑定菜单项的点击事件
                popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.goods_add -> {
                                startActivity(Intent(activity, GoodsAddAct::class.java))
                                popupMenu.dismiss()
                            }
                            R.id.member_add -> {
                                startActivity(Intent(activity, XfAddAct::class.java))
                                popupMenu.dismiss()
                            }
                        }
                        return true
                    }
                })
                //显示
                popupMenu.show()
            }
        }
    }

    /**
     * Full reload: requests the market entries, the expiry notice and the totals again, then page
     * 1 of model rows. The load-more and swipe listeners are set again on each call, replacing the
     * earlier ones.
     */
    private fun initRecycle() {
        myMarket()
        inDate() // 过期
        index()// 数据总览

        initData(true)
        // Load-more is switched off here. Whenever it is enabled, reaching the end requests the
        // next page through initData(false).
        adapter.setEnableLoadMore(false)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, requireView().findViewById(R.id.recycler_view))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)

    }

    /**
     * Chooses one dialog once both flags are known. Neither flag gives the service dialog.
     * isImprove gives the improve dialog whether or not the app has expired, and its later button
     * may lead on to expiry. isExpire alone gives the expiry dialog.
     */
    private fun dialogShow() {
        Logger.d(
            "dialog-isService:" + isService
                    + " isImprove:" + isImprove + " isExpire:" + isExpire
        )
        if (!isExpire && !isImprove) service()
        else if ((isImprove && !isExpire) || (isImprove && isExpire))
            improve()
        else if (!isImprove && isExpire) expire()
    }

    /**
     * Pull-to-refresh runs the same full reload as a tag click.
     */
    override fun onRefresh() {
        initRecycle()
    }

    /**
     * A refresh resets page to 1 and clears mutableList; a load-more adds one to page. The page
     * number is sent as the offset string, so page 3 goes out as "3".
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page = page + 1
        }

        apiRequest(isRefresh, page.toString())// 档案数据

    }

    /**
     * Runs on every return to this screen, so isFission, isJoin and the push client id are brought
     * up to date after visits to other screens.
     */
    override fun onResume() {
        super.onResume()
        loadFission()
        yylmNow()
        updateUid()
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        // Builds the query map: offset is always sent, type only when a specific tag is selected.
        // It goes out with the stored uid.
        val data = HashMap<String, String>()
        data["offset"] = offset
        if (tempType != "全部") data["type"] = tempType
        ApiStore.create()
            .model(SPStaticUtils.getString("uid"), data)
            .enqueue(ApiRequestCallback(this, isRefresh))
    }

    private fun modelType() {
        // Fetches type names with the fixed argument 50. A 403 sends the user to LoginAct with the
        // log-off extras.
        ApiStore.create().modelType("50").enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("model_title_fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val res = response.body()?.string()
                Logger.d("model_title_success:$res")
                res?.let {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                val modelTypeBean = Gson().fromJson(res, ModelTypeBean::class.java)
                                for (i in modelTypeBean.rows.indices) {
                                    // Names are appended before notifyDataChanged. If this reply
                                    // beats onViewCreated, the lateinit tagAdapter throws, the
                                    // catch below absorbs it, and the names are already in the
                                    // list the adapter is later built on.
                                    modelTitleList.add(modelTypeBean.rows[i].name)
                                }
                                Logger.d("modelTitleList==" + Gson().toJson(modelTitleList))
                                tagAdapter.notifyDataChanged()
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("class", "logOff")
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

    private fun myMarket() {
        val data = HashMap<String, String>()
        // The fixed parameters ask for 2 entries with status 2, shown in rv_my_market.
        data["length"] = "2"
        data["status"] = "2"
        ApiStore.create().market(data).enqueue(MyMarketCallback(this))
    }


    private fun versionCheck() {
        // Compares the installed version code with the server's, and a lower local code shows the
        // update dialog. For example, installed 12 against server 13 sets isUpdate. Non-200
        // replies are ignored.
        ApiStore.create().versionCheck().enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val res = response.body()?.string()
                Logger.d("success-check-version:$res")
                res?.let {
                    try {
                        if (JSONObject(res).getInt("status") == 200) {
                            val versionBean = Gson().fromJson(res, VersionBean::class.java)
                            isUpdate = AppUtils.getAppVersionCode() < versionBean.rows.versionCode
                            if (isUpdate) {
                                UpdateChecker.checkForDialog(activity)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        });
    }


    private fun loadFission() {
        // Makes sure a fission plan exists. A 200 with levels sets isFission. A 200 with no
        // levels, or a 201 whose message is 未创建, creates a default plan. A 403 logs off.
        ApiStore.create().fissionDetail().enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val res = response.body()?.string()
                Logger.d("fisssion--success:$res")
                res?.let {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                val fissionBean = Gson().fromJson(res, FissionBean::class.java)
                                if (fissionBean.rows.detailVoList.size != 0)
                                    isFission = true
                                else fissionAdd()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                if (errorInfo.errorMessage == "未创建") {
                                    fissionAdd()
                                }
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("class", "logOff")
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
     * Fills fissionAddBean with one fixed default level, VIP1, and posts it. Only a 200 sets
     * isFission, so after a failure the next resume checks the detail again and may post again.
     */
    private fun fissionAdd() {
        fissionAddBean.sendTime = "1"
        fissionAddBean.validityTime = "1"
        val dvl: MutableList<FissionAddBean.DetailVoListBean> = ArrayList()
        val detailVoListBean = FissionAddBean.DetailVoListBean()
        detailVoListBean.activity = 3
        detailVoListBean.discount = 9.5
        detailVoListBean.cash = 0.0
        detailVoListBean.reduction = 0.0
        detailVoListBean.isDefaultLevel = true
        detailVoListBean.level = "VIP1"
        detailVoListBean.memo = "店主送券激活会员"
        detailVoListBean.orderAmount = 0.0
        detailVoListBean.qty = 6
        dvl.add(detailVoListBean)
        fissionAddBean.detailVoList = dvl
        Logger.d("df-fissionAddBean===" + Gson().toJson(fissionAddBean))
        ApiStore.create().fissionAdd(fissionAddBean).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("MFMarketActfail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val res = response.body()?.string()
                Logger.d("df-fission-success：$res")
                res?.let {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                isFission = true
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n", "ResourceAsColor")
    private fun inDate() {
        // Stores the app status in isRenew. When a customer record exists, it also saves the end
        // time and shows a countdown notice only while 0 to 30 whole days remain.
        ApiStore.create().indate().enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("fail :" + t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                proDismiss()
                val res = response.body()?.string()
                Logger.d("indate----success:$res")
                res?.let {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                val indateBean = Gson().fromJson(res, InDateBean::class.java)
                                // A status not listed here leaves isRenew as it was.
                                when (indateBean.rows.appStatus) {
                                    "disabled" -> isRenew = 3 //禁用 none-尚未升通-显示开通app，toDue-即将过期-显示续费，overdue-过期-显示续费
                                    "available" -> isRenew = 1
                                    "overdue" -> isRenew = 2
                                    "none" -> isRenew = 0
                                    "toDue" -> isRenew = 1
                                    "newIn" -> isRenew = 0
                                    "trialToDue" -> isRenew = 1
                                    "trialOverdue" -> isRenew = 2
                                }
                                Logger.d("dialog--isExpire:$isExpire")
                                if (indateBean.rows.appCustomer != null) {
                                    mEndtime = indateBean.rows.appCustomer.endTime
                                    val endDay = TimeUtils.getTimeSpanByNow(indateBean.rows.appCustomer.endTime, TimeConstants.DAY)
                                    Logger.d("天数===$endDay - 小时==" + TimeUtils.getTimeSpanByNow(indateBean.rows.appCustomer.endTime, TimeConstants.HOUR))
                                    // Whole-day span check: an end 45 days ahead hides the notice,
                                    // and one 12 days ahead shows it.
                                    if (0 > endDay || 30 < endDay) {
                                        requireView().findViewById<LinearLayout>(R.id.ll_notification).visibility = View.GONE
                                    } else {
                                        requireView().findViewById<LinearLayout>(R.id.ll_notification).visibility = View.VISIBLE
                                        // With less than one day but at least one hour left, the
                                        // text counts hours: 5 hours ahead reads 还有5小时, and 2 days
                                        // ahead reads 还有2天. An end 30 minutes ahead gives 0 for
                                        // both spans, so the day text with 0 is shown.
                                        if (TimeUtils.getTimeSpanByNow(indateBean.rows.appCustomer.endTime, TimeConstants.DAY) == 0L && TimeUtils.getTimeSpanByNow(indateBean.rows.appCustomer.endTime, TimeConstants.HOUR) > 0L) {
                                            requireView().findViewById<TextView>(R.id.notification_content).text = "店铺专业版还有${TimeUtils.getTimeSpanByNow(indateBean.rows.appCustomer.endTime, TimeConstants.HOUR)}小时过期"
                                        } else {
                                            requireView().findViewById<TextView>(R.id.notification_content).text = "店铺专业版还有${TimeUtils.getTimeSpanByNow(indateBean.rows.appCustomer.endTime, TimeConstants.DAY)}天过期"
                                        }
                                    }
                                }

                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                Logger.d("errorMessage" + errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun yylmNow() {
        // Refreshes isJoin; a 403 logs off.
        ApiStore.create().yylmNow().enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                proDismiss()
                val res = response.body()?.string()
                Logger.d("yylmnow---success:$res")
                res?.let {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                val yylmBean = Gson().fromJson(res, YylmBean::class.java)
                                // Null rows means not joined; any non-null rows counts as joined.
                                isJoin = yylmBean.rows != null
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("class", "logOff")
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

    private fun index() {
        // Fills the fan and monthly sales totals from IndexBean, reads the charge amount straight
        // from the raw rows object, then copies that shown text into balance.
        ApiStore.create().index().enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                proDismiss()
                val res = response.body()?.string()
                Logger.d("yylmnow---success:$res")
                res?.let {
                    try {
                        val json = JSONObject(res)
                        when (json.getInt("status")) {
                            200 -> {
                                val indexBean = Gson().fromJson(res, IndexBean::class.java)
                                requireView().findViewById<TextView>(R.id.drainage_fans).text = indexBean.rows.crmTotal.toString()
                                requireView().findViewById<TextView>(R.id.drainage_sales).text = indexBean.rows.totalNowMonthAmount.toString()
                                json.getJSONObject("rows").run {
                                    // getString throws when chargeAmount is missing. The catch
                                    // then leaves the amount and balance unchanged, though the two
                                    // totals above are already set.
                                    requireView().findViewById<TextView>(R.id.drainage_amount).text = this.getString("chargeAmount")
                                }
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

    private fun updateUid() {
        // Sends the stored push client id on each resume; the reply is only logged.
        val clientId = SPStaticUtils.getString("clientId")
        ApiStore.create().updatePush(clientId).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                proDismiss()
                val res = response.body()?.string()
                Logger.d("updatePush---success:$res")
                res?.let {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                Logger.d("34567890-34567890更新成功")
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                Logger.d("errorMessage==" + errorInfo.errorMessage)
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
     * Only logs after the base call; loading starts in onCreate and onViewCreated.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        Logger.d("DrainageFraonFirstUserVisible")
    }



    /**
     * instance() returns a new fragment with no arguments; TAG is a fixed label.
     */
    companion object {
        const val TAG = "DrainageFra"

        fun instance(): DrainageFra {
            return DrainageFra()
        }
    }

    private fun enterprise() {
        // First link of the dialog chain. A 200 sets isImprove from whether rows is null, stores
        // the enterprise id when present, then calls permissionDispater(). A 201 or 403 only shows
        // the server message as a toast, so the chain stops there and no dialog appears.
        ApiStore.create().enterprise().enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("failure-t: " + t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val res = response.body()?.string()
                Logger.d("login-enterprise-response: $res")
                res?.let {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                val enterprise = Gson().fromJson(res, Enterprise::class.java)
                                enterprise?.let {
                                    isImprove = it.rows == null
                                    if (it.rows != null) {
                                        SPStaticUtils.put("enterpriseId", it.rows.id)
                                    }
                                    Logger.d("dialog--isImprove:$isImprove")
                                    permissionDispater()
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            else -> {}
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n", "ResourceAsColor")
    private fun permissionDispater() {
        ApiStore.create().indate().enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("fail :" + t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                proDismiss()
                val res = response.body()?.string()
                Logger.d("indate----success:$res")
                res?.let {
                    try {
                        when (JSONObject(res).getInt("status")) {
                            200 -> {
                                val indateBean = Gson().fromJson(res, InDateBean::class.java)
                                when (indateBean.rows.appStatus) {
                                    "disabled" -> isExpire = true //禁用 none-尚未升通-显示开通app，toDue-即将过期-显示续费，overdue-过期-显示续费
                                    "available" -> isExpire = false
                                    "overdue" -> isExpire = true
                                    "none" -> isExpire = true
                                    "toDue" -> isExpire = false
                                    "newIn" -> isExpire = true
                                    "trialToDue" -> isExpire = false
                                    "trialOverdue" -> isExpire = true
                                }
                                Logger.d("dialog--isExpire:$isExpire")
                                dialogShow()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res, ErrorInfo::class.java)
                                Logger.d("errorMessage" + errorInfo.errorMessage)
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
