/*
 * Shows the member search screen. After inflating its layout and setting the toolbar title, it
 * sends one request through ApiStore right away and acts on the status field inside the JSON
 * reply. Status 201 shows the server's error message as a toast, 403 opens the login screen, and a
 * network failure shows the exception message as a toast.
 */
package ink.aizs.apps.zsy.ui.member.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.home.goods.adapter.GoodsAdapter
import ink.aizs.apps.zsy.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class MemberSearchAct : BaseActivity() {

  companion object {
    const val TAG = "Act"
  }

  val adapter = GoodsAdapter()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.member_search_act)

    setKtToolbar("会员查询")

    apiRequest()
  }

  private fun apiRequest() {
    val map = HashMap<String, String>()
    ApiStore.create().packageNear(map).enqueue(object : retrofit2.Callback<ResponseBody> {
      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // Retrofit leaves body() null for replies with a non-2xx HTTP code, so those skip all
        // handling; string() reads the body once and closes it.
        val responseStr = response.body()?.string()
        Logger.d(TAG + "success:" + responseStr)
        if (responseStr != null) {
          try {
            // The branch key is the status field inside the JSON body, not the HTTP code;
            // malformed JSON or a missing field ends up in the catch below.
            when (JSONObject(responseStr).getInt("status")) {
              200 -> {

              }
              201 -> {
                val errorInfo = Gson().fromJson(responseStr, ErrorInfo::class.java)
                ToastUtils.showShort(errorInfo.errorMessage)
              }
              403 -> {
                val intent = Intent(activity as Context, LoginAct::class.java)
                intent.putExtra("status", 403)
                startActivity(intent)
              }
              else -> {

              }
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
      }

      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Logger.d(TAG + "fail :" + t.message)
        ToastUtils.showShort(t.message)
      }
    })
  }
}
