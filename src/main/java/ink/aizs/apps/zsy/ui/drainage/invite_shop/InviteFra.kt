/*
 * Fragment that shows a vertical list backed by InviteAdpt and, once its view exists, posts
 * ApiStore.create().tktc with an empty map. The asynchronous callback reads the raw body as a
 * string, logs it and parses it as JSON. A status of 403 opens LoginAct, and a status of 201 is
 * re-parsed into ErrorInfo and its message is toasted. Any other status does nothing, parse
 * exceptions are printed, and transport failures are only logged.
 */
package ink.aizs.apps.zsy.ui.drainage.invite_shop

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
import ink.aizs.apps.zsy.base.BaseFragment
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct

import kotlinx.android.synthetic.main.recycler_view.view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InviteFra : BaseFragment() {
    /**
     * Held by the fragment instance rather than the view, so the same adapter is reattached if the
     * view is recreated.
     */
    private val adapter = InviteAdpt()

    companion object {
        const val TAG = "YqshFra"
        // The argument is stored under the key "str" in the arguments bundle, which the system
        // restores when it recreates the fragment.
        fun instance(str: String): InviteFra {
            val fra = InviteFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            fra.arguments = bundle
            return fra
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() cannot throw here, because onViewCreated runs after onCreateView returned
        // the inflated layout.
        requireView().recycler_view.layoutManager = LinearLayoutManager(activity) //展示方式

        requireView().recycler_view.adapter = adapter //渲染数据

        // Runs on every view creation, after the adapter is attached, so each recreation issues a
        // fresh request.
        apiRequest()
    }

    private fun apiRequest() {
        val map = HashMap<String, String>()
        ApiStore.create().tktc(map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives a null body for non-2xx responses, which skips all handling
                // below; string() consumes the stream, so the single read is reused for logging
                // and parsing.
                val str = response.body()?.string()
                Logger.d("success:$str")
                if (str != null) {
                    try {
                        val jsonObj = JSONObject(str)
                        // getInt throws when "status" is missing or not numeric, and the catch
                        // below swallows that.
                        val status = jsonObj.getInt("status")
                        when (status) {
                            403 -> {
                                // 未登录，跳转登录页
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                // The same raw string is decoded a second time, this time with
                                // Gson into ErrorInfo, to read errorMessage.
                                val obj = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(obj.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Reached when no HTTP response arrived at all; nothing is shown to the user.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }
        })
    }


}
