/*
 * Fills the type tabs of SmsTempAct from the type-list response and wires tab clicks to reload
 * templates for the chosen type. On status 200 the list is rebuilt with an extra "推荐" entry first,
 * followed by the server's names. Status 201 shows the server's error message, and 403 opens the
 * login screen. Network failures are only logged and leave the tabs as they were.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sms

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.sms.SmsTypeBean
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SmsTypeCallback(private val act: SmsTempAct) : Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Logger.d("fail :" + t.message)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val body = response.body()?.string()
        Logger.d("type----success:$body")
        if (body != null) {
            try {
                val jsonObject = JSONObject(body)
                val status = jsonObject.getInt("status")
                when (status) {
                    200 -> {
                        val bean = Gson().fromJson(body, SmsTypeBean::class.java)
                        // Only names are copied into fresh rows, so other fields of the server
                        // rows are not kept.
                        val list: MutableList<SmsTypeBean.RowsBean> = mutableListOf()
                        val rows = SmsTypeBean.RowsBean()
                        rows.name = "推荐"
                        list.add(0, rows)
                        for (i in bean.rows.indices) {
                            val newRows = SmsTypeBean.RowsBean()
                            newRows.name = bean.rows[i].name
                            list.add(newRows)
                        }
                        act.typeAdpt.setNewData(list)
                        // A tab click marks that tab as selected and redraws so TypeAdpt recolours
                        // it. It then stores the tab's name and reloads from page 1 through
                        // initRecycle. Clicking position 0 sets nameStr to "推荐", so smsTemp sends
                        // no type.
                        act.typeAdpt.setOnItemClickListener { _, _, position ->
                            act.typeAdpt.index = position
                            act.typeAdpt.notifyDataSetChanged()
                            // the shown list starts with the extra "推荐" entry
                            act.nameStr = list[position].name
                            act.initRecycle()
                        }
                    }
                    201 -> {
                        val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                        ToastUtils.showShort(errorInfo.errorMessage)
                    }

                    403 -> {
                        val intent = Intent(act.activity, LoginAct::class.java)
                        intent.putExtra("status", 403)
                        act.startActivity(intent)
                    }
                    else -> {
                    }
                }
            } catch (ex: Exception) {
                // A malformed body or a missing field ends here and leaves the tabs unchanged.
                ex.printStackTrace()
            }
        }
    }
}
