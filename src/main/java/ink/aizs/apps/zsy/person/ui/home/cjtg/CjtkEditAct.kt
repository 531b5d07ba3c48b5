/*
 * Lets the user edit a merchant card: it loads the saved card and the list of merchant categories,
 * lets the user change the image, category and region, and then saves the result. On creation, two
 * requests start independently with no ordering between them. apiRequest fills the views and
 * cjtkEditBean from the saved card, and industry fills industryBean and industryList, which the
 * category sheet reads. On save, the form is checked first. If a new image was picked, the flow is
 * upload, which sets mainPhoto and then calls apiRequestUpdate; otherwise apiRequestUpdate is
 * called directly. Each response is routed on its JSON "status" field: 200 succeeds, 201 shows the
 * server message, and 403 opens LoginAct in the load and update calls.
 */
package ink.aizs.apps.zsy.person.ui.home.cjtg

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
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
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.orhanobut.logger.Logger

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.base.LabelAdpt
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.cjtk.CjtkBean
import ink.aizs.apps.zsy.person.data.bean.home.cjtk.CjtkEditBean
import ink.aizs.apps.zsy.person.data.bean.other.Industry
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import java.io.File

import kotlinx.android.synthetic.main.cjtk_edit_act.*
import kotlinx.android.synthetic.main.recycler_view.view.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles clicks for the avatar, signature, category, address and save views. All edits gather in
 * cjtkEditBean, which is sent as the request body on save.
 */
class CjtkEditAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "Act"
    }

    /**
     * Assigned only when the load request returns status 200, so it must not be read before that.
     */
    lateinit var cjtbBean: CjtkBean

    /**
     * Assigned only when the category request returns 200; read by the category sheet's item click
     * handler.
     */
    lateinit var industryBean : Industry

    /**
     * Starts at 1, and save is refused while it is still 1. It is replaced by the loaded card's id
     * or by a category picked from the sheet.
     */
    var industryId = 1

    /**
     * Holds the url returned by the last image upload; it is read before the status is checked.
     */
    var logo = ""
    /**
     * Carries every field sent by apiRequestUpdate. It is seeded from the loaded card, changed by
     * the category and address pickers, and given the text fields just before sending.
     */
    val cjtkEditBean = CjtkEditBean()

    /**
     * Category names appended in the same order as industryBean.rows, so an index into this list
     * matches the same index in rows.
     */
    val industryList = mutableListOf<String>()

    /**
     * Compressed path of the newly picked image. Empty means no new image, and save then skips the
     * upload.
     */
    var file = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cjtk_edit_act)
        setKtToolbar("修改名片")
        // Both requests are asynchronous, and their callbacks write into the views and fields
        // declared above.
        apiRequest()
        industry()

        business_avatar.setOnClickListener(this)
        shop_sign.setOnClickListener(this)
        shop_class.setOnClickListener(this)
        cjtk_save.setOnClickListener(this)
        shop_address.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.business_avatar -> {
                // 上传头像
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }

                // Picks exactly one image with cropping and compression on. The result comes back
                // in onActivityResult under CHOOSE_REQUEST, which reads compressPath.
                PictureSelector
                    .create(getActivity())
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
            R.id.cjtk_save -> {
                // 保存信息

                if (cjtkEditBean.mainPhoto.equals("") && file.equals("")) {
                    ToastUtils.showShort("请上传图片")
                    return
                } else if (shop_name.text == null || shop_name.text.toString().equals("")) {
                    ToastUtils.showShort("请输入店铺名称")
                    return
                } else if (shop_sign.text == null || shop_sign.text.toString().equals("")) {
                    ToastUtils.showShort("请填写签名")
                    return
                } else if (industryId == 1) {
                    ToastUtils.showShort("选择商户分类")
                    return
                } else if (shop_address.text == null || shop_address.text.toString().equals("")) {
                    ToastUtils.showShort("请选择商铺地址")
                    return
                } else if (shop_address_info.text == null || shop_address_info.text.toString().equals("")) {
                    ToastUtils.showShort("请输入详细地址")
                    return
                }

                // With a new image, the update is sent only after upload succeeds, so the new url
                // is saved with the card. Otherwise the existing mainPhoto is sent unchanged.
                if (!file.equals("")) {
                    upload(File(file))
                } else {
                    apiRequestUpdate()
                }
            }
            R.id.shop_class -> {
                // BottomSheetDialog - 选择商户分类

                val dialog = BottomSheetDialog(getActivity())
                // Reuses the shared recycler_view layout as the sheet's content.
                val view: View = LayoutInflater.from(getActivity())
                    .inflate(R.layout.recycler_view, null)

                dialog.setContentView(view)

                view.rv.layoutManager = LinearLayoutManager(getActivity())
                val adapter = LabelAdpt()
                view.rv.adapter = adapter
                // If the category request has not yet returned 200, the list is empty and the
                // sheet shows no rows.
                adapter.setNewData(industryList)
                adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {

                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                        shop_class.text = industryList[position]
                        cjtkEditBean.industry = industryList[position]

                        val size = industryList.size

                        // Matches by name, because the click gives only a position in the name
                        // list. If several rows share a name, the last matching row's id is kept.
                        // The loop bound is industryList.size, which equals the number of rows
                        // because the list is built one name per row.
                        for (x in 0 until size) {

                            if (industryList[position].equals(industryBean.rows[x]!!.name)) {
                                // 选择商户分类 ==> 标签
                                industryId = industryBean.rows[x]!!.id
                                cjtkEditBean.industryId = industryBean.rows[x]!!.id
                            }
                        }
                        dialog.dismiss()
                    }

                }


                dialog.show()

            }
            R.id.shop_sign -> {
                // 修改个性签名

                val dialog = AlertDialog.Builder(this)
                val view : View = LayoutInflater.from(getActivity())
                    .inflate(R.layout.recycler_view, null)

                dialog.setView(view)
            }
            R.id.shop_address -> {
                // 选择商铺地址

                if (KeyboardUtils.isSoftInputVisible(getActivity())) {
                    KeyboardUtils.hideSoftInput(getActivity())
                }
                val cityPicker = JDCityPicker()
                val cityConfig = JDCityConfig.Builder().build()
                // Asks for province, city and district, so onSelected receives all three levels.
                cityConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS
                cityPicker.init(getActivity())
                cityPicker.setConfig(cityConfig)

                cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener()
                {
                    override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                        super.onSelected(province, city, district)

                        // Names are joined with no separator, so "A" + "B" + "C" displays as
                        // "ABC". The three parts are stored separately in the bean.
                        shop_address.text = province.name + city.name + district.name
                        cjtkEditBean.province = province.name
                        cjtkEditBean.city = city.name
                        cjtkEditBean.district = district.name
                    }
                })

                cityPicker.showCityPicker()
            }
        }
    }

    /**
     * 请求云端数据
     */
    private fun apiRequest() {

        // Shows the progress indicator; both onResponse and onFailure close it.
        proShow()

        ApiStore.create()
            .visitingCard()
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody?>) {

                    proDismiss()

                    // Retrofit gives a null body for non-2xx replies, so nothing is parsed then.
                    // string() consumes the body, so it is read once into str.
                    val str: String? = response.body()?.string()

                    Logger.d("Actsuccess:$str")
                    try {
                        if (str != null) {

                            // Any parse error, such as a missing "status" or malformed JSON, is
                            // caught below and only printed. Status codes other than 200, 201 and
                            // 403 are ignored.
                            when (val status = JSONObject(str).getInt("status")) {
                                200 -> {

                                    cjtbBean = Gson().fromJson(str, CjtkBean::class.java)

                                    val options = RequestOptions()
                                        .placeholder(R.color.windowBackground)//图片加载出来前，显示的图片
                                        .error(R.color.windowBackground)//图片加载失败后，显示的图片
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(getActivity()))

                                    Glide.with(getActivity())
                                        .load(cjtbBean.rows.headPortrait)
                                        .apply(options)
                                        .into(business_avatar)

                                    // The EditText views take an Editable, so plain strings are
                                    // wrapped first; shop_sign and shop_address take text
                                    // directly.
                                    shop_name.text = Editable.Factory.getInstance().newEditable(cjtbBean.rows.title)
                                    shop_sign.text = cjtbBean.rows.autograph
                                    shop_mobile.text = Editable.Factory.getInstance().newEditable(cjtbBean.rows.phone)
                                    shop_address.text = (cjtbBean.rows.province ?: "") + (cjtbBean.rows.city ?: "") + (cjtbBean.rows.district ?: "")
                                    shop_address_info.text = Editable.Factory.getInstance().newEditable(cjtbBean.rows.address)

                                    // Copying every loaded field means that fields the user does
                                    // not touch are sent back exactly as they were loaded.
                                    cjtkEditBean.id = cjtbBean.rows.id
                                    cjtkEditBean.mainPhoto = cjtbBean.rows.mainPhoto
                                    cjtkEditBean.title = cjtbBean.rows.title
                                    cjtkEditBean.autograph = cjtbBean.rows.autograph
                                    cjtkEditBean.industryId = cjtbBean.rows.industryId
                                    cjtkEditBean.industry = cjtbBean.rows.industry
                                    cjtkEditBean.phone = cjtbBean.rows.phone
                                    cjtkEditBean.province = cjtbBean.rows.province
                                    cjtkEditBean.city = cjtbBean.rows.city
                                    cjtkEditBean.district = cjtbBean.rows.district
                                    cjtkEditBean.address = cjtbBean.rows.address


                                    // 选择商户分类 ==> 标签
                                    shop_class.text = cjtbBean.rows.industry
                                    // A loaded category passes the save check unless the server's
                                    // own id is 1.
                                    industryId = cjtbBean.rows.industryId


                                }
                                201 -> {

                                    val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {

                                    val intent = Intent(getActivity(), LoginAct::class.java)
                                    intent.putExtra("status", status)
                                    startActivity(intent)
                                }
                                else -> {

                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                    proDismiss()

                    Logger.d("Actfail :" + t.message)
                    ToastUtils.showShort(t.message)
                }
            })
    }

    /**
     * 分类
     */
    private fun industry() {
        // Runs without a progress indicator, and a failure is only logged, which leaves the
        // category list empty.
        ApiStore.create()
            .industry("2c912732685f9a3901687397d4ea0020","industry","1")
            .enqueue(object : Callback<ResponseBody> {

                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val str: String? = response.body()?.string()

                    if (str != null) {
                        Logger.d("industry-response: $str")
                        try {
                            // Only a 200 reply fills the list. A JSON or shape error is caught and
                            // printed.
                            if (JSONObject(str).getInt("status") == 200) {

                                industryBean = Gson().fromJson(str, Industry::class.java)

                                // A null row makes !! throw, and the catch below handles it. Names
                                // appended before that row stay in the list while later ones are
                                // not added.
                                for (i in industryBean.rows.indices) {

                                    industryList.add(industryBean.rows[i]!!.name)
                                }

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Logger.d("industry-fail - t: " + t.stackTrace)
                }
            })




    }

    /**
     * 修改请求数据
     */
    private fun apiRequestUpdate() {

        // The three EditText values are read at send time. Signature, category and region were
        // already set in the bean by loading or by the pickers.
        cjtkEditBean.title = shop_name.text.toString()
        cjtkEditBean.phone = shop_mobile.text.toString()
        cjtkEditBean.address = shop_address_info.text.toString()

        Logger.d("cjtkEditBean===" + Gson().toJson(cjtkEditBean))

        ApiStore.create()
            .visitingCardEdit(cjtkEditBean)
            .enqueue(object : Callback<ResponseBody>{
                // When reached through upload, the progress opened there stays up until this reply
                // arrives.
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody?>) {

                    proDismiss()

                    val str: String? = response.body()?.string()

                    Logger.d("Actsuccess:$str")
                    try {
                        if (str != null) {

                            when (val status = JSONObject(str).getInt("status")) {
                                // On success the screen closes and returns to the previous one.
                                200 -> {
                                    ToastUtils.showShort("更新成功")
                                    finish()
                                }
                                201 -> {

                                    val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {

                                    val intent = Intent(getActivity(), LoginAct::class.java)
                                    intent.putExtra("status", status)
                                    startActivity(intent)
                                }
                                else -> {

                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                    proDismiss()

                    Logger.d("Actfail :" + t.message)
                    ToastUtils.showShort(t.message)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed picks are ignored, so file keeps its earlier value.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == PictureConfig.CHOOSE_REQUEST) {

                // 图片选择
                val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)

                // Only the first item is taken, which fits the single-selection, max-one
                // configuration. The compressed copy is the one uploaded.
                file = selectList[0].compressPath

                Logger.d("selectList：$file")

                // Previews the picked image at once without the rounded transform used for the
                // loaded avatar.
                Glide.with(getActivity())
                    .load(file)
                    .into(business_avatar)
            }
        }
    }

    /**
     * 上传图片
     */
    private fun upload(file: File) {

        // On a 200 reply the indicator is left open and closed later by apiRequestUpdate; every
        // other path closes it here.
        proShow()

        //创建RequestBody，这样就封装好了一个RequestBody
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Wraps the file on disk as the single form part named "file", keeping the file's own
        // name.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
        builder.addFormDataPart("file", file.name, requestFile)

        val store: ApiStore = ApiStore.create()
        // Sends the built form's parts list instead of the whole MultipartBody.
        store.upload(builder.build().parts()).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {

                Logger.d("upload - fail - t: " + t.message)

                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {

                val str: String? = response.body()?.string()

                Logger.d("upload-response: $str")
                if (str != null) {
                    try {
                        val jsonObject = JSONObject(str)

                        // The url is read before the status. A reply without rows.url throws, and
                        // the catch below closes the progress without saving.
                        logo = jsonObject.getJSONObject("rows").getString("url")

                        when (jsonObject.getInt("status")) {
                            // The update is started only after mainPhoto holds the new url. The
                            // picker's cache folder is then cleared, because the upload has
                            // already sent the file.
                            200 -> {
                                cjtkEditBean.mainPhoto = logo
                                apiRequestUpdate()
                                PictureFileUtils.deleteCacheDirFile(getActivity())
                            }
                            201 -> {

                                val errorInfo = Gson().fromJson(str, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)

                                proDismiss()
                            }
                            // Unlike the load and update calls, a 403 here only closes the
                            // progress and does not open the login screen.
                            403 -> {
                                proDismiss()
                            }
                            else -> {
                                proDismiss()
                            }
                        }
                    } catch (e: Exception) {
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
