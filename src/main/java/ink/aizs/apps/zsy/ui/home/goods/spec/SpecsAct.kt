/*
 * Lets the user build product specifications: named groups of values, plus one row for each
 * combination of selected values, and each row carries a price and a quantity. Groups are added
 * through a dialog and shown in rv_specs. Values arrive through EventBus events tagged
 * addSpecsChild, updateSpecsChild and updatePriceQty; the activity registers for them in onCreate
 * and unregisters in onDestroy. Each selection change collects the selected values, groups them by
 * position, expands the groups into every combination and rebuilds the rows in rv_batch. A batch
 * dialog sets one price and quantity on all rows, and save posts the row list under the tag spec
 * before closing.
 */
package ink.aizs.apps.zsy.ui.home.goods.spec

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.home.goods.spec.SpecsChild
import ink.aizs.apps.zsy.data.bean.home.goods.spec.SpecsGroup

import java.util.TreeMap

import kotlinx.android.synthetic.main.goods_specs_act.*

import org.json.JSONException
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Implements View.OnClickListener itself, so the four buttons wired in onCreate share one onClick
 * dispatch on view id.
 */
class SpecsAct : BaseActivity(), View.OnClickListener {
    val specAdapter = SpecAdapter()
    /**
     * Groups in display order; a group's index here must match the position carried by its values,
     * since addSpecChild indexes by it and sort groups by it.
     */
    var specsGroupList: MutableList<SpecsGroup> = ArrayList()
    /**
     * Values currently selected across all groups, in the order they were selected;
     * updateSpecChild adds to it and removes from it.
     */
    var specsChildList: MutableList<SpecsChild> = ArrayList()
    /**
     * Selected values split by position, one inner list per position that has a selection; cleared
     * and rebuilt on every selection change.
     */
    var specsQtyList: MutableList<List<SpecsChild>> = ArrayList()
    private val specQtyAdapter = SpecQtyAdapter()
    /**
     * Combination rows shown by specQtyAdapter and posted on save; updatePriceQty and the batch
     * dialog edit its entries in place.
     */
    var specsChildListResp: MutableList<SpecsChild> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_specs_act)
        EventBus.getDefault().register(this)
        setKtToolbar("商品规格", false)
        rv_specs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_specs.adapter = specAdapter


        rv_batch.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_batch.adapter = specQtyAdapter

        specAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.remove_spec_group -> {
                    specsGroupList.removeAt(position)
                    specAdapter.notifyItemRemoved(position)
                    specAdapter.notifyItemRangeRemoved(position, specsGroupList.size)
                }
            }
        }

        // Asks for confirmation before removing a group, then repairs the selection and rebuilds
        // the combination rows.
        specAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view!!.id) {
                R.id.remove_spec_group -> {
                    val builder = AlertDialog.Builder(activity as Context)
                    builder.setMessage("确定删除当前规格组？")
                            .setPositiveButton("确定") { di, _ ->
                                val removed = specsGroupList.removeAt(position)
                                specAdapter.notifyItemRemoved(position)
                                // Rebinds the rows from the removed index on, so each holder's
                                // position matches the shortened list.
                                specAdapter.notifyItemRangeChanged(position, specsGroupList.size)
                                // The removed group's values leave the selection, and the values
                                // of the groups after it take their groups' new positions.
                                specsChildList.removeAll(removed.specsChild)
                                for (group in specsGroupList) for (child in group.specsChild) if (child.position > position) child.position--
                                // Its never-selected 添加 entry rebuilds the combinations.
                                updateSpecChild(removed.specsChild[0])
                                di.dismiss()
                            }
                            .setNegativeButton("取消") { di, _ -> di.dismiss() }
                    val dialog = builder.create()
                    dialog.show()
                    dialog.setCancelable(false)
                }
            }
        }

        add_spec_group.setOnClickListener(this)
        batch.setOnClickListener(this)
        cancel.setOnClickListener(this)
        save.setOnClickListener(this)
        batch()
    }

    @SuppressLint("CutPasteId")
    private fun batch() {
        rv_specs.layoutManager = LinearLayoutManager(activity as Context, LinearLayoutManager.VERTICAL, false)
        rv_specs.adapter = specAdapter
        rv_batch.layoutManager = LinearLayoutManager(activity as Context, LinearLayoutManager.VERTICAL, false)
    }

    @SuppressLint("InflateParams")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.batch -> {

                // Views are looked up on batchDialog rather than on the activity, since the
                // dialog's cancel and save ids match the activity's own buttons handled in this
                // onClick.
                val batchDialog = LayoutInflater.from(this).inflate(R.layout.goods_batch_modify_dialog, null)
                val batchModifyDialog = AlertDialog.Builder(this)
                batchModifyDialog.setView(batchDialog)
                val dialog = batchModifyDialog.create()
                dialog.show()
                dialog.setCancelable(false)
                val windowBatch: Window? = dialog.window
                windowBatch!!.setGravity(Gravity.CENTER)
                windowBatch.setBackgroundDrawableResource(R.drawable.corners5_solid_ffffff)
                // Width and height are given in dp and converted to pixels for the current screen
                // density.
                windowBatch.setLayout(ConvertUtils.dp2px(250f), ConvertUtils.dp2px(236f))

                batchDialog.findViewById<TextView>(R.id.cancel).setOnClickListener {
                    dialog.dismiss()
                }

                batchDialog.findViewById<TextView>(R.id.save).setOnClickListener {
                    // Price must parse as a Double and count as a non-negative Int; a blank or
                    // non-numeric count maps to -1 and fails, so "12.5" and "3" pass, while a
                    // count of "3.0" shows the quantity prompt.
                    if (batchDialog.findViewById<EditText>(R.id.stock_price).text != null &&
                            batchDialog.findViewById<EditText>(R.id.stock_price).text.toString().toDoubleOrNull() != null) {
                        if (batchDialog.findViewById<EditText>(R.id.stock_count).text != null &&
                                (batchDialog.findViewById<EditText>(R.id.stock_count).text.toString().toIntOrNull() ?: -1) >= 0) {

                            Logger.d("更新库存价格前===" + Gson().toJson(specsChildListResp))
                            // Every row gets the same price and quantity; a later selection change
                            // drops them, because updateSpecChild rebuilds the rows as new
                            // SpecsChild objects.
                            for (i in 0 until specsChildListResp.size) {
                                specsChildListResp[i].price = batchDialog.findViewById<EditText>(R.id.stock_price).text.toString().toDouble()
                                specsChildListResp[i].qty = batchDialog.findViewById<EditText>(R.id.stock_count).text.toString().toInt()
                            }
                            Logger.d("更新库存价格后===" + Gson().toJson(specsChildListResp))
                            specQtyAdapter.notifyDataSetChanged()

                            dialog.dismiss()
                        } else {
                            ToastUtils.showShort("请输入库存数量")
                        }
                    } else {
                        ToastUtils.showShort("请输入单价")
                    }
                }
            }
            R.id.add_spec_group -> {
                val addDialog = LayoutInflater.from(this).inflate(R.layout.goods_dialog_spec, null)
                val specDialog = AlertDialog.Builder(this)
                specDialog.setView(addDialog)
                val dialog = specDialog.create()
                dialog.show()
                dialog.setCancelable(false)
                val window: Window? = dialog.window
                window!!.setGravity(Gravity.CENTER)
                window.setBackgroundDrawableResource(R.drawable.corners5_solid_ffffff)
                window.setLayout(ConvertUtils.dp2px(190f), ConvertUtils.dp2px(110f))

                addDialog.findViewById<TextView>(R.id.spec_key).text = "添加规格"
                val specValue: EditText = addDialog.findViewById(R.id.spec_value)
                specValue.hint = "请输入规格"

                addDialog.findViewById<TextView>(R.id.cancel).setOnClickListener {
                    dialog.dismiss()
                }

                addDialog.findViewById<TextView>(R.id.save).setOnClickListener {
                    // Blank or whitespace-only names are rejected before a group is created.
                    if (specValue.text == null || StringUtils.isSpace(specValue.text.toString())) {
                        ToastUtils.showShort("请输入规格")
                    } else {
                        val specGroup = SpecsGroup()
                        specGroup.name = addDialog.findViewById<EditText>(R.id.spec_value).text.toString()
                        val childList: MutableList<SpecsChild> = ArrayList()
                        val specChild = SpecsChild()
                        specChild.name = "添加"
                        // Computed before the new group is added. It is the index the new group
                        // takes once added.
                        specChild.position = specsGroupList.size
                        childList.add(specChild)
                        specGroup.specsChild = childList
                        specsGroupList.add(specGroup)
                        Log.d("TAG", "specsGroupList-specGroup===" + Gson().toJson(specsGroupList))
                        // Points the adapter at the same list again so the new group is shown.
                        specAdapter.setNewData(specsGroupList)
                        dialog.dismiss()
                    }
                }
            }
            R.id.cancel -> {
                finish()
            }
            R.id.save -> {
                // Posts the current combination rows, with whatever prices and quantities were
                // set, to subscribers of the spec tag.
                EventBus.getDefault().post(specsChildListResp, "spec")
                finish()
            }
        }
    }

    @Subscriber(tag = "updatePriceQty")
    fun updatePriceQty(specsChild: SpecsChild) {
        // The event's position serves as an index into the combination rows, not as a group index,
        // so it must lie in 0 until specsChildListResp.size.
        specsChildListResp[specsChild.position].name = specsChild.name
        specsChildListResp[specsChild.position].price = specsChild.price
        specsChildListResp[specsChild.position].qty = specsChild.qty

        specQtyAdapter.notifyDataSetChanged()

        Log.d("TAG", "==================================================单个更新价格库存===" + Gson().toJson(specsChildListResp))

    }

    @Subscriber(tag = "addSpecsChild")
    fun addSpecChild(specsChild: SpecsChild) {
        // Here position is a group index: the value is appended to the group at that index, so it
        // must be in range of specsGroupList.
        specsGroupList[specsChild.position].specsChild.add(specsChild)
        specAdapter.setNewData(specsGroupList)
        specAdapter.notifyDataSetChanged()
        Log.d("TAG", "specsGroupList--specChildAdd===" + Gson().toJson(specsGroupList))
    }

    @Subscriber(tag = "updateSpecsChild")
    @Throws(JSONException::class)
    fun updateSpecChild(specsChild: SpecsChild) {
        // Selecting appends the given object; deselecting removes by equality, so a value not in
        // the list leaves it unchanged.
        if (specsChild.isSelect) {
            specsChildList.add(specsChild)
        } else {
            if (specsChildList.size > 0) {
                specsChildList.remove(specsChild)
            }
        }
        Log.d("TAG", "======排序后的结果======" + Gson().toJson(sort(specsChildList)))

        if (specsQtyList.size > 0) {
            specsQtyList.clear()
        }

        // Serializes the grouped map and walks it as JSON, so each value in specsQtyList is a
        // fresh copy parsed back with Gson rather than the object held in specsGroupList.
        val j = JSONObject(Gson().toJson(sort(specsChildList)))
        val iterator = j.keys()
        while (iterator.hasNext()) {
            val listQty: MutableList<SpecsChild> = ArrayList()
            val jsonKey = iterator.next()
            val value = j.optJSONArray(jsonKey)
            if (value != null) {
                Log.d("TAG", "value====$value")
                for (i in 0 until value.length()) {
                    // If a parsed value equals one already collected for this position, the list
                    // is emptied first, leaving only the values from that point on.
                    if (listQty.contains(Gson().fromJson(value[i].toString(), SpecsChild::class.java))) {
                        listQty.clear()
                    }
                    listQty.add(Gson().fromJson(value[i].toString(), SpecsChild::class.java))
                }
            }
            // Adds one inner list per position key, in the key order of the JSON object.
            specsQtyList.add(listQty)
        }
        // With nothing selected there are no groups; Mtext.getList would divide by the zero size.
        val specsQtyListResp = if (specsQtyList.isEmpty()) ArrayList<String>() else Mtext.getList(specsQtyList.size, calculateCombination(specsQtyList))
        Log.d("TAG", "specsQtyList======" + Gson().toJson(specsQtyListResp))


        if (specsChildListResp.size > 0) {
            specsChildListResp.clear()
        }
        // Each generated name becomes a new row with no price or quantity set, so earlier row
        // edits are discarded on every selection change.
        for (i in specsQtyListResp.indices) {

            val specChild = SpecsChild()
            specChild.name = specsQtyListResp[i]
            specsChildListResp.add(specChild)
        }
        specQtyAdapter.setNewData(specsChildListResp)

        // Removing a row drops only that combination and leaves the selection as it is, so the
        // next selection change brings the row back.
        specQtyAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.remove_qty -> {
                    specsChildListResp.removeAt(position)
                    specQtyAdapter.notifyItemRemoved(position)
                    // Rebinds the rows from the removed index to the end, so their click positions
                    // match the shorter list.
                    specQtyAdapter.notifyItemRangeChanged(position, specsChildListResp.size - position)
                }
            }
        }

    }


    /**
     * 计算集合的组合
     * @return  组合的结果集合
     */
    private fun calculateCombination(inputList: List<List<SpecsChild>>): List<String> {
        // Produces the Cartesian product as a flat list of names, n per combination, with the last
        // group varying fastest; for groups a0,a1 and b0,b1,b2 it yields a0 b0, a0 b1, a0 b2, a1
        // b0, a1 b1, a1 b2, which is 12 names.
        val result: MutableList<String> = ArrayList()
        val n: Int = inputList.size
        // With no groups the result is empty; each inner list must be non-empty, or the indexing
        // below throws.
        if (n == 0) {
            return result
        }
        // 初始化索引数组
        val indexes: MutableList<Int> = ArrayList()
        for (i in 0 until n) {
            indexes.add(0)
        }
        while (true) {
            // 获取当前索引对应的元素组合
            for (i in 0 until n) {
                val currentCombination: List<SpecsChild> = inputList[i]
                val elem: String = currentCombination[indexes[i]].name
                result.add(elem)
            }
            // 更新索引数组
            var j = n - 1
            // Increments the last index like an odometer; the loop below then carries any index
            // that reached its list size into the one before it.
            indexes[j] = indexes[j] + 1
            while (j >= 0) {
                // Trace for sizes [2, 3] at [0, 2]: the last index becomes 3, resets to 0 and
                // carries, giving [1, 0]. From [1, 2] the carry makes the first index 2, which
                // also resets, giving [0, 0].
                if (indexes[j] >= inputList[j].size) {
                    // 当前索引已达上限，进位
                    indexes[j] = 0
                    if (j - 1 >= 0) {
                        indexes[j - 1] = indexes[j - 1] + 1
                    }
                }
                j--
            }
            // 终止条件判断：当所有索引都回到0时，结束计算
            var allIndexesZero = true
            for (index in indexes) {
                if (index != 0) {
                    allIndexesZero = false
                    break
                }
            }
            // A return to all zeros happens only after the last combination, so every combination
            // is emitted exactly once.
            if (allIndexesZero) {
                break
            }
        }
        return result
    }

    /**
     * list根据position排序
     */
    private fun sort(list: List<SpecsChild>): Map<String, List<SpecsChild>> {
        // Keys are position strings in a TreeMap, so groups come out in the string order of their
        // positions, with "10" sorting before "2".
        val map: MutableMap<String, MutableList<SpecsChild>> = TreeMap()
        for (i in list.indices) {
            val specsChild1: SpecsChild = list[i]
            // Values with the same position are appended in input order, so within a group they
            // keep their selection order.
            if (map.containsKey(specsChild1.position.toString())) {
                map[specsChild1.position.toString()]!!.add(specsChild1)
            } else {
                val specsChildren: MutableList<SpecsChild> = ArrayList()
                specsChildren.add(specsChild1)
                map[specsChild1.position.toString()] = specsChildren
            }
        }
        return map
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
