/*
 * Shows the details of one flash-sale campaign, identified by the "id" string extra of the
 * launching intent, and lets the user edit, stop, re-enable or share it. Each onResume calls
 * detailSec, which fetches the campaign, stores it in bean and status, and fills the views;
 * onClick then branches on that status. Enable and disable requests reload the details on success,
 * so the status and button label follow the server. Sharing asks for storage permission, fetches a
 * poster URL and opens a dialog from which the poster goes to WeChat or is downloaded by
 * picDownload and written to external storage by saveFiles. Server replies are JSON whose "status"
 * field picks the outcome: 200 success, 201 an ErrorInfo message, and 403 (not in the share call)
 * a switch to LoginAct.
 */
package ink.aizs.apps.zsy.person.ui.drainage.sec_kill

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
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SPStaticUtils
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
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.sec.MarketSecKillBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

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
 * description：营销 限时秒杀 详情
 */
class MarketSecDetailAct : BaseActivity(),View.OnClickListener {

    /**
     * Copied from bean.rows.status after each successful detail load and read by onClick. It is 0
     * until the first reply arrives, so taps before that take the non-9 branches.
     */
    var status: Int = 0 //当前状态
    /**
     * Starts as an empty instance and is replaced whole on each successful detail load; onClick
     * reads rows.endTime from it for the re-enable check.
     */
    var bean = MarketSecKillBean()
    /**
     * Raw bytes of the last downloaded poster, set in picDownload's onNext and read only there
     * right after being set.
     */
    lateinit var bys: ByteArray
    /**
     * Decoded poster being saved; lateinit, so reading it before a download has decoded an image
     * throws UninitializedPropertyAccessException.
     */
    lateinit var bitmap: Bitmap
    /**
     * Full path of the JPEG written by saveFiles, built as folder + separator + fileName + ".jpg".
     */
    lateinit var picPath: String

    companion object {
        const val TAG = "MarketSecKillDetailAct"//常量
    }


    /**
     * Only wires the views here; the data load is left to onResume so it also runs when the user
     * returns from another screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drainage_market_sec_detail)

        // button_mid is made visible here; the same view is the share button, relabelled below
        // after setKtToolbar.
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.orders).setOnClickListener(this)
        findViewById<TextView>(R.id.stop_market).setOnClickListener(this)
        findViewById<TextView>(R.id.edit_market).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)

        setKtToolbar("限时秒杀-营销详情")
        findViewById<TextView>(R.id.button_mid).text = "分享给客户秒杀"
    }

    /**
     * Reloading on every resume means that returning from MarketSecEditAct shows the edited values
     * and the current status.
     */
    override fun onResume() {
        super.onResume()
        detailSec()
    }

