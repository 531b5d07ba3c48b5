/*
 * Shows a swipe-to-refresh list of package rows from the packageFriends endpoint, paged by an
 * offset that counts pages of 10. Refresh and load-more both go through initData, which moves the
 * inherited page counter and calls apiRequest. On status 200 the response is parsed, the adapter
 * is updated, and the load-more state is set from total and the row count. mutableList holds the
 * same rows as the adapter so that a clicked position can be turned into an id. A failed load-more
 * moves the page back so a retry asks for the same page.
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
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import java.util.HashMap
import kotlinx.android.synthetic.main.swipe_recycler_view.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendsTcFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    val adapter: PackageRecomAdpt = PackageRecomAdpt()
    /**
     * Must stay in step with the adapter's data, since item clicks index it by adapter position.
     */
    var mutableList: MutableList<PackageBean.RowsBean> = mutableListOf()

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
        // The first page is loaded before any listener is attached.
        initData(true)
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
     * true restarts at page 1 and the rows are cleared once that page arrives; false advances. The page number is sent as
     * "offset".
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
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
        ApiStore.create().packageFriends(map).enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable) {
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                stopRefresh(swipe_refresh)
                // Rolls the counter back so a retry requests the same page. For example, if page 3
                // fails, page returns to 2 and the next load-more asks for 3 again. loadMoreFail
                // puts the adapter's footer into its failed state.
                if (isRefresh == false) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body can be consumed only once, and a null body skips all handling.
                val string = response.body()?.string()
                Logger.d(TAG + "success:" + string)
                if (string != null) {
                    try {

                        // A malformed body or missing status throws into the catch, which only
                        // prints the stack trace.
                        val status = JSONObject(string).getInt("status")

                        when (status) {

                            200 -> {
                                val packageBean = Gson().fromJson(string, PackageBean::class.java)
                                // An empty page shows no_data. An empty load-more ends paging
                                // instead.
                                if (packageBean.rows.size > 0) {
                                    // Old rows are dropped only here, so a refresh that fails or
                                    // returns no rows leaves the previous rows in mutableList.
                                    if (isRefresh == true) {
                                        mutableList.clear()
                                    }
                                    mutableList.addAll(packageBean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // 10 rows per page
                                    if (packageBean.total % 10 == 0) {
                                        totalPage = packageBean.total / 10
                                    } else {
                                        totalPage = packageBean.total / 10 + 1
                                    }
                                    // With one page, the adapter is always replaced, even on a
                                    // load-more.
                                    if (totalPage == 1) {
                                        adapter.setNewData(packageBean.rows)
                                    } else {
                                        // isRefresh is the reset flag passed down from initData.
                                        if (isRefresh!!) {
                                            adapter.setNewData(packageBean.rows)
                                        } else {
                                            adapter.addData(packageBean.rows)
                                        }
                                    }
                                    // Paging continues only when total exceeds 10 and this page is
                                    // full. For example, with total 25, page 3 returns 5 rows, so
                                    // loading ends. With total 30, page 2 returns 10 rows and
                                    // continues, while page 3 equals totalPage and ends.
                                    if (packageBean.total > 10 && packageBean.rows.size >= 10) {
                                        if (packageBean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // The listener is reassigned on every non-empty page. It reads
                                    // the id from mutableList, not from the adapter's data.
                                    adapter.onItemClickListener = (object : BaseQuickAdapter.OnItemClickListener {
                                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                                            val intent = Intent(activity, PackageDetailAct::class.java)
                                            // The id is sent as a string extra named "id".
                                            intent.putExtra("id", mutableList[position].id.toString())
                                            startActivity(intent)
                                        }

                                    })
                                } else if (isRefresh == true) {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE

                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                // The 201 status leaves the list and the paging state unchanged.
                                ToastUtils.showShort(errorInfo.errorMessage)

                            }

                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                // The 403 status is passed to the login screen as the "status"
                                // extra.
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
        const val TAG = "FriendsFra"

        /**
         * Only "str" is stored, since requests here send just the offset.
         */
        fun instance(str: String): FriendsTcFra {
            val fra = FriendsTcFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            fra.arguments = bundle
            return fra
        }
    }
}
