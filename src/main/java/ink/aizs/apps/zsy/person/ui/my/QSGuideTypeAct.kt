/*
 * Shows a two-column grid of customer types fetched from the server, lets the user toggle entries
 * on and off, and sends the chosen ids back before moving on. onCreate wires the save and skip
 * buttons and starts the portrait request, whose success handler builds the grid and keeps the
 * shared ids list in step with each row's select flag. Save opens a dialog whose info text submits
 * the ids joined by commas, skip submits "-1", and the toolbar home button submits "back".
 * saveMembership then either finishes this screen or opens MainActivity, depending on that
 * argument and the returned status.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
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
import ink.aizs.apps.zsy.person.data.bean.other.Portrait
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.MainActivity
import ink.aizs.apps.zsy.person.ui.my.adapter.GuildTypeAdpt

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class QSGuideTypeAct : BaseActivity(), View.OnClickListener {

    val TAG = "QSGuideType"
    /**
     * Ids of the selected rows as strings, in the order they were picked; the grid's click handler
     * adds and removes entries together with flipping each row's isSelect flag.
     */
    var ids = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guild_type_act)
        setKtToolbar("使用引导", true)
        findViewById<TextView>(R.id.save_next).setOnClickListener(this)
        findViewById<TextView>(R.id.skip).setOnClickListener(this)
        // The grid stays empty until this asynchronous request answers with status 200.
        portrait()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.save_next -> {

                val builder = AlertDialog.Builder(this@QSGuideTypeAct, R.style.AlertDialog)
                val view = LayoutInflater.from(this@QSGuideTypeAct).inflate(R.layout.register_success_dialog, null)
                builder.setView(view)
                val alert = builder.create()
                val info = view.findViewById<TextView>(R.id.info)

                (view.findViewById<ImageView>(R.id.close)).setOnClickListener {
                    alert.dismiss()
                }


                // The dialog is dismissed on both paths; with nothing selected only a toast shows
                // and no request is sent.
                info.setOnClickListener {
                    if (ids.size > 0) {
                        // For example, ids ["3", "7"] is sent as "3,7".
                        val s = TextUtils.join(",", ids)
                        saveMembership(s)
                    } else ToastUtils.showShort("请选择精准客户")
                    alert.dismiss()
                }
                alert.show()
            }
            R.id.skip -> {
                // Skip sends at once, with no dialog and no check of the selection.
                saveMembership("-1")
            }
        }

    }

    private fun portrait() {
        ApiStore.create().portrait().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG, "fail - t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val s = response.body()?.string()
                Logger.d("response: $s")
                s?.let {
                    // Stays 0 if the body is not JSON or has no status field, and 0 matches no
                    // branch below, so such a reply is only logged.
                    var status = 0
                    try {
                        val jObj = JSONObject(it)
                        status = jObj.getInt("status")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    when (status) {
                        200 -> {
                            // The body is parsed twice: first for the status, then by Gson into
                            // Portrait, whose rows feed the adapter.
                            val portrait = Gson().fromJson<Portrait>(it, Portrait::class.java)
                            val rv = findViewById<RecyclerView>(R.id.rv_guild_type)
                            // The layout manager and adapter are set only here, so a failed or
                            // non-200 reply leaves the grid without either.
                            rv.layoutManager = GridLayoutManager(this@QSGuideTypeAct,2)
                            val adpt = GuildTypeAdpt()
                            rv.adapter = adpt
                            adpt.setNewData(portrait.rows)
                            adpt.setOnItemClickListener { _, _, position ->
                                val rowsBean: Portrait.RowsBean = portrait.rows[position]
                                if (rowsBean.isSelect) {
                                    ids.remove(rowsBean.id.toString())
                                    rowsBean.isSelect = false
                                } else {
                                    ids.add(rowsBean.id.toString())
                                    rowsBean.isSelect = true
                                }
                                // Redraws every row so the flipped select flag shows.
                                adpt.notifyDataSetChanged()
                            }
                        }
                        201 -> {
                            val error = Gson().fromJson<ErrorInfo>(it, ErrorInfo::class.java)
                            ToastUtils.showShort(error.errorMessage)
                        }
                    }

                }
            }
        })
    }

    // "-1" records a skip, "back" closes this screen; anything else is the joined selected ids
    private fun saveMembership(membershipIds: String) {
        ApiStore.create().saveMembership(SPStaticUtils.getInt("enterpriseId"), membershipIds).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG, "saveMembership-fail - t: " + t.stackTrace)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val s = response.body()?.string()
                Logger.d("saveMembership-response: $s")
                s?.let {
                    try {
                        val jObj = JSONObject(it)
                        // Unlike portrait, parsing sits inside the try, so a non-JSON body or
                        // missing status is only printed and the screen stays as it is.
                        val status = jObj.getInt("status")
                        when (status) {
                            200 -> {
                                // "back" closes this screen; a skip ("-1") and a real
                                // selection go on to the main screen.
                                if (membershipIds == "back"){
                                    finish()
                                }else {
                                    startActivity(Intent(this@QSGuideTypeAct, MainActivity::class.java))
                                    // The false argument keeps MainActivity itself while
                                    // activities stacked above it are finished.
                                    ActivityUtils.finishToActivity(MainActivity::class.java, false)
                                }
                            }
                            201 -> {
                                // Status 201 carries an error message that is shown as a toast;
                                // the screen stays open.
                                val error = Gson().fromJson<ErrorInfo>(it, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            else -> {}
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // This screen does not close here; it finishes only when the "back" request returns
            // status 200, and a failed request leaves it open.
            saveMembership("back")
        }
        return super.onOptionsItemSelected(item)
    }

}
