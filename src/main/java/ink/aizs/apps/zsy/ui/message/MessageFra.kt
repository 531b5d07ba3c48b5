/*
 * Builds the message tab. It inflates its layout, sizes and colours a spacer for the status bar,
 * and styles the toolbar with a white title on the accent colour. It then attaches a vertical list
 * backed by PackageRecomAdpt, hides the list and shows the no-data view, so the tab opens in its
 * empty state. Instances come from the companion factory, which stores the given string in the
 * fragment arguments. The request helper reads the JSON status field the same way as the member
 * search screen: 201 shows the server message as a toast and 403 opens login.
 */
package ink.aizs.apps.zsy.ui.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseFragment
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.home.tktc.PackageRecomAdpt
import ink.aizs.apps.zsy.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageFra : BaseFragment() {

  companion object {
    const val TAG = "Fra"
    /**
     * Keeping the string in arguments under the key str, rather than in a field, means it survives
     * when the system recreates the fragment, because arguments are restored along with it.
     */
    fun instance(str: String): MessageFra {
      val meFra = MessageFra()
      val bundle = Bundle()
      bundle.putString("str", str)
      meFra.arguments = bundle
      return meFra
    }
  }

  /**
   * The fragment holds the adapter, not the view, so the same adapter is attached again each time
   * onViewCreated runs after the view is recreated.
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

    var layoutParams = requireView().findViewById<View>(R.id.status_bar).layoutParams
    // Copying into LinearLayout params keeps the existing width and height, and only the height is
    // then replaced with the system status bar height.
    layoutParams = LinearLayout.LayoutParams(layoutParams)
    layoutParams.height = BarUtils.getStatusBarHeight()
    // Assigning the params back is what requests a new layout; changing the old object alone would
    // not resize the spacer.
    requireView().findViewById<View>(R.id.status_bar).layoutParams = layoutParams

    requireView().findViewById<View>(R.id.status_bar).setBackgroundResource(R.color.colorAccent)
    // 标题栏
    requireView().findViewById<TextView>(R.id.kt_title).text = "消息"
    requireView().findViewById<TextView>(R.id.kt_title).setTextColor(
        ContextCompat.getColor(requireContext().applicationContext, android.R.color.white)
    )
    requireView().findViewById<Toolbar>(R.id.kt_toolbar).background = ContextCompat.getDrawable(
        requireContext().applicationContext, R.color.colorAccent
    )

    requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
      LinearLayoutManager(activity as Context)
    requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = packageMyAdpt

    // Nothing in this method fills the adapter, so the list starts hidden and the no-data view is
    // shown in its place.
    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
    requireView().findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE

  }

  private fun apiRequest() {
    val map = HashMap<String, String>()
    ApiStore.create().tktc(map).enqueue(object : Callback<ResponseBody> {
      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val responseStr = response.body()?.string()
        Logger.d(TAG, "success:" + responseStr)
        if (responseStr != null) {
          try {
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
        Logger.d(TAG, "fail :" + t.message)
        ToastUtils.showShort(t.message)
      }
    })
  }
}
