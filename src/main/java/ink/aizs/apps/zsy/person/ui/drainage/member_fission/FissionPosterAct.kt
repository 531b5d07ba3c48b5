/*
 * Lets a store generate three kinds of promotional image on a server and save them to the device:
 * a roll-up banner (index 0), a poster (index 1) and a poster code (index 2). Tapping one of the
 * three tabs restyles the selector and records the choice in index. The main button then does one
 * of two things, depending on that kind's isCreate flag. If the flag is false, it calls the
 * matching fission* request, which on status 200 stores the returned image URL and sets the flag.
 * If the flag is true, it asks for storage permission and hands the stored URL to picDownload,
 * which fetches the bytes, decodes them and passes the bitmap to saveFiles to be written as a JPEG
 * and registered with the gallery.
 */
package ink.aizs.apps.zsy.person.ui.drainage.member_fission

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.common.Constant
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.fission_poster_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen state lives entirely in the fields below, so it is not kept across activity recreation;
 * after a rotation every kind starts ungenerated again.
 */
class FissionPosterAct : BaseActivity(), View.OnClickListener {
    /**
     * Selected kind: 0 banner, 1 poster, 2 poster code; onClick reads it to decide which request
     * or download the main button triggers.
     */
    var index = 0
    /**
     * Image URLs taken from the "rows" field of a status-200 response; they stay empty until the
     * matching fission* call succeeds.
     */
    var ylbStr = ""
    var hbStr = ""
    var hdmStr = ""
    /**
     * Set only after a status-200 response, and never cleared by this class, so once a kind is
     * generated the button always saves instead of regenerating.
     */
    var isCreateYlb = false
    var isCreateHb = false
    var isCreateHdm = false
    /**
     * Full path of the last JPEG written by saveFiles; reading it before the first successful save
     * throws, because it is lateinit.
     */
    lateinit var picPath: String
    /**
     * Both are assigned in picDownload's onNext before use; bitmap is recycled at the end of each
     * successful decode, so it must not be drawn after a save.
     */
    lateinit var bys: ByteArray
    lateinit var bitmap: Bitmap

    companion object {
        const val TAG = "FissionPosterAct"
    }

