/*
 * Shows a full-screen dialog with a poster image loaded from a URL, and lets the user enlarge it,
 * share it to WeChat friends or Moments through the UMeng share SDK, or save it to the device
 * gallery. The caller passes the URL and a display size in dp through instance(); onViewCreated
 * reads them, sizes the image view and loads the image with Glide, and onActivityCreated wires
 * every button to onClick. onClick branches on the view id and on whether the URL starts with
 * "http": remote URLs go to the share SDK or are downloaded, and other URLs are opened through the
 * content resolver. Downloads flow from picDownload into saveBitmap, which writes a JPEG under
 * DCIM, inserts it into MediaStore and asks the media scanner to index it.
 */
package ink.aizs.apps.zsy.person.ui.common

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.common.Constant
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.ResponseBody

class PosterDialog() : DialogFragment(), View.OnClickListener {
    // Taken again in onCreate, so a dialog the system re-creates (rotation, process restore) holds
    // its new activity.
    private lateinit var mContext: Activity

    /**
     * Used by instance(); the system re-creates the fragment through the no-arg constructor
     * instead, which is why onCreate sets mContext again.
     */
    constructor(mContext: Activity) : this() {
        this.mContext = mContext
    }

    /**
     * Raw bytes of the last downloaded poster, assigned in picDownload's onNext; reading it before
     * any download throws UninitializedPropertyAccessException.
     */
    lateinit var bys: ByteArray
    /**
     * Decoded poster from the last download; it is recycled after saveBitmap returns, so it must
     * not be drawn afterwards.
     */
    lateinit var bitmap: Bitmap
    /**
     * Assigned only by saveFiles, to the path of the JPEG it writes.
     */
    lateinit var picPath: String
    /**
     * Filled from the "url" argument in onViewCreated; onClick uses its "http" prefix to choose
     * between remote loading and the content resolver.
     */
    var url: String = ""
    /**
     * Tracks the poster size toggle: false means the dp size from the arguments with the bottom
     * bar shown, and true means screen size with the bar hidden.
     */
    var isBig = false

