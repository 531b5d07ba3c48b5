/*
 * Screen that either creates a new request order of selected SKU rows or edits an existing one,
 * depending on whether a non-empty "id" extra is present. In edit mode mdyhDetail loads the order,
 * turns each detail line into a selected MdyhSkuBean.RowsBean and hands the list to mdyhSkuList;
 * in add mode the list arrives through the sticky initDataEvent subscriber. mdyhSkuList keeps only
 * the selected rows in selectList, which the adapter shows and which the plus, minus and remove
 * buttons change, with summary recomputing the quantity and total after each change. Save checks
 * the contact fields, then builds a request from selectList: mdyhSkuAdd builds a new MdyhAddBean,
 * and mdyhEdit rewrites mdyhDetailBean.rows in place. On a body status of 200 both post
 * "requestLayout" on the org.simple EventBus, close MdyhSkuAct and finish this screen.
 */
package ink.aizs.apps.zsy.person.ui.home.mdyh

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhAddBean
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhDetailBean
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhSkuBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import kotlinx.android.synthetic.main.mdyh_sku_add.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also acts as the click listener for the save button, and as a subscriber on the greenrobot
 * EventBus for the SKU list and for single-row updates.
 */
class MdyhSkuAddAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "MdyhSkuAddAct::java.class"
    }

    /**
     * Assigned only in the status-200 branch of mdyhDetail, so it stays uninitialized in add mode
     * or until the detail request succeeds; onClick checks isInitialized before calling mdyhEdit.
     */
    lateinit var mdyhDetailBean: MdyhDetailBean

    /**
     * One request body for the whole activity: mdyhSkuAdd overwrites its detail list, remark and
     * contact fields each time it runs.
     */
    private val mdyhAddBean = MdyhAddBean()

    val adapter = MdyhSkuAddAdpt()

    /**
     * Every row received, selected or not. mdyhSkuList replaces this reference with the list it is
     * given, so ss edits the caller's list object.
     */
    private var mutableList: MutableList<MdyhSkuBean.RowsBean> = ArrayList()
    /**
     * Rows of mutableList whose isSelect is true, held as the same instances. This is the list the
     * adapter shows and the one save and summary read, so quantity changes made here are also seen
     * through mutableList.
     */
    private var selectList: MutableList<MdyhSkuBean.RowsBean> = ArrayList()
    /**
     * Detail lines for an add request, cleared and rebuilt from selectList on every save.
     */
    val mdyhList: MutableList<MdyhAddBean.DetailListBean> = ArrayList()
    /**
     * Detail lines for an update request, cleared and rebuilt from selectList on every save, then
     * set on mdyhDetailBean.rows.
     */
    var mdyhDetailList: MutableList<MdyhDetailBean.RowsBean.DetailListBean> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mdyh_sku_add)
        // Registration comes after setContentView because a sticky list posted earlier is
        // delivered during register, and its handler writes to mdyh_sku_qty and mdyh_total_amount,
        // which must already be inflated.
        EventBus.getDefault().register(this)

        Logger.d("id===============" + intent.getStringExtra("id"))
        // A non-null, non-empty "id" means edit mode. The same test is repeated before loading
        // details and again on save.
        if (intent.getStringExtra("id") != null && intent.getStringExtra("id") != "") {
            setKtToolbar("修改要货")
        } else {
            setKtToolbar("新增要货")
        }

        recycler_view.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recycler_view.adapter = adapter
        button_save.setOnClickListener(this)

        // Prefills the contact fields from the stored "trueName" and "mobile" values; in edit mode
        // the detail response later replaces them with the order's own contacts.
        contact_name.text = Editable.Factory.getInstance().newEditable(SPStaticUtils.getString("trueName"))
        contact_phone.text = Editable.Factory.getInstance().newEditable(SPStaticUtils.getString("mobile"))

        remark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Once the text reaches 50 characters, only a toast is shown and the counter keeps
                // its previous value. For example, typing the 50th character leaves it at "49/50".
                if (s.length >= 50) {
                    ToastUtils.showShort("备注最多50字")
                    return
                }
                font_count.text = "${s.length}/50"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        if (intent.getStringExtra("id") != null && intent.getStringExtra("id") != "") {
            mdyhDetail()
        }

        // Nothing happens when the keyboard opens. When it hides, focus moves to rl_root so that
        // no input field keeps the cursor.
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            override fun keyBoardHide(height: Int) {
                rl_root.let {
                    rl_root.isFocusable = true
                    rl_root.isFocusableInTouchMode = true
                    rl_root.requestFocus()
                }
            }
        })
    }

    /**
     * Fetches the order named by the "id" extra and rebuilds the screen from it. The form fields
     * come straight from rows, and the detail lines go through mdyhSkuList so the list, totals and
     * button handlers are set up the same way as in add mode.
     */
    private fun mdyhDetail(){
        proShow()
        ApiStore.create().mdyhDetail(intent.getStringExtra("id")!!).enqueue(object: Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body can be read only once, so it is kept in str. A null body skips all
                // handling, and the progress indicator has already been dismissed.
                val str: String? = response.body()?.string()
                Logger.d("修改：success:" + str)
                if (null != str) {
                    try {
                        // The branch depends on the "status" field inside the JSON body, not on
                        // the HTTP code. Any other status does nothing, and JSON or Gson
                        // exceptions are caught and only printed.
                        when(JSONObject(str).getInt("status")) {
                            200 ->{
                                mdyhDetailBean = Gson().fromJson<MdyhDetailBean>(str, MdyhDetailBean::class.java!!)

                                contact_name.text = Editable.Factory.getInstance().newEditable(mdyhDetailBean.rows.contacts)
                                contact_phone.text = Editable.Factory.getInstance().newEditable(mdyhDetailBean.rows.contactTel)
                                remark.text = Editable.Factory.getInstance().newEditable(mdyhDetailBean.rows.remark)

                                // Clears rows left from an earlier load so that detail lines are
                                // not added twice.
                                if(mutableList.size>0){
                                    mutableList.clear()
                                }
                                // Each detail line becomes a selected row. qty fills both
                                // inventory and selectQty, skuPic fills both mainPhoto and photos,
                                // and isSelect is true so that mdyhSkuList keeps every line.
                                for (i in 0 until mdyhDetailBean.rows.detailList.size) {
                                    val skuBean = MdyhSkuBean.RowsBean()

                                    skuBean.id = mdyhDetailBean.rows.detailList[i].skuId
                                    skuBean.skuName = mdyhDetailBean.rows.detailList[i].skuName
                                    skuBean.skuCode = mdyhDetailBean.rows.detailList[i].skuCode
                                    skuBean.price = mdyhDetailBean.rows.detailList[i].price
                                    skuBean.inventory = mdyhDetailBean.rows.detailList[i].qty.toInt()
                                    skuBean.costPrice = mdyhDetailBean.rows.detailList[i].costPrice
                                    skuBean.wholePrice = mdyhDetailBean.rows.detailList[i].wholePrice
                                    skuBean.selectQty = mdyhDetailBean.rows.detailList[i].qty.toInt()
                                    skuBean.mainPhoto = mdyhDetailBean.rows.detailList[i].skuPic

                                    skuBean.photos = mdyhDetailBean.rows.detailList[i].skuPic

                                    skuBean.isSelect = true
                                    mutableList.add(skuBean)
                                }
                                // Passes mutableList itself, so the assignment inside mdyhSkuList
                                // leaves the reference unchanged.
                                mdyhSkuList(mutableList)
                            }
                            201 ->{ //失败
                                val errorInfo = Gson().fromJson<ErrorInfo>(str, ErrorInfo::class.java!!)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 ->{//未登录
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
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
     * Checks run in order: contact name, then phone, then mode. Only the first failing check shows
     * a toast.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_save -> {
                if (StringUtils.isEmpty(contact_name.text.toString())) {
                    ToastUtils.showShort("请输入联系人")
                } else if (StringUtils.isEmpty(contact_phone.text.toString())) {
                    ToastUtils.showShort("请输入联系电话")
                } else {
                    if(intent.getStringExtra("id") != null && intent.getStringExtra("id") !=""){
                        // In edit mode the loaded order is required, because mdyhEdit writes into
                        // mdyhDetailBean.rows. If the detail request has not succeeded yet, save
                        // only shows a toast.
                        if(!::mdyhDetailBean.isInitialized || mdyhDetailBean.rows == null){
                            ToastUtils.showShort("找不到单号，请稍后修改")
                        }else{
                            mdyhEdit()
                        }
                    }else{
                        mdyhSkuAdd()
                    }
                }
            }
        }
    }

    /**
     * Builds a new order from selectList plus the form fields and submits it. Unselected rows in
     * mutableList are never sent.
     */
    private fun mdyhSkuAdd(){
        mdyhList.clear()

        for (i in 0 until selectList.size) { //组装数据
            val detailListBean = MdyhAddBean.DetailListBean()
            detailListBean.skuId = selectList[i].id //商品ID
            detailListBean.barcode = selectList[i].barcode //barcode
            detailListBean.skuPic = selectList[i].mainPhoto
            detailListBean.skuCode = selectList[i].skuCode //商品编码
            detailListBean.skuName = selectList[i].skuName
            detailListBean.costPrice = selectList[i].costPrice
            detailListBean.wholePrice = selectList[i].wholePrice
            detailListBean.price = selectList[i].price
            // Line amount is unit price times chosen quantity. For example, price 12.5 with
            // selectQty 3 gives 37.5.
            detailListBean.allprice = selectList[i].price * selectList[i].selectQty
            detailListBean.unit = selectList[i].unit
            detailListBean.unitId = selectList[i].unitId
            detailListBean.status = selectList[i].status
            detailListBean.statusDesc = selectList[i].statusDesc
            detailListBean.qty = selectList[i].selectQty
            mdyhList.add(detailListBean)
        }
        mdyhAddBean.detailList = mdyhList
        // A blank remark is sent as an empty string rather than left unchanged from an earlier
        // save.
        if (!StringUtils.isEmpty(remark.text.toString())) {
            mdyhAddBean.remark = remark.text.toString()
        } else {
            mdyhAddBean.remark = ""
        }

        mdyhAddBean.contacts = contact_name.text.toString()
        mdyhAddBean.contactTel = contact_phone.text.toString()

        Logger.d("mdyhAddBean===" + Gson().toJson(mdyhAddBean))

        proShow()
        ApiStore.create().mdyhSkuAdd(mdyhAddBean).enqueue(object: Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("门店新增-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val str: String? = response.body()?.string()
                Logger.d("门店新增-success:" + str)
                if (null != str) {
                    try {
                        when(JSONObject(str).getInt("status")) {
                            200 ->{
                                ToastUtils.showShort("新增成功")

                                // The success signal goes out on the org.simple EventBus, not the
                                // greenrobot one this activity registers with, under the tag
                                // "requestLayout" with an empty string as payload.
                                org.simple.eventbus.EventBus.getDefault().post("", "requestLayout")
                                // Closes any open MdyhSkuAct before this screen finishes itself.
                                ActivityUtils.finishActivity(MdyhSkuAct::class.java)

                                finish()
                            }
                            201 ->{ //失败
                                val errorInfo = Gson().fromJson<ErrorInfo>(str, ErrorInfo::class.java!!)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 ->{//未登录
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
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
     * Edit counterpart of mdyhSkuAdd. It replaces the loaded order's detail list, remark and
     * contacts in place, then sends mdyhDetailBean.rows to the update endpoint. Its detail lines
     * set fewer fields than the add version: no line amount, unit or status description.
     */
    private fun mdyhEdit(){

        Logger.d("mdyhDetailBean.rows==" + Gson().toJson(mdyhDetailBean.rows))
        mdyhDetailList.clear()

        for (i in 0 until selectList.size) { //组装数据
            val detailListBean = MdyhDetailBean.RowsBean.DetailListBean()
            detailListBean.skuId = selectList[i].id //商品ID
            detailListBean.barcode = selectList[i].barcode //barcode
            detailListBean.skuPic = selectList[i].mainPhoto
            detailListBean.skuCode = selectList[i].skuCode //商品编码
            detailListBean.skuName = selectList[i].skuName
            detailListBean.costPrice = selectList[i].costPrice
            detailListBean.wholePrice = selectList[i].wholePrice
            detailListBean.price = selectList[i].price
            detailListBean.unitId = selectList[i].unitId
            detailListBean.status = selectList[i].status
            detailListBean.qty = selectList[i].selectQty
            mdyhDetailList.add(detailListBean)
        }

        // Replaces the server's detail lines entirely, so rows removed on this screen are absent
        // from the update.
        mdyhDetailBean.rows.detailList = mdyhDetailList
        if (!StringUtils.isEmpty(remark.text.toString())) {
            mdyhDetailBean.rows.remark = remark.text.toString()
        } else {
            mdyhDetailBean.rows.remark = ""
        }

        mdyhDetailBean.rows.contacts = contact_name.text.toString()
        mdyhDetailBean.rows.contactTel = contact_phone.text.toString()

        ApiStore.create().mdyhUpdate(mdyhDetailBean.rows).enqueue(object: Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("编辑mdyh-fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val str: String? = response.body()?.string()
                Logger.d("编辑mdyh-success:" + str)
                if (null != str) {
                    try {
                        when(JSONObject(str).getInt("status")) {
                            200 ->{

                                ToastUtils.showShort("更新成功")

                                org.simple.eventbus.EventBus.getDefault().post("", "requestLayout")
                                ActivityUtils.finishActivity(MdyhSkuAct::class.java)

                                finish()
                            }
                            201 ->{ //失败
                                val errorInfo = Gson().fromJson<ErrorInfo>(str, ErrorInfo::class.java!!)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 ->{//未登录
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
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
     * Sticky subscriber on the greenrobot bus. It receives a list posted before this activity
     * registered, and any list posted later.
     */
    @Subscribe(sticky = true)
    fun initDataEvent(mdyhSkuList: MutableList<MdyhSkuBean.RowsBean>) {
        this.mdyhSkuList(mdyhSkuList)
    }

    /**
     * Makes list the current data, rebuilds selectList from its selected rows, shows their count
     * and total, and resets the adapter data and child-click listener. For example, a selected row
     * with price 2.0 and quantity 3 plus an unselected row with price 5.0 gives quantity 3 and
     * total "6.00".
     */
    private fun mdyhSkuList(list: MutableList<MdyhSkuBean.RowsBean>){

        mutableList = list

        if (selectList.size > 0) {
            selectList.clear()
        }
        Logger.d("mutableList：" + Gson().toJson(mutableList))
        var qty: Int = 0
        var totalPrice: Double = 0.00
        for (i in 0 until mutableList.size) {
            if (mutableList[i].isSelect) {
                qty += mutableList[i].selectQty
                totalPrice += mutableList[i].price * mutableList[i].selectQty
                Logger.d("totalPrice==$totalPrice")
                selectList.add(mutableList[i])
            }
        }

        mdyh_sku_qty.text = "$qty"
        mdyh_total_amount.text = String.format("%.2f", totalPrice)

        adapter.setNewData(selectList)
        // Set again on every call, so each new listener replaces the previous one. Position i
        // indexes selectList, which is the adapter's data.
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                when(view.getId()){
                    R.id.mdyh_add ->{
                        // Changes the shared row instance, so the same row in mutableList also
                        // shows the new quantity.
                        selectList[i].selectQty = selectList[i].selectQty + 1
                        this@MdyhSkuAddAct.adapter.notifyDataSetChanged()
                        Logger.d("mdyh_add===" + selectList[i].selectQty )
                        summary()
                    }
                    R.id.mdyh_sub ->{
                        // Quantity cannot go below 1; at 1, the minus button only shows a toast.
                        if(selectList[i].selectQty == 1){
                            ToastUtils.showShort("不能再少了")
                        }else{
                            selectList[i].selectQty = selectList[i].selectQty - 1
                            this@MdyhSkuAddAct.adapter.notifyDataSetChanged()
                            Logger.d("mdyh_sub===" + selectList[i].selectQty )
                            summary()
                        }
                    }
                    // After confirmation the row is removed only from selectList. mutableList
                    // still holds it with isSelect true, so a later mdyhSkuList call on that list
                    // would select it again.
                    R.id.cb_remove ->{ //移除
                        var builder = AlertDialog.Builder(activity)
                        builder.setMessage("确定移除商品"+selectList[i].skuName+"吗？")
                        var dialog = builder.create()
                        builder.setNegativeButton("取消",
                                DialogInterface.OnClickListener { _, _ ->
                                    dialog.dismiss()
                                }).setPositiveButton("确定"
                        ) { _, _ ->
                            selectList.remove(selectList[i])
                            this@MdyhSkuAddAct.adapter.notifyDataSetChanged()

                            summary()

                            dialog.dismiss()
                        }
                        builder.show()
                    }
                }
            }
        })
    }

    /**
     * Replaces every row in mutableList whose id matches the incoming row. selectList is not
     * rebuilt here, so summary and the adapter keep using the row instances they already hold.
     */
    @Subscribe
    fun ss(s: MdyhSkuBean.RowsBean) {
        Logger.d("v====s="  + Gson().toJson(s))
        for (i in 0 until mutableList.size) {
            if(mutableList[i].id == s.id){
                mutableList[i] = s
            }
        }
        summary()
        Logger.d("mutableList===" + Gson().toJson(mutableList))
        adapter.notifyDataSetChanged()
    }

    /**
     * Recomputes the totals over selectList alone, with every row counted as selected. For
     * example, rows of 3 × 2.0 and 1 × 4.5 give quantity 4 and total "10.50". The "%.2f"
     * formatting uses the default locale.
     */
    internal fun summary(){
        var qty: Int = 0
        var totalPrice: Double = 0.00
        for (i in 0 until selectList.size){
            qty += selectList[i].selectQty
            totalPrice += selectList[i].price * selectList[i].selectQty
            Logger.d("totalPrice==$totalPrice")
        }
        mdyh_sku_qty.text = "$qty"
        mdyh_total_amount.text = String.format("%.2f", totalPrice)

        Logger.d("summary=====" + Gson().toJson(selectList))
    }
}
