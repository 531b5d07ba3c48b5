/*
 * Lets the user pick goods for a purchase order and passes the growing order on to the confirm
 * screen. onCreate reads the incoming PurAddBean, loads the category tree once through
 * purSkuQuery, and loads goods page by page through initData and apiRequest. Typing in the keyword
 * box, tapping a child category or scrolling for more each triggers a goods load. Tapping a goods
 * row fetches its specs in apiSpec, then specDialog lets the user set price and quantity;
 * confirming merges the line into selectSpecList, copies it into purAddBean.detailVoList and
 * recomputes the cart totals. The gwc_next button forwards purAddBean once detailVoList holds a
 * line, and the EventBus registration made in onCreate is undone in onDestroy.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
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
import ink.aizs.apps.zsy.group.bean.home.purchase.PurAddBean
import ink.aizs.apps.zsy.group.home.sales.SpecDialogAdapter
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.data.bean.home.open_bill.ClassesBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 采购单-新增页商品选择
 */
class PurchaseGoodsAct : BaseActivity(), View.OnClickListener {
    /**
     * The order being built. onCreate replaces it with the "purAdd" extra, and the join_sale
     * handler in specDialog rewrites its detailVoList, totalAmount and totalQty.
     */
    private var purAddBean: PurAddBean = PurAddBean()
    private val adapter = PurGoodsAdapter()
    /**
     * Last goods page parsed by apiRequest; it is only assigned on a status-200 response and read
     * within that same callback.
     */
    private lateinit var bean: Goods
    /**
     * Only a non-empty refresh response clears this list, so an empty refresh hides the goods view
     * but leaves the earlier rows here.
     */
    private var mutableList: MutableList<Goods.RowsBean> = mutableListOf()
    /**
     * Top-level categories; its index chooses which classBean row supplies the children shown and
     * read by a child tap.
     */
    private val typeAdapter = PurGoodsTypeAdapter()
    private val typeChildAdapter = PurGoodsTypeChildAdapter()
    // The tapped child category, sent as classId; null until one is tapped.
    private var classId: Int? = null
    /**
     * Category tree from purSkuQuery, replaced only on a status-200 response. Both category click
     * handlers index its rows by adapter position.
     */
    private var classBean: ClassesBean = ClassesBean()
    /**
     * Accumulated order lines across every dialog opened on this screen, with at most one entry
     * per skucode, as join_sale merges by that key.
     */
    var selectSpecList: MutableList<PurAddBean.DetailVoListBean> = mutableListOf()

