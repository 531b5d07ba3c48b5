/*
 * Shows the SKU lines of one receipt row in a list and lets the user act on them. The row arrives
 * as the Intent extra "skuBean", and its detailVoList feeds both the adapter and the per-line
 * quantity dialog, which share indices by position. The scan button opens a bottom sheet, and the
 * entry button sends the whole row to the server through ApiStore. A reply with status 201 is
 * parsed as ErrorInfo and its message is shown as a toast.
 */
package ink.aizs.apps.zsy.group.home.receipt

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.receipt.ReceiptDetailBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import kotlinx.android.synthetic.main.zsy_receipt_sku_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @Description: SKU收货
 */

class ReceiptSkuAct : BaseActivity(), View.OnClickListener {
    /**
     * Set once in onCreate; reading it before then throws UninitializedPropertyAccessException. It
     * is also the request body sent by apiRequest.
     */
    lateinit var skuBean: ReceiptDetailBean.RowsBean
    private var isReceiptScan: Boolean = true
    val adapter: ReceiptSkuAdapter = ReceiptSkuAdapter()

    /* Activity onCreate */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_receipt_sku_act)
        setKtToolbar("收货")

        // The cast throws if the extra is missing or of another type, so callers must put a
        // ReceiptDetailBean.RowsBean under "skuBean".
        skuBean = intent.getParcelableExtra<Parcelable>("skuBean") as ReceiptDetailBean.RowsBean
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        // The adapter shows the same list the dialog reads, so an adapter position indexes
        // skuBean.detailVoList directly.
        adapter.setNewData(skuBean.detailVoList)
        open_scan_tab.setOnClickListener(this)
        entry.setOnClickListener(this)
        // Fires only for child views the adapter registered with addOnClickListener, which here is
        // just R.id.receipt.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.receipt -> {
                    val dialogView = layoutInflater.inflate(R.layout.zsy_receipt_sku_qty_dialog, null)
                    val dialog = AlertDialog.Builder(getActivity())
                        .setView(dialogView)
                        .create()
                    dialog.show()

                    // The fields are filled after show(); this works because dialogView is already
                    // inflated and attached to the dialog.
                    dialogView.findViewById<TextView>(R.id.sku_code).text = skuBean.detailVoList[position].skuCode
                    dialogView.findViewById<TextView>(R.id.sku_name).text = skuBean.detailVoList[position].skuName
                    dialogView.findViewById<TextView>(R.id.sku_spec).text = skuBean.detailVoList[position].spec
                    // quantity still to be received
                    dialogView.findViewById<TextView>(R.id.sku_qty).text =
                        (skuBean.detailVoList[position].qty - skuBean.detailVoList[position].receiptQty).toString()

                    dialogView.findViewById<TextView>(R.id.zsy_receipt_cancel).setOnClickListener({
                        dialog.dismiss()
                    })

                    // Confirm only dismisses the dialog; it does not change receiptQty or send
                    // anything.
                    dialogView.findViewById<TextView>(R.id.zsy_receipt_confirm).setOnClickListener({
                        dialog.dismiss()
                    })
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.open_scan_tab -> {
                // A new sheet is inflated on every tap; nothing keeps a reference to it.
                val view = layoutInflater.inflate(R.layout.zsy_receipt_sku_dialog, null)
                val bottomSheetDialog = BottomSheetDialog(getActivity())
                bottomSheetDialog.setContentView(view)
                bottomSheetDialog.show()
            }
            R.id.entry -> apiRequest()
        }
    }

    private fun apiRequest() {
        Logger.d("skuBean： " + Gson().toJson(skuBean))
        val store = ApiStore.create()
        // The call runs asynchronously, and Retrofit on Android delivers both callbacks on the
        // main thread.
        store.receiptUpdate(skuBean).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The refresh indicator is stopped on success and on failure alike.
                stopRefresh(swipe_refresh)
                // body() is null for non-2xx replies, so those are only logged. string() consumes
                // the body and can be read once.
                val data: String? = response.body()?.string()
                Logger.d("success:" + data)
                if (data != null) {
                    try {
                        // Only status 201 is reported to the user, and other statuses pass
                        // silently. A missing "status" key or malformed JSON throws, which the
                        // catch below absorbs.
                        if (JSONObject(data).getInt("status") == 201) {
                            val errorInfo = Gson().fromJson(data, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Network errors are only logged; the user sees no message.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
            }
        })
    }

    companion object {
        const val TAG: String = "ReceiptSkuAct::java.class"
    }
}