    /**
     * Only wires the four click targets; the initial highlighted tab and texts come from the
     * layout, while index starts at 0 so the banner is the default kind.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fission_poster_act)
        setKtToolbar("生成打印海报")
        ylb.setOnClickListener(this)
        hb.setOnClickListener(this)
        hdm.setOnClickListener(this)
        create_poster.setOnClickListener(this)
    }

    /**
     * A single handler serves the three tab buttons and the generate/save button, told apart by
     * view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            //生成海报
            R.id.create_poster -> {
                // Each branch follows the same rule: generated means request permission and save,
                // not generated means call the server. Example: index 1 with isCreateHb false
                // calls fissionHb; after it succeeds, the next tap downloads hbStr.
                when (index) {
                    0 -> {
                        if (isCreateYlb) {
                            // Storage permission is requested on every save tap; the download only
                            // starts from onGranted, and a refusal just shows a toast.
                            AndPermission.with(this)
                                    .runtime()
                                    .permission(Permission.Group.STORAGE)
                                    .onGranted {
                                        // The current time in milliseconds becomes the file name,
                                        // so repeated saves of the same image produce separate
                                        // files rather than overwriting, e.g. 1234 gives
                                        // FILE_PATH/1234.jpg.
                                        picDownload(
                                                ylbStr,
                                                Constant.FILE_PATH,
                                                System.currentTimeMillis().toString()
                                        )
                                    }
                                    .onDenied { ToastUtils.showShort("存储权限被拒绝") }
                                    .start()
                        } else {
                            if (!isCreateYlb) {
                                // The request hides the button while it runs, which keeps a second
                                // tap from sending a duplicate request until a response or failure
                                // arrives.
                                fissionYlb()
                            }
                        }
                    }
                    1 -> {
                        if (isCreateHb) {
                            AndPermission.with(this)
                                    .runtime()
                                    .permission(Permission.Group.STORAGE)
                                    .onGranted {
                                        picDownload(
                                                hbStr,
                                                Constant.FILE_PATH,
                                                System.currentTimeMillis().toString()
                                        )
                                    }
                                    .onDenied { ToastUtils.showShort("存储权限被拒绝") }
                                    .start()
                        } else {
                            if (!isCreateHb) {
                                fissionHb()
                            }
                        }
                    }
                    2 -> {
                        if (isCreateHdm) {
                            AndPermission.with(this)
                                    .runtime()
                                    .permission(Permission.Group.STORAGE)
                                    .onGranted {
                                        picDownload(
                                                hdmStr,
                                                Constant.FILE_PATH,
                                                System.currentTimeMillis().toString()
                                        )
                                    }
                                    .onDenied { ToastUtils.showShort("存储权限被拒绝") }
                                    .start()
                        } else {
                            if (!isCreateHdm) {
                                fissionHdm()
                            }
                        }
                    }
                }

            }
            //易拉宝
            R.id.ylb -> {
                // The three tab backgrounds and six labels are restyled as a group: the chosen tab
                // gets the solid orange drawable and white text, the others the outlined drawable
                // and grey text.
                ylb.setBackgroundResource(R.drawable.corners26_solid_left_ff6a00)
                hb.setBackgroundResource(R.drawable.corners_solid_ffffff_stroke_ff6a00)
                hdm.setBackgroundResource(R.drawable.corners26_stroke_right_ff6a00)
                fl_poster.setBackgroundColor(Color.parseColor("#ffffff"))
                tv_ylb.setTextColor(Color.parseColor("#ffffff"))
                tv_ylb_desc.setTextColor(Color.parseColor("#ffffff"))
                tv_hb.setTextColor(Color.parseColor("#666666"))
                tv_hb_desc.setTextColor(Color.parseColor("#666666"))
                tv_hdm.setTextColor(Color.parseColor("#666666"))
                tv_hdm_desc.setTextColor(Color.parseColor("#666666"))
                // Banner and poster share aciv_poster with a bundled preview image; only the
                // poster code uses aciv_hdb, which shows the image loaded from the server.
                aciv_poster.visibility = View.VISIBLE
                aciv_hdb.visibility = View.GONE
                poster_size.text = "默认尺寸 800mm x 1800mm"
                aciv_poster.setImageResource(R.mipmap.fission_ylb)
                // The button text reflects whether this kind was already generated, so switching
                // tabs back and forth keeps each kind's own state.
                if (isCreateYlb) {
                    create_poster.text = "已生成，点击保存"
                } else {
                    if (!isCreateYlb) create_poster.text = "生成我的易拉宝"
                }
                // index changes only after the view updates; nothing above reads it, so the order
                // does not matter here.
                index = 0
            }
            //海报
            R.id.hb -> {
                ylb.setBackgroundResource(R.drawable.corners26_stroke_left_ff6a00)
                hb.setBackgroundResource(R.drawable.corners_solid_ff6a00)
                hdm.setBackgroundResource(R.drawable.corners26_stroke_right_ff6a00)
                fl_poster.setBackgroundColor(Color.parseColor("#ffffff"))
                tv_ylb.setTextColor(Color.parseColor("#666666"))
                tv_ylb_desc.setTextColor(Color.parseColor("#666666"))
                tv_hb.setTextColor(Color.parseColor("#ffffff"))
                tv_hb_desc.setTextColor(Color.parseColor("#ffffff"))
                tv_hdm.setTextColor(Color.parseColor("#666666"))
                tv_hdm_desc.setTextColor(Color.parseColor("#666666"))
                aciv_poster.visibility = View.VISIBLE
                aciv_hdb.visibility = View.GONE
                poster_size.text = "默认尺寸 600mm x 800mm"
                aciv_poster.setImageResource(R.mipmap.fission_hb)
                // This text is set unconditionally and then overwritten when the poster already
                // exists, so the label ends up matching isCreateHb either way.
                create_poster.text = "生成我的海报"
                if (isCreateHb) {
                    create_poster.text = "已生成，点击保存"
                } else {
                    if (!isCreateHb) create_poster.text = "生成我的海报"
                }
                index = 1
            }
            //海报码
            R.id.hdm -> {
                ylb.setBackgroundResource(R.drawable.corners26_stroke_left_ff6a00)
                hb.setBackgroundResource(R.drawable.corners_solid_ffffff_stroke_ff6a00)
                hdm.setBackgroundResource(R.drawable.corners26_solid_right_ff6a00)
                // Unlike the other two tabs, the preview frame gets a bordered drawable instead of
                // a plain white fill.
                fl_poster.setBackgroundResource(R.drawable.corners5_stroke_fff0e5)
                tv_ylb.setTextColor(Color.parseColor("#666666"))
                tv_ylb_desc.setTextColor(Color.parseColor("#666666"))
                tv_hb.setTextColor(Color.parseColor("#666666"))
                tv_hb_desc.setTextColor(Color.parseColor("#666666"))
                tv_hdm.setTextColor(Color.parseColor("#ffffff"))
                tv_hdm_desc.setTextColor(Color.parseColor("#ffffff"))
                aciv_poster.visibility = View.GONE
                aciv_hdb.visibility = View.VISIBLE
                poster_size.text = "默认尺寸 1080px x 1080px"
                // Selecting the poster-code tab starts generation immediately when nothing exists
                // yet, so the code image appears without a second tap; the other two tabs wait for
                // the button.
                if (isCreateHdm) {
                    create_poster.text = "已生成，点击保存"
                } else {
                    if (!isCreateHdm) {
                        fissionHdm()
                    }
                }
                index = 2
            }
        }
    }

    /**
     * Requests banner generation for the store id saved in shared preferences. The loading row
     * replaces the button for the duration of the call, and both callbacks restore it before
     * anything else.
     */
    private fun fissionYlb() {
        ll_creating.visibility = View.VISIBLE
        create_poster.visibility = View.GONE
        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, which is why they can touch views directly.
        ApiStore.create().fissionYlb(SPStaticUtils.getInt("storeId"))
                .enqueue(object : Callback<ResponseBody> {
                    // A transport failure only restores the button and logs; isCreateYlb stays
                    // false, so the next tap retries the request.
                    override fun onFailure(
                            call: Call<ResponseBody>,
                            t: Throwable
                    ) {
                        proDismiss()
                        ll_creating.visibility = View.GONE
                        create_poster.visibility = View.VISIBLE
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {
                        proDismiss()
                        ll_creating.visibility = View.GONE
                        create_poster.visibility = View.VISIBLE
                        // The body can be read only once; a null body (for example an HTTP error)
                        // skips parsing entirely, leaving only the restored button.
                        val result: String? = response.body()?.string()
                        Logger.d("success:$result")
                        result?.let {
                            try {
                                val jsonRoot = JSONObject(result)
                                // The HTTP code is not inspected; the outcome is decided by the
                                // "status" field inside the JSON. A missing field or non-JSON text
                                // throws and lands in the catch below.
                                val status = jsonRoot.getInt("status")
                                when (status) {
                                    // Success stores the URL and flips the flag, so the next
                                    // button tap becomes a save.
                                    200 -> {
                                        create_poster.text = "已生成，点击保存"
                                        ylbStr = jsonRoot.getString("rows")
                                        isCreateYlb = true
                                    }
                                    // Status 201 carries a business error; the same JSON is
                                    // re-parsed with Gson into ErrorInfo to show its message.
                                    201 -> {
                                        val errorInfo: ErrorInfo =
                                                Gson().fromJson(result, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    // Status 403 sends the user to the login screen, passing 403
                                    // so that screen can tell why it was opened; this activity
                                    // stays on the back stack.
                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                    else -> {
                                    }
                                }
                            } catch (e: Exception) {
                                // Parse errors are only printed, so the user sees the button
                                // return with no message and the flag unchanged.
                                e.printStackTrace()
                            }
                        }

                    }
                })
    }

    /**
     * Same flow as fissionYlb for the poster kind, writing hbStr and isCreateHb on status 200.
     */
    private fun fissionHb() {
        ll_creating.visibility = View.VISIBLE
        create_poster.visibility = View.GONE
        ApiStore.create().fissionHb(SPStaticUtils.getInt("storeId"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(
                            call: Call<ResponseBody>,
                            t: Throwable
                    ) {
                        proDismiss()
                        ll_creating.visibility = View.GONE
                        create_poster.visibility = View.VISIBLE
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {
                        proDismiss()
                        ll_creating.visibility = View.GONE
                        create_poster.visibility = View.VISIBLE
                        val result: String? = response.body()?.string()
                        Logger.d("success:$result")
                        result?.let {
                            try {
                                val jsonRoot = JSONObject(result)
                                val status = jsonRoot.getInt("status")
                                when (status) {
                                    200 -> {
                                        create_poster.text = "已生成，点击保存"
                                        hbStr = jsonRoot.getString("rows")
                                        isCreateHb = true
                                    }
                                    201 -> {
                                        val errorInfo: ErrorInfo =
                                                Gson().fromJson(result, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                    else ->{}
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                })
    }

    /**
     * Same flow for the poster code, except a successful response also loads the returned URL into
     * aciv_hdb so the user sees the generated code before saving it.
     */
    private fun fissionHdm() {
        ll_creating.visibility = View.VISIBLE
        create_poster.visibility = View.GONE
        ApiStore.create().fissionHdm(SPStaticUtils.getInt("storeId"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(
                            call: Call<ResponseBody>,
                            t: Throwable
                    ) {
                        proDismiss()
                        ll_creating.visibility = View.GONE
                        create_poster.visibility = View.VISIBLE
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                    ) {
                        proDismiss()
                        ll_creating.visibility = View.GONE
                        create_poster.visibility = View.VISIBLE
                        val result: String? = response.body()?.string()
                        Logger.d("success:$result")
                        result?.let {
                            try {
                                val jsonRoot = JSONObject(result)
                                val status = jsonRoot.getInt("status")
                                when (status) {
                                    200 -> {
                                        // The URL is stored before the image load starts; Glide
                                        // loads asynchronously, so the flag and button text are
                                        // set even if the image later fails to display.
                                        hdmStr = jsonRoot.getString("rows")
                                        // A window-background colour is shown while loading, on
                                        // load error, and when the URL is null;
                                        // DiskCacheStrategy.ALL caches both the source and the
                                        // resized image.
                                        val options: RequestOptions = RequestOptions()
                                                .placeholder(R.color.windowBackground)
                                                .error(R.color.windowBackground)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .fallback(R.color.windowBackground)
                                        Glide.with(getActivity())
                                                .load(hdmStr)
                                                .apply(options)
                                                .into(aciv_hdb)
                                        create_poster.text = "已生成，点击保存"
                                        isCreateHdm = true
                                    }
                                    201 -> {
                                        val errorInfo: ErrorInfo =
                                                Gson().fromJson(result, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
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
                })
    }

    /**
     * 保存文件
     *
     * @param bm
     * @param floderPath
     * @param fileName
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Nothing is written unless external storage is mounted. Otherwise the method throws
        // without creating a file and leaves picPath unchanged.
        val sdCardState = Environment.getExternalStorageState()
        if (sdCardState == Environment.MEDIA_MOUNTED) {
            // mkdirs return value is ignored; if the folder cannot be created, the
            // FileOutputStream below throws and the IOException reaches the caller.
            val floder = File(floderPath)
            if (!floder.exists()) {
                floder.mkdirs() //文件夹不存在，创建文件夹
            }
            // Example: floderPath "/a/b" and fileName "1234" give "/a/b/1234.jpg"; picPath is
            // assigned before the write, so it points at the file even if writing then fails.
            picPath = floder.path + File.separator + fileName + ".jpg"
            val file = File(picPath)
            // use closes the stream even when compress throws; quality 100 is the highest JPEG
            // quality, trading file size for fidelity.
            BufferedOutputStream(FileOutputStream(file)).use { out ->
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }

            //图库可以记录
            try {
                // insertImage adds a separate gallery entry; its failure is only printed so the
                // already-written file still counts as saved.
                MediaStore.Images.Media.insertImage(
                        application.contentResolver,
                        file.absolutePath,
                        fileName,
                        null
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //绑定相册
            application.sendBroadcast(
                    Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file)
                    )
            )
        } else {
            throw IOException("external storage not mounted")
        }
    }

    /**
     * Downloads the generated image as raw bytes and saves it; the progress dialog is shown first
     * and every exit path below dismisses it.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        // Work runs on the IO scheduler and results arrive on a fresh background thread, so
        // decoding and file writing stay off the main thread.
        ApiStore.create().picDownload(url) //被观察者：事件源、网络源
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                // Runs after onNext on success, so proDismiss is called a second time there; it is
                // not reached after onError.
                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(body: ResponseBody) {
                    // bytes() reads the whole body into memory, so the image size is limited by
                    // available heap.
                    bys = body.bytes()
                    // decodeByteArray returns null for data that is not a decodable image; the
                    // early return skips saving and the recycle call.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    try {
                        // Builds the same path saveFiles will write, purely for the log line; the
                        // real path is kept in picPath.
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        // Any IOException, including unmounted storage, is caught below and
                        // reported with the failure toast.
                        saveFiles(bitmap, savePath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    // 释放内存
                    bitmap.recycle()
                    // Dismisses the dialog right after saving rather than waiting for onComplete.
                    proDismiss()
                }

                // A network or HTTP failure hides the progress indicator and tells the user.
                override fun onError(e: Throwable) {
                    proDismiss()
                    ToastUtils.showShort("图片保存失败")
                }
            })
    }
}
