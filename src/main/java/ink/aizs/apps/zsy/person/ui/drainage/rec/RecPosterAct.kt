/*
 * Lets a store pick one of three printable promotion images, ask the server to generate it, and
 * then save the generated image to the device gallery. Tapping one of the three tabs restyles the
 * selector, swaps the preview and records the choice in index. The create_poster button reads
 * index and either requests generation or, once that type's flag is set, asks for storage
 * permission and downloads the stored URL. Each generation request sends the storeId kept in
 * SPStaticUtils; a status-200 reply stores the rows value as the image URL and sets the matching
 * flag. Downloads are decoded into a Bitmap, written as a JPEG by saveFiles and announced to the
 * media scanner.
 */
package ink.aizs.apps.zsy.person.ui.drainage.rec

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.yanzhenjie.permission.Action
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

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so the three tabs and the create button all go through
 * the single onClick dispatcher registered in onCreate.
 */
class RecPosterAct : BaseActivity(), View.OnClickListener {

    /**
     * Raw bytes of the most recently downloaded image; assigned only inside picDownload's onNext.
     */
    lateinit var bys: ByteArray
    /**
     * Decoded form of bys, assigned only in picDownload; it is lateinit, so picDownload checks
     * isInitialized before recycling in case decoding threw before the first assignment.
     */
    lateinit var bitmap: Bitmap

    /**
     * Selected tab: 0 for the ylb tab, 1 for hb, 2 for hdm. It starts at 0, so tapping
     * create_poster before choosing any tab acts on the ylb type.
     */
    var index: Int = 0
    /**
     * Full path of the last JPEG built by saveFiles, set before the file is written; it stays
     * unset until saveFiles first gets past its storage check.
     */
    lateinit var picPath: String
    /**
     * Image URL taken from the rows field of a status-200 generation reply, one field per type
     * (ylb, hb, hdm); each stays empty until that reply arrives and is what the later save
     * downloads.
     */
    var ylbStr: String = ""
    var hbStr: String = ""
    var hdmStr: String = ""

