/*
 * Shows a paged, pull-to-refresh list of alliance offer rows loaded from the server, and lets the
 * user turn them into a shareable poster. Paging state lives in the inherited page and totalPage
 * fields. initData resets or advances page, apiRequest fetches that page and replaces or appends
 * adapter data, and every failed load-more steps page back. The bottom button and each row's
 * send_crm child run the same storage-permission check, which on success calls shareAll to fetch a
 * poster and open PosterDialog. initDialog, reached through shareSingle, shows a poster with share
 * and save actions; saving goes through picDownload, which downloads off the main thread, decodes
 * a Bitmap and hands it to saveFiles.
 */
package ink.aizs.apps.zsy.person.ui.drainage.yylm

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.SPStaticUtils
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
import ink.aizs.apps.zsy.person.common.Constant
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.drainage.yylm.YyshBean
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
import java.util.Objects

import kotlinx.android.synthetic.main.yylm_shop_act.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the click listener for button_mid and the refresh listener for swipe_refresh. The
 * page, totalPage, activity, startRefresh/stopRefresh and proShow/proDismiss members it uses are
 * not declared in this class, so they come from BaseActivity.
 */
class YylmthAct : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * One adapter instance is used for the whole screen, so both replacing data on refresh and
     * appending data on load-more act on the same list.
     */
    val adapter: YylmthAdpt = YylmthAdpt()

    /**
     * Cleared on refresh and extended with every non-empty page of rows. The adapter is fed
     * models.rows directly, so this list only mirrors what has been loaded.
     */
    private var mutableList = mutableListOf<YyshBean.RowsBean>()
    /**
     * Assigned only in picDownload's onNext and recycled at the end of that same call, so it is
     * unusable both before the first download and after each one finishes.
     */
    lateinit var bitmap: Bitmap
    lateinit var bys: ByteArray
    /**
     * Set by saveFiles to the full path of the last JPEG written, and read again in that method
     * for the MediaStore insert and the scan broadcast.
     */
    lateinit var picPath: String
    /**
     * The content view must be set before button_mid, recycler_view and the other synthetic view
     * references are touched. initRecycle then starts the first page load.
     */
    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yylm_shop_act)
        setKtToolbar("联盟特惠")
        button_mid.setOnClickListener(this)
        button_mid.visibility = View.VISIBLE
        button_mid.text = "送联盟券给会员"
        initRecycle()
    }

    /**
     * Only button_mid is handled; clicks from any other view id fall through the when and do
     * nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_mid -> {
                // Above API level O (so 27 and up), the storage request runs only if
                // canRequestPackageInstalls() is true; otherwise the user gets the unknown-sources
                // dialog instead. On O and below, the storage request starts directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (packageManager.canRequestPackageInstalls()) {
                        // AndPermission asks for the STORAGE runtime group. A grant goes straight
                        // to shareAll, and a denial opens the dialog that leads to the app's
                        // system settings page.
                        AndPermission.with(activity)
                                .runtime()
                                .permission(
                                        Permission.Group.STORAGE
                                )
                                .onGranted(object : Action<List<String?>> {
                                    override fun onAction(permissions: List<String?>) {
                                        Logger.d("onGranted-TAG", Gson().toJson(permissions))
                                        shareAll()
                                    }
                                })
                                .onDenied(object : Action<List<String?>> {
                                    override fun onAction(permissions: List<String?>) {
                                        Logger.d("onDenied-TAG", Gson().toJson(permissions))
                                        appDetailSettingIntent()
                                    }
                                })
                                .start()
                    } else {
                        installUnknownSources()
                    }
                } else {
                    AndPermission.with(activity)
                            .runtime()
                            .permission(
                                    Permission.Group.STORAGE
                            )
                            .onGranted(object : Action<List<String?>> {
                                override fun onAction(permissions: List<String?>) {
                                    Logger.d("onGranted-TAG", Gson().toJson(permissions))
                                    shareAll()
                                }
                            })
                            .onDenied(object : Action<List<String?>> {
                                override fun onAction(permissions: List<String?>) {
                                    Logger.d("onDenied-TAG", Gson().toJson(permissions))
                                    appDetailSettingIntent()
                                }
                            })
                            .start()
                }
            }
        }
    }

    /**
     * Builds a confirm dialog. Only the positive button fills in the intent, opening
     * ACTION_APPLICATION_DETAILS_SETTINGS for this package's name in a new task; the negative
     * button just closes the dialog. activity!! throws if activity is null when the button is
     * tapped.
     */
    private fun appDetailSettingIntent() {
        var intent = Intent()
        var alertDialog: AlertDialog.Builder = AlertDialog.Builder(activity)
        alertDialog.setTitle("权限申请")
                .setMessage("相机权限被拒绝")
                .setPositiveButton("设置") { dialog, which ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", activity!!.packageName, null)
                    startActivity(intent)
                    dialog.dismiss()
                }
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * Opens the system screen for ACTION_MANAGE_UNKNOWN_APP_SOURCES, scoped to this package
     * through a "package:" URI, with request code 19900. The dialog cannot be cancelled in any way
     * other than its two buttons or back.
     */
    private fun installUnknownSources() {
        var alertDialog: AlertDialog.Builder = AlertDialog.Builder(activity)
        alertDialog.setTitle("权限申请")
                .setMessage("应用内安装其他应用访问权限被拒绝")
                .setPositiveButton("设置") { dialog, which ->
                    // 启动系统'允许应用安装来自未知来源'界面
                    var uri = Uri.parse("package:${activity!!.packageName}")
                    var intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                    startActivityForResult(intent, 19900)
                    dialog.dismiss()
                }
                .setNegativeButton("取消", null)
                .show()
    }


    /**
     * Layout manager and adapter are attached before initData(true), so the first response has a
     * list to fill. startRefresh shows the spinner for that first load, and the load-more listener
     * is bound to recycler_view so the adapter can detect scrolling to the end.
     */
    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        startRefresh(swipe_refresh)
        initData(true)
        // 上拉加载更多
        adapter.setOnLoadMoreListener({ this.initData(false) }, recycler_view)
        // 下拉刷新
        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    /**
     * Pulling to refresh repeats the initial load: list cleared, page reset to 1.
     */
    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh clears the mirrored list and restarts at page 1. A load-more increments page
     * before the request, which is why every failure path in apiRequest decrements it. For
     * example, if the load of page 3 fails, page returns to 2, and the next load-more asks for 3
     * again.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            page = 1
        } else {
            this.page++
        }
        // The page number, not a row offset, is what gets sent as the "offset" value.
        this.apiRequest(isRefresh, page.toString())
    }

    /**
     * Sends one asynchronous page query and, in the callback, updates the list, the empty view and
     * the adapter's load-more state. isRefresh decides whether rows replace or extend the adapter
     * data, and whether a failure rolls page back.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val api = ApiStore.create()
        val map = HashMap<String, String>()
        map["offset"] = offset
        val call: Call<ResponseBody> = api.lmthQuery(map)
        call.enqueue(object : Callback<ResponseBody> {
            // Network failure stops the spinner. On a refresh the current list stays as it was;
            // only a load-more is rolled back and marked failed so the adapter can retry.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                stopRefresh(swipe_refresh)
                Logger.d("fail :" + t.message)
                if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }

            @SuppressLint("SetTextI18n", "InflateParams")
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // Retrofit gives a null body for non-2xx replies; a pending load-more then fails
                // and steps the page back.
                val results = response.body()?.string()
                Logger.d("lmth----success:$results")
                if (results != null) {
                    try {
                        val jsonObject = JSONObject(results)
                        // The outcome comes from the "status" field in the JSON body, not from the
                        // HTTP code. 200 fills the list, 201 shows the server's message, and 403
                        // opens the login screen; any other status only fails a pending load-more.
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // The whole body is parsed into YyshBean; only its rows and total
                                // fields are used below.
                                val models = Gson().fromJson(results, YyshBean::class.java)
                                if (models.rows.size > 0) {
                                    ll_button.visibility = View.VISIBLE
                                    mutableList.addAll(models.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Page count assumes 10 rows per page and rounds up. For
                                    // example, total 25 gives 25/10 + 1 = 3 pages, and total 20
                                    // gives exactly 2.
                                    totalPage = if (models.total % 10 == 0) {
                                        models.total / 10
                                    } else {
                                        models.total / 10 + 1
                                    }

                                    // A refresh, or a result that fits on one page, replaces the
                                    // adapter data; any other load-more appends to it.
                                    if (totalPage == 1) {
                                        adapter.setNewData(models.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(models.rows)
                                        } else {
                                            adapter.addData(models.rows)
                                        }
                                    }
                                    // Decides whether more pages remain. With total 25: page 1
                                    // returns 10 rows, 10 % 10 == 0 but page 1 != 3, so loading
                                    // continues; page 3 returns 5 rows (< 10), so loading ends.
                                    // With total 20, page 2 returns 10 rows and page == totalPage,
                                    // so loading ends. Any total of 10 or less ends after the
                                    // first page.
                                    if (models.total > 10 && models.rows.size >= 10) {
                                        if (models.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // The child-click listener is set again on every non-empty
                                    // page, and each time it replaces the previous one. The
                                    // position argument is not read, so tapping send_crm in any
                                    // row runs the same whole-list share as the bottom button.
                                    adapter.setOnItemChildClickListener { adapter, view, position ->
                                        when (view.id) {
                                            R.id.send_crm -> {
                                                // Same API-level and install-permission branching as
                                                // onClick: the storage request runs only where
                                                // canRequestPackageInstalls() allows, or directly on
                                                // O and below.
                                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                                                    if (packageManager.canRequestPackageInstalls()) {
                                                        AndPermission.with(activity)
                                                                .runtime()
                                                                .permission(
                                                                        Permission.Group.STORAGE
                                                                )
                                                                .onGranted(object : Action<List<String?>> {
                                                                    override fun onAction(permissions: List<String?>) {
                                                                        Logger.d("onGranted-TAG", Gson().toJson(permissions))
                                                                        shareAll()
                                                                    }
                                                                })
                                                                .onDenied(object : Action<List<String?>> {
                                                                    override fun onAction(permissions: List<String?>) {
                                                                        Logger.d("onDenied-TAG", Gson().toJson(permissions))
                                                                        appDetailSettingIntent()
                                                                    }
                                                                })
                                                                .start()
                                                    } else {
                                                        installUnknownSources()
                                                    }
                                                } else {
                                                    AndPermission.with(activity)
                                                            .runtime()
                                                            .permission(
                                                                    Permission.Group.STORAGE
                                                            )
                                                            .onGranted(object : Action<List<String?>> {
                                                                override fun onAction(permissions: List<String?>) {
                                                                    Logger.d("onGranted-TAG", Gson().toJson(permissions))
                                                                    shareAll()
                                                                }
                                                            })
                                                            .onDenied(object : Action<List<String?>> {
                                                                override fun onAction(permissions: List<String?>) {
                                                                    Logger.d("onDenied-TAG", Gson().toJson(permissions))
                                                                    appDetailSettingIntent()
                                                                }
                                                            })
                                                            .start()
                                                }
                                            }
                                        }
                                    }
                                } else if (isRefresh) {
                                    // An empty first page hides the bottom button and the list and
                                    // shows no_data; an empty load-more page below just ends
                                    // loading.
                                    ll_button.visibility = View.GONE
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }
                            201 -> {
                                // For status 201 the body is read as ErrorInfo, and its message is
                                // shown as a short toast.
                                val errorInfo = Gson().fromJson(results, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                            403 -> {
                                // Status 403 opens LoginAct with a "status" extra of 403. This
                                // activity stays open underneath.
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                                if (!isRefresh) {
                                    page--
                                    adapter.loadMoreFail()
                                }
                            }
                            else -> if (!isRefresh) {
                                page--
                                adapter.loadMoreFail()
                            }
                        }
                    } catch (e: Exception) {
                        // Unparseable JSON or a missing "status" field lands here. It is only
                        // logged, plus the usual load-more rollback.
                        e.printStackTrace()
                        if (!isRefresh) {
                            page--
                            adapter.loadMoreFail()
                        }
                    }
                } else if (!isRefresh) {
                    page--
                    adapter.loadMoreFail()
                }
            }
        })
    }

    /**
     * Shows the progress indicator, then asks for a poster for the whole store, using the int
     * stored under "storeId" widened to Long. proDismiss runs on failure and after any response,
     * so the indicator never stays up.
     */
    private fun shareAll() {
        proShow()
        val call: Call<ResponseBody> = ApiStore.create().yyshAllShare(SPStaticUtils.getInt("storeId").toLong())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val results = response.body()?.string()
                Logger.d("PptgDetailActshare-success:$results")
                if (results != null) {
                    try {
                        val jsonObject = JSONObject(results)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                // On 200 the "rows" field is read as a string and passed with the
                                // numbers 277 and 470 to PosterDialog, which is shown under the
                                // given tag. Statuses other than 200, 201 and 403 are ignored
                                // silently.
                                PosterDialog.instance(activity, jsonObject.getString("rows"),277,470).show(supportFragmentManager, "异业联盟特惠")
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(results, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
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
     * Same request and status handling as shareAll, but for a single row id. On 200 the "rows"
     * string is treated as the poster image URL and opened in initDialog.
     */
    private fun shareSingle(id: String) {
        proShow()
        val call: Call<ResponseBody> = ApiStore.create().yyshSingleShare(SPStaticUtils.getInt("storeId").toLong(), id)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val results = response.body()?.string()
                Logger.d("PptgDetailActshare-success:$results")
                if (results != null) {
                    try {
                        val jsonObject = JSONObject(results)
                        when (jsonObject.getInt("status")) {
                            200 -> {
                                initDialog(jsonObject.getString("rows"))
                            }
                            201 -> {
                                val errorInfo = Gson().fromJson(results, ErrorInfo::class.java)
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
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
     * Builds a full-screen, transparent-themed dialog around dialog_poster. It cannot be cancelled
     * by touch outside or back, so it closes only through close_img or after a share or save
     * action.
     */
    @SuppressLint("InflateParams", "ShowToast")
    private fun initDialog(url: String) {
        // Tracks the poster's display mode for the tap toggle. It starts false even though the
        // poster starts at the fixed size.
        var isBig = false
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.ThemeTransparent))
        val view = View.inflate(this, R.layout.dialog_poster, null)
        val dialogBack = view.findViewById<FrameLayout>(R.id.dialog_back)
        val dialogPoster = view.findViewById<ImageView>(R.id.dialog_poster)
        val layoutParams = LinearLayout.LayoutParams(dialogPoster.layoutParams)

        // Sizes are in pixels, because LayoutParams width and height are raw pixel values. The
        // poster starts at a fixed 750 by 1274.
        layoutParams.height = 1274
        layoutParams.width = 750
        dialogPoster.layoutParams = layoutParams
        builder.setView(view)
        val posterDialog = builder.create()
        posterDialog.setCanceledOnTouchOutside(false)
        posterDialog.setCancelable(false)
        posterDialog.show()

        // Window gravity, background and size are set only after show(), when the dialog's window
        // is in use. requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(posterDialog.window)!!.apply {
            // 设置显示居中
            setGravity(Gravity.CENTER)
            //设置背景透明
            setBackgroundDrawableResource(R.color.colorTranslucent)
            //设置弹窗宽高
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        // windowBackground is shown while loading, on error, and when url is null.
        // DiskCacheStrategy.ALL caches both the source and the transformed image, and
        // GlideRoundTransform is applied to the result.
        val options = RequestOptions()
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.color.windowBackground)
                .transform(GlideRoundTransform(activity))
        Glide.with(activity).load(url).apply(options).into(dialogPoster)
        // Each tap toggles the view. With isBig false, it sets the fixed 750x1274 size, shows
        // dialogBack and sets isBig to true. With isBig true, it resets the window to full screen,
        // stretches the poster to the app screen size, hides dialogBack and sets isBig to false.
        // So the first tap keeps the starting size and reveals the back layer.
        dialogPoster.setOnClickListener {
            if (isBig) {
                Objects.requireNonNull(posterDialog.window)!!.apply {
                    //设置背景透明
                    setBackgroundDrawableResource(R.color.colorTranslucent)
                    //设置弹窗宽高
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                }

                layoutParams.height = ScreenUtils.getAppScreenHeight()
                layoutParams.width = ScreenUtils.getAppScreenWidth()
                dialogPoster.layoutParams = layoutParams
                dialogBack.visibility = View.GONE
                isBig = false
            } else {
                layoutParams.height = 1274
                layoutParams.width = 750
                dialogPoster.layoutParams = layoutParams
                dialogBack.visibility = View.VISIBLE
                isBig = true
            }
        }
        val closePic = view.findViewById<ImageView>(R.id.close_img)
        val shareMoments = view.findViewById<LinearLayout>(R.id.wx_moments)
        val shareWx = view.findViewById<LinearLayout>(R.id.wx_share)
        val savePoster = view.findViewById<LinearLayout>(R.id.poster_download)
        closePic.setOnClickListener { posterDialog.dismiss() }
        // Shares the poster URL as a UMImage to SHARE_MEDIA.WEIXIN, then dismisses the dialog
        // right after share() is called, without waiting for the share result.
        shareWx.setOnClickListener {
            val image = UMImage(this@YylmthAct, url)
            image.setThumb(image)
            image.setThumb(UMImage(this@YylmthAct, url))
            ShareAction(this@YylmthAct)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(image)
                    .share()
            posterDialog.dismiss()
        }
        // The moments option is made visible here and shares the same image to
        // SHARE_MEDIA.WEIXIN_CIRCLE.
        shareMoments.visibility = View.VISIBLE
        shareMoments.setOnClickListener {
            val image = UMImage(this@YylmthAct, url)
            image.setThumb(image)
            image.setThumb(UMImage(this@YylmthAct, url))
            ShareAction(this@YylmthAct)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(image)
                    .share()
            posterDialog.dismiss()
        }
        // The current time in milliseconds is used as the file name, so every save writes a new
        // file. The dialog closes at once while the download continues with its own progress
        // indicator.
        savePoster.setOnClickListener {
            picDownload(url, Constant.FILE_PATH, System.currentTimeMillis().toString())
            posterDialog.dismiss()
        }
    }

    /**
     * Creates the target folder if missing and writes the bitmap as a JPEG at quality 80. It then
     * adds the file to the MediaStore image table and broadcasts a media-scan request for it.
     */
    @Throws(IOException::class)
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Without mounted external storage nothing is written, picPath keeps its old value, and an
        // IOException is raised.
        val sdcardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        if (!sdcardExist) {
            throw IOException("External storage is not mounted")
        }
        val vFile = File(floderPath)
        if (!vFile.exists()) {
            vFile.mkdirs()
        }
        // For example, folder "/a/b" and fileName "123" give picPath "/a/b/123.jpg".
        picPath = vFile.path + File.separator + fileName + ".jpg"
        val fos = BufferedOutputStream(FileOutputStream(File(picPath)))
        // The stream is closed in finally, so a failing compress or flush still releases the file
        // handle before the exception reaches picDownload.
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos)
            fos.flush()
        } finally {
            fos.close()
        }
        try {
            // A failure to insert into MediaStore is only logged. The JPEG is already on disk, and
            // the scan broadcast still runs.
            MediaStore.Images.Media.insertImage(application.contentResolver, File(picPath).absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(File(picPath))))
    }

    /**
     * Fetches the image bytes on an I/O scheduler and handles them on a fresh thread, so decoding
     * and file writing stay off the main thread. Toasts and proDismiss are also called from those
     * background callbacks.
     */
    @SuppressLint("CheckResult", "CheckResult", "CheckResult")
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        ApiStore.create()
                .picDownload(url)
                .subscribeOn(Schedulers.io())//发生在子线程
                .observeOn(Schedulers.newThread())//发生在新线程，为了做图片的保存。
                .subscribe(object : DisposableObserver<ResponseBody>() {

                    override fun onComplete() {
                        proDismiss()
                    }

                    @SuppressLint("ShowToast")
                    override fun onNext(t: ResponseBody) {
                        // The whole response body is read into memory at once before decoding.
                        bys = t.bytes()//获取从服务器获取的byte数组
                        val decoded = BitmapFactory.decodeByteArray(bys, 0, bys.size)
                        // Bytes that BitmapFactory cannot decode end the save quietly: the
                        // indicator is dismissed and no toast is shown.
                        if (decoded == null) {
                            proDismiss()
                            return
                        }
                        bitmap = decoded//转化成bitmap。
                        try {
                            Logger.d("path：" + (savePath + File.separator + fileName + ".jpg"))
                            // Any exception from saveFiles, including unmounted storage, becomes
                            // the failure toast instead of reaching onError.
                            saveFiles(bitmap, savePath, fileName)//将bitmap保存到sd卡
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }

                        // The pixel memory is freed right after saving. From here on, the bitmap
                        // field refers to a recycled Bitmap.
                        bitmap.recycle()
                        proDismiss()
                    }

                    // Network or stream errors skip onNext entirely and show the failure toast.
                    override fun onError(e: Throwable) {
                        proDismiss()
                        ToastUtils.showShort("图片保存失败")
                    }
                })
    }


    companion object {
        /**
         * The TAG value "YylmShopAct" differs from this class's name.
         */
        const val TAG = "YylmShopAct"
    }
}
