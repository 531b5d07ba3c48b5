/*
 * Builds the message tab as a fragment. onCreateView inflates message_fra, and onViewCreated then
 * sizes a strip to the system status bar, colors it and the toolbar with the accent color, sets a
 * white title, and attaches a vertical list to a PackageRecomAdpt. The list is left hidden and the
 * no_data view shown every time the view is created. The companion factory creates instances that
 * carry a single string argument.
 */
package ink.aizs.apps.zsy.person.ui.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.tktc.PackageRecomAdpt
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import kotlinx.android.synthetic.main.message_fra.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class MessageFra : BaseFragment() {
    /**
     * Created once with the fragment, so the same adapter instance is attached again each time the
     * view is rebuilt.
     */
    val packageMyAdpt = PackageRecomAdpt()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.message_fra, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copies the current width and height into LinearLayout params so that only the height has
        // to change. The height then becomes the system status bar height in pixels, so the strip
        // covers exactly the area behind the status bar.
        val param = LinearLayout.LayoutParams(status_bar.layoutParams)
        param.height = BarUtils.getStatusBarHeight()
        status_bar.layoutParams = param
        status_bar.setBackgroundResource(R.color.colorAccent)
        kt_title.text = "消息"
        // context!! throws if the fragment is not attached. onViewCreated runs while it is
        // attached, so a context is present here.
        kt_title.setTextColor(
            ContextCompat.getColor(
                context!!.applicationContext,
                android.R.color.white
            )
        )
        kt_toolbar.background =
            ContextCompat.getDrawable(
                context!!.applicationContext,
                R.color.colorAccent
            )
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = packageMyAdpt
        // The list is hidden and the empty-state view shown on every view creation, whatever the
        // adapter holds.
        recycler_view.visibility = View.GONE
        no_data.visibility = View.VISIBLE
    }

    private fun apiRequest() {
        val map: HashMap<String, String> = HashMap()
        ApiStore.create().tktc(map).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val s = response.body()?.string()
                Logger.d("Fra", "success:$s")
                if (s != null) {
                    try {
                        val jsonObject = JSONObject(s)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            403 -> {
                                val intent =
                                    Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo =
                                    Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("Fra", "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }
        })
    }

    companion object {
        /**
         * Stores str in the fragment's arguments under the key "str". The framework keeps
         * arguments across recreation, which a constructor parameter would not survive.
         */
        fun instance(str: String): MessageFra {
            val fra = MessageFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            fra.arguments = bundle
            return fra
        }

        const val TAG = "Fra"
    }
}
