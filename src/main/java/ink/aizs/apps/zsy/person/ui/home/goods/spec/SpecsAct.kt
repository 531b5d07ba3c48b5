/*
 * Lets the user pick two spec groups from a server-loaded list, collect child values for each
 * group, and build every pairing of the two groups' values into a list whose price and stock are
 * edited before saving. onCreate registers for EventBus, sets up two lists that never scroll
 * themselves, and calls specList to fill specsList asynchronously. The add_spec_group bottom sheet
 * fills selectList with up to two picks, and confirming turns them into two rows of
 * specsGroupList, each ending with a placeholder child. Subscriber methods then add, replace or
 * remove children by specId and id and call sortList, which rebuilds specsQIList from scratch.
 * Saving runs specAdd, which on status 200 posts specsQIList under "editFinishQI" and closes the
 * screen.
 */
package ink.aizs.apps.zsy.person.ui.home.goods.spec

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.spec.SpecAddBean
import ink.aizs.apps.zsy.group.bean.home.spec.SpecsBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.goods_specs_act.*
import kotlinx.android.synthetic.main.goods_specs_dialog.view.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own click listener, so add_spec_group, batch and button_mid all land in
 * onClick and are told apart by view id.
 */
class SpecsAct : BaseActivity(),View.OnClickListener {

    /**
     * Shows specsGroupList once the picker is confirmed; its child-click handler removes a group
     * after a confirmation dialog.
     */
    private val specAdapter: SpecAdapter = SpecAdapter()
    private var specsGroupList: MutableList<SpecsBean.RowsBean> = ArrayList()//规格创建
    /**
     * Becomes the detailVos of the group at index 0; its placeholder child has specId 0 and id -1,
     * and addChildList keeps it as the last item.
     */
    private var specsChildList1: MutableList<SpecsBean.RowsBean.DetailVosBean> = ArrayList()//第一个规格组集合
    /**
     * Counterpart for the group at index 1, whose placeholder child has specId 1 and id -2.
     */
    private var specsChildList2: MutableList<SpecsBean.RowsBean.DetailVosBean> = ArrayList()//第二个规格组集合
    /**
     * Rebuilt by sortList, patched in place by updatePrice and updateQty, shown by specQIAdapter
     * and posted by specAdd on a successful save.
     */
    private var specsQIList: MutableList<SpecsBean.RowsBean.DetailVosBean> = ArrayList()//最终规格和批量修改列表
    private val specQIAdapter: SpecQIAdapter = SpecQIAdapter()

    private var specAddBean:SpecAddBean = SpecAddBean()

    /**
     * Source list for the picker grid: filled by specList, and when the sheet opens a custom-spec
     * entry is appended, which the picker handlers expect to be the last element.
     */
    var specsList: MutableList<SpecsBean.RowsBean> = mutableListOf()

