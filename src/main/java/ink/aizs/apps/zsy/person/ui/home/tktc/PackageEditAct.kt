/*
 * Loads an existing package into an edit form, lets the user change its text fields, pictures,
 * address, industry, portrait and rich content, and checks that the form is filled in before
 * closing. onCreate builds the views and the picture grid. It then loads the package through tktc
 * or tytc, depending on the "class" extra, and fetches the industry list for the spinner; each
 * network reply is raw JSON that is branched on its "status" field. Choices made on other screens
 * come back in two ways: gallery picks through onActivityResult, and portrait and content through
 * EventBus subscribers. Those subscribers are registered in onCreate and unregistered in
 * onDestroy. packageAddTk collects the choices from pickers and events, while packageUpdate copies
 * the visible fields into packageEditBean once the upload callback has counted as many successful
 * uploads as there are picked pictures.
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
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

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
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageAddTk
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageDetailBean
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageEditBean
import ink.aizs.apps.zsy.person.data.bean.other.Industry
import ink.aizs.apps.zsy.person.data.bean.other.Portrait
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

/**
 * Activity that also serves as the click listener for the address, content, portrait-label and
 * submit views, so a single onClick dispatches on view id.
 */
class PackageEditAct : BaseActivity(), View.OnClickListener {
    /**
     * Shows netMediaList at first and mediaList after a gallery pick. It is assigned in initData,
     * so initData must run before any callback that calls notifyDataSetChanged on it.
     */
    private lateinit var picAdapter: GridImageAdapter
    /**
     * Holds the values chosen outside the text fields: the address from the city picker, the
     * industry from the spinner, the portrait from the "portrait" event and the content from the
     * "package" event.
     */
    var packageAddTk: PackageAddTk = PackageAddTk()
    /**
     * Number of uploads that have answered with status 200; uploadPicture compares it with
     * mediaList.size to decide when to call packageUpdate.
     */
    private var photosCount: Int = 0
    /**
     * Current gallery selection. It is replaced on each picker result and handed back to the
     * picker as the preselected items.
     */
    private var mediaList: MutableList<LocalMedia> = ArrayList()
    /**
     * Pictures already on the server. tktc or tytc fill it from mainPhoto, and uploadPicture
     * appends each URL it gets back; the grid shows this list until a gallery pick replaces it.
     */
    private var netMediaList: MutableList<LocalMedia> = ArrayList()
    /**
     * URL strings that packageUpdate joins with commas into mainPhoto. The list starts with the
     * loaded mainPhoto entries and gains one entry per successful upload.
     */
    private var photosList: MutableList<String> = ArrayList()
    /**
     * compressPath of every item in the latest selection, rebuilt from scratch in
     * onActivityResult.
     */
    private var pics: MutableList<String> = ArrayList()
    /**
     * Filled field by field from the form in packageUpdate.
     */
    private val packageEditBean: PackageEditBean = PackageEditBean()
    /**
     * Detail as last parsed by tktc. tytc parses into a local value instead and leaves this field
     * unchanged.
     */
    private var bean: PackageDetailBean = PackageDetailBean()
    /**
     * The steps run in this order because the fetches started by tktc, tytc and industry call
     * findViewById and picAdapter in their callbacks. The layout and picAdapter therefore have to
     * exist first, and registering with EventBus first means portrait and content events can
     * arrive at any point after creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.package_add_act)
        setKtToolbar("修改套餐")
        initLayout()
        initData()
        when {
            // The "class" extra must be present, or !! throws. Only "wdtc" selects tktc; any other
            // value, such as an empty string, selects tytc.
            intent.getStringExtra("class")!! == "wdtc" -> tktc()
            else -> tytc()
        }
        industry()
    }

    /**
     * Attaches click handling to four views and, to each of the four money fields, a watcher that
     * allows at most two digits after the first dot.
     */
    private fun initLayout() {
        findViewById<TextView>(R.id.address).setOnClickListener(this)
        findViewById<TextView>(R.id.package_content).setOnClickListener(this)
        findViewById<TextView>(R.id.vip_label).setOnClickListener(this)
        findViewById<TextView>(R.id.package_add).setOnClickListener(this)
        findViewById<AppCompatEditText>(R.id.friend_price).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Example: typing "12.345" gives dotIndex 2 and i 5; the length 6 is above 5, so the
            // field is reset to "12.34" with the cursor at its end. Resetting the text calls this
            // method again, but "12.34" has length 5, which is not below 5, so the second pass
            // changes nothing and the recursion stops. "12.3" and "12" are left alone.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                var s = text.toString()
                if (s.contains(".")) {
                    val dotIndex = s.indexOf(".")
                    val i = dotIndex + 2 + 1
                    if (i < s.length) {
                        s = s.substring(0, i)
                        findViewById<AppCompatEditText>(R.id.friend_price).text = Editable.Factory.getInstance().newEditable(s)
                        findViewById<AppCompatEditText>(R.id.friend_price).setSelection(s.length)
                    }
                }
            }
        })
        findViewById<AppCompatEditText>(R.id.send_amount).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Same two-decimal cut as the friend_price watcher, applied to send_amount.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                var s = text.toString()
                if (s.contains(".")) {
                    val dotIndex = s.indexOf(".")
                    val i = dotIndex + 2 + 1
                    if (i < s.length) {
                        s = s.substring(0, i)
                        findViewById<AppCompatEditText>(R.id.send_amount).text = Editable.Factory.getInstance().newEditable(s)
                        findViewById<AppCompatEditText>(R.id.send_amount).setSelection(s.length)
                    }
                }
            }
        })
        findViewById<AppCompatEditText>(R.id.vip_price).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Same two-decimal cut, applied to vip_price.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                var s = text.toString()
                if (s.contains(".")) {
                    val dotIndex = s.indexOf(".")
                    val i = dotIndex + 2 + 1
                    if (i < s.length) {
                        s = s.substring(0, i)
                        findViewById<AppCompatEditText>(R.id.vip_price).text = Editable.Factory.getInstance().newEditable(s)
                        findViewById<AppCompatEditText>(R.id.vip_price).setSelection(s.length)
                    }
                }
            }
        })
        findViewById<AppCompatEditText>(R.id.send_amount_vip).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Same two-decimal cut, applied to send_amount_vip.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                var s = text.toString()
                if (s.contains(".")) {
                    val dotIndex = s.indexOf(".")
                    val i = dotIndex + 2 + 1
                    if (i < s.length) {
                        s = s.substring(0, i)
                        findViewById<AppCompatEditText>(R.id.send_amount_vip).text = Editable.Factory.getInstance().newEditable(s)
                        findViewById<AppCompatEditText>(R.id.send_amount_vip).setSelection(s.length)
                    }
                }
            }
        })
    }

    /**
     * Pairs with the register call in onCreate, so subscribers stop receiving portrait and content
     * events once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds the three-column picture grid: tapping the add cell opens the gallery, and tapping a
     * picture previews it.
     */
    private fun initData() {
        //init picAdapter
        picAdapter = GridImageAdapter(activity, object : GridImageAdapter.onAddPicClickListener {
            override fun onAddPicClick() {
                // Opens the gallery for images only, up to 3 at once, with compression on and the
                // current mediaList preselected. The result arrives in onActivityResult under
                // CHOOSE_REQUEST.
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
        // Three columns, matching the three-picture limit set on both the adapter and the picker.
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = FullyGridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter
        picAdapter.setSelectMax(3)
        // The grid starts on netMediaList. tktc, tytc and uploadPicture append to that list and
        // then call notifyDataSetChanged, which is how the loaded pictures appear.
        picAdapter.setList(netMediaList)
        picAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // Guards the empty list. position is used as an index into the list the grid shows.
                val shown = if (mediaList.size > 0) mediaList else netMediaList
                if (shown.size > 0) {
                    val media = shown[position]
                    // An image previews the whole list starting at the tapped picture, a video or audio
                    // plays. Any other value does nothing.
                    val mimeType = PictureMimeType.pictureToVideo(media.pictureType)
                    when (mimeType) {
                        PictureConfig.TYPE_IMAGE -> {
                            PictureSelector.create(activity)
                                    .themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(position, shown)
                        }
                        PictureConfig.TYPE_VIDEO -> PictureSelector.create(activity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> PictureSelector.create(activity).externalPictureAudio(media.path)
                    }
                }
            }

        })
    }

    /**
     * view must not be null, or !! throws. Ids other than the four handled here fall through
     * without effect.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            // Checks the ten fields in screen order and stops at the first one that is null or
            // only whitespace, showing the toast for that field. Example: if the name and prices
            // are filled but the contact name is blank, only the contact-name toast appears. When
            // every field passes, a completion toast is shown and the activity finishes.
            R.id.package_add -> {
                if (findViewById<AppCompatEditText>(R.id.package_name).text != null &&
                        !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.package_name).text.toString())) {
                    if (findViewById<AppCompatEditText>(R.id.friend_price).text != null &&
                            !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.friend_price).text.toString())) {
                        if (findViewById<AppCompatEditText>(R.id.send_amount).text != null &&
                                !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.send_amount).text.toString())) {
                            if (findViewById<AppCompatEditText>(R.id.vip_price).text != null &&
                                    !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.vip_price).text.toString())) {
                                if (findViewById<AppCompatEditText>(R.id.send_amount_vip).text != null &&
                                        !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.send_amount_vip).text.toString())) {
                                    if (findViewById<AppCompatEditText>(R.id.contacter).text != null &&
                                            !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.contacter).text.toString())) {
                                        if (findViewById<AppCompatEditText>(R.id.contacts).text != null &&
                                                !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.contacts).text.toString())) {
                                            if (findViewById<TextView>(R.id.address).text != null &&
                                                    !StringUtils.isSpace(findViewById<TextView>(R.id.address).text.toString())) {
                                                if (findViewById<AppCompatEditText>(R.id.address_info).text != null &&
                                                        !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.address_info).text.toString())) {
                                                    if (findViewById<AppCompatEditText>(R.id.ad_talk).text != null &&
                                                            !StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.ad_talk).text.toString())) {
                                                        ToastUtils.showShort("修改完成")
                                                        finish()
                                                    } else {
                                                        ToastUtils.showShort("请输入推广话术")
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
            // Hides the soft keyboard first so it does not cover the picker, then opens a
            // province, city and district picker.
            R.id.address -> {
                if (KeyboardUtils.isSoftInputVisible(this@PackageEditAct)) {
                    KeyboardUtils.hideSoftInput(this@PackageEditAct)
                }
                val cityPicker = JDCityPicker()
                val config = JDCityConfig.Builder().build()
                config.showType = JDCityConfig.ShowType.PRO_CITY_DIS
                cityPicker.init(activity)
                cityPicker.setConfig(config)
                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                        super.onSelected(province, city, district)
                        val p = province.name
                        val c = city.name
                        val d = district.name
                        // The three names are joined without a separator, the same shape tktc and
                        // tytc use when they fill this view from province, city and district.
                        findViewById<TextView>(R.id.address).text = "$p$c$d"
                        packageAddTk.entAddress = "${province.name}${city.name}${district.name}"
                    }
                })
                cityPicker.showCityPicker()
            }
            // Clears the stored portrait before opening the portrait screen, because
            // onPortraitSelected appends to a non-null value. Without the reset, a second visit
            // would add the new names to the old ones.
            R.id.vip_label -> {
                startActivity(Intent(activity, PortraitAct::class.java))
                packageAddTk.portrait = null
            }
            // Opens the content editor with tag 0. Edited content is taken in by
            // onPackageContentSet when an event tagged "package" arrives.
            R.id.package_content -> {
                val intent1 = Intent(activity, GoodsDetailEditAct::class.java)
                intent1.putExtra("tag", 0)
                startActivity(intent1)
            }
        }
    }

    /**
     * Copies the form into packageEditBean and logs packageAddTk. Because every picture URL is
     * joined with commas, photosList must already hold the loaded URLs and all new uploads before
     * this runs.
     */
    private fun packageUpdate() {
        packageEditBean.title = findViewById<AppCompatEditText>(R.id.package_name).text.toString()
        packageEditBean.mainPhoto = TextUtils.join(",", photosList)
        packageEditBean.enterAmount = findViewById<AppCompatEditText>(R.id.friend_price).text.toString()
        packageEditBean.enterReward = findViewById<AppCompatEditText>(R.id.send_amount).text.toString().toDouble()
        packageEditBean.amount = findViewById<AppCompatEditText>(R.id.vip_price).text.toString()
        packageEditBean.crmReward = (findViewById<AppCompatEditText>(R.id.send_amount_vip).text.toString()).toDouble()
        packageEditBean.contactor = findViewById<AppCompatEditText>(R.id.contacter).text.toString()
        packageEditBean.mobile = findViewById<AppCompatEditText>(R.id.contacts).text.toString()
        packageEditBean.entAddress = findViewById<TextView>(R.id.address).text.toString()
        packageEditBean.address = findViewById<AppCompatEditText>(R.id.address_info).text.toString()
        packageEditBean.portrait = findViewById<AppCompatEditText>(R.id.ad_talk).text.toString()
        Logger.d("packageAddTk===" + Gson().toJson(packageAddTk))
    }

    private fun uploadPicture(file: File) {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, requestBody)
        val parts = builder.build().parts()
        val upload = ApiStore.create().upload(parts)
        upload.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: ${t.message}")
            }

            // Status 200 records one more upload and adds its URL to both photosList and the shown
            // netMediaList. Status 201 shows the server's error message, and any other status is
            // ignored. A missing body is skipped, and JSON or field errors are caught and printed.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val res1 = response.body()?.string()
                Logger.d("upload-response: $res1")
                if (res1 != null) {
                    try {
                        val jsonObject = JSONObject(res1)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> { //更新图片数目
                                photosCount++
                                photosList.add(jsonObject.getJSONObject("rows").getString("url"))
                                //添加到展示列表
                                val localMedia = com.luck.picture.lib.entity.LocalMedia()
                                localMedia.path = jsonObject.getJSONObject("rows").getString("url")
                                localMedia.cutPath = jsonObject.getJSONObject("rows").getString("url")
                                localMedia.compressPath = jsonObject.getJSONObject("rows").getString("url")
                                netMediaList.add(localMedia)
                                picAdapter.notifyDataSetChanged()
                                Logger.d("photos：$photosCount${photosList.size}")
                                // Example: with 3 pictures picked, the third status-200 reply
                                // brings photosCount to 3 and triggers packageUpdate. A failed
                                // upload never increments the count, so it never reaches 3.
                                if (photosCount == mediaList.size) {
                                    packageUpdate()
                                }
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res1, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

        })
    }

    companion object {
        const val TAG = "PackageEditAct"
    }

    /**
     * Only successful results for CHOOSE_REQUEST are handled; a cancelled pick leaves mediaList
     * and the grid as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    mediaList = PictureSelector.obtainMultipleResult(data)
                    // Clearing first keeps pics equal to the newest selection only. Example: after
                    // picking 2 and then 3 pictures, pics holds 3 paths, not 5.
                    if (pics.size > 0) {
                        pics.clear()
                    }
                    for (media in mediaList) {
                        Logger.i("压缩---->" + media.compressPath)
                        Logger.i("原图---->" + media.path)
                        Logger.i("裁剪---->" + media.cutPath)
                        pics.add(media.compressPath.toString())
                    }
                    Logger.d("mediaList.size==${mediaList.size}")
                    // The grid now shows the new local picks instead of netMediaList. Item clicks
                    // then index mediaList.
                    picAdapter.setList(mediaList)
                    picAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Fetches the industry list with fixed arguments and builds the spinner from it. A failure is
     * only logged, and the spinner keeps whatever adapter it had.
     */
    private fun industry() {
        val call: Call<ResponseBody> =
                ApiStore.create().industry(
                        "2c912732685f9a3901687397d4ea0020",
                        "industry",
                        "1"
                )
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("category-fail - t: ${t.stackTrace}")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val res1 = response.body()?.string()
                if (res1 != null) {
                    Logger.d("category-response: $res1")
                    try {
                        val jsonObject: JSONObject = JSONObject(res1)
                        val status: Int = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                val industry = Gson().fromJson(res1, Industry::class.java)
                                Logger.d("category-success: ${Gson().toJson(industry)}")
                                val strings = ArrayList<String>()
                                strings.add("请选择行业")
                                // The placeholder sits at index 0, so a row at index k appears at
                                // spinner position k + 1. Example: choosing position 2 stores
                                // rows[1].name.
                                for (i in 0 until industry.rows.size) {
                                    strings.add(industry.rows[i].name)
                                }
                                //创建数据适配器
                                val spinnerAdapter: ArrayAdapter<String> = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, strings)
                                findViewById<Spinner>(R.id.industry).adapter = spinnerAdapter
                                // Starts on the placeholder. The listener is attached after this,
                                // and it ignores position 0 anyway, so the placeholder never
                                // writes an industry.
                                findViewById<Spinner>(R.id.industry).setSelection(0, true)
                                //下拉选
                                findViewById<Spinner>(R.id.industry).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                        if (KeyboardUtils.isSoftInputVisible(activity)) {
                                            KeyboardUtils.hideSoftInput(activity)
                                        }
                                        // position 0 is the "please choose" placeholder, rows start at position 1
                                        if (position > 0) {
                                            packageAddTk.industry = industry.rows[position - 1].name
                                        }
                                    }

                                    override fun onNothingSelected(parent: AdapterView<*>?) {

                                    }

                                }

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
     * Loads the package whose id comes from the "id" extra; the cast throws if that extra is
     * missing. Status 200 fills every field and the picture grid, status 201 shows the server's
     * message, and status 403 opens the login screen.
     */
    private fun tktc() {
        val tcxq = ApiStore.create().tcxq(intent.getStringExtra("id") as String)
        tcxq.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val res1 = response.body()?.string()
                Logger.d("PackageEditActsuccess:${res1}")
                if (res1 != null) {
                    try {
                        val jsonObject = JSONObject(res1)
                        val status: Int = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                // Kept in the bean field, unlike tytc, which parses into a local
                                // value.
                                bean = Gson().fromJson(res1, PackageDetailBean::class.java)

                                findViewById<AppCompatEditText>(R.id.package_name).text = Editable.Factory.getInstance().newEditable(bean.rows.title)
                                findViewById<AppCompatEditText>(R.id.friend_price).text = Editable.Factory.getInstance().newEditable(bean.rows.enterAmount.toString())
                                findViewById<AppCompatEditText>(R.id.send_amount).text = Editable.Factory.getInstance().newEditable(bean.rows.enterReward.toString())
                                findViewById<AppCompatEditText>(R.id.vip_price).text = Editable.Factory.getInstance().newEditable(bean.rows.amount.toString())
                                findViewById<AppCompatEditText>(R.id.send_amount_vip).text = Editable.Factory.getInstance().newEditable(bean.rows.crmReward.toString())
                                findViewById<AppCompatEditText>(R.id.contacter).text = Editable.Factory.getInstance().newEditable(bean.rows.contactor.toString())
                                findViewById<AppCompatEditText>(R.id.contacts).text = Editable.Factory.getInstance().newEditable(bean.rows.mobile.toString())
                                // Built as province, city and district without a separator, the
                                // same form the city picker writes.
                                findViewById<TextView>(R.id.address).text = "${bean.rows.province.toString()}${bean.rows.city.toString()}${bean.rows.district.toString()}"
                                findViewById<AppCompatEditText>(R.id.address_info).text = Editable.Factory.getInstance().newEditable(bean.rows.address.toString())
                                findViewById<AppCompatEditText>(R.id.ad_talk).text = Editable.Factory.getInstance().newEditable(bean.rows.portrait.toString())
                                // The portrait value is shown twice: as the ad_talk text and as
                                // the label of the portrait picker.
                                findViewById<TextView>(R.id.vip_label).text = bean.rows.portrait.toString()
                                // The hint tells whether the package already has content; blank or
                                // whitespace-only content counts as not edited.
                                if (!StringUtils.isSpace(bean.rows.content)) {
                                    findViewById<TextView>(R.id.package_content).hint = "已编辑"
                                } else {
                                    findViewById<TextView>(R.id.package_content).hint = "未编辑"
                                }
                                // Each comma-separated URL becomes one grid entry, with path,
                                // cutPath and compressPath all set to that URL so the adapter and
                                // the preview can read any of them. Example: "a,b" adds two
                                // entries, and an empty mainPhoto adds none.
                                val mainPhotoArr = TextUtils.split(bean.rows.mainPhoto, ",")
                                for (index in mainPhotoArr.indices) {
                                    val media = LocalMedia()
                                    media.path = mainPhotoArr[index]
                                    media.cutPath = mainPhotoArr[index]
                                    media.compressPath = mainPhotoArr[index]
                                    netMediaList.add(media)
                                }
                                picAdapter.notifyDataSetChanged()
                                // photosList receives the same URLs so that packageUpdate writes
                                // the existing pictures back. Example: with "a,b" loaded and one
                                // upload returning "c", mainPhoto becomes "a,b,c".
                                val keys = TextUtils.split(bean.rows.mainPhoto, ",")
                                photosList.addAll(keys)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res1, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // Sends the user to login with status 403 attached; this screen is not
                            // finished and stays underneath.
                            403 -> {
                                //跳转登录页
                                val intent1 = Intent(activity, LoginAct::class.java)
                                intent1.putExtra("status",403)
                                startActivity(intent1)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A transport failure shows its message as a toast and leaves the form empty.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PackageEditActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }
        }
        )
    }

    /**
     * Same flow as tktc, but it calls the tytcxq endpoint and does not store the result in the
     * bean field.
     */
    private fun tytc() {
        val call: Call<ResponseBody> =
                ApiStore.create().tytcxq(
                        intent.getStringExtra("id") as String
                )
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PackageDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                var res1 = response.body()?.string()
                Logger.d("PackageEditActtytcxq-----success:${res1}")
                if (res1 != null) {
                    try {
                        val jsonObject = JSONObject(res1)
                        val status: Int = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                //请求成功
                                val detailBean = Gson().fromJson(res1, PackageDetailBean::class.java)
                                findViewById<AppCompatEditText>(R.id.package_name).text = Editable.Factory.getInstance().newEditable(detailBean.rows.title)
                                // A null enterAmount leaves the field empty instead of filling it
                                // with a string form of null; tktc has no such check. Setting the
                                // text also runs the two-decimal watcher.
                                findViewById<AppCompatEditText>(R.id.friend_price).text = Editable.Factory.getInstance().newEditable(
                                        if (detailBean.rows.enterAmount == null) {
                                            ""
                                        } else {
                                            detailBean.rows.enterAmount.toString()
                                        }
                                )
                                findViewById<AppCompatEditText>(R.id.send_amount).text = Editable.Factory.getInstance().newEditable(detailBean.rows.enterReward.toString())
                                findViewById<AppCompatEditText>(R.id.vip_price).text = Editable.Factory.getInstance().newEditable(detailBean.rows.amount.toString())
                                findViewById<AppCompatEditText>(R.id.send_amount_vip).text = Editable.Factory.getInstance().newEditable(detailBean.rows.crmReward.toString())
                                findViewById<AppCompatEditText>(R.id.contacter).text = Editable.Factory.getInstance().newEditable(detailBean.rows.contactor.toString())
                                findViewById<AppCompatEditText>(R.id.contacts).text = Editable.Factory.getInstance().newEditable(detailBean.rows.mobile.toString())
                                findViewById<TextView>(R.id.address).text = "${detailBean.rows.province.toString()}${detailBean.rows.city.toString()}${detailBean.rows.district.toString()}"
                                findViewById<AppCompatEditText>(R.id.address_info).text = Editable.Factory.getInstance().newEditable(detailBean.rows.address.toString())
                                findViewById<AppCompatEditText>(R.id.ad_talk).text = Editable.Factory.getInstance().newEditable(detailBean.rows.portrait.toString())
                                findViewById<TextView>(R.id.vip_label).text = detailBean.rows.portrait.toString()
                                if (!StringUtils.isSpace(detailBean.rows.content)) {
                                    findViewById<TextView>(R.id.package_content).hint = "已编辑"
                                } else {
                                    findViewById<TextView>(R.id.package_content).hint = "未编辑"
                                }
                                val mainPhotoArr = TextUtils.split(detailBean.rows.mainPhoto, ",")
                                for (index in mainPhotoArr.indices) {
                                    val media = LocalMedia()
                                    media.path = mainPhotoArr[index]
                                    media.cutPath = mainPhotoArr[index]
                                    media.compressPath = mainPhotoArr[index]
                                    netMediaList.add(media)
                                }
                                picAdapter.notifyDataSetChanged()
                                val keys = TextUtils.split(detailBean.rows.mainPhoto, ",")
                                photosList.addAll(keys)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(res1, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                //跳转登录页
                                val intent1 = Intent(activity, LoginAct::class.java)
                                intent1.putExtra("status",403)
                                startActivity(intent1)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }
        )
    }

    /**
     * Receives events tagged "portrait" and appends the name of every selected row, with no
     * separator, to the stored portrait. Example: with rows A selected, B not and C selected, and
     * portrait cleared first, the label becomes "AC". If nothing is selected and portrait is null,
     * the label is set to null, which a TextView shows as empty.
     */
    @Subscriber(tag = "portrait")
    fun onPortraitSelected(portrait: Portrait) {
        for (i in 0 until portrait.rows.size) {
            if (portrait.rows[i].isSelect) {
                if (packageAddTk.portrait == null) {
                    packageAddTk.portrait = portrait.rows[i].name
                } else {
                    packageAddTk.portrait = "${packageAddTk.portrait}${portrait.rows[i].name}"
                }
            }
        }
        findViewById<TextView>(R.id.vip_label).text = packageAddTk.portrait
    }

    /**
     * Receives events tagged "package"; blank or whitespace-only HTML is ignored. Otherwise the
     * content is kept in packageAddTk, and the view's text is changed to mark that content was
     * added.
     */
    @Subscriber(tag = "package")
    fun onPackageContentSet(html: String) {
        if (!StringUtils.isSpace(html)) {
            packageAddTk.content = html
            findViewById<TextView>(R.id.package_content).text = "已添加"
        }
    }
}