    companion object {
        /**
         * Width and height are in dp and are kept in the arguments bundle, which survives
         * re-creation, so onViewCreated and onClick can read them again under the same keys.
         */
        fun instance(mContext: Activity, url: String, width: Int, height: Int): PosterDialog {
            val sourceDialog = PosterDialog(mContext)
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putInt("width", width)
            bundle.putInt("height", height)
            sourceDialog.arguments = bundle
            return sourceDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = requireActivity()
        // setStyle has to run before the dialog is built, which happens after onCreate, so it
        // cannot move to onViewCreated.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.poster_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was built without instance(), because both the bundle and the
        // "url" key are asserted non-null.
        url = arguments!!.getString("url")!!
        val layoutParams = requireView().findViewById<ImageView>(R.id.poster).layoutParams
        // dp2px scales by screen density, so a width argument of 120 on a density-3 screen becomes
        // 360 px.
        layoutParams.width = ConvertUtils.dp2px(arguments!!.getInt("width").toFloat())
        layoutParams.height = ConvertUtils.dp2px(arguments!!.getInt("height").toFloat())
        requireView().findViewById<ImageView>(R.id.poster).layoutParams = layoutParams
        // The same background colour is shown while loading, on load failure and for a null URL,
        // and GlideRoundTransform is applied to the loaded image.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(activity))
        Glide.with(activity!!)
            .load(url)
            .apply(options)
            .into(requireView().findViewById<ImageView>(R.id.poster))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are attached here, after onViewCreated, because requireView() throws until the
        // view exists.
        requireView().findViewById<ImageView>(R.id.poster).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.acimg_close).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.friends).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.moments).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.download).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            /*海报*/
            R.id.poster -> {
                // Each tap switches between the two sizes; when enlarged, the image takes the full
                // screen width and the app height minus the status bar, and the share bar is
                // hidden.
                if (isBig) {
                    requireView().findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.VISIBLE
                    val layoutParams = requireView().findViewById<ImageView>(R.id.poster)
                        .layoutParams
                    layoutParams.width =
                        ConvertUtils.dp2px(arguments!!.getInt("width").toFloat())
                    layoutParams.height =
                        ConvertUtils.dp2px(arguments!!.getInt("height").toFloat())
                    requireView().findViewById<ImageView>(R.id.poster).layoutParams =
                        layoutParams
                    isBig = false
                } else {
                    requireView().findViewById<FrameLayout>(R.id.fl_bottom).visibility = View.GONE
                    val layoutParams = requireView().findViewById<ImageView>(R.id.poster)
                        .layoutParams
                    layoutParams.width = ScreenUtils.getScreenWidth()
                    layoutParams.height =
                        ScreenUtils.getAppScreenHeight() - BarUtils.getStatusBarHeight()
                    requireView().findViewById<ImageView>(R.id.poster).layoutParams =
                        layoutParams
                    isBig = true
                }
            }
            /*关闭*/
            R.id.acimg_close -> {
                dialog?.dismiss()
            }
            /*微信好友*/
            R.id.friends -> {
                // A remote URL is passed straight to UMImage, which loads the image itself, and
                // the same URL serves as the thumbnail.
                if (url.startsWith("http")) {
                    val umImage = UMImage(mContext, url)
                    umImage.setThumb(UMImage(mContext, url))
                    ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umImage)
                        .share()
                    Logger.d("friends-url=====" + url)
                } else {
                    // Any other URL is parsed as a content URI and decoded to a Bitmap, and the
                    // stream is opened and decoded separately for the image, the thumbnail and the
                    // log line. If the activity is gone or the stream cannot be opened, UMImage
                    // receives null.
                    val umImage = UMImage(
                        mContext,
                        activity?.contentResolver?.openInputStream(Uri.parse(url))?.use { BitmapFactory.decodeStream(it) }
                    )
                    umImage.setThumb(
                        UMImage(mContext,
                            activity?.contentResolver?.openInputStream(Uri.parse(url))?.use { BitmapFactory.decodeStream(it) }
                        )
                    )
                    ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umImage)
                        .share()
                    Logger.d("friends-url=====" + activity?.contentResolver?.openInputStream(Uri.parse(url))?.use {
                        BitmapFactory.decodeStream(it)
                    })
                }
                // The dialog closes right after share() is called, without waiting for the share
                // result.
                dialog?.dismiss()
            }
            /*微信朋友圈*/
            R.id.moments -> {
                // Same handling as the friends branch, but the target platform is WeChat Moments.
                if (url.startsWith("http")) {
                    val umImage = UMImage(mContext, url)
                    umImage.setThumb(UMImage(mContext, url))
                    ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(umImage).share()
                    Logger.d("friends-url=====" + url)
                } else {
                    val umImage = UMImage(
                        mContext,
                        activity?.contentResolver?.openInputStream(Uri.parse(url))?.use { BitmapFactory.decodeStream(it) }
                    )
                    umImage.setThumb(
                        UMImage(
                            mContext,
                            activity?.contentResolver?.openInputStream(Uri.parse(url))?.use { BitmapFactory.decodeStream(it) }
                        )
                    )
                    ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(umImage)
                        .share()
                    Logger.d("moments-url=====" + activity?.contentResolver?.openInputStream(Uri.parse(url))?.use {
                        BitmapFactory.decodeStream(it)
                    })
                }
                dialog?.dismiss()
            }
            /*下载*/
            R.id.download -> {
                // Only remote URLs are downloaded, and the file name passed along is the current
                // time in milliseconds.
                if (url.startsWith("http")) {
                    Logger.d("download-url=====" + url)
                    picDownload(
                        url,
                        Constant.FILE_PATH,
                        System.currentTimeMillis().toString()
                    )
                } else {
                    // For a non-http URL no file is written; only the toast is shown.
                    ToastUtils.showShort("保存成功")
                }
                dialog?.dismiss()
            }
        }
    }

    private fun picDownload(url: String, savePath: String, fileName: String) {
        // The request runs on an IO thread, and its results arrive on a new background thread, not
        // the main thread.
        ApiStore.create().picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.showShort("图片保存失败")
                }
                override fun onComplete() {}
                override fun onNext(t: ResponseBody) {
                    // bytes() reads the whole response body into memory.
                    bys = t.bytes()
                    // decodeByteArray yields null for data that is not a decodable image, and the
                    // return then leaves onNext before anything is saved.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        return
                    }
                    try {
                        // This path built from savePath is only logged; saveBitmap picks its own
                        // location under DCIM and a fresh timestamp name.
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        saveBitmap(bitmap,System.currentTimeMillis().toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Frees the pixel memory after the save attempt, including when saveBitmap
                    // threw.
                    bitmap.recycle()
                }
            })
    }

    /**
     * Writes the bitmap as a full-quality JPEG into folderPath, creating the folder when needed,
     * records the path in picPath and adds the file to MediaStore. Nothing is written when
     * external storage is not mounted.
     */
    private fun saveFiles(bm: Bitmap, folderPath: String, fileName: String) {
        /*存储卡无效*/
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }
        /*创建文件夹*/
        val dirFile = File(folderPath)
        if (!dirFile.exists()) {
            /*文件夹不存在则创建*/
            dirFile.mkdirs()
        }
        picPath = dirFile.path + File.separator+ fileName + ".jpg"
        val picFile = File(picPath)
        val bos = BufferedOutputStream(FileOutputStream(picFile))
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        bos.flush()
        bos.close()
        // 其次把文件插入到系统图库
        try {
            // A failure to register the file with the gallery is only logged, and the JPEG written
            // above stays on disk.
            MediaStore.Images.Media.insertImage(
                mContext.contentResolver,
                picFile.absolutePath, fileName, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        /*最后通知图库更新*/
        mContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(
            File("fill://")
        )))
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named bitName, with no extension, under the external
     * storage DCIM folder, then copies it into MediaStore and requests a media scan.
     */
    fun saveBitmap(bitmap: Bitmap, bitName:String) {
        Logger.d("Build.BRAND============ " + Build.BRAND)
        var fileName = ""
        val file: File
        // Build.BRAND is compared case-sensitively, so only these exact values select the Camera
        // subfolder; for bitName "123" the path becomes <external storage>/DCIM/Camera/123.
        if (Build.BRAND == "xiaomi" || Build.BRAND == "Huawei") { // 小米手机或者华为手机
            fileName = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + bitName
        } else {
            fileName = Environment.getExternalStorageDirectory().path + "/DCIM/" + bitName
        }
        file = File(fileName)
        // An existing file with the same name is removed so that the new image replaces it.
        if (file.exists()) {
            file.delete()
        }
        try {
            // The stream is closed whether or not compress succeeds or throws.
            val compressed = FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            // insertImage runs only when compress reports success.
            if (compressed) {
                // 插入图库
                MediaStore.Images.Media.insertImage(mContext.contentResolver, file.absolutePath, bitName, null)
            }
        } catch (e: FileNotFoundException) {
            // Both caught failures show the error toast and return before the scan broadcast and
            // the success toast.
            e.printStackTrace()
            ToastUtils.showShort("图片保存失败")
            return
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.showShort("图片保存失败")
            return
        }
        mContext.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://$fileName")
            )
        )
        ToastUtils.showShort("图片保存成功")
    }
}
