/*
 * Lets the user pick goods for a sale. It loads a two-level category list and pages through goods
 * filtered by keyword and by the chosen child category. For a tapped item it fetches that item's
 * specs and opens a dialog where the user sets price and quantity. Each join in the dialog adds or
 * updates a line in selectSpecList, copies that list into salesAddBean, recomputes the total
 * quantity and price, and shows them in the cart bar. The next button posts salesAddBean on
 * EventBus under the tag "sku" and closes the screen, but only when at least one line exists. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy, so a "specUpdate" event
 * can change the current line in between.
 */
package ink.aizs.apps.zsy.group.home.sales

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.SpecBean
import ink.aizs.apps.zsy.group.bean.home.sales.SalesAddBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.ClassesBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.zsy_purchas_goods_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalesSkuAct : BaseActivity(), View.OnClickListener {
    /**
     * Holds the last goods page parsed in apiRequest; it is assigned only by a 200 response and is
     * read only after that assignment.
     */
    private lateinit var bean: Goods
    /**
     * Category tree set by purSkuQuery; the click handlers index into its rows, which works
     * because the type list only gets rows after this field is assigned.
     */
    private lateinit var classBean: ClassesBean
    /**
     * The sale being built; details, qty and totalPrice are rebuilt from selectSpecList on each
     * join, and this whole object is what next posts.
     */
    private var salesAddBean = SalesAddBean()
    private val adapter = SalesSkuAdapter()
    /**
     * Collects every goods row loaded since the last refresh and is cleared by initData on
     * refresh; the visible list is fed to the adapter separately.
     */
    private var mutableList: MutableList<Goods.RowsBean> = ArrayList()
    // 分类
    private val typeAdapter = SalesSkuTypeAdapter()
    /**
     * Shows the children of the selected parent category and is replaced whenever a parent is
     * tapped.
     */
    private val typeChildAdapter = SalesSkuTypeChildAdapter()
    // The tapped child category, sent as classId; null until one is tapped.
    private var classId: Int? = null
    //规格弹窗
    var selectSpecList : MutableList<SalesAddBean.DetailsBean> = ArrayList()
    /**
     * Line for the item in the open dialog; once joined, this same object sits in selectSpecList,
     * so later changes to sad, including specEvent, also change the stored line until apiSpec
     * replaces sad.
     */
    var sad = SalesAddBean.DetailsBean()
    /**
     * Specs of the last tapped item; specDialog lists its rows and join reads their isSelect
     * flags.
     */
    var specBean = SpecBean()
    /**
     * Reused buffer for the joined spec names; it is emptied at the start of each join.
     */
    private var specSB = StringBuffer()

    /**
     * The category load and the first goods load are separate asynchronous calls, so either
     * response may arrive first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchas_goods_act)
        // Paired with unregister in onDestroy; without it the "specUpdate" subscriber would never
        // be called.
        EventBus.getDefault().register(this)
        setKtToolbar("选择销售商品")
        purSkuQuery()// 查询商品类目
        initListener()
        findViewById<EditText>(R.id.keyword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every change to the keyword text starts a refresh from page 1, so each keystroke
            // sends a new goods query.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                initData(true)
            }
        })
        initData(true)
        // 加载更多
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Load-more asks initData for the next page, and apiRequest appends it to the adapter.
            initData(false)
        }, recycler_view)
    }

    // 分类点击事件
    fun initListener() {
        rv_purchase_class.layoutManager = LinearLayoutManager(activity)
        rv_purchase_class.adapter = typeAdapter
        // Child categories scroll horizontally under the vertical parent list.
        rv_purchase_class_child.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rv_purchase_class_child.adapter = typeChildAdapter
        // 大分类
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            typeAdapter.index = position
            // Marks the tapped parent and redraws the list so the mark shows; the goods list and
            // classId stay unchanged until a child is tapped.
            typeAdapter.notifyDataSetChanged()
            typeChildAdapter.setNewData(classBean.rows[position].childs)
        }
        // 小分类
        typeChildAdapter.setOnItemClickListener { adapter, view, position ->
            typeChildAdapter.index = position
            typeChildAdapter.notifyDataSetChanged()
            // The child is looked up under the parent at typeAdapter.index, so it always belongs
            // to the parent currently marked.
            Logger.d("child： ${classBean.rows[typeAdapter.index].childs[position].name}")
            classId = classBean.rows[typeAdapter.index].childs[position].id
            // A child tap reloads goods from page 1, filtered by the new classId.
            initData(true)
        }
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        fl_search.setOnClickListener(this)
        // Both listeners go to onClick, which acts only on gwc_next.
        gwc_next.setOnClickListener(this)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.add_cart -> {
                    // The row position indexes the adapter's own rows, which are the ones shown.
                    val row = this@SalesSkuAct.adapter.data[position]
                    // Specs are fetched by skuCode; the other row fields are carried through to
                    // build the dialog's line once the response arrives.
                    apiSpec(position, row.id, row.skuCode, row.skuName, row.mainPhoto, row.price, row.unit)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.gwc_next -> {
                // Blocks leaving without a selection; details is filled only by joins in the spec
                // dialog.
                if (salesAddBean.details.size <= 0) {
                    ToastUtils.showShort("请选择商品")
                } else {
                    // Receivers subscribed to the "sku" tag get the whole salesAddBean, including
                    // its totals.
                    EventBus.getDefault().post(salesAddBean, "sku")
                    finish()
                }
            }
        }
    }


    /**
     * Refresh resets page to 1 and clears mutableList; load-more moves page on by one, so from
     * page 2 it asks for page 3.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            page += 1
        }
        // The page number is sent as the offset, so page 3 is sent as "3".
        apiRequest(isRefresh, page.toString())
    }

    // 商品——分类查询
    private fun purSkuQuery() {
        val map = HashMap<String, Any>()
        // Asks for the first page with up to 100 categories, so the whole tree is expected in one
        // call.
        map["offset"] = 1.toString()
        map["pageSize"] = 100.toString()
        ApiStore
            .create()
            .skuClass(map)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Both callbacks stop the swipe refresh indicator, whichever way the call
                    // ends.
                    stopRefresh(swipe_refresh)
                    Logger.d("fail :" + t.message)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    stopRefresh(swipe_refresh)
                    val result = response.body()?.string()
                    Logger.d("success:$result")
                    if (result != null) {
                        try {
                            val jsonObject = JSONObject(result)
                            // The status is read from the body. 200 means success and 201 carries
                            // an error message; other statuses are ignored, and a parse error is
                            // only printed.
                            when (jsonObject.getInt("status")) {
                                200 -> {
                                    classBean = Gson().fromJson(result, ClassesBean::class.java)
                                    if (classBean.rows.size > 0) {
                                        typeAdapter.setNewData(classBean.rows)
                                        // The first parent's children are shown by default.
                                        typeChildAdapter.setNewData(classBean.rows[0].childs)
                                    } else {
                                        // An empty category tree hides the goods list and shows
                                        // no_data.
                                        recycler_view.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    }
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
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

    /**
     * Builds the goods query: page offset, status "1", the keyword only when it is non-empty, and
     * classId only after a child was tapped.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, Any>()
        map["offset"] = offset
        map["status"] = 1.toString()
        if (!StringUtils.isEmpty(keyword.text.toString())) {
            map["keyword"] = keyword.text.toString()
        }
        classId?.let { map["classId"] = it.toString() }
        ApiStore
            .create()
            .groupSku(map)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    stopRefresh(swipe_refresh)
                    Logger.d("fail :" + t.message)
                    // A failed load-more steps page back so the retry asks for the same page; a
                    // failed refresh leaves page at 1.
                    if (!isRefresh) {
                        page -= 1
                        adapter.loadMoreFail()
                    }
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    stopRefresh(swipe_refresh)
                    val result = response.body()?.string()
                    Logger.d("success:$result")
                    if (result != null) {
                        try {
                            val jsonObject = JSONObject(result)
                            when (jsonObject.getInt("status")) {
                                200 -> {
                                    bean = Gson().fromJson(result, Goods::class.java)
                                    if (bean.rows.size > 0) {
                                        // Both refresh and load-more append to mutableList;
                                        // refresh emptied it first in initData.
                                        mutableList.addAll(bean.rows)
                                        recycler_view.visibility = View.VISIBLE
                                        no_data.visibility = View.GONE
                                        // Pages of 10 rows, rounded up: a total of 25 gives 2 + 1
                                        // = 3 pages, and 30 gives exactly 3.
                                        totalPage = if (bean.total % 10 == 0) {
                                            bean.total / 10
                                        } else {
                                            bean.total / 10 + 1
                                        }
                                        // A single page or a refresh replaces the shown rows; a
                                        // load-more on a multi-page result appends them.
                                        if (totalPage == 1) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            if (isRefresh) {
                                                adapter.setNewData(bean.rows)
                                            } else {
                                                adapter.addData(bean.rows)
                                            }
                                        }
                                        // Load-more ends when everything fits in 10 rows, when a
                                        // page comes back short, or when a full page is the last
                                        // one. For a total of 30, page 3 with 10 rows gives page
                                        // == totalPage, so it ends.
                                        if (bean.total <= 10) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            if (bean.rows.size < 10) {
                                                adapter.loadMoreEnd()
                                            } else {
                                                if (bean.rows.size % 10 == 0 && page == totalPage) {
                                                    adapter.loadMoreEnd()
                                                } else {
                                                    adapter.loadMoreComplete()
                                                }
                                            }
                                        }
                                    } else if (isRefresh) { // 数据为空
                                        recycler_view.visibility = View.GONE
                                        no_data.visibility = View.VISIBLE
                                    } else {
                                        // An empty page during load-more ends paging and keeps the
                                        // rows already shown.
                                        adapter.loadMoreEnd()
                                    }
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                    // A 201 reply during load-more is treated like a failure: page
                                    // steps back and the adapter shows a retry state.
                                    if (!isRefresh) {
                                        page -= 1
                                        adapter.loadMoreFail()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A body that cannot be parsed also rolls back page on load-more.
                            if (!isRefresh) {
                                page -= 1
                                adapter.loadMoreFail()
                            }
                        }
                    }
                }
            })
    }

    // 规格查询
    private fun apiSpec(position: Int,skuId:Int,skuCode: String, title: String, mainPhoto: String, price: Double, unit: String) {
        // A progress dialog covers the spec fetch and is dismissed in both callbacks.
        proShow()
        ApiStore
            .create()
            .groupSkuSpecs(skuCode)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("fail :" + t.message)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    val result = response.body()?.string()
                    Logger.d("success:$result")
                    if (result != null) {
                        try {
                            val jsonObject = JSONObject(result)
                            when (jsonObject.getInt("status")) {
                                200 -> {
                                    // Stored before specDialog runs, because the dialog builds its
                                    // spec list from this field.
                                    specBean = Gson().fromJson(result, SpecBean::class.java)
                                    // Each tap makes a new sad line of the tapped goods' fields
                                    // before the dialog opens. The dialog always starts at
                                    // quantity 1.
                                    sad = SalesAddBean.DetailsBean()
                                    sad.skuId = skuId
                                    sad.skuCode = skuCode
                                    sad.skuName = title
                                    sad.price = price
                                    sad.mainPhoto = mainPhoto
                                    sad.unit = unit
                                    // The dialog opens with the list price, as Double.toString
                                    // gives it (12.5 becomes "12.5"), and a quantity of "1".
                                    specDialog(position, title, price.toString(), 1.toString(), unit)
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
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

    @Subscriber(tag = "specUpdate")
    fun specEvent(salePrice: String, qty: String) {
        sad.salesPrice = salePrice.toDouble()
        sad.qty = qty.toInt()
    }
    // 规格弹窗
    private fun specDialog(position: Int, title: String, price: String, qty: String, unit: String) {
        val view = LayoutInflater.from(activity).inflate(R.layout.spec_dialog, null)
        // When the keyboard hides, focus moves to the dialog root so the edit fields lose it.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            override fun keyBoardHide(height: Int) {
                view.findViewById<RelativeLayout>(R.id.ll_spec_root).isFocusable = true
                view.findViewById<RelativeLayout>(R.id.ll_spec_root).isFocusableInTouchMode = true
                view.findViewById<RelativeLayout>(R.id.ll_spec_root).requestFocus()
            }
        })

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setView(view)
        val dialog = builder.show()
        // With cancel turned off, back and outside taps do nothing; only fl_close dismisses the
        // dialog.
        dialog.setCancelable(false)

        val etPrice = view.findViewById<EditText>(R.id.et_price)
        etPrice.text = Editable.Factory.getInstance().newEditable(price)
        val etQty = view.findViewById<EditText>(R.id.et_qty)
        etQty.text = Editable.Factory.getInstance().newEditable(qty)
        val goodsName = view.findViewById<TextView>(R.id.goods_name)
        goodsName.text = title
        val salePrice = view.findViewById<TextView>(R.id.sale_price)
        // The label is "¥", then the price, then "/unit" only when unit is non-empty.
        salePrice.text = "¥" + (if (String.format("%.2f", price.toDouble()).endsWith(".0")) {
            price.toInt()
        } else {
            String.format("%.2f", price.toDouble())
        }) + if (unit != "") {
            "/$unit"
        } else {
            ""
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_spec_dialog)

        val llSepc = view.findViewById<LinearLayout>(R.id.ll_spec)
        // The spec section is shown only when the item has spec rows; otherwise the list and its
        // frame are hidden.
        if (specBean.rows.size > 0) {
            llSepc.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = LinearLayoutManager(activity)
            val adapter = SpecDialogAdapter()
            recyclerView.adapter = adapter
            adapter.setNewData(specBean.rows)
        } else {
            llSepc.visibility = View.GONE
            recyclerView.visibility = View.GONE
        }


        // 减
        // the counter starts at the quantity shown in the dialog
        var count = 1

        view.findViewById<FrameLayout>(R.id.fl_sub)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Quantity never goes below 1: at 1 a toast is shown and count stays put.
                    // etQty is still rewritten from count, replacing any typed value.
                    if (count <= 1) {
                        ToastUtils.showShort("不能再少了")
                    } else {
                        count -= 1
                    }
                    etQty.text = Editable.Factory.getInstance().newEditable(count.toString())
                }
            })
        // 加
        view.findViewById<FrameLayout>(R.id.fl_add)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The quantity has no upper bound; each tap adds one and rewrites etQty from
                    // count.
                    count += 1
                    etQty.text = Editable.Factory.getInstance().newEditable(count.toString())
                }
            })


        // details is refilled from selectSpecList each time a dialog opens. join_sale rebuilds it
        // from selectSpecList, which keeps earlier selections across dialogs.
        if (salesAddBean.details != null && salesAddBean.details.size > 0) {
            salesAddBean.details.clear()
            salesAddBean.details.addAll(selectSpecList)
        }
        view.findViewById<TextView>(R.id.join_sale)
            .setOnClickListener {
                Logger.d("specSB Json ： " + Gson().toJson(specBean))
                // Appends the names of the selected values from every spec group, in row order and
                // with no separator; each join starts from an empty specSB.
                specSB.setLength(0)
                for (i in 0 until specBean.rows.size) {
                    for (j in 0 until specBean.rows[i].detailVos.size) {
                        if (specBean.rows[i].detailVos[j].isSelect) {
                            specSB.append(specBean.rows[i].detailVos[j].name)
                        }
                    }
                }
                Logger.d("specSB ： $specSB")
                // A second join in the same dialog adds the entered quantity to this tap's line,
                // takes the latest price and recomputes amount as price × qty. For example,
                // 2 + 3 at 4.5 gives 5 × 4.5 = 22.5.
                val enteredQty = etQty.text.toString().toIntOrNull() ?: return@setOnClickListener
                val enteredPrice = etPrice.text.toString().toDoubleOrNull() ?: return@setOnClickListener
                // contains matches the same sad object once it has been joined, so only the first
                // join sets skuSpec and adds the line.
                if(selectSpecList.contains(sad)){ // 判断本次所选是否已加入，如果有，则在原基础上叠加
                    sad.qty = sad.qty + enteredQty
                    sad.salesPrice = enteredPrice
                    sad.amount = sad.salesPrice * sad.qty
                }else{
                    sad.qty = enteredQty
                    sad.salesPrice = enteredPrice
                    sad.amount = sad.salesPrice * sad.qty
                    sad.skuSpec = specSB.toString()
                    selectSpecList.add(sad)
                }

                // A new list is assigned on each join, so code holding the old details list does
                // not see later changes.
                salesAddBean.details = ArrayList()
                salesAddBean.details.addAll(selectSpecList)
                Logger.d("添加到购物车中的数据：  ${Gson().toJson(selectSpecList)}")
                salesAddBean.totalPrice = 0.0
                salesAddBean.qty = 0
                for (i in 0 until salesAddBean.details.size) {
                    salesAddBean.totalPrice += salesAddBean.details[i].salesPrice * salesAddBean.details[i].qty
                    salesAddBean.qty += salesAddBean.details[i].qty
                }
                // 设置购物车中数量和总价格
                gwc_count.text = salesAddBean.qty.toString()
                // A whole total is shown without decimals (19.0 becomes "¥ 19"); otherwise it has
                // two decimals (22.5 becomes "¥ 22.50").
                purchase_total_amount.text = "¥ " + if (salesAddBean.totalPrice.toString().endsWith(".0")) {
                    salesAddBean.totalPrice.toInt()
                } else {
                    String.format("%.2f", salesAddBean.totalPrice)
                }
            }
        view.findViewById<ImageView>(R.id.fl_close)
            .setOnClickListener {
                dialog.dismiss()
            }
        // The window exists once show has returned; a transparent background lets the layout draw
        // its own shape.
        val window = dialog.window!!
        window.setBackgroundDrawableResource(R.color.colorTransparent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so no more events are delivered after destroy.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * TAG is a fixed string; "java.class" is a literal, not the class name read at runtime.
         */
        const val TAG = "PurchaseGoodsAct::" + "java.class"
    }
}
