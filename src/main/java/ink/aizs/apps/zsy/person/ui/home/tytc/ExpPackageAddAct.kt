/*
 * Gathers the fields for a new experience package, uploads each chosen image, and then submits the
 * package with the returned image URLs. The address picker writes province, city and district into
 * experienceBean. Rich-text content arrives through EventBus under the tag "exp". Images come back
 * from PictureSelector in onActivityResult, which replaces mediaList. On save, the text fields are
 * checked in order, a new upload round starts, and every image is uploaded at once. Each
 * successful upload adds its URL, and when the count matches mediaList.size, packageAdd posts
 * experienceBean to the server.
 */
package ink.aizs.apps.zsy.person.ui.home.tytc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.tytc.Experience
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.FullyGridLayoutManager
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsDetailEditAct
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.person.ui.home.tktc.IndustryAct
import ink.aizs.apps.zsy.person.ui.home.tktc.PortraitAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.io.File

import kotlinx.android.synthetic.main.exp_package_add_act.*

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

class ExpPackageAddAct: BaseActivity(), View.OnClickListener {
    /**
     * Set in initData, which onCreate calls, so it is ready before any picker result reaches
     * onActivityResult.
     */
    private lateinit var picAdapter: GridImageAdapter
    /**
     * Number of uploads that succeeded in the current save round; packageAdd runs only when it
     * equals mediaList.size.
     */
    private var photosCount = 0
    /**
     * Identifies the current save attempt. Each upload callback captures it and drops its response
     * if a newer round has started. For example, round 1 sends three uploads and the user taps
     * save again, so round 2 begins; a late round-1 reply sees 1 != 2 and returns without touching
     * photosList.
     */
    private var saveRound = 0
    /**
     * Filled in from several places: the city picker, the "exp" event and packageAdd. It is then
     * serialized as the request body.
     */
    val experienceBean = Experience.RowsBean()
    /**
     * Replaced by a new list object on every picker result, not changed in place, so the adapter
     * has to be given the new list again.
     */
    private var mediaList: MutableList<LocalMedia> = ArrayList()
    private var pics: MutableList<String> = ArrayList()
    /**
     * Holds the URLs uploaded in the current round, in the order the responses arrive rather than
     * the order the images were picked.
     */
    private var photosList: MutableList<String> = ArrayList()