    /**
     * Per-type flags set only on a status-200 reply; once true, the create button saves instead of
     * generating again, and nothing in this class sets them back to false.
     */
    var isCreateYlb = false
    var isCreateHb = false
    var isCreateHdm = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rec_poster_act)
        setKtToolbar("生成打印海报")

        // Only the three tab containers and the create button get listeners; every other view is
        // looked up with findViewById each time it is needed.
        findViewById<LinearLayout>(R.id.ylb).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hb).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.hdm).setOnClickListener(this)

        findViewById<TextView>(R.id.create_poster).setOnClickListener(this)

    }

    /**
     * Each tab branch rewrites the whole visual state of all three tabs (backgrounds, six text
     * colours, preview visibility, size label), so the result does not depend on which tab was
     * selected before.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ylb -> { //易拉宝
                findViewById<LinearLayout>(R.id.ylb)
                    .setBackgroundResource(R.drawable.corners26_solid_left_ff6a00)
                findViewById<LinearLayout>(R.id.hb)
                    .setBackgroundResource(R.drawable.corners_solid_ffffff_stroke_ff6a00)
                findViewById<LinearLayout>(R.id.hdm)
                    .setBackgroundResource(R.drawable.corners26_stroke_right_ff6a00)

                // A plain white colour here also replaces the bordered drawable that the hdm
                // branch sets on fl_poster.
                findViewById<FrameLayout>(R.id.fl_poster).setBackgroundColor(Color.parseColor("#ffffff"))

                findViewById<TextView>(R.id.tv_ylb).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.tv_ylb_desc).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.tv_hb).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tv_hb_desc).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tv_hdm).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tv_hdm_desc).setTextColor(Color.parseColor("#666666"))

                // The static preview is shown and aciv_hdb hidden; the generated ylb image itself
                // is never displayed on this tab, only its URL is kept for saving.
                findViewById<AppCompatImageView>(R.id.aciv_poster).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.aciv_hdb).visibility = View.GONE

                findViewById<TextView>(R.id.poster_size).text = "默认尺寸 800mm x 1800mm"
                findViewById<AppCompatImageView>(R.id.aciv_poster).setImageResource(R.mipmap.rec_hb_ylb)

                // The button label follows the per-type flag, so returning to a tab that was
                // already generated offers saving rather than generating again.
                if (isCreateYlb) {
                    findViewById<TextView>(R.id.create_poster).text = "已生成，点击保存"
                } else if (!isCreateYlb) {
                    findViewById<TextView>(R.id.create_poster).text = "生成我的易拉宝"
                }

                // create_poster relies on this value to choose which of the three flows to run.
                index = 0

            }
            R.id.hb -> { //海报
                findViewById<LinearLayout>(R.id.ylb)
                    .setBackgroundResource(R.drawable.corners26_stroke_left_ff6a00)
                findViewById<LinearLayout>(R.id.hb).setBackgroundResource(R.drawable.corners_solid_ff6a00)
                findViewById<LinearLayout>(R.id.hdm)
                    .setBackgroundResource(R.drawable.corners26_stroke_right_ff6a00)

                findViewById<FrameLayout>(R.id.fl_poster).setBackgroundColor(Color.parseColor("#ffffff"))

                findViewById<TextView>(R.id.tv_ylb).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tv_ylb_desc).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tv_hb).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.tv_hb_desc).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.tv_hdm).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tv_hdm_desc).setTextColor(Color.parseColor("#666666"))

                findViewById<AppCompatImageView>(R.id.aciv_poster).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.aciv_hdb).visibility = View.GONE

                findViewById<TextView>(R.id.poster_size).text = "默认尺寸 600mm x 800mm"
                // The hb preview uses its own mipmap; as on the ylb tab, the server image is not
                // shown, only its URL is kept.
                findViewById<AppCompatImageView>(R.id.aciv_poster).setImageResource(R.mipmap.rec_hb)

                if (isCreateHb) {
                    findViewById<TextView>(R.id.create_poster).text = "已生成，点击保存"
                } else if (!isCreateHb) {
                    findViewById<TextView>(R.id.create_poster).text = "生成我的海报"
                }

                index = 1
            }
            R.id.hdm -> { //海报码
                // This tab shows aciv_hdb, the view recGiftHdm loads the code image into, in place
                // of the static poster preview.
                findViewById<AppCompatImageView>(R.id.aciv_poster).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.aciv_hdb).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.ylb)
                    .setBackgroundResource(R.drawable.corners26_stroke_left_ff6a00)
                findViewById<LinearLayout>(R.id.hb)
                    .setBackgroundResource(R.drawable.corners_solid_ffffff_stroke_ff6a00)
                findViewById<LinearLayout>(R.id.hdm)
                    .setBackgroundResource(R.drawable.corners26_solid_right_ff6a00)

                // Bordered drawable background, unlike the plain white colour the other two tabs
                // set.
                findViewById<FrameLayout>(R.id.fl_poster)
                    .setBackgroundResource(R.drawable.corners5_stroke_fff0e5)

                findViewById<TextView>(R.id.tv_ylb).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tv_ylb_desc).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tv_hb).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tv_hb_desc).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tv_hdm).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.tv_hdm_desc).setTextColor(Color.parseColor("#ffffff"))

                findViewById<TextView>(R.id.poster_size).text = "默认尺寸 1080px x 1080px"

                if (isCreateHdm) {
                    findViewById<TextView>(R.id.create_poster).text = "已生成，点击保存"
                } else if (!isCreateHdm) {
                    // Unlike the other two tabs, selecting this one starts generation at once,
                    // because the code image only appears in aciv_hdb after recGiftHdm loads it.
                    recGiftHdm()
                }

                // recGiftHdm is asynchronous, so index is already 2 by the time its reply arrives.
                index = 2
            }
            // Dispatches on index; for each type the flag decides between generating (first tap)
            // and saving (later taps).
            R.id.create_poster -> { //生成

                when (index) {
                    0 -> { //易拉宝
                        if (isCreateYlb) {
                            // Storage permission is requested on every save. When granted,
                            // picDownload runs with the current time in milliseconds as the file
                            // name, so each save normally gets a new file; when denied, only a
                            // toast is shown.
                            AndPermission.with(getActivity())
                                    .runtime()
                                    .permission(Permission.Group.STORAGE)
                                    .onGranted(object : Action<List<String>> {
                                        override fun onAction(permissions: List<String>) {
                                            picDownload(
                                                ylbStr,
                                                Constant.FILE_PATH,
                                                System.currentTimeMillis().toString()
                                            )
                                        }
                                    })
                                    .onDenied(object : Action<List<String>> {
                                        override fun onAction(permissions: List<String>) {
                                            ToastUtils.showShort("存储权限被拒绝")
                                        }
                                    })
                                    .start()
                        } else if (!isCreateYlb) {
                            // Not generated yet, so the request is sent; the button text changes
                            // only if the reply reports status 200.
                            recGiftYlb()
                        }

                    }
                    1 -> { //海报
                        if (isCreateHb) {
                            // Same permission flow as the ylb branch, saving hbStr instead.
                            AndPermission.with(this)
                                    .runtime()
                                    .permission(Permission.Group.STORAGE)
                                    .onGranted(object : Action<List<String>> {
                                        override fun onAction(permissions: List<String>) {
                                            picDownload(
                                                hbStr,
                                                Constant.FILE_PATH,
                                                System.currentTimeMillis().toString()
                                            )
                                        }
                                    })
                                    .onDenied(object : Action<List<String>> {
                                        override fun onAction(permissions: List<String>) {
                                            ToastUtils.showShort("存储权限被拒绝")
                                        }
                                    })
                                    .start()
                        } else if (!isCreateHb) {
                            recGiftHb()
                        }
                    }
                    2 -> { //海报码
                        if (isCreateHdm) {
                            // Same permission flow as the ylb branch, saving hdmStr instead.
                            AndPermission.with(this)
                                    .runtime()
                                    .permission(Permission.Group.STORAGE)
                                    .onGranted(object : Action<List<String>> {
                                        override fun onAction(permissions: List<String>) {
                                            picDownload(
                                                hdmStr,
                                                Constant.FILE_PATH,
                                                System.currentTimeMillis().toString()
                                            )
                                        }
                                    })
                                    .onDenied(object : Action<List<String>> {
                                        override fun onAction(permissions: List<String>) {
                                            ToastUtils.showShort("存储权限被拒绝")
                                        }
                                    })
                                    .start()
                        } else if (!isCreateHdm) {
                            recGiftHdm()
                        }
                    }
                }

            }
        }
    }

    /**
     * 生成二维码图片链接
     * 易拉宝
     */
    private fun recGiftYlb() {

        // The progress row replaces the create button while the request is in flight, so the
        // button cannot start a second request until one of the callbacks restores it.
        findViewById<LinearLayout>(R.id.ll_creating).visibility = View.VISIBLE
        findViewById<TextView>(R.id.create_poster).visibility = View.GONE

        // storeId is read from SPStaticUtils on every request; if it was never saved, getInt
        // returns the library's default value.
        ApiStore.create().recGiftYlb(SPStaticUtils.getInt("storeId"))
                .enqueue(object : Callback<ResponseBody> {
                    // A network failure only restores the button and logs the message; isCreateYlb
                    // stays false, so the next tap retries generation.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        findViewById<LinearLayout>(R.id.ll_creating).visibility = View.GONE
                        findViewById<TextView>(R.id.create_poster).visibility = View.VISIBLE
                        Logger.d("fail :${t.message}")
                    }

                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        // Both callbacks undo the in-flight UI before looking at the reply.
                        proDismiss()
                        findViewById<LinearLayout>(R.id.ll_creating).visibility = View.GONE
                        findViewById<TextView>(R.id.create_poster).visibility = View.VISIBLE

                        // For a non-2xx HTTP response body() is null, so let is skipped and
                        // nothing else happens. string() reads the whole body, and a body can be
                        // consumed only once.
                        val string = response.body()?.string()
                        Logger.d("success:$string")
                        try {
                            string?.let {
                                val jsonObject =
                                    JSONObject(it)
                                // Branches on the status field inside the JSON, not on the HTTP
                                // code. For example, status 200 with rows holding the image URL
                                // stores that URL and marks ylb generated. 201 shows the server's
                                // errorMessage through ErrorInfo, 403 opens LoginAct with status
                                // 403, and any other value does nothing.
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        findViewById<TextView>(R.id.create_poster).text =
                                            "已生成，点击保存"
                                        ylbStr = jsonObject.getString("rows")
                                        isCreateYlb = true
                                    }
                                    201 -> {
                                        val errorInfo =
                                            Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent =
                                            Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A body that is not JSON, or that lacks status or rows, throws from
                            // JSONObject and is only printed; the flag and the label stay as they
                            // were.
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * 生成二维码图片链接
     * 海报
     */
    private fun recGiftHb() {

        // Same in-flight UI swap as recGiftYlb.
        findViewById<LinearLayout>(R.id.ll_creating).visibility = View.VISIBLE
        findViewById<TextView>(R.id.create_poster).visibility = View.GONE

        // Same request and status handling as recGiftYlb, but a 200 reply fills hbStr and
        // isCreateHb.
        ApiStore.create().recGiftHb(SPStaticUtils.getInt("storeId"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        findViewById<LinearLayout>(R.id.ll_creating).visibility = View.GONE
                        findViewById<TextView>(R.id.create_poster).visibility = View.VISIBLE
                        Logger.d("fail :${t.message}")
                    }

                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        proDismiss()
                        findViewById<LinearLayout>(R.id.ll_creating).visibility = View.GONE
                        findViewById<TextView>(R.id.create_poster).visibility = View.VISIBLE

                        val string = response.body()?.string()
                        Logger.d("success:$string")
                        try {
                            string?.let {
                                val jsonObject =
                                    JSONObject(it)
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        findViewById<TextView>(R.id.create_poster).text =
                                            "已生成，点击保存"
                                        hbStr = jsonObject.getString("rows")
                                        isCreateHb = true
                                    }
                                    201 -> {
                                        val errorInfo =
                                            Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent =
                                            Intent(getActivity(), LoginAct::class.java)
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
     * 生成二维码图片链接
     * 海报码
     */
    private fun recGiftHdm() {

        // Same in-flight UI swap as recGiftYlb.
        findViewById<LinearLayout>(R.id.ll_creating).visibility = View.VISIBLE
        findViewById<TextView>(R.id.create_poster).visibility = View.GONE

        // Same request and status handling as recGiftYlb, except that a 200 reply also loads the
        // URL into aciv_hdb.
        ApiStore.create().recGiftHdm(SPStaticUtils.getInt("storeId"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        findViewById<LinearLayout>(R.id.ll_creating).visibility = View.GONE
                        findViewById<TextView>(R.id.create_poster).visibility = View.VISIBLE
                        Logger.d("fail :${t.message}")
                    }

                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        proDismiss()
                        findViewById<LinearLayout>(R.id.ll_creating).visibility = View.GONE
                        findViewById<TextView>(R.id.create_poster).visibility = View.VISIBLE

                        val string = response.body()?.string()
                        Logger.d("success:$string")
                        try {
                            // An explicit null check where the other two use let; the effect is
                            // the same, and a null body is silently ignored.
                            if (string != null) {
                                val jsonObject =
                                    JSONObject(string)
                                when (jsonObject.getInt("status")) {
                                    200 -> {
                                        // hdmStr is set before the Glide load, so a later save
                                        // downloads the same URL that is displayed.
                                        hdmStr = jsonObject.getString("rows")
                                        // Placeholder, error and fallback all use the
                                        // windowBackground colour, so the view shows a flat colour
                                        // while loading, after a failed load, or for a null model.
                                        val options = RequestOptions()
                                            .placeholder(R.color.windowBackground) //设置加载过程中的图片
                                            .error(R.color.windowBackground) //设置加载失败显示的图片
                                            .diskCacheStrategy(DiskCacheStrategy.ALL) //设置缓存策略
                                            .fallback(R.color.windowBackground)
                                        // Glide.with ties this load to the activity's lifecycle,
                                        // so it is cancelled if the activity is destroyed before
                                        // it finishes.
                                        Glide.with(getActivity())
                                            .load(hdmStr)
                                            .apply(options)
                                            .into(findViewById<AppCompatImageView>(R.id.aciv_hdb)) //给提前定义好的imgv自动框设置图片

                                        findViewById<TextView>(R.id.create_poster).text =
                                            "已生成，点击保存"
                                        // Set only after the load is started and the label
                                        // updated; an exception thrown earlier in this branch
                                        // leaves the flag false.
                                        isCreateHdm = true
                                    }
                                    201 -> {
                                        val errorInfo =
                                            Gson().fromJson(string, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                    403 -> {
                                        val intent =
                                            Intent(getActivity(), LoginAct::class.java)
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
     * Throws without writing anything when external storage is not mounted, and then picPath
     * keeps its previous value or stays unset. Exceptions from opening or writing the file are not
     * caught here and reach the caller's try.
     */
    private fun saveFiles(bm: Bitmap, flooderPath: String, fileName: String) { //保存图片并更新图库
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw IllegalStateException("external storage not mounted")
        }
        // mkdirs creates every missing parent folder of flooderPath; if it cannot, the failure
        // shows up when FileOutputStream opens the file.
        val path = File(flooderPath)
        if (!path.exists()) {
            path.mkdirs()
        }

        // For example, flooderPath "/a" and fileName "123" give "/a/123.jpg"; the path is stored
        // in picPath before anything is written.
        picPath = path.path + File.separator + fileName + ".jpg"
        val file = File(picPath)

        // Quality 100 is the highest JPEG quality setting; use closes both streams even when
        // compress or flush throws.
        BufferedOutputStream(FileOutputStream(file)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
        }
        try {
            // insertImage adds a copy to the MediaStore image collection; a failure here is only
            // printed, so the JPEG already on disk is kept and the scanner broadcast below still
            // runs.
            MediaStore.Images.Media.insertImage(getApplication().contentResolver, file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Asks the media scanner to index the written file through its file Uri so it shows up in
        // gallery apps.
        getApplication().sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(
                    file
                )
            )
        )
    }

    /**
     * Downloads url and saves it as fileName.jpg under savePath, showing the progress indicator
     * until onNext, onComplete or onError dismisses it.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        // subscribeOn(io) runs the HTTP call on the io pool and observeOn(newThread) delivers
        // onNext on a fresh thread, so the blocking bytes() read, the decoding and the file
        // writing below stay off the main thread.
        ApiStore.create().picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(body: ResponseBody) {

                    try {
                        // bytes() loads the whole body into memory at once.
                        bys = body.bytes()
                        // decodeByteArray returns null for data it cannot decode; the cast then
                        // throws, which lands in the catch and shows the failure toast.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) as Bitmap
                        // Used only for logging; saveFiles builds the same string itself and
                        // stores it in picPath.
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        // Exceptions from saveFiles, including its unmounted-storage check, reach
                        // the catch below, so the success toast appears only when saving got
                        // through.
                        saveFiles(bitmap, savePath, fileName)
                        Logger.d("图片存储路径====$savePath")
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    // Recycles the bitmap after the attempt, whether saving worked or not, to free
                    // its pixel memory; the isInitialized check avoids the exception lateinit
                    // throws if no bitmap was ever decoded.
                    if (::bitmap.isInitialized) bitmap.recycle()

                    proDismiss()
                }

                // A failed download hides the progress indicator and tells the user.
                override fun onError(e: Throwable) {
                    proDismiss()
                    ToastUtils.showShort("图片保存失败")
                }
            })
    }

    companion object {
        const val TAG = "FissionPosterAct"
    }
}
