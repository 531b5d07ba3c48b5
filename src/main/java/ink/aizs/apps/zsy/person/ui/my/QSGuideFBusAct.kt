/*
 * Shows recommended cross-industry merchants for the id passed in the launching intent, lets the
 * user tick any of them, and reports the choice to the server before moving on. fBus loads the
 * list and wires each row's click to toggle both that row's isSelect flag and the shared ids list.
 * The save button joins ids into one comma-separated string for industryJoin. Skip and the toolbar
 * home button also go through industryJoin, using the strings "-1" and "back". The reply status
 * then decides between finishing, opening QSGuideTypeAct or returning to MainActivity, and both
 * requests show status 201 errors as a toast.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.other.Recomm
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.MainActivity
import ink.aizs.apps.zsy.person.ui.my.adapter.GuildFBusAdpt
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QSGuideFBusAct : BaseActivity(), View.OnClickListener {
    val TAG = "QSGuide"

    /**
     * Owner ids of the currently ticked rows, kept in tick order. An id is added only while its
     * row's isSelect is false and removed only while it is true, so the list holds no duplicates
     * as long as only the row click handler changes that flag.
     */
    var ids: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guild_f_bus_act)
        setKtToolbar("推荐异业友商", true)
        findViewById<TextView>(R.id.save_next).setOnClickListener(this)
        findViewById<TextView>(R.id.skip).setOnClickListener(this)
        fBus()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.save_next->{
                // At least one row must be ticked; for example, ticking owners 12 then 7 sends
                // "12,7".
                if (ids.size>0){
                    val idsback: String = TextUtils.join(",", ids)
                    industryJoin(idsback)
                }else{
                    ToastUtils.showShort("请选择异业商户")
                }
            }
            R.id.skip->{//跳过
                // Skipping still calls the server, sending "-1" instead of a list, and navigation
                // only happens if that call returns status 200.
                industryJoin("-1")
            }
        }
    }
    private fun fBus() {
        Logger.d("ids==" + intent.getStringExtra("id"))
        // lat and lng are read from the default SharedPreferences through SPUtils, which returns
        // an empty string for a missing key, so the request is still sent when no location was
        // saved.
        ApiStore.create().fBus(
            intent.getStringExtra("id"),
            SPUtils.getInstance().getString("lat"),
            SPUtils.getInstance().getString("lng")
        ).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG, "fBus - fail - t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A missing body becomes an empty string, which makes JSONObject throw below and
                // leaves status at 0.
                val s = response.body()?.string() ?: ""
                Logger.d("fBus-response: $s")
                var status = 0
                try {
                    val jsonObject = JSONObject(s)
                    status = jsonObject.getInt("status")
                } catch (e: Exception) {
                    status = 0
                    e.printStackTrace()
                }

                // Any status other than 200 or 201, including the 0 from a parse failure, leaves
                // the screen unchanged with no message.
                when (status) {
                    200 -> {
                        val recomm = Gson().fromJson(s, Recomm::class.java)
                        if (recomm.rows.size > 0) {
                            val rv_guild_f_bus = this@QSGuideFBusAct.findViewById<RecyclerView>(R.id.rv_guild_f_bus)
                            rv_guild_f_bus.visibility = View.VISIBLE
                            val no_data = this@QSGuideFBusAct.findViewById<TextView>(R.id.no_data)
                            no_data.visibility = View.GONE
                            rv_guild_f_bus.layoutManager =
                                LinearLayoutManager(this@QSGuideFBusAct.activity, RecyclerView.VERTICAL, false)
                            // A new adapter is built on each successful load, and the click
                            // handler indexes recomm.rows directly, so position must match the
                            // order the rows were given to setNewData.
                            val adpt = GuildFBusAdpt()
                            rv_guild_f_bus.adapter = adpt
                            adpt.setNewData(recomm.rows)
                            adpt.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                                    // Each tap toggles the row, changing the flag and the ids list
                                    // together so that save sends the rows shown as selected.
                                    if (recomm.rows[position].isSelect) {
                                        ids.remove(recomm.rows[position].ownerId.toString())
                                        recomm.rows[position].isSelect =
                                            false

                                    } else {
                                        ids.add(recomm.rows[position].ownerId.toString())
                                        recomm.rows[position].isSelect =
                                            true

                                    }

                                    // Redraws every row so the changed isSelect flag becomes
                                    // visible.
                                    adpt.notifyDataSetChanged();
                                }

                            });


                        } else {
                            // An empty rows list hides the list and shows the no-data text
                            // instead.
                            val rv_guild_f_bus = this@QSGuideFBusAct.findViewById<RecyclerView>(R.id.rv_guild_f_bus)
                            rv_guild_f_bus.visibility = View.GONE
                            val no_data = this@QSGuideFBusAct.findViewById<TextView>(R.id.no_data)
                            no_data.visibility = View.VISIBLE
                        }


                    }
                    201 -> {
                        val errorInfo = Gson().fromJson(s, ErrorInfo::class.java)
                        ToastUtils.showShort(errorInfo.errorMessage)
                    }
                }
            }
        })
    }
    /**
     * The parameter shadows the ids field, so the comparisons below test the string that was sent:
     * "back" from the home button, "-1" from skip, or otherwise the joined owner ids.
     */
    private fun industryJoin(ids:String) {

        ApiStore.create().industryJoin(ids).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG, "industryJoin-fail - t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val s = response.body()?.string()
                Logger.d("industryJoin-response: $s")
                // A null body does nothing, so the screen stays open with no message.
                if (s != null) {

                    var status = 0
                    try {
                        val jsonObject = JSONObject(s)
                        status = jsonObject.getInt("status")
                    } catch (e: Exception) {
                        status = 0
                        e.printStackTrace()
                    }

                    when (status) {
                        200 -> {

                            if (ids!="-1"){
                                if (ids=="back"){
                                    // Finishing happens only on status 200, so a failed "back"
                                    // request keeps the user on this screen.
                                    finish()
                                }else {
                                    // After saving a selection, the next guide screen is opened
                                    // and the activities above MainActivity are finished, with
                                    // false keeping MainActivity itself.
                                    startActivity(
                                        Intent(
                                            this@QSGuideFBusAct, QSGuideTypeAct::class.java
                                        )
                                    )
                                    ActivityUtils.finishToActivity(MainActivity::class.java,false)
                                }
                           
                            }else {
                                // Skipping opens MainActivity and then clears the stack back to it
                                // in the same way.
                                startActivity(
                                    Intent(
                                        this@QSGuideFBusAct, MainActivity::class.java
                                    )
                                )
                                ActivityUtils.finishToActivity(MainActivity::class.java,false)
                            }

                        }

                        201 -> {
                            val errorInfo = Gson().fromJson(s, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    }
                }

            }
        })
    }

    /**
     * Home does not close the screen directly; it sends "back" and relies on industryJoin to
     * finish the activity on success, while the result of super is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                industryJoin("back");
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
