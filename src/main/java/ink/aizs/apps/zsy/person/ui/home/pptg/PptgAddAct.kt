/*
 * Lets the user build a new package from an image, a name, start and end times and rich-text
 * content, then saves it with two chained network calls. The picked image path comes back through
 * onActivityResult into file. The time pickers write both their TextView and pptgAddBean, and the
 * content arrives through the EventBus subscriber tagged "pptg". On save, the fields are checked,
 * the image is uploaded first so its returned URL can fill mainPhoto, and only then is the bean
 * posted by pptgAdd. A successful save clears the picture cache, closes the screen and posts a
 * "refresh" event.
 */
package ink.aizs.apps.zsy.person.ui.home.pptg

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.orhanobut.logger.Logger

import de.hdodenhof.circleimageview.CircleImageView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.pptg.PptgAddBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.goods.GoodsDetailEditAct
import ink.aizs.apps.zsy.person.ui.home.goods.adapter.GoodsAdapter
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import java.io.File
import java.util.Date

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

class PptgAddAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "Act"
    }

    val adapter = GoodsAdapter()

    /**
     * Set only in upload's status-200 branch, so reading it before a successful upload throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logo: String
    /**
     * Filled in piece by piece: beginTime and endTime from the pickers, remark from richTextEvent,
     * mainPhoto after the upload, and name only at submission in pptgAdd.
     */
    val pptgAddBean = PptgAddBean()
    /**
     * An empty string means no image has been picked yet; the save branch uses StringUtils.isSpace
     * on it to block submission.
     */
    var file = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole lifetime until onDestroy, so richTextEvent still receives the
        // "pptg" event while the content editor covers this screen.
        EventBus.getDefault().register(this)

        setContentView(R.layout.pptg_add_act)
        setKtToolbar("新增套餐")

        findViewById<CircleImageView>(R.id.package_pic).setOnClickListener(this)
        findViewById<TextView>(R.id.start_time).setOnClickListener(this)
        findViewById<TextView>(R.id.end_time).setOnClickListener(this)
        findViewById<TextView>(R.id.pptg_package_content).setOnClickListener(this)
        findViewById<TextView>(R.id.package_save).setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.package_pic -> {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
                // The request code must match the branch in onActivityResult. A single pick is
                // allowed, and compress(true) is why compressPath is read later.
                PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage())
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
            R.id.package_save -> {
                // Checks run in a fixed order (image, name, start time, end time), and the first
                // failure shows its toast and returns, so only one message appears per tap. The
                // remark is not checked.
                if (StringUtils.isSpace(file)) {
                    ToastUtils.showShort("请上传套餐图片")
                    return
                } else if (findViewById<EditText>(R.id.package_name).text == null || StringUtils.isSpace(
                        findViewById<EditText>(R.id.package_name).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请输入套餐名称")
                    return
                } else if (findViewById<TextView>(R.id.start_time).text == null || StringUtils.isSpace(
                        findViewById<TextView>(R.id.start_time).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请选择开始时间")
                    return
                } else if (findViewById<TextView>(R.id.end_time).text == null || StringUtils.isSpace(
                        findViewById<TextView>(R.id.end_time).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请选择结束时间")
                    return
                } else {
                    // Upload runs only after every check passes, and the bean is submitted from
                    // inside the upload callback because mainPhoto needs the server URL.
                    upload(File(file))
                }
            }
            R.id.start_time -> {
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                // The picked date is formatted as "yyyy/MM/dd HH:mm:ss" into the TextView, and
                // that same text is copied into beginTime, so the bean holds exactly the displayed
                // string.
                TimePickerBuilder(
                    getActivity(),
                    object : OnTimeSelectListener{
                        override fun onTimeSelect(date: Date?, v: View?) {
                            findViewById<TextView>(R.id.start_time)
                                .text = TimeUtils.date2String(date, "yyyy/MM/dd HH:mm:ss")
                            pptgAddBean.beginTime = findViewById<TextView>(R.id.start_time)
                                .text.toString()
                        }
                    }).build().show()

            }
            R.id.end_time -> {
                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                // Same as the start picker, but fills end_time and endTime; nothing here compares
                // the two times.
                TimePickerBuilder(
                    getActivity(),
                    object : OnTimeSelectListener{
                        override fun onTimeSelect(date: Date?, v: View?) {
                            findViewById<TextView>(R.id.end_time)
                                .text = TimeUtils.date2String(date, "yyyy/MM/dd HH:mm:ss")
                            pptgAddBean.endTime = findViewById<TextView>(R.id.end_time)
                                .text.toString()
                        }
                    }).build().show()
            }
            R.id.pptg_package_content -> {
                // Opens the editor with extra "tag" = 1; on this screen, content text is set only
                // when richTextEvent receives a non-blank string.
                startActivity(Intent(getActivity(), GoodsDetailEditAct::class.java).putExtra("tag",1))
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled gallery leaves file and the preview unchanged.
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Takes the first selection and its compressPath, which is filled because the
                    // request enabled compress(true).
                    file = selectList[0].compressPath
                    Logger.d("selectList：$file")
                    Glide.with(getActivity()).load(file).into(
                        findViewById<CircleImageView>(R.id.package_pic)
                    )
                }
                else -> {
                }
            }
        }
    }

    private fun upload(file: File) {
        // The progress dialog stays up through the status-200 path. pptgAdd then shows it again
        // and dismisses it in its own callback, while every failure branch here dismisses it
        // directly.
        proShow()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Builds one multipart form part named "file" that carries the file's own name, and sends
        // only the parts list to store.upload.
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, body)

        val list = builder.build().parts()
        val store = ApiStore.create()
        store.upload(list)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    var json = response.body()?.string()
                    Logger.d("upload-response: $json")
                    if (json != null) {
                        try {
                            val jsonObject = JSONObject(json)
                            // A status of 200 reads rows.url. A 201 parses the body as ErrorInfo
                            // and shows its errorMessage. Any other status, a JSON error or a null
                            // body shows the generic upload-failed toast.
                            when (jsonObject.getInt("status")) {
                                200 -> {
                                    logo = jsonObject.getJSONObject("rows").getString("url")
                                    pptgAddBean.mainPhoto = logo
                                    pptgAdd()
                                }
                                201 -> {
                                    val info = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(info.errorMessage)
                                    proDismiss()
                                }
                                else -> {
                                    ToastUtils.showShort("图片上传失败")
                                    proDismiss()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片上传失败")
                            proDismiss()
                        }
                    } else {
                        ToastUtils.showShort("图片上传失败")
                        proDismiss()
                    }
                }

                // A transport failure only logs and dismisses the dialog; no toast is shown on
                // this path.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("upload - fail - t: " + t.message)
                    proDismiss()
                }
            })

    }

    private fun pptgAdd() {

        proShow()
        // The name is read again here rather than passed in. It is the same EditText value the
        // save branch already checked for blank.
        pptgAddBean.name = findViewById<EditText>(R.id.package_name).text.toString()
        Logger.d("pptgAddBean====${Gson().toJson(pptgAddBean)}")
        ApiStore.create().pptgAdd(pptgAddBean)
            .enqueue(object : Callback<ResponseBody> {
                //请求失败时回调
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("Actfail :${t.message}")
                    ToastUtils.showShort(t.message)
                    proDismiss()
                }

                //请求成功时回调
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Dismissed as soon as any response arrives, before parsing, so every status
                    // and parse error ends with the dialog closed.
                    proDismiss()
                    var json = response.body()?.string()
                    Logger.d("Actsuccess:$json")
                    if (json != null) {
                        try {
                            val jsonObject = JSONObject(json)
                            val status = jsonObject.getInt("status")

                            when (status) {
                                200 -> {
                                    ToastUtils.showShort("添加成功")
                                    // The compressed copy is no longer needed once the package
                                    // is saved.
                                    PictureFileUtils.deleteCacheDirFile(getActivity())
                                    finish()
                                    // Posts the string "refresh" under tag "refresh" for any
                                    // subscriber; this activity is already finishing when it is
                                    // sent.
                                    EventBus.getDefault().post("refresh", "refresh")
                                }
                                201 -> {
                                    val info =
                                        Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(info.errorMessage)

                                }
                                // Opens login with extra status = 403 but leaves this screen and
                                // the filled bean in place.
                                403 -> {
                                    startActivity(Intent(getActivity(), LoginAct::class.java)
                                        .putExtra("status", 403))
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
     * A blank html string is ignored, which keeps both the earlier remark and the label as they
     * were.
     */
    @Subscriber(tag = "pptg")
    fun richTextEvent(html: String) {
        if (!StringUtils.isSpace(html)){
            pptgAddBean.remark = html
            findViewById<TextView>(R.id.pptg_package_content).text = "已添加"
        }
    }
}
