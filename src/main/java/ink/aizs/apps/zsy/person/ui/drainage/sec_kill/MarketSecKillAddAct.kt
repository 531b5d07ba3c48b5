/*
 * Lets the user create a flash-sale item and submit it to the server, either by picking existing
 * goods (the select tab, filled into marketSelect) or by entering a new item with up to three
 * pictures (the new tab, filled into marketNew). When started with the extra "class" equal to
 * "model_sec_add", it opens on the new tab prefilled from a passed RowsBean, and that item's
 * comma-separated photo urls become network pictures in the grid. The new-item path uploads each
 * picked picture separately, counts the successful replies, and submits only after every upload
 * has returned a url. The select path submits at once. Goods choices and the rich-text description
 * come back from other screens through EventBus subscribers, and a successful submit opens
 * MarketSecDetailAct and closes this screen.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sec_kill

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
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillAddBean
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

import kotlinx.android.synthetic.main.drainage_market_sec_skill_add.*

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

class MarketSecKillAddAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "MarketSecKillAddAct"
    }

    /**
     * Assigned only when the activity starts in model mode; secNew reads model.mainPhoto only on a
     * path that mode alone can reach.
     */
    private lateinit var model: MarketSecKillBean.RowsBean

    /**
     * Number of uploads in the current round that came back with status 200; it is compared with
     * mediaList.size to decide when to submit.
     */
    private var photosCount: Int = 0
    private lateinit var picAdapter: GridImageAdapter
    /**
     * Request body for the new-item tab, filled field by field just before submitting.
     */
    private var marketNew: MarketSecKillAddBean = MarketSecKillAddBean()
    /**
     * Request body for the select tab: skuSelect fills the goods fields, and apiRequest adds the
     * price and end time at submit.
     */
    private var marketSelect: MarketSecKillAddBean = MarketSecKillAddBean()

    /**
     * Urls returned by the upload endpoint, in the order the replies arrive; they are joined into
     * mainPhoto once all are in.
     */
    private var photosList: MutableList<String> = ArrayList()

    /**
     * Compressed file paths of the latest picker result, rebuilt on every pick.
     */
    private var pics: MutableList<String> = ArrayList()

    /**
     * Pictures picked in this session, which are the only ones uploaded. onActivityResult replaces
     * this list object rather than filling it.
     */
    private var mediaList: MutableList<LocalMedia> = ArrayList()
    /**
     * Pictures built from the prefilled model's urls; they let the grid show them and let saving
     * go ahead without new picks.
     */
    private var netMediaList: MutableList<LocalMedia> = ArrayList()

    /**
     * Description html, set by richTextEvent or fillFromModel and sent as details.
     */
    var detail = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; skuSelect and richTextEvent receive results
        // only while the activity is registered.
        EventBus.getDefault().register(this)
        setContentView(R.layout.drainage_market_sec_skill_add)
        setKtToolbar("限时秒杀")
        sku_select.setOnClickListener(this)
        sku_new.setOnClickListener(this)
        tv_sku.setOnClickListener(this)
        save_new.setOnClickListener(this)
        start_time.setOnClickListener(this)
        end_time.setOnClickListener(this)
        time_end.setOnClickListener(this)
        save_select.setOnClickListener(this)
        sku_content.setOnClickListener(this)
        // initData must run before fillFromModel, because fillFromModel uses the lateinit
        // picAdapter that initData creates.
        initData()

        // A missing extra gives null, and Kotlin's nullable equals then returns false, so the
        // activity opens in plain add mode.
        if (intent.getStringExtra("class").equals("model_sec_add")) {
            // Model mode opens on the new tab and copies the passed item into the fields of both
            // tabs.
            model = intent.getParcelableExtra<Parcelable>("model_sec_add") as MarketSecKillBean.RowsBean
            sku_select.setTextColor(Color.parseColor("#666666"))
            sku_new.setTextColor(Color.parseColor("#FF6A00"))
            ll_sku_select.visibility = View.GONE
            ll_sku_new.visibility = View.VISIBLE
            fillFromModel(model)
        }

        // Limits the select tab's price to two decimals. For "12.345" the dot is at index 2, so
        // maxLength is 5, which is below the length 6, and the text becomes "12.34" with the
        // cursor at the end. Setting the text fires this listener again, but the shorter text
        // passes the check, so it stops there.
        sku_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSeq: CharSequence?, start: Int, before: Int, count: Int) {
                val str = charSeq.toString()
                if (str.contains(".")) {
                    val maxLength = str.indexOf(".") + 3
                    if (maxLength < str.length) {
                        val lastStr = str.substring(0, maxLength)
                        sku_price.text = Editable.Factory.getInstance().newEditable(lastStr)
                        sku_price.setSelection(lastStr.length)
                    }
                }
            }
        })

        // Same two-decimal limit, for the original price on the new tab.
        price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSeq: CharSequence?, start: Int, before: Int, count: Int) {
                val str = charSeq.toString()
                if (str.contains(".")) {
                    val maxLength = str.indexOf(".") + 3
                    if (maxLength < str.length) {
                        val lastStr = str.substring(0, maxLength)
                        price.text = Editable.Factory.getInstance().newEditable(lastStr)
                        price.setSelection(lastStr.length)
                    }
                }
            }
        })

        // Same two-decimal limit, for the flash-sale price on the new tab.
        seckill_price.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSeq: CharSequence?, start: Int, before: Int, count: Int) {
                val str = charSeq.toString()
                if (str.contains(".")) {
                    val maxLength = str.indexOf(".") + 3
                    if (maxLength < str.length) {
                        val lastStr = str.substring(0, maxLength)
                        seckill_price.text = Editable.Factory.getInstance().newEditable(lastStr)
                        seckill_price.setSelection(lastStr.length)
                    }
                }
            }

        })
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both tab handlers use the same scheme: the active label turns orange and its panel
            // shows, the other turns grey and hides. Switching tabs keeps the contents of both
            // forms.
            R.id.sku_select -> {
                sku_select.setTextColor(Color.parseColor("#FF6A00"))
                sku_new.setTextColor(Color.parseColor("#666666"))
                ll_sku_select.visibility = View.VISIBLE
                ll_sku_new.visibility = View.GONE
            }

            R.id.sku_new -> {
                sku_select.setTextColor(Color.parseColor("#666666"))
                sku_new.setTextColor(Color.parseColor("#FF6A00"))
                ll_sku_select.visibility = View.GONE
                ll_sku_new.visibility = View.VISIBLE
            }

            // Opens the goods list with tag 1; the chosen goods return as a "drainage_sec_sku"
            // event handled by skuSelect.
            R.id.tv_sku -> {
                val intent = Intent(this@MarketSecKillAddAct, SkuListAct::class.java)
                intent.putExtra("tag", 1)
                startActivity(intent)
            }

            R.id.save_new -> {
                // Fields are checked in screen order and only the first empty one is reported. The
                // quantity is only checked for emptiness here; its number format is checked in
                // secNew or in the upload callback.
                if (seckill_name.text == null || seckill_name.text.toString() == "") {
                    ToastUtils.showShort("请输入商品名称")
                } else if (seckill_qty.text == null || seckill_qty.text.toString() == "") {
                    ToastUtils.showShort("请输入商品数量")
                } else if (price.text == null || price.text.toString() == "") {
                    ToastUtils.showShort("请输入原价")
                } else if (seckill_price.text == null || seckill_price.text.toString() == "") {
                    ToastUtils.showShort("请输入秒杀价")
                } else if (end_time.text == null || end_time.text.toString() == "") {
                    ToastUtils.showShort("请选择结束时间")
                } else if (intent.getStringExtra("class").equals("model_sec_add")) {
                    if (netMediaList.size > 0 || mediaList.size > 0) {
                        secNew()
                    } else {
                        ToastUtils.showShort("请选择商品图片")
                    }
                } else {
                    // Plain add mode requires at least one picked picture, so secNew always takes
                    // its upload path from here.
                    if (mediaList.size > 0) {
                        secNew()
                    } else {
                        ToastUtils.showShort("请选择商品图片")
                    }
                }
            }

            // Passes the current html, if any, to the editor with tag 7; the edited text returns
            // through the "drainage_sec" event.
            R.id.sku_content -> {
                val richTextIntent = Intent(this@MarketSecKillAddAct, GoodsDetailEditAct::class.java)
                if (!StringUtils.isSpace(detail)) {
                    richTextIntent.putExtra("html", detail)
                }
                richTextIntent.putExtra("tag", 7)
                startActivity(richTextIntent)
            }

            R.id.end_time -> {
                if (KeyboardUtils.isSoftInputVisible(this@MarketSecKillAddAct)) {
                    KeyboardUtils.hideSoftInput(this@MarketSecKillAddAct)
                }
                // The picker shows year to minute; end_time gets "yyyy-MM-dd HH:mm:ss" (seconds 00),
                // the format the detail and edit screens parse.
                TimePickerBuilder(this@MarketSecKillAddAct, OnTimeSelectListener { date, v ->
                    end_time.text = TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss")
                }).setType(booleanArrayOf(true, true, true, true, true, false))
                        .build()
                        .show()
            }

            // Same picker and format as end_time, used for the select tab's end time.
            R.id.time_end -> {
                if (KeyboardUtils.isSoftInputVisible(this@MarketSecKillAddAct)) {
                    KeyboardUtils.hideSoftInput(this@MarketSecKillAddAct)
                }
                TimePickerBuilder(this@MarketSecKillAddAct, OnTimeSelectListener { date, v ->
                    time_end.text = TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss")
                }).setType(booleanArrayOf(true, true, true, true, true, false))
                        .build()
                        .show()
            }

            R.id.save_select -> {
                // The hint doubles as state: it reads "请选择" until skuSelect receives goods with a
                // non-empty name.
                if (tv_sku.hint == "请选择") {
                    ToastUtils.showShort("请选择商品")
                } else if (sku_price.text == null || sku_price.text.toString() == "") {
                    ToastUtils.showShort("请输入秒杀价格")
                } else if (time_end.text == null || time_end.text.toString() == "") {
                    ToastUtils.showShort("请选择时间")
                } else {
                    // marketSelect already holds the goods fields from skuSelect; apiRequest adds
                    // the price and end time.
                    apiRequest(true)
                }
            }
        }
    }

    /**
     * Shows progress, then either starts one upload per picked picture or, when only prefilled
     * pictures exist, submits right away and reuses the model's photo string. When pictures were
     * picked, the submit happens later, from the last successful upload callback.
     */
    private fun secNew() {
        proShow()
        if (mediaList.size > 0) {
            // Reset so that a repeated save counts only this round's replies.
            photosCount = 0
            // drop urls left over from an earlier, unfinished upload round
            photosList.clear()
            for (i in 0 until mediaList.size) {
                uploadPicture(File(mediaList[i].compressPath))
            }
        } else {
            // Reached only in model mode, because plain add mode requires picked pictures, so
            // model is initialized here.
            marketNew.skuName = seckill_name.text.toString()
            // A quantity that is not a whole number in Int range stops the submit here.
            val qty = seckill_qty.text.toString().toIntOrNull()
            if (qty == null) {
                proDismiss()
                ToastUtils.showShort("请输入商品数量")
                return
            }
            marketNew.qty = qty
            marketNew.mainPhoto = model.mainPhoto
            marketNew.oldPrice = price.text.toString()
            marketNew.price = seckill_price.text.toString()
            marketNew.details = detail
            marketNew.endTime = end_time.text.toString()
            apiRequest(false)
        }
    }

    /**
     * Submits one of the two prepared beans. For the select tab it first copies the price and end
     * time from that tab's fields; the new tab's bean was already filled by the caller.
     */
    private fun apiRequest(isSelect: Boolean) {
        var marketSecKillAddBean = MarketSecKillAddBean()
        if (isSelect) {
            marketSelect.endTime = time_end.text.toString()
            marketSelect.price = sku_price.text.toString()
            marketSecKillAddBean = marketSelect
        } else {
            marketSecKillAddBean = marketNew
        }
        Logger.d("marketSecKillAddBean====" + Gson().toJson(marketSecKillAddBean))
        ApiStore.create()
                .drainageSecAdd(marketSecKillAddBean)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()

                        Logger.d("MarketSecKillAddActfail :" + t.message)
                        ToastUtils.showShort(t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Progress is hidden before parsing. Retrofit gives a null body for an
                        // unsuccessful HTTP response, so nothing further is shown in that case.
                        proDismiss()
                        val responseBody: String? = response.body()?.string()
                        Logger.d("MarketSecKillAddActsuccess:$responseBody")
                        if (responseBody != null) {
                            try {
                                val jsonObject = JSONObject(responseBody)
                                // Only 200, 201 and 403 are handled. Any other status, or a reply
                                // that is not JSON or lacks these keys, ends silently apart from
                                // the stack trace.
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        // Picked pictures and uploaded urls are cleared first.
                                        // Then the detail screen opens with the new id passed as a
                                        // string, and this screen finishes.
                                        if (mediaList.size > 0) {
                                            mediaList.clear()
                                        }
                                        if (photosList.size > 0) {
                                            photosList.clear()
                                        }
                                        val intent = Intent(this@MarketSecKillAddAct, MarketSecDetailAct::class.java)
                                        intent.putExtra("id", jsonObject.getJSONObject("rows").getInt("id").toString())
                                        startActivity(intent)
                                        finish()
                                    }
                                    // A 201 reply carries an error message, which is read through
                                    // ErrorInfo.
                                    201 -> {
                                        val errorInfo = Gson().fromJson(responseBody, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    // A 403 reply sends the user to login with the status
                                    // attached; this screen stays open underneath.
                                    403 -> {
                                        val intent = Intent(this@MarketSecKillAddAct, LoginAct::class.java)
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
     * Builds the picture grid with three columns and at most three pictures. Its add tile opens
     * the gallery for up to three compressed images, and the result is handled in onActivityResult
     * under CHOOSE_REQUEST.
     */
    private fun initData() {
        picAdapter = GridImageAdapter(this@MarketSecKillAddAct, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                PictureSelector.create(this@MarketSecKillAddAct)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(3)
                        .previewImage(true)
                        .enableCrop(false)
                        .compress(true)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .previewEggs(true)
                        .minimumCompressSize(100)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        })

        rv_pic.layoutManager = FullyGridLayoutManager(this@MarketSecKillAddAct, 3)
        rv_pic.adapter = picAdapter
        picAdapter.setSelectMax(3)
        picAdapter.setList(mediaList)
        // Preview indexes mediaList, so it works only for pictures picked in this session; while
        // mediaList is empty, taps on prefilled network pictures do nothing.
        picAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (mediaList.size > 0) {
                    val media = mediaList[position]
                    val pictureToVideo = PictureMimeType.pictureToVideo(media.pictureType)
                    when (pictureToVideo) {
                        PictureConfig.TYPE_IMAGE ->
                            PictureSelector.create(this@MarketSecKillAddAct)
                                    .themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(position, mediaList)
                        PictureConfig.TYPE_VIDEO ->
                            PictureSelector.create(this@MarketSecKillAddAct)
                                    .externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            PictureSelector.create(this@MarketSecKillAddAct)
                                    .externalPictureAudio(media.path)
                    }
                }
            }
        })
    }

    /**
     * A new pick replaces the whole earlier selection, and the grid then shows only these pictures
     * in place of prefilled ones. On save, only these new pictures are uploaded and sent;
     * prefilled ones are not added to them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // mediaList now refers to a new list object, so the adapter is given it again
                    // below.
                    mediaList = PictureSelector.obtainMultipleResult(data)
                    if (pics.size > 0) {
                        pics.clear()
                    }
                    for (media in mediaList) {
                        Logger.i("压缩---->" + media.compressPath)
                        Logger.i("原图---->" + media.path)
                        Logger.i("裁剪---->" + media.cutPath)
                        pics.add(media.compressPath.toString())
                    }
                    Logger.d("mediaList.size==" + mediaList.size)
                    picAdapter.setList(mediaList)
                    picAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun uploadPicture(file: File) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, requestBody)
        val parts = builder.build().parts()

        val upload = ApiStore.create().upload(parts)

        upload.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                val responseBody: String? = response.body()?.string()
                Logger.d("upload-response: $responseBody")
                if (responseBody != null) {
                    try {
                        val jsonObject = JSONObject(responseBody)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // With three pictures, the third 200 reply makes photosCount 3,
                                // which equals mediaList.size and triggers the submit with all
                                // three urls.
                                photosCount++
                                photosList.add(jsonObject.getJSONObject("rows").getString("url"))

                                Logger.d("photos：$photosCount" + "size：" + photosList.size)

                                // all pictures uploaded: submit the new sec-kill item
                                if (photosCount == mediaList.size) {
                                    marketNew.skuName = seckill_name.text.toString()
                                    // A quantity that is not an Int throws here and lands in the
                                    // catch below, which hides progress without submitting.
                                    marketNew.qty = seckill_qty.text.toString().toInt()
                                    // The server receives all uploaded urls as one comma-separated
                                    // string. This is the same format that fillFromModel() splits.
                                    marketNew.mainPhoto = TextUtils.join(",", photosList)
                                    marketNew.oldPrice = price.text.toString()
                                    marketNew.price = seckill_price.text.toString()
                                    marketNew.details = detail
                                    marketNew.endTime = end_time.text.toString()

                                    apiRequest(false)
                                }
                            }
                            // An error reply, another status, an unreadable body or a failure
                            // hides progress. The count then never reaches mediaList.size, so this
                            // round submits nothing, and the next save starts a fresh count.
                            201 -> {
                                val errorInfo = Gson().fromJson(responseBody, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                proDismiss()
                            }
                            else -> proDismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        proDismiss()
                    }
                } else {
                    proDismiss()
                }
            }

            // A network failure shows the exception message and, like an error reply, leaves the
            // round without a submit.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("upload - fail - t: " + t.message)
                ToastUtils.showShort(t.message)
            }
        })
    }


    /**
     * Receives goods chosen in SkuListAct. It copies the name, code, inventory (as quantity),
     * price (as original price), photos and details into marketSelect, then shows a card with the
     * thumbnail, name, price and stock.
     */
    @Subscriber(tag = "drainage_sec_sku")
    fun skuSelect(sku: Goods.RowsBean) {
        // An empty name resets the hint to "请选择", which save_select reads as nothing selected.
        if (!sku.skuName.equals("")) tv_sku.hint = "重新选择" else tv_sku.hint = "请选择"
        marketSelect.skuName = sku.skuName
        marketSelect.skuCode = sku.skuCode
        marketSelect.qty = sku.inventory
        marketSelect.oldPrice = sku.price.toString()
        marketSelect.mainPhoto = sku.photos
        marketSelect.details = sku.details
        rl_sku.visibility = View.VISIBLE
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(this))
        Glide.with(this).load(sku.getMainPhoto()).apply(options).into(sku_thumb_select)
        sku_name_select.text = sku.skuName
        sku_price_select.text = "¥" + sku.price
        sku_inv_select.text = "库存量：" + sku.inventory
    }

    /**
     * Receives html from the rich-text editor. Blank html is ignored, so an earlier description
     * stays in place.
     */
    @Subscriber(tag = "drainage_sec")
    fun richTextEvent(html: String) {
        if (!StringUtils.isSpace(html)) {
            detail = html
            sku_content.setHint("已添加")
            Logger.d("html===============$html")
        }
    }


    /**
     * Prefills both tabs from an existing item. Each comma-separated url in mainPhoto becomes a
     * LocalMedia whose path, cut path and compressed path are all that url, so the grid can show
     * it like a local pick; for example, "a.jpg,b.jpg" gives two entries.
     */
    private fun fillFromModel(model: MarketSecKillBean.RowsBean) {
        val photos = TextUtils.split(model.mainPhoto, ",")
        for (element in photos) {
            val localMedia = LocalMedia()
            localMedia.path = element
            localMedia.cutPath = element
            localMedia.compressPath = element
            netMediaList.add(localMedia)
        }
        Logger.d("netMediaList==" + Gson().toJson(netMediaList))
        picAdapter.setList(netMediaList)
        picAdapter.notifyDataSetChanged()
        detail = model.details
        seckill_name.text = Editable.Factory.getInstance().newEditable(model.skuName)
        seckill_qty.text = Editable.Factory.getInstance().newEditable(model.qty.toString())
        price.text = Editable.Factory.getInstance().newEditable(model.oldPrice.toString())
        seckill_price.text = Editable.Factory.getInstance().newEditable(model.price.toString())
        end_time.text = model.endTime
        if (!model.details.equals("")) {
            sku_content.hint = "已添加"
        }
        // The select tab also gets the model's flash-sale price and end time, so switching tabs
        // shows them already filled.
        sku_price.text = Editable.Factory.getInstance().newEditable(model.price.toString())
        time_end.text = model.endTime
    }


}
