/*
 * Shows one package, fetched by the "id" intent extra, and runs joining, buying and poster sharing
 * from it. onCreate starts the detail request and wires the click listeners. The detail response
 * fills the views and sets packageTk, which buy and join read, so those taps do nothing until a
 * 200 reply has arrived. Buying chains two calls: orderAdd creates an order, and its reply feeds
 * orderPay, whose prepay data becomes a PayReq sent through App.iwxapi. Invite asks for storage
 * permission, fetches a poster URL and shows it in a dialog whose download button saves the image
 * off the main thread and registers it with the gallery. Every reply is read the same way: status
 * 200 proceeds, 201 toasts the server's errorMessage, 403 opens LoginAct, and any other status is
 * ignored.
 */
package ink.aizs.apps.zsy.person.ui.home.tktc

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelpay.PayReq
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.App
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.PayResBean
import ink.aizs.apps.zsy.person.data.bean.home.tktc.OrderAddBean
import ink.aizs.apps.zsy.person.data.bean.home.tktc.OrderAddResponse
import ink.aizs.apps.zsy.person.data.bean.home.tktc.OrderPayBean
import ink.aizs.apps.zsy.person.data.bean.home.tktc.PackageDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideImageLoader
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.package_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Handles its own clicks through onClick, branching on the view id.
 */
class PackageDetailAct : BaseActivity(), View.OnClickListener {


    companion object {
        const val TAG = "PackageDetailAct"
    }

    /**
     * Set only when the detail request returns status 200. Reading it before then throws, so
     * the join and buy clicks check that it is set first.
     */
    lateinit var packageTk: PackageDetailBean
    /**
     * Raw bytes of the last downloaded poster, set in picDownload's onNext before decoding.
     */
    lateinit var bys: ByteArray
    /**
     * Decoded poster for the current save; it is recycled right after saving, so it must not be
     * drawn or reused afterwards.
     */
    lateinit var bitmap: Bitmap
    /**
     * Full path of the last JPEG written by saveFiles, set just before the file is created.
     */
    lateinit var picPath: String


