/*
 * Collects the fields of a new package from a form, uploads its chosen images, and then submits
 * everything to the server as one PackageAddTk object. onCreate wires the click handlers, the
 * two-decimal input limits, the image grid (initData) and the industry spinner, which is filled
 * from a server call. EventBus subscribers write the portrait labels and the rich-text
 * introduction that other screens send back. Pressing package_add checks each field in turn, then
 * uploads every picked image with uploadPicture. Each successful upload adds a URL to photosList,
 * and once the count equals mediaList.size, packageAdd sends the request.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils.isSpace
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
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageAddTk
import ink.aizs.apps.zsy.person.data.bean.other.Industry
import ink.aizs.apps.zsy.person.data.bean.other.Portrait
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.FullyGridLayoutManager
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsDetailEditAct
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GridImageAdapter
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.io.File

import kotlinx.android.synthetic.main.package_add_act.*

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

class PackageAddAct : BaseActivity(), View.OnClickListener {

    private lateinit var picAdapter: GridImageAdapter
    /**
     * The one request object for the whole screen. The address picker, both EventBus subscribers
     * and the industry spinner each write their own fields into it, and packageAdd fills in the
     * rest just before sending, so values set earlier persist across submit attempts.
     */
    val packageAddTk = PackageAddTk()
    /**
     * The images picked in the gallery. onActivityResult replaces it with a new list, and its size
     * is the number of successful uploads that the upload callback waits for before it calls
     * packageAdd.
     */
    private var mediaList: MutableList<LocalMedia> = mutableListOf()
    /**
     * Server URLs from the current round of uploads, added in the order the responses arrive
     * rather than the order the images were picked. It is cleared at the start of each submit and
     * joined with commas into mainPhoto.
     */
    private var photosList = mutableListOf<String>()
    /**
     * Compressed paths of the picked images, rebuilt from scratch on every gallery result.
     */
    private var pics = mutableListOf<String>()
    /**
     * The number of uploads that returned status 200 in the current round. It is reset to 0 on
     * each submit and compared with mediaList.size to decide when to submit.
     */
    private var photosCount = 0
    /**
     * Increased on every submit. Each upload captures the value when it starts and ignores its
     * response if the value has changed since. Example: tapping submit twice gives rounds 1 and 2,
     * and a late response from round 1 returns early instead of adding a URL or triggering
     * packageAdd.
     */
    private var uploadBatch = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy, so the "portrait" and
        // "package" subscribers receive events only while this activity exists.
        EventBus.getDefault().register(this)
        setContentView(R.layout.package_add_act)
        setKtToolbar("新增套餐")
        address.setOnClickListener(this)
        package_content.setOnClickListener(this)
        vip_label.setOnClickListener(this)
        package_add.setOnClickListener(this)
        // Creates picAdapter, which is lateinit and is used later by onActivityResult, so this
        // must run before any gallery result can arrive.
        initData()
        // The request runs asynchronously, so the spinner stays empty until the industry response
        // arrives.
        industry()
        friend_price.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                            s: CharSequence?, start: Int, before: Int,
                            count: Int
                    ) {
                        // Limits the text to two decimal places. index_ is the position just past
                        // the second digit after the first dot, and anything beyond it is cut off.
                        // Example: "12.345" has its dot at 2, so index_ is 5, and length 6 > 5
                        // gives "12.34". "12.34" has length 5, which is not less than 5, so it
                        // stays unchanged.
                        val string = s.toString()
                        if (string.contains(".")) {
                            val index_ = string.indexOf(".") + 3
                            if (index_ < string.length) {
                                val newstr = string.substring(0, index_)
                                // setText fires this watcher again, but the second pass sees the
                                // shortened text, which no longer exceeds index_, so it stops
                                // after one extra call.
                                friend_price.setText(
                                        Editable.Factory.getInstance().newEditable(newstr)
                                )
                                // setText moves the cursor to the start, so it is put back at the
                                // end of the shortened text.
                                friend_price.setSelection(newstr.length)
                            }
                        }
                    }

                    override fun beforeTextChanged(
                            s: CharSequence?, start: Int, count: Int,
                            after: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                }
        )
        // The same two-decimal limit as friend_price, applied to send_amount.
        send_amount.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                            s: CharSequence?, start: Int, before: Int,
                            count: Int
                    ) {
                        val string = s.toString()
                        if (string.contains(".")) {
                            val index_ = string.indexOf(".") + 3
                            if (index_ < string.length) {
                                val newstr = string.substring(0, index_)
                                send_amount.setText(
                                        Editable.Factory.getInstance().newEditable(newstr)
                                )
                                send_amount.setSelection(newstr.length)
                            }
                        }
                    }

                    override fun beforeTextChanged(
                            s: CharSequence?, start: Int, count: Int,
                            after: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                }
        )
        // The same two-decimal limit, applied to vip_price.
        vip_price.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                            s: CharSequence?, start: Int, before: Int,
                            count: Int
                    ) {
                        val string = s.toString()
                        if (string.contains(".")) {
                            val index_ = string.indexOf(".") + 3
                            if (index_ < string.length) {
                                val newstr = string.substring(0, index_)
                                vip_price.setText(
                                        Editable.Factory.getInstance().newEditable(newstr)
                                )
                                vip_price.setSelection(newstr.length)
                            }
                        }
                    }

                    override fun beforeTextChanged(
                            s: CharSequence?, start: Int, count: Int,
                            after: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                }
        )
        // The same two-decimal limit, applied to send_amount_vip.
        send_amount_vip.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                            s: CharSequence?, start: Int, before: Int,
                            count: Int
                    ) {
                        val string = s.toString()
                        if (string.contains(".")) {
                            val index_ = string.indexOf(".") + 3
                            if (index_ < string.length) {
                                val newstr = string.substring(0, index_)
                                send_amount_vip.setText(
                                        Editable.Factory.getInstance().newEditable(newstr)
                                )
                                send_amount_vip.setSelection(newstr.length)
                            }
                        }
                    }

                    override fun beforeTextChanged(
                            s: CharSequence?, start: Int, count: Int,
                            after: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // EventBus 关于套餐会员标签
    @Subscriber(tag = "portrait")
    fun onPortraitSelected(portrait: Portrait) {
        // Appends the name of every row whose isSelect is true, in row order with no separator.
        // The first selected name replaces the null left by the vip_label click. Example: rows A
        // (selected), B (not), C (selected) give "AC". With nothing selected, portrait stays null.
        portrait.rows.indices.forEach { i ->
            if (portrait.rows[i].isSelect) {
                if (packageAddTk.portrait == null) {
                    packageAddTk.portrait = portrait.rows[i].name
                } else {
                    packageAddTk.portrait += portrait.rows[i].name
                }
            }
        }
        // With no selected rows this sets the label text to null, so the label shows empty.
        vip_label.text = packageAddTk.portrait
    }

    // EventBus 关于套餐介绍
    @Subscriber(tag = "package")
    fun richTextEvent(html: String) {
        // A null or whitespace-only html is ignored, which keeps any introduction stored earlier.
        if (!isSpace(html)) {
            packageAddTk.content = html
            // Only the hint changes; the html itself is kept in packageAddTk and never shown in
            // the field.
            package_content.hint = "已添加"
        }
    }

    // 选择图片
    private fun initData() {
        picAdapter = GridImageAdapter(
                this, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // The request code must match the check in onActivityResult. Up to 3 images can be
                // picked, matching setSelectMax(3) below. mediaList is passed in so current picks
                // appear preselected.
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(3)// 最大图片选择数量
                        .previewImage(true)// 是否可预览图片
                        .enableCrop(true)// 是否裁剪
                        .withAspectRatio(1, 1)// 长宽比例
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .compress(true)// 是否压缩
                        .selectionMedia(mediaList)// 是否传入已选图片
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .scaleEnabled(true)// 裁剪是否可放大
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
        )
        // Three columns, matching the three-image limit set on the picker and the adapter.
        rv_pic.layoutManager =
                FullyGridLayoutManager(this, 3)
        rv_pic.adapter = picAdapter
        picAdapter.setSelectMax(3)
        // onActivityResult assigns a new list to mediaList, so it has to call setList again for
        // the grid to show the new picks.
        picAdapter.setList(mediaList)
        picAdapter.setOnItemClickListener(
                object : GridImageAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int, v: View?) {
                        // position indexes mediaList directly, and the guard skips taps when
                        // nothing has been picked. The media type chooses the preview mode; the
                        // gallery opens images only, so picks here go to the image branch.
                        if (mediaList.isNotEmpty()) {
                            val media = mediaList[position]
                            when (PictureMimeType.pictureToVideo(media.pictureType)) {
                                PictureConfig.TYPE_VIDEO ->
                                    // 预览视频
                                    PictureSelector.create(activity)
                                            .externalPictureVideo(media.path)
                                PictureConfig.TYPE_AUDIO ->
                                    // 预览音频
                                    PictureSelector.create(activity)
                                            .externalPictureAudio(media.path)
                                PictureConfig.TYPE_IMAGE ->
                                    // 预览图片
                                    PictureSelector.create(activity)
                                            .themeStyle(R.style.picture_default_style)
                                            .openExternalPreview(position, mediaList)
                            }
                        }
                    }
                }
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.address -> {
                // Hides the keyboard before the picker opens so that the keyboard does not sit
                // over it.
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                val cityPickerConfig = JDCityConfig.Builder().build()

                //联动地址：可根据需求自定义省或市或县(区)
                cityPickerConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS

                // A new picker is created on every tap, and its listener writes the chosen
                // province, city and district into both the label and packageAddTk.
                val cityPicker = JDCityPicker()
                cityPicker.init(activity)
                cityPicker.setConfig(cityPickerConfig)
                cityPicker.setOnCityItemClickListener(
                        object : OnCityItemClickListener() {
                            override fun onSelected(
                                    province: ProvinceBean,
                                    city: CityBean,
                                    district: DistrictBean
                            ) {
                                super.onSelected(province, city, district)
                                val pro = province.name
                                val cit = city.name
                                val dis = district.name

                                // The three names are joined with no separator. packageAdd later
                                // copies this label into entAddress again, so the label is what
                                // gets sent.
                                address.text = "$pro$cit$dis"

                                packageAddTk.province = province.name
                                packageAddTk.city = city.name
                                packageAddTk.district = district.name
                                packageAddTk.entAddress =
                                        province.name + city.name + district.name
                            }
                        }
                )
                cityPicker.showCityPicker()
            }
            // 套餐简介 富文本编辑器
            R.id.package_content ->
                startActivity(
                        Intent(
                                activity, GoodsDetailEditAct::class.java
                        ).putExtra(
                                "tag", 0
                        )
                )
            // 套餐适合标签
            R.id.vip_label -> {
                // Cleared before PortraitAct opens so that onPortraitSelected builds the label
                // string from null instead of appending to an earlier choice.
                packageAddTk.portrait = null
                startActivity(Intent(activity, PortraitAct::class.java))
            }
            // The checks run in form order, and the first empty field shows its toast and stops
            // the submit. isSpace treats null and whitespace-only text as empty. Only when every
            // check passes does the upload round start.
            R.id.package_add -> {
                if (package_name.text != null && !isSpace(package_name.text.toString())) {
                    if (friend_price.text != null && !isSpace(friend_price.text.toString())) {
                        if (send_amount.text != null && !isSpace(send_amount.text.toString())) {
                            if (vip_price.text != null && !isSpace(vip_price.text.toString())) {
                                if (
                                        send_amount_vip.text != null &&
                                        !isSpace(send_amount_vip.text.toString())
                                ) {
                                    if (contacter.text != null && !isSpace(contacter.text.toString())) {
                                        if (contacts.text != null && !isSpace(contacts.text.toString())) {
                                            if (address.text != null && !isSpace(address.text.toString())) {
                                                if (address_info.text != null &&
                                                        !isSpace(address_info.text.toString())) {
                                                    // Position 0 is the "请选择行业" prompt that industry()
                                                    // puts first, so it counts as no choice.
                                                    if (industry.selectedItemPosition == 0) {
                                                        ToastUtils.showShort("请选择行业")
                                                    } else {
                                                        if (ad_talk.text != null &&
                                                                !isSpace(ad_talk.text.toString())) {
                                                            // The counter and URL list are reset and the batch
                                                            // number raised before any upload starts, so this
                                                            // round counts from zero and responses still due
                                                            // from an earlier round are dropped.
                                                            photosCount = 0
                                                            photosList.clear()
                                                            uploadBatch++
                                                            if (mediaList.size > 0) {
                                                                for (i in mediaList.indices) {
                                                                    // Uploads run in parallel, one request per image.
                                                                    // Each sends the compressed file, since
                                                                    // compress(true) is set on the picker.
                                                                    uploadPicture(File(mediaList[i].compressPath))
                                                                }
                                                            } else {
                                                                ToastUtils.showShort("请上传套餐图片")
                                                            }
                                                        } else {
                                                            ToastUtils.showShort("请输入推广话术")
                                                        }
                                                    }
                                                } else {
                                                    ToastUtils.showShort("请输入详细地址")
                                                }
                                            } else {
                                                ToastUtils.showShort("请选择地址")
                                            }
                                        } else {
                                            ToastUtils.showShort("请输入联系电话")
                                        }
                                    } else {
                                        ToastUtils.showShort("请输入联系人")
                                    }
                                } else {
                                    ToastUtils.showShort("请输入会员佣金")
                                }
                            } else {
                                ToastUtils.showShort("请输入会员价格")
                            }
                        } else {
                            ToastUtils.showShort("请输入友商佣金")
                        }
                    } else {
                        ToastUtils.showShort("请输入友商价格")
                    }
                } else {
                    ToastUtils.showShort("请输入名称")
                }
            }
        }
    }

    // 套餐添加
    private fun packageAdd() {
        // The commissions must parse as numbers, which is stricter than the isSpace check in
        // onClick. Example: "." passes that check but gives null here, so the toast shows and
        // nothing is sent, although the images have already been uploaded.
        val enterReward = send_amount.text.toString().toDoubleOrNull()
        if (enterReward == null) {
            ToastUtils.showShort("请输入友商佣金")
            return
        }
        val crmReward = send_amount_vip.text.toString().toDoubleOrNull()
        if (crmReward == null) {
            ToastUtils.showShort("请输入会员佣金")
            return
        }
        packageAddTk.title = package_name.text.toString()
        // URLs are joined in the order the upload responses arrived, for example "u2,u1,u3" if the
        // second image finished first.
        packageAddTk.mainPhoto = TextUtils.join(",", photosList)
        // The prices are sent as the raw text, while the two commissions are sent as the parsed
        // Double values.
        packageAddTk.enterAmount = friend_price.text.toString()
        packageAddTk.enterReward = enterReward
        packageAddTk.amount = vip_price.text.toString()
        packageAddTk.crmReward = crmReward
        packageAddTk.contactor = contacter.text.toString()
        packageAddTk.mobile = contacts.text.toString()
        // Overwrites the entAddress that the city picker stored with the label text, which holds
        // the same joined names.
        packageAddTk.entAddress = address.text.toString()
        packageAddTk.address = address_info.text.toString()
        ApiStore.create()
                .packageAdd(packageAddTk)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("PackageAddActfail :" + t.message)
                        ToastUtils.showShort(t.message)
                    }

                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {
                        // string() consumes the body, so it is read once and reused. Retrofit
                        // gives a null body for non-2xx responses, and then nothing is shown.
                        val responseBody = response.body()?.string()
                        Logger.d("PackageAddActsuccess:$responseBody")
                        responseBody?.let {
                            try {
                                val jsonObject = JSONObject(it)
                                // A body that is not JSON, or has no "status", throws and is
                                // caught below, where the error is shown to the user.
                                val status = jsonObject.getInt("status")
                                // 200 closes the screen, 201 shows the server's errorMessage
                                // parsed as ErrorInfo, and 403 opens LoginAct with status 403. Any
                                // other status value does nothing.
                                when (status) {
                                    200 -> {
                                        ToastUtils.showShort("添加完成")
                                        finish()
                                    }
                                    201 -> {
                                        val errorInfo =
                                                Gson().fromJson(it, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent = Intent(activity, LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        // This activity is not finished, so the filled form is
                                        // still there when the user comes back from login.
                                        startActivity(intent)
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

    // 图片上传
    private fun uploadPicture(file: File) {
        // One multipart request per file, with a single part named "file" that carries the file's
        // name.
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Captured now and compared in onResponse, so a response can be matched to the submit
        // round that started it.
        val batch = uploadBatch
        val requestBody = RequestBody.create(
                MediaType.parse("image/*"), file
        )
        builder.addFormDataPart("file", file.name, requestBody)
        val multipartBody = builder.build()
        // The parts list, not the whole body, is passed to upload.
        val parts = multipartBody.parts()
        val apiStore =
                ApiStore.create()
        val call = apiStore.upload(parts)
        call.enqueue(object : Callback<ResponseBody> {
            // A failed upload is logged and shown to the user. The counter does not move, so the
            // package is not submitted.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: " + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
            ) {
                val responseBody = response.body()?.string()
                Logger.d("upload-response: $responseBody")
                // Drops responses from an earlier submit round before they can touch photosCount
                // or photosList. The body was already read above, so it is only logged.
                if (batch != uploadBatch) return
                responseBody?.let {
                    try {
                        val jsonObject = JSONObject(it)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                // Only status 200 counts. A 201 or a parse error leaves
                                // photosCount below mediaList.size, so packageAdd is not called
                                // for this round.
                                photosCount++
                                photosList.add(
                                        jsonObject.getJSONObject(
                                                "rows"
                                        ).getString("url")
                                )
                                Logger.d("photos：$photosCount${photosList.size}")
                                // mediaList.size is read when each response arrives. Example: with
                                // three images, the first two successes give 1 and 2, and the
                                // third gives 3, which equals the size and submits.
                                if (photosCount == mediaList.size) {
                                    packageAdd()
                                }
                            }
                            201 -> {
                                val errorInfo =
                                        Gson().fromJson(it, ErrorInfo::class.java)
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

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other result codes or request codes are ignored, which leaves the current
        // picks unchanged.
        if (resultCode == Activity.RESULT_OK) { // 图片选择结果回调
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Assigns the whole returned selection, replacing the old list rather than
                // appending to it. Because mediaList was passed as preselected media, the returned
                // list holds the full current selection.
                mediaList = PictureSelector.obtainMultipleResult(data)
                // pics is rebuilt from the new list, so it is emptied first.
                if (pics.size > 0) {
                    pics.clear()
                }
                mediaList.forEach { it ->
                    Logger.i("压缩---->" + it.compressPath)
                    Logger.i("原图---->" + it.path)
                    Logger.i("裁剪---->" + it.cutPath)
                    pics.add(it.compressPath.toString())
                }
                Logger.d("mediaList.size==" + mediaList.size)
                picAdapter.setList(mediaList)
                picAdapter.notifyDataSetChanged()
            }
        }
    }

    // 关于行业
    private fun industry() {
        // Loads the industry list that fills the spinner; the three arguments are passed as they
        // stand.
        ApiStore.create()
                .industry("2c912732685f9a3901687397d4ea0020", "industry", "1")
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("category-fail - t: " + t.stackTrace)
                    }

                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {
                        val responseBody = response.body()?.string()
                        responseBody?.let {
                            Logger.d("category-response: $it")
                            // status starts at 0, so a body that is not JSON or has no "status"
                            // skips the spinner setup instead of throwing.
                            var status = 0
                            try {
                                val jsonObject = JSONObject(it)
                                status = jsonObject.getInt("status")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            if (status == 200) {
                                val categoryBean = Gson()
                                        .fromJson(it, Industry::class.java)
                                Logger.d(
                                        "category-success: " + Gson().toJson(categoryBean)
                                )
                                val strings = mutableListOf<String>()
                                // The prompt takes position 0 and shifts every industry one place
                                // down, which onItemSelected undoes by subtracting 1.
                                strings.add("请选择行业")
                                for (i in categoryBean.rows.indices) {
                                    strings.add(categoryBean.rows[i].name)
                                }
                                val adapter =
                                        ArrayAdapter(
                                                activity,
                                                android.R.layout.simple_spinner_dropdown_item,
                                                strings
                                        )
                                //将adapter添加到spinner中
                                industry.setAdapter(adapter)
                                // Starts on the prompt, so the submit check in onClick rejects the
                                // form until an industry is chosen.
                                industry.setSelection(0, true)
                                industry.onItemSelectedListener =
                                        object : AdapterView.OnItemSelectedListener {
                                            override fun onItemSelected(
                                                    parent: AdapterView<*>?,
                                                    view: View?,
                                                    position: Int,
                                                    id: Long
                                            ) {
                                                if (KeyboardUtils.isSoftInputVisible(activity)) {
                                                    KeyboardUtils.hideSoftInput(activity)
                                                }
                                                // 位置 0 是提示项，行业从位置 1 开始
                                                if (position > 0) {
                                                    // Stores the industry name, not an id. Example:
                                                    // position 2 stores rows[1].name. Choosing the
                                                    // prompt again keeps the earlier name here, but the
                                                    // position-0 check in onClick still blocks the
                                                    // submit.
                                                    packageAddTk.industry =
                                                            categoryBean.rows[position - 1].name
                                                }
                                                Logger.d(
                                                        "industry-postion==" + industry.selectedItemPosition
                                                )
                                            }

                                            override fun onNothingSelected(
                                                    parent: AdapterView<*>?
                                            ) {

                                            }
                                        }
                            }
                        }
                    }
                })
    }

    companion object {
        const val TAG = "PackageAddAct"
    }
}
