/*
 * Shows one member's profile and lets the user page through four record lists for that member in a
 * single shared RecyclerView. onCreate sets up the click handlers and then calls memberGet.
 * memberGet loads the profile by the "id" intent extra, fills the header views, stores the result
 * in bean and opens the credit list. Each tab follows the same chain: xxxInit binds its adapter
 * and load-more listener, xxx(isRefresh) moves the shared page counter, and xxxHistory sends the
 * request with bean.rows.id and pushes the parsed page into the adapter. One RecyclerView and one
 * page counter serve all tabs, so every response callback first checks that its adapter is still
 * the one attached.
 */
package ink.aizs.apps.zsy.person.ui.member.detail

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.ConsumeRecordBean
import ink.aizs.apps.zsy.person.data.bean.member.CreditRecordBean
import ink.aizs.apps.zsy.person.data.bean.member.DepositRecordBean
import ink.aizs.apps.zsy.person.data.bean.member.MemberDetailBean
import ink.aizs.apps.zsy.person.data.bean.order.OrderBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.math.BigDecimal
import java.util.HashMap

import kotlinx.android.synthetic.main.member_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * The activity is its own View.OnClickListener, so onClick dispatches on the clicked view's id for
 * the expand toggle and the four tab labels.
 */
class MemberDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Tracks whether ll_show_more is expanded. It starts collapsed and is flipped only by the
     * llc_show_or_hide branch of onClick.
     */
    var showMore = false

    /**
     * Starts as a default instance and is replaced by the parsed response in memberGet. All four
     * history requests read bean.rows.id from it as crmId, so a tab load depends on the profile
     * having loaded first.
     */
    var bean = MemberDetailBean()

    /**
     * Collects every order row received since the last refresh and is cleared when order(true)
     * restarts at page 1. The adapter gets its rows separately, through setNewData or addData.
     */
    private var orderList: MutableList<OrderBean.RowsBean> = arrayListOf()
    /**
     * Kept as one instance across tab switches, so the identity checks (===) in the callbacks can
     * tell whether the order tab is still the one shown.
     */
    var orderAdpt = OrderRecordAdpt()

    /**
     * Follows the same accumulate-and-clear rule as orderList, for credit rows.
     */
    private var creditList: MutableList<CreditRecordBean.RowsBean> = arrayListOf()
    var creditAdpt = CreditRecordAdpt()

    /**
     * Follows the same accumulate-and-clear rule as orderList, for deposit rows.
     */
    private var depositList: MutableList<DepositRecordBean.RowsBean> = arrayListOf()
    var depositAdpt = DepositRecordAdpt()

    /**
     * Follows the same accumulate-and-clear rule as orderList, for consume rows.
     */
    private var consumeList: MutableList<ConsumeRecordBean.RowsBean> = arrayListOf()
    var consumeAdpt = ConsumeRecordAdpt()

    /**
     * memberGet runs last, after every tab label and the toggle have their listener. The list
     * itself is filled only after the profile response arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_detail_act)
        setKtToolbar("会员详情")

        send_coupon.setOnClickListener(this)
        send_sms.setOnClickListener(this)
        llc_show_or_hide.setOnClickListener(this)

        order_record.setOnClickListener(this)
        credit_record.setOnClickListener(this)
        deposit_record.setOnClickListener(this)
        consume_record.setOnClickListener(this)

        memberGet()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Switches between collapsed (GONE, label 展开) and expanded (VISIBLE, label 收起).
            // showMore must change with the visibility, or the next tap would repeat the same
            // state.
            R.id.llc_show_or_hide -> {//展开收起更多
                if (showMore) {
                    ll_show_more.visibility = View.GONE
                    show_or_hide.text = "展开"
                    showMore = false
                } else {
                    ll_show_more.visibility = View.VISIBLE

                    show_or_hide.text = "收起"

                    showMore = true
                }
            }

            // Each tab branch colors its own label colorAccent and resets the other three to
            // colorBig. It then shows the progress indicator and rebinds the list. proShow comes
            // before the Init call because that Init's request callbacks are what dismiss it.
            R.id.order_record -> {//订单消费
                order_record.setTextColor(resources.getColor(R.color.colorAccent))
                credit_record.setTextColor(resources.getColor(R.color.colorBig))
                deposit_record.setTextColor(resources.getColor(R.color.colorBig))
                consume_record.setTextColor(resources.getColor(R.color.colorBig))
                proShow()
                orderInit()
            }

            // Follows the same pattern as the order tab. memberGet also opens this list after a
            // successful load by calling creditInit directly, and that path does not recolor the
            // labels.
            R.id.credit_record -> {//积分明细
                order_record.setTextColor(resources.getColor(R.color.colorBig))
                credit_record.setTextColor(resources.getColor(R.color.colorAccent))
                deposit_record.setTextColor(resources.getColor(R.color.colorBig))
                consume_record.setTextColor(resources.getColor(R.color.colorBig))
                proShow()
                creditInit()
            }

            // Stored-value tab: highlights deposit_record and loads deposit records from page 1.
            R.id.deposit_record -> {//储值记录
                order_record.setTextColor(resources.getColor(R.color.colorBig))
                credit_record.setTextColor(resources.getColor(R.color.colorBig))
                deposit_record.setTextColor(resources.getColor(R.color.colorAccent))
                consume_record.setTextColor(resources.getColor(R.color.colorBig))
                proShow()
                depositInit()
            }

            // Consume tab: highlights consume_record and loads consume records from page 1.
            R.id.consume_record -> {//消费记录
                order_record.setTextColor(resources.getColor(R.color.colorBig))
                credit_record.setTextColor(resources.getColor(R.color.colorBig))
                deposit_record.setTextColor(resources.getColor(R.color.colorBig))
                consume_record.setTextColor(resources.getColor(R.color.colorAccent))
                proShow()
                consumeInit()
            }
        }
    }

    /**
     * Needs the launching Intent to carry a String extra named "id", because the `as String` cast
     * throws when it is absent. A 200 status fills the header, 201 toasts ErrorInfo.errorMessage,
     * and 403 opens LoginAct. Any other status, or a null body, leaves the screen unchanged apart
     * from hiding the progress indicator.
     */
    private fun memberGet() {
        ApiStore.create().memberGet(intent.getStringExtra("id") as String).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A network failure only hides the progress indicator and logs the message. The
                // header stays empty and no list is loaded.
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // string() consumes the response body, so it is read once into s and reused for
                // both the status check and the Gson parse.
                val s = response.body()?.string()
                com.orhanobut.logger.Logger.d("success" + ":" + s)
                if (s != null) {
                    try {
                        val jsonObject = JSONObject(s)
                        // getInt throws when "status" is missing or not numeric. The catch below
                        // absorbs that, along with any parse error.
                        val code = jsonObject.getInt("status")
                        when (code) {
                            200 -> {

                                // Assigned before the views are filled and before creditInit runs,
                                // because the history requests read bean.rows.id.
                                bean = Gson().fromJson(s, MemberDetailBean::class.java)

                                // The windowBackground color is shown while loading, on error and
                                // when photo is null. A loaded image goes through
                                // GlideRoundTransform before it reaches crm_avatar.
                                val requestOptions =
                                    RequestOptions().placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground).diskCacheStrategy(
                                            DiskCacheStrategy.ALL
                                        )
                                        .fallback(R.color.windowBackground)
                                        .transform(
                                            GlideRoundTransform(
                                                getActivity()
                                            )
                                        )
                                Glide.with(getActivity()).load(bean.rows.photo).apply(requestOptions).into(crm_avatar)

                                // The gender block below maps "0" or "女" to the female icon and
                                // "1" or "男" to the male icon. Any other value, including null,
                                // hides the icon.
                                crm_name.text = bean.rows.name
                                //设置性别
                                when (bean.rows.gender) {
                                    "0", "女" -> gender.setImageResource(R.mipmap.female)
                                    "1", "男" -> gender.setImageResource(R.mipmap.male)
                                    else -> gender.visibility = View.GONE
                                }

                                mobile.text = bean.rows.mobile

                                crm_level.text = bean.rows.level//等级

                                // Points, order count and spend come straight from dqjf, xfcs and
                                // xfje through string templates. Only the balance and the spend
                                // get the 元 suffix.
                                crm_credit.text = "${bean.rows.dqjf}" //积分

                                // chargeMoney goes through its string form into BigDecimal before
                                // display. BigDecimal(String) throws NumberFormatException on a
                                // non-numeric string, and the catch then leaves every field after
                                // this one unfilled.
                                crm_balance.text = BigDecimal(bean.rows.chargeMoney.toString()).toString() + "元" //储值余额
                                crm_order.text = "${bean.rows.xfcs}" //消费次数
                                crm_consume.text = "${bean.rows.xfje}" + "元" //消费金额


                                // The tag and service fields are always set to 无 here; the
                                // response is not read for them.
                                crm_label.text = "无"//标签
                                crm_server.text = "无"//服务

                                crm_birthday.text = bean.rows.birthday


                                // 暂无地址 appears only when all four parts are null. Otherwise the
                                // non-null parts are joined and nulls become empty: province 浙江省,
                                // city null, county 西湖区, address null gives 浙江省西湖区.
                                crm_address.text = if (bean.rows.province == null && bean.rows.city == null
                                    && bean.rows.county == null && bean.rows.address == null) "暂无地址" else (bean.rows.province ?: "") + (bean.rows.city ?: "") + (bean.rows.county ?: "") + (bean.rows.address ?: "")

                                crm_remark.text = bean.rows.remark//备注

                                // The credit list opens here rather than in onCreate because its
                                // request needs bean.rows.id from the response just parsed.
                                creditInit()
                            }

                            201 -> {
                                // A 201 reply carries an error payload, and only its errorMessage
                                // is shown.
                                val serverBean = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(serverBean.errorMessage)
                            }
                            403 -> {
                                // A 403 opens LoginAct with status=403. This activity is not
                                // finished, so it stays on the back stack.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }

                        }

                    } catch (e: Exception) {
                        // Parse and cast errors are only printed, so the header stays as far as it
                        // got.
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * orderAdpt is attached before order(true) runs, which lets the response guard (adapter ===
     * orderAdpt) accept the reply. The load-more listener is registered again on every selection
     * of this tab and calls order(false) when the list reaches its end.
     */
    private fun orderInit() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = orderAdpt
        order(true)
        orderAdpt.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                order(false)
            }

        }, recycler_view)
    }

    /**
     * A refresh clears orderList and resets page to 1, and a load-more increments page. All four
     * tabs share page, so each Init starts with a refresh, and a failed load-more rolls the
     * counter back.
     */
    private fun order(isRefresh: Boolean) {
        if (isRefresh) {
            if (orderList.size > 0) {
                orderList.clear()
            }
            page = 1
        } else {
            page += 1
        }
        orderHistory(isRefresh, page.toString())
    }

    /**
     * Fetches one page of the loaded member's order records into orderAdpt.
     */
    private fun orderHistory(isRefresh: Boolean, offset: String) {
        // offset carries the 1-based page number, not a row offset. crmId is the member id taken
        // from bean.
        val map: HashMap<String, String> = HashMap()
        map["offset"] = offset
        map["crmId"] = "${bean.rows.id}"
        // Orders always use memberOrderRecord, whatever the mdvipType setting. The other three
        // lists depend on that setting.
        ApiStore.create().memberOrderRecord(map).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("order-fail :" + t.message)
                // Only a failed load-more on the still-visible order tab is rolled back. page
                // drops by one so a retry asks for the same page, and loadMoreFail lets the
                // adapter offer the retry. A failed refresh leaves page at 1.
                if (!isRefresh && recycler_view.adapter === orderAdpt) {
                    page -= 1
                    orderAdpt.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A reply that arrives after the user switched tabs is dropped here, before
                // proDismiss, so it cannot overwrite another tab's list.
                if (recycler_view.adapter !== orderAdpt) return
                proDismiss()
                val s = response.body()?.string()
                com.orhanobut.logger.Logger.d("order-success" + ":" + s)
                if (s != null) {
                    try {
                        val jsonObject = JSONObject(s)
                        val code = jsonObject.getInt("status")
                        when (code) {
                            200 -> {

                                val orderBean = Gson().fromJson(s, OrderBean::class.java)

                                // Zero rows hide the list and show no_data. That branch leaves the
                                // adapter's load-more state untouched.
                                if (orderBean.rows.size > 0) {

                                    orderList.addAll(orderBean.rows)

                                    recycler_view.visibility = View.VISIBLE//显示
                                    no_data.visibility = View.GONE //隐藏
                                    // Takes the ceiling of total/10 with a page size of 10. For
                                    // example, total 25 gives 2 + 1 = 3, total 20 gives exactly 2,
                                    // and total 0 gives 0.
                                    if (orderBean.total % 10 == 0) totalPage = orderBean.total / 10 else totalPage = (orderBean.total / 10) + 1
                                    // With one page the rows always replace the adapter contents.
                                    // With more pages, a refresh replaces them and a load-more
                                    // appends.
                                    if (totalPage == 1) {
                                        orderAdpt.setNewData(orderBean.rows)
                                    } else {
                                        if (isRefresh) {
                                            orderAdpt.setNewData(orderBean.rows)
                                        } else {
                                            orderAdpt.addData(orderBean.rows)
                                        }
                                    }
                                    // Decides whether more pages remain. With total 25, page 1
                                    // returns 10 rows and page 1 ≠ 3, so loadMoreComplete allows
                                    // another fetch; page 3 returns 5 rows, fails rows.size >= 10
                                    // and ends. With total 20, page 2 returns 10 rows with page ==
                                    // totalPage, so the list ends.
                                    if (orderBean.total > 10 && orderBean.rows.size >= 10) {

                                        if (orderBean.rows.size % 10 == 0 && page == totalPage) {
                                            orderAdpt.loadMoreEnd()
                                        } else {
                                            orderAdpt.loadMoreComplete()
                                        }
                                    } else {
                                        orderAdpt.loadMoreEnd()
                                    }


                                } else {//空数据
                                    // Hiding the list here also hides the rows of the previous
                                    // page when a refresh comes back empty.
                                    recycler_view.visibility = View.GONE//隐藏
                                    no_data.visibility = View.VISIBLE //显示

                                }

                            }
                            201 -> {
                                val serverBean = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(serverBean.errorMessage)
                            }
                            // Same 403 handling as in memberGet: it opens the login screen and
                            // leaves this activity open.
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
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
     * Uses the same binding sequence as orderInit, for creditAdpt. It is reached both from the
     * credit tab click and from memberGet's success branch.
     */
    private fun creditInit() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = creditAdpt

        credit(true)
        creditAdpt.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                credit(false)

            }

        }, recycler_view)
    }

    /**
     * Shares page with the other tabs. For example, moving from order page 3 to this tab resets
     * page to 1 through credit(true).
     */
    private fun credit(isRefresh: Boolean) {
        if (isRefresh) {
            if (creditList.size > 0) {
                creditList.clear()
            }
            page = 1
        } else {
            page += 1
        }
        creditHistory(isRefresh, page.toString())
    }

    /**
     * The stored mdvipType chooses the endpoint: 1 uses groupMemberCreditRecord, and any other
     * value uses memberCreditRecord. Both take the same offset/crmId map and get the same
     * callback.
     */
    private fun creditHistory(isRefresh: Boolean, offset: String) {
        val map: HashMap<String, String> = HashMap()
        map["offset"] = offset
        map["crmId"] = "${bean.rows.id}"
        (if (SPStaticUtils.getInt("mdvipType") == 1){
            ApiStore.create().groupMemberCreditRecord(map)
        }else {
            ApiStore.create().memberCreditRecord(map)
        }).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("credit-fail :" + t.message)
                proDismiss()
                // Rolls back only a failed load-more while creditAdpt is still attached, so the
                // next scroll asks for the same page again.
                if (!isRefresh && recycler_view.adapter === creditAdpt) {
                    page -= 1
                    creditAdpt.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Drops late credit replies once another tab's adapter is attached.
                if (recycler_view.adapter !== creditAdpt) return
                proDismiss()
                val s = response.body()?.string()
                com.orhanobut.logger.Logger.d("credit-success" + ":" + s)
                if (s != null) {
                    try {
                        val jsonObject = JSONObject(s)
                        val code = jsonObject.getInt("status")
                        when (code) {
                            200 -> {

                                val creditBean = Gson().fromJson(s, CreditRecordBean::class.java)

                                if (creditBean.rows.size > 0) {

                                    creditList.addAll(creditBean.rows)

                                    recycler_view.visibility = View.VISIBLE//显示
                                    no_data.visibility = View.GONE //隐藏
                                    // Uses the same ceiling as the order list. For example, total
                                    // 31 gives 3 + 1 = 4 pages.
                                    if (creditBean.total % 10 == 0) totalPage = creditBean.total / 10 else totalPage = (creditBean.total / 10) + 1
                                    if (totalPage == 1) {
                                        creditAdpt.setNewData(creditBean.rows)
                                    } else {
                                        if (isRefresh) {
                                            creditAdpt.setNewData(creditBean.rows)
                                        } else {
                                            creditAdpt.addData(creditBean.rows)
                                        }
                                    }
                                    // Total 31: page 4 returns 1 row, which fails rows.size >= 10,
                                    // so loadMoreEnd stops further requests.
                                    if (creditBean.total > 10 && creditBean.rows.size >= 10) {

                                        if (creditBean.rows.size % 10 == 0 && page == totalPage) {
                                            creditAdpt.loadMoreEnd()
                                        } else {
                                            creditAdpt.loadMoreComplete()
                                        }
                                    } else {
                                        creditAdpt.loadMoreEnd()
                                    }


                                } else {//空数据
                                    // An empty credit page shows no_data in place of the list.
                                    recycler_view.visibility = View.GONE//隐藏
                                    no_data.visibility = View.VISIBLE //显示

                                }

                            }
                            201 -> {
                                val serverBean = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(serverBean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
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
     * Attaches depositAdpt first, then requests page 1 and registers deposit(false) for load-more.
     */
    private fun depositInit() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = depositAdpt

        deposit(true)
        depositAdpt.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                deposit(false)

            }

        }, recycler_view)
    }

    /**
     * A refresh clears depositList and starts at page 1. A load-more advances the shared page by
     * one.
     */
    private fun deposit(isRefresh: Boolean) {
        if (isRefresh) {
            if (depositList.size > 0) {
                depositList.clear()
            }
            page = 1
        } else {
            page += 1
        }
        depositHistory(isRefresh, page.toString())
    }

    /**
     * mdvipType 1 selects groupMemberDepositRecord, and any other value selects
     * memberDepositRecord.
     */
    private fun depositHistory(isRefresh: Boolean, offset: String) {
        val map: HashMap<String, String> = HashMap()
        map["offset"] = offset
        map["crmId"] = "${bean.rows.id}"
        (if (SPStaticUtils.getInt("mdvipType") == 1){
            ApiStore.create().groupMemberDepositRecord(map)
        }else {
            ApiStore.create().memberDepositRecord(map)
        }).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("deposit-fail :" + t.message)
                proDismiss()
                // On a failed load-more for the visible deposit tab, page is restored and the
                // adapter is told the load failed.
                if (!isRefresh && recycler_view.adapter === depositAdpt) {
                    page -= 1
                    depositAdpt.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The identity check keeps a deposit reply from landing in another tab's list
                // after a switch.
                if (recycler_view.adapter !== depositAdpt) return
                proDismiss()
                val s = response.body()?.string()
                com.orhanobut.logger.Logger.d("deposit-success" + ":" + s)
                if (s != null) {
                    try {
                        val jsonObject = JSONObject(s)
                        val code = jsonObject.getInt("status")
                        when (code) {
                            200 -> {

                                val depositBean = Gson().fromJson(s, DepositRecordBean::class.java)

                                if (depositBean.rows.size > 0) {

                                    depositList.addAll(depositBean.rows)

                                    recycler_view.visibility = View.VISIBLE//显示
                                    no_data.visibility = View.GONE //隐藏
                                    // For example, total 10 gives exactly 1 page, so the rows
                                    // replace the adapter data and the check below ends loading
                                    // because total is not above 10.
                                    if (depositBean.total % 10 == 0) totalPage = depositBean.total / 10 else totalPage = (depositBean.total / 10) + 1
                                    if (totalPage == 1) {
                                        depositAdpt.setNewData(depositBean.rows)
                                    } else {
                                        if (isRefresh) {
                                            depositAdpt.setNewData(depositBean.rows)
                                        } else {
                                            depositAdpt.addData(depositBean.rows)
                                        }
                                    }
                                    // More pages are offered only when total exceeds 10 and this
                                    // page is full. A full page that is also the last one ends
                                    // loading.
                                    if (depositBean.total > 10 && depositBean.rows.size >= 10) {

                                        if (depositBean.rows.size % 10 == 0 && page == totalPage) {
                                            depositAdpt.loadMoreEnd()
                                        } else {
                                            depositAdpt.loadMoreComplete()
                                        }
                                    } else {
                                        depositAdpt.loadMoreEnd()
                                    }


                                } else {//空数据
                                    // An empty deposit page shows no_data in place of the list.
                                    recycler_view.visibility = View.GONE//隐藏
                                    no_data.visibility = View.VISIBLE //显示

                                }

                            }
                            201 -> {
                                val serverBean = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(serverBean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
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
     * Attaches consumeAdpt before the first request, so the response guard recognizes it, and
     * registers consume(false) for load-more.
     */
    private fun consumeInit() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = consumeAdpt

        consume(true)
        consumeAdpt.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                consume(false)

            }

        }, recycler_view)
    }

    /**
     * A refresh clears consumeList and sets page to 1. Otherwise page moves forward by one.
     */
    private fun consume(isRefresh: Boolean) {
        if (isRefresh) {
            if (consumeList.size > 0) {
                consumeList.clear()
            }
            page = 1
        } else {
            page += 1
        }
        consumeHistory(isRefresh, page.toString())
    }

    /**
     * mdvipType 1 routes to groupMemberConsumeRecord, and any other value routes to
     * memberConsumeRecord, using the same offset/crmId map.
     */
    private fun consumeHistory(isRefresh: Boolean, offset: String) {
        val map: HashMap<String, String> = HashMap()
        map["offset"] = offset
        map["crmId"] = "${bean.rows.id}"
        (if (SPStaticUtils.getInt("mdvipType") == 1){
            ApiStore.create().groupMemberConsumeRecord(map)
        }else {
            ApiStore.create().memberConsumeRecord(map)
        }).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("consume-fail :" + t.message)
                // Undoes the page increment only for a load-more on the still-attached consume
                // tab, and signals loadMoreFail.
                if (!isRefresh && recycler_view.adapter === consumeAdpt) {
                    page -= 1
                    consumeAdpt.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Replies for the consume tab are ignored once the user has moved to another tab.
                if (recycler_view.adapter !== consumeAdpt) return
                proDismiss()
                val s = response.body()?.string()
                com.orhanobut.logger.Logger.d("consume-success" + ":" + s)
                if (s != null) {
                    try {
                        val jsonObject = JSONObject(s)
                        val code = jsonObject.getInt("status")
                        when (code) {
                            200 -> {

                                val consumeBean = Gson().fromJson(s, ConsumeRecordBean::class.java)

                                if (consumeBean.rows.size > 0) {

                                    consumeList.addAll(consumeBean.rows)

                                    recycler_view.visibility = View.VISIBLE//显示
                                    no_data.visibility = View.GONE //隐藏
                                    // For example, total 30 gives exactly 3 pages, and total 35
                                    // gives 4.
                                    if (consumeBean.total % 10 == 0) totalPage = consumeBean.total / 10 else totalPage = (consumeBean.total / 10) + 1
                                    if (totalPage == 1) {
                                        consumeAdpt.setNewData(consumeBean.rows)
                                    } else {
                                        if (isRefresh) {
                                            consumeAdpt.setNewData(consumeBean.rows)
                                        } else {
                                            consumeAdpt.addData(consumeBean.rows)
                                        }
                                    }
                                    // Total 30: page 3 returns 10 rows, rows.size % 10 == 0 and
                                    // page == totalPage, so loadMoreEnd stops further requests
                                    // instead of asking for an empty page 4.
                                    if (consumeBean.total > 10 && consumeBean.rows.size >= 10) {

                                        if (consumeBean.rows.size % 10 == 0 && page == totalPage) {
                                            consumeAdpt.loadMoreEnd()
                                        } else {
                                            consumeAdpt.loadMoreComplete()
                                        }
                                    } else {
                                        consumeAdpt.loadMoreEnd()
                                    }


                                } else {//空数据
                                    // An empty consume page shows no_data in place of the list.
                                    recycler_view.visibility = View.GONE//隐藏
                                    no_data.visibility = View.VISIBLE //显示

                                }

                            }
                            201 -> {
                                val serverBean = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(serverBean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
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

    companion object {
        const val TAG = "MemberDetailAct"
    }

}