    companion object{
        const val TAG = "ExpPackageAddAct"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays registered until onDestroy, so an event posted while the rich-text editor is on
        // top still reaches richTextEvent.
        EventBus.getDefault().register(this)
        setContentView(R.layout.exp_package_add_act)
        setKtToolbar("新增体验套餐")
        address.setOnClickListener(this)
        package_content.setOnClickListener(this)
        industry.setOnClickListener(this)
        vip_label.setOnClickListener(this)
        save.setOnClickListener(this)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initData(){
        // The add-picture tile opens the image gallery, allowing up to three images. It passes
        // mediaList so the current picks show as already selected.
        picAdapter = GridImageAdapter(this, object : GridImageAdapter.onAddPicClickListener{
            override fun onAddPicClick() {
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(3)// 最大图片选择数量
                        .previewImage(true)// 是否可预览大图
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .selectionMedia(mediaList)// 是否传入已选图片
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .rotateEnabled(true)// 裁剪是否可旋转图片
                        .scaleEnabled(true)// 裁剪是否可放大缩小图片
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }
        })
        // Three columns, matching the three-image limit set on the adapter.
        rv_pic.layoutManager = FullyGridLayoutManager(this@ExpPackageAddAct, 3)
        rv_pic.adapter = picAdapter
        picAdapter.setSelectMax(3)
        // The adapter keeps this list object, so onActivityResult calls setList again after
        // replacing mediaList.
        picAdapter.setList(mediaList)
        picAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Guards the index lookup when no media is selected.
                if (mediaList.isNotEmpty()) {
                    val selectMedia = mediaList[position]
                    // Maps the MIME type to a picker type constant. The gallery is opened for
                    // images only, so the image preview branch is the one normally taken.
                    when (PictureMimeType.pictureToVideo(selectMedia.pictureType)) {
                        PictureConfig.TYPE_IMAGE ->
                            //预览图片 可自定长按保存路径
                            PictureSelector.create(activity)
                                .themeStyle(R.style.picture_default_style) //xml设置主题
                                .openExternalPreview(position, mediaList)//单独预览图片
                        PictureConfig.TYPE_VIDEO ->
                            //预览视频
                            PictureSelector.create(activity).externalPictureVideo(selectMedia.path)
                        PictureConfig.TYPE_AUDIO ->
                            //预览音频
                            PictureSelector.create(activity).externalPictureAudio(selectMedia.path)
                        else -> {
                        }
                    }
                }
            }

        })
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.address -> {
                // Hides the soft keyboard so it does not cover the picker.
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                val cityPicker = JDCityPicker()
                val cityConfig = JDCityConfig.Builder().build()
                // Three levels, so onSelected always receives a province, a city and a district.
                cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS)
                cityPicker.init(activity)
                cityPicker.setConfig(cityConfig)
                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener(){
                    override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                        super.onSelected(province, city, district)
                        val prov = province.name
                        val cityName = city.name
                        val dist = district.name
                        // The parts are joined with no separator, so "A", "B" and "C" display as
                        // "ABC". The save check only tests that this text is not blank, while the
                        // bean keeps the three parts separately.
                        address.text = "$prov$cityName$dist"
                        experienceBean.province = province.name
                        experienceBean.city = city.name
                        experienceBean.district = district.name
                    }
                })
                cityPicker.showCityPicker()
            }
            R.id.industry -> startActivity(Intent(activity, IndustryAct::class.java))
            // The extra tag 2 goes to the editor, and the edited HTML returns through the "exp"
            // event handled by richTextEvent.
            R.id.package_content -> startActivity(Intent(activity, GoodsDetailEditAct::class.java).putExtra("tag", 2))
            R.id.vip_label -> startActivity(Intent(activity, PortraitAct::class.java))
            R.id.save -> {
                // The checks run in a fixed order. The first failure shows a toast and returns, so
                // no upload starts.
                if (StringUtils.isSpace(package_name.text.toString())) {
                    ToastUtils.showShort("请输入名称")
                    return
                }
                if (StringUtils.isSpace(contacter.text.toString())) {
                    ToastUtils.showShort("请输入联系人")
                    return
                }
                if (StringUtils.isSpace(contacts.text.toString())) {
                    ToastUtils.showShort("请输入联系电话")
                    return
                }
                if (StringUtils.isSpace(address.text.toString())) {
                    ToastUtils.showShort("请选择地址")
                    return
                }
                if (StringUtils.isSpace(address_info.text.toString())) {
                    ToastUtils.showShort("请输入详细地址")
                    return
                }
                if (StringUtils.isSpace(ad_talk.text.toString())) {
                    ToastUtils.showShort("请输入推广话术")
                    return
                }
                // toIntOrNull rejects empty text, non-digits and values beyond Int range: "5"
                // passes, while "" and "99999999999" are rejected.
                if (open_qty.text.toString().toIntOrNull() == null) {
                    ToastUtils.showShort("请输入发放数量")
                    return
                }
                // The counter is reset and the round advanced before any upload is sent, so
                // callbacks from this round compare against fresh state.
                photosCount = 0
                saveRound++
                photosList.clear()
                // The image check comes after all the text checks. With images present, one upload
                // is sent per image, all in parallel.
                if (mediaList.size > 0) {
                    for (i in mediaList.indices) {
                        // The compressed path is used because the picker is configured with
                        // compress(true).
                        uploadPicture(File(mediaList[i].compressPath))
                    }
                } else {
                    ToastUtils.showShort("请上传商品图片")
                    return
                }
            }
        }
    }

    /**
     * 提交
     */
    private fun packageAdd() {
        // Copies the form text into the bean. Province, city, district and content were stored
        // earlier by the picker and the event handler.
        experienceBean.title = package_name.text.toString()
        // URLs are joined with commas in upload-completion order, so ["u2","u1"] becomes "u2,u1".
        experienceBean.mainPhoto = TextUtils.join(",", photosList)
        experienceBean.contactor = contacter.text.toString()
        experienceBean.mobile = contacts.text.toString()
        experienceBean.address = address_info.text.toString()
        experienceBean.industry = industry.text.toString()
        experienceBean.portrait = ad_talk.text.toString()
        // open_qty must hold a whole number here; toInt throws NumberFormatException on empty or
        // non-numeric text, which the save check rejects before uploading.
        experienceBean.maxCount = open_qty.text.toString().toInt()
        Logger.d("experienceBean===" +Gson().toJson(experienceBean))
        val apiStore = ApiStore.create()
        // The request runs asynchronously, and Retrofit delivers these callbacks on the Android
        // main thread, so views and toasts can be touched directly.
        apiStore.experiencePackageAdd(experienceBean).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The body is null for non-2xx HTTP replies, and then nothing happens. string()
                // reads the body in a single pass.
                val responseStr = response.body()?.string()
                Logger.d("ExpPackageAddAct" + "success:" + responseStr)
                if (responseStr != null) {
                    try {
                        val obj = JSONObject(responseStr)
                        val status = obj.getInt("status")
                        // 200 closes the screen, 201 shows the server's error message, and 403
                        // opens the login screen with the status as an extra. Any other status is
                        // ignored, and a malformed reply is only printed.
                        when(status){
                            200 -> {
                                this@ExpPackageAddAct.finish()
                                ToastUtils.showShort("添加完成")
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> this@ExpPackageAddAct.startActivity(Intent(activity, LoginAct::class.java).putExtra("status", 403))
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // On a network failure the form stays open. Tapping save again starts a new round that
            // uploads every image again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("ExpPackageAddAct" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

        })
    }

    /**
     * 上传图片
     */
    private fun uploadPicture(file: File){
        // Captures the round that was current when this upload was sent, for the check in
        // onResponse.
        val round = saveRound
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, requestBody)
        val parts = builder.build().parts()
        val apiStore = ApiStore.create()
        apiStore.upload(parts).enqueue(object : Callback<ResponseBody>{
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Drops responses that belong to an earlier save attempt.
                if (round != saveRound) return
                val responseStr = response.body()?.string()
                Logger.d("upload-" + "response: $responseStr")
                if (responseStr != null) {
                    try {
                        val obj = JSONObject(responseStr)
                        val status = obj.getInt("status")
                        when(status){
                            200 -> {
                                photosCount++
                                photosList.add(obj.getJSONObject("rows").getString("url"))
                                Logger.d("photos：$photosCount===" + Gson().toJson(photosList))
                                // Submission happens once, when the last success arrives. If any
                                // upload gets 201 or fails, the count stays short and nothing is
                                // submitted. For example, with 3 images of which 2 succeed, 2 !=
                                // 3, so the user must tap save again.
                                if (photosCount == mediaList.size) packageAdd()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(responseStr, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Parse errors, such as a missing "rows" or "url", are shown to the user
                        // as a toast.
                        ToastUtils.showShort(e.message)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload-" + "fail - t: " + t.message)
                ToastUtils.showShort(t.message)
            }

        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns a different result code, so the previous selection and its
        // previews stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    mediaList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    if (pics.size > 0) {
                        // pics is refilled to mirror the compressed paths of the new selection.
                        pics.clear()
                    }
                    mediaList.forEach {
                        Logger.i("压缩---->" + it.compressPath)
                        Logger.i("原图---->" + it.path)
                        Logger.i("裁剪---->" + it.cutPath)
                        pics.add(it.compressPath.toString())
                    }
                    Logger.d("mediaList.size==" + mediaList.size)
                    // Points the adapter at the new list object and redraws the grid.
                    picAdapter.setList(mediaList)
                    picAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Receives the editor's HTML posted with tag "exp". Blank text is ignored, so earlier content
     * is kept, and otherwise the label shows that content was added.
     */
    @Subscriber(tag = "exp")
    fun richTextEvent(html: String){
        if (!StringUtils.isSpace(html)) {
            experienceBean.content = html
            package_content.text = "已添加"
        }
    }
}
