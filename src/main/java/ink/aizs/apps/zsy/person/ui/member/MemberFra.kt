/*
 * Member dashboard fragment that shows summary counts and acts as a launcher for the member
 * screens. Each time its view is created, it registers on EventBus, sizes a spacer to the status
 * bar height, wires the click and swipe listeners, and loads the counts. A swipe, or an EventBus
 * post tagged "ref", calls memberIndex again. memberIndex makes an asynchronous request and
 * branches on the status field in the JSON: it fills the counts, shows an error message, or opens
 * the login screen. Clicks start activities directly, check the camera permission before scanning,
 * or expand and collapse an extra panel.
 */
package ink.aizs.apps.zsy.person.ui.member

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseLazyFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.MemberIndexBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.ScanAct
import ink.aizs.apps.zsy.person.ui.drainage.sms.MarketSmsAct
import ink.aizs.apps.zsy.person.ui.home.xf.XfAddAct
import ink.aizs.apps.zsy.person.ui.member.deposit.MemberDepositListAct
import ink.aizs.apps.zsy.person.ui.member.filter.MemberFilterAct
import ink.aizs.apps.zsy.person.ui.member.level.MemberLevelAct
import ink.aizs.apps.zsy.person.ui.member.list.MemberListAct
import ink.aizs.apps.zsy.person.ui.member.list.MemberSearchAct
import ink.aizs.apps.zsy.person.ui.member.scene.SceneListAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.member_fra.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberFra : BaseLazyFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    companion object {
        const val TAG = "VipFra"
        fun instance(): MemberFra = MemberFra()
    }

    /**
     * True while rl_more_and_less is expanded; every click on more_and_less flips this flag
     * together with the panel visibility and the arrow image.
     */
    private var isMoreShow = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.member_fra, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Because of this, ss stops receiving "ref" events once the view and its synthetic
        // properties are gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The String payload is ignored; any post with this tag triggers a reload. Unlike onRefresh,
     * which the swipe gesture fires with the spinner already showing, this path calls startRefresh
     * first.
     */
    @Subscriber(tag = "ref")
    fun ss(@Suppress("UNUSED_PARAMETER") ref: String) {
        startRefresh(swipe_refresh)
        memberIndex()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with each view, as it is unregistered when the view is destroyed.
        EventBus.getDefault().register(this)

        // The existing params are copied into LinearLayout.LayoutParams so width and other
        // settings are kept, and only the height is replaced with the status bar height.
        val layoutParams = status_bar.layoutParams
        val linearParams = LinearLayout.LayoutParams(layoutParams)
        linearParams.height = BarUtils.getStatusBarHeight()
        status_bar.layoutParams = linearParams
        status_bar.setBackgroundColor(resources.getColor(R.color.colorAccent))

        vip_scan.setOnClickListener(this)
        vip_menu.setOnClickListener(this)
        vip_search.setOnClickListener(this)
        more_and_less.setOnClickListener(this)

        ll_vip_list.setOnClickListener(this)
        ll_vip_level.setOnClickListener(this)
        ll_vip_filter.setOnClickListener(this)
        ll_vip_stored.setOnClickListener(this)

        ll_vip_sms_market.setOnClickListener(this)
        ll_vip_scene_market.setOnClickListener(this)
        ll_vip_digitize.setOnClickListener(this)
        ll_vip_deposit_statistics.setOnClickListener(this)
        ll_vip_credit_statistics.setOnClickListener(this)
        ll_vip_consume_statistics.setOnClickListener(this)
        swipe_refresh.setOnRefreshListener(this)
        swipe_refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))

        // Loads once for each view creation, not in onFirstUserVisible.
        memberIndex()
    }

    override fun onRefresh() {
        memberIndex()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.vip_menu -> startActivity(Intent(activity, XfAddAct::class.java))
            R.id.vip_scan -> {
                // Scanning needs the runtime camera permission. ScanAct opens only after it is
                // granted, and a toast is shown on denial.
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA)
                    .onGranted {
                        startActivity(Intent(activity, ScanAct::class.java))
                    }
                    .onDenied {
                        ToastUtils.showShort( "存储权限被拒绝")
                    }
                    .start()
            }
            R.id.vip_search -> startActivity(Intent(activity, MemberSearchAct::class.java))

            R.id.ll_vip_list -> startActivity(Intent(activity, MemberListAct::class.java))
            R.id.ll_vip_level -> startActivity(Intent(activity, MemberLevelAct::class.java))
            R.id.ll_vip_filter -> startActivity(Intent(activity, MemberFilterAct::class.java))
            R.id.ll_vip_stored -> startActivity(Intent(activity, MemberDepositListAct::class.java))
            R.id.ll_vip_sms_market -> startActivity(Intent(activity, MarketSmsAct::class.java))
            R.id.ll_vip_scene_market -> startActivity(Intent(activity, SceneListAct::class.java))
            // Toggles the panel, and the arrow points up while the panel is expanded.
            R.id.more_and_less -> {
                if (!isMoreShow) {
                    rl_more_and_less.visibility = View.VISIBLE
                    img_arrow.setImageResource(R.mipmap.arrow_up_ffaf89)
                    isMoreShow = true
                } else {
                    rl_more_and_less.visibility = View.GONE
                    img_arrow.setImageResource(R.mipmap.arrow_down_ffaf89)
                    isMoreShow = false
                }
            }
        }
    }

    private fun memberIndex() {
        // Retrofit runs the call in the background and delivers the callbacks on the Android main
        // thread, so they can update views directly.
        ApiStore.create().memberIndex().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("crm_index_fail :" + t.message)
                ToastUtils.showShort(t.message)
                stopRefresh(swipe_refresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The spinner is stopped before any parsing so it ends even if the body is null or
                // parsing throws.
                stopRefresh(swipe_refresh)
                // The body stream can be read only once, so its text is kept in body and parsed
                // twice. A null body skips all further handling.
                val body = response.body()?.string()
                Logger.d("crm_index_success:$body")
                body?.let {
                    try {
                        // Branches on the status field inside the JSON, not on the HTTP code. A
                        // missing status makes getInt throw, and status values other than 200, 201
                        // and 403 change nothing.
                        val status = JSONObject(body).getInt("status")
                        when (status) {
                            200 -> {
                                val data = Gson().fromJson(body, MemberIndexBean::class.java)
                                // Each count is prefixed with "" so that it becomes text for the
                                // TextView.
                                vip_all.text = "" + data.rows.crmTotal
                                vip_yes.text = "" + data.rows.yesAddNum
                                vip_now.text = "" + data.rows.todayNum
                                vip_week.text = "" + data.rows.pastSevenNum
                                vip_month.text = "" + data.rows.monthNum
                                vip_month_ip.text = "" + data.rows.monthVisit
                                vip_silent.text = "" + data.rows.silentCrm
                                vip_churn.text = "" + data.rows.runoffCrm
                            }
                            201 -> {
                                // For status 201, the body is read as ErrorInfo and only its
                                // errorMessage is shown.
                                val data = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(data.errorMessage)
                            }
                            403 -> {
                                // For status 403, LoginAct is opened with a "status" extra of 403,
                                // and this fragment stays in place underneath.
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Any JSON, Gson or view-update exception is only printed, so the counts
                        // already on screen stay as they were.
                        e.printStackTrace()
                    }
                }
            }
        })
    }


    override fun onFirstUserVisible() {
        // Only logs here; the data load already happens in onViewCreated.
        super.onFirstUserVisible()
        Logger.d("VipFraonFirstUserVisible")
    }


}
