/*
 * Runs a screen where the user enters a product's code and name, picks up to three images, and
 * attaches specs and detail HTML, then submits everything as one `GoodAdd`. Images picked in the
 * gallery come back through `onActivityResult` into `mediaList`, which feeds the grid adapter.
 * Save checks the fields, uploads each compressed image as its own request, and stores each
 * returned URL in the slot reserved for it. When the success count reaches the size of
 * `mediaList`, `skuAdd` posts the product. Specs and details arrive as EventBus events tagged
 * "spec" and "goods" and are written into the shared `good`, so registration lasts from `onCreate`
 * to `onDestroy`.
 */
package ink.aizs.apps.zsy.ui.home.goods

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.home.goods.GoodAdd
import ink.aizs.apps.zsy.data.bean.home.goods.spec.SpecsChild
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.ui.home.goods.spec.SpecsAct
import ink.aizs.apps.zsy.ui.my.LoginAct

import java.io.File

import kotlinx.android.synthetic.main.goods_add_act.*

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

class GoodsEditAct : BaseActivity(), View.OnClickListener {

    /**
     * The current image selection. It is replaced wholesale on each gallery result and is read by
     * the picker as preselection, by the grid, and by the upload-completion check.
     */
    private var mediaList: List<LocalMedia> = ArrayList()
    /**
     * Holds one URL slot per image upload, in the same order as `mediaList`. It is emptied at the
     * start of each save.
     */
    private var photosList: MutableList<String> = java.util.ArrayList()
    /**
     * Counts successful uploads in the current save and is compared with `mediaList.size` to
     * decide when to submit.
     */
    private var photosCount = 0
    private lateinit var picAdapter: GridImageAdapter
    private val pics: MutableList<String> = ArrayList()

