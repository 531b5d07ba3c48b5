/*
 * Shows a paged, pull-to-refresh list of coupons fetched from the server, filtered by the "str"
 * argument given to instance. Refresh and load-more both go through initData, which moves the
 * shared page counter and calls apiRequest. The response fills mutableList and the adapter
 * together and decides whether more pages may load. Row buttons ask for confirmation and then call
 * delete, stop, start or hbtkShare, each a separate network call, and start and stop reload from
 * page 1 on success. Sharing opens a poster dialog whose download button hands off to picDownload,
 * which decodes the image and passes it to saveFiles.
 */
package ink.aizs.apps.zsy.person.ui.home.hbtk

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.hbtk.HbtkBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.swipe_recycler_view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
 * 优惠券列表
 * */
class HbtkFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * instance is the way to build this fragment with its filter; apiRequest reads the "str"
     * argument through arguments!!, so it relies on the arguments bundle that instance sets.
     */
    companion object {
        /**
         * TAG prefixes the log lines written by the list, delete, start and stop calls.
         */
        const val TAG = "HbtkFra"
        fun instance(str: String): HbtkFra {
            val fra = HbtkFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            fra.arguments = bundle
            return fra
        }
    }

    /**
     * Inflates the shared swipe layout; its recycler_view, swipe_refresh and no_data views are
     * reached through Kotlin synthetic properties once this has returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.swipe_recycler_view, container, false)
    }

    /**
     * The adapter holds the rows shown on screen; apiRequest and delete keep mutableList in step
     * with it, so that a clicked position indexes the same coupon in both.
     */
    val adapter: HbtkAdpt = HbtkAdpt()

    /**
     * Views are wired here, after inflation, because the synthetic view properties resolve against
     * the inflated view; initRecycle then issues the first request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = this.adapter
        initRecycle()
    }

    /**
     * bitmap and bys hold the most recently downloaded poster; picDownload assigns them on each
     * download and recycles the bitmap after saving, so the bitmap is not usable afterwards.
     */
    lateinit var bitmap: Bitmap
    lateinit var bys : ByteArray
    /**
     * LIMIT is the page size used only locally, to turn the server's total into a page count and
     * to judge whether a page came back full; it is not sent with the request.
     */
    private val LIMIT = 10
    /**
     * mutableList accumulates every row loaded since the last successful refresh; the row click
     * handlers read ids and statuses from it by adapter position.
     */
    private var mutableList: MutableList<HbtkBean.RowsBean> = arrayListOf()

    /**
     * Starts with a page-1 load, then registers load-more on the adapter and this fragment as the
     * swipe listener, so both gestures funnel into initData.
     */
    private fun initRecycle() {
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter

        initData(true)
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                initData(false)
            }
        }, recycler_view)

        swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        swipe_refresh.setOnRefreshListener(this)
    }

    /**
     * Pull-to-refresh reloads from page 1; the old rows in mutableList are cleared only when the
     * new first page comes back with status 200.
     */
    override fun onRefresh() {
        initData(true)
    }

    /**
     * On refresh paging restarts at 1 and the accumulated list is emptied once page 1 arrives. Otherwise the next page
     * number is requested. The page number, not a row offset, is what goes out as "offset".
     */
    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Sends the page number as "offset" plus an optional "status" filter, then branches on the
     * "status" field inside the JSON body: 200 loads rows, 201 shows the server's errorMessage,
     * 403 opens the login screen, and any other value does nothing.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        map["offset"] = offset
        // The status key is added only when the argument is present and non-empty, so an empty
        // string sends the offset alone.
        if (arguments!!.getString("str") != null) {
            if (arguments!!.getString("str").toString() != "") {
                map["status"] = arguments!!.getString("str").toString()
            }
        }
        // enqueue runs the call asynchronously; Retrofit on Android delivers these callbacks on
        // the main thread, where the view updates inside them run.
        ApiStore.create().hbtk(map).enqueue(object : Callback<ResponseBody> {
            // A failed load-more undoes the page increment from initData, so the next load-more
            // asks for the same page again; a failed refresh leaves page at 1.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)

                stopRefresh(swipe_refresh)
                if (!isRefresh) {
                    page -= 1
                    adapter.loadMoreFail()
                }
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The refresh spinner is stopped before parsing, so it stops even when the body is
                // null or the JSON fails to parse; parse errors are only printed.
                stopRefresh(swipe_refresh)
                // string() reads the whole body once; a null body skips all handling and leaves
                // the list as it was.
                val s = response.body()?.string()

                Logger.d("$TAG" + "success:" + s)
                if (s != null) {
                    try {
                        val json = JSONObject(s)
                        val status: Int = json.getInt("status")
                        when (status) {
                            200 -> {
                                val bean = Gson().fromJson(s, HbtkBean::class.java)
                                // Clearing here, after a successful response, keeps the previous
                                // rows in place if the refresh fails.
                                if (isRefresh && mutableList.size > 0) {
                                    mutableList.clear()
                                }
                                // An empty rows array hides the list and shows the no_data view,
                                // whether this was a refresh or a load-more.
                                if (bean.rows.size > 0) {
                                    mutableList.addAll(bean.rows)
                                    recycler_view.visibility = View.VISIBLE
                                    no_data.visibility = View.GONE
                                    // Rounds total up to whole pages: total 25 gives 25 / 10 = 2,
                                    // plus 1 for the remainder of 5, so 3 pages; total 20 divides
                                    // evenly and gives 2.
                                    totalPage = if (bean.total % LIMIT == 0) {
                                        bean.total / LIMIT
                                    } else {
                                        bean.total / LIMIT + 1
                                    }
                                    // A refresh or a single-page result replaces the adapter data;
                                    // only a load-more on a multi-page list appends to it.
                                    if (totalPage == 1) {
                                        adapter.setNewData(bean.rows)
                                    } else {
                                        if (isRefresh) {
                                            adapter.setNewData(bean.rows)
                                        } else {
                                            adapter.addData(bean.rows)
                                        }
                                    }

                                    /**
                                     * totalPage:总页数、total：总数、rows.size：本次请求数量、offset：页数
                                     */
                                    if (bean.total > LIMIT && bean.rows.size >= LIMIT) {
                                        // Load-more stays open only while the total exceeds one
                                        // page and this page came back full, and it ends on the
                                        // last full page. For total 20, page 2 returns 10 rows and
                                        // page equals totalPage 2, so loadMoreEnd runs; page 1 of
                                        // the same list calls loadMoreComplete. For total 25, page
                                        // 3 returns 5 rows, fails the outer check and ends
                                        // loading.
                                        if (bean.rows.size % LIMIT == 0 && page == totalPage) {
                                            adapter.loadMoreEnd()
                                        } else {
                                            adapter.loadMoreComplete()
                                        }
                                    } else {
                                        adapter.loadMoreEnd()
                                    }
                                    // The child-click listener is set again on each successful
                                    // non-empty page; it reads mutableList at click time, so it
                                    // sees the rows loaded so far.
                                    adapter
                                        .setOnItemChildClickListener(object :
                                            BaseQuickAdapter.OnItemChildClickListener {
                                            override fun onItemChildClick(
                                                adapter: BaseQuickAdapter<*, *>,
                                                view: View,
                                                position: Int
                                            ) {
                                                when (view.id) {
                                                    R.id.ll_coupon_delete -> {
                                                        // Deletion needs confirmation; the position captured
                                                        // at click time is passed to delete together with
                                                        // that coupon's id.
                                                        AlertDialog.Builder(activity)
                                                            .setMessage("确定删除该优惠券么")
                                                            // Specifying a listener allows you to take an action before dismissing the dialog.
                                                            // The dialog is automatically dismissed when a dialog button is clicked.
                                                            .setPositiveButton("确定") { _, _ ->
                                                                delete(mutableList[position].id.toString(), position)
                                                            }
                                                            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                                            .show()
                                                    }
                                                    R.id.ll_coupon_share -> {
                                                        hbtkShare(mutableList[position].id.toString())
                                                    }
                                                    R.id.ll_coupon_start -> {
                                                        // Status 1 offers to stop the coupon and status 3 to
                                                        // start it; any other status gives an empty action
                                                        // word, and confirming then calls neither.
                                                        val action = when (mutableList[position].status) {
                                                            1 -> {
                                                                "停用"
                                                            }
                                                            3 -> {
                                                                "启用"
                                                            }
                                                            else -> {
                                                                ""
                                                            }
                                                        }
                                                        AlertDialog.Builder(activity)
                                                            .setMessage("确定" + action + "该优惠券么？")
                                                            // Specifying a listener allows you to take an action before dismissing the dialog.
                                                            // The dialog is automatically dismissed when a dialog button is clicked.
                                                            .setPositiveButton("确定") { _, _ ->
                                                                when (mutableList[position].status) {
                                                                    // The status is read again when the button is
                                                                    // pressed, so the request follows the row's value in
                                                                    // mutableList at that moment.
                                                                    1 -> {
                                                                        stop(mutableList[position].id.toString())
                                                                    }
                                                                    3 -> {
                                                                        start(mutableList[position].id.toString())
                                                                    }
                                                                }
                                                            }

                                                            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                                                            .show()
                                                    }
                                                }
                                            }

                                        })
                                } else {
                                    recycler_view.visibility = View.GONE
                                    no_data.visibility = View.VISIBLE
                                }
                            }
                            // 201 carries a server message, parsed as ErrorInfo and shown as a
                            // toast; the list is left unchanged.
                            201 -> {
                                val bean = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                // A 403 sends the user to LoginAct with status 403 as an extra;
                                // the list is left as it was.
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON, a missing "status" field or a Gson failure ends up here
                        // and is only printed, so the screen keeps its previous state.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Deletes on the server first and updates the list only on status 200, so a failed call leaves
     * the row in place; the progress indicator opened by proShow is closed in both callbacks.
     */
    private fun delete(id: String, position: Int) {
        proShow()
        ApiStore.create().hbtkDelete(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val s = response.body()?.string()
                Logger.d("$TAG" + "success:" + s)
                if (s != null) {
                    try {
                        val json = JSONObject(s)
                        val status: Int = json.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("删除成功")
                                // The row is removed from the adapter and from mutableList at the
                                // same index to keep them aligned; notifyItemRangeChanged then
                                // rebinds the rows from that index on, so their positions shift
                                // down by one.
                                adapter.remove(position)
                                mutableList.removeAt(position)
                                adapter.notifyItemRangeChanged(position, mutableList.size)
                            }
                            201 -> {
                                val bean = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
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
            }
        })
    }

    /**
     * Starts the coupon on the server; on status 200 the whole list is reloaded from page 1 rather
     * than edited in place, so the row shows the status the server now reports.
     */
    private fun start(id: String) {
        proShow()
        ApiStore.create().hbtkStart(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val s = response.body()?.string()
                Logger.d("$TAG" + "success:" + s)
                if (s != null) {
                    try {
                        val json = JSONObject(s)
                        val status: Int = json.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("启用成功")
                                initData(true)
                            }
                            201 -> {
                                val bean = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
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
            }
        })
    }

    /**
     * Mirrors start for stopping, with the same response handling and a full reload from page 1 on
     * success.
     */
    private fun stop(id: String) {
        proShow()
        ApiStore.create().hbtkStop(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("$TAG" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val s = response.body()?.string()
                Logger.d("$TAG" + "success:" + s)
                if (s != null) {
                    try {
                        val json = JSONObject(s)
                        val status: Int = json.getInt("status")
                        when (status) {
                            200 -> {
                                ToastUtils.showShort("停用成功")
                                initData(true)
                            }
                            201 -> {
                                val bean = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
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
            }
        })
    }

    /**
     * Asks the server for the coupon's share poster; on status 200 the "rows" field is read as a
     * string and passed to initDialog as the image URL.
     */
    private fun hbtkShare(id: String) {
        proShow()
        ApiStore.create().hbtkShare(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailAct" + "fail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val s = response.body()?.string()
                Logger.d("PptgDetailAct" + "share-success:" + s)
                if (s != null) {
                    try {
                        val json = JSONObject(s)
                        val status: Int = json.getInt("status")
                        when (status) {
                            200 -> {
                                val image = json.getString("rows")
                                initDialog(image)
                            }
                            201 -> {
                                val bean = Gson().fromJson(s, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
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
            }
        })
    }

    /**
     * 海报对话框
     * */
    private fun initDialog(url : String){
        // The transparent theme together with the translucent window background and full-screen
        // layout set below makes the poster appear over a dimmed screen.
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.ThemeTransparent))
        val view = View.inflate(activity, R.layout.dialog_poster, null)
        builder.setView(view)
        val proDialog = builder.create()

        // The dialog cannot be cancelled by touching outside or by Back; it closes only through
        // the close, share or download buttons.
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()
        // window is set after show(), when it is non-null. The translucent background covers the
        // screen.
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Placeholder, error and fallback all use the window background colour, so a slow, failed
        // or null URL shows a plain area; the rounded-corner transform is applied to the loaded
        // poster.
        val options = RequestOptions().placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(activity!!))//圆角
        Glide.with(activity!!).load(url).apply(options)
            .into(view.findViewById<ImageView>(R.id.dialog_poster))
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            proDialog.dismiss()
        }
        // Shares the poster URL as an image to WeChat through UMeng's ShareAction, with a
        // thumbnail built from the same URL, and closes the dialog straight away without waiting
        // for the share result.
        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {
            val image = UMImage(activity!!, url)
            image.setThumb(image)
            image.setThumb(UMImage(activity!!, url))
            ShareAction(activity!!)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .share()
            proDialog.dismiss()
        }
        // Saves into a "qsvip" folder under external storage with a random UUID as file name, so
        // repeated downloads don't overwrite each other; the dialog closes while the download
        // continues.
        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            picDownload(url , Environment.getExternalStorageDirectory().toString() + File.separator + "qsvip" , UUID.randomUUID().toString())
            proDialog.dismiss()
        }
    }

    /**
     * 生成Transaction
     *
     * @param type 类型
     */
    private fun buildTransaction(type: String): String {
        // Appends the current time in milliseconds to type, or returns only the time when type is
        // empty; for example "img" at a time of 123 ms gives "img123".
        return if ("" == type) java.lang.Long.toString(System.currentTimeMillis()) else type + java.lang.Long.toString(
            System.currentTimeMillis()
        )
    }

    /**
     * picPath is assigned only by saveFiles, to the full path of the last saved JPEG; reading it
     * before any save throws UninitializedPropertyAccessException.
     */
    lateinit var picPath : String

    /**
     * Throws, writing nothing, unless external storage is mounted, and picPath is then left as it was.
     */
    private fun saveFiles(bm: Bitmap, folderPath: String, fileName: String) {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw IOException("external storage not mounted")
        }
        // mkdirs creates any missing parent folders as well; if the folder still doesn't exist,
        // opening the file below throws and picDownload reports a failed save.
        val dir = File(folderPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // The file name gets a ".jpg" suffix to match the JPEG encoding below; picPath is set
        // before writing, so it holds the path even if the write then fails.
        picPath = dir.path + File.separator + fileName + ".jpg"
        val myCaptureFile = File(picPath)
        val bos = BufferedOutputStream(FileOutputStream(myCaptureFile))
        // Encodes at quality 80; the stream is flushed and closed before the file is registered
        // with the gallery, so the image store reads a complete file.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        bos.flush()
        bos.close()

        try {
            // insertImage registers the file with the system image store; a failure there is only
            // printed and does not stop the scan broadcast below.
            MediaStore.Images.Media.insertImage(activity!!.contentResolver,
                myCaptureFile.absolutePath, fileName, null)
        }catch (e : Exception){
            e.printStackTrace()
        }
        //调用系统方法面即可实现通知系统图库更新
        activity!!.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(myCaptureFile)
            )
        )
    }

    /**
     * Downloads the image with RxJava on an IO thread, handles the result on a new background
     * thread, then decodes and saves it; proShow here is matched by proDismiss on completion, on
     * error and on each exit from onNext.
     */
    private fun picDownload(url : String , savePath : String , fileName: String){
        proShow()
        ApiStore.create().picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(responseBody: ResponseBody) {
                    // bytes() reads the whole body into memory before decoding.
                    bys = responseBody.bytes()
                    // decodeByteArray returns null for data it can't decode; the elvis branch then
                    // reports failure and returns from onNext without saving.
                    bitmap = BitmapFactory.decodeByteArray(
                        bys,
                        0,
                        bys.size
                    ) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    try {
                        // path is built only for the log line and matches the path saveFiles
                        // writes to.
                        val path = savePath + File.separator + fileName + ".jpg"
                        Logger.d("path："+path)
                        // saveFiles throws when storage isn't mounted or the file can't be
                        // written; both cases are caught here and reported as a failed save.
                        saveFiles(bitmap , savePath , fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    // The bitmap's pixel memory is released once saving is finished, whether it
                    // succeeded or not.
                    bitmap.recycle()
                    proDismiss()
                }

                // A download error closes the progress indicator without showing any message.
                override fun onError(e: Throwable) {
                    proDismiss()
                }
            })
    }
}
