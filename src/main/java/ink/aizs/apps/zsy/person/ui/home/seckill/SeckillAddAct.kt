/*
 * Collects the fields of a new seckill entry, up to three images and a start and end time, then
 * submits them as a SeckillAddBean. Tapping save checks the fields in a fixed order, shows
 * progress and uploads each selected image in its own request. Each successful upload adds its
 * returned URL to photosList and bumps photosCount. When the count equals mediaList.size,
 * apiRequest fills the bean from the form and posts it. Rich-text details arrive separately
 * through an EventBus subscriber tagged "seckill", so the activity is registered for its whole
 * lifetime.
 */
package ink.aizs.apps.zsy.person.ui.home.seckill

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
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
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.FullyGridLayoutManager
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsDetailEditAct
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.io.File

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

class SeckillAddAct : BaseActivity(), View.OnClickListener {
    /**
     * Filled in stages: the time pickers set beginTime and endTime, richTextEvent sets details,
     * and apiRequest sets the remaining fields just before sending.
     */
    val seckillAddBean: SeckillAddBean = SeckillAddBean()

    /**
     * Counts the 200 upload responses in the current save attempt. When it reaches mediaList.size,
     * the form is submitted. Save resets it to zero so an earlier attempt's uploads are not
     * counted again.
     */
    private var photosCount: Int = 0//记录处理了多少张图
    private lateinit var picAdapter: GridImageAdapter

