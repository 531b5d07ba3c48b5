/*
 * Shows the deposit history as one unpaged list. The no-data view is shown first, one request is
 * made when the view is created, and a status 200 response with rows swaps in the list and fills
 * WaterBillAdpt. Tapping a row opens BillDetailAct and passes that row from the same response as
 * the entIncome extra. A 201 status shows the server's error message as a toast, and 403 opens
 * LoginAct.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.EntIncome
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.adapter.WaterBillAdpt
import kotlinx.android.synthetic.main.recycler_view.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DepositHisFra : BaseFragment() {
    companion object {
        fun instance(): DepositHisFra {
            val fragment = DepositHisFra()
            val args = Bundle()
            args.putString("", "")
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This field is nullable, but it is set at construction and never cleared here, which the !!
     * calls below rely on.
     */
    var waterBillAdpt: WaterBillAdpt? = WaterBillAdpt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty state stays until a response with rows arrives, so a failed, empty or 201
        // response leaves the no-data view showing.
        recycler_view.visibility = View.GONE
        no_data.visibility = View.VISIBLE
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = waterBillAdpt
        smsDepositHis()
    }

    private fun smsDepositHis() {
        ApiStore.create().smsDepositHis().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A transport failure is only logged, and no retry is made.
                Logger.d("failure-t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("充值记录: $string")
                if (string != null) {
                    try {
                        // The status field in the JSON body, not the HTTP code, picks the branch,
                        // and statuses other than 200, 201 and 403 change nothing.
                        when (JSONObject(string).getInt("status")) {
                            200 -> {
                                val rb = Gson().fromJson(string, EntIncome::class.java)
                                if (rb.rows != null) {
                                    if (rb.rows.size > 0) {
                                        recycler_view.visibility = View.VISIBLE
                                        no_data.visibility = View.GONE
                                        waterBillAdpt!!.setNewData(rb.rows)
                                        // The listener is set again on each successful load and
                                        // captures this response's rows, so position indexes the
                                        // same list the adapter was given.
                                        waterBillAdpt!!.setOnItemClickListener { _, _, position ->
                                            val intent = Intent(activity, BillDetailAct::class.java)
                                            intent.putExtra("entIncome", rb.rows[position])
                                            startActivity(intent)
                                        }
                                    } else {
                                        recycler_view.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    }
                                }
                            }
                            201 -> {
                                val ei = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(ei.errorMessage)
                            }
                            403 -> startActivity(Intent(activity, LoginAct::class.java))
                        }

                    } catch (e: Exception) {
                        // A body that is not valid JSON or does not fit the bean is only printed,
                        // and the current views stay as they are.
                        e.printStackTrace()
                    }
                }
            }
        })
    }
}
