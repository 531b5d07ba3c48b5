/*
 * Shows the detail of one limited-time flash-sale campaign whose id comes from the launching
 * Intent, and lets the user toggle it, open its editor or share a poster. onResume calls
 * detailSec, which fills the counters, photos, product fields and button label and stores bean and
 * status. The stop button then picks enableSec or disableSec from status, and each reloads the
 * detail on success. The share button first gets storage permission, then drainageSecShare fetches
 * a poster URL for initDialog. From that dialog the user can share to WeChat or download, which
 * runs picDownload and then saveFiles.
 */
package ink.aizs.apps.zsy.ui.drainage.sec_kill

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
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SPStaticUtils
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

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct
import ink.aizs.apps.zsy.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import kotlinx.android.synthetic.main.drainage_market_sec_detail.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every request reads the campaign id with intent.getStringExtra("id") as String, so the activity
 * must be started with a non-null "id" string extra; if the extra is missing, the cast throws.
 */
class MarketSecDetailAct : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drainage_market_sec_detail)

        // The shared bottom button becomes the share entry, and its click goes through
        // requestPermission before any poster request is made.
        button_mid.visibility = View.VISIBLE
        orders.setOnClickListener(this)
        stop_market.setOnClickListener(this)
        edit_market.setOnClickListener(this)
        button_mid.setOnClickListener(this)

        setKtToolbar("限时秒杀-营销详情")
        button_mid.text = "分享给客户秒杀"


    }

    /**
     * Reloading on every resume covers the first display after onCreate. It also refreshes the
     * counters and button label after returning from MarketSecEditAct or LoginAct.
     */
    override fun onResume() {
        super.onResume()
        detailSec()
    }

    override fun onClick(v: View) {
        when (v.id) {
            //停止营销
            R.id.stop_market -> {
                // Status 9 is the only value that leads to enableSec. Every other value, including
                // the initial 0 before the first load finishes, leads to disableSec. Either call
                // reloads the detail on success, which updates status for the next tap.
                if (status == 9) {
                    enableSec()
                } else {
                    disableSec()
                }
            }
            //编辑营销
            R.id.edit_market -> {
                // The editor receives the same campaign id, and its changes appear here because
                // onResume reloads the detail when this screen returns.
                val intent = Intent(getActivity(), MarketSecEditAct::class.java)
                val stringExtra = this.intent.getStringExtra("id") as String
                intent.putExtra("id", stringExtra)
                startActivity(intent)
            }
            R.id.button_mid -> {
                requestPermission()
            }
        }

    }

    private fun requestPermission() {
        // Storage permission is requested before the share request because the poster dialog
        // offers a download that writes to external storage. On denial only a toast is shown and
        // no request is sent.
        AndPermission.with(this).runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted {
                    val stringExtra = intent.getStringExtra("id") as String
                    drainageSecShare(stringExtra)
                }
                .onDenied {
                    ToastUtils.showShort("存储权限被拒绝")
                }
                .start()
    }

    private fun detailSec() {
        // The progress indicator is closed in both callbacks, so onFailure and onResponse each
        // close it once.
        proShow()
        val apiStore = ApiStore.create()
        val stringExtra = intent.getStringExtra("id") as String
        apiStore.drainageSecDetail(stringExtra).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MarketSecKillDetailAct" + "fail :" + t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body can be read only once. Retrofit gives a null body for non-2xx HTTP
                // responses, and that case skips all handling without any message.
                val string = response.body()?.string()
                Logger.d("MarketSecKillDetailAct" + "success:" + string)

                if (string != null) {
                    try {
                        val json = JSONObject(string)
                        // Dispatch uses the status field inside the JSON, not the HTTP code. 200
                        // fills the screen, 403 opens LoginAct, 201 shows the server's
                        // errorMessage, and any other value is ignored.
                        when (json.getInt("status")) {
                            200 -> {
                                bean =
                                        Gson().fromJson(string, MarketSecKillBean::class.java)

                                // If rows or its status is null, the !! throws and the catch below
                                // swallows it. None of the views after this line are then updated.
                                status = bean.rows?.status!!

                                // The first row of three shows the campaign totals and the second
                                // row shows the today counts, each printed with toString.
                                view_count.text = bean.rows!!.viewCount.toString()
                                sec_order_count.text = bean.rows!!.orderCount.toString()
                                sec_num.text = bean.rows!!.crmCount.toString()

                                total_view_count.text = bean.rows!!.todayViewCount.toString()
                                total_sec_order_count.text = bean.rows!!.todayOrderCount.toString()
                                total_sec_num.text = bean.rows!!.todaySalesCount.toString()

                                // Statuses 0, 1 and 2 give the button the stop label, and any
                                // other status gives the enable label. The click handler
                                // separately decides by status == 9.
                                stop_market.text = when (bean.rows!!.status) {
                                    0, 1, 2 -> {
                                        "停止营销"
                                    }
                                    else -> {
                                        "启用营销"
                                    }
                                }


                                // Placeholder, error and fallback all use the window background
                                // color, so a missing or failing image shows a flat background.
                                // DiskCacheStrategy.ALL caches both the source and the rounded
                                // result.
                                val options = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(
                                                GlideRoundTransform(
                                                        getActivity()
                                                )
                                        )

                                // mainPhoto is a comma-joined URL list: "u1,u2" gives two entries
                                // that fill photo_1 and photo_2, and an empty string gives a
                                // zero-length array.
                                val split: Array<String>? =
                                        TextUtils.split(bean.rows?.mainPhoto, ",")

                                // Only one to three entries are displayed; zero or more than three
                                // entries match no branch. Views are only ever made visible here,
                                // so a later reload with fewer photos leaves earlier photo views
                                // showing.
                                when (split!!.size) {
                                    1 -> {
                                        photo_1.visibility = View.VISIBLE
                                        Glide.with(getActivity()).load(split[0]).apply(options).into(photo_1)
                                    }
                                    2 -> {
                                        photo_1.visibility = View.VISIBLE
                                        photo_2.visibility = View.VISIBLE
                                        Glide.with(getActivity()).load(split[0]).apply(options).into(photo_1)
                                        Glide.with(getActivity()).load(split[1]).apply(options).into(photo_2)
                                    }
                                    3 -> {
                                        photo_1.visibility = View.VISIBLE
                                        photo_2.visibility = View.VISIBLE
                                        photo_3.visibility = View.VISIBLE
                                        Glide.with(getActivity()).load(split[0]).apply(options).into(photo_1)
                                        Glide.with(getActivity()).load(split[1]).apply(options).into(photo_2)
                                        Glide.with(getActivity()).load(split[2]).apply(options).into(photo_3)
                                    }
                                }

                                sku_name.text = bean.rows?.skuName
                                // Quantity and prices get a unit suffix appended to their toString
                                // form; for example, a qty of 50 shows as 50个.
                                sku_count.text = "${bean.rows!!.qty}个"
                                sku_old_price.text = bean.rows!!.oldPrice.toString() + "元"
                                sku_price.text = bean.rows!!.price.toString() + "元"

                                // Only whether details exist is shown, through the hint text, and
                                // an empty string counts as not added just like null.
                                if (bean.rows?.details != null && bean.rows?.details != "") {
                                    sku_detail.hint = "已添加"
                                } else {
                                    sku_detail.hint = "未添加"
                                }

                                end_time.text = bean.rows?.endTime

                            }
                            // Opens LoginAct with a status extra of 403. This activity stays on
                            // the back stack and reloads through onResume when the user comes
                            // back.
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val data = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(data.errorMessage)
                            }
                        }

                    } catch (e: Exception) {
                        // Malformed JSON, a missing status key, or a null hit by !! in the 200
                        // branch all end here with only a stack trace.
                        e.printStackTrace()
                    }
                }
            }


        })
    }


    /**
     * Asks the server to re-enable the campaign. On status 200 it shows a toast and calls
     * detailSec, so the next toggle decision uses the server's fresh status rather than a local
     * flip.
     */
    private fun enableSec() {
        val apiStore = ApiStore.create()
        val stringExtra = intent.getStringExtra("id") as String
        apiStore.drainageSecEnable(stringExtra).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MarketSecKillDetailAct" + "fail :" + t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string = response.body()?.string()
                Logger.d("MarketSecKillDetailAct" + "success:" + string)

                if (string != null) {
                    try {
                        val json = JSONObject(string)
                        when (json.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("启用成功")
                                detailSec()
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val data = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(data.errorMessage)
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
     * Same flow as enableSec but against drainageSecDisable, with the same status dispatch and the
     * same reload on 200.
     */
    private fun disableSec() {

        val apiStore = ApiStore.create()
        val stringExtra = intent.getStringExtra("id") as String
        apiStore.drainageSecDisable(stringExtra).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MarketSecKillDetailAct" + "fail :" + t.message)

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val string = response.body()?.string()
                Logger.d("MarketSecKillDetailAct" + "success:" + string)

                if (string != null) {
                    try {
                        val json = JSONObject(string)
                        when (json.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("停用成功")
                                detailSec()
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val data = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(data.errorMessage)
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
     * Holds the decoded poster between decoding and saveFiles. It is recycled after each save, so
     * it must be decoded again before any further use.
     */
    lateinit var bitmap: Bitmap
    /**
     * Raw poster bytes from the last download, kept only to feed decodeByteArray.
     */
    lateinit var bys: ByteArray
    /**
     * Campaign status copied from the last successful detail load; it stays 0 until then.
     */
    var status = 0
    /**
     * Full path of the last JPEG written by saveFiles. It is unset until a save happens, and
     * reading it earlier throws.
     */
    lateinit var picPath: String

    /**
     * Requests a share poster for the campaign and the stored store id. On status 200 the rows
     * field is taken as the poster URL string and handed to initDialog.
     */
    private fun drainageSecShare(id:String) {
        proShow()
        val apiStore = ApiStore.create()
        apiStore.drainageSecShare(id,SPStaticUtils.getInt("storeId"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(
                            call: Call<ResponseBody>,
                            t: Throwable
                    ) {
                        Logger.d("PptgDetailAct" + "fail :" + t.message)
                        ToastUtils.showShort(t.message)
                        proDismiss()

                    }

                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {
                        val string = response.body()?.string()
                        Logger.d("PptgDetailAct" + "share-success:" + string)

                        if (string != null) {
                            try {
                                val json = JSONObject(string)
                                when (json.getInt("status")) {
                                    200 -> {
                                        // getString throws if rows is missing, which lands in the
                                        // catch and shows no dialog.
                                        val posterUrl: String = json.getString("rows")
                                        initDialog(posterUrl)
                                    }
                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                    201 -> {
                                        val data = Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(data.errorMessage)
                                    }
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            // A null body gets a generic toast here, while the detail and toggle
                            // calls stay silent in the same case.
                            ToastUtils.showShort("未知错误")
                        }

                        // Runs after every branch and after any caught exception, so the indicator
                        // shown at the start of drainageSecShare is always closed on a response.
                        proDismiss()
                    }


                })
    }

    /**
     * Builds the poster dialog with close, WeChat, Moments and download actions. The ImageView
     * gets fixed dp sizes: at density 3.0, 497 by 277 dp becomes about 1491 by 831 px, with 36 px
     * margins.
     */
    private fun initDialog(posterUrl: String) {
        // The poster click listener captures this flag. Because it starts false, the first tap
        // takes the else branch, which applies the fixed dp size, shows poster_fl and sets the
        // flag to true.
        var isBig = false
        val contextThemeWrapper =
                ContextThemeWrapper(getActivity(), R.style.ThemeTransparent)
        val createDialog = AlertDialog.Builder(contextThemeWrapper)
        val createOrDialog = View.inflate(this, R.layout.dialog_poster, null)
        val createOrFl =
                createOrDialog.findViewById<FrameLayout>(R.id.poster_fl)
        val createOrIv = createOrDialog.findViewById<ImageView>(R.id.dialog_poster)
        val createOrIvParams = createOrIv.layoutParams
        // The existing params are copied into LinearLayout params so that margins can be set. The
        // click listener later mutates this same object and reassigns it.
        val createOrIvParamsNew = LinearLayout.LayoutParams(createOrIvParams)
        createOrIvParamsNew.height = ConvertUtils.dp2px(497f)
        createOrIvParamsNew.width = ConvertUtils.dp2px(277f)
        createOrIvParamsNew.leftMargin = ConvertUtils.dp2px(12f)
        createOrIvParamsNew.rightMargin = ConvertUtils.dp2px(12f)
        createOrIvParamsNew.bottomMargin = ConvertUtils.dp2px(12f)
        createOrIvParamsNew.topMargin = ConvertUtils.dp2px(12f)
        createOrIv.layoutParams = createOrIvParamsNew
        createDialog.setView(createOrDialog)
        val proDialog = createDialog.create()
        // Neither outside touches nor the back key dismiss the dialog. Only close_img, a share
        // action or the download closes it.
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()
        // Window settings are applied after show() so they act on the shown window. The
        // translucent background and match-parent size make the dialog cover the screen.
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(getActivity()))

        // Uses the same rounded, background-colored options as the campaign photos. The lookup by
        // id returns the same view as createOrIv.
        Glide.with(getActivity()).load(posterUrl).apply(options)
                .into(createOrDialog.findViewById<ImageView>(R.id.dialog_poster))

        // Tapping the poster toggles between full-screen and normal size
        createOrIv.setOnClickListener {
            // With isBig true, the image is stretched to the app screen size and poster_fl is
            // hidden. Left and right margins keep their 12 dp from the other branch.
            if (isBig) {
                proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                proDialog.window!!.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
                createOrIvParamsNew.height = ScreenUtils.getAppScreenHeight()
                createOrIvParamsNew.width = ScreenUtils.getAppScreenWidth()
                createOrIvParamsNew.bottomMargin = ConvertUtils.dp2px(12f)
                createOrIvParamsNew.topMargin = ConvertUtils.dp2px(12f)
                createOrIv.layoutParams = createOrIvParamsNew
                createOrFl.visibility = View.GONE
                isBig = false
            } else {
                createOrIvParamsNew.height = ConvertUtils.dp2px(497f)
                createOrIvParamsNew.width = ConvertUtils.dp2px(277f)
                createOrIvParamsNew.leftMargin = ConvertUtils.dp2px(12f)
                createOrIvParamsNew.rightMargin = ConvertUtils.dp2px(12f)
                createOrIvParamsNew.bottomMargin = ConvertUtils.dp2px(12f)
                createOrIvParamsNew.topMargin = ConvertUtils.dp2px(12f)
                createOrIv.layoutParams = createOrIvParamsNew
                createOrFl.visibility = View.VISIBLE
                isBig = true

            }

        }

        val closeImg =
                createOrDialog.findViewById<ImageView>(R.id.close_img)
        closeImg.setOnClickListener {
            proDialog.dismiss()
        }

        val wxShare = createOrDialog.findViewById<LinearLayout>(R.id.wx_share)
        wxShare.setOnClickListener {
            // The second setThumb replaces the first, so the thumbnail ends up as a separate
            // UMImage of the same URL.
            val image = UMImage(this@MarketSecDetailAct, posterUrl)
            image.setThumb(image)
            image.setThumb(UMImage(this@MarketSecDetailAct, posterUrl))
            ShareAction(this@MarketSecDetailAct).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image)
                    .share()
            proDialog.dismiss()
        }

        val wxTimeline = createOrDialog.findViewById<LinearLayout>(R.id.wx_moments)
        // The Moments entry is made visible here and shares the same poster image to the WeChat
        // timeline platform.
        wxTimeline.visibility = View.VISIBLE
        wxTimeline.setOnClickListener {
            val image = UMImage(this@MarketSecDetailAct, posterUrl)
            image.setThumb(image)
            image.setThumb(UMImage(this@MarketSecDetailAct, posterUrl))
            ShareAction(this@MarketSecDetailAct).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(image).share()
            proDialog.dismiss()
        }
        val posterDownload =
                createOrDialog.findViewById<LinearLayout>(R.id.poster_download)

        posterDownload.setOnClickListener {

            // The poster is saved directly in the external storage root under a name built from a
            // random UUID, and saveFiles appends .jpg.
            val path =
                    Environment.getExternalStorageDirectory().toString()

            val fileName = UUID.randomUUID().toString().replace("\\-", "")

            picDownload(posterUrl, path, fileName)


            // The dialog closes right away, while the download continues and reports through
            // picDownload's toasts and progress indicator.
            proDialog.dismiss()
        }

    }

    /**
     * Writes only when external storage is mounted; otherwise it returns without a file and
     * without throwing. IOExceptions from creating or writing the file reach the caller, and
     * picDownload catches them.
     */
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {

        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {

            val folder = File(floderPath)
            if (!folder.exists()) {
                // The mkdirs result is not checked, so if the folder cannot be created, the
                // FileOutputStream below throws.
                folder.mkdirs()
            }

            picPath = folder.path + File.separator + fileName + ".jpg"
            val dataPic = File(picPath)

            val bos =
                    BufferedOutputStream(FileOutputStream(dataPic))
            // Re-encodes as JPEG at quality 80 of 100, so the saved file is not the downloaded
            // bytes as received.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)

            bos.flush()
            bos.close()

            try {
                // insertImage also copies the file into the MediaStore image collection. If it
                // fails, the error is only printed and the file written above remains.
                MediaStore.Images.Media.insertImage(
                        application.contentResolver,
                        dataPic.absolutePath, fileName, null
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The scanner broadcast asks the media scanner to index the new file so that gallery
            // apps can list it.
            application.sendBroadcast(
                    Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(dataPic)
                    )
            )

        }

    }

    /**
     * The request runs on an io thread and the observer on a new thread, so decoding and file
     * writing stay off the main thread.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        val apiStore = ApiStore.create()
        apiStore.picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(
                        object : DisposableObserver<ResponseBody>() {
                            // Network or stream errors only close the progress indicator, and no
                            // toast reports the failed download.
                            override fun onError(e: Throwable) {
                                proDismiss()
                            }

                            override fun onComplete() {
                                proDismiss()
                            }

                            override fun onNext(responseBody: ResponseBody) {

                                // If the bytes are not an image, decodeByteArray returns null and
                                // the save ends with a failure toast, and no file results.
                                bys = responseBody.bytes()
                                bitmap =
                                        BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                                    ToastUtils.showShort("图片保存失败")
                                    proDismiss()
                                    return
                                }


                                try {

                                    // Built the same way saveFiles builds its path, so a root R
                                    // and a name N give R/N.jpg; here it is only logged.
                                    val picPath =
                                            savePath + File.separator + fileName + ".jpg"
                                    Logger.d("path：$picPath")
                                    saveFiles(bitmap, savePath, fileName)
                                    // The success toast repeats the mounted check from saveFiles,
                                    // so it appears only when a file was written and nothing threw
                                    // before this line.
                                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                                        ToastUtils.showShort("图片保存成功")
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }


                                // Recycling frees the pixel memory right after the save. The
                                // bitmap field then holds a recycled bitmap until the next
                                // download.
                                bitmap.recycle()

                                proDismiss()


                            }
                        }

                )

    }


    companion object {
        const val TAG = "MarketSecKillDetailAct"
    }

    /**
     * Replaced by a fresh Gson parse on each successful detail load; the default instance has no
     * rows until then.
     */
    var bean: MarketSecKillBean = MarketSecKillBean()
}
