/*
 * Shows a screen with two paged lists, invite history and income records, that take turns in one
 * RecyclerView, plus a poster for inviting shops. Tapping invite_count or income swaps the adapter
 * on recycler_view and reloads from page 1. Each adapter's load-more callback asks for the next
 * page through the page counter the two lists share, and a failed load-more moves that counter
 * back. Tapping invite asks for storage permission, fetches a poster URL and shows it in a dialog,
 * from which it can be shared to WeChat friends or moments or downloaded. A download decodes the
 * bytes to a Bitmap, writes a JPEG to external storage and registers it with MediaStore and the
 * media scanner.
 */
package ink.aizs.apps.zsy.person.ui.drainage.invite_shop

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
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ConvertUtils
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
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.invite.InviteHisBean
import ink.aizs.apps.zsy.person.data.bean.my.EntIncome
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

import kotlinx.android.synthetic.main.yqsh_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 邀请商户返现
 */
class InviteAct : BaseActivity(), View.OnClickListener {

    /**
     * Rows gathered from each successful invite-history page and cleared on refresh; the adapter
     * gets its rows separately through setNewData or addData.
     */
    private var inviteList: ArrayList<InviteHisBean.RowsBean> = arrayListOf()
    var inviteAdpt = InviteAdpt()

    /**
     * Income rows gathered the same way as inviteList, cleared by a refresh of the income tab.
     */
    private var incomeList: ArrayList<EntIncome.RowsBean> = arrayListOf()
    private val incomeAdpt = IncomeAdpt()

    /**
     * Absolute path of the last JPEG written by saveFiles; being lateinit, reading it before any
     * save throws UninitializedPropertyAccessException.
     */
    lateinit var picPath: String

    companion object {
        const val TAG = "InviteAct::java.class"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yqsh_act)
        setKtToolbar("邀请商户拿返现")
        rule.setOnClickListener(this)
        invite.setOnClickListener(this)
        invite_count.setOnClickListener(this)
        income.setOnClickListener(this)

        // The screen opens on the invite-history tab and requests its first page at once.
        inviteInit()
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.rule -> {
                startActivity(Intent(getActivity(), RuleAct::class.java))
            }

            // Highlights the income tab with colorAccent, dims the other with colorBig, then
            // rebinds the list to income data starting from page 1.
            R.id.income -> {
                invite_count.setTextColor(resources.getColor(R.color.colorBig))
                income.setTextColor(resources.getColor(R.color.colorAccent))
                incomeInit()
            }

            // The poster is fetched only after the storage group is granted, because the dialog's
            // download button writes to external storage; on denial a toast is shown and no
            // request is sent.
            R.id.invite -> AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted {
                        inviteShare()
                    }
                    .onDenied {
                        ToastUtils.showShort("存储权限被拒绝")
                    }
                    .start()

