/*
 * Shows the detail of one order, identified by the String "id" intent extra, and lets the user act
 * on it. On creation it attaches the list adapter, then fetches the detail. The response fills the
 * header views and the item list, and its numeric status decides which action buttons show. Each
 * button asks for confirmation in a dialog, then sends a request with the same id and closes the
 * screen on status 200. The response stores the order in bean and may set isSign, and both are
 * read later by onClick, so edit only works once the detail has loaded.
 */
package ink.aizs.apps.zsy.person.ui.home.mdyh

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the click listener for its own four action buttons, so every button is handled by the
 * single onClick below.
 */
class MdyhDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only when the detail response carries status 200, and reading it earlier throws
     * UninitializedPropertyAccessException, so anything using bean must wait for apiRequest to
     * succeed.
     */
    lateinit var bean: MdyhDetailBean
    // When true, the submit button signs for the order instead of submitting it
    var isSign = false
    /**
     * Attached to the RecyclerView in initRecycle before any data exists, and receives the item
     * rows once the detail response is parsed.
     */
    val adapter = MdyhDetailsSkuAdpt()
    /**
     * Collects the order's detail rows and is handed to the adapter; it is filled once per detail
     * load.
     */
    private var mutableList: MutableList<MdyhDetailBean.RowsBean.DetailListBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mdyh_detail_act)
        setKtToolbar("门店要货")
        // initRecycle also starts the detail request, so the adapter is already attached by the
        // time the response arrives.
        initRecycle()
        // All four buttons share this activity as listener, and onClick tells them apart by view
        // id.
        findViewById<TextView>(R.id.mdyh_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.mdyh_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.mdyh_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.mdyh_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // One button serves two actions: isSign, set only for order status 17 in apiRequest,
            // switches it from submit to sign, and its label is changed to match there.
            R.id.mdyh_submit -> {
                if (isSign) {
                    val builder = AlertDialog.Builder(getActivity())
                    builder.setMessage("确定签收该订单么？")
                    val dialog = builder.create()
                    builder.setNegativeButton("取消") { _, _ -> dialog.dismiss() }.setPositiveButton("确定") { _, _ ->
                        sign()
                        dialog.dismiss()
                    }
                    builder.show()
                } else {
                    val builder = AlertDialog.Builder(getActivity())
                    builder.setMessage("确定提交该订单么？")
                    val dialog = builder.create()
                    builder.setNegativeButton("取消") { _, _ -> dialog.dismiss() }.setPositiveButton("确定") { _, _ ->
                        submit()
                        dialog.dismiss()
                    }
                    builder.show()
                }
            }
            R.id.mdyh_edit -> {
                // Guards edit against a missing id: a null id shows the toast, while a numeric id
                // such as 0 becomes "0" and passes. Reading bean here needs the detail response to
                // have arrived.
                if (bean.rows.id != null && bean.rows.id.toString() != "") {
                    val intent = Intent(getActivity(), MdyhSkuAddAct::class.java)
                    // The edit screen gets the id from the loaded order as a String, while the
                    // other actions reuse this activity's own "id" extra.
                    intent.putExtra("id", bean.rows.id.toString())
                    startActivity(intent)
                } else {
                    ToastUtils.showShort("单号异常，请稍后重试")
                }
            }
            R.id.mdyh_delete -> {
                val builder = AlertDialog.Builder(getActivity())
                builder.setMessage("确定删除该订单么？")
                val dialog = builder.create()
                builder.setNegativeButton("取消") { _, _ -> dialog.dismiss() }.setPositiveButton("确定") { _, _ ->
                    delete()
                    dialog.dismiss()
                }
                builder.show()
            }
            R.id.mdyh_cancel -> {
                val builder = AlertDialog.Builder(getActivity())
                builder.setMessage("确定取消该订单么？")
                val dialog = builder.create()
                builder.setNegativeButton("取消") { _, _ -> dialog.dismiss() }.setPositiveButton("确定") { _, _ ->
                    cancel()
                    dialog.dismiss()
                }
                builder.show()
            }
        }
    }

    private fun initRecycle() {
        // Vertical linear list; the layout manager must be set for the RecyclerView to lay out any
        // rows.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        apiRequest()
    }

    companion object {
        const val TAG: String = "MdyhDetailAct::java.class"
    }

    private fun apiRequest() {
        val apiStore = ApiStore.create()

        // The activity must be started with a String "id" extra, because the cast to String fails
        // on null before any request is sent.
        apiStore.mdyhDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            // A network failure is only logged, so every view keeps its layout default and no
            // error is shown to the user.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
            }

            // Retrofit on Android delivers this callback on the main thread, which is why the
            // views can be changed directly here.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // body() is null for non-success HTTP responses, so those fall through silently;
                // string() reads the whole body and can only be called once.
                val result = response.body()?.string()
                Logger.d("success:" + result)

                if (result != null) {
                    try {
                        // Branching uses the "status" field inside the JSON body, not the HTTP
                        // code; a body that is not JSON or has no such field throws and is caught
                        // below.
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                bean = Gson().fromJson(result, MdyhDetailBean::class.java)
                                // Maps the order status to a status image and to the set of
                                // visible action buttons; a status not listed here leaves the
                                // image and buttons as the layout defines them.
                                when (bean.rows.status) {
                                    // Status 15 leaves cancel as the only available action.
                                    15 -> {
                                        findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.mdyh_ytj)
                                        findViewById<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_submit).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_delete).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_edit).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_cancel).visibility = View.VISIBLE
                                    }
                                    // Status 16 hides the whole option bar, so no action is
                                    // possible.
                                    16 -> {
                                        findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.mdyh_yqr)
                                        findViewById<RelativeLayout>(R.id.rl_option).visibility = View.GONE
                                    }
                                    // Status 1 is the only case offering submit, edit and delete
                                    // together, with submit still in plain submit mode.
                                    1 -> {
                                        findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.mdyh_wtj)
                                        findViewById<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_submit).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_delete).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_edit).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_cancel).visibility = View.GONE
                                    }
                                    // Status 18 offers only delete and reveals the reject line
                                    // filled from rejectReason; if that is null the text reads
                                    // "null".
                                    18 -> {
                                        findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.mdyh_yjj)
                                        findViewById<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_submit).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_delete).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_edit).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_cancel).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_reject).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_reject).text = "拒绝理由：${bean.rows.rejectReason}"
                                    }
                                    // Status 17 relabels the submit button and sets isSign, so a
                                    // later tap on it calls sign() instead of submit().
                                    17 -> {
                                        findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.mdyh_ydb)
                                        findViewById<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_submit).text = "签收"
                                        findViewById<TextView>(R.id.mdyh_submit).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_delete).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_edit).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_cancel).visibility = View.GONE
                                        isSign = true
                                    }
                                    // Statuses 99 and 19 both leave delete as the only action and
                                    // differ only in the status image.
                                    99 -> {
                                        findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.mdyh_ywc)
                                        findViewById<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_submit).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_delete).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_edit).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_cancel).visibility = View.GONE
                                    }
                                    19 -> {
                                        findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.mdyh_yqx)
                                        findViewById<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_submit).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_delete).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.mdyh_edit).visibility = View.GONE
                                        findViewById<TextView>(R.id.mdyh_cancel).visibility = View.GONE
                                    }
                                }
                                findViewById<TextView>(R.id.mdyh_record_no).text = "记录号：${bean.rows.recordNo}"
                                findViewById<TextView>(R.id.mdyh_record_date).text = "记录时间：${bean.rows.recordDate}"
                                findViewById<TextView>(R.id.mdyh_name).text = "联系人：${bean.rows.contacts}"
                                findViewById<TextView>(R.id.mdyh_phone).text = "联系方式：${bean.rows.contactTel}"
                                findViewById<TextView>(R.id.mdyh_from_name).text = "发起人：${bean.rows.reqWarehouseName}"
                                // The remark line is made visible only when a remark exists;
                                // otherwise it keeps its layout visibility.
                                if (bean.rows.remark != null) {
                                    findViewById<TextView>(R.id.mdyh_remark).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.mdyh_remark).text = "备注：${bean.rows.remark}"
                                }
                                findViewById<TextView>(R.id.mdyh_sku_qty).text = bean.rows.reqQty.toString()
                                // Formatted to two decimals with the default locale, e.g. 12.5
                                // becomes "¥12.50".
                                findViewById<TextView>(R.id.mdyh_total_amount).text = "¥" + String.format("%.2f", bean.rows.totalAmount)

                                // An empty detail list swaps the RecyclerView for the no_data
                                // placeholder instead of showing an empty list.
                                if (bean.rows.detailList.size > 0) {
                                    mutableList.addAll(bean.rows.detailList)
                                    // The adapter receives the same list object that was just
                                    // filled, so later changes to mutableList are visible to it.
                                    adapter.setNewData(mutableList)
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                } else {
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                }
                            }
                            // Status 201 means the server rejected the request; its message is
                            // parsed from the same body and shown as a toast.
                            201 -> {
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                // Status 403 opens the login screen and passes the code along;
                                // this screen stays in the back stack behind it.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception in parsing or while updating the views ends the handling
                        // silently, leaving the screen partly filled.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Sends the order id from the intent; only status 200 produces visible feedback, and any other
     * status is only logged above.
     */
    private fun submit() {
        val apiStore = ApiStore.create()

        apiStore.mdyhSubmit(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("提交-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("提交-success:" + result)

                if (result != null) {
                    try {
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("提交成功")
                                // finish() returns to the previous screen without setting a
                                // result, so that screen must reload on its own to show the new
                                // state.
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Reached only when isSign is true, which happens after a status 17 response; it follows the
     * same request-then-finish pattern as submit.
     */
    private fun sign() {
        val apiStore = ApiStore.create()

        // Uses the intent's "id" extra like the other actions, so the same missing-extra cast
        // failure applies here.
        apiStore.mdyhSign(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("签收-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("签收-success:" + result)

                // A null body, such as from a non-success HTTP response, is ignored without any
                // message to the user.
                if (result != null) {
                    try {
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("签收成功")
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Offered for statuses 1, 18, 19 and 99; on status 200 the screen closes, because the order it
     * shows no longer exists.
     */
    private fun delete() {
        val apiStore = ApiStore.create()

        // The id comes from the intent rather than from bean, so delete works even if the detail
        // response never arrived.
        apiStore.mdyhDelete(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("删除-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("删除-success:" + result)

                if (result != null) {
                    try {
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("删除成功")
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Offered only for status 15; it follows the same pattern, closing on status 200 and only
     * logging any other outcome.
     */
    private fun cancel() {
        val apiStore = ApiStore.create()

        apiStore.mdyhCancel(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("取消-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("取消-success:" + result)

                if (result != null) {
                    try {
                        // Statuses other than 200, including 201 and 403, are not handled here,
                        // unlike in apiRequest.
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("取消成功")
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        // Parsing errors are printed and swallowed, so the screen stays open with
                        // no message.
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