    /**
     * Holds the same objects as specsList, so remove works on those entries; the picker keeps it
     * at two entries or fewer and confirm needs at least two.
     */
    var selectList= mutableListOf<SpecsBean.RowsBean>()//存放选中值

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_specs_act)
        // Registration lets the @Subscriber methods below receive events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this)
        setKtToolbar("商品规格")
        button_mid.setOnClickListener(this)
        button_mid.visibility=View.VISIBLE
        button_mid.text="保存"
        initRv()
        add_spec_group.setOnClickListener(this)
        batch.setOnClickListener(this)
        button_mid.setOnClickListener(this)
        //键盘隐藏时让根布局获取焦点
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            override fun keyBoardHide(height: Int) {
                // requestFocus only succeeds on a view that can take focus in touch mode, so both
                // flags are set first; the root taking focus pulls it away from any EditText
                // inside the lists.
                rl_root.isFocusable = true
                rl_root.isFocusableInTouchMode = true
                rl_root.requestFocus()
            }

        })
        // The response arrives later, so if the sheet is opened before it does, the grid shows
        // only the custom-spec entry.
        specList()
    }

    private fun initRv() {
        // Vertical scrolling is switched off in both list managers, so neither RecyclerView
        // scrolls vertically on its own.
        rv_specs.layoutManager=object : LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        rv_specs.adapter = specAdapter
        rv_batch.layoutManager=object : LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_batch.adapter=specQIAdapter
        // position is the row index in specsGroupList at click time and is used unchanged when the
        // dialog is confirmed.
        specAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view!!.id) {
                R.id.remove_spec_group -> {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage("确定删除当前规格组？").setPositiveButton("确定"
                    ) { di, i ->
                        specsGroupList.removeAt(position)
                        specAdapter.notifyItemRemoved(position)
                        // After a removal, the rows from that position on are rebound so that
                        // positions they captured match their new indices.
                        specAdapter.notifyItemRangeChanged(position, specsGroupList.size)
                        // The add button comes back once fewer than two groups remain, since the
                        // picker builds two groups at a time.
                        if (specsGroupList.size < 2) {
                            add_spec_group.visibility = View.VISIBLE
                        } else {
                            add_spec_group.visibility = View.GONE
                        }
                        di.dismiss()
                    }.setNegativeButton("取消") { di, i -> di.dismiss() }
                    val dialog = builder.create()
                    dialog.show()
                    dialog.setCancelable(false)
                }
            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_spec_group -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.goods_specs_dialog, null)
                val bottomSheetDialog = BottomSheetDialog(activity)
                bottomSheetDialog.setContentView(view)
                bottomSheetDialog.show()

                val rvSpec = view.findViewById<RecyclerView>(R.id.rv_spec)
                val regularItem = SpecsBean.RowsBean()
                regularItem.id=0
                regularItem.name="自定义规格"
                // The custom-spec entry is appended only when the last element is not already one,
                // so reopening the sheet does not duplicate it; [A, B] becomes [A, B, custom], and
                // a second opening leaves it unchanged.
                if (specsList.isEmpty() || specsList[specsList.size-1].name != "自定义规格") specsList.add(specsList.size,regularItem)

                rvSpec.layoutManager=GridLayoutManager(activity,3)
                val adpt=SpecsDialogAdapter()
                rvSpec.adapter=adpt
                adpt.setNewData(specsList)
                // listCount follows the size of specsList after the custom entry is in place.
                adpt.listCount = specsList.size
                adpt.setOnItemChildClickListener{ adapter, itemView, position ->
                    when (itemView.id) {
                        R.id.delete -> {
                            // The entry is also dropped from selectList, and the counter label is
                            // recomputed from it.
                            selectList.remove(specsList[position])
                            // position is used as an index into specsList, the list handed to the
                            // grid by setNewData.
                            specsList.removeAt(position)
                            adpt.listCount = specsList.size
                            adpt.notifyDataSetChanged()
                            view.findViewById<TextView>(R.id.spec_select).text="${selectList.size}/2"
                        }
                    }
                }
                adpt.setOnItemClickListener{ adapter, itemView, position ->
                    //最后一项为自定义规格
                    if (position==specsList.size-1){
                        val dialogView = LayoutInflater.from(activity).inflate(R.layout.goods_dialog_spec, null)
                        val builder = AlertDialog.Builder(activity)
                        builder.setView(dialogView)
                        val dialog = builder.create()
                        dialog.show()
                        dialog.setCancelable(false)

                        dialog.window!!.setGravity(Gravity.CENTER)
                        dialog.window!!.setBackgroundDrawableResource(R.drawable.corners5_solid_ffffff)
                        // The dialog is sized to 200 by 150 dp, converted to pixels for the
                        // current screen density.
                        dialog.window!!.setLayout(ConvertUtils.dp2px(200f), ConvertUtils.dp2px(150f))
                        val specKey = dialogView.findViewById<TextView>(R.id.spec_key)
                        specKey.text="添加规格"
                        val specValue = dialogView.findViewById<EditText>(R.id.spec_value)
                        specValue.hint="请输入规格"
                        val spec_cancel = dialogView.findViewById<TextView>(R.id.cancel)
                        spec_cancel.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                dialog.dismiss()
                            }
                        })
                        val spec_sure = dialogView.findViewById<TextView>(R.id.sure)
                        spec_sure.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // A blank or whitespace-only entry is rejected with a toast and
                                // the dialog stays open.
                                if (specValue.text==null||StringUtils.isSpace(specValue.text.toString())){
                                    ToastUtils.showShort("请输入规格")
                                    return
                                }
                                val regularItem = SpecsBean.RowsBean()
                                // The new id is the list size before insertion, e.g. 3 when the
                                // list is [A, B, custom].
                                regularItem.id=specsList.size
                                regularItem.isDelete=true
                                regularItem.isSelect=false
                                regularItem.name=specValue.text.toString()
                                // Inserting at size-1 keeps the custom-spec entry last: [A, B,
                                // custom] becomes [A, B, X, custom].
                                specsList.add(specsList.size-1,regularItem)
                                if (selectList.size<2){
                                    // position was the custom entry's old index, which after the
                                    // insert holds the new entry; in the example position 2 now
                                    // points at X and custom has moved to 3. The new entry is
                                    // selected only while fewer than two are picked.
                                    specsList[position].isSelect=true
                                    selectList.add(specsList[position])
                                    adpt.listCount = specsList.size
                                }
                                adpt.notifyDataSetChanged()
                                dialog.dismiss()
                                view.findViewById<TextView>(R.id.spec_select).text="${selectList.size}/2"
                            }

                        })

                    }else{
                        Logger.d("selectList.size===${selectList.size}")
                        // Tapping a selected entry always deselects it; tapping an unselected one
                        // selects it unless two are already picked.
                        val isSelect = specsList[position].isSelect
                        if (isSelect){
                            specsList[position].isSelect=!specsList[position].isSelect
                            selectList.remove(specsList[position])
                            view.findViewById<TextView>(R.id.spec_select).text="${selectList.size}/2"

                        }else if (!isSelect){
                            if (selectList.size>=2){
                                ToastUtils.showShort("最多只能选2个规格")
                            }else{
                                specsList[position].isSelect=!specsList[position].isSelect
                                selectList.add(specsList[position])
                                view.findViewById<TextView>(R.id.spec_select).text="${selectList.size}/2"
                            }
                        }
                        adpt.notifyDataSetChanged()
                    }
                }
                view.to_spq_sure.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Logger.d("specsList.size：${specsList.size}" + "selectList：${selectList.size}")
                        // Confirm needs two picks; with fewer, only a toast is shown and the sheet
                        // stays open.
                        if (selectList.size<2){
                            ToastUtils.showShort("请选择规格")
                        }else{
                            //第一个规格
                            var specsBean = SpecsBean.RowsBean()
                            specsBean.name=selectList[0].name
                            var specsBeanChild = SpecsBean.RowsBean.DetailVosBean()
                            specsBeanChild.specId = 0
                            specsBeanChild.id=-1
                            // The placeholder is the last child of its group, and sortList leaves
                            // the last child out of every pairing.
                            specsBeanChild.name="自定义"+selectList[0].name
                            specsBeanChild.isSelect=false
                            specsChildList1.add(specsBeanChild)
                            specsBean.detailVos = specsChildList1
                            // With specsChildList1 starting empty, its size is 1 after the add, so
                            // the group goes in at index 0, matching specId 0 used by
                            // addChildList, updateChildList and delChildList.
                            specsGroupList.add(specsChildList1.size - 1, specsBean)

                            //第二个规格
                            var specsBean2 = SpecsBean.RowsBean()
                            specsBean2.id=1
                            specsBean2.name=selectList[1].name
                            var specsBeanChild2 = SpecsBean.RowsBean.DetailVosBean()
                            specsBeanChild2.specId = 1
                            specsBeanChild2.id=-2
                            specsBeanChild2.name="自定义"+selectList[1].name
                            specsBeanChild2.isSelect=false
                            specsChildList2.add(specsBeanChild2)
                            specsBean2.detailVos = specsChildList2
                            // Likewise index 1 when specsChildList2 held only its placeholder,
                            // placing the second pick after the first to match specId 1.
                            specsGroupList.add(specsChildList2.size, specsBean2)
                            specAdapter.setNewData(specsGroupList)
                            // Once two groups exist, the add button is hidden so no third group
                            // can be added.
                            if (specsGroupList.size >= 2) {
                                add_spec_group.visibility = View.GONE
                            } else {
                                add_spec_group.visibility = View.VISIBLE
                            }
                            bottomSheetDialog.dismiss()
                        }
                    }

                })
            }
            R.id.batch->{
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.goods_batch_modify_dialog, null)
                val builder = AlertDialog.Builder(activity)
                builder.setView(dialogView)
                val dialog = builder.create()
                dialog.show()
                dialog.setCancelable(false)

                dialog.window!!.setGravity(Gravity.CENTER)
                dialog.window!!.setBackgroundDrawableResource(R.drawable.corners5_solid_ffffff)
                dialog.window!!.setLayout(ConvertUtils.dp2px(250f), ConvertUtils.dp2px(236f))
                val specCancel = dialogView.findViewById<TextView>(R.id.cancel)
                specCancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })
                val specSure = dialogView.findViewById<TextView>(R.id.sure)
                specSure.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Price is only checked for being empty; its content is not parsed.
                        if (dialogView.findViewById<EditText>(R.id.stock_price).text == null || dialogView.findViewById<EditText>(R.id.stock_price).text.toString().equals("")) {
                            ToastUtils.showShort("请输入单价")
                            return
                        } else {
                            // toIntOrNull yields null for non-numeric or out-of-range text, which
                            // maps to -1 and fails the check; "abc" and "-3" are rejected, "0"
                            // passes.
                            if (dialogView.findViewById<EditText>(R.id.stock_count).text == null || (dialogView.findViewById<EditText>(R.id.stock_count).text.toString().toIntOrNull() ?: -1) < 0) {
                                ToastUtils.showShort("请输入库存数量")
                                return
                            } else {
                                // With both fields valid, only the batch list is redrawn before
                                // the dialog closes.
                                specQIAdapter.notifyDataSetChanged()
                                dialog.dismiss()
                            }
                        }
                    }

                })

            }
            R.id.button_mid->{
                specAdd()

            }

        }
    }

    /**
     * The posted list is only logged; the group list is redrawn, and specsQIList is not rebuilt
     * here, unlike in the child-list handlers.
     */
    @Subscriber(tag = "edit")
    fun edit(specsChild: List<SpecsBean.RowsBean.DetailVosBean>) {//仅仅更新界面
        Logger.d("编辑specsChild===" + Gson().toJson(specsChild))
        specAdapter.notifyDataSetChanged()
        Log.d("TAG","更新价格"+Gson().toJson(specsQIList))
    }

    /**
     * The entry in specsQIList whose id matches is replaced with the posted instance.
     */
    @Subscriber(tag = "updatePrice")
    fun updatePrice(specsChild: SpecsBean.RowsBean.DetailVosBean) {
        Logger.d("更新specsChild===" + Gson().toJson(specsChild))
        if (specsQIList.size>0)
        // sortList gives each entry its index as id, so at most one entry matches; when none does,
        // the list is left as is and still redrawn.
        for (i in 0 until specsQIList.size){
            if (specsQIList[i].id==specsChild.id){
                specsQIList[i]= specsChild
            }
        }
        specQIAdapter.notifyDataSetChanged()
        Log.d("TAG","更新价格"+Gson().toJson(specsQIList))
    }

    /**
     * Uses the same replacement rule as updatePrice, matching on id.
     */
    @Subscriber(tag = "updateQty")
    fun updateQty(specsChild: SpecsBean.RowsBean.DetailVosBean) {
        Logger.d("更新specsChild===" + Gson().toJson(specsChild))
        if (specsQIList.size>0)
            // An empty list skips the loop, but the adapter is refreshed either way.
            for (i in 0 until specsQIList.size){
                if (specsQIList[i].id==specsChild.id){
                    specsQIList[i]= specsChild
                }
            }
        specQIAdapter.notifyDataSetChanged()
        Log.d("TAG","更新数量"+Gson().toJson(specsQIList))
    }

    @Subscriber(tag = "addChildList")
    fun addChildList(specsChild: SpecsBean.RowsBean.DetailVosBean) {
        // specId picks the group by index, 0 or 1, so an event for a group that does not exist
        // throws.
        Logger.d("old-specsChild===" + Gson().toJson(specsGroupList[specsChild.specId].detailVos))
        Logger.d("新增specsChild===" + Gson().toJson(specsChild))
        // Inserting at size-1 keeps the placeholder last: [custom] becomes [red, custom], then
        // [red, blue, custom].
        specsGroupList[specsChild.specId].detailVos.add(specsGroupList[specsChild.specId].detailVos.size-1, specsChild)
        specAdapter.notifyDataSetChanged()
        Log.d("TAG","new-specsChild===" + Gson().toJson(specsGroupList[specsChild.specId].detailVos))
        // Every change to a group's children rebuilds the pairings, which needs both groups to
        // exist.
        sortList(specsGroupList)
    }

    @Subscriber(tag = "updateChildList")
    fun updateChildList(specsChild: SpecsBean.RowsBean.DetailVosBean) {
        Logger.d("更新specsChild===" + Gson().toJson(specsChild))
        // Each child in the group with the same id is replaced by the posted object.
        for (i in 0 until specsGroupList[specsChild.specId].detailVos.size) {
            if (specsGroupList[specsChild.specId].detailVos[i].id ==specsChild.id) {
                specsGroupList[specsChild.specId].detailVos[i]= specsChild
            }
        }
        specAdapter.notifyDataSetChanged()
        Log.d("TAG","更新子类规格"+Gson().toJson(specsGroupList))
        sortList(specsGroupList)
    }

    @Subscriber(tag = "specDel")
    fun delChildList(specsChild: SpecsBean.RowsBean.DetailVosBean) {
        Logger.d("移除specsChild===" + Gson().toJson(specsChild))
        for (i in 0 until specsGroupList[specsChild.specId].detailVos.size) {
            if (specsGroupList[specsChild.specId].detailVos[i].id ==specsChild.id) {
                specsGroupList[specsChild.specId].detailVos.removeAt(i)
                // The loop range is fixed at the start, so without break a later index could fall
                // past the shrunken list; with three children and a removal at 0, index 2 would
                // throw.
                break
            }
        }
        specAdapter.notifyDataSetChanged()
        Log.d("TAG","移除子类规格"+Gson().toJson(specsGroupList))
        sortList(specsGroupList)
    }


    //两个规格组的子规格两两组合（各组最后一项为自定义项，不参与组合）
    private fun sortList(sgList: List<SpecsBean.RowsBean>):MutableList<SpecsBean.RowsBean.DetailVosBean>{
        // The outer loop runs over the group with more children, ties taking the second branch;
        // names always put the first group's value before the second's. For [red, blue, custom]
        // and [S, custom] the first branch yields "redS" and "blueS" with ids 0 and 1.
        Logger.d("每个子类数据情况===" + Gson().toJson(specsGroupList))
        // sgList must hold at least two groups; sgList[1] throws otherwise.
        var specsList1=sgList[0].detailVos
        var specsList2=sgList[1].detailVos

        // The list is emptied and refilled with new objects, so price and stock already set
        // through updatePrice or updateQty do not carry over.
        if (specsQIList.size>0) specsQIList.clear()

        if (specsList1.size>specsList2.size){//哪个大
            for (i in 0 until specsList1.size-1){
                for (j in 0 until specsList2.size-1){
                    Logger.d("第一个子类规格多：" + specsQIList.size + specsList1[i].name+specsList2[j].name)

                    var specsBeanChild = SpecsBean.RowsBean.DetailVosBean()
                    // The pairing name is wrapped in literal double-quote characters.
                    specsBeanChild.name="\""+specsList1[i].name+specsList2[j].name+"\""
                    // id is the entry's index in specsQIList, which updatePrice and updateQty
                    // match on.
                    specsBeanChild.id=specsQIList.size
                    specsQIList.add(specsBeanChild)
                }
            }
        }else{
            for (i in 0 until specsList2.size-1){
                for (j in 0 until specsList1.size-1){
                    Logger.d("第二个子类规格多：" + specsQIList.size + specsList1[j].name+specsList2[i].name)

                    var specsBeanChild = SpecsBean.RowsBean.DetailVosBean()
                    specsBeanChild.name="\""+specsList1[j].name+specsList2[i].name+"\""
                    specsBeanChild.id=specsQIList.size
                    specsQIList.add(specsBeanChild)
                }
            }
        }
        Logger.d("specsQIList====" + Gson().toJson(specsQIList))
        // Hands the rebuilt list to the batch adapter.
        specQIAdapter.setNewData(specsQIList)

        return specsQIList
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs the registration in onCreate so no further events reach this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    private fun specList() {
        val infoMap = HashMap<String, Any>()
        // offset and length go to skuSpec as string values in the request map.
        infoMap["offset"] = "1"
        infoMap["length"] = "100"
        ApiStore.create().skuSpec(infoMap).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The refresh indicator is stopped on both the failure and the response path.
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // A null body leaves rspStr null and skips all parsing.
                val rspStr = response.body()?.string()
                Logger.d("规格：" + rspStr)
                try {
                    if (rspStr != null) {
                        val result = JSONObject(rspStr)
                        // Status 200 appends the rows, 201 shows the server's error message, and
                        // any other status is ignored.
                        when (result.getInt("status")) {
                            200 -> {
                                val specsBean = Gson().fromJson(rspStr, SpecsBean::class.java)
                                // The rows go into the picker list.
                                specsList.addAll(specsBean.rows)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(rspStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
    /**
     * Sends specAddBean to skuSpecAdd; the pairings in specsQIList leave this screen only through
     * the event posted on success.
     */
    private fun specAdd() {
        ApiStore.create().skuSpecAdd(specAddBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val rspStr = response.body()?.string()
                Logger.d("规格：" + rspStr)
                try {
                    if (rspStr != null) {
                        val result = JSONObject(rspStr)
                        when (result.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("新增成功")
                                Logger.d("保存规格===" + Gson().toJson(specsQIList))
                                // The event goes out before finish(), so subscribers for
                                // "editFinishQI" receive the list as this activity closes.
                                EventBus.getDefault().post(specsQIList, "editFinishQI")
                                finish()
                            }
                            // On 201 the screen stays open with the server's message shown.
                            201 -> {
                                val errorInfo = Gson().fromJson(rspStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


}
