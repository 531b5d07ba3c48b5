/*
 * Shows the user's invitations as a paged list with pull-to-refresh, and also holds a flow that
 * turns a share URL into a poster dialog for sharing or saving. On each resume, initRecycle wires
 * up the list and calls initData, which sets the page counter inherited from BaseActivity and
 * calls apiRequest. The response callback fills MyInviteAdpt and sets the adapter's load-more
 * state. For the poster, pptgShare fetches a URL and opens initDialog, whose buttons either share
 * to WeChat or run picDownload, which in turn calls saveFiles. The bys, bitmap and picPath fields
 * are filled only by that download path.
 */
package ink.aizs.apps.zsy.person.ui.my

import android.annotation.SuppressLint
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseActivity
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.my.MyInvite
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.adapter.MyInviteAdpt
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlinx.android.synthetic.main.swipe_recycler_view_toolbar.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyInviteAct: BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    var adapter = MyInviteAdpt()
    /**
     * Collects rows across pages; a refresh clears it before page 1 is requested again.
     */
    private var mutableList = mutableListOf<MyInvite.RowsBean>()

    /**
     * These are lateinit, so reading them before picDownload or saveFiles assigns them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bys: ByteArray
    lateinit var bitmap: Bitmap
    lateinit var picPath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.swipe_recycler_view_toolbar)
        setKtToolbar("我的邀请")
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from InviteFBusAct rewires the list and reloads
        // it from page 1.
        initRecycle()
    }

    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.adapter = adapter
        initData(true)

        adapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                initData(false)
            }
        },recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        initData(true)
    }

    /**
     * A refresh resets the page to 1 and empties mutableList, while load-more moves the page
     * forward before the request. The page number is sent as "offset", and a failed load-more
     * steps the page back in onFailure.
     */
    private fun initData(isRefresh: Boolean){
        if (isRefresh){
            if (mutableList.size>0){
                mutableList.clear()
            }
            setPage(1)
        }else{
            setPage(getPage()+1)
        }
        apiRequest(isRefresh,getPage().toString())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add){
            startActivity(Intent(getActivity(),InviteFBusAct::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Uses a Retrofit callback, so both handlers run after the request finishes and change the
     * list, the swipe indicator and the page counter.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset

        ApiStore.create().myInvite(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("failure-t: ${t.message}")
                stopRefresh(swipe_refresh)
                // Only load-more rolls the page back, so that the next scroll asks for the same
                // page again; a refresh stays on page 1.
                if (!isRefresh) {
                    setPage(getPage() - 1)
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                stopRefresh(swipe_refresh)
                // The body is null for non-2xx responses, so such a reply only stops the refresh
                // indicator.
                val result = response.body()?.string()
                Logger.d("门店: $result")

                if (result != null) {
                    // If the JSON cannot be parsed, the status becomes 0, no branch below matches,
                    // and the reply is ignored.
                    val status: Int = try {
                        val jsonObject = JSONObject(result)
                        jsonObject.getInt("status")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }

                    when (status) {
                        200 -> {
                            val info = Gson().fromJson(
                                result,
                                MyInvite::class.java
                            )
                            // For example, a total of 25 gives 25 % 10 = 5, so totalPage becomes 2
                            // + 1 = 3, while a total of 30 gives exactly 3.
                            if (info.rows.size>0){
                                mutableList.addAll(info.rows)
                                recycler_view.visibility = View.VISIBLE
                                no_data.visibility = View.GONE
                                // ten rows per page
                                totalPage = (
                                    if (info.total % 10 == 0) {
                                        info.total / 10
                                    } else {
                                        info.total / 10 + 1
                                    }
                                )

                                // With a single page, the rows always replace the adapter data;
                                // otherwise a refresh replaces them and a load-more appends them.
                                if (getTotalPage() == 1) {
                                    adapter.setNewData(info.rows)
                                } else {
                                    if (isRefresh) {
                                        adapter.setNewData(info.rows)
                                    } else {
                                        adapter.addData(info.rows)
                                    }
                                }

                                // For example, with total 25, page 1 returns 10 rows, and since
                                // page 1 is not page 3 this calls loadMoreComplete. Page 3 returns
                                // 5 rows, which is fewer than 10, so this calls loadMoreEnd. With
                                // total 30, page 3 returns 10 rows on the last page, which also
                                // ends. A total of 10 or less always ends.
                                if (info.total > 10 && info.rows.size >= 10) {
                                    if (info.rows.size % 10 == 0 && getPage() == getTotalPage()) {
                                        adapter.loadMoreEnd()
                                    } else {
                                        adapter.loadMoreComplete()
                                    }
                                } else {
                                    adapter.loadMoreEnd()
                                }
                            }else{
                                // This runs whenever the returned page has no rows, whether it
                                // came from a refresh or a load-more.
                                recycler_view.visibility = View.GONE
                                no_data.visibility = View.VISIBLE
                            }
                        }

                        // Status 201 carries a server message, which is shown as a toast.
                        201 -> {
                            val errorInfo = Gson().fromJson(
                                result,
                                ErrorInfo::class.java
                            )
                            ToastUtils.showShort(errorInfo.errorMessage)
                        }

                        // Status 403 opens the login screen without closing this one.
                        403 -> {
                            val intent: Intent
                            intent = Intent(getActivity(), LoginAct::class.java)
                            startActivity(intent)
                        }
                    }
                }
            }

        })
    }

    /**
     * Shows progress while the share URL for pptgId is requested. On status 200, the "rows" field
     * is read as a string URL and handed to initDialog.
     */
    private fun pptgShare(pptgId: String){
        proShow()
        ApiStore.create().pptgShare(pptgId).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val result = response.body()?.string()
                Logger.d("PptgDetailAct" + "share-success:$result")
                if (result != null) {
                    // Here one try covers both parsing and handling, so a missing "rows" string or
                    // malformed JSON is only logged.
                    try {
                        val jsonObject = JSONObject(result)
                        val status = jsonObject.getInt("status")
                        when (status) {
                            200 -> {
                                val shareUrl = jsonObject.getString("rows")
                                initDialog(shareUrl)
                            }

                            201 -> {
                                val errorInfo = Gson().fromJson(
                                    result,
                                    ErrorInfo::class.java
                                )
                                ToastUtils.showShort(errorInfo.errorMessage)
                            }

                            403 -> {
                                val intent: Intent
                                intent = Intent(getActivity(), LoginAct::class.java)
                                // Unlike the list request, this 403 path passes the status to
                                // LoginAct as an extra.
                                intent.putExtra("status", 403)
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
     * Builds a full-screen dialog that cannot be cancelled by back or by an outside touch, so it
     * closes only through the close icon, the share button or the download button.
     */
    private fun initDialog(shareUrl: String) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(getActivity(), R.style.ThemeTransparent))
        val view = View.inflate(this, R.layout.dialog_poster, null)
        builder.setView(view)
        val proDialog = builder.create()
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()
        // The window is read with !! after show(), and its gravity, translucent background and
        // MATCH_PARENT size are set there so the overlay covers the screen.
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
        )

        // The placeholder, error and fallback all use the window background color, and
        // GlideRoundTransform rounds the poster's corners.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(getActivity()))
        Glide.with(getActivity()).load(shareUrl).apply(options).into(
            view.findViewById(R.id.dialog_poster)
        )

        val closeImg: ImageView = view.findViewById(R.id.close_img)
        closeImg.setOnClickListener { proDialog.dismiss() }

        val wxShare: LinearLayout = view.findViewById(R.id.wx_share)
        wxShare.setOnClickListener {
            // The same URL serves as both the shared image and its thumbnail. The dialog is
            // dismissed right after share() is called, without waiting for a result.
            val image = UMImage(this@MyInviteAct,shareUrl)
            image.setThumb(image)
            image.setThumb(UMImage(this@MyInviteAct,shareUrl))
            ShareAction(this@MyInviteAct)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .share()
            proDialog.dismiss()
        }

        val posterDownload: LinearLayout = view.findViewById(R.id.poster_download)
        posterDownload.setOnClickListener {
            // The file name is a random UUID, so saving the same poster again makes a new file in
            // the "qsvip" folder under external storage.
            val path = Environment.getExternalStorageDirectory().toString() + File.separator + "qsvip"
            val fileName = UUID.randomUUID().toString()
            picDownload(shareUrl, path, fileName)
            proDialog.dismiss()
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 80, then inserts it into MediaStore and broadcasts a
     * media scan for the file. Failures to write throw to the caller, which shows the failure
     * toast.
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // If external storage is not mounted, nothing is written, an IOException is thrown and
        // picPath keeps its previous value.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            throw IOException("external storage not mounted")
        }
        val floder = File(floderPath)
        if (!floder.exists()) {
            floder.mkdirs()
        }
        // For example, with the folder ".../qsvip" and name "abc", picPath becomes
        // ".../qsvip/abc.jpg".
        picPath = floder.path + File.separator + fileName + ".jpg"

        val myCaptureFile = File(picPath)
        val bos = BufferedOutputStream(FileOutputStream(myCaptureFile))
        // The finally block closes the stream even if compress or flush throws.
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        } finally {
            bos.close()
        }
        // A failed MediaStore insert is only logged, so the JPEG already on disk still counts as
        // saved.
        try {
            MediaStore.Images.Media.insertImage(application.contentResolver, myCaptureFile.absolutePath, fileName, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        application.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(myCaptureFile)))
    }

    /**
     * The download runs on the io scheduler, and its callbacks run on a new background thread
     * rather than the main thread.
     */
    @SuppressLint("CheckResult")
    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        ApiStore.create().picDownload(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(object : DisposableObserver<ResponseBody>() {
                    override fun onNext(t: ResponseBody) {
                        bys = t.bytes()
                        // If the bytes cannot be decoded, the user sees a failure toast, the
                        // progress is closed, and onNext returns without saving.
                        bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                            ToastUtils.showShort("图片保存失败")
                            proDismiss()
                            return
                        }
                        try {
                            // This path is only logged; saveFiles builds the same path again from
                            // savePath and fileName.
                            val path = savePath + File.separator + fileName + ".jpg"
                            Logger.d("path：$path")
                            saveFiles(bitmap, savePath, fileName)
                            ToastUtils.showShort("图片保存成功")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showShort("图片保存失败")
                        }

                        // The bitmap is recycled after the save attempt, whether or not it
                        // succeeded, so it must not be drawn or reused afterwards.
                        bitmap.recycle()
                        proDismiss()
                    }

                    // A network error only closes the progress, with no toast.
                    override fun onError(e: Throwable) {
                        proDismiss()
                    }

                    override fun onComplete() {
                        // After a successful onNext, proDismiss runs a second time here.
                        proDismiss()
                    }
                })
    }
}
