/*
 * Loads one of three histories for a purchase order: payment records, receipt history or the order
 * log. The factory stores a mode string under "str" and the order id under "id". When the base
 * class calls onFirstUserVisible, the mode picks which request to send. Each request is enqueued
 * asynchronously through ApiStore. Its callback logs the raw body, parses it as JSON and branches
 * on the integer status field.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurLogBean
import ink.aizs.apps.zsy.person.base.BaseLazyFragment
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 历史 付款记录 日志
 */
class PurDetailHisFra : BaseLazyFragment() {

    /**
     * The list uses the same adapter type as the goods detail page.
     */
    private val adapter = PurOrderDetailGoodsAdapter()

    companion object {
        const val TAG = "PurDetailHisFra"
        // str is expected to be "payHis", "recHis" or "log"; id is the order id sent with every
        // request.
        fun instance(str: String, id: String): PurDetailHisFra {
            val fragment = PurDetailHisFra()
            val args = Bundle()
            args.putString("str", str)
            args.putString("id", id)
            fragment.arguments = args
            return fragment
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

    }


    /**
     * The request is started from the base class's first-visible hook rather than from
     * onViewCreated.
     */
    override fun onFirstUserVisible() {
        super.onFirstUserVisible()

        val arg = arguments!!.getString("str")
        // The when has no else branch, so any other mode sends no request at all.
        when (arg) {
            "payHis" -> record()
            "recHis" -> his()
            "log" -> log()
        }

    }

    private fun his() {
        // The id argument is required; if it is missing, the !! throws before the call is
        // enqueued.
        ApiStore.create().mdyhSign(arguments!!.getString("id")!!).enqueue(object : Callback<ResponseBody> {
            // Network and conversion failures are only logged, and the list is left unchanged.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("历史-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives a null body for non-2xx replies, so error responses skip parsing.
                // string() consumes the body, so it can be read only once.
                val string = response.body()?.string()
                Logger.d("历史-success:$string")
                if (string != null) {
                    // A body that is not JSON, or that lacks an integer status, throws inside this
                    // try and is only printed.
                    try {
                        val jsonObject = JSONObject(string)
                        // Status 200, 401 and every other code each get their own branch.
                        when (jsonObject.getInt("status")) {
                            200 -> {

                            }
                            401 -> {

                            }
                            else -> {

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
    }

    private fun log() {
        // Same flow as his, but it calls purLog with the order id.
        ApiStore.create().purLog(arguments!!.getString("id")!!).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("日志-fail :" + t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("日志-success:$string")
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // Gson maps the whole response text, not a nested field, onto
                                // PurLogBean.
                                val purLogBean = Gson().fromJson<PurLogBean>(string, PurLogBean::class.java)
                            }
                            401 -> {

                            }
                            else -> {

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

        })
    }

    private fun record() {
        // Sends the same mdyhSign request as his; the two differ only in their log label.
        ApiStore.create().mdyhSign(arguments!!.getString("id")!!).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("付款记录-fail :" + t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // As in his, a null body for an unsuccessful reply skips all parsing.
                val string = response.body()?.string()
                Logger.d("付款记录-success:$string")
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        when (jsonObject.getInt("status")) {
                            200 -> {

                            }
                            401 -> {

                            }
                            else -> {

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
