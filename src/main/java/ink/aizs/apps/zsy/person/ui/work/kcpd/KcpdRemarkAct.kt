/*
 * Edits the remark of one record: the record's id and any current remark arrive as intent extras,
 * and the remark field is prefilled from the extra. A character counter follows the field as the
 * user types. Choosing the menu item sends a RemarkBean through ApiStore.kcpdRemark. On a JSON
 * status of 200 the screen posts an EventBus event tagged "refreshKcpd" and closes. On a network
 * failure it shows a failure toast and stays open; any other status, a null body or a parse error
 * also leaves the screen open with no message.
 */
package ink.aizs.apps.zsy.person.ui.work.kcpd

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.work.kcpd.RemarkBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import kotlinx.android.synthetic.main.kcpd_remark_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KcpdRemarkAct: BaseActivity() {
	companion object {
		const val TAG = "SpdbRemarkAct::java.class"
	}
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.kcpd_remark_act)
		setKtToolbar("备注")
		
		// The field is prefilled only when the extra is present and non-empty; otherwise it keeps
		// the text set by the layout.
		if(intent.getStringExtra("remark") != null && intent.getStringExtra("remark") != ""){
			ed_remark.text = Editable.Factory.getInstance().newEditable(intent.getStringExtra("remark"))
		}
		
		// The watcher is attached after the prefill, so the prefilled text does not update the
		// counter; the counter changes from the first edit on.
		ed_remark.addTextChangedListener(object : TextWatcher{
			override fun afterTextChanged(s: Editable?) {}
			
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				// Shows the current length against 200; for example, 37 characters gives "37/200".
				remark.text = "${s.length}/200"
			}
			
		})
	}
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		// Reuses the delete menu and retitles its first item as save; the item keeps the id
		// R.id.delete, which onOptionsItemSelected matches.
		menuInflater.inflate(R.menu.menu_delete, menu)
		val item = menu.getItem(0)
		item.title = "保存"
		return super.onCreateOptionsMenu(menu)
	}
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.delete -> {
				kcpdRemark()
			}
		}
		return super.onOptionsItemSelected(item)
	}
	private fun kcpdRemark(){
		var remarkBean = RemarkBean()
		// The "id" extra must be present and hold an integer string, or toInt throws before any
		// request is sent.
		remarkBean.id = intent.getStringExtra("id").toInt()
		remarkBean.remark = ed_remark.text.toString().trim()
		
		Logger.d("remarkBean:"+Gson().toJson(remarkBean))
		ApiStore.create()
			.kcpdRemark(remarkBean)
			.enqueue(object : Callback<ResponseBody> {
				override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
					Logger.d("提交备注-fail :" + t.message)
					ToastUtils.showShort("保存失败")
				}
				
				override fun onResponse(
					call: Call<ResponseBody>,
					response: Response<ResponseBody>
				) {
					// Retrofit's body() is null for non-2xx responses, so those responses skip the
					// parsing below.
					val string: String? = response.body()?.string()
					Logger.d("提交备注-success:$string")
					if(string != null){
						try {
							val jsonObject = JSONObject(string)
							when (jsonObject.getInt("status")) {
								200 -> {
									// The empty payload only signals subscribers of the
									// "refreshKcpd" tag; finish follows, so the screen closes only
									// after a 200.
									EventBus.getDefault().post("", "refreshKcpd")
									ToastUtils.showShort("保存成功")
									finish()
								}
							}
						} catch (e: Exception) {
							e.printStackTrace()
						}
					}
				}
			})
	}
}
