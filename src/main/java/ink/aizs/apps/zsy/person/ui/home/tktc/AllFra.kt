/*
 * Shows a swipe-to-refresh list for one item id, loading pages from the packageView endpoint.
 * initRecycle attaches the adapter, the load-more callback and the refresh listener, and sends the
 * first request. Refresh and load-more both go through initData, which sets the inherited page
 * counter and passes it to apiRequest as the offset. The JSON status field picks the outcome: 201
 * shows the server's error message and 403 opens the login screen. The fragment must be built
 * through instance so the "id" argument exists before any request is made.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tktc.ViewHis
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import java.util.HashMap
import kotlinx.android.synthetic.main.swipe_recycler_view.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    val adapter: ViewHisAdpt = ViewHisAdpt()
    private var mutableList : MutableList<ViewHis.RowsBean> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The first page is requested before the load-more and refresh listeners are attached, so
        // this initial load always runs as a refresh.
        initData(true)
        // Each load-more goes through initData(false), which advances page before the request. For
        // example, after page 2 has loaded, the next request sends offset "3".
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh empties mutableList at once and restarts at page 1. Otherwise the page counter is
     * advanced, with no upper bound checked here.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())

    }

    @SuppressLint("SetTextI18n")
    private fun apiRequest(isRefresh: Boolean?, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        // This throws if the fragment has no arguments or the bundle lacks "id", because getString
        // then yields null and the cast to String fails.
        map["id"] = arguments!!.getString("id") as String
        ApiStore.create().packageView(map).enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable) {
                // Both callbacks call stopRefresh first, so the swipe view is handled the same way
                // whatever the outcome.
                stopRefresh(swipe_refresh)
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body can be read only once, so it is kept in string. A null body, such as an
                // unsuccessful HTTP response, skips all handling.
                val string = response.body()?.string()
                Logger.d(TAG, "success:$string")
                if (string != null) {
                    try {

                        // A missing or non-integer status throws a JSONException, which the catch
                        // below only prints. Status values other than 200, 201 and 403 fall
                        // through with no effect.
                        val status = JSONObject(string).getInt("status")

                        when (status) {

                            200 -> {
                                val viewHis = Gson().fromJson(string, ViewHis::class.java)
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                            // The 403 status is passed on to the login screen as the "status"
                            // extra.
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status",403)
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
        const val TAG = "PackageMyDetailFra"

        /**
         * "str" is stored but never read in this class; "id" is what apiRequest sends with every
         * page.
         */
        fun instance(str: String,id:String): AllFra {
            val fra = AllFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            bundle.putString("id",id)
            fra.arguments = bundle
            return fra
        }
    }
}
