/*
 * Shows the shop's current alliance marketing record and lets the user enable, disable, edit or
 * share it. onResume calls yylmNow, which fetches the record, stores it in bean and redraws the
 * counts, the coupon card and the button states. Every click handler reads bean.rows, so a click
 * before the first successful load sees null rows and takes its no-record branch. enable and
 * disable call yylmNow again on success, so the screen matches the server after each toggle.
 * Sharing first asks for storage permission and then requests a poster; every network handler
 * sends status 403 to the login screen and shows a toast for 201.
 */
package ink.aizs.apps.zsy.person.ui.drainage.yylm

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.LinearLayoutCompat

import com.blankj.utilcode.util.ScreenUtils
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
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YylmBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.common.PosterDialog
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
 * Acts as the click listener for the six views registered in onCreate; every request made here is
 * wrapped in proShow and proDismiss from BaseActivity.
 */
class YylmAct : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG = "YylmAct"
    }

    /**
     * Starts as an empty YylmBean rather than lateinit, so click handlers can test bean.rows
     * before the first response arrives; yylmNow replaces the whole object on each status-200
     * reply.
     */
    private var bean = YylmBean()

    /**
     * Set by saveFiles to the full path of the last saved JPEG; for example, folder /x and name
     * abc give /x/abc.jpg. Reading it before any save throws UninitializedPropertyAccessException.
     */
    lateinit var picPath: String

    /**
     * Raw bytes of the last downloaded poster, assigned in picDownload's onNext before decoding.
     */
    lateinit var bys: ByteArray

    /**
     * Decoded poster from onNext; it is recycled at the end of that same call, so it must not be
     * drawn afterwards.
     */
    lateinit var bitmap: Bitmap

    /**
     * Only wires listeners and the middle button's label; data loading is left to onResume, so it
     * also runs on return from the alliance sub-screens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yylm_act)
        setKtToolbar("异业联盟")
        findViewById<LinearLayout>(R.id.ll_yysh).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.yylm_receive).setOnClickListener(this)
        findViewById<TextView>(R.id.stop_market).setOnClickListener(this)
        findViewById<TextView>(R.id.edit_market).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ll_lmth).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        // The middle button is always made visible here, but its colour and enabled state are set
        // later by yylmNow, depending on whether a record exists.
        findViewById<TextView>(R.id.button_mid).visibility=View.VISIBLE
        findViewById<TextView>(R.id.button_mid).text="邀请开店朋友加入"
    }

    /**
     * Reloads on every resume, so edits made in YylmMarketAct show up on return without any result
     * callback.
     */
    override fun onResume() {
        super.onResume()
        yylmNow()
    }

    override fun onClick(v: View) {
        when (v.id) {
            //异业商户
            R.id.ll_yysh -> {
                startActivity(Intent(getActivity(), YylmShopAct::class.java))
            }
            //领取优惠券
            R.id.yylm_receive -> {
                startActivity(Intent(getActivity(), YylmReceiveAct::class.java))
            }
            //推广
            R.id.button_mid -> {

               // Only statuses 9 and 2 act: 9 shows a toast asking the user to enable marketing,
               // and 2 starts sharing. Any other status, or null rows, does nothing.
               if(bean.rows != null)
               {
                   when(bean.rows.status)
                   {
                       9 -> {
                           ToastUtils.showShort("请启用营销")
                       }
                       2 -> {
                           // Above API 26, sharing also needs permission to install unknown
                           // sources; without it, installUnknownSources shows a dialog instead of
                           // the storage request. At API 26 and below, only the storage permission
                           // group is requested.
                           if(Build.VERSION.SDK_INT>26)
                           {
                               if(getPackageManager().canRequestPackageInstalls()) {
                                   AndPermission.with(getActivity())
                                           .runtime()
                                           .permission(Permission.Group.STORAGE)
                                           .onGranted(object : Action<MutableList<String>>{
                                               override fun onAction(data: MutableList<String>?) {
                                                   // Runs only once storage is granted; the record id
                                                   // is sent to the server as a string.
                                                   pptgShare(bean.rows.id.toString())

                                               }
                                           })
                                           .onDenied(object : Action<MutableList<String>>{
                                               override fun onAction(data: MutableList<String>?) {
                                                   // On denial, a dialog offers to open this app's
                                                   // system settings page so storage can be granted
                                                   // there.
                                                   appDetailSettingIntent()
                                               }
                                           }).start()
                               }else{
                                   installUnknownSources()
                               }
                           }else{
                              AndPermission.with(getActivity())
                                       .runtime()
                                       .permission(Permission.Group.STORAGE)
                                       .onGranted(object : Action<MutableList<String>>{
                                           override fun onAction(permissions: MutableList<String>?) {
                                               Logger.d("onGranted-TAG", Gson().toJson(permissions))
                                               pptgShare(bean.rows.id.toString())
                                           }
                                       })
                                       .onDenied(object : Action<MutableList<String>>{
                                           override fun onAction(permissions: MutableList<String>?) {
                                               Logger.d("onDenied-TAG", Gson().toJson(permissions))
                                               appDetailSettingIntent()
                                           }
                                       }).start()
                           }
                       }
                   }
               }
            }
            //启用/停用营销
            R.id.stop_market -> {
                // Status 2 is treated as enabled: it calls disable, and any other status calls
                // enable. The button label set in yylmNow follows the same rule.
                if (bean.rows != null) {
                    if (bean.rows.status != 2) {
                        enable()
                    } else {
                        disable()
                    }
                } else {
                    ToastUtils.showShort("请设置营销")
                }
            }
            R.id.edit_market -> {
                val intent = Intent(getActivity(), YylmMarketAct::class.java)
                // Passes the loaded record's id under the key id, or an empty string when no
                // record is loaded.
                intent.putExtra("id", if (bean.rows != null) bean.rows.id.toString() else "")
                startActivity(intent)
            }
            R.id.ll_lmth -> {
                startActivity(Intent(getActivity(), YylmthAct::class.java))
            }
        }
    }

    /**
     * Shows a dialog whose confirm button opens this app's system details page; cancel only closes
     * the dialog.
     */
    private fun appDetailSettingIntent(){
        val intent = Intent()
        AlertDialog.Builder(getActivity())
                .setTitle("权限申请")
                .setMessage("存储权限被拒绝")
                .setPositiveButton("设置"
                ) { dialog, which ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The details page is chosen by the action string plus a package URI built
                    // from getPackageName.
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", getPackageName(), null)
                    startActivity(intent)
                    dialog.dismiss()
                }
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * Shows a dialog whose confirm button opens the system page that controls whether this package
     * may install unknown apps, started with request code 19900.
     */
    private fun installUnknownSources(){
        val packageURI = Uri.parse("package:" + packageName)
        val intent =  Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        AlertDialog.Builder(getActivity())
                .setTitle("权限申请")
                .setMessage("应用内安装其他应用访问权限被拒绝")
                .setPositiveButton("设置"
                ) { dialog, which ->
                    startActivityForResult(intent, 19900)
                    dialog.dismiss()
                }
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * Fetches the current marketing record and redraws the screen from it, or shows the empty
     * state when the reply has no rows.
     */
    private fun yylmNow() {
        proShow()
        ApiStore.create().yylmNow().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                // Progress is dismissed before parsing, so it closes even when the body is null or
                // parsing throws.
                proDismiss()
                // string() consumes the OkHttp body, so the text is kept in body and reused for
                // both JSONObject and Gson.
                var body = response?.body()?.string()
                Logger.d("success:$body")
                body?.let {
                    try {
                        // Only the status field is read first. Statuses other than 200, 403 and
                        // 201 are ignored, and malformed JSON lands in the catch below.
                        when (JSONObject(it).getInt("status")) {
                            200 -> {
                                bean = Gson().fromJson(it, YylmBean::class.java)
                                // No record: the share button is greyed out and disabled, and the
                                // empty placeholder replaces the coupon card.
                                if (bean.rows == null) {
                                    findViewById<TextView>(R.id.button_mid).setBackgroundColor(Color.parseColor("#999999"))
                                    findViewById<TextView>(R.id.button_mid).isEnabled = false
                                    findViewById<LinearLayoutCompat>(R.id.ll_no_value).visibility = View.VISIBLE
                                    findViewById<LinearLayoutCompat>(R.id.ll_value).visibility = View.GONE
                                } else {
                                findViewById<TextView>(R.id.total_yysh_count).text = bean.rows.busCount.toString()
                                findViewById<TextView>(R.id.total_get_count).text = bean.rows.salesCount.toString()
                                findViewById<TextView>(R.id.total_use_count).text = bean.rows.orderCount.toString()
                                // Label follows the toggle rule in onClick: status 2 offers
                                // stopping, and any other status offers enabling.
                                if (bean.rows.status == 2) {
                                    findViewById<TextView>(R.id.stop_market).text = "停用营销"
                                }else{
                                    findViewById<TextView>(R.id.stop_market).text = "启用营销"
                                }
                                    findViewById<TextView>(R.id.button_mid).setBackgroundColor(Color.parseColor("#ff6a00"))
                                    findViewById<TextView>(R.id.button_mid).isEnabled = true
                                    findViewById<LinearLayoutCompat>(R.id.ll_no_value).visibility = View.GONE
                                    findViewById<LinearLayoutCompat>(R.id.ll_value).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.value).text = bean.rows.discount.toString()
                                    // Activity 3 shows the discount as a rate (折), and any other
                                    // value shows it as an amount (元); for example, discount 8.5
                                    // with activity 3 reads 8.5 折.
                                    if (bean.rows.activity != 3) {
                                        findViewById<TextView>(R.id.value_desc).text = "元"
                                    } else {
                                        findViewById<TextView>(R.id.value_desc).text = "折"
                                    }
                                findViewById<TextView>(R.id.coupon_name).text = bean.rows.title
                                // Validity text is built from daysIndate; for example, 7 gives
                                // 领取后7天内可用.
                                findViewById<TextView>(R.id.coupon_inv).text = "领取后" + bean.rows.daysIndate.toString() + "天内可用"
                                }
                            }
                            403 -> {
                                // A 403 opens LoginAct with the extra status set to 403, and this
                                // screen stays on the back stack.
                                var intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                // A 201 reply is parsed again as ErrorInfo, and only its
                                // errorMessage is shown.
                                var errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Only logs the failure; the screen keeps whatever bean held before.
            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                proDismiss()
                Logger.d("fail :${t?.message}")
            }
        })
    }

    /**
     * Sends the loaded record's id to the enable endpoint. Callers must make sure bean.rows is
     * non-null, which the stop_market branch checks. On 200 it shows a toast and reloads through
     * yylmNow, so the label and counts match the server.
     */
    private fun enable() {
        proShow()
        ApiStore.create().yylmEnabled(bean.rows.id.toString()).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                var body = response?.body()?.string()
                Logger.d("YylmActsuccess:$body")
                body?.let {
                    try {
                        when (JSONObject(it).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("启用营销成功")
                                yylmNow()
                            }
                            403 -> {
                                var intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                var errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Runs after every branch, including a null body and a caught parse error.
                proDismiss()
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                Logger.d("YylmActfail :${t?.message}")
                ToastUtils.showShort(t?.message)
                proDismiss()
            }
        })
    }

    /**
     * Sends the loaded record's id to the disable endpoint, with the same status handling and
     * reload as enable; bean.rows must be non-null.
     */
    private fun disable() {
        proShow()
        ApiStore.create().yylmDisabled(bean.rows.id.toString()).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                var body = response?.body()?.string()
                Logger.d("YylmActsuccess:$body")
                body?.let {
                    try {
                        when (JSONObject(it).getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("停用营销成功")
                                yylmNow()
                            }
                            403 -> {
                                var intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                var errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }?: ToastUtils.showShort("未知错误")
                proDismiss()

            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                Logger.d("YylmActfail :${t?.message}")
                ToastUtils.showShort(t?.message)
                proDismiss()
            }
        })
    }

    /**
     * Requests the poster for the given record id. On 200, the reply's rows string is handed to
     * PosterDialog together with two fixed integers, and the dialog is shown on
     * supportFragmentManager under a fixed tag.
     */
    private fun pptgShare(rowId :String)
    {
        proShow()
        ApiStore.create().yylmShare(rowId).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                var body = response?.body()?.string()
                Logger.d("share-success:$body")
                body?.let {
                    try {
                        val obj = JSONObject(it)
                        when (obj.getInt("status")) {
                            200 -> {
                                // getString fails if rows is missing or null, and that exception
                                // ends in the catch below.
                                PosterDialog.instance(getActivity(),obj.getString("rows"), 277,470).show(supportFragmentManager,"异业联盟")
                            }
                            403 -> {
                                val intent = Intent(getActivity(), LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(it, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Runs after every outcome of onResponse, so progress never stays open after a
                // reply.
                proDismiss()
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                Logger.d("share-fail :${t?.message}")
                ToastUtils.showShort(t?.message)
                proDismiss()
            }
        })





    }

    /**
     * 显示推广海报
     */
    private fun initDialog(image: String) {
        // Builds a non-cancellable, full-window poster dialog. The image is loaded with Glide
        // through GlideRoundTransform, with windowBackground as the placeholder, error and
        // fallback image. isBig tracks which of two image sizes is active, and is flipped by each
        // tap.
        var isBig = false
        val dialog = AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.ThemeTransparent))
        val view = View.inflate(this, R.layout.dialog_poster, null)
        val iv = view.findViewById<ImageView>(R.id.dialog_poster)
        val mCodeImage = view.findViewById<FrameLayout>(R.id.btn_share_container)
        val ll_params = LinearLayout.LayoutParams(iv.layoutParams)
        // The first size is a fixed 750 by 1274, in pixels, applied before the dialog is shown.
        ll_params.height = 1274
        ll_params.width = 750
        iv.setLayoutParams(ll_params)
        dialog.setView(view)
        val d = dialog.create()
        // Back presses and outside taps cannot close it; only close_img, the two share buttons and
        // the download button do.
        d.setCanceledOnTouchOutside(false)
        d.setCancelable(false)
        d.show()

        // Applied after show(), so the transparent background and match-parent size act on the
        // window that is displayed.
        d.window!!.setGravity(Gravity.CENTER)
        d.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        d.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)// 加载过程中的图片
                .error(R.color.windowBackground)    // 加载失败的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)     // url为空的图片
                .transform(GlideRoundTransform(getActivity()))
        Glide
                .with(getActivity()).load(image).apply(options).into(view.findViewById<ImageView>(R.id.dialog_poster))

        // First tap: isBig is false, so the image is set to 750 by 1274, the share row is shown
        // and isBig becomes true. The next tap resizes it to the app screen size, for example 1080
        // by 2160, and hides the share row.
        iv.setOnClickListener {
            if (isBig) {
                d.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                d.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                ll_params.height = ScreenUtils.getAppScreenHeight()
                ll_params.width = ScreenUtils.getAppScreenWidth()
                iv.setLayoutParams(ll_params)
                mCodeImage.visibility = View.GONE
                isBig = false
            } else {
                ll_params.height = 1274
                ll_params.width = 750
                iv.setLayoutParams(ll_params)
                mCodeImage.visibility = View.VISIBLE
                isBig = true
            }
        }

        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            d.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // Builds a UMImage from the poster URL with a thumbnail, shares it to the WEIXIN
            // platform and then closes the dialog.
            val imageUrl = UMImage(this@YylmAct, image)
            imageUrl.setThumb(imageUrl)//缩略图
            imageUrl.setThumb(UMImage(this@YylmAct, image))
            ShareAction(this@YylmAct)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(imageUrl)
                    .share()
            d.dismiss()
        }
        // The moments entry is forced visible here and shares the same image to WEIXIN_CIRCLE.
        view.findViewById<LinearLayout>(R.id.wx_moments).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                val imageUrl = UMImage(this@YylmAct, image)
                imageUrl.setThumb(imageUrl)//缩略图
                imageUrl.setThumb(UMImage(this@YylmAct, image))
                ShareAction(this@YylmAct)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(imageUrl)
                        .share()
                d.dismiss()

            }
        }
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // Saves to the external storage root under a UUID-based file name, then closes the
            // dialog without waiting for the download to finish.
            picDownload(image, Environment.getExternalStorageDirectory().toString(), UUID.randomUUID().toString().replace("\\-", ""))
            d.dismiss()
        }
    }

    /**
     * Downloads url as raw bytes on the io scheduler and handles the result on a thread from
     * Schedulers.newThread. The bytes are decoded and passed to saveFiles, so the file lands at
     * savePath/fileName.jpg.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        ApiStore.create().picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onNext(t: ResponseBody) {
                        // bytes() reads the whole response into memory before decoding.
                        bys = t!!.bytes()
                        // decodeByteArray returns null for data that is not an image. The run
                        // block then shows a toast and returns from onNext, leaving bitmap
                        // unassigned.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }
                        try {
                            // This path is only logged; saveFiles builds the same path itself and
                            // stores it in picPath.
                            var path = savePath + File.separator + fileName + ".jpg"
                            Logger.d("path：$path")
                            saveFiles(bitmap, savePath, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }
                        // Recycled whether or not the save succeeded. onComplete calls proDismiss
                        // again after onNext returns.
                        bitmap.recycle()
                        proDismiss()
                    }

                    // Network or stream errors only dismiss progress and show a failure toast;
                    // nothing is written.
                    override fun onError(e: Throwable) {
                        proDismiss()
                        ToastUtils.showShort("图片保存失败")
                    }
                })
    }

     /**
      * Writes bm as a JPEG at quality 80 to floderPath/fileName.jpg, then copies the file into the
      * gallery with MediaStore insertImage and broadcasts a media scan for it. An IOException from
      * the stream propagates to picDownload, which reports failure. An insertImage failure is only
      * printed, so the file still counts as saved.
      */
     @Throws(IOException::class)
     private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        //SD卡的存储状态
       if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED)
            // Throws without writing anything when external storage is not mounted.
            throw IOException("external storage not mounted")
        //目标文件夹不存在时，自动创建
        val folderFile = File(floderPath)
        // mkdirs also creates missing parent folders; if it fails, opening the FileOutputStream
        // below throws.
        if (!folderFile.exists())
            folderFile.mkdirs()
        picPath = folderFile.path + File.separator + fileName + ".jpg"
        val myCaptureFile = File(picPath)
        //文件输出流
        // Flushed and closed before insertImage, so the gallery copy reads a complete file.
        BufferedOutputStream(FileOutputStream(myCaptureFile)).use { bos ->
            //压缩图片
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }
        // 其次把文件插入到系统图库
        try {
            // fileName is also used as the gallery title, and the description is null.
            MediaStore.Images.Media.insertImage(getApplication()!!.contentResolver, myCaptureFile.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 最后通知图库更新

        getApplication()!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile)))
    }
}
