/*
 * Screen for viewing and editing the user's shop profile. On creation it shows the progress
 * indicator and loads the shop through detail(), which fills the form and stores the record in
 * bean. The region picker writes province, city and district straight into bean.rows, and the logo
 * picker leaves a compressed local path in file. Saving checks three required fields, then either
 * calls update() directly or, when file is non-empty, runs upload() first, which stores the
 * returned URL in bean.rows.logo and then calls update(). A successful update() calls detail()
 * again, so the form is redrawn from the server's copy.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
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
import com.luck.picture.lib.tools.PictureFileUtils
import com.orhanobut.logger.Logger

import de.hdodenhof.circleimageview.CircleImageView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.ShopBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyShopAct: BaseActivity(), View.OnClickListener {
    /**
     * The shop record last loaded by detail(); update() sends its rows object as the request body,
     * so fields the form does not edit (region, logo) travel as they are held here.
     */
    var bean: ShopBean = ShopBean()
    /**
     * URL of the last uploaded logo; upload() copies it into bean.rows.logo, which is what
     * update() actually sends.
     */
    var logo: String = ""
    /**
     * Empty means no new logo is waiting to be uploaded; otherwise it is the compressed
     * local path from the gallery, and saving uploads it first.
     */
    var file: String = ""

    companion object {
        const val TAG = "MyShopAct"
    }
    /**
     * proShow() runs before detail() because the detail callbacks call proDismiss() on both
     * success and failure.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shop_act)
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).text = "保存"
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.ci_logo).setOnClickListener(this)
        findViewById<TextView>(R.id.address_shop).setOnClickListener(this)
        proShow()
        detail()
    }


    /**
     * Dispatches the three clickable views: region text, logo image and the toolbar save button.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.address_shop -> {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                val cityPicker = JDCityPicker()
                val cityConfig = JDCityConfig.Builder()
                        .build()
                // Three levels make onSelected receive a province, city and district, all of which
                // are stored below.
                cityConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS
                cityPicker.init(activity)
                cityPicker.setConfig(cityConfig)
                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                        super.onSelected(province, city, district)
                        val provinceName = province.name
                        val cityName = city.name
                        val districtName = district.name
                        // The display text joins the three names with no separator, e.g. "A" + "B"
                        // + "C" shows "ABC"; only bean.rows keeps them apart, and save only checks
                        // this text for emptiness.
                        findViewById<TextView>(R.id.address_shop).text = provinceName + cityName + districtName
                        bean.rows.province = province.name
                        bean.rows.city = city.name
                        bean.rows.district = district.name
                    }
                })
                cityPicker.showCityPicker()
            }
            R.id.ci_logo -> {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                // The request code must match the branch in onActivityResult, or the picked image
                // is ignored.
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .maxSelectNum(1)
                        .previewImage(true)
                        .enableCrop(true)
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
            // Required fields are checked in order (name, region, detail address) and only the
            // first empty one is reported; the checks compare against "", so text made only of
            // spaces passes. The other fields may be empty.
            R.id.button_mid ->{
                if (findViewById<EditText>(R.id.shop_name).text == null || findViewById<EditText>(R.id.shop_name).text.toString() == "") {
                    ToastUtils.showShort("请输入门店名称")
                } else if (findViewById<TextView>(R.id.address_shop).text == null || findViewById<TextView>(R.id.address_shop).text.toString() == "") {
                    ToastUtils.showShort("请选择地址")
                } else if (findViewById<EditText>(R.id.address_info).text == null || findViewById<EditText>(R.id.address_info).text.toString() == "") {
                    ToastUtils.showShort("请输入详细地址")
                } else {
                    // An empty file means no new logo is waiting, so only the profile is saved;
                    // otherwise upload() runs first and chains into update() itself.
                    if (file == ""){
                        update()
                    } else {
                        upload(File(file))
                    }
                }

            }
        }
    }

    /**
     * Loads the current shop. The branch is chosen by the "status" field inside the JSON body, not
     * by the HTTP code: 403 opens the login screen, 201 shows the server's error text, 200 fills
     * the form, and any other value does nothing.
     */
    private fun detail() {
        ApiStore.create().nows().enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // Retrofit gives a null body for unsuccessful HTTP responses, in which case
                // nothing is parsed or shown; string() consumes the body, so it is read once into
                // json.
                val json = response.body()?.string()
                Logger.d("店铺信息success:" + json)
                if (json != null) {
                    try {
                        val jsonObject = JSONObject(json)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            200 -> {
                                // Replacing bean discards any region picked or logo URL set since
                                // the last load, but leaves file untouched.
                                bean = Gson().fromJson(json, ShopBean::class.java)
                                val options = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(activity))
                                // Loads the server logo URL into the round image, with the window
                                // background colour as placeholder, error and fallback.
                                Glide
                                        .with(activity)
                                        .load(bean.rows.logo)
                                        .apply(options)
                                        .into(findViewById<CircleImageView>(R.id.ci_logo))

                                findViewById<EditText>(R.id.shop_name).setText(Editable.Factory.getInstance().newEditable(if (bean.rows.name == null) "" else bean.rows.name))
                                // The toolbar title follows the shop name, falling back to a fixed
                                // title when the name is null.
                                setKtToolbar(if (bean.rows.name == null) "我的门店" else bean.rows.name)
                                findViewById<EditText>(R.id.shop_time).setText(Editable.Factory.getInstance().newEditable(if (bean.rows.businessHours == null) "" else bean.rows.businessHours))
                                findViewById<EditText>(R.id.shop_intro).setText(Editable.Factory.getInstance().newEditable(if (bean.rows.info == null) "" else bean.rows.info))
                                // The shop code is a plain TextView; update() reads it back and
                                // sends it unchanged.
                                findViewById<TextView>(R.id.shop_code).setText(if (bean.rows.code == null) "" else bean.rows.code)
                                findViewById<EditText>(R.id.shop_constant).setText(Editable.Factory.getInstance().newEditable(if (bean.rows.person == null) "" else bean.rows.person))
                                findViewById<EditText>(R.id.shop_mobile).setText(Editable.Factory.getInstance().newEditable(if (bean.rows.phone == null) "" else bean.rows.phone))
                                // The region text is left empty only when all three parts are
                                // null.
                                findViewById<TextView>(R.id.address_shop).setText(Editable.Factory.getInstance().newEditable(if (bean.rows.province == null && bean.rows.city == null && bean.rows.district == null) "" else (bean.rows.province + bean.rows.city + bean.rows.district)))
                                findViewById<EditText>(R.id.address_info).setText(Editable.Factory.getInstance().newEditable(if (bean.rows.address == null) "" else bean.rows.address))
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
     * Copies the editable fields from the views into bean.rows and posts the whole object.
     * Province, city, district and logo are not read from views; they come from detail(), the
     * region picker or upload().
     */
    private fun update() {
        proShow()
        bean.rows.name = findViewById<EditText>(R.id.shop_name).text.toString()
        bean.rows.code = findViewById<TextView>(R.id.shop_code).text.toString()
        bean.rows.person = findViewById<EditText>(R.id.shop_constant).text.toString()
        bean.rows.phone = findViewById<EditText>(R.id.shop_mobile).text.toString()
        bean.rows.address = findViewById<EditText>(R.id.address_info).text.toString()
        bean.rows.businessHours = findViewById<EditText>(R.id.shop_time).text.toString()
        bean.rows.info = findViewById<EditText>(R.id.shop_intro).text.toString()
        // Logs the full JSON that is about to be sent.
        Logger.d("shopBean===" + Gson().toJson(bean))
        ApiStore.create().updateShop(bean.rows).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MyShopActfail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val json = response.body()?.string()
                Logger.d("MyShopActsuccess:" + json)
                if (json != null) {
                    try {
                        val jsonObject = JSONObject(json)
                        val status = jsonObject.getInt("status")
                        // Same status handling as detail(); on 200 the form is reloaded through
                        // detail(), which also dismisses the progress indicator.
                        when (status) {
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            200 -> {
                                ToastUtils.showShort("修改成功")
                                detail()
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
     * Only a successful result for the gallery request is handled; anything else leaves file
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Single-selection mode with a maximum of one means the first entry is the
                    // picked image.
                    val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                    // compressPath is used, which relies on compress(true) in the selector; the
                    // image is previewed locally before any upload.
                    file = localMedia.compressPath
                    Glide
                            .with(activity)
                            .load(file)
                            .into(findViewById<CircleImageView>(R.id.ci_logo))
                }

            }

        }
    }

    private fun upload(file: File) {
        proShow()
        val body = MultipartBody.Builder()
        body.setType(MultipartBody.FORM)
        val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
        body.addFormDataPart("file", file.name, requestBody)
        //获取构建好的分部分
        val parts = body.build().parts()
        ApiStore.create().upload(parts).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: " + t.message)
                proDismiss()
            }

            // On 200 the progress indicator is not dismissed here, because update() takes over and
            // its own callbacks dismiss it; every other outcome dismisses it directly.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                Logger.d("upload-response: " + json)
                if (json != null) {
                    try {
                        val jsonObject = JSONObject(json)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                // The uploaded image's address is read from rows.url in the
                                // response body.
                                logo = jsonObject.getJSONObject("rows").getString("url")
                                bean.rows.logo = logo
                                // The qualified name is needed because the parameter also called
                                // file shadows the field; clearing it stops a later save from
                                // uploading the same image again.
                                this@MyShopAct.file = ""
                                update()
                                // The picker's cache is cleared after update() has been enqueued;
                                // the preview already shown in the logo view was loaded from the
                                // compressed file earlier.
                                PictureFileUtils.deleteCacheDirFile(activity)
                            }
                            201 -> {
                                val info = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                                proDismiss()
                            }
                            else -> proDismiss()
                        }
                    } catch (e: Exception) {
                        // A parse error leaves file set, so the next save tries the upload again.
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
