/*
 * Shows a list of member records fetched from the server for one category string passed in through
 * the fragment arguments. instance stores that string under the key "str". onViewCreated attaches
 * a vertical RecyclerView to the adapter and then calls memberIntegral, which sends the same
 * string to ApiStore's memberIntegral endpoint. The raw JSON reply's status field decides whether
 * to fill the list, toast an error message or open the login screen. Because the list and adapter
 * are fields, each successful non-empty response replaces the rows shown before.
 */
package ink.aizs.apps.zsy.ui.member.detail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseFragment
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.member.MemberBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MemberDetailFra : BaseFragment() {

    /**
     * Created once with the fragment and attached in onViewCreated; memberIntegral later hands it
     * new rows.
     */
    private val adapter: MemberDetailAdpt = MemberDetailAdpt()
    /**
     * Cleared and refilled on every successful non-empty response, so rows never pile up across
     * calls.
     */
    private var mutableList = mutableListOf<MemberBean.RowsBean>()

    companion object {
        const val TAG = "MemberFra"
        // Use this factory instead of the constructor, because onViewCreated and memberIntegral
        // read "str" with !! and throw if it is missing.
        fun instance(str: String): MemberDetailFra {
            val fra = MemberDetailFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            fra.arguments = bundle
            return fra
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager and adapter are set before the request is sent, so a later response
        // only has to update the data and visibility.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        when (arguments!!.getString("str")!!) {
            "1" -> {

            }
            "2" -> {

            }
            "3" -> {

            }
            "4" -> {

            }
        }

        memberIntegral()
    }

    private fun memberIntegral() {
        // The argument string is passed unchanged as the request parameter.
        val call = ApiStore.create().memberIntegral(arguments!!.getString("str")!!)
        // enqueue runs the request asynchronously; on Android, Retrofit delivers these callbacks
        // on the main thread, so the view updates below run there directly.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Failures are only logged; the list and the no-data view keep their current
                // state.
                Logger.d("fail :${t.message}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                // string() consumes the body, so it is read once here and reused by both
                // JSONObject and Gson. A null body skips all handling.
                val baseJson = body?.string()
                Logger.d("success:${baseJson}")
                try {
                    if (baseJson != null) {
                        val jsonObject = JSONObject(baseJson)
                        // The branch is chosen by the status field inside the JSON, not by the
                        // HTTP code. Any other value does nothing, and a missing field throws into
                        // the catch below.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val result: MemberBean = Gson().fromJson(baseJson, MemberBean::class.java)
                                // An empty rows list hides the RecyclerView and shows the no_data
                                // text instead, so a reply with 0 rows leaves the adapter's old
                                // data in place but hidden.
                                if (result.rows.size > 0) {
                                    mutableList.clear()
                                    mutableList.addAll(result.rows)
                                    adapter.setNewData(mutableList)
                                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                } else {
                                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    requireView().findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                // For status 201 the same JSON is mapped onto ErrorInfo, and its
                                // errorMessage is shown as a short toast.
                                val info: ErrorInfo = Gson().fromJson(baseJson, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                // For status 403 the app opens LoginAct with the status as an
                                // extra; this fragment stays in place underneath.
                                startActivity(
                                    Intent(activity, LoginAct::class.java)
                                        .putExtra("status", 403)
                                )
                            }
                        }
                    }

                } catch (e: Exception) {
                    // JSON and parse errors end here and are only printed, leaving the UI
                    // unchanged.
                    e.printStackTrace()
                }
            }
        })
    }
}
