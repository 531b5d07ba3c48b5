/*
 * Shows one product passed in through the intent and lets the user open its inventory list, delete
 * it, or build a share poster to send to WeChat or save to storage. Product detail is fetched
 * again on each onStart by skuGet, which fills the banner, the text fields and the rich-text
 * description, and stores the price in oldPrice for pptgShare to send later. Every network
 * callback reads the body's "status" field the same way: 200 is success, 201 shows the server's
 * errorMessage, 403 opens LoginAct, and any other value does nothing. Sharing runs in this order:
 * pptgShare, then initDialog with the returned poster URL, then optionally picDownload, which
 * calls saveFiles.
 */
package ink.aizs.apps.zsy.ui.home.goods

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.youth.banner.Banner
import com.zzhoujay.richtext.RichText

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.home.goods.Goods
import ink.aizs.apps.zsy.data.bean.home.goods.GoodsDetail
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct
import ink.aizs.apps.zsy.utils.GlideImageLoader
import ink.aizs.apps.zsy.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.UUID

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 商品详情页面
 */
class GoodsDetailAct : BaseActivity(), View.OnClickListener {
    /**
     * Product handed over by the caller; this default instance is replaced in onCreate, and its
     * groupId keys the detail, delete and share requests.
     */
    private var good: Goods.RowsBean = Goods.RowsBean()
    /**
     * Delete confirmation dialog; it is assigned only when the delete menu item is chosen, and
     * skuDelete's success branch dismisses it.
     */
    lateinit var dialog: AlertDialog
    /**
     * Price text from the last successful detail response; it stays empty until skuGet succeeds,
     * so sharing before then sends an empty oldPrice.
     */
    var oldPrice: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.goods_detail_act)
        setKtToolbar("商品详情", true)
        //初始化富文本缓存目录
        RichText.initCacheDir(activity)
        // The cast throws if the "good" extra is missing or is another Parcelable type, so callers
        // must put a Goods.RowsBean under that key.
        good = intent.getParcelableExtra<Parcelable>("good") as Goods.RowsBean

        findViewById<TextView>(R.id.inv_list).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)

        findViewById<TextView>(R.id.button_mid).apply {
            visibility = View.VISIBLE
            text = "分享给客户购买"
        }
    }

    override fun onStart() {
        super.onStart()
        // Fetching in onStart rather than onCreate reloads the detail each time the screen comes
        // back to the foreground, for example after returning from SkuInventoryAct.
        skuGet()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.inv_list -> {
                val intent = Intent(activity, SkuInventoryAct::class.java)
                intent.putExtra("skuCode", good.skuCode)
                startActivity(intent)
            }
            // Storage permission is requested before sharing because the poster download in the
            // share dialog writes to external storage; on denial only a toast is shown.
            R.id.button_mid -> {
                //检测是否有权限，跳转分享
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted {
                        pptgShare(good.groupId as String)
                    }
                    .onDenied { ToastUtils.showShort("存储权限被拒绝") }
                    .start()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.goods_detail_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("确定要删除当前商品？")
                    .setPositiveButton("确定") { _, _ ->
                        skuDelete()
                    }
                    .setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                // Kept in the field so skuDelete can dismiss it after the server confirms the
                // deletion.
                dialog = builder.create()
                dialog.show()
                dialog.window!!.setGravity(Gravity.CENTER)
            }
        }
        // The delete case does not return true, so the superclass handler still runs for every
        // item, including delete.
        return super.onOptionsItemSelected(item)
    }

    /**
     * http方式商品详情获取
     */
    private fun skuGet() {
        // Requests the detail by the product's groupId; the result goes through the shared status
        // handling described above.
        val call = ApiStore.create().skuGet(good.groupId)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("商品详情 fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // body() is null for unsuccessful HTTP responses, which leaves json null and the
                // screen unchanged; string() consumes the body, so it is read only once.
                val json = response.body()?.string()
                Logger.d("商品详情 success:" + json)
                json?.let {
                    // Invalid JSON or a missing or non-integer "status" gives 0, which matches no
                    // branch, so the response is silently ignored.
                    val statuscode: Int = try {
                        JSONObject(json).getInt("status")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                    when (statuscode) {
                        200 -> {

                            //请求成功
                            val result: GoodsDetail = Gson().fromJson<GoodsDetail>(json, GoodsDetail::class.java)
                            // oldPrice comes from the server row, not from the product passed in
                            // the intent.
                            oldPrice = result.rows.price.toString()
                            val row = result.rows
                            //加载banner展示
                            if (good.photos == null || StringUtils.isSpace(good.photos)) {
                                // The banner uses the passed-in product's photos list and falls
                                // back to mainPhoto when photos is null or only whitespace; a
                                // value such as "a.jpg,b.jpg" splits on commas into two banner
                                // pages.
                                findViewById<Banner>(R.id.sku_banner)
                                    .setImageLoader(GlideImageLoader())
                                    .setImages(TextUtils.split(good.mainPhoto, ",").toList())
                                    .start()
                            } else {
                                findViewById<Banner>(R.id.sku_banner)
                                    .setImageLoader(GlideImageLoader())
                                    .setImages(TextUtils.split(good.photos, ",").toList())
                                    .start()
                            }
                            findViewById<TextView>(R.id.sku_code).text = row.skuCode
                            findViewById<TextView>(R.id.sku_name).text = row.skuName
                            findViewById<TextView>(R.id.price).text = "¥${row.price}"
                            findViewById<TextView>(R.id.sales_count).text = "销量：${row.salesCount}"
                            // A null unit falls back to "件", so an inventory of 12 with no unit
                            // shows "库存：12件".
                            findViewById<TextView>(R.id.stock_count).text = "库存：${row.inventory}${
                                if (row.unit == null) "件" else row.unit
                            }"

                            // The description is rendered only when details is non-null and not
                            // just whitespace; otherwise the rich text view is left untouched.
                            row.details?.let {
                                if (!StringUtils.isSpace(row.details)) {
                                    RichText.from(row.details)
                                        .singleLoad(false)
                                        .into(findViewById(R.id.rich_text))
                                }
                            }
                        }

                        201 -> {
                            val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }

                        403 -> {
                            //跳转登录界面
                            startActivity(Intent(activity, LoginAct::class.java))
                        }
                    }
                }
            }
        })
    }

    private fun skuDelete() {
        // Deletes by groupId and uses the same status handling as skuGet.
        ApiStore.create().skuDelete(good.groupId).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("删除商品 fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json: String? = response.body()?.string()
                Logger.d("删除商品 success:" + json)
                json?.let {
                    val statuscode: Int = try {
                        JSONObject(json).getInt("status")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                    when (statuscode) {
                        200 -> {
                            // On success the screen closes and the confirmation dialog stored by
                            // the delete menu action is dismissed.
                            finish()
                            dialog.dismiss()
                        }

                        201 -> {
                            val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }

                        403 -> {
                            //跳转登录界面
                            startActivity(Intent(activity, LoginAct::class.java))
                        }
                    }
                }
            }
        })
    }

    /**
     * Asks the server for a share poster; the request carries the group id, the storeId stored in
     * shared preferences as text, and oldPrice.
     */
    private fun pptgShare(id: String) {
        proShow()
        val params = HashMap<String, String>()
        params["id"] = id
        params["storeId"] = SPStaticUtils.getInt("storeId").toString()
        params["oldPrice"] = oldPrice
        ApiStore.create().skuShare(params).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :${t.message}")
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            // Unlike the detail and delete callbacks, parsing and status handling sit inside one
            // try, so a bad body only logs; proDismiss runs after it whether json is null or not.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                Logger.d("PptgDetailActshare-success:" + json)
                json?.let {
                    try {
                        val jsonObject = JSONObject(json)
                        when (jsonObject.getInt("status")) {
                            // On success "rows" holds the poster image URL, which initDialog both
                            // displays and shares.
                            200 -> {
                                //请求成功
                                initDialog(jsonObject.getString("rows"))
                            }

                            201 -> {
                                //请求失败
                                val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                            403 -> {
                                //跳转登录界面
                                val intent = Intent(activity, LoginAct::class.java)
                                // Only this 403 path passes a "status" extra to LoginAct.
                                intent.putExtra("status", 403)
                                startActivity(intent)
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
     * The bitmap, its bytes and the saved file path are shared between picDownload and saveFiles;
     * as lateinit fields they throw if read before the first download has set them.
     */
    lateinit var bitmap: Bitmap
    lateinit var bys: ByteArray
    lateinit var picPath: String

    /**
     * 弹出自定义Dialog
     * @param url
     */
    private fun initDialog(url: String) {
        // The transparent theme, translucent background and MATCH_PARENT size make the poster
        // overlay cover the screen.
        val builder = android.app.AlertDialog.Builder(ContextThemeWrapper(activity, R.style.ThemeTransparent))
        val view = View.inflate(this, R.layout.dialog_poster, null)
        builder.setView(view)
        val proDialog = builder.create()
        proDialog.setCanceledOnTouchOutside(false)
        // Neither the back key nor a touch outside closes it, so only the close button or one of
        // the share or download actions dismisses it.
        proDialog.setCancelable(false)
        proDialog.show()
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        //正方形图片，圆角处理
        val options = RequestOptions().apply {
            // The window background color is shown while loading, on error and when the URL is
            // null.
            placeholder(R.color.windowBackground)
            error(R.color.windowBackground)
            // DiskCacheStrategy.ALL caches both the original image and the rounded result, so
            // reopening the same poster URL can skip the network.
            diskCacheStrategy(DiskCacheStrategy.ALL)
            fallback(R.color.windowBackground)
            transform(GlideRoundTransform(activity))
        }
        //加载图片
        Glide.with(activity)
            .load(url)
            .apply(options)
            .into(view.findViewById<ImageView>(R.id.dialog_poster))

        //关闭按钮
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener { _ -> proDialog.dismiss() }
        //微信按钮
        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener { _ ->

            val image = UMImage(this, url)
            //压缩图
            image.setThumb(image)
            //高清图
            image.setThumb(UMImage(this, url))

            // Shares the poster URL image to a WeChat chat, then closes the overlay.
            ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).share()
            proDialog.dismiss()
        }
        //朋友圈分享按钮
        view.findViewById<LinearLayout>(R.id.wx_moments).apply {
            // The moments entry is made visible here and shares the same image to WeChat moments
            // instead of a chat.
            visibility = View.VISIBLE
            setOnClickListener {
                val image = UMImage(this@GoodsDetailAct, url)
                //压缩图
                image.setThumb(image)
                //高清图
                image.setThumb(UMImage(this@GoodsDetailAct, url))

                ShareAction(this@GoodsDetailAct).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).share()
                proDialog.dismiss()
            }
        }
        //下载分享图片
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener { _ ->
            picDownload(url, Environment.getExternalStorageDirectory().toString(), UUID.randomUUID().toString().replace("-", ""))
            // The file goes to the external storage root with a 32-character name, a UUID's 36
            // characters minus its 4 hyphens; the overlay closes at once while the download runs
            // on.
            proDialog.dismiss()
        }
    }

    /**
     * 保存图片
     * @param bm
     * @param floderPath
     * @param fileName
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Returns without writing when storage is not mounted; picDownload then finds no file and
        // reports failure.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }
        val dirFile = File(floderPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // With floderPath "/storage/emulated/0" and fileName "ab12" this gives
        // "/storage/emulated/0/ab12.jpg", the same path picDownload checks afterwards.
        picPath = dirFile.path + File.separator + fileName + ".jpg"
        val myCaptureFile = File(picPath)
        // Exceptions from opening or writing the file propagate to the catch in picDownload, which
        // shows the failure toast.
        val bos = BufferedOutputStream(FileOutputStream(myCaptureFile))
        // JPEG at quality 80, whatever format the downloaded image had.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        bos.flush()
        bos.close()
        try {
            // Also inserts a copy into the MediaStore images collection so it shows in the
            // gallery; failures there are only logged.
            MediaStore.Images.Media.insertImage(application.contentResolver, myCaptureFile.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Asks the media scanner to index the written file.
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile)))
    }

    /**
     * url:url地址
     * savePath:保存的地址
     * fileName:文件名称
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        // The progress indicator is shown again for the download and hidden in each terminal path
        // below.
        proShow()
        ApiStore.create()
            .picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                // Runs after onNext, so proDismiss is called a second time on success.
                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(t: ResponseBody) {
                    // The whole response body is read into memory before decoding.
                    bys = t.bytes()
                    val decoded = BitmapFactory.decodeByteArray(bys, 0, bys.size)
                    // decodeByteArray returns null when the bytes are not a decodable image, so
                    // nothing is saved.
                    if (decoded == null) {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    bitmap = decoded
                    try {
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        saveFiles(bitmap, savePath, fileName)
                        if (File(path).exists()) {
                            ToastUtils.showShort("图片保存成功")
                        } else {
                            ToastUtils.showShort("图片保存失败")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    // Frees the pixel memory once saved; the field still references the recycled
                    // bitmap until the next download replaces it.
                    bitmap.recycle()
                    proDismiss()
                }

                override fun onError(e: Throwable) {
                    // Download errors only hide the progress indicator; no message is shown.
                    proDismiss()
                }
            })
    }
}
