/*
 * Lets the user pick goods for a sales bill. It loads the product categories once, pages through
 * the goods list (narrowed by the search keyword and, once one is tapped, by a child category),
 * and for a tapped product fetches its specs and opens a dialog to set spec, quantity and price.
 * Confirmed lines collect in selectSpecList and are copied into salesAddBean, whose totals fill
 * the cart count and amount. The next button hands salesAddBean to XjOpenBillAct as a sticky
 * EventBus event tagged "xjkd" and then starts that activity. Paging state (page, totalPage) is
 * moved by initData and then settled or rolled back in apiRequest's Retrofit callbacks.
 */
package ink.aizs.apps.zsy.person.ui.home.xj

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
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
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.ClassesBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.xj.bean.XjAddSubmitBean
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.util.HashMap

import kotlinx.android.synthetic.main.zsy_purchas_goods_act.*

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as its own click listener for gwc_next and fl_search, but onClick has a branch only for
 * gwc_next.
 */
public class XjSkuAct : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.gwc_next -> {
                // details can be null or empty until a line is confirmed in the spec dialog.
                // Posting sticky lets XjOpenBillAct still receive the bean when it registers after
                // this call.
                if (salesAddBean.details != null && salesAddBean.details.size > 0) {
                    EventBus.getDefault().postSticky(salesAddBean, "xjkd")
                    startActivity(Intent(activity, XjOpenBillAct::class.java))
                } else
                    ToastUtils.showShort("请选择商品")
            }
        }
}
    companion object {
        const val TAG = "XjSkuAct::java.class"
    }
    /**
     * bean holds the last parsed goods page. classBean holds the category tree that the category
     * click handlers index into; it is set by purSkuQuery before typeAdapter has any rows to tap.
     */
    private lateinit var bean: Goods
    private lateinit var classBean: ClassesBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchas_goods_act)

        // Registration lets specEvent receive "specUpdate" events; onDestroy undoes it.
        EventBus.getDefault().register(this)

        setKtToolbar("开单")
        purSkuQuery()
        initListener()
        //监听键盘隐藏和弹出,隐藏键盘后，获取焦点
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            override fun keyBoardHide(height: Int) {
                rl_root.isFocusable = true
                rl_root.isFocusableInTouchMode = true
                rl_root.requestFocus()
            }
        })
        keyword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every keystroke restarts the goods list at page 1, so typing sends one request per
            // character.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                initData(true)
            }
        })
        initData(true)
        // Reaching the end of recycler_view asks for the next page. apiRequest then settles the
        // load-more state with loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            initData(false)
        }, recycler_view)
    }

    fun initListener() {
        rv_purchase_class.layoutManager = LinearLayoutManager(activity)
        rv_purchase_class.adapter = typeAdapter
        rv_purchase_class_child.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rv_purchase_class_child.adapter = typeChildAdapter
        // Tapping a parent category only highlights it and shows its children. classId and the
        // goods list stay unchanged until a child is tapped.
        typeAdapter.setOnItemClickListener { adapter, view, i ->
            typeAdapter.index = i
            typeAdapter.notifyDataSetChanged()
            typeChildAdapter.setNewData(classBean.rows[i].childs)
        }
        typeChildAdapter.setOnItemClickListener { adapter, view, i ->
            typeChildAdapter.index = i
            typeChildAdapter.notifyDataSetChanged()
            Logger.d("child： " + classBean.rows[typeAdapter.index].childs[i].name)
            classId = classBean.rows[typeAdapter.index].childs[i].id
            // Picking a child restarts the goods list at page 1, with that child's goods.
            initData(true)
        }
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        fl_search.setOnClickListener(this)
        gwc_next.setOnClickListener(this)
        adapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.tv_drop) {
                // mutableList is replaced by a refresh's rows and extended page by page like the
                // adapter, so adapter position i indexes it.
                apiSpec(i, mutableList[i].id, mutableList[i].skuCode, mutableList[i].skuName,
                        mutableList[i].mainPhoto, mutableList[i].price, mutableList[i].unit ?: "")
            }
        }
    }
    private var mutableList = mutableListOf<Goods.RowsBean>()
    // The tapped child category, sent as classId; null until one is tapped.
    private var classId: Int? = null
    private val typeAdapter = XjSkuTypeAdapter()
    private val typeChildAdapter = XjSkuTypeChildAdapter()
    private val adapter = XjSkuAdapter()
    //待提交的销售单数据
    private var salesAddBean = XjAddSubmitBean()
    /**
     * A refresh restarts at page 1, and its rows replace the loaded ones. Otherwise the page
     * number advances.
     * Either way, the page number is sent to the server as offset.
     */
    private fun initData(isReflash: Boolean) {
        if (isReflash) {
            page = 1
        } else {
            page += 1
        }
        // Example: after two load-mores page is 3, and a keystroke resets it to 1 before the
        // request goes out.
        apiRequest(isReflash, page.toString())
    }
    //商品分类不分页
    private fun purSkuQuery() {
        val args = HashMap<String, Any>()
        // Asks for the first 100 categories in a single page.
        args["offset"] = "1"
        args["pageSize"] = "100"
        ApiStore.create().skuClass(args).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // stopRefresh runs on both callbacks, so swipe_refresh's indicator is stopped
                // whatever the outcome.
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val body = response.body()?.string()
                Logger.d("success:" + body)
                try {
                    if (body != null) {
                        // Statuses other than 200 and 201 are ignored. A body that isn't JSON or
                        // has no status field throws, and the catch only prints the exception.
                        when (JSONObject(body).getInt("status")) {
                            200 -> {
                                classBean = Gson().fromJson(body, ClassesBean::class.java)
                                // With no categories, no_data is shown. A later goods response
                                // that has rows makes recycler_view visible again.
                                if (classBean.rows.size > 0) {
                                    typeAdapter.setNewData(classBean.rows)
                                    typeChildAdapter.setNewData(classBean.rows[0].childs)
                                } else {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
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
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val args = HashMap<String, Any>()
        args["offset"] = offset
        args["status"] = "1"
        if (!StringUtils.isEmpty(keyword.text.toString())) {
            args["keyword"] = keyword.text.toString()
        }
        // classId is sent only after a child category has been tapped.
        classId?.let { args["classId"] = it.toString() }
        ApiStore.create().xjSku(args).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                // A failed load-more undoes initData's increment, so the retry asks for the same
                // page. A failed refresh leaves page at 1.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                val body = response.body()?.string()
                Logger.d("success:" + body)
                try {
                    if (body != null) {
                        when (JSONObject(body).getInt("status")) {
                            200 -> {
                                bean = Gson().fromJson(body, Goods::class.java)
                                //动态判断页面数据
                                if (bean.rows.size > 0) {
                                    //add data and update the adapter
                                    if (isRefresh) mutableList.clear()
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Page count is the total rounded up to pages of 10. Example:
                                    // total 25 gives 25 / 10 + 1 = 3, and total 30 gives 3.
                                    totalPage = if (bean.total % 10 == 0) bean.total / 10 else bean.total / 10 + 1
                                    // With a single page, the rows replace the list even on a
                                    // load-more.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh)
                                            adapter.setNewData(bean.rows)
                                        else
                                            adapter.addData(bean.rows)
                                    }
                                    // Example with total 25: page 2 returns 10 rows, so loading
                                    // completes and more can load. Page 3 returns 5 rows, which is
                                    // fewer than 10, so loading ends. With total 30, page 3
                                    // returns 10 rows and page equals totalPage, so loading ends.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            // not the last page
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                } else {
                                    // With no rows, mutableList and the adapter keep their earlier
                                    // rows, and only the visibility changes.
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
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
     * Shows a progress dialog while the spec list for skuCode loads. Only a 200 response opens
     * specDialog, starting at quantity 1 with the list price.
     */
    private fun apiSpec(position: Int, skuId: Int, skuCode: String, title: String, mainPhoto: String, price: Double, unit: String) {
        proShow()
        ApiStore.create().groupSkuSpecs(skuCode).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("success:" + body)
                try {
                    if (body != null) {
                        when (JSONObject(body).getInt("status")) {
                            200 -> {
                                // specBean is kept in a field because specDialog and its confirm
                                // button read its rows and their isSelect flags.
                                specBean = Gson().fromJson(body, SpecBean::class.java)
                                // Product fields go onto a new pendingDetail line now because the
                                // dialog's confirm button reads pendingDetail later. Each tap
                                // makes its own line.
                                pendingDetail = XjAddSubmitBean.DetailsBean()
                                pendingDetail.skuId = skuId
                                pendingDetail.skuCode = skuCode
                                pendingDetail.skuName = title
                                pendingDetail.price = price
                                pendingDetail.mainPhoto = mainPhoto
                                specDialog(position, title, price.toString(), "1", unit)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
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
     * selectSpecList holds the confirmed lines, at most one per skuId and skuSpec pair.
     * pendingDetail is the line being edited in the open dialog. specSB gathers the chosen spec
     * names and is emptied after each confirm.
     */
    var selectSpecList = mutableListOf<XjAddSubmitBean.DetailsBean>()
    var pendingDetail = XjAddSubmitBean.DetailsBean()
    var specBean = SpecBean()
    private var specSB = StringBuffer()

    @Subscriber(tag = "specUpdate")
    fun specEvent(salePrice: String, qty: String) {
        pendingDetail.salesPrice = salePrice.toDouble()
        pendingDetail.qty = qty.toInt()
    }

    private fun specDialog(position: Int, title: String, price: String, qty: String, unit: String) {

        val view = LayoutInflater.from(activity).inflate(R.layout.spec_dialog, null)

        //监听键盘隐藏和弹出,隐藏键盘后，获取焦点
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}

            // When the keyboard hides, focus moves to the dialog's root view, so the edit fields
            // lose focus.
            override fun keyBoardHide(height: Int) {
                view.findViewById<RelativeLayout>(R.id.ll_spec_root).isFocusable = true
                view.findViewById<RelativeLayout>(R.id.ll_spec_root).isFocusableInTouchMode = true
                view.findViewById<RelativeLayout>(R.id.ll_spec_root).requestFocus()
            }
        })
        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        val dialog = builder.show()
        // setCancelable(false) also blocks the back key, so only fl_close or join_sale close the
        // dialog.
        dialog.setCancelable(false) //设置点击SpecDialog对话框外部，SpecDialog不消失
        var count = qty.toInt()
        //设置内容选项卡编辑框默认选项
        val etPrice = view.findViewById<EditText>(R.id.et_price)
        etPrice!!.text = Editable.Factory.getInstance().newEditable(price)
        val etQty = view.findViewById<EditText>(R.id.et_qty)
        etQty!!.text = Editable.Factory.getInstance().newEditable(qty)
        view.findViewById<TextView>(R.id.dialog_title)!!.text = title
        // Example: price "12.5" with unit "box" shows "¥12.50/box". An empty unit adds no suffix.
        view.findViewById<TextView>(R.id.dialog_spec_salesPrice)!!.text = "¥" + ("${String.format("%.2f", price.toDouble())}".endsWith(".0").let { if (it) price.toInt() else String.format("%.2f", price.toDouble()) }) + if (unit != "") "/$unit" else ""

        // The spec list is shown only when the product has spec rows, and hidden otherwise.
        val dialogSpecRecycle = view.findViewById<RecyclerView>(R.id.dialog_spec_recycler)
        //spec add
        if (specBean.rows.size > 0) {
            dialogSpecRecycle.visibility = View.VISIBLE
            dialogSpecRecycle.layoutManager = LinearLayoutManager(activity)
            dialogSpecRecycle.adapter = XjDialogAdapter().apply { setNewData(specBean.rows) }
        } else
            dialogSpecRecycle.visibility = View.GONE
        //sub add
        view.findViewById<FrameLayout>(R.id.fl_sub).setOnClickListener {
            // count is re-read from the field and falls back to its last value when the text isn't
            // a number. Example: "3" becomes 2; "1" shows a toast and stays 1.
            count = etQty.text.toString().toIntOrNull() ?: count
            if (count <= 1) {
                ToastUtils.showShort("不能再少了")
            } else {
                count -= 1
            }
            etQty.text = Editable.Factory.getInstance().newEditable(count.toString())
        }

        view.findViewById<FrameLayout>(R.id.fl_add).setOnClickListener {
            // Like the minus button, the field's number (or the last count) is taken before adding
            // 1, so hand-typed values are respected.
            count = etQty.text.toString().toIntOrNull() ?: count
            count += 1
            etQty.text = Editable.Factory.getInstance().newEditable(count.toString())
        }
        //把已选择的添加到盛装要提单的数组中
        if (salesAddBean.details != null && salesAddBean.details.size > 0) {
            salesAddBean.details.clear()
            salesAddBean.details.addAll(selectSpecList)
        }

        view.findViewById<TextView>(R.id.join_sale).setOnClickListener {
            Logger.d("specSB Json ： " + Gson().toJson(specBean))
            val inQty = etQty.text.toString().toIntOrNull()
            val inPrice = etPrice.text.toString().toDoubleOrNull()
            if (inQty == null || inPrice == null) {
                ToastUtils.showShort("请输入数量和价格")
                return@setOnClickListener
            }
            // The names of every selected spec value are joined in row order with no separator;
            // for example, "Red" and "L" give "RedL". This string is the spec key used for
            // merging.
            for (i in 0 until specBean.rows.size) {
                for (j in 0 until specBean.rows[i].detailVos.size) {
                    if (specBean.rows[i].detailVos[j].isSelect) {
                        specSB.append(specBean.rows[i].detailVos[j].name)
                    }
                }
            }
            Logger.d("specSB ： " + specSB)
            // The line takes the quantity and price as typed in the dialog.
            pendingDetail.qty = inQty
            pendingDetail.salesPrice = inPrice
            pendingDetail.skuSpec = specSB.toString()
            specSB.setLength(0)
            //一个商品的同一个规格只能有一组数据
            val same = selectSpecList.find { it.skuId == pendingDetail.skuId && it.skuSpec == pendingDetail.skuSpec }
            // A matching line only gains quantity. Its earlier price stays, and the new
            // pendingDetail is dropped.
            if (same != null) {
                same.qty = same.qty + pendingDetail.qty
            } else {
                selectSpecList.add(pendingDetail)
            }

            // details is rebuilt as a fresh copy of selectSpecList, and the totals are recomputed
            // from scratch instead of being adjusted.
            salesAddBean.details = mutableListOf()
            salesAddBean.details.addAll(selectSpecList)
            Logger.d("添加到购物车中的数据：  " + Gson().toJson(selectSpecList))
            salesAddBean.totalPrice = 0.0
            salesAddBean.qty = 0
            // Example: lines of 2 × 12.5 and 1 × 5.0 give totalPrice 30.0 and qty 3.
            for (i in 0 until salesAddBean.details.size){
                salesAddBean.totalPrice += salesAddBean.details[i].salesPrice * salesAddBean.details[i].qty
                salesAddBean.qty += salesAddBean.details[i].qty
            }
            gwc_count.text = salesAddBean.qty.toString()
            // A whole-number total drops the decimals: 30.0 shows as "¥ 30", while 12.5 shows as
            // "¥ 12.50".
            purchase_total_amount.text = "¥ " + "${"${salesAddBean.totalPrice}".endsWith(".0").let { if (it) salesAddBean.totalPrice.toInt() else String.format("%.2f", salesAddBean.totalPrice) }}"
            dialog.dismiss()
        }
        // Closing this way discards the dialog's edits, and nothing is added to selectSpecList.
        view.findViewById<ImageView>(R.id.fl_close).setOnClickListener { dialog.dismiss() }
        //去除弹窗背景SpecDialog
        dialog.window!!.setBackgroundDrawableResource(R.color.colorTransparent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so specEvent stops receiving events once the
        // activity is gone.
        EventBus.getDefault().unregister(this)
    }
}
