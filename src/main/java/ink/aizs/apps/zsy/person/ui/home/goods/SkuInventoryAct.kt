/*
 * Shows the inventory list for one SKU. It reads skuCode from the launching Intent, posts it with
 * a page number through ApiStore, and feeds the returned rows into a SkuInvAdpt on a RecyclerView.
 * Loading starts in onCreate and runs again on each swipe-to-refresh, and both reset the page to
 * 1. The Retrofit callback dispatches on the status field inside the body, then shows the list or
 * an empty view, a toast, or the login screen.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.SkuInvBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.sku_inv_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SkuInventoryAct : BaseActivity(),SwipeRefreshLayout.OnRefreshListener {

	companion object {
		const val TAG = "SkuInventoryAct"
	}

	val adapter = SkuInvAdpt()
	private var mutableList = mutableListOf<SkuInvBean.RowsBean>()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.sku_inv_act)
		setKtToolbar("库存清单")
		initRecycle()
	}

	private fun initRecycle() {
		recycler_view.layoutManager = LinearLayoutManager(activity)
		recycler_view.adapter = adapter
		swipe_refresh.setColorSchemeResources(R.color.colorAccent)
		swipe_refresh.setOnRefreshListener(this)
		initData(true)
	}

	override fun onRefresh() {
		initData(true)
	}

	/**
	 * When isRefresh is true the page counter restarts at 1; otherwise it advances by one, so the
	 * request asks for the next page.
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
		apiRequest(isRefresh,page.toString())
	}

	private fun apiRequest(isRefresh: Boolean,offset: String) {
		val map = HashMap<String, String>().apply {
			this["offset"] = offset
			// The launching Intent must carry a "skuCode" string extra, because the cast fails
			// when it is absent.
			this["skuCode"] = intent.getStringExtra("skuCode") as String
		}

		var api = if (SPStaticUtils.getInt("mdvipType") == 1) {
			ApiStore.create().skuInventory(map)
		} else {
			ApiStore.create().skuInventory(map)
		}
		api.enqueue(object : Callback<ResponseBody> {
			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				stopRefresh(swipe_refresh)
				Logger.d("fail :" + t.message)
			}

			override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
				// The refresh spinner is stopped first in both callbacks, so it ends whatever the
				// outcome.
				stopRefresh(swipe_refresh)

				// The body can be read as a string only once, so it is kept in json; Retrofit
				// gives a null body for non-2xx HTTP codes, and that skips all handling.
				val json = response.body()?.string()

				Logger.d("sku-inv-success:" + json)

				if (json != null) {
					try {
						val jsonObject = JSONObject(json)

						// The status field is read with JSONObject before Gson maps the body.
						// Statuses other than 200, 201 and 403 are ignored, and any parse error
						// lands in the catch below.
						when (jsonObject.getInt("status")) {
							200 -> {
								val skuInv = Gson().fromJson(json, SkuInvBean::class.java)
								if (skuInv.rows.size > 0) {
									recycler_view.visibility = View.VISIBLE
									no_data.visibility = View.GONE
									// setNewData replaces the adapter's rows with this response's
									// rows instead of appending them.
									adapter.setNewData(skuInv.rows)
								} else { // 无数据时处理
									recycler_view.visibility = View.GONE
									no_data.visibility = View.VISIBLE
								}

							}
							201 -> {
								val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
								ToastUtils.showShort(errorInfo.errorMessage)
							}
							403 -> {
								val intent = Intent(activity,LoginAct::class.java)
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


}
