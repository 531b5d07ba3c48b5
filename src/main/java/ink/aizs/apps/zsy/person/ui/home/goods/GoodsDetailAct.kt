/*
 * Shows one product's details and offers actions to view its stock, delete it, edit it and request
 * a share poster. The product comes in as the "good" extra in onCreate, and every onStart reloads
 * the details from the server, using one of two endpoints chosen by the stored mdvipType. A
 * successful load fills the banner, the text fields and the rich-text description, and saves the
 * price in oldPrice. postShare later sends that price, so a poster uses the price from the latest
 * successful load. Deleting asks for confirmation in a dialog held in a field; on success it posts
 * a refresh event and closes the screen.
 */
package ink.aizs.apps.zsy.person.ui.home.goods

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.youth.banner.Banner
import com.zzhoujay.richtext.RichText

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.person.data.bean.home.goods.GoodsDetail
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.common.PosterDialog
import ink.aizs.apps.zsy.person.utils.GlideImageLoader

import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject
import org.simple.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 商品详情
 */
class GoodsDetailAct : BaseActivity(), View.OnClickListener {
    /**
     * Starts as an empty bean and is replaced in onCreate; every request and child screen reads
     * its skuCode or groupId.
     */
    private var good = Goods.RowsBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_detail_act)

        setKtToolbar("商品详情", true)
        // The cache directory must be set before skuGet renders any description with RichText.
        RichText.initCacheDir(getActivity())
        // The caller must pass a Goods.RowsBean under the key "good"; if the extra is missing,
        // this non-null cast throws.
        good = intent.getParcelableExtra<Parcelable>("good") as Goods.RowsBean
        val invList = findViewById<TextView>(R.id.inv_list)
        invList.setOnClickListener(this)

        findViewById<LinearLayout>(R.id.button_left).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<TextView>(R.id.button_right).setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Loading here rather than in onCreate fetches the details again whenever the screen
        // becomes visible, for example after returning from the edit screen opened by button_mid.
        skuGet()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.inv_list ->{
                // The stock list screen receives only the skuCode.
                val intent = Intent(getActivity(), SkuInventoryAct::class.java).apply {
                    putExtra("skuCode",good.skuCode)
                }
                startActivity(intent)
            }
            R.id.button_left -> {
                val builder = AlertDialog.Builder(this@GoodsDetailAct)
                // Confirming runs skuDelete; the dialog is kept in the dialog field so that
                // skuDelete's success path can dismiss it.
                builder.setMessage("确定删除当前商品？")
                    .setPositiveButton("确定"){di, id ->
                        skuDelete()
                    }
                    .setNegativeButton("取消") { di, id ->
                        di.dismiss()
                    }
                dialog = builder.create()
                dialog.show()
                dialog.window!!.setGravity(Gravity.CENTER)
            }
            R.id.button_mid -> {
                val intent = Intent(getActivity(), GoodsAddAct::class.java)
                intent.putExtra("groupId", good.groupId.toString())
                intent.putExtra("skuCode", good.skuCode.toString())
                intent.putExtra("class", "edit")
                startActivity(intent)
            }
            R.id.button_right -> {
                // The poster request starts only after storage permission is granted; a denial
                // just shows a toast.
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted {
                        postShare(good.groupId as String)
                    }
                    .onDenied {
                        ToastUtils.showShort("存储权限被拒绝")
                    }
                    .start()
            }
        }
    }

    /**
     * 加载商品详情
     */
    private fun skuGet() {
        //判断使用哪一个接口
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            // An mdvipType of 1 loads by skuCode together with the stored ownerid; any other
            // value, including an unset preference, loads by groupId.
            ApiStore.create().skuGetNew(good.skuCode, SPStaticUtils.getString("ownerid"))
        } else {
            ApiStore.create().skuGet(good.groupId)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("商品详情 fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives a null body for non-2xx responses, so result is null and the
                // screen stays as it was.
                val result = response.body()?.string()
                Logger.d("商品详情 success:$result")

                try {
                    if (result != null) {
                        val resultObj = JSONObject(result)
                        // The status comes from the JSON body, not from the HTTP code. 200 fills
                        // the screen, 201 shows the server's errorMessage, and any other status is
                        // ignored; a missing status throws and is caught below.
                        when (resultObj.getInt("status")) {
                            200 -> {
                                val data = Gson().fromJson(result, GoodsDetail::class.java)
                                // This saves the price for postShare. Until a load succeeds,
                                // oldPrice stays an empty string.
                                oldPrice = data.rows.price.toString()

                                //设置banner
                                if (good?.photos != null && !StringUtils.isSpace(good?.photos)) {
                                    // The banner images come from the passed-in good, not from the
                                    // response. photos is split on commas, so "a.jpg,b.jpg" gives
                                    // two slides; when photos is null or blank, mainPhoto is split
                                    // the same way.
                                    findViewById<Banner>(R.id.sku_banner).setImageLoader(GlideImageLoader())
                                        .setImages(TextUtils.split(good?.photos, ",").toList()).start()
                                } else {
                                    findViewById<Banner>(R.id.sku_banner).setImageLoader(GlideImageLoader())
                                        .setImages(TextUtils.split(good?.mainPhoto, ",").toList())
                                        .start()
                                }

                                //设置商品信息
                                findViewById<TextView>(R.id.sku_code).text = data.rows.skuCode
                                findViewById<TextView>(R.id.sku_name).text = data.rows.skuName
                                findViewById<TextView>(R.id.price).text = "¥" + data.rows.price
                                findViewById<TextView>(R.id.sales_count).text = "销量：" + data.rows.salesCount
                                // The unit falls back to 件 when null, so an inventory of 12 with
                                // no unit shows 库存：12件.
                                findViewById<TextView>(R.id.stock_count).text =
                                    "库存：" + data.rows.inventory + (data.rows.unit ?: "件")
                                //设置简介
                                if (data.rows.details != null) {
                                    // The description is rendered only when it is non-null and not
                                    // whitespace; otherwise rich_text keeps whatever it showed
                                    // before.
                                    if (!StringUtils.isSpace(data.rows.details)) {
                                        RichText.from(data.rows.details)
                                            .singleLoad(false)
                                            .into(findViewById<TextView>(R.id.rich_text))
                                    }
                                }
                            }

                            201 -> {
                                // 错误信息
                                val error = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parse failures, such as a body that is not JSON, are only printed and leave
                    // the screen unchanged.
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Assigned in onClick for button_left before skuDelete can run, because skuDelete is only
     * reached from that dialog's positive button.
     */
    lateinit var dialog : AlertDialog
    /**
     * 删除当前商品
     */
    private fun skuDelete() {
        //确定使用哪一个
        val call = if (SPStaticUtils.getInt("mdvipType") == 1) {
            // This uses the same mdvipType switch as skuGet, but both endpoints here take the
            // groupId.
            ApiStore.create().groupSkuDelete(good.groupId)
        } else {
            ApiStore.create().skuDelete(good.groupId)
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("删除商品 fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("删除商品 success:$result")

                try {
                    if (result != null) {
                        val resultObj = JSONObject(result)
                        when (resultObj.getInt("status")) {
                            200 -> {
                                dialog.dismiss()
                                // Posts "refApi" under the tag "refApi" so that subscribers on
                                // that tag can reload before this screen finishes.
                                EventBus.getDefault().post("refApi","refApi")
                                finish()
                            }

                            201 -> {
                                // 错误信息
                                val error = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    lateinit var bitmap : Bitmap

    lateinit var bys : ByteArray

    lateinit var picPath : String

    /**
     * Holds the price text from the last successful skuGet and is sent as oldPrice in the share
     * request.
     */
    var oldPrice = ""

    /**
     * Post share
     *  请求商品分享海报
     *
     * @param id
     */
    private fun postShare(id : String){
        // proShow pairs with proDismiss, which runs both in onFailure and after onResponse's try
        // block, so the progress indicator closes on either completion path.
        proShow()
        val map = HashMap<String, String>()
        map["id"] = id
        // The store id is stored as an int and sent as text alongside the product id and the saved
        // price.
        map["storeId"] = SPStaticUtils.getInt("storeId").toString()
        map["oldPrice"] = oldPrice
        ApiStore.create().skuShare(map).enqueue(object :Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail：${t.message}")
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val result = response.body()?.string()
                Logger.d("：$result")
                try {
                    if (result != null) {
                        val jsonObject = JSONObject(result)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // On success, rows holds the poster image URL as a string, which
                                // is handed to PosterDialog and shown under the tag 商品分享.
                                val url = jsonObject.getString("rows")
                                val dialog = PosterDialog.instance(getActivity(), url, 277,497)
                                dialog.show(supportFragmentManager, "商品分享")
                            }
                            201 -> {
                                // 错误信息
                                val error = Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                        }
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                }
                proDismiss()
            }
        })
    }
}
