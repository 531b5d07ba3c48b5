/*
 * Shows one package's details, loaded with the "id" intent extra, and lets the user switch its
 * status between 2 and 9 with start and stop requests. It also turns a share response into a
 * poster dialog. Every request follows one pattern: show progress, enqueue a call that returns a
 * raw ResponseBody, read the JSON "status" field and branch on 200, 201 (toast the ErrorInfo
 * message) or 403 (open LoginAct with status 403). The loaded bean is the state that the stop
 * button reads, and a successful start or stop reloads the details so the button label follows the
 * server. Sharing needs storage permission first; the dialog's download button fetches the image
 * bytes with RxJava, decodes them and saves them as a JPEG through saveFiles.
 */
package ink.aizs.apps.zsy.person.ui.home.pptg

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
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper

import com.blankj.utilcode.util.StringUtils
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
import com.zzhoujay.richtext.RichText

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.pptg.PptgDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import kotlinx.android.synthetic.main.pptg_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so the stop and edit views share the single onClick
 * dispatcher below.
 */
class PptgDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only when a detail response has status 200, so it stays uninitialized until the
     * first successful load or after failed ones.
     */
    lateinit var bean : PptgDetailBean

    /**
     * Holds the decoded download image only while it is being saved; it is recycled afterwards, so
     * each download assigns a new one.
     */
    lateinit var bitmap : Bitmap

    /**
     * Raw bytes of the most recently downloaded poster, decoded into bitmap.
     */
    lateinit var bys : ByteArray

    /**
     * Path of the last JPEG written by saveFiles, built as folder, separator, file name and
     * ".jpg".
     */
    lateinit var picPath : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pptg_detail_act)
        setKtToolbar("套餐详情")
        stop.setOnClickListener(this)
        edit.setOnClickListener(this)

        // The !! throws if the activity starts without an "id" string extra; start, stop and share
        // read the same extra again instead of keeping it.
        var id = intent.getStringExtra("id")!!
        pptgDetail(id)

        // RichText needs its cache directory before the remark is rendered; the detail callback
        // runs only after onCreate returns, so this call comes first.
        RichText.initCacheDir(activity);

    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.stop -> {
                // One button does both jobs: status 2 (labelled as stop in pptgDetail) calls
                // pptgStop, status 9 calls pptgStart. An unloaded bean, null rows or any other
                // status makes the tap do nothing.
                if(::bean.isInitialized && bean.rows != null)
                when(bean.rows.status){
                    2 -> {
                        pptgStop()
                    }
                    9 -> {
                       pptgStart()
                    }
                }
            }
            R.id.edit -> {
                // Edit only shows a toast.
                ToastUtils.showShort("编辑")
            }

        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share,menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.share -> {
                // Storage permission is asked for before the share request, because the poster
                // dialog's download button writes to external storage. Granting runs pptgShare;
                // denying shows a toast.
                AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted {

                        var id = intent.getStringExtra("id")!!
                        pptgShare(id)

                    }
                    .onDenied {
                        ToastUtils.showShort("存储权限被拒绝")
                    }
                    .start()

            }
        }
        // Super's result is returned for every item, including share.
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetTextI18n")

    private fun pptgDetail(id :String){
        // Every proShow here is matched by proDismiss in both the failure and the response
        // callback.
        proShow()
        ApiStore.create()
            .pptgDetail(id)
            .enqueue(object : Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("PptgDetailActfail :${t.message}")
                    ToastUtils.showShort(t.message)
                    proDismiss()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Progress is dismissed before parsing, so an exception later in this callback
                    // cannot leave the spinner on screen.
                    proDismiss()
                    // Retrofit gives a null body for non-2xx HTTP responses, so those end silently
                    // here; string() consumes the body, so it is read only once.
                    val string = response.body()?.string()
                    Logger.d("PptgDetailActsuccess:${string}")
                    if(string != null){

                        try {
                            val json = JSONObject(string)
                            // The JSON "status" is separate from the HTTP code: 200 fills the
                            // views, 201 shows the server message, 403 opens login, and any other
                            // value is ignored. A missing "status" throws JSONException, which the
                            // catch below handles.
                            when(json.getInt("status")){
                                200 -> {
                                    // The same payload is parsed a second time with Gson into the
                                    // typed bean, which the stop button later reads.
                                    bean = Gson().fromJson(string, PptgDetailBean::class.java)
                                    when(bean.rows.status){
                                        2 -> {
                                            stop.text = "停用套餐"
                                        }
                                        9 -> {
                                            stop.text = "启用套餐"
                                        }
                                    }
                                    use_count.text = "${bean.rows.crmCount}"
                                    view_count.text = "${bean.rows.viewCount}"
                                    fans_count.text = "${bean.rows.crmCount}"

                                    // The placeholder, error and fallback images all use the
                                    // window background colour, and the rounded transform is
                                    // applied to the loaded image.
                                    var options = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(activity))


                                    // mainPhoto is a comma-separated list and only its first entry
                                    // is shown; for example "a.jpg,b.jpg" loads "a.jpg".
                                    Glide.with(activity)
                                        .load(TextUtils.split(bean.rows.mainPhoto, ",")[0])
                                        .apply(options)
                                        .into(pptg_thumb)

                                    pptg_status.text = bean.rows.statusDesc
                                    pptg_title.text = bean.rows.name
                                    // createTime is treated as epoch milliseconds and formatted as
                                    // year/month/day with 24-hour time.
                                    active_time.text = TimeUtils.millis2String(bean.rows.createTime, "yyyy/MM/dd HH:mm:ss")

                                    // The remark is rendered as rich text only when it is non-null
                                    // and not whitespace-only; otherwise pptg_rich_text keeps
                                    // whatever it showed before.
                                    if(bean.rows.remark != null){
                                        if(!StringUtils.isSpace(bean.rows.remark)){
                                            RichText.from(bean.rows.remark).singleLoad(false).into(pptg_rich_text)
                                        }
                                    }
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e : Exception){
                            // Parse or view errors are only printed, since progress was already
                            // dismissed above.
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * Unlike pptgDetail, this dismisses progress after handling the response. On success it
     * reloads the details, which shows progress again and relabels the button from the new status.
     */
    private fun pptgStart(){
        proShow()
        ApiStore.create().pptgStart(intent.getStringExtra("id")!!)
            .enqueue(object :Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("PptgDetailActfail :${t.message}")
                    ToastUtils.showShort(t.message)
                    proDismiss()
                }
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val s = response.body()?.string()
                    Logger.d("PptgDetailActsuccess:${s}")
                    // A null body, as for a non-2xx HTTP response, gives a generic unknown-error
                    // toast.
                    if(s != null){
                        try {
                            val jb = JSONObject(s)
                            when (jb.getInt("status")) {
                                200 -> {
                                    ToastUtils.showShort("启用套餐成功")
                                    var id = intent.getStringExtra("id")!!
                                    pptgDetail(id)
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(s, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e : Exception){
                            e.printStackTrace()
                        }

                    }else{
                        ToastUtils.showShort("未知错误")
                    }
                    proDismiss()
                }
            })

    }

    /**
     * Mirrors pptgStart with the stop endpoint; on success the reloaded status changes the button
     * label back.
     */
    private fun pptgStop(){
        proShow()
        ApiStore.create().pptgStop(intent.getStringExtra("id")!!)
            .enqueue(object :Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("PptgDetailActfail :${t.message}")
                    ToastUtils.showShort(t.message)
                    proDismiss()
                }
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val s = response.body()?.string()
                    Logger.d("PptgDetailActsuccess:${s}")
                    if(s != null){
                        try {
                            val jb = JSONObject(s)
                            when (jb.getInt("status")) {
                                200 -> {
                                    ToastUtils.showShort("停用套餐成功")
                                    var id = intent.getStringExtra("id")!!
                                    pptgDetail(id)
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(s, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e : Exception){
                            e.printStackTrace()
                        }

                    }else{
                        ToastUtils.showShort("未知错误")
                    }
                    proDismiss()
                }
            })

    }

    /**
     * Asks the server for a poster for this package; a 200 response carries the poster image URL.
     */
    private fun pptgShare(id :String){
        proShow()
        ApiStore.create().pptgShare(id)
            .enqueue(object : Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("PptgDetailActfail :${t.message}")
                    ToastUtils.showShort(t.message)
                    proDismiss()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val string = response.body()?.string()
                    Logger.d("PptgDetailActshare-success:${string}")
                    if(string != null){

                        try {
                            val json = JSONObject(string)
                            when(json.getInt("status")){
                                200 -> {
                                    // "rows" is read as a string and used as the poster image URL.
                                    initDialog(json.getString("rows"))
                                }
                                201 -> {
                                    val errorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                    ToastUtils.showShort(errorInfo.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }
                        }catch (e : Exception){
                            e.printStackTrace()
                        }
                    }else{
                        ToastUtils.showShort("未知错误")
                    }
                    proDismiss()
                }
            })


    }

    /**
     * Builds a full-screen poster dialog for imgUrl with three actions: close, share to WeChat,
     * and download to external storage.
     */
    private fun initDialog(imgUrl : String){
        val themeResId = R.style.ThemeTransparent
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, themeResId))
        val posterView = View.inflate(this, R.layout.dialog_poster, null)

        builder.setView(posterView)

        val posterDialog = builder.create()
        // Outside touches and back presses are disabled, so only close_img, share or download
        // dismiss the dialog.
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        posterDialog.show()
        // Window attributes are set after show(); MATCH_PARENT on both axes stretches the
        // translucent background over the whole screen.
        posterDialog.window!!.setGravity(Gravity.CENTER)
        posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)




        var options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(activity))


        Glide.with(activity)
            .load(imgUrl)
            .apply(options)
            .into(posterView.findViewById<ImageView>(R.id.dialog_poster))

        posterView.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            posterDialog.dismiss()
        }

        posterView.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // The remote URL is wrapped as a UMImage and shared to WeChat, and then the dialog is
            // closed.
            val image = UMImage(this, imgUrl)//网络图片
            image.setThumb(image)
            image.setThumb(UMImage(this, imgUrl))
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .share()
            posterDialog.dismiss()
        }

        posterView.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // The image is saved in the root of external storage under a random UUID-based name;
            // picDownload and saveFiles add the ".jpg" extension.
            picDownload(imgUrl,Environment.getExternalStorageDirectory().toString(),"${UUID.randomUUID()}".replace("\\-",""))

            posterDialog.dismiss()
        }
    }

    /**
     * Returns silently when external storage is not mounted. Otherwise it creates the folder,
     * writes bm as a quality-80 JPEG, adds a copy to MediaStore (failures are only printed) and
     * broadcasts a scan request so the file is indexed. Exceptions from opening the file reach the
     * caller.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String?, fileName: String?) {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }
        val dirFile = File(floderPath)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }

        // For example, folder "/storage/emulated/0" and name "abc" give
        // "/storage/emulated/0/abc.jpg".
        picPath = dirFile.path + File.separator + fileName + ".jpg"
        val file = File(picPath)
        // use closes both streams even if compress throws.
        BufferedOutputStream(FileOutputStream(file)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }

        try {
            MediaStore.Images.Media.insertImage(application.contentResolver, file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        application.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)))

    }



    /**
     * The request runs on the io scheduler, and observeOn(newThread) moves reading the bytes,
     * decoding and writing the file off the main thread.
     */
    private fun picDownload(url : String,savePath : String ,fileName : String){
        proShow()
        ApiStore.create().picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>(){

                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(body: ResponseBody) {
                    // bytes() loads the whole response body into memory before decoding.
                    bys = body.bytes()
                    // decodeByteArray returns null for bytes it cannot decode, and the save then
                    // ends with a failure toast.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    try{

                        // This path is only logged; saveFiles builds the same path itself and
                        // stores it in picPath.
                        var path = "${savePath}${File.separator}${fileName}" + ".jpg"
                        Logger.d("path："+path)

                        // A failure while writing is caught below and only printed, so the success
                        // toast is skipped.
                        saveFiles(bitmap,savePath,fileName)
                        ToastUtils.showShort("图片保存成功")

                    }catch (e : Exception){
                        e.printStackTrace()

                    }

                    // Recycling frees the pixel memory once the file is written; the bitmap must
                    // not be drawn after this.
                    bitmap.recycle()
                    proDismiss()
                }

                // A failed download only dismisses progress and shows no message.
                override fun onError(e: Throwable) {
                    proDismiss()
                }
            })
    }


    companion object {
        const val TAG = "PptgDetailAct"
    }
}
