/*
 * Lets the user create a group-buy offer in one of two modes: an existing product chosen on one
 * tab, or a new product typed in with photos on the other. The two tabs fill separate request
 * beans, marketGroupSelect and marketGroupNew, and groupAdd posts whichever one its flag picks.
 * New-product photos are first uploaded one by one through uploadPicture, and the post is sent
 * only once a success has come back for every picked image. Product choice and rich-text detail
 * come in through tagged EventBus subscribers, so registration in onCreate must be matched by the
 * unregister in onDestroy.
 */
package ink.aizs.apps.zsy.person.ui.drainage.group

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.group.MarketGroupAddBean
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.SkuListAct
import ink.aizs.apps.zsy.person.ui.home.goods.FullyGridLayoutManager
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsDetailEditAct
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.drainage_market_group_add.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles clicks for both tabs itself; onCreate wires each clickable view to this one onClick.
 */
class MarketGroupAddAct : BaseActivity(), View.OnClickListener {
    companion object {
        const val TAG = "MarketGroupAddAct"
    }

    /**
     * Counts successful uploads in the current batch; groupNew resets it to 0 before starting, and
     * uploadPicture compares it with mediaList.size to decide when to submit.
     */
    private var photosCount: Int = 0
    /**
     * Set only when the intent's "class" extra is "model_group_add"; reading it in any other case
     * throws, so the code paths that use it must stay behind that same check.
     */
    private lateinit var model: MarketSecKillBean.RowsBean

