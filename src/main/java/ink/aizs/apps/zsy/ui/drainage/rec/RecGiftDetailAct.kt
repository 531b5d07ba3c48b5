/*
 * Shows one recommend-gift campaign, picked by the "id" intent extra, and reloads it from the
 * server each time the screen resumes. recGiftGet parses the reply into a RecGiftBean, keeps it in
 * bean and fills the statistics, dates, two coupon blocks and the enable/disable button label. The
 * click handlers read bean.rows.status to choose between enabling, disabling, editing or sharing,
 * and a successful enable or disable calls recGiftGet again. Sharing fetches a poster URL and
 * shows it in a dialog that can send it to WeChat chats or Moments, or download it as a JPEG into
 * external storage and the gallery. Every server reply is read as JSON with a "status" of 200 for
 * success, 201 for an error message to toast, or 403 to open the login screen.
 */
package ink.aizs.apps.zsy.ui.drainage.rec

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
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
import ink.aizs.apps.zsy.data.bean.drainage.rec_gift.RecGiftBean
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

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Activity that is its own click listener. It dispatches on view id, and every network call reads
 * the campaign id again from the launching intent rather than from a field.
 */
class RecGiftDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Holds the last successfully parsed campaign. It is lateinit and only set inside recGiftGet's
     * 200 branch, so each click handler checks isInitialized first: a tap that arrives before the
     * first load finishes does nothing.
     */
    private lateinit var bean: RecGiftBean
    /**
     * Raw poster bytes from the last download; set in picDownload.onNext and decoded into bitmap
     * there.
     */
    lateinit var bys: ByteArray
    /**
     * Full path of the JPEG last written by saveFiles: folder path, separator, file name, then
     * ".jpg".
     */
    lateinit var picPath: String
    /**
     * Bitmap decoded from bys. It is recycled right after saving, so it must not be drawn again
     * after onNext returns.
     */
    lateinit var bitmap: Bitmap

    /**
     * Only the layout, toolbar title and listeners are set up here. Data loading happens in
     * onResume, so the first load also goes through that path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drainage_market_rec_detail)
        setKtToolbar("推荐有礼-营销详情")
        findViewById<TextView>(R.id.button_left).setOnClickListener(this@RecGiftDetailAct)
        findViewById<TextView>(R.id.button_right).setOnClickListener(this@RecGiftDetailAct)
        findViewById<TextView>(R.id.stop_market).setOnClickListener(this@RecGiftDetailAct)
        findViewById<TextView>(R.id.edit_market).setOnClickListener(this@RecGiftDetailAct)
    }

    /**
     * Reloads on every resume, so coming back from RecGiftAct after editing shows the server's
     * current values without extra wiring.
     */
    override fun onResume() {
        super.onResume()
        recGiftGet()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.label_share -> {
                startActivity(Intent(getActivity(), RecPosterAct::class.java))
            }
            R.id.button_right -> {
                // Storage permission is requested before anything is fetched, because the dialog
                // opened on success offers a download that writes to external storage. If the
                // permission is denied, only a toast is shown.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted { _ ->
                            if (::bean.isInitialized) when (bean.rows.status) {
                                // Status 1 and status 9 both count as not running, so sharing is
                                // refused with the same prompt. Only status 2 goes on to fetch a
                                // poster, and any other value does nothing.
                                1 ->{
                                    ToastUtils.showShort("请启用营销")
                                }
                                2 -> {
                                    // The cast to String throws if the activity was started
                                    // without an "id" extra.
                                    drainageSecShare(intent.getStringExtra("id") as String)
                                }
                                9 ->{
                                    ToastUtils.showShort("请启用营销")
                                }
                            }

                        }.onDenied {
                            ToastUtils.showShort("存储权限被拒绝")
                        }.start()

            }
            R.id.edit_market -> {
                // Editing needs the server id from bean, so nothing happens until a load has
                // succeeded.
                if (!::bean.isInitialized) return
                val intent = Intent(getActivity(), RecGiftAct::class.java)
                // The "class" extra tells RecGiftAct it was opened from this detail screen, and
                // "id" carries the campaign id as a string.
                intent.putExtra("class", "rec_gif_detail")
                intent.putExtra("id", bean.rows.id.toString())
                startActivity(intent)
            }
            R.id.stop_market -> {
                // Toggles the campaign. For example, status 2 calls disabled() and status 1 or 9
                // calls enabled(), which matches the button label set in recGiftGet. Any other
                // status ignores the tap.
                if (::bean.isInitialized) when (bean.rows.status) {
                    1 -> {
                        enabled()
                    }
                    2 -> {
                        disabled()
                    }
                    9 -> {
                        enabled()
                    }//启用
                }
            }
        }
    }

    /**
     * Shows the progress dialog, fetches the campaign and fills every view on the 200 branch.
     * Parse or field errors are caught and only printed, so a bad reply leaves the old values on
     * screen.
     */
    private fun recGiftGet() {
        proShow()
        ApiStore.create()
                .recGiftGet(intent.getStringExtra("id") as String)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        // The body can be read only once, so it is turned into a string here and
                        // reused for both the status check and Gson. A null body, as with a
                        // non-2xx HTTP response, skips everything below.
                        val execute = response.body()?.string()
                        Logger.d("success:$execute")
                        if (execute != null) {
                            try {
                                // getInt throws when "status" is missing. The catch below absorbs
                                // that, and so does any status other than 200, 201 or 403.
                                when (JSONObject(execute).getInt("status")) {
                                    200 -> {
                                        // bean is assigned before the views are filled. If a later
                                        // line throws, bean already holds the new data even though
                                        // some views still show old text.
                                        bean = Gson().fromJson(execute, RecGiftBean::class.java)
                                        val rows = bean.rows
                                        findViewById<TextView>(R.id.view_count).text = rows.todayViewCount.toString()
                                        findViewById<TextView>(R.id.get_count).text = rows.todayCrmCount.toString()
                                        findViewById<TextView>(R.id.use_count).text = rows.todayQrCount.toString()
                                        findViewById<TextView>(R.id.total_view_count).text = rows.viewCount.toString()
                                        findViewById<TextView>(R.id.total_get_count).text = rows.crmCount.toString()
                                        findViewById<TextView>(R.id.total_use_num).text = rows.qrCount.toString()
                                        findViewById<TextView>(R.id.rec_title).text = rows.title
                                        // beginTime is epoch milliseconds formatted as a date,
                                        // while endTime is shown exactly as the server sent it.
                                        findViewById<TextView>(R.id.rec_start_time).text = TimeUtils.millis2String(rows.beginTime, "yyyy-MM-dd")
                                        findViewById<TextView>(R.id.rec_end_time).text = rows.endTime

                                        // activity picks the first coupon's layout. Types 1 (满减)
                                        // and 3 (满折) show the minimum-order row rl_mk_1 with "满" +
                                        // orderAmount + "元可使用". Types 2 (现金) and 4 (礼品) hide that
                                        // row, and type 4 labels the gift with skuName instead of
                                        // discount. Unknown types leave the views as they were.
                                        when (rows.activity) {
                                            1 -> {
                                                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                                                findViewById<TextView>(R.id.order_amount).text = "满" + rows.orderAmount.toString() + "元可使用"
                                                findViewById<TextView>(R.id.rec_gift_type).text = rows.discount.toString() + "(满减券)"
                                            }
                                            2 -> {
                                                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                                                findViewById<TextView>(R.id.rec_gift_type).text = rows.discount.toString() + "(现金券)"
                                            }
                                            3 -> {
                                                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.VISIBLE
                                                findViewById<TextView>(R.id.order_amount).text = "满" + rows.orderAmount.toString() + "元可使用"
                                                findViewById<TextView>(R.id.rec_gift_type).text = rows.discount.toString() + "(满折券)"
                                            }
                                            4 -> {
                                                findViewById<RelativeLayout>(R.id.rl_mk_1).visibility = View.GONE
                                                findViewById<TextView>(R.id.rec_gift_type).text = rows.skuName.toString() + "(礼品券)"
                                            }
                                        }
                                        // Both coupon blocks take their validity days from
                                        // recDaysIndate, and this block also shows qty followed by
                                        // "份".
                                        findViewById<TextView>(R.id.val_time).text = rows.recDaysIndate.toString() + "天"
                                        findViewById<TextView>(R.id.gift_count_1).text = rows.qty.toString() + "份"

                                        // Same four-way choice as above for the second coupon
                                        // block, driven by the rec-prefixed fields and the rl_mk_2
                                        // row.
                                        when (rows.recActivity) {
                                            1 -> {
                                                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                                                findViewById<TextView>(R.id.order_amount_2).text = "满" + rows.recOrderAmount.toString() + "元可使用"
                                                findViewById<TextView>(R.id.rec_gift_type_2).text = rows.recDiscount.toString() + "(满减券)"
                                            }
                                            2 -> {
                                                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                                                findViewById<TextView>(R.id.rec_gift_type_2).text = rows.recDiscount.toString() + "(现金券)"
                                            }
                                            3 -> {
                                                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.VISIBLE
                                                findViewById<TextView>(R.id.order_amount_2).text = "满" + rows.recOrderAmount.toString() + "元可使用"
                                                findViewById<TextView>(R.id.rec_gift_type_2).text = rows.recDiscount.toString() + "(满折券)"
                                            }
                                            4 -> {
                                                findViewById<RelativeLayout>(R.id.rl_mk_2).visibility = View.GONE
                                                findViewById<TextView>(R.id.rec_gift_type_2).text = rows.recSkuName.toString() + "(礼品券)"
                                            }
                                        }

                                        findViewById<TextView>(R.id.val_time_2).text = rows.recDaysIndate.toString() + "天"
                                        // The button text mirrors the toggle in onClick: 1 and 9
                                        // offer enabling, 2 offers disabling.
                                        when (rows.status) {
                                            1 -> findViewById<TextView>(R.id.stop_market).text = "启用营销"
                                            2 -> findViewById<TextView>(R.id.stop_market).text = "停用营销"
                                            9 -> findViewById<TextView>(R.id.stop_market).text = "启用营销"
                                        }
                                    }
                                    201 -> {
                                        // For 201 the whole body is parsed again as ErrorInfo, and
                                        // only its errorMessage is shown.
                                        val errorBean: ErrorInfo = Gson().fromJson(execute, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorBean.errorMessage)
                                    }
                                    403 -> {
                                        // A 403 opens the login screen with status 403. This
                                        // activity stays in the back stack, so onResume reloads
                                        // when the user comes back.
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
     * Asks the server to stop the campaign. On 200 it reloads through recGiftGet, so bean.status
     * and the button label flip without local changes.
     */
    private fun disabled() {
        ApiStore.create()
                .recGiftDisabled(intent.getStringExtra("id"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("RecGiftDetailActfail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Dismisses the progress dialog, although this method does not show one
                        // itself.
                        proDismiss()
                        val execute = response.body()?.string()
                        Logger.d("RecGiftDetailActsuccess:$execute")
                        if (execute != null) {
                            try {
                                when (JSONObject(execute).getInt("status")) {
                                    200 -> {
                                        ToastUtils.showShort("停用成功")
                                        recGiftGet()
                                    }
                                    201 -> {
                                        val errorBean: ErrorInfo = Gson().fromJson(execute, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorBean.errorMessage)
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
     * Same as disabled() but for starting the campaign. No progress dialog is shown or dismissed
     * here.
     */
    private fun enabled() {
        ApiStore.create()
                .recGiftEnabled(intent.getStringExtra("id"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("RecGiftDetailActfail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val execute = response.body()?.string()
                        Logger.d("RecGiftDetailActsuccess:$execute")

                        if (execute != null) {
                            try {
                                when (JSONObject(execute).getInt("status")) {
                                    200 -> {
                                        ToastUtils.showShort("启用成功")
                                        // The reload is what updates bean, so a second tap before
                                        // it finishes still acts on the old status.
                                        recGiftGet()
                                    }
                                    201 -> {
                                        val errorBean: ErrorInfo = Gson().fromJson(execute, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorBean.errorMessage)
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


    //二级条目-分享海报
    private fun drainageSecShare(position: String) {
        // Fetches a share poster for the given campaign id. The progress dialog is dismissed on
        // failure and after any response, including a null body.
        proShow()
        ApiStore.create()
                .recGiftShare(position)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("PptgDetailActfail :" + t.message)
                        ToastUtils.showShort(t.message)
                        proDismiss()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val execute = response.body()?.string()
                        Logger.d("PptgDetailActshare-success:$execute")
                        execute?.let {
                            try {
                                val json = JSONObject(execute)
                                when (json.getInt("status")) {
                                    200 -> {
                                        // On success, "rows" is read as a plain string and passed
                                        // to initDialog as the poster image URL.
                                        val string = json.getString("rows")
                                        initDialog(string)
                                    }
                                    201 -> {
                                        val errorBean: ErrorInfo = Gson().fromJson(execute, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorBean.errorMessage)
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
                        } ?: run {
                            // A null body, for example from an HTTP error, gets a generic toast
                            // instead of a status-based message.
                            ToastUtils.showShort("未知错误")
                        }
                        proDismiss()
                    }
                })
    }

    //弹框展示推广海报图
    private fun initDialog(posterUrl: String) {
        // isBig starts false while the poster is drawn at a fixed 277×497 dp. Each tap on the
        // poster flips it: the first tap keeps the fixed size and shows flBottom, and the next one
        // stretches the poster to the app screen size and hides flBottom.
        var isBig = false
        // The transparent theme wrapper together with the translucent window background lets the
        // poster float over the activity without the default dialog frame.
        val context = ContextThemeWrapper(getActivity(), R.style.ThemeTransparent)
        val builder = AlertDialog.Builder(context)
        val inflate = View.inflate(this, R.layout.dialog_poster, null)
        val flBottom = inflate.findViewById<FrameLayout>(R.id.fl_bottom)
        val dialogPoster = inflate.findViewById<ImageView>(R.id.dialog_poster)
        // params is a copy built from the view's current layoutParams. The tap handler edits and
        // reassigns this same object, so margins set here carry over between taps.
        val params = LinearLayout.LayoutParams(dialogPoster.layoutParams)
        params.height = ConvertUtils.dp2px(497f)
        params.width = ConvertUtils.dp2px(277f)
        params.leftMargin = ConvertUtils.dp2px(12f)
        params.rightMargin = ConvertUtils.dp2px(12f)
        params.bottomMargin = ConvertUtils.dp2px(12f)
        params.topMargin = ConvertUtils.dp2px(12f)
        dialogPoster.layoutParams = params
        builder.setView(inflate)
        val proDialog = builder.create()
        // The dialog cannot be dismissed by back or an outside tap. It closes only through
        // close_img or after a share or download tap.
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()
        // The window changes come after show(), and the window is dereferenced with !! at that
        // point.
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Loads the poster URL into the same dialog_poster view with a rounded transform.
        // windowBackground is used as placeholder, error and fallback, so a failed or null URL
        // shows a flat colour.
        Glide.with(getActivity()!!)
                .load(posterUrl)
                .apply(RequestOptions.placeholderOf(R.color.windowBackground)
                        .error(R.color.windowBackground)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fallback(R.color.windowBackground).transform(GlideRoundTransform(getActivity())))
                .into(inflate.findViewById<ImageView>(R.id.dialog_poster))

        dialogPoster.setOnClickListener {
            if (isBig) {
                proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                proDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.height = ScreenUtils.getAppScreenHeight()
                params.width = ScreenUtils.getAppScreenWidth()
                params.bottomMargin = ConvertUtils.dp2px(12f)
                params.topMargin = ConvertUtils.dp2px(12f)
                dialogPoster.layoutParams = params
                flBottom.visibility = View.GONE
                isBig = false
            } else {
                params.height = ConvertUtils.dp2px(497f)
                params.width = ConvertUtils.dp2px(277f)
                params.leftMargin = ConvertUtils.dp2px(12f)
                params.rightMargin = ConvertUtils.dp2px(12f)
                params.bottomMargin = ConvertUtils.dp2px(12f)
                params.topMargin = ConvertUtils.dp2px(12f)
                dialogPoster.layoutParams = params
                flBottom.visibility = View.VISIBLE
                isBig = true
            }
        }

        inflate.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            proDialog.dismiss()
        }

        // Shares the network image to a WeChat chat through Umeng. The first setThumb is replaced
        // by the separate thumbnail UMImage set right after it.
        inflate.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            val image = UMImage(this@RecGiftDetailAct, posterUrl)//网络图片
            //缩略图
            image.setThumb(image)
            val thumb = UMImage(this@RecGiftDetailAct, posterUrl)
            image.setThumb(thumb)
            ShareAction(this@RecGiftDetailAct).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).share()
            proDialog.dismiss()
        }

        // The Moments entry is made visible here and shares the same poster through
        // SHARE_MEDIA.WEIXIN_CIRCLE.
        inflate.findViewById<LinearLayout>(R.id.wx_moments).visibility = View.VISIBLE
        inflate.findViewById<LinearLayout>(R.id.wx_moments).setOnClickListener {
            val image = UMImage(this@RecGiftDetailAct, posterUrl)//网络图片
            //缩略图
            image.setThumb(image)
            val thumb = UMImage(this@RecGiftDetailAct, posterUrl)
            image.setThumb(thumb)
            ShareAction(this@RecGiftDetailAct).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).share()
            proDialog.dismiss()
        }

        inflate.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // The poster is saved directly in the external storage root, with a random UUID string
            // as the file name and ".jpg" added in saveFiles.
            val path: String = Environment.getExternalStorageDirectory().toString()
            val uuid = UUID.randomUUID().toString().replace("\\-", "")
            picDownload(posterUrl, path, uuid)
            proDialog.dismiss()
        }
    }

    //保存图片
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // When external storage is not mounted, it returns without writing anything and leaves
        // picPath unchanged, and the caller gets no error.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return
        }
        // mkdirs is called only when the folder is missing, and its result is not checked. A
        // failure shows up as an exception from FileOutputStream, which the caller catches.
        val folder = File(floderPath)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        picPath = folder.path + File.separator + fileName + ".jpg"
        val picF = File(picPath)
        val bos = BufferedOutputStream(FileOutputStream(picF))
        try {
            // 设置图片名称和格式
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        } finally {
            // Closing in finally releases the file even if compress or flush throws. The exception
            // still propagates because of @Throws.
            bos.close()
        }
        // 向手机相册添加添加图片
        try {
            // insertImage puts its own copy of the file into the system gallery. A failure here is
            // only printed and does not stop the scanner broadcast below.
            MediaStore.Images.Media.insertImage(getApplication().contentResolver, picF.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The scan broadcast asks the media scanner to index the JPEG written to external storage.
        getApplication().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(picF)))
    }

    //下载图片
    private fun picDownload(url: String, path: String, fileName: String) {
        // Downloads the poster on the IO scheduler and handles the result on a new thread, where
        // the bytes are decoded and written. The progress dialog is dismissed on error, on
        // completion and at the end of onNext.
        proShow()
        ApiStore.create()
                .picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onNext(t: ResponseBody) {
                        bys = t.bytes()
                        // decodeByteArray returns null for bytes that are not an image. The run
                        // block then reports failure and returns from onNext before anything is
                        // written.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }
                        try {
                            // Built only for the log line. saveFiles rebuilds the same path from
                            // path and fileName.
                            val file = path + File.separator + fileName + ".jpg"
                            Logger.d("path：$file")
                            // Any IOException from saveFiles is caught and printed, and in that
                            // case the success toast is skipped.
                            saveFiles(bitmap, path, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Recycling frees the bitmap memory right after saving. The bitmap field
                        // then points to a recycled bitmap.
                        bitmap.recycle()
                        proDismiss()
                    }

                    override fun onError(e: Throwable) {
                        proDismiss()
                    }
                })
    }

    companion object {
        const val TAG = "RecGiftDetailAct"
    }
}
