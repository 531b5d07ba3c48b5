/*
 * Shows member tags in a three-column grid, lets the user add tags and toggle their selection, and
 * posts the result through EventBus. onCreate builds the grid and starts an asynchronous request.
 * A status-200 reply fills bean, hands its rows to PortraitAdpt and turns on tap-to-toggle. The
 * add menu item and the save button both work on that same bean, and neither uses it until it is
 * initialized.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.other.Portrait
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.tytc_accurate_vip_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PortraitAct : BaseActivity(), View.OnClickListener {

    /**
     * Only a status-200 reply sets this. The save and add actions check isInitialized first, and
     * the toggle listener is registered only after it is assigned.
     */
    lateinit var bean: Portrait
    val portraitAdpt = PortraitAdpt()

    companion object {
        const val TAG = "AccurateVipAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tytc_accurate_vip_act)
        setKtToolbar("精准会员")
        recycler_view.layoutManager = GridLayoutManager(activity, 3)
        recycler_view.adapter = portraitAdpt
        // The request is asynchronous, so the grid starts empty and fills when the reply arrives.
        apiRequest()
        save.setOnClickListener(this)
    }

    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.save -> {
                // finish() does not stop this method, so the post below still runs and hands
                // "portrait" subscribers the bean with any added rows and their isSelect flags.
                finish()
                if (::bean.isInitialized) {
                    EventBus.getDefault().post(bean, "portrait")
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add -> {
                // The goods_dialog_spec layout is relabelled below as a tag-name prompt, and the
                // window is sized to 190 by 110 dp after showing.
                val view = LayoutInflater.from(this@PortraitAct).inflate(R.layout.goods_dialog_spec, null)
                val dialog = AlertDialog.Builder(this@PortraitAct).apply { setView(view) }.create()
                dialog.show()
                dialog.setCancelable(false)
                dialog.window!!.setGravity(Gravity.CENTER)
                dialog.window!!.setBackgroundDrawableResource(R.drawable.corners5_solid_ffffff)
                dialog.window!!.setLayout(ConvertUtils.dp2px(190f), ConvertUtils.dp2px(110f));

                view.findViewById<TextView>(R.id.spec_key).text = "会员标签名称"
                view.findViewById<EditText>(R.id.spec_value).hint = "请输入会员标签名称"

                view.findViewById<TextView>(R.id.cancel).setOnClickListener {
                    dialog.dismiss()
                }

                view.findViewById<TextView>(R.id.confirm).setOnClickListener {
                    // A blank or whitespace-only name keeps the dialog open and shows a prompt.
                    if (view.findViewById<EditText>(R.id.spec_value).text == null || StringUtils.isSpace(view.findViewById<EditText>(R.id.spec_value).text.toString())) {
                        ToastUtils.showShort("请输入名称")
                        return@setOnClickListener
                    }
                    // Before the request has succeeded there is no list to add to, so the typed
                    // name is dropped and the dialog closes.
                    if (!::bean.isInitialized) {
                        dialog.dismiss()
                        return@setOnClickListener
                    }
                    val row = Portrait.RowsBean()
                    row.name = view.findViewById<EditText>(R.id.spec_value).text.toString()
                    // The row goes into bean.rows, the list passed to setNewData, and the refresh
                    // makes it appear in the grid.
                    bean.rows.add(row)
                    portraitAdpt.notifyDataSetChanged()
                    dialog.dismiss()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun apiRequest() {
        ApiStore.create().portrait().enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("AccurateVipAct" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // A missing body, as with a non-2xx HTTP code, skips all handling.
                val result = response.body()?.string()
                Logger.d("AccurateVipAct" + "success:" + result)
                if (result != null) {
                    try {
                        // The JSON status field, not the HTTP code, chooses the branch. A missing
                        // or non-integer status throws and ends in the catch below.
                        val status = JSONObject(result).getInt("status");
                        when (status) {
                            200 -> {
                                bean = Gson().fromJson(result, Portrait::class.java)
                                // The click listener is set only here, so tags can be toggled only
                                // after a successful load.
                                portraitAdpt.setNewData(bean.rows)
                                // Tapping a tag toggles its selection
                                portraitAdpt.setOnItemClickListener { _, _, position ->
                                    if (bean.rows[position].isSelect) {
                                        bean.rows[position].isSelect = false
                                    } else {
                                        bean.rows[position].isSelect = true
                                    }
                                    portraitAdpt.notifyDataSetChanged()
                                }
                            }
                            201 -> {
                                // Status 201 carries an ErrorInfo, whose errorMessage is shown as
                                // a toast.
                                val error = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403 -> {
                                // Status 403 opens LoginAct with a "status" extra of 403, and this
                                // screen stays open underneath.
                                startActivity(Intent(activity, LoginAct::class.java).putExtra("status", 403))
                            }
                            else -> {
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are only printed, and the grid stays as it was.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

}
