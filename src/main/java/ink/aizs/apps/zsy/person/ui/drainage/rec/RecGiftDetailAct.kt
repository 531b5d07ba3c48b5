/*
 * Shows one campaign's detail, taking its id from the launching Intent's "id" extra, and lets the
 * user toggle, edit or share it. The screen loads in onResume through recGiftGet. That call
 * fetches JSON through a Retrofit callback and branches on its "status" field: 200 stores the
 * parsed bean and fills the views, 201 toasts the server's error message, and 403 opens LoginAct.
 * The click handlers act on that stored bean. The toggle calls enabled() or disabled(), and on
 * success each calls recGiftGet again to refresh. Share asks for storage permission and then shows
 * a PosterDialog built from the poster URL the server returns. initDialog builds a separate poster
 * dialog whose download button runs picDownload, which decodes the image and hands it to saveFiles
 * to write a JPEG and register it with the media store.
 */
package ink.aizs.apps.zsy.person.ui.drainage.rec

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

import androidx.appcompat.view.ContextThemeWrapper

import com.blankj.utilcode.util.ScreenUtils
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
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.common.Constant
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.rec_gift.RecGiftBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.common.PosterDialog
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.drainage_market_rec_detail.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so one onClick dispatches all four buttons by view id.
 */
class RecGiftDetailAct : BaseActivity(), View.OnClickListener {
    companion object {
        const val TAG = "RecGiftDetailAct"
    }

    /**
     * Set by saveFiles to the full path of the last JPEG written; reading it before any save
     * throws UninitializedPropertyAccessException.
     */
    lateinit var picPath: String
    /**
     * Set in picDownload's onNext to the decoded image and recycled there after saving, so after a
     * download it holds a recycled bitmap.
     */
    lateinit var bitmap: Bitmap
    /**
     * Raw bytes of the last downloaded image, filled in picDownload's onNext.
     */
    lateinit var bys: ByteArray

    /**
     * Assigned only when the detail request returns status 200. The toggle, edit and share
     * handlers do nothing until it is set.
     */
    private lateinit var bean: RecGiftBean

