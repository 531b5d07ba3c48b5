/*
 * Fills a RecyclerView with package recommendations fetched by one network call made in
 * onViewCreated. The reply body is read as raw text, and its numeric "status" field decides the
 * outcome. A 200 reply is parsed again with Gson as PackageBean and its rows replace the adapter
 * data. A 201 reply is parsed as ErrorInfo and its message is shown as a toast, and a 403 reply
 * opens LoginAct. A transport failure shows the throwable's message instead.
 */
package ink.aizs.apps.zsy.person.ui.home.pptg

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragment listing package recommendations. It sends one request when its view is created and only
 * reacts to status 200, 201 and 403 replies.
 */
class PptgListFra : BaseFragment() {

    /**
     *  package recommendation adapter
     */
    val adapter = PackageRecomAdpt()

    /**
     * The layout is inflated without attaching it, because the fragment framework adds the
     * returned view to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager and adapter are set here, where requireView() is guaranteed non-null,
        // and before apiRequest so the rows have somewhere to go.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        apiRequest()
    }

    /**
     * api请求
     */
    private fun apiRequest() {
        // The map is sent empty, so the request carries no query parameters.
        val map = HashMap<String, String>()
        ApiStore.create().tktc(map).enqueue(
            object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Retrofit leaves body() null for non-2xx HTTP codes, so such replies do
                    // nothing here. string() consumes the stream, so the text is kept in s for
                    // both parsing steps.
                    val s: String? = response.body()?.string()
                    Logger.d("${TAG}success:$s")

                    if (s != null) {
                        try {
                            // getInt throws if "status" is missing or not numeric; the catch below
                            // swallows it. Statuses other than 200, 201 and 403 are ignored.
                            val errorCode = JSONObject(s).getInt("status")
                            when (errorCode) {
                                // Only the rows list of the parsed bean reaches the adapter, and
                                // it replaces whatever was shown before.
                                200 -> adapter.setNewData(Gson().fromJson(s, PackageBean::class.java).rows)
                                201 -> {
                                    val errBean =
                                        Gson().fromJson(s, ErrorInfo::class.java)
                                    ToastUtils.showShort(errBean.errorMessage)
                                }
                                403 -> {
                                    // Status 403 is passed on to LoginAct under the key "status".
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            // Parse errors are only printed, so the list stays as it was.
                            e.printStackTrace()
                        }
                    }
                }

                // Called when no HTTP reply arrived at all, for example on a network error.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("${TAG}fail :${t.message}")
                    ToastUtils.showShort(t.message)
                }
            }
        )
    }

    /**
     * 伴生对象
     */
    companion object {
        const val TAG = "Fra"

        /**
         * Builds the fragment with the given string stored in its arguments under the key "str".
         */
        fun instance(str: String): PptgListFra {
            val fra = PptgListFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            fra.arguments = bundle
            return fra
        }
    }
}
