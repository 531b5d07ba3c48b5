/*
 * Handles the server's reply to a coupon list request on the live screen. It stops the swipe
 * refresh, reads the body as JSON and branches on its status field. On 200 it fills a bottom sheet
 * with the coupons, and the user's toggles collect ids in the activity's bindList. The send button
 * passes only ids not already in liveCouponList to liveBindCoupon. Status 201 shows the server's
 * message, and 403 opens the login screen.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponBean
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * liveCouponList holds the ids, as strings, of coupons already bound. They start ticked in the
 * sheet and are left out of what is sent.
 */
class CouponCallbackImpl(private val act: LivingAct, private val liveCouponList: List<String>) :
    Callback<ResponseBody> {
    /**
     * Only logs the failure message; nothing in the UI changes.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Logger.d("fail :" + t.message)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // Stops the pull-to-refresh indicator before anything else, so it ends for every status,
        // including unhandled ones.
        act.stopRefresh(act.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
        // The body can be read only once. A null body leaves string null, and the also block then
        // does nothing.
        val string = response.body()?.string()
        Logger.d("发放优惠券-success:$string")
        try {
            string?.also { str ->
                when (JSONObject(str).getInt("status")) {
                    200 -> {
                        act.couponBean = Gson().fromJson(string, CouponBean::class.java)
                        val dialog = BottomSheetDialog(act.activity)
                        val view = LayoutInflater.from(act.activity).inflate(R.layout.live_coupon, null)
                        dialog.setContentView(view)
                        val bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
                        val heightP = act.resources.displayMetrics.heightPixels
                        // Peek height is two thirds of the screen, rounded up by the integer
                        // division: 1920 px gives 1920 - 640 = 1280, and 1000 gives 1000 - 333 =
                        // 667.
                        bottomSheetBehavior.peekHeight = heightP - heightP / 3
                        val rvCoupon = view.findViewById<RecyclerView>(R.id.rv_coupon)
                        val tvNoUse = view.findViewById<TextView>(R.id.tv_no_use)
                        val couponAdpt = LiveCouponAdpt()
                        rvCoupon.also {
                            it.layoutManager = LinearLayoutManager(
                                act.activity
                                , LinearLayoutManager.VERTICAL
                                , false
                            )
                            it.adapter = couponAdpt
                        }
                        val size = act.couponBean.rows.size
                        // Ticks each returned coupon whose id is in liveCouponList and records its
                        // id in bindList.
                        for (i in 0 until size) {
                            if (liveCouponList.contains(act.couponBean.rows[i].id.toString())) {
                                act.couponBean.rows[i].isCheck = true
                                act.bindList.add(act.couponBean.rows[i].id.toString())
                            }
                        }
                        // mutableList is emptied and refilled so the adapter shows only this
                        // response's rows. An empty result shows the no-coupon text instead of the
                        // list.
                        if (act.couponBean.rows.size > 0) {
                            if (act.mutableList.size > 0) {
                                act.mutableList.clear()
                            }
                            act.mutableList.addAll(act.couponBean.rows)
                            couponAdpt.setNewData(act.mutableList)
                            tvNoUse.visibility = View.GONE
                            rvCoupon.visibility = View.VISIBLE
                        } else {
                            tvNoUse.visibility = View.VISIBLE
                            rvCoupon.visibility = View.GONE
                        }
                        // Empties bindList after the tick loop, so from here on it holds only ids
                        // the user toggles on in this sheet.
                        if (act.bindList.size > 0) {
                            act.bindList.clear()
                        }
                        // A checkbox tap and a row tap toggle the same way. Each flips isCheck on
                        // the row object shared with couponBean, adds or removes its id in
                        // bindList, then redraws every row.
                        couponAdpt.setOnItemChildClickListener { adapter, view, position ->
                            when (view?.id) {
                                R.id.cb_coupon -> {
                                    if (!act.mutableList[position].isCheck) {
                                        act.mutableList[position].isCheck = true
                                        act.bindList.add(act.mutableList[position].id.toString())
                                        Logger.d("add_cb_list===" + act.bindList.size)
                                    } else {
                                        act.mutableList[position].isCheck = false
                                        act.bindList.remove(act.mutableList[position].id.toString())
                                        Logger.d("remove_cb_list===" + act.bindList.size)
                                    }
                                    couponAdpt.notifyDataSetChanged()
                                }
                            }
                        }
                        couponAdpt.setOnItemClickListener { adapter, view, position ->
                            if (!act.mutableList[position].isCheck) {
                                act.mutableList[position].isCheck = true
                                act.bindList.add(act.mutableList[position].id.toString())
                                Logger.d("add_cb_list===" + act.bindList.size)
                            } else {
                                act.mutableList[position].isCheck = false
                                act.bindList.remove(act.mutableList[position].id.toString())
                                Logger.d("remove_cb_list===" + act.bindList.size)
                            }
                            couponAdpt.notifyDataSetChanged()
                        }
                        val tvSend = view.findViewById<TextView>(R.id.coupon_send)
                        tvSend.setOnClickListener {
                            // waitBindList is rebuilt on each press as bindList minus the ids in
                            // liveCouponList. For example, liveCouponList [3, 5] and bindList [3,
                            // 7] give waitBindList [7].
                            if (act.waitBindList.size > 0) {
                                act.waitBindList.clear()
                            }
                            Logger.d("waitBindList:" + Gson().toJson(act.waitBindList))
                            val size0 = act.bindList.size
                            for (i in 0 until size0) {
                                if (!liveCouponList.contains(act.bindList[i])) {
                                    act.waitBindList.add(act.bindList[i])
                                }
                            }
                            // New ids are sent joined by commas, so [7, 9] becomes "7,9". A
                            // selection with no new ids only shows an already-bound toast, and an
                            // empty selection asks the user to choose a coupon.
                            if (act.bindList.size > 0 && act.waitBindList.size > 0) {
                                val joinStr = TextUtils.join(",", act.waitBindList)
                                act.liveBindCoupon(joinStr)
                            } else if (act.bindList.size > 0 && act.waitBindList.size <= 0) {
                                ToastUtils.showShort("已经绑定成功")
                            } else {
                                ToastUtils.showShort("请选择优惠券")
                                // Returning here keeps the sheet open for a choice; the other two
                                // branches fall through and dismiss it.
                                return@setOnClickListener
                            }
                            dialog.dismiss()
                        }
                        dialog.show()
                    }
                    201 -> {
                        // Status 201 carries an error body, and its message is shown as a short
                        // toast.
                        val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                        ToastUtils.showShort(errorInfo.errorMessage)
                    }
                    403 -> {
                        // Status 403 opens the login screen and passes 403 as the status extra.
                        val intent = Intent(act.activity, LoginAct::class.java).apply {
                            putExtra("status", 403)
                        }
                        act.startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while parsing or building the sheet, such as a missing status field,
            // is only printed.
            e.printStackTrace()
        }
    }
}
