/*
 * Shows the tracking history of the order named by the "orderNo" intent extra. onCreate attaches
 * LogisticsAdpt and starts apiRequest, whose response fills bean and the trace list. Only when
 * traces exist does it chain to logisticsCorp, which uses bean to fill the carrier name and
 * tracking number. Both callbacks branch on a "status" field: 200 succeeds, 201 toasts the
 * server's errorMessage, 403 opens LoginAct with status 403, and anything else changes nothing.
 */
package ink.aizs.apps.zsy.person.ui.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.order.LogisticsBean
import ink.aizs.apps.zsy.person.data.bean.order.LogisticsCorp
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogisticsAct : BaseActivity() {
    /**
     * Set only in logisticsCorp's status 200 branch; being lateinit, reading it earlier throws.
     */
    lateinit var logisticsCorpBean: LogisticsCorp
    /**
     * Starts empty and is replaced by the parsed track response; logisticsCorp compares its
     * shipperCode against the carrier names.
     */
    var bean: LogisticsBean = LogisticsBean()
    val adapter = LogisticsAdpt()
    /**
     * Carrier display names, appended in the same index order as logisticsCorpBean.rows.names.
     */
    var logList: MutableList<String> = ArrayList()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_logistics_act)

        setKtToolbar("物流详情")
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        apiRequest()

    }

    @SuppressLint("SetTextI18n")
    private fun apiRequest() {
        proShow()

        // The cast requires the "orderNo" extra; without it an exception is thrown before any
        // request is sent.
        ApiStore.create().logisticsTrack(intent.getStringExtra("orderNo") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // body() is null for unsuccessful HTTP responses, and then only the progress
                // indicator is dismissed.
                val json = response.body()?.string()
                Logger.d("success:$json")
                if (json != null) {
                    try {
                        // A missing or non-numeric status throws JSONException, which is caught
                        // below and only printed.
                        if (JSONObject(json).getInt("status") == 200) {
                            bean = Gson().fromJson(json, LogisticsBean::class.java)
                            // With no traces the info panel is hidden, no_data is shown and the
                            // carrier request is skipped, so the name and tracking number keep
                            // their layout values.
                            if (bean.rows.traces.size <= 0) {
                                findViewById<LinearLayout>(R.id.ll_logistic_info).visibility = View.GONE
                                findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.ll_logistic_info).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                // LogisticsAdpt styles position 0 as the latest trace, so the list
                                // is reversed: traces [A, B, C] display as C, B, A, with C
                                // highlighted.
                                adapter.setNewData(bean.rows.traces.toList().reversed())
                                // Runs only after traces are shown, since the carrier lookup reads
                                // shipperCode and logisticCode from bean.
                                logisticsCorp()
                            }
                        } else if (JSONObject(json).getInt("status") == 201) {
                            val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        } else if (JSONObject(json).getInt("status") == 403) {
                            val intent = Intent(activity, LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun logisticsCorp() {
        ApiStore.create().logisticsCorp().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val json = response.body()?.string()
                Logger.d("success:$json")
                if (json != null) {
                    try {
                        if (JSONObject(json).getInt("status") == 200) {
                            logisticsCorpBean = Gson().fromJson(json, LogisticsCorp::class.java)
                            // names and values are parallel, with values[i] the display text for
                            // code names[i]. Every value goes into logList, and logistic_name
                            // shows the one whose code equals shipperCode: a match at names[2]
                            // shows values[2], and no match leaves the field unchanged.
                            for (i in 0 until logisticsCorpBean.rows.names.size) {
                                logList.add(logisticsCorpBean.rows.values[i])
                                if (bean.rows.shipperCode.equals(logisticsCorpBean.rows.names[i])) {
                                    findViewById<TextView>(R.id.logistic_name).text = logisticsCorpBean.rows.values[i]
                                }
                            }
                            // Set after the loop, and only when the carrier call returns status
                            // 200.
                            findViewById<TextView>(R.id.logistic_no).text = "物流单号：" + bean.rows.logisticCode

                        } else if (JSONObject(json).getInt("status") == 201) {
                            val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        } else if (JSONObject(json).getInt("status") == 403) {
                            val intent = Intent(activity, LoginAct::class.java)
                            intent.putExtra("status", 403)
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    companion object {
        const val TAG = "LogisticsAct"
    }

}
