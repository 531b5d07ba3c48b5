/*
 * Shows a member-fission campaign screen: on creation it fetches the campaign detail, fills six
 * counters and a list adapter, and labels the start/stop button from the campaign status. Every
 * button goes through one onClick. The enable and disable calls send the campaign id and, on
 * success, re-run the detail request so the screen shows the new status. Sharing asks for storage
 * permission, fetches a poster URL and opens a dialog that can share it to WeChat or download it,
 * decoding it to a JPEG file and adding it to the media store. The shared field bean is set only
 * by a successful detail reply, and button handlers that read it return early until then. An
 * EventBus subscription, registered in onCreate and removed in onDestroy, lets a "ref_mf" event
 * reload the screen.
 */
package ink.aizs.apps.zsy.person.ui.drainage.member_fission

import android.annotation.SuppressLint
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
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.fission.FissionBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.member.list.MemberListAct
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
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener so that the five views registered in onCreate all share the
 * single onClick dispatcher below.
 */
class MFAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "MFAct"
    }

    /**
     * Holds the latest successful detail reply and is replaced on every reload. It is lateinit, so
     * reading it before the first status-200 reply throws; onClick checks isInitialized for that
     * reason, and enable/disable read bean.rows.id only when reached through those guarded
     * branches.
     */
    lateinit var bean: FissionBean
    /**
     * Created eagerly so onCreate can attach it before any data exists; each reload swaps its rows
     * through setNewData.
     */
    val fmAdp: MFAdpt = MFAdpt()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the first request so a "ref_mf" event posted while this screen lives
        // triggers refEvent. The matching unregister in onDestroy keeps the bus from holding a
        // destroyed activity.
        EventBus.getDefault().register(this)
        setContentView(R.layout.mf_act)
        setKtToolbar("会员裂变")
        findViewById<TextView>(R.id.button_left).setOnClickListener(this)
        findViewById<TextView>(R.id.button_right).setOnClickListener(this)
        findViewById<TextView>(R.id.stop_market).setOnClickListener(this)
        findViewById<TextView>(R.id.edit_market).setOnClickListener(this)
        findViewById<TextView>(R.id.members).setOnClickListener(this)
        // Vertical scrolling is turned off on the list itself, so it does not consume vertical
        // drag gestures.
        findViewById<RecyclerView>(R.id.rv_mf).layoutManager = object : LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rv_mf).adapter = fmAdp
        // The first load. Until its reply arrives, bean is uninitialized and the guarded buttons
        // do nothing.
        apiRequest()
    }

    @SuppressLint("SetTextI18n")
    private fun apiRequest(){
        proShow()
        ApiStore.create()
            .fissionDetail()
            .enqueue(object:Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("MFActfail :${t.message}")
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    // string() consumes the body, so it is read once and reused. Retrofit gives a
                    // null body for non-2xx HTTP codes, and then nothing past the log happens.
                    val json = response.body()?.string()
                    Logger.d("MFActsuccess:$json")
                    json?.let {
                        try {
                            val jobj = JSONObject(json)
                            // getInt throws when "status" is missing or not numeric; the catch
                            // below swallows that along with any Gson or view error.
                            when(jobj.getInt("status")) {
                                200 -> {
                                    // Parses the whole reply a second time, now into the typed
                                    // bean that onClick and enable/disable depend on.
                                    bean = Gson().fromJson(json, FissionBean::class.java)
                                    // The first three counters take the all-time view, send and
                                    // used totals from rows; the next three take today's view,
                                    // send and used counts.
                                    findViewById<TextView>(R.id.mf_view_count).text = bean.rows.allViewCount.toString()
                                    findViewById<TextView>(R.id.mf_all_count).text = bean.rows.allSendCount.toString()
                                    findViewById<TextView>(R.id.mf_use_count).text = bean.rows.allUsedCount.toString()
                                    findViewById<TextView>(R.id.mf_add_count).text = bean.rows.todayViewCount.toString()
                                    findViewById<TextView>(R.id.mf_all_count_total).text = bean.rows.todaySendCount.toString()
                                    findViewById<TextView>(R.id.mf_use_count_total).text = bean.rows.todayUsedCount.toString()
                                    fmAdp.setNewData(bean.rows.detailVoList)
                                    // sendTime is inserted as a day of the month. For example,
                                    // sendTime 5 yields a line saying coupons are sent
                                    // automatically on day 5 of each month.
                                    findViewById<TextView>(R.id.auto_send).text = "每月${bean.rows.sendTime}日自动发券到微信的会员账户内（首次激活立即到账）"
                                    // Statuses 1 and 9 both get the "enable marketing" label, and
                                    // every other status gets "stop marketing". onClick splits on
                                    // the same values, so the label always matches the action a
                                    // tap runs.
                                    when(bean.rows.status){
                                        1 -> {
                                            findViewById<TextView>(R.id.stop_market).text = "启用营销"
                                        }
                                        9 -> {
                                            findViewById<TextView>(R.id.stop_market).text = "启用营销"
                                        }
                                        else -> {
                                            findViewById<TextView>(R.id.stop_market).text = "停用营销"
                                        }
                                    }
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                // Passes status 403 to the login screen. This activity is not
                                // finished, so it stays underneath on the back stack.
                                403 -> {
                                    val intent = Intent(getActivity(),LoginAct::class.java)
                                    intent.putExtra("status",403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e: Exception){e.printStackTrace()}
                    }
                }

            })
    }

    /**
     * Sends the current campaign id as a string. On 200 it calls apiRequest again, which refreshes
     * bean.rows.status and the button label instead of changing them locally.
     */
    private fun enable(){
        ApiStore.create()
            .fissionEnabled(bean.rows.id.toString())
            .enqueue(object:Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("MFActfail :${t.message}")
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    val json = response.body()?.string()
                    Logger.d("MFActsuccess:$json")
                    json?.let {
                        try {
                            val jobj = JSONObject(json)
                            when(jobj.getInt("status")) {
                                200 -> {
                                    ToastUtils.showShort("启用成功")
                                    apiRequest()
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent(getActivity(),LoginAct::class.java)
                                    intent.putExtra("status",403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e: Exception){e.printStackTrace()}
                    }
                }

            })
    }

    /**
     * Mirrors enable() with the disable endpoint. On success the reload flips the label back to
     * the enable text when the new status is 1 or 9.
     */
    private fun disable(){
        ApiStore.create()
            .fissionDisabled(bean.rows.id.toString())
            .enqueue(object:Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("MFActfail :${t.message}")
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    val json = response.body()?.string()
                    Logger.d("MFActsuccess:$json")
                    json?.let {
                        try {
                            val jobj = JSONObject(json)
                            when(jobj.getInt("status")) {
                                200 -> {
                                    ToastUtils.showShort("停用成功")
                                    apiRequest()
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent(getActivity(),LoginAct::class.java)
                                    intent.putExtra("status",403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e: Exception){e.printStackTrace()}
                    }
                }

            })
    }

    /**
     * Any post with the "ref_mf" tag reloads the detail; the string payload is ignored.
     */
    @Subscriber(tag = "ref_mf")
    fun refEvent(str: String){
        apiRequest()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered while the activity is being
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.stop_market -> {
                // Before the first successful load, a tap is a no-op rather than a lateinit crash.
                if (!::bean.isInitialized) return
                // Example: with status 9 a tap calls enable(), and its success reload turns the
                // label to "stop marketing" if the server now reports a status other than 1 or 9.
                when(bean.rows.status){
                    1 -> {
                        enable()
                    }
                    9 -> {
                        enable()
                    }
                    else -> disable()
                }
            }
            R.id.button_left -> {
                startActivity(Intent(getActivity(),FissionPosterAct::class.java))
            }
            R.id.edit_market -> {
                val intent = Intent(getActivity(),MFMarketAct::class.java)
                // Tells the market editor, through the "class" extra, which campaign type is being
                // edited.
                intent.putExtra("class","mf")
                startActivity(intent)
            }
            R.id.button_right -> {
                // Sharing is allowed only while the campaign is active: statuses 1 and 9 get a
                // toast asking the user to enable marketing first.
                if (!::bean.isInitialized) return
                when(bean.rows.status){
                    1 -> ToastUtils.showShort("请启用营销模式")
                    9 -> ToastUtils.showShort("请启用营销模式")
                    else -> {
                        // The poster is fetched only after the storage group is granted, because
                        // the download path in the dialog writes to external storage.
                        AndPermission.with(this)
                            .runtime()
                            .permission(*arrayOf(Permission.Group.STORAGE))
                            .onGranted {
                                pptgShare()
                            }
                            .onDenied {
                                ToastUtils.showShort("存储权限被拒绝")
                            }
                            .start()
                    }
                }
            }
            R.id.members -> {
                startActivity(Intent(getActivity(),MemberListAct::class.java))
            }
            else -> {
                /* ignore */
            }
        }
    }

    /**
     * Requests a share poster for the store id saved in static preferences, and on status 200
     * hands the returned URL to initDialog. The 201 and 403 branches behave as in apiRequest.
     */
    private fun pptgShare(){
        proShow()
        ApiStore.create()
            .fissionShare(SPStaticUtils.getInt("storeId"))
            .enqueue(object: Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("fail :${t.message}")
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    proDismiss()
                    val json = response.body()?.string()
                    Logger.d("share-success:$json")
                    json?.let {
                        try {
                            val jobj = JSONObject(json)
                            when(jobj.getInt("status")) {
                                200 -> {
                                    // "rows" holds a single string here. That same value is the
                                    // dialog image, the WeChat share media and the download
                                    // source.
                                    val s = jobj.getString("rows")
                                    initDialog(s)
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(json, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent(getActivity(),LoginAct::class.java)
                                    intent.putExtra("status",403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e: Exception){e.printStackTrace()}
                    }
                }
            })
    }

    /**
     * Builds a full-window, non-cancelable poster dialog around the given URL. Its image toggles
     * between two sizes on tap, and its buttons share the poster to WeChat chat, share it to
     * Moments, download it, or close. Each button dismisses the dialog once it has started its
     * work.
     */
    private fun initDialog(url:String){
        // Per-dialog toggle state captured by the image click lambda. It starts false, so the
        // first tap applies the dp sizing branch.
        var isBig = false
        val context = ContextThemeWrapper(getActivity(),R.style.ThemeTransparent)
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val view = View.inflate(this, R.layout.dialog_poster,null)
        val frameLayout = view.findViewById<FrameLayout>(R.id.layout_opt)
        val img = view.findViewById<ImageView>(R.id.dialog_poster)
        // A single params object is copied from the image's inflated params, then mutated by both
        // the initial setup and the tap handler. Reassigning img.layoutParams after each change is
        // what makes the view re-layout.
        val params = LinearLayout.LayoutParams(img.layoutParams)
        builder.setView(view)
        // The initial poster size is 277 by 497 dp with a 12 dp margin on every side, converted to
        // pixels for the current display.
        params.height = ConvertUtils.dp2px(497f)
        params.width = ConvertUtils.dp2px(277f)
        params.leftMargin = ConvertUtils.dp2px(12f)
        params.rightMargin = ConvertUtils.dp2px(12f)
        params.bottomMargin = ConvertUtils.dp2px(12f)
        params.topMargin = ConvertUtils.dp2px(12f)

        img.layoutParams = params
        val posterDialog = builder.create()
        // Outside taps and the back key cannot close the dialog, so close_img and the action
        // buttons are the only ways out.
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        posterDialog.show()
        // The window is configured after show(), when it exists and the dialog content is
        // attached. The translucent background and MATCH_PARENT layout make the dialog cover the
        // whole screen.
        posterDialog.window!!.setGravity(Gravity.CENTER)
        posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)

        // One color covers loading, error and null URL. The rounded-corner transform applies to
        // the loaded poster, and DiskCacheStrategy.ALL caches it on disk.
        val requestOptions = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(getActivity()))
        Glide.with(getActivity())
            .load(url)
            .apply(requestOptions)
            .into(img)
        img.setOnClickListener {
            // When isBig is true, the tap sizes the image to the app screen's pixel dimensions,
            // hides the option bar and clears the flag. The left and right margins keep their
            // earlier 12 dp.
            if(isBig){
                posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                params.height = ScreenUtils.getAppScreenHeight()
                params.width = ScreenUtils.getAppScreenWidth()
                params.bottomMargin = ConvertUtils.dp2px(12f)
                params.topMargin = ConvertUtils.dp2px(12f)

                img.layoutParams = params
                frameLayout.visibility = View.GONE
                isBig = false
            }else{
                // When isBig is false, the tap restores the 277 by 497 dp size and margins, shows
                // the option bar and sets the flag, so taps alternate between the two branches.
                params.height = ConvertUtils.dp2px(497f)
                params.width = ConvertUtils.dp2px(277f)
                params.leftMargin = ConvertUtils.dp2px(12f)
                params.rightMargin = ConvertUtils.dp2px(12f)
                params.bottomMargin = ConvertUtils.dp2px(12f)
                params.topMargin = ConvertUtils.dp2px(12f)

                img.layoutParams = params
                frameLayout.visibility = View.VISIBLE
                isBig = true
            }
        }

        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            posterDialog.dismiss()
        }
        val wxShare = view.findViewById<LinearLayout>(R.id.wx_share)
        val wxMoments = view.findViewById<LinearLayout>(R.id.wx_moments)
        // Moments sharing is hidden in the layout by default and made visible for this poster.
        wxMoments.visibility = View.VISIBLE
        val posterDownload = view.findViewById<LinearLayout>(R.id.poster_download)
        posterDownload.setOnClickListener {
            // Saves under the external storage root with a file name built from a random UUID, so
            // repeated downloads do not collide. The dialog closes at once while the download
            // continues in the background.
            picDownload(url, Environment.getExternalStorageDirectory().toString(), UUID.randomUUID().toString().replace("\\-",""))
            posterDialog.dismiss()
        }
        wxShare.setOnClickListener {
            // The share image and its thumbnail are both built from the poster URL, and the second
            // setThumb call replaces the first.
            val umImage = UMImage(this,url)
            umImage.setThumb(umImage)
            umImage.setThumb(UMImage(this,url))
            ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umImage)
                .share()
            posterDialog.dismiss()
        }
        // Same as the chat share, but targets WeChat Moments.
        wxMoments.setOnClickListener {
            val umImage = UMImage(this,url)
            umImage.setThumb(umImage)
            umImage.setThumb(UMImage(this,url))
            ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(umImage)
                .share()
            posterDialog.dismiss()
        }

    }
    /**
     * Set by saveFiles to the full path of the last written JPEG.
     */
    lateinit var picPath: String
    //保存图片到本地相册
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String)
    {
        // Fails fast with an IOException when external storage is not mounted. picDownload catches
        // that exception and shows the failure toast.
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)
        )
        {
            throw IOException("external storage not mounted")
        }
        //创建文件夹
        val floderFile = File(floderPath)
        if(!floderFile.exists())
        {
            floderFile.mkdirs()
        }
        // Example: folder "/sdcard/pics" with name "abc" gives "/sdcard/pics/abc.jpg".
        picPath = (floderFile.path + File.separator + fileName) + ".jpg"
        val file = File(picPath)
        // use() closes the stream even if compression throws. The bitmap is written as JPEG at
        // quality 99.
        BufferedOutputStream(FileOutputStream(file)).use { fos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 99, fos)
            fos.flush()
        }

        // Adding the file to the media store is best effort: a failure is only printed, and the
        // scan broadcast below is still sent.
        try
        {
            MediaStore.Images.Media.insertImage(
                application.contentResolver, file.absolutePath,fileName, null)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        // 最后通知图库更新
        application.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)
            )
        )

    }

    /**
     * These fields are overwritten on each download and hold the raw bytes and the decoded bitmap
     * of the latest one.
     */
    lateinit var bys: ByteArray
    lateinit var bitmap: Bitmap
    //下载图片
    private fun picDownload(url: String, savePath: String, fileName:String){
        proShow()
        ApiStore.create()
            .picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>(){
                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(t: ResponseBody) {
                    bys=t.bytes()
                    // decodeByteArray returns null for bytes it cannot decode. The run block then
                    // reports failure, dismisses progress and returns from onNext before any file
                    // is written.
                    bitmap= BitmapFactory.decodeByteArray(bys,0,bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    try {
                        // This path is only logged, and saveFiles builds the same path itself from
                        // savePath and fileName.
                        val path = "$savePath${File.separator}$fileName.jpg"
                        Logger.d("path：${path}")
                        saveFiles(bitmap,savePath,fileName)
                        ToastUtils.showShort("图片保存成功")

                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    // The bitmap is recycled after both success and failure, once saveFiles has
                    // finished with it.
                    bitmap.recycle()
                    proDismiss()
                }

                // Network or stream errors end here, with no onComplete call, so progress is
                // dismissed here too.
                override fun onError(e: Throwable) {
                    proDismiss()
                    ToastUtils.showShort("图片保存失败")
                }
            })
    }

}
