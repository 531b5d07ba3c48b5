/*
 * Lets the user search a paged supplier list, pick one row and hand it back to the caller. Typing
 * in the keyword box or pressing done reloads from page 1, and scrolling to the end asks for the
 * next page. Both paths go through initData, which sets the page counter and calls apiRequest. The
 * response callback then fills mutableList and the adapter and installs the click handler that
 * keeps a single row selected in purGysBean. The confirm button posts that row on the event bus
 * under the tag "gysss" and closes the screen.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurGysBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.zsy_toolbarsearch_recyclerview.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PurGysAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Draws the rows; initRecycle attaches it to recycler_view and registers its load-more
     * callback.
     */
    val adapter = PurGysAdapter()
    /**
     * Collects every row loaded since the last successful refresh, and item click positions are
     * used as indexes into it. A refresh clears it only once a status 200 response arrives.
     */
    private var mutableList: MutableList<PurGysBean.RowsBean> = mutableListOf()
    /**
     * Holds the row last toggled on, as the same object that sits in mutableList. Toggling that
     * row off again therefore also clears this flag, and confirm is refused.
     */
    private var purGysBean: PurGysBean.RowsBean = PurGysBean.RowsBean()

    companion object {
        const val TAG = "PurchasePartnerAct::java.class"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_toolbarsearch_recyclerview)
        setKtToolbar("选择供应商")
        // Pressing done on the keyboard shows the spinner and reloads page 1 with the current
        // keyword. Returning false leaves the editor's own handling of the action in place.
        findViewById<EditText>(R.id.purchase_keyword).setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                startRefresh(swipe_refresh)
                initData(true)
            }
            return@setOnEditorActionListener false
        }
        // When the soft keyboard hides, focus moves to the root layout so the keyword box no
        // longer holds it.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardHide(height: Int) {
                findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusable = true
                findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusableInTouchMode = true
                findViewById<RelativeLayout>(R.id.zsy_rl_root).requestFocus()
            }

            override fun keyBoardShow(height: Int) {

            }

        })
        findViewById<EditText>(R.id.purchase_keyword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each edit reloads from page 1 with the new keyword, so every keystroke sends its own
            // request, without showing the spinner.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                initData(true)
            }

        })
        // Besides wiring the list, this starts the first page 1 load.
        initRecycle()
        var selectCount=0
        // Confirm succeeds only when some row in mutableList is flagged selected and purGysBean
        // itself is still selected.
        findViewById<TextView>(R.id.zsy_confirm).setOnClickListener {
            for (i in mutableList.indices) {
                if (mutableList[i].isSelect) {
                    selectCount++
                }
            }
            if (purGysBean.isSelect&&selectCount!=0) {
                // A receiver must subscribe to the tag "gysss" to get the chosen row.
                EventBus.getDefault().post(purGysBean, "gysss")
                Logger.d("供应商传回："+Gson().toJson(purGysBean))
                finish()
            } else {
                ToastUtils.showShort("请选择供应商")
            }
        }
    }

    private fun initRecycle() {
        // The swipe gesture is switched off; the layout only shows the spinner when code starts or
        // stops it.
        swipe_refresh.isEnabled = false
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)
        initData(true)
        // Reaching the end of the list requests the next page; passing recycler_view ties the
        // trigger to that view.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh goes back to page 1, and its rows replace the accumulated ones when they arrive;
     * load-more moves to the next page.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        // The page number itself is sent as the offset parameter, for example "3" for the third
        // page, not a row index.
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, Any>()
        map["offset"] = offset
        map["status"] = "1"
        // The keyword is added only when the box is non-empty, so an empty box lists without a
        // keyword filter.
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.purchase_keyword).text.toString())) {
            map["keyword"] = findViewById<EditText>(R.id.purchase_keyword).text.toString()
        }
        ApiStore.create().purPartner(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                // A failed load-more steps page back, so the next attempt asks for the same page
                // again; a failed refresh leaves page at 1.
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // string() reads the whole body. A null body, as Retrofit gives for an
                // unsuccessful HTTP response, skips all handling, so a pending load-more is
                // neither completed nor failed.
                val result = response.body()?.string()
                Logger.d("success:$result")
                if (result != null) {
                    try {
                        // Success is judged by the "status" field in the JSON, not the HTTP code;
                        // other values are ignored, and parse errors fail a pending load-more.
                        val status = JSONObject(result).getInt("status")
                        when (status) {
                            200 -> {
                                val purpartnerBean = Gson().fromJson(result, PurGysBean::class.java)
                                // An empty first page shows no_data and leaves the adapter's
                                // current rows unchanged; an empty later page ends load-more.
                                if (isRefresh) {
                                    mutableList.clear()
                                }
                                if (purpartnerBean.rows.size > 0) {
                                    mutableList.addAll(purpartnerBean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Pages hold 10 rows, so the total is rounded up: 25 rows
                                    // gives 3 pages, 20 rows gives 2.
                                    totalPage = if (purpartnerBean.total % 10 == 0) 
                                        purpartnerBean.total / 10 else 
                                        purpartnerBean.total / 10 + 1
                                    if (totalPage == 1) {
                                        adapter.setNewData(purpartnerBean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(purpartnerBean.rows)
                                        } else {
                                            adapter.addData(purpartnerBean.rows)
                                        }
                                    }
                                    // Loading more stays open only while the total exceeds one
                                    // page and this page came back full. With total 25, pages 1
                                    // and 2 (10 rows each) complete, and page 3 (5 rows) ends.
                                    // With total 20, page 2 has 10 rows and equals totalPage, so
                                    // it ends.
                                    if (purpartnerBean.total > 10 && purpartnerBean.rows.size >= 10) {
                                        if (purpartnerBean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // single selection: selecting a row clears all the others
                                    adapter.setOnItemClickListener { _, _, position ->
                                        mutableList[position].isSelect = !mutableList[position].isSelect
                                        // Toggling a row on makes it the chosen supplier. Toggling
                                        // it off clears its flag and leaves purGysBean pointing at
                                        // it.
                                        if (mutableList[position].isSelect) {
                                            purGysBean = mutableList[position]
                                            for (i in mutableList.indices) {
                                                if (position != i) {
                                                    mutableList[i].isSelect = false
                                                }
                                            }
                                        }
                                        // Every row is redrawn so each icon matches its flag after
                                        // others were cleared.
                                        adapter.notifyDataSetChanged()
                                    }
                                } else if (isRefresh) {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            // Status 201 carries an error message shown as a toast, and a pending
                            // load-more is failed with its page step undone.
                            201 -> {
                                val gson = Gson()
                                val errorInfo = gson.fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A body that is not valid JSON, or that lacks an integer status, lands
                        // here and undoes a pending load-more the same way.
                        if (!isRefresh) {
                            page--
                            adapter.loadMoreFail()
                        }
                    }
                }
            }
        })
    }
}
