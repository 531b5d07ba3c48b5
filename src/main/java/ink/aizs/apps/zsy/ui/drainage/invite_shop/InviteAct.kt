/*
 * Runs the invite screen: two tabbed InviteFra pages in a ViewPager, a rules link and an invite
 * button that asks for storage and camera permissions. Network calls through ApiStore return raw
 * bodies, and the JSON status field picks the branch: 200 is success, 201 shows the server's error
 * message and 403 opens LoginAct. The share call passes the returned poster URL to a full-screen
 * dialog whose buttons share it to WeChat chats or moments through UMeng, or download it. For a
 * download, picDownload fetches the bytes and decodes them into a Bitmap, then saveFiles writes a
 * JPEG and registers it with the gallery.
 */
package ink.aizs.apps.zsy.ui.drainage.invite_shop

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
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.base.BaseActivity
import ink.aizs.apps.zsy.base.BasePageAdapter
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.home.seckill.SeckillBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct
import ink.aizs.apps.zsy.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.yqsh_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so onCreate can register this one instance for both the
 * rule and invite buttons.
 */
class InviteAct : BaseActivity(), View.OnClickListener {

    /**
     * Pages and tab titles are added in the same order, one title per fragment, and both lists are
     * handed to BasePageAdapter in onCreate.
     */
    val fragments: MutableList<Fragment> = ArrayList()
    var titles: MutableList<String> = ArrayList()
    lateinit var basePageAdapter: BasePageAdapter

