/*
 * Shows a merchant profile form (shop name, contact, industry, region, street address, mobile
 * number and logo) and sends it to the server, either as a new registration or as an update of an
 * existing record. onCreate loads the industry names, and onResume fetches the merchant record
 * until one is found; that fetch sets isUpdate and bean and fills the form. The pickers write
 * their choices into enter while isUpdate is false and into bean.rows once it is true. On submit,
 * a freshly picked logo is uploaded first, and the returned URL is passed on to enter() or
 * enterUpdate(). The back key and the toolbar home button both go through back(), which chooses
 * between logout and finish from the intent's "class" extra.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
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
import ink.aizs.apps.zsy.person.base.LabelAdpt
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.other.Enter
import ink.aizs.apps.zsy.person.data.bean.other.Enterprise
import ink.aizs.apps.zsy.person.data.bean.other.Industry
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.drainage.renew.RenewAct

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
 * Is the listener for all four clickable views registered in onCreate, so each of those clicks
 * arrives in onClick and is dispatched by view id.
 */
class EVPIAct : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only in enterGet on a 200 response. isUpdate becomes true only when bean.rows is
     * non-null, so the update branches and enterUpdate read it only after that assignment.
     */
    lateinit var bean: Enterprise
    /**
     * Position in industryList of the last pick, passed to the adapter each time the sheet opens.
     * It is 0 before any pick.
     */
    var industryIndex = 0

    /**
     * False until enterGet gets a record with non-null rows. It then picks both the target of
     * picker writes and which submit call runs.
     */
    var isUpdate = false

    /**
     * Request body for a new registration. The pickers fill industry and region, upload fills
     * logo, and enter() fills the rest from the views just before sending.
     */
    val enter = Enter()

    /**
     * URL from the last successful upload. enterUpdate copies it into bean.rows.logo only when it
     * is non-empty, and the non-home success path of enter() resets it to empty.
     */
    var logo = ""

    /**
     * Names in the same order as industryBean.rows, so an index into this list is also an index
     * into rows. The sheet's click handler depends on this.
     */
    var industryList = mutableListOf<String>()

    /**
     * Parsed industry response. It starts empty and is replaced in industry() on a 200 status.
     */
    var industryBean = Industry()
    /**
     * Compressed path of the picked image. While empty, submit skips the upload.
     */
    var file = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.evpi_act)
        setKtToolbar("完善商户信息")

        findViewById<CircleImageView>(R.id.brand_logo).setOnClickListener(this)
        findViewById<TextView>(R.id.industry).setOnClickListener(this)
        findViewById<TextView>(R.id.address).setOnClickListener(this)
        findViewById<TextView>(R.id.join_qs_vip).setOnClickListener(this)

        // Starts the industry name request early so the list is ready by the time the sheet opens.
        // The record fetch is left to onResume, which also runs after onCreate.
        industry()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.brand_logo -> {
                // Closes the soft keyboard before the gallery opens, as the address and submit
                // branches also do.
                val activity = this
                if (KeyboardUtils.isSoftInputVisible(activity))
                    KeyboardUtils.hideSoftInput(activity)

                // The request code passed to forResult must stay equal to the CHOOSE_REQUEST case in
                // onActivityResult.
                PictureSelector.create(this@EVPIAct.activity)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .selectionMode(PictureConfig.SINGLE)
                    .maxSelectNum(1)
                    .previewImage(true)//是否可预览图片 true or false
                    .enableCrop(true)//是否裁剪 true or false
                    .compress(true)//是否压缩 true or false
                    .freeStyleCropEnabled(true)//裁剪框是否可拖拽 true or false
                    .showCropFrame(true)//是否显示裁剪矩形边框 圆形裁剪时建议设为false false or true
                    .showCropGrid(true)//是否显示裁剪矩形网格 圆形裁剪时建议设为false false or true
                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                    .minimumCompressSize(100)//小于多少KB的图片不压缩
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }
            R.id.industry -> {
                // A new sheet and a new adapter are built on every click, each given industryList
                // and the current industryIndex. If the name request has failed or not yet
                // returned, the list is empty.
                val bottomSheetDialog =
                    BottomSheetDialog(activity)
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.recycler_view, null)
                bottomSheetDialog.setContentView(view)
                bottomSheetDialog.show()
                val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

                val labelAdpt = LabelAdpt()
                recyclerView.layoutManager = LinearLayoutManager(activity)
                recyclerView.adapter = labelAdpt
                labelAdpt.setNewData(industryList)
                labelAdpt.setIndex(industryIndex)

                // Maps the picked name back to its id by scanning industryBean.rows for an equal
                // name. The loop does not stop at the first match, so with duplicate names the
                // last one wins: for names A, B, A, picking position 0 stores the id of rows[2].
                labelAdpt.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
                    findViewById<TextView>(R.id.industry).text = industryList[position]
                    industryIndex = position
                    labelAdpt.setIndex(industryIndex)
                    // An update writes into the loaded record; otherwise the pick goes into the
                    // registration body. Only the name and id change, and the server gets them at
                    // submit.
                    if (isUpdate) { // 更新
                        for ((i, _) in industryList.withIndex()) {
                            if (industryList[position] == industryBean.rows[i].name) {
                                bean.rows.industryId = industryBean.rows[i].id
                                bean.rows.industry = industryList[position]
                            }
                        }
                    } else if (!isUpdate) {
                        for ((i, _) in industryList.withIndex()) {
                            if (industryList[position] == industryBean.rows[i].name) {
                                enter.industryId = industryBean.rows[i].id
                                enter.industry = industryList[position]
                            }
                        }
                    }
                    // Dismisses the sheet after storing the choice. The refresh runs on the
                    // adapter that belonged to this sheet.
                    bottomSheetDialog.dismiss()
                    labelAdpt.notifyDataSetChanged()
                })
            }
            R.id.address -> {
                val activity = this
                if (KeyboardUtils.isSoftInputVisible(activity))
                    KeyboardUtils.hideSoftInput(activity)

                // PRO_CITY_DIS makes the picker ask for three levels: province, city and district.
                val cityPicker = JDCityPicker()
                val cityConfig = JDCityConfig.Builder()
                    .build()
                cityConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS
                cityPicker.init(this)
                cityPicker.setConfig(cityConfig)
                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {

                    override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                        super.onSelected(province, city, district)
                        // Joins the three names with no separator, so A, B and C give "ABC". A
                        // null name is rendered as "null" by the string template.
                        val builder = "${province.name}" + "${city.name}" + "${district.name}"
                        // The three names are stored separately in whichever object the submit
                        // will send, and the view shows only the joined text.
                        if (!isUpdate) {
                            enter.province = province.name
                            enter.city = city.name
                            enter.district = district.name
                        } else if (isUpdate) {
                            bean.rows.province = province.name
                            bean.rows.city = city.name
                            bean.rows.district = district.name
                        }
                        findViewById<TextView>(R.id.address).text = builder
                    }

                })
                cityPicker.showCityPicker()
            }
            R.id.join_qs_vip -> {
                val activity = this
                if (KeyboardUtils.isSoftInputVisible(activity))
                    KeyboardUtils.hideSoftInput(activity)

                // The checks run in order: shop name, contact, industry, mobile present, then
                // mobile format. The first failure shows a toast and returns, so later checks and
                // the submit do not run. StringUtils.isSpace also rejects input made only of
                // whitespace.
                if (findViewById<AppCompatEditText>(R.id.shop_name).text == null || StringUtils.isSpace(
                        findViewById<AppCompatEditText>(
                            R.id.shop_name
                        ).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请填写商户名称")
                    return
                }
                if (findViewById<AppCompatEditText>(R.id.name).text == null || StringUtils.isSpace(
                        findViewById<AppCompatEditText>(
                            R.id.name
                        ).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请输入联系人")
                    return
                }
                // The industry text comes from the saved record or a pick in the industry dialog.
                if (findViewById<TextView>(R.id.industry).text == null || StringUtils.isSpace(
                        findViewById<TextView>(
                            R.id.industry
                        ).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请选择行业")
                    return
                }
                if (findViewById<EditText>(R.id.mobile).text == null || StringUtils.isSpace(
                        findViewById<EditText>(
                            R.id.mobile
                        ).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请填手机号码")
                    return
                }
                // Uses the library's exact mobile-number pattern, so a non-empty number that fails
                // the pattern is still rejected here.
                if (!RegexUtils.isMobileExact(findViewById<EditText>(R.id.mobile).text.toString())) {
                    ToastUtils.showShort("请输入正确手机号")
                    return
                }
                // An empty path means no new logo was picked this session, so the upload is
                // skipped and the form is submitted directly. The exact-mobile check above runs
                // on both branches.
                if (file == "") {
                    if (!isUpdate) enter() else if (isUpdate) enterUpdate()
                    return
                } else {
                    // Nothing else happens in this branch. The submit resumes from upload's
                    // success callback once the URL is known.
                    upload(File(file))
                }

            }
        }
    }

    /**
     * Only a RESULT_OK return for CHOOSE_REQUEST is handled. A cancelled picker leaves file
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)

                    // With single selection and compression turned on, the one item's compressed
                    // path is the file sent later. The image is shown in the logo view at once,
                    // before any upload.
                    file = selectList[0].compressPath
                    Logger.d("selectList：$file")
                    Glide.with(activity!!)
                        .load(file)
                        .into(findViewById<CircleImageView>(R.id.brand_logo))
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on resume until a record is found, including the return from the gallery. So bean
        // and isUpdate reflect the server record before any submit, and the form fields are filled
        // once when a record exists without replacing later edits.
        if (!isUpdate) enterGet()
    }

    private fun upload(file: File) {
        proShow()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val image : RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, image)
        val parts = builder.build().parts()
        ApiStore.create().upload(parts).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("upload - fail - t: " + t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                Logger.d("upload-response: $json")
                json?.let {
                    try {
                        val jsObj = JSONObject(json)

                        // The status comes from the JSON body, not the HTTP code. A response that
                        // is not JSON, or has no status, is caught and only printed.
                        when (jsObj.getInt("status")) {
                            200 -> {
                                // The URL is stored both in logo, which enterUpdate reads, and in
                                // enter.logo, which enter() sends, so either submit path gets it.
                                logo = jsObj.getJSONObject("rows").getString("url")
                                enter.logo = logo
                                if (!isUpdate) enter() else if (isUpdate) enterUpdate()// 调注册或更新接口
                                // Clears the picker's cache directory once the URL is in hand. The
                                // submit that was just started carries only the URL, not the file.
                                PictureFileUtils.deleteCacheDirFile(activity)
                            }
                            // A 201 body is parsed as ErrorInfo and its errorMessage is shown.
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                proDismiss()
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
     * Fills the rest of the registration body right before the request. Industry, region and logo
     * were already set by the pickers and upload.
     */
    private fun enter() {
        // The same role value is sent with the industry request in industry().
        enter.role = "2c912732685f9a3901687397d4ea0011"
        // customerId is read as an int from the default SPUtils store under "id".
        enter.customerId = SPUtils.getInstance().getInt("id")
        enter.enterName = findViewById<AppCompatEditText>(R.id.shop_name).text.toString()
        enter.contactor = findViewById<AppCompatEditText>(R.id.name).text.toString()
        enter.phone = findViewById<EditText>(R.id.mobile).text.toString()
        // Stored longitude and latitude fall back to an empty string when the key gives null.
        enter.lng =
            (if (SPUtils.getInstance().getString("lng") == null) "" else SPUtils.getInstance().getString(
                "lng"
            ))
        enter.lat =
            (if (SPUtils.getInstance().getString("lat") == null) "" else SPUtils.getInstance().getString(
                "lat"
            ))
        // The street address field is not among the validated fields and may be sent empty.
        enter.address = findViewById<EditText>(R.id.address_info).text.toString()
        Logger.d("enter=====" + Gson().toJson(enter))
        ApiStore.create().enter(enter).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("enter - fail - t: " + t.message)
                ToastUtils.showLong(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val enterString = response.body()?.string()
                Logger.d("enter - success: $enterString")
                enterString?.let {
                    when (JSONObject(enterString).getInt("status")) {
                        200 -> {
                            // On success the "class" extra decides the next step: "home" finishes
                            // this screen, and any other value, null included, clears logo and
                            // opens RenewAct with class=open and tag=back without finishing this
                            // activity.
                            when (intent.getStringExtra("class")) {
                                "home" -> {
                                    finish()
                                }
                                else -> {
                                    logo = ""
                                    val id = Intent(activity, RenewAct::class.java)
                                    id.putExtra("class", "open")
                                    id.putExtra("tag", "back")
                                    startActivity(id)
                                }
                            }


                        }
                        // Statuses 201 and 403 are handled the same way, by showing the server's
                        // errorMessage.
                        201 -> {
                            val errorInfo = Gson().fromJson(enterString, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            val errorInfo = Gson().fromJson(enterString, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    }
                }
                // Runs after every non-null or null body, whatever the status was.
                proDismiss()
            }
        })
    }

    /**
     * Fetches the current merchant record. A null rows field means no record exists, and isUpdate
     * stays false, so the next submit registers.
     */
    private fun enterGet() {
        ApiStore.create().enterprise().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("enter-get-fail：" + t.message)
                ToastUtils.showLong(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                Logger.d("enter-get-success：$json")
                if (json != null) {
                    when (JSONObject(json).getInt("status")) {
                        200 -> {
                            // bean is assigned on every 200, even when rows is null. The update
                            // paths still read it only when isUpdate is true.
                            bean = Gson().fromJson(json, Enterprise::class.java)
                            when {
                                bean.rows == null -> {
                                    isUpdate = false
                                }
                                else -> {
                                    isUpdate = true
                                    // Colour placeholders cover the loading, failure and null-URL
                                    // cases of the stored logo, and it is cached on disk.
                                    val options = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                    Glide.with(activity!!).load(bean.rows.logo).apply(options).into(findViewById<CircleImageView>(R.id.brand_logo))
                                    // Fills each field from the record. This runs only while
                                    // isUpdate was false, so edits typed after the first
                                    // successful load are not overwritten on later resumes.
                                    findViewById<AppCompatEditText>(R.id.shop_name).setText(Editable.Factory.getInstance().newEditable(bean.rows.entName))
                                    // Gives an empty string only when all three parts are null.
                                    // Otherwise the parts are joined just as the region picker
                                    // joins them.
                                    val addressString =
                                        if ((bean.rows.province == null) && (bean.rows.city == null) && (bean.rows.district == null)) ""
                                        else "${bean.rows.province}${bean.rows.city}${bean.rows.district}"
                                    findViewById<TextView>(R.id.address).text = addressString
                                    findViewById<EditText>(R.id.address_info).setText(Editable.Factory.getInstance().newEditable(bean.rows.address))
                                    findViewById<AppCompatEditText>(R.id.name).setText(Editable.Factory.getInstance().newEditable(bean.rows.contactor))
                                    // The industry text is set, but industryIndex stays 0 and is
                                    // not matched to this name.
                                    findViewById<TextView>(R.id.industry).text = bean.rows.industry
                                    findViewById<EditText>(R.id.mobile).setText(Editable.Factory.getInstance().newEditable(bean.rows.phone))
                                }
                            }
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    }
                }
                proDismiss()
            }
        })
    }

    /**
     * Copies the typed fields into the loaded record and sends that whole record. Industry and
     * region were already written into bean.rows by the pickers.
     */
    private fun enterUpdate() {
        // Takes the URL from the last successful upload in this activity. When nothing has been
        // uploaded it is empty and the stored logo is kept.
        if (logo != "") bean.rows.logo = logo
        bean.rows.entName = findViewById<AppCompatEditText>(R.id.shop_name).text.toString()
        // A blank address field keeps the stored address, while name, contact and phone always
        // take the field values, which the submit checks have ensured are non-blank.
        if (findViewById<EditText>(R.id.address_info).text != null &&
                !StringUtils.isSpace(findViewById<EditText>(R.id.address_info).text.toString())) {
            bean.rows.address = findViewById<EditText>(R.id.address_info).text.toString()
        }
        bean.rows.contactor = findViewById<AppCompatEditText>(R.id.name).text.toString()
        bean.rows.phone = findViewById<EditText>(R.id.mobile).text.toString()
        Logger.d("enterUpdate=====" + Gson().toJson(bean.rows))
        ApiStore.create().updateEnterprise(bean.rows).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("enter-update-fail：" + t.message)
                ToastUtils.showLong(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                Logger.d("enter-update-success：$json")
                if (json != null) {
                    when (JSONObject(json).getInt("status")) {
                        // Success shows a toast and closes the screen. Errors leave it open for
                        // another try.
                        200 -> {
                            Logger.d("更新成功")
                            ToastUtils.showShort("更新成功")
                            finish()
                        }
                        201 -> {
                            val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                        403 -> {
                            val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }
                    }
                }
                proDismiss()
            }
        })
    }

    /**
     * The toolbar up arrow runs the same back() logic as the back key, then still returns the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            back()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true for the back key so the default handling does not also finish the activity;
     * back() decides instead.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A null or unknown "class" extra just finishes. "back" finishes only if logout returns 200.
     * "back_login" clears the stored uid and opens LoginAct straight away, without waiting for the
     * logout response.
     */
    private fun back() {
        when (intent.getStringExtra("class")) {
            "back_login" -> {

                SPStaticUtils.put("uid", "")
                logout()
                startActivity(Intent(activity, LoginAct::class.java))
            }
            "back" -> logout()
            else -> finish()
        }
    }

    /**
     * Status 200 finishes this activity, 201 shows the server message, and 403 opens LoginAct with
     * class "My". Any other status and any failure are only logged.
     */
    private fun logout() {
        ApiStore.create().logout().enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: " + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                json?.let {
                    Logger.d("response: $json")
                    try {
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                Logger.d("退出成功")
                                finish()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                startActivity(Intent(activity, LoginAct::class.java).putExtra("class", "My"))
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
     * Clears the list, then requests the industry categories. On a 200 response the names are
     * appended in rows order, keeping index i of industryList equal to industryBean.rows[i]. A
     * failure is only logged, and the list stays empty.
     */
    private fun industry() {
        if (industryList.size > 0) {
            industryList.clear()
        }
        ApiStore.create().industry("2c912732685f9a3901687397d4ea0011", "industry", "1")
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("category-fail - t: " + t.stackTrace)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val data = response.body()?.string()
                        data?.let { s ->
                            Logger.d("category-response: $s")
                            try {
                                val jsObj = JSONObject(s)
                                when (jsObj.getInt("status")) {
                                    200 -> {
                                        industryBean = Gson().fromJson(data, Industry::class.java)
                                        for (i in 0 until industryBean.rows.size) {
                                            industryList.add(industryBean.rows[i].name)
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


}
