/*
 * Shows one bargain item fetched by the "id" intent extra, and lets the user toggle its state,
 * open its edit and history screens, or share its poster. On creation the activity requests the
 * detail as JSON. On success it parses the body into the shared `bean` field and fills the banner,
 * text views and rich-text details. The stop/start button reads `bean` to choose between the
 * disable and enable calls, and each of those reloads the detail once it succeeds. Sharing goes
 * from the storage permission to a poster URL request to a dialog, and the dialog can hand the URL
 * to the share SDK or to an RxJava download that writes a JPEG to external storage.
 */
package ink.aizs.apps.zsy.person.ui.home.bargin

import android.annotation.SuppressLint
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.bargin.BarginDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideImageLoader
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.util.UUID

import kotlinx.android.synthetic.main.bargin_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each server callback reads the JSON "status" field: 200 means success, 201 is parsed as
 * ErrorInfo and its errorMessage is toasted, and 403 opens LoginAct with a "status" extra of 403.
 * Any other status, or a parse exception, is ignored apart from the stack trace.
 */
class BarginDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Holds the last decoded poster only while picDownload is saving it; after saving it is
     * recycled, so it must not be drawn or reused.
     */
    lateinit var bitmap: Bitmap
    /**
     * Raw bytes of the downloaded poster, read fully into memory before decoding.
     */
    lateinit var bys: ByteArray
    /**
     * Set only by a status-200 detail response; stays uninitialized if every load fails, which
     * onClick checks before reading it.
     */
    lateinit var bean: BarginDetailBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bargin_detail_act)
        setKtToolbar("砍价详情")


        // Runs asynchronously, so the views stay empty until onResponse fills them.
        apiRequest()

        stop_start.setOnClickListener(this)
        edit.setOnClickListener(this)

        // RichText needs a cache directory before the details HTML is rendered in apiRequest; the
        // network reply cannot arrive before onCreate finishes, so this later call is still in
        // time.
        RichText.initCacheDir(getActivity())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.stop_start -> {
                // Taps before the first successful load do nothing instead of throwing on the
                // uninitialized lateinit field.
                if (!this::bean.isInitialized) return
                // Status 2 leads to the disable call and 9 to the enable call; any other value
                // makes the button do nothing.
                when (bean.rows.status) {
                    2 -> barginDisabled()
                    9 -> barginEnabled()
                }
            }
            R.id.edit -> {
                val intent = Intent(getActivity(), BarginAddAct::class.java)
                // Passes the same id on so BarginAddAct opens this item for editing.
                intent.putExtra("id", getIntent().getStringExtra("id"))
                startActivity(intent)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.bargin_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.bargin_view_his -> {
                val intent = Intent(getActivity(), BarginHisAct::class.java)
                intent.putExtra("id", getIntent().getStringExtra("id") as String)
                startActivity(intent)
            }

            R.id.bargin_share -> {
                // Storage access is requested first because the share dialog offers a poster
                // download into external storage; if it is refused, only a toast is shown.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted {
                            // The cast fails with an exception if the activity was started without
                            // an "id" extra.
                            barginShare(getIntent().getStringExtra("id") as String)
                        }.onDenied {
                            ToastUtils.showShort("存储权限被拒绝")
                        }.start()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetTextI18n")
    private fun apiRequest() {
        // Re-entered after every successful enable or disable, so it also refreshes the button
        // label and the content after a status change.
        ApiStore.create()
                .barginDetail(intent.getStringExtra("id") as String)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("BarginDetailAct" + "fail :" + t.message)
                        ToastUtils.showShort(t.message)

                        proDismiss()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Dismisses the progress dialog before parsing, so it closes even when the
                        // body is null or malformed.
                        proDismiss()

                        // string() reads and consumes the whole body; a response without a body,
                        // such as an HTTP error, gives null and is skipped silently.
                        val body = response.body()?.string()
                        Logger.d("BarginDetailAct" + "success:" + body)

                        if (body != null) {
                            try {
                                val jsonObject = JSONObject(body)
                                // A missing or non-integer "status" throws JSONException, which
                                // the catch below swallows, so nothing is shown.
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        // Stored in the field so a later stop/start tap can read
                                        // rows.status without another request.
                                        bean = Gson().fromJson(body, BarginDetailBean::class.java)

                                        // The label names the action the next tap will trigger:
                                        // status 2 shows the text for the disable action, status 9
                                        // the text for the enable action.
                                        when (bean.rows.status) {
                                            2 -> stop_start.text = "停用"
                                            9 -> stop_start.text = "启用"
                                        }

                                        // mainPhoto is a comma-separated URL list, e.g.
                                        // "a.jpg,b.jpg" gives a two-page banner; TextUtils.split
                                        // returns an empty array for an empty string, so no pages
                                        // are shown.
                                        val urlList = TextUtils.split(bean.rows.mainPhoto, ",")
                                        banner.setImageLoader(GlideImageLoader())
                                                .setImages(urlList.toList())
                                                .start()

                                        package_title.text = bean.rows.skuName
                                        // Building the BigDecimal from the string form keeps the
                                        // digits that toString printed rather than a binary
                                        // expansion.
                                        sku_price.text = "¥" + BigDecimal(bean.rows.price.toString())
                                        sku_qty.text = bean.rows.qty.toString()
                                        end_time.text = "结束时间：${bean.rows.endTime}"

                                        // Skips rendering when details are null or only
                                        // whitespace, leaving the rich-text view empty.
                                        if (bean.rows.details != null && !StringUtils.isSpace(bean.rows.details)) {
                                            RichText.from(bean.rows.details)
                                                    .singleLoad(false)
                                                    .into(findViewById(R.id.bargin_rich_text))

                                        }
                                    }

                                    // Server-side rejection: the same body is parsed again as
                                    // ErrorInfo to get the message.
                                    201 -> {
                                        val msg = Gson()
                                                .fromJson(body, ErrorInfo::class.java)

                                        ToastUtils.showShort(msg.errorMessage)
                                    }

                                    // Treated as an expired login; LoginAct gets status 403 and
                                    // this activity stays on the back stack.
                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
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
     * Posts the disable request for this id; on success apiRequest reloads, so the button label
     * follows the status the server returns.
     */
    private fun barginDisabled() {
        ApiStore.create()
                .barginDisabled(intent.getStringExtra("id"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("BarginDetailAct" + "fail :" + t.message)
                        ToastUtils.showShort(t.message)

                        // Only the failure path stops the swipe-refresh indicator; the success
                        // path relies on apiRequest to redraw.
                        stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val body = response.body()?.string()
                        Logger.d("BarginDetailAct" + "success:" + body)

                        if (body != null) {
                            try {
                                val jsonObject = JSONObject(body)
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        ToastUtils.showShort("停用成功")
                                        // The detail is refetched instead of patching bean
                                        // locally, so the screen shows the server's state.
                                        apiRequest()
                                    }

                                    201 -> {
                                        val msg = Gson()
                                                .fromJson(body, ErrorInfo::class.java)

                                        ToastUtils.showShort(msg.errorMessage)
                                    }

                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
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
     * Mirror of barginDisabled for the enable endpoint, with the same status handling and reload
     * on success.
     */
    private fun barginEnabled() {
        ApiStore.create()
                .barginEnabled(intent.getStringExtra("id"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("BarginDetailAct" + "fail :" + t.message)
                        ToastUtils.showShort(t.message)

                        stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val body = response.body()?.string()
                        Logger.d("BarginDetailAct" + "success:" + body)

                        if (body != null) {
                            try {
                                val jsonObject = JSONObject(body)
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        ToastUtils.showShort("启用成功")
                                        // Reloads so that bean.rows.status, and with it the button
                                        // label, match the server's state.
                                        apiRequest()
                                    }

                                    201 -> {
                                        val msg = Gson()
                                                .fromJson(body, ErrorInfo::class.java)

                                        ToastUtils.showShort(msg.errorMessage)
                                    }

                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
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
     * Shows the progress dialog and requests a share poster for the id; on status 200 the "rows"
     * field is read as a plain string (the poster URL) and passed to initDialog.
     */
    private fun barginShare(id: String) {
        proShow()

        ApiStore.create()
                .barginShare(id)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("PptgDetailAct" + "fail :" + t.message)
                        ToastUtils.showShort(t.message)
                        proDismiss()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        val body = response.body()?.string()
                        Logger.d("PptgDetailAct" + "share-success:" + body)

                        if (body != null) {
                            try {
                                val jsonObject = JSONObject(body)
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        // getString throws if "rows" is missing, and the catch
                                        // below then leaves the screen without a dialog.
                                        initDialog(jsonObject.getString("rows"))
                                    }

                                    201 -> {
                                        val msg = Gson()
                                                .fromJson(body, ErrorInfo::class.java)

                                        ToastUtils.showShort(msg.errorMessage)
                                    }

                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    private fun initDialog(url: String) {
        // The transparent theme and translucent window background let the poster layout appear
        // over the current screen.
        val builder = AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.ThemeTransparent))

        val viewDialog = View.inflate(this@BarginDetailAct, R.layout.dialog_poster, null)
        builder.setView(viewDialog)

        val proDialog = builder.create()
        // The dialog cannot be cancelled by back or an outside touch, so only the close icon,
        // share or download buttons dismiss it.
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()

        // Window settings are applied after show(), when the dialog's window exists; the layout
        // makes it fill the screen.
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        // The same window-background colour stands in while loading, on error and for a null URL,
        // and the poster is drawn with rounded corners.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(getActivity()))

        Glide
                .with(getActivity())
                .load(url)
                .apply(options)
                .into(viewDialog.findViewById(R.id.dialog_poster))

        viewDialog.findViewById<ImageView>(R.id.close_img).setOnClickListener { proDialog.dismiss() }
        // Shares the poster URL as an image to SHARE_MEDIA.WEIXIN through the share SDK, then
        // closes the dialog whatever the share's outcome.
        viewDialog.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {

            val image = UMImage(this, url)
            image.setThumb(image)
            image.setThumb(UMImage(this, url))

            ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(image)
                    .share()

            proDialog.dismiss()
        }
        // Saves to a "qsvip" folder under the root of external storage with a random UUID name, so
        // repeated downloads never overwrite each other; the dialog closes at once while the
        // download carries on in the background.
        viewDialog.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            picDownload(
                    url,
                    Environment.getExternalStorageDirectory().toString() + File.separator + "qsvip",
                    UUID.randomUUID().toString()
            )

            proDialog.dismiss()
        }
    }

    private fun buildTransaction(type: String): String {
        return if (type == "") {
            System.currentTimeMillis().toString()
        } else {
            type + System.currentTimeMillis()
        }
    }

    /**
     * Writes the bitmap as a JPEG named fileName plus ".jpg" in floderPath, then registers it so
     * it shows up in the gallery.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // If external storage is not mounted, the method returns without saving or showing any
        // message.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {

            val floder = File(floderPath)
            if (!floder.exists())
                floder.mkdirs()

            // E.g. floderPath ".../qsvip" and fileName "abc" give ".../qsvip/abc.jpg".
            val path = floder.path + File.separator + fileName + ".jpg"
            val fl = File(path)
            val bos = BufferedOutputStream(FileOutputStream(fl))
            try {
                // Quality 80 of 100; the finally block closes the stream even if compress or flush
                // throws, and the exception then reaches picDownload's catch.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
                bos.flush()
            } finally {
                bos.close()
            }
            ToastUtils.showShort("图片保存成功")

            // A failed MediaStore insert is only logged, because the file has already been written
            // and the success toast shown.
            try {
                MediaStore.Images.Media.insertImage(application.contentResolver, fl.absolutePath, fileName, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Asks the media scanner to index the saved file so other apps can see it.
            application.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fl))
            )
        }
    }

    /**
     * Downloads the image at url with RxJava, decodes it and saves it with saveFiles, showing the
     * progress dialog for the whole run.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()

        // The request runs on the IO scheduler, and observeOn(Schedulers.newThread()) delivers
        // onNext, onError and onComplete on a new background thread rather than the main thread,
        // so the file work here stays off the main thread.
        ApiStore.create()
                .picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : io.reactivex.observers.DisposableObserver<ResponseBody>() {
                    // Called after onNext succeeds; onError ends the stream instead, so the
                    // progress dialog is also dismissed there.
                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onNext(t: ResponseBody) {
                        // bytes() reads the whole body into memory, so the size of the image
                        // bounds the memory used.
                        bys = t.bytes()
                        // decodeByteArray returns null for data that is not an image; the return
                        // leaves onNext early, before anything is written to disk.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }

                        // Any exception from creating the folder or writing the file is reported
                        // as a failed save instead of ending the stream.
                        try {
                            val path = savePath + File.separator + fileName + ".jpg"
                            Logger.d("path：" + path)

                            saveFiles(bitmap, savePath, fileName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }

                        // 释放Bitmap
                        bitmap.recycle()

                        // Dismissed here as well as in onComplete.
                        proDismiss()
                    }

                    // Network or HTTP failures of the download end here; no file is written.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                    }
                })
    }

    companion object {
        const val TAG = "BarginDetailAct"
    }
}