    private lateinit var picAdapter: GridImageAdapter
    /**
     * Bean for the existing-product tab; skuSelect fills the product fields and the save handler
     * adds group size, group price and end time.
     */
    private var marketGroupSelect: MarketGroupAddBean = MarketGroupAddBean()
    /**
     * Bean for the new-product tab, filled from the form fields just before groupAdd(false).
     */
    private var marketGroupNew: MarketGroupAddBean = MarketGroupAddBean()
    /**
     * Rich-text product detail as HTML; starts empty, is prefilled from the model, and replaced by
     * richTextEvent.
     */
    var detail: String = ""
    /**
     * Images picked on this screen; onActivityResult replaces the whole list, and groupNew uploads
     * each entry's compressPath.
     */
    private var mediaList: MutableList<LocalMedia> = ArrayList()
    /**
     * Photos already on the server when editing from a model, wrapped as LocalMedia so the grid
     * adapter can show them; they are never uploaded again.
     */
    private var netMediaList: MutableList<LocalMedia> = ArrayList()
    /**
     * Server URLs returned by uploads, in the order the responses arrive, joined with commas into
     * mainPhoto.
     */
    private var photosList: MutableList<String> = ArrayList()
    private var pics: MutableList<String> = ArrayList()
    /**
     * Sets up the three-column photo grid; tapping the add cell opens the gallery for up to 3
     * images, and the result comes back through onActivityResult with CHOOSE_REQUEST.
     */
    private fun initData() {
        picAdapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(3)
                        .previewImage(true) // 是否可预览图片
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .previewEggs(true)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        })
        rv_pic.layoutManager = FullyGridLayoutManager(this, 3)
        rv_pic.adapter = picAdapter
        // Matches maxSelectNum(3) above, so the grid and the picker agree on the limit.
        picAdapter.setSelectMax(3)
        picAdapter.setList(mediaList)
        picAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Only local picks are previewed; when the grid is showing netMediaList and
                // mediaList is empty, a tap does nothing.
                if (mediaList.size > 0) {
                    val media = mediaList[position]
                    val mimeType = PictureMimeType.pictureToVideo(media.pictureType)
                    when (mimeType) {
                        PictureConfig.TYPE_IMAGE -> // 预览图片
                            PictureSelector.create(activity).themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(position, mediaList)
                        PictureConfig.TYPE_VIDEO -> // 预览视频
                            PictureSelector.create(activity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> // 预览音频
                            PictureSelector.create(activity).externalPictureAudio(media.path)
                    }
                }
            }
        })
    }

    /**
     * Sends one image as a multipart form field named "file"; groupNew calls this once per picked
     * image, so several requests run at the same time and their callbacks share photosCount and
     * photosList.
     */
    private fun uploadPicture(file: File) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, requestBody)
        // Only the parts are handed to the upload call, not the built body.
        val partList: List<MultipartBody.Part> = builder.build().parts()
        val apiService = ApiStore.create()
        val userMessageCall = apiService.upload(partList)
        userMessageCall.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("upload - fail - t: " + t.message)
                proDismiss()
                ToastUtils.showShort("图片上传失败")
            }

            // A status of 200 records the returned URL; 201 shows the server's error message; any
            // other status, an unreadable body or a parse error closes the progress dialog, and
            // the batch then never reaches its full count, so no submit is sent.
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // The body is read once into a string here; it is reused for both JSON parsing and
                // the Gson error mapping.
                val str = response.body()?.string()
                Logger.d("upload-response: $str")
                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                photosCount++
                                photosList.add(jsonObject.getJSONObject("rows").getString("url"))
                                Logger.d("photos：$photosCount${photosList.size}")
                                // 所有图片上传完成后再提交
                                if (photosCount == mediaList.size) {
                                    marketGroupNew.skuName = group_sku_name_new.text.toString()
                                    marketGroupNew.mainPhoto = TextUtils.join(",", photosList)
                                    // These conversions throw on non-numeric text. Inside this
                                    // callback the exception goes to the catch below, which closes
                                    // the progress dialog and tells the user.
                                    marketGroupNew.qty = group_qty_new.text.toString().toInt()
                                    marketGroupNew.oldPrice = group_old_price_new.text.toString().toDouble()
                                    marketGroupNew.price = group_price_new.text.toString().toDouble()
                                    marketGroupNew.details = detail
                                    marketGroupNew.endTime = group_end_time_select.text.toString()
                                    marketGroupNew.crmNum = group_child_qty_new.text.toString().toInt()
                                    marketGroupNew.groupPrice = group_child_price_new.text.toString().toDouble()
                                    marketGroupNew.endTime = group_end_time_new.text.toString()
                                    // Posts marketGroupNew; the progress dialog stays open until
                                    // groupAdd's callback.
                                    groupAdd(false)
                                }
                            }
                            // Status 201 carries an error message that is mapped into ErrorInfo
                            // and shown to the user.
                            201 -> {
                                val hintInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(hintInfo.errorMessage)
                                proDismiss()
                            }
                            else -> proDismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        proDismiss()
                        ToastUtils.showShort("提交失败")
                    }
                } else {
                    // A null body counts as an upload failure.
                    proDismiss()
                    ToastUtils.showShort("图片上传失败")
                }
            }
        })
    }

    /**
     * Only a successful return from the gallery picker is handled; cancelling keeps the earlier
     * picks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // A new pick replaces the list rather than adding to it, and the grid then
                    // shows these local images instead of any server photos.
                    mediaList = PictureSelector.obtainMultipleResult(data)
                    if (pics.size > 0) {
                        pics.clear()
                    }
                    for (media in mediaList) {
                        Logger.i("压缩---->" + media.compressPath)
                        Logger.i("原图---->" + media.path)
                        Logger.i("裁剪---->" + media.cutPath)
                        // pics holds each picked image's compressed path as a string.
                        pics.add((media.compressPath).toString())
                    }
                    Logger.d("mediaList.size==" + mediaList.size)
                    // The adapter is handed the new list object, because mediaList was reassigned
                    // above.
                    picAdapter.setList(mediaList)
                    picAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Wires clicks, price formatting and the photo grid, then prefills the new-product tab when
     * the screen was opened with a model to copy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any tagged event can arrive; onDestroy undoes it.
        EventBus.getDefault().register(this)
        setContentView(R.layout.drainage_market_group_add)
        setKtToolbar("特惠拼团")
        sku_select.setOnClickListener(this)
        sku_new.setOnClickListener(this)
        group_sku_select.setOnClickListener(this)
        group_end_time_select.setOnClickListener(this)
        group_save_select.setOnClickListener(this)
        // 价格最多保留两位小数
        group_price_select.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Limits the price to two decimals by cutting the extra digits; example: "12.345" has
            // its dot at index 2, so position is 5 and the text becomes "12.34".
            override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
                val s = input.toString()
                if (s.contains(".")) {
                    val position = s.indexOf(".") + 3
                    // Setting the text below fires this callback again, but then the length equals
                    // position and nothing changes, which stops the repeat.
                    if (position < s.length) {
                        val str: String = s.substring(0, position)
                        group_price_select.text = Editable.Factory.getInstance().newEditable(str)
                        // Keeps the cursor at the end after the text is replaced.
                        group_price_select.setSelection(str.length)
                    }
                }
            }
        })
        group_content_new.setOnClickListener(this)
        group_end_time_new.setOnClickListener(this)
        group_save_new.setOnClickListener(this)
        // Same two-decimal limit for the original price on the new-product tab.
        group_old_price_new.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
                val s = input.toString()
                if (s.contains(".")) {
                    val position = s.indexOf(".") + 3
                    if (position < s.length) {
                        val str: String = s.substring(0, position)
                        group_old_price_new.text = Editable.Factory.getInstance().newEditable(str)
                        group_old_price_new.setSelection(str.length)
                    }
                }
            }
        })
        // Same two-decimal limit for the unit price on the new-product tab.
        group_price_new.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
                val s = input.toString()
                if (s.contains(".")) {
                    val position = s.indexOf(".") + 3
                    if (position < s.length) {
                        val str: String = s.substring(0, position)
                        group_price_new.text = Editable.Factory.getInstance().newEditable(str)
                        group_price_new.setSelection(str.length)
                    }
                }
            }
        })
        // Same two-decimal limit for the group price on the new-product tab.
        group_child_price_new.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
                val s = input.toString()
                if (s.contains(".")) {
                    val position = s.indexOf(".") + 3
                    if (position < s.length) {
                        val str: String = s.substring(0, position)
                        group_child_price_new.text = Editable.Factory.getInstance().newEditable(str)
                        group_child_price_new.setSelection(str.length)
                    }
                }
            }
        })
        // Must run before fillFromModel, which uses picAdapter.
        initData()
        // Opening with class "model_group_add" switches to the new-product tab and copies the
        // passed row into it.
        if (intent.getStringExtra("class") != null) {
            if (intent.getStringExtra("class") == "model_group_add") {
                model = intent.getParcelableExtra<Parcelable>("model_group_add") as MarketSecKillBean.RowsBean
                sku_select.setTextColor(Color.parseColor("#666666"))
                sku_new.setTextColor(Color.parseColor("#FF6A00"))
                ll_sku_select.visibility = View.GONE
                ll_sku_new.visibility = View.VISIBLE
                fillFromModel(model)
            }
        }
    }

    /**
     * Copies a row into both tabs: its comma-separated photo URLs become grid items, and its group
     * size, group price and end time also go into the existing-product fields.
     */
    private fun fillFromModel(model: MarketSecKillBean.RowsBean) {
        val images = TextUtils.split(model.mainPhoto, ",")
        for (image in images) {
            val media = LocalMedia()
            media.path = image.toString()
            media.cutPath = image.toString()
            media.compressPath = image.toString()
            // path, cutPath and compressPath all hold the URL so the adapter can show the image
            // whichever path it reads.
            netMediaList.add(media)
        }
        Logger.d("netMediaList==" + Gson().toJson(netMediaList))
        picAdapter.setList(netMediaList)
        picAdapter.notifyDataSetChanged()
        detail = model.details
        group_sku_name_new.text = Editable.Factory.getInstance().newEditable(model.skuName)
        group_qty_new.text = Editable.Factory.getInstance().newEditable(model.qty.toString())
        group_old_price_new.text = Editable.Factory.getInstance().newEditable(model.oldPrice.toString())
        group_price_new.text = Editable.Factory.getInstance().newEditable(model.price.toString())
        // The hint tells the user a detail already exists, since the HTML itself is not shown in
        // the form.
        if (model.details != "") {
            group_content_new.hint = "已添加"
        }
        group_end_time_new.text = model.endTime
        group_child_qty_new.text = Editable.Factory.getInstance().newEditable(model.crmNum.toString())
        group_child_price_new.text = Editable.Factory.getInstance().newEditable(model.groupPrice.toString())
        group_end_time_select.text = model.endTime
        group_qty_select.text = Editable.Factory.getInstance().newEditable(model.crmNum.toString())
        group_price_select.text = Editable.Factory.getInstance().newEditable(model.groupPrice.toString())
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The first two branches switch tabs by swapping the highlight colour and visibility; the
     * others open pickers or editors, or validate and save one tab.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.sku_new -> {
                sku_select.setTextColor(Color.parseColor("#666666"))
                sku_new.setTextColor(Color.parseColor("#FF6A00"))
                ll_sku_select.visibility = View.GONE
                ll_sku_new.visibility = View.VISIBLE
            }
            R.id.sku_select -> {
                sku_select.setTextColor(Color.parseColor("#FF6A00"))
                sku_new.setTextColor(Color.parseColor("#666666"))
                ll_sku_select.visibility = View.VISIBLE
                ll_sku_new.visibility = View.GONE
            }
            // Opens the product list; the chosen product comes back through skuSelect.
            R.id.group_sku_select -> {
                startActivity(Intent(activity, SkuListAct::class.java).apply {
                    putExtra("tag", 2)
                })
            }
            // Opens the rich-text editor with the current HTML; new HTML is taken in only when a
            // "drainage_group" event reaches richTextEvent.
            R.id.group_content_new ->{
                startActivity(Intent(activity, GoodsDetailEditAct::class.java).apply {
                    putExtra("tag", 9)
                    putExtra("html",detail)
                })
            }
            R.id.group_end_time_select -> {
                // Hiding the keyboard first keeps it from covering the time picker.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // All six date and time columns are enabled, matching the six parts of "yyyy-MM-dd
                // HH:mm:ss".
                TimePickerBuilder(activity, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        group_end_time_select.text = TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss")
                    }
                }).setType(booleanArrayOf(true, true, true, true, true, true)).build().show()
            }
            R.id.group_end_time_new -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // Same picker for the new-product tab's end time.
                TimePickerBuilder(activity, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        group_end_time_new.text = TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss")
                    }
                }).setType(booleanArrayOf(true, true, true, true, true, true)).build().show()
            }
            // Checks run in order and only the first failure is shown; only after all pass does
            // the dialog open and the bean get its group fields.
            R.id.group_save_select -> {
                when {
                    // The hint stays "请选择" until skuSelect receives a product with a non-empty
                    // name.
                    group_sku_select.hint == "请选择" -> ToastUtils.showShort("请选择商品")
                    group_end_time_select.text == null || group_end_time_select.text.toString() == "" -> ToastUtils.showShort("请选择结束时间")
                    group_qty_select.text == null || group_qty_select.text.toString() == "" -> ToastUtils.showShort("请输入成团人数")
                    group_price_select.text == null || group_price_select.text.toString().toDoubleOrNull() == null -> ToastUtils.showShort("请输入拼团价格")
                    // A group needs at least 2 members; 1 or less is rejected.
                    group_qty_select.text.toString().toInt() <= 1 -> ToastUtils.showShort("非法成团人数")
                    else -> {
                        proShow()
                        marketGroupSelect.crmNum = group_qty_select.text.toString().toInt()
                        marketGroupSelect.groupPrice = group_price_select.text.toString().toDouble()
                        marketGroupSelect.endTime = group_end_time_select.text.toString()
                        groupAdd(true)
                    }
                }
            }
            // Checks run in order: name, quantity, both prices, end time, group size, group price,
            // then a group size above 1; photos are checked last.
            R.id.group_save_new -> {
                when {
                    group_sku_name_new.text == null || group_sku_name_new.text.toString() == "" -> ToastUtils.showShort("请输入商品名称")
                    group_qty_new.text == null || group_qty_new.text.toString() == "" -> ToastUtils.showShort("请输入商品数量")
                    group_old_price_new.text == null || group_old_price_new.text.toString().toDoubleOrNull() == null -> ToastUtils.showShort("请输入商品原价")
                    group_price_new.text == null || group_price_new.text.toString().toDoubleOrNull() == null -> ToastUtils.showShort("请输入单价")
                    group_end_time_new.text == null || group_end_time_new.text.toString() == "" -> ToastUtils.showShort("请选择结束时间")
                    group_child_qty_new.text == null || group_child_qty_new.text.toString() == "" -> ToastUtils.showShort("请输入成团人数")
                    group_child_price_new.text == null || group_child_price_new.text.toString().toDoubleOrNull() == null -> ToastUtils.showShort("请输入拼团价格")
                    group_child_qty_new.text.toString().toInt() <= 1 -> ToastUtils.showShort("非法成团人数")
                    else -> {
                        proShow()
                        // When editing from a model, server photos alone are enough; otherwise at
                        // least one local pick is needed.
                        if (intent.getStringExtra("class") == "model_group_add") {
                            if (netMediaList.size > 0 || mediaList.size > 0) {
                                groupNew()
                            } else {
                                ToastUtils.showShort("请选择商品图片")
                                proDismiss()
                            }
                        } else {
                            if (mediaList.size > 0) {
                                groupNew()
                            } else {
                                ToastUtils.showShort("请选择商品图片")
                                proDismiss()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * With local picks, uploads them and lets uploadPicture submit when all are done; without
     * them, submits at once and keeps the model's existing photo URLs.
     */
    private fun groupNew() {
        val listSize = mediaList.size
        if (listSize > 0) {
            // Resetting both here lets a retry after a failed batch count from zero again.
            photosCount = 0
            photosList.clear()
            for (index in 0 until listSize) {
                val file = File(mediaList[index].compressPath)
                uploadPicture(file)
            }
        } else {
            // This branch is reached only in model mode, because without a model the save handler
            // requires local picks; so model is set when it is read below.
            marketGroupNew.skuName = group_sku_name_new.text.toString()
            marketGroupNew.mainPhoto = model.mainPhoto
            marketGroupNew.qty = group_qty_new.text.toString().toInt()
            marketGroupNew.oldPrice = group_old_price_new.text.toString().toDouble()
            marketGroupNew.price = group_price_new.text.toString().toDouble()
            marketGroupNew.details = detail
            marketGroupNew.endTime = group_end_time_new.text.toString()
            marketGroupNew.crmNum = group_child_qty_new.text.toString().toInt()
            marketGroupNew.groupPrice = group_child_price_new.text.toString().toDouble()
            groupAdd(false)
        }
    }

    /**
     * Posts the bean chosen by isSelect; success opens the detail screen for the new id and closes
     * this one.
     */
    private fun groupAdd(isSelect: Boolean) {
        var marketGroup = MarketGroupAddBean()
        if (isSelect) {
            marketGroup = marketGroupSelect
        } else if (!isSelect) {
            marketGroup = marketGroupNew
        }
        Logger.d("marketGroup=========" + Gson().toJson(marketGroup))
        // Both tabs use the same endpoint; only the bean differs.
        ApiStore.create().drainageGroupAdd(marketGroup).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("MarketGroupAddActfail :" + t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Closes the dialog before checking the body, so every response path leaves it
                // shut.
                proDismiss()
                val str = response.body()?.string()
                Logger.d("特惠拼团成功返回结果：" + str.toString())
                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)
                        when (jsonObject.getInt("status")) {
                            // Status 200 carries rows.id of the created group, which is handed to
                            // the detail screen.
                            200 -> {
                                startActivity(Intent(activity, MarketGroupDetailAct::class.java).apply {
                                    putExtra("id", jsonObject.getJSONObject("rows").getString("id").toString())
                                })
                                finish()
                            }
                            201 -> {
                                val hintInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(hintInfo.errorMessage)
                            }
                            // Status 403 sends the user to the login screen; this screen stays
                            // open.
                            403 -> {
                                startActivity(Intent(activity, LoginAct::class.java).apply {
                                    putExtra("status", 403)
                                })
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
     * Receives the product picked in the product list and fills the existing-product tab's bean
     * and preview.
     */
    @Subscriber(tag = "drainage_group_sku")
    fun skuSelect(sku: Goods.RowsBean) {
        // An empty name puts the hint back to "请选择", which keeps the save check blocking.
        if (!sku.skuName.equals("")) {
            group_sku_select.hint = "重新选择"
        } else {
            group_sku_select.hint = "请选择"
        }
        marketGroupSelect.skuName = sku.skuName
        marketGroupSelect.mainPhoto = sku.mainPhoto
        marketGroupSelect.skuCode = sku.skuCode
        // Stock comes from netInvQty through toString().toInt().
        marketGroupSelect.qty = sku.netInvQty.toString().toInt()
        // Both the original price and the price are set from the product's one price.
        marketGroupSelect.oldPrice = sku.price.toString().toDouble()
        marketGroupSelect.price = sku.price.toString().toDouble()
        rl_group_sku_select.visibility = View.VISIBLE
        val roundOptions = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(activity))
        // The thumbnail is the first URL of the comma-separated mainPhoto.
        Glide.with(activity).load(TextUtils.split(sku.mainPhoto, ",")[0]).apply(roundOptions).into(group_sku_thumb_select)
        sku_name_select.text = sku.skuName
        group_sku_price_select.text = "¥" + sku.price
        group_sku_inv_select.text = "库存量：" + sku.inventory
    }

    /**
     * Receives edited rich-text HTML for the new-product tab.
     */
    @Subscriber(tag = "drainage_group")
    fun richTextEvent(html: String) {
        // Null or whitespace-only HTML is ignored, so the current detail and hint stay as they
        // are.
        if (!StringUtils.isSpace(html)) {
            detail = html
            group_content_new.hint = "已添加"
            Logger.d("html===============" + html)
        }
    }
}
