/*
 * Builds the home tab of the app: a collapsing app bar with two toolbars, a two-column grid of
 * packages, a list of nearby members, and a set of tiles that open other screens. Data flows from
 * three kinds of enqueued ApiStore calls into the fields and adapters of this fragment: ruleAll
 * fills adapterFBus, nearCrm fills nearlyAdpt, and payQuery sets the three isOpen flags that
 * onClick reads for the hbtk tile. onViewCreated must run before any response arrives, because the
 * callbacks use the lateinit RecyclerViews it assigns. Pull-to-refresh reloads only the two lists,
 * while the three payQuery calls run only from onFirstUserVisible.
 */
package ink.aizs.apps.zsy.person.ui.home

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseLazyFragment
import ink.aizs.apps.zsy.person.data.bean.home.NearlyBean
import ink.aizs.apps.zsy.person.data.bean.home.Rule
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkOpenBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.bargin.BarginAct
import ink.aizs.apps.zsy.person.ui.home.cjtg.CjtkAct
import ink.aizs.apps.zsy.person.ui.home.coupon.CouponAct
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsAct
import ink.aizs.apps.zsy.person.ui.home.group_buy.GroupBuyAct
import ink.aizs.apps.zsy.person.ui.home.hbtk.HbtkAct
import ink.aizs.apps.zsy.person.ui.home.hbtk.HbtkDisAct
import ink.aizs.apps.zsy.person.ui.home.open_bill.OpenBillAct
import ink.aizs.apps.zsy.person.ui.home.pptg.PptgAct
import ink.aizs.apps.zsy.person.ui.home.seckill.SeckillAct
import ink.aizs.apps.zsy.person.ui.home.tktc.PackageAct
import ink.aizs.apps.zsy.person.ui.home.tktc.PackageDetailAct
import ink.aizs.apps.zsy.person.ui.home.tkyh.TkyhAct
import ink.aizs.apps.zsy.person.ui.home.tytc.ExperienceAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 首页
 */
