/*
 * Shows the detail of one seckill item, loaded by the "id" intent extra, and lets the user switch
 * the item off or on and share a poster for it. onCreate starts apiRequest, whose status-200 reply
 * fills bean; onClick then reads bean.rows.status to choose seckillDisabled or seckillEnabled, and
 * each of those calls apiRequest again on success so the screen shows the status the server now
 * reports. The share menu first asks for storage permission, then seckillShare fetches a poster
 * URL and initDialog shows it with share and download actions; download runs picDownload and then
 * saveFiles. Every server callback reads the same JSON "status" field: 200 is success, 201 toasts
 * the ErrorInfo message, 403 opens LoginAct with extra status 403, any other value is ignored, and
 * JSON parse errors are only printed.
 */
package ink.aizs.apps.zsy.person.ui.home.seckill

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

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
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.zzhoujay.richtext.RichText

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.seckill.SeckillDetailBean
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
import java.math.BigDecimal
import java.util.UUID

import kotlinx.android.synthetic.main.bargin_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SeckillDetailAct : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only when a detail reply has status 200, and replaced on each later refresh;
     * reading it before the first such reply throws, which is why onClick checks isInitialized.
     */
    lateinit var bean: SeckillDetailBean
    /**
     * Raw bytes of the last downloaded poster, set in picDownload.onNext before decoding.
     */
    lateinit var bys: ByteArray
    /**
     * Decoded from bys, passed to saveFiles and then recycled in picDownload.
     */
    lateinit var bitmap: Bitmap
    /**
     * Set by saveFiles only after the external-storage mount check passes, so a failed mount
     * leaves it unset.
     */
    lateinit var picPath: String

    companion object {
        const val TAG = "BarginDetailAct"
    }

    /**
     * Retrofit on Android delivers enqueue callbacks on the main thread after onCreate returns, so
     * the click listeners and the RichText cache dir are in place before the first detail reply is
     * handled, even though apiRequest is started first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bargin_detail_act)
        setKtToolbar("秒杀详情")
        apiRequest()
        stop_start.setOnClickListener(this)
        edit.setOnClickListener(this)
        tv_price.text = "秒杀价："
        RichText.initCacheDir(getActivity())

    }

    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.stop_start -> {
                // Status 2 is an active item (button reads "停用") and 9 is a stopped one (button
                // reads "启用"). Any other status does nothing, as does a tap before a 200 detail
                // response has set bean.
                when (if (::bean.isInitialized) bean.rows.status else 0) {
                    2 -> {
                        seckillDisabled()
                    }
                    9 -> {
                        seckillEnabled()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Sharing only proceeds once the STORAGE permission group is granted; a denial just shows a
     * toast. Either way the method returns the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> {
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(object : Action<List<String>> {
                            override fun onAction(data: List<String>) {
                                // The cast fails at once if the activity was started without an
                                // "id" extra, since a null extra cannot be cast to String.
                                seckillShare(intent.getStringExtra("id") as String)
                            }
                        })
                        .onDenied(Action<List<String>> {
                            ToastUtils.showShort("存储权限被拒绝")
                        })
                        .start()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Fetches the item by the "id" extra and fills the views. The progress dialog is dismissed
     * first in both callbacks, so a failing or empty reply never leaves it showing.
     */
    private fun apiRequest() {
        proShow()
        ApiStore.create().drainageSecDetail(intent.getStringExtra("id") as String).enqueue(
                object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("BarginDetailActfail :${t.message}")
                        ToastUtils.showShort(t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        // Retrofit gives a null body for non-2xx HTTP replies, so json is null and
                        // nothing after the dismiss runs; string() reads the body stream, so it is
                        // read once and reused.
                        val body = response.body()
                        val json = body?.string()
                        Logger.d("BarginDetailActsuccess:$json")
                        json?.let {
                            try {
                                // getInt throws JSONException when "status" is absent or not a
                                // number; the catch below swallows it and the screen keeps its
                                // current contents.
                                when (JSONObject(json).getInt("status")) {
                                    200 -> {
                                        // Replaces bean before any view is set, so a tap on
                                        // stop_start after a refresh acts on the newest status.
                                        bean = Gson().fromJson(json, SeckillDetailBean::class.java)
                                        // Only 2 and 9 set a label; any other status leaves the
                                        // button text as it was before the reply.
                                        when (bean.rows.status) {
                                            2 -> {
                                                stop_start.text = "停用"
                                            }
                                            9 -> {
                                                stop_start.text = "启用"
                                            }
                                        }
                                        if (bean.rows.mainPhoto != null) {
                                            // mainPhoto is a comma-separated list, so
                                            // "a.jpg,b.jpg" gives two banner pages; an empty
                                            // string gives no pages.
                                            banner.setImageLoader(GlideImageLoader()).setImages(TextUtils.split(bean.rows.mainPhoto, ",").toList()).start()
                                        }
                                        package_title.text = bean.rows.skuName
                                        sku_price.text = "¥${BigDecimal(bean.rows.price)}"
                                        sku_qty.text = "${bean.rows.qty}"
                                        end_time.text = "结束时间：${bean.rows.endTime}"
                                        // Null or whitespace-only details are skipped, leaving
                                        // whatever the rich-text view showed before.
                                        if (bean.rows.details != null && !StringUtils.isSpace(bean.rows.details)) {
                                            RichText.from(bean.rows.details)
                                                    .singleLoad(false)
                                                    .into(bargin_rich_text)
                                        }
                                    }
                                    201 -> {
                                        val data = Gson().fromJson(json, ErrorInfo::class.java)
                                        ToastUtils.showShort(data.errorMessage)
                                    }
                                    403 -> {
                                        val jumpIntent = Intent(getActivity(), LoginAct::class.java)
                                        jumpIntent.putExtra("status", 403)
                                        startActivity(jumpIntent)
                                    }
                                    else -> {
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
        )
    }

    /**
     * On status 200 this toasts and re-runs apiRequest, so the button label and fields are rebuilt
     * from the fresh detail rather than changed locally.
     */
    private fun seckillDisabled() {
        proShow()
        ApiStore.create().drainageSecDisable(intent.getStringExtra("id")).enqueue(
                object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("BarginDetailActfail :${t.message}")
                        ToastUtils.showShort(t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        val body = response.body()
                        val json = body?.string()
                        Logger.d("BarginDetailActsuccess:$json")
                        json?.let {
                            try {
                                when (JSONObject(json).getInt("status")) {
                                    200 -> {
                                        ToastUtils.showShort("停用成功")
                                        apiRequest()
                                    }
                                    201 -> {
                                        val data = Gson().fromJson(json, ErrorInfo::class.java)
                                        ToastUtils.showShort(data.errorMessage)
                                    }
                                    403 -> {
                                        val jumpIntent = Intent(getActivity(), LoginAct::class.java)
                                        jumpIntent.putExtra("status", 403)
                                        startActivity(jumpIntent)
                                    }
                                    else -> {
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
        )
    }

    /**
     * Mirrors seckillDisabled with the enable endpoint: a 200 reply toasts and reloads the detail
     * through apiRequest.
     */
    private fun seckillEnabled() {
        proShow()
        ApiStore.create().drainageSecEnable(intent.getStringExtra("id") as String).enqueue(
                object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("BarginDetailActfail :${t.message}")
                        ToastUtils.showShort(t.message)
                        proDismiss()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        val body = response.body()
                        val json = body?.string()
                        Logger.d("BarginDetailActsuccess:$json")
                        json?.let {
                            try {
                                when (JSONObject(json).getInt("status")) {
                                    200 -> {
                                        ToastUtils.showShort("启用成功")
                                        apiRequest()
                                    }
                                    201 -> {
                                        val data = Gson().fromJson(json, ErrorInfo::class.java)
                                        ToastUtils.showShort(data.errorMessage)
                                    }
                                    403 -> {
                                        val jumpIntent = Intent(getActivity(), LoginAct::class.java)
                                        jumpIntent.putExtra("status", 403)
                                        startActivity(jumpIntent)
                                    }
                                    else -> {

                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
        )
    }

    /**
     * Asks the server for a poster for this item and the store id kept in SPStaticUtils under
     * "storeId"; on 200 the "rows" field is read as a plain string URL and handed to initDialog.
     */
    private fun seckillShare(id: String) {
        proShow()
        ApiStore.create().drainageSecShare(id, SPStaticUtils.getInt("storeId")).enqueue(
                object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("PptgDetailActfail :${t.message}")
                        ToastUtils.showShort(t.message)
                        proDismiss()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val body = response.body()
                        val json = body?.string()
                        Logger.d("PptgDetailActshare-success:$json")
                        json?.let {
                            try {
                                val jObject = JSONObject(json)
                                when (jObject.getInt("status")) {
                                    200 -> {
                                        val url = jObject.getString("rows")
                                        initDialog(url)
                                    }
                                    201 -> {
                                        val data = Gson().fromJson(json, ErrorInfo::class.java)
                                        ToastUtils.showShort(data.errorMessage)
                                    }
                                    403 -> {
                                        val jumpIntent = Intent(getActivity(), LoginAct::class.java)
                                        jumpIntent.putExtra("status", 403)
                                        startActivity(jumpIntent)
                                    }
                                    else -> {
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Unlike the other callbacks, progress is dismissed only after the reply
                        // is handled, so it stays up until the poster dialog has been created.
                        proDismiss()
                    }
                }
        )
    }

    /**
     * Builds a full-screen, non-cancelable poster dialog; it closes only through the close image
     * or after one of the share or download actions.
     */
    private fun initDialog(url: String) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.ThemeTransparent))
        val customView = View.inflate(this, R.layout.dialog_poster, null)
        builder.setView(customView)
        val posterDialog = builder.create()
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        posterDialog.show()
        // These window settings come after show(), so they apply to the shown dialog: centered,
        // translucent background, and MATCH_PARENT in both directions.
        posterDialog.window!!.setGravity(Gravity.CENTER)
        posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        customView.findViewById<ImageView>(R.id.close_img).setOnClickListener { posterDialog.dismiss() }
        // The WEIXIN share reports its outcome through umShareListener; the moments share below
        // sets no callback, so it shows no result toasts.
        customView.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            val image = UMImage(this, url)
            image.setThumb(image)
            image.setThumb(UMImage(this, url))
            ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(image)
                    .setCallback(umShareListener)
                    .share()
            posterDialog.dismiss()
        }
        // Made visible here whatever the layout's own visibility for this row is.
        customView.findViewById<LinearLayout>(R.id.wx_moments).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                val image = UMImage(this@SeckillDetailAct, url)
                image.setThumb(image)
                image.setThumb(UMImage(this@SeckillDetailAct, url))
                ShareAction(this@SeckillDetailAct)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image)
                        .share()
                posterDialog.dismiss()
            }
        }
        customView.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // Saves into a fixed folder under the external storage root, with a random UUID as the
            // file name, so each download gets a fresh name instead of overwriting the last one.
            picDownload(url, Environment.getExternalStorageDirectory().toString() + File.separator + "qsvip", UUID.randomUUID().toString())
            posterDialog.dismiss()
        }
        // The preview uses the same URL with a rounded transform; the placeholder, error and
        // fallback images are all the window background color, so a failed load shows a plain
        // area.
        Glide.with(getActivity()).load(url)
                .apply(
                        RequestOptions()
                                .placeholder(R.color.windowBackground)
                                .error(R.color.windowBackground)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .fallback(R.color.windowBackground)
                                .transform(GlideRoundTransform(getActivity()))
                )
                .into(customView.findViewById<ImageView>(R.id.dialog_poster))
    }

    /**
     * Appends the current time in milliseconds to type, e.g. "img" at 1234 ms gives "img1234"; an
     * empty type yields just "1234".
     */
    private fun buildTransaction(type: String): String {
        return if (type == "") System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Writes bm as a JPEG at quality 80 to floderPath/fileName.jpg and records that path in
     * picPath. If external storage is not mounted it throws IOException without writing, and
     * picPath stays unset.
     */
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        val state = Environment.getExternalStorageState()
        if (state != Environment.MEDIA_MOUNTED) {
            throw IOException("external storage not mounted")
        }
        // mkdirs' result is not checked; if the folder still does not exist, FileOutputStream
        // throws FileNotFoundException, an IOException, which picDownload catches.
        val fileEx = File(floderPath)
        if (!fileEx.exists()) {
            fileEx.mkdirs()//创建目录
        }
        picPath = fileEx.path + File.separator + fileName + ".jpg"
        val file = File(picPath)
        val out = BufferedOutputStream(FileOutputStream(file))
        bm.compress(Bitmap.CompressFormat.JPEG, 80, out)
        out.flush()
        out.close()
        try {
            // Also copies the image into the MediaStore gallery; a failure here is only printed,
            // so the JPEG already written still counts as saved.
            MediaStore.Images.Media.insertImage(application.contentResolver, file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Asks the media scanner to index the new file so it shows up in gallery apps.
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }

    /**
     * Downloads the poster with RxJava: the request runs on the io scheduler and onNext runs on a
     * new thread. Progress is dismissed on complete, on error and at the end of onNext; an error
     * shows no toast.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        ApiStore.create().picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onNext(t: ResponseBody) {
                        bys = t.bytes()
                        // decodeByteArray returns null when the bytes are not an image, such as an
                        // HTML error page; that case toasts a failure and returns early without
                        // calling saveFiles.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }
                        try {
                            // Used only for logging; saveFiles builds the same path again from
                            // savePath and fileName.
                            val path = savePath + File.separator + fileName + ".jpg"
                            Logger.d("path：$path")
                            saveFiles(bitmap, savePath, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }
                        // Recycled after both a successful and a failed save, since the bitmap is
                        // not used again once the file has been written or the attempt has failed.
                        bitmap.recycle()
                        proDismiss()
                    }

                    override fun onError(e: Throwable) {
                        proDismiss()
                    }
                })
    }

    /**
     * Used only by the WEIXIN share in initDialog; it toasts success, cancel or failure, and
     * onStart does nothing.
     */
    val umShareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            ToastUtils.showShort("成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            ToastUtils.showShort("取消了")
        }

        override fun onStart(p0: SHARE_MEDIA?) {

        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            ToastUtils.showShort("失败")
        }
    }
}
