/*
 * Shows one member scene's coupon details, picked by the "tag" extra, and lets the user edit it or
 * cancel its binding. memberSceneGet fetches the detail, parses it into bean and fills the views.
 * It runs on create, on swipe refresh and on a "scene_update" event. memberSceneCancel sends
 * bean.rows.id, so it depends on a load having filled bean first. On success it broadcasts
 * "refresh_scene" and closes.
 */
package ink.aizs.apps.zsy.person.ui.member.scene

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.scene.SceneResultBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.member_scene_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SceneDetailAct : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    companion object {
        const val TAG = "SceneDetailAct"
    }
    /**
     * Holds the scene tag, expected to be "1" to "7". It is sent to the server, passed on to
     * SceneAddAct and chooses the toolbar title.
     */
    private  var sceneTag: String =""
    /**
     * Replaced by each status-200 load. The cancel request reads its rows.id.
     */
    private var bean=SceneResultBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_scene_detail_act)
        // Registration is paired with the unregister in onDestroy, so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().register(this)
        // A missing extra becomes "", so no title branch matches and the request is sent with an
        // empty tag.
        sceneTag = intent.getStringExtra("tag") ?: ""
        when(sceneTag){
            "1"->setKtToolbar("新会员专享")
            "2"->setKtToolbar("会员生日福利")
            "3"->setKtToolbar("会员消费返利")
            "4"->setKtToolbar("3个月未消费赠券")
            "5"->setKtToolbar("6个月未消费赠券")
            "6"->setKtToolbar("9个月未消费赠券")
            "7"->setKtToolbar("12个月未消费赠券")
        }


        startRefresh(swipe_refresh)
        memberSceneGet()
        cancel_bind.setOnClickListener(this)
        edit_market.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The event payload is ignored. Any "scene_update" post simply reloads the detail from the
     * server.
     */
    @Subscriber(tag = "scene_update")
    fun updateEvent(str: String) {
        memberSceneGet()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_bind -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(getActivity())
                // Only the positive button fires the cancel request. The negative one just closes
                // the dialog.
                builder.setMessage("确定取消绑定？").setPositiveButton(
                        "确定"
                ) { di, i ->
                    memberSceneCancel()
                    builder.create().dismiss()
                }.setNegativeButton("取消", DialogInterface.OnClickListener { di, i ->
                    builder.create().dismiss()
                })
                builder.show()
            }
            R.id.edit_market -> {
                // Editing reuses the same tag. This screen reflects the changes only after a later
                // reload, such as the "scene_update" event or a swipe refresh.
                val intent = Intent(getActivity(), SceneAddAct::class.java)
                intent.putExtra("tag",sceneTag)
                startActivity(intent)
            }
        }
    }

    override fun onRefresh() {
        memberSceneGet()

    }
    private fun memberSceneGet() {
        proShow()
        // The call is asynchronous. Retrofit on Android delivers callbacks on the main thread,
        // which lets them touch views directly.
        ApiStore.create().memberSceneGet(sceneTag).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // body() is null for non-2xx responses. In that case nothing beyond dismissing the
                // progress happens.
                var json = response.body()?.string()
                Logger.d("success:$json")
                json?.let {
                    // A malformed body or a missing "status" throws inside JSONObject. The
                    // exception is caught and the views keep their previous values.
                    try {
                        // Only 200, 403 and 201 are handled, and any other status is silently
                        // ignored.
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                bean =
                                    Gson().fromJson(json, SceneResultBean::class.java)
                                send_count.text=bean.rows.totalSendCount.toString()
                                get_count.text=bean.rows.qty.toString()
                                used_num.text=bean.rows.usedQty.toString()
                                name.text=bean.rows.title

                                // The activity code picks the suffix. For example, discount 20
                                // with activity 1 gives "20元(满减券)", and activity 3 uses the 折
                                // discount-rate wording instead. Other codes leave type showing
                                // its previous text.
                                when (bean.rows.activity) {
                                    1 -> {
                                        type.text=bean.rows.discount.toString()+"元(满减券)"
                                    }
                                    2 -> {
                                        type.text=bean.rows.discount.toString()+"元(现金券)"
                                    }
                                    3 -> {
                                        type.text=bean.rows.discount.toString()+"折(满折券)"
                                    }
                                    4 -> {
                                        // A gift coupon shows the SKU name rather than the
                                        // discount amount.
                                        type.text=bean.rows.skuName.toString()+"(礼品券)"
                                    }
                                }
                                // A daysIndate of 7 displays "7天".
                                end_time.text=bean.rows.daysIndate.toString()+"天"
                                // An orderAmount of 0 shows the no-threshold label. Any other
                                // value, such as 100, shows the bare number "100".
                                order_limit.text= if(bean.rows.orderAmount==0){
                                    "无门槛"
                                }else{
                                    bean.rows.orderAmount.toString()
                                }
                            }
                            403 -> {
                                // On 403 this opens LoginAct with status 403 and leaves this
                                // activity open underneath.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                // On 201 the body is reparsed as ErrorInfo and its errorMessage is
                                // toasted.
                                var errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Network failures are only logged. There is no retry and no user message.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })

    }
    private fun memberSceneCancel() {
        proShow()
        // The id comes from the last successful load. Cancelling before any load succeeded sends
        // whatever the default bean holds.
        ApiStore.create().memberSceneCancel(bean.rows.id.toString()).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                var json = response.body()?.string()
                Logger.d("success:$json")
                json?.let {
                    try {
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                // This broadcasts under the "refresh_scene" tag so that
                                // subscribers elsewhere can reload, and only then closes this
                                // screen.
                                EventBus.getDefault().post("refresh_scene","refresh_scene")
                                ToastUtils.showShort("成功取消绑定")
                                finish()
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                var errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // As with the load, a failed cancel just hides the progress and logs. The activity
            // stays open.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })

    }
}
