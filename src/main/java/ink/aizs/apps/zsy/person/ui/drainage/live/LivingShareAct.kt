/*
 * Shows a paged list of live-streaming stores with the user's share count and earnings, and builds
 * a share poster for a store on request. onCreate sets the layout and calls initRecycle.
 * initRecycle fetches the share totals, starts the first refresh and wires swipe refresh and
 * load-more into initData, which moves the inherited page counter and calls apiRequest. apiRequest
 * merges rows into mutableList and the adapter, works out totalPage assuming ten rows per page,
 * and decides whether load-more continues. A row's share button looks up that row in mutableList
 * and calls livingShare, which opens PosterDialog with the returned image URL.
 */
package ink.aizs.apps.zsy.person.ui.drainage.live

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LivingShareBean
import ink.aizs.apps.zsy.person.data.bean.drainage.live.LivingShareCountBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.common.PosterDialog

import kotlinx.android.synthetic.main.live_share_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LivingShareAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        const val TAG = "LivingShareAct::java.class"
    }

    /**
     * Renders the rows. Its data must stay in the same order as mutableList, because the click
     * handler turns adapter positions into mutableList indexes.
     */
    val adapter = LivingShareAdapter()
    /**
     * Holds every row loaded so far across pages. A refresh clears it and each successful page
     * appends to it; the share-click handler reads from it.
     */
    private var mutableList: MutableList<LivingShareBean.RowsBean> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_share_act)
        setKtToolbar("直播门店")
        initRecycle()
    }

    private fun initRecycle() {

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        // A pull gesture calls onRefresh, which reloads from page 1.
        swipe_refresh.setOnRefreshListener(this)

        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter

        // The totals request runs once, independently of paging, and only fills share_count and
        // share_amount; swipe refresh does not repeat it.
        livingShareCount()
        // Shows the spinner for the first load; stopRefresh in every apiRequest callback hides it.
        startRefresh(swipe_refresh)
        initData(true)
        // The listener is attached only after the adapter is set on recycler_view. Each time the
        // list reaches its end it requests the next page.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)

    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * The page counter moves before the request is made. Failed load-more callbacks step it back:
     * from page 2, a load-more asks for 3, and if that fails page returns to 2, so the next
     * attempt asks for 3 again.
     */
    private fun initData(isRefresh: Boolean) {

        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }

        apiRequest(isRefresh, page.toString())

    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, Any>()
        // Carries the page number, not a row offset, so the third page sends "3".
        map["offset"] = offset
        ApiStore.create().livingShop(map).enqueue(object : Callback<ResponseBody> {

            // A failed refresh keeps the current list; only a load-more rolls back the page and
            // marks the footer as failed.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body can be read only once. When it is null, everything below is skipped.
                val string = response.body()?.string()
                Logger.d("集团直播间---success:$string")

                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        // Only statuses 200 and 201 are handled. Any other status leaves the list
                        // unchanged; a JSON or Gson error caught below fails a pending load-more.
                        when (jsonObject.getInt("status")) {
                            //请求成功
                            200 -> {
                                val livingShareBean = Gson().fromJson(string, LivingShareBean::class.java)
                                // Clearing before adding makes page 1 replace the old rows instead
                                // of being appended to them.
                                if (isRefresh && mutableList.size > 0)
                                    mutableList.clear()
                                if (livingShareBean.rows.size > 0) {
                                    mutableList.addAll(livingShareBean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                    // Rounds up to whole pages of ten: a total of 30 gives 3, and
                                    // a total of 25 gives 2 + 1 = 3.
                                    if (livingShareBean.total % 10 == 0) {
                                        totalPage = livingShareBean.total / 10
                                    } else {
                                        totalPage = livingShareBean.total / 10 + 1
                                    }

                                    // With a single page the adapter's data is replaced whatever
                                    // isRefresh is. Otherwise a refresh replaces it and a
                                    // load-more appends, matching what was done to mutableList.
                                    if (totalPage == 1) {
                                        adapter.setNewData(livingShareBean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(livingShareBean.rows)
                                        } else {
                                            adapter.addData(livingShareBean.rows)
                                        }
                                    }

                                    // With total 25, page 2 returning 10 rows gives
                                    // loadMoreComplete because page ≠ totalPage, and page 3
                                    // returning 5 rows gives loadMoreEnd. With total 30, page 3
                                    // returning 10 rows gives loadMoreEnd because page equals
                                    // totalPage.
                                    if (livingShareBean.total > 10 && livingShareBean.rows.size >= 10) {
                                        if (livingShareBean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }

                                    // The listener is set again on every successful page. It reads
                                    // the row from mutableList at the adapter position it
                                    // receives.
                                    adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                                        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                            when (view.id) {
                                                R.id.live_shop_share -> {
                                                    // The numeric id is sent as text, and storeName is
                                                    // sent as the room name for the poster request.
                                                    val id = mutableList[position].id.toString()
                                                    val storeName = mutableList[position].storeName
                                                    livingShare(id, storeName)
                                                }
                                            }

                                        }

                                    }

                                } else if (isRefresh) {
                                    // An empty first page hides the list and shows the empty
                                    // view; an empty later page ends load-more.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }

                            }
                            //请求失败
                            201 -> {
                                // A 201 body is parsed as ErrorInfo and its message is shown. A
                                // load-more is then treated like a network failure.
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a missing "status" ends up here, and a pending
                        // load-more is rolled back.
                        e.printStackTrace()
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows the progress indicator before the request. Both callbacks dismiss it before doing
     * anything else.
     */
    fun livingShare(roomId: String, roomName: String) {
        proShow()
        ApiStore.create().liveSharePoster(roomId, roomName).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
                // Only a failure whose message is exactly "timeout" gets a toast; every other
                // failure is only logged.
                if (t.message == "timeout")
                    ToastUtils.showShort("请求超时，请稍后再试")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string = response.body()?.string()
                Logger.d("live-share-success:" + string)

                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        val status = jsonObject.getInt("status")

                        when (status) {
                            //请求成功
                            200 -> {
                                //拿到生成的图片url
                                val singleUrl = jsonObject.getString("rows")
                                //弹出dialog
                                PosterDialog.instance(activity,singleUrl, 375, 498).show(supportFragmentManager, "直播分享")
                            }
                            //请求失败
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
     * Has no progress indicator and does not touch paging. Failures are logged, and only a
     * "timeout" failure is shown to the user.
     */
    private fun livingShareCount() {
        ApiStore.create().livingShopCount().enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
                if (t.message == "timeout")
                    ToastUtils.showShort("请求超时，请稍后再试")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("live-share-success:" + string)

                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        val status = jsonObject.getInt("status")

                        when (status) {
                            //请求成功
                            200 -> {

                                val livingShareCountBean = Gson().fromJson(string, LivingShareCountBean::class.java)
                                //分享次数
                                share_count.text = livingShareCountBean.rows.count.toString()
                                //赚钱
                                share_amount.text = if (livingShareCountBean.rows.amount == 0.0)
                                    "0";else
                                    livingShareCountBean.rows.amount.toString()
                            }
                            //请求失败
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

}
