/*
 * Runs a guide step where the user picks industries from a two-column grid and submits them, or
 * skips. Each onStart reloads the list through category, which installs a new adapter and clears
 * idsList. Item taps then toggle each row's isSelect and add or remove its id string. The save
 * button, the skip button and the toolbar home button all go through saveAllianceId, passing the
 * joined ids, "-1" or "back". On a 200 response that value decides the next step: open the next
 * guide screen, open MainActivity, or finish.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.other.Industry
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.MainActivity
import ink.aizs.apps.zsy.person.ui.my.adapter.GuildAdpt

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QSGuideAct : BaseActivity(), View.OnClickListener {
    val TAG = "QSGuide"
    /**
     * Holds the ids of selected rows as strings in tap order. It must agree with the isSelect
     * flags of the rows on screen, which is why category clears it whenever it installs a new
     * list.
     */
    var idsList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guild_act)
        setKtToolbar("使用引导", true)
        findViewById<TextView>(R.id.save_next).setOnClickListener(this)
        findViewById<TextView>(R.id.skip).setOnClickListener(this)
    }

    /**
     * Loading here rather than in onCreate refetches the list each time the screen becomes visible
     * again, for example on returning from QSGuideFBusAct, and that reload clears idsList.
     */
    override fun onStart() {
        super.onStart()
        category()
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.save_next ->{
                // Submitting needs at least one selection; ids are joined with commas, so taps on
                // ids 3 then 7 send "3,7".
                if (idsList.size > 0){
                    val ids = TextUtils.join(",", idsList)
                    saveAllianceId(ids)
                }else{
                    ToastUtils.showShort("请选择商圈")
                }
            }
            R.id.skip ->{
                // Skip sends the marker "-1" instead of real ids; the 200 branch in saveAllianceId
                // turns it into a jump to MainActivity.
                saveAllianceId("-1")
            }
        }
    }

    private fun category(){
        // The industry request is always made with these same fixed arguments.
        ApiStore.create()
            .industry("2c912732685f9a3901687397d4ea0020", "industry", "1")
            .enqueue(object : Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("category - fail - t: ${t.stackTrace}")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // A null body, which Retrofit gives for a non-2xx response, ends the callback
                    // without touching the grid.
                    val jsonBody = response.body()?.string() ?: return
                    Logger.d("category-response: $jsonBody")
                    try {
                        val status = JSONObject(jsonBody).getInt("status")
                        when(status){
                            200 ->{
                                val industry = Gson().fromJson(jsonBody, Industry::class.java)
                                // The layout manager and a fresh adapter are set on every 200
                                // response, so a repeat load replaces the old grid rather than
                                // adding to it.
                                findViewById<RecyclerView>(R.id.rv_guild).layoutManager = GridLayoutManager(getActivity(), 2)

                                val adpt = GuildAdpt()
                                findViewById<RecyclerView>(R.id.rv_guild).adapter = adpt
                                // Cleared before the new rows are shown so that ids picked in the
                                // previous list cannot be submitted with the new one.
                                idsList.clear()
                                adpt.setNewData(industry.rows)

                                // Toggle the tapped item's selection and keep idsList in sync
                                adpt.setOnItemClickListener { adapter, view, position ->
                                    if (industry.rows[position].isSelect){
                                        // Ids are handled as strings, and remove drops the first
                                        // equal entry: tapping 3, 7 and then 3 again leaves only
                                        // "7".
                                        idsList.remove(industry.rows[position].id.toString())
                                        industry.rows[position].isSelect = false
                                    }else{
                                        idsList.add(industry.rows[position].id.toString())
                                        industry.rows[position].isSelect = true
                                    }
                                    // A full refresh, so the tapped cell redraws with its new
                                    // isSelect state.
                                    adpt.notifyDataSetChanged()
                                }
                            }
                            201 ->{
                                val errorInfo = Gson().fromJson(jsonBody, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun saveAllianceId(ids: String){
        proShow()
        ApiStore.create()
            .saveAllianceId(SPStaticUtils.getInt("enterpriseId"), ids)
            .enqueue(object : Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d(TAG, "saveAllianceId-fail - t: ${t.stackTrace}")
                    ToastUtils.showShort(t.message)
                    proDismiss()
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    val jsonBody = response.body()?.string()

                    Logger.d("saveAllianceId-response: $jsonBody")
                    jsonBody?.let {
                        try {
                            val status = JSONObject(it).getInt("status")
                            when(status){
                                200 ->{
                                    // Navigation happens only after status 200, so a failed or 201
                                    // save leaves the user on this screen. "-1" leads to
                                    // MainActivity, "back" finishes this screen, and any other
                                    // value opens QSGuideFBusAct with the ids string under the
                                    // "id" extra.
                                    if (ids != "-1"){
                                        if (ids == "back"){
                                            finish()
                                        }else{
                                            val intent = Intent(this@QSGuideAct, QSGuideFBusAct::class.java)
                                            val bundle = Bundle()
                                            bundle.putString("id", ids)
                                            intent.putExtras(bundle)

                                            startActivity(intent)
                                        }
                                    }else{
                                        startActivity(Intent(this@QSGuideAct, MainActivity::class.java))
                                        // finishToActivity with isIncludeSelf false closes the
                                        // activities stacked above MainActivity while keeping
                                        // MainActivity itself.
                                        ActivityUtils.finishToActivity(MainActivity::class.java, false)
                                    }
                                }
                                201 ->{
                                    val errorInfo = Gson().fromJson(jsonBody, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                else -> {}
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Home does not leave at once: it sends "back", and the screen finishes only when that save
     * returns 200; the result of the super call is returned unchanged.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home ->{
                saveAllianceId("back")
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
