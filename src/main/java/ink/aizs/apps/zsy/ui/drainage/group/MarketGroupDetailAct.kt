/*
 * Shows the details of one group-buy campaign, whose id comes from the launching Intent's "id"
 * extra, and lets the user stop, restart, edit or share it. Each time the screen resumes,
 * detailGroup fetches the campaign and fills the views, and caches the parsed bean and its status.
 * onClick uses that cached status to choose between the disable and enable calls, and each of
 * those calls reloads the details when it succeeds. Sharing first asks for storage permission,
 * then requests a poster image URL and shows it in a dialog. From that dialog the poster can be
 * sent through the share SDK or downloaded, decoded and written to external storage and the
 * gallery.
 */
package ink.aizs.apps.zsy.ui.drainage.group

import android.app.AlertDialog
import android.content.Context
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
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ScreenUtils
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
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.drainage_market_group_detail.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MarketGroupDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * The campaign status from the last successful detail load, 0 until then. onClick treats 9 as
     * stopped, so any other value, including the initial 0, makes the stop button call
     * disableGroup.
     */
    var status = 0
    /**
     * Set by saveFiles to the full path of the last JPEG it wrote. Being lateinit, it throws if
     * read before any save.
     */
    lateinit var picPath: String
    /**
     * The decoded poster from the last download. picDownload recycles it after saving, so after
     * that it holds a recycled bitmap.
     */
    lateinit var bitmap: Bitmap
    /**
     * Raw bytes of the last downloaded poster, filled in picDownload's onNext.
     */
    lateinit var bys: ByteArray
    /**
     * Starts as a default-constructed bean and is replaced on each status-200 detail response.
     * drainageGroupShare reads groupPrice and crmNum from it, so a share tapped before the first
     * load completes sends the defaults.
     */
    var bean: MarketSecKillBean = MarketSecKillBean()

    /**
     * Only wires the views here; loading is left to onResume, so the data is fetched on first
     * start and again on every return.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drainage_market_group_detail)
        button_mid.visibility = View.VISIBLE
        orders.setOnClickListener(this)
        stop_market.setOnClickListener(this)
        edit_market.setOnClickListener(this)
        button_mid.setOnClickListener(this)
        setKtToolbar("特惠拼团-营销详情")
        // The shared button_mid is repurposed as the share action, so it is made visible and
        // relabelled for this screen.
        button_mid.text = "分享给客户拼团"
    }

    /**
     * Reloading on every resume makes changes saved in MarketGroupEditAct show up when the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()
        detailGroup()
    }

    companion object {
        // 标签
        const val TAG = "MarketSecKillDetailAct"
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.stop_market -> {
                // Example: status 2 calls disableGroup and status 9 calls enableGroup. On success,
                // either call ends in detailGroup, which refreshes status and the button label.
                if (status != 9) {
                    disableGroup()
                } else {
                    enableGroup()
                }
            }
            R.id.edit_market -> {
                val bundle = Intent(activity, MarketGroupEditAct::class.java)
                // The cast throws if the launching Intent has no "id" extra.
                val id = intent.getStringExtra("id") as String
                bundle.putExtra("id", id)
                startActivity(bundle)
            }
            R.id.button_mid -> {
                // The share is only requested after storage access is granted, because the poster
                // dialog it opens can save the image to external storage.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted {
                            //成功
                            val id = intent.getStringExtra("id") as String
                            drainageGroupShare(id)
                        }
                        .onDenied {
                            //警告
                            ToastUtils.showShort("存储权限被拒绝")
                        }
                        .start()
            }
        }
    }

    /**
     * Fetches the campaign by the Intent id and binds every detail view. The progress indicator
     * shown here is dismissed in both callbacks.
     */
    private fun detailGroup() {
        proShow()
        ApiStore.create().drainageGroupDetail(intent.getStringExtra("id")!!).enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d(TAG + "fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // string() reads and consumes the body. body() is null for a non-2xx HTTP
                // response, and in that case nothing below runs.
                val body = response.body()?.string()
                Logger.d(TAG + "success:" + body)
                try {
                    if (body != null) {
                        val jsonObject = JSONObject(body)
                        // The branch is chosen by the "status" field inside the JSON, not the HTTP
                        // code. A missing field throws JSONException, which the catch below
                        // absorbs.
                        val state = jsonObject.getInt("status")
                        when (state) {
                            200 -> {
                                bean = Gson().fromJson(body, MarketSecKillBean::class.java)
                                // Cached so that onClick knows whether the campaign is currently
                                // stopped.
                                status = bean.rows.status
                                view_count.text = bean.rows.viewCount.toString()
                                group_order_count.text = bean.rows.orderCount.toString()
                                group_num.text = bean.rows.crmCount.toString()
                                // The three total counters are always shown as "0" here, whatever
                                // the response holds.
                                total_view_count.text = "0"
                                total_group_order_count.text = "0"
                                total_group_num.text = "0"
                                // Status 0, 1 and 2 get the stop label, and every other value gets
                                // the enable label. For example, 9 shows "启用营销".
                                when (bean.rows.status) {
                                    0 -> {
                                        stop_market.text = "停止营销"
                                    }
                                    1 -> {
                                        stop_market.text = "停止营销"
                                    }
                                    2 -> {
                                        stop_market.text = "停止营销"
                                    }
                                    else -> stop_market.text = "启用营销"
                                }
                                val requestOption = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(activity))
                                // mainPhoto is a comma-separated list of image URLs. For example,
                                // "a.jpg,b.jpg" gives two entries, which reveals and loads photo_1
                                // and photo_2. Zero entries or more than three match no branch, so
                                // no photo is loaded.
                                val photos = TextUtils.split(bean.rows.mainPhoto, ",")
                                when (photos.size) {
                                    1 -> {
                                        photo_1.visibility = View.VISIBLE
                                        Glide.with(activity)
                                                .load(photos[0])
                                                .apply(requestOption)
                                                .into(photo_1)
                                    }
                                    2 -> {
                                        photo_1.visibility = View.VISIBLE
                                        photo_2.visibility = View.VISIBLE
                                        Glide.with(activity)
                                                .load(photos[0])
                                                .apply(requestOption)
                                                .into(photo_1)
                                        Glide.with(activity)
                                                .load(photos[1])
                                                .apply(requestOption)
                                                .into(photo_2)
                                    }
                                    3 -> {
                                        photo_1.visibility = View.VISIBLE
                                        photo_2.visibility = View.VISIBLE
                                        photo_3.visibility = View.VISIBLE
                                        Glide.with(activity)
                                                .load(photos[0])
                                                .apply(requestOption)
                                                .into(photo_1)
                                        Glide.with(activity)
                                                .load(photos[1])
                                                .apply(requestOption)
                                                .into(photo_2)
                                        Glide.with(activity)
                                                .load(photos[2])
                                                .apply(requestOption)
                                                .into(photo_3)
                                    }
                                }
                                sku_name.text = bean.rows.skuName
                                sku_count.text = bean.rows.qty.toString() + "个"
                                sku_old_price.text = bean.rows.oldPrice.toString() + "元"
                                sku_price.text = bean.rows.price.toString() + "元"
                                // The detail field only reports whether details exist, through its
                                // hint; the details text itself is not shown.
                                sku_detail.hint = if (bean.rows.details != null && bean.rows.details != "") "已添加" else "未添加"
                                end_time.text = bean.rows.endTime
                                group_crm_num.text = bean.rows.crmNum.toString() + "人"
                                group_price.text = bean.rows.groupPrice.toString() + "元"
                            }
                            // 201 is the server's business-error code, and its message is parsed
                            // from the same body as ErrorInfo.
                            201 -> {
                                val errorBean = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorBean.errorMessage)
                            }
                            403 -> {
                                // This local intent shadows the activity's intent only inside this
                                // branch. The 403 extra tells LoginAct why it was opened.
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parse or binding errors are only printed, so the views keep whatever they
                    // showed before.
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * 开启
     */
    private fun enableGroup() {
        // Sends the enable request for the Intent id. On 200 it reloads the details, so status and
        // the button label follow the server's new state.
        ApiStore.create().drainageGroupEnable(intent.getStringExtra("id")!!).enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d(TAG + "fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d(TAG + "success:" + body)
                try {
                    if (body != null) {
                        val jsonObject = JSONObject(body)
                        val state = jsonObject.getInt("status")
                        when (state) {
                            200 -> {
                                ToastUtils.showShort("启用成功")
                                // The reload updates the cached status, so the next tap on
                                // stop_market calls disableGroup.
                                detailGroup()
                            }
                            201 -> {
                                val errorBean = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorBean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * 停用
     */
    private fun disableGroup() {
        // Same flow as enableGroup, but for the disable endpoint. The reload afterwards flips the
        // label to match.
        ApiStore.create().drainageGroupDisable(intent.getStringExtra("id")!!).enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d(TAG + "fail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d(TAG + "success:" + body)
                try {
                    if (body != null) {
                        val jsonObject = JSONObject(body)
                        val state = jsonObject.getInt("status")
                        when (state) {
                            200 -> {
                                ToastUtils.showShort("停用成功")
                                // After this reload the server status decides the label; the code
                                // does not set it locally.
                                detailGroup()
                            }
                            201 -> {
                                val errorBean = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorBean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * Posts the share parameters and, on success, opens the poster dialog with the returned image
     * URL.
     */
    private fun drainageGroupShare(id: String) {
        proShow()
        val map = HashMap<String, String>()
        map["id"] = id
        // spellId is always sent as "0" from this screen.
        map["spellId"] = "0"
        // Price and member count come from the cached bean, so they reflect the last successful
        // detail load.
        map["groupPrice"] = bean.rows.groupPrice.toString()
        map["crmNum"] = bean.rows.crmNum.toString()
        // The store id is read from the app's SharedPreferences under "storeId".
        map["storeId"] = SPStaticUtils.getInt("storeId").toString()
        ApiStore.create().drainageGroupShare(map).enqueue(object : Callback<ResponseBody> {

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()
                Logger.d("PptgDetailActshare-success:" + body)
                try {
                    if (body != null) {
                        val jsonObject = JSONObject(body)
                        val state = jsonObject.getInt("status")
                        when (state) {
                            200 -> {
                                // On success "rows" is a plain string, the poster image URL,
                                // rather than an object.
                                val image = jsonObject.getString("rows")
                                initDialog(image)
                            }
                            201 -> {
                                val errorBean = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorBean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Dismissed after every response outcome, including a null body or a parse
                // failure.
                proDismiss()
            }
        })
    }

    /**
     * 初始化海报展示的Dialog并设置显示
     */
    private fun initDialog(image: String) {


        // Toggles between the two poster sizes on each poster tap.
        var isBig = false
        // The transparent theme wrapper keeps the builder's default frame from drawing behind the
        // poster layout.
        val contextThemeWrapper: Context = ContextThemeWrapper(activity, R.style.ThemeTransparent)
        val builder = AlertDialog.Builder(contextThemeWrapper)
        val view = View.inflate(this, R.layout.dialog_poster, null)
        val background: FrameLayout = view.findViewById(R.id.ll_group)
        val poster: ImageView = view.findViewById(R.id.dialog_poster)
        // New LinearLayout params are built from the poster's current ones and kept in this
        // variable. The click handler below mutates and reapplies the same object.
        val params = LinearLayout.LayoutParams(poster.layoutParams)
        // The initial card size is 277 × 497 dp with a 12 dp margin on every side, converted to
        // pixels for the device density.
        params.height = ConvertUtils.dp2px(497f)
        params.width = ConvertUtils.dp2px(277f)
        params.leftMargin = ConvertUtils.dp2px(12f)
        params.rightMargin = ConvertUtils.dp2px(12f)
        params.bottomMargin = ConvertUtils.dp2px(12f)
        params.topMargin = ConvertUtils.dp2px(12f)
        poster.layoutParams = params

        builder.setView(view)
        val dialog = builder.create()
        // The dialog can't be dismissed by touching outside or pressing back; only close_img, a
        // share action or the download action dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        // The window is configured after show(). These calls make the dialog's window fill the
        // screen with a translucent backdrop.
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        //加载图片
        val requestOption = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(activity))
        // The poster view is looked up again here; it is the same view as poster, so it gets the
        // rounded-corner transform and placeholders.
        Glide.with(activity)
                .load(image)
                .apply(requestOption)
                .into(view!!.findViewById(R.id.dialog_poster) as ImageView)
        //图片点击事件
        poster.setOnClickListener {
            // The first tap takes the else branch: it applies the 277 × 497 dp card size, shows
            // the background and sets isBig. The next tap resizes the poster to the full app
            // screen width and height, hides the background and clears isBig. The two states then
            // keep alternating.
            if (isBig) {
                dialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.height = ScreenUtils.getAppScreenHeight()
                params.width = ScreenUtils.getAppScreenWidth()
                poster.layoutParams = params
                background.visibility = View.GONE
                isBig = false
            } else {
                params.height = ConvertUtils.dp2px(497f)
                params.width = ConvertUtils.dp2px(277f)
                params.leftMargin = ConvertUtils.dp2px(12f)
                params.rightMargin = ConvertUtils.dp2px(12f)
                params.bottomMargin = ConvertUtils.dp2px(12f)
                params.topMargin = ConvertUtils.dp2px(12f)
                poster.layoutParams = params
                background.visibility = View.VISIBLE
                isBig = true
            }
        }

        // 关闭海报展示
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            // Dismissing only closes the dialog; the poster URL is not kept anywhere else.
            dialog.dismiss()
        }

        // 海报分享动作
        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // The image is built from the URL. The second setThumb replaces the first, so the
            // thumbnail is a separate UMImage of the same URL.
            val umImage = UMImage(this@MarketGroupDetailAct, image)
            umImage.setThumb(umImage)
            umImage.setThumb(UMImage(this@MarketGroupDetailAct, image))
            // The dialog closes right after share() is called, without waiting for the share
            // result.
            ShareAction(this@MarketGroupDetailAct).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(umImage).share()
            dialog.dismiss()
        }
        // The moments option is explicitly made visible for this screen, with the same image setup
        // as the chat share but a different target platform.
        view.findViewById<LinearLayout>(R.id.wx_moments).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.wx_moments).setOnClickListener {
            val umImage = UMImage(this@MarketGroupDetailAct, image)
            umImage.setThumb(umImage)
            umImage.setThumb(UMImage(this@MarketGroupDetailAct, image))
            ShareAction(this@MarketGroupDetailAct).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(umImage).share()
            dialog.dismiss()
        }

        // 保存海报到本地
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // The poster is saved straight into the external storage root, under a 32-character
            // hex name: a random UUID with its four dashes removed.
            val savePath = (Environment.getExternalStorageDirectory()).toString()
            val fileName = UUID.randomUUID().toString().replace("-", "")
            // The download runs asynchronously, so the dialog closes before the file is written.
            picDownload(image, savePath, fileName)
            dialog.dismiss()
        }
    }

    /**
     * Downloads the poster through the ApiStore call, decodes it and saves it through saveFiles.
     * The progress indicator is shown here and dismissed on every exit path.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        // The request runs on an IO thread and results are observed on a new thread, so the
        // reading, decoding and file writing in onNext stay off the main thread.
        ApiStore.create().picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onError(e: Throwable) {
                        proDismiss()
                    }

                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onNext(t: ResponseBody) {
                        // bytes() reads the whole body into memory. If the bytes are not a
                        // decodable image, decodeByteArray returns null and the save ends with a
                        // failure toast.
                        bys = t.bytes()
                        // A body that is not a decodable image returns null. The run block then
                        // shows the failure toast and returns from onNext early.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }
                        try {
                            // The path is built only for logging; saveFiles builds the same path
                            // itself from savePath and fileName.
                            val path = savePath + File.separator + fileName + ".jpg"
                            Logger.d("path：$path")
                            // Any IO exception thrown by saveFiles lands in the catch below and is
                            // only printed, so no success toast is shown.
                            saveFiles(bitmap, savePath, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The pixel memory is released once the JPEG has been written, whether the
                        // save succeeded or threw.
                        bitmap.recycle()
                        proDismiss()
                    }
                })
    }

    /**
     * Writes the bitmap as a JPEG into the given folder, creating the folder first if needed, then
     * registers the file with the gallery.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        val state = Environment.getExternalStorageState()
        // When external storage is not mounted, the method returns without writing anything or
        // throwing.
        if (state != Environment.MEDIA_MOUNTED) {
            return
        }
        val direction = File(floderPath)
        //文件夹不存在,就创建它
        if (!direction.exists()) {
            direction.mkdirs()
        }
        val filePath = direction.path + File.separator + fileName + ".jpg"
        // The full path of this save is recorded in the activity field.
        picPath = filePath
        val file2 = File(filePath)
        // The file stream is created before compression starts, so a failure to open it throws to
        // the caller before anything is written.
        val bos = BufferedOutputStream(FileOutputStream(file2))
        //把位图输入指定文件夹
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        bos.flush()
        bos.close()
        //插入图库
        try {
            // insertImage adds the saved file to the device image collection under fileName. A
            // failure here is only printed, and the file on disk stays.
            MediaStore.Images.Media.insertImage(application.contentResolver, file2.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("fill://")))
    }
}
