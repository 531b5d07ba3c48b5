/*
 * Screen for entering a withdrawal bank card, opened with a "tag" extra of "bind" or "change",
 * where "change" prefills number and holder from "str1" and "str2". The card number can be typed
 * or read from a photo. The gallery picker returns a compressed image to onActivityResult, orc
 * uploads it, and on success the recognised number is written into the number field. The bind
 * button checks both fields and calls apiRequest; status 200 shows a mode-specific toast and
 * closes the screen, 201 shows the server's error message, and 403 opens the login screen. Both
 * requests are asynchronous Retrofit calls whose callbacks touch this activity's views.
 */
package ink.aizs.apps.zsy.person.ui.drainage.withdraw

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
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
import ink.aizs.apps.zsy.person.data.bean.drainage.orc.OrcResponseBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithdrawBankcardAddAct : BaseActivity(), View.OnClickListener {

    /**
     * Path of the last chosen compressed image, set in onActivityResult and turned into a File for
     * orc.
     */
    var file: String = ""
    /**
     * Passed as the issuingBnk parameter when the bind button is pressed.
     */
    var issuingBnk: String = ""
    /**
     * Mode taken from the "tag" extra; it also picks which success toast apiRequest shows.
     */
    private var classIntent: String = ""
    companion object {
        const val TAG = "WithdrawBankcardAddAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdraw_new_bind_bankcard_act)
        // isSpace treats null as blank, so the !! runs only on a non-null value; a missing or
        // blank extra gives "", which matches neither branch, so no title is set and nothing is
        // prefilled.
        classIntent = if(StringUtils.isSpace(intent.getStringExtra("tag"))) "" else intent.getStringExtra("tag")!!
        when (classIntent) {
            "bind" -> {
                setKtToolbar("新增银行卡")
            }
            "change" -> {
                setKtToolbar("修改银行卡")
                findViewById<AppCompatEditText>(R.id.bankcard_no)
                    .setText(Editable.Factory.getInstance().newEditable(intent.getStringExtra("str1")))
                findViewById<AppCompatEditText>(R.id.bankcard_name)
                    .setText(Editable.Factory.getInstance().newEditable(intent.getStringExtra("str2")))
            }
        }
        findViewById<LinearLayout>(R.id.ll_bank_photo).setOnClickListener(this)
        findViewById<TextView>(R.id.bind_bankcard).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bind_bankcard -> {
                // The holder name is checked before the number, so with both fields empty only the
                // holder prompt appears.
                if (findViewById<AppCompatEditText>(R.id.bankcard_name).text != null && !StringUtils.isSpace(
                        findViewById<AppCompatEditText>(R.id.bankcard_name).text.toString()
                    )
                ) {
                    if (findViewById<AppCompatEditText>(R.id.bankcard_no).text != null && !StringUtils.isSpace(
                            findViewById<AppCompatEditText>(R.id.bankcard_no).text.toString()
                        )) {
                            // The field text is read at click time, so manual edits made after an
                            // OCR fill are what gets sent.
                            apiRequest(
                                findViewById<AppCompatEditText>(R.id.bankcard_no).text.toString(),
                                findViewById<AppCompatEditText>(R.id.bankcard_name).text.toString(),
                                issuingBnk
                            )
                        } else {
                            ToastUtils.showShort("请输入银行卡号")
                        }
                }else{
                    ToastUtils.showShort("请输入持卡人姓名")
                }
            }
            R.id.ll_bank_photo -> {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this) // 隐藏软键盘
                }
                // The request code must match the check in onActivityResult, or the picked image
                // is never sent to OCR.
                PictureSelector.create(getActivity())
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                    .maxSelectNum(1)
                    .previewImage(true)// 是否可预览图片
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .minimumCompressSize(100)
                    .rotateEnabled(true)// 裁剪是否可旋转图片
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    private fun apiRequest(
        bnkNum: String,
        bnkCardholder: String,
        issuingBnk: String
    ) {
        // All three keys are always sent, and issuingBnk is sent even when empty.
        val parmasMap: HashMap<String, String> = HashMap()
        parmasMap["bnkNum"] = bnkNum
        parmasMap["bnkCardholder"] = bnkCardholder
        parmasMap["issuingBnk"] =issuingBnk

        val mApiStore = ApiStore.create()
        mApiStore.bindBank(parmasMap).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                // The refresh indicator is stopped on both failure and response.
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                // string() consumes the body, so it is read once and reused for logging and
                // parsing; Retrofit gives a null body for non-2xx responses, which are then
                // skipped.
                val responseStr = response.body()?.string()
                Logger.d("success:$responseStr")
                if (responseStr != null) {
                    try {
                        val jsonObject = JSONObject(responseStr)
                        // getInt throws if "status" is missing or not numeric, and the catch below
                        // swallows that, leaving the screen open; any status other than 200, 201
                        // or 403 is ignored.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                when (classIntent) {
                                    "bind" -> {
                                        ToastUtils.showShort("绑定成功")
                                    }
                                    "change" -> {
                                        ToastUtils.showShort("修改成功")
                                    }
                                }
                                // finish runs on any 200; with an empty classIntent no toast
                                // appears, but the screen still closes.
                                finish()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(responseStr,
                                    ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            // The login screen opens with status 403, but this activity is not
                            // finished and stays underneath.
                            403 -> {
                                //登陆口令过期
                                val loginIntent = Intent(getActivity(), LoginAct::class.java)
                                loginIntent.putExtra("status", 403)
                                startActivity(loginIntent)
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
     * Sends the image as one multipart form part named "file"; the progress dialog shown here is
     * dismissed in either callback.
     */
    private fun orc(file: File) {
        //用于请求的构造
        proShow()

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val fileBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file",file.name, fileBody)
        // Only the built parts are passed on, next to the two "bankcard" arguments of the
        // endpoint.
        val parts = builder.build().parts()

        var call: Call<ResponseBody> = ApiStore.create().bankcardORCNew("bankcard","bankcard",parts)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                proDismiss()
                Logger.d("orc-fail :" + t.message)
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>

            ) {
                proDismiss()
                val responseStr = response.body()?.string()
                Logger.d("orc-success:$responseStr")
                if (responseStr != null) {
                    try {
                        val jsonObject = JSONObject(responseStr)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                val orcResponseBean =
                                    Gson().fromJson(
                                        responseStr,
                                        OrcResponseBean::class.java
                                    )
                                // Only err_code "SDK102" counts as a failed read; any other code,
                                // or none, writes bank_card_number into the field. If rows or
                                // ocrResult is null, the access throws, the catch swallows it and
                                // the field stays unchanged.
                                if(!StringUtils.isSpace(orcResponseBean.rows.err_code)&&StringUtils.equals(orcResponseBean.rows.err_code,"SDK102")){
                                    ToastUtils.showShort("识别失败")
                                } else {
                                    findViewById<AppCompatEditText>(R.id.bankcard_no).setText(
                                        Editable.Factory.getInstance()
                                            .newEditable(orcResponseBean.rows.ocrResult.result.bank_card_number)
                                    )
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

    // 回调返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a different result code, so nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Only the first entry is read, which matches maxSelectNum(1) in the picker setup.
                val media: LocalMedia = selectList[0]
                file = media.compressPath
                orc(File(file))
            }

        }
    }
}
