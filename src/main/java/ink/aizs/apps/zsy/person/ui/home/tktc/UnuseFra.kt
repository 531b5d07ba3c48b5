/*
 * Shows a pull-to-refresh list screen for a package's view history, requested page by page for the
 * id passed in through instance. initRecycle attaches ViewHisAdpt, asks for page 1, and wires both
 * pull-to-refresh and load-more to initData, which moves the page counter and calls apiRequest.
 * The reply is dispatched on the JSON status field: 200 switches to the no-data view, 201 toasts
 * the server message, and 403 opens the login screen.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tktc.ViewHis
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.swipe_recycler_view.view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UnuseFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    val adapter = ViewHisAdpt()
    /**
     * The cached rows are cleared at the start of every refresh, before the request is sent.
     */
    private var mutableList: MutableList<ViewHis.RowsBean> = mutableListOf()

    companion object {
        const val TAG = "PackageMyDetailFra"
        // Stores "str" and the package "id" in the arguments. apiRequest reads "id" back, so the
        // fragment must be created through this factory.
        fun instance(str: String, id: String): UnuseFra {
            val fra = UnuseFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            bundle.putString("id", id)
            fra.arguments = bundle
            return fra
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycle()
    }

    private fun initRecycle() {
        // Synthetic accessors on view!! require the view from onCreateView, which is why this is
        // called from onViewCreated.
        view!!.recycler_view.layoutManager = LinearLayoutManager(activity)
        view!!.recycler_view.adapter = adapter

        // The first page is requested only after the adapter is attached.
        initData(true)
        adapter.setOnLoadMoreListener({ initData(false) }, view!!.recycler_view)
        view!!.swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        view!!.swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        // A refresh empties the cached rows and restarts at page 1, while load-more moves one page
        // forward; the page number itself is sent as offset.
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }

    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = hashMapOf<String, String>()
        map["offset"] = offset
        // The force-unwrap and cast throw if the arguments or their "id" entry are missing. Unlike
        // RecomTcFra, no page size is sent.
        map["id"] = arguments!!.getString("id") as String

        ApiStore.create().packageView(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // On failure, only the refresh indicator and a toast are updated, and only while
                // the view exists.
                val v = view ?: return
                stopRefresh(v.swipe_refresh)
                Logger.d("PackageMyDetailFra${"fail :" + t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val v = view ?: return
                stopRefresh(v.swipe_refresh)
                // content is null when the response has no body, and then nothing happens beyond
                // stopping the indicator.
                val content = response.body()?.string()
                Logger.d(TAG, "success:$content")

                if (content != null) {
                    try {
                        // Dispatch is on the payload's status field; other values are ignored, and
                        // malformed JSON goes to the catch below.
                        val status = JSONObject(content).getInt("status")
                        when (status) {
                            200 -> {
                                // The parsed result is not shown; the empty state is displayed instead
                                val viewHis = Gson().fromJson(content, ViewHis::class.java)
                                v.recycler_view.visibility = View.GONE
                                v.no_data.visibility = View.VISIBLE
                            }
                            201 -> {
                                val error = Gson().fromJson(content, ErrorInfo::class.java)
                                // Status 201 shows the server's error message as a toast.
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403 -> {
                                //登录
                                val intent = Intent(activity, LoginAct::class.java)
                                // The login screen receives the 403 status that caused it to open.
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are only printed; the indicator was already stopped above.
                        e.printStackTrace()
                    }
                }
            }
        })

    }

}