    /**
     * The detail request is only enqueued here, so its reply always comes after the listeners
     * below are set; buy and join guard against taps that land before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.package_detail_act)
        setKtToolbar("套餐详情")
        apiRequest()
        invite.setOnClickListener(this)
        call.setOnClickListener(this)
        navigation.setOnClickListener(this)
        shop_intro.setOnClickListener(this)
        join.setOnClickListener(this)
        buy.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.invite -> {
                // Storage permission is needed because the poster download writes into the
                // external storage root.
                AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                    .onGranted {
                        // Uses the same id extra that the detail request used, so the poster
                        // belongs to the package on screen.
                        packageShare(intent.getStringExtra("id") as String)
                    }
                    .onDenied {
                        ToastUtils.showShort("存储权限被拒绝")
                    }
                    .start()
            }
            // Without a loaded package there is no price or rule id to order, so the tap is
            // ignored.
            R.id.buy -> if (::packageTk.isInitialized) orderAdd()
            R.id.join -> {
                if (!::packageTk.isInitialized) return
                // joinState 0 sends the join request, 1 only shows a toast, and any other value
                // does nothing; after a successful join the detail is reloaded, so a second tap
                // sees 1.
                when (packageTk.rows.joinState) {
                    0 -> {
                        join()
                    }
                    1 -> {
                        ToastUtils.showShort("已经加入")
                    }
                    else -> {
                    }
                }
            }
        }

    }

    /**
     * Loads the package detail and binds it to the views. It is called from onCreate, and again
     * after a successful join so joinState and the join label refresh.
     */
    private fun apiRequest() {
        val service = ApiStore.create()
        val id = intent.getStringExtra("id")
        service.tcxq(id).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("PackageDetailAct" + "fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // body() is null for a non-2xx HTTP reply, so json is null and the screen stays
                // empty. string() consumes the body, so it is read only once.
                val responseBody = response.body()
                val json = responseBody?.string()
                Logger.d("PackageDetailAct" + "success:" + json)
                if (json != null) {
                    try {
                        // A reply without an integer status throws JSONException, which the catch
                        // below swallows.
                        val status = JSONObject(json).getInt("status")
                        when (status) {
                            200 -> {
                                // Assigned before any view reads it. From here on, the
                                // isInitialized checks in onClick pass.
                                packageTk = Gson().fromJson(json, PackageDetailBean::class.java)
                                package_title.text = packageTk.rows.title
                                // The friend price comes from enterAmount and the struck-through
                                // old price from amount; for example, enterAmount 99 shows "¥99".
                                friend_price.text = "¥" + packageTk.rows.enterAmount.toString()
                                old_price.text = "¥" + packageTk.rows.amount.toString()
                                old_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                                sales_qty.text = packageTk.rows.crmCount.toString()

                                name.text = packageTk.rows.ent_name
                                phone.text = "商家电话：" + packageTk.rows.mobile
                                address.text = "商家地址：" + packageTk.rows.entAddress

                                /** 加载圆形头像 */
                                val options = RequestOptions()
                                    .placeholder(R.color.windowBackground)//设置占位图
                                    .error(R.color.windowBackground)//设置错误图片
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .fallback(R.color.windowBackground)
                                    .transform(GlideRoundTransform(activity))
                                // The placeholder colour shows while loading, on a load error, and
                                // when logo is null (fallback); GlideRoundTransform shapes the
                                // avatar.
                                Glide.with(activity).load(packageTk.rows.logo).apply(options)
                                    .into(shop_avatar)

                                shop_name.text = packageTk.rows.ent_name
                                shop_sales_qty.text = packageTk.rows.orderCount.toString()

                                // mainPhoto holds comma-separated URLs: "a.jpg,b.jpg" gives two
                                // banner pages, and an empty string gives an empty list.
                                banner.setImageLoader(GlideImageLoader()).setImages(
                                    TextUtils.split(
                                        packageTk.rows.mainPhoto,
                                        ","
                                    ).toList()
                                ).start()

                                // Only 0 and 1 change the button label; for any other joinState
                                // the layout's text stays.
                                when (packageTk.rows.joinState) {
                                    0 -> {
                                        join.text = "加入友商"
                                    }
                                    1 -> {
                                        join.text = "已经加入"
                                    }
                                    else -> {

                                    }
                                }

                            }
                            201 -> {
                                // 201 carries a readable server message, which is shown as is.
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                // The 403 status is passed on as an extra so LoginAct can tell why
                                // it was opened.
                                val intent1 = Intent(activity, LoginAct::class.java)
                                intent1.putExtra("status", 403)
                                startActivity(intent1)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse or binding failures are only printed, and the screen keeps
                        // whatever was bound before the error.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 加入友商
     */
    private fun join() {
        // The form sends the package id as ruleId and the stored "ownerid" preference as enterId.
        val userInfo = HashMap<String, String>()
        val id = intent.getStringExtra("id") as String
        userInfo["ruleId"] = id
        userInfo["enterId"] = SPStaticUtils.getString("ownerid")
        val service = ApiStore.create()
        service.join(userInfo).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("PackageDetailAct" + "fail :" + t.message)
                // Network failures show the throwable's message, unlike the detail request, which
                // only logs.
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val responseBody = response.body()
                val json = responseBody?.string()
                Logger.d("PackageDetailAct" + "success:" + json)
                if (json != null) {
                    try {
                        val status = JSONObject(json).getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("成功加入友商")
                                // Reloads the detail so packageTk.rows.joinState and the button
                                // label reflect the new state.
                                apiRequest()
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent1 = Intent(activity, LoginAct::class.java)
                                intent1.putExtra("status", 403)
                                startActivity(intent1)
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
     * 提交套餐订单
     */
    private fun orderAdd() {
        // Builds the order from the loaded package for one unit. price and amount both take
        // enterAmount, so amount equals price × qty: for example, 99.0 and 99.0 with qty 1.
        val orderAddBean = OrderAddBean()
        orderAddBean.amount = packageTk.rows.enterAmount.toDouble()
        orderAddBean.crmProvince = packageTk.rows.province
        orderAddBean.crmCity = packageTk.rows.city
        orderAddBean.crmDistrict = packageTk.rows.district
        orderAddBean.crmAddress = packageTk.rows.address
        // The buyer's id and name come from shared preferences, not from the package.
        orderAddBean.crmId = SPStaticUtils.getInt("id")
        orderAddBean.crmName = SPStaticUtils.getString("name")
        orderAddBean.crmProvince = packageTk.rows.province
        // The photo field gets the whole comma-separated mainPhoto string, not a single URL.
        orderAddBean.photo = packageTk.rows.mainPhoto
        orderAddBean.price = packageTk.rows.enterAmount.toDouble()
        orderAddBean.qty = 1
        // ruleId links the order to this package's id.
        orderAddBean.ruleId = packageTk.rows.id
        Logger.d("orderAddBean=========" + Gson().toJson(orderAddBean))
        val service = ApiStore.create()
        service.orderAdd(orderAddBean).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("PackageDetailAct" + "fail :" + t.message)
                // Only a failure whose message is exactly "timeout" reaches the user; every other
                // failure is just logged.
                if (t.message == "timeout") {
                    ToastUtils.showShort(t.message)
                }
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val responseBody = response.body()
                val json = responseBody?.string()
                Logger.d("PackageDetailAct" + "success:" + json)
                if (json != null) {
                    try {
                        val status = JSONObject(json).getInt("status")
                        when (status) {
                            200 -> {
                                // A created order goes straight to payment, with no further step
                                // in between.
                                val orderAddResponse =
                                    Gson().fromJson(json, OrderAddResponse::class.java)
                                orderPay(orderAddResponse)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent1 = Intent(activity, LoginAct::class.java)
                                intent1.putExtra("status", 403)
                                startActivity(intent1)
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
     * 发起对套餐订单的支付
     */
    private fun orderPay(orderAddRes: OrderAddResponse) {
        // Apart from amount, which is re-read from packageTk, every field echoes the order
        // response, so the payment refers to the order the server just created.
        val orderPayBean = OrderPayBean()
        orderPayBean.amount = packageTk.rows.enterAmount.toDouble()
        orderPayBean.mobile = orderAddRes.rows.mobile
        orderPayBean.orderNo = orderAddRes.rows.orderNo
        orderPayBean.photo = orderAddRes.rows.photo
        orderPayBean.price = orderAddRes.rows.price
        orderPayBean.qty = orderAddRes.rows.qty
        orderPayBean.ruleId = orderAddRes.rows.ruleId
        Logger.d("orderPayBean=========" + Gson().toJson(orderPayBean))
        val service = ApiStore.create()
        service.orderPay(orderPayBean).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("PackageDetailAct" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val responseBody = response.body()
                val json = responseBody?.string()
                Logger.d("PackageDetailAct" + "success:" + json)
                if (json != null) {
                    try {
                        val jsonObject = JSONObject(json)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                // rows is re-serialised as a string and parsed on its own into
                                // PayResBean.
                                val string = jsonObject.getString("rows")
                                val payResBean = Gson().fromJson(string, PayResBean::class.java)
                                val req = PayReq()
                                req.appId = "YOUR_WECHAT_APP_ID"
                                // Each payData field is copied one to one into the PayReq;
                                // packageX feeds packageValue.
                                req.partnerId = payResBean.payData.partnerid
                                req.prepayId = payResBean.payData.appPrepayid
                                req.packageValue = payResBean.payData.packageX
                                req.nonceStr = payResBean.payData.nonceStr
                                req.timeStamp = payResBean.payData.timeStamp
                                req.sign = payResBean.payData.sign
                                // Hands the request to the shared API instance on App.
                                App.iwxapi.sendReq(req)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent1 = Intent(activity, LoginAct::class.java)
                                intent1.putExtra("status", 403)
                                startActivity(intent1)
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
     * 海报分享
     */
    private fun packageShare(id: String) {
        // The progress indicator is hidden in both callbacks. onResponse dismisses it after the
        // try block, so it also closes after a parse error or a non-200 status.
        proShow()
        val service = ApiStore.create()
        service.tktcShare(id).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("PptgDetailAct" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val responseBody = response.body()
                val json = responseBody?.string()
                Logger.d("PptgDetailAct" + "share-success:" + json)
                if (json != null) {
                    try {
                        val jsonObject = JSONObject(json)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                // On success rows is the poster image URL itself.
                                initDialog(jsonObject.getString("rows"))
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent1 = Intent(activity, LoginAct::class.java)
                                intent1.putExtra("status", 403)
                                startActivity(intent1)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                proDismiss()
            }
        })
    }


    /**
     * Shows the poster full-screen. Back and outside touches are disabled, so only the close,
     * share and download buttons dismiss it. Window changes come after show(), once the dialog's
     * window has been set up.
     */
    private fun initDialog(posterUrl: String) {
        val dialogBuilder: AlertDialog.Builder =
            AlertDialog.Builder(
                ContextThemeWrapper(
                    activity,
                    R.style.ThemeTransparent
                )
            )
        val dialogView = View.inflate(this, R.layout.dialog_poster, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog!!.show()
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)//设置占位图
            .error(R.color.windowBackground)//设置错误图片
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(activity))
        // Uses the same rounded style and colour placeholders as the shop avatar.
        Glide.with(activity).load(posterUrl).apply(options)
            .into(dialogView.findViewById<ImageView>(R.id.dialog_poster))
        dialogView.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            dialog.dismiss()
        }
        // Shares the poster to WeChat through the Umeng ShareAction, using the URL both as the
        // image and as its thumbnail.
        dialogView.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            val image = UMImage(this, posterUrl)
            image.setThumb(image)
            image.setThumb(UMImage(this, posterUrl))
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).share()
            dialog.dismiss()
        }
        dialogView.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // The file name is a random UUID with its 4 dashes removed, so it is 32 hex
            // characters, for example "3f2a…" plus ".jpg" once saved.
            val path = Environment.getExternalStorageDirectory().toString()
            val fileName: String = UUID.randomUUID().toString().replace("-", "")
            picDownload(posterUrl, path, fileName)
            // The dialog closes at once while the download goes on in the background under the
            // progress indicator.
            dialog.dismiss()
        }
    }


    /**
     * 存储图片至本地相册
     *
     * @param bm        图片位图
     * @param floderPath 保存的文件夹对应绝对路径
     * @param fileName  保存的文件名
     */
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Returns without writing anything when external storage isn't mounted.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) return
        //新建文件夹用于存放照片
        val floderFile = File(floderPath)
        // Creates any missing parent folders of the target folder.
        if (!floderFile.exists()) floderFile.mkdirs()
        // For a folder /storage/emulated/0 and the name abc, this gives
        // /storage/emulated/0/abc.jpg.
        picPath = floderFile.path + File.separator + fileName + ".jpg"
        //创建图片文件
        val artFile = File(picPath)
        var fos = BufferedOutputStream(FileOutputStream(artFile))
        // Re-encodes the decoded bitmap as JPEG at quality 80, so the saved file is not
        // byte-identical to the download.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, fos)//把数据以JPEG格式写进文件，图片质量为80
        fos.flush()//刷新流
        fos.close()//关闭流

        // 其次把文件插入到系统图库
        try {
            // Adds a copy to the MediaStore; a failure here is only printed, so the scan broadcast
            // below still runs.
            MediaStore.Images.Media.insertImage(application.contentResolver, artFile.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //最后通知图库更新
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(artFile)))
    }

    /**
     * 图片下载
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        // Downloads the poster and saves it. subscribeOn(io) runs the request, and
        // observeOn(newThread) keeps onNext off the main thread, so decoding and file writing do
        // not block the UI.
        proShow()
        val service = ApiStore.create()
        service.picDownload(url).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onNext(responseBody: ResponseBody) {
                    // bytes() reads the whole response into memory at once.
                    bys = responseBody.bytes()
                    // decodeByteArray returns null for data that isn't a decodable image; the save
                    // is then skipped with a failure toast.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        return
                    }
                    try {
                        // This is the same path saveFiles builds, logged for tracing.
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        // saveFiles may throw IOException while writing; the catch prints it, and
                        // the recycle and dismiss below still run.
                        saveFiles(bitmap, savePath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Frees the pixel memory right away, since the file now holds the image.
                    bitmap.recycle()
                    proDismiss()
                }

                // Network or stream errors end here instead of in onNext.
                override fun onError(e: Throwable) {
                    ToastUtils.showShort("图片保存失败")
                    proDismiss()
                }

                // Also dismisses the indicator here; by then onNext has normally already done so.
                override fun onComplete() {
                    proDismiss()
                }
            })
    }

}