    /**
     * Only wires listeners; data is loaded in onResume instead, so it is fetched again each time
     * the screen returns to the front, for example after editing in RecGiftAct.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drainage_market_rec_detail)
        setKtToolbar("推荐有礼-营销详情")
        button_left.setOnClickListener(this)
        button_right.setOnClickListener(this)
        stop_market.setOnClickListener(this)
        edit_market.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        recGiftGet()
    }

    /**
     * Each branch is keyed on the clicked view's id; clicks on any other view fall through and do
     * nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            //设置
            R.id.button_left -> {
                startActivity(Intent(activity, RecPosterAct::class.java))
            }
            //分享
            R.id.button_right -> {
                // Sharing is gated on the storage permission group; the granted callback runs
                // later, which is why it re-checks that bean is loaded.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(object : Action<MutableList<String>> {
                            override fun onAction(permissions: MutableList<String>) {
                                // The detail request may not have succeeded yet; returning here
                                // avoids the UninitializedPropertyAccessException that reading
                                // bean would throw.
                                if (!::bean.isInitialized) return
                                // Only status 2 reaches the share request; 1 and 9 toast a prompt,
                                // and any other status does nothing.
                                when (bean.rows.status) {
                                    //启用状态才能分享
                                    2 -> recGiftShare(intent.getStringExtra("id")!!)
                                    1 -> ToastUtils.showShort("请启用营销")
                                    9 -> ToastUtils.showShort("请启用营销")
                                }
                            }
                        })
                        .onDenied(object : Action<MutableList<String>> {
                            override fun onAction(permissions: MutableList<String>) {
                                ToastUtils.showShort("存储权限被拒绝")
                            }
                        })
                        .start()
            }
            //编辑营销
            R.id.edit_market -> {
                if (!::bean.isInitialized) return
                // Passes the id from the loaded bean, not the Intent extra, plus a "class" marker
                // of "rec_gif_detail" for RecGiftAct to read.
                var intent = Intent(activity, RecGiftAct::class.java)
                intent.putExtra("class", "rec_gif_detail")
                intent.putExtra("id", bean.rows.id.toString())
                startActivity(intent)
            }
            R.id.stop_market -> {
                if (!::bean.isInitialized) return
                // Status 2 maps to disabled(), while 1 and 9 both map to enabled(); this matches
                // the button label set in recGiftGet, and other values ignore the tap.
                when (bean.rows.status) {
                    1 -> {
                        enabled()
                    }
                    2 -> {
                        disabled()
                    }
                    9 -> {
                        enabled()
                    }
                }

            }
        }
    }

    /**
     *获取推荐有礼详情
     */
    private fun recGiftGet() {
        // The progress indicator shown here is closed in both onResponse and onFailure.
        proShow()
        ApiStore.create()
                .recGiftGet(intent.getStringExtra("id")!!)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        // Retrofit's body() is null for non-2xx HTTP responses, so str is null and
                        // nothing further happens; string() consumes the body, so it is read only
                        // once.
                        var str = response.body()?.string()
                        Logger.d("success:" + str)
                        if (str != null) {
                            // A malformed JSON string, a missing "status" key or a Gson failure is
                            // caught and only printed, which can leave the views partly updated.
                            try {
                                //请求成功
                                if (JSONObject(str).getInt("status") == 200) {
                                    // bean is replaced before the views are filled, so the click
                                    // handlers always act on the most recently loaded state.
                                    bean = Gson().fromJson<RecGiftBean>(str, RecGiftBean::class.java)
                                    // The first three counts and the three totals come from
                                    // separate fields and are shown as their toString() forms.
                                    view_count.text = bean.rows.viewCount.toString()
                                    get_count.text = bean.rows.crmCount.toString()
                                    use_count.text = bean.rows.qrCount.toString()
                                    total_view_count.text = bean.rows.viewTotalCount.toString()
                                    total_get_count.text = bean.rows.crmTotalCount.toString()
                                    total_use_num.text = bean.rows.qrTotalCount.toString()
                                    rec_title.text = bean.rows.title
                                    // beginTime is formatted from milliseconds into yyyy-MM-dd in
                                    // the device's time zone, while endTime is shown exactly as
                                    // the server sends it.
                                    rec_start_time.text = TimeUtils.millis2String(bean.rows.beginTime, "yyyy-MM-dd")
                                    rec_end_time.text = bean.rows.endTime
                                    // recActivity drives the first coupon block. Types 1 and 3
                                    // show the threshold row rl_mk_1, and 2 and 4 hide it. Type 4
                                    // shows recSkuName instead of recDiscount. For example, type 1
                                    // with recOrderAmount printing as 100 and recDiscount as 10
                                    // yields "满100元可使用" and "10(满减券)". Values outside 1..4 leave
                                    // these views unchanged.
                                    when (bean.rows.recActivity) {
                                        1 -> {
                                            rl_mk_1.visibility = View.VISIBLE
                                            order_amount.text = "满" + bean.rows.recOrderAmount.toString() + "元可使用"
                                            rec_gift_type.text = bean.rows.recDiscount.toString() + "(满减券)"
                                        }
                                        2 -> {
                                            rl_mk_1.visibility = View.GONE
                                            rec_gift_type.text = bean.rows.recDiscount.toString() + "(现金券)"
                                        }
                                        3 -> {
                                            rl_mk_1.visibility = View.VISIBLE
                                            order_amount.text = "满" + bean.rows.recOrderAmount.toString() + "元可使用"
                                            rec_gift_type.text = bean.rows.recDiscount.toString() + "(满折券)"
                                        }
                                        4 -> {
                                            rl_mk_1.visibility = View.GONE
                                            rec_gift_type.text = bean.rows.recSkuName.toString() + "(礼品券)"
                                        }
                                    }
                                    // The day count is shown with a "天" suffix; a value printing
                                    // as 7 becomes "7天".
                                    val_time.text = bean.rows.recDaysIndate.toString() + "天"
                                    gift_count_1.text = bean.rows.qty.toString() + "份"
                                    // Same mapping as above for the second block (rl_mk_2), fed by
                                    // the fields without the rec prefix: activity, orderAmount,
                                    // discount, skuName and daysIndate.
                                    when (bean.rows.activity) {
                                        1 -> {
                                            rl_mk_2.visibility = View.VISIBLE
                                            order_amount_2.text = "满" + bean.rows.orderAmount.toString() + "元可使用"
                                            rec_gift_type_2.text = bean.rows.discount.toString() + "(满减券)"
                                        }
                                        2 -> {
                                            rl_mk_2.visibility = View.GONE
                                            rec_gift_type_2.text = bean.rows.discount.toString() + "(现金券)"
                                        }
                                        3 -> {
                                            rl_mk_2.visibility = View.VISIBLE
                                            order_amount_2.text = "满" + bean.rows.orderAmount.toString() + "元可使用"
                                            rec_gift_type_2.text = bean.rows.discount.toString() + "(满折券)"
                                        }
                                        4 -> {
                                            rl_mk_2.visibility = View.GONE
                                            rec_gift_type_2.text = bean.rows.skuName.toString() + "(礼品券)"
                                        }
                                    }
                                    val_time_2.text = bean.rows.daysIndate.toString() + "天"
                                    // The label names the action the button will take, not the
                                    // current state: 2 offers stopping, 1 and 9 offer enabling.
                                    when (bean.rows.status) {
                                        1 -> stop_market.text = "启用营销"
                                        2 -> stop_market.text = "停用营销"
                                        9 -> stop_market.text = "启用营销"
                                    }
                                } else if (JSONObject(str).getInt("status") == 201) {
                                    // A 201 body is re-parsed as ErrorInfo, and only its
                                    // errorMessage is shown.
                                    var error = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                } else if (JSONObject(str).getInt("status") == 403) {
                                    //跳转登录页面（token失效）
                                    val intent = Intent(activity, LoginAct::class.java)
                                    // LoginAct receives status 403 as an extra; this activity is
                                    // not finished, so it stays on the back stack.
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // A transport failure is only logged; the views keep whatever was shown
                    // before.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        proDismiss()
                        Logger.d("fail :" + t.message)
                    }
                })
    }