    /*事件监听*/
    override fun onClick(v: View) {
        // All four listeners point to this method, so the view id decides which action runs.
        when (v.id){
            R.id.edit_market ->{
                // Passes the same campaign id on; the cast needs the launching intent to carry an
                // "id" string extra.
                val intent = Intent(getActivity(), MarketSecEditAct::class.java)
                intent.putExtra("id", getIntent().getStringExtra("id") as String)
                startActivity(intent)
            }

            R.id.stop_market ->{
                // Status 9 is the only value that takes the re-enable path; every other value,
                // including 0 before the first load, sends a disable request.
                when(status){
                    9 ->{
                        // getTimeSpanByNow with unit MSEC gives endTime minus now in milliseconds, so a
                        // positive value means the end time is still ahead. Re-enabling is only
                        // sent in that case; a campaign past its end must be edited first.
                        if (TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(bean.rows.endTime), TimeConstants.MSEC) > 0){
                            enableSec()
                        }else{
                            ToastUtils.showShort("结束日期已过，请先修改")
                        }
                    }
                    else ->{
                        disableSec()
                    }
                }
            }

            R.id.button_mid ->{
                // Sharing is refused while status is 9, the same value that makes the stop button
                // re-enable.
                when(status){

                    9 ->{
                        ToastUtils.showShort("请启用营销")
                    }
                    else ->{
                        // Storage permission is obtained before the poster is even requested,
                        // because the dialog it leads to can write the poster to external storage.
                        AndPermission.with(this)
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted {
                                drainageSecShare(intent.getStringExtra("id") as String)
                            }
                            .onDenied{
                                ToastUtils.showShort("存储权限被拒绝")
                            }
                            .start()
                    }
                }
            }
        }
    }


    /*获取秒杀详情*/
    private fun detailSec() {
        // The progress indicator shown here is dismissed in both callbacks, so it closes on
        // network failure as well as on any reply.
        proShow()
        // Retrofit delivers these callbacks on the Android main thread, which is why the views can
        // be updated directly inside onResponse.
        ApiStore.create().drainageSecDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MarketSecKillDetailActfail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // The body can be read only once, so it is kept as a string and parsed twice: once
                // for "status" and once by Gson. A null body (non-2xx HTTP reply) skips all
                // handling.
                val body = response.body()?.string()
                Logger.d("MarketSecKillDetailActsuccess:$body")
                if (body != null) {
                    try {
                        // Only 200, 201 and 403 are acted on; any other value, or a parse error
                        // caught below, leaves the screen showing its previous data.
                        when(JSONObject(body).getInt("status")){
                            200 ->{
                                bean = Gson().fromJson(body, MarketSecKillBean::class.java)
                                // Stored before the views are filled so onClick sees the new
                                // status as soon as this reply is handled.
                                status = bean.rows.status
                                // Statuses 0, 1 and 2 label the button as stop; any other value
                                // labels it as enable.
                                when(bean.rows.status){

                                    0,1 ->{
                                        findViewById<TextView>(R.id.stop_market).text ="停止营销"
                                    }
                                    2 ->{
                                        findViewById<TextView>(R.id.stop_market).text ="停止营销"
                                    }
                                    else ->{
                                        findViewById<TextView>(R.id.stop_market).text ="启用营销"
                                    }
                                }
                                //赋值
                                val options = RequestOptions()
                                    .placeholder(R.color.windowBackground)
                                    .error(R.color.windowBackground)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .fallback(R.color.windowBackground)
                                    .transform(GlideRoundTransform(getActivity()))

                                //加载主图
                                val photoUrl = TextUtils.split(bean.rows.mainPhoto, ",")
                                // The comma list fills up to three slots in order, e.g.
                                // "a.jpg,b.jpg" gives size 2, so photo_1 and photo_2 are shown and
                                // loaded. An empty string splits to size 0 and more than three
                                // URLs fall into the empty else, so then nothing is loaded.
                                when (photoUrl.size) {
                                    1 -> {
                                        findViewById<AppCompatImageView>(R.id.photo_1).visibility = View.VISIBLE
                                        Glide.with(getActivity()).load(photoUrl[0]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_1))
                                    }

                                    2 -> {
                                        findViewById<AppCompatImageView>(R.id.photo_1).visibility = View.VISIBLE
                                        findViewById<AppCompatImageView>(R.id.photo_2).visibility = View.VISIBLE
                                        Glide.with(getActivity()).load(photoUrl[0]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_1))
                                        Glide.with(getActivity()).load(photoUrl[1]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_2))
                                    }

                                    3 -> {
                                        findViewById<AppCompatImageView>(R.id.photo_1).visibility = View.VISIBLE
                                        findViewById<AppCompatImageView>(R.id.photo_2).visibility = View.VISIBLE
                                        findViewById<AppCompatImageView>(R.id.photo_3).visibility = View.VISIBLE
                                        Glide.with(getActivity()).load(photoUrl[0]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_1))
                                        Glide.with(getActivity()).load(photoUrl[1]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_2))
                                        Glide.with(getActivity()).load(photoUrl[2]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_3))
                                    }
                                    else -> {
                                    }
                                }

                                // These three are the today figures; the block below shows the
                                // all-time totals in matching views.
                                findViewById<TextView>(R.id.view_count).text = bean.rows.todayViewCount.toString()
                                findViewById<TextView>(R.id.sec_order_count).text = bean.rows.todayOrderCount.toString()
                                findViewById<TextView>(R.id.sec_num).text = bean.rows.todaySalesCount.toString()

                                findViewById<TextView>(R.id.total_view_count).text = bean.rows.viewCount.toString()
                                findViewById<TextView>(R.id.total_sec_order_count).text = bean.rows.orderCount.toString()
                                findViewById<TextView>(R.id.total_sec_num).text = bean.rows.salesCount.toString()

                                findViewById<TextView>(R.id.sku_name).text = bean.rows.skuName

                                // Numbers are shown with a unit appended in Chinese: 个 for
                                // quantity, 元 for the two prices.
                                findViewById<TextView>(R.id.sku_count).text = bean.rows.qty.toString() + "个"

                                findViewById<TextView>(R.id.sku_old_price).text = bean.rows.oldPrice.toString() + "元"
                                findViewById<TextView>(R.id.sku_price).text = bean.rows.price.toString() + "元"


                                // Only whether details exist is shown, through the hint text; the
                                // details themselves are not displayed on this screen.
                                if(bean.rows.details != null && bean.rows.details != ""){
                                    findViewById<TextView>(R.id.sku_detail).hint = "已添加"
                                }else{
                                    findViewById<TextView>(R.id.sku_detail).hint = "未添加"
                                }
                                // The same string is parsed in onClick with TimeUtils' default
                                // pattern; if it does not parse, the span is not positive and
                                // re-enabling is refused.
                                findViewById<TextView>(R.id.end_time).text = bean.rows.endTime

                            }
                            201 -> {
                                // 201 replies carry a readable message in errorMessage, shown as a
                                // short toast.
                                val error = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }

                            403 -> {
                                // The "status" extra of 403 is passed to LoginAct; this activity
                                // stays on the back stack beneath it.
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


    /*启用营销*/
    private fun enableSec() {
        // The id comes from the intent, not from bean, so this works even before a detail load has
        // succeeded.
        ApiStore.create().drainageSecEnable(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MarketSecKillDetailActfail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("MarketSecKillDetailActsuccess:$body")
                if (body != null) {
                    try {
                        when(JSONObject(body).getInt("status")){
                            200 ->{
                                ToastUtils.showShort("启用成功")
                                // Reloading re-reads status, so the button label changes and the
                                // next tap takes the disable branch.
                                detailSec()
                            }

                            201 -> {
                                val error = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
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


    /*停止营销*/
    private fun disableSec() {
        // Mirrors enableSec with the disable endpoint; the 200 branch reloads so status leaves 0,
        // 1 or 2 as the server reports.
        ApiStore.create().drainageSecDisable(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("MarketSecKillDetailActfail :" + t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val body = response.body()?.string()
                Logger.d("MarketSecKillDetailActsuccess:$body")
                if (body != null) {
                    try {
                        when(JSONObject(body).getInt("status")){
                            200 ->{
                                ToastUtils.showShort("停用成功")
                                // After this reload, if the server reports status 9, the next tap
                                // on the stop button re-enables the campaign.
                                detailSec()
                            }
                            201 -> {
                                val error = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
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


    /*海报作图分享*/
    private fun drainageSecShare(id: String) {
        proShow()
        // The store id is read from SPStaticUtils storage under "storeId" and sent with the
        // campaign id.
        ApiStore.create().drainageSecShare(id,SPStaticUtils.getInt("storeId")).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Only a failure whose message is exactly "timeout" gets a toast; other failures
                // just dismiss the progress indicator.
                if (t.message.equals("timeout")) {
                    ToastUtils.showShort("请求超时，请稍后重试")
                }
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()?.string()
                Logger.d("share-success:$body")
                if (body != null) {
                    try {
                        val jsonObject = JSONObject(body)
                        // On 200, "rows" is a plain string used as the poster image URL; no other
                        // status value is handled here.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                //初始化dialog
                                initDialog(jsonObject.getString("rows"))
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(body, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Runs after the JSON handling, so the indicator closes whether the reply
                // succeeded, failed or did not parse.
                proDismiss()
            }
        })
    }


    /*海报分享的dialog*/
    private fun initDialog(posterUrl: String) {
        //初始化dialog参数
        val dialogTheme = ContextThemeWrapper(getActivity(), R.style.ThemeTransparent)
        // Building from the transparent theme wrapper instead of the activity lets the dialog's
        // window take that style.
        val dialogBuild = AlertDialog.Builder(dialogTheme)
        val view = View.inflate(this, R.layout.dialog_poster, null)
        val posterLinear = view.findViewById<FrameLayout>(R.id.dialog_poster_linear)
        val poster = view.findViewById<ImageView>(R.id.dialog_poster)

        val layoutParams = poster.layoutParams
        //设置图片参数
        val tempParams = LinearLayout.LayoutParams(layoutParams)
        tempParams.height = ConvertUtils.dp2px(497f)
        tempParams.width = ConvertUtils.dp2px(277f)
        tempParams.leftMargin = ConvertUtils.dp2px(12f)
        tempParams.rightMargin = ConvertUtils.dp2px(12f)
        tempParams.bottomMargin = ConvertUtils.dp2px(12f)
        tempParams.topMargin = ConvertUtils.dp2px(12f)
        poster.layoutParams = tempParams

        dialogBuild.setView(view)
        val posterDialog = dialogBuild.create()
        // The dialog cannot be closed by back or an outside tap; only close_img, the two share
        // buttons and the download button dismiss it.
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        posterDialog.show()
        //设置位置、背景和大小
        val window = posterDialog.window
        // Gravity, background and size are set after show() so the full-screen layout replaces the
        // window's default size.
        window!!.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(R.color.colorTranslucent)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        //加载海报
        val options2 = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(getActivity()))
        // Loaded with the same placeholder, cache and rounded-corner options as the campaign
        // photos.
        Glide.with(getActivity()).load(posterUrl).apply(options2).into(poster)

        //初始化是否放大
        var isBig = false
        //海报点击事件
        poster.setOnClickListener {
            // isBig starts false, so the first tap takes the else branch: fixed 277 by 497 dp size
            // and posterLinear shown, then isBig becomes true. The next tap stretches the poster
            // to the app screen size in pixels and hides posterLinear, and taps keep alternating.
            if (isBig) {
                window.setBackgroundDrawableResource(R.color.colorTranslucent)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                // Left and right margins are not reset in this branch, so they keep their 12 dp
                // values from the other branch.
                tempParams.height = ScreenUtils.getAppScreenHeight()
                tempParams.width = ScreenUtils.getAppScreenWidth()
                tempParams.bottomMargin = ConvertUtils.dp2px(12f)
                tempParams.topMargin = ConvertUtils.dp2px(12f)
                poster.layoutParams = tempParams
                posterLinear.visibility = View.GONE
                isBig = false
            } else {
                //设置图片参数
                tempParams.height = ConvertUtils.dp2px(497f)
                tempParams.width = ConvertUtils.dp2px(277f)
                tempParams.leftMargin = ConvertUtils.dp2px(12f)
                tempParams.rightMargin = ConvertUtils.dp2px(12f)
                tempParams.bottomMargin = ConvertUtils.dp2px(12f)
                tempParams.topMargin = ConvertUtils.dp2px(12f)
                poster.layoutParams = tempParams

                posterLinear.visibility = View.VISIBLE
                isBig = true
            }
        }

        //取消按钮点击事件
        view.findViewById<View>(R.id.close_img).setOnClickListener { posterDialog.dismiss() }

        //图片链接直接分享
        view.findViewById<View>(R.id.wx_share).setOnClickListener {
            //网络图片
            val image =UMImage(this, posterUrl)
            // The thumbnail is the same remote poster URL as the shared image.
            image.setThumb(image)
            image.setThumb(UMImage(this, posterUrl))
            //分享
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).share()
            // Dismissed right after the share is started; the result of the share is not observed.
            posterDialog.dismiss()
        }

        //图片链接直接分享
        view.findViewById<View>(R.id.wx_moments).apply {
            // Forced visible here whatever the layout sets.
            visibility = View.VISIBLE
            setOnClickListener {
                //网络图片
                val image = UMImage(this@MarketSecDetailAct, posterUrl)
                image.setThumb(image)
                image.setThumb(UMImage(this@MarketSecDetailAct, posterUrl))
                //分享
                ShareAction(this@MarketSecDetailAct).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).share()
                // The moments share uses the same image setup as the chat share above, differing
                // only in the platform constant.
                posterDialog.dismiss()
            }
        }

        //下载并保存图片
        view.findViewById<View>(R.id.poster_download).setOnClickListener {
            //保存图片
            picDownload(
                posterUrl, Environment.getExternalStorageDirectory().toString(),
                UUID.randomUUID().toString().replace("\\-", "")
            )

            // Dismissed at once; the download goes on in the background and reports its outcome by
            // toast.
            posterDialog.dismiss()
        }
    }


    /*保存图片文件*/
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Throws without writing when external storage is not mounted; picPath is then left
        // unset.
        val externalStorageState = Environment.getExternalStorageState()
        // The check compares with MEDIA_MOUNTED only, so a read-only mount also counts as
        // unavailable.
        if (!externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            throw IOException("external storage not mounted")
        }
        val file = File(floderPath)
        if (!file.exists()) {
            // Creates missing parent folders; the result is not checked, so a failed create shows
            // up as an exception from FileOutputStream below.
            file.mkdirs()
        }
        picPath = file.path + File.separator + fileName + ".jpg"

        val norFile = File(picPath)
        // JPEG at quality 80; use closes the stream even when compress or flush throws, and that
        // exception reaches picDownload's catch.
        BufferedOutputStream(FileOutputStream(norFile)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }

        // Adding to MediaStore is best effort: a failure is only printed, and the JPEG already
        // written still counts as saved.
        try {
            MediaStore.Images.Media.insertImage(this.application.contentResolver, norFile.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The scan broadcast asks the media scanner to index the file at picPath.
        this.application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(norFile)))

    }


    /*保存图片*/
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        // The network call runs on the io scheduler and onNext runs on a new background thread, so
        // decoding and file writing stay off the main thread.
        ApiStore.create().picDownload(url).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onNext(response: ResponseBody) {
                    // The whole response body is read into memory before decoding.
                    bys = response.bytes()
                    // decodeByteArray returns null for data it cannot decode; the run block then
                    // shows a failure toast and returns from onNext without saving.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    try {
                        // Same path as saveFiles builds into picPath; here it is only logged.
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        saveFiles(bitmap, savePath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }

                    // The bitmap is recycled once saved or failed, since nothing reads it after
                    // this point.
                    bitmap.recycle()
                    proDismiss()
                }

                override fun onComplete() {
                    // After a normal download onNext has already dismissed the indicator, so this
                    // dismisses it a second time.
                    proDismiss()
                }

                // Network errors and HTTP error responses from the download arrive here instead of
                // in onNext.
                override fun onError(e: Throwable) {
                    proDismiss()
                    ToastUtils.showShort("图片保存失败")
                }
            })
    }
}