    /**
     * Server URLs in the order the upload responses arrive. The uploads run at the same time, so
     * this can differ from the order the images were selected. apiRequest joins it into mainPhoto.
     */
    private var photosList: MutableList<String> = ArrayList()
    /**
     * Compressed local paths, rebuilt from scratch each time the picker returns a result.
     */
    private var pics: MutableList<String> = ArrayList()
    /**
     * The current image selection. A picker result replaces the whole list object, so the adapter
     * has to be handed the new reference through setList.
     */
    private var mediaList: MutableList<LocalMedia> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here so richTextEvent can receive posts; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this)
        setContentView(R.layout.seckill_add_act)
        setKtToolbar("新增秒杀")
        // initData builds picAdapter and binds the image grid before the click and text listeners
        // are attached.
        initData()
        initLayout()

    }

    private fun initLayout() {
        findViewById<TextView>(R.id.save).setOnClickListener(this)
        findViewById<TextView>(R.id.start_time).setOnClickListener(this)
        findViewById<TextView>(R.id.end_time).setOnClickListener(this)
        findViewById<TextView>(R.id.sku_content).setOnClickListener(this)
        findViewById<EditText>(R.id.price).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Keeps at most two digits after the decimal point. For "12.345", indexPoint is 2 and
            // 2+3=5 < 6, so the text becomes substring(0,5) = "12.34". setText fires this watcher
            // again, but "12.34" has exactly two decimals, so the condition fails and the loop
            // stops. The cursor is then moved to the end.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val temp: String = p0.toString()
                val indexPoint: Int = temp.indexOf(".")
                if (temp.contains(".") && indexPoint+3 < temp.length) {
                    val newText: String = temp.substring(0, indexPoint+3)
                    findViewById<EditText>(R.id.price).setText(Editable.Factory.getInstance().newEditable(newText))
                   findViewById<EditText>(R.id.price).setSelection(newText.length)
               }
            }

        })
        findViewById<EditText>(R.id.seckill_price).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Same two-decimal trimming as the original-price field, applied to the seckill price.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val temp: String = p0.toString()
                val indexPoint: Int = temp.indexOf(".")
                if (temp.contains(".") && indexPoint+3 < temp.length) {
                    val newText: String = temp.substring(0, indexPoint+3)
                    findViewById<EditText>(R.id.seckill_price).setText(Editable.Factory.getInstance().newEditable(newText))
                    findViewById<EditText>(R.id.seckill_price).setSelection(newText.length)
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Checks run in this order: name, quantity, at least one image, original price,
            // seckill price, start time, end time. The first field that is empty or
            // whitespace-only shows its toast and stops the save.
            R.id.save -> if (findViewById<EditText>(R.id.seckill_name).text != null &&
                !StringUtils.isSpace(findViewById<EditText>(R.id.seckill_name).text.toString())) {

                if (findViewById<EditText>(R.id.seckill_qty).text != null &&
                    !StringUtils.isSpace(findViewById<EditText>(R.id.seckill_qty).text.toString())) {
                    if (mediaList.size>0) {
                        if (findViewById<EditText>(R.id.price).text != null &&
                            !StringUtils.isSpace(findViewById<EditText>(R.id.price).text.toString())) {

                            if (findViewById<EditText>(R.id.seckill_price).text != null &&
                                !StringUtils.isSpace(findViewById<EditText>(R.id.seckill_price).text.toString())) {

                                if (findViewById<TextView>(R.id.start_time).text != null &&
                                    !StringUtils.isSpace(findViewById<TextView>(R.id.start_time).text.toString())) {

                                    if (findViewById<TextView>(R.id.end_time).text != null &&
                                        !StringUtils.isSpace(findViewById<TextView>(R.id.end_time).text.toString())) {
                                        // Clearing the counter and URL list first means a retry
                                        // after a failed upload starts from nothing. The progress
                                        // dialog shown here is dismissed by an upload error path
                                        // or by the submit response.
                                        photosCount = 0
                                        photosList.clear()
                                        proShow()
                                        // One upload per selected image, all started at once using
                                        // the compressed file path. Submission waits for the
                                        // success count, not for any particular order.
                                        for (i in mediaList.indices) {
                                            uploadPicture(File(mediaList[i].compressPath))
                                        }
                                    } else ToastUtils.showShort("请选择结束时间")
                                } else ToastUtils.showShort("请选择开始时间")
                            } else ToastUtils.showShort("请输入秒杀价格")
                        } else ToastUtils.showShort("请输入原价")
                    } else ToastUtils.showShort("请上传商品图片")
                } else ToastUtils.showShort("请输入商品数量")
            } else ToastUtils.showShort("请输入商品名称")

            // Opens the detail editor with tag 4. The edited HTML comes back through
            // richTextEvent, not through an activity result.
            R.id.sku_content -> {
                val intent1 = Intent(activity, GoodsDetailEditAct::class.java)
                intent1.putExtra("tag",4)
                startActivity(intent1)
            }

            R.id.start_time -> {
                // Hides the soft keyboard so it does not cover the picker.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                val datePicker = TimePickerBuilder(activity,
                    OnTimeSelectListener { date, _ ->
                        Logger.d("date："+ TimeUtils.date2String(date,
                            "yyyy/MM/dd HH:mm:ss"))
                        // The picked date is shown as "yyyy/MM/dd HH:mm:ss" and copied into the
                        // bean. apiRequest reads the same text again before sending.
                        findViewById<TextView>(R.id.start_time).text =
                            TimeUtils.date2String(date, "yyyy/MM/dd HH:mm:ss")
                        seckillAddBean.beginTime = findViewById<TextView>(R.id.start_time).text.toString()
                    })
                datePicker.build().show()
            }
            R.id.end_time -> {
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                val datePicker = TimePickerBuilder(activity,
                    OnTimeSelectListener { date, _ ->
                        Logger.d("date："+ TimeUtils.date2String(date,
                            "yyyy/MM/dd HH:mm:ss"))
                        // Same as the start picker, but fills end_time and endTime.
                        findViewById<TextView>(R.id.end_time).text =
                            TimeUtils.date2String(date, "yyyy/MM/dd HH:mm:ss")
                        seckillAddBean.endTime = findViewById<TextView>(R.id.end_time).text.toString()
                    })
                datePicker.build().show()
            }
        }
    }

    /**
     * Called only from the upload callback that brings photosCount up to mediaList.size. toInt
     * throws NumberFormatException if the quantity text is not a whole number, for example "1.5".
     */
    private fun apiRequest() {
        seckillAddBean.skuName = findViewById<EditText>(R.id.seckill_name).text.toString()
        seckillAddBean.qty = findViewById<EditText>(R.id.seckill_qty).text.toString().toInt()
        seckillAddBean.oldPrice = findViewById<EditText>(R.id.price).text.toString()
        seckillAddBean.price = findViewById<EditText>(R.id.seckill_price).text.toString()
        seckillAddBean.beginTime = findViewById<TextView>(R.id.start_time).text.toString()
        seckillAddBean.endTime = findViewById<TextView>(R.id.end_time).text.toString()
        // The URLs are comma-joined: two uploads returning a and b give mainPhoto "a,b".
        seckillAddBean.mainPhoto = TextUtils.join(",",photosList)
        proShow()

        ApiStore.create().seckillAdd(seckillAddBean).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d(TAG + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Progress is dismissed before the body is parsed, so every response status closes
                // it.
                proDismiss()
                val json = response.body()?.string()
                Logger.d(TAG + "success:" + json)
                json?.let {
                    try {
                        val jsonObject = JSONObject(json)
                        // 200 shows success and closes the screen. 201 shows
                        // ErrorInfo.errorMessage. 403 opens LoginAct with status 403. Any other
                        // status is ignored, and JSON errors are only printed.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("新增成功")
                                finish()
                            }
                            201 -> {
                                val info = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun initData() {
        // The add tile opens a multi-select image gallery capped at 3, with compression on. It
        // passes mediaList so the current picks start out selected, and the picker answers in
        // onActivityResult with CHOOSE_REQUEST.
        picAdapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
                override fun onAddPicClick() { //添加按钮的监听
                    PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage()) //图片
                        .selectionMode(PictureConfig.MULTIPLE ) //多选 or 单选
                        .maxSelectNum(3) //    设置最大选图数量
                        .previewImage(true) // 是否打开预览选项
                        .enableCrop(false) // 是否打开剪切
                        .compress(true)//是否压缩
                        .selectionMedia(mediaList) // 当前已选中的图片 视频 数据集合
                        .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                        .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .previewEggs(true) //预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .minimumCompressSize(100) // 小于100kb的图片不压缩
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .scaleEnabled(true) //裁剪是否可放大缩小图片
                        .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
                }
            })

        //行内图片
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = FullyGridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter
        // Matches the picker's maxSelectNum of 3, so the grid and the picker agree on the limit.
        picAdapter.setSelectMax(3)
        picAdapter.setList(mediaList)

        //图片点击事件
        picAdapter.setOnItemClickListener( object : GridImageAdapter.OnItemClickListener{
            // Tapping a thumbnail opens a preview that matches its media type; images open the
            // external preview at the tapped position.
            override fun onItemClick(position: Int, view: View?) {
                if (mediaList.size > 0) {
                    val media: LocalMedia = mediaList[position]
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE -> {
                            PictureSelector.create(activity)
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, mediaList)
                        }
                        PictureConfig.TYPE_VIDEO -> {
                            PictureSelector.create(activity).externalPictureVideo(media.path)
                        }
                        PictureConfig.TYPE_AUDIO -> {
                            PictureSelector.create(activity).externalPictureAudio(media.path)
                        }
                    }
                }
            }

        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> if (resultCode == RESULT_OK) {
                // The picker returns the full selection, including the preselected items, so this
                // replaces the list rather than adding to it.
                mediaList = PictureSelector.obtainMultipleResult(data)
                if (pics.size > 0) {
                    pics.clear()
                }
                for (media: LocalMedia in mediaList) {
                    Logger.i("压缩---->" + media.compressPath)
                    Logger.i("原图---->" + media.path)
                    Logger.i("裁剪---->" + media.cutPath)
                    pics.add(media.compressPath)
                }
                Logger.d(
                    "mediaList.size=="
                            + mediaList.size
                )
                // Rebinds the adapter to the new list object, which it would not otherwise see,
                // then redraws the grid.
                picAdapter.setList(mediaList)
                picAdapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    /**
     * 接口调用上传照片
     */
    private fun uploadPicture(file: File) {
    // 1.创建MultipartBody.Builder对象
    val builder: MultipartBody.Builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM) //表单类型
    val imageBody: RequestBody = RequestBody.create(MediaType.parse("image/*"),file)
        //参数分别为， 请求key ，文件名称 ， RequestBody
    builder.addFormDataPart("file",file.name, imageBody)
    //构建RequestBody
    val requestBody: MultipartBody = builder.build()
    //将 RequestBody转化成 List<MultipartBody.Part>
    val parts: List<MultipartBody.Part> = requestBody.parts()
    ApiStore.create().upload(parts).enqueue(object : Callback<ResponseBody?> {
    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
    // A failed upload dismisses progress, and photosCount can then never reach mediaList.size, so
    // nothing is submitted. Tapping save again resets the count and re-uploads every image.
    proDismiss()
    Logger.d("upload - fail - t: " + t.message)
        ToastUtils.showShort(t.message)
    }

    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
    val json = response.body()?.string()
        Logger.d("upload-response: $json")

        json?.let {
            try {
                val jsonObject = JSONObject(json)
                when (jsonObject.getInt("status")) {
                    200 -> {
                        // With three images, the third 200 response makes photosCount 3 ==
                        // mediaList.size and triggers apiRequest. If one image gets 201 instead,
                        // the count stops at 2 and there is no submit.
                        photosCount++
                        photosList.add(jsonObject.getJSONObject("rows").getString("url"))
                        Logger.d("photos："+ photosCount+
                            "size："+ photosList.size
                        )
                        if (photosCount == mediaList.size) {
                            apiRequest()
                        }
                    }
                    // Server-side rejection: progress closes and ErrorInfo.errorMessage is shown.
                    // This image's URL is not added.
                    201 -> {
                        proDismiss()
                        val info = Gson().fromJson(json, ErrorInfo::class.java)
                        ToastUtils.showShort(info.errorMessage)
                    }
                    else -> {
                        proDismiss()
                    }
                }
            } catch (e: Exception) {
                proDismiss()
                e.printStackTrace()
            }
        }
    }
    })
    }


    /**
     * Receives EventBus posts tagged "seckill". Non-blank HTML becomes the bean's details, and the
     * hint changes to show that content was added. Blank or whitespace-only HTML is ignored.
     */
    @Subscriber(tag = "seckill")
    fun richTextEvent(html: String) {
        if (!StringUtils.isSpace(html)) {
            seckillAddBean.details = html
            findViewById<TextView>(R.id.sku_content).hint = "已添加"
            Logger.d("html===============$html")
        }
    }

    companion object {
        /**
         * Used as the log prefix in apiRequest's callbacks.
         */
        const val TAG = "BarginAddAct"
    }
}
