/*
 * Product creation screen: the user picks images for a grid, can fill spec attributes and detail
 * HTML on other screens that post them back over EventBus into the shared good object, and saves.
 * Saving uploads each picked image as its own request, gathers the returned URLs in photosList and
 * counts successes in photosCount. When the count equals mediaList.size, skuAdd sends good with
 * those URLs. The counter and list are reset before each round of uploads, and the bus
 * subscription lasts from onCreate to onDestroy.
 */
package ink.aizs.apps.zsy.ui.home.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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

class GoodsAddAct : BaseActivity(), View.OnClickListener {
    /**
     * Replaced as a whole by each picker result; it feeds the grid adapter and sets how many
     * uploads must succeed before submitting.
     */
    private var mediaList: List<LocalMedia> = ArrayList()
    /**
     * Successful uploads in the current save round, compared with mediaList.size to decide when to
     * submit.
     */
    private var photosCount: Int = 0
    private lateinit var picAdapter: GridImageAdapter
    /**
     * URLs in the order the async upload responses arrive, which need not match the order the
     * images were picked.
     */
    private var photosList: MutableList<String> = ArrayList()
    private var pics: MutableList<String> = ArrayList()
    /**
     * Request body built up across the screen's life: spec and detail events fill it first, and
     * skuAdd adds form fields and photos at submit time.
     */
    private val good = GoodAdd()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the spec and detail screens can be opened, so their posts reach
        // specEvent and richTextEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)
        setContentView(R.layout.goods_add_act)
        setKtToolbar("添加商品", false)
        initLis()
        initData()
    }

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
        // The add cell opens a single-image gallery with crop and compression; the picked result
        // comes back through onActivityResult under CHOOSE_REQUEST.
        picAdapter = GridImageAdapter(this,
            GridImageAdapter.onAddPicClickListener {
                PictureSelector.create(getActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .enableCrop(true)
                    .maxSelectNum(1)
                    .compress(true)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .previewEggs(true)
                    .minimumCompressSize(100)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            })

        rv_pic.layoutManager = FullyGridLayoutManager(this, 3)
        rv_pic.adapter = picAdapter
        picAdapter.setSelectMax(3)
        picAdapter.setList(mediaList)
        // The type from pictureToVideo picks the viewer: 1 previews the whole list starting at the
        // tapped position, 2 plays the item as video, 3 as audio, and any other value does
        // nothing.
        picAdapter.setOnItemClickListener { position, v ->
            if (mediaList.size > 0) {
                val media = mediaList[position]
                val pictureType = media.pictureType
                val mediaType = PictureMimeType.pictureToVideo(pictureType)
                when (mediaType) {
                    1 -> PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, mediaList)
                    2 -> PictureSelector.create(this)
                        .externalPictureVideo(media.path)
                    3 -> PictureSelector.create(this)
                        .externalPictureAudio(media.path)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel -> {
                finish()
                Logger.d("mediaList===${mediaList.size}")
            }
            R.id.sku_specs -> {
                //规格属性
                startActivity(Intent(getActivity(), SpecsAct::class.java))
            }
            R.id.sku_detail -> {
                //详情
                val intent = Intent(this, GoodsDetailEditAct::class.java)
                // The detail editor's result comes back as a "goods" tagged event, not as an
                // activity result.
                intent.putExtra("tag", 6)
                startActivity(intent)
            }
            R.id.save -> {
                // isSpace is true for null, empty or whitespace-only text, so a name of only
                // spaces is rejected.
                if (StringUtils.isSpace(sku_name.text.toString())) {
                    ToastUtils.showShort("请输入商品名称")
                    return
                }
                if (mediaList.isNullOrEmpty()) {
                    ToastUtils.showShort("请上传商品图片")
                    return
                }
                //  提交优先级 先提交图片，再提交其他
                //  先清理photo列表和计数器
                photosCount = 0
                photosList.clear()
                //  加载等待框
                proShow()
                // Each upload is enqueued right away, so the requests run concurrently and finish
                // in any order.
                for (i in mediaList.indices) {
                    uploadPicture(File(mediaList[i].compressPath))
                }
            }
            else -> {
            }
        }
    }


    /**
     * 上传图片
     * @param file
     */
    private fun uploadPicture(file: File) {
        //  multipart上传
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val body = RequestBody.create(MediaType.parse("image/"), file)
        builder.addFormDataPart("file", file.name, body)
        // Only the built parts are handed to the upload call, not the whole multipart body.
        val parts = builder.build().parts()
        //  网络请求
        val store = ApiStore.create()
        val call = store.upload(parts)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: ${t.message}")
                proDismiss()
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // string() reads and consumes the body; when body() is null, the let block is
                // skipped and nothing more happens for this image.
                val jsonData = response.body()?.string()
                Logger.d("upload-response: $jsonData")
                jsonData?.let {
                    try {
                        val jsonObject = JSONObject(jsonData)
                        // Only 200 counts as a success; 201 is parsed as ErrorInfo, and any other
                        // status is ignored without closing the dialog.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                photosCount++
                                photosList.add(
                                        jsonObject.getJSONObject("rows").getString("url")
                                )
                                Logger.d("photos：$photosCount${photosList.size}")

                                // For example, with three images the third 200 response raises the
                                // count to 3, which equals mediaList.size, so the product is
                                // submitted. A failed upload never increments, so that round never
                                // submits.
                                if (photosCount == mediaList.size) {
                                    skuAdd()
                                }

                            }
                            201 -> {
                                val errorInfo =
                                    Gson().fromJson(jsonData, ErrorInfo::class.java)
                                proDismiss()
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        proDismiss()
                        ToastUtils.showShort(e.message)
                    }

                }
            }
        })
    }

    //  添加商品接口
    private fun skuAdd() {
        // Category and base price are sent empty and zero; per-spec prices travel in
        // attributeList.
        good.className = ""
        good.price = 0.00

        good.skuCode = sku_code.text.toString()
        good.skuName = sku_name.text.toString()
        // The first URL to arrive becomes the main photo, and every URL goes comma-joined into
        // photos.
        good.mainPhoto = photosList[0]
        good.photos = photosList.joinToString(",")
        Logger.d("goodAdd===${Gson().toJson(good)}")
        val call = ApiStore.create().skuAdd(good)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                ToastUtils.showShort(t.message)
                Logger.d("添加商品 fail :${t.message}")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Dismissed before parsing, so the waiting dialog closes on every response.
                proDismiss()
                val jsonData = response.body()?.string()
                Logger.d("添加商品 success:$jsonData")
                jsonData?.let {
                    try {
                        val jsonObject = JSONObject(jsonData)
                        when (jsonObject.getInt("status")) {

                            200 -> {
                                ToastUtils.showShort("添加成功")
                                finish()
                            }

                            // On 403 the login screen opens on top, and this screen stays with its
                            // input intact.
                            403 -> startActivity(Intent(getActivity(), LoginAct::class.java))

                            201 -> {
                                val errorInfo =
                                    Gson().fromJson(jsonData, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort(e.message)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave mediaList unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            mediaList = PictureSelector.obtainMultipleResult(data)
            if (pics.size > 0) {
                pics.clear()
            }
            for (media in mediaList) {
                Logger.i("压缩---->${media.compressPath}")
                Logger.i("原图---->${media.path}")
                Logger.i("裁剪---->${media.cutPath}")
                pics.add(media.compressPath.toString())
            }
            Logger.d("mediaList.size==${mediaList.size}")
            picAdapter.setList(mediaList)
            // setList alone does not refresh the grid, so the adapter is notified as well.
            picAdapter.notifyDataSetChanged()
        }
    }

    //  选择的商品规格
    @Subscriber(tag = "spec")
    fun specEvent(specsChildListResp: List<SpecsChild>) {
        if (specsChildListResp.size > 0) {
            sku_specs.hint = "已添加"

            // Each event builds a new list, so a later spec choice replaces earlier attributes
            // instead of appending to them.
            good.attributeList = ArrayList()
            for (i in 0 until specsChildListResp.size) {
                val bean = GoodAdd.AttributeListBean()
                bean.spec = specsChildListResp[i].name
                bean.price = specsChildListResp[i].price
                bean.inventory = specsChildListResp[i].qty
                good.attributeList.add(bean)
            }
        } else {
            // An empty list only resets the hint; attributes from an earlier event stay in good.
            sku_specs.hint = "未添加"
        }
    }

    //  编辑的商品详情
    @Subscriber(tag = "goods")
    fun richTextEvent(html: String) {
        // Blank HTML is ignored, so earlier details and the hint are kept.
        if (!StringUtils.isSpace(html)) {
            good.details = html
            sku_detail.hint = "已添加"
        }
    }

}
