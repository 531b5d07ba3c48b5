/*
 * Shows a business card screen in one of three modes picked by the "class" intent extra, and loads
 * the card from the server each time the screen resumes. apiRequest fills the card views and, on
 * success, chains xfQrcode to load a QR image. The share button calls visitingCardShare, whose
 * poster URL opens initDialog. From that dialog the poster can be shared through ShareAction, or
 * downloaded through picDownload, which stores it with saveFiles. The shared state is bean, which
 * is set only by a status-200 card response and then read by the share click and by xfQrcode;
 * optionMenuOn is set in onCreate and decides, in checkMenu, whether the single menu item appears.
 */
package ink.aizs.apps.zsy.person.ui.home.cjtg

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import de.hdodenhof.circleimageview.CircleImageView

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.cjtk.CjtkBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.home.xf.XfAddAct
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The four views registered in onCreate all send their clicks to onClick, which tells them apart
 * by view id.
 */
class CjtkAct : BaseActivity(), View.OnClickListener {

    /**
     * Set to true only in "xf" mode, and read by checkMenu every time the menu is prepared; the
     * false default hides the item in the other modes and when the extra is missing.
     */
    var optionMenuOn = false
    /**
     * Assigned in onPrepareOptionsMenu, so checkMenu must not run before the menu has been
     * prepared once, since reading an unassigned lateinit throws.
     */
    lateinit var aMenu: Menu

