/*
 * Shows a withdrawal-bill list area that starts in its empty state, with a request to the
 * entIncomeMap endpoint that switches between the list and the no_data view. onViewCreated
 * installs a vertical LinearLayoutManager and a WithdrawAdpt, then hides the list. entIncome sends
 * an empty parameter map. On status 200 it shows the list when rows is non-empty and the empty
 * view otherwise. Status 201 toasts the server's message, and 403 opens LoginAct.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.EntIncome
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.withdraw.record.WithdrawAdpt

import java.util.HashMap

import kotlinx.android.synthetic.main.recycler_view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithDrawBillFra : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recycler_view.adapter = WithdrawAdpt()
        // The list stays hidden behind no_data until a 200 response with at least one row makes it
        // visible.
        recycler_view.visibility = View.GONE
        no_data.visibility = View.VISIBLE
    }

    private fun entIncome() {
        val params = HashMap<String, String>()
        ApiStore.create().entIncomeMap(params).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A network failure is only logged, and the views keep whatever state they had.
                Logger.d("failure-t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Returns early when the fragment has no view, because the synthetic recycler_view
                // and no_data lookups need one.
                if (view == null) return
                val result = response.body()?.string()
                Logger.d("response: $result")

                if (result != null) {
                    // Malformed JSON or a missing status field becomes 0. That value matches no
                    // branch, so nothing changes on screen.
                    val status = try {
                        JSONObject(result).getInt("status")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                    when (status) {
                        200 -> {
                            val income = Gson().fromJson(result, EntIncome::class.java)
                            // A null rows field leaves the views untouched. Only an explicit list
                            // decides between the list and the empty view.
                            if (income.rows != null) {
                                if (income.rows.size > 0) {
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE

                                } else {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                        }
                        201 -> {
                            val error = Gson().fromJson<ErrorInfo>(result, ErrorInfo::class.java)
                            ToastUtils.showShort(error.errorMessage)
                        }
                        403 -> {
                            startActivity(Intent(activity, LoginAct::class.java))
                        }
                    }
                }
            }
        })
    }


    companion object {
        /**
         * Builds the fragment with a one-entry arguments Bundle attached.
         */
        fun instance(): WithDrawBillFra {
            val fra = WithDrawBillFra()
            val bundle = Bundle()
            bundle.putString("", "")
            fra.arguments = bundle
            return fra
        }
    }


}