class HomeFra : BaseLazyFragment(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
    SwipeRefreshLayout.OnRefreshListener {

    companion object {

        const val TAG = "HomeFra"

        /**
         * Creates the fragment and stores the given string in its arguments under the key "str";
         * nothing else in this class reads that key.
         */
        fun instance(str: String): HomeFra {
            val fra = HomeFra()
            val b = Bundle()
            b.putString("str", str)
            fra.arguments = b
            return fra
        }
    }

    /**
     * Called by the SwipeRefreshLayout. It reloads the package grid and the nearby-member list but
     * not the isOpen flags, so those keep the values from the first visible load.
     */
    override fun onRefresh() {
        ruleAll()
        nearCrm()
    }


    /**
     * These three flags start false and are set only in payQuery's success branch, one per days
     * value ("-1", "365", "31"). Until a response arrives, or if the call fails, they stay false.
     */
    var isOpenAll: Boolean = false
    var isOpenMonth: Boolean = false
    var isOpenYear: Boolean = false

    //套餐列表
    lateinit var rvTc: RecyclerView
    //附近会员
    lateinit var rvCrm: RecyclerView
    /**
     * Both adapters are created with the fragment and attached in onViewCreated. The network
     * callbacks then replace their data with setNewData rather than creating new adapters.
     */
    val adapterFBus = RuleAdpt()
    val nearlyAdpt = NearlyAdpt()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_fra, container, false)
    }

    /**
     * Sizes the status-bar spacer and the app bar to the device's status-bar height, sets up both
     * RecyclerViews with their adapters, and then registers all click and offset listeners through
     * initLis.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //状态栏
        val statusBar: View = getView()!!.findViewById(R.id.status_bar)
        // Copies the spacer's existing layout params into CoordinatorLayout params and overrides
        // only the height. For example, with a 24dp status bar, the spacer becomes exactly 24dp
        // tall.
        val statusBarParams = CoordinatorLayout.LayoutParams(statusBar.layoutParams)
        statusBarParams.height = BarUtils.getStatusBarHeight()
        statusBar.layoutParams = statusBarParams
        statusBar.setBackgroundColor(
            resources.getColor(R.color.colorAccent)
        )

        //title
        val appBar: AppBarLayout = getView()!!.findViewById(R.id.app_bar)
        // The app bar gets both a top and a bottom margin equal to the status-bar height, so it
        // sits below the spacer drawn above.
        val appBarParams = CoordinatorLayout.LayoutParams(appBar.layoutParams)
        appBarParams.bottomMargin = BarUtils.getStatusBarHeight()
        appBarParams.topMargin = BarUtils.getStatusBarHeight()
        appBar.layoutParams = appBarParams
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)//颜色变化


        // Registers this fragment as the refresh listener, so a pull gesture ends up in onRefresh.
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)

        // Both lists are looked up through the activity rather than the fragment view. They are
        // lateinit, so any callback that touches them must run after this assignment.
        rvTc = activity!!.findViewById(R.id.rv_tc)
        rvCrm = activity!!.findViewById(R.id.rv_crm)
        //体验套餐
        rvTc.layoutManager = GridLayoutManager(activity, 2)
        rvTc.adapter = adapterFBus

        //附近会员
        rvCrm.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvCrm.adapter = nearlyAdpt

        initLis()
    }

    /**
     * Splits the app bar's scroll range into two halves. In the first half, the expanded toolbar
     * shows and its background fades in. In the second half, the collapsed toolbar shows and its
     * background fades out toward full collapse. For example, with totalScrollRange 200 and offset
     * -50, openAlpha is 50/100 = 0.5 and the alpha is 127. With offset -150, closeAlpha is
     * (200-150)/100 = 0.5, also 127. If the range is 0, the float divisions give NaN, which
     * converts to an alpha of 0.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val offsetAbs = Math.abs(verticalOffset)
        val toolbarHeight = appBarLayout.totalScrollRange

        //每个状态栏的高度
        val openStateHeight = toolbarHeight / 2

        //展开状态栏Toolbar
        val openAlpha = offsetAbs.toFloat() / openStateHeight

        //第一个状态栏
        if (offsetAbs <= openStateHeight) {

            // The comparison is inclusive, so an offset exactly at the halfway point still shows
            // the expanded toolbar, with full alpha 255.
            getView()!!.findViewById<View>(R.id.toolbar_open).visibility = View.VISIBLE
            getView()!!.findViewById<View>(R.id.toolbar_close).visibility = View.GONE
            getView()!!.findViewById<View>(R.id.bg_toolbar_open).setBackgroundColor(
                Color.argb(
                    (255 * openAlpha).toInt(),
                    255, 106, 0
                )
            )
            //第二个状态栏
        } else {
            //close toolbar height
            val closeHeightSlice = toolbarHeight - offsetAbs
            //close toolbar alpha
            val closeAlpha = closeHeightSlice.toFloat() / openStateHeight
            // Here closeAlpha falls from 1 at the halfway point to 0 at full collapse, so the
            // collapsed toolbar's background is clearest just after the switch.
            getView()!!.findViewById<View>(R.id.toolbar_open).visibility = View.GONE
            getView()!!.findViewById<View>(R.id.toolbar_close).visibility = View.VISIBLE
            getView()!!.findViewById<View>(R.id.bg_toolbar_close).setBackgroundColor(
                Color.argb(
                    (255 * closeAlpha).toInt(),
                    255, 106, 0
                )
            )
        }
        // The content background uses the whole scroll range rather than half of it. For example,
        // offset -150 of 200 gives 0.75, which is alpha 191, in the same fixed RGB color as both
        // toolbars.
        val toolbarAlpha = offsetAbs.toFloat() / toolbarHeight
        getView()!!.findViewById<View>(R.id.bg_content).setBackgroundColor(Color.argb((255 * toolbarAlpha).toInt(), 255, 106, 0))
        // Pull-to-refresh is enabled only when the offset is 0, meaning the app bar is fully
        // expanded. Any collapse disables it, so the refresh gesture does not compete with
        // scrolling the app bar back down.
        if (verticalOffset >= 0) {
            getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = true
        } else {
            getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = false
        }
    }

    /**
     * Performs the first load when the fragment first becomes visible. It fetches both lists and
     * starts three independent payQuery calls. Their responses may arrive in any order, and each
     * sets only its own flag.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        ruleAll()
        nearCrm()
        Logger.d("HomeFraonFirstUserVisible")

        // Each opCode and days pair decides which flag gets set: "-1" sets isOpenAll, "365" sets
        // isOpenYear, and "31" sets isOpenMonth.
        payQuery("hbzs", "-1")
        payQuery("hbbn", "365")
        payQuery("hbby", "31")

    }


    /**
     * Routes every tile and toolbar button to onClick, which tells them apart by view id. The
     * expanded and collapsed toolbars have matching buttons, and both ids of each pair map to the
     * same action.
     */
    private fun initLis() {
        getView()!!.findViewById<TextView>(R.id.toolbar_open_search).setOnClickListener(this)
        getView()!!.findViewById<AppCompatImageView>(R.id.toolbar_open_help).setOnClickListener(this)
        getView()!!.findViewById<AppCompatImageView>(R.id.toolbar_open_plus).setOnClickListener(this)
        getView()!!.findViewById<LinearLayoutCompat>(R.id.home_open_scan).setOnClickListener(this)
        getView()!!.findViewById<LinearLayoutCompat>(R.id.home_open_buy).setOnClickListener(this)
        getView()!!.findViewById<LinearLayoutCompat>(R.id.home_open_fans).setOnClickListener(this)
        getView()!!.findViewById<LinearLayoutCompat>(R.id.home_open_tkyh).setOnClickListener(this)
        getView()!!.findViewById<AppCompatImageView>(R.id.toolbar_close_scan).setOnClickListener(this)
        getView()!!.findViewById<AppCompatImageView>(R.id.toolbar_close_buy).setOnClickListener(this)
        getView()!!.findViewById<AppCompatImageView>(R.id.toolbar_close_fans).setOnClickListener(this)
        getView()!!.findViewById<AppCompatImageView>(R.id.toolbar_close_tkyh).setOnClickListener(this)
        getView()!!.findViewById<AppCompatImageView>(R.id.toolbar_close_search).setOnClickListener(this)
        getView()!!.findViewById<AppCompatImageView>(R.id.toolbar_close_plus).setOnClickListener(this)
        getView()!!.findViewById<LinearLayoutCompat>(R.id.taocan).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.yylm).setOnClickListener(this)
        getView()!!.findViewById<LinearLayoutCompat>(R.id.tk).setOnClickListener(this)
        getView()!!.findViewById<LinearLayoutCompat>(R.id.tg).setOnClickListener(this)
        getView()!!.findViewById<LinearLayoutCompat>(R.id.mf).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.good).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.kanjia).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.ms).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.pt).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.yhq).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.hbtk).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.mdsc).setOnClickListener(this)
        getView()!!.findViewById<LinearLayout>(R.id.szh).setOnClickListener(this)
        // Connects the app bar to onOffsetChanged, which drives the toolbar swap and the enabling
        // of pull-to-refresh.
        getView()!!.findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(this)

    }

    //套餐列表
    private fun ruleAll() {

        // This request is sent with no parameters.
        val params = HashMap<String, String>()

        // Success and failure both stop the refresh indicator. A response body is handled only
        // when its JSON "status" is 200 or 403, and any other status is ignored.
        ApiStore.create().tktc(params).enqueue(object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // If the fragment view is already gone, the elvis operator returns from the
                // callback before any view or list is touched.
                stopRefresh(getView()?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) ?: return)
                val ss = response.body()?.string()
                Logger.d("我的友商 success:$ss")
                if (ss != null) {
                    try {
                        // getInt throws when "status" is missing or not numeric. Like a Gson
                        // failure, that exception is caught below, and the list keeps its previous
                        // data and visibility.
                        val code = JSONObject(ss).getInt("status")
                        when (code) {
                            200 -> {
                                val rule = Gson().fromJson(ss, Rule::class.java)
                                // An empty rows list hides the grid instead of showing an empty
                                // one.
                                if (rule.rows.size > 0) {
                                    rvTc.visibility = View.VISIBLE
                                    adapterFBus.setNewData(rule.rows)
                                    // The listener is replaced on every successful response and
                                    // captures that response's rule. Because the same rows were
                                    // just given to the adapter, position indexes the matching
                                    // package, whose id is passed to PackageDetailAct as a string.
                                    adapterFBus.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                                        //将套餐id传递给套餐详情页
                                        val intent = Intent(activity, PackageDetailAct::class.java)
                                        intent.putExtra("id", rule.rows[position].id.toString())
                                        startActivity(intent)
                                    })
                                } else {
                                    rvTc.visibility = View.GONE
                                }
                            }
                            // A 403 opens LoginAct with "class" set to "logOff" and "status" set
                            // to 403. Because ruleAll and nearCrm can both return 403, a single
                            // refresh can start LoginAct twice.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("class", "logOff")
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed or unexpected bodies only print a stack trace, and the user
                        // sees no message.
                        e.printStackTrace()
                    }
                }
            }

            // On network failure, only the log line and the stop of the refresh indicator happen,
            // and the lists are left unchanged.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("我的友商 fail :" + t.message)
                stopRefresh(getView()?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) ?: return)
            }
        })
    }

    //附近crm
    private fun nearCrm() {

        // The coordinates are sent as the strings "0". Both values are fixed in this method and
        // never read from the device.
        val params = HashMap<String, String>()
        params["latitude"] = "0"//纬度
        params["longitude"] = "0"//经度

        // Mirrors ruleAll: stop refreshing, parse "status", fill or hide rvCrm on 200, and go to
        // login on 403. The nearby-member items get no click listener here.
        ApiStore.create().nearCrm(params).enqueue(object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(getView()?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) ?: return)
                val ss = response.body()?.string()
                Logger.d("附近会员 success:$ss")
                if (ss != null) {
                    try {
                        val code = JSONObject(ss).getInt("status")
                        when (code) {
                            200 -> {
                                val rule = Gson().fromJson(ss, NearlyBean::class.java)
                                if (rule.rows.size > 0) {
                                    rvCrm.visibility = View.VISIBLE
                                    nearlyAdpt.setNewData(rule.rows)

                                } else {
                                    rvCrm.visibility = View.GONE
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

            // The refresh indicator is stopped before logging. If the view is already gone, the
            // return skips the log line as well.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(getView()?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) ?: return)
                Logger.d("附近会员 fail :" + t.message)
            }
        })
    }

    /**
     * Dispatches every registered view by id. Most tiles simply start an activity, and ids not
     * listed here do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mf -> startActivity(Intent(activity, ExperienceAct::class.java))
            // The hbtk tile opens HbtkAct if any of the three payQuery flags is true, and
            // HbtkDisAct otherwise, including while those queries are still pending.
            R.id.hbtk -> {
                //判断是否开通过 开通过跳转开通页面
                if (isOpenAll || isOpenYear || isOpenMonth) {
                    startActivity(Intent(activity, HbtkAct::class.java))
                } else {
                    startActivity(Intent(activity, HbtkDisAct::class.java))
                }
            }
            R.id.home_open_tkyh, R.id.toolbar_close_tkyh -> startActivity(
                Intent(
                    activity,
                    TkyhAct::class.java
                )
            )
            // OpenBillAct is started only after the runtime grant of both the camera and storage
            // permission groups. A denial shows a short toast, and the screen is not opened.
            R.id.home_open_buy, R.id.toolbar_close_buy -> {
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted(Action<List<String>> { permissions ->
                        startActivity(
                            Intent(
                                activity,
                                OpenBillAct::class.java
                            )
                        )
                    })
                    .onDenied(Action<List<String>> { permissions ->
                        ToastUtils.showShort("权限被拒绝")
                    })
                    .start()
            }
            // Both plus buttons open the same popup, which is always anchored under the expanded
            // toolbar's plus button.
            R.id.toolbar_open_plus, R.id.toolbar_close_plus -> popMenu()
            R.id.yhq -> startActivity(
                Intent(
                    activity,
                    CouponAct::class.java
                )
            )
            R.id.ms -> {
                //秒杀
                startActivity(Intent(activity, SeckillAct::class.java))
            }
            R.id.pt -> {
                //拼团
                startActivity(Intent(activity, GroupBuyAct::class.java))
            }
            R.id.tg -> startActivity(Intent(activity, PptgAct::class.java))
            R.id.kanjia -> {
                //砍价
                startActivity(Intent(activity, BarginAct::class.java))
            }
            R.id.taocan -> {
                //套餐
                startActivity(Intent(activity, PackageAct::class.java))
            }
            // CjtkAct is shared by three tiles and distinguishes them by the "class" extra: "mdsc"
            // here, "cjtk" for the tk tile, and "xf" for the fans buttons.
            R.id.mdsc -> {
                //场景
                val intent = Intent(activity, CjtkAct::class.java)
                intent.putExtra("class", "mdsc")
                startActivity(intent)
            }
            R.id.good -> {
                //商品
                startActivity(Intent(activity, GoodsAct::class.java))
            }
            R.id.tk -> {
                //场景
                val intent = Intent(activity, CjtkAct::class.java)
                intent.putExtra("class", "cjtk")
                startActivity(intent)
            }
            R.id.home_open_fans, R.id.toolbar_close_fans -> {
                //场景
                val intent = Intent(activity, CjtkAct::class.java)
                intent.putExtra("class", "xf")
                startActivity(intent)
            }
        }
    }

    //弹出popMenu
    private fun popMenu() {
        // Inflates a fresh menu view on each call, so every click creates a new PopupWindow.
        val contentView = LayoutInflater.from(activity).inflate(R.layout.home_pop_menu, null)
        // The popup fills the screen and is focusable, so it takes input until it is dismissed.
        val popMenu = PopupWindow(contentView, LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT, true)
        // The background is the translucent color resource, set as a ColorDrawable on the window.
        popMenu.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity!!, R.color.colorTranslucent)))
        popMenu.showAsDropDown(getView()!!.findViewById(R.id.toolbar_open_plus))
        // Each of the six menu rows only dismisses the popup and starts nothing.
        contentView.findViewById<LinearLayout>(R.id.ll_home_add_goods).setOnClickListener {
            popMenu.dismiss()
        }
        contentView.findViewById<LinearLayout>(R.id.ll_home_vip_add).setOnClickListener {
            popMenu.dismiss()
        }
        contentView.findViewById<LinearLayout>(R.id.ll_home_stock).setOnClickListener {
            popMenu.dismiss()
        }
        contentView.findViewById<LinearLayout>(R.id.ll_home_add_coupon).setOnClickListener {
            popMenu.dismiss()
        }
        contentView.findViewById<LinearLayout>(R.id.ll_home_invite).setOnClickListener {
            popMenu.dismiss()

        }
        contentView.findViewById<LinearLayout>(R.id.ll_xcx_code).setOnClickListener {
            popMenu.dismiss()

        }

    }

    //查询用户是否开红包通
    private fun payQuery(opCode: String, days: String) {

        // Asks the server for the open status of one period. The days string is also used later to
        // choose which flag to write.
        val params = HashMap<String, String>()

        params["opCode"] = opCode
        params["days"] = days

        // Unlike the list loaders, this callback acts only on status 200. It has no 403 branch,
        // and its failure callback is empty, so on failure the flag keeps its previous value.
        ApiStore.create().hbtkPayOpen(params).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // This also stops the refresh indicator, so a payQuery response can end the
                // spinner started by a pull-to-refresh.
                stopRefresh(getView()?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) ?: return)
                val ss = response.body()?.string()
                Logger.d("home是否开通红包拓客：$ss")
                if (ss != null) {
                    try {
                        val code = JSONObject(ss).getInt("status")
                        when (code) {
                            200 -> {
                                val open = Gson().fromJson(ss, HbtkOpenBean::class.java)
                                val rows = open.rows
                                // A flag becomes true only when rows.status equals 5. Any other
                                // status sets it back to false, and a days value outside the three
                                // cases changes nothing.
                                val status = rows.status
                                when (days) {
                                    "-1" -> isOpenAll = status == 5
                                    "365" -> isOpenYear = status == 5
                                    "31" -> isOpenMonth = status == 5
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A failed call leaves the matching flag unchanged and does not touch the refresh
            // indicator.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
        })
    }


}
