/*
 * Builds the home screen fragment. It has a collapsing header whose toolbar switches between an
 * expanded and a collapsed variant as the AppBarLayout scrolls, a two-column grid of package rules
 * and a vertical list of nearby members. Data comes from asynchronous Retrofit calls (ruleAll,
 * nearCrm and three payQuery calls), fired on first visibility and again on pull-to-refresh. Each
 * reply is checked for a numeric "status" with JSONObject before being mapped with Gson. The
 * payQuery replies set isOpenAll, isOpenYear and isOpenMonth, which onClick later reads to pick
 * the page the red-packet entry opens; most other taps start an activity directly.
 */
package ink.aizs.apps.zsy.ui.home

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseLazyFragment
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.home.NearlyBean
import ink.aizs.apps.zsy.data.bean.home.Rule
import ink.aizs.apps.zsy.data.bean.home.hbtk.HbtkOpenBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.home.bargin.BarginAct
import ink.aizs.apps.zsy.ui.home.cjtg.CjtkAct
import ink.aizs.apps.zsy.ui.home.coupon.CouponAct
import ink.aizs.apps.zsy.ui.home.goods.GoodsAct
import ink.aizs.apps.zsy.ui.home.group_buy.GroupBuyAct
import ink.aizs.apps.zsy.ui.home.hbtk.HbtkAct
import ink.aizs.apps.zsy.ui.home.hbtk.HbtkDisAct
import ink.aizs.apps.zsy.ui.home.open_bill.OpenBillAct
import ink.aizs.apps.zsy.ui.home.pptg.PptgAct
import ink.aizs.apps.zsy.ui.home.seckill.SeckillAct
import ink.aizs.apps.zsy.ui.home.tktc.PackageAct
import ink.aizs.apps.zsy.ui.home.tktc.PackageDetailAct
import ink.aizs.apps.zsy.ui.home.tkyh.TkyhAct
import ink.aizs.apps.zsy.ui.home.tytc.ExperienceAct
import ink.aizs.apps.zsy.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Describe: 首页碎片
 */
