/*
 * Shows one member's profile above four paged tabs, and loads that profile from the server when
 * the screen opens. onCreate builds four MemberDetailFra pages and binds them with the tab titles
 * through BasePageAdapter. It then wires the click listeners and calls memberGet. memberGet sends
 * the intent's "id" and branches on the JSON "status" field: 403 opens LoginAct, 200 fills the
 * header views from a MemberDetailBean, and 201 shows a toast. showMore records whether the extra
 * details block is open, and only onClick changes it.
 */
package ink.aizs.apps.zsy.ui.member.detail

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.base.BasePageAdapter
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.member.MemberDetailBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct
import ink.aizs.apps.zsy.utils.GlideRoundTransform

import kotlinx.android.synthetic.main.member_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Starts false, and onClick changes it in the same step as ll_show_more's visibility and the
     * show_or_hide label.
     */
    var showMore = false
    /**
     * BasePageAdapter gets this list and fragments side by side, so titles must stay in the order
     * the pages are added in onCreate.
     */
    private val tabTitle: MutableList<String> = arrayListOf("会员订单", "积分纪录", "充值记录", "消费记录")
    val fragments: MutableList<Fragment> = ArrayList()
    private lateinit var basePageAdapter: BasePageAdapter

    companion object {
        const val TAG = "MemberDetailAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_detail_act)
        setKtToolbar("会员详情")
        // The keys "1" to "4" follow the tab order, so each page's key matches its tab position.
        fragments.add(MemberDetailFra.instance("1"))
        fragments.add(MemberDetailFra.instance("2"))
        fragments.add(MemberDetailFra.instance("3"))
        fragments.add(MemberDetailFra.instance("4"))

        basePageAdapter = BasePageAdapter(supportFragmentManager, fragments, tabTitle)

        tab_layout.setupWithViewPager(view_pager)
        view_pager.adapter = basePageAdapter

        send_coupon.setOnClickListener(this)
        send_sms.setOnClickListener(this)
        llc_show_or_hide.setOnClickListener(this)
        // The intent must carry a string extra "id", or the !! in memberGet throws.
        memberGet()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.llc_show_or_hide -> {
                if (showMore) {
                    ll_show_more.visibility = View.GONE
                    show_or_hide.text = "展开"
                    showMore = false
                } else if (!showMore) {
                    ll_show_more.visibility = View.VISIBLE
                    show_or_hide.text = "收起"
                    showMore = true
                }
            }
        }
    }

    private fun memberGet() {
        ApiStore.create().memberGet(intent.getStringExtra("id")!!).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Both callbacks call proDismiss first, whatever the outcome.
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body can be read only once, so it is kept in str. A null body, which
                // Retrofit returns for non-2xx HTTP replies, skips all handling.
                val str = response.body()?.string()
                Logger.d("success:" + str)
                str?.let {
                    try {
                        // This branches on the "status" field in the JSON, not on the HTTP code.
                        // If the field is missing, getInt throws, and the catch below handles it.
                        when (JSONObject(str).getInt("status")) {
                            403 -> {
                                // Inside the callback, this is the Callback object, so the Intent
                                // is built from activity rather than from this.
                                this.let {
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                            200 -> {
                                // The whole response is parsed, and every field shown below is
                                // read from rows.
                                val memberDetailBean = Gson().fromJson(str, MemberDetailBean::class.java)
                                // Placeholder, error and fallback all use the same colour. Glide
                                // shows the fallback when photo is null.
                                val requestOptions = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(activity))

                                Glide.with(activity).load(memberDetailBean.rows.photo).apply(requestOptions).into(crm_avatar)

                                crm_name.text = memberDetailBean.rows.name
                                // Gender may come as text or as the codes "1"/"0". Any other
                                // value, null included, hides the icon.
                                when (memberDetailBean.rows.gender) {
                                    "男" -> gender.setImageResource(R.mipmap.male)
                                    "女" -> gender.setImageResource(R.mipmap.female)
                                    "1" -> gender.setImageResource(R.mipmap.male)
                                    "0" -> gender.setImageResource(R.mipmap.female)
                                    else -> gender.visibility = View.GONE
                                }
                                mobile.text = memberDetailBean.rows.mobile
                                crm_level.text = memberDetailBean.rows.level
                                crm_credit.text = memberDetailBean.rows.dqjf.toString()

                                // Balance and spending get the "元" suffix. Credit and order count
                                // are shown as bare numbers.
                                crm_balance.text = memberDetailBean.rows.chargeMoney.toString() + "元"
                                crm_order.text = memberDetailBean.rows.countOrder.toString()
                                crm_consume.text = memberDetailBean.rows.xfje.toString() + "元"
                                crm_label.text = "无"
                                crm_server.text = "无"
                                crm_birthday.text = memberDetailBean.rows.birthday
                                // If all four parts are null, the text is empty. Otherwise nulls
                                // become "" and the parts are joined with no separator: province
                                // "A", city null, county "B", address "C" gives "ABC".
                                crm_address.text =
                                        if (memberDetailBean.rows.province == null
                                                && memberDetailBean.rows.city == null
                                                && memberDetailBean.rows.county == null
                                                && memberDetailBean.rows.address == null)
                                            ""
                                        else
                                            (memberDetailBean.rows.province ?: "") + (memberDetailBean.rows.city ?: "") + (memberDetailBean.rows.county ?: "") + (memberDetailBean.rows.address ?: "")

                                crm_remark.text = memberDetailBean.rows.remark
                            }
                            // For 201, the reply is parsed as ErrorInfo and only its errorMessage
                            // is shown. Other status values change nothing.
                            201 -> {
                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            else -> {
                            }
                        }
                    } catch (e: Exception) {
                        // Any parse or binding failure is only printed, and the views keep
                        // whatever they already showed.
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
