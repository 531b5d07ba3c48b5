/*
 * An Android screen for entering a bargain listing: name, price, quantity, customer count, end
 * time, rich-text details and up to three photos. When started with an "id" extra, it first loads
 * that bargain from the server to fill the form. Saving validates the form, then uploads each
 * selected photo on its own. Each successful upload adds a URL to photosList and increments
 * photosCount, and when the count equals mediaList.size, apiRequest posts the bean. Photos arrive
 * through onActivityResult into mediaList, and details arrive through the EventBus tag "bargin".
 * barginAddBean is the state these paths share.
 */
package ink.aizs.apps.zsy.person.ui.home.bargin

import android.app.Activity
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
import ink.aizs.apps.zsy.person.data.bean.home.bargin.BarginAddBean
import ink.aizs.apps.zsy.person.data.bean.home.bargin.BarginDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.FullyGridLayoutManager
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsDetailEditAct
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.io.File
import java.math.BigDecimal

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
 * 新增砍价
 */
class BarginAddAct : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in initData, which onCreate calls before initLayout and before any click can reach
     * the adapter.
     */
    private lateinit var picAdapter: GridImageAdapter
    /**
     * Filled from several paths: endTime from the time picker, details from richTextEvent or
     * detail, id from detail. apiRequest overwrites the remaining fields just before sending.
     */
    val barginAddBean = BarginAddBean()

    // 上传成功的图片数量，与mediaList的size进行比较
    private var photosCount = 0

    // 存储服务器返回的图片链接，用于保存新增信息
    private var photosList = mutableListOf<String>()

    /**
     * Compressed-path strings of the current selection, cleared and rebuilt each time the picker
     * returns.
     */
    private var pics = mutableListOf<String>()
    /**
     * Current photo selection. It is replaced wholesale in onActivityResult, handed back to the
     * picker as the preselection, and its size is the upload count that triggers the save.
     */
    private var mediaList = mutableListOf<LocalMedia>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so richTextEvent can receive details
        // while this screen exists.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bargin_add_act)
        setKtToolbar("新增砍价")
        initData()
        initLayout()
        // Without an id the form starts empty and the save creates a new bargain; with one, detail
        // pre-fills the form.
        if (intent.getStringExtra("id") != null) detail()

    }


    private fun initLayout() {
        findViewById<TextView>(R.id.bargin_save).setOnClickListener(this)
        findViewById<TextView>(R.id.bargin_content).setOnClickListener(this)
        findViewById<TextView>(R.id.end_time).setOnClickListener(this)
        findViewById<EditText>(R.id.bargin_price).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Trims input to two decimal places. Setting the trimmed text fires this callback
            // again, but the trimmed string is short enough to pass unchanged, so the trimming
            // stops.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val s = charSequence.toString()
                // 最多保留两位小数
                if (s.contains(".")) {
                    // The index of the first character past two decimals. For "12.345", the dot is
                    // at index 2, so the cut point is 5. The length 6 exceeds 5, so the text
                    // becomes "12.34".
                    val lengthAfterDecimal = s.indexOf(".", 0, false) + 2 + 1
                    if (lengthAfterDecimal < s.length) {
                        val newText = s.substring(0, lengthAfterDecimal)
                        findViewById<EditText>(R.id.bargin_price).text = Editable.Factory.getInstance().newEditable(newText)
                        // Replacing the text would otherwise move the cursor, so it is put back at
                        // the end.
                        findViewById<EditText>(R.id.bargin_price).setSelection(newText.length)
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.end_time -> {
                // Hides the soft keyboard first so it does not cover the picker.
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                // 时间选择器
                val pvTime = TimePickerBuilder(getActivity(), OnTimeSelectListener { date, view ->
                    Logger.d("date：" + TimeUtils.date2String(date, "yyyy/MM/dd HH:mm:ss"))
                    findViewById<TextView>(R.id.end_time).text = TimeUtils.date2String(date, "yyyy/MM/dd HH:mm:ss")
                    // Stored in the bean as well, though apiRequest reads the view again at save
                    // time.
                    barginAddBean.endTime = findViewById<TextView>(R.id.end_time).text.toString()
                }).build()
                pvTime.show()
            }
            R.id.bargin_content -> {
                val intent = Intent(getActivity(), GoodsDetailEditAct::class.java)
                // Opens the details editor with tag 3; richTextEvent receives details posted under
                // the "bargin" tag.
                intent.putExtra("tag", 3)
                startActivity(intent)
            }
            R.id.bargin_save -> {
                // The checks run in form order, and the first failing field shows a toast and
                // stops the save.
                if (findViewById<EditText>(R.id.bargin_name).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.bargin_name).text.toString())) {
                    ToastUtils.showShort("请输入商品名称")
                    return
                }
                if (findViewById<EditText>(R.id.bargin_price).text == null || findViewById<EditText>(R.id.bargin_price).text.toString().toDoubleOrNull() == null) {
                    ToastUtils.showShort("请输入商品价格")
                    return
                }
                // Only checked for non-blank text, as is customer_qty below.
                if (findViewById<EditText>(R.id.bargin_qty).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.bargin_qty).text.toString())) {
                    ToastUtils.showShort("请输入商品数量")
                    return
                }
                if (findViewById<EditText>(R.id.customer_qty).text == null || StringUtils.isSpace(findViewById<EditText>(R.id.customer_qty).text.toString())) {
                    ToastUtils.showShort("请输入客户数量")
                    return
                }
                if (findViewById<TextView>(R.id.end_time).text == null || StringUtils.isSpace(findViewById<TextView>(R.id.end_time).text.toString())) {
                    ToastUtils.showShort("请选择结束时间")
                    return
                }
                // At least one photo is required; the save request is only sent after the uploads
                // finish.
                if (mediaList.size <= 0) {
                    ToastUtils.showShort("请添加照片")
                    return
                }


                // Resets the counters so URLs and counts from an earlier attempt do not count
                // toward this one.
                photosCount = 0
                photosList.clear()
                proShow()
                // 逐张上传照片
                for (i in mediaList.indices) {
                    // Uses the compressed path, since the picker is configured with
                    // compress(true).
                    uploadPicture(File(mediaList[i].compressPath))
                }
            }
        }
    }

    /**
     * 保存所有信息
     */
    private fun apiRequest() {
        // Every field is read again from the views here, after onClick has validated them.
        barginAddBean.skuName = findViewById<EditText>(R.id.bargin_name).text.toString()
        barginAddBean.price = findViewById<EditText>(R.id.bargin_price).text.toString().toDouble()
        barginAddBean.qty = findViewById<EditText>(R.id.bargin_qty).text.toString().toInt()
        barginAddBean.crmCount = findViewById<EditText>(R.id.customer_qty).text.toString().toInt()
        barginAddBean.endTime = findViewById<TextView>(R.id.end_time).text.toString()
        // The uploaded URLs are joined with commas, for example three uploads give "u1,u2,u3".
        barginAddBean.mainPhoto = TextUtils.join(",", photosList)

        Logger.d("barginAddBean：" + Gson().toJson(barginAddBean))
        // Status 200 closes the screen, 201 shows the server's ErrorInfo message, and 403 opens
        // LoginAct. Any other status does nothing beyond the progress dismissal.
        ApiStore.create().barginAdd(barginAddBean).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body can only be read once, so it is kept in a string for both the JSON
                // check and Gson.
                val responseString: String? = response.body()?.string()

                Logger.d("BarginAddActsuccess:$responseString")
                if (responseString != null) {
                    try {
                        val jsonObject = JSONObject(responseString)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("新增成功")
                                finish()
                            }
                            201 -> {
                                val info = Gson().fromJson(responseString, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a missing "status" lands here; it is only printed.
                        e.printStackTrace()
                    }

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("BarginAddActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }
        })
    }

    private fun detail() {
        // Loads the bargain for the id passed in, and fills the form on status 200.
        ApiStore.create().barginDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val responseString: String? = response.body()?.string()

                Logger.d("BarginDetailActsuccess:$responseString")
                if (responseString != null) {
                    try {
                        val jsonObject = JSONObject(responseString)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                val barginDetailBean = Gson().fromJson(responseString, BarginDetailBean::class.java)
                                barginAddBean.id = intent.getStringExtra("id")   // the save then replaces this bargain
                                findViewById<EditText>(R.id.bargin_name).text = Editable.Factory.getInstance().newEditable(barginDetailBean.rows.skuName)
                                // The server price goes through BigDecimal's string form. Setting
                                // it also passes through the two-decimal watcher, so "12.345"
                                // would show as "12.34".
                                findViewById<EditText>(R.id.bargin_price).text = Editable.Factory.getInstance().newEditable(BigDecimal(barginDetailBean.rows.price.toString()).toString())
                                findViewById<EditText>(R.id.bargin_qty).text = Editable.Factory.getInstance().newEditable(barginDetailBean.rows.qty.toString())
                                // Details are only taken when non-blank, and the "已编辑" hint marks
                                // them as present.
                                if (!StringUtils.isSpace(barginDetailBean.rows.details)) {
                                    barginDetailBean.rows.details?.let { barginAddBean.details = it }
                                    findViewById<TextView>(R.id.bargin_content).hint = "已编辑"
                                }
                                findViewById<EditText>(R.id.customer_qty).text = Editable.Factory.getInstance().newEditable(barginDetailBean.rows.crmCount.toString())
                                // Only the view is set; apiRequest copies it into the bean when
                                // saving.
                                findViewById<TextView>(R.id.end_time).text = barginDetailBean.rows.endTime.toString()

                            }
                            201 -> {
                                val info = Gson().fromJson(responseString, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                // A 403 opens the login screen with status 403, but this screen
                                // stays open.
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("BarginDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }
        })
    }


    private fun initData() {
        // Tapping the add tile opens the gallery for up to three compressed images, preselecting
        // the current mediaList. The result returns to onActivityResult under CHOOSE_REQUEST.
        picAdapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // 进入相册
                PictureSelector.create(getActivity())
                        .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .selectionMode(PictureConfig.MULTIPLE) // 单选 or 多选
                        .maxSelectNum(3)
                        .previewImage(true) // 是否可预览图片
                        .enableCrop(false) // 是否裁剪
                        .compress(true) // 是否压缩
                        .selectionMedia(mediaList)// 是否传入已选图片
                        .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                        .showCropFrame(true)    // 是否显示裁剪矩形边框 圆形裁剪时建议设为false

                        .showCropGrid(true)  // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .previewEggs(true) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .minimumCompressSize(100) // 小于100kb的图片不压缩
                        .rotateEnabled(true)// 裁剪是否可旋转图片
                        .scaleEnabled(true) // 裁剪是否可放大缩小图片
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code

            }
        })
        // A three-column grid, matching the three-photo limit.
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = FullyGridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter
        // 点击事件监听
        picAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // position indexes mediaList directly, so the adapter's list and mediaList must
                // stay in step.
                if (mediaList.size > 0) {
                    val media = mediaList[position]
                    // Chooses a preview, video player or audio player by the media type.
                    val pictureType = PictureMimeType.pictureToVideo(media.pictureType)
                    when (pictureType) {
                        PictureConfig.TYPE_IMAGE -> {
                            PictureSelector.create(getActivity()).themeStyle(R.style.picture_default_style).openExternalPreview(position, mediaList)
                        }
                        PictureConfig.TYPE_VIDEO -> PictureSelector.create(getActivity()).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> PictureSelector.create(getActivity()).externalPictureAudio(media.path)
                    }
                }
            }
        })
        // The same limit of 3 as maxSelectNum in the picker.
        picAdapter.setSelectMax(3)
        // Passes the current list object. onActivityResult assigns a new list, so it must call
        // setList again.
        picAdapter.setList(mediaList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Replaces the previous selection. Because the picker received mediaList as
                    // the preselection, photos the user keeps come back in this result.
                    mediaList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();切勿直接使用
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();切勿直接使用
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    if (pics.size > 0) {
                        pics.clear()
                    }
                    for (media in mediaList) {
                        Logger.i("压缩---->" + media.compressPath)
                        Logger.i("原图---->" + media.path)
                        Logger.i("裁剪---->" + media.cutPath)
                        // toString turns a null compressPath into the text "null" rather than
                        // failing.
                        pics.add(media.compressPath.toString())
                    }
                    Logger.d("mediaList.size==" + mediaList.size)
                    picAdapter.setList(mediaList)
                    // Refreshes the grid after the new list is handed to the adapter.
                    picAdapter.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * 上传图片
     */
    private fun uploadPicture(file: File) {
        // Builds a form body with a single "file" part and sends only its parts to the upload
        // call.
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, requestFile)
        val parts = builder.build().parts()
        ApiStore.create().upload(parts).enqueue(object : Callback<ResponseBody> {
            // A failed upload dismisses progress, and the other uploads continue. This attempt's
            // count can then never reach mediaList.size, so no save request is sent.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("upload - fail - t: " + t.message)
                ToastUtils.showShort(t.message)
            }


            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val jsonData: String? = response.body()?.string()
                Logger.d("upload-response: $jsonData")
                if (jsonData != null) {
                    try {
                        val jsonObject = JSONObject(jsonData)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                // Counts only successful uploads. With three photos, the third
                                // success calls apiRequest.
                                photosCount++
                                photosList.add(jsonObject.getJSONObject("rows").getString("url"))
                                Logger.d("photos：" + photosCount + photosList.size)
                                // Compared with mediaList.size at response time, so changing the
                                // selection during uploads shifts the target.
                                if (photosCount == mediaList.size) {
                                    // 照片上传完之后进行保存请求
                                    apiRequest()
                                }
                            }
                            // A 201 from one upload stops this save attempt, since the count
                            // cannot reach the target.
                            201 -> {
                                proDismiss()
                                val info = Gson().fromJson(jsonData, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }

                        }
                    } catch (e: Exception) {
                        // A parse failure dismisses progress and toasts the exception message.
                        e.printStackTrace()
                        proDismiss()
                        ToastUtils.showShort(e.message)
                    }

                } else {
                    // An empty body is treated as a failed upload, without a message.
                    proDismiss()
                }
            }
        })
    }

    /**
     * Receives the editor's HTML under the "bargin" tag. Blank text is ignored; otherwise it
     * becomes the bean's details, and the hint changes to "已添加".
     */
    @Subscriber(tag = "bargin")
    fun richTextEvent(html: String) {
        if (!StringUtils.isSpace(html)) {
            barginAddBean.details = html
            findViewById<TextView>(R.id.bargin_content).hint = "已添加"
            Logger.d("html===============$html")
        }

    }

    companion object {
        /**
         * The class name as a constant tag.
         */
        const val TAG = "BarginAddAct"
    }


}
