/*
 * Creates or edits a stock transfer between two warehouses, and sends the result to either group
 * or store endpoints depending on the stored mdvipType. The launch tag decides the mode. In add
 * mode the form fills a fresh SpdbSkuAddBean. In edit mode spdbGet loads a SpdbDetailBean, and its
 * rows are changed in place. Warehouses and goods arrive as EventBus events tagged lyc, mdc and
 * selectedList, and each handler writes into the bean of the current mode, while nows fills the
 * source side from the current shop. Saving checks the visible fields and that source and
 * destination differ, then spdbAdd or spdbUpdate posts the bean and, on status 200, posts a
 * refresh event and closes.
 */
package ink.aizs.apps.zsy.person.ui.work.spdb

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.mdyh.MdyhSkuBean
import ink.aizs.apps.zsy.person.data.bean.my.ShopBean
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbDetailBean
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbSkuAddBean
import ink.aizs.apps.zsy.person.data.bean.work.spdb.SpdbWareBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SpdbAddAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "SpdbAddAct::java.class"
    }

    /**
     * True unless the tag extra equals the add tag. It decides which bean every handler reads and
     * writes, and whether spdbGet runs at start.
     */
    private var isEdit = false

    /**
     * Set only when spdbGet gets status 200. Edit mode reads and writes its rows everywhere, so
     * onClick ignores taps until it is set.
     */
    private lateinit var spdbDetailBean: SpdbDetailBean

    /**
     * Source warehouse id handed to the SKU picker. A store account starts with the stored
     * storeId, and a group account with 0 until wearLyc runs. In edit mode spdbGet replaces it
     * with the record's source warehouse.
     */
    private var warehouseid = 0

    /**
     * Request body for spdbAdd in add mode. wearLyc and wearMdc also write its address fields in
     * edit mode, where this bean is never sent.
     */
    private var spdbSkuAddBean = SpdbSkuAddBean()

    /**
     * The tag extra. It serves as the toolbar title and is compared with the add tag to choose the
     * mode. A missing extra becomes an empty string, which counts as edit mode.
     */
    private var intentClass = ""

    /**
     * Line items for add mode. selectedList clears and refills this list, then hands the same list
     * object to spdbSkuAddBean.
     */
    var detailList: MutableList<SpdbSkuAddBean.DetailListBean> = mutableListOf()
    /**
     * Line items for edit mode. After the first selection, spdbDetailBean.rows.detailList is this
     * very list, so the clear in selectedList also empties it before it is refilled.
     */
    var updateDetailList: MutableList<SpdbDetailBean.RowsBean.DetailListBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spdb_add_act)
        // Registered before any request is started, so events posted under the three tags reach
        // the subscribers; onDestroy unregisters.
        EventBus.getDefault().register(this)
        // Only group accounts pick the source warehouse; stores transfer from their own
        if (SPStaticUtils.getInt("mdvipType") != 1) {
            findViewById<RelativeLayout>(R.id.rl_from).setVisibility(View.GONE)
            findViewById<View>(R.id.v_from).setVisibility(View.GONE)
            warehouseid = SPStaticUtils.getInt("storeId", 0);
        } else {
            findViewById<RelativeLayout>(R.id.rl_from).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.v_from).setVisibility(View.VISIBLE)
        }
        intentClass = intent.getStringExtra("tag").orEmpty()
        setKtToolbar(intentClass)
        // Example: the tag 新增商品调拨 gives add mode. Any other title, or no tag at all, gives edit
        // mode, and the record is then loaded by the id extra.
        isEdit = intentClass != "新增商品调拨"
        if (isEdit) {
            spdbGet()
        }
        // Counts the characters of the remark. Above 50, only a toast shows and the counter keeps
        // its last value; this watcher does not shorten the text.
        findViewById<EditText>(R.id.remark).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length > 50) {
                    ToastUtils.showShort("备注限制50字以内")
                } else {
                    findViewById<TextView>(R.id.remark_length).text = s.length.toString() + "/50"
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // When the soft keyboard hides, the root layout is made focusable and takes focus, so the
        // field that was being typed in loses it.
        SoftKeyBoardListener.setListener(
            getActivity(),
            object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {

                }

                override fun keyBoardHide(height: Int) {
                    findViewById<RelativeLayout>(R.id.rl_root).isFocusable = true
                    findViewById<RelativeLayout>(R.id.rl_root).isFocusableInTouchMode = true
                    findViewById<RelativeLayout>(R.id.rl_root).requestFocus()
                }
            })
        // This runs alongside spdbGet, and for a store account its edit branch writes into
        // spdbDetailBean.rows. If the shop info arrives before the record, that write throws and
        // ends in the catch in nows, so the source fields are left as the record had them, which
        // for a store are its own store already.
        nows()
        // All five views go to onClick, which first waits for the record in edit mode.
        findViewById<TextView>(R.id.end_select).setOnClickListener(this)
        findViewById<TextView>(R.id.address).setOnClickListener(this)
        findViewById<TextView>(R.id.sku_select).setOnClickListener(this)
        findViewById<TextView>(R.id.spdb_save).setOnClickListener(this)
        findViewById<TextView>(R.id.from_select).setOnClickListener(this)
    }

    /**
     * Rebuilds the line items from the picked SKUs, one line per row with selectQty as quantity,
     * and shows count and total on the sku_select label. Example: rows priced 12.5×2 and 3.0×1
     * give num 3 and amount 28.0, shown as 数量3 总金额¥28.0. Edit mode expects spdbDetailBean to be
     * loaded already, and it also writes totalAmount and totalQty into the record; add mode only
     * sets the list.
     */
    @Subscriber(tag = "selectedList")
    fun selectedList(skuList: List<MdyhSkuBean.RowsBean>) {
        detailList.clear()
        if (intentClass == "新增商品调拨") {
            var num = 0
            var amount = 0.0
            for (i in skuList.indices) {
                num += skuList[i].selectQty
                amount += skuList[i].price * skuList[i].selectQty
                var detailListBean = SpdbSkuAddBean.DetailListBean().apply {
                    qty = skuList[i].selectQty
                    skuCode = skuList[i].skuCode
                    skuName = skuList[i].skuName
                    skuId = skuList[i].id
                    skuPic = skuList[i].mainPhoto
                    skuSpec = skuList[i].spec
                    price = skuList[i].price
                    costPrice = skuList[i].costPrice
                    barcode = skuList[i].barcode
                    netInvQty = skuList[i].netInvQty
                    unit = skuList[i].unit
                    unitId = skuList[i].unitId
                }
                detailList!!.add(detailListBean)
            }
            findViewById<TextView>(R.id.sku_select).text = "数量" + num + " 总金额" + "¥" + amount
            spdbSkuAddBean.detailList = detailList
            Logger.d("spdbSkuAddBean------" + Gson().toJson(spdbSkuAddBean))
        } else {
            // On the first selection this empties the lines loaded with the record. After that it
            // is updateDetailList itself, so this clear is what resets that list before the loop
            // adds to it.
            if (spdbDetailBean.rows.detailList.size > 0) {
                spdbDetailBean.rows.detailList.clear()
            }
            var num = 0
            var amount = 0.0
            for (i in skuList.indices) {
                num += skuList[i].selectQty
                amount += skuList[i].price * skuList[i].selectQty
                var detailListBean = SpdbDetailBean.RowsBean.DetailListBean().apply {
                    qty = skuList[i].selectQty
                    skuCode = skuList[i].skuCode
                    skuName = skuList[i].skuName
                    skuId = skuList[i].id
                    skuPic = skuList[i].mainPhoto
                    skuSpec = skuList[i].spec
                    price = skuList[i].price
                    costPrice = skuList[i].costPrice
                    barcode = skuList[i].barcode
                    netInvQty = skuList[i].netInvQty
                    unit = skuList[i].unit
                    unitId = skuList[i].unitId
                }
                updateDetailList!!.add(detailListBean)
            }
            findViewById<TextView>(R.id.sku_select).text = "数量" + num + " 总金额" + "¥" + amount
            // The list is shared, not copied, which is why the clear above resets it on the next
            // selection.
            spdbDetailBean.rows.detailList = updateDetailList
            spdbDetailBean.rows.totalAmount = amount
            spdbDetailBean.rows.totalQty = num
            Logger.d("spdbDetailBean------" + Gson().toJson(spdbDetailBean.rows))
        }
    }

    /**
     * Takes the chosen source warehouse. Its id becomes warehouseid for the SKU picker, and its
     * name and address go into the bean of the current mode. The from address fields of
     * spdbSkuAddBean are written in both modes.
     */
    @Subscriber(tag = "lyc")
    fun wearLyc(spdbWearBean: SpdbWareBean.RowsBean) {
        findViewById<TextView>(R.id.from_select).text = spdbWearBean.name
        warehouseid = spdbWearBean.id
        spdbSkuAddBean.fromProvince = spdbWearBean.province
        spdbSkuAddBean.fromCity = spdbWearBean.city
        spdbSkuAddBean.fromDistrict = spdbWearBean.district
        spdbSkuAddBean.fromAddress = spdbWearBean.address
        if (intentClass == "新增商品调拨") {
            spdbSkuAddBean.fromWarehouseId = spdbWearBean.id
            spdbSkuAddBean.fromWarehouseName = spdbWearBean.name
        } else {
            spdbDetailBean.rows.fromWarehouseId = spdbWearBean.id
            spdbDetailBean.rows.fromWarehouseName = spdbWearBean.name
            spdbDetailBean.rows.fromProvince = spdbWearBean.province
            spdbDetailBean.rows.fromCity = spdbWearBean.city
            spdbDetailBean.rows.fromDistrict = spdbWearBean.district
            spdbDetailBean.rows.fromAddress = spdbWearBean.address
        }
    }

    /**
     * Takes the chosen destination warehouse and prefills contact, phone, region label and street
     * address from it, all still editable. The bean gets the id, name and region now. Signer,
     * phone and street address are read back from the fields only at save time, so edits made
     * after this call are what gets sent.
     */
    @Subscriber(tag = "mdc")
    fun wearMdc(spdbWearBean: SpdbWareBean.RowsBean) {
        findViewById<TextView>(R.id.end_select).text = spdbWearBean.name
        findViewById<EditText>(R.id.signer)
            .text = Editable.Factory.getInstance().newEditable(spdbWearBean.person)
        findViewById<EditText>(R.id.signer_tel)
            .text = Editable.Factory.getInstance().newEditable(spdbWearBean.phone)
        // A null province, city or district adds nothing. Example: province A, city B and a null
        // district give the label AB, with no separators.
        findViewById<TextView>(R.id.address)
            .text = (spdbWearBean.province ?: "") + (spdbWearBean.city ?: "") + (spdbWearBean.district ?: "")
        findViewById<EditText>(R.id.address_info)
            .text = Editable.Factory.getInstance().newEditable(spdbWearBean.address)
        spdbSkuAddBean.toProvince = spdbWearBean.province
        spdbSkuAddBean.toCity = spdbWearBean.city
        spdbSkuAddBean.toDistrict = spdbWearBean.district
        if (intentClass == "新增商品调拨") {
            spdbSkuAddBean.toWarehouseId = spdbWearBean.id
            spdbSkuAddBean.toWarehouseName = spdbWearBean.name
        } else {
            spdbDetailBean.rows.toWarehouseId = spdbWearBean.id
            spdbDetailBean.rows.toWarehouseName = spdbWearBean.name
            spdbDetailBean.rows.toProvince = spdbWearBean.province
            spdbDetailBean.rows.toCity = spdbWearBean.city
            spdbDetailBean.rows.toDistrict = spdbWearBean.district
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this the activity no longer receives selectedList, lyc or mdc events.
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        // In edit mode the form works on the loaded record, so taps wait for it.
        if (isEdit && !::spdbDetailBean.isInitialized) return
        when (v.id) {
            // The class extra equals the tag of wearMdc. The current destination id goes along as
            // a string, taken from the bean of the current mode.
            R.id.end_select -> {
                val intent = Intent(getActivity(), SpdbWareAct::class.java)
                intent.putExtra("class", "mdc")
                intent.putExtra("isEdit", isEdit)
                if (isEdit) {
                    intent.putExtra("toWarehouseId", spdbDetailBean.rows.toWarehouseId.toString())
                } else {
                    intent.putExtra("toWarehouseId", spdbSkuAddBean.toWarehouseId.toString())
                }
                startActivity(intent)
            }

            // Same as end_select for the source side; the class extra equals the tag of wearLyc.
            R.id.from_select -> {
                val intent = Intent(getActivity(), SpdbWareAct::class.java)
                intent.putExtra("class", "lyc")
                intent.putExtra("isEdit", isEdit)
                if (isEdit) {
                    intent.putExtra(
                        "fromWarehouseId",
                        spdbDetailBean.rows.fromWarehouseId.toString()
                    )
                } else {
                    intent.putExtra(
                        "fromWarehouseId",
                        spdbSkuAddBean.fromWarehouseId.toString()
                    )
                }
                startActivity(intent)
            }

            // Hides the keyboard first, then opens a province, city and district picker. The
            // chosen names go into the to region fields of the current bean and into the label,
            // joined without separators. The street address is still read from address_info on
            // save.
            R.id.address -> {
                if (KeyboardUtils.isSoftInputVisible(this))
                    KeyboardUtils.hideSoftInput(this)
                val config = JDCityConfig.Builder().build()
                config.showType = JDCityConfig.ShowType.PRO_CITY_DIS
                val pickerview = JDCityPicker()
                pickerview.init(getActivity())
                pickerview.setConfig(config)
                pickerview.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(
                        province: ProvinceBean,
                        city: CityBean,
                        district: DistrictBean
                    ) {
                        super.onSelected(province, city, district)
                        val provinceName = province.name
                        val cityName = city.name
                        val districtName = district.name
                        if (isEdit) {
                            spdbDetailBean.rows.toProvince = province.name
                            spdbDetailBean.rows.toCity = city.name
                            spdbDetailBean.rows.toDistrict = district.name
                        } else {
                            spdbSkuAddBean.toProvince = province.name
                            spdbSkuAddBean.toCity = city.name
                            spdbSkuAddBean.toDistrict = district.name
                        }
                        findViewById<TextView>(R.id.address).text =
                            provinceName + cityName + districtName
                    }
                })
                pickerview.showCityPicker()
            }

            R.id.sku_select -> {
                // A group account picks goods once the source label shows a warehouse name; a shop sends from its own store.
                if (SPStaticUtils.getInt("mdvipType") == 1 && findViewById<TextView>(R.id.from_select).text.toString().isEmpty()) {
                    ToastUtils.showShort("请选择来源仓")
                    return
                }
                // warehouseid tells the SKU picker which source warehouse to use. The current bean
                // travels as the Parcelable skuList extra: the record's rows in edit mode, the new
                // request in add mode.
                val intent = Intent(getActivity(), SpdbSkuAct::class.java)
                intent.putExtra("warehouseid", warehouseid)
                intent.putExtra("isEdit", isEdit)
                if (isEdit) {
                    val bundle = Bundle()
                    bundle.putParcelable("skuList", spdbDetailBean.rows)
                    intent.putExtras(bundle)
                } else {
                    val bundle = Bundle()
                    bundle.putParcelable("skuList", spdbSkuAddBean)
                    intent.putExtras(bundle)
                }
                startActivity(intent)
            }

            // Checks run in screen order and stop at the first failure with a toast. Contact,
            // phone and street address are trimmed, so text made only of spaces counts as empty.
            // The labels are checked as shown, without trimming.
            R.id.spdb_save -> {
                if (SPStaticUtils.getInt("mdvipType") == 1) {
                    if (findViewById<TextView>(R.id.from_select).text.toString().isEmpty()) {
                        ToastUtils.showShort("请选择来源仓")
                        return
                    }
                    if (findViewById<TextView>(R.id.end_select).text.toString().isEmpty()) {
                        ToastUtils.showShort("请选择目的仓")
                        return
                    }
                    if (findViewById<EditText>(R.id.signer).text.toString().trim()
                            .isEmpty()
                    ) {
                        ToastUtils.showShort("请输入联系人姓名")
                        return
                    }
                    if (findViewById<EditText>(R.id.signer_tel).text.toString().trim()
                            .isEmpty()
                    ) {
                        ToastUtils.showShort("请输入联系方式")
                        return
                    }
                    if (findViewById<TextView>(R.id.address).text.toString().isEmpty()) {
                        ToastUtils.showShort("请选择地址")
                        return
                    }
                    if (findViewById<EditText>(R.id.address_info).text.toString().trim()
                            .isEmpty()
                    ) {
                        ToastUtils.showShort("请输入详细地址")
                        return
                    }
                    if (findViewById<TextView>(R.id.sku_select).text.toString().isEmpty()) {
                        ToastUtils.showShort("请选择调拨商品")
                        return
                    }
                    // The last check compares the source and destination ids in the bean of the
                    // current mode. Equal ids stop the save before any request is made.
                    if (intentClass == "新增商品调拨") {
                        if (spdbSkuAddBean.fromWarehouseId == spdbSkuAddBean.toWarehouseId) {
                            ToastUtils.showShort("目的仓不能为来源仓")
                            return
                        }
                        spdbAdd()
                    } else {
                        if (spdbDetailBean.rows.fromWarehouseId == spdbDetailBean.rows.toWarehouseId) {
                            ToastUtils.showShort("目的仓不能为来源仓")
                            return
                        }
                        spdbUpdate()
                    }
                } else {
                    // Store branch: the same checks without the source warehouse, which comes from
                    // nows or from the loaded record, and a different wording in the
                    // equal-warehouse toast.
                    if (findViewById<TextView>(R.id.end_select).text.toString().isEmpty()) {
                        ToastUtils.showShort("请选择目的仓")
                        return
                    }
                    if (findViewById<EditText>(R.id.signer).text.toString().trim()
                            .isEmpty()
                    ) {
                        ToastUtils.showShort("请输入联系人姓名")
                        return
                    }
                    if (findViewById<EditText>(R.id.signer_tel).text.toString().trim()
                            .isEmpty()
                    ) {
                        ToastUtils.showShort("请输入联系方式")
                        return
                    }
                    if (findViewById<TextView>(R.id.address).text.toString().isEmpty()) {
                        ToastUtils.showShort("请选择地址")
                        return
                    }
                    if (findViewById<EditText>(R.id.address_info).text.toString().trim()
                            .isEmpty()
                    ) {
                        ToastUtils.showShort("请输入详细地址")
                        return
                    }
                    if (findViewById<TextView>(R.id.sku_select).text.toString().isEmpty()) {
                        ToastUtils.showShort("请选择调拨商品")
                        return
                    }
                    if (intentClass == "新增商品调拨") {
                        if (spdbSkuAddBean.fromWarehouseId == spdbSkuAddBean.toWarehouseId) {
                            ToastUtils.showShort("目的仓不能为出库仓")
                            return
                        }
                        spdbAdd()
                    } else {
                        if (spdbDetailBean.rows.fromWarehouseId == spdbDetailBean.rows.toWarehouseId) {
                            ToastUtils.showShort("目的仓不能为出库仓")
                            return
                        }
                        spdbUpdate()
                    }
                }

            }

        }
    }


    private fun spdbAdd() {
        // Completes the add request: a fixed transferType, today's date as yyyy-MM-dd, and
        // contact, phone and street address as the fields hold them at this moment.
        spdbSkuAddBean.transferType = "调拨出库"
        spdbSkuAddBean.recordDate =
            TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
        spdbSkuAddBean.signer = findViewById<EditText>(R.id.signer).text.toString()
        spdbSkuAddBean.toTel = findViewById<EditText>(R.id.signer_tel).text.toString()
        spdbSkuAddBean.toAddress = findViewById<EditText>(R.id.address_info).text.toString()
        // An empty remark field leaves the bean's remark untouched; it never writes an empty
        // string.
        if (!findViewById<EditText>(R.id.remark).text.toString().isEmpty()) {
            spdbSkuAddBean.remark = findViewById<EditText>(R.id.remark).text.toString()
        }
        Logger.d("spdbSkuAddBean==" + Gson().toJson(spdbSkuAddBean))

        // mdvipType 1 selects the group endpoint; any other stored value uses the store endpoint.
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbAdd(spdbSkuAddBean)
        } else {
            ApiStore.create().spdbAdd(spdbSkuAddBean)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                // The body can be read only once, so it is kept as a string. Retrofit gives a null
                // body for non-2xx replies, and those are ignored. Status 200 posts a refresh
                // event tagged refresh, shows a toast and closes. Status 201 shows the server's
                // errorMessage. Other statuses do nothing. JSON that cannot be parsed, or a
                // missing status, ends in the catch.
                val string = response.body()?.string()
                Logger.d("success:$string")
                string?.let {
                    try {
                        val json = JSONObject(string)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                EventBus.getDefault().post("refresh", "refresh")
                                ToastUtils.showShort("新增成功")
                                finish()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Asks the server for the current shop, parsed as ShopBean. Only the 200 branch changes state,
     * and 201 shows the error message as the other requests do. proDismiss runs on every outcome.
     */
    private fun nows() {
        ApiStore.create()
            .nows()
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("fail :" + t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    val string = response.body()?.string()
                    Logger.d("店铺信息success:$string")
                    string?.let {
                        try {
                            val json = JSONObject(string)
                            val status = json.getInt("status")
                            when (status) {
                                200 -> {
                                    val shopBean = Gson().fromJson(string, ShopBean::class.java)
                                    // Fills the source side from the shop record. For store
                                    // accounts, whose source row is hidden, this is the only place
                                    // the source warehouse and its address are set. A group
                                    // account's loaded record keeps the source warehouse it shows.
                                    if (intentClass == "新增商品调拨") {
                                        // initiator is set only here, from the shop's creator.
                                        spdbSkuAddBean.initiator = shopBean.rows.creator
                                        spdbSkuAddBean.fromWarehouseName = shopBean.rows.name
                                        spdbSkuAddBean.fromWarehouseId = shopBean.rows.id
                                        spdbSkuAddBean.fromProvince = shopBean.rows.province
                                        spdbSkuAddBean.fromCity = shopBean.rows.city
                                        spdbSkuAddBean.fromDistrict = shopBean.rows.district
                                        spdbSkuAddBean.fromAddress = shopBean.rows.address
                                    } else if (SPStaticUtils.getInt("mdvipType") != 1) {
                                        spdbDetailBean.rows.initiator = shopBean.rows.creator
                                        spdbDetailBean.rows.fromWarehouseName = shopBean.rows.name
                                        spdbDetailBean.rows.fromWarehouseId = shopBean.rows.id
                                        spdbDetailBean.rows.fromProvince = shopBean.rows.province
                                        spdbDetailBean.rows.fromCity = shopBean.rows.city
                                        spdbDetailBean.rows.fromDistrict = shopBean.rows.district
                                        spdbDetailBean.rows.fromAddress = shopBean.rows.address
                                    }
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Loads the record named by the id extra from the group or store endpoint. Edit mode needs
     * that extra, because a missing one makes the String cast throw.
     */
    private fun spdbGet() {
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbGet(intent.getStringExtra("id") as String)
        } else {
            ApiStore.create().spdbGet(intent.getStringExtra("id") as String)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                val string = response.body()?.string()
                Logger.d("success:$string")
                string?.let {
                    try {
                        val json = JSONObject(string)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                // From this point onClick accepts taps. warehouseid takes the
                                // record's source warehouse, so the SKU picker gets that warehouse
                                // without wearLyc running.
                                spdbDetailBean = Gson().fromJson(string, SpdbDetailBean::class.java)
                                warehouseid = spdbDetailBean.rows.fromWarehouseId
                                findViewById<TextView>(R.id.from_select).text =
                                    spdbDetailBean.rows.fromWarehouseName
                                findViewById<TextView>(R.id.end_select).text =
                                    spdbDetailBean.rows.toWarehouseName

                                findViewById<EditText>(R.id.signer)
                                    .text = Editable.Factory.getInstance()
                                    .newEditable(spdbDetailBean.rows.signer)
                                findViewById<EditText>(R.id.signer_tel)
                                    .text = Editable.Factory.getInstance()
                                    .newEditable(spdbDetailBean.rows.toTel)
                                findViewById<TextView>(R.id.address).text =
                                    spdbDetailBean.rows.toProvince + spdbDetailBean.rows.toCity + spdbDetailBean.rows.toDistrict
                                findViewById<EditText>(R.id.address_info)
                                    .text = Editable.Factory.getInstance()
                                    .newEditable(spdbDetailBean.rows.toAddress)
                                var amount = 0.0
                                var num = 0
                                for (i in spdbDetailBean.rows.detailList.indices) {
                                    amount += spdbDetailBean.rows.detailList[i].price * spdbDetailBean.rows.detailList[i].qty
                                    num += spdbDetailBean.rows.detailList[i].qty
                                }
                                findViewById<TextView>(R.id.sku_select).text =
                                    "数量" + num + " 总金额" + "¥" + amount
                                // A null remark becomes an empty string. Setting the text fires
                                // the remark watcher, so the counter shows the loaded length.
                                findViewById<EditText>(R.id.remark).text = Editable.Factory.
                                    getInstance().newEditable(if(spdbDetailBean.rows.remark == null) "" else spdbDetailBean.rows.remark)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Sends spdbDetailBean.rows to the group or store update endpoint, chosen by mdvipType as in
     * spdbAdd. Region, warehouses and lines were already written by the subscribers and the
     * picker.
     */
    private fun spdbUpdate() {
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            ApiStore.create().groupSpdbUpdateDetail(spdbDetailBean.rows)
        } else {
            ApiStore.create().spdbUpdateDetail(spdbDetailBean.rows)
        }
        // Contact, phone and street address always overwrite the record's values with what the
        // fields now hold.
        spdbDetailBean.rows.signer = findViewById<EditText>(R.id.signer).text.toString()
        spdbDetailBean.rows.toTel = findViewById<EditText>(R.id.signer_tel).text.toString()
        spdbDetailBean.rows.toAddress = findViewById<EditText>(R.id.address_info).text.toString()
        if (!findViewById<EditText>(R.id.remark).text.toString().isEmpty()) {
            // Written only when the field is non-empty, and then trimmed. Example: " note " is
            // sent as "note", and a remark made only of spaces becomes an empty string.
            spdbDetailBean.rows.remark = findViewById<EditText>(R.id.remark).text.toString().trim()
        }
        Logger.d("bean.rows：" + Gson().toJson(spdbDetailBean.rows))
        // Neither outcome touches the refresh view. The status handling otherwise matches spdbAdd,
        // with its own success toast.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("更新-fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                val string = response.body()?.string()
                Logger.d("更新-success:$string")
                string?.let {
                    try {
                        val json = JSONObject(string)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("修改成功")
                                EventBus.getDefault().post("refresh", "refresh")
                                finish()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        })
    }
}
