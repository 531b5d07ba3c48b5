/*
 * Runs a screen where a new member is entered and sent to the server. Every tap goes through
 * onClick. The pickers fill state as the user works: the gallery result sets file, the region
 * picker writes straight into xfAddBean, and the gender taps set genderStr. On save, each field is
 * checked. If no image is pending, apiRequest runs at once. If one is pending, upload sends it
 * first, stores the returned URL on xfAddBean as the photo, and then calls apiRequest. A status of
 * 200 from the add call posts a "ref" event and closes the screen.
 */
package ink.aizs.apps.zsy.person.ui.home.xf

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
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

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.xf.XfAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.io.File

import kotlinx.android.synthetic.main.xf_add_act.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is the click listener for all six views registered in onCreate, so each tap lands
 * in one when block.
 */
class XfAddAct : BaseActivity(), View.OnClickListener {

    /**
     * The request body is shared by the whole screen. The region picker sets province, city and
     * county, upload sets photo, and apiRequest fills the remaining fields just before sending.
     */
    val xfAddBean = XfAddBean()

    /**
     * Holds the uploaded image URL. It is written only in the 200 branch of upload.
     */
    var logo = ""

    /**
     * 性别
     */
    var genderStr = "1"

    /**
     * 图片文件
     */
    var file = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xf_add_act)
        setKtToolbar("新增会员")
        xf_avatar.setOnClickListener(this)
        xf_birthday.setOnClickListener(this)
        xf_address.setOnClickListener(this)
        male.setOnClickListener(this)
        female.setOnClickListener(this)
        xf_save.setOnClickListener(this)
        // Cuts the amount to two decimal places while the user types.
        xf_amount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var content = s.toString()
                if (content.contains(".")) {
                    //小数点后最多保留两位
                    val index = content.indexOf(".") + 2 + 1
                    if (index < content.length) {
                        content = content.substring(0, index)

                        // setText fires this watcher again, but the new text is already short
                        // enough, so the second pass changes nothing and the loop ends.
                        xf_amount.setText(Editable.Factory.getInstance().newEditable(content))
                        // Moves the cursor back to the end, since replacing the text resets the
                        // selection.
                        xf_amount.setSelection(content.length)
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.xf_avatar -> {
                //隐藏键盘
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                // The picked image comes back through onActivityResult, matched by CHOOSE_REQUEST.
                PictureSelector.create(activity) // 进入相册
                    .openGallery(PictureMimeType.ofImage()) // 仅图片
                    .selectionMode(PictureConfig.SINGLE) // 单选
                    .maxSelectNum(1) // 最大图片选择数量
                    .previewImage(true) // 是否可预览图片
                    .enableCrop(true) // 是否裁剪
                    .compress(true) // 是否压缩
                    .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                    .showCropFrame(true) // 是否显示裁剪矩形边框
                    .showCropGrid(true) // 是否显示裁剪矩形网格
                    .previewEggs(true) // 预览图片时 是否增强左右滑动图片体验
                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                    .rotateEnabled(true) // 裁剪是否可旋转图片
                    .scaleEnabled(true) // 裁剪是否可放大缩小图片
                    .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
            }
            R.id.xf_birthday -> {
                //隐藏键盘
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                //时间选择器
                val pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date, v -> //选中事件回调
                    Logger.d("xf_birthday-date：${TimeUtils.date2String(date, "yyyy-MM-dd")}")
                    // The birthday is read back from this label's text in apiRequest. If no date
                    // is picked, whatever text the view holds is sent.
                    xf_birthday.text = TimeUtils.date2String(date, "yyyy-MM-dd")
                }).build()
                pvTime.show()
            }
            R.id.xf_address -> {
                //隐藏键盘
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                // A new picker and config are built on each tap. The whole district level is shown
                // because of PRO_CITY_DIS.
                val cityPicker = JDCityPicker()
                val cityConfig = JDCityConfig.Builder().build()
                cityConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS
                cityPicker.init(activity)
                cityPicker.setConfig(cityConfig)
                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(proData: ProvinceBean, cData: CityBean, diData: DistrictBean) {
                        super.onSelected(proData, cData, diData)

                        val proName = proData.name
                        val cName = cData.name
                        val diName = diData.name
                        // The label joins the names with no separator, while the bean keeps them
                        // as three fields.
                        xf_address.text = "$proName$cName$diName"

                        xfAddBean.province = proData.name
                        xfAddBean.city = cData.name
                        xfAddBean.county = diData.name
                    }
                })
                cityPicker.showCityPicker()
            }
            R.id.male -> {
                genderStr = "1"
            }
            R.id.female -> {
                genderStr = "0"
            }
            R.id.xf_save -> {
                // The checks run in order, and the first failure shows a toast and returns, so no
                // request is made.
                if (xf_name.text == null || xf_name.text.toString() == "") {
                    ToastUtils.showShort("请输入用户名")
                    return
                }
                if (xf_phone.text == null || xf_phone.text.toString() == "") {
                    ToastUtils.showShort("请输入手机号")
                    return
                } else {
                    // Besides being non-empty, the phone must pass the exact mobile-number format
                    // check.
                    if (!RegexUtils.isMobileExact(xf_phone.text.toString())) {
                        ToastUtils.showShort("请输入正确手机号")
                        return
                    }
                }
                // Credit is optional: blank or whitespace passes. Any other text must parse as
                // Int, so "12.5" is rejected.
                val credit = xf_credit.text?.toString() ?: ""
                if (!StringUtils.isSpace(credit) && credit.toIntOrNull() == null) {
                    ToastUtils.showShort("请输入正确积分")
                    return
                }
                val amount = xf_amount.text?.toString() ?: ""
                // Amount is also optional, but non-blank text must parse as Double. For example,
                // "12.34" passes and "abc" fails.
                if (!StringUtils.isSpace(amount) && amount.toDoubleOrNull() == null) {
                    ToastUtils.showShort("请输入正确金额")
                    return
                }
                // A pending image is uploaded first, and apiRequest is then called from the upload
                // callback.
                if (StringUtils.isSpace(file)) {
                    apiRequest()
                } else {
                    upload(File(file))
                }
            }
        }
    }

    private fun apiRequest() {
        xfAddBean.gender = genderStr
        xfAddBean.name = xf_name.text.toString()
        xfAddBean.mobile = xf_phone.text.toString()
        xfAddBean.birthday = xf_birthday.text.toString()
        // Credit and amount are set only when non-blank. Otherwise the bean keeps whatever value
        // it already had.
        if (xf_credit.text != null && !StringUtils.isSpace(xf_credit.text.toString())) {
            xfAddBean.dqjf = xf_credit.text.toString().toInt()
        }
        if (xf_amount.text != null && !StringUtils.isSpace(xf_amount.text.toString())) {
            xfAddBean.chargeMoney = xf_amount.text.toString().toDouble()
        }
        Logger.d("xfAddBean==" + Gson().toJson(xfAddBean))
        // Shows the progress indicator. Both callbacks dismiss it before doing anything else.
        proShow()
        ApiStore.create()
            .xfAdd(xfAddBean)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("${TAG}fail :" + t.message)
                    ToastUtils.showShort(t.message)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    // Retrofit gives a null body for a non-2xx HTTP response, and then nothing is
                    // shown. string() reads the body once, so it is kept in a local.
                    val string = response.body()?.string()
                    Logger.d("${TAG}success:" + string)
                    if (string != null) {
                        try {
                            val jsonObject = JSONObject(string)
                            // Branches on the status field in the JSON, not on the HTTP code. Any
                            // status other than 200, 201 or 403 is silently ignored.
                            when (jsonObject.getInt("status")) {
                                200 -> {
                                    ToastUtils.showShort("成功新增会员")
                                    // Posts an empty payload under the tag "ref", so listeners on
                                    // that tag can reload before this screen closes.
                                    EventBus.getDefault().post("", "ref")
                                    finish()
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    // A 403 opens the login screen and passes the status along.
                                    // This screen stays open underneath.
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        } catch (e: Exception) {
                            // Bad JSON, or a 201 body Gson cannot map, is only logged. No toast is
                            // shown.
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed gallery result is handled. A cancelled pick keeps the earlier file
        // value.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Single selection means one item, taken at index 0. The compressed path is used
                // because compress(true) was requested.
                file = selectList[0].compressPath
                Logger.d("selectList：$file")
                // Previews the local file right away. Nothing is sent until save.
                Glide.with(activity).load(file).into(xf_avatar)
            }
        }
    }

    /**
     * Builds a multipart form with one part named "file" carrying the image, then passes its parts
     * list to the upload endpoint.
     */
    private fun upload(file: File) {
        proShow()

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val fileBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, fileBody)
        val parts = builder.build().parts()

        val store = ApiStore.create()
        store.upload(parts).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A network failure only logs and dismisses the progress, with no message to the
                // user, and file stays set for another try.
                Logger.d("upload - fail - t: " + t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val string = response.body()?.string()
                Logger.d("upload-response: $string")
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        // The URL is read only once the status is 200.
                        when (jsonObject.getInt("status")) {
                            // The progress stays up on this branch because apiRequest shows it
                            // again and dismisses it in its own callbacks.
                            200 -> {
                                logo = jsonObject.getJSONObject("rows").getString("url")
                                xfAddBean.photo = logo
                                apiRequest()
                                // Clears the picker's cache directory once the URL has been stored
                                // and the submit is queued. The kept path is cleared too, so a
                                // retry submits with the stored URL.
                                PictureFileUtils.deleteCacheDirFile(activity)
                                this@XfAddAct.file = ""
                            }
                            201 -> {
                                // A 201 shows the server's error message. file is kept, so the
                                // next save uploads again.
                                val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                proDismiss()
                            }
                            else -> {
                                // Every other status, a null body and a parse error all end the
                                // same way: dismiss the progress and show the upload-failed toast.
                                proDismiss()
                                ToastUtils.showShort("图片上传失败")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        proDismiss()
                        ToastUtils.showShort("图片上传失败")
                    }
                } else {
                    proDismiss()
                    ToastUtils.showShort("图片上传失败")
                }
            }
        })
    }

    companion object {
        /**
         * Prefix for the add-request log lines in apiRequest.
         */
        const val TAG = "XfAddAct"
    }
}
