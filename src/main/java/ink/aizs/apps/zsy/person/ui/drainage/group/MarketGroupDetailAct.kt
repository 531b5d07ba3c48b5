/*
 * Shows the details of one group-buy marketing campaign, identified by the "id" intent extra, and
 * lets the user switch it off or on, edit it, or share it as a poster. Every onResume reloads the
 * campaign through detailGroup, which stores the parsed result in bean and status and fills the
 * statistics, photos and product fields. onClick reads status to decide between disableGroup and
 * enableGroup; both reload the details on success. The share path asks for storage permission,
 * asks the server for a poster URL, and opens a dialog that shares to WeChat through Umeng or
 * downloads the image to external storage through picDownload and saveFiles. Every server reply is
 * read the same way: the JSON "status" field 200 means success, 201 shows the errorMessage toast,
 * 403 opens LoginAct, and any other value is ignored.
 */
package ink.aizs.apps.zsy.person.ui.drainage.group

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
import java.util.HashMap
import java.util.UUID

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every button on the detail layout routes its clicks to the single onClick handler on this
 * activity.
 */
class MarketGroupDetailAct : BaseActivity(), View.OnClickListener {
    /**
     * Copy of bean.rows.status from the last successful load. It stays 0 until the first reply
     * arrives, so onClick treats the campaign as not 9 until then. The value 9 selects the enable
     * branch and any other value selects disable.
     */
    var status = 0
    /**
     * Last parsed detail response. It starts as an empty instance and is replaced on each
     * successful detailGroup, and drainageGroupShare reads groupPrice and crmNum from it.
     */
    var bean = MarketSecKillBean()

