/*
 * Lets the user pick up to two spec groups from a list loaded from the server. It collects the
 * spec values chosen inside those groups and turns them into one row per value combination, whose
 * price and stock can be set in bulk. specList fills specsList, and the bottom sheet moves chosen
 * RowsBean objects into selectList, which drives the group list. Every value pick or unpick
 * reaches sortList, which rebuilds specsChildList2 as the combination rows. Saving posts
 * specsChildList2 under the "editFinishQI" EventBus tag; the activity stays registered on EventBus
 * from onCreate until onDestroy.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.spec

import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.spec.SpecsBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.util.ArrayList
import java.util.HashMap
import java.util.TreeMap

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewSpecsAct : BaseActivity(), View.OnClickListener {
    /**
     * Shows the groups in selectList and handles their remove_spec_group button.
     */
    private val specAdapter = SpecAdapter()

    /**
     * Every spec value currently picked, in pick order; sortList groups it by specId to build the
     * combinations.
     */
    private val specsChildList1 =
        ArrayList<SpecsBean.RowsBean.DetailVosBean>()
    /**
     * One new bean per value combination, carrying its name, price and qty; bound to rv_batch and
     * posted on save.
     */
    private val specsChildList2 =
        ArrayList<SpecsBean.RowsBean.DetailVosBean>()

    /**
     * Picked values split per spec group, one inner list per specId; cleared and refilled on each
     * sortList call.
     */
    private val specsQIList = ArrayList<List<SpecsBean.RowsBean.DetailVosBean>>()
    private val specQIAdapter = SpecQIAdapter()

    /**
     * All groups returned by the server; a group's isSelect flag marks whether it is in
     * selectList.
     */
    var specsList: MutableList<SpecsBean.RowsBean> = ArrayList()
    /**
     * Holds at most two groups, and they are the same objects as in specsList, so flag changes
     * show in both.
     */
    var selectList: MutableList<SpecsBean.RowsBean> = ArrayList()
    /**
     * Grid adapter for the group-picker bottom sheet; one instance is reused each time the sheet
     * opens.
     */
    private val adpt = SpecsDialogAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_specs_act)
        // Needed for updateSpecEvent to receive "updateSpec" posts; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        setKtToolbar("商品规格")
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).text = "保存"

        initRv()
        //添加规格
        findViewById<FrameLayout>(R.id.add_spec_group).setOnClickListener(this)
        //批量修改
        findViewById<TextView>(R.id.batch).setOnClickListener(this)
        //保存并完成
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        //键盘收起时让根布局获取焦点
        SoftKeyBoardListener.setListener(activity,
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {}
                // Moving focus to the root when the keyboard hides takes it off whichever price or
                // stock field was being edited.
                override fun keyBoardHide(height: Int) {
                    findViewById<RelativeLayout>(R.id.rl_root).isFocusable = true
                    findViewById<RelativeLayout>(R.id.rl_root).isFocusableInTouchMode = true
                    findViewById<RelativeLayout>(R.id.rl_root).requestFocus()
                }
            })
        // Until this request succeeds specsList is empty, so the add-group click does nothing.
        specList()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rv_specs).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_specs).adapter = specAdapter

        findViewById<RecyclerView>(R.id.rv_batch).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_batch).adapter = specQIAdapter

        specAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.remove_spec_group -> {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage("确定删除当前规格组？")
                        .setPositiveButton("确定") { di, _ ->
                            // The group is unpicked and its chosen values leave the combinations.
                            selectList[position].isSelect = false
                            // Unpicking each still-picked value and passing it to sortList drops
                            // it from specsChildList1 and rebuilds the combination rows without
                            // it.
                            for (value in selectList[position].detailVos.orEmpty()) if (value.isSelect) {
                                value.isSelect = false
                                sortList(value)
                            }
                            selectList.removeAt(position)
                            specAdapter.notifyItemRemoved(position);
                            // The click position is the one captured when the row was bound, so
                            // rows after the removed one are rebound to get their new positions.
                            specAdapter.notifyItemRangeChanged(position, selectList.size);
                            // The add-group button is shown only while fewer than two groups
                            // remain, matching the two-group limit in the sheet.
                            if (selectList.size < 2) {
                                findViewById<FrameLayout>(R.id.add_spec_group).visibility = View.VISIBLE
                            } else {
                                findViewById<FrameLayout>(R.id.add_spec_group).visibility = View.GONE
                            }
                            di.dismiss()
                        }
                        .setNegativeButton("取消") { di, _ ->
                            di.dismiss()
                        }
                    val dialog = builder.create()
                    dialog.show()
                    // Only the two buttons can close the confirmation.
                    dialog.setCancelable(false)
                }
            }
        }
    }

    fun getAdpt(): SpecsDialogAdapter {
        return adpt
    }

    override fun onClick(view: View) {
        when (view.id) {
            //添加规格
            R.id.add_spec_group -> {
                // specsList is empty before specList's response arrives, so no sheet opens then.
                if (specsList.size > 0) {
                    val sheetView =
                        LayoutInflater.from(activity).inflate(R.layout.goods_specs_dialog, null)
                    val sheet = BottomSheetDialog(activity)
                    sheet.setContentView(sheetView)
                    sheet.setOnCancelListener {
                        sheet.dismiss()
                    }

                    sheet.show()

                    sheetView.findViewById<RecyclerView>(R.id.rv_spec).layoutManager =
                        GridLayoutManager(activity, 3)
                    sheetView.findViewById<RecyclerView>(R.id.rv_spec).adapter = adpt
                    adpt.setNewData(specsList)

                    // The counter starts from the isSelect flags, e.g. two flagged groups show "已选
                    // 2/2".
                    var selectCount = 0
                    for (i in specsList.indices) {
                        if (specsList[i].isSelect) {
                            selectCount += 1
                        }
                    }
                    sheetView.findViewById<TextView>(R.id.spec_select).text =
                        "已选 $selectCount/2"

                    adpt.setOnItemChildClickListener { adapter, view, position ->
                        when (view.id) {
                            R.id.delete -> {
                                // Removes the group from the loaded list only; the counter text is
                                // taken from selectList.
                                specsList.removeAt(position)
                                adpt.notifyDataSetChanged()
                                sheetView.findViewById<TextView>(R.id.spec_select).text =
                                    "已选 ${selectList.size}/2"
                            }
                        }
                    }

                    adpt.setOnItemClickListener { adapter, view, position ->
                        //规格最多只能选两种
                        Logger.d("selectList.size===${selectList.size}")
                        // A tap toggles the group: a picked group is unpicked and leaves
                        // selectList; an unpicked one joins only while fewer than two are picked,
                        // otherwise a toast shows and nothing changes.
                        val select = specsList[position].isSelect

                        if (select) {
                            specsList[position].isSelect = !specsList[position].isSelect
                            selectList.remove(specsList[position])
                            sheetView.findViewById<TextView>(R.id.spec_select).text =
                                "已选 ${selectList.size}/2"
                        } else if (!select) {
                            if (selectList.size >= 2) {
                                ToastUtils.showShort("最多只能选2个规格")
                            } else {
                                specsList[position].isSelect = !specsList[position].isSelect
                                selectList.add(specsList[position])
                                sheetView.findViewById<TextView>(R.id.spec_select).text =
                                    "已选 ${selectList.size}/2"
                            }
                        }

                        adpt.notifyDataSetChanged()
                    }
                    sheetView.findViewById<TextView>(R.id.select_finish).setOnClickListener {
                        Logger.d("specsList.size：${specsList.size}" + "selectList：${selectList.size}")
                        if (selectList.size <= 0) {
                            ToastUtils.showShort("请选择规格")
                        } else {
                            // The group list is refreshed from selectList only on confirm; an
                            // empty selection is refused above.
                            specAdapter.setNewData(selectList)

                            if (selectList.size >= 2) {
                                findViewById<FrameLayout>(R.id.add_spec_group).visibility = View.GONE
                            } else {
                                findViewById<FrameLayout>(R.id.add_spec_group).visibility = View.VISIBLE
                            }
                            sheet.dismiss()
                        }
                    }
                }
            }
            //批量
            R.id.batch -> {
                // Centered 250×236 dp dialog that applies one price and one stock count to every
                // combination row.
                val batch =
                    LayoutInflater.from(activity).inflate(R.layout.goods_batch_modify_dialog, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(batch)
                val dialog = builder.create()
                dialog.show()
                dialog.setCancelable(false)
                dialog.window!!.setGravity(Gravity.CENTER)
                dialog.window!!.setBackgroundDrawableResource(R.drawable.corners5_solid_ffffff)
                dialog.window!!.setLayout(ConvertUtils.dp2px(250F), ConvertUtils.dp2px(236F))
                //取消
                batch.findViewById<TextView>(R.id.cancel).setOnClickListener {
                    dialog.dismiss()
                }
                //确定
                batch.findViewById<TextView>(R.id.finish).setOnClickListener {
                    // The price must parse as a number. The count must parse as an int of 0 or more:
                    // non-numeric text falls back to -1 and is rejected.
                    if (batch.findViewById<EditText>(R.id.stock_price).text == null || batch.findViewById<EditText>(
                            R.id.stock_price
                        ).text.toString().toDoubleOrNull() == null
                    ) {
                        ToastUtils.showShort("请输入单价")
                    } else if (batch.findViewById<EditText>(R.id.stock_count).text == null || (batch.findViewById<EditText>(
                            R.id.stock_count
                        ).text.toString()
                            .toIntOrNull() ?: -1) < 0
                    ) {
                        ToastUtils.showShort("请输入库存数量")
                    } else {
                        // Every combination gets the same values, e.g. "12.5" and "30" set price
                        // 12.5 and qty 30 on each row.
                        for (spec in specsChildList2) {
                            spec.price = batch.findViewById<EditText>(R.id.stock_price).text.toString().toDouble()
                            spec.qty = batch.findViewById<EditText>(R.id.stock_count).text.toString().toInt()
                        }
                        specQIAdapter.notifyDataSetChanged()
                        dialog.dismiss()
                    }
                }

            }
            //保存并完成
            R.id.button_mid -> {
                Logger.d("specsChildList2： ${Gson().toJson(specsChildList2)}")
                // Posts the live specsChildList2 itself, with the names, prices and counts
                // currently shown.
                EventBus.getDefault().post(specsChildList2, "editFinishQI")
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Requests the first page of up to 100 spec groups; both paging values are sent as strings.
     */
    private fun specList() {
        val params = HashMap<String, Any>()
        params["offset"] = "1"
        params["length"] = "100"
        ApiStore.create().skuSpec(params).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                // Retrofit gives a null body for an unsuccessful HTTP response; msg is then null
                // and the when below takes its empty else branch.
                val msg = response.body()?.string()
                Logger.d("规格：$msg")
                try {
                    // The JSON "status" decides: 200 appends the rows to specsList, 201 shows
                    // errorMessage, and others are ignored. A malformed body throws and is only
                    // printed.
                    when (msg?.let { JSONObject(it).getInt("status") }) {
                        200 -> {
                            val bean = Gson().fromJson(msg, SpecsBean::class.java)
                            specsList.addAll(bean.rows)
                        }
                        201 -> {
                            val bean = Gson().fromJson(msg, ErrorInfo::class.java)
                            ToastUtils.showShort(bean.errorMessage)
                        }
                        else -> {

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Receives a spec value whose isSelect already holds its new state.
     */
    @Subscriber(tag = "updateSpec")
    @Throws(JSONException::class)
    fun updateSpecEvent(s: SpecsBean.RowsBean.DetailVosBean) {
        //规格值选中或取消选中时重新生成规格组合
        sortList(s)
    }

    /**
     * 按规格把选中的规格值分组，生成所有规格值组合并刷新批量列表
     */
    @Throws(JSONException::class)
    private fun sortList(changedValue: SpecsBean.RowsBean.DetailVosBean) {
        // A pick appends the value; an unpick removes the first entry equal to it. A repeated pick
        // event appends it again.
        if (changedValue.isSelect) {
            specsChildList1.add(changedValue)
        } else if (specsChildList1!!.size > 0) {
            specsChildList1!!.remove(changedValue)
        }
        Logger.d("======排序后的结果======" + Gson().toJson(sort(specsChildList1)))

        // specsQIList is rebuilt from scratch so groups from earlier calls do not linger.
        if (specsQIList!!.size > 0) {
            specsQIList!!.clear()
        }
        // The specId map is serialized and parsed back, so childList holds new bean objects rather
        // than those in specsChildList1.
        val js = JSONObject(Gson().toJson(sort(specsChildList1)))
        val iter = js.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            val childList = ArrayList<SpecsBean.RowsBean.DetailVosBean>()
            val jsonArray = js.optJSONArray(key)
            if (jsonArray != null) {
                Logger.d("value====$jsonArray")
                for (i in 0 until jsonArray.length()) {
                    //出现已添加过的规格值时清空已收集的列表
                    if (childList.contains(Gson().fromJson(jsonArray.get(i).toString(),
                            SpecsBean.RowsBean.DetailVosBean::class.java)
                        )) {
                        // When a parsed value equals one already collected, the collected values
                        // are dropped and collecting restarts from it, so only values after the
                        // last repeat are kept.
                        childList.clear()
                    }
                    val beam = Gson().fromJson(
                        jsonArray.get(i).toString(),
                        SpecsBean.RowsBean.DetailVosBean::class.java
                    )
                    childList.add(beam)
                }
            }
            // A key without an array still adds an empty group.
            specsQIList.add(childList)
        }

        // The flat name list and the group count go to Mtext.getList; each string it returns
        // becomes one row name.
        val specsQtyList = Mtext.getList(specsQIList.size,calculateCombination(specsQIList))

        Logger.d("specsQtyList======" + Gson().toJson(specsQtyList))
        if (specsChildList2!!.size > 0) {
            specsChildList2!!.clear()
        }
        // Rows are always new beans with only the name set, so prices and counts from an earlier
        // rebuild or batch edit are lost on each pick or unpick.
        for (i in specsQtyList.indices) {
            val bean = SpecsBean.RowsBean.DetailVosBean()
            bean.name = specsQtyList[i]
            specsChildList2.add(bean)
        }

        specQIAdapter?.setNewData(specsChildList2)


    }

    /**
     * 依次把每种组合中各组的规格值名称加入结果
     */
    private fun calculateCombination(inputList: List<List<SpecsBean.RowsBean.DetailVosBean>>): List<String> {
        // Flat output: each combination adds one name per group, in group order.
        val result = mutableListOf<String>()
        // Works like an odometer, with the last list's index turning fastest.
        val combination = ArrayList<Int>() // 记录每个列表当前使用的元素索引
        val size = inputList.size
        if (size == 0) {
            return result
        }
        for (i in 0 until size) {
            combination.add(0)
        }

        // Mirrors the last list's index and is reset to 0 whenever a carry happens.
        var count = 0
        do {
            for (j in 0 until size) {
                result.add(inputList[j][combination[j]].name)
            }

            count++
            combination[size - 1] = count
            // Carries right to left: an index past its list's end wraps to 0 and bumps the index
            // on its left. The leftmost wrap just resets.
            for (j in size - 1 downTo 0) {
                if (combination[j] >= inputList[j].size) {
                    combination[j] = 0
                    if (j - 1 >= 0) {
                        combination[j - 1] = combination[j - 1] + 1
                    }
                    count = 0
                }
            }
        } while (combination.any { it != 0 })

        // For [[A,B],[X,Y,Z]] this returns A,X,A,Y,A,Z,B,X,B,Y,B,Z: six combinations of two names
        // each.
        return result
    }


    /**
     * 按specId把规格值分组
     * 使用TreeMap会保持输出时对key排序
     */
    private fun sort(list: List<SpecsBean.RowsBean.DetailVosBean>?): Map<String, List<SpecsBean.RowsBean.DetailVosBean>> {
        // Keys are specIds as strings, so ordering is by text; "10" sorts before "9".
        val treeMap = TreeMap<String, List<SpecsBean.RowsBean.DetailVosBean>>()
        // A null list throws here.
        val size = list!!.size

        // 把规格值添加到TreeMap
        for (i in 0 until size) {
            val b = list[i]
            //specId作为key，TreeMap按字符串顺序排序
            val key = b.specId.toString()

            if (treeMap.containsKey(key)) {
                // 已包含这个key时，把同一规格的值放入同一个列表中
                val values = treeMap[key] as ArrayList<SpecsBean.RowsBean.DetailVosBean>
                values.add(b)
            } else {
                val values = ArrayList<SpecsBean.RowsBean.DetailVosBean>()
                values.add(b)
                treeMap[key] = values
            }
        }
        // Values keep their order from the input list within each specId.
        return treeMap
    }

}
