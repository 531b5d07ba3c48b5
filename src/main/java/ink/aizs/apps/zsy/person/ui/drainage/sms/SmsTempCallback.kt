/*
 * Applies one template-page response to SmsTempAct. The body is sorted by its "status" field.
 * Status 200 fills or extends the list and sets the load-more state, 201 shows the server's error
 * message, and 403 opens the login screen. Any other status, and any parse error, only rolls back
 * a load-more. isRefresh is fixed per request and decides whether rows replace or extend the
 * adapter, and whether a failure must undo the page step made in initData.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsTempBean
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import kotlinx.android.synthetic.main.sms_temp_act.*
import okhttp3.ResponseBody
import org.json.JSONObject
import org.simple.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance per request, and isRefresh must match the initData call that issued it.
 */
class SmsTempCallback(private val act: SmsTempAct, private val isRefresh: Boolean) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Refreshes restart at page 1, so only a failed load-more has a page step to undo.
        act.stopRefresh(act.swipe_refresh)
        if (!isRefresh) {
            act.loadMoreFailed()
        }
        Logger.d("fail :" + t.message)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The spinner stops first, whatever the outcome.
        act.stopRefresh(act.swipe_refresh)
        val body = response.body()?.string()
        Logger.d("temp---success:$body")
        if (body != null) {
            try {
                val jsonObject = JSONObject(body)
                val status = jsonObject.getInt("status")
                when (status) {
                    200 -> {
                        val bean = Gson().fromJson(body, SmsTempBean::class.java)
                        if (bean.rows.size > 0) {
                            // Every page is appended here; clicks below read the rows the
                            // adapter shows.
                            act.mutableList.addAll(bean.rows)
                            act.recycler_view.visibility = View.VISIBLE
                            act.no_data.visibility = View.GONE
                            // Page count assumes ten rows per page and rounds up: total 23 gives
                            // 3, and total 20 gives 2.
                            if ((bean.total) % 10 == 0){
                                act.totalPage = (bean.total) / 10
                            } else {
                                act.totalPage = (bean.total) / 10 + 1
                            }
                            // With a single page the rows always replace the list. Otherwise a
                            // refresh replaces the list and a load-more appends to it.
                            if (act.totalPage == 1) {
                                act.tempAdpt.setNewData(bean.rows)
                            } else {
                                if (isRefresh) {
                                    act.tempAdpt.setNewData(bean.rows)
                                } else {
                                    act.tempAdpt.addData(bean.rows)
                                }
                            }
                            // Decides whether more pages can follow. With total 20, page 1 brings
                            // 10 rows and is not totalPage 2, so loading stays open. Page 2 then
                            // brings 10 rows, equals totalPage and ends loading. With total 15,
                            // page 2 brings 5 rows and falls to the else branch, which also ends
                            // loading.
                            if (bean.total > 10 && bean.rows.size >= 10) {
                                if ((bean.rows.size) % 10 == 0) {
                                    if (act.page == act.totalPage){
                                        act.tempAdpt.loadMoreEnd()
                                    }else{
                                        act.tempAdpt.loadMoreComplete()
                                    }
                                } else {
                                    act.tempAdpt.loadMoreComplete()
                                }
                            }else{
                                act.tempAdpt.loadMoreEnd()
                            }
                            // Set again after every successful page. Picking a row posts it on the
                            // "sms_temp" EventBus tag and closes the screen.
                            act.tempAdpt.setOnItemClickListener { _, _, position ->
                                EventBus.getDefault().post(act.tempAdpt.data[position], "sms_temp")
                                act.finish()
                            }
                        } else if (isRefresh) {
                            act.recycler_view.visibility = View.GONE
                            act.no_data.visibility = View.VISIBLE
                        } else {
                            act.tempAdpt.loadMoreEnd()
                        }
                    }
                    201 -> {
                        val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                        ToastUtils.showShort(errorInfo.errorMessage)
                        if (!isRefresh) act.loadMoreFailed()
                    }

                    403 -> {
                        val intent = Intent(act.activity, LoginAct::class.java)
                        // The extra tells LoginAct that the request came back with status 403.
                        intent.putExtra("status", 403)
                        act.startActivity(intent)
                        if (!isRefresh) act.loadMoreFailed()
                    }
                    else -> {
                        if (!isRefresh) act.loadMoreFailed()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                if (!isRefresh) act.loadMoreFailed()
            }
        }
    }
}
