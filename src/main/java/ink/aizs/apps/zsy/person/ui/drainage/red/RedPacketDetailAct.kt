/*
 * Shows one red-packet marketing campaign, loaded by the "id" string extra of the launching
 * intent, and lets the user toggle, edit, list receivers or share it. apiRequest runs on every
 * onResume and fills the lateinit bean, which the stop and edit click handlers read and guard with
 * isInitialized. The stop/enable button picks pptgStart or pptgStop from bean.rows.status, and
 * each call refreshes the screen through apiRequest when the server answers 200. Sharing first
 * asks for camera and storage permissions, then pptgShare fetches a poster URL and initDialog
 * shows it. The dialog's download action runs picDownload, which decodes the bytes and hands them
 * to saveFiles.
 */
package ink.aizs.apps.zsy.person.ui.drainage.red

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.red.RedBean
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
 * Every screen action depends on the "id" extra, which is read with an `as String` cast in several
 * places, so starting this activity without that extra throws a cast exception at the first read.
 */
class RedPacketDetailAct : BaseActivity(), View.OnClickListener {


    /**
     * Assigned only when the detail request returns status 200, so it stays uninitialized until
     * the first successful load; the click handlers check it before use.
     */
    lateinit var bean: RedBean
    /**
     * Holds the poster decoded in picDownload; it is recycled right after the save attempt, so it
     * must not be drawn or reused afterwards.
     */
    lateinit var bitmap: Bitmap
    /**
     * Raw bytes of the downloaded poster, kept from picDownload's onNext for decoding.
     */
    lateinit var bys: ByteArray
    /**
     * Full path of the last saved JPEG, set by saveFiles as folder + separator + name + ".jpg".
     */
    lateinit var picPath: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drainage_red_packet_detail_act)
        setKtToolbar("红包拓客-营销详情")
        // Only wires click listeners; the data is loaded in onResume, which follows onCreate, so
        // the first load happens there.
        initLayout()
    }

    private fun initLayout() {
        // button_mid is shown here because the layout may hide it by default; it becomes the share
        // button.
        this.findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.button_mid).text = "分享给客户领取"
        this.findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.rl_receive).setOnClickListener(this)
        this.findViewById<TextView>(R.id.stop_market).setOnClickListener(this)
        this.findViewById<TextView>(R.id.edit_market).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means that returning from the edit screen or the receiver list
        // shows fresh server data without extra signalling.
        apiRequest()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_mid -> {
                // The share flow only starts once both the camera and storage permission groups
                // are granted; a denial of either shows the storage-denied toast and nothing is
                // requested.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                        .onGranted(Action<List<String>> {
                            // `intent` here is the activity's launching intent, so the campaign id
                            // comes from the same extra as in apiRequest.
                            pptgShare(intent.getStringExtra("id") as String)
                        })
                        .onDenied(Action<List<String>> {
                            ToastUtils.showShort("存储权限被拒绝")
                        })
                        .start()

            }
            R.id.rl_receive -> {
                // This local `intent` shadows the activity's, which is why the id is read through
                // `this.intent` on the next line.
                val intent = Intent(this.getActivity(), RedReceiveListAct::class.java)
                intent.putExtra("id", this.intent.getStringExtra("id"))
                startActivity(intent)
            }
            R.id.stop_market -> {
                // Ignores taps until the first detail load has succeeded, because bean is lateinit
                // and reading it earlier would throw.
                if (!::bean.isInitialized) return
                // Follows the same mapping as the label set in apiRequest: statuses 1 and 9 show
                // "enable" and call pptgStart, status 2 shows "disable" and calls pptgStop; any
                // other status does nothing.
                when(bean.rows.status){
                    1-> pptgStart()
                    2->pptgStop()
                    9-> pptgStart()
                }


            }
            R.id.edit_market -> {
                if (!::bean.isInitialized) return
                val intent = Intent(this.getActivity(), RedPacketAct::class.java)
                intent.putExtra("class", "red_detail")
                // Passes the loaded rows object so the edit screen opens with the current values;
                // the "class" extra tells it that it was opened from the detail screen.
                intent.putExtra("red_packet", bean.rows)
                startActivity(intent)

            }
        }

    }

    /**
     * Loads the campaign and binds it into the views. The body's top-level "status" decides the
     * branch: 200 parses the whole JSON into RedBean, 201 shows the server's error message, 403
     * opens the login screen, and anything else is ignored.
     */
    private fun apiRequest() {
        val service = ApiStore.create()
        val call = service.redPacketGet(intent.getStringExtra("id") as String)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Dismisses the progress indicator even though this method never shows it, because
                // pptgStart and pptgStop call apiRequest while their own indicator may still be
                // up.
                proDismiss()
                val body = response.body()
                // An unsuccessful HTTP response has a null body, so jsonString is null and the
                // whole response is skipped silently.
                val jsonString = body?.string()
                Logger.d("success:$jsonString")
                if (jsonString != null) {
                    try {
                        val rootJson = JSONObject(jsonString)
                        // getInt throws when "status" is missing or not numeric; the catch below
                        // only prints that, so the screen keeps its previous values.
                        val status = rootJson.getInt("status")
                        when (status) {
                            200 -> {
                                bean=Gson().fromJson(jsonString,RedBean::class.java)
                                this@RedPacketDetailAct.findViewById<TextView>(R.id.red_title).text = bean.rows.actName
                                // Amount and count are shown with unit suffixes, e.g. totalAmount
                                // 100 with totalNum 20 shows "100元" and "20个".
                                this@RedPacketDetailAct.findViewById<TextView>(R.id.red_amount).text = "${bean.rows.totalAmount}元"
                                this@RedPacketDetailAct.findViewById<TextView>(R.id.sku_price).text = "${bean.rows.totalNum}个"
                                this@RedPacketDetailAct.findViewById<TextView>(R.id.red_start_time).text = bean.rows.beginTime
                                this@RedPacketDetailAct.findViewById<TextView>(R.id.red_end_time).text = bean.rows.endTime
                                this@RedPacketDetailAct.findViewById<TextView>(R.id.red_wishing).text = bean.rows.wishing
                                // The stop_market label must stay in step with the status switch
                                // in onClick, which decides which request the same button sends.
                                when(bean.rows.status){
                                    1->  this@RedPacketDetailAct.findViewById<TextView>(R.id.stop_market).text="启用营销"
                                    2->  this@RedPacketDetailAct.findViewById<TextView>(R.id.stop_market).text="停用营销"
                                    9->  this@RedPacketDetailAct.findViewById<TextView>(R.id.stop_market).text="启用营销"
                                }
                            }
                            201 -> {
                                //request error
                                val errorInfo = Gson().fromJson(jsonString, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(this@RedPacketDetailAct.getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("fail :" + t.message)
            }
        })
    }

    /**
     * Sends the enable request for the current id. On 200 it reloads the detail through
     * apiRequest, so the new status flips the button label and the next tap's action.
     */
    private fun pptgStart() {
        proShow()
        val service = ApiStore.create()
        val call = service.redEnable(intent.getStringExtra("id") as String)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                val body = response.body()
                val jsonString = body?.string()
                Logger.d("PptgDetailActsuccess:" + jsonString)
                if (jsonString != null) {
                    try {
                        val rootJson = JSONObject(jsonString)
                        val status = rootJson.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("启用营销成功")
                                apiRequest()
                            }
                            201 -> {
                                //request error
                                val errorInfo = Gson().fromJson(jsonString, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(this@RedPacketDetailAct.getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Runs after every onResponse branch, including null bodies and parse errors, so
                // the indicator does not stay on screen.
                proDismiss()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }
        })

    }

    /**
     * Mirror of pptgStart that sends the disable request; the same 200/201/403 handling applies,
     * and a successful call reloads the detail.
     */
    private fun pptgStop() {
        proShow()
        val service = ApiStore.create()
        val call = service.redDisable(intent.getStringExtra("id") as String)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                val jsonString = body?.string()
                Logger.d("PptgDetailActsuccess:" + jsonString)
                if (jsonString != null) {
                    try {
                        val rootJson = JSONObject(jsonString)
                        val status = rootJson.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("停用营销成功")
                                apiRequest()
                            }
                            201 -> {
                                //request error
                                val errorInfo = Gson().fromJson(jsonString, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(this@RedPacketDetailAct.getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                proDismiss()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }
        })

    }



    /**
     * Asks the server for a share poster for the given campaign id. On 200 the "rows" field is
     * read as a plain string URL and opened in the poster dialog.
     */
    private fun pptgShare(readPacketId: String) {
        proShow()
        val service = ApiStore.create()
        val call = service.redShare(readPacketId)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                val jsonString = body?.string()
                Logger.d("PptgDetailActshare-success:" + jsonString)
                if (jsonString != null) {
                    try {
                        val rootJson = JSONObject(jsonString)
                        val status = rootJson.getInt("status")
                        when (status) {
                            200 -> {
                              val posterUrl = rootJson.getString("rows")
                                initDialog(posterUrl)
                            }
                            201 -> {
                                //request error
                                val errorInfo = Gson().fromJson(jsonString, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(this@RedPacketDetailAct.getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    ToastUtils.showShort("未知错误")
                }
                proDismiss()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }
        })
    }

    /**
     * Builds a full-screen, non-cancelable poster dialog: back presses and outside taps are
     * ignored, so only the close icon or one of the share/download actions dismisses it.
     */
    private fun initDialog(posterUrl: String) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this.getActivity(), R.style.ThemeTransparent))
        val view = View.inflate(this, R.layout.dialog_poster, null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The window settings below come after show(), because the window's layout values are
        // applied once the dialog is showing.
        dialog.show()
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The window-background color serves as placeholder, error and fallback image, so a failed
        // load leaves a plain area rather than a broken icon; DiskCacheStrategy.ALL caches both
        // the source and the transformed image.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground).transform(GlideRoundTransform(this.getActivity()))
        val imgView = view.findViewById<ImageView>(R.id.dialog_poster)
        Glide.with(this.getActivity()!!)
                .load(posterUrl)
                .apply(options)
                .into(imgView)
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener({ dialog.dismiss() })
        view.findViewById<LinearLayout>(R.id.wx_moments).visibility = View.VISIBLE
        // Shares the poster URL to WeChat Moments as a network image, then closes the dialog
        // without waiting for the share result.
        view.findViewById<LinearLayout>(R.id.wx_moments).setOnClickListener {
            val image = UMImage(this, posterUrl)//网络图片
            image.setThumb(image)  //缩略图
            image.setThumb(UMImage(this, posterUrl))
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).share()
            dialog.dismiss()
        }
        // Same as the Moments action, but targets a WeChat chat.
        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            val image = UMImage(this, posterUrl)//网络图片
            image.setThumb(image)  //缩略图
            image.setThumb(UMImage(this, posterUrl))
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).share()
            dialog.dismiss()
        }
        // Saves to the external storage root under a name built from a random UUID, so repeated
        // downloads do not overwrite each other.
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            picDownload(posterUrl,
                    Environment.getExternalStorageDirectory().toString(),
                    UUID.randomUUID().toString().replace("\\-", ""))
            dialog.dismiss()
        }
    }

    /*
    保存图片文件
    */
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Throws IOException when external storage is not mounted, before touching any file;
        // picDownload catches that and shows the failure toast.
        val dirPath = floderPath
        val dirFile = File(dirPath)
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw IOException("External storage not mounted")
        }
        //检测目录是否存在
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        // With floderPath "/storage/emulated/0" and fileName "abc", the file is
        // "/storage/emulated/0/abc.jpg".
        picPath = dirFile.path + File.separator + fileName + ".jpg"
        val myCaptureFile = File(picPath)
        // use closes the stream even if compress throws; JPEG quality 80 trades size for detail.
        BufferedOutputStream(FileOutputStream(myCaptureFile)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }
        // 其次把文件插入到系统图库
        try {
            // Also adds the image to the system gallery; a failure here is only printed, since the
            // file is already written.
            MediaStore.Images.Media.insertImage(application.contentResolver,
                    myCaptureFile.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The media-scanner broadcast asks the system to index the new file so it appears in
        // gallery apps.
        application.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.fromFile(myCaptureFile)))
    }

    /**
     * Downloads the poster bytes on the IO scheduler. Results are delivered on a new background
     * thread, so onNext decodes and writes the file off the main thread and then calls saveFiles.
     */
    private fun picDownload(picPath: String, savePath: String, fileName: String) {
        proShow()
        val service = ApiStore.create()
        service.picDownload(picPath)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(
                        object : DisposableObserver<ResponseBody>() {
                            override fun onNext(response: ResponseBody) {
                                bys = response.bytes()
                                // decodeByteArray returns null when the bytes are not a decodable
                                // image; the elvis branch then reports failure and leaves onNext
                                // before bitmap is assigned.
                                bitmap = BitmapFactory.decodeByteArray(
                                        bys, 0, bys.size) ?: run {
                                    ToastUtils.showShort("图片保存失败")
                                    proDismiss()
                                    return
                                }
                                // Save failures are printed and shown. The indicator is still
                                // dismissed below.
                                try {
                                    // Built only for logging; saveFiles derives the same path from
                                    // savePath and fileName itself.
                                    val path = (savePath + File.separator
                                            + fileName + ".jpg")
                                    Logger.d("path：$path")
                                    saveFiles(bitmap, savePath, fileName)
                                    ToastUtils.showShort("图片保存成功")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    ToastUtils.showShort("图片保存失败")
                                }

                                // Recycles the bitmap whether or not the save succeeded, freeing
                                // its pixel memory once it has been compressed to disk.
                                bitmap.recycle()
                                proDismiss()
                            }

                            override fun onError(e: Throwable) {
                                proDismiss()
                                ToastUtils.showShort("图片保存失败")
                            }

                            // Dismisses again after onNext, so the indicator is closed whether the
                            // stream ends normally or through onError.
                            override fun onComplete() {
                                proDismiss()
                            }
                        })
    }

    companion object {
        const val TAG = "RedPackageAct"
    }
}