    /**
     * Collects the product across the screen: subscribers fill specs and details, and `skuAdd`
     * fills the rest just before posting.
     */
    private val good = GoodAdd()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.goods_add_act)
        setKtToolbar("修改商品", false)
        initLis()
        initData()
    }

    @SuppressLint("SetTextI18n")
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initLis() {
        sku_specs.setOnClickListener(this)
        sku_detail.setOnClickListener(this)
        cancel.setOnClickListener(this)
        save.setOnClickListener(this)
    }

    private fun initData() {

        picAdapter = GridImageAdapter(
            this,
            object : GridImageAdapter.onAddPicClickListener {
                override fun onAddPicClick() {
                    // Opens the gallery for up to three images and preselects `mediaList` so
                    // earlier picks stay checked. The result returns to `onActivityResult` with
                    // `CHOOSE_REQUEST`.
                    PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(3)
                        .previewImage(true)
                        .enableCrop(false)
                        .compress(true)
                        .selectionMedia(mediaList)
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
        // Uses three columns, matching the selection limit of three, so every picked image fits in
        // one row.
        rv_pic.layoutManager = FullyGridLayoutManager(this, 3)
        rv_pic.adapter = picAdapter
        picAdapter.setSelectMax(3)
        picAdapter.setList(mediaList)
        picAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Guards against a click arriving while the list is empty.
                if (mediaList.size > 0) {
                    val media = mediaList[position]
                    // `pictureToVideo` maps the media type to a code: 1 previews the whole list
                    // starting at the tapped position, 2 plays a video and 3 plays audio. Any
                    // other value does nothing.
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        1 -> //预览图片
                            PictureSelector.create(this@GoodsEditAct)
                                .themeStyle(R.style.picture_default_style)
                                .openExternalPreview(position, mediaList)
                        2 -> //预览视频
                            PictureSelector.create(this@GoodsEditAct).externalPictureVideo(media.path)
                        3 -> //预览音频
                            PictureSelector.create(this@GoodsEditAct).externalPictureAudio(media.path)
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel -> {
                finish()
                Logger.d("mediaList===" + mediaList.size)
            }
            R.id.sku_specs -> {
                startActivity(Intent(activity, SpecsAct::class.java))
            }
            R.id.sku_detail -> {
                val intent = Intent(this, GoodsDetailEditAct::class.java)
                // Starts the detail editor without asking for a result. Detail HTML is taken in
                // only through `richTextEvent`.
                intent.putExtra("tag", 6)
                startActivity(intent)
            }
            R.id.save -> {
                // `isSpace` treats empty or whitespace-only text as missing, so "   " fails this
                // check.
                if (StringUtils.isSpace(sku_code.text.toString())) {
                    ToastUtils.showShort("请输入货号")
                    return
                }
                if (StringUtils.isSpace(sku_name.text.toString())) {
                    ToastUtils.showShort("请输入商品名称")
                    return
                }
                if (mediaList.size <= 0) {
                    ToastUtils.showShort("请上传商品图片")
                    return
                } else {
                    // Resets the counter and slots so a second save does not add to URLs left from
                    // an earlier attempt.
                    photosCount = 0
                    photosList.clear()
                    proShow()
                    for (i in mediaList.indices) {
                        // Sends the compressed copy, which exists because the picker was opened
                        // with `compress(true)`.
                        uploadPicture(File(mediaList[i].compressPath))
                    }
                }
            }
        }
    }

    private fun uploadPicture(file: File) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)

        val body = RequestBody.create(MediaType.parse("image/"), file)
        //TODO 根据文件名设置contentType
        builder.addFormDataPart("file", file.name, body)
        val parts: List<MultipartBody.Part> = builder.build().parts()
        val store = ApiStore.create()
        val call = store.upload(parts)
        // Reserves this upload's slot before enqueueing so the responses can arrive in any order.
        // For example, three uploads get slots 0, 1 and 2, and the URL in slot 1 stays second even
        // if that upload finishes last. Retrofit on Android delivers callbacks on the main thread,
        // so this list and the counter are only touched from there.
        val index = photosList.size
        photosList.add("")

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: " + t.message)
                // Only a successful upload raises `photosCount`, so after any failure the count
                // cannot reach the image count and `skuAdd` is not called for this save.
                proDismiss()
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // `body()` is null for non-2xx responses, and then nothing is done. `string()`
                // consumes the body, so it is read only once.
                val result = response.body()?.string()
                Logger.d("upload-response: $result")
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                photosCount++
                                photosList[index] = jsonObject.getJSONObject("rows").getString("url")
                                Logger.d("photos：" + photosCount + photosList.size)
                                // 全部图片上传完成后提交商品
                                if (photosCount == mediaList.size) {
                                    skuAdd()
                                }
                            }
                            201 -> {
                                proDismiss()
                                // A 201 status carries an error payload, which is parsed as
                                // `ErrorInfo` for its message.
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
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
     * Runs once all images have uploaded. It fills the remaining fields and leaves `attributeList`
     * and `details` as the subscribers set them.
     */
    private fun skuAdd() {
        good.className = ""
        good.price = 1.0
        good.skuCode = sku_code.text.toString()
        good.skuName = sku_name.text.toString()
        // Joins the URLs in slot order, e.g. ["a", "b"] becomes "a,b".
        good.mainPhoto =
            TextUtils.join(",", photosList)
        Logger.d("goodAdd===" + Gson().toJson(good))
        val store = ApiStore.create()
        val call = store.skuAdd(good)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                proDismiss()
                ToastUtils.showShort(t.message)
                Logger.d("添加商品 fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // This is the last network step, so the progress dialog set up in `onClick` is
                // closed here whatever the status.
                proDismiss()
                val result = response.body()?.string()
                Logger.d("添加商品 success:$result")
                if (result != null) {
                    try {
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("添加成功")
                                finish()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                // A 403 status sends the user to the login screen.
                                startActivity(Intent(activity, LoginAct::class.java))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the previous selection unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST ->  // 图片、视频、音频选择结果回调
                {
                    // Replaces the previous selection instead of appending, because the picker was
                    // given it as preselection.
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

    @Subscriber(tag = "spec")
    fun specEvent(specsChildListResp: List<SpecsChild>) {
        // Each non-empty event rebuilds `attributeList` from scratch, one entry per spec row. An
        // empty list only changes the hint and keeps any earlier attributes.
        if (specsChildListResp.size > 0) {
            sku_specs.hint = "已添加"
            good.attributeList = java.util.ArrayList()
            for (i in specsChildListResp.indices) {
                val attributeListBean = GoodAdd.AttributeListBean()
                attributeListBean.spec = specsChildListResp[i].name
                attributeListBean.price = specsChildListResp[i].price
                attributeListBean.inventory = specsChildListResp[i].qty
                good.attributeList.add(attributeListBean)
            }
        } else {
            sku_specs.hint = "未添加"
        }
    }

    @SuppressLint("SetTextI18n")
    @Subscriber(tag = "goods")
    fun richTextEvent(html: String) {
        // Blank HTML is ignored, so an earlier detail value stays in place.
        if (!StringUtils.isSpace(html)) {
            good.details = html
            pptg_package_content.hint = "已添加"
        }
    }
}