    /**
     *停用营销
     */
    private fun disabled() {
        // A 200 reply triggers recGiftGet, which reloads bean and the toggle label so the next tap
        // sends the opposite request; failures are only logged.
        ApiStore.create()
                .recGiftDisabled(intent.getStringExtra("id")!!)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        proDismiss()
                        var str = response.body()?.string()
                        Logger.d("RecGiftDetailActsuccess:" + str)
                        if (str != null) {
                            try {
                                //请求成功
                                if (JSONObject(str).getInt("status") == 200) {
                                    ToastUtils.showShort("停用成功")
                                    //重新加载数据
                                    recGiftGet()
                                } else if (JSONObject(str).getInt("status") == 201) {
                                    var error = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                } else if (JSONObject(str).getInt("status") == 403) {
                                    //跳转登录页面（token失效）
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("RecGiftDetailActfail :" + t.message)
                    }
                })
    }

    /**
     *启用营销
     */
    private fun enabled() {
        // Mirrors disabled() with the enable endpoint; unlike the other calls it passes the id
        // extra without a non-null assertion.
        ApiStore.create()
                .recGiftEnabled(intent.getStringExtra("id"))
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        var str = response.body()?.string()
                        Logger.d("RecGiftDetailActsuccess:" + str)
                        if (str != null) {
                            try {
                                //请求成功
                                if (JSONObject(str).getInt("status") == 200) {
                                    ToastUtils.showShort("启用成功")
                                    //重新加载数据
                                    recGiftGet()

                                } else if (JSONObject(str).getInt("status") == 201) {
                                    var error = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                } else if (JSONObject(str).getInt("status") == 403) {
                                    //跳转登录页面（token失效）
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("RecGiftDetailActfail :" + t.message)
                    }
                })
    }

