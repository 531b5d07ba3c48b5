/*
 * Shows a paged list of offers and lets the user share a poster image for every offer at once or
 * for a single row. Paging starts in initData, which sets the shared page counter; apiRequest
 * fetches that page, reads the JSON "status" and either fills the adapter and sets the load-more
 * state or undoes the page step through loadMoreFailed. Both share actions ask for storage
 * permission first, then request a poster URL from the server and pass it to initDialog. That
 * dialog can send the URL to WeChat or Moments, or download it through picDownload and saveFiles,
 * which write a JPEG to external storage and register it with the media store.
 */
package ink.aizs.apps.zsy.ui.drainage.yylm

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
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
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SPStaticUtils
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
import ink.aizs.apps.zsy.data.bean.ErrorInfo
import ink.aizs.apps.zsy.data.bean.drainage.yylm.YyshBean
import ink.aizs.apps.zsy.data.source.remote.ApiStore
import ink.aizs.apps.zsy.ui.my.LoginAct
import ink.aizs.apps.zsy.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the toolbar button through View.OnClickListener and pull-to-refresh through
 * SwipeRefreshLayout.OnRefreshListener. The page and totalPage counters it uses are not declared
 * in this class.
 */
class YylmthAct : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    companion object {
        const val TAG = "YylmShopAct"
    }


    /**
     * One adapter instance for the activity's lifetime; setNewData replaces its rows on a refresh
     * and addData appends them on load-more.
     */
    val adapter = YylmthAdpt()
    /**
     * Gathers the rows of every loaded page and is emptied on each refresh, but the adapter gets
     * its rows straight from each response, not from this list.
     */
    var mutableList: MutableList<YyshBean.RowsBean> = ArrayList()
    /**
     * Raw bytes of the last downloaded poster, set in picDownload before they are decoded.
     */
    lateinit var bys: ByteArray
    lateinit var bitmap: Bitmap
    /**
     * Full path of the last saved JPEG, set inside saveFiles.
     */
    lateinit var picPath: String
    /**
     * The middle toolbar button is shown and labelled here, so the share-all entry only exists
     * after this layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yylm_shop_act)
        setKtToolbar("联盟特惠")

        findViewById<TextView>(R.id.button_mid).setOnClickListener(this)
        findViewById<TextView>(R.id.button_mid).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_mid).text = "送联盟券给会员"
        initRecycle()
    }

    /**
     * Only the middle toolbar button is handled; shareAll runs after storage permission is
     * granted, because the poster may later be saved to external storage.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_mid -> AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                .onGranted {
                    shareAll()
                }.onDenied {
                    ToastUtils.showShort("存储权限被拒绝")
                }.start()
        }
    }

    /**
     * Order matters: the adapter must be attached before the first load, and the load-more
     * listener needs the RecyclerView to find the end of the list.
     */
    private fun initRecycle() {
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // Shows the refresh spinner before the first request; each response or failure in
        // apiRequest hides it again.
        startRefresh(findViewById(R.id.swipe_refresh))
        initData(true)

        adapter.setOnLoadMoreListener({
            initData(false)
        }, findViewById(R.id.recycler_view))
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * Turns a refresh or load-more into a page number, for example refresh gives page 1 and then
     * two load-mores give pages 2 and 3.
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            if (mutableList.size > 0) {
                mutableList.clear()
            }
            // Paging is 1-based, so a refresh always asks for the first page again.
            page = 1
        } else {
            // The counter moves forward before the request and only goes back in loadMoreFailed,
            // so a failed load-more retries the same page.
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * The page number goes to the server under the key "offset", so it counts pages, not skipped
     * rows.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map: HashMap<String, String> = HashMap()
        map["offset"] = offset
        ApiStore.create().lmthQuery(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                // The spinner is stopped on both the failure and the success path, so neither path
                // leaves it running.
                stopRefresh(findViewById(R.id.swipe_refresh))
                Logger.d("fail :" + t.message)
                loadMoreFailed(isRefresh)
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                stopRefresh(findViewById(R.id.swipe_refresh))
                // The body can be read only once, so the text is kept and parsed twice below:
                // first for the status, then as the full bean.
                val string = response?.body()?.string()
                Logger.d("lmth----success:$string")
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        // The app-level "status" in the JSON picks the branch, not the HTTP code:
                        // 200 is data, 201 a server message, 403 a login prompt, and any other
                        // value counts as a failure.
                        val errorStatus = jsonObject.getInt("status")
                        when (errorStatus) {
                            200 -> {
                                val bean: YyshBean = Gson().fromJson(string, YyshBean::class.java)
                                // An empty page hides the list and shows the no-data view, even on
                                // a load-more.
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.no_data).visibility = View.GONE

                                    // Rounds the total up to whole pages of 10, for example total
                                    // 25 gives 25 / 10 + 1 = 3 pages and total 30 gives exactly 3.
                                    if (bean.total % 10 == 0) {
                                        totalPage = bean.total / 10
                                    } else {
                                        totalPage = bean.total / 10 + 1
                                    }
                                    // With one page there is nothing to append, so the rows always
                                    // replace the adapter contents.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }
                                    // Ends load-more when everything fits on one page or this page
                                    // has fewer than 10 rows, for example total 25 and 5 rows on
                                    // page 3.
                                    if (bean.total <= 10 || bean.rows.size < 10) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        // A full page of 10 ends load-more only when it is the
                                        // last page, for example total 30 on page 3; otherwise the
                                        // adapter waits for the next scroll.
                                        if (bean.rows.size % 10 == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    }

                                    // The listener is set again after every successful page; each
                                    // row's send button shares just that row's offer by its id.
                                    adapter.setOnItemChildClickListener { adapter, view, position ->
                                        if (view.id == R.id.send_crm) {
                                            AndPermission.with(getActivity() as Activity).runtime().permission(Permission.Group.STORAGE)
                                                .onGranted {
                                                    shareSingle((adapter.getItem(position) as YyshBean.RowsBean).id.toString())
                                                }.onDenied {
                                                    ToastUtils.showShort("存储权限被拒绝")
                                                }.start()

                                        }

                                    }

                                } else {
                                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                                    findViewById<TextView>(R.id.no_data).visibility = View.VISIBLE
                                }
                            }
                            // The server message is shown, and for a load-more the page counter is
                            // rolled back.
                            201 -> {
                                val info: ErrorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                                loadMoreFailed(isRefresh)
                            }
                            // The counter is rolled back before the login screen opens, so the
                            // page is asked for again after the user returns.
                            403 -> {
                                loadMoreFailed(isRefresh)
                                val i = Intent(getActivity(), LoginAct::class.java)
                                i.putExtra("status", 403)
                                startActivity(i)
                            }
                            else -> loadMoreFailed(isRefresh)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A missing body is handled like any other failure; a JSON or parse exception
                    // in the block above is only printed, so the page counter stays where it is.
                    loadMoreFailed(isRefresh)
                }

            }

        })

    }

    /**
     * A refresh needs no rollback because it always resets to page 1; only a load-more gives back
     * its page step and marks the adapter's load-more as failed.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh) {
            page -= 1
            adapter.loadMoreFail()
        }
    }

    /**
     * Asks for a poster for one offer in the current store, whose id is read from shared
     * preferences under "storeId".
     */
    fun shareSingle(id: String) {
        proShow()
        // The progress dialog shown above is hidden on failure and after every response, whatever
        // the status.
        ApiStore.create().yyshSingleShare(SPStaticUtils.getInt("storeId"), id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val string = response?.body()?.string()
                Logger.d("PptgDetailActshare-success:$string")
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        val errorStatus = jsonObject.getInt("status")
                        when (errorStatus) {
                            200 -> {
                                // On success "rows" holds a single poster URL string, not an
                                // array, which the dialog loads and shares.
                                val url = jsonObject.getString("rows")
                                initDialog(url)
                            }
                            201 -> {
                                val info: ErrorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                val i = Intent(getActivity(), LoginAct::class.java)
                                i.putExtra("status", 403)
                                startActivity(i)
                            }

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Runs even when the body is null or the status is not 200, 201 or 403, which are
                // otherwise ignored without a message.
                proDismiss()
            }

        })
    }

    /**
     * Same flow as shareSingle, but the request carries only the store id, so the poster covers
     * all offers.
     */
    private fun shareAll() {
        proShow()
        ApiStore.create().yyshAllShare(SPStaticUtils.getInt("storeId")).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val string = response?.body()?.string()
                Logger.d("PptgDetailActshare-success:$string")
                if (string != null) {
                    try {
                        val jsonObject = JSONObject(string)
                        val errorStatus = jsonObject.getInt("status")
                        when (errorStatus) {
                            200 -> {
                                val url = jsonObject.getString("rows")
                                initDialog(url)
                            }
                            201 -> {
                                val info: ErrorInfo = Gson().fromJson(string, ErrorInfo::class.java)
                                ToastUtils.showShort(info.errorMessage)
                            }
                            403 -> {
                                val i = Intent(getActivity(), LoginAct::class.java)
                                i.putExtra("status", 403)
                                startActivity(i)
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
     * Builds a full-screen, non-cancelable dialog that shows the poster and offers WeChat,
     * Moments, download and close actions.
     */
    private fun initDialog(url: String) {
        // Holds the state for the tap toggle below; it starts false even though the poster starts
        // at the framed size.
        var isBig = false
        // The transparent theme lets the poster sit over a see-through window without the usual
        // dialog frame.
        val dialogThmeStyle: Context = ContextThemeWrapper(getActivity(), R.style.ThemeTransparent)
        val builder: AlertDialog.Builder = AlertDialog.Builder(dialogThmeStyle)
        val view: View = View.inflate(this, R.layout.dialog_poster, null)
        val frameRing: FrameLayout = view.findViewById(R.id.frame_ring)
        val dialogPoster: ImageView = view.findViewById(R.id.dialog_poster)
        val layoutParams = dialogPoster.layoutParams
        // Copies the poster's existing params into LinearLayout params so the 12 dp margins can be
        // set.
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(layoutParams)
        params.height = ConvertUtils.dp2px(497f)
        params.width = ConvertUtils.dp2px(277f)
        params.leftMargin = ConvertUtils.dp2px(12f)
        params.rightMargin = ConvertUtils.dp2px(12f)
        params.bottomMargin = ConvertUtils.dp2px(12f)
        params.topMargin = ConvertUtils.dp2px(12f)
        dialogPoster.layoutParams = params
        builder.setView(view)
        val proDialog: AlertDialog = builder.create()
        // Back and outside touches cannot close the dialog, so close_img and the share and
        // download actions are the only ways out.
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()
        // Window settings are applied after show(), since window changes made before the dialog is
        // shown may not take effect.
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Placeholder, error and fallback all use the window background colour, so a failed load
        // shows a blank frame and no error icon.
        val options = RequestOptions().placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(getActivity()))
        Glide.with(getActivity()!!).load(url).apply(options).into(view.findViewById<ImageView>(R.id.dialog_poster))

        // Tapping the poster switches between full screen and the framed size with the share bar
        dialogPoster.setOnClickListener() {
            // From the first tap on, the size alternates: the first tap sets the framed size again
            // and flips isBig to true, and the second fills the app screen and hides the frame.
            if (isBig) {
                proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
                proDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.height = ScreenUtils.getAppScreenHeight()
                params.width = ScreenUtils.getAppScreenWidth()
                dialogPoster.layoutParams = params
                frameRing.visibility = View.GONE
                isBig = false
            } else {
                params.height = ConvertUtils.dp2px(497f)
                params.width = ConvertUtils.dp2px(277f)
                params.leftMargin = ConvertUtils.dp2px(12f)
                params.rightMargin = ConvertUtils.dp2px(12f)
                params.bottomMargin = ConvertUtils.dp2px(12f)
                params.topMargin = ConvertUtils.dp2px(12f)
                dialogPoster.layoutParams = params
                frameRing.visibility = View.VISIBLE
                isBig = true
            }
        }


        // Close only dismisses the dialog; no request is cancelled.
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            proDialog.dismiss()
        }

        // Shares the poster by its URL to a WeChat chat, and the dialog closes right after the
        // share starts.
        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            val image = UMImage(this, url)
            image.setThumb(image)
            image.setThumb(UMImage(this, url))
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).share()
            proDialog.dismiss()
        }

        // The Moments action is made visible here, so it only appears in this dialog.
        view.findViewById<LinearLayout>(R.id.wx_moments).apply {
            visibility = View.VISIBLE
        }.setOnClickListener {
            val image = UMImage(this, url)
            image.setThumb(image)
            image.setThumb(UMImage(this, url))
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).share()
            proDialog.dismiss()
        }

        // The file goes to the root of external storage under a random UUID-based name; the dialog
        // closes without waiting for the download.
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            picDownload(url, Environment.getExternalStorageDirectory().toString(), UUID.randomUUID().toString().replace("\\-", ""))
            proDialog.dismiss()
        }

    }

    /**
     * Downloads the image on an IO thread and handles it on a new background thread, so decoding
     * and file writing stay off the main thread.
     */
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        ApiStore.create().picDownload(url).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onNext(responseBody: ResponseBody) {
                    // The whole body is read into memory before decoding, and the bytes stay in
                    // the bys field.
                    bys = responseBody.bytes()
                    // If the bytes cannot be decoded, the user sees a failure message and the
                    // callback returns before anything is written.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    // A save error is only printed, so the success message is skipped but the
                    // bitmap is still recycled.
                    try {
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path：$path")
                        saveFiles(bitmap, savePath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Frees the bitmap's pixel memory once the file is written; the bitmap field
                    // must not be drawn after this.
                    bitmap.recycle()
                    proDismiss()
                }

                // Network errors close the progress dialog without a message; proDismiss may run
                // more than once because onComplete also calls it.
                override fun onError(e: Throwable) {
                    proDismiss()
                }

                override fun onComplete() {
                    proDismiss()
                }
            })
    }

    /**
     * Writes the bitmap as a JPEG at quality 80 into the folder and then makes it visible to the
     * gallery; it throws if external storage is not mounted.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // creating folder (if it's necessary)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // mkdirs also creates missing parent folders; its result is not checked, so a folder
            // that cannot be made shows up as a FileOutputStream error below.
            val f = File(floderPath)
            if (!f.exists()) {
                f.mkdirs()
            }
            // file name and its path
            picPath = f.path + File.separator + fileName + ".jpg"
            val file = File(picPath)

            // The stream is closed in finally so the file handle is released even if compress or
            // flush throws.
            val out = BufferedOutputStream(FileOutputStream(file))
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, out)
                out.flush()
            } finally {
                out.close()
            }

            try {
                // Adds a copy to the system image store under the file name; a failure here is
                // only printed and does not stop the scan broadcast.
                MediaStore.Images.Media.insertImage(application.contentResolver, file.absolutePath, fileName, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The scan broadcast asks the media scanner to index the saved file by its file Uri.
            application.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        } else {
            // Signals the caller's catch in picDownload, which prints the error and skips the
            // success message.
            throw IOException("External storage is not mounted")
        }
    }
}
