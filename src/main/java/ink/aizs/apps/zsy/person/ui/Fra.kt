/*
 * Shows a list of package rows in a RecyclerView, filled by a single tktc request when the view is
 * created. The reply's status picks the path: rows go to PackageRecomAdpt, an error message is
 * toasted, or the login screen is opened. There is no paging or pull-to-refresh here, and a failed
 * call leaves the list as it was.
 */
package ink.aizs.apps.zsy.person.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.tktc.PackageRecomAdpt
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import kotlinx.android.synthetic.main.swipe_recycler_view.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Fra : BaseFragment() {
    companion object {
        //Log TAG
        const val TAG = "Fra"
        /**
         * Factory that stores the given string in the fragment's arguments under the key str.
         */
        fun instance(str: String): Fra {
            val fragment = Fra()
            val bundle = Bundle()
            bundle.putString("str", str)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Kept for the fragment's lifetime, so rows set by one response stay until the next
     * setNewData.
     */
    private val packageMyAdpt = PackageRecomAdpt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = packageMyAdpt
        // The request is sent every time onViewCreated runs, so a recreated view loads the list
        // again.
        apiRequest()
    }

    /*接口调用*/
    private fun apiRequest() {
        // The tktc call is given no query values; the map is sent empty.
        val params = HashMap<String, String>()
        ApiStore
            .create()
            .tktc(params)
            .enqueue(object :
                Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("fail :" + t.message)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // A non-2xx reply has a null body and is ignored.
                    val json = response.body()?.string()
                    Logger.d("success:$json")
                    if (json != null) {
                        try {
                            val code = JSONObject(json).getInt("status")
                            // 200 fills the list, 201 shows the server message and 403 opens
                            // login; failures and other codes are only logged or dropped.
                            when (code) {
                                // setNewData replaces any rows already shown with the parsed rows.
                                200 -> packageMyAdpt.setNewData(Gson().fromJson(json, PackageBean::class.java).rows)
                                201 -> {
                                    //错误信息
                                    val error = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                }
                                403 -> {
                                    //登录
                                    val intent = Intent(activity, LoginAct::class.java)
                                    // The login screen receives the 403 status as an int extra
                                    // named status.
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            // Parse errors, such as a missing status field, are only printed.
                            e.printStackTrace()
                        }
                    }

                }
            })
    }
}
