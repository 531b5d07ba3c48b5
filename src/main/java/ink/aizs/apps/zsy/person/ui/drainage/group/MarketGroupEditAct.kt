/*
 * Loads one group-buy promotion record by the id passed in the intent, fills an edit form with it,
 * and saves the edited values back to the server. The record lives in `bean`, which the detail
 * request replaces and which `update` later posts. Picked images are shown through `mediaList` in
 * a three-column grid. On save, newly picked images are uploaded one request per file, and only
 * after every upload succeeds is the joined URL list written into the record and the edit request
 * sent. The product description arrives separately, as HTML through an EventBus subscriber.
 */
package ink.aizs.apps.zsy.person.ui.drainage.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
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

import kotlinx.android.synthetic.main.market_group_edit_act.*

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
 * An activity that is registered with EventBus for its whole lifetime and handles clicks on the
 * end time, description and save views.
 */
class MarketGroupEditAct : BaseActivity(), View.OnClickListener {
    /**
     * The grid's backing list. It holds server URLs wrapped as media after `detail`, or the
     * picker's result after a new selection.
     */
    private var mediaList: MutableList<LocalMedia> = ArrayList()
    /**
     * The number of uploads that have succeeded during the current save. It is compared with
     * `mediaList.size` to decide when to send the edit.
     */
    private var photosCount = 0
    /**
     * Server URLs collected from successful uploads, later joined with commas into `mainPhoto`.
     */
    private var photosList: MutableList<String> = ArrayList()
    private lateinit var picAdapter: GridImageAdapter
    /**
     * Compressed paths of the last picked images, rebuilt on each picker result.
     */
    private var pics: MutableList<String> = ArrayList()
    /**
     * Set to true once the user picks images. It decides whether save uploads files first or keeps
     * the existing `mainPhoto`.
     */
    private var isReSelect: Boolean = false
    /**
     * The record being edited. It is replaced wholesale by the detail response, and `update` sends
     * its `rows`.
     */
    var bean = MarketSecKillBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is needed for `richTextEvent` to receive HTML. It is undone in `onDestroy`.
        EventBus.getDefault().register(this)
        setContentView(R.layout.market_group_edit_act)
        setKtToolbar("特惠拼团")
        end_time_edit.setOnClickListener(this)
        sku_content_edit.setOnClickListener(this)
        save_edit.setOnClickListener(this)
        price_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Trims the price to two decimals. For example, "12.345" has its dot at index 2, so
            // end is 5; 5 is less than length 6, so the text becomes "12.34". The resulting
            // setText fires this callback again, but then end equals the length and nothing
            // changes. "12.3" gives end 5, which is not less than length 4, so it is left alone.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // keep at most two decimal places
                val text = s.toString()
                if (text.contains(".")) {
                    val end = text.indexOf(".") + 3
                    if (end < text.length) {
                        val newStr = text.substring(0, end)
                        price_edit.setText(Editable.Factory.getInstance().newEditable(newStr))
                        price_edit.setSelection(newStr.length)
                    }
                }
            }
        })
        seckill_price_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Applies the same two-decimal trim as the original price field, for example "9.999"
            // becomes "9.99".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // keep at most two decimal places
                val text = s.toString()
                if (text.contains(".")) {
                    val end = text.indexOf(".") + 3
                    if (end < text.length) {
                        val newStr = text.substring(0, end)
                        seckill_price_edit.setText(Editable.Factory.getInstance().newEditable(newStr))
                        seckill_price_edit.setSelection(newStr.length)
                    }
                }
            }
        })
        // `initData` must run before `detail`, because the detail response calls
        // `notifyDataSetChanged` on the lateinit `picAdapter`.
        initData()
        detail()
    }

    private fun initData() {
        // The grid's add tile opens the gallery for up to three compressed images. The result
        // comes back in `onActivityResult` under `CHOOSE_REQUEST`.
        picAdapter = GridImageAdapter(getActivity(), object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                PictureSelector.create(getActivity())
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
        rv_pic.layoutManager = FullyGridLayoutManager(this, 3)
        rv_pic.adapter = picAdapter
        picAdapter.setSelectMax(3)
        // The adapter gets the same list instance that `detail` later adds to in place, so a
        // notify is enough there. `onActivityResult` replaces the list and must call `setList`
        // again.
        picAdapter.setList(mediaList)
        picAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // Tapping a tile previews it according to its media type: an image set preview, an
                // external video, or an external audio.
                if (mediaList.size > 0) {
                    val media = mediaList[position]
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE ->//预览图片
                            PictureSelector.create(getActivity()).themeStyle(R.style.picture_default_style).openExternalPreview(position, mediaList)
                        PictureConfig.TYPE_VIDEO ->//预览视频
                            PictureSelector.create(getActivity()).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->//预览音频
                            PictureSelector.create(getActivity()).externalPictureAudio(media.path)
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

            R.id.end_time_edit -> {
                // The keyboard is hidden first so it does not cover the picker.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                // All six date and time columns are enabled. The formatted text becomes the end
                // time that save later parses and that `update` sends.
                TimePickerBuilder(getActivity(), OnTimeSelectListener { date, _ ->
                    val endTime = TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:ss")
                    end_time_edit.text = endTime
                }).setType(booleanArrayOf(true, true, true, true, true, true)).build().show()
            }

            R.id.sku_content_edit -> {
                // Opens the description editor with tag 10, passing the current HTML as "html"
                // when the condition below holds.
                val intent = Intent(getActivity(), GoodsDetailEditAct::class.java)
                if (bean.rows.details != null || !StringUtils.isSpace(bean.rows.details)) {
                    Logger.d("html======" + bean.rows.details.toString())
                    intent.putExtra("html", bean.rows.details.toString())
                }
                intent.putExtra("tag", 10)
                startActivity(intent)
            }

            // Fields are checked in a fixed order: name, quantity, original price, single price,
            // end time, a future end time, then group size and group price. Only the first failure
            // shows a toast, and nothing is sent.
            R.id.save_edit -> {
                if (seckill_name_edit.text != null && seckill_name_edit.text.toString() != "") {
                    if (seckill_qty_edit.text != null && seckill_qty_edit.text.toString() != "") {
                        if (price_edit.text != null && price_edit.text.toString().toDoubleOrNull() != null) {
                            if (seckill_price_edit.text != null && seckill_price_edit.text.toString().toDoubleOrNull() != null) {
                                if (end_time_edit.text != null && end_time_edit.text.toString() != "") {
                                    // This is the end time minus now, in milliseconds. An end time
                                    // one minute ago gives about -60000, which is rejected, as is
                                    // exactly now (0).
                                    val differTime = TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(end_time_edit.text.toString()), TimeConstants.MSEC)
                                    if (differTime <= 0) {
                                        ToastUtils.showShort("结束时间不能早于当前时间")
                                        return
                                    }
                                    if (group_child_qty_new.text.toString() == "" || group_child_price_new.text.toString().toDoubleOrNull() == null) {
                                        ToastUtils.showShort("请输入拼团人数和拼团价")
                                        return
                                    }
                                    // The progress dialog shown here is dismissed by `update`'s
                                    // callbacks, or by an upload failure.
                                    proShow()
                                    if (isReSelect) {
                                        // The counter and URL list are reset, so a repeated save
                                        // does not count uploads from an earlier attempt.
                                        photosCount = 0
                                        photosList.clear()
                                        // One upload per picked image. `update` runs only from the
                                        // upload callback, once all uploads have succeeded.
                                        for (i in 0 until mediaList.size) {
                                            uploadPicture(File(mediaList[i].compressPath))
                                        }
                                    } else {
                                        // With no new selection, the record keeps the `mainPhoto`
                                        // loaded by `detail`.
                                        update()
                                    }
                                } else {
                                    ToastUtils.showShort("请选择结束时间")
                                }
                            } else {
                                ToastUtils.showShort("请输入单人价")
                            }
                        } else {
                            ToastUtils.showShort("请输入商品原价")
                        }
                    } else {
                        ToastUtils.showShort("请输入商品数量")
                    }
                } else {
                    ToastUtils.showShort("请输入商品名称")
                }
            }

        }
    }

    /**
     * Copies the form into `bean.rows` and posts it. The numeric conversions rely on the checks
     * made in `onClick` before this call.
     */
    private fun update() {
        bean.rows.skuName = seckill_name_edit.text.toString()
        bean.rows.qty = seckill_qty_edit.text.toString().toInt()
        bean.rows.oldPrice = price_edit.text.toString().toDouble()
        bean.rows.price = seckill_price_edit.text.toString().toDouble()
        bean.rows.endTime = end_time_edit.text.toString()
        // The group count and group price are read here and are checked for blanks before
        // saving.
        bean.rows.crmNum = group_child_qty_new.text.toString().toInt()
        bean.rows.groupPrice = group_child_price_new.text.toString().toDouble()
        Logger.d("marketGroupEditBean====" + Gson().toJson(bean.rows))
        ApiStore.create().drainageGroupEdit(bean.rows).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MarketGroupEditActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body is read once into a string, which is used both for the status check and
                // for the ErrorInfo parse.
                val string = response.body()?.string()
                Logger.d("MarketGroupEditActsuccess:" + string)
                if (null != string) {
                    try {
                        val jsobj = JSONObject(string)
                        val status = jsobj.getInt("status")
                        // Status 200 closes the screen. Status 201 shows the server's error
                        // message. Status 403 opens the login screen with status 403. Any other
                        // status, or a JSON error, leaves the screen open with no message.
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("修改成功")
                                finish()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson<ErrorInfo>(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val `in` = Intent(getActivity(), LoginAct::class.java)
                                `in`.putExtra("status", 403)
                                startActivity(`in`)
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
     * 详情
     */
    private fun detail() {
        // The dialog is shown before the request and dismissed in both callbacks.
        proShow()
        // The record id must be passed as the "id" string extra.
        val id = intent.getStringExtra("id") as String
        ApiStore.create().drainageGroupDetail(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MarketGroupEditActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string = response.body()?.string()
                Logger.d("MarketGroupEditActsuccess:" + string)
                if (null != string) {
                    try {
                        val jsobj = JSONObject(string)
                        val status = jsobj.getInt("status")
                        when (status) {
                            200 -> {
                                // Replacing `bean` here means that later edits and `richTextEvent`
                                // write into the server's copy of the record.
                                bean = Gson().fromJson<MarketSecKillBean>(string, MarketSecKillBean::class.java)
                                // `mainPhoto` is a comma-separated URL list. For example,
                                // "a.jpg,b.jpg" yields two media items. An empty string yields no
                                // items.
                                val urls = TextUtils.split(bean.rows.mainPhoto, ",")
                                for (i in urls.indices) {
                                    val media = LocalMedia()
                                    // All three paths are set to the URL, so both preview and the
                                    // save path can read whichever path they use.
                                    media.path = urls[i]
                                    media.cutPath = urls[i]
                                    media.compressPath = urls[i]
                                    mediaList.add(media)
                                }
                                picAdapter.notifyDataSetChanged()
                                seckill_name_edit.text = Editable.Factory.getInstance().newEditable(bean.rows.skuName)
                                sku_code_edit.text = bean.rows.skuCode
                                seckill_qty_edit.text = Editable.Factory.getInstance().newEditable(bean.rows.qty.toString())
                                price_edit.text = Editable.Factory.getInstance().newEditable(bean.rows.oldPrice.toString())
                                seckill_price_edit.text = Editable.Factory.getInstance().newEditable(bean.rows.price.toString())
                                // The hint shows whether the record already has description HTML.
                                if (bean.rows.details == null || bean.rows.details == "") {
                                    sku_content_edit.hint = "未添加"
                                } else {
                                    sku_content_edit.hint = "已添加"
                                }
                                end_time_edit.text = bean.rows.endTime
                                group_child_qty_new.text = Editable.Factory.getInstance().newEditable(bean.rows.crmNum.toString())
                                group_child_price_new.text = Editable.Factory.getInstance().newEditable(bean.rows.groupPrice.toString())
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson<ErrorInfo>(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val `in` = Intent(getActivity(), LoginAct::class.java)
                                `in`.putExtra("status", 403)
                                startActivity(`in`)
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
     * Receives description HTML posted under this tag. Blank input is stored as an empty string,
     * yet the hint still shows that a description was added.
     */
    @Subscriber(tag = "drainage_group_edit")
    fun richTextEvent(html: String) {
        if (StringUtils.isSpace(html))
            bean.rows.details = ""
        else
            bean.rows.details = html
        sku_content_edit.hint = "已添加"
        Logger.d("html===============" + html)
    }
    /**
     * A picker result replaces `mediaList` and sets `isReSelect`, so the next save uploads these
     * files. Results other than `RESULT_OK` are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    //图片选择结果回调
                    isReSelect = true
                    mediaList = PictureSelector.obtainMultipleResult(data)
                    // `pics` is cleared and rebuilt from the new selection's compressed paths.
                    if (pics.size > 0) {
                        pics.clear()
                    }
                    for (media in mediaList) {
                        Logger.i("压缩---->" + media.compressPath)
                        Logger.i("原图---->" + media.path)
                        Logger.i("裁剪---->" + media.cutPath)
                        pics.add(media.compressPath)
                    }
                    Logger.d("mediaList.size==" + mediaList.size)
                    // The adapter must receive the new list instance, because `mediaList` was
                    // reassigned.
                    picAdapter.setList(mediaList)
                    picAdapter.notifyDataSetChanged()
                }
            }
        }
    }
    /**
     * Sends one file as a multipart form part named "file". On status 200, the URL at `rows.url`
     * is added to `photosList`.
     */
    private fun uploadPicture(file: File) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val fileRequestBody: RequestBody = RequestBody.create(
                MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, fileRequestBody)
        val parts = builder.build().parts()

        val call = ApiStore.create().upload(parts)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("upload - fail - t: " + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The dialog is dismissed only on failure paths. On success it stays open until
                // `update` finishes.
                val string = response.body()?.string()
                Logger.d("upload-response: " + string)
                if (null != string) {
                    try {
                        val json = JSONObject(string)
                        val status = json.getInt("status")
                        when (status) {
                            200 -> {
                                // Because the uploads run in parallel, URLs are appended in the
                                // order the responses arrive.
                                photosCount++
                                photosList.add(json.getJSONObject("rows").getString("url"))
                                Logger.d("photos：" + photosCount + "size：" + photosList.size)
                                // When the last success arrives, for example the third of three,
                                // the URLs are joined as "u1,u2,u3" into `mainPhoto` and the edit
                                // is sent.
                                if (photosCount == mediaList.size) {
                                    bean.rows.mainPhoto = TextUtils.join(",", photosList)
                                    update()
                                }
                            }
                            // Status 201 dismisses the dialog and shows the server message. Other
                            // uploads in flight still complete, but the count can no longer reach
                            // the list size.
                            201 -> {
                                val errorInfo = Gson().fromJson<ErrorInfo>(string, ErrorInfo::class.java)
                                proDismiss()
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        proDismiss()
                        e.printStackTrace()
                    }
                } else {
                    proDismiss()
                }
            }
        })
    }
    companion object {
        /**
         * A constant holding the class name.
         */
        const val TAG = "MarketGroupEditAct"
    }
}
