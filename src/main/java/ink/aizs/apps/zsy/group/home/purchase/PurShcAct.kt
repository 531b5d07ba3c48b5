/*
 * Lets the user pick one receiving warehouse or store from a paged, searchable server list and
 * hands the choice back through EventBus. onCreate wires up the toolbar, list, search box and
 * confirm button. initData sets the page number, and apiRequest fetches that page, fills
 * mutableList and the adapter, and sets the load-more state. mutableList collects the loaded rows
 * so that item clicks, indexed by adapter position, can flip isSelect on them. purShcBean holds
 * the last row switched on, and the confirm button posts it under the tag "shc" before closing.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurShcBean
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

//采购中收货仓Act
class PurShcAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener{
    companion object {
        const val TAG = "PurchaseWareAct::java.class"
    }
    val adapter = PurShcAdapter()
    /**
     * Rows loaded so far, in adapter order, which item clicks index by position; a refresh empties
     * it before the new first page is added.
     */
    private var mutableList : MutableList<PurShcBean.RowsBean> = arrayListOf()
    /**
     * Row last switched on by a click; until a row is picked it is a fresh RowsBean, which the
     * confirm check still reads.
     */
    private var purShcBean : PurShcBean.RowsBean = PurShcBean.RowsBean()
    /**
     * Raised on each confirm press by the number of rows marked selected; it is added to, not
     * reset, between presses.
     */
    var selectCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_toolbarsearch_recyclerview)
        setKtToolbar("请选择仓库/门店")
        initRecycle()
        // When the soft keyboard closes, focus moves to the root layout so that the search field
        // no longer holds it.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}
            override fun keyBoardHide(height: Int) {zsy_rl_root.isFocusable = true;zsy_rl_root.isFocusableInTouchMode = true;zsy_rl_root.requestFocus()}
        })
        purchase_keyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every edit of the search text reloads from page 1, and apiRequest reads the current
            // text as the keyword.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {initData(true)}
        })
        zsy_confirm.setOnClickListener {
            for ((i,bean) in mutableList.withIndex()){
                if (bean.isSelect){selectCount++}
            }
            // A pick is accepted if the held row is still switched on or any loaded row has been
            // counted as selected.
            if (!purShcBean.isSelect && selectCount == 0){
                ToastUtils.showShort("请选择收货仓")
            }else{
                // Subscribers to the "shc" tag receive the row object itself, and then this screen
                // closes.
                EventBus.getDefault().post(purShcBean,"shc")
                Logger.d("收货仓传回："+Gson().toJson(purShcBean))
                finish()
            }
        }
    }
    private fun initRecycle(){
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // The spinner shows at once; the callback of the first request stops it on success or
        // failure.
        startRefresh(swipe_refresh)
        initData(isRefresh = true)
        // Reaching the end of the list asks for the next page.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { initData(false) },recycler_view)
    }
    override fun onRefresh() = initData(true)
    private fun initData(isRefresh : Boolean){
        // A refresh starts again at page 1; the local list is emptied when its answer arrives.
        // Otherwise the next page is requested.
        if(isRefresh){
            page = 1
        }else page++
        apiRequest(isRefresh, page.toString())
    }
    private fun apiRequest(isRefresh : Boolean,offsets : String){
        val map : HashMap<String,Any> = HashMap()
        // The page number, not a row count, is sent under the offset key.
        map["offset"] = offsets
        map["status"] = "1"
        // The keyword is only sent when the box has text, so an empty box requests the list
        // without a keyword.
        if(!StringUtils.isEmpty(purchase_keyword.text.toString())){map["keyword"] = purchase_keyword.text.toString()}
        ApiStore.create().purWare(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                if(!isRefresh){
                    // Undoes the increment made in initData so that a retry asks for the same
                    // page; a failed refresh keeps page 1.
                    page--
                    adapter.loadMoreFail()
                }
                Logger.d("fail :"+t.message)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body text is read once here; a null body skips all of the parsing below.
                val responses : String? = response.body()?.string()
                Logger.d("success:$responses")
                try {
                    responses?.let {
                        // Status 200 carries rows and 201 carries an ErrorInfo message. Other
                        // statuses are ignored, and parse errors fail a pending load-more.
                        when(JSONObject(it).getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(it,PurShcBean::class.java)
                                // A refresh replaces what was loaded, while a load-more appends to
                                // it.
                                if(isRefresh) mutableList.clear()
                                if(bean.rows.size > 0){
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Pages hold 10 rows, so a total of 23 gives mod 3 and
                                    // totalPage 3, and a total of 20 gives totalPage 2.
                                    val mod = bean.total%10
                                    totalPage = if(mod == 0) {
                                        bean.total/10
                                    } else {
                                        bean.total/10+1
                                    }
                                    if(totalPage == 1){
                                        adapter.setNewData(bean.rows)
                                    }else{
                                        if(isRefresh)adapter.setNewData(bean.rows)
                                        else adapter.addData(bean.rows)
                                    }
                                    // More pages are offered only when the total exceeds 10 and
                                    // this page is full. A full page that is also the last one
                                    // ends loading: with total 20 and page 2, totalPage is 2. A
                                    // total of 8 ends loading at once.
                                    if(bean.total > 10 && bean.rows.size >= 10){
                                        if(bean.rows.size%10 == 0 && page == totalPage){
                                            adapter.loadMoreEnd()
                                        }else{
                                            adapter.loadMoreComplete()
                                        }
                                    }else{
                                        adapter.loadMoreEnd()
                                    }
                                    // A click flips the row. Switching a row on makes it the held
                                    // pick and turns all others off, so at most one row stays
                                    // marked. Switching it off leaves purShcBean pointing at that
                                    // same row, whose isSelect is now false.
                                    adapter.setOnItemClickListener { _, _, position ->
                                        mutableList[position].isSelect = !mutableList[position].isSelect
                                        if (mutableList[position].isSelect) {
                                            purShcBean = mutableList[position]
                                            for ((i, iBean) in mutableList.withIndex()){
                                                if (position != i){iBean.isSelect = false}
                                            }
                                        }
                                        adapter.notifyDataSetChanged()
                                    }
                                } else if (isRefresh) {
                                    // An empty first page hides the list and shows the no-data view.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    // An empty later page means there is nothing more to load.
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                if(!isRefresh){
                                    // On a load-more, the server's error rolls the page back and
                                    // lets the adapter offer a retry.
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    // A malformed body or an unexpected field is handled like a failed request
                    // when loading more.
                    if(!isRefresh){
                        page--
                        adapter.loadMoreFail()
                    }
                }
            }
        })
    }
}
