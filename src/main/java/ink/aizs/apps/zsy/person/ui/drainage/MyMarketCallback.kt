/*
 * Loads the user's own marketing campaigns into the drainage fragment's myMarketAdpt. On status
 * 200 it parses MarketBean and shows rv_my_market with the rows; when there are none, it hides the
 * list and shows the ll_market_new layout. A 403 opens LoginAct for log-off, and other statuses
 * are ignored. Item taps are routed by each row's module code to the matching detail activity.
 * Unlike ApiRequestCallback it keeps no paging or refresh state, and failures are only logged.
 */
package ink.aizs.apps.zsy.person.ui.drainage

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.drainage.MarketBean
import ink.aizs.apps.zsy.person.ui.drainage.group.MarketGroupDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.member_fission.MFAct
import ink.aizs.apps.zsy.person.ui.drainage.moments.MomentsAct
import ink.aizs.apps.zsy.person.ui.drainage.rec.RecGiftDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.red.RedPacketDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.sec_kill.MarketSecDetailAct
import ink.aizs.apps.zsy.person.ui.drainage.sms.SmsDetailAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyMarketCallback (private val fra: DrainageFra) :
        Callback<ResponseBody> {

    /**
     * No swipe spinner is stopped here, and the existing list stays as it was.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Logger.d("DrainageFrafail :" + t.message)
    }

    override fun onResponse(
            call: Call<ResponseBody>,
            response: Response<ResponseBody>
    ) {
        // The body can only be consumed once
        val result = response.body()?.string()
        Logger.d("market-success:" + result)
        result?.let { json ->
            try {
                val jsonObject = JSONObject(json)
                // A missing or non-numeric status throws and lands in the catch below, leaving the
                // views untouched.
                val status = jsonObject.getInt("status")
                when (status) {
                    200 -> {
                        val bean = Gson().fromJson(json, MarketBean::class.java)
                        if (bean.rows.size > 0) {
                            fra.requireView().findViewById<RecyclerView>(R.id.rv_my_market).visibility = View.VISIBLE
                            fra.requireView().findViewById<LinearLayout>(R.id.ll_market_new).visibility = View.GONE
                            // setNewData replaces all rows, so each successful response shows only
                            // the campaigns it carried.
                            fra.myMarketAdpt.setNewData(bean.rows)
                            // The listener is reset on each non-empty response and indexes this
                            // response's bean.rows. These are the same rows just handed to the
                            // adapter, so tapped positions line up.
                            fra.myMarketAdpt.setOnItemClickListener { adapter, view, position ->
                                when (bean.rows[position].module) {
                                    "1" -> {   //拼团
                                        val intent = Intent(fra.activity, MarketGroupDetailAct::class.java)
                                        intent.putExtra("id", bean.rows[position].id.toString())
                                        fra.startActivity(intent)
                                    }
                                    "2" -> {   //自定义秒杀
                                        val intent = Intent(fra.activity, MarketSecDetailAct::class.java)
                                        intent.putExtra("id", bean.rows[position].id.toString())
                                        fra.startActivity(intent)

                                    }
                                    "3" -> {   //会员裂变
                                        // Member fission opens without any row id, unlike every
                                        // other handled module.
                                        fra.startActivity(Intent(fra.activity, MFAct::class.java))

                                    }
                                    "4" -> {     //短信营销
                                        val intent = Intent(fra.activity, SmsDetailAct::class.java)
                                        // SMS marketing is the only case that also passes the
                                        // row's couponId, converted to a string like the id.
                                        intent.putExtra("couponId", bean.rows[position].couponId.toString())
                                        intent.putExtra("id", bean.rows[position].id.toString())
                                        fra.startActivity(intent)
                                    }
                                    "5" -> { //发现-发红包
                                        val intent = Intent(fra.activity, RedPacketDetailAct::class.java)
                                        intent.putExtra("id", bean.rows[position].id.toString())
                                        fra.startActivity(intent)
                                    }
                                    "6" -> { //发现-推荐有礼
                                        val intent = Intent(fra.activity, RecGiftDetailAct::class.java)
                                        intent.putExtra("id", bean.rows[position].id.toString())
                                        fra.startActivity(intent)
                                    }
                                    "7" -> {
                                    }
                                    "8" -> { //发现-发动态
                                        val intent = Intent(fra.activity, MomentsAct::class.java)
                                        intent.putExtra("id", bean.rows[position].id.toString())
                                        fra.startActivity(intent)
                                    }
                                    else ->{ }
                                }
                            }
                        } else {
                            // With no campaigns the list is hidden and the ll_market_new layout is
                            // shown instead; any earlier listener stays attached to the now hidden
                            // list.
                            fra.requireView().findViewById<RecyclerView>(R.id.rv_my_market).visibility = View.GONE
                            fra.requireView().findViewById<LinearLayout>(R.id.ll_market_new).visibility = View.VISIBLE
                        }
                    }
                    403 -> {
                        // This is the same log-off handoff to LoginAct as in ApiRequestCallback.
                        val intent = Intent(fra.activity, LoginAct::class.java)
                        intent.putExtra("class", "logOff")
                        intent.putExtra("status", 403)
                        fra.startActivity(intent)
                    }
                }

            } catch (e: Exception) {
                // Parse errors, and requireView failing after the fragment's view is gone, are
                // only printed.
                e.printStackTrace()
            }
        }
    }

}
