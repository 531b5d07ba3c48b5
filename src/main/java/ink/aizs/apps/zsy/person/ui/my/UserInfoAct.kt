/*
 * Loads a user profile from the server into an edit form and sends the edited profile back.
 * onCreate shows the progress dialog and calls userinfo, whose callback fills the fields and
 * dismisses the dialog. The gender buttons, the address picker and the avatar gallery write
 * straight into the shared updateUserBean or the file path. Name, mobile and detailed address are
 * copied from the views only when updateUserinfo runs. Saving either calls updateUserinfo directly
 * or, when a new avatar was picked, first calls upload, which stores the returned URL as the logo
 * and then chains into updateUserinfo. A status of 403 from either profile call opens LoginAct and
 * finishes this activity.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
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
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.UpdateUserBean
import ink.aizs.apps.zsy.person.data.bean.my.UserBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore

import java.io.File

import kotlinx.android.synthetic.main.user_info_act.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoAct : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only when userinfo gets status 200, and read only in that branch right after;
     * reading a lateinit property before assignment throws.
     */
    lateinit var userBean: UserBean

    /**
     * One instance lives as long as the screen, so values set by clicks or upload (gender,
     * province, city, county, logo) stay in it across repeated saves. Only nickName, mobile and
     * address are overwritten on each send.
     */
    val updateUserBean = UpdateUserBean()
    /**
     * Local path of the newly picked avatar, set in onActivityResult. The empty string means no
     * new image, and save then skips the upload step.
     */
    var file = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_info_act)
        setKtToolbar("个人信息")
        user_avatar.setOnClickListener(this)
        male.setOnClickListener(this)
        female.setOnClickListener(this)
        user_save.setOnClickListener(this)
        user_address.setOnClickListener(this)

        // The dialog is shown before the request so that userinfo's callback, which dismisses it
        // on both response and failure, closes it.
        proShow()
        userinfo()
    }

    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.user_avatar -> {
                // The keyboard is hidden before the gallery opens on top of the form.
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                // Single selection with maxSelectNum 1 means onActivityResult only needs the first
                // entry of the result list.
                PictureSelector.create(getActivity())
                    .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .maxSelectNum(1)// 最大图片选择数量 int
                    .previewImage(true)// 是否可预览图片 true or false
                    .enableCrop(true)// 是否裁剪 true or false
                    .compress(true)// 是否压缩
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                    .previewEggs(true)// 预览图片时是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .rotateEnabled(true)// 裁剪是否可旋转图片 true or false
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }
            R.id.user_save -> {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                when {
                    // Checks run top to bottom and only the first failing one shows its toast. For
                    // example, a blank nickname together with a malformed mobile reports only the
                    // nickname. The mobile format check comes after the emptiness checks, so it
                    // never sees blank text.
                    user_name.text == null || StringUtils.isSpace(user_name.text.toString()) -> ToastUtils.showShort("请输入昵称")
                    user_mobile.text == null || StringUtils.isSpace(user_mobile.text.toString()) -> ToastUtils.showShort("请输入手机号")
                    user_address.text == null || StringUtils.isSpace(user_address.text.toString()) -> ToastUtils.showShort("请选择地址")
                    user_address_info.text == null || StringUtils.isSpace(user_address_info.text.toString()) -> ToastUtils.showShort("请输入详细地址")
                    !RegexUtils.isMobileExact(user_mobile.text.toString()) -> ToastUtils.showShort("请输入正确手机号")
                    // With no new avatar the update is sent at once under its own dialog.
                    // Otherwise upload shows the dialog, and the update follows only after an
                    // upload that returns status 200.
                    file == "" -> {
                        proShow()
                        updateUserinfo()
                    }
                    else -> upload(File(file))
                }
            }
            R.id.male -> {
                // These two branches are the only places in this class that set gender and
                // genderDesc, as 1 or 0; the loaded profile's gender only sets the buttons, not
                // the bean.
                updateUserBean.gender = 1
                updateUserBean.genderDesc = "男"
            }
            R.id.female -> {
                updateUserBean.gender = 0
                updateUserBean.genderDesc = "女"
            }
            R.id.user_address -> {
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                val cityPicker = JDCityPicker()
                val cityConfig = JDCityConfig.Builder().build()
                // PRO_CITY_DIS asks for three levels, which is why onSelected receives a province,
                // a city and a district.
                cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS)
                cityPicker.init(getActivity())
                cityPicker.setConfig(cityConfig)
                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                        super.onSelected(province, city, district)
                        val provinceName = province.name
                        val cityName = city.name
                        val districtName = district.name
                        // The three names are joined with no separator for display, so province A,
                        // city B and district C show as "ABC". The request keeps them in separate
                        // fields.
                        user_address.text = provinceName + cityName + districtName
                        updateUserBean.province = province.name
                        updateUserBean.city = city.name
                        updateUserBean.county = district.name
                    }
                })
                cityPicker.showCityPicker()
            }
        }
    }

    //处理数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick leaves file and the avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> { //图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    //如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    file = selectList[0].compressPath
                    Logger.d("selectList：$file")
                    // Loading the local file gives a preview only; the server receives the image
                    // when the user saves.
                    Glide.with(getActivity()).load(file)
                        .into(user_avatar)
                }
            }
        }
    }

    private fun upload(file: File) {
        proShow()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val fileBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, fileBody)
        val list = builder.build().parts()

        val api = ApiStore.create()
        api.upload(list).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // string() consumes the body, so it is read once and reused. A null body, as on an
                // unsuccessful HTTP response, only dismisses the progress dialog.
                val result = response.body()?.string()
                Logger.d("upload-response: $result")
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        // Status 200 does not dismiss the dialog here because updateUserinfo's
                        // callbacks dismiss it. Every other outcome, including a parse exception,
                        // dismisses it in this method.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // The uploaded image's URL, read from rows.url, becomes the logo
                                // sent in the profile update.
                                updateUserBean.logo = jsonObject.getJSONObject("rows").getString("url")
                                updateUserinfo()
                            }
                            201 -> {
                                val info = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                                proDismiss()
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

            // Network failures show the exception message as a toast, while userinfo only logs it.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: ${t.message}")
                ToastUtils.showShort(t.message)
                proDismiss()
            }
        })
    }

    private fun userinfo() {
        val api = ApiStore.create()
        api.userinfo().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Dismissed before parsing, so the dialog closes whatever the body holds.
                proDismiss()
                val result = response.body()?.string()
                Logger.d("userinfo-enterprise-response: $result")
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                userBean = Gson().fromJson(result, UserBean::class.java)
                                // With rows null the form stays empty and nothing else happens.
                                if (userBean.rows != null) {
                                    // placeholder, error and fallback share one image, so the
                                    // avatar shows it while loading, on a failed load and when
                                    // logo is null.
                                    Glide.with(getActivity())
                                        .load(userBean.rows.logo)
                                        .apply(
                                            RequestOptions()
                                                .placeholder(R.mipmap.logo_upload)
                                                .error(R.mipmap.logo_upload)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .fallback(R.mipmap.logo_upload)
                                        )
                                        .into(user_avatar)

                                    // The text property takes an Editable, hence the factory. A
                                    // null field becomes an empty string rather than the text
                                    // "null".
                                    user_name.text = Editable.Factory.getInstance().newEditable(userBean.rows.nickName ?: "")

                                    user_mobile.text = Editable.Factory.getInstance().newEditable(userBean.rows.mobile ?: "")

                                    // Shows the stored address in the same joined form the picker
                                    // produces, province, city and county with no separators.
                                    user_address.text =
                                        Editable.Factory.getInstance().newEditable((userBean.rows.province ?: "") + (userBean.rows.city ?: "") + (userBean.rows.county ?: ""))

                                    user_address_info.text =
                                        Editable.Factory.getInstance().newEditable(userBean.rows.address ?: "")

                                    // A gender other than 0 or 1 leaves both buttons as they were.
                                    when (userBean.rows.gender) {
                                        0 -> {
                                            female.isChecked = true
                                            male.isChecked = false
                                        }
                                        1 -> {
                                            female.isChecked = false
                                            male.isChecked = true
                                        }
                                    }
                                }
                            }
                            // A 201 body carries an error message, which Gson reads from the same
                            // string into ErrorInfo. Statuses other than 200, 201 and 403 are
                            // ignored here.
                            201 -> {
                                val info = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            // Finishing after starting LoginAct removes this screen from the back
                            // stack.
                            403 -> {
                                startActivity(Intent(getActivity(), LoginAct::class.java))
                                getActivity().finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("userinfo-failure-t: ${t.message}")
            }
        })
    }

    private fun updateUserinfo() {
        // The three text fields are read here, at send time, so the request carries whatever the
        // views hold when save passed its checks.
        updateUserBean.nickName = user_name.text.toString()
        updateUserBean.mobile = user_mobile.text.toString()
        updateUserBean.address = user_address_info.text.toString()
        Logger.d("userinfo=========" + Gson().toJson(updateUserBean))
        val api = ApiStore.create()
        api.updateUserinfo(updateUserBean).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val result = response.body()?.string()
                Logger.d("updateEnterprise-response: $result")
                if (result != null) {
                    try {
                        val jsonObject = JSONObject(result)
                        when (jsonObject.getInt("status")) {
                            // On success the screen closes. 201 and 403 are handled as in
                            // userinfo, and other statuses do nothing more, since the dialog was
                            // already dismissed.
                            200 -> {
                                ToastUtils.showShort("用户信息已更新")
                                finish()
                            }
                            201 -> {
                                val info = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                startActivity(Intent(getActivity(), LoginAct::class.java))
                                getActivity().finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // A failure only logs and dismisses the dialog. The screen stays open with the user's
            // edits, so save can be pressed again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("updateEnterprise-failure-t: ${t.message}")
                proDismiss()
            }
        })
    }
}
