/*
 * Shows the detail of one stock-count record, identified by the "id" extra of the launching
 * intent, and lets the user confirm a submit or open the remark screen. onCreate wires up the list
 * and the click listener, registers with EventBus, and starts the first load. kcpdDetail fetches
 * the record, fills the header text views, switches the option views by the record's status code,
 * and feeds its item list to the shared adapter. A post tagged "refreshKcpd" and a successful
 * submit() both reload through kcpdDetail. Every network step reads the "id" extra with a non-null
 * cast, so the activity needs that extra to be present.
 */
package ink.aizs.apps.zsy.person.ui.work.kcpd

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.work.kcpd.KcpdDetailBean
import ink.aizs.apps.zsy.person.data.bean.work.kcpd.SubmitBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import kotlinx.android.synthetic.main.kcpd_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class KcpdDetailAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "SpdbDetailAct::java.class"
    }

    /**
     * Single adapter instance that kcpdDetail refills on every successful load, so reloads replace
     * the rows rather than stacking lists.
     */
    val adapter = KcpdDetailsSkuAdapter()

    /**
     * Remark from the latest successful load, handed to KcpdRemarkAct. It stays "" until the first
     * load finishes, and a null remark from the server also becomes "".
     */
    var mRemark = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kcpd_detail_act)
        // Registering is needed for refresh() to receive posts. It is paired with unregister in
        // onDestroy so the bus stops delivering to this activity once it is destroyed.
        EventBus.getDefault().register(this)
        setKtToolbar("盘点详情")
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter

        kcpdDetail()

        kcpd_checking.setOnClickListener(this)
        mdyh_submit.setOnClickListener(this)
        mdyh_edit.setOnClickListener(this)
        mdyh_remark.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * The posted string is ignored; any post with the tag "refreshKcpd" simply triggers a full
     * reload.
     */
    @Subscriber(tag = "refreshKcpd")
    fun refresh(str: String) {
        kcpdDetail()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mdyh_remark -> {
                val intent = Intent(getActivity(), KcpdRemarkAct::class.java)
                // The `as String` cast throws if the intent has no "id" extra.
                intent.putExtra("id", getIntent().getStringExtra("id") as String)
                intent.putExtra("remark", mRemark)
                startActivity(intent)
            }
            R.id.mdyh_submit -> {

                // The submit request is only sent after the positive button. submit() just
                // enqueues an async call, so the dialog is dismissed at once without waiting for
                // the result.
                AlertDialog.Builder(getActivity())
                    .setMessage("确定提交该订单么？")
                    .setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton("确定") { dialog, _ ->
                        submit()
                        dialog.dismiss()
                    }.create().show()

            }
        }
    }

    private fun kcpdDetail() {
        proShow()
        // A stored "mdvipType" of exactly 1 selects the group endpoint; any other stored value
        // goes to the plain endpoint.
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupKcpdGet(intent.getStringExtra("id") as String)
        } else {
            ApiStore.create().kcpdGet(intent.getStringExtra("id") as String)
        }

        // Retrofit on Android delivers these callbacks on the main thread, which is what lets them
        // touch views directly.
        call.enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>
            ) {
                proDismiss()
                // body() is null for non-2xx responses, so jsonStr is null and the let block is
                // skipped with no message to the user. string() consumes the body, so it is read
                // once and reused.
                val jsonStr = response.body()?.string()
                Logger.d("success:$jsonStr")
                try {
                    jsonStr?.let {
                        val jsonObject = JSONObject(jsonStr)
                        // getInt throws if "status" is missing; the catch below swallows that.
                        // Statuses other than 200 and 201 fall through with nothing shown.
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {

                                // Inside this block, rows and the other bean fields resolve
                                // against the parsed KcpdDetailBean.
                                with(Gson().fromJson(jsonStr, KcpdDetailBean::class.java)) {

                                    mRemark = rows.remark ?: ""
                                    findViewById<TextView>(R.id.kcpd_no).text = "编号：${rows.receiptNo}"
                                    // createTime is taken as epoch milliseconds, so 0 would render
                                    // as the epoch date in the device's time zone.
                                    findViewById<TextView>(R.id.kcpd_date).text = "记录时间：${TimeUtils.millis2String(rows.createTime, "yyyy-MM-dd")}"

                                    findViewById<TextView>(R.id.kcpd_type).text = "盘点类型：${rows.typeDesc}"
                                    findViewById<TextView>(R.id.kcpd_kind).text = "商品种数：${rows.detailVo?.size ?: 0}"
                                    findViewById<TextView>(R.id.kcpd_close_date).text = "提交截止：${TimeUtils.millis2String(rows.expirationDate, "yyyy-MM-dd HH:mm")}"

                                    // The remark and reject-reason rows are only made visible here
                                    // and are never hidden again. After a reload, a row stays as
                                    // the layout or an earlier load left it.
                                    if (rows.remark != null) {
                                        findViewById<TextView>(R.id.kcpd_remark).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.kcpd_remark).text = "备注：${rows.remark}"
                                    }

                                    if (rows.rejectReason != null) {
                                        findViewById<TextView>(R.id.kcpd_reason).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.kcpd_reason).text = "驳回原因：${rows.rejectReason}"
                                    }

                                    // Status 12 shows fl_option with rl_option and the remark
                                    // button. Status 99 shows fl_option but hides both
                                    // kcpd_checking and rl_option. Statuses 3 and 88 hide the
                                    // whole fl_option. Any other code changes neither the status
                                    // icon nor the option views.
                                    when (rows.status) {
                                        3 -> {
                                            findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.work_kcpd_ytj)
                                            findViewById<FrameLayout>(R.id.fl_option).visibility = View.GONE
                                        }
                                        12 -> {
                                            findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.work_kcpd_dtj)

                                            findViewById<FrameLayout>(R.id.fl_option).visibility = View.VISIBLE
                                            findViewById<TextView>(R.id.kcpd_checking).visibility = View.GONE
                                            findViewById<RelativeLayout>(R.id.rl_option).visibility = View.VISIBLE
                                            findViewById<TextView>(R.id.mdyh_remark).visibility = View.VISIBLE

                                        }
                                        88 -> {
                                            findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.work_kcpd_ytg)
                                            findViewById<FrameLayout>(R.id.fl_option).visibility = View.GONE
                                        }
                                        99 -> {
                                            findViewById<ImageView>(R.id.mdyh_status).setImageResource(R.mipmap.work_kcpd_ybh)
                                            findViewById<FrameLayout>(R.id.fl_option).visibility = View.VISIBLE
                                            findViewById<TextView>(R.id.kcpd_checking).visibility = View.GONE
                                            findViewById<RelativeLayout>(R.id.rl_option).visibility = View.GONE
                                        }
                                    }

                                    // A null or empty list shows no_data. In that case the adapter
                                    // keeps its old rows and kcpd_sku_qty keeps its old text,
                                    // which matters only after an earlier non-empty load.
                                    if (rows.detailVo != null) {
                                        if (rows.detailVo.size > 0) {
                                            adapter.setNewData(rows.detailVo)
                                            findViewById<TextView>(R.id.kcpd_sku_qty).text = rows.detailVo.size.toString()
                                            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                            findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                        } else {
                                            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                            findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                        }
                                    } else {
                                        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                        findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                    }
                                }

                            }
                            // A 201 body is parsed as ErrorInfo, and its errorMessage is shown as
                            // a toast.
                            201 -> {
                                val errorInfo = Gson().fromJson(jsonStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }

                    }
                } catch (e: Exception) {
                    // Parse errors are only printed; the progress indicator was already dismissed
                    // above, so the screen does not stay blocked.
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Unlike kcpdDetail, there is no progress indicator here, and a network failure is only
     * logged.
     */
    private fun submit() {
        val bean = SubmitBean()
        bean.id = intent.getStringExtra("id") as String
        ApiStore.create().kcpdSubmit(bean).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                Logger.d("提交-fail :" + t.message)
            }

            override fun onResponse(
                call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>
            ) {
                val jsonStr = response.body()?.string()
                Logger.d("提交-success:$jsonStr")
                try {
                    jsonStr?.let {
                        val jsonObject = JSONObject(it)
                        val status = jsonObject.getInt("status")
                        // Any other status is ignored silently.
                        if (status == 200) {
                            ToastUtils.showShort("提交成功")
                            kcpdDetail()
                            // This post goes out under the tag "refresh" with an empty payload for
                            // other subscribers. It does not reach this activity's "refreshKcpd"
                            // subscriber, which is why kcpdDetail is called directly just above.
                            EventBus.getDefault().post("", "refresh")
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

}
