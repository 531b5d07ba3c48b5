/*
 * Edits an existing flash-sale item: it loads the record named by the "id" intent extra, fills the
 * form and image grid from it, and on save validates the fields, uploads newly picked images if
 * there are any, then posts the edited record. The shared bean holds the server record. detail()
 * replaces bean, while the rich-text event, the image uploads and update() write their values into
 * bean.rows. mediaList backs the image grid. A gallery pick replaces mediaList and sets
 * isReSelect, so the next save uploads every image first and calls update() only after the last
 * successful upload. A progress dialog is shown before loading and before saving, and the network
 * callbacks close it.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sec_kill

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.FullyGridLayoutManager
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsDetailEditAct
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.market_sec_edit_act.*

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

class MarketSecEditAct : BaseActivity(), View.OnClickListener {
    companion object {
        const val TAG = "MarketSecKillAddAct"
    }

    /**
     * Becomes true only in onActivityResult after a gallery pick, and it is never reset. It
     * decides whether save uploads images before update().
     */
    var isReSelect = false
    /**
     * Holds defaults until detail() replaces it on a 200 response. All edits go into bean.rows,
     * and that object is what drainageSecEdit sends.
     */
    var bean = MarketSecKillBean()
    /**
     * Counts successful uploads during the current save and is reset when the save starts.
     * Reaching mediaList.size triggers update().
     */
    private var photosCount: Int = 0
    /**
     * Gets uploaded URLs in the order the responses arrive, not in selection order, and is then
     * joined with commas into mainPhoto.
     */
    private var photosList = ArrayList<String>()
    private var pics: MutableList<String> = ArrayList()
    private lateinit var picAdapter: GridImageAdapter
    /**
     * The adapter shares this list through setList. detail() appends server URLs to it in place,
     * but a gallery pick swaps in a new list, so setList must be called again.
     */
    private var mediaList: MutableList<LocalMedia> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity stays registered until onDestroy, so richTextEvent can receive HTML posted
        // under the tag "drainage_sec_edit".
        EventBus.getDefault().register(this);
        setContentView(R.layout.market_sec_edit_act)
        setKtToolbar("限时秒杀")
        end_time_edit.setOnClickListener(this)
        sku_content_edit.setOnClickListener(this)
        save_edit.setOnClickListener(this)

        // Cuts the original price to two decimal places. For "12.345" the index is 2 + 3 = 5,
        // which is less than 6, so the text becomes "12.34". Setting the text runs the watcher
        // again, but then index equals the length and nothing changes.
        price_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val edStr = s.toString()
                if (edStr.contains(".")) {
                    val index = edStr.indexOf(".") + 3
                    if (index < edStr.length) {
                        val updateText = edStr.substring(0, index)
                        price_edit.text = Editable.Factory.getInstance().newEditable(updateText)
                        price_edit.setSelection(updateText.length)
                    }
                }
            }

        })
        // Applies the same two-decimal cut to the sale price, for example "9.999" becomes "9.99".
        seckill_price_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val edStr = s.toString()
                if (edStr.contains(".")) {
                    val index = edStr.indexOf(".") + 3
                    if (index < edStr.length) {
                        val updateText = edStr.substring(0, index)
                        seckill_price_edit.text = Editable.Factory.getInstance().newEditable(updateText)
                        seckill_price_edit.setSelection(updateText.length)
                    }
                }
            }

        })
        // initData() must run before detail(), because detail()'s response handler uses
        // picAdapter, which is lateinit.
        initData()
        detail()
    }

    private fun initData() {
        // Tapping the adapter's add tile opens the gallery. The chosen images come back through
        // onActivityResult.
        picAdapter = GridImageAdapter(activity, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // The request code must match the branch in onActivityResult. The limit of 3
                // matches picAdapter.selectMax.
                PictureSelector.create(activity)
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
        rv_pic.layoutManager =
            FullyGridLayoutManager(this, 3)
        rv_pic.adapter = picAdapter
        picAdapter.selectMax = 3
        picAdapter.setList(mediaList)

        // pictureToVideo maps the media's pictureType to a category. Images open a preview of the
        // whole list at the tapped position, and video or audio opens the single path.
        picAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                if (mediaList.size > 0) {
                    val media = mediaList[position]
                    val mimeType = PictureMimeType.pictureToVideo(media.pictureType)
                    when (mimeType) {
                        PictureConfig.TYPE_IMAGE ->                             // 预览图片
                            PictureSelector.create(activity)
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, mediaList)
                        PictureConfig.TYPE_VIDEO -> PictureSelector.create(activity)
                            .externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> PictureSelector.create(activity)
                            .externalPictureAudio(media.path)
                    }
                }
            }
        })

    }

    /**
     * Matches the register call in onCreate, so events stop reaching a destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.end_time_edit -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // Shows all six fields, year through second. The chosen date is written in the
                // pattern that the save check parses back with string2Millis.
                val pvTime: TimePickerView =
                    TimePickerBuilder(activity, OnTimeSelectListener { date, v ->
                        end_time_edit.setText(TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss"))
                    })
                        .setType(booleanArrayOf(true, true, true, true, true, true))
                        .build()
                pvTime.show()
            }
            R.id.sku_content_edit -> {
                // Passes the current details as "html" only when they are not blank. Edited HTML
                // comes back to richTextEvent, not through an activity result.
                val intent = Intent(activity, GoodsDetailEditAct::class.java)
                if (bean.rows.details != null && !StringUtils.isSpace(bean.rows.details.toString())) {
                    intent.putExtra("html", bean.rows.details.toString())
                }
                intent.putExtra("tag", 8)
                startActivity(intent)
            }
            R.id.save_edit -> {
                // Checks run in this order: name, original price, sale price, end time, then end
                // time in the future. The first one that fails shows its toast and stops. Quantity
                // is checked later, in update().
                if (seckill_name_edit.text != null && seckill_name_edit.text.toString() != "") {
                    if (price_edit.text != null && price_edit.text.toString().toDoubleOrNull() != null) {
                        if (seckill_price_edit.text != null && seckill_price_edit.text.toString().toDoubleOrNull() != null) {
                            if (end_time_edit.text != null && end_time_edit.text.toString() != "") {
                                // getTimeSpanByNow returns the end time minus now in milliseconds.
                                // A result of zero or less means the end time is now or already
                                // past, so the save is refused.
                                if (TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(end_time_edit.text.toString()), TimeConstants.MSEC) <= 0) {
                                    ToastUtils.showShort("结束时间不能早于当前时间")
                                    return
                                }
                                // The progress dialog is closed in the update callbacks, on an
                                // upload failure or when an upload returns 201.
                                proShow()
                                // When new images were picked, one upload starts per compressed
                                // file, and update() runs from the upload callback that completes
                                // the count. Without a new pick, mainPhoto stays as loaded.
                                if (isReSelect) {
                                    // Clears results from an earlier save so the counts start
                                    // fresh.
                                    photosCount = 0
                                    photosList.clear()
                                    for (i in 0 until mediaList.size) {
                                        uploadPicture(File(mediaList[i].compressPath))
                                    }
                                } else update()
                            } else {
                                ToastUtils.showShort("请选择结束时间")
                            }
                        } else {
                            ToastUtils.showShort("请输入商品秒杀价格")
                        }
                    } else {
                        ToastUtils.showShort("请输入商品原价")
                    }
                } else {
                    ToastUtils.showShort("请输入商品名称")
                }
            }

        }
    }

    /**
     * Copies the form into bean.rows and posts it. The progress dialog is closed on every path: an
     * invalid quantity, a failure or a response.
     */
    private fun update() {
        bean.rows.skuName = seckill_name_edit.text.toString()
        // A quantity that is not a whole number in Int range stops the save here. The prices
        // must parse as doubles.
        val qty = seckill_qty_edit.text.toString().toIntOrNull()
        if (qty == null) {
            proDismiss()
            ToastUtils.showShort("请输入商品数量")
            return
        }
        bean.rows.qty = qty
        bean.rows.oldPrice = price_edit.text.toString().toDouble()
        bean.rows.price = seckill_price_edit.text.toString().toDouble()
        bean.rows.endTime = end_time_edit.text.toString()

        Logger.d("marketSecKillAddBean" + Gson().toJson(bean.rows))
        ApiStore.create().drainageSecEdit(bean.rows).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MarketSecKillAddActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // body() is null for non-2xx responses, so only the dialog is closed in that case.
                // string() reads the body once.
                val responseJson = response.body()?.string()
                Logger.d("MarketSecKillAddActsuccess:" + responseJson)
                if (responseJson != null) {
                    // Malformed JSON or a missing "status" field is caught and only printed, with
                    // no toast.
                    try {
                        val jsonObject = JSONObject(responseJson!!)
                        val status = jsonObject.getInt("status")
                        // On 200 the activity shows a toast and finishes. On 201 it shows the
                        // server's errorMessage. On 403 it opens login with status 403. Any other
                        // status is ignored.
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("修改成功")
                                finish()
                            }
                            201 -> {
                                val gson = Gson()
                                val errorInfo = gson.fromJson(responseJson, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo!!.errorMessage)
                            }
                            403 -> {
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

    private fun detail() {
        proShow()
        // The intent must carry a String "id" extra, because casting a missing extra with "as
        // String" throws.
        ApiStore.create().drainageSecDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MarketSecKillAddActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val responseJson = response.body()?.string()
                Logger.d("MarketSecKillAddActsuccess:" + responseJson)
                if (responseJson != null) {
                    try {
                        val jsonObject = JSONObject(responseJson!!)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                //响应成功的操作
                                val gson = Gson()
                                // Replaces the whole bean, so any edits made to bean.rows before
                                // this response arrives are lost.
                                bean = gson.fromJson(responseJson, MarketSecKillBean::class.java)//解析json字符
                                // mainPhoto is a comma-separated list of URLs. For example, "a,b"
                                // gives two entries, each with its path, cutPath and compressPath
                                // all set to the URL, and an empty string gives none.
                                val img = TextUtils.split(bean.rows.mainPhoto, ",")
                                for (i in img.indices) {
                                    val media = LocalMedia()
                                    media.path = img[i]
                                    media.cutPath = img[i]
                                    media.compressPath = img[i]
                                    mediaList.add(media)
                                }
                                // A plain notify is enough because mediaList is still the same
                                // list the adapter was given.
                                picAdapter.notifyDataSetChanged()
                                seckill_name_edit.text = Editable.Factory.getInstance().newEditable(bean.rows.skuName)
                                sku_code_edit.text = bean.rows.skuCode
                                seckill_qty_edit.text = bean.rows.qty.toString()
                                price_edit.text = Editable.Factory.getInstance().newEditable(bean.rows.oldPrice.toString())
                                seckill_price_edit.text = Editable.Factory.getInstance().newEditable(bean.rows.price.toString())
                                // The hint shows whether details exist. richTextEvent sets it to
                                // the "added" state later.
                                if (bean.rows.details == null || bean.rows.details == "") sku_content_edit.hint = "未添加" else sku_content_edit.hint = "已添加"
                                end_time_edit.text = bean.rows.endTime
                            }
                            201 -> {
                                val gson = Gson()
                                val errorInfo = gson.fromJson(responseJson, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo!!.errorMessage)
                            }
                            403 -> {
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
     * Runs when an EventBus post carries the tag "drainage_sec_edit". Blank HTML is stored as an
     * empty string, but the hint still changes to "added".
     */
    @Subscriber(tag = "drainage_sec_edit")
    fun richTextEvent(html: String) {
        bean.rows.details = if (StringUtils.isSpace(html)) "" else html
        sku_content_edit.hint = "已添加"
        Logger.d("html===============$html")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the gallery request is handled. A cancelled pick keeps the
        // current images and isReSelect as it was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    isReSelect = true
                    // The picker returns a new list, so the old images are dropped and the adapter
                    // is re-pointed to the new list below.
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

    /**
     * Sends one file as the multipart form part "file". For three images, each 200 response adds
     * its URL and the third one joins them as "u1,u2,u3" into mainPhoto before calling update().
     */
    private fun uploadPicture(file: File) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val reqFile: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.getName(), reqFile)
        val parts = builder.build().parts()
        ApiStore.create().upload(parts).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("upload - fail - t: " + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only success responses count. A failure, a 201, another status or a parse error
                // closes the dialog without counting, so update() is not reached for that save.
                val responseJson = response.body()?.string()
                Logger.d("upload-response: $responseJson")
                if (responseJson != null) {
                    try {
                        val jsonObject = JSONObject(responseJson!!)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                //响应成功的操作
                                photosCount++
                                photosList.add(jsonObject.getJSONObject("rows").getString("url"))
                                Logger.d("photos：" + photosCount + "size：" + photosList.size)
                                // The count is compared with the current mediaList size, which the
                                // save loop used to start one upload per entry.
                                if (photosCount == mediaList.size) {
                                    bean.rows.mainPhoto = TextUtils.join(",", photosList)
                                    update()
                                }
                            }
                            201 -> {
                                proDismiss()
                                val gson = Gson()
                                val errorInfo = gson.fromJson(responseJson, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo!!.errorMessage)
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
        })
    }
}
