/*
 * Shows a member scene-marketing screen with two lists: scenes the shop has switched on and scenes
 * it has not. initData builds a fixed catalogue of seven SceneBean entries and puts all of them in
 * the not-enabled list. apiRequest then asks the server which of the seven are on, moves each
 * enabled one into the enabled list, marks it bound, and tells the adapters to redraw. Opening the
 * screen, a pull-to-refresh or a "refresh_scene" EventBus event each rebuild the catalogue before
 * the request is sent. Tapping an item maps its title to a tag from "1" to "7" and opens a detail
 * screen for enabled scenes or an add screen for the others.
 */
package ink.aizs.apps.zsy.person.ui.member.scene

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.member.scene.SceneBean
import ink.aizs.apps.zsy.person.data.bean.member.scene.SceneResultBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import kotlinx.android.synthetic.main.member_scene_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SceneListAct : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Adapter for the enabled scenes; otherSceneAdpt serves the not-enabled ones. Both are bound
     * to their lists in initRecycle.
     */
    val mySceneAdpt = SceneAdpt()
    val otherSceneAdpt = SceneAdpt()

    /**
     * Scenes the server reports as enabled. Only the 200 branch of apiRequest fills it, and
     * onRefresh or the next 200 reply empties it.
     */
    private var mySceneList = mutableListOf<SceneBean>()
    /**
     * Scenes not yet enabled. initData resets it to all seven catalogue entries, and apiRequest
     * removes the enabled ones.
     */
    private var otherSceneList = mutableListOf<SceneBean>()
    /**
     * The fixed catalogue in a fixed order. Index i matches the server flag isUserDef0(i+1) and
     * the click tag i+1: index 1 is the birthday scene, with flag isUserDef02 and tag "2".
     */
    private var sceneList = mutableListOf<SceneBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.member_scene_act)

        // Registered so that refreshEvent receives "refresh_scene" posts; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)

        setKtToolbar("场景营销")

        initRecycle()

        // initRecycle must run before apiRequest, because the reply handler reads sceneList
        // entries 0 to 6 by index and would fail at sceneList[0] on an empty list.
        startRefresh(swipe_refresh)

        apiRequest()
    }

    override fun onDestroy() {
        // Matches the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Handles a "refresh_scene" post and ignores its string payload. It repeats the onCreate
     * sequence, so the catalogue and the not-enabled list are rebuilt, the adapters and click
     * listeners are set again, and the server is queried.
     */
    @Subscriber(tag = "refresh_scene")
    fun refreshEvent(str: String) {
        initRecycle()

        startRefresh(swipe_refresh)

        apiRequest()
    }

    /**
     * Builds the seven-entry catalogue from new SceneBean objects on each call and copies them all
     * into otherSceneList. mySceneList is left alone, so it may still hold beans from the previous
     * catalogue until onRefresh or a 200 reply clears it. The bind counts are fixed text, not
     * server data.
     */
    private fun initData() {
        if (sceneList.size > 0) {
            sceneList.clear()
        }

        if (otherSceneList.size > 0) {
            otherSceneList.clear()
        }

        var bean = SceneBean()
        bean.thumb = R.mipmap.scene_new_member
        bean.title = "新会员专享"
        bean.desc = "新人进店将自动发送优惠券到会员账户，快速提升店铺知名率，增加客流量"
        bean.bindQty = "123商家已经绑定"
        sceneList.add(bean)

        bean = SceneBean()
        bean.thumb = R.mipmap.scene_birthday
        bean.title = "会员生日福利"
        bean.desc = "会员生日当天将自动发送优惠券到会员账户，提高会员粘度，活跃维护老客户"
        bean.bindQty = "234商家已经绑定"
        sceneList.add(bean)

        bean = SceneBean()
        bean.thumb = R.mipmap.scene_consume_back
        bean.title = "会员消费返利"
        bean.desc = "会员消费后将自动发送优惠券到会员账户，提高会员回购率、增加店铺曝光量"
        bean.bindQty = "145商家已经绑定"
        sceneList.add(bean)

        bean = SceneBean()
        bean.thumb = R.mipmap.scene_three
        bean.title = "3个月未消费赠券"
        bean.desc = "会员3个月未消费，自动发送优惠券到会员账户，增加曝光量、提升营业额"
        bean.bindQty = "876商家已经绑定"
        sceneList.add(bean)

        bean = SceneBean()
        bean.thumb = R.mipmap.scene_six
        bean.title = "6个月未消费赠券"
        bean.desc = "会员6个月未消费，自动发送优惠券到会员账户，增加曝光量、提升营业额"
        bean.bindQty = "120商家已经绑定"
        sceneList.add(bean)

        bean = SceneBean()
        bean.thumb = R.mipmap.scene_nine
        bean.title = "9个月未消费赠券"
        bean.desc = "会员9个月未消费，自动发送优惠券到会员账户，增加曝光量、提升营业额"
        bean.bindQty = "410商家已经绑定"
        sceneList.add(bean)

        bean = SceneBean()
        bean.thumb = R.mipmap.scene_telve
        bean.title = "12个月未消费赠券"
        bean.desc = "会员12个月未消费，自动发送优惠券到会员账户，增加曝光量、提升营业额"
        bean.bindQty = "29商家已经绑定"
        sceneList.add(bean)

        Logger.d("mutableList==" + Gson().toJson(sceneList))

        // otherSceneList holds the same bean objects as sceneList, which lets apiRequest drop them
        // with otherSceneList.remove(sceneList[i]).
        otherSceneList.addAll(sceneList)
    }

    private fun initRecycle() {
        //未开场景营销
        initData()

        rv_my_scene.layoutManager = LinearLayoutManager(activity)
        rv_my_scene.adapter = mySceneAdpt

        rv_other_scene.layoutManager = LinearLayoutManager(activity)
        rv_other_scene.adapter = otherSceneAdpt

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)

        //我的
        val layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_my_scene.layoutManager = layoutManager
        rv_my_scene.adapter = mySceneAdpt

        // The adapters are given the list objects themselves. Later changes are made to these
        // lists in place and shown through notifyDataSetChanged.
        mySceneAdpt.setNewData(mySceneList)

        mySceneAdpt.setOnItemClickListener { _, _, position ->
            val i = Intent(activity, SceneDetailAct::class.java)
            var tag = "1"
            // Picks the tag from the title, in catalogue order. A title not in the when keeps the
            // default "1". For example, tapping an enabled "会员生日福利" sends tag "2" to
            // SceneDetailAct.
            when (mySceneList[position].title) {
                //新会员专享
                "新会员专享" -> tag = "1"
                //会员生日福利
                "会员生日福利" -> tag = "2"
                //会员消费返利
                "会员消费返利" -> tag = "3"
                //3个月未消费赠券
                "3个月未消费赠券" -> tag = "4"
                //6个月未消费赠券
                "6个月未消费赠券" -> tag = "5"
                //9个月未消费赠券
                "9个月未消费赠券" -> tag = "6"
                //12个月未消费赠券
                "12个月未消费赠券" -> tag = "7"
            }
            i.putExtra("tag", tag)
            startActivity(i)
        }

        //未开
        val layoutManager2 = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_other_scene.layoutManager = layoutManager2
        rv_other_scene.adapter = otherSceneAdpt

        otherSceneAdpt.setNewData(otherSceneList)

        // Uses the same title-to-tag mapping as the enabled list, but opens SceneAddAct and also
        // passes isAdd = true.
        otherSceneAdpt.setOnItemClickListener { adapter, view, position ->
            val i = Intent(activity, SceneAddAct::class.java)
            var tag = "1"
            when (otherSceneList[position].title) {
                //新会员专享
                "新会员专享" -> tag = "1"
                //会员生日福利
                "会员生日福利" -> tag = "2"
                //会员消费返利
                "会员消费返利" -> tag = "3"
                //3个月未消费赠券
                "3个月未消费赠券" -> tag = "4"
                //6个月未消费赠券
                "6个月未消费赠券" -> tag = "5"
                //9个月未消费赠券
                "9个月未消费赠券" -> tag = "6"
                //12个月未消费赠券
                "12个月未消费赠券" -> tag = "7"
            }
            i.putExtra("tag", tag)
            i.putExtra("isAdd", true)
            startActivity(i)
        }
    }

    /**
     * Resets to the all-disabled state before asking the server. After initData and the clear, the
     * not-enabled list shows all seven scenes and the enabled list stays empty until the reply
     * arrives.
     */
    override fun onRefresh() {
        initData()
        mySceneList.clear()
        mySceneAdpt.notifyDataSetChanged()
        otherSceneAdpt.notifyDataSetChanged()

        apiRequest()
    }

    /**
     * Asks the server which scenes are enabled. The reply body is read as a string, and its
     * "status" picks the branch: 201 shows the error message, 200 splits the catalogue, 403 opens
     * the login screen, and any other status does nothing. A null body, a failed call or a parse
     * error only reaches stopRefresh and the logging.
     */
    private fun apiRequest() {
        ApiStore.create()
            .memberSceneCheck()
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // A network failure changes no list, so whatever the lists held stays on
                    // screen.
                    stopRefresh(swipe_refresh)

                    Logger.d("fail :${t.message}")
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    stopRefresh(swipe_refresh)

                    val results = response.body()?.string()
                    Logger.d("success:$results")
                    if (results != null) {
                        try {
                            val status = JSONObject(results).getInt("status")
                            when (status) {
                                201 -> {
                                    val errorInfo = Gson().fromJson(results, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                200 -> {
                                    // mySceneList is emptied when a 200 reply arrives; a
                                    // pull-to-refresh also empties it before the request.
                                    if (mySceneList.size > 0) {
                                        mySceneList.clear()
                                    }
                                    // Each true flag isUserDef0N moves catalogue entry N-1 from
                                    // the not-enabled list to the enabled list and sets isBind.
                                    // For example, flags 02 and 05 true give mySceneList =
                                    // [会员生日福利, 6个月未消费赠券] and leave five entries in otherSceneList.
                                    val bean = Gson().fromJson(results, SceneResultBean::class.java)
                                    if (bean.rows.isUserDef01) {
                                        mySceneList.add(sceneList[0])
                                        mySceneList[mySceneList.size - 1].isBind = true
                                        otherSceneList.remove(sceneList[0])
                                    }
                                    if (bean.rows.isUserDef02) {
                                        mySceneList.add(sceneList[1])
                                        mySceneList[mySceneList.size - 1].isBind = true
                                        otherSceneList.remove(sceneList[1])
                                    }
                                    if (bean.rows.isUserDef03) {
                                        mySceneList.add(sceneList[2])
                                        mySceneList[mySceneList.size - 1].isBind = true
                                        otherSceneList.remove(sceneList[2])
                                    }
                                    if (bean.rows.isUserDef04) {
                                        mySceneList.add(sceneList[3])
                                        mySceneList[mySceneList.size - 1].isBind = true
                                        otherSceneList.remove(sceneList[3])
                                    }
                                    if (bean.rows.isUserDef05) {
                                        mySceneList.add(sceneList[4])
                                        mySceneList[mySceneList.size - 1].isBind = true
                                        otherSceneList.remove(sceneList[4])
                                    }

                                    if (bean.rows.isUserDef06) {
                                        mySceneList.add(sceneList[5])
                                        mySceneList[mySceneList.size - 1].isBind = true
                                        otherSceneList.remove(sceneList[5])
                                    }

                                    if (bean.rows.isUserDef07) {
                                        mySceneList.add(sceneList[6])
                                        mySceneList[mySceneList.size - 1].isBind = true
                                        otherSceneList.remove(sceneList[6])
                                    }

                                    Logger.d("mySceneList==" + Gson().toJson(mySceneList))
                                    Logger.d("otherSceneList==" + Gson().toJson(otherSceneList))

                                    // Both adapters are refreshed before the visibility checks
                                    // below, which may return early.
                                    mySceneAdpt.notifyDataSetChanged()
                                    otherSceneAdpt.notifyDataSetChanged()

                                    // When all seven are enabled, only the enabled section is
                                    // shown.
                                    if (bean.rows.isUserDef01 && bean.rows.isUserDef02 && bean.rows.isUserDef03 && bean.rows.isUserDef04 && bean.rows.isUserDef05 && bean.rows.isUserDef06 && bean.rows.isUserDef07) {
                                        my_scene.visibility = View.VISIBLE
                                        rv_my_scene.visibility = View.VISIBLE
                                        other_scene.visibility = View.GONE
                                        rv_other_scene.visibility = View.GONE
                                        return
                                    }

                                    // When none is enabled, the enabled section and the
                                    // other_scene view are hidden, so only the not-enabled list
                                    // stays visible.
                                    if (!bean.rows.isUserDef01 && !bean.rows.isUserDef02 && !bean.rows.isUserDef03 && !bean.rows.isUserDef04 && !bean.rows.isUserDef05 && !bean.rows.isUserDef06 && !bean.rows.isUserDef07 ){
                                        if (!bean.rows.isUserDef01 && !bean.rows.isUserDef02 && !bean.rows.isUserDef03 && !bean.rows.isUserDef04 && !bean.rows.isUserDef05 && !bean.rows.isUserDef06 && !bean.rows.isUserDef07 ){
                                            my_scene.visibility = View.GONE
                                            rv_my_scene.visibility = View.GONE
                                            other_scene.visibility = View.GONE
                                            rv_other_scene.visibility = View.VISIBLE
                                        }
                                        return
                                    }

                                    // In the mixed case, both sections and their lists are shown.
                                    my_scene.visibility = View.VISIBLE
                                    rv_my_scene.visibility = View.VISIBLE
                                    other_scene.visibility = View.VISIBLE
                                    rv_other_scene.visibility = View.VISIBLE
                                }
                                403 -> {
                                    // Opens LoginAct with status 403 in the intent. This activity
                                    // does not finish here.
                                    val i = Intent(activity, LoginAct::class.java)
                                    i.putExtra("status", 403)
                                    startActivity(i)
                                }
                            }
                        } catch (ex: Exception) {
                            // A malformed reply only prints a stack trace. List changes made
                            // before the failure are neither undone nor redrawn.
                            ex.printStackTrace()
                        }
                    }
                }
            })
    }

    companion object {
        const val TAG = "SceneListAct"
    }
}
