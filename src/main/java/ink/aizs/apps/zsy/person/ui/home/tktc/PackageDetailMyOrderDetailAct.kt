/*
 * Opens an order detail screen. onCreate inflates the layout, sets the toolbar and starts one
 * asynchronous request. The menu's add item opens GoodsAddAct. The response callback only handles
 * two statuses: 201 shows the server's error message, and 403 opens LoginAct. Any other status
 * leaves the screen as inflated.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsAddAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PackageDetailMyOrderDetailAct : BaseActivity() {

    companion object {
        /**
         * Used as the prefix for log lines from the request callbacks.
         */
        const val TAG = "PackageAddAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.package_detail_my_order_detail_act)

        setKtToolbar("订单详情")


        apiRequest()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.goods, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.add -> {
                startActivity(Intent(getActivity(), GoodsAddAct::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun apiRequest() {
        // The map stays empty, so the request is sent with no parameters.
        val params = HashMap<String,String>()

        // enqueue returns at once, and Retrofit on Android delivers the callbacks on the main
        // thread. That is why both callbacks can show toasts and start activities directly.
        ApiStore.create().packageNear(params).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                // For a non-2xx HTTP response, body() is null, so str is null and nothing further
                // happens. string() consumes the body, so it is read only once here.
                val str = response.body()?.string()
                Logger.d("$TAG" + "success:" + str)

                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        // A missing or non-numeric "status" throws JSONException, which the catch
                        // below absorbs.
                        val status = jsonObject.getInt("status")
                        when (status) {
                            201 -> {
                                val error = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403 -> {
                                var intent = Intent(getActivity(), LoginAct::class.java)
                                // LoginAct receives the 403 status as an extra.
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse failures are only printed; the user sees nothing.
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
