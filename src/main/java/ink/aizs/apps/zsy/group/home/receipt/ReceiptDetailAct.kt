/*
 * Loads one receipt record by the "id" intent extra and shows it as header labels, a list of item
 * rows, and an expandable section, with a button leading on to the SKU screen. onCreate sets the
 * layout, starts the asynchronous request, and then wires the adapter and click listeners. The
 * response callback fills the screen and is the only place the bean field gets its value. The next
 * button reads that bean.
 */
package ink.aizs.apps.zsy.group.home.receipt

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.receipt.ReceiptDetailBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import kotlinx.android.synthetic.main.zsy_receipt_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReceiptDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * One adapter instance is attached to the list in initListener and later filled in the
     * response callback through setNewData, so the list never needs to be reattached.
     */
    val adapter = ZsyReceiptDetailAdapter()

    companion object {
        const val TAG = "Act::java.class"
    }

    /**
     * Assigned only in the status 200 branch. A failed call, a 201 status, a null body or a parse
     * exception leaves it unset, which is why onClick checks isInitialized first.
     */
    lateinit var bean: ReceiptDetailBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_receipt_detail_act)
        // The request is started before the listeners are wired. Retrofit delivers enqueue
        // callbacks on the main thread later, so by then the list already has its adapter.
        apiRequest()
        initListener()
    }

    fun initListener() {
        // With vertical scrolling turned off, the list itself never consumes vertical drags.
        val layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                //禁止动
                return false
            }
        }
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter
        zsy_detail_all.setOnClickListener(this@ReceiptDetailAct)
        zsy_detail_all_gone.setOnClickListener(this@ReceiptDetailAct)
        purchase_next.setOnClickListener(this@ReceiptDetailAct)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Uses bean, so this does nothing until the detail response has arrived.
            R.id.purchase_next -> {
                if (!::bean.isInitialized) return
                val intent = Intent(activity, ReceiptSkuAct::class.java)
                val bundle = Bundle()
                // Passes the whole rows object under "skuBean".
                bundle.putParcelable("skuBean", bean.rows)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            // These two buttons form a toggle pair, with only one of them visible at a time.
            // ll_all is shown together with the collapse button and hidden together with the
            // expand button.
            R.id.zsy_detail_all -> {
                zsy_detail_all.visibility = View.GONE
                zsy_detail_all_gone.visibility = View.VISIBLE
                ll_all.visibility = View.VISIBLE
            }
            R.id.zsy_detail_all_gone -> {
                zsy_detail_all.visibility = View.VISIBLE
                zsy_detail_all_gone.visibility = View.GONE
                ll_all.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    private fun apiRequest() {
        // The record id comes from the "id" extra of the launching intent.
        ApiStore.create()
                .receiptDetail(intent.getStringExtra("id") as String)
                .enqueue(object : Callback<ResponseBody> {
                    // On a network failure the code only ends the refresh and logs the error, so
                    // the screen keeps its layout defaults.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        stopRefresh(swipe_refresh)
                        Logger.d("fail :${t.message}")
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        stopRefresh(swipe_refresh)
                        // Retrofit's body() is null for unsuccessful HTTP responses, so in that
                        // case nothing below runs. string() consumes the body, so it is read just
                        // once.
                        val string = response.body()?.string()
                        Logger.d("收货详情：${string}")
                        if (string != null) {
                            try {
                                // The JSON "status" field picks the branch. With 200 the whole
                                // text is parsed into the bean; with 201 it is parsed as ErrorInfo
                                // and its message is toasted; other codes are ignored. A missing
                                // field or malformed JSON lands in the catch.
                                when (JSONObject(string).getInt("status")) {
                                    200 -> {
                                        bean = Gson().fromJson(string, ReceiptDetailBean::class.javaObjectType)
                                        setKtToolbar(bean.rows.recordNo)
                                        zsy_purchase_gys.text = "供应商：${bean.rows.supplierName}"
                                        zsy_purchase_ck.text = bean.rows.deliverWarehouseName
                                        // The contact line is made visible if either part is
                                        // non-null, but its text is set either way. A null part is
                                        // rendered by the template as the text null; for example,
                                        // name A and a null mobile give "A    null".
                                        if (bean.rows.deliverName != null || bean.rows.deliverMobile != null) {
                                            zsy_purchase_ck_mc.visibility = View.VISIBLE
                                        }
                                        zsy_purchase_ck_mc.text = "${bean.rows.deliverName}    ${bean.rows.deliverMobile}"
                                        receiving_count.text = "${bean.rows.totalQty}"
                                        purchase_total.text = "${bean.rows.totalReceiptQty}"
                                        zsy_detail_purchase_no.text = "单号：${bean.rows.recordNo}"
                                        // createTime is formatted as epoch milliseconds into
                                        // yyyy-MM-dd.
                                        zsy_detail_purchase_date.text = "单据日期：${TimeUtils.millis2String(bean.rows.createTime, "yyyy-MM-dd")}"
                                        // A null deliveryDate or remark leaves only the label with
                                        // nothing after it.
                                        zsy_detail_purchase_receive_date.text = "到货日期：${if (bean.rows.deliveryDate == null) "" else bean.rows.deliveryDate}"
                                        zsy_detail_purchase_yhje.text = "备注：${if (bean.rows.remark == null) "" else bean.rows.remark}"

                                        // A non-empty detail list shows the list and hides the
                                        // no-data view, while an empty list does the reverse.
                                        if (bean.rows.detailVoList.size > 0) {
                                            recycler_view.visibility = View.VISIBLE
                                            no_data.visibility = View.GONE

                                            adapter.setNewData(bean.rows.detailVoList)
                                        } else {//no data
                                            recycler_view.visibility = View.GONE
                                            no_data.visibility = View.VISIBLE
                                        }
                                    }
                                    201 -> {
                                        val failed = Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(failed.errorMessage)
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
