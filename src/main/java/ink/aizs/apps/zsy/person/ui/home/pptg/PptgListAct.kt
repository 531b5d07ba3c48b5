/*
 * Shows a list screen with a linear RecyclerView backed by a GoodsAdapter and requests packageNear
 * once in onCreate. An options menu offers an add item that opens GoodsAddAct. The request's
 * callback handles only error statuses: 201 shows the server's errorMessage and 403 opens the
 * login screen, while failures and parse errors are logged.
 */
package ink.aizs.apps.zsy.person.ui.home.pptg

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsAddAct
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GoodsAdapter
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PptgListAct : BaseActivity() {

    companion object {
        const val TAG = "Act"
    }

    /**
     * Attached to the RecyclerView in onCreate; nothing in this file passes it any data.
     */
    val adapter =
        GoodsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pptg_list_act)
        setKtToolbar("人数清单")

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Called after the layout manager and adapter are set, so the list view exists before any
        // callback runs.
        apiRequest()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.goods, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns the superclass result even after handling add, so any toolbar handling in the
     * superclass still runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add -> {
                startActivity(Intent(getActivity(), GoodsAddAct::class.java))
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun apiRequest() {
        // Sent empty, so packageNear gets no parameters from this screen.
        val map = HashMap<String,String>()

        ApiStore.create().packageNear(map)
            .enqueue(object : Callback<ResponseBody> {
                //请求失败时回调
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("Actfail :${t.message}")
                    // Network failure shows the raw throwable message as a toast, with no retry.
                    ToastUtils.showShort(t.message)
                }

                //请求成功时回调
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    var json = response.body()?.string()
                    Logger.d("Actsuccess:$json")
                    if (json != null) {
                        try {
                            val jsonObject = JSONObject(json)
                            val status = jsonObject.getInt("status")

                            // Any status other than 201 or 403 falls through with no action. A
                            // malformed body lands in the catch and is only printed.
                            when (status) {
                                201 -> {

                                    val info =
                                        Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(info.errorMessage)

                                }
                                403 -> {
                                    startActivity(Intent(getActivity(), LoginAct::class.java)
                                        .putExtra("status", 403))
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
