/*
 * Shows a paged, pull-to-refresh list of rows for one coupon id, optionally filtered by a status
 * string, and lets each row be shared as a poster, deleted, or switched on and off. Loading runs
 * from initRecycle or onRefresh through initData, which moves the shared page counter, into
 * apiRequest, whose callback fills both the adapter and mutableList and then rebinds the row
 * button handlers. Row actions first confirm with a dialog or a permission prompt, then call a
 * coupon endpoint, and reload from page 1 on success. Sharing fetches a poster URL and shows it in
 * a full-screen dialog, which can send it to WeChat or download it through picDownload and
 * saveFiles into external storage and the gallery.
 */
package ink.aizs.apps.zsy.person.ui.home.coupon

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
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import ink.aizs.apps.zsy.R
import ink.aizs.apps.zsy.person.base.BaseFragment
import ink.aizs.apps.zsy.person.data.bean.ErrorInfo
import ink.aizs.apps.zsy.person.data.bean.home.coupon.CouponGetBean
import ink.aizs.apps.zsy.person.data.source.remote.ApiStore
import ink.aizs.apps.zsy.person.ui.my.LoginAct
import ink.aizs.apps.zsy.person.utils.GlideRoundTransform

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import kotlinx.android.synthetic.main.swipe_recycler_view.view.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Must be created through instance(), or otherwise given arguments holding "id" and optionally
 * "str", because apiRequest reads them with arguments!! and throws when the bundle is absent.
 */
