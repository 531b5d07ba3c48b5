/*
 * Shows a store QR code fetched from the server when the screen opens, and a share button that,
 * once storage permission is granted, asks the server for a poster URL and shows it in a dialog.
 * Both requests read a JSON body whose "status" picks the branch: 200 uses the "rows" string as an
 * image URL, 201 toasts the message parsed as ErrorInfo, and 403 opens LoginAct. The poster dialog
 * can switch the image between a fixed card size and app-screen size, share the URL to WeChat chat
 * or Moments through UMeng, or download it. A download goes from picDownload to saveFiles, which
 * writes a JPEG to external storage, adds it to MediaStore and broadcasts a media scan. proShow
 * and proDismiss bracket the share and download requests.
 */
package ink.aizs.apps.zsy.person.ui.home.shop

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.github.zackratos.ultimatebar.UltimateBar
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
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import kotlinx.android.synthetic.main.home_shop_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 *description ：门店商城
 */
class HomeShopAct : BaseActivity(), View.OnClickListener {
    /**
     * Decoded poster held between decoding and saving in picDownload's onNext, then recycled there
     * after the save attempt.
     */
    lateinit var bitmap:Bitmap
    /**
     * Raw bytes of the last downloaded poster, read fully from the response body before decoding.
     */
    lateinit var  bys:ByteArray
   /**
    * Set by saveFiles to folder path, separator, file name and ".jpg", e.g. "/storage/x" and
    * "ab12" give "/storage/x/ab12.jpg".
    */
   lateinit var  picPath:String

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.home_shop_act)
    // The status_bar spacer below takes the real status bar height so the toolbar starts beneath
    // it.
    UltimateBar.with(activity).create().immersionBar() //用于标题栏适配 //不可省略
    status_bar.layoutParams =
      LinearLayout.LayoutParams(status_bar.layoutParams).apply {
        height = BarUtils.getStatusBarHeight()
      }
    status_bar.setBackgroundColor(resources.getColor(R.color.colorAccent))
    setSupportActionBar(kt_toolbar)
    // The toolbar's own title is blanked because kt_title shows the page title instead.
    supportActionBar!!.title = ""
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    kt_toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.arrow_left_white)
    kt_toolbar.setBackgroundColor(Color.parseColor("#ff6a00"))
    kt_title.setTextColor(Color.parseColor("#ffffff"))
    kt_title.text = "门店商城"
    share.setOnClickListener(this)

    // The QR request is sent on every onCreate, so a recreated activity fetches it again.
    xfQrcode()

  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.share -> {
        // The share flow runs only after the STORAGE group is granted, since the poster download
        // later writes to external storage; a denial just shows a toast.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(object : Action<List<String>> {
                  override fun onAction(permissions: List<String>) {
                    //权限开启回调
                    shopShare()
                  }
                })
                .onDenied(object : Action<List<String>> {
                  override fun onAction(permissions: List<String>) {
                    //权限被拒绝回调
                    ToastUtils.showShort("存储权限被拒绝")
                  }
                })
                .start()

      }
    }
  }

  private fun xfQrcode() {
    ApiStore.create().wxQrcode()
            .enqueue(object : Callback<ResponseBody> {
              override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives a null body for non-2xx HTTP responses, so those end here with
                // nothing shown to the user.
                val responseData = response.body()?.string()
                Logger.d("HomeShopAct"+"xfQrcode-success:$responseData")
                if (responseData!=null){
                  try {
                    val jsonObject = JSONObject(responseData)
                    // getInt throws when "status" is missing, which lands in the catch below;
                    // status values other than 200, 201 and 403 do nothing.
                    when (jsonObject.getInt("status")) {
                      200 -> {
                        val options =
                                RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(activity))
                        // "rows" is the QR image URL; it is cached on disk and drawn with
                        // GlideRoundTransform, with windowBackground shown while loading or on
                        // failure.
                        Glide.with(activity).load(jsonObject.getString("rows")).apply(options)
                                .into(qr_shop)

                      }
                      201 -> {
                        val gson = Gson()
                        val msg = gson.fromJson(responseData, ErrorInfo::class.java)
                        ToastUtils.showShort(msg.errorMessage)
                      }
                      403 -> {
                        // The extra "status" = 403 tells LoginAct why it was opened.
                        startActivity(Intent(activity, LoginAct::class.java).putExtra("status", 403))
                      }
                    }

                  } catch (e: Exception) {
                    // Parse failures here are only printed, unlike shopShare, which also toasts.
                    e.printStackTrace()
                  }
                }


              }

              override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
                ToastUtils.showShort(t.message)
              }
            })
  }

  private fun shopShare() {
    // Every path out of this request, success, parse error, null body or network failure, ends in
    // proDismiss.
    proShow()
    ApiStore.create().shopShare()
            .enqueue(object : Callback<ResponseBody> {
              override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val responseData = response.body()?.string()
                Logger.d("HomeShopAct"+"share-success:$responseData")
                if (responseData!=null){
                  try {
                    val jsonObject = JSONObject(responseData)
                    when (jsonObject.getInt("status")) {
                      200 -> {
                        // On 200, "rows" is the poster URL handed to the dialog.
                        initDialog(jsonObject.getString("rows"))

                      }
                      201 -> {
                        val gson = Gson()
                        val msg = gson.fromJson(responseData, ErrorInfo::class.java)
                        ToastUtils.showShort(msg.errorMessage)
                      }
                      403 -> {
                        startActivity(Intent(activity, LoginAct::class.java).putExtra("status", 403))
                      }
                    }

                  } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShort("未知错误")
                  }
                }else{
                  ToastUtils.showShort("未知错误")
                }


                proDismiss()
              }

              override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("fail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
              }
            })
  }

  companion object{
    const val TAG = "HomeShopAct"
  }

  private fun initDialog(url:String) {
    // isBig is true while the poster is at its small card size; each tap on the image flips
    // between the two layouts.
    var isBig: Boolean = true
    // The transparent theme wrapper lets the dialog show only the layout's own content.
    val mContext = ContextThemeWrapper(activity, R.style.ThemeTransparent)
    val builder = AlertDialog.Builder(mContext)
    val view = View.inflate(this, R.layout.dialog_poster, null)
    val containerView: FrameLayout = view.findViewById(R.id.container_view)
    val bigImg: ImageView = view.findViewById(R.id.dialog_poster)
    // One params object is shared by both tap branches and mutated in place; it is reassigned to
    // bigImg each time so the view lays out again.
    val params: LinearLayout.LayoutParams =
      LinearLayout.LayoutParams(bigImg.layoutParams).apply {
        //这里修改缩小时的尺寸

        height = ConvertUtils.dp2px(497f)
        width = ConvertUtils.dp2px(277f)
        leftMargin = ConvertUtils.dp2px(12f)
        rightMargin = ConvertUtils.dp2px(12f)
        bottomMargin = ConvertUtils.dp2px(12f)
        topMargin = ConvertUtils.dp2px(12f)
      }
    bigImg.layoutParams = params
    builder.setView(view)
    val posterDialog = builder.create()
    // With both cancel paths off, the dialog only closes through close_img or the share and
    // download buttons.
    posterDialog.setCanceledOnTouchOutside(false);//设置点击屏幕加载框不会消失
    posterDialog.setCancelable(false);//设置进度条是否可以按退回键取消
    posterDialog.show()
    //这一段决定了窗口的大小尺寸
    posterDialog.window!!.setGravity(Gravity.CENTER)
    posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
    posterDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(activity))
    Glide.with(activity).load(url).apply(options)
            .into(bigImg)

    bigImg.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        if (isBig) {
          posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
          // Enlarging sets the image to the app screen's width and height; left and right margins
          // keep the 12 dp set earlier, and containerView is hidden.
          posterDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

          params.apply {
              height = ScreenUtils.getAppScreenHeight()
              width = ScreenUtils.getAppScreenWidth()
              bottomMargin = ConvertUtils.dp2px(12f)
              topMargin = ConvertUtils.dp2px(12f)
            }
          bigImg.layoutParams = params
          containerView.visibility = View.GONE
          isBig = false
        } else {
          // Shrinking restores 277 x 497 dp with 12 dp margins on every side and shows
          // containerView again.
          params.apply {
              //这里修改缩小时的尺寸

              height = ConvertUtils.dp2px(497f)
              width = ConvertUtils.dp2px(277f)
              leftMargin = ConvertUtils.dp2px(12f)
              rightMargin = ConvertUtils.dp2px(12f)
              bottomMargin = ConvertUtils.dp2px(12f)
              topMargin = ConvertUtils.dp2px(12f)
            }
          bigImg.layoutParams = params


          containerView.visibility = View.VISIBLE
          isBig = true
        }
      }
    })

    //图片关闭按钮
    view.findViewById<ImageView>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        posterDialog.dismiss()
      }
    })

    //微信分享按钮
    view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        // The same remote URL serves as both the shared image and its thumbnail.
        var umImage: UMImage = UMImage(this@HomeShopAct, url)
        umImage.setThumb(umImage)//缩略图
        umImage.setThumb(UMImage(this@HomeShopAct, url))
        ShareAction(this@HomeShopAct).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(umImage).share()
        posterDialog.dismiss()
      }
    })

    //朋友圈分享按钮
    view.findViewById<LinearLayout>(R.id.wx_moments).apply {
      // The Moments button is forced visible before its listener is set.
      visibility = View.VISIBLE
    }.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        var umImage: UMImage = UMImage(this@HomeShopAct, url)
        umImage.setThumb(umImage)//缩略图
        umImage.setThumb(UMImage(this@HomeShopAct, url))
        ShareAction(this@HomeShopAct).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(umImage).share()
        posterDialog.dismiss()
      }
    })
