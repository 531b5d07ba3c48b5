/*
 * Shows a full-screen dialog with a poster image loaded from a URL in its arguments, and offers to
 * enlarge the poster, close the dialog, share it to two social platforms or download it. The URL
 * goes from instance() through the argument Bundle into the url field in onViewCreated. Every
 * click handler reads that field, so clicks depend on onViewCreated having run first. A download
 * fetches the bytes through ApiStore on an IO thread and decodes them to a Bitmap. saveFiles then
 * writes a JPEG to external storage, registers it with MediaStore and asks the media scanner to
 * index it.
 */
package ink.aizs.apps.zsy.ui.common

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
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

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import okhttp3.ResponseBody

class PosterDialog : DialogFragment(),View.OnClickListener {

    /**
     * Records whether the poster currently fills the app screen; onClick flips it on every tap on
     * the poster.
     */
    var isBig=false
    lateinit var bitmap: Bitmap
    /**
     * Filled by onNext with the whole response body; it is lateinit, so reading it before a
     * download has delivered data throws.
     */
    lateinit var bys: ByteArray
    /**
     * Set by saveFiles to the path of the JPEG it writes.
     */
    lateinit var picPath: String
    var url=""

    companion object {
        /**
         * Stores the URL under the "url" key, which onViewCreated reads back; fragment arguments
         * are kept when the fragment is recreated, which a constructor parameter would not be.
         */
        fun instance(url: String): PosterDialog {
            val dialog=PosterDialog()
            val bundle=Bundle()
            bundle.putString("url",url)
            dialog.arguments=bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view=inflater.inflate(R.layout.poster_share, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because of the !! and the cast, the dialog must be built through instance(); missing
        // arguments or a missing key throw here.
        url=arguments!!.getString("url") as String
        // The window background colour shows while the image loads, on failure, and when the model
        // is null; DiskCacheStrategy.ALL caches both the source and the transformed image on disk.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(activity))
        Glide.with(activity!!)
            .load(url)
            .apply(options)
            .into(view.findViewById<ImageView>(R.id.poster))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are attached here, once the view returned by onCreateView exists.
        view!!.findViewById<ImageView>(R.id.poster).setOnClickListener(this)
        view!!.findViewById<AppCompatImageView>(R.id.acimg_close).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.friends).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.moments).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.download).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.poster->{
                // The poster starts in a 300x500 dp box. The first tap hides the bottom bar and
                // sizes the poster to the app screen's width and height. The next tap restores
                // 300x500 dp, converted to pixels, and shows the bar again.
                if(isBig){
                    view!!.findViewById<FrameLayout>(R.id.fl_bottom).visibility= View.VISIBLE
                    val params=view!!.findViewById<ImageView>(R.id.poster).layoutParams
                    params.width=ConvertUtils.dp2px(300F)
                    params.height=ConvertUtils.dp2px(500F)
                    view!!.findViewById<ImageView>(R.id.poster).layoutParams=params
                    isBig=false
                }else{
                    view!!.findViewById<FrameLayout>(R.id.fl_bottom).visibility= View.GONE
                    val params=view!!.findViewById<ImageView>(R.id.poster).layoutParams
                    params.width= ScreenUtils.getAppScreenWidth()
                    params.height= ScreenUtils.getAppScreenHeight()
                    view!!.findViewById<ImageView>(R.id.poster).layoutParams=params
                    isBig=true
                }
            }
            R.id.acimg_close->{
                dialog.dismiss()
            }
            R.id.moments->{
                // The remote URL is shared, not a local copy of the image; the dialog is dismissed
                // as soon as share() returns.
                val umImage= UMImage(activity!!,url)
                umImage.setThumb(umImage)
                umImage.setThumb(UMImage(activity!!,url))
                ShareAction(activity!!).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(umImage)
                    .share()
                dialog.dismiss()
            }
            R.id.friends->{
                val umImage= UMImage(activity!!,url)
                umImage.setThumb(umImage)
                umImage.setThumb(UMImage(activity!!,url))
                ShareAction(activity!!).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(umImage)
                    .share()
                dialog.dismiss()
            }
            R.id.download->{
                // The file is saved in the external storage root under a 32-character name: the
                // UUID's 36 characters with its four hyphens removed. The dialog closes at once,
                // and the result is reported only by a toast.
                picDownload(url,Environment.getExternalStorageDirectory().toString(),UUID.randomUUID().toString().replace("-","" ))
                dialog.dismiss()
            }
        }
    }

    private fun picDownload(url: String, fileSavePath: String, fileName: String) {
        // The request runs on an IO thread and results arrive on a new thread, so decoding and
        // file writing stay off the main thread.
        ApiStore.create().picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onError(e: Throwable) {
                    ToastUtils.showShort("图片保存失败")
                }

                override fun onComplete() {

                }

                override fun onNext(responseBody: ResponseBody) {
                    // bytes() reads the whole body into memory at once.
                    bys = responseBody.bytes()
                    val decoded = BitmapFactory.decodeByteArray(bys, 0, bys.size)
                    // decodeByteArray returns null when the bytes are not a decodable image; in
                    // that case a failure toast is shown and no file is written.
                    if (decoded == null) {
                        ToastUtils.showShort("图片保存失败")
                        return
                    }
                    bitmap = decoded
                    try {
                        // This path is only logged; saveFiles builds the same path itself.
                        val path = fileSavePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        saveFiles(bitmap, fileSavePath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    // Frees the pixel memory after the save attempt, whether or not it succeeded;
                    // the bitmap must not be drawn afterwards.
                    bitmap.recycle()
                }

            })
    }

    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        val sdState = Environment.getExternalStorageState()
        // Returns without writing and without throwing when external storage is not mounted
        // read/write.
        if (sdState != Environment.MEDIA_MOUNTED) {
            return
        }
        var file = File(floderPath)
        if (!file.exists()) {
            // The result of mkdirs is ignored; if the folder cannot be created, FileOutputStream
            // throws and onNext catches it.
            file.mkdirs()
        }

        picPath = file.path + File.separator + fileName + ".jpg"
        file = File(picPath)
        val fos = BufferedOutputStream(FileOutputStream(file))
        // Re-encodes the decoded bitmap as a JPEG at quality 80 of 100, whatever format the
        // downloaded image had.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, fos)
        fos.flush()
        fos.close()


        try {
            // insertImage adds a separate gallery entry titled with fileName; if it fails, the
            // error is only logged and the JPEG written above stays.
            MediaStore.Images.Media.insertImage(Utils.getApp().getContentResolver(),
                file.absolutePath, fileName, null);
        } catch (e:Exception) {
            e.printStackTrace();
        }

        //最后通知图库更新
        Utils.getApp().sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)
            )
        )
    }

}