    /**
     * 分享
     */
    private fun recGiftShare(id: String) {
        // On a 200 reply, "rows" is read as a string and passed with the numbers 375 and 667 to
        // PosterDialog, shown under the tag "推荐有礼".
        proShow()
        ApiStore.create()
                .recGiftShare(id)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("PptgDetailActfail :" + t.message)
                        ToastUtils.showShort(t.message)
                        proDismiss()

                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        var str = response.body()?.string()
                        Logger.d("share-success: " + str)
                        if (str != null) {
                            try {
                                //请求成功
                                val jsonObj = JSONObject(str)
                                if (jsonObj.getInt("status") == 200) {
                                    // getString("rows") throws JSONException if the key is
                                    // missing; the catch below swallows it, so no dialog appears.
                                    PosterDialog.instance(activity, jsonObj.getString("rows"), 375, 667).show(supportFragmentManager, "推荐有礼")
                                } else if (JSONObject(str).getInt("status") == 201) {
                                    val error = Gson().fromJson(str, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                } else if (JSONObject(str).getInt("status") == 403) {
                                    //跳转登录页面（token失效）
                                    val intent = Intent(activity, LoginAct::class.java)
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Placed after the try/catch so the progress indicator closes on every
                        // response, including a null body or a parse error.
                        proDismiss()

                    }
                })
    }


    /**
     * Builds a poster dialog from dialog_poster under a transparent theme. It cannot be cancelled
     * by touch or back, so it closes only through the close, share or download buttons.
     */
    private fun initDialog(url: String) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.ThemeTransparent))
        val view = View.inflate(this, R.layout.dialog_poster, null)
        val fl = view.findViewById<FrameLayout>(R.id.fl)
        val image = view.findViewById<ImageView>(R.id.dialog_poster)

        val params = image.layoutParams
        // Copies the image's existing params into a LinearLayout.LayoutParams that the tap toggle
        // below reuses and mutates; the sizes are in pixels.
        val lp = LinearLayout.LayoutParams(params)
        lp.height = 941
        lp.width = 554
        image.layoutParams = lp

        builder.setView(view)
        val posterDialog = builder.create()

        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        posterDialog.show()

        // These window changes follow show(); the MATCH_PARENT layout makes the dialog fill the
        // screen over a translucent background. window!! throws if the dialog has no window.
        posterDialog.window!!.setGravity(Gravity.CENTER)
        posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Placeholder, error and fallback all use the same color, so a null URL, a loading image
        // and a failed load look alike; DiskCacheStrategy.ALL caches both the source and the
        // rounded result.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(activity))
        Glide.with(activity).load(url).apply(options).into(image)

        // imgFlag starts false, so the first tap sets the image to 554x941 and shows fl, setting
        // the flag to true. The next tap stretches the image to the app screen size, hides fl and
        // sets the flag back to false.
        image.setOnClickListener(object : View.OnClickListener {
            var imgFlag = false
            override fun onClick(view: View) {
                if (imgFlag) {
                    posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                    posterDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    lp.height = ScreenUtils.getAppScreenHeight()
                    lp.width = ScreenUtils.getAppScreenWidth()
                    image.layoutParams = lp
                    fl.visibility = View.GONE
                    imgFlag = false
                } else {
                    lp.height = 941
                    lp.width = 554
                    image.layoutParams = lp
                    fl.visibility = View.VISIBLE
                    imgFlag = true
                }
            }

        })

        // Besides the share and download buttons, this is the only way to close the dialog, since
        // it is made non-cancelable above.
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                posterDialog.dismiss()

            }

        })

        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shares the poster by URL through UMeng to WeChat chat, with a thumbnail built
                // from the same URL, then closes the dialog without waiting for the share result.
                val shareImg = UMImage(this@RecGiftDetailAct, url)
                shareImg.setThumb(shareImg)
                val thumb = UMImage(this@RecGiftDetailAct, url)
                shareImg.setThumb(thumb)
                ShareAction(this@RecGiftDetailAct)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(shareImg)
                        .share();

                posterDialog.dismiss()

            }

        })

        // Forces the moments option visible regardless of the layout's default.
        view.findViewById<LinearLayout>(R.id.wx_moments).visibility = View.VISIBLE

        // Same as the chat share, but targets SHARE_MEDIA.WEIXIN_CIRCLE.
        view.findViewById<LinearLayout>(R.id.wx_moments).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val shareImg = UMImage(this@RecGiftDetailAct, url)
                shareImg.setThumb(shareImg)
                val thumb = UMImage(this@RecGiftDetailAct, url)
                shareImg.setThumb(thumb)
                ShareAction(this@RecGiftDetailAct)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(shareImg)
                        .share();
                posterDialog.dismiss()
            }

        })

        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The file name is the current time in milliseconds, so each download gets a new
                // name. For example, 12345 becomes "12345.jpg" under Constant.FILE_PATH.
                picDownload(url, Constant.FILE_PATH, System.currentTimeMillis().toString())
                posterDialog.dismiss()
            }

        })
    }

    /**
     * @param bm          需要保存至相册的图片
     * @param floderPath  存放图片的文件夹路径
     * @param fileName    图片的名称
     * @description 保存图片至相册
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {

        // Throws when external storage is not mounted; picDownload catches this and shows the
        // failure toast.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw IllegalStateException("external storage not mounted")
        }
        //新建文件夹用于存放图片
        val fileFolder = File(floderPath)
        // The mkdirs() result is not checked; if the folder still does not exist, FileOutputStream
        // throws and the caller reports failure.
        if (!fileFolder.exists()) {
            fileFolder.mkdirs()
        }
        //将要保存图片的路径
        val str = fileFolder.path + File.separator + fileName + ".jpg"
        picPath = str
        val file = File(str)
        // use() closes the stream even if compress throws; JPEG quality 100 is the maximum the API
        // accepts.
        BufferedOutputStream(FileOutputStream(file)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()//缓冲
        }

        // Also inserts a copy into the media store; any failure here is only printed, so the file
        // on disk still counts as a successful save.
        try {
            MediaStore.Images.Media.insertImage(application.contentResolver, file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Asks the media scanner to index the written file so gallery apps can see it.
        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }

    /**
     * Downloads on the io scheduler and delivers callbacks on a new thread; onNext does the decode
     * and save, while onComplete and onError close the progress indicator.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        ApiStore.create()
                .picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onError(e: Throwable) {
                        proDismiss()
                        ToastUtils.showShort("图片保存失败")
                    }

                    override fun onNext(t: ResponseBody) {
                        // bytes() loads the whole image into memory. decodeByteArray returns null
                        // for bytes that are not a decodable image, which ends the save with a
                        // failure toast.
                        bys = t.bytes()
                        // Returning here leaves onNext early; the stream's onComplete can still
                        // follow and close the progress indicator again.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }
                        try {
                            // Builds the same path saveFiles will produce, but only for logging.
                            val path = savePath + File.separator + fileName + ".jpg"
                           Logger.d("path："+path)
                            // Any exception from saveFiles, including unmounted storage or a
                            // failed write, is caught here and turned into the failure toast.
                            saveFiles(bitmap, savePath, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }
                        // Frees the bitmap's pixel memory once it has been written; the field
                        // keeps referencing the recycled object.
                        bitmap.recycle()
                        proDismiss()
                    }
                })
    }
}