class CouponDetailFra : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bound to the RecyclerView in onViewCreated; apiRequest and loadMoreFailed drive its
     * load-more state (complete, end, fail), and its item child click listener is replaced after
     * every non-empty page.
     */
    val adapter = CouponGetAdpt()
    /**
     * Rows used to look up the coupon id and status for a clicked adapter position; it changes
     * only when a page with rows arrives.
     */
    private var mutableList: MutableList<CouponGetBean.RowsBean> = ArrayList()

    companion object {
        // Used as the log prefix in the list, delete, start and stop callbacks, so their lines
        // read as CouponFrafail or CouponFrasuccess.
        const val TAG = "CouponFra"

        // Stores str as the optional status filter and id as the coupon id in the arguments
        // bundle; apiRequest sends id as couponId and str as status. Example: instance("", "42")
        // queries coupon 42 without sending a status parameter.
        fun instance(str: String, id: String): CouponDetailFra {
            val fra = CouponDetailFra()
            val bundle = Bundle()
            bundle.putString("str", str)
            bundle.putString("id", id)
            fra.arguments = bundle
            return fra
        }
    }

    /**
     * The inflated layout must contain the recycler_view, swipe_refresh and no_data views that the
     * rest of the fragment reaches through requireView().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.swipe_recycler_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().recycler_view.layoutManager = LinearLayoutManager(activity)
        requireView().recycler_view.adapter = adapter
        // Starts the first page load and wires refresh and load-more; it calls requireView(), so
        // it may only run while the fragment's view exists.
        initRecycle()
    }

    /**
     * Binds the list, requests page 1, and registers the adapter's load-more callback and the
     * swipe refresh listener. delete() calls it again after a successful delete, which repeats the
     * whole setup and reloads from page 1.
     */
    private fun initRecycle() {
        requireView().recycler_view.layoutManager = LinearLayoutManager(activity)
        requireView().recycler_view.adapter = adapter
        //加载数据
        initData(true)

        // Called back by the adapter when the next page is wanted; initData(false) advances page
        // before the request, and loadMoreFailed steps it back if the request fails.
        adapter.setOnLoadMoreListener(
            {
                //加载更多数据
                initData(false)
            }, requireView().recycler_view
        )
        requireView().swipe_refresh.setColorSchemeResources(R.color.colorAccent)
        requireView().swipe_refresh.setOnRefreshListener(this)
    }

    /**
     * Swipe-to-refresh entry point; it reloads page 1, and the list is replaced once rows arrive.
     */
    override fun onRefresh() {
        initData(true)
    }

    private fun initData(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh starts again from page 1, and the list is emptied once new rows arrive.
            // Load-more moves to the next page before the request is sent.
            page = 1
        } else {
            page = page + 1
        }
        // page is sent as the offset parameter, so the server receives page numbers starting at 1,
        // not row offsets. Example: after a refresh and two load-mores, offset is "3".
        apiRequest(isRefresh, page.toString())
    }

    /**
     * Builds the query for one page and handles the reply in a Retrofit callback; isRefresh
     * decides whether rows replace or extend the list and whether a failure rolls the page counter
     * back.
     */
    private fun apiRequest(isRefresh: Boolean, offset: String) {
        val map = HashMap<String, String>()
        // arguments!! throws if the fragment has no arguments; a missing id becomes the text
        // "null" because toString() is called on a nullable String.
        map["couponId"] = arguments!!.getString("id").toString()
        map["offset"] = offset
        // The status filter is sent only when str is present and not empty; otherwise the request
        // carries just couponId and offset.
        if (arguments!!.getString("str") != null) {
            if (arguments!!.getString("str").toString() != "")
                map["status"] = arguments!!.getString("str").toString()
        }
        ApiStore.create().couponGetList(map).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // The reply can arrive after the fragment's view is destroyed; returning here
                // keeps requireView() from throwing, and in that case a failed load-more does not
                // roll page back.
                if (view == null) return
                stopRefresh(requireView().swipe_refresh)
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
                // Affects only load-more: the page counter goes back, so the next attempt asks for
                // the same page again.
                loadMoreFailed(isRefresh)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (view == null) return
                stopRefresh(requireView().swipe_refresh)
                // string() reads the whole body once. A null body, as Retrofit gives for a non-2xx
                // HTTP reply, skips all further handling: the spinner is already stopped but the
                // load-more state is left unchanged.
                val resp = response.body()?.string()
                Logger.d("${TAG}success:" + resp)
                if (resp != null) {
                    try {
                        val obj = JSONObject(resp)
                        // The status field inside the JSON, not the HTTP code, selects the branch:
                        // 200 carries data, 201 an error message, 403 opens LoginAct, and any
                        // other value counts as a silent failure.
                        when (obj.getInt("status")) {
                            200 -> {
                                val bean = Gson().fromJson(resp, CouponGetBean::class.java)
                                if (bean.rows.size > 0) {
                                    // mutableList must keep the same rows in the same order as the
                                    // adapter, because click positions from the adapter are used
                                    // to index it. A refresh clears it here before the new rows
                                    // are added.
                                    if (isRefresh) mutableList.clear()
                                    mutableList.addAll(bean.rows)
                                    requireView().recycler_view.visibility = View.VISIBLE
                                    requireView().no_data.visibility = View.GONE
                                    // Ceiling of total over a page size of 10. Example: total 25
                                    // gives 25 / 10 + 1 = 3 pages; total 20 gives exactly 2.
                                    totalPage = if (bean.total % 10 == 0) {
                                        bean.total / 10
                                    } else {
                                        bean.total / 10 + 1
                                    }
                                    when {
                                        // A single-page result or a refresh replaces the adapter
                                        // data; only a load-more with more than one page appends.
                                        // Example: total 8 gives totalPage 1, so setNewData is
                                        // used whatever isRefresh is.
                                        totalPage == 1 -> adapter.setNewData(bean.rows)
                                        isRefresh -> adapter.setNewData(bean.rows)
                                        else -> adapter.addData(bean.rows)
                                    }
                                    when {
                                        // Load more stays open only when there are more than 10
                                        // rows in total and this page was full. Example with total
                                        // 25: page 1 or 2 with 10 rows calls loadMoreComplete, and
                                        // page 3 with 5 rows ends. With total 20, page 2 with 10
                                        // rows equals totalPage and ends.
                                        bean.total > 10 && bean.rows.size >= 10 -> when {
                                            bean.rows.size % 10 == 0 && page == totalPage -> adapter.loadMoreEnd()
                                            else -> adapter.loadMoreComplete()
                                        }
                                        else -> adapter.loadMoreEnd()
                                    }
                                    // Registered again after every non-empty page. The listener
                                    // reads mutableList at the clicked position when the click
                                    // happens, so it sees the rows as they are at that moment.
                                    adapter.setOnItemChildClickListener { _, view, position ->
                                        when (view.id) {
                                            //分享
                                            R.id.ll_coupon_share -> {
                                                // Sharing is gated on the storage permission group,
                                                // which the poster dialog's download button needs to
                                                // write its file; on grant, the clicked row's id
                                                // goes to couponShare.
                                                AndPermission.with(activity)
                                                    .runtime()
                                                    .permission(Permission.Group.STORAGE)
                                                    .onGranted {
                                                        couponShare(
                                                            mutableList[position].id.toString()
                                                        )
                                                    }
                                                    .onDenied {
                                                        ToastUtils.showShort("存储权限被拒绝");
                                                    }
                                                    .start();
                                            }
                                            //删除
                                            R.id.ll_coupon_delete -> {
                                                // Confirm before deleting; on confirmation delete()
                                                // sends the row's id, and a successful delete
                                                // reloads the list.
                                                AlertDialog.Builder(activity)
                                                    .setMessage("确定删除该优惠券么")
                                                    .setPositiveButton("确定") { _, _ ->
                                                        delete(
                                                            mutableList[position].id.toString(),
                                                            position
                                                        )
                                                    }
                                                    .setNegativeButton("取消") { dialog1, _ -> /* 执行取消操作 */
                                                        dialog1.dismiss()
                                                    }
                                                    .show()
                                            }
                                            //开关
                                            R.id.ll_coupon_start -> {
                                                // Picks the verb for the prompt from the row status:
                                                // 1 asks to stop, 3 asks to start, and any other
                                                // status leaves the word empty.
                                                val str = when (mutableList[position].status) {
                                                    0 -> ""
                                                    1 -> "停用"
                                                    2 -> ""
                                                    3 -> "启用"
                                                    else -> ""
                                                }
                                                AlertDialog.Builder(activity)
                                                    .setMessage("确定${str}该优惠券么？")
                                                    .setPositiveButton("确定") { _, _ ->
                                                        when (mutableList[position].status) {
                                                            // Only status 1 and status 3 send a request; for any
                                                            // other status, confirming does nothing. The status
                                                            // is read again here, when the dialog is confirmed.
                                                            1 -> stop(mutableList[position].id.toString())
                                                            3 -> start(mutableList[position].id.toString())
                                                            else -> {
                                                            }
                                                        }
                                                    }
                                                    .setNegativeButton("取消") { dialog1, _ -> /* 执行取消操作 */
                                                        dialog1.dismiss()
                                                    }
                                                    .show()
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                } else if (isRefresh) {
                                    // A refresh with no rows hides the list and shows the no-data
                                    // view.
                                    requireView().recycler_view.visibility = View.GONE
                                    requireView().no_data.visibility = View.VISIBLE
                                } else {
                                    // An empty load-more page ends loading more; page stays
                                    // advanced because nothing failed.
                                    adapter.loadMoreEnd()
                                }

                            }
                            201 -> {
                                // A 201 reply carries an error message in ErrorInfo form; it is
                                // shown, and a load-more is rolled back.
                                val bean = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                                loadMoreFailed(isRefresh)
                            }
                            403 -> {
                                // A 403 reply rolls back a load-more and opens LoginAct with
                                // status 403 in the extras; the list is left as it was.
                                loadMoreFailed(isRefresh)
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
                                loadMoreFailed(isRefresh)
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON or a Gson failure is only printed: neither the page
                        // counter nor the adapter's load-more state is reset, and no message is
                        // shown.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Undoes the increment made by initData(false) and marks the adapter's load more as failed;
     * refreshes are left alone because they always restart at page 1.
     */
    private fun loadMoreFailed(isRefresh: Boolean) {
        if (!isRefresh) {
            page = page - 1
            adapter.loadMoreFail()
        }
    }

    /**
     * Deletes one coupon while a progress dialog is shown. On status 200 it runs initRecycle,
     * which reloads page 1 and registers the list listeners again. A 201 reply shows the server
     * message and a 403 reply opens LoginAct, the same as the list request.
     */
    fun delete(id: String, position: Int) {
        proShow()
        ApiStore.create().couponDelete(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val resp = response.body()?.string()
                Logger.d("${TAG}success:" + resp)
                if (resp != null) {
                    try {
                        val obj = JSONObject(resp)
                        when (obj.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("删除成功")
                                initRecycle()
                            }
                            201 -> {
                                val bean = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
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
     * Enables one coupon using the same flow as stop(): a progress dialog, then on status 200 a
     * toast and a refresh from page 1, so the row's new status reaches mutableList before the next
     * toggle prompt.
     */
    fun start(id: String) {
        proShow()
        ApiStore.create().couponStart(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val resp = response.body()?.string()
                Logger.d("${TAG}success:" + resp)
                if (resp != null) {
                    try {
                        val obj = JSONObject(resp)
                        when (obj.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("启用成功")
                                initData(true)
                            }
                            201 -> {
                                val bean = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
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
     * Counterpart of start() for status 1 rows: it calls the stop endpoint and refreshes from page
     * 1 on success.
     */
    fun stop(id: String) {
        proShow()
        ApiStore.create().couponStop(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                proDismiss()
                Logger.d("${TAG}fail :" + t.message)
                ToastUtils.showShort(t.message)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                proDismiss()
                val resp = response.body()?.string()
                Logger.d("${TAG}success:" + resp)
                if (resp != null) {
                    try {
                        val obj = JSONObject(resp)
                        when (obj.getInt("status")) {
                            200 -> {
                                ToastUtils.showShort("停用成功")
                                initData(true)
                            }
                            201 -> {
                                val bean = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }
                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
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
     * 优惠券分享
     */
    fun couponShare(id: String) {
        // The progress dialog stays up until the reply is handled; proDismiss runs at the end of
        // onResponse for every outcome, including a null body and a parse failure.
        proShow()
        ApiStore.create().couponShare(id).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.d("PptgDetailActfail :" + t.message)
                ToastUtils.showShort(t.message)
                proDismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val resp = response.body()?.string()
                Logger.d("PptgDetailActshare-success:" + resp)
                if (resp != null) {
                    try {
                        val obj = JSONObject(resp)

                        when (obj.getInt("status")) {
                            200 -> {
                                // On success the rows field is read as a string and used as the
                                // poster image URL.
                                initDialog(obj.getString("rows"))
                            }
                            201 -> {
                                val bean = Gson().fromJson(resp, ErrorInfo::class.java)
                                ToastUtils.showShort(bean.errorMessage)
                            }

                            403 -> {
                                val intent = Intent(activity, LoginAct::class.java)
                                intent.putExtra("status", 403)
                                startActivity(intent)
                            }
                            else -> {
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
     * Builds a full-screen, non-cancelable poster dialog on a transparent theme. It closes only
     * through its close, WeChat or download button, and each of the three dismisses it.
     */
    private fun initDialog(url: String) {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                activity, R.style.ThemeTransparent
            )
        )
        val view: View = View.inflate(activity, R.layout.dialog_poster, null)
        builder.setView(view)
        val proDialog = builder.create()
        proDialog.setCanceledOnTouchOutside(false)
        proDialog.setCancelable(false)
        proDialog.show()

        // window is non-null once the dialog has been created and shown; these calls centre it,
        // make it fill the screen and give it the translucent color as its background.
        proDialog.window!!.setGravity(Gravity.CENTER)
        proDialog.window!!.setBackgroundDrawableResource(R.color.colorTranslucent)
        proDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A pending load, an error and a null URL all show the window background color; Glide
        // caches both the source and the transformed image on disk, and GlideRoundTransform shapes
        // the result.
        val options = RequestOptions()
            .placeholder(R.color.windowBackground)
            .error(R.color.windowBackground)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fallback(R.color.windowBackground)
            .transform(GlideRoundTransform(activity))

        Glide.with(activity!!)
            .load(url)
            .apply(options)
            .into(view.findViewById(R.id.dialog_poster) as ImageView)
        view.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            proDialog.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.wx_share).setOnClickListener {

            // Sends the poster URL to WeChat as a UMImage, with a thumbnail built from the same
            // URL, and then closes the dialog without waiting for the share result.
            val umImage = UMImage(activity!!, url)
            //缩略图
            umImage.setThumb(umImage)
            umImage.setThumb(UMImage(activity!!, url))  //缩略图

            ShareAction(activity!!)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umImage)
                .share()
            proDialog.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.poster_download).setOnClickListener {
            // Each download gets a fresh random file name in a qsvip folder at the external
            // storage root, so repeated downloads do not overwrite earlier files.
            picDownload(url,
                Environment.getExternalStorageDirectory().toString() + File.separator + "qsvip",
                UUID.randomUUID().toString())
            proDialog.dismiss()
        }
    }

    /**
     * 类型加当前时间戳
     */
    private fun buildTransaction(type: String): String {
        // Appends the current time in milliseconds to type, or returns the time alone when type is
        // empty. Example: "img" becomes "img" followed by the millisecond count.
        return (if (type == "") System.currentTimeMillis().toString() else type + System.currentTimeMillis()).toString()
    }

    /**
     * Set by saveFiles to the full path of the last saved JPEG; reading it before any save throws
     * UninitializedPropertyAccessException.
     */
    lateinit var picPath: String

    /**
     * 保存图片
     */
    private fun saveFiles(bm: Bitmap, floderPath: String, fileName: String) {
        // Throws without saving when external storage is not mounted, and picPath is then left
        // unset.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            throw IOException("external storage not mounted")
        }
        // mkdirs creates any missing parent folders. Its result is not checked, so a folder that
        // cannot be created shows up as an exception from FileOutputStream below.
        val dir = File(floderPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Example: floderPath /sdcard/qsvip and fileName abc give /sdcard/qsvip/abc.jpg.
        picPath = dir.path + File.separator + fileName + ".jpg"
        val file = File(picPath)
        val fOut = BufferedOutputStream(FileOutputStream(file))
        // The finally block closes the stream even when compress or flush throws; the exception
        // still reaches the caller.
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fOut)
            //通过io流的方式来压缩保存图片(80为JPEG质量)
            fOut.flush()
        } finally {
            fOut.close()
        }
        try {
            // Also adds the saved file to the MediaStore image collection under fileName; a
            // failure here is printed and does not undo the saved file.
            MediaStore.Images.Media.insertImage(
                activity!!.contentResolver,
                file.absolutePath,
                fileName,
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Asks the media scanner to index the new file so gallery apps can list it.
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
        activity!!.sendBroadcast(scanIntent)
    }

    /**
     * Hold the last downloaded bytes and the decoded image for onNext; each download replaces
     * them.
     */
    lateinit var bys: ByteArray
    lateinit var bitmap: Bitmap

    private fun picDownload(url: String, savePath: String, fileName: String) {
        proShow()
        // The request runs on an IO thread and its results arrive on a new background thread, so
        // onNext decodes the image and writes the file off the main thread.
        ApiStore.create().picDownload(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .subscribe(object : DisposableObserver<ResponseBody>() {
                // On a normal download proDismiss runs here as well as at the end of onNext.
                override fun onComplete() {
                    proDismiss()
                }

                override fun onNext(responseBody: ResponseBody) {
                    bys = responseBody.bytes()
                    // decodeByteArray returns null when the bytes are not a decodable image; that
                    // case reports failure and returns before anything is written.
                    bitmap = BitmapFactory.decodeByteArray(bys, 0, bys.size) ?: run {
                        ToastUtils.showShort("图片保存失败")
                        proDismiss()
                        return
                    }
                    // Any exception from saveFiles, including the IOException for unmounted
                    // storage, is caught here and reported as a failed save.
                    try {
                        // Used only for logging; saveFiles builds the same path itself from
                        // savePath and fileName.
                        val path = "$savePath${File.separator}$fileName" + ".jpg"
                        Logger.d("path：$path")
                        /**
                         * 保存图片至相册
                         */
                        saveFiles(bitmap, savePath, fileName)
                        ToastUtils.showShort("图片保存成功")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("图片保存失败")
                    }
                    // Frees the bitmap's pixels once the file is written; the bitmap field must
                    // not be drawn after this.
                    bitmap?.recycle()
                    proDismiss()
                }

                // A network or stream error only hides the progress dialog; no message is shown.
                override fun onError(e: Throwable) {
                    proDismiss()
                }
            })
    }
}
