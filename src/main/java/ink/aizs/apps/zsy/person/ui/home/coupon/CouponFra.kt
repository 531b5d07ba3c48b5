/*
 * Shows a paged list of coupons with pull-to-refresh and load-more, and lets the user share,
 * delete, enable, disable or open each coupon. Every list request goes through apiRequest, which
 * sends the current page number and an optional status filter taken from the fragment arguments.
 * The reply is read by the "status" field in its JSON body: 200 fills the list, 201 shows the
 * server's error message, and 403 opens the login screen. The page and totalPage counters,
 * together with mutableList, are the state shared between refresh, load-more and the click
 * handlers. Each row action confirms with the user or asks for permission first, then calls its
 * own endpoint and reloads the list on success.
 */
package ink.aizs.apps.zsy.person.ui.home.coupon

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.common.PosterDialog
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Listens for swipe-to-refresh itself, so onRefresh is called by the SwipeRefreshLayout set up in
 * initRecycle.
 */
class CouponFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * One adapter for the fragment's lifetime; its data is replaced or appended on each reply, and
     * its click listeners are set again on every non-empty page.
     */
    val adapter = CouponAdpt()
    /**
     * Rows gathered across all loaded pages. It is cleared only when a refresh reply arrives, so
     * load-more appends to it. Click handlers index into it by adapter position.
     */
    private var mutableList: MutableList<CouponBean.RowsBean> = mutableListOf()
    lateinit var picPath: String
    lateinit var bitmap: Bitmap
    lateinit var bys: ByteArray

    companion object {
        const val TAG = "CouponFra"
        /**
         * Stores the status filter under the "str" key. A missing or empty value means apiRequest
         * sends no "status" parameter.
         */
        fun instance(str: String): CouponFra {
            val fra = CouponFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            fra.arguments = bundle
            return fra
        }
    }

    /**
     * The layout must contain recycler_view, swipe_refresh and no_data, because every later lookup
     * force-unwraps these views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.swipe_recycler_view, container, false)
        return view
    }

    /**
     * The view exists by this point, so the view!! lookups below and in initRecycle do not fail.
     * initRecycle also starts the first load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        initRecycle()
    }

    /**
     * Sets up the list and starts a page-1 load. delete also calls it after a successful removal,
     * which registers the load-more and refresh listeners again and reloads from the start.
     */
    private fun initRecycle() {
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        //初始化数据
        initData(true)
        //添加加载更多的监听
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Fires when the adapter reaches the end of the list; initData(false) advances page
            // before the request.
            initData(false)
        }, view!!.findViewById(R.id.recycler_view))
        //添加刷新进度条颜色样式
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    /**
     * A swipe reloads from page 1. The accumulated rows are dropped only once the reply arrives.
     */
    override fun onRefresh() {
        initData(true)
    }


    /**
     * A refresh restarts at page 1, and the accumulated rows are cleared when its response
     * arrives. Load-more increments page before the request, so the value sent is always a
     * 1-based page number.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Despite its name, offset carries the 1-based page number built by initData, for example "3"
     * for the third page.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        // The filter is added only when the argument is non-null and non-empty, so the
        // instance("") case requests all coupons.
        if (arguments!!.getString("str") != null && !arguments!!.getString("str").toString().equals("")) {
            map["status"] = arguments!!.getString("str").toString()
        }

        // The call is asynchronous, and Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views directly.
        ApiStore.create().coupon(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("CouponFrafail :${t.message}")
                ToastUtils.showShort(t.message)
                // view may already be null if the fragment's view was destroyed while the request
                // was in flight, so the spinner is stopped only if it still exists.
                view?.let { stopRefresh(it.findViewById(R.id.swipe_refresh)) }
                if (!isRefresh) {
                    // Undoes the increment from initData so that retrying load-more asks for the
                    // same page again. A failed refresh leaves page at 1.
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Replies that arrive after the view is gone are dropped before any view lookup.
                if (view == null) return
                stopRefresh(view!!.findViewById(R.id.swipe_refresh))
                val body = response.body()
                // body() is null for non-2xx HTTP replies, which leaves json null and skips all
                // handling apart from stopping the spinner.
                val json = body?.string()
                Logger.d("CouponFrasuccess:$json")
                if (json != null)
                    try {
                        // The branch follows the JSON "status" field, not the HTTP code. Any other
                        // value is ignored, and malformed JSON lands in the catch below.
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(json, CouponBean::class.java)
                                if (isRefresh) {
                                    // Clearing only on refresh keeps earlier pages in mutableList
                                    // during load-more, so positions keep matching the adapter's
                                    // rows.
                                    mutableList.clear()
                                }
                                // An empty rows array hides the list and shows no_data, whether
                                // the request was a refresh or a load-more.
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    view!!.findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                    // totalPage is total divided by the page size of 10, rounded
                                    // up: total 20 gives 2 and total 25 gives 2 + 1 = 3.
                                    if (bean.total % 10 == 0) {
                                        totalPage = bean.total / 10
                                    } else {
                                        totalPage = bean.total / 10 + 1
                                    }
                                    // With a single page, the reply replaces the adapter data
                                    // whether it came from refresh or load-more.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }
                                    // Load-more stops when everything fits in one page or the
                                    // reply is short. For example, total 25 on page 3 returns 5
                                    // rows, which ends it.
                                    if (bean.total <= 10 || bean.rows.size < 10) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        // A full page can still be the last one: total 20 on page
                                        // 2 returns 10 rows with page == totalPage, so it ends.
                                        // Otherwise loadMoreComplete lets the next page load.
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    }
                                    // Registered again on each successful non-empty reply.
                                    // position indexes mutableList, which assumes it holds the
                                    // same rows in the same order as the adapter.
                                    adapter.setOnItemChildClickListener { adapter, view, position ->
                                        when (view.id) {
                                            R.id.ll_coupon_share -> {
                                                // Storage permission is asked for before sharing,
                                                // since the poster flow runs only in onGranted. A
                                                // denial shows a toast and nothing else.
                                                AndPermission.with(activity)
                                                        .runtime()
                                                        .permission(Permission.Group.STORAGE)
                                                        .onGranted {
                                                            couponShare(mutableList[position].id.toString())
                                                        }
                                                        .onDenied {
                                                            ToastUtils.showShort("存储权限被拒绝")
                                                        }
                                                        .start()
                                            }
                                            // Deletion runs only after the user confirms;
                                            // cancelling just closes the dialog.
                                            R.id.ll_coupon_delete -> {
                                                AlertDialog.Builder(activity).setMessage("确定删除该优惠券么").setPositiveButton("确定") { dialog, which ->
                                                    delete(mutableList[position].id.toString())
                                                }.setNegativeButton("取消") { dialog, which ->
                                                    dialog.dismiss()
                                                }.show()
                                            }
                                            R.id.ll_coupon_start -> {
                                                // The dialog's verb follows the row status: 3
                                                // prompts to enable and 1 prompts to disable. Any
                                                // other status gives an empty verb, and confirming
                                                // then does nothing.
                                                val status = when (mutableList[position].status) {
                                                    3 -> {
                                                        "启用"
                                                    }
                                                    1 -> {
                                                        "停用"
                                                    }
                                                    else -> {
                                                        ""
                                                    }
                                                }
                                                AlertDialog.Builder(activity).setMessage("确定${status}该优惠券么？").setPositiveButton("确定") { dialog, which ->
                                                    when (mutableList[position].status) {
                                                        3 -> {
                                                            start(mutableList[position].id.toString())
                                                        }
                                                        1 -> {
                                                            stop(mutableList[position].id.toString())
                                                        }
                                                    }
                                                }.setNegativeButton("取消") { dialog, which ->
                                                    dialog.dismiss()
                                                }.show()
                                            }
                                        }

                                    }
                                    // Tapping a row outside its child buttons opens the detail
                                    // screen, passing the coupon id as a String extra under "id".
                                    adapter.setOnItemClickListener { adapter, view, position ->
                                        val intent = Intent(activity, CouponDetailAct::class.java)
                                        intent.putExtra("id", mutableList[position].id.toString())
                                        startActivity(intent)
                                    }
                                } else {
                                    view!!.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    view!!.findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                }
                            }
                            // A 201 status means a business error; its message is read through
                            // ErrorInfo and shown as a toast.
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // A 403 status sends the user to LoginAct with a "status" extra of
                            // 403.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse or UI errors are only printed, so the list stays as it was and no
                        // message reaches the user.
                        e.printStackTrace()
                    }
            }
        })
    }

    /**
     * Shows the progress indicator, which both callbacks dismiss. A 200 reply reloads the list
     * from page 1 through initRecycle.
     */
    fun delete(id: String) {
        proShow()
        ApiStore.create().couponDelete(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("CouponFrafail :${t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()
                val json = body?.string()
                Logger.d("CouponFrasuccess:$json")
                if (json != null)
                    try {
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("删除成功")
                                // Goes through initRecycle rather than initData(true), so the
                                // listeners are registered again as well as the data being
                                // reloaded.
                                initRecycle()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
        })
    }

    /**
     * Enables a coupon; a 200 reply calls initData(true) so the list shows the new status from
     * page 1.
     */
    fun start(id: String) {
        proShow()
        ApiStore.create().couponStart(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("CouponFrafail :${t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()
                val json = body?.string()
                Logger.d("CouponFrasuccess:$json")
                if (json != null)
                    try {
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("启用成功")
                                initData(true)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
        })
    }

    /**
     * Disables a coupon, with the same progress, error and 403 handling as start, and reloads from
     * page 1 on success.
     */
    fun stop(id: String) {
        proShow()
        ApiStore.create().couponStop(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("CouponFrafail :${t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()
                val json = body?.string()
                Logger.d("CouponFrasuccess:$json")
                if (json != null)
                    try {
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("停用成功")
                                initData(true)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
        })
    }

    /**
     * Requests share data for one coupon and, on a 200 reply, shows it in a PosterDialog. This
     * method has no 403 branch, so that status is ignored here.
     */
    fun couponShare(id: String) {
        proShow()
        ApiStore.create().couponShare(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :${t.message}")
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()
                val json = body?.string()
                Logger.d("PptgDetailActshare-success:$json")
                if (json != null)
                    try {
                        val jsonObject = JSONObject(json)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // The "rows" field is read as a string and passed unchanged to
                                // PosterDialog along with the two fixed numbers.
                                val poster = PosterDialog.instance(
                                        activity!!,
                                        jsonObject.getString("rows"),
                                        320,
                                        497
                                )
                                // activity!! assumes the fragment is still attached when the reply
                                // arrives; the dialog is shown through the activity's fragment
                                // manager.
                                poster.show(activity!!.supportFragmentManager, "优惠券分享")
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
        })
    }
}