            // Mirror of the income branch: restores the invite tab colors and reloads invite
            // history from page 1.
            R.id.invite_count -> {
                invite_count.setTextColor(resources.getColor(R.color.colorAccent))
                income.setTextColor(resources.getColor(R.color.colorBig))
                inviteInit()
            }
        }
    }

    /**
     * Each call installs a new LinearLayoutManager and re-attaches inviteAdpt, so coming back from
     * the income tab restarts at page 1. The load-more listener is bound to recycler_view, so
     * reaching the end of the list calls invite(false).
     */
    private fun inviteInit() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = inviteAdpt
        invite(true)
        inviteAdpt.setOnLoadMoreListener({
            invite(false)
        }, recycler_view)
    }

    /**
     * A refresh empties inviteList and sets page to 1; a load-more advances page before the
     * request. income() uses the same counter, and each tab switch goes through a refresh that
     * sets it back to 1. Example: after pages 1 and 2, a load-more sends offset "3".
     */
    private fun invite(isRefresh: Boolean) {
        if (isRefresh) {
            if (inviteList.size > 0) inviteList.clear()
            page = 1
        } else {
            page += 1
        }
        inviteHistory(isRefresh, page.toString())
    }

    /**
     * offset is sent as the page number string built by invite().
     */
    private fun inviteHistory(isRefresh: Boolean, offset: String) {
        val params = HashMap<String, String>()
        params["offset"] = offset

        ApiStore.create()
                .inviteHistory(params)
                .enqueue(object : Callback<ResponseBody> {
                    // On a failed load-more the page increment is undone, so the next scroll asks
                    // for the same page again; on refresh page is already 1 and the list is left
                    // as it was.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message.toString())
                        if (!isRefresh) {
                            page -= 1
                            inviteAdpt.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // Retrofit's body() is null for non-2xx HTTP responses, and then no view
                        // or adapter is touched.
                        val jsonStr = response.body()?.string()
                        Logger.d("success:$jsonStr")

                        if (jsonStr != null) {
                            try {
                                // The status field inside the JSON, not the HTTP code, picks the
                                // branch; a status other than 200, 403 or 201 leaves the views and
                                // adapter unchanged.
                                when (JSONObject(jsonStr).getInt("status")) {

                                    200 -> {
                                        val inviteHis = Gson().fromJson(jsonStr, InviteHisBean::class.java)
                                        // A non-empty page shows the list and hides no_data. An
                                        // empty page swaps them only on refresh; on a load-more it
                                        // just ends paging.
                                        if (inviteHis.rows.size > 0) {
                                            inviteList.addAll(inviteHis.rows!!)

                                            recycler_view.visibility = View.VISIBLE
                                            no_data.visibility = View.GONE

                                            // Page count is total rounded up by a page size of 10:
                                            // total 25 gives 25/10+1 = 3, total 30 gives 30/10 =
                                            // 3.
                                            setTotalPage(if (inviteHis.total % 10 == 0)
                                                inviteHis.total / 10 else inviteHis.total / 10 + 1)
                                            // A single-page result or a refresh replaces the
                                            // adapter's data; later pages are appended.
                                            if (totalPage == 1) {
                                                inviteAdpt.setNewData(inviteHis.rows)
                                            } else if (isRefresh)
                                                inviteAdpt.setNewData(inviteHis.rows)
                                            else
                                                inviteAdpt.addData(inviteHis.rows)
                                            // Paging stays open only when total is over 10 and
                                            // this page is full. With total 30, pages 1 and 2
                                            // return 10 rows and call loadMoreComplete; page 3
                                            // returns 10 rows with page == totalPage and calls
                                            // loadMoreEnd. With total 25, page 3 returns 5 rows
                                            // and falls through to loadMoreEnd.
                                            if (inviteHis.total > 10 && inviteHis.rows.size >= 10) {
                                                if (inviteHis.rows.size % 10 == 0 && page == totalPage) {
                                                    inviteAdpt.loadMoreEnd()
                                                } else {
                                                    inviteAdpt.loadMoreComplete()
                                                }
                                            } else {
                                                inviteAdpt.loadMoreEnd()
                                            }
                                        } else if (isRefresh) {
                                            recycler_view.visibility = View.GONE
                                            no_data.visibility = View.VISIBLE
                                        } else {
                                            inviteAdpt.loadMoreEnd()
                                        }
                                    }

                                    // Session rejected: opens LoginAct with status 403 and rolls
                                    // back a load-more page the same way a network failure does.
                                    403 -> {
                                        startActivity(Intent(getActivity(), LoginAct::class.java)
                                            .putExtra("status", 403))
                                        if (!isRefresh) {
                                            page -= 1
                                            inviteAdpt.loadMoreFail()
                                        }
                                    }

                                    // Status 201 carries an error payload whose errorMessage is
                                    // shown as a toast.
                                    201 -> {
                                        val errorInfo = Gson().fromJson(jsonStr, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                        if (!isRefresh) {
                                            page -= 1
                                            inviteAdpt.loadMoreFail()
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Malformed JSON or a missing status field lands here; load-more
                                // state is rolled back as in onFailure.
                                e.printStackTrace()
                                if (!isRefresh) {
                                    page -= 1
                                    inviteAdpt.loadMoreFail()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Same flow as inviteInit, bound to incomeAdpt and the income endpoint.
     */
    private fun incomeInit() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = incomeAdpt
        income(true)
        incomeAdpt.setOnLoadMoreListener({
            income(false)
        }, recycler_view)
    }

    /**
     * Shares page with invite(), so a refresh here also starts again from 1.
     */
    private fun income(isRefresh: Boolean) {
        if (isRefresh) {
            if (incomeList.size > 0) incomeList.clear()
            page = 1
        } else {
            page += 1
        }
        incomeHistory(isRefresh, page.toString())
    }

    private fun incomeHistory(isRefresh: Boolean, offset: String) {
        val params = HashMap<String, String>()
        params["offset"] = offset
        // type is fixed at "3" for every income request, alongside the page offset.
        params["type"] = "3"

        ApiStore.create()
                .entIncomeMap(params)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message.toString())
                        if (!isRefresh) {
                            page -= 1
                            incomeAdpt.loadMoreFail()
                        }
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val jsonStr = response.body()?.string()
                        Logger.d("success:$jsonStr")

                        if (jsonStr != null) {
                            try {
                                when (JSONObject(jsonStr).getInt("status")) {

                                    200 -> {
                                        val entIncome = Gson().fromJson(jsonStr, EntIncome::class.java)
                                        if (entIncome.rows.size > 0) {
                                            incomeList.addAll(entIncome.rows!!)

                                            recycler_view.visibility = View.VISIBLE
                                            no_data.visibility = View.GONE

                                            // Same rounding as the invite list: total 11 gives
                                            // 11/10+1 = 2 pages.
                                            if (entIncome.total % 10 == 0) totalPage = entIncome.total / 10 else totalPage = entIncome.total / 10 + 1
                                            if (totalPage == 1) {
                                                incomeAdpt.setNewData(entIncome.rows)
                                            } else if (isRefresh)
                                                incomeAdpt.setNewData(entIncome.rows)
                                            else
                                                incomeAdpt.addData(entIncome.rows)
                                            // Same end-of-paging rule as the invite list: with a
                                            // total of 10 or less, paging ends after the first
                                            // page.
                                            if (entIncome.total > 10 && entIncome.rows.size >= 10) {
                                                if (entIncome.rows.size % 10 == 0 && page == totalPage) incomeAdpt.loadMoreEnd() else incomeAdpt.loadMoreComplete()
                                            } else incomeAdpt.loadMoreEnd()
                                        } else if (isRefresh) {
                                            recycler_view.visibility = View.GONE
                                            no_data.visibility = View.VISIBLE
                                        } else {
                                            incomeAdpt.loadMoreEnd()
                                        }
                                    }

                                    403 -> {
                                        startActivity(Intent(getActivity(), LoginAct::class.java)
                                            .putExtra("status", 403))
                                        if (!isRefresh) {
                                            page -= 1
                                            incomeAdpt.loadMoreFail()
                                        }
                                    }

                                    201 -> {
                                        val errorInfo = Gson().fromJson(jsonStr, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                        if (!isRefresh) {
                                            page -= 1
                                            incomeAdpt.loadMoreFail()
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (!isRefresh) {
                                    page -= 1
                                    incomeAdpt.loadMoreFail()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Shows the progress indicator before the request; onFailure and the end of onResponse both
     * call proDismiss. On status 200 the JSON's rows field is read as a string and passed to
     * initDialog as the poster URL.
     */
    private fun inviteShare() {
        proShow()
        ApiStore.create()
                .inviteShare()
                .enqueue(object : retrofit2.Callback<ResponseBody> {
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Logger.d("fail :" + t.message.toString())
                        // The throwable's message is shown directly as the toast text.
                        ToastUtils.showShort(t.message)
                        proDismiss()
                    }

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        val jsonStr = response.body()?.string()
                        Logger.d("PptgDetailActshare-success:$jsonStr")

                        if (jsonStr != null) {
                            try {
                                val jsonObject = JSONObject(jsonStr)
                                when (jsonObject.getInt("status")) {

                                    200 -> {
                                        val url = jsonObject.getString("rows")
                                        initDialog(url)
                                    }

                                    // Nothing else is needed here, since this request has no
                                    // paging to roll back.
                                    403 -> startActivity(Intent(getActivity(), LoginAct::class.java)
                                            .putExtra("status", 403))

                                    201 -> {
                                        val errorInfo = Gson().fromJson(jsonStr, ErrorInfo::class.java)
                                        ToastUtils.showShort(errorInfo.errorMessage)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        proDismiss()
                    }
                })
    }

    /**
     * Builds a full-window transparent dialog around dialog_poster. isBig is local to each call,
     * so every new dialog starts in the same state; the click handlers below close over the
     * dialog, imgParam and url.
     */
    private fun initDialog(url: String) {
        var isBig = false
        val builder = AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.ThemeTransparent))
        val dialogView = android.view.View.inflate(this, R.layout.dialog_poster, null)
        val promptLayout = dialogView.findViewById<FrameLayout>(R.id.detail)
        val promptImg = dialogView.findViewById<ImageView>(R.id.dialog_poster)
        // A copy of the image's layout params is changed and assigned back, and the tap handler
        // later reuses and reassigns this same object. The starting size is 277 x 497 dp.
        val imgParam = LinearLayout.LayoutParams(promptImg.layoutParams)
        imgParam.height = ConvertUtils.dp2px(497f)
        imgParam.width = ConvertUtils.dp2px(277f)
        promptImg.layoutParams = imgParam
        builder.setView(dialogView)
        val posterDialog = builder.create()
        // Outside taps and the back key are both disabled, so the dialog closes only through
        // close_img, a share button or the download button.
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        posterDialog.show()

        // Applied after show(); the colorTranslucent background on a window that is MATCH_PARENT
        // both ways makes the dialog fill the screen.
        posterDialog.window!!.setGravity(Gravity.CENTER)
        posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)   // 背景透明
        posterDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)   // 大小


        // placeholder, error and fallback all show windowBackground, so a loading, failed or null
        // URL leaves a plain colored area; DiskCacheStrategy.ALL keeps both the downloaded data
        // and the transformed image on disk.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(getActivity()))

        Glide.with(getActivity())
                .load(url)
                .apply(options)
                .into(promptImg)

        // Tapping toggles between two layouts. isBig starts false, so the first tap takes the else
        // branch: 277 x 497 dp, 12 dp margins on all sides, detail frame shown, isBig true. The
        // next tap sizes the image to the app screen width and height, hides the detail frame and
        // sets isBig back to false; left and right margins stay at the 12 dp set before.
        promptImg.setOnClickListener {
            if (isBig) {
                posterDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)   // 背景透明
                posterDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)   // 大小
                imgParam.height = ScreenUtils.getAppScreenHeight()
                imgParam.width = ScreenUtils.getAppScreenWidth()
                imgParam.bottomMargin = ConvertUtils.dp2px(12f)
                imgParam.topMargin = ConvertUtils.dp2px(12f)
                promptImg.layoutParams = imgParam

                promptLayout.visibility = View.GONE

                isBig = false
            } else {
                imgParam.height = ConvertUtils.dp2px(497f)
                imgParam.width = ConvertUtils.dp2px(277f)
                imgParam.leftMargin = ConvertUtils.dp2px(12f)
                imgParam.rightMargin = ConvertUtils.dp2px(12f)
                imgParam.bottomMargin = ConvertUtils.dp2px(12f)
                imgParam.topMargin = ConvertUtils.dp2px(12f)
                promptImg.layoutParams = imgParam

                promptLayout.visibility = View.VISIBLE

                isBig = true
            }
        }

        dialogView.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            // 关闭
            posterDialog.dismiss()
        }

        // Shares the poster URL as a UMImage to a WeChat chat, with a new UMImage of the same URL
        // set last as the thumbnail; the dialog is dismissed right after share() is called.
        dialogView.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            // 分享图片给微信好友
            val image = UMImage(this@InviteAct, url)
            image.setThumb(image)
            image.setThumb(UMImage(this@InviteAct, url))
            ShareAction(this@InviteAct)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(image)
                    .share()
            posterDialog.dismiss()
        }

        // The moments button is made visible whatever the layout declares, and shares the same way
        // to WEIXIN_CIRCLE.
        dialogView.findViewById<LinearLayout>(R.id.wx_moments).apply {
            visibility = View.VISIBLE
            // 分享图片给微信朋友圈
            setOnClickListener {
                val image2 = UMImage(this@InviteAct, url)
                image2.setThumb(image2)
                image2.setThumb(UMImage(this@InviteAct, url))
                ShareAction(this@InviteAct)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image2)
                        .share()
                posterDialog.dismiss()
            }
        }


        // Saves to the external storage root under a random UUID with its hyphens removed, so each
        // download gets a new 32-character name; the dialog closes at once while the download goes
        // on.
        dialogView.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // 下载图片
            picDownload(url, Environment.getExternalStorageDirectory().toString(), UUID.randomUUID().toString().replace("-", ""))
            posterDialog.dismiss()
        }
    }

    /**
     * Set in picDownload's onNext and holding the data of the most recent download.
     */
    lateinit var bys: ByteArray           //图片字节数组
    lateinit var bitmap: Bitmap

    /**
     * Runs on picDownload's observer thread; an IOException from opening or writing the file goes
     * back to that caller, which turns it into a failure toast.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Throws without writing anything when external storage is not mounted.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw IOException("external storage not mounted")
        }
        val floder = File(floderPath)
        // If the folder cannot be made, FileOutputStream below throws FileNotFoundException, which
        // reaches the caller.
        if (!floder.exists()) {
            floder.mkdirs()
        }
        // Example: folder F and name N give F/N.jpg, and picPath keeps that path after the call.
        picPath = floder.path + File.separator + fileName + ".jpg"
        val file = File(picPath)
        // use closes the stream even if compress throws; the JPEG is written at quality 80 out of
        // 100.
        BufferedOutputStream(FileOutputStream(file)).use { outputStream ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            outputStream.flush()
        }

        try {
            // Registering with MediaStore is best-effort: a failure is only logged and the file
            // written above stays.
            MediaStore.Images.Media.insertImage(application.contentResolver,
                    file.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Asks the media scanner to index the new file so gallery apps can list it.
        application.sendBroadcast(Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(file)))
    }


    /**
     * 下载图片
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        // The request is made on the io scheduler and the observer runs on a new thread, so
        // decoding and file writing happen off the main thread.
        proShow()
        ApiStore.create().picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onComplete() {
                        proDismiss()
                    }

                    override fun onNext(t: ResponseBody) {
                        // bytes() reads the whole body into memory in one go.
                        bys = t.bytes()//将其转换为字节数组

                        //使用工厂把字节数据转换为bitmap
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            // Reached when decodeByteArray returns null for data it cannot decode;
                            // the return inside run leaves onNext early and skips the save.
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }

                        // A failed save is logged and reported. The bitmap is recycled afterwards because
                        // nothing uses it after this point.
                        try {
                            // path repeats the name saveFiles builds and is used here only for the
                            // log.
                            val path = savePath + File.separator + fileName + ".jpg"
                            Logger.d("path：" + path)
                            //调用方法把bitmap转换为file
                            saveFiles(bitmap, savePath, fileName)
                            ToastUtils.showShort("图片保存成功")

                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }
                        //回收bitmap避免内存溢出
                        bitmap.recycle()

                        proDismiss()
                    }

                    // Network and HTTP errors from the download arrive here instead of onNext,
                    // with the same failure toast.
                    override fun onError(e: Throwable) {
                        proDismiss()
                        ToastUtils.showShort("图片保存失败")
                    }
                })
    }
}