    /**
     * Passed to ShareAction from the poster dialog; onStart does nothing and the other three
     * callbacks each show one short toast, for success, failure or cancel.
     */
    val umShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {}
        override fun onResult(share_media: SHARE_MEDIA?) {
            ToastUtils.showShort("成功")
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            ToastUtils.showShort("失败")
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            ToastUtils.showShort("取消分享")
        }
    }

    /**
     * Replaced on every status-200 card response, so after each resume it holds the latest card;
     * until the first one arrives it is unassigned.
     */
    lateinit var bean: CjtkBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cjtk_act)
        findViewById<AppCompatImageView>(R.id.upload_pic).setOnClickListener(this)
        findViewById<TextView>(R.id.cjtk_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.cjtk_share).setOnClickListener(this)
        findViewById<TextView>(R.id.business_more).setOnClickListener(this)

        // A missing extra gives null, which matches none of the three branches, so no toolbar
        // title is set here and both layouts keep their XML visibility.
        if (intent.getStringExtra("class") == "cjtk") {
            setKtToolbar("超级拓客")
            findViewById<RelativeLayout>(R.id.rl_cjtk).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_mdsc).visibility = View.GONE
        } else if (intent.getStringExtra("class") == "mdsc") {
            setKtToolbar("门店商城")
            findViewById<RelativeLayout>(R.id.rl_cjtk).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_mdsc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv).text = "进入门店商城"
        } else if (intent.getStringExtra("class") == "xf") {
            setKtToolbar("吸粉")
            findViewById<RelativeLayout>(R.id.rl_cjtk).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_mdsc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv).text = "领取会员卡"
            // Only this mode turns on the add-member menu item; the flag is applied later, when
            // Android prepares the menu.
            optionMenuOn = true
        }

    }

    /**
     * The card is fetched again whenever this screen returns to the front, for example after
     * CjtkEditAct or CjtkListAct closes, so the views show fresh data.
     */
    override fun onResume() {
        super.onResume()
        apiRequest()
    }

    /**
     * Android calls this before the menu is shown, so storing the menu and calling checkMenu here
     * keeps item 0 in step with optionMenuOn.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        aMenu = menu
        checkMenu()
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Works on the item at index 0 only, which relies on menu_delete inflating at least one item;
     * on an empty menu getItem(0) would throw.
     */
    fun checkMenu() {
        if (optionMenuOn) {
            aMenu.getItem(0).isVisible = true
            aMenu.getItem(0).isEnabled = true
        } else {
            aMenu.getItem(0).isVisible = false
            aMenu.getItem(0).isEnabled = false
        }
    }

    /**
     * Reuses the menu_delete resource and retitles its first item; choosing that item, whose id is
     * R.id.delete, opens XfAddAct.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        menu.getItem(0).title = "添加会员"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> {
                startActivity(Intent(getActivity(), XfAddAct::class.java))
            }
        }
        // After the match is handled, every item still falls through to the superclass, including
        // ones this method does not know.
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.business_more -> {
                startActivity(Intent(getActivity(), CjtkListAct::class.java))
            }
            R.id.cjtk_edit -> {
                startActivity(Intent(getActivity(), CjtkEditAct::class.java))
            }
            R.id.cjtk_share -> {
                // bean is assigned only after a 200 response in apiRequest, so a share tap before
                // the card has loaded does nothing.
                if (!::bean.isInitialized) return
                val id = bean.rows.id.toString()
                visitingCardShare(id)
            }
        }
    }

    /**
     * Shows the progress dialog, and both onResponse and onFailure dismiss it. The JSON "status"
     * field picks the branch: 200 fills the card views and then requests the QR code, 201 toasts
     * the server's error message, and 403 opens LoginAct. Any other status leaves the screen
     * unchanged. Parse errors are caught and printed, so a bad body only dismisses the progress
     * dialog.
     */
    private fun apiRequest() {

        proShow()
        ApiStore.create().visitingCard().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                proDismiss()
                // Retrofit gives a null body for HTTP error codes, which skips the whole let
                // block. string() consumes the body, so it is read only this once.
                val result = response.body()?.string()
                Logger.d("CjtkActsuccess:$result")
                result?.let {
                    try {
                        val json = JSONObject(result)
                        // getInt throws when "status" is missing or not a number, which lands in
                        // the catch below.
                        when (json.getInt("status")) {
                            200 -> {
                                bean = Gson().fromJson(result, CjtkBean::class.java)

                                // For a null URL, a placeholder or an error, the window background
                                // colour is used; both the source and the transformed image are
                                // disk cached, and GlideRoundTransform shapes the result.
                                val options = RequestOptions()
                                    .placeholder(R.color.windowBackground)
                                    .error(R.color.windowBackground)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .fallback(R.color.windowBackground)
                                    .transform(GlideRoundTransform(getActivity()))
                                Glide.with(getActivity()).load(bean.rows.headPortrait)
                                    .apply(options)
                                    .into(findViewById<CircleImageView>(R.id.business_avatar))
                                findViewById<TextView>(R.id.business_name).text =
                                    bean.rows.title
                                findViewById<TextView>(R.id.business_sign).text =
                                    bean.rows.autograph
                                findViewById<TextView>(R.id.business_type).text =
                                    "商品分类：${bean.rows.industry}"
                                findViewById<TextView>(R.id.business_phone).text =
                                    "联系电话：${bean.rows.phone}"

                                // Null address parts become empty strings, so the word null never
                                // appears; for example, province "A", city null, district "C" and
                                // address "D" give "商铺地址：ACD".
                                findViewById<TextView>(R.id.business_address).text =
                                    "商铺地址：" +
                                    (bean.rows.province ?: "") + (bean.rows.city ?: "") +
                                    (bean.rows.district ?: "") + (bean.rows.address ?: "")
                                findViewById<TextView>(R.id.view_count).text =
                                    "${bean.rows.crmCount}"
                                // Must come after bean is assigned above, because xfQrcode reads
                                // bean.rows.id.
                                xfQrcode()
                            }
                            201 -> {
                                val error =
                                    Gson().fromJson(result, ErrorInfo::class.java)
                                ToastUtils.showShort(error.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(
                                    getActivity(),
                                    LoginAct::class.java
                                )
                                // LoginAct gets the 403 status as an extra; this screen stays on
                                // the back stack underneath it.
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("CjtkActfail :" + t.message)
                ToastUtils.showShort(t.message)
            }
        })

    }

    /**
     * Follows the same progress and status pattern as apiRequest, but on 200 the "rows" field is
     * read as a plain string and used as the poster image URL.
     */
    private fun visitingCardShare(id: String) {
        proShow()
        ApiStore.create().visitingCardShare(id)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    proDismiss()
                    val result = response.body()?.string()
                    Logger.d("CjtkActshare-success:$result")
                    result?.let {
                        try {
                            val json = JSONObject(result)
                            when (json.getInt("status")) {
                                200 -> {
                                    // getString throws if "rows" is missing, which is caught
                                    // below, so no dialog opens.
                                    initDialog(json.getString("rows"))
                                }
                                201 -> {
                                    val error =
                                        Gson().fromJson(result, ErrorInfo::class.java)
                                    ToastUtils.showShort(error.errorMessage)
                                }
                                403 -> {
                                    val intent = Intent(
                                        getActivity(),
                                        LoginAct::class.java
                                    )
                                    intent.putExtra("status", 403)
                                    startActivity(intent)
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    proDismiss()
                    Logger.d("CjtkActfail :" + t.message)
                    ToastUtils.showShort(t.message)
                }
            })

    }

    /**
     * Builds a full-screen dialog that the back key and outside taps cannot dismiss; it closes
     * only through the close icon, the share button or the download button.
     */
    private fun initDialog(url: String) {
        val ab = AlertDialog.Builder(
            ContextThemeWrapper(
                getActivity(),
                R.style.ThemeTransparent
            )
        )
        val dialogView = View.inflate(getActivity(), R.layout.dialog_poster, null)
        // Copies the poster's existing layout params and then fixes its size at 240 by 400 dp,
        // converted to pixels for the current screen density.
        val params =
            LinearLayout.LayoutParams(dialogView.findViewById<ImageView>(R.id.dialog_poster).layoutParams)
        params.height = ConvertUtils.dp2px(400f)
        params.width = ConvertUtils.dp2px(240f)
        dialogView.findViewById<ImageView>(R.id.dialog_poster).layoutParams = params
        ab.setView(dialogView)
        val proDialog = ab.create()
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()
        // These window settings come after show(), and make the dialog fill the screen, centred,
        // on a translucent background.
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(getActivity()))
        Glide.with(getActivity()).load(url)
            .apply(options)
            .into(dialogView.findViewById<ImageView>(R.id.dialog_poster))

        dialogView.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            proDialog.dismiss()
        }

        // Shares the poster URL as an image, with a thumbnail from the same URL, to the WEIXIN
        // platform. The dialog is dismissed at once, without waiting for umShareListener to report
        // the outcome.
        dialogView.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            val image = UMImage(this@CjtkAct, url)
            image.setThumb(image)
            val thumb = UMImage(this@CjtkAct, url)
            image.setThumb(thumb)
            ShareAction(this@CjtkAct)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .setCallback(umShareListener)
                .share()
            proDialog.dismiss()
        }

        // Saves into a "qsvip" folder at the external storage root under a random UUID name, so
        // each download makes a new file such as qsvip/<uuid>.jpg and never overwrites an earlier
        // one.
        dialogView.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            val picDir =
                Environment.getExternalStorageDirectory().toString() + File.separator + "qsvip"
            val picName = UUID.randomUUID().toString()
            picDownload(url, picDir, picName)
            proDialog.dismiss()
        }

    }

    /**
     * Hold the most recently downloaded poster, as decoded bitmap and raw bytes; both are written
     * only in picDownload's onNext.
     */
    lateinit var bitmap: Bitmap
    lateinit var bys: ByteArray

    // 保存图片 且设置相册标题
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Without mounted external storage, nothing is written and the caller reports the failure.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw IllegalStateException("External storage not mounted")
        }
        // mkdirs creates any missing parent folders as well; its result is not checked, so a
        // failure shows up later when the file stream is opened.
        val floder = File(floderPath)
        if (!floder.exists()) {
            floder.mkdirs()
        }
        // Builds the same path that picDownload logs, with a fixed ".jpg" suffix to match the JPEG
        // encoding below.
        val filePath = floder.path + File.separator + fileName + ".jpg"
        // Recorded before writing, so picPath points at this path even if the write that follows
        // throws.
        picPath = filePath
        val myCaptureFile = File(filePath)
        // JPEG at quality 80; use closes the stream even if compress throws, and that exception
        // reaches picDownload's catch.
        BufferedOutputStream(FileOutputStream(myCaptureFile)).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }
        // Copying into the media store is best effort: a failure here is only printed, and the
        // file written above still counts as saved.
        try {
            MediaStore.Images.Media.insertImage(
                application.contentResolver, myCaptureFile.absolutePath,
                fileName, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Asks the media scanner to index the new file so it shows up in the gallery.
        application.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(myCaptureFile)
            )
        )
    }



    /**
     * Set only by saveFiles; it is unassigned until the first successful save reaches that line.
     */
    lateinit var picPath: String

    /**
     * The request runs on an io thread, and its callbacks run on a new thread. onNext decodes the
     * bytes, saves them, and reports the result in a toast. The progress dialog is dismissed in
     * onNext, in onComplete and in onError, and onError shows no message.
     */
    private fun picDownload(imgUrl: String, savePath: String, fileName: String) {
        proShow()
        ApiStore.create().picDownload(imgUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(body: ResponseBody) {
                    bys = body.bytes()
                    // If the bytes cannot be decoded, decodeByteArray returns null and the save
                    // stops with a message.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }

                    try {
                        // Only logged; saveFiles builds the same path on its own from savePath and
                        // fileName.
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")

                        saveFiles(bitmap, savePath, fileName)

                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }

                    // The bitmap is recycled once written, on both the success and the failure
                    // path, so the field holds an unusable bitmap until the next download.
                    bitmap.recycle()
                    proDismiss()
                }

                override fun onError(throwable: Throwable) {
                    proDismiss()
                }

            })
    }

    /**
     * Sends the stored "uid" preference and the card id. No progress dialog is shown here, and
     * only status 200 is handled, with "rows" taken as the QR image URL.
     */
    private fun xfQrcode() {
        ApiStore.create().xfQrcode(SPStaticUtils.getString("uid"),"${bean.rows.id}")
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val result = response.body()?.string()
                    Logger.d("CjtkActxfQrcode-success:$result")
                    result?.let {
                        try {
                            val json = JSONObject(result)
                            when (json.getInt("status")) {
                                200 -> {
                                    val options = RequestOptions()
                                        .placeholder(R.color.windowBackground)
                                        .error(R.color.windowBackground)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fallback(R.color.windowBackground)
                                        .transform(GlideRoundTransform(getActivity()))
                                    Glide.with(getActivity()).load(json.getString("rows"))
                                        .apply(options)
                                        .into(findViewById<AppCompatImageView>(R.id.qr_code))

                                    // Set again on each successful response, and each time it
                                    // replaces the previous listener. A long press sends a mini
                                    // program launch request.
                                    findViewById<AppCompatImageView>(R.id.qr_code).setOnLongClickListener {
                                        val wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID")
                                        val req = WXLaunchMiniProgram.Req()
                                        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
                                        // The result of sendReq becomes the long-click return
                                        // value, so the press counts as consumed only when the
                                        // request was sent.
                                        return@setOnLongClickListener wxApi.sendReq(req)
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Failures show the network error message but do not touch the card views already
                // filled by apiRequest.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Logger.d("CjtkActfail :" + t.message)
                    ToastUtils.showShort(t.message)
                }
            })
    }

    companion object {
        const val TAG = "CjtkAct"
    }

}
