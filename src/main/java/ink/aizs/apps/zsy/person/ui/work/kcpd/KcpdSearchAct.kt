/*
 * Searches a paged list of KcpdBean rows through ApiStore.kcpdList and shows the results in a
 * swipe-to-refresh RecyclerView with load-more. A first search runs at creation, and further
 * searches run on the IME done action, on the search button and on pull-to-refresh. initData sets
 * the page field: it resets it to 1 on a refresh and raises it by one for load-more, then hands it
 * to apiRequest. apiRequest builds the query and, in its callback, replaces or appends the
 * adapter's data and sets the load-more state. When a load-more fails it lowers the page back, so
 * a retry asks for the same page. Tapping a row opens KcpdDetailAct with that row's id.
 */
package ink.aizs.apps.zsy.person.ui.work.kcpd

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.work.kcpd.KcpdBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.kcpd_search_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KcpdSearchAct: BaseActivity(),SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
	companion object {
		const val TAG = "SpdbSearchAct::java.class"
	}
	val adapter = KcpdAdapter()
	/**
	 * Collects the rows of every loaded page and is cleared on each refresh; the list on screen
	 * comes from the adapter's data.
	 */
	var mutableList: MutableList<KcpdBean.RowsBean> = ArrayList()
	// Keyword of the latest refresh; further pages reuse it.
	private var searchKeyword: String = ""
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.kcpd_search_act)
		initRecycle()
		keyword.setOnEditorActionListener(object : TextView.OnEditorActionListener{
			override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
				// Only the done action triggers a search. Returning false leaves the action to the
				// default editor handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					startRefresh(swipe_refresh)
					initData(true)
				}
				return false
			}
		})
		SoftKeyBoardListener.setListener(getActivity(), object :
			SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
			override fun keyBoardShow(height: Int) {

			}

			override fun keyBoardHide(height: Int) {
				// When the keyboard hides, focus moves to the root layout and off the keyword
				// field.
				ll_root.isFocusable = true
				ll_root.isFocusableInTouchMode = true
				ll_root.requestFocus()
			}
		})
		back.setOnClickListener(this)
		clear.setOnClickListener(this)
		search.setOnClickListener(this)
	}
	override fun onClick(v: View) {
		when (v.id) {
			R.id.back -> {
				finish()
			}
			R.id.clear -> {
				if (!StringUtils.isEmpty(keyword.text.toString())) {
					keyword.text.clear()
				}
			}
			R.id.search -> {
				// Unlike the done action, the search button does not show the refresh spinner
				// before the request.
				initData(true)
			}
		}
	}
	private fun initRecycle() {
		swipe_refresh.setColorSchemeResources(R.color.colorAccent)
		swipe_refresh.setOnRefreshListener(this)

		recycler_view.layoutManager = LinearLayoutManager(getActivity())

		recycler_view.adapter = adapter
		startRefresh(swipe_refresh)
		
		// At creation the keyword field is normally empty, so no "keyword" parameter is sent.
		initData(true)

		// Further pages come only through this listener, which calls initData(false).
		adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
			override fun onLoadMoreRequested() {
				initData(false)
			}
		}, recycler_view)
	}
	
	override fun onRefresh() {
		initData(true)
	}
	
	private fun initData(isRefresh: Boolean){
		if (isRefresh) {
			if (mutableList.size > 0) {
				mutableList.clear()
			}
			page = 1
		} else {
			// Raised before the request; the failure paths in apiRequest lower it again.
			page += 1
		}
		apiRequest(isRefresh,page.toString())
	}
	
	private fun apiRequest(isRefresh: Boolean, offset: String) {
		val map = HashMap<String, Any>()
		// The page number is sent as "offset"; for example, the third page sends "3".
		map["offset"] = offset
		if (isRefresh) {
			// The keyword is captured only on a refresh, so later pages match the first page even
			// if the field changes.
			searchKeyword = if (keyword.text != null) keyword.text.toString() else ""
		}
		if(!StringUtils.isEmpty(searchKeyword)){
			map["keyword"] = searchKeyword
		}

		ApiStore.create()
			.kcpdList(map)
			.enqueue(object : Callback<ResponseBody> {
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
					val string: String? = response.body()?.string()
					Logger.d("success:$string")
					if(string != null){
						try {
							var jsonObject = JSONObject(string)
							when (jsonObject.getInt("status")) {
								200 -> {
									val bean = Gson().fromJson(string, KcpdBean::class.java)
									if(bean.rows.size>0){
										mutableList.addAll(bean.rows)
										recycler_view.visibility = View.VISIBLE
										no_data.visibility = View.GONE
										// Rounds up with a page size of 10; for example, a total
										// of 25 gives 3 and a total of 20 gives 2.
										totalPage = if (bean.total % 10 == 0) bean.total / 10 else bean.total / 10 + 1
										
										// With a single page, or on a refresh, the rows replace
										// the adapter data; otherwise they are appended.
										if (totalPage == 1) {
											adapter.setNewData(bean.rows)
										} else {
											if (isRefresh) {
												adapter.setNewData(bean.rows)
											} else {
												adapter.addData(bean.rows)
											}
										}

										// Load-more stays open only when more than 10 rows exist
										// and a full page arrived. For a total of 25, page 1
										// completes and page 3, with 5 rows, ends. For a total of
										// 20, page 2 with 10 rows ends because page equals
										// totalPage.
										if (bean.total > 10 && bean.rows.size >= 10) {
											if (bean.rows.size % 10 == 0 && page == totalPage) {
												adapter.loadMoreEnd()
											} else {
												adapter.loadMoreComplete()
											}
										} else {
											adapter.loadMoreEnd()
										}

										// Click positions index the adapter's data, which keeps the
										// shown rows while a search has emptied mutableList.
										adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
											val intent = Intent(getActivity(), KcpdDetailAct::class.java)
											intent.putExtra("id", this@KcpdSearchAct.adapter.data[position].id.toString())
											startActivity(intent)
										}
									} else if (isRefresh) {
										// An empty first page hides the list and shows the no-data view.
										recycler_view.visibility = View.GONE
										no_data.visibility = View.VISIBLE
									} else {
										// An empty later page ends load-more without lowering
										// page.
										adapter.loadMoreEnd()
									}
								}
								201 -> {
									// Status 201 carries an ErrorInfo whose errorMessage is shown
									// as a toast.
									val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
									ToastUtils.showShort(errorInfo.errorMessage)
									if (!isRefresh) {
										page -= 1
										adapter.loadMoreFail()
									}
								}
							}
						} catch (e: Exception) {
							e.printStackTrace()
							// A parse error during load-more is handled like a network failure:
							// page is lowered and the adapter shows a load-more failure.
							if (!isRefresh) {
								page -= 1
								adapter.loadMoreFail()
							}
						}
					}
				}
			})
	}
}