class HomeFra : BaseLazyFragment(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Grid adapter for rule rows. Its item click listener is replaced on every successful ruleAll
     * reply, so a click position always indexes the list last passed to setNewData.
     */
    val adapterFBus: RuleAdpt = RuleAdpt()
    val nearlyAdpt: NearlyAdpt = NearlyAdpt()
    /**
     * Filled only by payQuery replies for days "-1", "365" and "31". All three start false, so the
     * hbtk entry opens HbtkDisAct until at least one reply reports status 5.
     */
    var isOpenAll = false
    var isOpenYear = false
    var isOpenMonth = false
    /**
     * Assigned in onViewCreated; the ruleAll and nearCrm callbacks change their visibility, so
     * they must be set before those replies are handled.
     */
    lateinit var rvTc: RecyclerView
    lateinit var rvCrm: RecyclerView

    /**
     * Pull-to-refresh reissues the same five requests as onFirstUserVisible. Every reply handler,
     * and every failure handler except payQuery's, passes the swipe layout to stopRefresh.
     */
    override fun onRefresh() {
        ruleAll()
        nearCrm()
        payQuery("hbzs", "-1")//红包推广
        payQuery("hbbn", "365")//包年红包拓客
        payQuery("hbby", "31")//包月红包拓客
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_fra, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //设置状态栏高度
        val actionBarLayoutParams =
            CoordinatorLayout.LayoutParams(requireView().findViewById<View>(R.id.status_bar).layoutParams)
        // The new CoordinatorLayout.LayoutParams copies the existing ones, so only the height
        // changes: the placeholder view becomes exactly as tall as the system status bar.
        actionBarLayoutParams.height = BarUtils.getStatusBarHeight()
        requireView().findViewById<View>(R.id.status_bar).layoutParams = actionBarLayoutParams
        requireView().findViewById<View>(R.id.status_bar)
            .setBackgroundColor(resources.getColor(R.color.colorAccent))

        //设置AppBarLayout边距
        val appBarParams =
            CoordinatorLayout.LayoutParams(requireView().findViewById<AppBarLayout>(R.id.app_bar).layoutParams)
        // Top and bottom margins of the app bar are both set to the status bar height; any other
        // margins come from the copied params.
        appBarParams.bottomMargin = BarUtils.getStatusBarHeight()
        appBarParams.topMargin = BarUtils.getStatusBarHeight()
        requireView().findViewById<AppBarLayout>(R.id.app_bar).layoutParams = appBarParams

        //设置下拉刷新控件的主题
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
            .setColorSchemeResources(R.color.colorAccent)
        //设置下拉监听回调
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)

        // Both lists are looked up through the host activity, not through this fragment's own
        // view, so these ids must be reachable from the activity's view tree.
        rvTc = activity!!.findViewById(R.id.rv_tc)
        rvCrm = activity!!.findViewById(R.id.rv_crm)
        // Two columns, so rule cards are laid out in pairs.
        val gridLayoutManager = GridLayoutManager(activity, 2)
        rvTc.layoutManager = gridLayoutManager
        rvTc.adapter = adapterFBus
        rvCrm.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvCrm.adapter = nearlyAdpt
        initLis()
    }

    /**
     * i is 0 when the header is fully expanded and grows more negative as it collapses, so abs is
     * the distance collapsed. In the first half the expanded toolbar shows and its background
     * fades in from alpha 0 to 255. In the second half the collapsed toolbar shows and its
     * background fades back from 255 to 0. Example: with totalScrollRange 300, cj is 150. At i =
     * -75, openAlpha = 255 * 75/150 = 127. At i = -225, closeAlpha = 255 * 75/150 = 127 and
     * contentAlpha = 255 * 225/300 = 191.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        //当前位移
        val abs = Math.abs(i)
        //最大位移
        val totalScrollRange = appBarLayout.totalScrollRange
        //半程位移
        val cj = totalScrollRange / 2

        // If totalScrollRange is 0, cj is 0 and abs is 0, so the first branch runs. 0f/0f is NaN,
        // and NaN.toInt() is 0, so both the toolbar alpha and the content alpha come out as 0
        // rather than throwing.
        when {
            abs <= cj -> {
                requireView().findViewById<View>(R.id.toolbar_open).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.toolbar_close).visibility = View.GONE
                val openAlpha = (255f * (abs.toFloat() / cj.toFloat())).toInt()
                requireView().findViewById<View>(R.id.bg_toolbar_open)
                    .setBackgroundColor(Color.argb(openAlpha, 0xFF, 0x6A, 0x00))
            }
            else -> {
                requireView().findViewById<View>(R.id.toolbar_open).visibility = View.GONE
                requireView().findViewById<View>(R.id.toolbar_close).visibility = View.VISIBLE
                val closeAlpha = (255f * ((totalScrollRange - abs).toFloat() / cj.toFloat())).toInt()
                requireView().findViewById<View>(R.id.bg_toolbar_close)
                    .setBackgroundColor(Color.argb(closeAlpha, 0xFF, 0x6A, 0x00))
            }
        }

        val contentAlpha = (255f * (abs.toFloat() / totalScrollRange.toFloat())).toInt()
        requireView().findViewById<View>(R.id.bg_content)
            .setBackgroundColor(Color.argb(contentAlpha, 0xFF, 0x6A, 0x00))

        // Refresh is allowed only when the header is fully expanded; any collapse at all disables
        // the pull gesture.
        if (i >= 0) {
            //注释：根据AppBarLayout偏移量决定子RecyclerView能否刷新
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = true
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = false
        }
    }

    /**
     * First-visible load runs the same requests as onRefresh, so the lists and the three
     * red-packet flags are filled before any pull.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()

        ruleAll()
        nearCrm()

        Logger.d("HomeFraonFirstUserVisible")
        payQuery("hbzs", "-1")//红包推广
        payQuery("hbbn", "365")//包年红包拓客
        payQuery("hbby", "31")//包月红包拓客
    }

    /**
     * Routes every header and shortcut button to onClick. The expanded and collapsed toolbars have
     * parallel buttons that are handled identically there. It also registers this fragment as the
     * app bar offset listener that drives onOffsetChanged.
     */
    private fun initLis() {
        //监听搜索按钮
        requireView().findViewById<View>(R.id.toolbar_open_search).setOnClickListener(this)
        requireView().findViewById<View>(R.id.toolbar_open_help).setOnClickListener(this)
        requireView().findViewById<View>(R.id.toolbar_open_plus).setOnClickListener(this)
        //监听扫一扫按钮
        requireView().findViewById<View>(R.id.home_open_scan).setOnClickListener(this)
        //监听收款
        requireView().findViewById<View>(R.id.home_open_buy).setOnClickListener(this)
        //监听粉丝
        requireView().findViewById<View>(R.id.home_open_fans).setOnClickListener(this)
        //监听优惠券
        requireView().findViewById<View>(R.id.home_open_tkyh).setOnClickListener(this)


        //监听扫一扫按钮
        requireView().findViewById<View>(R.id.toolbar_close_scan).setOnClickListener(this)
        //监听收款
        requireView().findViewById<View>(R.id.toolbar_close_buy).setOnClickListener(this)
        //监听粉丝
        requireView().findViewById<View>(R.id.toolbar_close_fans).setOnClickListener(this)
        //监听优惠券
        requireView().findViewById<View>(R.id.toolbar_close_tkyh).setOnClickListener(this)
        //监听搜索按钮
        requireView().findViewById<View>(R.id.toolbar_close_search).setOnClickListener(this)
        //监听加号按钮
        requireView().findViewById<View>(R.id.toolbar_close_plus).setOnClickListener(this)

        //监听套餐推广
        requireView().findViewById<View>(R.id.taocan).setOnClickListener(this)
        //监听优惠联盟
        requireView().findViewById<View>(R.id.yylm).setOnClickListener(this)
        //监听拓客
        requireView().findViewById<View>(R.id.tk).setOnClickListener(this)
        //监听推广
        requireView().findViewById<View>(R.id.tg).setOnClickListener(this)
        //监听体验套餐
        requireView().findViewById<View>(R.id.mf).setOnClickListener(this)
        //监听好物
        requireView().findViewById<View>(R.id.good).setOnClickListener(this)
        //监听砍价
        requireView().findViewById<View>(R.id.kanjia).setOnClickListener(this)
        //监听秒杀
        requireView().findViewById<View>(R.id.ms).setOnClickListener(this)
        //监听拼团
        requireView().findViewById<View>(R.id.pt).setOnClickListener(this)
        //监听优惠券
        requireView().findViewById<View>(R.id.yhq).setOnClickListener(this)
        //监听红包推客
        requireView().findViewById<View>(R.id.hbtk).setOnClickListener(this)
        requireView().findViewById<View>(R.id.mdsc).setOnClickListener(this)
        requireView().findViewById<View>(R.id.szh).setOnClickListener(this)

        //监听折叠参数
        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(this)
    }

    /**
     * Sends an empty parameter map to tktc. On status 200 the rows fill the grid, on 403 it opens
     * LoginAct, and on any other status it does nothing.
     */
    private fun ruleAll() {
        val params = HashMap<String, String>()
        ApiStore.create().tktc(params).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The reply can arrive after the fragment's view is gone. Returning here skips
                // both stopRefresh and the list updates, which would otherwise touch a destroyed
                // layout.
                val root = view ?: return
                stopRefresh(root.findViewById(R.id.swipe_refresh))
                // body() is null for unsuccessful HTTP responses, so r is null and nothing is
                // parsed. string() consumes the body, so it is read only once and reused below.
                val r = response.body()?.string()
                Logger.d("我的友商 success:$r")

                if (r != null) {
                    try {
                        // A body that is not JSON, or has no integer "status", throws here and
                        // ends in the catch below with no UI change beyond the stopped refresh.
                        val jsonObject = JSONObject(r)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val rule = Gson().fromJson(r, Rule::class.java)

                                // An empty rows list hides the grid instead of showing a blank
                                // area.
                                if (rule.rows.size > 0) {
                                    rvTc.visibility = View.VISIBLE
                                    adapterFBus.setNewData(rule.rows)
                                    // The lambda captures this reply's rule, so which maps into
                                    // the same rows shown; the row id is sent to PackageDetailAct
                                    // as a string extra "id".
                                    adapterFBus.setOnItemClickListener { _, _, which ->
                                        val intent = Intent(activity, PackageDetailAct::class.java)
                                        intent.putExtra("id", rule.rows[which].id.toString())
                                        startActivity(intent)
                                    }
                                } else {
                                    rvTc.visibility = View.GONE
                                }
                            }
                            // Status 403 sends the user to LoginAct with the extra "status" = 403,
                            // while this fragment stays in the back stack.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else ->{

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("我的友商 fail :${t.message}")
                view?.let { stopRefresh(it.findViewById(R.id.swipe_refresh)) }
            }
        })
    }

    /**
     * Follows the same flow as ruleAll but fills the nearby-member list. It sends latitude and
     * longitude as the fixed string "0", and it also handles status 201.
     */
    private fun nearCrm() {
        val params = HashMap<String, String>()
        params["latitude"] = "0"
        params["longitude"] = "0"
        ApiStore.create().nearCrm(params).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val root = view ?: return
                stopRefresh(root.findViewById(R.id.swipe_refresh))
                val r = response.body()?.string()
                Logger.d("附近会员 success:$r")

                if (r != null) {
                    try {
                        val jsonObject = JSONObject(r)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val rule = Gson().fromJson(r, NearlyBean::class.java)

                                // Zero rows hides the member list; otherwise the adapter gets the
                                // full new list.
                                if (rule.rows.size > 0) {
                                    rvCrm.visibility = View.VISIBLE
                                    nearlyAdpt.setNewData(rule.rows)
                                } else {
                                    rvCrm.visibility = View.GONE
                                }
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            // Status 201 carries an error body whose errorMessage is shown as a
                            // short toast; the list is left as it was.
                            201 ->{
                                val error = Gson().fromJson(r, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            else ->{

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A network failure still stops the refresh indicator, but only if the view exists.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                view?.let { stopRefresh(it.findViewById(R.id.swipe_refresh)) }
                Logger.d("附近会员 fail :${t.message}")
            }
        })
    }

    /**
     * p0 is asserted non-null. Taps on ids with no branch here fall through and do nothing.
     */
    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.good -> {
                startActivity(Intent(activity, GoodsAct::class.java))
            }
            // The not-opened page is chosen only when all three flags are false. A tap before any
            // payQuery reply arrives therefore opens HbtkDisAct.
            R.id.hbtk -> {
                //未开通任何红包拓客时进入未开通页面
                if (!isOpenAll && !isOpenYear && !isOpenMonth) {
                    startActivity(Intent(activity, HbtkDisAct::class.java))
                } else {
                    startActivity(Intent(activity, HbtkAct::class.java))
                }
            }
            R.id.kanjia -> {
                startActivity(Intent(activity, BarginAct::class.java))
            }
            // Three entries share CjtkAct and differ only in the "class" extra: mdsc passes
            // "mdsc", tk passes "cjtk", and the fans buttons pass "xf".
            R.id.mdsc -> {
                val mage = Intent(activity, CjtkAct::class.java)
                mage.putExtra("class", "mdsc")
                startActivity(mage)
            }
            R.id.mf -> {
                startActivity(Intent(activity, ExperienceAct::class.java))
            }
            R.id.ms -> {
                startActivity(Intent(activity, SeckillAct::class.java))
            }
            R.id.pt -> {
                startActivity(Intent(activity, GroupBuyAct::class.java))
            }
            R.id.taocan -> {
                startActivity(Intent(activity, PackageAct::class.java))
            }
            R.id.tg -> {
                startActivity(Intent(activity, PptgAct::class.java))
            }
            R.id.tk -> {
                val mage = Intent(activity, CjtkAct::class.java)
                mage.putExtra("class", "cjtk")
                startActivity(mage)
            }
            R.id.yhq -> {
                startActivity(Intent(activity, CouponAct::class.java))
            }

            //展开时的入口
            R.id.home_open_buy -> {//开单
                // Requests the camera and storage permission groups at runtime. OpenBillAct starts
                // only in the granted callback; a denial shows a toast and nothing opens.
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted(Action<List<String>> {
                        startActivity(Intent(activity, OpenBillAct::class.java))
                    })
                    .onDenied(Action<List<String>> {
                        ToastUtils.showShort("权限被拒绝")
                    })
                    .start()
            }
            R.id.home_open_fans -> {//"class", "xf"
                val mage = Intent(activity, CjtkAct::class.java)
                mage.putExtra("class", "xf")
                startActivity(mage)
            }
            R.id.toolbar_open_plus -> {//弹出菜单
                popMenu()
            }
            R.id.home_open_tkyh -> {
                startActivity(Intent(activity, TkyhAct::class.java))
            }

            //收缩的入口
            R.id.toolbar_close_buy -> {//开单
                // Same permission flow as the expanded toolbar's bill button, so the two entries
                // behave alike.
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                    .onGranted(Action<List<String>> {
                        startActivity(Intent(activity, OpenBillAct::class.java))
                    })
                    .onDenied(Action<List<String>> {
                        ToastUtils.showShort("权限被拒绝")
                    })
                    .start()
            }
            R.id.toolbar_close_fans -> {//"class", "xf"
                val mage = Intent(activity, CjtkAct::class.java)
                mage.putExtra("class", "xf")
                startActivity(mage)
            }
            R.id.toolbar_close_plus -> {//弹出菜单
                popMenu()
            }
            R.id.toolbar_close_tkyh -> {
                startActivity(Intent(activity, TkyhAct::class.java))
            }
        }
    }

    /**
     * Shows a full-screen, focusable popup over a translucent background, anchored below the
     * expanded toolbar's plus button whichever plus button was tapped. Each menu row and the root
     * layout only dismiss it.
     */
    private fun popMenu() {
        val inflate = LayoutInflater.from(activity).inflate(R.layout.home_pop_menu, null)
        // Passing true makes the popup focusable, so it takes key events such as back while shown.
        val pop = PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true)
        pop.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity!!, R.color.colorTranslucent)))
        pop.showAsDropDown(requireView().findViewById(R.id.toolbar_open_plus))
        inflate.findViewById<View>(R.id.ll_home_add_goods).setOnClickListener {
            pop.dismiss()
        }
        inflate.findViewById<View>(R.id.ll_home_vip_add).setOnClickListener {
            pop.dismiss()
        }
        inflate.findViewById<View>(R.id.ll_home_stock).setOnClickListener {
            pop.dismiss()
        }
        inflate.findViewById<View>(R.id.ll_home_add_coupon).setOnClickListener {
            pop.dismiss()
        }
        inflate.findViewById<View>(R.id.ll_home_invite).setOnClickListener {
            pop.dismiss()
        }
        inflate.findViewById<View>(R.id.ll_root).setOnClickListener {
            pop.dismiss()
        }
    }

    /**
     * Asks hbtkPayOpen whether the plan identified by opCode and days is open. days also selects
     * which flag the reply sets. Example: payQuery("hbbn", "365") whose rows.status is 5 sets
     * isOpenYear to true; any other status sets it to false. A days value other than the three
     * listed changes no flag.
     */
    private fun payQuery(opCode: String, days: String) {
        val hashMap = HashMap<String, String>()
        hashMap["opCode"] = opCode
        hashMap["days"] = days
        ApiStore.create().hbtkPayOpen(hashMap).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Unlike ruleAll, a missing view does not end handling here: the flags are plain
                // fields, so the reply is still parsed and recorded.
                view?.let { stopRefresh(it.findViewById(R.id.swipe_refresh)) }
                val str = response.body()?.string()
                Logger.d("home是否开通红包拓客：$str")

                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                //检测结果
                                val hbtkOpenBean = Gson().fromJson(str, HbtkOpenBean::class.java)
                                // Each reply overwrites its flag, so a refresh can turn a flag
                                // from true back to false.
                                val status = hbtkOpenBean.rows.status
                                when (days) {
                                    "-1" -> isOpenAll = status == 5
                                    "365" -> isOpenYear = status == 5
                                    "31" -> isOpenMonth = status == 5
                                }
                            }
                            else -> {

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A failed request leaves the flag from the previous reply, or its initial false,
            // unchanged.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            }
        })
    }

    companion object {
        const val TAG = "HomeFra"
        /**
         * Puts str into the arguments under the key "str" and returns a new fragment.
         */
        fun instance(str: String): HomeFra {
            val fragment = HomeFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            fragment.arguments = bundle
            return fragment
        }
    }
}
