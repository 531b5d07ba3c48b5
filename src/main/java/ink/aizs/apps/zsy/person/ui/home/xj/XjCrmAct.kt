/*
 * Shows a searchable, paged list of customers from the groupSalesCrm endpoint, lets the user pick
 * at most one, and returns that pick over EventBus. onCreate wires the keyword field,
 * pull-to-refresh and load-more to initData, which sets page and calls apiRequest. The request
 * callback fills mutableList and the adapter and sets the load-more state. The item click handler
 * and the confirm button share crmBean: clicks set it, and confirm posts it under "kh" or "tjr",
 * depending on the "class" extra, then closes the screen.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.sales.CrmBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class XjCrmAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener{
  /**
   * Rows in the order the adapter shows them. The click handler indexes this list by adapter
   * position, and it holds the same RowsBean objects the adapter binds, so toggling isSelect here
   * changes what the adapter draws.
   */
  private var mutableList: MutableList<CrmBean.RowsBean> = ArrayList()
  val adapter = XjCrmDgAdapter()
  /**
   * The current selection. An empty RowsBean means none is selected, and confirm posts it as it
   * is.
   */
  var crmBean = CrmBean.RowsBean()

  companion object {
    const val TAG = "XjCrmAct::java.class"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.zsy_purchase_order_act)
    val confirmButton = findViewById<TextView>(R.id.new_purchase)
    confirmButton.text = "确定"
    // Any value other than "kh", including a missing extra, is handled as the recommender case.
    if (intent.getStringExtra("class") == "kh") {
      setKtToolbar("选择客户")
    } else {
      setKtToolbar("选择推荐人")
    }

    // Hands the chosen entry back to the caller under the tag matching the request
    confirmButton.setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        if (intent.getStringExtra("class") == "kh") {
          EventBus.getDefault().post(crmBean, "kh")
        } else {
          EventBus.getDefault().post(crmBean, "tjr")
        }
        finish()
      }

    })

    SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener{
      override fun keyBoardShow(height: Int) {

      }

      // Giving focus to the root layout takes it away from the keyword field once the keyboard is
      // hidden.
      override fun keyBoardHide(height: Int) {
        findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusable = true
        findViewById<RelativeLayout>(R.id.zsy_rl_root).isFocusableInTouchMode = true
        findViewById<RelativeLayout>(R.id.zsy_rl_root).requestFocus()
      }

    })

    findViewById<EditText>(R.id.purchase_keyword).addTextChangedListener(object : TextWatcher{
      override fun afterTextChanged(s: Editable?) {

      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      // Every text change starts a fresh page-1 request. The keyword is read from the field when
      // the request is built.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        initData(true)
      }
    })

    initRecycle()
  }

  private fun initRecycle() {
    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
    findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    // isDg makes the adapter show the address line.
    adapter.isDg = true
    startRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
    initData(true)
    adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
      override fun onLoadMoreRequested() {
        initData(false)
      }
    }, findViewById<RecyclerView>(R.id.recycler_view))
    adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
      override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
      ) {
        // Single selection: selecting an entry clears all others
        mutableList[position].isSelect = !mutableList[position].isSelect
        if (mutableList[position].isSelect) {
          crmBean = mutableList[position]
          for (index in 0 until mutableList.size) {
            if (position != index) {
              mutableList[index].isSelect = false
            }
          }
        } else {
          crmBean = CrmBean.RowsBean()
        }
        this@XjCrmAct.adapter.notifyDataSetChanged()
      }
    }
  }

  override fun onRefresh() {
    initData(true)
  }

  /**
   * A refresh resets page to 1, and its rows replace the list. Load-more advances page by one.
   */
  private fun initData(isRefresh: Boolean) {
    if (isRefresh) {
      page = 1
    } else {
      page += 1
    }
    // The page number is sent as the offset value.
    apiRequest(isRefresh, page.toString())
  }

  private fun apiRequest(isRefresh: Boolean, offset: String) {
    val params = HashMap<String, Any>()
    params["offset"] = offset
    // A blank keyword is left out of the request rather than sent empty.
    if (!StringUtils.isEmpty(findViewById<EditText>(R.id.purchase_keyword).text.toString())) {
      params["keyword"] = findViewById<EditText>(R.id.purchase_keyword).text.toString()
    }
    val call = ApiStore.create().groupSalesCrm(params)
    call.enqueue(object : Callback<ResponseBody> {
      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
        Logger.d("fail :" + t.message)
        // A failed load-more undoes its increment, so the next attempt asks for the same page
        // again. A failed refresh only stops the spinner.
        if (!isRefresh) {
          page -= 1
          adapter.loadMoreFail()
        }
      }

      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
        // A missing body gives null, and the response is then ignored once the spinner has
        // stopped.
        val data = (response.body()?.string())
        Logger.d("客户："+data)
        if (data != null) {
          try {
            val jsonObject = JSONObject(data)
            val status = jsonObject.getInt("status")
            // Statuses other than 200 and 201 are ignored. A parse failure is caught and only
            // printed.
            when (status) {
              200 -> {
                val crmResult = Gson().fromJson(data, CrmBean::class.java)
                // An empty refresh shows the no-data view. An empty load-more page ends load-more
                // and keeps the loaded list.
                if (crmResult.rows.size > 0) {
                  if (isRefresh) {
                    mutableList.clear()
                  }
                  mutableList.addAll(crmResult.rows)
                  findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                  findViewById<TextView>(R.id.no_data).visibility = View.GONE
                  // 10 entries per page
                  totalPage = if (crmResult.total % 10 == 0) {
                    // Rounds up: total 25 gives 2 + 1 = 3 pages, and total 20 gives exactly 2.
                    crmResult.total / 10
                  } else {
                    crmResult.total / 10 + 1
                  }
                  // With a single page, the rows replace the adapter data even on load-more.
                  if (totalPage == 1) {
                    adapter.setNewData(crmResult.rows)
                  } else {
                    if (isRefresh) {
                      adapter.setNewData(crmResult.rows)
                    } else {
                      adapter.addData(crmResult.rows)
                    }
                  }
                  // Example: with total 25 (3 pages), pages 1 and 2 each return 10 rows and call
                  // loadMoreComplete, while page 3 returns 5 rows and falls to loadMoreEnd. With
                  // total 20, page 2 returns 10 rows and page equals totalPage, so it ends. A
                  // total of 10 or less, or fewer than 10 rows, always ends load-more.
                  if (crmResult.total > 10 && crmResult.rows.size >= 10) {
                    if (crmResult.rows.size % 10 == 0 && page == totalPage) {
                      adapter.loadMoreEnd()
                    } else {
                      adapter.loadMoreComplete()
                    }
                  } else {
                    adapter.loadMoreEnd()
                  }
                } else if (isRefresh) {
                  findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                  findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                } else {
                  adapter.loadMoreEnd()
                }
              }
              201 -> {
                // Status 201 carries an error message that is shown as a toast, and the list is
                // left unchanged.
                val errorMsg = Gson().fromJson(data, ErrorInfo::class.java)
                ToastUtils.showShort(errorMsg.errorMessage)
              }
            }
          } catch (e: java.lang.Exception) {
            e.printStackTrace()
          }
        }
      }

    })
  }
}