    /**
     * Only wires up the views and the toolbar here; the data load is left to onResume, so it also
     * runs on the first start.
     */
    override fun onCreate( savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drainage_market_group_detail)
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.orders).setOnClickListener(this)
        findViewById<TextView>(R.id.stop_market).setOnClickListener(this)
        findViewById<TextView>(R.id.edit_market).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)

        setKtToolbar("特惠拼团-营销详情")
        findViewById<TextView>(R.id.button_mid).text = "分享给客户拼团"
    }

    /**
     * Each branch acts on status as it was at the last load, so a toggle made on the server is
     * reflected only after the follow-up detailGroup reply.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.orders -> {
                // Sharing is blocked while status is 9, because the same condition offers "enable"
                // on the stop_market button.
                if (status != 9){
                    // Storage permission is requested before sharing because the poster dialog can
                    // later save the image under external storage.
                    AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted {
                            // Every request in this class reads the "id" extra with !!, so the
                            // activity requires it; if it is missing, this throws.
                            drainageGroupShare(intent.getStringExtra("id")!!)
                        }
                        .onDenied {
                            ToastUtils.showShort("存储权限被拒绝")
                        }
                        .start()
                }else{
                    ToastUtils.showShort("请启用营销")
                }
            }
            R.id.stop_market -> {
                // Status 9 is the only value that leads to enabling; every other value, including
                // the default 0 before loading, leads to disableGroup.
                if (status != 9)
                    disableGroup()
                else{
                    // TimeUtils.string2Millis parses with its default "yyyy-MM-dd HH:mm:ss"
                    // pattern and returns -1 when parsing fails. An unparsable end time therefore
                    // yields a negative span and is treated as expired.
                    val time = TimeUtils.string2Millis(bean.rows.endTime)
                    // The span is end time minus now, in milliseconds. For example, an end time
                    // one hour ahead gives about 3,600,000, which is above 0, so enableGroup runs.
                    val d = TimeUtils.getTimeSpanByNow(time, TimeConstants.MSEC)
                    // An end time equal to or before now blocks re-enabling until the campaign is
                    // edited to a later date.
                    if(d<=0){
                        ToastUtils.showShort("结束日期已过，请先修改")
                    }else{
                        enableGroup()
                    }
                }
            }
            R.id.edit_market -> {
                // The edit screen receives the same id. Because onResume reloads, the values
                // edited there show up here when the user comes back.
                val intent = Intent(getActivity(), MarketGroupEditAct::class.java)
                intent.putExtra("id",getIntent().getStringExtra("id")!!)
                startActivity(intent)
            }
        }
    }
    /**
     * Reloading on every resume keeps the figures current after returning from MarketGroupEditAct
     * or from the login screen.
     */
    override fun onResume() {
        super.onResume()
        detailGroup()
    }
    /**
     * Fetches the campaign by id, then on status 200 replaces bean and status and rewrites every
     * bound view. The progress dialog opened here is closed in both callbacks.
     */
    private fun detailGroup(){
        proShow()
        val store = ApiStore.create()
        store.drainageGroupDetail(
            getIntent().getStringExtra("id")!!
        )
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("MarketSecKillDetailActfail :" + t.message)
                }
                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    // Retrofit gives a null body for a non-2xx HTTP reply, so such replies only
                    // close the progress dialog and change nothing.
                    val json: String? = response.body()?.string()
                    Logger.d("MarketSecKillDetailActsuccess:$json")
                    if (json != null){
                        try {
                            // A missing "status" field or malformed JSON throws inside the try and
                            // is only printed, leaving the previous bean in place.
                            when (JSONObject(json).getInt("status")) {
                                200 -> {
                                    bean = Gson().fromJson(json, MarketSecKillBean::class.java)
                                    // Keeps status in step with bean so that onClick reads the
                                    // value the server just returned.
                                    status = bean.rows.status
                                    findViewById<TextView>(R.id.view_count).text = bean.rows.todayViewCount.toString()
                                    findViewById<TextView>(R.id.group_order_count).text = bean.rows.todayOrderCount.toString()
                                    findViewById<TextView>(R.id.group_num).text = bean.rows.todaySalesCount.toString()
                                    findViewById<TextView>(R.id.total_view_count).text = bean.rows.viewCount.toString()
                                    findViewById<TextView>(R.id.total_group_order_count).text = bean.rows.orderCount.toString()
                                    findViewById<TextView>(R.id.total_group_num).text = bean.rows.salesCount.toString()
                                    // Statuses 0, 1 and 2 label the button "stop marketing"; every
                                    // other value, 9 included, labels it "enable marketing".
                                    when (bean.rows.status){
                                        0 -> findViewById<TextView>(R.id.stop_market).text = "停止营销"
                                        1 -> findViewById<TextView>(R.id.stop_market).text = "停止营销"
                                        2 -> findViewById<TextView>(R.id.stop_market).text = "停止营销"
                                        else -> findViewById<TextView>(R.id.stop_market).text = "启用营销"
                                    }

                                    // The same Glide options are rebuilt in initDialog, so the
                                    // campaign photos and the poster share one placeholder, error
                                    // and fallback colour and the rounded transform.
                                    val options = RequestOptions()
                                        .placeholder(R.color.windowBackground)//加载成功之前占位图
                                        .error(R.color.windowBackground)//加载错误之后的错误图
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)//指定图片的缓存策略
                                        .fallback(R.color.windowBackground)
                                        .transform( GlideRoundTransform (getActivity()))
                                    // mainPhoto is a comma-separated list of URLs. For example,
                                    // "u1,u2" splits into 2 entries and shows photo_1 and photo_2.
                                    // An empty string gives 0 entries, so no branch below runs.
                                    val photos = TextUtils.split(bean.rows.mainPhoto, ",")
                                    // Only counts 1 to 3 are handled; with 0 or more than 3 URLs
                                    // no photo is loaded. These branches only make views visible
                                    // and never hide them, so a view keeps the visibility it
                                    // already had.
                                    when (photos.size) {
                                        3 -> {
                                            findViewById<AppCompatImageView>(R.id.photo_1).visibility = View.VISIBLE
                                            findViewById<AppCompatImageView>(R.id.photo_2).visibility = View.VISIBLE
                                            findViewById<AppCompatImageView>(R.id.photo_3).visibility = View.VISIBLE
                                            Glide.with(getActivity()).load(photos[0]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_1))
                                            Glide.with(getActivity()).load(photos[1]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_2))
                                            Glide.with(getActivity()).load(photos[2]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_3))
                                        }
                                        2 -> {
                                            findViewById<AppCompatImageView>(R.id.photo_1).visibility = View.VISIBLE
                                            findViewById<AppCompatImageView>(R.id.photo_2).visibility = View.VISIBLE
                                            Glide.with(getActivity()).load(photos[0]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_1))
                                            Glide.with(getActivity()).load(photos[1]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_2))
                                        }
                                        1 -> {
                                            findViewById<AppCompatImageView>(R.id.photo_1).visibility = View.VISIBLE
                                            Glide.with(getActivity()).load(photos[0]).apply(options).into(findViewById<AppCompatImageView>(R.id.photo_1))
                                        }
                                    }

                                    findViewById<TextView>(R.id.sku_name).text = bean.rows.skuName
                                    findViewById<TextView>(R.id.sku_count).text = bean.rows.qty.toString() + "个"
                                    findViewById<TextView>(R.id.sku_old_price).text = bean.rows.oldPrice.toString() + "元"
                                    findViewById<TextView>(R.id.sku_price).text = bean.rows.price.toString() + "元"
                                    // The detail text itself is not shown; only the hint tells
                                    // whether any details exist, and both null and the empty
                                    // string count as "not added".
                                    if (bean.rows.details != null && bean.rows.details != ""){
                                        findViewById<TextView>(R.id.sku_detail).hint = "已添加"
                                    }else{
                                        findViewById<TextView>(R.id.sku_detail).hint = "未添加"
                                    }
                                    findViewById<TextView>(R.id.end_time).text = bean.rows.endTime
                                    findViewById<TextView>(R.id.group_crm_num).text = bean.rows.crmNum.toString() + "人"
                                    findViewById<TextView>(R.id.group_price).text = bean.rows.groupPrice.toString() + "元"
                                }
                                // A 201 reply carries a readable message that is parsed into
                                // ErrorInfo and shown as a toast.
                                201 -> {
                                    val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                // A 403 reply sends the user to LoginAct with status 403. On
                                // return, onResume loads the details again.
                                403 ->{
                                    val intent = Intent(getActivity(), LoginAct::class.java)
                                    intent.putExtra("status",403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e: Exception){
                            // Parse and view errors are swallowed here, so the screen keeps
                            // whatever it showed before.
                            e.printStackTrace()
                        }
                    }

                }
            })
    }
    /**
     * Asks the server to enable the campaign. onClick calls this only when status is 9 and the end
     * time is still ahead.
     */
    private fun enableGroup(){
        val store = ApiStore.create()
        store.drainageGroupEnable(
            getIntent().getStringExtra("id")!!
        )
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("MarketSecKillDetailActfail :" + t.message)
                }
                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    val json: String? = response.body()?.string()
                    Logger.d("MarketSecKillDetailActsuccess:$json")
                    if (json != null){
                        try {
                            when (JSONObject(json).getInt("status")) {
                                200 -> {
                                    ToastUtils.showShort("启用成功")
                                    // Reloads so that status, the button label and the figures
                                    // reflect the new state.
                                    detailGroup()
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 ->{
                                    val intent = Intent(getActivity(), LoginAct::class.java)
                                    intent.putExtra("status",403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }

                }
            })

    }
    /**
     * Asks the server to disable the campaign; onClick calls this for any status other than 9.
     */
    private fun disableGroup(){
        val store = ApiStore.create()
        store.drainageGroupDisable(
            getIntent().getStringExtra("id")!!
        )
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("MarketSecKillDetailActfail :" + t.message)
                }
                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    val json: String? = response.body()?.string()
                    Logger.d("MarketSecKillDetailActsuccess:$json")
                    if (json != null){
                        try {
                            when (JSONObject(json).getInt("status")) {
                                200 -> {
                                    ToastUtils.showShort("停用成功")
                                    // The reload after success is what flips the stop_market label
                                    // to "enable marketing" once the server reports the new
                                    // status.
                                    detailGroup()
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 ->{
                                    val intent = Intent(getActivity(), LoginAct::class.java)
                                    intent.putExtra("status",403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                }
            })
    }
    /**
     * Requests a share poster for this campaign and, on status 200, opens the poster dialog with
     * the URL from "rows".
     */
    private fun drainageGroupShare(id: String){
        proShow()
        val params = HashMap<String, String>()
        params["id"] = id
        params["spellId"] = "0"//发起人，0表示没有人点发起拼团
        // groupPrice and crmNum come from the last loaded bean. If no load has succeeded yet, they
        // are the defaults of an empty MarketSecKillBean.
        params["groupPrice"] = bean.rows.groupPrice.toString()//拼团活动价
        params["crmNum"] = bean.rows.crmNum.toString()//拼团人数
        // SPStaticUtils.getInt returns -1 when "storeId" was never stored, so the request would
        // send "-1".
        params["storeId"] = SPStaticUtils.getInt("storeId").toString()//门店id
        val store = ApiStore.create()
        store.drainageGroupShare(
            params
        )
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("PptgDetailActfail :" + t.message)
                    ToastUtils.showShort(t.message)
                    proDismiss()
                }
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val json: String? = response.body()?.string()
                    Logger.d("PptgDetailActshare-success:$json")
                    if (json != null) {
                        try {
                            val jsonObject = JSONObject(json)
                            when (jsonObject.getInt("status")) {
                                200 -> {
                                    // The "rows" field of a successful share reply is read as a
                                    // plain string and used as the poster image URL.
                                    initDialog(jsonObject.getString("rows"))
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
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
                    // Runs after every reply, whatever its status and even after a caught
                    // exception, so the progress dialog always closes here.
                    proDismiss()
                }
            })
    }
    /**
     * Builds a non-cancelable poster dialog for url with a tap-to-resize poster, a close button,
     * WeChat and WeChat Moments share, and a download action. Each share or download action
     * dismisses the dialog.
     */
    private fun initDialog(url: String){
        // Local toggle for the poster tap handler. It begins false, so the first tap takes the
        // else branch.
        var isBig = false
        val context = ContextThemeWrapper(getActivity(), R.style.ThemeTransparent)
        val builder = AlertDialog.Builder(context)
        // The layout is inflated without a parent; the dialog window sets its size below.
        val dialogView = View.inflate(this,R.layout.dialog_poster, null)

        val closeBar: FrameLayout = dialogView.findViewById(R.id.share_close_btn)
        val poster: ImageView = dialogView.findViewById(R.id.dialog_poster)
        val layoutParams = poster.layoutParams
        // A copy of the poster's current layout params, edited here and reused by the tap handler.
        // The 12dp margins set here are never cleared, so they also stay in the full-screen state.
        val params = LinearLayout.LayoutParams(layoutParams)
        // Initial poster size is 277 by 497 dp, converted to pixels for the current screen
        // density.
        params.height = ConvertUtils.dp2px(497F)
        params.width = ConvertUtils.dp2px(277F)
        params.leftMargin = ConvertUtils.dp2px(12F)
        params.rightMargin = ConvertUtils.dp2px(12F)
        params.bottomMargin = ConvertUtils.dp2px(12F)
        params.topMargin = ConvertUtils.dp2px(12F)
        poster.layoutParams = params

        builder.setView(dialogView)
        val posterDialog = builder.create()
        // With both touch-outside and back cancelling turned off, close_img or one of the share or
        // download actions is the only way to leave the dialog.
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        posterDialog.show()
        // The window is adjusted only after show(), filling the screen with a translucent
        // background behind the poster.
        posterDialog.window!!.setGravity(Gravity.CENTER)
        posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)

        val options = RequestOptions()
            .placeholder(R.color.windowBackground)//加载成功之前占位图
            .error(R.color.windowBackground)//加载错误之后的错误图
            .diskCacheStrategy(DiskCacheStrategy.ALL)//指定图片的缓存策略
            .fallback(R.color.windowBackground)
            .transform( GlideRoundTransform (getActivity()))
        Glide.with(getActivity()).load(url).apply(options).into(poster)

        // The poster alternates between two sizes on each tap. The first tap keeps 277 by 497 dp
        // and shows the close bar; the second grows to the app screen size and hides the close
        // bar; a third tap returns to the dp size.
        poster.setOnClickListener {
            if (isBig){
                posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                // ScreenUtils gives the app screen size in pixels, so in this state the poster
                // covers the whole app area apart from the kept margins.
                params.height = ScreenUtils.getAppScreenHeight()
                params.width = ScreenUtils.getAppScreenWidth()
                poster.layoutParams = params
                closeBar.visibility = View.GONE
                isBig = false
            }else{
                params.height = ConvertUtils.dp2px(497F)
                params.width = ConvertUtils.dp2px(277F)
                params.leftMargin = ConvertUtils.dp2px(12F)
                params.rightMargin = ConvertUtils.dp2px(12F)
                params.bottomMargin = ConvertUtils.dp2px(12F)
                params.topMargin = ConvertUtils.dp2px(12F)
                poster.layoutParams = params
                closeBar.visibility = View.VISIBLE
                isBig = true
            }
        }

        dialogView.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            posterDialog.dismiss()
        }
        // Shares the poster URL as a Umeng web image to the WeChat chat platform and then closes
        // the dialog.
        dialogView.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            val image = UMImage(this, url)//网络图片
            image.setThumb(image)
            image.setThumb(UMImage(this, url))
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).share()
            posterDialog.dismiss()
        }
        // The Moments entry is made visible here and shares the same URL to
        // SHARE_MEDIA.WEIXIN_CIRCLE.
        dialogView.findViewById<LinearLayout>(R.id.wx_moments).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                val image = UMImage(this@MarketGroupDetailAct, url)//网络图片
                image.setThumb(image)
                image.setThumb(UMImage(this@MarketGroupDetailAct, url))
                ShareAction(this@MarketGroupDetailAct).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).share()
                posterDialog.dismiss()
            }
        }
        dialogView.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // Saves to the root of external storage under a random UUID-based file name, so
            // repeated downloads do not overwrite each other.
            picDownload(url, Environment.getExternalStorageDirectory().toString(), UUID.randomUUID().toString().replace("\\-",""))
            posterDialog.dismiss()
        }

    }
    /**
     * These three fields are filled during a download: bys with the raw response, bitmap with the
     * decoded image, and picPath with the written file path.
     */
    lateinit var bitmap: Bitmap
    lateinit var bys: ByteArray
    lateinit var picPath: String
    /**
     * Writes bm as a JPEG at quality 80 to floderPath/fileName.jpg, creating the folder if needed,
     * then adds it to the media store. If external storage is not mounted, it throws without
     * writing anything. Errors from opening or writing the file are thrown to the caller; only the
     * media-store insert swallows its own errors.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {    //  保存图片
        val storageState = Environment.getExternalStorageState()
        if (storageState != Environment.MEDIA_MOUNTED)
            throw IOException("external storage not mounted")
        val floder = File(floderPath)
        if (!floder.exists()) { // 如果目录不存在，则创建一个目录
            floder.mkdirs()
        }
        // The full path is kept in picPath; the name is fileName plus ".jpg", placed directly
        // inside floderPath.
        picPath = floder.path + File.separator + fileName + ".jpg"
        val myCaptureFile = File(picPath)
        // use closes the stream even when compress or flush throws, and the exception still
        // reaches picDownload.
        BufferedOutputStream(FileOutputStream(myCaptureFile)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }
        //保存在媒体库
        try {
            // insertImage adds a separate media-store entry built from the file just written; a
            // failure here does not undo the saved file.
            MediaStore.Images.Media.insertImage(getApplication().contentResolver, myCaptureFile.absolutePath, fileName, null)
        } catch (e2: Exception) {
            e2.printStackTrace()
        }

        val uri = Uri.fromFile(myCaptureFile)
        // The media-scanner broadcast asks the system to index the new file so it shows up in the
        // gallery.
        getApplication().sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri))
    }
    /**
     * Downloads url on an IO thread, decodes it, and writes it as a JPEG through saveFiles,
     * showing one success or failure toast per attempt.
     */
    private fun picDownload(url: String, savePath: String, fileName: String){
        proShow()
        val apiStore = ApiStore.create()
        // The request runs on Schedulers.io and the callbacks are delivered on a new thread, so
        // decoding and file writing stay off the main thread.
        apiStore.picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onComplete() {
                    proDismiss()
                }
                override fun onNext(responseBody: ResponseBody) {
                    // The whole body is read into memory before decoding.
                    bys = responseBody.bytes()
                    // decodeByteArray returns null for data that is not an image. That case shows
                    // the failure toast and returns from onNext before anything is saved.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    try {
                        // Built in the same form as the path saveFiles produces, and used only for
                        // the log line.
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path："+path)
                        // The storage-not-mounted IOException and any file write error from
                        // saveFiles land in the catch below and show the failure toast.
                        saveFiles(bitmap, savePath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    // The bitmap is recycled after the save attempt, whether it succeeded or
                    // failed, since the bytes are already on disk or the attempt is over.
                    bitmap.recycle()
                    proDismiss()
                }
                // Network or HTTP errors from the download end here with the failure toast;
                // nothing is written.
                override fun onError(e: Throwable) {
                    proDismiss()
                    ToastUtils.showShort("图片保存失败")
                }
            })
    }
    /**
     * TAG holds the log tag string as a compile-time constant.
     */
    companion object {
        const val TAG = "MarketSecKillDetailAct"
    }
}
