/*
 * Shows one stock-transfer record, loaded by the id passed in the launching intent, and lets the
 * user submit, sign, edit, delete or void it depending on its status. onCreate wires the four
 * action buttons and the item list, then spdbGet fetches the record; its response fills the header
 * text, picks the status image and visible buttons, recomputes totals and refills the shared item
 * list. Each action asks for confirmation before calling its endpoint; submit, sign and void
 * reload through spdbGet, while delete notifies subscribers and closes the screen. The stored
 * mdvipType value picks between group and regular endpoints for every call except signing.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import kotlinx.android.synthetic.main.spdb_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpdbDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Renders mutableList; it is handed the same list instance on every reload rather than a new
     * copy.
     */
    val adapter = SpdbDetailsSkuAdapter()        //调拨商品适配器

    /**
     * Reused across reloads: it is cleared and refilled from the latest response, so rows from an
     * earlier load never stay mixed with new ones.
     */
    private var mutableList: MutableList<SpdbDetailBean.RowsBean.DetailListBean> =
        mutableListOf()    //调拨商品列表

    /**
     * Starts at -1 so the submit button does nothing until a load succeeds; onClick only reacts to
     * 1 and 15.
     */
    private var mStatus = -1  //1-待提交 15-待签收 19-已作废 99-已签收
    /**
     * Replaced by each successful load; before that its rows are expected to be null, which the
     * edit branch checks.
     */
    var bean = SpdbDetailBean()
    /**
     * Totals are reset to zero before every recount in spdbGet, so repeated loads do not add onto
     * the previous sums.
     */
    var totalQty = 0
    var totalPrice = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spdb_detail_act)
        setKtToolbar("调拨详情")

        spdb_submit.setOnClickListener(this)
        spdb_edit.setOnClickListener(this)
        spdb_delete.setOnClickListener(this)
        spdb_cancel.setOnClickListener(this)

        // Turns off vertical scrolling of the list itself, so the item list never scrolls on its
        // own.
        val layoutManager = object : LinearLayoutManager(getActivity()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter

        // Initial load; the submit, sign and void actions call it again to refresh the screen.
        spdbGet()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.spdb_submit -> {
                // One button serves two actions, chosen by the status from the last load: 1
                // submits, 15 signs, and any other value ignores the tap.
                when (mStatus) {
                    1 -> {//提交
                        // Confirmation first; only the positive button reads the id and sends the
                        // request, and cancelling just closes the dialog.
                        AlertDialog.Builder(getActivity())
                            .setMessage("确定提交该调拨单么？")
                            .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                            .setPositiveButton("确定") { dialog, which ->
                                val id = intent.getStringExtra("id") as String
                                spdbSubmit(id)
                                dialog.dismiss()
                            }.create().show()
                    }
                    15 -> {//签收
                        AlertDialog.Builder(getActivity())
                            .setMessage("确定签收该调拨单么？")
                            .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                            .setPositiveButton("确定") { dialog, which ->
                                val id = intent.getStringExtra("id") as String
                                // Signing always uses the regular endpoint; see spdbSign.
                                spdbSign(id)
                                dialog.dismiss()
                            }.create().show()
                    }
                }
            }
            R.id.spdb_edit ->//修改
            {
                // rows is null before the first successful load, so tapping edit earlier opens
                // nothing. The edit screen gets the id from the loaded record rather than from the
                // intent, together with a tag extra.
                if (bean.rows != null) {
                    val intent = Intent(getActivity(), SpdbAddAct::class.java)
                    intent.putExtra("id", bean.rows.id.toString())
                    intent.putExtra("tag", "商品调拨修改")
                    startActivity(intent)
                }
            }
            R.id.spdb_delete -> {//删除
                AlertDialog.Builder(getActivity())
                    .setMessage("确定删除该调拨单么？")
                    .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                    .setPositiveButton("确定") { dialog, which ->
                        val id = intent.getStringExtra("id") as String
                        spdbDelete(id)
                        dialog.dismiss()
                    }.create().show()
            }
            R.id.spdb_cancel -> {
                AlertDialog.Builder(getActivity())
                    .setMessage("确定作废该调拨单么？")
                    .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                    .setPositiveButton("确定") { dialog, which ->
                        val id = intent.getStringExtra("id") as String
                        spdbCancel(id)
                        dialog.dismiss()
                    }.create().show()
            }
        }
    }


    /**
     * 调拨详情
     */

    private fun spdbGet() {
        // The progress indicator is dismissed in both callbacks, so it closes on network failure
        // as well as on a response.
        proShow()
        // Precondition: the activity must be started with an "id" extra; a missing extra makes
        // this cast throw before any request is sent.
        val id = intent.getStringExtra("id") as String

        // A stored mdvipType of 1 selects the group endpoint; any other value, including an absent
        // key, selects the regular one. The same rule is repeated in submit, delete and void.
        val call: Call<ResponseBody> = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbGet(id)
        } else {
            ApiStore.create().spdbGet(id)
        }

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // Retrofit gives a null body for non-success HTTP codes, so those responses skip
                // all parsing and change nothing on screen.
                val string = response.body()?.string()
                Logger.d("success:$string")
                if (string != null) {
                    try {
                        // Only 200 and 201 are handled; any other status value is ignored without
                        // a message, and malformed JSON falls to the catch below.
                        if (JSONObject(string).getInt("status") == 200) {//200：success 201：error
                            val gson = Gson()
                            bean = gson.fromJson<SpdbDetailBean>(string, SpdbDetailBean::class.java)
                            // mStatus is updated before the views so that later clicks act on the
                            // newly loaded status.
                            mStatus = bean.rows.status

                            spdb_record_no.text = "单据号：${bean.rows.recordNo}"
                            spdb_record_date.text = "单据时间：${TimeUtils.millis2String(
                                bean.rows.createTime,
                                "yyyy-MM-dd HH:mm:ss"
                            )}"
                            // In group mode the type row is hidden instead of being filled.
                            if (SPStaticUtils.getInt("mdvipType") == 1) {
                                spdb_type.visibility = View.GONE
                            } else {
                                spdb_type.text = "类型：${bean.rows.transferType}"
                            }

                            spdb_end.text = "目的仓：${bean.rows.toWarehouseName}"
                            spdb_from_name.text = "联系人：${bean.rows.signer}"
                            spdb_from_phone.text = "联系方式：${bean.rows.toTel}"
                            spdb_from_address.text =
                                "地址：${bean.rows.toProvince}${bean.rows.toCity}${bean.rows.toDistrict}${bean.rows.toAddress}"
                            spdb_remark.text =
                                "备注：${if (bean.rows.remark == null) "" else bean.rows.remark}"

                            // A status outside these four leaves the image and button visibility
                            // as they were before this load.
                            when (bean.rows.status) {
                                1//待提交
                                -> {
                                    spdb_status.setImageResource(R.mipmap.spdb_wtj)
                                    rl_option.visibility = View.VISIBLE
                                    spdb_submit.visibility = View.VISIBLE
                                    spdb_edit.visibility = View.VISIBLE
                                    spdb_delete.visibility = View.VISIBLE
                                    spdb_cancel.visibility = View.GONE
                                }
                                15//待签收
                                -> {//待签收
                                    spdb_status.setImageResource(R.mipmap.spdb_wqs)
                                    rl_option.visibility = View.VISIBLE
                                    // The submit button is relabelled for signing; onClick routes
                                    // it to spdbSign because mStatus is 15.
                                    spdb_submit.text = "签收"
                                    spdb_submit.visibility = View.VISIBLE
                                    spdb_edit.visibility = View.GONE
                                    spdb_delete.visibility = View.GONE
                                    spdb_cancel.visibility = View.GONE
                                }
                                19//已作废
                                -> {
                                    spdb_status.setImageResource(R.mipmap.spdb_yzf)
                                    // Voided and signed records offer no actions, so the whole
                                    // option bar is hidden.
                                    rl_option.visibility = View.GONE
                                }
                                99//已签收
                                -> {
                                    spdb_status.setImageResource(R.mipmap.spdb_yqs)
                                    rl_option.visibility = View.GONE
                                }
                            }


                            //重新计算合计
                            totalPrice = 0.0
                            totalQty = 0
                            var i = 0
                            // Example: items priced 12.5 with qty 2 and 3.0 with qty 4 give
                            // totalPrice 25.0 + 12.0 = 37.0, shown as "37.00", and totalQty 6.
                            while (i < bean.rows.detailList.size) {
                                totalPrice += bean.rows.detailList[i].price * bean.rows.detailList[i].qty
                                totalQty += bean.rows.detailList[i].qty
                                i++
                            }
                            spdb_total_amount.text = String.format("%.2f", totalPrice)
                            spdb_sku_qty.text = totalQty.toString()

                            // Clearing before addAll keeps the list equal to exactly the latest
                            // detailList; an empty detailList leaves it empty.
                            if (mutableList.size > 0) {
                                mutableList.clear()
                            }
                            mutableList.addAll(bean.rows.detailList)
                            // Passes the same list instance each time, so the adapter always
                            // reflects the field's current contents.
                            adapter.setNewData(mutableList)

                        } else if (JSONObject(string).getInt("status") == 201) {//200：success 201：error

                            // Status 201 carries an error body that is parsed as ErrorInfo and its
                            // message shown as a toast.
                            val gson = Gson()
                            val errorInfo = gson.fromJson(string, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    } catch (e: Exception) {
                        // Any exception here, such as a missing field or null rows, is only
                        // printed; views filled before the exception keep their new values and the
                        // rest keep old ones.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 提交调拨单
     */

    private fun spdbSubmit(id: String) {
        // Same endpoint choice as in spdbGet, based on the stored mdvipType.
        val call: Call<ResponseBody> = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbSubmit(id)
        } else {
            ApiStore.create().spdbSubmit(id)
        }

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Network failures are only logged; the user sees no message and the screen is not
                // reloaded.
                Logger.d("提交-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("提交-success:$string")
                if (string != null) {
                    try {
                        if (JSONObject(string).getInt("status") == 200) {//200：success 201：error

                            ToastUtils.showShort("提交成功")
                            // Reloads so the new status updates the image, the buttons and
                            // mStatus.
                            spdbGet()
                        } else if (JSONObject(string).getInt("status") == 201) {//200：success 201：error

                            val gson = Gson()
                            val errorInfo = gson.fromJson(string, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 签收调拨单
     */

    private fun spdbSign(id: String) {
        // Unlike the other calls, there is no group branch: the regular sign endpoint is used
        // whatever mdvipType holds.
        val call: Call<ResponseBody> = ApiStore.create().spdbSign(id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("签收-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("签收-success:$string")
                if (string != null) {
                    try {
                        if (JSONObject(string).getInt("status") == 200) {//200：success 201：error

                            ToastUtils.showShort("签收成功")
                            // Reload after signing so the status image and hidden option bar
                            // reflect the result.
                            spdbGet()
                        } else if (JSONObject(string).getInt("status") == 201) {//200：success 201：error

                            val gson = Gson()
                            val errorInfo = gson.fromJson(string, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 删除调拨单
     */

    private fun spdbDelete(id: String) {
        // Group or regular delete endpoint, chosen the same way as in spdbGet.
        val call: Call<ResponseBody> = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbDelete(id)
        } else {
            ApiStore.create().spdbDelete(id)
        }

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("删除-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("删除-success:$string")
                if (string != null) {
                    try {
                        if (JSONObject(string).getInt("status") == 200) {//200：success 201：error
                            // After a successful delete the record is gone, so instead of
                            // reloading, a "refresh" event with tag "refresh" is posted for
                            // subscribers registered under that tag, and the screen is closed.
                            ToastUtils.showShort("删除成功")
                            //通知主页刷新
                            EventBus.getDefault().post("refresh", "refresh")
                            finish()
                        } else if (JSONObject(string).getInt("status") == 201) {//200：success 201：error
                            val gson = Gson()
                            val errorInfo = gson.fromJson(string, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 调拨单作废
     */

    private fun spdbCancel(id: String) {
        // Group or regular void endpoint, chosen the same way as in spdbGet.
        val call: Call<ResponseBody> = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbCancel(id)
        } else {
            ApiStore.create().spdbCancel(id)
        }

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("作废-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("作废-success:$string")
                if (string != null) {
                    try {
                        if (JSONObject(string).getInt("status") == 200) {//200：success 201：error

                            ToastUtils.showShort("作废成功")
                            // Reload so the status returned after voiding sets the image and the
                            // option bar.
                            spdbGet()
                        } else if (JSONObject(string).getInt("status") == 201) {//200：success 201：error

                            val gson = Gson()
                            val errorInfo = gson.fromJson(string, ErrorInfo::class.java)
                            // Errors leave the record and screen unchanged apart from the toast.
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    companion object {
        const val TAG = "SpdbDetailAct::java.class"
    }
}
