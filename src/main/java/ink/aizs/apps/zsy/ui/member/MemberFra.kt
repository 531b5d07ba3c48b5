/*
 * Hosts the member overview screen: once the view exists it wires click handlers and
 * pull-to-refresh, then requests the member summary counts and writes them into the header fields.
 * The first load and each swipe refresh both go through memberIndex, whose callback stops the
 * refresh spinner and routes on the JSON status code to fill the counts, show an error toast or
 * open the login screen. A click either launches another activity, shows a full-screen popup menu,
 * or toggles a collapsible section whose state lives in isMoreShow.
 */
package ink.aizs.apps.zsy.ui.member

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseLazyFragment
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.member.CrmIndexBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.drainage.ScanAct
import ink.aizs.apps.zsy.ui.drainage.sms.MarketSmsAct
import ink.aizs.apps.zsy.ui.home.xf.XfAddAct
import ink.aizs.apps.zsy.ui.member.filter.MemberFilterAct
import ink.aizs.apps.zsy.ui.member.list.MemberListAct
import ink.aizs.apps.zsy.ui.member.list.MemberSearchAct
import ink.aizs.apps.zsy.ui.my.LoginAct

import kotlinx.android.synthetic.main.member_fra.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberFra : BaseLazyFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.member_fra, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The status bar spacer is resized to the real status bar height, copying the existing
        // layout params so its other attributes are kept.
        val params = LinearLayout.LayoutParams(status_bar.layoutParams)
        params.height = BarUtils.getStatusBarHeight()
        status_bar.setLayoutParams(params)
        status_bar.setBackgroundColor(Color.parseColor("#ff6a00"))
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
        // Loads once per view creation; later loads come only from pull-to-refresh.
        memberIndex()
    }

    override fun onRefresh() {
        memberIndex()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The scan screen opens only after the camera permission group is granted; a denial
            // just shows a toast.
            R.id.vip_scan -> AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.CAMERA)
                    .onGranted { startActivity(Intent(activity, ScanAct::class.java)) }
                    .onDenied { ToastUtils.showShort("存储权限被拒绝") }
                    .start()
            R.id.vip_menu -> {
                // The popup layout is inflated with no parent and set as the dialog content; the
                // window is then made transparent and stretched to the app screen size so the
                // layout covers the whole screen.
                val v = LayoutInflater.from(activity).inflate(R.layout.member_pop_menu, null)
                val ab = AlertDialog.Builder(activity)
                ab.setView(v)
                val dialog = ab.create()
                dialog.show()
                dialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                dialog.window!!.setLayout(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight())
                // Tapping the root background dismisses the menu, as an outside tap would.
                v.findViewById<View>(R.id.ll_root).setOnClickListener { dialog.dismiss() }
                v.findViewById<View>(R.id.ll_vip_add).setOnClickListener {
                    startActivity(Intent(activity, XfAddAct::class.java)) //新增vip用户
                    dialog.dismiss()
                }
                v.findViewById<View>(R.id.ll_vip_custom).setOnClickListener { dialog.dismiss() }
                v.findViewById<View>(R.id.ll_vip_record).setOnClickListener { dialog.dismiss() }

            }

            R.id.vip_search -> startActivity(Intent(activity, MemberSearchAct::class.java))
            // Toggles the extra section and its arrow icon together, with isMoreShow recording
            // which state is showing.
            R.id.more_and_less ->if (!isMoreShow) {
                rl_more_and_less.visibility = View.VISIBLE
                img_arrow.setImageResource(R.mipmap.arrow_up_ffaf89)
                isMoreShow = true
            } else {
                rl_more_and_less.visibility = View.GONE
                img_arrow.setImageResource(R.mipmap.arrow_down_ffaf89)
                isMoreShow = false
            }
            R.id.ll_vip_list-> startActivity(Intent(activity, MemberListAct::class.java)) //按类型查看用户
            R.id.ll_vip_filter-> startActivity(Intent(activity, MemberFilterAct::class.java))

            R.id.ll_vip_sms_market->{
                startActivity(Intent(activity, MarketSmsAct::class.java))
            }

        }
    }

    /**
     * 获取用户概览
     */
    private fun memberIndex(){
        // The call is asynchronous; on Android, Retrofit delivers the callback on the main thread,
        // which is why the views are updated directly.
        ApiStore.create().memberIndex().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Stopped before parsing so the spinner ends even when the body is null or fails
                // to parse.
                stopRefresh(swipe_refresh)
                // string() reads and consumes the body, so it is read once and the same text is
                // reused for logging, the JSON check and Gson.
                val body = response.body()?.string()
                Logger.d("crm_index_success:$body")
                if (body != null) {
                    try {
                        val jsonObject = JSONObject(body)
                        // Only 200, 201 and 403 are handled; any other status leaves the screen
                        // unchanged. A missing status key throws and lands in the catch.
                        when(jsonObject.getInt("status")) {
                            200 -> {
                                //请求成功
                                val info = Gson().fromJson<CrmIndexBean>(body, CrmIndexBean::class.java)
                                vip_all.text = info.rows.crmCount.toString()//用户总数
                                vip_yes.text = info.rows.yesAddNum.toString()//昨天新增
                                vip_now.text = info.rows.todayNum.toString()//今日新增
                                vip_week.text = info.rows.pastSevenNum.toString()//近七天新增
                                vip_month.text = info.rows.monthNum.toString()//本月新增
                                vip_month_ip.text = info.rows.monthVisit.toString()//月入店IP
                                vip_silent.text = info.rows.silentCrm.toString()//沉睡用户
                                vip_churn.text = info.rows.runoffCrm.toString()//流失用户
                            }
                            201 -> {
                                //请求失败
                                val info = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                //登录状态失效
                                val intent = Intent(activity, LoginAct::class.java)
                                // The login screen receives the 403 code as the status extra.
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Network failures show the throwable's message and also stop the spinner.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("crm_index_fail :" + t.message)
                ToastUtils.showShort(t.message)
                stopRefresh(swipe_refresh)
            }
        })
    }

    /**
     * False means the next tap on more_and_less expands the section.
     */
    private  var isMoreShow:Boolean = false //显示更多
    /**
     * Only logs; data loading does not depend on this callback.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        Logger.d("VipFraonFirstUserVisible")
    }

    companion object {
        const val TAG = "VipFra"

        /**
         * Factory returning a fresh fragment with no arguments.
         */
        fun instance(): MemberFra {
            return MemberFra()
        }
    }
}
