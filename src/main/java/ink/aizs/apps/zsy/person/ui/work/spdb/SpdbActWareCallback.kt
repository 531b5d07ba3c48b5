/*
 * Handles the warehouse-list response for the store transfer screen. The body is read once as a
 * string, and its JSON "status" field picks the branch. On 200, each warehouse row becomes a
 * FilterBean and is appended to the SpdbAct's mWareList, and then the two-column end-warehouse
 * RecyclerView is wired to the activity's mWareAdpt. A 201 shows the server's error message as a
 * toast. Any other status, a null body or a parse exception leaves the screen untouched.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.order.FilterBean
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbWareBean

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 门店调拨 - 仓库回调
 */
class SpdbActWareCallback(val act: SpdbAct) : Callback<ResponseBody> {
    /**
     * Network failures are only logged, and the warehouse list stays as it was.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Logger.d("fail :" + t.message)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val result = response.body()?.string()

        Logger.d("仓库----success:${result}")

        result?.let {
            try {
                when (JSONObject(it).getInt("status")) {
                    200 -> {
                        val info: SpdbWareBean = Gson().fromJson(it, SpdbWareBean::class.java)

                        var filterBean: FilterBean
                        info.rows.forEachIndexed { index, it ->
                            filterBean = FilterBean()
                            filterBean.name = it.name
                            // The warehouse id is carried in the status field, and the numeric
                            // type becomes its string form, e.g. type 2 becomes "2".
                            filterBean.status = it.id
                            filterBean.type = it.type.toString()
                            act.mWareList.add(filterBean)
                        }

                        // The layout manager, adapter and data are set only after every row has
                        // been appended, so the grid is filled in a single pass.
                        act.findViewById<RecyclerView>(R.id.rv_spdb_end).layoutManager = GridLayoutManager(act.activity, 2)
                        act.findViewById<RecyclerView>(R.id.rv_spdb_end).adapter = act.mWareAdpt
                        act.mWareAdpt.setNewData(act.mWareList)
                        // The item click listener is given this callback, through which it can
                        // reach act and its lists.
                        act.mWareAdpt.setOnItemClickListener(SpdbActWareItemClickListener(this))
                    }

                    201 -> {
                        val info: ErrorInfo = Gson().fromJson(it, ErrorInfo::class.java)

                        ToastUtils.showShort(info.errorMessage)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
