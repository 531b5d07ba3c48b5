/*
 * Shows one group-buy item loaded by the "id" intent extra, lets the user stop or restart it, and
 * shares or saves a poster image for it. onCreate starts apiRequest, which parses the reply into
 * bean and fills the views; onClick later reads bean.rows.status to choose groupBuyDisabled or
 * groupBuyEnabled, and a 200 reply to either reloads the detail through apiRequest. The share menu
 * item runs groupBuyShare, which passes the poster URL to initDialog; its download button runs
 * picDownload, which decodes the image and hands it to saveFiles. Every reply is read by its JSON
 * "status": 200 handles the data, 201 toasts the error message and 403 opens LoginAct with status
 * 403.
 */
package ink.aizs.apps.zsy.person.ui.home.group_buy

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
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.zzhoujay.richtext.RichText

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.bargin.BarginDetailBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideImageLoader
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import kotlinx.android.synthetic.main.bargin_detail_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroupDetailDetailAct : BaseActivity(), View.OnClickListener {

    /**
     * Set only by a 200 reply in apiRequest; onClick checks isInitialized, so taps before the
     * first load do nothing.
     */
    lateinit var bean: BarginDetailBean

    /**
     * Filled by picDownload's onNext with the raw downloaded image bytes.
     */
    lateinit var bys: ByteArray
    /**
     * Full path of the last JPEG written by saveFiles, folder plus file name plus ".jpg".
     */
    lateinit var picPath: String
    /**
     * Decoded poster from picDownload; it is recycled once the save attempt ends.
     */
    lateinit var bitmap: Bitmap

    companion object {
        const val TAG ="BarginDetailAct"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bargin_detail_act)
        setKtToolbar("拼团详情")
        // The request is asynchronous, so the listeners below are attached before any reply fills
        // the views.
        apiRequest()
        stop_start.setOnClickListener(this)
        edit.setOnClickListener(this)

        // 初始化富文本缓存目录
        RichText.initCacheDir(getActivity())
    }


    /**
     * Only the stop_start button acts: status 2 calls the disable request and status 9 the enable
     * request, matching the "停用"/"启用" label set in apiRequest; any other status does nothing.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.stop_start && ::bean.isInitialized) {
            when (bean.rows.status) {
                2 -> groupBuyDisabled()
                9 -> groupBuyEnabled()
            }
        }
    }

    /**
     * Hides the first item of the inflated menu before the menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.bargin_menu, menu)
        val menuItem = menu.getItem(0)
        menuItem.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.bargin_share) {
            // The cast throws if the "id" extra is absent, since getStringExtra then returns null.
            groupBuyShare(intent.getStringExtra("id") as String)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the progress dialog, and both callbacks dismiss it; this method is also called again
     * after a successful enable or disable so the label and data are refreshed.
     */
    private fun apiRequest() {
        proShow()
        val apiStore = ApiStore.create()
        apiStore.groupBuyDetail(intent.getStringExtra("id") as String).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("BarginDetailActfail :${t.message}")
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                // Retrofit gives a null body for non-2xx HTTP responses, and then nothing is
                // shown.
                val json = response.body()?.string()
                Logger.d("BarginDetailActsuccess:$json")
                if (json != null) {
                    try {
                        when (JSONObject(json).getInt("status")) {
                            200 -> {
                                bean = Gson().fromJson(json, BarginDetailBean::class.java)
                                // Maps the server status to the button text: 2 shows "停用" and 9
                                // shows "启用"; other values leave the text as it was.
                                when (bean.rows.status) {
                                    2 -> stop_start.text = "停用"
                                    9 -> stop_start.text = "启用"
                                }
                                banner.setImageLoader(GlideImageLoader())
                                // mainPhoto holds comma-separated image URLs; for example
                                // "a.jpg,b.jpg" gives a two-image banner.
                                banner.setImages(TextUtils.split(bean.rows.mainPhoto, ",").toList())
                                    .start()

                                package_title.text = bean.rows.skuName

                                sku_price.text = "¥${bean.rows.price}"
                                sku_qty.text = "${bean.rows.qty}"

                                end_time.text = "结束时间：${bean.rows.endTime}"

                                // Rich text is rendered only when details is non-null and not just
                                // whitespace; otherwise the view keeps its previous content.
                                if (bean.rows.details != null) {
                                    if (!StringUtils.isSpace(bean.rows.details)) {
                                        RichText.from(bean.rows.details).singleLoad(false).into(bargin_rich_text)
                                    }
                                }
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
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Sends the disable request for the current id; on a 200 reply it toasts success and reloads
     * the detail so the button switches to "启用".
     */
    private fun groupBuyDisabled(){
        val apiStore = ApiStore.create()
        apiStore.groupBuyDisabled(intent.getStringExtra("id")).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("BarginDetailActfail :${t.message}")
            }

            // proDismiss is called here although this method does not call proShow.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val json = response.body()?.string()
                Logger.d("BarginDetailActsuccess:$json")
                if (json != null) {
                    try {
                        when (JSONObject(json).getInt("status")) {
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
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Mirror of groupBuyDisabled for status 9 items; on a 200 reply the reload sets the button
     * back to "停用".
     */
    private fun groupBuyEnabled(){
        val apiStore = ApiStore.create()
        apiStore.groupBuyEnabled(intent.getStringExtra("id")).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("BarginDetailActfail :${t.message}")
            }

            // Unlike the disable reply, this one does not dismiss the progress dialog.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                Logger.d("BarginDetailActsuccess:$json")
                if (json != null) {
                    try {
                        when (JSONObject(json).getInt("status")) {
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
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Asks the server for a share poster for the given id; on a 200 reply the "rows" field is read
     * as a plain string, the poster image URL, and opened in initDialog.
     */
    private fun groupBuyShare(id:String) {
        proShow()
        val apiStore = ApiStore.create()
        apiStore.groupBuyShare(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("PptgDetailActfail :${t.message}")
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val json = response.body()?.string()
                Logger.d("PptgDetailActshare-success:$json")
                if (json != null) {
                    try {
                        val jsonObject = JSONObject(json)
                        when(jsonObject.getInt("status")) {
                            200 -> {
                                initDialog(jsonObject.getString("rows"))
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
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Builds a full-screen poster dialog that cannot be dismissed by back or outside taps; only
     * the close, share and download actions close it.
     */
    private fun initDialog(url:String) {
        //引用自定义的style，取消默认dialog
        val builder = AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.ThemeTransparent))
        val view = View.inflate(this, R.layout.dialog_poster, null)
        builder.setView(view)
        val proDialog = builder.create()
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()
        //居中全屏显示，背景半透明
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)


        // The placeholder, error and fallback cases all show the window background color, and the
        // loaded poster is transformed by GlideRoundTransform.
        val requestOptions = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(getActivity()))

        Glide.with(getActivity()!!)
            .load(url)
            .apply(requestOptions)
            .into(view.findViewById<ImageView>(R.id.dialog_poster))
        //关闭
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            proDialog.dismiss()
        }
        //微信分享
        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // Shares the poster URL to WeChat through Umeng's ShareAction, with the same URL as
            // the thumbnail, then closes the dialog.
            val image = UMImage(this,url)
            image.setThumb(image)
            image.setThumb(UMImage(this,url))
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).share()
            proDialog.dismiss()
        }
        //下载
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // Saves into a "qsvip" folder on external storage under a random UUID name, for
            // example .../qsvip/<uuid>.jpg; the download continues after the dialog closes.
            picDownload(url,Environment.getExternalStorageDirectory().toString()+File.separator+"qsvip",UUID.randomUUID().toString())
            proDialog.dismiss()
        }

    }

    /**
     * Writes bm as a JPEG at quality 80 to floderPath/fileName.jpg, then registers it with
     * MediaStore and asks the media scanner to index it.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Throws without writing anything when external storage isn't mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The exception goes to the caller; picDownload catches it and shows the failure
            // toast.
            throw IOException("external storage not mounted")
        }
        val floderFile = File(floderPath)
        if (!floderFile.exists()) {
            // mkdirs creates any missing parent folders as well; its result is not checked, so a
            // failure shows up when the stream below is opened.
            floderFile.mkdirs()
        }
        picPath = floderFile.path + File.separator + fileName + ".jpg"
        val file = File(picPath)
        // use closes the stream even if compress or flush throws.
        BufferedOutputStream(FileOutputStream(file)).use { outputStream ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            outputStream.flush()
        }
        // A failed MediaStore insert is only printed, because the JPEG is already on disk.
        try {
            MediaStore.Images.Media.insertImage(application.contentResolver, file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Tells the media scanner about the new file so gallery apps can list it.
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }

    /**
     * Downloads url through ApiStore on the IO scheduler and handles the result on a new thread,
     * so onNext runs off the main thread.
     */
    private fun picDownload(url:String,savePath:String,fileName:String ) {
        proShow()
        val apiStore = ApiStore.create()
        apiStore.picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onNext(t: ResponseBody) {
                    // bytes() reads the whole body into memory before decoding.
                    bys = t.bytes()
                    // decodeByteArray returns null for data it cannot decode; the return then
                    // leaves onNext early without saving.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    try {
                        // Only logged; it matches the path saveFiles builds from the same folder
                        // and name.
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        saveFiles(bitmap, savePath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    //回收
                    bitmap.recycle()
                    proDismiss()
                }

                // A network or stream error ends the download with a failure toast and no file.
                override fun onError(e: Throwable) {
                    proDismiss()
                    ToastUtils.showShort("图片保存失败")
                }

                // Dismisses the progress dialog again after onNext has already dismissed it.
                override fun onComplete() {
                    proDismiss()
                }
            })
    }


}
