/*
 * Registers an invoice against a purchase order. On creation it loads the order named by the "id"
 * intent extra and copies that order's fields into purBillPay. The user then picks a date, types
 * the number and amount, and may pick an image, which is cropped, compressed and uploaded. Confirm
 * validates the fields and posts purBillPay, with the user's values written over the copied ones.
 * The shared state is bean and purBillPay: the submit call takes its order id from bean, which is
 * replaced only when the detail request returns status 200.
 */
package ink.aizs.apps.zsy.group.home.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView


import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.group.bean.home.purchase.PurBillPayBean
import ink.aizs.apps.zsy.group.bean.home.purchase.PurOrderDetailBean
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.SoftKeyBoardListener

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 *  采购-开票历史-新增发票
 */
class PurNewBillAct : BaseActivity(), View.OnClickListener {

    /**
     * Holds the compressed path of the last picked image, set in onActivityResult before the
     * upload starts.
     */
    var file: String = ""
    /**
     * The order detail, replaced when purDetail gets status 200; its rows.id is the order id
     * passed to purAddBill.
     */
    private var bean = PurOrderDetailBean()
    /**
     * The body sent by apiRequest. It is first filled from the order in purDetail, and apiRequest
     * later overwrites its settleNo, amount, recordDate and employeeName.
     */
    private var purBillPay: PurBillPayBean = PurBillPayBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pur_new_bill)
        setKtToolbar("开票登记")
        // Starts the detail request asynchronously, so the listeners below are set up before any
        // order data arrives.
        purDetail()

        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
            }

            // When the keyboard closes, focus moves to the root layout so the edited field loses
            // its focus and cursor.
            override fun keyBoardHide(height: Int) {
                // The root must be focusable in touch mode, or requestFocus fails while the user
                // is touching the screen.
                findViewById<RelativeLayout>(R.id.rl_root).isFocusable = true
                findViewById<RelativeLayout>(R.id.rl_root).isFocusableInTouchMode = true
                findViewById<RelativeLayout>(R.id.rl_root).requestFocus()
            }
        })

        findViewById<TextView>(R.id.bill_date).setOnClickListener(this)
        findViewById<TextView>(R.id.bill_creator).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_add_img).setOnClickListener(this)
        findViewById<TextView>(R.id.confirm).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The picker shows only year, month and day, and the chosen date is written as
            // four-digit year, two-digit month and two-digit day joined by hyphens.
            R.id.bill_date -> {
                // Hides the keyboard first so it does not cover the picker.
                if (KeyboardUtils.isSoftInputVisible(activity)) {
                    KeyboardUtils.hideSoftInput(activity)
                }
                //时间选择器
                TimePickerBuilder(activity) { date, _ ->
                    // 开票日期
                    findViewById<TextView>(R.id.bill_date).text = TimeUtils.date2String(date, "yyyy-MM-dd")
                }
                        .setType(booleanArrayOf(true, true, true, false, false, false))
                        .build()
                        .show()

            }
            R.id.confirm -> {
                when {
                    // Checks run in order and stop at the first empty or invalid field, so only one toast
                    // shows at a time; the creator field is not checked and may be sent empty.
                    findViewById<EditText>(R.id.bill_no).text.toString().isEmpty() ->
                        ToastUtils.showShort("请填写票号")
                    findViewById<TextView>(R.id.bill_date).text.toString().isEmpty() ->
                        ToastUtils.showShort("请选择日期")
                    findViewById<EditText>(R.id.bill_amount).text.toString().toDoubleOrNull() == null ->
                        ToastUtils.showShort("请填写金额")
                    else -> apiRequest()
                }
            }
            // Opens a single-image picker with crop and compression; the result comes back through
            // onActivityResult with CHOOSE_REQUEST.
            R.id.fl_add_img -> {
                // Hides the keyboard before the gallery opens.
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                //图片选择器
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .maxSelectNum(1)
                        .previewImage(true)// 是否可预览图片 true or false
                        .enableCrop(true)
                        .compress(true)
                        .freeStyleCropEnabled(true)   // 裁剪框是否可拖拽 true or false
                        .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false true or false
                        .showCropGrid(true)    // 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                        .previewEggs(true)   //预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                        .minimumCompressSize(100) // 小于100kb的图片不压缩
                        .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                        .scaleEnabled(true)     // 裁剪是否可放大缩小图片 true or false
                        .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
            }
        }
    }

    /**
     * Copies the form fields into purBillPay and posts it for the order in bean; the screen closes
     * only on status 200.
     */
    private fun apiRequest() {
        // Shows the loading dialog; each of the two callbacks dismisses it.
        proShow()
        purBillPay.apply {
            settleNo = findViewById<EditText>(R.id.bill_no).text.toString()
            // The amount field must hold text that parses as a Double; the check in onClick
            // rejects text that does not.
            amount = findViewById<EditText>(R.id.bill_amount).text.toString().toDouble()
            recordDate = findViewById<TextView>(R.id.bill_date).text.toString()
            employeeName = findViewById<TextView>(R.id.bill_creator).text.toString()
        }
        // Logs the exact JSON body about to be sent.
        Logger.d("purBillPay： ${Gson().toJson(purBillPay)}")

        // If the detail request has not yet succeeded, the id comes from the default
        // PurOrderDetailBean rather than from a loaded order.
        ApiStore.create().purAddBill(bean.rows.id.toString(), purBillPay).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body can be read only once. Retrofit returns null for non-2xx responses, and
                // in that case only the loading dialog is dismissed.
                val result = response.body()?.string()
                Logger.d("success:" + result)
                if (result != null) {
                    try {
                        // Status 200 means success and 201 carries an ErrorInfo message; any other
                        // status, or a body that fails to parse, shows a failure toast and leaves
                        // the screen open.
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("开票成功")
                                finish()
                            }
                            201 -> {
                                // A 201 body is parsed as ErrorInfo so the server's own message
                                // can be shown; the screen stays open.
                                val errorInfo = Gson().fromJson<ErrorInfo>(result, ErrorInfo::class.java!!)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            else -> ToastUtils.showShort("开票失败")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("开票失败")
                    }
                }
            }
        })
    }


    /**
     * Loads the order with the id from the launching intent and copies its identifying and amount
     * fields into purBillPay.
     */
    private fun purDetail() {

        proShow()

        // The intent must carry a string extra "id", because the cast to String throws if the
        // extra is missing.
        ApiStore.create().purDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }

            // Only the loading dialog is dismissed before parsing; the fields stay editable the
            // whole time.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val result = response.body()?.string()
                Logger.d("success:" + result)
                if (result != null) {
                    try {
                        when (JSONObject(result).getInt("status")) {
                            200 -> {
                                // Replaces bean, which apiRequest later reads for its order id.
                                bean = Gson().fromJson<PurOrderDetailBean>(result, PurOrderDetailBean::class.java!!)
                                purBillPay.id = bean.rows.id
                                purBillPay.recordNo = bean.rows.recordNo
                                purBillPay.creator = bean.rows.creator
                                purBillPay.ownerId = bean.rows.ownerId
                                // This total is only a starting value, because apiRequest replaces
                                // amount with the typed value.
                                purBillPay.amount = bean.rows.totalAmount
                                purBillPay.discountAmount = bean.rows.discountAmount
                                purBillPay.payAmount = bean.rows.payAmount
                                purBillPay.payType = bean.rows.payType
                                purBillPay.billHeaderId = bean.rows.billHeaderId
                                purBillPay.createTime = bean.rows.createTime
                            }
                            // A 201 shows the server's message and keeps the screen open; any
                            // other status is ignored without a message.
                            201 -> {
                                val errorInfo = Gson().fromJson<ErrorInfo>(result, ErrorInfo::class.java!!)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        // Unlike a failed submit, a detail body that cannot be parsed closes the
                        // screen.
                        e.printStackTrace()
                        ToastUtils.showShort("获取订单详情失败")
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Handles only successful results from the image picker; cancelled or other requests are
     * passed to the superclass and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST ->
                    if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                        // With single selection the list holds one item, so index 0 is the picked
                        // image. compressPath is used because the picker compresses the image.
                        file = PictureSelector.obtainMultipleResult(data)[0].compressPath
                        Logger.d("selectList：$file")

                        // Uploads the image at once; the file path is not sent with the bill.
                        upload(File(file))
                    }
            }
        }
    }

    private fun upload(file: File) {
        proShow()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, requestBody)
        // Only the parts are passed on, and the upload call builds its own request from them.
        val parts = builder.build().parts()


        // On network failure the dialog is dismissed and the error is logged, with no toast.
        ApiStore.create().upload(parts).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: ${t.message}")
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val result = response.body()?.string()
                Logger.d("upload-response: $result")
                if (result != null) {
                    try {
                        val responseJson = JSONObject(result)
                        when (responseJson.getInt("status")) {
                            200 -> {
                                // Replaces the add-image placeholder with the thumbnail, which is
                                // loaded from the URL the server returns in rows.url.
                                findViewById<TextView>(R.id.tv_addImg).visibility = View.GONE
                                findViewById<ImageView>(R.id.bill_thumb).visibility = View.VISIBLE
                                Glide.with(activity)
                                        .load(responseJson.getJSONObject("rows").getString("url"))
                                        .into(findViewById<ImageView>(R.id.bill_thumb))

                                // Clears the picker's cache directory, including the compressed
                                // copy, but only after a successful upload.
                                PictureFileUtils.deleteCacheDirFile(activity)

                            }
                            // The server's error message is shown, and the placeholder stays
                            // visible.
                            201 -> {
                                val errorInfo = Gson().fromJson<ErrorInfo>(result, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        // A parse error is only printed, so the user sees no message.
                        e.printStackTrace()
                    }
                }
            }
        })

    }

    companion object {
        const val TAG = "PurNewBillAct::java.class"
    }
}