    /**
     * Assigned in picDownload's onNext from the downloaded bytes and recycled once saving is done,
     * so it cannot be drawn after that.
     */
    lateinit var bitmap: Bitmap
    lateinit var bys: ByteArray
    /**
     * Assigned only by saveFiles while storage is mounted; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var picPath: String

    companion object {
        const val TAG = "InviteAct"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yqsh_act)

        setKtToolbar("要请商户拿返现")

        // Both tabs use InviteFra built with an empty argument, and both titles embed a literal 0,
        // giving a count of (0) and an amount of (¥0).
        fragments.add(InviteFra.instance(""))
        fragments.add(InviteFra.instance(""))
        titles.add("邀请记录(${0})")
        titles.add("收益记录(¥${0})")
        basePageAdapter = BasePageAdapter(
                supportFragmentManager,
                fragments,
                titles
        )
        view_pager.adapter = basePageAdapter
        // The tab labels come from the titles the adapter was given.
        tab_layout.setupWithViewPager(view_pager)
        rule.setOnClickListener(this)
        invite.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.invite -> {
                // Requests the storage and camera groups at runtime; only a denial has a visible
                // result, which is a short toast.
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                        .onGranted { }
                        .onDenied { ToastUtils.showShort("存储权限被拒绝") }
                        .start()
            }
            R.id.rule -> startActivity(Intent(getActivity(), RuleAct::class.java))
            else -> {
            }
        }
    }

    /**
     * Sends an empty parameter map to the seckill endpoint, and both callbacks stop any
     * swipe-refresh spinner first so it stops on failure too.
     */
    private fun apiRequest() {
        val map = HashMap<String, String>()
        ApiStore.create()
                .seckill(map)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                        Logger.d("fail :" + t.message)
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        stopRefresh(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
                        // string() reads the body once; a null body skips parsing, and JSON or
                        // Gson failures are caught and printed below.
                        val body = response.body()?.string()
                        Logger.d("success:$body")
                        try {
                            body?.let {
                                val jsonObject = JSONObject(it)
                                val status = jsonObject.getInt("status")
                                // Only 200, 201 and 403 are handled; any other status is silently
                                // ignored.
                                when (status) {
                                    200 -> {
                                        val bean = Gson().fromJson(body, SeckillBean::class.java)
                                    }
                                    201 -> {
                                        val info = Gson().fromJson(body, ErrorInfo::class.java)
                                        ToastUtils.showShort(info.errorMessage)
                                    }
                                    403 -> {
                                        // Passes 403 to LoginAct as an extra under the key status.
                                        val intent = Intent(getActivity(), LoginAct::class.java)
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
     * 拼团分享
     */
    private fun pptgShare() {
        // Shows a progress indicator that each callback dismisses: on failure after toasting the
        // error message, and on response after handling it.
        proShow()
        ApiStore.create()
                .pptgShare(intent.getStringExtra("id") as String)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("PptgDetailActfail :" + t.message)
                        ToastUtils.showShort(t.message)
                        proDismiss()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val body = response.body()?.string()
                        Logger.d("PptgDetailActshare-success:$body")
                        if (body != null) {
                            try {
                                val jsonObject = JSONObject(body)
                                val status = jsonObject.getInt("status")
                                when (status) {
                                    // On 200 the rows field is read as the poster image URL, which
                                    // initDialog loads and offers for sharing.
                                    200 -> initDialog(jsonObject.getString("rows"))
                                    201 -> {
                                        val info = Gson().fromJson(body, ErrorInfo::class.java)
                                        ToastUtils.showShort(info.errorMessage)
                                    }
                                    403 -> {
                                        val intent = Intent(getActivity(), LoginAct::class.java)
                                        intent.putExtra("status", 403)
                                        startActivity(intent)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else ToastUtils.showShort("未知错误")
                        // Runs for every response, including after a caught parse exception or an
                        // unhandled status.
                        proDismiss()
                    }
                })
    }

    private fun initDialog(url2: String) {
        // The dialog cannot be cancelled by back or outside touch, so only the close icon, a share
        // button or the download button dismisses it.
        val dialogBuilder = AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.ThemeTransparent))
        val dialogView = View.inflate(this, R.layout.dialog_poster, null)
        dialogBuilder.setView(dialogView)

        val proDialog = dialogBuilder.create()
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()
        // window is non-null once show() has run; -1 by -1 is MATCH_PARENT in both directions, so
        // the translucent background covers the whole screen.
        proDialog.window!!.apply {
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(R.color.colorTranslucent)
            setLayout(-1, -1)
        }
        // Placeholder, error and null-URL fallback all use the window background color, and Glide
        // caches both the source and the transformed image on disk.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(getActivity()))
        Glide.with(getActivity()).load("$url2").apply(options).into(dialogView.findViewById<ImageView>(R.id.dialog_poster))

        dialogView.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            proDialog.dismiss()
        }
        dialogView.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // The same URL is wrapped as the shared image and also used as its thumbnail before it
            // is sent to a WeChat chat.
            val web = UMImage(this, "$url2")
            web.setThumb(web)
            web.setThumb(UMImage(this, "$url2"))
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web).share()
            proDialog.dismiss()
        }
        // The moments button is made visible here, then shares the same URL to WeChat moments.
        dialogView.findViewById<LinearLayout>(R.id.wx_moments).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                val web = UMImage(this@InviteAct, "$url2")
                web.setThumb(web)
                web.setThumb(UMImage(this@InviteAct, "$url2"))
                ShareAction(this@InviteAct)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .share()
                proDialog.dismiss()
            }
        }

        dialogView.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // Saves into the external storage root under a random name: the UUID's dashes are
            // removed, leaving 32 hex characters, and saveFiles adds .jpg.
            picDownload("$url2", Environment.getExternalStorageDirectory().toString(), "${UUID.randomUUID()}".replace("-", ""))
            proDialog.dismiss()
        }
    }


    /**
     * 保存图片到本地
     *
     * @param bm
     * @param folderName
     * @param picName
     */
    private fun saveFiles(bm: Bitmap, folderName: String, picName: String) {

        // Writes only while external storage is mounted; otherwise nothing is saved, picPath
        // keeps its old value and an exception is thrown.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // mkdirs also creates missing parents; if the folder still cannot be made,
            // FileOutputStream throws to the caller.
            val f = File("$folderName")
            if (!f.exists()) {
                f.mkdirs()
            }
            // For example, folder /sdcard and picName abc give /sdcard/abc.jpg; an existing file
            // with that name is overwritten.
            val targetPath = f.path + File.separator + "$picName.jpg"
            picPath = targetPath
            val s = File(targetPath)
            val fos = FileOutputStream(s)
            val bos = BufferedOutputStream(fos)
            // Writes a JPEG at quality 80 of 100, and the stream is flushed and closed before the
            // gallery insert reads the file.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
            bos.close()
            try {
                // insertImage adds a separate gallery entry; if it fails the error is only
                // printed, so the saved file stays and the scan broadcast is still sent.
                MediaStore.Images.Media.insertImage(application.contentResolver, s.absolutePath, picName, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Asks the media scanner to index the file at the path it was written to.
            application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(s)))
        } else error("External storage is not mounted")
    }

    /**
     * 图片下载
     * @param url
     * @param savePath
     * @param fileName
     */

    private fun picDownload(url: String, savePath: String, fileName: String) {
        // The download runs on an IO thread and its result is handled on a new background thread,
        // so decoding and file writing stay off the main thread.
        proShow()
        ApiStore.create().picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onComplete() {
                        proDismiss()
                    }

                    // The whole body is read into memory before it is decoded.
                    override fun onNext(t: ResponseBody) {
                        //将得到的流转化为字节数组
                        bys = t.bytes()
                        //再将字节数组转化为bitmap
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            proDismiss()
                            return
                        }
                        try {
                            val path = "$savePath" + File.separator + "$fileName.jpg"
                            Logger.d("path：$path")
                            // saveFiles throws when storage is unmounted or the write fails; the
                            // catch then skips the success toast, but the bitmap is still
                            // recycled.
                            saveFiles(bitmap, savePath, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }
                        bitmap.recycle()
                        proDismiss()
                    }

                    // An error only dismisses the indicator; the user gets no message.
                    override fun onError(e: Throwable) {
                        proDismiss()
                    }
                })

    }

}
