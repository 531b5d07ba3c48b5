/*
 * Shows a searchable, paged list of receipt records from the receiptQuery call, with
 * pull-to-refresh and load-more, treating each page as ten rows. onCreate wires the keyword field
 * and keyboard listener, then initRecycle attaches the adapter and asks for page 1. Every request
 * goes through initData, which sets page, and then apiRequest, whose callback parses the JSON,
 * keeps mutableList and the adapter in step, and tells the adapter whether more pages remain.
 * Tapping a row opens ReceiptDetailAct with that row's id, and the menu opens RecepitHisAct.
 */
package ink.aizs.apps.zsy.group.home.receipt

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.receipt.ReceiptBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener
import kotlinx.android.synthetic.main.zsy_purchase_order_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 收货
 */
class ReceiptAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {


    val adapter = ReceiptAdapter()
    /**
     * Mirror of the rows shown by the adapter; click positions are looked up here, so it must hold
     * the same rows in the same order.
     */
    var mutableList = mutableListOf<ReceiptBean.RowsBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchase_order_act)
        setKtToolbar("收货中心")
        // The shared layout's bottom bar is hidden on this screen.
        val ll: LinearLayout = findViewById(R.id.rl_bottom)
        ll.visibility = View.GONE

        //监听键盘
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            // Moving focus to the root layout when the keyboard closes takes focus away from the
            // keyword field.
            override fun keyBoardHide(height: Int) {
                val rl_root: RelativeLayout = findViewById(R.id.zsy_rl_root)
                rl_root.isFocusable = true
                rl_root.isFocusableInTouchMode = true
                rl_root.requestFocus()
            }
        })

        val keyword: EditText = findViewById(R.id.purchase_keyword)
        keyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each character change starts a fresh page-1 query with the current keyword.
                initData(true)
            }
        })
        initRecycle()
    }

    private fun initRecycle() {
        //recyclerView 加载更多
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // Called on swipe_refresh before the first request; both callbacks call stopRefresh on it.
        startRefresh(swipe_refresh)

        initData(true)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Scrolling to the end asks for the page after getPage().
                initData(false)
            }
        }, recycler_view)
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // The list is cleared when the response for page 1 arrives, so it stays in step with the adapter.
            page = 1
        } else {
            // Load-more moves one page past getPage(); failures step it back so the same page is
            // asked for again.
            page = getPage() + 1
        }

        // The page number, not a row count, is sent as the offset parameter.
        apiRequest(isRefresh, getPage().toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, Any>()
        map.put("offset", offset)
        val keyword: EditText = findViewById(R.id.purchase_keyword)
        // A blank keyword is left out of the map, so the query is unfiltered.
        if (!StringUtils.isEmpty(keyword.text.toString())) {
            map.put("keyword", keyword.text.toString())
        }

        ApiStore.create().receiptQuery(map)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        stopRefresh(swipe_refresh)
                        // A failed refresh leaves page at 1; only a failed load-more is rolled
                        // back and marked failed.
                        if (!isRefresh) {
                            page = getPage() - 1
                            adapter.loadMoreFail()
                        }
                        Logger.d("收货 - fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        stopRefresh(swipe_refresh)
                        // With no body, responseData is null and nothing past the spinner changes.
                        val responseData = response.body()?.string()
                        Logger.d("收货 - success：$responseData")

                        try {
                            if (responseData != null) {
                                val jsonObject = JSONObject(responseData)
                                // getInt throws when status is missing, which lands in the catch;
                                // statuses other than 200 and 201 change nothing.
                                val status = jsonObject.getInt("status")

                                when (status) {
                                    200 -> {
                                        val receiptBean: ReceiptBean = Gson().fromJson(responseData, ReceiptBean::class.java)

                                        if (receiptBean.rows.size > 0) {
                                            if (isRefresh) {
                                                mutableList.clear()
                                            }
                                            mutableList.addAll(receiptBean.rows)
                                            recycler_view.visibility = View.VISIBLE
                                            no_data.visibility = View.GONE

                                            // Rounds up to whole pages of ten, e.g. total 25 gives
                                            // 3 and total 20 gives 2.
                                            totalPage = if (receiptBean.total % 10 == 0) {
                                                receiptBean.total / 10
                                            } else {
                                                (receiptBean.total / 10) + 1
                                            }

                                            // With a single page the adapter's data is replaced
                                            // even on load-more.
                                            if (totalPage == 1) {
                                                adapter.setNewData(receiptBean.rows)
                                            } else {
                                                if (isRefresh) {
                                                    adapter.setNewData(receiptBean.rows)
                                                } else {
                                                    adapter.addData(receiptBean.rows)
                                                }
                                            }

                                            // Example with total 25: pages 1 and 2 return 10 rows
                                            // and complete, page 3 returns 5 rows and ends. With
                                            // total 20, page 2 returns 10 rows and page equals
                                            // totalPage, so it ends; total 10 ends at once.
                                            if (receiptBean.total > 10 && receiptBean.rows.size >= 10) {
                                                if (receiptBean.rows.size % 10 == 0 && page == totalPage) {
                                                    adapter.loadMoreEnd()
                                                } else {
                                                    adapter.loadMoreComplete()
                                                }
                                            } else {
                                                adapter.loadMoreEnd()
                                            }

                                            // Set again on each non-empty response; the position
                                            // indexes mutableList.
                                            adapter.setOnItemClickListener { _, _, position ->
                                                val intent = Intent(activity, ReceiptDetailAct::class.java)
                                                intent.putExtra("id", mutableList[position].id.toString())
                                                startActivity(intent)
                                            }

                                        } else if (isRefresh) {
                                            // Only an empty refresh swaps the list for the no-data
                                            // view; an empty load-more just ends loading.
                                            recycler_view.visibility = View.GONE
                                            no_data.visibility = View.VISIBLE
                                        } else {
                                            adapter.loadMoreEnd()
                                        }
                                    }
                                    201 -> {
                                        // A 201 body is read as ErrorInfo and its message is shown
                                        // as a toast.
                                        val errorInfo: ErrorInfo = Gson().fromJson(responseData, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                        if (!isRefresh) {
                                            page = getPage() - 1
                                            adapter.loadMoreFail()
                                        }
                                    }
                                }
                            }
                        } catch (exception: Exception) {
                            // Parse and mapping errors are logged and fail a pending load-more;
                            // the screen keeps its previous state.
                            exception.printStackTrace()
                            if (!isRefresh) {
                                page = getPage() - 1
                                adapter.loadMoreFail()
                            }
                        }
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        // The first item of menu_delete is renamed to the history entry.
        val searchItem = menu.getItem(0)
        val title: String = "收货历史"
        searchItem.title = title

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item keeps the id R.id.delete but opens the receipt history screen.
        if (item.itemId == R.id.delete) {
            startActivity(Intent(activity, RecepitHisAct::class.java))
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val TAG: String = "ReceiptAct::java.class"
    }
}
