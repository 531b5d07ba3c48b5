/*
 * Shows a searchable, paged list of guide rows where the user picks at most one and confirms it.
 * Typing in the keyword box, swipe-to-refresh and the first load all request page 1, and scrolling
 * to the end requests the next page. Each response replaces or extends both mutableList and the
 * adapter. Tapping a row toggles it as the single selection held in dgBean. The confirm button
 * posts that bean on the EventBus under the tag "dg" and closes the screen.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.DgBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.zsy_purchase_order_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalesDgAct  : BaseActivity() , SwipeRefreshLayout.OnRefreshListener {

    val adapter = SalesDgAdapter()

    companion object {
        const val TAG = "SalesCrmAct::java.class"
    }

    private var mutableList: MutableList<DgBean.RowsBean> = ArrayList<DgBean.RowsBean>()
     /**
      * Current selection; an empty RowsBean when nothing is selected, and confirming posts it
      * unchanged in that case.
      */
     var dgBean   = DgBean.RowsBean()

    /**
     * In-flight request, kept so that a newer request (for example from each keystroke) can cancel
     * the older one before it answers.
     */
    private var dgCall: Call<ResponseBody>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchase_order_act)

        findViewById<TextView>(R.id.new_purchase).text="确定"

        setKtToolbar("选择导购")

        findViewById<TextView>(R.id.new_purchase).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Subscribers registered for the tag "dg" receive the selected row, or the empty
                // bean if none was chosen.
                EventBus.getDefault().post(dgBean,"dg")
                finish()
            }
        })

        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            // Moving focus to the root layout when the keyboard closes takes focus away from the
            // keyword EditText.
            override fun keyBoardHide(height: Int) {
                findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusable = true
                findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusableInTouchMode = true
                findViewById<RelativeLayout>(R.id.zsy_rl_root).requestFocus()
            }
        })
        //Edittext
        findViewById<EditText>(R.id.purchase_keyword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every edit reloads from page 1 with whatever keyword is now in the box.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                initData(true)
            }
        })
        initRecycle()

    }

    private fun initRecycle() {
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        // false hides each row's follow_tv view.
        adapter.isDg=false
        startRefresh(swipe_refresh)
        initData(true)
        // Reaching the list end asks for the next page; the callback later ends the loader with
        // loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { initData(false) }, recycler_view)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    // position indexes mutableList, so that list must stay in the same order as
                    // the adapter's data; onResponse fills both from the same rows.
                    mutableList[position].isSelect = !mutableList[position].isSelect

                    // Selecting a row clears every other row, so at most one is selected; tapping
                    // the selected row again deselects it and resets dgBean.
                    if(mutableList[position].isSelect){
                         dgBean = mutableList[position]
                        for (i in 0 until mutableList.size) {
                            if (position != i) {
                                mutableList[i].isSelect = false
                            }
                        }
                    } else {
                        dgBean = DgBean.RowsBean()
                    }
                    this@SalesDgAct.adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * page comes from BaseActivity: a refresh resets it to 1 and load-more increments it, and
     * failure paths decrement it again so a retry asks for the same page.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        apiRequest(isRefresh, page.toString())

    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {

        val paramMap = HashMap<String, Any>()
        // offset carries the page number, not a row offset.
        paramMap["offset"] = offset
        if (!StringUtils.isEmpty(findViewById<TextView>(R.id.purchase_keyword).text.toString())) {
            paramMap["keyword"] = findViewById<TextView>(R.id.purchase_keyword).text.toString()
        }


        dgCall?.cancel()
        val newCall = ApiStore.create().groupSalesDg(paramMap)
        dgCall = newCall
        newCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :"+ t.message)
                // A cancelled call was replaced by a newer request, so it must not roll back page
                // or mark the loader failed.
                if (!isRefresh && !call.isCanceled) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val string = response.body()?.string()
                Logger.d("导购："+string)
                if (null ==string) return
                try {
                    val jsonObject = JSONObject(string);
                    // Only status 200 (data) and 201 (error message) are handled; any other status
                    // leaves list and loader untouched.
                    when (jsonObject.getInt("status")) {
                        200 -> {
                            val bean = Gson().fromJson(string, DgBean::class.java)
                            // Refresh discards earlier pages before adding the new rows.
                            if (isRefresh && mutableList.size > 0) {
                                mutableList.clear()
                            }
                            if (bean.rows.size > 0) {
                                mutableList.addAll(bean.rows)
                                recycler_view.visibility = View.VISIBLE
                                no_data.visibility = View.GONE
                                // Ceiling of total/10, assuming ten rows per page: total 23 gives
                                // 2 + 1 = 3 pages, and total 20 gives exactly 2.
                                totalPage = if (bean.total % 10 == 0) bean.total / 10 else bean.total / 10 + 1
                                if (totalPage == 1) {
                                    adapter.setNewData(bean.rows)
                                } else {
                                    if (isRefresh) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        adapter.addData(bean.rows)
                                    }
                                }
                                // With total 20, page 1 returns 10 rows and page < totalPage, so
                                // loadMoreComplete runs; page 2 returns 10 rows with page ==
                                // totalPage, so loadMoreEnd runs. With total 25, page 3 returns 5
                                // rows and fails the size test, so loadMoreEnd runs.
                                if (bean.total > 10 && bean.rows.size >= 10) {
                                    if (bean.rows.size % 10 == 0 && page == totalPage) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        adapter.loadMoreComplete()
                                    }
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            } else if (isRefresh) {
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            } else {
                                adapter.loadMoreEnd()
                            }
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                            if (!isRefresh) {
                                page--
                                adapter.loadMoreFail()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A parse failure on a load-more rolls back page, the same as a network
                    // failure.
                    e.printStackTrace()
                    if (!isRefresh) {
                        page--
                        adapter.loadMoreFail()
                    }
                }

            }
        })
    }



}