    companion object {
        const val TAG = "PurchaseGoodsAct::java.class"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zsy_purchas_goods_act)
        EventBus.getDefault().register(this)
        setKtToolbar("选择采购商品")
        // When the soft keyboard hides, focus moves to the root layout so the edited field stops
        // holding focus.
        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}

            override fun keyBoardHide(height: Int) {
                findViewById<RelativeLayout>(R.id.rl_root).isFocusable = true
                findViewById<RelativeLayout>(R.id.rl_root).isFocusableInTouchMode = true
                //给根布局对象请求焦点
                findViewById<RelativeLayout>(R.id.rl_root).requestFocus()
            }
        })
        // Every text change, including each typed character, restarts the goods list at page 1
        // with the current keyword and classId.
        findViewById<EditText>(R.id.keyword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                initData(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Callers must put a PurAddBean under "purAdd"; if the extra is missing, the non-null cast
        // throws.
        purAddBean = intent.getParcelableExtra<Parcelable>("purAdd") as PurAddBean
        purSkuQuery()
        initListener()
        initData(true)
        // Scrolling to the end of recycler_view asks for the next page through initData(false).
        adapter.setOnLoadMoreListener({ initData(false) }, findViewById(R.id.recycler_view))
    }

    /**
     * Wires the vertical top-level category list, the horizontal child list and the goods list,
     * then the click handlers that drive loading.
     */
    fun initListener() {

        findViewById<RecyclerView>(R.id.rv_purchase_class).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.rv_purchase_class).adapter = typeAdapter

        findViewById<RecyclerView>(R.id.rv_purchase_class_child).layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_purchase_class_child).adapter = typeChildAdapter

        // A top-level tap only highlights the row and swaps in its children; classId and the goods
        // list stay as they were until a child is tapped.
        typeAdapter.setOnItemClickListener { _, _, position ->
            typeAdapter.index = position
            typeAdapter.notifyDataSetChanged()
            typeChildAdapter.setNewData(classBean.rows[position].childs)
        }
        typeChildAdapter.setOnItemClickListener { _, _, position ->
            typeChildAdapter.index = position
            typeChildAdapter.notifyDataSetChanged()
            // A child tap reloads page 1 with that child's goods.
            val child = classBean.rows[typeAdapter.index].childs[position]
            Logger.d("child： ${child.name}")
            classId = child.id
            initData(true)
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.isPur = true

        findViewById<FrameLayout>(R.id.fl_search).setOnClickListener(this)
        findViewById<TextView>(R.id.gwc_next).setOnClickListener(this)

        // A row tap reads the goods from mutableList at the adapter position and passes its id,
        // skuCode, name, price and unit to apiSpec.
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.root_view -> {
                    apiSpec(position, mutableList[position].id, mutableList[position].skuCode, mutableList[position].skuName,
                            mutableList[position].price, mutableList[position].unit)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The whole bean goes to PurOrderConfirmAct, including the totals last computed by
            // join_sale.
            R.id.gwc_next -> {
                //传递对象order_confirm
                if (purAddBean.detailVoList != null && purAddBean.detailVoList.size > 0) {
                    val intent = Intent(getActivity(), PurOrderConfirmAct::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("purAdd", purAddBean)
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else
                    ToastUtils.showShort("请选择商品")
            }
        }
    }

    /**
     * page is the page number sent as offset. A failed load-more lowers it again in apiRequest, so
     * after page 2 fails, page is back at 1 and the next load-more asks for page 2 again.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // mutableList mirrors the adapter rows in order, because item clicks look up the goods
            // by adapter position. A refresh restarts at page 1 and clears it when its rows
            // arrive; load-more only appends.
            page = 1
        } else
            page += 1
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Fetches the categories in one call of up to 100 rows (offset 1, pageSize 100); it runs once,
     * from onCreate.
     */
    private fun purSkuQuery() {
        val map = HashMap<String, Any>()
        map["offset"] = "1"
        map["pageSize"] = "100"
        ApiStore.create().skuClass(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Both callbacks stop the swipe indicator so it cannot keep spinning after a
                // failure.
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                // Retrofit gives a null body for an unsuccessful HTTP response, so that case is
                // skipped without any message.
                val string: String? = response.body()?.string()
                Logger.d("success:$string")
                if (string != null)
                    try {
                        // The outcome comes from the JSON "status" field: 200 is success, 201
                        // carries an errorMessage to toast, and any other value is ignored.
                        val status = JSONObject(string).getInt("status")
                        when (status) {
                            200 -> {
                                classBean = Gson().fromJson(string, ClassesBean::class.java)
                                // An empty tree hides the goods list and shows no_data. These are
                                // the same views apiRequest toggles, so a later non-empty goods
                                // page shows the list again.
                                if (classBean.rows.size > 0) {
                                    typeAdapter.setNewData(classBean.rows)
                                    // Before any tap, the child list shows the children of the
                                    // first category.
                                    typeChildAdapter.setNewData(classBean.rows[0].childs)
                                } else {
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                }
                            }
                            201 -> {
                                val info = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or missing fields end here and are only logged.
                        e.printStackTrace()
                    }
            }
        })

    }

    /**
     * Builds the goods query: offset is the page number, status is always "1", keyword is added
     * only when non-blank, and classId only once a child category has been tapped.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, Any>()
        map["offset"] = offset
        map["status"] = "1"
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.keyword).text.toString()))
            map["keyword"] = findViewById<EditText>(R.id.keyword).text.toString()
        // Once set, classId stays set for the rest of this screen's life; this class never clears
        // it back to null.
        classId?.let { map["classId"] = it.toString() }
        ApiStore.create().groupSku(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
                // Only load-more rolls back page and marks load-more failed; a failed refresh
                // leaves page at 1.
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                val string: String? = response.body()?.string()
                Logger.d("success:$string")
                if (string != null)
                    try {
                        val status = JSONObject(string).getInt("status")
                        when (status) {
                            200 -> {
                                bean = Gson().fromJson(string, Goods::class.java)
                                if (bean.rows.size > 0) {
                                    if (isRefresh)
                                        mutableList.clear()
                                    mutableList.addAll(bean.rows)
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE
                                    // Assumes 10 rows per page. A total of 25 gives 25 / 10 + 1 =
                                    // 3 pages, and a total of 30 gives exactly 3.
                                    totalPage = if (bean.total % 10 == 0)
                                        bean.total / 10
                                    else
                                        bean.total / 10 + 1
                                    // A single page always replaces the adapter data; with more
                                    // pages, a refresh replaces it and a load-more appends.
                                    if (totalPage == 1)
                                        adapter.setNewData(bean.rows)
                                    else
                                        if (isRefresh)
                                            adapter.setNewData(bean.rows)
                                        else
                                            adapter.addData(bean.rows)

                                    // With a total of 30, page 2 returning 10 rows calls
                                    // loadMoreComplete, and page 3 returning 10 rows hits page ==
                                    // totalPage and ends. With a total of 25, page 3 returns 5
                                    // rows, which fails the outer test and ends. Any total of 10
                                    // or less ends at once.
                                    if (bean.total > 10 && bean.rows.size >= 10) {
                                        if (bean.rows.size % 10 == 0 && page == totalPage)
                                            adapter.loadMoreEnd()
                                        else
                                            adapter.loadMoreComplete()
                                    } else
                                        adapter.loadMoreEnd()
                                } else if (isRefresh) {
                                    // An empty refresh hides the list; an empty load-more page
                                    // ends load-more.
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                val info = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                                // A 201 on load-more undoes the page increment the same way a
                                // network failure does.
                                if (!isRefresh) {
                                    page -= 1
                                    adapter.loadMoreFail()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A parse failure on load-more also undoes the page increment and lets the
                        // adapter offer a retry.
                        if (!isRefresh) {
                            page -= 1
                            adapter.loadMoreFail()
                        }
                    }
            }
        })
    }

    /**
     * Specs of the goods last tapped; apiSpec assigns it right before calling specDialog, which
     * reads its rows.
     */
    var specBean: SpecBean = SpecBean()

    /**
     * 根据商品skuCode 获取商品规格信息
     */
    private fun apiSpec(p: Int, skuId: Int, skuCode: String, title: String, price: Double, unit: String) {
        // The progress indicator shows until either callback runs. Only a status-200 response
        // opens the dialog; failures just log, and a 201 only toasts.
        proShow()
        ApiStore.create().groupSkuSpecs(skuCode).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string: String? = response.body()?.string()
                Logger.d("success:$string")
                if (string != null)
                    try {
                        val status = JSONObject(string).getInt("status")
                        when (status) {
                            200 -> {
                                specBean = Gson().fromJson(string, SpecBean::class.java)
                                // The dialog opens with the goods' list price and a quantity of 1,
                                // both passed as strings.
                                specDialog(p, skuId, skuCode, title, price.toString(), 1.toString(), unit)
                            }
                            201 -> {
                                val info = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
            }
        })
    }

    /**
     * Builds the price and quantity dialog for one goods item and, on join_sale, merges the
     * entered line into the order and refreshes the cart bar.
     */
    private fun specDialog(p: Int, skuId: Int, skuCode: String, title: String, purPrice: String, qty: String, unit: String) {
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.spec_dialog, null)
        SoftKeyBoardListener.setListener(getActivity(), object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {}

            override fun keyBoardHide(height: Int) {
                view.findViewById<RelativeLayout>(R.id.ll_spec_root).isFocusable = true
                view.findViewById<RelativeLayout>(R.id.ll_spec_root).isFocusableInTouchMode = true
                //给根布局对象请求焦点
                view.findViewById<RelativeLayout>(R.id.ll_spec_root).requestFocus()
            }
        })
        val builder = AlertDialog.Builder(getActivity())
        builder.setView(view)
        val dialog = builder.show()
        // The back key and outside taps no longer close the dialog, so only fl_close dismisses it.
        // join_sale leaves it open, so the same item can be added again.
        dialog.setCancelable(false)
        // count starts at the initial quantity and is never read back from et_qty. The +/- buttons
        // overwrite the field with count, while join_sale reads the field text.
        var count = qty.toInt()
        val etPrice = view.findViewById<EditText>(R.id.et_price)
        etPrice.text = Editable.Factory.getInstance().newEditable(purPrice)
        val etQty = view.findViewById<EditText>(R.id.et_qty)
        etQty.text = Editable.Factory.getInstance().newEditable(qty)
        view.findViewById<TextView>(R.id.title).text = title
        // Shows the list price with the unit appended when it is non-empty. For example, purPrice
        // "12.5" with unit "kg" shows as "¥12.50/kg".
        view.findViewById<TextView>(R.id.purchase_price).text = "¥" +
                (if (String.format("%.2f", purPrice.toDouble()).endsWith(".0")) purPrice.toInt()
                else String.format("%.2f", purPrice.toDouble())) + if (unit == "") "" else "/" + unit

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // The spec list is shown only when the response had rows. The local adapter here shadows
        // the goods adapter field inside this block.
        if (specBean.rows.size > 0) {
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = LinearLayoutManager(getActivity())
            val adapter = SpecDialogAdapter()
            recyclerView.adapter = adapter
            adapter.setNewData(specBean.rows)
        } else
            recyclerView.visibility = View.GONE

        view.findViewById<FrameLayout>(R.id.fl_sub).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Minus stops at 1: at count 1 it toasts, count stays 1, and the field is
                // rewritten to "1".
                if (count <= 1) {
                    ToastUtils.showShort("不能再少了咦～")
                } else
                    count--
                etQty.text = Editable.Factory.getInstance().newEditable("" + count)
            }
        })

        view.findViewById<FrameLayout>(R.id.fl_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Plus has no upper limit.
                count++
                etQty.text = Editable.Factory.getInstance().newEditable("" + count)

            }
        })

        // selectSpecList keeps the selection across dialogs. detailVoList is rebuilt from
        // selectSpecList whenever a dialog opens and again when join_sale is pressed.
        if (purAddBean.detailVoList != null && purAddBean.detailVoList.size > 0) {
            purAddBean.detailVoList.clear()
            purAddBean.detailVoList.addAll(selectSpecList)
        }

        view.findViewById<TextView>(R.id.join_sale).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A blank or non-numeric quantity or price makes the button do nothing.
                if (etQty.text.toString().toIntOrNull() == null || etPrice.text.toString().toDoubleOrNull() == null)
                    return
                // skuList is built in the same order as selectSpecList, so an index found in it
                // points to the matching order line.
                if (selectSpecList.size > 0) {
                    val skuList = mutableListOf<String>()
                    for (i in 0 until selectSpecList.size) {
                        skuList.add(selectSpecList[i].skucode)
                    }
                    // 已选过的商品累加数量，否则新增一条
                    val j = skuList.indexOf(skuCode)
                    if (j >= 0) {
                        // Repeat adds sum the quantities, take the newly entered price, and
                        // recompute amount over the combined quantity. For example, 3 at 5.0
                        // followed by 2 at 6.0 gives qty 5, price 6.0 and amount 30.0.
                        selectSpecList[j].qty = selectSpecList[j].qty + etQty.text.toString().toInt()
                        selectSpecList[j].price = etPrice.text.toString().toDouble()
                        selectSpecList[j].amount = selectSpecList[j].price * selectSpecList[j].qty
                    } else {
                        val bean = PurAddBean.DetailVoListBean()
                        bean.skuId = skuId
                        bean.skucode = skuCode
                        bean.skuName = title
                        bean.price = etPrice.text.toString().toDouble()
                        bean.unit = unit
                        bean.qty = etQty.text.toString().toInt()
                        bean.amount = (bean.price * bean.qty)
                        selectSpecList.add(bean)
                    }
                } else {
                    // The first line ever added is built with the same fields as a new line in the
                    // branch above.
                    val bean = PurAddBean.DetailVoListBean()
                    bean.skuId = skuId
                    bean.skucode = skuCode
                    bean.skuName = title
                    bean.unit = unit
                    bean.qty = etQty.text.toString().toInt()
                    bean.price = etPrice.text.toString().toDouble()
                    bean.amount = (bean.price * bean.qty)
                    selectSpecList.add(bean)
                    Logger.d("对象地址： $bean ")
                }
                // A fresh list holding the same entry objects as selectSpecList, so later merges
                // into an entry also change what the order holds.
                purAddBean.detailVoList = mutableListOf()
                purAddBean.detailVoList.addAll(selectSpecList)

                Logger.d("添加到购物车中的数据：  " + Gson().toJson(selectSpecList))

                purAddBean.totalAmount = 0.0
                purAddBean.totalQty = 0
                for (k in 0 until purAddBean.detailVoList.size) {
                    purAddBean.totalAmount += purAddBean.detailVoList[k].price * purAddBean.detailVoList[k].qty
                    purAddBean.totalQty += purAddBean.detailVoList[k].qty
                }
                findViewById<TextView>(R.id.gwc_count).text = "${purAddBean.totalQty}"
                // A whole amount drops its decimals: 33.0 shows as "¥ 33", while 33.25 shows as "¥
                // 33.25".
                findViewById<TextView>(R.id.purchase_total_amount).text =
                        "¥ " + (if (purAddBean.totalAmount.toString().endsWith(".0")) purAddBean.totalAmount.toInt()
                        else String.format("%.2f", purAddBean.totalAmount))
            }

        })

        view.findViewById<ImageView>(R.id.fl_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        // Makes the dialog window background transparent so only the inflated layout's own
        // background shows.
        dialog.window!!.setBackgroundDrawableResource(R.color.colorTransparent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so this activity stops receiving events once
        // it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    //----------------EventBus------------------------------------------------------------------
    @Subscriber(tag = "specUpdate")
    fun specEvent(salePrice: String, qty: String) {
    }
}