//海报下载
    view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        // Saves to the root of external storage under a random UUID with dashes removed, a
        // 32-character name; the dialog closes at once while the download continues.
        picDownload(url,Environment.getExternalStorageDirectory().toString(),
          UUID.randomUUID().toString().replace("-",""))
        posterDialog.dismiss()

      }
    })
  }

  // 保存图片
  private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
    // When storage is not mounted nothing is written and the method returns normally.
    val state = Environment.getExternalStorageState()
    // 判断是否支持SD卡读写
    if(state == Environment.MEDIA_MOUNTED){
      val file = File(floderPath)
      if(!file.exists()){
      file.mkdirs()
    }
      picPath = file.path + java.io.File.separator + fileName + ".jpg"
     val  myCaptureFile = File(picPath)
      // The stream is closed in finally even when compress throws; that exception reaches
      // picDownload's catch.
      val bos = BufferedOutputStream(FileOutputStream(myCaptureFile))
      try {
        // JPEG at quality 80 of 100.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        bos.flush()
      } finally {
        bos.close()
      }

      //保存图片后发送广播通知更新数据库
      try {
        // Adds a copy to the system image store; a failure is only printed and the file on disk
        // stays.
        MediaStore.Images.Media.insertImage(application.contentResolver,
                myCaptureFile.absolutePath, fileName, null);
      } catch (e: Exception) {
        e.printStackTrace()
      }
      // The scan broadcast lets gallery apps index the new file.
      application.sendBroadcast(
        Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(myCaptureFile)))
    }
  }

  // 下载图片片并保存
  private fun picDownload(url:String, savePath:String, fileName:String) {
    proShow()
    // The request runs on an IO thread and results are delivered on a new background thread, so
    // decoding and file writing stay off the main thread.
    ApiStore.create().picDownload(url)
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.newThread())
      .subscribe(object :DisposableObserver<ResponseBody>(){
        override fun onComplete() {
          proDismiss()
        }

        override fun onNext(t: ResponseBody) {
          bys = t.bytes()
          // decodeByteArray returns null for bytes it cannot decode; the early return skips
          // recycle and proDismiss here, leaving onComplete or onError to dismiss the progress.
          bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
            ToastUtils.showShort("图片保存失败")
            return
          }
          try {
            // path is built only for the log line; saveFiles builds its own path from the same
            // parts.
            var path = savePath + File.separator + fileName + ".jpg"
            Logger.d("path："+path)
            saveFiles(bitmap,savePath,fileName);
            ToastUtils.showShort("图片保存成功")
          } catch (e:Exception) {
            e.printStackTrace()
            ToastUtils.showShort("图片保存失败")
          }
          // Recycling frees the pixel memory, so the bitmap field afterwards refers to a recycled
          // bitmap until the next download.
          bitmap.recycle()
          proDismiss()
        }

        override fun onError(e: Throwable) {
          // Download errors only dismiss the progress; no message is shown.
          proDismiss()
        }
      })

  }
}
