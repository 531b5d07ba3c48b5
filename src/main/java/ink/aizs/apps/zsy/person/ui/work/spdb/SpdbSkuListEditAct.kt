/*
 * Shows and edits the goods list for a goods-transfer form (商品调拨). Rows can come from three
 * sources: a sticky "selectSkuList" event, a sticky "scanSkuList" event, or the transfer detail
 * that spdbGet loads when the intent carries an "id". Each source clears selectedList, fills it
 * again and hands it to the adapter. Item buttons then change each row's selectQty or remove the
 * row. The confirm button posts selectedList under the tag "selectedList" and closes both this
 * screen and SpdbSkuAct.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodsDetail
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhSkuBean
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.spdb_sku_list_edit_act.*

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import okhttp3.ResponseBody

class SpdbSkuListEditAct : BaseActivity(), View.OnClickListener {

    /**
     * Adapter for selectedList; its child-click listener is set in onCreate and set again in
     * scanSkuListEvent.
     */
    val adapter: SpdbSkuAdpt = SpdbSkuAdpt()


    /**
     * Rows now on screen and sent on confirm; every loader clears it before refilling it.
     */
    private var selectedList: MutableList<MdyhSkuBean.RowsBean> = ArrayList()

    /**
     * Temporary lists for spdbGet: the detail rows from the server, and those rows converted to
     * MdyhSkuBean rows before they are copied into selectedList.
     */
    private var mutableList: MutableList<MdyhSkuBean.RowsBean> = ArrayList()
    private var detailSkuList: MutableList<SpdbDetailBean.RowsBean.DetailListBean> = ArrayList()

    /**
     * Last detail parsed by spdbGet; spdbUpdate sends its rows field, so the update needs a
     * successful spdbGet before it.
     */
    var bean = SpdbDetailBean()


    /**
     * Rows converted from a scan, rebuilt on each scanSkuList event.
     */
    var skuList: MutableList<MdyhSkuBean.RowsBean> = ArrayList()
    companion object {
        const val TAG = "SpdbSkuListEditAct::java.class"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spdb_sku_list_edit_act)
        setKtToolbar("商品调拨")
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter


        spdb_add_sku.setOnClickListener(this)
        sku_list_confirm.setOnClickListener(this)

        // Hides fl_layout while the soft keyboard is open so it does not cover the list.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                //键盘出现的时候
                fl_layout.visibility = View.GONE
            }

            override fun keyBoardHide(height: Int) {
                //键盘消失的时候
                rl_root.isFocusable = true
                // Moving focus to the root takes it away from the quantity input after the
                // keyboard closes.
                rl_root.isFocusableInTouchMode = true
                rl_root.requestFocus()
                fl_layout.visibility = View.VISIBLE

            }
        })
        // Row controls; every branch indexes selectedList by the adapter position, so the list and
        // the adapter must stay in step.
        adapter.setOnItemChildClickListener { _, view, position ->

            when (view.id) {
                R.id.cb_remove -> {

                    // The position is taken at tap time, and the row at that index is removed only
                    // when the user confirms.
                    AlertDialog.Builder(activity)
                        .setMessage("确定删除当前商品么？")
                        .setPositiveButton("确定") { _, _ ->

                            selectedList.removeAt(position)
                            adapter.notifyDataSetChanged()
                        }
                        .setNegativeButton("取消") { _, _ ->

                        }.create().show()

                }

                // Removes the row at once, without the confirmation that cb_remove asks for.
                R.id.fl_cb -> {
                    selectedList.removeAt(position)
                    adapter.notifyDataSetChanged()
                }

                R.id.mdyh_add -> {
                    selectedList.get(position).selectQty = (selectedList.get(position).selectQty + 1)
                    Logger.d("mdyh_add===" + selectedList.get(position).selectQty)
                }

                R.id.mdyh_sub -> {
                    // Quantity never goes below 1: at 3 a tap gives 2, and at 1 only a toast
                    // appears.
                    if (selectedList.get(position).selectQty == 1) {
                        ToastUtils.showShort("不能再减少了")
                    } else {

                        selectedList.get(position).selectQty = (selectedList.get(position).selectQty - 1)
                        Logger.d("mdyh_sub===" + selectedList.get(position).selectQty)
                    }

                }

                else -> {}
            }
            // Runs after every branch, so changed quantities are shown again right away.
            adapter.notifyDataSetChanged()

        }


    }


    override fun onStart() {
        super.onStart()
        // Sticky registration delivers events posted before this screen started, such as the list
        // sent from the picker.
        EventBus.getDefault().registerSticky(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregistering in onStop means no events reach this screen while it is in the background.
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.spdb_add_sku -> {

                //重新选择商品
                val intent = Intent(activity, SpdbSkuAct::class.java)
                // Tells SpdbSkuAct that it was opened to add goods to this list.
                intent.putExtra("class", "addSku")
                startActivity(intent)
            }
            R.id.sku_list_confirm -> {


                Logger.d("selectedList---" + Gson().toJson(selectedList))
                //选择确认
                EventBus.getDefault().post(selectedList, "selectedList")
                finish()
                ActivityUtils.finishActivity(SpdbSkuAct::class.java)

            }

        }
    }

    //编辑结果刷新条目
    @Subscriber(tag = "selectSkuList")
    fun editSkuListEvent(selectSkuList: List<MdyhSkuBean.RowsBean>) {
        // Reloads from the server only when editing an existing transfer. The reply arrives later
        // and replaces whatever selectSkuListEvent placed in selectedList.
        if (intent.getStringExtra("id") != null) {
            spdbGet()

        }

    }

    /**
     * Keeps only rows marked isSelect. Example: 5 rows come in and 2 are selected, so selectedList
     * holds those 2, each with isShow set.
     */
    @Subscriber(tag = "selectSkuList")
    fun selectSkuListEvent(selectSkuList: List<MdyhSkuBean.RowsBean>) {
        selectedList.clear()
        for (i in selectSkuList.indices) {
            if (selectSkuList[i].isSelect) {
                selectedList.add(selectSkuList[i])
            }
        }
        for (i in selectedList.indices) {
            selectedList[i].isShow = true
        }
        adapter.setNewData(selectedList)
        // Clears the sticky event so the next onStart registration does not deliver it again.
        EventBus.getDefault().removeStickyEvent(selectSkuList.javaClass)
        Logger.d("selectSkuList=" + Gson().toJson(selectSkuList))

    }

    @Subscriber(tag = "scanSkuList")
    fun scanSkuListEvent(scanSkuList: List<GoodsDetail.RowsBean>) {
        Logger.d("------scanSkuList=" + Gson().toJson(scanSkuList))

        selectedList.clear()
        skuList.clear()

        // Maps each scanned goods row to a list row. The goods id goes into groupId, and the
        // scanned selectQty is kept.
        for (i in scanSkuList.indices) {
            val row = MdyhSkuBean.RowsBean()
            row.groupId = (scanSkuList.get(i).id)
            row.status = scanSkuList.get(i).status
            row.statusDesc = scanSkuList.get(i).statusDesc
            row.mainPhoto = scanSkuList.get(i).mainPhoto
            row.skuName = scanSkuList.get(i).skuName
            row.skuCode = scanSkuList.get(i).skuCode
            row.price = scanSkuList.get(i).price
            row.inventory = scanSkuList.get(i).inventory
            row.spec = scanSkuList.get(i).skuSpec
            row.details = scanSkuList.get(i).details
            row.selectQty = scanSkuList.get(i).selectQty
            skuList.add(row)
        }

        selectedList.addAll(skuList)

        for (i in selectedList.indices) {
            selectedList.get(i).isShow = true
        }
        adapter.setNewData(selectedList)
        EventBus.getDefault().removeStickyEvent(scanSkuList.javaClass)
        //当前条目增加 或者减少
        adapter.setOnItemChildClickListener() { _, view, position ->

            when (view.id) {
                R.id.cb_remove, R.id.fl_cb -> {
                    selectedList.removeAt(position)
                    adapter.notifyDataSetChanged()

                }

                R.id.mdyh_add -> {
                    selectedList.get(position).selectQty = (selectedList.get(position).selectQty + 1)
                    Logger.d("mdyh_add===" + selectedList.get(position).selectQty)
                }

                R.id.mdyh_sub -> {
                    if (selectedList.get(position).selectQty == 1) {
                        ToastUtils.showShort("不能再减少了")
                    } else {

                        selectedList.get(position).selectQty = (selectedList.get(position).selectQty - 1)
                        Logger.d("mdyh_sub===" + selectedList.get(position).selectQty)
                    }

                }

                else -> {}
            }
            adapter.notifyDataSetChanged()

        }
        Logger.d("scanSkuList=" + Gson().toJson(scanSkuList))
    }


    //资源调拨单详情
    private fun spdbGet() {

        // An mdvipType of 1 chooses the group endpoint; any other value, including a missing one,
        // uses the normal endpoint.
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbGet(intent.getStringExtra("id") as String)
        } else {
            ApiStore.create().spdbGet(intent.getStringExtra("id") as String)
        }

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The refresh indicator is stopped on both failure and response.
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // A null body skips all parsing, so the list stays as it was.
                val responseInfo = response.body()?.string()
                Logger.d("success:" + responseInfo)
                if (responseInfo != null) {
                    try {
                        val json = JSONObject(responseInfo)
                        // Only 200 and 201 are handled; any other status leaves the screen
                        // unchanged.
                        when (json.getInt("status")) {
                            200 -> {
                                bean = Gson().fromJson(
                                    responseInfo,
                                    SpdbDetailBean::class.java
                                )
                                detailSkuList.clear()
                                mutableList.clear()
                                detailSkuList.addAll(bean.rows.detailList)
                                for (i in detailSkuList.indices) {
                                    // Converts detail fields to list-row fields: netInvQty becomes
                                    // inventory, skuPic becomes mainPhoto and qty becomes
                                    // selectQty.
                                    val row = MdyhSkuBean.RowsBean().apply {
                                        unit = detailSkuList[i].unit
                                        inventory = detailSkuList[i].netInvQty
                                        skuCode = detailSkuList[i].skuCode
                                        skuName = detailSkuList[i].skuName
                                        barcode = detailSkuList[i].barcode
                                        spec = detailSkuList[i].skuSpec
                                        mainPhoto = detailSkuList[i].skuPic
                                        price = detailSkuList[i].price
                                        selectQty = detailSkuList[i].qty
                                        wholePrice = detailSkuList[i].wholePrice
                                        costPrice = detailSkuList[i].costPrice
                                    }
                                    mutableList.add(row)
                                }
                                // Server rows replace the whole current selection.
                                selectedList.clear()
                                selectedList.addAll(mutableList)
                                adapter.setNewData(selectedList)
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(
                                    responseInfo,
                                    ErrorInfo::class.java
                                )
                                // A 201 carries an ErrorInfo whose message is shown as a toast.
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }


                        }
                    } catch (e: Exception) {
                        // Errors in JSON parsing or bean mapping are only printed, so the list
                        // keeps its earlier contents.
                        e.printStackTrace()
                    }
                }


            }
        })
    }

    //经营主体资源调拨单
    private fun spdbUpdate() {
        // Sends bean.rows as spdbGet last stored it, using the same mdvipType switch to pick the
        // endpoint.
        Logger.d("bean.rows---" + Gson().toJson(bean.rows))

        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbUpdateDetail(bean.rows)
        } else {
            ApiStore.create().spdbUpdateDetail(bean.rows)
        }

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                // A failure is only logged, and the screen stays open.
                Logger.d("提交-fail :" + t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                val responseInfo = response.body()?.string()
                Logger.d("提交-success:" + responseInfo)
                if (responseInfo != null) {
                    try {
                        val json = JSONObject(responseInfo)
                        when (json.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("修改成功")
                                // Tells subscribers of the "refresh" tag to reload, then closes
                                // this screen.
                                EventBus.getDefault().post("refresh", "refresh")
                                finish()
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(
                                    responseInfo,
                                    ErrorInfo::class.java
                                )
                                // Same 201 handling as in spdbGet: the server message is shown and
                                // the screen stays open.
                                ToastUtils.showShort(errorInfo.errorMessage)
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
